/*
 * Holds one page of notifications with the next page number and a record count.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.Notification;

public class NotifyPageResponse {
	private int nextPage;
	/**
	 * Bound to the JSON key "list" rather than the field name. The field is null until set or
	 * until deserialization fills it.
	 */
	@SerializedName("list")
	private ArrayList<Notification> notifyVos;
	private int records;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public ArrayList<Notification> getNotifyVos() {
		return notifyVos;
	}

	public void setNotifyVos(ArrayList<Notification> notifyVos) {
		this.notifyVos = notifyVos;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}
}
