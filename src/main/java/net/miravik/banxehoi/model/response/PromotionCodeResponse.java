/*
 * Describes one promotion code: its id, title, code text, description, display-formatted start and
 * end times, image and a numeric type. Each is reached through a plain accessor pair.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

public class PromotionCodeResponse {

	/**
	 * ID is held as text, not as a number.
	 */
	private String ID;

	private String Title;

	private String Code;

	private String Description;

	/**
	 * Maps the JSON key StartAvaiableTimeDisplay, spelled as the wire format has it, onto
	 * StartDate. The value stays a display string and is never parsed.
	 */
	@SerializedName("StartAvaiableTimeDisplay")
	private String StartDate;

	/**
	 * Likewise, EndAvaiableTimeDisplay fills EndDate, and nothing checks that it falls after
	 * StartDate.
	 */
	@SerializedName("EndAvaiableTimeDisplay")
	private String EndDate;

	private String Avatar;

	/**
	 * A primitive, so it reads 0 when the key is absent.
	 */
	private int Type;

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String value) {
		this.Title = value;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String value) {
		this.Code = value;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String value) {
		this.Description = value;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String value) {
		this.StartDate = value;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String value) {
		this.EndDate = value;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String value) {
		this.Avatar = value;
	}

	public int getType() {
		return Type;
	}

	public void setType(int value) {
		this.Type = value;
	}

}
