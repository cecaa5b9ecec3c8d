/*
 * Holds the filters, sort choice and page number for a car search as a mutable bean. Every field
 * is set and read through a plain getter/setter pair with no validation, so callers must keep the
 * values consistent themselves.
 */
package net.miravik.banxehoi.model.request;

public class CarSearchRequest3 {

	/**
	 * A primitive, so it can never be null: it reads 0 until set, and 0 cannot be told apart from
	 * a deliberate value.
	 */
	private long makeID;

	/**
	 * Boxed, like the other Integer filters, so it stays null until set, which lets a caller leave
	 * the choice unset instead of sending 0.
	 */
	private Integer sortBy;

	/**
	 * Defaults to 0 and has no range check, so a negative index is stored as given.
	 */
	private int pageIndex;

	private Integer classificationID;

	private Integer modelID;

	/**
	 * Stored exactly as passed, with no trimming or empty check, as are transmission and
	 * fuelTypeName.
	 */
	private String modelDetail;

	/**
	 * Can be set alongside minYear and maxYear, and nothing here reconciles a single year with
	 * that range.
	 */
	private Integer year;

	/**
	 * Both price bounds are primitives that read 0 when unset, and nothing checks that minPrice is
	 * at most maxPrice.
	 */
	private long minPrice;

	private long maxPrice;

	/**
	 * Null until set; as with prices, a minYear above maxYear is accepted.
	 */
	private Integer minYear;

	private Integer maxYear;

	private Integer secondHand;

	private Integer madeIn;

	private Integer cityID;

	private String transmission;

	private String fuelTypeName;

	public long getMakeID() {
		return makeID;
	}

	public void setMakeID(long makeID) {
		this.makeID = makeID;
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public void setSortBy(Integer sortBy) {
		this.sortBy = sortBy;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getClassificationID() {
		return classificationID;
	}

	public void setClassificationID(Integer classificationID) {
		this.classificationID = classificationID;
	}

	public Integer getModelID() {
		return modelID;
	}

	public void setModelID(Integer modelID) {
		this.modelID = modelID;
	}

	public String getModelDetail() {
		return modelDetail;
	}

	public void setModelDetail(String modelDetail) {
		this.modelDetail = modelDetail;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public long getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(long minPrice) {
		this.minPrice = minPrice;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(long maxPrice) {
		this.maxPrice = maxPrice;
	}

	public Integer getMinYear() {
		return minYear;
	}

	public void setMinYear(Integer minYear) {
		this.minYear = minYear;
	}

	public Integer getMaxYear() {
		return maxYear;
	}

	public void setMaxYear(Integer maxYear) {
		this.maxYear = maxYear;
	}

	public Integer getSecondHand() {
		return secondHand;
	}

	public void setSecondHand(Integer secondHand) {
		this.secondHand = secondHand;
	}

	public Integer getMadeIn() {
		return madeIn;
	}

	public void setMadeIn(Integer madeIn) {
		this.madeIn = madeIn;
	}

	public Integer getCityID() {
		return cityID;
	}

	public void setCityID(Integer cityID) {
		this.cityID = cityID;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getFuelTypeName() {
		return fuelTypeName;
	}

	public void setFuelTypeName(String fuelTypeName) {
		this.fuelTypeName = fuelTypeName;
	}
	
	
}
