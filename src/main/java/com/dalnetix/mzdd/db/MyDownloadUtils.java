/*
 * Tracks downloads in the musice table through one shared instance built on the application
 * context. addDown queues a row and queryAllDownMusicNo lists the queued rows. When a download
 * finishes, onChangeState marks the row done and stores its local path, after which
 * queryAllDownMusic returns it. Every method opens the database through the same helper field.
 */
package com.dalnetix.mzdd.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.utils.MLog;

import java.util.ArrayList;

public class MyDownloadUtils {
	/**
	 * One helper reused by every method of this object.
	 */
	private MyDataBase helper;

	public MyDownloadUtils() {

		helper = new MyDataBase(MyApplication.getInstance());

	}

	private static MyDownloadUtils instance;

	/**
	 * Creates the instance lazily on first call. synchronized makes concurrent first calls get the
	 * same object, though the public constructor still allows others.
	 */
	public static synchronized MyDownloadUtils getInstance() {
		if (instance == null) {
			instance = new MyDownloadUtils();
		}
		return instance;
	}

	/**
	 * Queues a download in state "0". Row states run "0" (queued, read by queryAllDownMusicNo) to
	 * "2" (done, read by queryAllDownMusic).
	 */
	public void addDown(Audi audi) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Appending "" turns a null field into the text "null" rather than a missing value, e.g. a
		// null imgUrl is stored as "null".
		values.put(MyDataBase.MUSICNAMEE, audi.musicName + "");
		values.put(MyDataBase.MUSICPIC, audi.imgUrl + "");
		values.put(MyDataBase.MUSICURLE, audi.url + "");
		values.put(MyDataBase.MUSICIDD, audi.musicId);
		// Starts empty and is filled with the local path by onChangeState.
		values.put(MyDataBase.FILEURL, "");
		values.put(MyDataBase.MUSICSTATE, "0");

		// No existing row is checked for, so queuing the same track twice makes two rows.
		db.insert(MyDataBase.TABLE_NAMEE, null, values);
		MLog.e("添加下载");
		db.close();

	}

	/**
	 * Returns a new list on each call, so callers do not share it.
	 */
	public ArrayList<Audi> queryAllDownMusicNo() {
		ArrayList<Audi> listAudi = new ArrayList<Audi>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(MyDataBase.TABLE_NAMEE, null,
				MyDataBase.MUSICSTATE + "=?", new String[] { "0" }, null,
				null, null);
		while (cursor.moveToNext()) {
			String url = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICURLE));
			String musicsinger = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICPIC));
			String state = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICSTATE));
			String musicname = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICNAMEE));
			int musicid = cursor.getInt(cursor
					.getColumnIndex(MyDataBase.MUSICIDD));
			MLog.e("未下载数据:" + musicname);
			// The picture goes last and "" fills the singer slot, following the url, singer, name,
			// id, picture order.
			listAudi.add(new Audi(url, "", musicname, musicid, musicsinger));

		}
		cursor.close();
		db.close();
		return listAudi;
	}

	/**
	 * Unlike MyDataBaseHelp.queryAllDownMusic, this reads the url from musicure, so each Audi
	 * carries the url the row was queued with, not the local file path.
	 */
	public ArrayList<Audi> queryAllDownMusic() {
		ArrayList<Audi> listAudi = new ArrayList<Audi>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(MyDataBase.TABLE_NAMEE, null,
				MyDataBase.MUSICSTATE + "=?", new String[] { "2" }, null,
				null, null);
		while (cursor.moveToNext()) {
			String url = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICURLE));
			String musicsinger = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICPIC));
			String state = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICSTATE));
			String musicname = cursor.getString(cursor
					.getColumnIndex(MyDataBase.MUSICNAMEE));
			int musicid = cursor.getInt(cursor
					.getColumnIndex(MyDataBase.MUSICIDD));
			MLog.e("未下载数据:" + musicname);
			listAudi.add(new Audi(url, "", musicname, musicid, musicsinger));

		}
		cursor.close();
		db.close();
		return listAudi;
	}

	/**
	 * Rows are matched by their queued url, so every row sharing that url becomes "2" with the
	 * same file path. String.valueOf turns a null url into "null", which matches rows that addDown
	 * stored from a null url.
	 */
	public void onChangeState(String url, String downUrl) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MyDataBase.MUSICSTATE, "2");
		values.put(MyDataBase.FILEURL, downUrl);

		db.update(MyDataBase.TABLE_NAMEE, values, MyDataBase.MUSICURLE + "=?",
				new String[] { String.valueOf(url) });
	}
}
