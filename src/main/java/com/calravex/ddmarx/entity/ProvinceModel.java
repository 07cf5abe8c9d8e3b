/*
 * Pairs one province name with its list of city names; cities stays null until setCities is
 * called.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 一个省和它的城市（地区选择用）。
 */
public class ProvinceModel {
	private String province;
	private List<String> cities;

	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public List<String> getCities() {
		return cities;
	}
	public void setCities(List<String> cities) {
		this.cities = cities;
	}
}
