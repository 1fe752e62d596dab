/*
 * Copies eight campaign fields from a parsed JSON object into string fields; each missing key
 * becomes "". joinCount and partId stay strings even when the server sends numbers.
 */
package com.dalnetix.mzdd.bean;

import org.json.JSONObject;

public class CampaignBean {

	/**
	 * imgUrl: 活动图片地址, status: 进行中, partName: 活动名称, partInfo: 活动详情页地址,
	 * joinCount: 0, endDate: 2015年11月20日, partId: 10001, createDate:
	 * 2015年11月20日
	 */
	public String imgUrl;
	public String status;
	public String partName;
	public String partInfo;
	public String joinCount;
	public String endDate;
	public String partId;
	public String createDate;

	public CampaignBean(JSONObject jsonObject) {
		imgUrl = jsonObject.optString("imgUrl", "");
		status = jsonObject.optString("status", "");
		partName = jsonObject.optString("partName", "");
		partInfo = jsonObject.optString("partInfo", "");
		joinCount = jsonObject.optString("joinCount", "");
		endDate = jsonObject.optString("endDate", "");
		partId = jsonObject.optString("partId", "");
		createDate = jsonObject.optString("createDate", "");
	}
}
