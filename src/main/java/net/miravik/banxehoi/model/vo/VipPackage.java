/*
 * Describes one VIP package record: money, promotions, discount, dates, status, type and the ids
 * of its owner and modifier. Apart from plain accessors it implements Parcelable. writeToParcel
 * writes all fourteen fields in a fixed sequence, and the protected Parcel constructor reads them
 * back in exactly that sequence. A field added to one list must be added at the same spot in the
 * other. CREATOR exposes a creator object so the platform can rebuild instances from a Parcel.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPackage implements Parcelable {
    private int MoneyID;
    private int UserId;
    /**
     * Money is the only long field; it is written with writeLong and read with readLong, and the
     * two calls must stay paired or the ints after it are misread.
     */
    private long Money;
    private int Promotion1;
    private int Promotion2;
    /**
     * ModifiedDate, StartDate, EndDate and PackageName are Strings with no format enforced; they
     * may be null and are written and read as such.
     */
    private String ModifiedDate;
    private int ModifiedUser;
    private String StartDate;
    private String EndDate;
    private String PackageName;
    private int Discount;
    private int Status;
    private int TranformMoneyID;
    private int PackageVipType;

    /**
     * The public constructor sets only money, the two dates and the package name. The other ten
     * fields keep their defaults: 0 for each int and null for ModifiedDate.
     */
    public VipPackage(long money, String startDate, String endDate, String packageName) {
        this.Money = money;
        this.StartDate = startDate;
        this.EndDate = endDate;
        this.PackageName = packageName;
    }

    public int getMoneyID() {
        return MoneyID;
    }

    public void setMoneyID(int moneyID) {
        MoneyID = moneyID;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public long getMoney() {
        return Money;
    }

    public void setMoney(long money) {
        Money = money;
    }

    public int getPromotion1() {
        return Promotion1;
    }

    public void setPromotion1(int promotion1) {
        Promotion1 = promotion1;
    }

    public int getPromotion2() {
        return Promotion2;
    }

    public void setPromotion2(int promotion2) {
        Promotion2 = promotion2;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getModifiedUser() {
        return ModifiedUser;
    }

    public void setModifiedUser(int modifiedUser) {
        ModifiedUser = modifiedUser;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getTranformMoneyID() {
        return TranformMoneyID;
    }

    public void setTranformMoneyID(int tranformMoneyID) {
        TranformMoneyID = tranformMoneyID;
    }

    public int getPackageVipType() {
        return PackageVipType;
    }

    public void setPackageVipType(int packageVipType) {
        PackageVipType = packageVipType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor or other special
        // object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence below is the wire format: five numeric fields (four ints and the long
        // Money), ModifiedDate, ModifiedUser, three Strings, then four ints. Reordering these
        // calls without reordering the reads corrupts every field after the first mismatch.
        parcel.writeInt(MoneyID);
        parcel.writeInt(UserId);
        parcel.writeLong(Money);
        parcel.writeInt(Promotion1);
        parcel.writeInt(Promotion2);
        parcel.writeString(ModifiedDate);
        parcel.writeInt(ModifiedUser);
        parcel.writeString(StartDate);
        parcel.writeString(EndDate);
        parcel.writeString(PackageName);
        parcel.writeInt(Discount);
        parcel.writeInt(Status);
        parcel.writeInt(TranformMoneyID);
        parcel.writeInt(PackageVipType);
    }

    /**
     * Android finds this creator through a public static final field named CREATOR; renaming it or
     * dropping a modifier breaks unparcelling.
     */
    public static final Creator<VipPackage> CREATOR = new VipPackageCreator();

    /**
     * Reads each field with the same type and in the same order as writeToParcel. For example,
     * reading Money with readInt would consume only half of the long and shift every later value.
     */
    protected VipPackage(Parcel parcel) {
        MoneyID = parcel.readInt();
        UserId = parcel.readInt();
        Money = parcel.readLong();
        Promotion1 = parcel.readInt();
        Promotion2 = parcel.readInt();
        ModifiedDate = parcel.readString();
        ModifiedUser = parcel.readInt();
        StartDate = parcel.readString();
        EndDate = parcel.readString();
        PackageName = parcel.readString();
        Discount = parcel.readInt();
        Status = parcel.readInt();
        TranformMoneyID = parcel.readInt();
        PackageVipType = parcel.readInt();
    }
}
