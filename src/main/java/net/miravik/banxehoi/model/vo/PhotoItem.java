package net.miravik.banxehoi.model.vo;

/**
 * An image of the device gallery in the photo picker: its path, whether it is picked and its
 * place in the order of picking.
 */
public class PhotoItem {

    private String path;
    private boolean isSelected;
    private int index;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
