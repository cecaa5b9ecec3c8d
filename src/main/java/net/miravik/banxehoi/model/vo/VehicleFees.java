/*
 * Holds nine String amounts for a vehicle (seven named charges, tong and price) plus a long
 * localId. Every accessor stores and returns its value unchanged. Nothing here recomputes tong or
 * any other amount when one changes, so a caller that edits one figure must update any figure it
 * depends on itself.
 */
package net.miravik.banxehoi.model.vo;

public class VehicleFees {
    /**
     * Amounts are text, so arithmetic on them needs parsing, and a value such as an empty or
     * formatted string is accepted as is.
     */
    private String phiTruocBa;

    private String phiDangKiemLuuHanh;

    private String phiBaoTriDuongBo;

    private String baoHiemVatChatXe;

    private String baoHiemTrachNhiemDanSu;

    private String phiBienSoXe;

    private String phiSangTenDoiChu;

    private String tong;

    /**
     * price sits with the charges but no setter derives any other field from it.
     */
    private String price;

    /**
     * localId is a primitive long that reads 0 until set; it is independent of the String amounts.
     */
    private long localId;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPhiTruocBa() {
        return phiTruocBa;
    }

    public void setPhiTruocBa(String phiTruocBa) {
        this.phiTruocBa = phiTruocBa;
    }

    public String getPhiDangKiemLuuHanh() {
        return phiDangKiemLuuHanh;
    }

    public void setPhiDangKiemLuuHanh(String phiDangKiemLuuHanh) {
        this.phiDangKiemLuuHanh = phiDangKiemLuuHanh;
    }

    public String getPhiBaoTriDuongBo() {
        return phiBaoTriDuongBo;
    }

    public void setPhiBaoTriDuongBo(String phiBaoTriDuongBo) {
        this.phiBaoTriDuongBo = phiBaoTriDuongBo;
    }

    public String getBaoHiemVatChatXe() {
        return baoHiemVatChatXe;
    }

    public void setBaoHiemVatChatXe(String baoHiemVatChatXe) {
        this.baoHiemVatChatXe = baoHiemVatChatXe;
    }

    public String getBaoHiemTrachNhiemDanSu() {
        return baoHiemTrachNhiemDanSu;
    }

    public void setBaoHiemTrachNhiemDanSu(String baoHiemTrachNhiemDanSu) {
        this.baoHiemTrachNhiemDanSu = baoHiemTrachNhiemDanSu;
    }

    public String getPhiBienSoXe() {
        return phiBienSoXe;
    }

    public void setPhiBienSoXe(String phiBienSoXe) {
        this.phiBienSoXe = phiBienSoXe;
    }

    public String getPhiSangTenDoiChu() {
        return phiSangTenDoiChu;
    }

    public void setPhiSangTenDoiChu(String phiSangTenDoiChu) {
        this.phiSangTenDoiChu = phiSangTenDoiChu;
    }

    public String getTong() {
        return tong;
    }

    public void setTong(String tong) {
        this.tong = tong;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
