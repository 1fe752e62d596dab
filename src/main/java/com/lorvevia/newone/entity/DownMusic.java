/*
 * Plain data holder for one downloadable song: an image URL, an audio URL, a state string, a
 * numeric id and a name, each with a getter and a setter.
 */
package com.lorvevia.newone.entity;

public class DownMusic {

	String imgUrl;
	String musicurl;
	String state;
	String musicname;
	int musicid;
	
	
	/**
	 * The argument order is imgUrl, musicurl, state, musicid, musicname, so the int id sits
	 * between the state and the name rather than matching the field order.
	 */
	public DownMusic(String imgUrl, String musicurl,String state,int musicid,String musicname) {
		super();
		this.imgUrl = imgUrl;
		this.musicurl = musicurl;
		this.state=state;
		this.musicname=musicname;
		this.musicid=musicid;
		
	}

	public String getImgUrl() {
		return imgUrl;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public String getMusicurl() {
		return musicurl;
	}


	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}


	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}


	public String getMusicname() {
		return musicname;
	}


	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}


	public int getMusicid() {
		return musicid;
	}


	public void setMusicid(int musicid) {
		this.musicid = musicid;
	}

}
