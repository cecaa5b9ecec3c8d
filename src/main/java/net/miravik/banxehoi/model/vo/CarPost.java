/*
 * Holds one car listing as mutable fields behind getters and setters, and lets it move between
 * Android components by flattening it into a Parcel and rebuilding it from one. writeToParcel and
 * the CarPost(Parcel) constructor form a pair that must visit the same fields in the same order
 * with matching types, because a Parcel stores values by position and carries no field names. The
 * CREATOR field hands reconstruction to CarPostCreator, which calls that constructor. The five
 * nested section objects are kept and exposed through accessors but are left out of that pair, so
 * a copy rebuilt from a Parcel has them null.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * writeToParcel writes only the fields declared in this class and does not call into BaseModel, so
 * nothing inherited from it is carried through a Parcel.
 */
public class CarPost extends BaseModel implements Parcelable {

    private String title;
    /**
     * The setter stores the caller's array reference and the getter returns it, so callers share
     * one array; it is parcelled with writeStringArray, under which a null array comes back as
     * null.
     */
    private String []imagesUrl;
    private String videoUrl;
    /**
     * Text value kept apart from the numeric price field below; each is parcelled on its own and
     * nothing in this class keeps the two in step.
     */
    private String prices;
    private String carType;
    private String carMaker;
    private String yearProduction;
    private String version;
    private String carVers;
    private String carOrigin;
    private String carStatus;
    private String carGone;
    private String carColorExterior;
    private String carColorFurniture;
    private String carStyle;
    private String content;
    private String city;
    private String lastUpTime;//ngay dang ban
    private int makeID;
    private int modelID;
    private String modelDetail;
    /**
     * Parcelled with writeLong and read back with readLong; reading it with any other width would
     * shift every field that follows.
     */
    private long price;
    private String link;
    /**
     * Like the other boolean fields, this travels through the Parcel as a single byte, 1 for true
     * and 0 for false.
     */
    private boolean haveAutoAnalysis;
    private int cityID;
    private int classificationID;
    private boolean saled;
    private boolean isSalon;
    private int createUserId;
    private int salonId;
    private boolean isTestDriver;
    private int autoSameUserCount;
    private String linkAutoAnalysis;
    private boolean isExpired;


    /**
     * The five section objects from here down are set and read only through their accessors;
     * writeToParcel skips them, so after a Parcel round trip they are null.
     */
    private CarSpecs carBasicObject;
    private CarSpecification carTechObject;
    private VehicleFeatures carConvenientObject;
    private SafetyFeatures carSafeObject;
    private ContactInfo carContactObject;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarMaker() {
        return carMaker;
    }

    public void setCarMaker(String carMaker) {
        this.carMaker = carMaker;
    }

    public String getYearProduction() {
        return yearProduction;
    }

    public void setYearProduction(String yearProduction) {
        this.yearProduction = yearProduction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCarVers() {
        return carVers;
    }

    public void setCarVers(String carVers) {
        this.carVers = carVers;
    }

    public String getCarOrigin() {
        return carOrigin;
    }

    public void setCarOrigin(String carOrigin) {
        this.carOrigin = carOrigin;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(String carStatus) {
        this.carStatus = carStatus;
    }

    public String getCarGone() {
        return carGone;
    }

    public void setCarGone(String carGone) {
        this.carGone = carGone;
    }

    public String getCarColorExterior() {
        return carColorExterior;
    }

    public void setCarColorExterior(String carColorExterior) {
        this.carColorExterior = carColorExterior;
    }

    public String getCarColorFurniture() {
        return carColorFurniture;
    }

    public void setCarColorFurniture(String carColorFurniture) {
        this.carColorFurniture = carColorFurniture;
    }

    public String getCarStyle() {
        return carStyle;
    }

    public void setCarStyle(String carStyle) {
        this.carStyle = carStyle;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMakeID() {
        return makeID;
    }

    public void setMakeID(int makeID) {
        this.makeID = makeID;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public String getModelDetail() {
        return modelDetail;
    }

    public void setModelDetail(String modelDetail) {
        this.modelDetail = modelDetail;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getLastUpTime() {
        return lastUpTime;
    }

    public void setLastUpTime(String lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkAutoAnalysis() {
        return linkAutoAnalysis;
    }

    public void setLinkAutoAnalysis(String linkAutoAnalysis) {
        this.linkAutoAnalysis = linkAutoAnalysis;
    }

    public CarSpecs getCarBasicObject() {
        return carBasicObject;
    }

    public void setCarBasicObject(CarSpecs carBasicObject) {
        this.carBasicObject = carBasicObject;
    }

    public CarSpecification getCarTechObject() {
        return carTechObject;
    }

    public void setCarTechObject(CarSpecification carTechObject) {
        this.carTechObject = carTechObject;
    }

    public VehicleFeatures getCarConvenientObject() {
        return carConvenientObject;
    }

    public void setCarConvenientObject(VehicleFeatures carConvenientObject) {
        this.carConvenientObject = carConvenientObject;
    }

    public SafetyFeatures getCarSafeObject() {
        return carSafeObject;
    }

    public void setCarSafeObject(SafetyFeatures carSafeObject) {
        this.carSafeObject = carSafeObject;
    }

    public ContactInfo getCarContactObject() {
        return carContactObject;
    }

    public void setCarContactObject(ContactInfo carContactObject) {
        this.carContactObject = carContactObject;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHaveAutoAnalysis() {
        return haveAutoAnalysis;
    }

    public void setHaveAutoAnalysis(boolean haveAutoAnalysis) {
        this.haveAutoAnalysis = haveAutoAnalysis;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getClassificationID() {
        return classificationID;
    }

    public void setClassificationID(int classificationID) {
        this.classificationID = classificationID;
    }

    public boolean isSaled() {
        return saled;
    }

    public void setSaled(boolean saled) {
        this.saled = saled;
    }

    public boolean isSalon() {
        return isSalon;
    }

    public void setSalon(boolean salon) {
        isSalon = salon;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getSalonId() {
        return salonId;
    }

    public void setSalonId(int salonId) {
        this.salonId = salonId;
    }

    public boolean isTestDriver() {
        return isTestDriver;
    }

    public void setTestDriver(boolean testDriver) {
        isTestDriver = testDriver;
    }

    public int getAutoSameUserCount() {
        return autoSameUserCount;
    }

    public void setAutoSameUserCount(int autoSameUserCount) {
        this.autoSameUserCount = autoSameUserCount;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the scalar fields in a fixed order that the CarPost(Parcel) constructor reads back
     * one for one. A new field must go in at the same position in both methods, or every value
     * after it is misread. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for such an entry, so unset
        // strings survive the round trip as null.
        dest.writeString(this.title);
        dest.writeStringArray(this.imagesUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.prices);
        dest.writeString(this.carType);
        dest.writeString(this.carMaker);
        dest.writeString(this.yearProduction);
        dest.writeString(this.version);
        dest.writeString(this.carVers);
        dest.writeString(this.carOrigin);
        dest.writeString(this.carStatus);
        dest.writeString(this.carGone);
        dest.writeString(this.carColorExterior);
        dest.writeString(this.carColorFurniture);
        dest.writeString(this.carStyle);
        dest.writeString(this.content);
        dest.writeString(this.city);
        dest.writeString(this.lastUpTime);
        dest.writeInt(this.makeID);
        dest.writeInt(this.modelID);
        dest.writeString(this.modelDetail);
        dest.writeLong(this.price);
        dest.writeString(this.link);
        // The boolean becomes one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(haveAutoAnalysis ? (byte) 1 : (byte) 0);
        dest.writeInt(cityID);
        dest.writeInt(classificationID);
        dest.writeByte(saled ? (byte) 1 : (byte) 0);
        dest.writeByte(isSalon ? (byte) 1 : (byte) 0);
        dest.writeInt(createUserId);
        dest.writeInt(salonId);
        dest.writeByte(isTestDriver ? (byte) 1 : (byte) 0);
        dest.writeInt(autoSameUserCount);
        dest.writeString(linkAutoAnalysis);
        dest.writeByte(isExpired ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. It is protected, so
     * CarPostCreator in the same package can call it. Because it is the only constructor declared,
     * Java supplies no no-argument constructor, and the nested section fields stay null because
     * nothing here assigns them.
     */
    protected CarPost(Parcel in) {
        this.title = in.readString();
        // createStringArray builds a new array from the length that writeStringArray recorded, and
        // returns null when a null array was written.
        this.imagesUrl = in.createStringArray();
        this.videoUrl = in.readString();
        this.prices = in.readString();
        this.carType = in.readString();
        this.carMaker = in.readString();
        this.yearProduction = in.readString();
        this.version = in.readString();
        this.carVers = in.readString();
        this.carOrigin = in.readString();
        this.carStatus = in.readString();
        this.carGone = in.readString();
        this.carColorExterior = in.readString();
        this.carColorFurniture = in.readString();
        this.carStyle = in.readString();
        this.content = in.readString();
        this.city = in.readString();
        this.lastUpTime = in.readString();
        this.makeID = in.readInt();
        this.modelID = in.readInt();
        this.modelDetail = in.readString();
        this.price = in.readLong();
        this.link = in.readString();
        // Any non-zero byte reads as true, matching the 1/0 written for haveAutoAnalysis.
        haveAutoAnalysis = in.readByte() != 0;
        cityID = in.readInt();
        classificationID = in.readInt();
        saled = in.readByte() != 0;
        isSalon = in.readByte() != 0;
        createUserId = in.readInt();
        salonId = in.readInt();
        isTestDriver = in.readByte() != 0;
        autoSameUserCount = in.readInt();
        linkAutoAnalysis = in.readString();
        isExpired = in.readByte() != 0;

    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild parcelled objects,
     * and here that work is delegated to CarPostCreator.
     */
    public static final Parcelable.Creator<CarPost> CREATOR = new CarPostCreator();
}
