/*
 * Adds to BaseResponse a user record that Gson reads from the JSON key "Data".
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

import net.miravik.banxehoi.model.vo.UserInfo;

public class UserInfoResponse extends BaseResponse {
	@SerializedName("Data")
	private UserInfo userVo;

	public UserInfo getUserVo() {
		return userVo;
	}

	public void setUserVo(UserInfo mUserVo) {
		this.userVo = mUserVo;
	}

}
