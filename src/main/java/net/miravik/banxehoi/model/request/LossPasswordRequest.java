package net.miravik.banxehoi.model.request;

/**
 * Body of /LostPassword: the address the reset mail goes to.
 */
public class LossPasswordRequest {

    private String email;

    public LossPasswordRequest(String email) {
        this.email = email;
    }
}
