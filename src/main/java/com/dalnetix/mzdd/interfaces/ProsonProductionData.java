/*
 * Constants naming the SQLite database, table and columns that store personal works, plus the
 * create-table statement built from them.
 */
package com.dalnetix.mzdd.interfaces;

import android.provider.BaseColumns;

/**
 * 个人作品数据库
 * 
 */
public interface ProsonProductionData {

	String DB_NAME = "personProduction.db";

	// 表信息
	String TABLE_NAME = "personProductions";

	// 作品的id
	String COLUMN_ID = BaseColumns._ID;

	// musicName
	String COLUMN_MUSIC_NAME = "musicName";

	// duration
	String COLUMN_DURATION = "duration";

	// imgUrl
	String COLUMN_IMG_URL = "imgUrl";

	// fileLocation
	String COLUMN_FILE_LOCATION = "fileLocation";

	// size
	String COLUMN_SIZE = "size";

	// partId
	String COLUMN_PARTID = "partId";

	// album_name
	String ALBUM_NAME = "album_name";

	// state
	String STATE = "state";

	/**
	 * Starting schema version number for this database.
	 */
	int START_VERSION = 1;

	/**
	 * The statement is assembled from the constants above, so renaming a column constant changes
	 * the created schema; _id is the autoincrement primary key, partId is an integer and every
	 * other column is text.
	 */
	String SQL_TABLE_CREATE = "create table " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key autoincrement,"
			+ COLUMN_MUSIC_NAME + " text," + COLUMN_DURATION + " text," + COLUMN_IMG_URL + " text,"
			+ COLUMN_FILE_LOCATION + " text," + COLUMN_SIZE + " text," + COLUMN_PARTID + " integer," + ALBUM_NAME
			+ " text," + STATE + " text" + ")";
}
