/*
 * Holds the two series of a price chart, labels and numbers, and derives the latest, lowest and
 * highest price from the numbers. The three derived values stay 0 until judgeData runs, so call it
 * after every change to xNumberData.
 */
package com.cloud.app.vo;

import java.util.ArrayList;

/**
 * 价格走势数据（LineChartView）。
 */
public class PriceData {

	private ArrayList<String> xStrData = new ArrayList<String>();
	private ArrayList<Double> xNumberData = new ArrayList<Double>();
	private String describe;
	private double newPrice, minPrice, maxPrice;

	public ArrayList<String> getxStrData() { return xStrData; }
	public void setxStrData(ArrayList<String> xStrData) { this.xStrData = xStrData; }
	public ArrayList<Double> getxNumberData() { return xNumberData; }
	public void setxNumberData(ArrayList<Double> xNumberData) { this.xNumberData = xNumberData; }
	public String getDescribe() { return describe; }
	public void setDescribe(String describe) { this.describe = describe; }
	public double getNewPrice() { return newPrice; }
	public double getMinPrice() { return minPrice; }
	public double getMaxPrice() { return maxPrice; }

	/** 计算最新价、最低价、最高价 */
	public void judgeData() {
		int n = xNumberData == null ? 0 : xNumberData.size();
		// A null or empty series resets all three to 0 rather than keeping older values.
		if (n == 0) {
			newPrice = minPrice = maxPrice = 0;
			return;
		}
		// The latest price is the last entry; e.g. [3.0, 5.5, 2.0] gives newPrice 2.0, minPrice
		// 2.0, maxPrice 5.5.
		newPrice = xNumberData.get(n - 1);
		minPrice = maxPrice = xNumberData.get(0);
		for (Double d : xNumberData) {
			minPrice = Math.min(minPrice, d);
			maxPrice = Math.max(maxPrice, d);
		}
	}

	@Override
	public String toString() {
		return "PriceData [xStrData=" + xStrData + ", xNumberData=" + xNumberData + ", describe=" + describe + "]";
	}
}
