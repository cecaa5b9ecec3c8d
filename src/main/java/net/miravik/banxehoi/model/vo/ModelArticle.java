/*
 * Carries one model article as Gson reads it from JSON: identifiers and coded specs as ints, the
 * article's text sections, dates and meta data as strings, plus a price and a list of years. Most
 * fields have no annotation and are matched by their own names; three annotations handle keys that
 * differ from the field name. The class only stores values; nothing here parses dates, checks
 * ranges or links one field to another, so any meaning of the numeric codes has to be applied by
 * the code that reads them.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

public class ModelArticle {
	/**
	 * Unannotated fields are matched by Gson against JSON keys spelled exactly like the field,
	 * capital letters included, so renaming a field here means it is no longer filled from the
	 * response.
	 */
	private int ID;
	private int MakeID;
	private int ModelID;
	private int SegmentID;
	private int ClassificationID;
	/**
	 * Transmission, DriveTrain and FuelType are held as raw integer codes; this class gives them
	 * no text form or meaning.
	 */
	private int Transmission;
	/**
	 * The JSON key is Drivetrain with a lower-case t while the field is DriveTrain; the annotation
	 * joins the two, and the getter and setter follow the field spelling.
	 */
	@SerializedName("Drivetrain")
	private int DriveTrain;
	private String Engine;
	private int FuelType;
	/**
	 * Year is a single string kept exactly as received, separate from the Years array.
	 */
	private String Year;
	private String Sapo;
	private String Introduction;
	private String Exterior;
	private String Interior;
	private String Cozy;
	private String Operation;
	private String General;
	private String Avatar;
	private String TechInfo;
	private String Title;
	/**
	 * All dates here are strings as received; nothing in this class parses, orders or compares
	 * them.
	 */
	private String CreatedDate;
	private String CreatedBy;
	private String ModifiedDate;
	/**
	 * The server key is spelled MofidiedBy; without this annotation Gson would look for the field
	 * name instead and leave the value null.
	 */
	@SerializedName("MofidiedBy")
	private String ModifiedBy;
	private String PublishDate;
	private String Status;
	private String ModelDetail;
	private String Source;
	private String link4apps;
	private String Tags;
	private String UpdateStatusDate;
	private String MetaTitle;
	private String MetaKeyword;
	private String MetaDescription;
	private int MadeIn;
	/**
	 * The lower-case key pricename fills priceName, which stands beside the numeric Price with no
	 * link between the two in this class.
	 */
	@SerializedName("pricename")
	private String priceName;
	private int Price;
	private String VideoEmbed;
	/**
	 * Years is filled from a JSON array of numbers; getYears returns this same array object, so
	 * changes a caller makes to it are seen here too.
	 */
	private Integer[] Years;

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getLink4apps() {
		return link4apps;
	}

	public void setLink4apps(String link4apps) {
		this.link4apps = link4apps;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getSegmentID() {
		return SegmentID;
	}

	public void setSegmentID(int segmentID) {
		SegmentID = segmentID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSapo() {
		return Sapo;
	}

	public void setSapo(String sapo) {
		Sapo = sapo;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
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

	public String getModelDetail() {
		return ModelDetail;
	}

	public void setModelDetail(String modelDetail) {
		ModelDetail = modelDetail;
	}

	public int getMadeIn() {
		return MadeIn;
	}

	public void setMadeIn(int madeIn) {
		MadeIn = madeIn;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public int getClassificationID() {
		return ClassificationID;
	}

	public void setClassificationID(int classificationID) {
		ClassificationID = classificationID;
	}

	public int getTransmission() {
		return Transmission;
	}

	public void setTransmission(int transmission) {
		Transmission = transmission;
	}

	public int getDriveTrain() {
		return DriveTrain;
	}

	public void setDriveTrain(int driveTrain) {
		DriveTrain = driveTrain;
	}

	public String getEngine() {
		return Engine;
	}

	public void setEngine(String engine) {
		Engine = engine;
	}

	public int getFuelType() {
		return FuelType;
	}

	public void setFuelType(int fuelType) {
		FuelType = fuelType;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getVideoEmbed() {
		return VideoEmbed;
	}

	public void setVideoEmbed(String videoEmbed) {
		VideoEmbed = videoEmbed;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getExterior() {
		return Exterior;
	}

	public void setExterior(String exterior) {
		Exterior = exterior;
	}

	public String getInterior() {
		return Interior;
	}

	public void setInterior(String interior) {
		Interior = interior;
	}

	public String getCozy() {
		return Cozy;
	}

	public void setCozy(String cozy) {
		Cozy = cozy;
	}

	public String getOperation() {
		return Operation;
	}

	public void setOperation(String operation) {
		Operation = operation;
	}

	public String getGeneral() {
		return General;
	}

	public void setGeneral(String general) {
		General = general;
	}

	public String getTechInfo() {
		return TechInfo;
	}

	public void setTechInfo(String techInfo) {
		TechInfo = techInfo;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getModifiedDate() {
		return ModifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getUpdateStatusDate() {
		return UpdateStatusDate;
	}

	public void setUpdateStatusDate(String updateStatusDate) {
		UpdateStatusDate = updateStatusDate;
	}

	public String getMetaTitle() {
		return MetaTitle;
	}

	public void setMetaTitle(String metaTitle) {
		MetaTitle = metaTitle;
	}

	public String getMetaKeyword() {
		return MetaKeyword;
	}

	public void setMetaKeyword(String metaKeyword) {
		MetaKeyword = metaKeyword;
	}

	public String getMetaDescription() {
		return MetaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		MetaDescription = metaDescription;
	}

	public Integer[] getYears() {
		return Years;
	}

	public void setYears(Integer[] years) {
		Years = years;
	}

}
