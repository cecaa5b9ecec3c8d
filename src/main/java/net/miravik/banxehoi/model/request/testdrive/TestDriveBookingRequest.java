/*
 * Write-only body for a test-drive booking, holding the visitor's contact fields, the car's title
 * and link, and its autoid. It has setters and no getters.
 */
package net.miravik.banxehoi.model.request.testdrive;

/**
 * A visitor's request to test-drive one car (/TestDriverCustomer).
 */
public class TestDriveBookingRequest {

    private String fullname;
    private String mobile;
    private String email;
    private String title;
    private String link;
    /**
     * autoid is a primitive long, so a booking built without calling setAutoid carries 0.
     */
    private long autoid;

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAutoid(long autoid) {
        this.autoid = autoid;
    }
}
