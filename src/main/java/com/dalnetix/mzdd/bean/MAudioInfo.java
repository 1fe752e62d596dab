package com.dalnetix.mzdd.bean;

/**
 * What Activity_Audio hands to its album tab: the list to load and its title.
 */
public class MAudioInfo {
	private int sortId;
	private int flag;
	private String url;
	private String titleName;

	public MAudioInfo(int sortId, int flag, String url, String titleName) {
		this.sortId = sortId;
		this.flag = flag;
		this.url = url;
		this.titleName = titleName;
	}

	public int getSortId() {
		return sortId;
	}

	public int getFlag() {
		return flag;
	}

	public String getUrl() {
		return url;
	}

	public String getTitleName() {
		return titleName;
	}
}
