package com.dalnetix.mzdd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are named after the response keys. oneList is declared as ArrayList while the others
 * are List.
 */
public class DemoBeanaaa {

	/**
	 * result : 0 oneList : [{"sortId":"1","sortName":"音乐"},{"sortId":"2"
	 * ,"sortName":"广播电台"}] twoList : [{"sortId":"3","sortName":"名人有声书",
	 * "musicList":[...]}] threeList : [{"sortId":"6","sortName":"...",
	 * "list":[...]}]
	 */

	public String result;
	public ArrayList<OneBean> oneList;
	public List<TwoBean> twoList;
	public List<ThreeBean> threeList;

	public class OneBean {
		/**
		 * sortId : 1 sortName : 音乐
		 */

		public String sortId;
		public String sortName;
	}

	public class TwoBean {
		/**
		 * sortId : 3 sortName : 名人有声书 musicList : 该分类下的音乐列表
		 */

		public String sortId;
		public String sortName;
		public List<TwoBeanMusicList> musicList;
	}

	/**
	 * Counts, price and ids all stay strings as sent, for example listenCount "510".
	 */
	public class TwoBeanMusicList {
		/**
		 * sortId : 3 musicId : 10002 musicName : 秋就在这里 createDate :
		 * 2015年10月20日 price : 0.0 age : 8岁 listenCount : 510
		 * downLoadCount : 15 addTop : 800 musicType : 1
		 */

		public String sortId;
		public String musicId;
		public String musicName;
		public String url;
		public String author;
		public String createDate;
		public String price;
		public String age;
		public String imgUrl;
		public String listenCount;
		public String downLoadCount;
		public String addTop;
		public String musicType;
	}

	public class ThreeBean {
		/**
		 * sortId : 6 list : 该分类下的小分类图片列表
		 */

		public String sortId;
		public String sortName;
		public List<ThreeBeanImageList> list;
	}

	/**
	 * This is a non-static inner class, as are the others here, so each needs a DemoBeanaaa
	 * instance to create.
	 */
	public class ThreeBeanImageList {
		/**
		 * ImgURL : 图片地址 SmallSortId : 17 SmallSortName : 小爱同学
		 */

		public String ImgURL;
		public String smallSortId;
		public String sortName;
	}
}
