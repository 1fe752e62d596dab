/*
 * Opens a separate SQLite file, personProduction.db at version 1. On first open it creates two
 * tables: personProductions and the download table from MyDownloadData. getInstance keeps one
 * helper in a public static field, with no synchronization.
 */
package com.dalnetix.mzdd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonProductionHelper extends SQLiteOpenHelper {

	public static PersonProductionHelper helper = null;
	
	public static PersonProductionHelper getInstance(Context context){
		if (helper == null) {
			// Keeps the context of the first caller; contexts passed later are ignored.
			helper = new PersonProductionHelper(context);
		}
		return helper;
	}
	
	public PersonProductionHelper(Context context) {
		super(context, "personProduction.db", null, 1);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table personProductions (_id integer primary key autoincrement,musicName text,duration text,imgUrl text," +
				"fileLocation text,size text,partId integer,album_name text,state text)");
		db.execSQL(MyDownloadData.SQL_TABLE_CREATE);
		
	}

	/**
	 * Empty, so raising the version leaves existing tables and rows untouched, and a changed
	 * schema reaches only newly created files.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
