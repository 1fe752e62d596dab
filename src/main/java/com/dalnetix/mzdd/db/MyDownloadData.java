/*
 * Holds the column names of the my_download_music table and the statement that creates it, which
 * PersonProductionHelper runs in its onCreate. Every column but _id is declared char, so SQLite
 * gives it text affinity and stores counts, ids and dates as text.
 */
package com.dalnetix.mzdd.db;

public interface MyDownloadData {
	String MD_TABLE_NAME = "my_download_music";
	/**
	 * _id is the only integer column and it autoincrements. All the other fields are plain text.
	 */
	String MD_ID = "_id";
	String MD_AGE = "age";
	String MD_SHARE_COUNT = "shareCount";
	String MD_MUSIC_NAME = "musicName";
	String MD_PRODUCTOPL = "productOPL";
	String MD_IMGURL = "imgurl";
	String MD_DOWN_LOAD_COUNT = "downLoadCount";
	String MD_AUTHOR = "author";
	String MD_CREATE_DATE = "createDate";
	String MD_MUSIC_ID = "musicId";
	String MD_MUSIC_TYPE = "musicType";
	String MD_LISTEN_COUNT = "listenCount";
	String MD_URL = "url";
	String MD_ADD_TOP = "addTop";
	String MD_FILE_URL = "fileUrl";
	String MD_IS_DOWN = "isdown";

//	............................建表....................................

	String SQL_TABLE_CREATE = "create table " + MD_TABLE_NAME + " (" + MD_ID
			+ " integer primary key autoincrement," + MD_IMGURL + " char,"
			+ MD_MUSIC_TYPE + " char," + MD_PRODUCTOPL + " char,"
			+ MD_AUTHOR + " char," + MD_DOWN_LOAD_COUNT + " char," + MD_AGE
			+ " char," + MD_ADD_TOP + " char," + MD_MUSIC_ID + " char,"
			+ MD_MUSIC_NAME + " char," + MD_CREATE_DATE + " char,"
			+ MD_LISTEN_COUNT + " char," + MD_URL + " char,"
			+ MD_SHARE_COUNT + " char," + MD_FILE_URL + " char," + MD_IS_DOWN
			+ " char)";
}
