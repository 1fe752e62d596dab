package com.dalnetix.mzdd.bean;

import java.util.List;

/**
 * The fields are named after the response keys result and bannerList.
 */
public class BannerList {

	/**
	 * result : 0 bannerList : [{"url":"...","title":"新用户机器领取","jumpUrl":
	 * "100000"},{"url":"...","title":"数字专辑","jumpUrl":"100001"}]
	 */

	public String result;
	public List<ImageBean> bannerList;

	/**
	 * This is a non-static inner class, so creating one needs a BannerList instance.
	 */
	public class ImageBean {
		/**
		 * url : 图片地址 title : 新用户机器领取 jumpUrl : 100000
		 */

		public String url;
		public String title;
		public String jumpUrl;
	}

}
