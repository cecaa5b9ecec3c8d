/*
 * Plain holder for a car listing's make, model and classification names, seat count, price, city
 * and a set of boolean flags, all filled through setters. The three name fields have setters but
 * no getters, so only code that reads private fields directly can see them; every other field has
 * a matching getter.
 */
package net.miravik.banxehoi.model.request;

public class CarListingInfo {
    private String makeName;
    private String modelName;
    private String classificationName;
    /**
     * Seat count is an int here, while CarSearchRequest2 carries numOfSeat as a String.
     */
    private int numOfSeat;
    /**
     * Each boolean flag defaults to false until its setter is called, so an unset flag cannot be
     * told apart from one set to false.
     */
    private boolean baoHiemDanSu;
    private boolean baoHiemVatChatXe;
    private boolean phiDuongBo;
    private boolean phiDangKiem;
    private boolean xeMoi;
    private String city;
    private boolean bt16;
    /**
     * Price is a long, so amounts above the int limit of 2,147,483,647 still fit.
     */
    private long price;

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

    public boolean isBt16() {
        return bt16;
    }

    public void setBt16(boolean bt16) {
        this.bt16 = bt16;
    }

    /**
     * Setter only: makeName has no getter in this class, and the same holds for modelName and
     * classificationName below.
     */
    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }
}
