/*
 * Records which comfort and convenience features a car has as eight independent boolean flags, all
 * false until set. Each flag has a plain getter and setter. The object holds a final,
 * package-visible reference to the CarPost passed to its constructor, fixed for the object's
 * lifetime.
 */
package net.miravik.banxehoi.model.vo;

public class VehicleFeatures {
    final CarPost carPost;
    /**
     * Each flag is a primitive boolean, so a feature that was never reported reads false, just
     * like one reported as absent.
     */
    private boolean CuaSoNoc;
    private boolean KinhChinhDien;
    private boolean TayLaiTroLuc;
    private boolean ManHinhLcd;
    private boolean HoTroCanhBaoLui;
    private boolean DieuHoaTruoc;
    private boolean GuongChinhDien;
    private boolean DenSuongMu;

    /**
     * The given CarPost is kept by reference without a null check, so the same post object is
     * shared with the caller.
     */
    public VehicleFeatures(CarPost car) {
        this.carPost = car;
    }

    public boolean isCuaSoNoc() {
        return CuaSoNoc;
    }

    public void setCuaSoNoc(boolean cuaSoNoc) {
        this.CuaSoNoc = cuaSoNoc;
    }

    public boolean isKinhChinhDien() {
        return KinhChinhDien;
    }

    public void setKinhChinhDien(boolean kinhChinhDien) {
        this.KinhChinhDien = kinhChinhDien;
    }

    public boolean isTayLaiTroLuc() {
        return TayLaiTroLuc;
    }

    public void setTayLaiTroLuc(boolean tayLaiTroLuc) {
        this.TayLaiTroLuc = tayLaiTroLuc;
    }

    public boolean isManHinhLcd() {
        return ManHinhLcd;
    }

    public void setManHinhLcd(boolean manHinhLcd) {
        this.ManHinhLcd = manHinhLcd;
    }

    public boolean isHoTroCanhBaoLui() {
        return HoTroCanhBaoLui;
    }

    public void setHoTroCanhBaoLui(boolean hoTroCanhBaoLui) {
        this.HoTroCanhBaoLui = hoTroCanhBaoLui;
    }

    public boolean isDieuHoaTruoc() {
        return DieuHoaTruoc;
    }

    public void setDieuHoaTruoc(boolean dieuHoaTruoc) {
        this.DieuHoaTruoc = dieuHoaTruoc;
    }

    public boolean isGuongChinhDien() {
        return GuongChinhDien;
    }

    public void setGuongChinhDien(boolean guongChinhDien) {
        this.GuongChinhDien = guongChinhDien;
    }

    public boolean isDenSuongMu() {
        return DenSuongMu;
    }

    public void setDenSuongMu(boolean denSuongMu) {
        this.DenSuongMu = denSuongMu;
    }
}
