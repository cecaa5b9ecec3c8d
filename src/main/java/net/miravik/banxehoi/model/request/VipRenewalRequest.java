/*
 * Holds start and end dates as Strings, a new VIP type, an isAutoUp flag, a user ID, a payment
 * money ID and a SecondHand value, each with a getter and a setter.
 */
package net.miravik.banxehoi.model.request;

public class VipRenewalRequest {
    /**
     * StartDates, EndDates and SecondHand start with a capital letter while the other fields do
     * not, so any keys taken from field names mix both styles.
     */
    private String StartDates;
    private String EndDates;
    private int newVipType;
    /**
     * The setter for this flag is setIsAutoUp, not setAutoUp, while the getter is isAutoUp.
     */
    private boolean isAutoUp;
    private int userID;
    private int paymentMoneyID;
    /**
     * A primitive int, so it stays 0 unless setSecondHand is called.
     */
    private int SecondHand;

    public String getStartDates() {
        return StartDates;
    }

    public String getEndDates() {
        return EndDates;
    }

    public int getNewVipType() {
        return newVipType;
    }

    public boolean isAutoUp() {
        return isAutoUp;
    }

    public int getUserID() {
        return userID;
    }

    public int getPaymentMoneyID() {
        return paymentMoneyID;
    }

    public void setStartDates(String startDates) {
        StartDates = startDates;
    }

    public void setEndDates(String endDates) {
        EndDates = endDates;
    }

    public void setNewVipType(int newVipType) {
        this.newVipType = newVipType;
    }

    public void setIsAutoUp(boolean autoUp) {
        isAutoUp = autoUp;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setPaymentMoneyID(int paymentMoneyID) {
        this.paymentMoneyID = paymentMoneyID;
    }

    public int getSecondHand() {
        return SecondHand;
    }

    public void setSecondHand(int secondHand) {
        SecondHand = secondHand;
    }
}
