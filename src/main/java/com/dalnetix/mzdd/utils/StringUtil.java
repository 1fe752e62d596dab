/*
 * Formats a millisecond duration as zero-padded mm:ss, or as hh:mm:ss once it reaches one hour.
 */
package com.dalnetix.mzdd.utils;

public class StringUtil {

	/**
	 * 把视频时长转化为分钟格式
	 * @param duration 视频时长，单位毫秒
	 * @return 视频是几时几分几秒
	 */
	public static String formatVideoDuration(long duration){
		
		int HOUR = 1000 * 60 * 60;   
		int MINUTE = 1000 * 60;   
		int SECOND = 1000;
		
		int hour = (int) (duration/HOUR);
		int remainTime=(int) (duration % HOUR);
		int minute= remainTime / MINUTE;
		int second=remainTime % MINUTE / SECOND;
		
		// For example, 3,725,000 ms gives hour 1, remainder 125,000, minute 2 and second 5, so
		// "01:02:05".
		if(hour==0)
			return String.format("%02d:%02d", minute,second);     
        return String.format("%02d:%02d:%02d", hour,minute,second);  
	}
}
