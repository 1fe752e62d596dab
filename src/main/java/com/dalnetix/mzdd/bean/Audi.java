/*
 * Holds one audio item's metadata in public fields. Callers fill it through one of several
 * overlapping constructors, each setting its own subset of fields, or through setData, which reads
 * a parsed JSON object. Fields a path does not set keep Java defaults: null for the strings and
 * for opl, and 0 for the ints. compareTo orders items by addTop, largest first, so a sorted list
 * starts with the highest addTop.
 */
package com.dalnetix.mzdd.bean;

import org.json.JSONObject;

public class Audi implements Comparable<Audi> {
	public String imgUrl;
	public String author;
	public String price;
	/**
	 * Filled from the parameter named author2 in the constructors that take it, and from the "age"
	 * key in setData.
	 */
	public String age;
	public String musicName;
	public String createDate;
	public String url;
	public int downLoadCount;
	public int addTop;
	public int musicId;
	public int listenCount;
	public int deleteId;
	public int shareCount;
	public String state;
	public int id;
	public String imgUrl2;
	public int musicType;
	public int smllId;
	/**
	 * A boxed Double, so it stays null unless a constructor that takes opl2 or setData assigns it;
	 * setData stores 0 when "productOPL" is missing.
	 */
	public Double opl;

	public Audi() {

	}

	/**
	 * Same as the eleven-argument form, plus shareCount and deleteId.
	 */
	public Audi(String imgUrl, String author, String price, String author2,
			String musicName, String createDate, String url,
			int downLoadCount, int addTop, int musicId, int listenCount,
			int shareCount, int deleteId) {
		super();
		this.imgUrl = imgUrl;
		this.author = author;
		this.price = price;
		age = author2;
		this.musicName = musicName;
		this.createDate = createDate;
		this.url = url;
		this.downLoadCount = downLoadCount;
		this.addTop = addTop;
		this.musicId = musicId;
		this.listenCount = listenCount;
		this.shareCount = shareCount;
		this.deleteId = deleteId;
	}
	/**
	 * Unlike the twelve-argument form, the last int goes to musicType rather than shareCount, and
	 * id is also set.
	 */
	public Audi(int id,String imgUrl, String author, String price, String author2,
			String musicName, String createDate, String url,
			int downLoadCount, int addTop, int musicId, int listenCount,
			int musicType) {
		super();
		this.imgUrl = imgUrl;
		this.author = author;
		this.price = price;
		age = author2;
		this.musicName = musicName;
		this.createDate = createDate;
		this.url = url;
		this.downLoadCount = downLoadCount;
		this.addTop = addTop;
		this.musicId = musicId;
		this.listenCount = listenCount;
		this.musicType= musicType;
		this.id=id;
	}

	public Audi(String imgUrl, String author, String price, String author2,
			String musicName, String createDate, String url,
			int downLoadCount, int addTop, int musicId, int listenCount,
			int shareCount) {
		super();
		this.imgUrl = imgUrl;
		this.author = author;
		this.price = price;
		age = author2;
		this.musicName = musicName;
		this.createDate = createDate;
		this.url = url;
		this.downLoadCount = downLoadCount;
		this.addTop = addTop;
		this.musicId = musicId;
		this.listenCount = listenCount;
		this.shareCount = shareCount;
	}

	/**
	 * The roomId argument is stored in musicId; this class has no separate room field.
	 */
	public Audi(String url, String author, String musicName, int roomId,
			String imgUrl) {
		super();
		this.url = url;
		this.author = author;
		this.musicName = musicName;
		musicId = roomId;
		this.imgUrl = imgUrl;
	}

	public Audi(String imgUrl, String author, String price, String author2,
			String musicName, String createDate, String url,
			int downLoadCount, int addTop, int musicId, int listenCount) {
		super();
		this.imgUrl = imgUrl;
		this.author = author;
		this.price = price;
		age = author2;
		this.musicName = musicName;
		this.createDate = createDate;
		this.url = url;
		this.downLoadCount = downLoadCount;
		this.addTop = addTop;
		this.musicId = musicId;
		this.listenCount = listenCount;
	}

	public Audi(int musicId, String imgUrl, String url, String state,
			String musicName) {
		super();
		this.imgUrl = imgUrl;
		this.musicId = musicId;
		this.url = url;
		this.state = state;
		this.musicName = musicName;
	}

	public Audi(String musicName2, String imgUrl2, int listenCount2,
			int addTop2, String url2, Double opl2, int musicid, int smllid,
			String author) {
		musicName = musicName2;
		imgUrl = imgUrl2;
		listenCount = listenCount2;
		addTop = addTop2;
		url = url2;
		opl = opl2;
		musicId = musicid;
		smllId = smllid;
		this.author = author;
	}

	public Audi(String musicName2, String imgUrl2, String url2, int musicid,
			int addtop2, int listenCount2, int shareCount2, int downLoadCount2,
			Double opl2, String author) {
		musicName = musicName2;
		imgUrl = imgUrl2;
		url = url2;
		musicId = musicid;
		addTop = addtop2;
		listenCount = listenCount2;
		shareCount = shareCount2;
		downLoadCount = downLoadCount2;
		opl = opl2;
		this.author = author;
	}

	/**
	 * Overwrites each mapped field, using "" or 0 when a key is missing; imgUrl2 comes from "url2"
	 * and opl from "productOPL". price, state, id, deleteId and smllId are not read and keep their
	 * earlier values.
	 */
	public void setData(JSONObject jsonObject) {
		imgUrl = jsonObject.optString("imgUrl", "");
		imgUrl2 = jsonObject.optString("url2", "");
		musicType = jsonObject.optInt("musicType", 0);
		opl = jsonObject.optDouble("productOPL", 0);
		author = jsonObject.optString("author", "");
		downLoadCount = jsonObject.optInt("downLoadCount", 0);
		age = jsonObject.optString("age", "");
		addTop = jsonObject.optInt("addTop", 0);
		musicId = jsonObject.optInt("musicId", 0);
		musicName = jsonObject.optString("musicName", "");
		createDate = jsonObject.optString("createDate", "");
		listenCount = jsonObject.optInt("listenCount", 0);
		url = jsonObject.optString("url", "");
		shareCount = jsonObject.optInt("shareCount", 0);
	}

	/**
	 * Returns the other item's addTop minus this one's. For example, this=800 and another=1023
	 * gives 223, which is positive, so this item sorts after the 1023 one.
	 */
	@Override
	public int compareTo(Audi another) {
		// 按 addTop 从大到小排序
		return another.addTop - addTop;
	}
}
