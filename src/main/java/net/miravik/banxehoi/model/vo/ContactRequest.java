/*
 * Carries one contact request tied to a listing. It records who asked (name, mobile, email), which
 * listing (AutoID, Title, Link), when it was created, a note and a status. The accessors copy
 * values in and out with no validation.
 */
package net.miravik.banxehoi.model.vo;

public class ContactRequest {
    /**
     * ID is an int while AutoID is a long, matching the long listing id used by CarListing.
     */
    private int ID;
    private String FullName;
    private String Mobile;
    private String Email;
    private long AutoID;
    private String Title;
    private String Link;
    /**
     * CreatedDate is a long, unlike the String dates elsewhere in this package; its unit is not
     * fixed by this class.
     */
    private long CreatedDate;
    private String Note;
    /**
     * Status is a boxed Integer, so it is null until set, and unboxing it into an int before then
     * throws NullPointerException.
     */
    private Integer Status;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public long getAutoID() {
        return AutoID;
    }

    public void setAutoID(long autoID) {
        AutoID = autoID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public long getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(long createdDate) {
        CreatedDate = createdDate;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
