/*
 * Holds the JSON Time value as text, starting as "0"; getTimeLong returns 0 when StringHelper
 * reports it empty, else parses it, throwing NumberFormatException on non-digits.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

import net.miravik.banxehoi.util.StringHelper;

public class TimeInfo {
	@SerializedName("Time")
	private String time = "0";

	public String getTime() {
		return time;
	}

	public long getTimeLong() {
		if (StringHelper.isEmptyString(time))
			return 0;
		else
			return Long.parseLong(time);
	}

}
