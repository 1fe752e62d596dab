/*
 * Serializable value object for one recording. The constructor sets the name, duration, picture
 * path, file path, size and a part id. The id and album are set afterwards through setters.
 */
package com.dalnetix.mzdd.bean;

import java.io.Serializable;

/**
 * A recording kept in the drafts (table personProductions). Passed between the draft screens as
 * an intent extra.
 */
public class PersonProduction implements Serializable {
	/**
	 * The constructor does not set this; it stays 0 until setId is called.
	 */
	private int id;
	private String musicName;
	private String duration;
	private String imgUrl;
	private String fileLocation;
	private String size;
	private int partId;
	/**
	 * Null until setAlbum is called, since the constructor does not set it.
	 */
	private String album;

	/**
	 * All fields are strings or ints, so the object serializes as a whole when it is passed as an
	 * extra.
	 */
	public PersonProduction(String musicName, String duration, String imgUrl, String fileLocation,
			String size, int partId) {
		this.musicName = musicName;
		this.duration = duration;
		this.imgUrl = imgUrl;
		this.fileLocation = fileLocation;
		this.size = size;
		this.partId = partId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getDuration() {
		return duration;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public String getSize() {
		return size;
	}

	public int getPartId() {
		return partId;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
