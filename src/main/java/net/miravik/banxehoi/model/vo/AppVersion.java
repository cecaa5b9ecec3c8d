package net.miravik.banxehoi.model.vo;

/**
 * A dotted version such as "2.3.1" with the message shown when it is offered as an update.
 * Versions compare group by group as numbers, a missing group counting as 0, so "2.10" is newer
 * than "2.9" and "2.3" equals "2.3.0".
 */
public class AppVersion implements Comparable<AppVersion> {

    private String version;
    private String content;

    public AppVersion(String version) {
        this.version = version;
    }

    public String get() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int compareTo(AppVersion other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.version.split("\\.");
        int length = Math.max(parts.length, otherParts.length);
        for (int i = 0; i < length; i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return part < otherPart ? -1 : 1;
            }
        }
        return 0;
    }
}
