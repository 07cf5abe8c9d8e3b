/*
 * Holds one knowledge-point group row as two strings: the point's name and its question count,
 * kept as text.
 */
package com.calravex.ddmarx.entity;

/**
 * 按知识点分组的一行：知识点名和题数（文字形式，如 "5"）。
 */
public class GroupEntity {
	private String name;
	private String count;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
