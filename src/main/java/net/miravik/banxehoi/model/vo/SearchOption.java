package net.miravik.banxehoi.model.vo;

/**
 * One suggestion of the text search (/AutoTextSearch): its label and the model search it stands for.
 */
public class SearchOption {

    private String name;
    private int makeID;
    private int modelID;
    private String modelDetail;
    private Integer year;

    public String getName() {
        return name;
    }

    public int getMakeID() {
        return makeID;
    }

    public int getModelID() {
        return modelID;
    }

    public String getModelDetail() {
        return modelDetail;
    }

    public Integer getYear() {
        return year;
    }
}
