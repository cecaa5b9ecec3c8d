/*
 * Adds an optional VIP type to a user ID request. The one-argument constructor leaves vipType
 * null, the two-argument one sets it, and the setter can change it later.
 */
package net.miravik.banxehoi.model.request;

import net.miravik.banxehoi.model.request.base.UserIdRequest;

public class UserVipTypeRequest extends UserIdRequest {
    private Integer vipType;
    public UserVipTypeRequest(int id) {
        super(id);
    }

    public UserVipTypeRequest(int id, Integer vipType){
        super(id);
        this.vipType = vipType;
    }

    public void setVipType(Integer vipType){
        this.vipType = vipType;
    }

    public Integer getVipType() {
        return vipType;
    }
}
