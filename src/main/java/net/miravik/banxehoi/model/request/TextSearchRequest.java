package net.miravik.banxehoi.model.request;

/**
 * The text typed in the search box, for suggestions (/AutoTextSearch).
 */
public class TextSearchRequest {

    private String keyword;

    public TextSearchRequest(String keyword) {
        this.keyword = keyword;
    }
}
