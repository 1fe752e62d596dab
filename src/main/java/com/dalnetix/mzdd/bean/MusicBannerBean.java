/*
 * Copies five banner fields from a parsed JSON object, each defaulting to "". type stays a string
 * rather than being parsed as a number.
 */
package com.dalnetix.mzdd.bean;

import org.json.JSONObject;

public class MusicBannerBean {

	/**
	 * type: 1, imgUrl: 图片地址, url: 跳转地址, title: 标题, url2: 图片地址
	 */
	public String type;
	public String imgUrl;
	public String url;
	public String title;
	public String url2;

	public MusicBannerBean(JSONObject jsonObject) {
		type = jsonObject.optString("type", "");
		imgUrl = jsonObject.optString("imgUrl", "");
		url = jsonObject.optString("url", "");
		title = jsonObject.optString("title", "");
		url2 = jsonObject.optString("url2", "");
	}
}
