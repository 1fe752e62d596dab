/*
 * Carries a set of ints, strings and flags through one mutable object. The no-argument constructor
 * leaves every field at its default: 0, false or null. The full constructor assigns all fifteen
 * fields.
 */
package com.dalnetix.mzdd.bean;

public class TransfromData {
	public int position;// --本地音乐存放键与list对应的位置
	public int sortId;
	public int partId;
	public int flag;
	public int key;
	public String userName;
	public String passWord;
	public int userId;
	public int tag;
	public int localFlag;// ---本地音乐标识
	public boolean isPlay;
	public boolean isLocalMusic;// ---本地音乐的标识
	public int status;
	public int beUserId;
	public String url;

	public TransfromData() {

	}

	/**
	 * Parameter order is not field order: key comes after userId here but is declared before
	 * userName, so positional calls must follow this signature.
	 */
	public TransfromData(int position, int sortId, int partId, int flag,
			String userName, String passWord, int userId, int key, int tag,
			int localFlag, boolean isPlay, boolean isLocalMusic, int status,
			int beUserId, String url) {
		super();
		this.position = position;
		this.sortId = sortId;
		this.partId = partId;
		this.flag = flag;
		this.userName = userName;
		this.passWord = passWord;
		this.userId = userId;
		this.key = key;
		this.tag = tag;
		this.localFlag = localFlag;
		this.isPlay = isPlay;
		this.isLocalMusic = isLocalMusic;
		this.status = status;
		this.beUserId = beUserId;
		this.url = url;
	}

}
