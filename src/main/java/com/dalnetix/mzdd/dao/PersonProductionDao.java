/*
 * Stores and reads personal audio works in the personProductions SQLite table through a shared
 * helper obtained in the constructor. addProduct inserts each row with state 0, and
 * querryAllProduction returns only rows whose state is 0, so onChangeState with another value
 * hides a work from that list without deleting it, while deleteProduct removes the row. The public
 * onChange methods all pass through onChangeInfo, which updates one named column of the row with
 * the given _id. saveBitmap writes the app logo as a PNG to external storage once and returns its
 * path.
 */
package com.dalnetix.mzdd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.db.PersonProductionHelper;
import com.dalnetix.mzdd.utils.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonProductionDao {
	private PersonProductionHelper helper;
	public PersonProductionDao(Context context ) {
		// The helper comes from getInstance, so every DAO built from any context shares the same
		// helper.
		helper=PersonProductionHelper.getInstance(context);
		MLog.e("保存音频4");
	}
	/**
	 * 添加一条个人作品信息
	 * @param pro
	 */
	public void addProduct(PersonProduction pro){
		MLog.e("保存音频5");
		// The database is closed after the insert, so each call opens it again through the helper.
		SQLiteDatabase db=helper.getWritableDatabase();
			if(db.isOpen()){
				ContentValues  values=new ContentValues();
				values.put("musicName", pro.getMusicName());
				values.put("duration", pro.getDuration());
				values.put("imgUrl", pro.getImgUrl());
				values.put("fileLocation", pro.getFileLocation());
				values.put("size", pro.getSize());
				values.put("partId", pro.getPartId());
				// New rows start at state 0, the value querryAllProduction filters on, so every
				// added work is listed until its state is changed.
				values.put("state", 0);
				db.insert("personProductions", null, values);
			db.close();		
		
			}
	}
	public void deleteProduct(int id){
		SQLiteDatabase db=helper.getWritableDatabase();
		if(db.isOpen()){
			// The id is passed as a string argument, so 7 becomes "7" and matches the row with _id
			// 7; an id with no row deletes nothing.
			db.delete("personProductions", "_id=?", new String[]{id+""});
			db.close();
		}
	}
	
	/**
	 * 查询所有个人作品
	 * @return
	 */

	public List<PersonProduction> querryAllProduction(){
		List<PersonProduction> proLists=new ArrayList<PersonProduction>();			
		SQLiteDatabase db=helper.getReadableDatabase();
		if(db.isOpen()){
			
			// The order of this projection fixes the cursor indexes read below, from 0 for
			// musicName up to 7 for album_name.
			Cursor cursor=db.query("personProductions", 
					new String[]{"musicName","duration","imgUrl","fileLocation","size","partId","_id","album_name"}, 
					"state=?", new String[]{"0"}, null, null, null);
			while(cursor.moveToNext()){
				String musicName=cursor.getString(0);
				String duration=cursor.getString(1);
				String imgUrl=cursor.getString(2);
				String fileLocation=cursor.getString(3);
				String size=cursor.getString(4);
				int partId=cursor.getInt(5);
				int id=cursor.getInt(6);
				//专辑
				String album=cursor.getString(7);
				
				PersonProduction pro=new PersonProduction(musicName,duration, imgUrl, fileLocation, size,partId);
				// The id and album are not constructor arguments, so they are set on the object
				// after it is built.
				pro.setId(id);
				pro.setAlbum(album);
				proLists.add(pro);
				MLog.e("音乐名称   :"+musicName);
			}
			cursor.close();
			return proLists;
		}
		// If the database is not open, the empty list is returned.
		return proLists;
	}
	
	/**
	 * 分页查询个人作品
	 * @param pageIndex 起始偏移
	 * @param pageCount 条数
	 * @return
	 */
	public List<PersonProduction> querryProductionByLimit(int pageIndex,int pageCount){
		List<PersonProduction> proLists=new ArrayList<PersonProduction>();			
		SQLiteDatabase db=helper.getReadableDatabase();
		if(db.isOpen()){
			// The limit string uses SQLite's offset,count form, so pageIndex is a row offset
			// rather than a page number: pageIndex 20 and pageCount 10 give the 21st to 30th rows,
			// newest _id first. This query does not filter on state and reads no _id or album, so
			// the returned objects carry neither.
			Cursor cursor=db.query("personProductions", 
					new String[]{"musicName","duration","imgUrl","fileLocation","size","partId"}, 
					 null, null, null, null, "_id desc", pageIndex+","+pageCount);
			while(cursor.moveToNext()){
				String musicName=cursor.getString(0);
				String duration=cursor.getString(1);
				String imgUrl=cursor.getString(2);
				String fileLocation=cursor.getString(3);
				String size=cursor.getString(4);
				int partId=cursor.getInt(5);
				PersonProduction pro=new PersonProduction(musicName,duration, imgUrl, fileLocation, size,partId);
				proLists.add(pro);
			}
			cursor.close();
			return proLists;
		}
		return proLists;
	}
	/**
	 * 更改照片
	 * @param id
	 * @param imgUrl
	 */
	public void onChangeImgUrl(int id,String imgUrl){
		onChangeInfo(id,"imgUrl", imgUrl);
	}
	/**
	 * 更改音乐名称
	 * @param id
	 * @param name
	 */
	public void onChangeName(int id,String name){
		onChangeInfo(id,"musicName", name);
	}
	/**
	 * 更改专辑
	 * @param id
	 * @param album
	 */
	public void onChangeAlbum(int id,String album){
		onChangeInfo(id,"album_name", album);
	}
	/**
	 * 改变状态，只有状态为0的作品会被查询出来
	 * @param id
	 * @param str
	 */
	public void onChangeState(int id,String str){
		onChangeInfo(id,"state", str);
	}

	/**
	 * Builds a one-column update, e.g. onChangeName(3, "Song") sets musicName to "Song" where _id
	 * is "3"; an id with no row changes nothing.
	 */
	private void onChangeInfo(int id,String key,String value){
		SQLiteDatabase db=helper.getReadableDatabase();
		MLog.e("修改-------");
		ContentValues values=new ContentValues();
		values.put(key, value);
		String whereClause="_id=?";
		String whereArgs[]={String.valueOf(id)};
		db.update("personProductions", values, whereClause, whereArgs);
	}
	
	public String saveBitmap(){
		// The logo is stored at a fixed path in the MZAUDIO folder under the external storage
		// root.
		String	filePath=Environment.getExternalStorageDirectory().getPath()+"/MZAUDIO/applogo.png";
		Bitmap bitmap;
		MLog.e("保存图片");
		File file=new File(filePath);
		// An existing file is kept, so the logo is decoded and written only on the first call; the
		// path is returned either way, even when writing failed.
		if(!file.exists()){
			try {
				bitmap=BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.img_logo);
				FileOutputStream fos;
				fos = new FileOutputStream(file);
				// PNG is lossless, so Bitmap.compress ignores the quality value 90 for this
				// format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
		return filePath;
	}
	
}
