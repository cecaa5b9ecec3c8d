/*
 * Holds the fields of a report form: an AutoId, a report option, content, a link, a full name, an
 * email, a mobile number and a user ID, each with a getter and setter.
 */
package net.miravik.banxehoi.model.request;

public class ReportFormRequest {
    /**
     * The fields keep their capitalized names as written, and only the accessor names change case,
     * so keys taken from field names stay AutoId, ReportOption and so on.
     */
    private long AutoId;
    private int ReportOption;
    private String Content;
    private String Link;
    private String FullName;
    private String Email;
    private String Mobile;
    /**
     * UserID is a boxed Long, unlike the primitive AutoId, so it can stay null when no user ID is
     * set.
     */
    private Long UserID;

    public long getAutoId() {
        return AutoId;
    }

    public void setAutoId(long AutoId) {
        this.AutoId = AutoId;
    }

    public int getReportOption() {
        return ReportOption;
    }

    public void setReportOption(int ReportOption) {
        this.ReportOption = ReportOption;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public Long getUserID() {
        return UserID;
    }

    public void setUserID(Long UserID) {
        this.UserID = UserID;
    }
}
