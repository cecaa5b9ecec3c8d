package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The payload arrives as a JSON string in "Data", which callers parse themselves, e.g. through
 * CarDataCache. Null when the call failed.
 */
public class DataResponse extends BaseResponse {

	@SerializedName("Data")
	private String data;

	public String getData() {
		return data;
	}

}
