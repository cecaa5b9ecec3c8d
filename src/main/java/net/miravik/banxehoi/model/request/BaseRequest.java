package net.miravik.banxehoi.model.request;

/**
 * Session fields carried by the requests of a logged-in device: the device description, its
 * token and the server time the request was made at.
 */
public class BaseRequest {
    private String deviceInfo;
    private String token;
    private long timespan;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }
}
