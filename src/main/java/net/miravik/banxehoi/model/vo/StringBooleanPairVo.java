package net.miravik.banxehoi.model.vo;

/**
 * A text with a flag, e.g. one contact phone number and whether it is shown.
 */
public class StringBooleanPairVo {

    private String key;
    private boolean value;

    public StringBooleanPairVo(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean getValue() {
        return value;
    }
}
