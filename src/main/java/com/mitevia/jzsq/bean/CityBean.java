/*
 * Holds the city, area and community picked during registration as three id and name pairs, all
 * Strings stored as given. Nothing checks that an id matches its name or that the community lies
 * in the chosen area, so callers must set each pair together.
 */
package com.mitevia.jzsq.bean;

/**
 * 注册时选择的城市、区域和小区的编号与名称。
 */
public class CityBean {

	private String cityid;
	private String cityname;
	private String areaid;
	private String areaname;
	private String communityid;
	private String communityname;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public String getCommunityname() {
		return communityname;
	}

	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}
}
