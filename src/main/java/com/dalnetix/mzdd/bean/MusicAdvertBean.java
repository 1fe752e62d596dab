/*
 * Copies jumpUrl, url, title and url2 from a parsed JSON object. Each missing key becomes an empty
 * string.
 */
package com.dalnetix.mzdd.bean;

import org.json.JSONObject;

public class MusicAdvertBean {

	/**
	 * jumpUrl: 跳转连接 , url: 图片地址 , title: 标题 , url2: 图片地址
	 */
	public String jumpUrl;
	public String url;
	public String title;
	public String url2;

	public MusicAdvertBean(JSONObject jsonObject) {
		jumpUrl = jsonObject.optString("jumpUrl", "");
		url = jsonObject.optString("url", "");
		title = jsonObject.optString("title", "");
		url2 = jsonObject.optString("url2", "");
	}
}
