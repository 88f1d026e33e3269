/*
 * Holds one carousel entry as nine string fields, filled through setters and read by BannerView.
 * BannerView loads carouselImgUrl into a banner page and reads carouselTargetType, carouselTitle
 * and carouselTarget when that page is tapped. It is Serializable with a fixed serialVersionUID,
 * so serialized instances stay compatible while the field set is unchanged.
 */
package com.quatabex.grow.banner;

import java.io.Serializable;

public class BannerBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Any field may be null: nothing here sets defaults, and every setter stores whatever it is
	 * given.
	 */
	private String carouselDetail;
	private String carouselId;
	private String carouselImgUrl;
	private String carouselSort;
	private String carouselStartTime;
	private String carouselStatus;
	private String carouselTarget;
	/**
	 * BannerView opens carouselTarget in its web page screen only when this equals "0"; any other
	 * value, including null, makes a tap do nothing.
	 */
	private String carouselTargetType;
	/**
	 * Passed as the "title" extra, next to carouselTarget as the "url" extra, when a type "0"
	 * banner is tapped.
	 */
	private String carouselTitle;
	public String getCarouselDetail() {
		return carouselDetail;
	}
	public void setCarouselDetail(String carouselDetail) {
		this.carouselDetail = carouselDetail;
	}
	public String getCarouselId() {
		return carouselId;
	}
	public void setCarouselId(String carouselId) {
		this.carouselId = carouselId;
	}
	public String getCarouselImgUrl() {
		return carouselImgUrl;
	}
	public void setCarouselImgUrl(String carouselImgUrl) {
		this.carouselImgUrl = carouselImgUrl;
	}
	public String getCarouselSort() {
		return carouselSort;
	}
	public void setCarouselSort(String carouselSort) {
		this.carouselSort = carouselSort;
	}
	public String getCarouselStartTime() {
		return carouselStartTime;
	}
	public void setCarouselStartTime(String carouselStartTime) {
		this.carouselStartTime = carouselStartTime;
	}
	public String getCarouselStatus() {
		return carouselStatus;
	}
	public void setCarouselStatus(String carouselStatus) {
		this.carouselStatus = carouselStatus;
	}
	public String getCarouselTarget() {
		return carouselTarget;
	}
	public void setCarouselTarget(String carouselTarget) {
		this.carouselTarget = carouselTarget;
	}
	public String getCarouselTargetType() {
		return carouselTargetType;
	}
	public void setCarouselTargetType(String carouselTargetType) {
		this.carouselTargetType = carouselTargetType;
	}
	public String getCarouselTitle() {
		return carouselTitle;
	}
	public void setCarouselTitle(String carouselTitle) {
		this.carouselTitle = carouselTitle;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, with null fields shown as the text "null", so
		// it never throws on an empty bean.
		return "BannerBean [carouselDetail=" + carouselDetail + ", carouselId=" + carouselId + ", carouselImgUrl="
				+ carouselImgUrl + ", carouselSort=" + carouselSort + ", carouselStartTime=" + carouselStartTime
				+ ", carouselStatus=" + carouselStatus + ", carouselTarget=" + carouselTarget + ", carouselTargetType="
				+ carouselTargetType + ", carouselTitle=" + carouselTitle + "]";
	}
}
