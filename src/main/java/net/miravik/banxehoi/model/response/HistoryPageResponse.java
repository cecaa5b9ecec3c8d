/*
 * Holds one page of payment history records together with the next page number and a record count.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.PaymentRecord;

public class HistoryPageResponse {
	/**
	 * Gson reads and writes this list under the JSON key "list", so renaming the field or its
	 * accessors does not change the wire format.
	 */
	@SerializedName("list")
	private ArrayList<PaymentRecord> mHistoryVos;
	private int nextPage;
	private int records;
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
	public ArrayList<PaymentRecord> getHistoryVos() {
		return mHistoryVos;
	}
	public void setHistoryVos(ArrayList<PaymentRecord> historyVos) {
		this.mHistoryVos = historyVos;
	}
	
}
