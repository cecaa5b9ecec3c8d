/*
 * Holds one page of contact request items with the next page number and a record count.
 */
package net.miravik.banxehoi.model.response;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.ContactRequest;

public class ItemPageResponse {
	
	private int nextPage;
	private int records;
	/**
	 * Null until set. The setter keeps the caller's list reference rather than a copy.
	 */
	private ArrayList<ContactRequest> list;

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

	public ArrayList<ContactRequest> getList() {
		return list;
	}

	public void setList(ArrayList<ContactRequest> list) {
		this.list = list;
	}

}
