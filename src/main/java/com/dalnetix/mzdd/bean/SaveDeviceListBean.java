package com.dalnetix.mzdd.bean;

import java.util.List;

/**
 * Same device field names as ConnectDeviceBean, but every value, types and High/Low included, is a
 * string.
 */
public class SaveDeviceListBean {

	/**
	 * DeviceList : [{"Address":"MAC地址","DeviceName":"客厅MQ2","DeviceType0":
	 * "2","DeviceType1":"4","High":"...","Low":"...","Name":"客厅MQ2"}]
	 */

	public List<DeviceBean> DeviceList;

	public class DeviceBean {
		/**
		 * Address : MAC地址 DeviceName : 客厅MQ2 DeviceType0 : 2 DeviceType1 :
		 * 4 High : 高位 Low : 低位 Name : 客厅MQ2
		 */

		public String Address;
		public String DeviceName;
		public String DeviceType0;
		public String DeviceType1;
		public String High;
		public String Low;
		public String Name;
	}
}
