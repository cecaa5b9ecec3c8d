/*
 * Plain holder for a user id, a goitin value and a month count. userId and goitin are boxed and
 * can be null, while month reads 0 until it is set.
 */
package net.miravik.banxehoi.model.request;

public class AdPackageRequest {
    private Long userId;
    private Integer goitin;
    private int month;

    public Long getUserid() {
        return userId;
    }

    public void setUserid(Long userid) {
        this.userId = userid;
    }

    public Integer getGoitin() {
        return goitin;
    }

    public void setGoitin(Integer goitin) {
        this.goitin = goitin;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
