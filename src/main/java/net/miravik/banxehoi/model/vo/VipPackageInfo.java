/*
 * Holds a record of status, cost, refund, payment and error-code fields, and moves it between
 * Android components through a Parcel. writeToParcel and the VipPackageInfo(Parcel) constructor
 * must visit all 22 fields in the same order with matching types, because the Parcel stores values
 * by position only. Apart from setStatus, no code here assigns these fields outside the Parcel
 * constructor, and that constructor is the only one declared, so Java supplies no no-argument
 * constructor.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPackageInfo implements Parcelable {
    private int AutoID;
    private int Status;
    private String StatusName;
    private boolean AutoUp;
    private int DurationDisplay;
    private int VipType;
    private String VipTypeName;
    private String CostPerDayFomat;
    private String CostAutoUpPerDayFomat;
    private int NumOfAutoUp;
    /**
     * RefundCost and PaymentsCost are longs carried with writeLong and readLong. The similarly
     * named String fields RefundCosts and PaymentsCosts are separate values parcelled alongside
     * them.
     */
    private long RefundCost;
    private long PaymentsCost;
    private String RefundCosts;
    private String PaymentsCosts;
    private int RefundMoneyID;
    private String RefundMoneyName;
    private int PaymentMoneyID;
    private String PaymentMoneyName;
    private String MoneyFomat;
    private int ErrorCode;
    private String PaymentCostsForAuto;
    private boolean IsMustLiberation;

    public int getAutoID() {
        return AutoID;
    }
    public int getStatus() {
        return Status;
    }
    /**
     * This is the only setter. Changing Status leaves StatusName as it was, so the two values can
     * differ until StatusName is set elsewhere.
     */
    public void setStatus(int status) {
        Status = status;
    }
    public String getStatusName() {
        return StatusName;
    }
    public boolean isAutoUp() {
        return AutoUp;
    }
    public int getDurationDisplay() {
        return DurationDisplay;
    }
    public int getVipType() {
        return VipType;
    }
    public String getVipTypeName() {
        return VipTypeName;
    }
    public String getCostPerDayFomat() {
        return CostPerDayFomat;
    }
    public String getCostAutoUpPerDayFomat() {
        return CostAutoUpPerDayFomat;
    }
    public int getNumOfAutoUp() {
        return NumOfAutoUp;
    }
    public long getRefundCost() {
        return RefundCost;
    }
    public long getPaymentsCost() {
        return PaymentsCost;
    }
    public String getRefundCosts() {
        return RefundCosts;
    }
    public String getPaymentsCosts() {
        return PaymentsCosts;
    }
    public int getRefundMoneyID() {
        return RefundMoneyID;
    }
    public String getRefundMoneyName() {
        return RefundMoneyName;
    }
    public int getPaymentMoneyID() {
        return PaymentMoneyID;
    }
    public String getPaymentMoneyName() {
        return PaymentMoneyName;
    }
    public String getMoneyFomat() {
        return MoneyFomat;
    }
    public int getErrorCode() {
        return ErrorCode;
    }
    public String getPaymentCostsForAuto() {
        return PaymentCostsForAuto;
    }
    public boolean isMustLiberation() {
        return IsMustLiberation;
    }

    /**
     * The write order here is the wire format: each write pairs with the read at the same position
     * in the Parcel constructor, and a field added to only one side misreads everything after it.
     * The int argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(AutoID);
        parcel.writeInt(Status);
        parcel.writeString(StatusName);
        // The boolean is stored as one byte, 1 or 0, and the constructor maps any non-zero byte
        // back to true.
        parcel.writeByte((byte) (AutoUp ? 1 : 0));
        parcel.writeInt(DurationDisplay);
        parcel.writeInt(VipType);
        parcel.writeString(VipTypeName);
        parcel.writeString(CostPerDayFomat);
        parcel.writeString(CostAutoUpPerDayFomat);
        parcel.writeInt(NumOfAutoUp);
        parcel.writeLong(RefundCost);
        parcel.writeLong(PaymentsCost);
        parcel.writeString(RefundCosts);
        parcel.writeString(PaymentsCosts);
        parcel.writeInt(RefundMoneyID);
        parcel.writeString(RefundMoneyName);
        parcel.writeInt(PaymentMoneyID);
        parcel.writeString(PaymentMoneyName);
        parcel.writeString(MoneyFomat);
        parcel.writeInt(ErrorCode);
        parcel.writeString(PaymentCostsForAuto);
        parcel.writeByte((byte) (IsMustLiberation ? 1 : 0));
    }

    /**
     * Returning 0 declares that no file descriptors or other special objects are in the flattened
     * form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field. It is protected, so it is reachable from subclasses
     * and from classes in the same package.
     */
    protected VipPackageInfo(Parcel in) {
        AutoID = in.readInt();
        Status = in.readInt();
        StatusName = in.readString();
        AutoUp = (in.readByte() != 0);
        DurationDisplay = in.readInt();
        VipType = in.readInt();
        VipTypeName = in.readString();
        CostPerDayFomat = in.readString();
        CostAutoUpPerDayFomat = in.readString();
        NumOfAutoUp = in.readInt();
        RefundCost = in.readLong();
        PaymentsCost = in.readLong();
        RefundCosts = in.readString();
        PaymentsCosts = in.readString();
        RefundMoneyID = in.readInt();
        RefundMoneyName = in.readString();
        PaymentMoneyID = in.readInt();
        PaymentMoneyName = in.readString();
        MoneyFomat = in.readString();
        ErrorCode = in.readInt();
        PaymentCostsForAuto = in.readString();
        IsMustLiberation = in.readByte() != 0;
    }

    /**
     * Creator resolves to Parcelable.Creator without qualification because this class implements
     * Parcelable. Android finds it by the field name CREATOR.
     */
    public static final Creator<VipPackageInfo> CREATOR = new VipPackageInfoCreator();
}
