/*
 * Holds the account fields of a login reply; Gson fills them from the keys UserId, UserName and
 * Avatar, and the class offers only getters.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * The account returned by the login calls.
 */
public class UserInfo {

    @SerializedName("UserId")
    private long userId;
    @SerializedName("UserName")
    private String username;
    @SerializedName("Avatar")
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
