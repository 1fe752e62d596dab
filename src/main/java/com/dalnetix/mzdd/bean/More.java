/*
 * Holds one sort entry built either from values or from JSON. In the JSON form, "id" fills
 * smallSortId and "imgUrl" fills ImgURL, and missing keys give 0 or "".
 */
package com.dalnetix.mzdd.bean;

import org.json.JSONObject;

public class More {
	public int smallSortId;
	public String ImgURL;
	public String sortName;

	public More(int smallSortId, String ImgURL, String sortName) {
		this.smallSortId = smallSortId;
		this.ImgURL = ImgURL;
		this.sortName = sortName;
	}

	public More(JSONObject jsonObject) {
		smallSortId = jsonObject.optInt("id", 0);
		ImgURL = jsonObject.optString("imgUrl", "");
		sortName = jsonObject.optString("sortName", "");
		
	}
}
