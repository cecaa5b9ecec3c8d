package net.miravik.banxehoi.model.request;

/**
 * Sends a promotion code for the user (/SendPromotionCode).
 */
public class PromotionCodeRequest {

    private long userid;
    private String code;

    public PromotionCodeRequest(long userid, String code) {
        this.userid = userid;
        this.code = code;
    }
}
