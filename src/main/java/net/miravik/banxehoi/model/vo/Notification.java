/*
 * Holds one notification: an id, its content, a new flag and several server-formatted display
 * strings, each mapped from a JSON key by @SerializedName and extending BaseModel. It also
 * implements Parcelable. writeToParcel emits the seven fields in a fixed order, and the protected
 * Parcel constructor reads them back in that same order, so the two lists must always change
 * together. notifyID and isNew are boxed, so they are written with writeValue to let a null
 * survive the round trip.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notification extends BaseModel implements Parcelable{

    public String getCreateDateDisplay() {
        return createDateDisplay;
    }

    public void setCreateDateDisplay(String createDateDisplay) {
        this.createDateDisplay = createDateDisplay;
    }

    @SerializedName("CreateDateDisplay")
    private String createDateDisplay;

    public String getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    @SerializedName("TimeDisplay")
    private String timeDisplay;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    @SerializedName("CreateDateTime")
    private String createDateTime;

    public String getNotifyTypeDisplay() {
        return notifyTypeDisplay;
    }

    public void setNotifyTypeDisplay(String notifyTypeDisplay) {
        this.notifyTypeDisplay = notifyTypeDisplay;
    }

    @SerializedName("NotifyTypeDisplay")
    private String notifyTypeDisplay;

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    @SerializedName("IsNew")
    private Boolean isNew;
    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    @SerializedName("NotifyContent")
    private String notifyContent;

    public Long getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(Long notifyID) {
        this.notifyID = notifyID;
    }

    @SerializedName("NotifyID")
    private Long notifyID;

    /**
     * The no-argument constructor leaves every field null until a setter or a JSON mapper fills
     * it.
     */
    public Notification() {
    }

    /**
     * PARCELABLE IMPLEMENTATION
     */

    public static final Parcelable.Creator<Notification> CREATOR = new CarListingCreator();

    @Override
    public int describeContents() {
        // Returns 0 because the written data holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: notifyID, notifyContent, isNew, then four display
        // strings. A new field must be added at the same position in the Parcel constructor, or
        // every later read shifts.
        dest.writeValue(notifyID);
        dest.writeString(notifyContent);
        dest.writeValue(isNew);
        dest.writeString(notifyTypeDisplay);
        dest.writeString(createDateTime);
        dest.writeString(timeDisplay);
        dest.writeString(createDateDisplay);
    }

    protected Notification(Parcel parcel) {
        // readValue returns Object, hence the casts. The class loader lets the Parcel resolve the
        // stored type, and a null written with writeValue reads back as null rather than 0 or
        // false.
        notifyID = (Long) parcel.readValue(Long.class.getClassLoader());
        notifyContent = parcel.readString();
        isNew = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        notifyTypeDisplay = parcel.readString();
        createDateTime = parcel.readString();
        timeDisplay = parcel.readString();
        createDateDisplay = parcel.readString();
    }
}
