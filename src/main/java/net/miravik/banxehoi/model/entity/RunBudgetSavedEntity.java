/*
 * Mutable record of one saved calculation, with a getter and setter per column and no validation.
 * The price and seat count are the numeric inputs, and each boolean flag keeps the on or off state
 * of one option as it was saved. A date string and a numeric insertTime are both kept; each has
 * its own setter, and nothing here keeps them consistent.
 */
package net.miravik.banxehoi.model.entity;

/**
 * A saved on-road cost calculation (table RunBudget): the car, its price and seats, the fees
 * chosen and when it was saved.
 */
public class RunBudgetSavedEntity {

    private long id;
    private String title;
    private String date;
    /**
     * price is a long, so large whole amounts fit without overflow, but it has no decimal part.
     */
    private long price;
    /**
     * numOfSeat has no lower bound, so zero or a negative value is stored as given.
     */
    private int numOfSeat;
    /**
     * Each boolean field starts as false, so an entity whose setter was never called reads as that
     * option being off.
     */
    private boolean baoHiemDanSu;
    private boolean baoHiemVatChatXe;
    private boolean phiDuongBo;
    private boolean phiDangKiem;
    private boolean xeMoi;
    private String city;
    /**
     * insertTime is numeric, so saved records can be ordered by comparing numbers rather than date
     * text.
     */
    private long insertTime;
    private String linkShare;
    /**
     * bt16 is another on or off flag, read through isBt16, and it also defaults to false.
     */
    private boolean bt16;
    /**
     * The make, model and classification are kept as names, not ids, so a saved record can show
     * the car without looking anything up.
     */
    private String makeName;
    private String modelName;
    private String classificationName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getNumOfSeat() {
        return numOfSeat;
    }

    public void setNumOfSeat(int numOfSeat) {
        this.numOfSeat = numOfSeat;
    }

    public boolean isBaoHiemDanSu() {
        return baoHiemDanSu;
    }

    public void setBaoHiemDanSu(boolean baoHiemDanSu) {
        this.baoHiemDanSu = baoHiemDanSu;
    }

    public boolean isBaoHiemVatChatXe() {
        return baoHiemVatChatXe;
    }

    public void setBaoHiemVatChatXe(boolean baoHiemVatChatXe) {
        this.baoHiemVatChatXe = baoHiemVatChatXe;
    }

    public boolean isPhiDuongBo() {
        return phiDuongBo;
    }

    public void setPhiDuongBo(boolean phiDuongBo) {
        this.phiDuongBo = phiDuongBo;
    }

    public boolean isPhiDangKiem() {
        return phiDangKiem;
    }

    public void setPhiDangKiem(boolean phiDangKiem) {
        this.phiDangKiem = phiDangKiem;
    }

    public boolean isXeMoi() {
        return xeMoi;
    }

    public void setXeMoi(boolean xeMoi) {
        this.xeMoi = xeMoi;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getLinkShare() {
        return linkShare;
    }

    public void setLinkShare(String linkShare) {
        this.linkShare = linkShare;
    }

    public boolean isBt16() {
        return bt16;
    }

    public void setBt16(boolean bt16) {
        this.bt16 = bt16;
    }

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }
}
