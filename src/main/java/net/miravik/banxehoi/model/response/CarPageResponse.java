/*
 * Holds one page of car results: the next page number, a record count and the list of cars on this
 * page.
 */
package net.miravik.banxehoi.model.response;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.CarVo;

public class CarPageResponse {
	private int nextPage;
	private int records;
	/**
	 * Null until set. The setter stores the caller's list reference rather than a copy.
	 */
	private ArrayList<CarVo> list;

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

	public ArrayList<CarVo> getList() {
		return list;
	}

	public void setList(ArrayList<CarVo> list) {
		this.list = list;
	}

}
