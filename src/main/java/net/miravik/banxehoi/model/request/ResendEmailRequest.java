package net.miravik.banxehoi.model.request;

/**
 * Body of /ResendActiveAccount, sent encrypted: the address to send the activation mail to.
 */
public class ResendEmailRequest {

    private String email;

    public ResendEmailRequest(String email) {
        this.email = email;
    }
}
