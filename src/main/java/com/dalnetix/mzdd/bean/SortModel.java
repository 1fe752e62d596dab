package com.dalnetix.mzdd.bean;

/**
 * A list entry sorted by the first pinyin letter of its name ("#" when it is no letter).
 */
public class SortModel {
	private String name;
	protected String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
