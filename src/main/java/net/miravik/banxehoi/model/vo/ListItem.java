package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a lookup list (colours, fuel types, seats, comfort and safety options...): a
 * numeric value, its text and an optional image, as stored in the VALUE, TEXT and IMAGE_URL
 * columns. checked marks the entry as picked in a choice list.
 */
public class ListItem {

    @SerializedName("Value")
    private long value;
    @SerializedName("Text")
    private String text;
    @SerializedName("ImageUrl")
    private String imageUrl;
    private boolean checked;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
