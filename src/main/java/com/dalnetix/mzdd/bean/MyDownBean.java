package com.dalnetix.mzdd.bean;

/**
 * Every value, productOPL and the counts included, is held as a string.
 */
public class MyDownBean {

	/**
	 * musicId : 13 musicName : 音乐名称 productOPL : 10.0 url : 音频地址
	 * author : 作者 createDate : 2015年9月29日 imgUrl : 图片地址
	 * listenCount : 10008 downLoadCount : 2 shareCount : 22 addTop : 1023
	 * musicType : 2
	 */

	public String id;
	public String musicId;
	public String musicName;
	public String productOPL;
	/**
	 * This starts as the literal "url" rather than null.
	 */
	public String url = "url";
	public String fileUrl;
	public String author;
	public String createDate;
	public String age;
	public String imgUrl;
	public String listenCount;
	public String downLoadCount;
	public String shareCount;
	public String addTop;
	public String musicType;
	public String isdown;
}
