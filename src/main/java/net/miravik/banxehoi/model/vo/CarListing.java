/*
 * Holds one car listing as a flat, mutable record. It covers the vehicle's identity (make, model,
 * year and numeric ids) and display labels for specs, price and location. It also carries the
 * seller's contact details and the listing's timing and status. Every field has a plain getter and
 * setter with no checks or conversions, so whatever a caller stores comes back unchanged. There is
 * no constructor, so until set the long and int fields read 0 and every String reads null. Most
 * specs are ready-made display strings, not parsed numbers, so callers that compute with them must
 * parse the text themselves.
 */
package net.miravik.banxehoi.model.vo;

public class CarListing {
    /**
     * The listing id is a long whose unset value is 0, so a listing with no id and one whose id
     * really is 0 look the same to callers.
     */
    private long AutoID;

    private String MakeName;

    private String ShortMakeName;

    private String ModelName;

    private String ShortModelName;

    private String ModelDetail;

    /**
     * The model year is a bare int with no range check; a listing built without it reports year 0.
     */
    private int Year;

    /**
     * The numeric make and model ids sit beside the MakeName and ModelName labels. No setter keeps
     * an id and its label in step, so code that changes the make or model must set both.
     */
    private int MakeID;

    private int ModelID;

    /**
     * The seat count as a number is kept apart from the NumOfSeatName label further down; updating
     * one leaves the other untouched.
     */
    private int NumberOfSeat;

    private String Link;

    private String Title;

    private String MadeInName;

    private String SecondHandName;

    /**
     * Mileage is held as text, so sorting or comparing listings by distance needs parsing by the
     * caller, and malformed text is not rejected here.
     */
    private String NumOfKm;

    private String ClassificationName;

    private String AvatarUrl;

    private String ShortDescription;

    /**
     * City name, code and short name are three independent strings; setting one never fills in the
     * others.
     */
    private String CityName;

    private String CityCode;

    private String ShortCityName;

    /**
     * PriceName, Price and USDPriceName are separate Strings and nothing here converts between
     * them, so changing the price means setting each one the caller relies on.
     */
    private String PriceName;

    private String Price;

    private String USDPriceName;

    private String ExteriorColorName;

    private String InteriorColorName;

    private String NumOfDoorName;

    private String NumOfSeatName;

    private String TransmissionName;

    private String DrivetrainName;

    private String FuelTypeName;

    private String FuelInjectionName;

    private String FuelEconomyName;

    private String FuelEconomyInCityName;

    private String FullName;

    private String Address;

    private String Phone;

    private String Mobile;

    private String Email;

    /**
     * Start, end and last-update times are plain Strings with no format enforced. Comparing them
     * as text orders them correctly only if every writer uses one consistent, sortable format.
     */
    private String StartDate;

    private String EndDate;

    /**
     * LastUpTime and the LastUpTimes field declared below are two distinct fields with their own
     * accessors; writing one never changes the other.
     */
    private String LastUpTime;

    /**
     * Status and VipType are raw ints whose codes are not defined in this class; both read 0 until
     * set.
     */
    private int Status;

    private int VipType;

    private String LastUpTimes;

    public long getAutoID() {
        return AutoID;
    }

    public void setAutoID(long autoID) {
        AutoID = autoID;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public String getShortMakeName() {
        return ShortMakeName;
    }

    public void setShortMakeName(String shortMakeName) {
        ShortMakeName = shortMakeName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getShortModelName() {
        return ShortModelName;
    }

    public void setShortModelName(String shortModelName) {
        ShortModelName = shortModelName;
    }

    public String getModelDetail() {
        return ModelDetail;
    }

    public void setModelDetail(String modelDetail) {
        ModelDetail = modelDetail;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMadeInName() {
        return MadeInName;
    }

    public void setMadeInName(String madeInName) {
        MadeInName = madeInName;
    }

    public String getSecondHandName() {
        return SecondHandName;
    }

    public void setSecondHandName(String secondHandName) {
        SecondHandName = secondHandName;
    }

    public String getNumOfKm() {
        return NumOfKm;
    }

    public void setNumOfKm(String numOfKm) {
        NumOfKm = numOfKm;
    }

    public String getClassificationName() {
        return ClassificationName;
    }

    public void setClassificationName(String classificationName) {
        ClassificationName = classificationName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getShortCityName() {
        return ShortCityName;
    }

    public void setShortCityName(String shortCityName) {
        ShortCityName = shortCityName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getPriceName() {
        return PriceName;
    }

    public void setPriceName(String priceName) {
        PriceName = priceName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getUSDPriceName() {
        return USDPriceName;
    }

    public void setUSDPriceName(String USDPriceName) {
        // The parameter has the same name as the field, so the assignment must be qualified with
        // this. Without it the parameter would be assigned to itself and the field would stay
        // null. The other setters' parameters differ from their fields by the first letter's case,
        // so they need no qualifier.
        this.USDPriceName = USDPriceName;
    }

    public String getExteriorColorName() {
        return ExteriorColorName;
    }

    public void setExteriorColorName(String exteriorColorName) {
        ExteriorColorName = exteriorColorName;
    }

    public String getInteriorColorName() {
        return InteriorColorName;
    }

    public void setInteriorColorName(String interiorColorName) {
        InteriorColorName = interiorColorName;
    }

    public String getNumOfDoorName() {
        return NumOfDoorName;
    }

    public void setNumOfDoorName(String numOfDoorName) {
        NumOfDoorName = numOfDoorName;
    }

    public String getNumOfSeatName() {
        return NumOfSeatName;
    }

    public void setNumOfSeatName(String numOfSeatName) {
        NumOfSeatName = numOfSeatName;
    }

    public String getTransmissionName() {
        return TransmissionName;
    }

    public void setTransmissionName(String transmissionName) {
        TransmissionName = transmissionName;
    }

    public String getDrivetrainName() {
        return DrivetrainName;
    }

    public void setDrivetrainName(String drivetrainName) {
        DrivetrainName = drivetrainName;
    }

    public String getFuelTypeName() {
        return FuelTypeName;
    }

    public void setFuelTypeName(String fuelTypeName) {
        FuelTypeName = fuelTypeName;
    }

    public String getFuelInjectionName() {
        return FuelInjectionName;
    }

    public void setFuelInjectionName(String fuelInjectionName) {
        FuelInjectionName = fuelInjectionName;
    }

    public String getFuelEconomyName() {
        return FuelEconomyName;
    }

    public void setFuelEconomyName(String fuelEconomyName) {
        FuelEconomyName = fuelEconomyName;
    }

    public String getFuelEconomyInCityName() {
        return FuelEconomyInCityName;
    }

    public void setFuelEconomyInCityName(String fuelEconomyInCityName) {
        FuelEconomyInCityName = fuelEconomyInCityName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getLastUpTimes() {
        return LastUpTimes;
    }

    public void setLastUpTimes(String lastUpTimes) {
        LastUpTimes = lastUpTimes;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getLastUpTime() {
        return LastUpTime;
    }

    public void setLastUpTime(String lastUpTime) {
        LastUpTime = lastUpTime;
    }

    public int getMakeID() {
        return MakeID;
    }

    public void setMakeID(int makeID) {
        MakeID = makeID;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int modelID) {
        ModelID = modelID;
    }

    public int getNumberOfSeat() {
        return NumberOfSeat;
    }

    public void setNumberOfSeat(int numberOfSeat) {
        NumberOfSeat = numberOfSeat;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getVipType() {
        return VipType;
    }

    public void setVipType(int vipType) {
        VipType = vipType;
    }
}
