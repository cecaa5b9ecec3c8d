/*
 * Holds one page of news article results: the next page number, a record count, and two separate
 * article lists, one of hot items and one of the regular listing.
 */
package net.miravik.banxehoi.model.response;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.NewsArticle;

public class ArticlePageResponse {
	private int nextPage;
	private int records;

	/**
	 * Both lists are null until set. Each setter keeps the caller's list itself, so later changes
	 * to that list show through the getter.
	 */
	private ArrayList<NewsArticle> listHots;
	private ArrayList<NewsArticle> listArticles;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public ArrayList<NewsArticle> getListHots() {
		return listHots;
	}

	public void setListHots(ArrayList<NewsArticle> listHots) {
		this.listHots = listHots;
	}

	public ArrayList<NewsArticle> getListArticles() {
		return listArticles;
	}

	public void setListArticles(ArrayList<NewsArticle> listArticles) {
		this.listArticles = listArticles;
	}

}
