/*
 * Write-only holder for a VIP upgrade: every field has a setter, and none has a getter in this
 * class.
 */
package net.miravik.banxehoi.model.request;

public class VipUpgradeRequest {

    /**
     * Start and end dates share one declaration and stay plain strings with no format check.
     */
    private String StartDates, EndDates;
    private int newVipType;
    private boolean isAutoUp;
    private int userID;
    private int paymentMoneyID;
    /**
     * Primitive long, so autoID reads 0 when unset and can never be null.
     */
    private long autoID;
    private int SecondHand;

    public void setStartDates(String startDates) {
        StartDates = startDates;
    }

    public void setEndDates(String endDates) {
        EndDates = endDates;
    }

    public void setNewVipType(int newVipType) {
        this.newVipType = newVipType;
    }

    public void setIsAutoUp(boolean isAutoUp) {
        this.isAutoUp = isAutoUp;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setPaymentMoneyID(int paymentMoneyID) {
        this.paymentMoneyID = paymentMoneyID;
    }

    public void setAutoID(long autoID) {
        this.autoID = autoID;
    }

    public void setSecondHand(int seconHand) {
        this.SecondHand = seconHand;
    }

}
