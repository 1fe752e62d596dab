/*
 * Defines the SQLite file musicsavep.db at version 1 and builds its two tables. musicp holds one
 * row per track, keyed by musicidk, with name, singer, url and picture. musice holds one row per
 * download, with url, picture, name, a text state and a local file path. Every version change
 * drops both tables and rebuilds them, so all stored rows are lost.
 */
package com.dalnetix.mzdd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBase extends SQLiteOpenHelper{
public static final String DB_NAME = "musicsavep.db";
/**
 * Raising this makes SQLiteOpenHelper call onUpgrade, which wipes both tables.
 */
public static final int VERSION = 1;
public static final String TABLE_NAME = "musicp";
public static final String TABLE_NAMEE = "musice";
public static final String S_ID = "_id";
public static final String S_IDD = "_id";
public static final String MUSICSTATE = "musicstate";
public static final String MUSICNAME = "musicnamek";
public static final String MUSICNAMEE = "musicnamee";
public static final String MUSICSINGER ="musicsingerk";
public static final String MUSICURL = "musicurlk";
public static final String MUSICURLE = "musicure";
public static final String MUSICPIC = "musicpic";
public static final String FILEURL ="fileurl";
public static final String MUSICID = "musicidk";
public static final String MUSICIDD = "musicid";


	public MyDataBase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In musicp, name, singer and url are not null, so an insert that leaves any of them out
		// fails; musicidk and musicpic may be null.
		String sql  = "create table "+TABLE_NAME+" ( "+S_ID+" integer primary key autoincrement not null, "+MUSICNAME+" text not null , "
		+MUSICSINGER+" text not null , "+MUSICURL+ " text not null , "+MUSICID+ " integer ," + MUSICPIC + " text )";
	    // In musice only musicnamee is not null. State and fileurl stay null unless a writer sets
	    // them.
	    String sqll = "create table "+ TABLE_NAMEE + " ( "+S_IDD+" integer primary key autoincrement not null, "
	+MUSICURLE+" text , "+MUSICPIC+" text , "+MUSICNAMEE+" text not null , "+MUSICSTATE+" text ," + MUSICIDD +
	 " integer,"+ FILEURL +" text)";
	    System.out.println("zuo---"+sql);
	    db.execSQL(sqll);
		db.execSQL(sql);
		System.out.println("zuo数据库创建成功");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// The old and new version numbers are ignored: each upgrade drops both tables before
		// onCreate rebuilds them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAMEE);
		onCreate(db);
	}

}
