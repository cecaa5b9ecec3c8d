/*
 * Holds one page of newsletter items together with the next page number and a record count, each
 * reached through plain accessors.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.NewsletterItem2;

public class NewsletterPageResponse {
    private int nextPage;
    private int records;
    /**
     * The JSON key is "list", while the field and accessors use a longer name. Gson maps between
     * them through this annotation, so the Java name can change freely.
     */
    @SerializedName("list") private ArrayList<NewsletterItem2> newsletterCollapseVos;

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public ArrayList<NewsletterItem2> getNewsletterCollapseVos() {
        return newsletterCollapseVos;
    }

    public void setNewsletterCollapseVos(ArrayList<NewsletterItem2> newsletterCollapseVos) {
        this.newsletterCollapseVos = newsletterCollapseVos;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }
}
