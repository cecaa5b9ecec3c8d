/*
 * Write-only holder for a contact message: six string fields, each set by its own setter, with no
 * getters. None of the setters checks for empty values or formats.
 */
package net.miravik.banxehoi.model.request;

/**
 * Message from a visitor to a salon (/ContactSalon); mailto is the salon's address.
 */
public class ContactRequest {

    private String fullname;
    private String mobile;
    private String email;
    private String address;
    private String content;
    /**
     * mailto picks the recipient, while fullname, mobile, email and address describe the sender,
     * and content is the message itself.
     */
    private String mailto;

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMailto(String mailto) {
        this.mailto = mailto;
    }
}
