/*
 * Holds one uploaded track's fields as given to the constructor, with no checks or conversion.
 */
package com.dalnetix.mzdd.activity;

class  UploadList implements Comparable<UploadList> {
	String musicName;
	String  url;
	String musicTitle;
	String imgThere;
	String createDate;
	String imgOne;
	String imgTwo;
	String userImg;
	int status;
	int showId;
	int type ;
	int listenCount;
	int topCount;
	int shareCount;
	int userId;
	

	public UploadList(
			String musicName,
			String  url,
			String musicTitle,
			String imgThere,
			String createDate,
			String imgOne,
			String imgTwo,
			String userImg,
			int status,
			int showId,
			int type ,
			int listenCount,
			int topCount,
			int shareCount,
			int userId
		){
		this.musicName =musicName;
		this.url = url;
		this.musicTitle =musicTitle;
		this.imgThere=imgThere;
		this.createDate=createDate;
		this.imgOne=imgOne;
		this.imgTwo=imgTwo;
		this.userImg=userImg;
		this.status=status;
		this.showId=showId;
		this.type=type;
		this.listenCount=listenCount;
		this.topCount=topCount;
		this.shareCount=shareCount;
		this.userId=userId;
	}
	@Override
	public int compareTo(UploadList another) {
		// Subtracting this topCount from the other's orders sorts by topCount from highest to
		// lowest. For example, topCount 5 compared with 9 gives 4, so the 9 entry sorts first.
		return another.topCount-topCount;
	}
}
