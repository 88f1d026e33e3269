package com.quatabex.grow.vo;

/**
 * A city or region: id, name and sid, the id of the region it lies in.
 */
public class CityVO {

	private String id;
	private String name;
	private String sid;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

	/** 同一 id 即同一条目（价格页的已选列表按此增删） */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof CityVO && id != null && id.equals(((CityVO) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
