/*
 * Gives a JSON mapper a target for a device-list response. It holds result and message strings
 * plus a list of DeviceBean entries, all as strings.
 */
package com.dalnetix.mzdd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListBean {

	/**
	 * result : 0 list : [{"time":"2015-10-15 15:34:35","deviceId":"4","type":
	 * "1","deviceNub":"..."},{"time":"2015-10-15 04:40:55","deviceId":"10",
	 * "deviceName":"主控","type":"5","deviceNub":"..."}]
	 */

	public String result;
	public String message;
	public List<DeviceBean> list;

	public class DeviceBean {
		/**
		 * time : 2015-10-15 15:34:35 deviceId : 4 type : 1 deviceNub : 设备编号
		 */

		public String time;
		public String deviceId;
		/**
		 * Gson reads the JSON key "type" into deviceType.
		 */
		@SerializedName("type")
		public String deviceType;
		public String deviceName;
		public String deviceNub;
	}
}
