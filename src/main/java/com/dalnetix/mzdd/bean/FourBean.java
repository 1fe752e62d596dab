/*
 * Builds a category from a JSON array. Element 0 supplies sortId and sortName, and every later
 * element becomes one FourBeanImageList entry. An array of three objects therefore yields a list
 * of two.
 */
package com.dalnetix.mzdd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBean {

	/**
	 * 第一项: sortId : 0 sortName : 调频电台
	 * 
	 * 其余各项: {"ImgURL":"...","SmallSortId":"17","SmallSortName":"小爱同学"}
	 */
	public String sortId;
	public String sortName;
	public ArrayList<FourBeanImageList> list;

	public class FourBeanImageList {
		/**
		 * ImgURL : 图片地址 SmallSortId :17 SmallSortName : 小爱同学
		 */
		public String ImgURL;
		public String smallSortId;
		public String sortName;
	}
	public FourBean(JSONArray jsonArray) throws JSONException{
		// With an empty array, no field is assigned, so list stays null and callers must check for
		// it.
		if(jsonArray.length() > 0) {
			JSONObject jsonObjectmain = jsonArray.getJSONObject(0);
			sortId=jsonObjectmain.optString("sortId", "0");
			sortName=jsonObjectmain.optString("sortName","");
			
			list = new ArrayList<FourBean.FourBeanImageList>();
			// 第一项是分类信息，从第二项开始是图片列表
			for(int i=0;i<jsonArray.length();i++){
				if(i != 0){
					FourBeanImageList Imagebean=new FourBeanImageList();
					// getJSONObject throws JSONException if an element is not an object, which the
					// constructor passes on.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Imagebean.ImgURL=jsonObject.optString("ImgURL","");
					// The JSON keys are capitalised: "SmallSortId" and "SmallSortName" fill
					// smallSortId and sortName.
					Imagebean.smallSortId=jsonObject.optString("SmallSortId","");
					Imagebean.sortName=jsonObject.optString("SmallSortName","");
					list.add(Imagebean);
				}
			}
		}
	}
}
