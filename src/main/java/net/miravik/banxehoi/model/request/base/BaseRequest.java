/*
 * Carries a single string payload that Gson reads and writes under the key "Data".
 */
package net.miravik.banxehoi.model.request.base;

import com.google.gson.annotations.SerializedName;

import net.miravik.banxehoi.util.StringHelper;

public class BaseRequest {

	@SerializedName("Data")
	String data;

	public String getData() {
		return data;
	}

	/**
	 * Empty input, as StringHelper judges it, is ignored and the old value is kept. Otherwise
	 * every platform line separator is removed, so "a\nb" becomes "ab" where the separator is
	 * "\n".
	 */
	public void setData(String value) {
		if (!StringHelper.isEmptyString(value))
			this.data = value.replaceAll(
					System.getProperty("line.separator"), "");
	}

}
