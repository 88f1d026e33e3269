package com.cloud.grow.vo;

/**
 * One species kept on the farmer's farm: species id, species name, quantity and its unit.
 */
public class MyFarm {

	private String id;
	private String kinds;
	private String counts;
	private String quantifier;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKinds() {
		return kinds;
	}
	public void setKinds(String kinds) {
		this.kinds = kinds;
	}
	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public String getQuantifier() {
		return quantifier;
	}
	public void setQuantifier(String quantifier) {
		this.quantifier = quantifier;
	}
}
