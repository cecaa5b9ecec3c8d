package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Describes VIP information by an id, a VIP type, a type and a value, all plain ints that default
 * to 0.
 */
public class VipInfoResponse {

	private int ID;

	/**
	 * The JSON key is "Code" but the field is VipType, which is why setVipType names its parameter
	 * code.
	 */
	@SerializedName("Code")
	private int VipType;

	private int Type;

	private int Value;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getVipType() {
		return VipType;
	}

	public void setVipType(int code) {
		this.VipType = code;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getValue() {
		return Value;
	}

	public void setValue(int mValue) {
		this.Value = mValue;
	}

}
