/*
 * Holds one car listing as a flat set of mutable fields with plain getters and setters, and lets
 * Android pass it between components by flattening it into a Parcel. writeToParcel writes every
 * field in one fixed order and the protected Parcel constructor reads them back in that same
 * order, so the two method bodies form a single format that must be edited together. Primitive
 * booleans travel as a 0/1 byte, the nullable TestDriver as a three-valued byte, and the three
 * string arrays go last. No method validates or derives a value; each field holds whatever was
 * last set or read.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because the only declared constructor takes a Parcel and is protected, Java supplies no
 * no-argument constructor, so code outside this package that is not a subclass cannot create an
 * instance with new at all.
 */
public class CarListing2 implements Parcelable {

    /**
     * Declaration order here has no effect on the parcel format; only the call order in
     * writeToParcel and in the Parcel constructor counts. A field added to this list needs one
     * write and one read at matching positions, or every value after it is read from the wrong
     * place.
     */
    private long AutoID;
    /**
     * MakeID and ModelID are numeric codes whose display text is kept separately in MakeName and
     * ModelName; no method here keeps a code and its name in step, so setting one leaves the other
     * as it was.
     */
    private int MakeID;
    private int ModelID;
    private String Title;
    private String ModelDetail;
    private int Year;
    private int Version;
    /**
     * MadeIn and SecondHand are ints that pair with the text fields MadeInName and SecondHandName;
     * like every code/name pair in this class, they are stored and parcelled independently.
     */
    private int MadeIn;
    private int SecondHand;
    private int NumOfKm;
    private int ClassificationID;
    private String AutoAvatar;
    private int CityID;
    /**
     * The three prices are whole longs with no scaling applied in this class; strPrice further
     * down is a separate string and is never computed from them, so updating Price does not change
     * strPrice.
     */
    private long Price;
    private long ForeignPrice;
    private long ConvertedPrice;
    private int PriceType;
    /**
     * Colours are int codes; ExteriorColorName and InteriorColorName hold the text separately and
     * travel in their own slots near the end of the parcel.
     */
    private int ExteriorColor;
    private int InteriorColor;
    private int NumOfDoor;
    private int NumOfSeat;
    private int Transmission;
    private int Drivetrain;
    private int FuelType;
    private String FuelInjection;
    /**
     * Both fuel economy values are doubles sent with writeDouble and readDouble, so the exact bit
     * pattern, including NaN or a negative value, comes back unchanged.
     */
    private double FuelEconomy;
    private double FuelEconomyInCity;
    private int Status;
    private long CreateUserID;
    /**
     * StartDate and EndDate are longs, while StartDates and EndDates lower down are independent
     * strings; setting one form does not touch the other, and both forms are parcelled.
     */
    private long StartDate;
    private long EndDate;
    private long CreateDate;
    private long ModifyDate;
    private long LastUpTime;
    private long ContactID;
    private String FullName;
    private String Address;
    /**
     * Phone, Mobile and Email hold single strings, while ArrMobile and ArrEmail hold arrays;
     * nothing here copies between the single value and its array.
     */
    private String Phone;
    private String Mobile;
    private String Email;
    private String Description;
    /**
     * ExtendInfo is a single long, separate from the cbExtendInfo string array; each is parcelled
     * in its own position.
     */
    private long ExtendInfo;
    private String SeatCozy;
    private String MediaCozy;
    private String AnotherCozy;
    private String Size;
    /**
     * BasicLength is an int but BasicWidth is a String, and they are parcelled with writeInt and
     * writeString respectively; changing either type means changing both its write and its read
     * call.
     */
    private int BasicLength;
    private String BasicWidth;
    private int Weight;
    private int FuelCapacity;
    private String Engine;
    private String EngineType;
    private int CylinderCapacity;
    private String Brake;
    private String Absorber;
    private String Tyre;
    private String Rim;
    private String AnotherTech;
    /**
     * Primitive flags default to false on a new object and are parcelled as one byte each.
     */
    private boolean IsNumberPlateBlur;
    private String VideoEmbed;
    private long Lat;
    /**
     * Lat and Long are whole longs. Inside this class the field named Long obscures java.lang.Long
     * in expressions, so a call such as Long.parseLong here is read as a field access and will not
     * compile; the fully qualified java.lang.Long is needed.
     */
    private long Long;
    private boolean IsPublish;
    private int VipType;
    private boolean AutoUp;
    private String strPrice;
    private String BDSGuestUploadNonFlash;
    private String MakeName;
    private String ModelName;
    private String CityName;
    private String MadeInName;
    private String SecondHandName;
    private String TransmissionName;
    private String FuelTypeName;
    private String DrivetrainName;
    private String ClassificationName;
    private String ExteriorColorName;
    private String InteriorColorName;
    private String StartDates;
    private String EndDates;
    private String TypeOfCreateAuto;
    private long CostPerDay;
    private long CostAutoUpPerDay;
    private long SalonVipType;
    private long Point;
    private long VipPoint;
    private long MoneyID;
    private String PaymentMoneyName;
    private boolean IsReceiveMail;
    /**
     * TestDriver is a boxed Boolean, so it has three states: null, true and false, unlike the
     * primitive flags above it.
     */
    private Boolean TestDriver;
    /**
     * The three arrays may be null; writeToParcel and the Parcel constructor carry null through as
     * null.
     */
    private String[] cbExtendInfo;
    private String[] ArrMobile;
    private String[] ArrEmail;

    public long getAutoID() {
        return AutoID;
    }

    public void setAutoID(long autoID) {
        AutoID = autoID;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getMadeIn() {
        return MadeIn;
    }

    public void setMadeIn(int madeIn) {
        MadeIn = madeIn;
    }

    public int getSecondHand() {
        return SecondHand;
    }

    public void setSecondHand(int secondHand) {
        SecondHand = secondHand;
    }

    public int getNumOfKm() {
        return NumOfKm;
    }

    public void setNumOfKm(int numOfKm) {
        NumOfKm = numOfKm;
    }

    public int getClassificationID() {
        return ClassificationID;
    }

    public void setClassificationID(int classificationID) {
        ClassificationID = classificationID;
    }

    public String getAutoAvatar() {
        return AutoAvatar;
    }

    public void setAutoAvatar(String autoAvatar) {
        AutoAvatar = autoAvatar;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public long getPrice() {
        return Price;
    }

    public void setPrice(long price) {
        Price = price;
    }

    public long getForeignPrice() {
        return ForeignPrice;
    }

    public void setForeignPrice(long foreignPrice) {
        ForeignPrice = foreignPrice;
    }

    public long getConvertedPrice() {
        return ConvertedPrice;
    }

    public void setConvertedPrice(long convertedPrice) {
        ConvertedPrice = convertedPrice;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public int getExteriorColor() {
        return ExteriorColor;
    }

    public void setExteriorColor(int exteriorColor) {
        ExteriorColor = exteriorColor;
    }

    public int getInteriorColor() {
        return InteriorColor;
    }

    public void setInteriorColor(int interiorColor) {
        InteriorColor = interiorColor;
    }

    public int getNumOfDoor() {
        return NumOfDoor;
    }

    public void setNumOfDoor(int numOfDoor) {
        NumOfDoor = numOfDoor;
    }

    public int getNumOfSeat() {
        return NumOfSeat;
    }

    public void setNumOfSeat(int numOfSeat) {
        NumOfSeat = numOfSeat;
    }

    public int getTransmission() {
        return Transmission;
    }

    public void setTransmission(int transmission) {
        Transmission = transmission;
    }

    public int getDrivetrain() {
        return Drivetrain;
    }

    public void setDrivetrain(int drivetrain) {
        Drivetrain = drivetrain;
    }

    public int getFuelType() {
        return FuelType;
    }

    public void setFuelType(int fuelType) {
        FuelType = fuelType;
    }

    public String getFuelInjection() {
        return FuelInjection;
    }

    public void setFuelInjection(String fuelInjection) {
        FuelInjection = fuelInjection;
    }

    public double getFuelEconomy() {
        return FuelEconomy;
    }

    public void setFuelEconomy(double fuelEconomy) {
        FuelEconomy = fuelEconomy;
    }

    public double getFuelEconomyInCity() {
        return FuelEconomyInCity;
    }

    public void setFuelEconomyInCity(double fuelEconomyInCity) {
        FuelEconomyInCity = fuelEconomyInCity;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public long getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(long createUserID) {
        CreateUserID = createUserID;
    }

    public long getStartDate() {
        return StartDate;
    }

    public void setStartDate(long startDate) {
        StartDate = startDate;
    }

    public long getEndDate() {
        return EndDate;
    }

    public void setEndDate(long endDate) {
        EndDate = endDate;
    }

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }

    public long getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(long modifyDate) {
        ModifyDate = modifyDate;
    }

    public long getLastUpTime() {
        return LastUpTime;
    }

    public void setLastUpTime(long lastUpTime) {
        LastUpTime = lastUpTime;
    }

    public long getContactID() {
        return ContactID;
    }

    public void setContactID(long contactID) {
        ContactID = contactID;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public long getExtendInfo() {
        return ExtendInfo;
    }

    public void setExtendInfo(long extendInfo) {
        ExtendInfo = extendInfo;
    }

    public String getSeatCozy() {
        return SeatCozy;
    }

    public void setSeatCozy(String seatCozy) {
        SeatCozy = seatCozy;
    }

    public String getMediaCozy() {
        return MediaCozy;
    }

    public void setMediaCozy(String mediaCozy) {
        MediaCozy = mediaCozy;
    }

    public String getAnotherCozy() {
        return AnotherCozy;
    }

    public void setAnotherCozy(String anotherCozy) {
        AnotherCozy = anotherCozy;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public int getBasicLength() {
        return BasicLength;
    }

    public void setBasicLength(int basicLength) {
        BasicLength = basicLength;
    }

    public String getBasicWidth() {
        return BasicWidth;
    }

    public void setBasicWidth(String basicWidth) {
        BasicWidth = basicWidth;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getFuelCapacity() {
        return FuelCapacity;
    }

    public void setFuelCapacity(int fuelCapacity) {
        FuelCapacity = fuelCapacity;
    }

    public String getEngine() {
        return Engine;
    }

    public void setEngine(String engine) {
        Engine = engine;
    }

    public String getEngineType() {
        return EngineType;
    }

    public void setEngineType(String engineType) {
        EngineType = engineType;
    }

    public int getCylinderCapacity() {
        return CylinderCapacity;
    }

    public void setCylinderCapacity(int cylinderCapacity) {
        CylinderCapacity = cylinderCapacity;
    }

    public String getBrake() {
        return Brake;
    }

    public void setBrake(String brake) {
        Brake = brake;
    }

    public String getAbsorber() {
        return Absorber;
    }

    public void setAbsorber(String absorber) {
        Absorber = absorber;
    }

    public String getTyre() {
        return Tyre;
    }

    public void setTyre(String tyre) {
        Tyre = tyre;
    }

    public String getRim() {
        return Rim;
    }

    public void setRim(String rim) {
        Rim = rim;
    }

    public String getAnotherTech() {
        return AnotherTech;
    }

    public void setAnotherTech(String anotherTech) {
        AnotherTech = anotherTech;
    }

    /**
     * The getter is named isNumberPlateBlur while the setter is setIsNumberPlateBlur; under
     * JavaBeans naming these describe two different properties, numberPlateBlur and
     * isNumberPlateBlur. The same split applies to isPublish and isReceiveMail.
     */
    public boolean isNumberPlateBlur() {
        return IsNumberPlateBlur;
    }

    public void setIsNumberPlateBlur(boolean isNumberPlateBlur) {
        IsNumberPlateBlur = isNumberPlateBlur;
    }

    public String getVideoEmbed() {
        return VideoEmbed;
    }

    public void setVideoEmbed(String videoEmbed) {
        VideoEmbed = videoEmbed;
    }

    public long getLat() {
        return Lat;
    }

    public void setLat(long lat) {
        Lat = lat;
    }

    /**
     * Returns the long field named Long; method names sit in a separate namespace from types, so
     * this name does not clash with java.lang.Long.
     */
    public long getLong() {
        return Long;
    }

    public void setLong(long aLong) {
        Long = aLong;
    }

    public boolean isPublish() {
        return IsPublish;
    }

    public void setIsPublish(boolean isPublish) {
        IsPublish = isPublish;
    }

    public int getVipType() {
        return VipType;
    }

    public void setVipType(int vipType) {
        VipType = vipType;
    }

    public boolean isAutoUp() {
        return AutoUp;
    }

    public void setAutoUp(boolean autoUp) {
        AutoUp = autoUp;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public String getBDSGuestUploadNonFlash() {
        return BDSGuestUploadNonFlash;
    }

    public void setBDSGuestUploadNonFlash(String BDSGuestUploadNonFlash) {
        this.BDSGuestUploadNonFlash = BDSGuestUploadNonFlash;
    }

    /**
     * Returns the stored array reference itself, so a caller that edits its elements changes this
     * object too.
     */
    public String[] getCbExtendInfo() {
        return cbExtendInfo;
    }

    /**
     * Stores the caller's array reference without copying; later edits to that array by the caller
     * show up here and in the next parcel write.
     */
    public void setCbExtendInfo(String[] cbExtendInfo) {
        this.cbExtendInfo = cbExtendInfo;
    }

    public String[] getArrMobile() {
        return ArrMobile;
    }

    public void setArrMobile(String[] arrMobile) {
        ArrMobile = arrMobile;
    }

    public String[] getArrEmail() {
        return ArrEmail;
    }

    public void setArrEmail(String[] arrEmail) {
        ArrEmail = arrEmail;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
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

    public String getTransmissionName() {
        return TransmissionName;
    }

    public void setTransmissionName(String transmissionName) {
        TransmissionName = transmissionName;
    }

    public String getFuelTypeName() {
        return FuelTypeName;
    }

    public void setFuelTypeName(String fuelTypeName) {
        FuelTypeName = fuelTypeName;
    }

    public String getDrivetrainName() {
        return DrivetrainName;
    }

    public void setDrivetrainName(String drivetrainName) {
        DrivetrainName = drivetrainName;
    }

    public String getClassificationName() {
        return ClassificationName;
    }

    public void setClassificationName(String classificationName) {
        ClassificationName = classificationName;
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

    public String getStartDates() {
        return StartDates;
    }

    public void setStartDates(String startDates) {
        StartDates = startDates;
    }

    public String getEndDates() {
        return EndDates;
    }

    public void setEndDates(String endDates) {
        EndDates = endDates;
    }

    public String getTypeOfCreateAuto() {
        return TypeOfCreateAuto;
    }

    public void setTypeOfCreateAuto(String typeOfCreateAuto) {
        TypeOfCreateAuto = typeOfCreateAuto;
    }

    public long getCostPerDay() {
        return CostPerDay;
    }

    public void setCostPerDay(long costPerDay) {
        CostPerDay = costPerDay;
    }

    public long getCostAutoUpPerDay() {
        return CostAutoUpPerDay;
    }

    public void setCostAutoUpPerDay(long costAutoUpPerDay) {
        CostAutoUpPerDay = costAutoUpPerDay;
    }

    public long getSalonVipType() {
        return SalonVipType;
    }

    public void setSalonVipType(long salonVipType) {
        SalonVipType = salonVipType;
    }

    public long getPoint() {
        return Point;
    }

    public void setPoint(long point) {
        Point = point;
    }

    public long getVipPoint() {
        return VipPoint;
    }

    public void setVipPoint(long vipPoint) {
        VipPoint = vipPoint;
    }

    public long getMoneyID() {
        return MoneyID;
    }

    public void setMoneyID(long moneyID) {
        MoneyID = moneyID;
    }

    public String getPaymentMoneyName() {
        return PaymentMoneyName;
    }

    public void setPaymentMoneyName(String paymentMoneyName) {
        PaymentMoneyName = paymentMoneyName;
    }

    public boolean isReceiveMail() {
        return IsReceiveMail;
    }

    public void setIsReceiveMail(boolean isReceiveMail) {
        IsReceiveMail = isReceiveMail;
    }

    /**
     * May return null; assigning the result straight to a primitive boolean unboxes it and throws
     * NullPointerException in that case.
     */
    public Boolean getTestDriver() {
        return TestDriver;
    }

    /**
     * Null is accepted and kept through parcelling, where writeToParcel encodes it as the byte 2.
     */
    public void setTestDriver(Boolean testDriver) {
        TestDriver = testDriver;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. A
     * Parcel carries no field names, so each read just takes the next value of its type; one read
     * out of order or of the wrong type shifts every later field and yields garbage or an
     * exception.
     */
    protected CarListing2(Parcel in) {
        AutoID = in.readLong();
        MakeID = in.readInt();
        ModelID = in.readInt();
        // Parcel.readString returns null when null was written, so nullable strings survive the
        // round trip as null rather than empty text.
        Title = in.readString();
        ModelDetail = in.readString();
        Year = in.readInt();
        Version = in.readInt();
        MadeIn = in.readInt();
        SecondHand = in.readInt();
        NumOfKm = in.readInt();
        ClassificationID = in.readInt();
        AutoAvatar = in.readString();
        CityID = in.readInt();
        Price = in.readLong();
        ForeignPrice = in.readLong();
        ConvertedPrice = in.readLong();
        PriceType = in.readInt();
        ExteriorColor = in.readInt();
        InteriorColor = in.readInt();
        NumOfDoor = in.readInt();
        NumOfSeat = in.readInt();
        Transmission = in.readInt();
        Drivetrain = in.readInt();
        FuelType = in.readInt();
        FuelInjection = in.readString();
        // Doubles are read with readDouble to mirror writeDouble; reading them as longs would keep
        // the bits but not the value.
        FuelEconomy = in.readDouble();
        FuelEconomyInCity = in.readDouble();
        Status = in.readInt();
        CreateUserID = in.readLong();
        StartDate = in.readLong();
        EndDate = in.readLong();
        CreateDate = in.readLong();
        ModifyDate = in.readLong();
        LastUpTime = in.readLong();
        ContactID = in.readLong();
        FullName = in.readString();
        Address = in.readString();
        Phone = in.readString();
        Mobile = in.readString();
        Email = in.readString();
        Description = in.readString();
        ExtendInfo = in.readLong();
        SeatCozy = in.readString();
        MediaCozy = in.readString();
        AnotherCozy = in.readString();
        Size = in.readString();
        BasicLength = in.readInt();
        BasicWidth = in.readString();
        Weight = in.readInt();
        FuelCapacity = in.readInt();
        Engine = in.readString();
        EngineType = in.readString();
        CylinderCapacity = in.readInt();
        Brake = in.readString();
        Absorber = in.readString();
        Tyre = in.readString();
        Rim = in.readString();
        AnotherTech = in.readString();
        // Any non-zero byte reads as true, though writeToParcel only ever writes 0 or 1 for these
        // flags.
        IsNumberPlateBlur = in.readByte() != 0;
        VideoEmbed = in.readString();
        Lat = in.readLong();
        Long = in.readLong();
        IsPublish = in.readByte() != 0;
        VipType = in.readInt();
        AutoUp = in.readByte() != 0;
        strPrice = in.readString();
        BDSGuestUploadNonFlash = in.readString();
        MakeName = in.readString();
        ModelName = in.readString();
        CityName = in.readString();
        MadeInName = in.readString();
        SecondHandName = in.readString();
        TransmissionName = in.readString();
        FuelTypeName = in.readString();
        DrivetrainName = in.readString();
        ClassificationName = in.readString();
        ExteriorColorName = in.readString();
        InteriorColorName = in.readString();
        StartDates = in.readString();
        EndDates = in.readString();
        TypeOfCreateAuto = in.readString();
        CostPerDay = in.readLong();
        CostAutoUpPerDay = in.readLong();
        SalonVipType = in.readLong();
        Point = in.readLong();
        VipPoint = in.readLong();
        MoneyID = in.readLong();
        PaymentMoneyName = in.readString();
        IsReceiveMail = in.readByte() != 0;
        // A byte of 2 marks a null TestDriver
        byte tmpTestDriver = in.readByte();
        // Checks for 2 before the non-zero test: byte 2 gives null, 1 gives true, 0 gives false.
        // Testing only for non-zero would turn a written null into true.
        TestDriver = tmpTestDriver == 2 ? null : tmpTestDriver != 0;
        // createStringArray builds a new array from the written length and elements, and returns
        // null when a null array was written, so a null field stays null after the round trip.
        cbExtendInfo = in.createStringArray();
        ArrMobile = in.createStringArray();
        ArrEmail = in.createStringArray();
    }

    /**
     * Writes every field in the fixed order the Parcel constructor reads them; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // AutoID is the first value in the parcel and must stay first unless the constructor's
        // first read changes with it.
        dest.writeLong(AutoID);
        dest.writeInt(MakeID);
        dest.writeInt(ModelID);
        dest.writeString(Title);
        dest.writeString(ModelDetail);
        dest.writeInt(Year);
        dest.writeInt(Version);
        dest.writeInt(MadeIn);
        dest.writeInt(SecondHand);
        dest.writeInt(NumOfKm);
        dest.writeInt(ClassificationID);
        dest.writeString(AutoAvatar);
        dest.writeInt(CityID);
        dest.writeLong(Price);
        dest.writeLong(ForeignPrice);
        dest.writeLong(ConvertedPrice);
        dest.writeInt(PriceType);
        dest.writeInt(ExteriorColor);
        dest.writeInt(InteriorColor);
        dest.writeInt(NumOfDoor);
        dest.writeInt(NumOfSeat);
        dest.writeInt(Transmission);
        dest.writeInt(Drivetrain);
        dest.writeInt(FuelType);
        dest.writeString(FuelInjection);
        dest.writeDouble(FuelEconomy);
        dest.writeDouble(FuelEconomyInCity);
        dest.writeInt(Status);
        dest.writeLong(CreateUserID);
        dest.writeLong(StartDate);
        dest.writeLong(EndDate);
        dest.writeLong(CreateDate);
        dest.writeLong(ModifyDate);
        dest.writeLong(LastUpTime);
        dest.writeLong(ContactID);
        dest.writeString(FullName);
        dest.writeString(Address);
        dest.writeString(Phone);
        dest.writeString(Mobile);
        dest.writeString(Email);
        dest.writeString(Description);
        dest.writeLong(ExtendInfo);
        dest.writeString(SeatCozy);
        dest.writeString(MediaCozy);
        dest.writeString(AnotherCozy);
        dest.writeString(Size);
        dest.writeInt(BasicLength);
        dest.writeString(BasicWidth);
        dest.writeInt(Weight);
        dest.writeInt(FuelCapacity);
        dest.writeString(Engine);
        dest.writeString(EngineType);
        dest.writeInt(CylinderCapacity);
        dest.writeString(Brake);
        dest.writeString(Absorber);
        dest.writeString(Tyre);
        dest.writeString(Rim);
        dest.writeString(AnotherTech);
        // Booleans go out as one byte, 1 for true and 0 for false, matching the non-zero test on
        // the reading side.
        dest.writeByte((byte) (IsNumberPlateBlur ? 1 : 0));
        dest.writeString(VideoEmbed);
        dest.writeLong(Lat);
        // Long here is the long field, not the class, so writeLong receives the stored coordinate.
        dest.writeLong(Long);
        dest.writeByte((byte) (IsPublish ? 1 : 0));
        dest.writeInt(VipType);
        dest.writeByte((byte) (AutoUp ? 1 : 0));
        dest.writeString(strPrice);
        dest.writeString(BDSGuestUploadNonFlash);
        dest.writeString(MakeName);
        dest.writeString(ModelName);
        dest.writeString(CityName);
        dest.writeString(MadeInName);
        dest.writeString(SecondHandName);
        dest.writeString(TransmissionName);
        dest.writeString(FuelTypeName);
        dest.writeString(DrivetrainName);
        dest.writeString(ClassificationName);
        dest.writeString(ExteriorColorName);
        dest.writeString(InteriorColorName);
        dest.writeString(StartDates);
        dest.writeString(EndDates);
        dest.writeString(TypeOfCreateAuto);
        dest.writeLong(CostPerDay);
        dest.writeLong(CostAutoUpPerDay);
        dest.writeLong(SalonVipType);
        dest.writeLong(Point);
        dest.writeLong(VipPoint);
        dest.writeLong(MoneyID);
        dest.writeString(PaymentMoneyName);
        // The three string arrays after the TestDriver byte are the last values in the parcel. A
        // field added after them must also be read after them.
        dest.writeByte((byte) (IsReceiveMail ? 1 : 0));
        // Example: TestDriver null writes 2, Boolean.TRUE writes 1, Boolean.FALSE writes 0; the
        // constructor maps these back in that order.
        if (TestDriver == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (TestDriver ? 1 : 0));
        }
        // Parcel.writeStringArray writes the length then each element, and handles a null array so
        // that createStringArray returns null on the reading side.
        dest.writeStringArray(cbExtendInfo);
        dest.writeStringArray(ArrMobile);
        dest.writeStringArray(ArrEmail);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcelled contents hold no file descriptors, which fits
        // since only primitives, strings and string arrays are written.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparceling a
     * CarListing2, so the name and modifiers must stay as they are.
     */
    public static final Creator<CarListing2> CREATOR = new CarListing2Creator();
}
