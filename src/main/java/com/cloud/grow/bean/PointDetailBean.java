/*
 * Serializable holder for point records in two shapes: a single row, or a header carrying its own
 * rows in arrayList. The list holds the same type, so rows can nest further. All values, counts
 * and page totals included, are strings, so any arithmetic must parse them first; nothing here
 * validates or converts them.
 */
package com.cloud.grow.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A points row (action, point, type, time, deal name) or, for a page or deal detail, its header
 * (poinTime, poinName, pointOrder, pointSeller, totalPages) with the rows in arrayList.
 */
public class PointDetailBean implements Serializable {

	/**
	 * Fixed at 1; this number and the fields together define the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	private String fid;
	private String id;
	private String action;
	private String point;
	private String dealUuid;
	private String detailUuid;
	private String type;
	private String time;
	private String name;
	private String pointType;
	/**
	 * The poin-prefixed names are used as they stand by the accessors below, so renaming them
	 * changes the accessor names too.
	 */
	private String poinTime;
	private String poinName;
	private String pointOrder;
	private String pointSeller;
	/**
	 * A string like the other fields, e.g. "3"; parse it before comparing or counting.
	 */
	private String totalPages;
	/**
	 * Null until set, so read it with a null check.
	 */
	private ArrayList<PointDetailBean> arrayList;

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getDealUuid() {
		return dealUuid;
	}
	public void setDealUuid(String dealUuid) {
		this.dealUuid = dealUuid;
	}
	public String getDetailUuid() {
		return detailUuid;
	}
	public void setDetailUuid(String detailUuid) {
		this.detailUuid = detailUuid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPointType() {
		return pointType;
	}
	public void setPointType(String pointType) {
		this.pointType = pointType;
	}
	public String getPoinTime() {
		return poinTime;
	}
	public void setPoinTime(String poinTime) {
		this.poinTime = poinTime;
	}
	public String getPoinName() {
		return poinName;
	}
	public void setPoinName(String poinName) {
		this.poinName = poinName;
	}
	public String getPointOrder() {
		return pointOrder;
	}
	public void setPointOrder(String pointOrder) {
		this.pointOrder = pointOrder;
	}
	public String getPointSeller() {
		return pointSeller;
	}
	public void setPointSeller(String pointSeller) {
		this.pointSeller = pointSeller;
	}
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public ArrayList<PointDetailBean> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<PointDetailBean> arrayList) {
		// Stores the caller's list itself, so later changes to that list show here.
		this.arrayList = arrayList;
	}
}
