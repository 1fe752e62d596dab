/*
 * Defines the schema of bledata.db at version 1: onCreate builds three tables, blequnzu and
 * bleweizhinengqunzu holding group rows and DeviceXinxi holding device records. Column and table
 * names are kept as public fields so that code can reuse them when building queries, and onCreate
 * joins them into the create table statements.
 */
package com.dalnetix.mzdd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BleDataBase extends SQLiteOpenHelper{
	
	public static final String DB_NAME="bledata.db";

	public BleDataBase(Context context) {
		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, and
		// onUpgrade only when this version number is raised above the stored one.
		super(context, DB_NAME, null, 1);
	}
	/**
	 * These name fields are instance fields, not static, so reading them needs a BleDataBase
	 * object.
	 */
	public String TABLE_NAME="blequnzu";
	public String S_ID="_id";
	public String ZuMing="zuming";
	public String High="High";
	public String Low="Low";
	public String DeviceType0="DeviceType0";
	public String DeviceType1="DeviceType1";
	public String color="color";
	public String proess="proess";
	public String Name="Name";
	public String Address="address";
	public String TABLE_NAME2="bleweizhinengqunzu";
	public String S_ID2="_id2";
	public String ZuMing2="zuming2";
	public String color2="color2";
	public String proess2="proess2";
	
	public String Name2="Name2";
	public String Address2="address2";

	public String DeviceType02="DeviceType02";
	public String DeviceType12="DeviceType12";
	
	//设备信息
    public String TABLE_NAME3="DeviceXinxi";
	public String S_ID3="_id3";
	public String Name3="Name3";
	public String DeviceName3="DeviceName3";
	public String Address3="Address3";
	/**
	 * The field is named Hight3, but the column it names is High3.
	 */
	public String Hight3="High3";
	public String Low3="Low3";
	public String DeviceType03="DeviceType03";
	public String DeviceType13="DeviceType13";
	public String Enabled3="Enabled3";
	public String is_select3="is_select3";
	public String Type3="Type3";
	@Override
	public void onCreate(SQLiteDatabase db) {
		String Bledevice_table="create table " 
				+TABLE_NAME+" ( "+
				 S_ID+" integer primary key autoincrement not null , "+
				 ZuMing+" varchar(20) not null , "+
				 High +" integer , "+
				 Low +" integer , "+
				 DeviceType0  +" integer , "+
				 DeviceType1 +" integer , "+
				 color +" integer , "+ 
				 proess +" integer , "+ 
				 Name +" varchar(20) , "+
				 Address+" varchar(20) "
				+" )";	
		String Bledweivzhi_table="create table "
				+TABLE_NAME2+" ( "+
				 S_ID2+" integer primary key autoincrement not null , "+
				 ZuMing2 +" varchar(20) not null , "+
				 DeviceType02  +" integer , "+
				 DeviceType12 +" integer , "+
				color2 +" integer , "+
				 proess2 +" integer , "+
				 Name2 +" varchar(20) , "+
				 Address2+" varchar(20) "
				+" )";
		// In this table every column except the key is declared varchar(20), even the High3, Low3
		// and type columns that are integers in the first table, and only Name3 is required.
		String Bledevice_xinxi="create table "
				+TABLE_NAME3+" ( "+
				 S_ID3+" integer primary key autoincrement not null , "+
				 Name3+" varchar(20) not null , "+
				 DeviceName3+" varchar(20) , "+
				 Address3+" varchar(20) , "+
				 Hight3+" varchar(20) , "+
				 Low3+" varchar(20) , "+
				 DeviceType03+" varchar(20) , "+
				 DeviceType13+" varchar(20) , "+
				 Enabled3+" varchar(20) , "+
				 is_select3+" varchar(20) , "+
				 Type3+" varchar(20) "
				+" )";
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
		// fails, none of the three tables is created.
		db.execSQL(Bledevice_table);
		db.execSQL(Bledweivzhi_table);
		db.execSQL(Bledevice_xinxi);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
