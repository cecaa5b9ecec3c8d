/*
 * Holds one page of car reviews with the next page number and a record count, in the same shape as
 * the other paged responses.
 */
package net.miravik.banxehoi.model.response;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.CarReview;

public class CarReviewPageResponse {
	
	private int nextPage;
	private int records;
	/**
	 * Null until set. Mutating the list passed to setList also changes what getList returns.
	 */
	private ArrayList<CarReview> list;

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

	public ArrayList<CarReview> getList() {
		return list;
	}

	public void setList(ArrayList<CarReview> list) {
		this.list = list;
	}

}
