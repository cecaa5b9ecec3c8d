package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope shared by every answer of the API: a status code (200 when the call succeeded) and a
 * message to show when it did not.
 */
public class BaseResponse {

	@SerializedName("Status")
	private int status;

	@SerializedName("Message")
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
