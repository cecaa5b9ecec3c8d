package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /GetTime. "Data" holds the JSON string of a TimeInfo, read by CarDataCache.getTimeVo.
 */
public class TimeResponse extends BaseResponse {

	@SerializedName("Data")
	private String data;

	public String getData() {
		return data;
	}

}
