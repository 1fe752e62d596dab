/*
 * Reads and writes both tables of MyDataBase: a keyed track table where a new row replaces any row
 * with the same id, and a download table where repeated ids are skipped. The constructor opens one
 * writable connection into db, and only inseart uses it. The other methods each open a fresh
 * MyDataBase, do their work and close it again. Existence checks scan the whole table in Java, not
 * in SQL. Query results are written into the list fields, so a later call of the same query clears
 * and refills the list an earlier caller still holds.
 */
package com.dalnetix.mzdd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.mzdd.bean.Audi;

import java.util.ArrayList;
import java.util.List;

/**
 * Each query method refills the field list music or downMusic and returns it.
 */
public class MyDataBaseHelp {
	private MyDataBase dataBase;
	private SQLiteDatabase db = null;
	private Context context;
	/**
	 * Shared result of queryAllMusic, cleared and refilled on every call.
	 */
	private  List<Audi>  music;
	/**
	 * Shared result of queryAllDownMusic, cleared and refilled on every call.
	 */
	private  List<Audi>  downMusic;
	/**
	 * Placeholders follow the column list: name, singer, url, id, picture, the same order inseart
	 * binds them.
	 */
	public static final String insert = "INSERT INTO musicp(" +
			"musicnamek,musicsingerk,musicurlk,musicidk,musicpic" +
			") VALUES(?,?,?,?,?)";
	public static final String insert1 = "INSERT INTO musice(" +
			"musicure,musicpic,musicnamee,musicstate,musicid" +
			") VALUES(?,?,?,?,?)";
	public static final String queryAll = "select * from musicp;";
	private String  tag;

	public MyDataBaseHelp(Context context){
		this.context = context;
		music = new ArrayList<Audi>();
		downMusic = new ArrayList<Audi>();
		dataBase = new MyDataBase(context);
		// getWritableDatabase runs MyDataBase.onCreate the first time the file does not exist yet.
		db = dataBase.getWritableDatabase();

	}
	/**
	 * Delete-then-insert keeps at most one musicp row per musicid. The id is bound as text, e.g.
	 * 42 as "42", and SQLite stores it as an integer because of the column's integer affinity.
	 */
	public void inseart(String musicname,String musicsinger,String musicurl,int musicid,String pic){
		if (isexist(musicid)){
			deleteMusic(musicid);
		}
		db.execSQL(insert,new String[]{musicname,musicsinger,musicurl,musicid+"",pic});
	}
	public void deleteMusic(int musicid){
		MyDataBase dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		// Removes every row with that musicidk, so duplicates all go in one call.
		db.delete(MyDataBase.TABLE_NAME,"musicidk=?",new String[]{musicid+""});
		dataBase.close();
	}


	/**
	 * Walks every musicp row and stops at the first whose musicidk equals id. An empty table gives
	 * false.
	 */
	public boolean isexist(int id){
		boolean tag = false;
		MyDataBase dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		Cursor cursor = db.query(MyDataBase.TABLE_NAME, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			String url = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICURL));
			String musicsinger = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICSINGER));
			String musicname = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICNAME));
			int musicid =cursor.getInt(cursor.getColumnIndex(MyDataBase.MUSICID));
			if(id==musicid){
				tag = true;
				break;
			}else{
				tag = false;
			}
		}
		cursor.close();
		dataBase.close();
		return tag;
	}

	/**
	 * Inserts only when no musice row has this musicid yet, so a repeated call leaves the first
	 * row as it was. fileurl is left unset.
	 */
	public void insertdownm(String murl,String mpic,String mstate,int musicid,String musicname){
		MyDataBase dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		ContentValues values = new ContentValues();
		System.out.println("zuo开始");
        if(!isexist1(musicid)){
        	values.put(MyDataBase.MUSICURLE, murl);
    		values.put(MyDataBase.MUSICPIC,mpic);
    		values.put(MyDataBase.MUSICSTATE,mstate);
    		values.put(MyDataBase.MUSICIDD,musicid);
    		values.put(MyDataBase.MUSICNAMEE, musicname);
    	    db.insert(MyDataBase.TABLE_NAMEE, null, values);
    	    System.out.println("zuo插入成功");
        }
		dataBase.close();
	}
	/**
	 * Full scan of musice comparing musicid. Returns false for an empty table.
	 */
	public boolean isexist1(int musicid){
		boolean tag = false;
		MyDataBase dataBase = new MyDataBase(context);
		System.out.println("zuo查询");
		SQLiteDatabase db = dataBase.getWritableDatabase();
		Cursor cursor = db.query(MyDataBase.TABLE_NAMEE, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			int musicid2 =cursor.getInt(cursor.getColumnIndex(MyDataBase.MUSICIDD));
			if(musicid==musicid2){
				tag = true;
				break;
			}else{
				tag = false;
			}
		}
		cursor.close();
		dataBase.close();
		return tag;
	}

	/**
	 * The shared list is cleared before reading. It then gets one Audi per musicp row, in the
	 * order the cursor returns them.
	 */
	public List<Audi> queryAllMusic(){
		MyDataBase dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		Cursor cursor = db.query(MyDataBase.TABLE_NAME, null, null, null, null, null, null);
		music.clear();
		while(cursor.moveToNext()){
			String url = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICURL));
			String musicsinger = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICSINGER));
			String musicname = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICNAME));
			int musicid =cursor.getInt(cursor.getColumnIndex(MyDataBase.MUSICID));
			String musicpic =cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICPIC));
			// Argument order is url, singer, name, id, picture.
			music.add(new Audi( url,musicsinger, musicname, musicid, musicpic));
		}
		cursor.close();
		dataBase.close();
		return music;
	}

	/**
	 * Sets url and state on every musice row with that musicid. An id with no row changes nothing.
	 */
	public void updata(String murl,String mstate,int musicid){
		dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MyDataBase.MUSICURLE, murl);
		values.put(MyDataBase.MUSICSTATE,mstate);
	    db.update(MyDataBase.TABLE_NAMEE, values, MyDataBase.MUSICIDD+"=?", new String[]{musicid+""});
	    db.close();
	}
	/**
	 * Only rows in state "2", the state onChangeState sets once a download is done, each with its
	 * downloaded file as url.
	 */
	public List<Audi> queryAllDownMusic(){
		MyDataBase dataBase = new MyDataBase(context);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		// The state is compared as the string "2", matching what MyDownloadUtils.onChangeState
		// writes.
		Cursor cursor = db.query(MyDataBase.TABLE_NAMEE, null,MyDataBase.MUSICSTATE+"=?", new String []{"2"}, null, null, null);
		downMusic.clear();
		while(cursor.moveToNext()){
			// The url taken here is the local file path from fileurl, not the musicure value.
			String url = cursor.getString(cursor.getColumnIndex(MyDataBase.FILEURL));
			String musicsinger = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICPIC));
			String state = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICSTATE));
			String musicname = cursor.getString(cursor.getColumnIndex(MyDataBase.MUSICNAMEE));
			int musicid =cursor.getInt(cursor.getColumnIndex(MyDataBase.MUSICIDD));
			// This constructor takes id, picture, file path, state, name. The musicpic value
			// arrives in the variable named musicsinger.
			downMusic.add(new Audi(musicid, musicsinger, url, state, musicname));
		}
		cursor.close();
		dataBase.close();
		return downMusic;
	}
}
