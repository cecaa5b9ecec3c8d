/*
 * Pairs a classification ID with its prices, which are held as a single String.
 */
package net.miravik.banxehoi.model.request;

public class ClassificationPrices {
    private Integer classificationID;
    private String prices;

    /**
     * Unboxes the Integer field, so calling this before setClassificationID throws
     * NullPointerException.
     */
    public int getClassificationID() {
        return classificationID;
    }

    public void setClassificationID(int classificationID) {
        this.classificationID = classificationID;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }
}
