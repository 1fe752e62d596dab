/*
 * Stores user profile strings in the private "user_info" SharedPreferences file through one lazily
 * created shared instance. Each getter reads its own key and returns an empty string when that key
 * is absent. Each setter writes through the single editor made in the constructor and commits at
 * once, so the value is on disk before the call returns.
 */
package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetix.mzdd.MyApplication;

public class UserPreference {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static UserPreference instance;

	/**
	 * The constructor is public, so extra instances can be built; each opens the same preferences
	 * file but keeps its own editor.
	 */
	public UserPreference() {
		preferences = MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance;
	 * MyApplication.getInstance() must already return the application, or the constructor fails.
	 */
	public synchronized static UserPreference getInstance() {
		if (instance == null) {
			instance = new UserPreference();
		}
		return instance;
	}

	
	public String getUserID() {
		return preferences.getString("userId", "");
	}

	public void setUserID(String userId) {
		// commit() writes synchronously, and its boolean success result is discarded here and in
		// every other setter.
		editor.putString("userId", userId).commit();
	}
	
	public String getImgUrl() {
		return preferences.getString("imgUrl", "");
	}

	public void setImgUrl(String imgUrl) {
		editor.putString("imgUrl", imgUrl).commit();
	}
	
	public String getImgThree() {
		return preferences.getString("imgThree", "");
	}

	public void setImgThree(String imgThree) {
		editor.putString("imgThree", imgThree).commit();
	}
	
	

	//=======================user info=======================
	public String getAddress() {
		return preferences.getString("address", "");
	}

	public void setAddress(String address) {
		editor.putString("address", address).commit();
	}
	
	public String getName() {
		return preferences.getString("name", "");
	}

	public void setName(String name) {
		editor.putString("name", name).commit();
	}
	public String getUserName() {
		return preferences.getString("userName", "");
	}

	public void setUserName(String userName) {
		editor.putString("userName", userName).commit();
	}
	public String getBirthDay() {
		return preferences.getString("birthDay", "");
	}

	public void setBirthDay(String birthDay) {
		editor.putString("birthDay", birthDay).commit();
	}
	
	
	public String getImgOne() {
		return preferences.getString("imgOne", "");
	}

	public void setImgOne(String imgOne) {
		editor.putString("imgOne", imgOne).commit();
	}
	public String getImgTwo() {
		return preferences.getString("imgTwo", "");
	}

	public void setImgTwo(String imgTwo) {
		editor.putString("imgTwo", imgTwo).commit();
	}
	
	public String getScore() {
		return preferences.getString("score", "");
	}

	public void setScore(String score) {
		editor.putString("score", score).commit();
	}
	//=======================user info end=======================
}
