/*
 * One node of a species tree: an entry with an id, name, quantifier and expert count, and, for a
 * category, a subList of child nodes of the same type. It is Serializable, and subList is an
 * ArrayList of that type, so the whole tree serializes together.
 */
package com.cloud.app.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物种，或包含物种的分类（subList）。
 */
public class SpeciesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id, name, quantifier;
	private int expertNum;
	private ArrayList<SpeciesVO> subList;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getQuantifier() { return quantifier; }
	public void setQuantifier(String quantifier) { this.quantifier = quantifier; }
	public int getExpertNum() { return expertNum; }
	public void setExpertNum(int expertNum) { this.expertNum = expertNum; }
	public ArrayList<SpeciesVO> getSubList() { return subList; }
	public void setSubList(ArrayList<SpeciesVO> subList) { this.subList = subList; }

	@Override
	public String toString() {
		return "SpeciesVO [id=" + id + ", name=" + name + ", quantifier=" + quantifier + ", expertNum=" + expertNum
				+ ", subList=" + subList + "]";
	}

	/** 同一 id 即同一条目（价格页的已选列表按此增删） */
	@Override
	public boolean equals(Object o) {
		// An entry with a null id equals only itself; this agrees with hashCode, which gives every
		// null id 0.
		return o == this || o instanceof SpeciesVO && id != null && id.equals(((SpeciesVO) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
