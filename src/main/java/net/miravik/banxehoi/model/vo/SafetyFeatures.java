/*
 * Records which safety features a car has as eight independent boolean flags. Each flag has a
 * plain getter and setter, and all start false. The object keeps a final, package-visible
 * reference to the CarPost given at construction, and that reference cannot be replaced
 * afterwards.
 */
package net.miravik.banxehoi.model.vo;

public class SafetyFeatures {
    final CarPost carPost;
    /**
     * Flags are primitive booleans, so "never set" and "explicitly false" cannot be told apart; a
     * caller needing that distinction must track it elsewhere.
     */
    private boolean TuiKhiChoNguoiLai;
    private boolean TuiKhiChoHanhKhachPhiaTruoc;
    private boolean TuiKhiChoHanhKhachPhiaSau;
    private boolean Abs;
    private boolean Eba;
    private boolean ChotCuaAnToan;
    private boolean KhoaDongCo;
    private boolean HeThongBaoTromNgoaiVi;

    /**
     * The CarPost reference is stored as given, with no null check and no copy. Later changes to
     * that post are therefore seen through carPost.
     */
    public SafetyFeatures(CarPost car) {
        this.carPost = car;
    }

    public boolean isTuiKhiChoNguoiLai() {
        return TuiKhiChoNguoiLai;
    }

    public void setTuiKhiChoNguoiLai(boolean tuiKhiChoNguoiLai) {
        this.TuiKhiChoNguoiLai = tuiKhiChoNguoiLai;
    }

    public boolean isTuiKhiChoHanhKhachPhiaTruoc() {
        return TuiKhiChoHanhKhachPhiaTruoc;
    }

    public void setTuiKhiChoHanhKhachPhiaTruoc(boolean tuiKhiChoHanhKhachPhiaTruoc) {
        this.TuiKhiChoHanhKhachPhiaTruoc = tuiKhiChoHanhKhachPhiaTruoc;
    }

    public boolean isTuiKhiChoHanhKhachPhiaSau() {
        return TuiKhiChoHanhKhachPhiaSau;
    }

    public void setTuiKhiChoHanhKhachPhiaSau(boolean tuiKhiChoHanhKhachPhiaSau) {
        this.TuiKhiChoHanhKhachPhiaSau = tuiKhiChoHanhKhachPhiaSau;
    }

    public boolean isAbs() {
        return Abs;
    }

    public void setAbs(boolean abs) {
        this.Abs = abs;
    }

    public boolean isEba() {
        return Eba;
    }

    public void setEba(boolean eba) {
        this.Eba = eba;
    }

    public boolean isChotCuaAnToan() {
        return ChotCuaAnToan;
    }

    public void setChotCuaAnToan(boolean chotCuaAnToan) {
        this.ChotCuaAnToan = chotCuaAnToan;
    }

    public boolean isKhoaDongCo() {
        return KhoaDongCo;
    }

    public void setKhoaDongCo(boolean khoaDongCo) {
        this.KhoaDongCo = khoaDongCo;
    }

    public boolean isHeThongBaoTromNgoaiVi() {
        return HeThongBaoTromNgoaiVi;
    }

    public void setHeThongBaoTromNgoaiVi(boolean heThongBaoTromNgoaiVi) {
        this.HeThongBaoTromNgoaiVi = heThongBaoTromNgoaiVi;
    }
}
