/*
 * Holds one page of salons with the next page number and a record count.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.Salon;

public class SalonPageResponse {
	/**
	 * Gson fills this field from the JSON key "list". It is null until set and keeps the caller's
	 * list reference.
	 */
	@SerializedName("list")
	private ArrayList<Salon> mSalonVos;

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

	public ArrayList<Salon> getSalonVos() {
		return mSalonVos;
	}

	public void setSalonVos(ArrayList<Salon> salonVos) {
		this.mSalonVos = salonVos;
	}
}
