/*
 * Holds one page of VIP subscriptions with the next page number and a record count.
 */
package net.miravik.banxehoi.model.response;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.VipSubscription;

public class VipSubscriptionPageResponse {
	private int nextPage;
	private int records;
	/**
	 * Null until set. setList stores the caller's list reference rather than a copy.
	 */
	private ArrayList<VipSubscription> list;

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

	public ArrayList<VipSubscription> getList() {
		return list;
	}

	public void setList(ArrayList<VipSubscription> list) {
		this.list = list;
	}

}
