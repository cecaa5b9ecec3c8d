/*
 * Bundles every field of a car listing post on top of BaseRequest, with one getter and setter per
 * field. Field names start with a capital while accessors use lower camel case, so code reading
 * fields directly sees AutoID and ModelDetail while code using accessors sees autoID and
 * modelDetail. Unset primitive fields read as 0, 0.0 or false. Among the non-text fields, only
 * AutoID and TestDriver can be null.
 */
package net.miravik.banxehoi.model.request;

public class CarPostRequest extends BaseRequest {

    /**
     * Boxed Long, unlike CreateUserID, so it can be null. getAutoID returns it unchanged, and
     * assigning a null result to a long throws NullPointerException.
     */
    private Long AutoID;
    /**
     * Primitive long, so an unset creator id reads 0.
     */
    private long CreateUserID;
    private int VipType;
    /**
     * Start and end dates are plain strings, and no format is checked here.
     */
    private String StartDates;
    private String EndDates;
    /**
     * Plain boolean accessed through isAutoUp and setAutoUp, so it reads false until set.
     */
    private boolean AutoUp;
    /**
     * PaymentMoneyID, MakeID, ModelID and the other int ids read 0 when unset, which cannot be
     * told apart from an explicit 0.
     */
    private int PaymentMoneyID;
    private int MakeID;
    private int ModelID;
    /**
     * Year and Version are ints with no validation, so any value, including 0 or a negative, is
     * stored.
     */
    private int Year;
    private int Version;
    private String ModelDetail;
    private int MadeIn;
    /**
     * SecondHand, MadeIn and the color fields are plain ints with no range checks here.
     */
    private int SecondHand;
    private int ExteriorColor;
    private int InteriorColor;
    private int ClassificationID;
    /**
     * Mileage is an int with no bounds or unit handling in this class.
     */
    private int NumOfKm;
    /**
     * Price is a String, unlike the integer fields around it, so any parsing or formatting of the
     * number happens outside this class.
     */
    private String strPrice;
    private int PriceType;
    /**
     * The field is IsNumberPlateBlur, but the accessors are isNumberPlateBlur and
     * setIsNumberPlateBlur. A JavaBeans introspector expects setNumberPlateBlur, so it finds no
     * setter for this property.
     */
    private boolean IsNumberPlateBlur;
    private String Title;
    private String Description;
    /**
     * Named TestDriver yet exposed as isTestDrive and setTestDrive. As a Boolean it has three
     * states, so code that unboxes isTestDrive() must handle null.
     */
    private Boolean TestDriver;
    private int NumOfDoor;
    private int NumOfSeat;
    private int Transmission;
    private int Drivetrain;
    private int FuelType;
    /**
     * City and general fuel economy are doubles. Every other numeric field here is an int, a long
     * or a Long.
     */
    private double FuelEconomyInCity;
    private double FuelEconomy;
    /**
     * Kept as one String and passed through the getter and setter unchanged.
     */
    private String BDSGuestUploadNonFlash;
    /**
     * Stored exactly as given; this class does not check the embed text.
     */
    private String VideoEmbed;
    private String FullName;
    private String Address;
    /**
     * ArrMobile and ArrEmail each hold a single String, and this class does no splitting or
     * checking of their content.
     */
    private String ArrMobile;
    private String ArrEmail;
    /**
     * City is an int id and, like the other ints, reads 0 when unset.
     */
    private int CityID;
    /**
     * Size through Rim hold specifications as free text, except Weight, which is an int.
     */
    private String Size;
    private String BasicLength;
    private int Weight;
    private String Engine;
    private String CylinderCapacity;
    private String FuelCapacity;
    private String Brake;
    private String Absorber;
    private String Tyre;
    private String Rim;
    /**
     * Starts with a lower-case cb, unlike its capitalized neighbors, so a reflective reader sees
     * the name cbExtendInfo as written.
     */
    private String cbExtendInfo;
    /**
     * Same naming split as IsNumberPlateBlur: the field is IsReceiveMail, while the accessors are
     * isReceiveMail and setIsReceiveMail.
     */
    private boolean IsReceiveMail;

    public Long getAutoID() {
        return AutoID;
    }

    public void setAutoID(Long autoID) {
        this.AutoID = autoID;
    }

    public long getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(long createUserID) {
        this.CreateUserID = createUserID;
    }

    public int getVipType() {
        return VipType;
    }

    public void setVipType(int vipType) {
        this.VipType = vipType;
    }

    public String getStartDates() {
        return StartDates;
    }

    public void setStartDates(String startDates) {
        this.StartDates = startDates;
    }

    public String getEndDates() {
        return EndDates;
    }

    public void setEndDates(String endDates) {
        this.EndDates = endDates;
    }

    public boolean isAutoUp() {
        return AutoUp;
    }

    public void setAutoUp(boolean autoUp) {
        this.AutoUp = autoUp;
    }

    public int getPaymentMoneyID() {
        return PaymentMoneyID;
    }

    public void setPaymentMoneyID(int paymentMoneyID) {
        this.PaymentMoneyID = paymentMoneyID;
    }

    public int getMakeID() {
        return MakeID;
    }

    public void setMakeID(int makeID) {
        this.MakeID = makeID;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int modelID) {
        this.ModelID = modelID;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        this.Year = year;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        this.Version = version;
    }

    public String getModelDetail() {
        return ModelDetail;
    }

    public void setModelDetail(String modelDetail) {
        this.ModelDetail = modelDetail;
    }

    public int getMadeIn() {
        return MadeIn;
    }

    public void setMadeIn(int madeIn) {
        this.MadeIn = madeIn;
    }

    public int getSecondHand() {
        return SecondHand;
    }

    public void setSecondHand(int secondHand) {
        this.SecondHand = secondHand;
    }

    public int getExteriorColor() {
        return ExteriorColor;
    }

    public void setExteriorColor(int exteriorColor) {
        this.ExteriorColor = exteriorColor;
    }

    public int getInteriorColor() {
        return InteriorColor;
    }

    public void setInteriorColor(int interiorColor) {
        this.InteriorColor = interiorColor;
    }

    public int getClassificationID() {
        return ClassificationID;
    }

    public void setClassificationID(int classificationID) {
        this.ClassificationID = classificationID;
    }

    public int getNumOfKm() {
        return NumOfKm;
    }

    public void setNumOfKm(int numOfKm) {
        this.NumOfKm = numOfKm;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        this.PriceType = priceType;
    }

    public boolean isNumberPlateBlur() {
        return IsNumberPlateBlur;
    }

    public void setIsNumberPlateBlur(boolean isNumberPlateBlur) {
        IsNumberPlateBlur = isNumberPlateBlur;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns the boxed value as stored, so it gives null when setTestDrive was never called or
     * was passed null.
     */
    public Boolean isTestDrive() {
        return TestDriver;
    }

    public void setTestDrive(Boolean testDrive) {
        this.TestDriver = testDrive;
    }

    public int getNumOfDoor() {
        return NumOfDoor;
    }

    public void setNumOfDoor(int numOfDoor) {
        this.NumOfDoor = numOfDoor;
    }

    public int getNumOfSeat() {
        return NumOfSeat;
    }

    public void setNumOfSeat(int numOfSeat) {
        this.NumOfSeat = numOfSeat;
    }

    public int getTransmission() {
        return Transmission;
    }

    public void setTransmission(int transmission) {
        this.Transmission = transmission;
    }

    public int getDrivetrain() {
        return Drivetrain;
    }

    public void setDrivetrain(int drivetrain) {
        this.Drivetrain = drivetrain;
    }

    public int getFuelType() {
        return FuelType;
    }

    public void setFuelType(int fuelType) {
        this.FuelType = fuelType;
    }

    public double getFuelEconomyInCity() {
        return FuelEconomyInCity;
    }

    public void setFuelEconomyInCity(double fuelEconomyInCity) {
        this.FuelEconomyInCity = fuelEconomyInCity;
    }

    public double getFuelEconomy() {
        return FuelEconomy;
    }

    public void setFuelEconomy(double fuelEconomy) {
        this.FuelEconomy = fuelEconomy;
    }

    public String getBDSGuestUploadNonFlash() {
        return BDSGuestUploadNonFlash;
    }

    public void setBDSGuestUploadNonFlash(String BDSGuestUploadNonFlash) {
        this.BDSGuestUploadNonFlash = BDSGuestUploadNonFlash;
    }

    public String getVideoEmbed() {
        return VideoEmbed;
    }

    public void setVideoEmbed(String videoEmbed) {
        this.VideoEmbed = videoEmbed;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        this.FullName = fullName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getArrMobile() {
        return ArrMobile;
    }

    public void setArrMobile(String arrMobile) {
        this.ArrMobile = arrMobile;
    }

    public String getArrEmail() {
        return ArrEmail;
    }

    public void setArrEmail(String arrEmail) {
        this.ArrEmail = arrEmail;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        this.CityID = cityID;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        this.Size = size;
    }

    public String getBasicLength() {
        return BasicLength;
    }

    public void setBasicLength(String basicLength) {
        this.BasicLength = basicLength;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        this.Weight = weight;
    }

    public String getEngine() {
        return Engine;
    }

    public void setEngine(String engine) {
        this.Engine = engine;
    }

    public String getCylinderCapacity() {
        return CylinderCapacity;
    }

    public void setCylinderCapacity(String cylinderCapacity) {
        this.CylinderCapacity = cylinderCapacity;
    }

    public String getFuelCapacity() {
        return FuelCapacity;
    }

    public void setFuelCapacity(String fuelCapacity) {
        this.FuelCapacity = fuelCapacity;
    }

    public String getBrake() {
        return Brake;
    }

    public void setBrake(String brake) {
        this.Brake = brake;
    }

    public String getAbsorber() {
        return Absorber;
    }

    public void setAbsorber(String absorber) {
        this.Absorber = absorber;
    }

    public String getTyre() {
        return Tyre;
    }

    public void setTyre(String tyre) {
        this.Tyre = tyre;
    }

    public String getRim() {
        return Rim;
    }

    public void setRim(String rim) {
        this.Rim = rim;
    }

    public String getCbExtendInfo() {
        return cbExtendInfo;
    }

    public void setCbExtendInfo(String cbExtendInfo) {
        this.cbExtendInfo = cbExtendInfo;
    }

    public boolean isReceiveMail() {
        return IsReceiveMail;
    }

    public void setIsReceiveMail(boolean isReceiveMail) {
        IsReceiveMail = isReceiveMail;
    }

}
