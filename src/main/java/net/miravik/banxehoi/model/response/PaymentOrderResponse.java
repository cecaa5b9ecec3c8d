/*
 * Models a payment order reply: prices and discount, a description, sender and contact details, a
 * payment method, card fields and content text. Every field carries Gson's @Expose, so all of them
 * are kept even when Gson is built to exclude unexposed fields.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.Expose;

public class PaymentOrderResponse {

	@Expose
	private long price;

	@Expose
	private long totalPrice;

	@Expose
	private int discount;

	@Expose
	private String description;

	/**
	 * Money is held as text while price and totalPrice are numbers, and nothing here keeps them
	 * consistent.
	 */
	@Expose
	private String Money;

	@Expose
	private String Sender;

	/**
	 * Mobile, Address, CityID and the card fields are typed Object, so their runtime type is
	 * whatever the deserializer produced, and callers must check it before casting.
	 */
	@Expose
	private Object Mobile;

	@Expose
	private Object Address;

	@Expose
	private Object CityID;

	/**
	 * Boxed, so it can be null, unlike the primitive fields, which default to 0.
	 */
	@Expose
	private Integer Method;

	@Expose
	private Object CardType;

	@Expose
	private Object CardCode;

	@Expose
	private Object CardSerial;

	@Expose
	private String Content;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public long getTotalPrice() {
		return totalPrice;
	}

	/**
	 * The Integer is unboxed into the long field, so passing null throws NullPointerException.
	 */
	public void setTotalPrice(Integer value) {
		this.totalPrice = value;
	}

	/**
	 * Boxes the primitive field, so the result is never null. setDiscount unboxes and throws on
	 * null.
	 */
	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String value) {
		this.Money = value;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String value) {
		this.Sender = value;
	}

	public Object getMobile() {
		return Mobile;
	}

	public void setMobile(Object value) {
		this.Mobile = value;
	}

	public Object getAddress() {
		return Address;
	}

	public void setAddress(Object value) {
		this.Address = value;
	}

	public Object getCityID() {
		return CityID;
	}

	public void setCityID(Object value) {
		this.CityID = value;
	}

	public Integer getMethod() {
		return Method;
	}

	public void setMethod(Integer value) {
		this.Method = value;
	}

	public Object getCardType() {
		return CardType;
	}

	public void setCardType(Object value) {
		this.CardType = value;
	}

	public Object getCardCode() {
		return CardCode;
	}

	public void setCardCode(Object value) {
		this.CardCode = value;
	}

	public Object getCardSerial() {
		return CardSerial;
	}

	public void setCardSerial(Object value) {
		this.CardSerial = value;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String value) {
		this.Content = value;
	}
}
