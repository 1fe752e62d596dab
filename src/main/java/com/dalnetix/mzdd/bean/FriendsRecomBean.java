package com.dalnetix.mzdd.bean;

import com.dalnetix.mzdd.sortlistview.CharacterParser;
import com.dalnetix.mzdd.utils.MLog;

import org.json.JSONObject;

public class FriendsRecomBean extends SortModel{

	/**
	 * imgUrl: 头像地址, imgThree: 图片地址, count: 已加入的好友数量,
	 * beiZhu: 备注名, status: 好友状态（是否被邀请：1:是；0：否）, address: 地址,
	 * userId: 用户ID, name: 好友姓名（没有则为昵称）, score: 积分,
	 * userName: 名字, birthDay: 生日, imgOne: 图片地址, imgTwo: 图片地址
	 */
	public String imgUrl;
	public String imgThree;
	public String count;
	public String beiZhu;
	public String status;
	public String address;
	public String userId;
	public String name;
	public String score;
	public String userName;
	public String birthDay;
	public String imgOne;
	public String imgTwo;

	public FriendsRecomBean(JSONObject jsonObject) {
		imgUrl = jsonObject.optString("imgUrl", "");
		imgThree = jsonObject.optString("imgThree", "");
		count = jsonObject.optString("count", "");
		beiZhu = jsonObject.optString("beiZhu", "");
		status = jsonObject.optString("status", "");
		address = jsonObject.optString("address", "");
		userId = jsonObject.optString("userId", "");
		name = jsonObject.optString("name", "");
		score = jsonObject.optString("score", "");
		userName = jsonObject.optString("userName", "");
		birthDay = jsonObject.optString("birthDay", "");
		imgOne = jsonObject.optString("imgOne", "");
		imgTwo = jsonObject.optString("imgTwo", "");
		// The display name is beiZhu, else userName, else name.
		String fName=null;
		// 显示名优先级: 备注名 > 用户名 > 姓名
		if (beiZhu.equals("")) {
			if (userName.equals("")) {
				fName = name;
			} else {
				fName = userName;
			}
		} else {
			fName = beiZhu;
		}
		setName(fName);
		
		CharacterParser characterParser;
		characterParser = CharacterParser.getInstance();
		String pinyin = characterParser.getSelling(fName);
		// An empty pinyin string has no first character and is grouped under "#".
		String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
		// Names whose first pinyin character is not A–Z are grouped under "#".
		if (sortString.matches("[A-Z]")) {
			setSortLetters(sortString.toUpperCase());
		} else {
			setSortLetters("#");
		}
		MLog.e("名字=========:"+sortLetters);
	}

}
