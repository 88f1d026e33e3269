package com.cloud.grow.bean;

import java.util.ArrayList;

/**
 * One page of a server list: page index, total pages, whether a next page exists, and the rows.
 * The rows stay null for an empty page.
 */
public class CommonListBean {

	private int pageIndex;
	private int totalPageSize;
	private boolean hasNextPage;
	private ArrayList<Object> arrayList;

	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public ArrayList<Object> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
	}
}
