/*
 * Holds one device's identity and settings as a serializable bean. Most fields start at -1 or "-1"
 * until a setter assigns them. deviceId and time start as null and deviceInGroupByte as 0. equals
 * and hashCode use the same eleven fields: Address, DeviceName, DeviceType0, DeviceType1, Enabled,
 * High, IsAddDevice, Low, Name, is_select and type. They leave out deviceId, time,
 * deviceInGroupByte and IsKaiGuan, so two beans that differ only in deviceId count as equal.
 * Changing any of the eleven fields while the bean is a key in a hash-based collection changes its
 * hash.
 */
package com.dalnetix.mzdd.bean;

import java.io.Serializable;

public class ConnectDeviceBean implements Serializable {
	/**
	 * A fixed value, so serialized forms stay readable while this constant is left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer and stays null until setDeviceId is called; equals and hashCode do not
	 * use it.
	 */
	private String deviceId;

	/**
	 * Like deviceId, it starts as null and does not affect equals, hashCode or toString.
	 */
	private String time;

	/**
	 * 设备属于哪个组
	 */
	private byte deviceInGroupByte;
	/**
	 * 是否选
	 */
	private boolean is_select = false;
	/**
	 * 设备名称 用户自定义
	 */
	private String Name = "-1";
	/**
	 * 设备名称
	 */
	private String DeviceName = "-1";
	/**
	 * MAC 地址
	 */
	private String Address = "-1";
	/**
	 * High 高位
	 */
	private int High = -1;
	/**
	 * LOW 低位
	 */
	private int Low = -1;
	/**
	 * 设备类型1
	 */
	private byte DeviceType0 = -1;
	/**
	 * 设备类型2
	 */
	private byte DeviceType1 = -1;
	/**
	 * 是否开启
	 */
	private int Enabled = -1;
	/**
	 * 防区类型
	 */
	private String type = "-1";

	/**
	 * 是否添加 true为添加 否则为删除键
	 */
	public boolean IsAddDevice = true;
	/**
	 * 防区 是否关闭
	 */
	public boolean IsKaiGuan = false;

	/**
	 * 防区类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 防区类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 是否选择
	 * 
	 * @return
	 */
	public boolean isIs_select() {
		return is_select;
	}

	/**
	 * 是否选择设备
	 * 
	 * @param is_select
	 */
	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

	/**
	 * 设备名称
	 * 
	 * @return
	 */
	public String getName() {
		return Name;
	}

	/**
	 * 设备名称 用户自定义
	 * 
	 * @param name
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * 设备原始名称
	 * 
	 * @return
	 */
	public String getDeviceName() {
		return DeviceName;
	}

	/**
	 * 设备原始名称
	 * 
	 * @param deviceName
	 */
	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	/**
	 * 获取MAC地址
	 * 
	 * @return
	 */
	public String getAddress() {
		return Address;
	}

	/**
	 * 设置MAC地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * 获取高位
	 * 
	 * @return
	 */
	public int getHigh() {
		return High;
	}

	/**
	 * 设置高位
	 * 
	 * @param high
	 */
	public void setHigh(int high) {
		High = high;
	}

	/**
	 * 获取低位
	 * 
	 * @return
	 */
	public int getLow() {
		return Low;
	}

	/**
	 * 设置低位
	 * 
	 * @param low
	 */
	public void setLow(int low) {
		Low = low;
	}

	/**
	 * 获取设备类型1
	 * 
	 * @return
	 */
	public byte getDeviceType0() {
		return DeviceType0;
	}

	/**
	 * 设置设备类型1
	 * 
	 * @param deviceType0
	 */
	public void setDeviceType0(byte deviceType0) {
		DeviceType0 = deviceType0;
	}

	/**
	 * 获取设备类型2
	 * 
	 * @return
	 */
	public byte getDeviceType1() {
		return DeviceType1;
	}

	/**
	 * 设置设备类型2
	 * 
	 * @param deviceType1
	 */
	public void setDeviceType1(byte deviceType1) {
		DeviceType1 = deviceType1;
	}

	/**
	 * 是否开启
	 * 
	 * @return
	 */
	public int getEnabled() {
		return Enabled;
	}

	/**
	 * 是否打开或者关闭
	 * 
	 * @param enabled
	 */
	public void setEnabled(int enabled) {
		Enabled = enabled;
	}

	@Override
	public String toString() {
		// Leaves out deviceId, time, deviceInGroupByte, IsAddDevice and IsKaiGuan.
		return "ConnectDeviceBean [is_select=" + is_select + ", Name=" + Name
				+ ", DeviceName=" + DeviceName + ", Address=" + Address
				+ ", High=" + High + ", Low=" + Low + ", DeviceType0="
				+ DeviceType0 + ", DeviceType1=" + DeviceType1 + ", Enabled="
				+ Enabled + ", type=" + type + "]";
	}

	@Override
	public int hashCode() {
		// Folds each compared field into a running value as result = 31 * result + fieldHash,
		// starting from 1.
		final int prime = 31;
		int result = 1;
		// A null string contributes 0, so null and missing values hash alike without throwing.
		result = prime * result + ((Address == null) ? 0 : Address.hashCode());
		result = prime * result
				+ ((DeviceName == null) ? 0 : DeviceName.hashCode());
		// The byte is widened to int, so the default -1 adds -1.
		result = prime * result + DeviceType0;
		result = prime * result + DeviceType1;
		result = prime * result + Enabled;
		result = prime * result + High;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (IsAddDevice ? 1231 : 1237);
		result = prime * result + Low;
		result = prime * result + ((Name == null) ? 0 : Name.hashCode());
		result = prime * result + (is_select ? 1231 : 1237);
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass never equals a plain
		// ConnectDeviceBean.
		if (getClass() != obj.getClass())
			return false;
		ConnectDeviceBean other = (ConnectDeviceBean) obj;
		// Two null Address values count as equal. A null on only one side makes the beans unequal.
		if (Address == null) {
			if (other.Address != null)
				return false;
		} else if (!Address.equals(other.Address))
			return false;
		if (DeviceName == null) {
			if (other.DeviceName != null)
				return false;
		} else if (!DeviceName.equals(other.DeviceName))
			return false;
		if (DeviceType0 != other.DeviceType0)
			return false;
		if (DeviceType1 != other.DeviceType1)
			return false;
		if (Enabled != other.Enabled)
			return false;
		if (High != other.High)
			return false;
		if (IsAddDevice != other.IsAddDevice)
			return false;
		if (Low != other.Low)
			return false;
		if (Name == null) {
			if (other.Name != null)
				return false;
		} else if (!Name.equals(other.Name))
			return false;
		if (is_select != other.is_select)
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 设置设备码
	 * 
	 * @param deviceId
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 得到时间
	 * 
	 * @return
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns 0 until setDeviceInGroupByte is called, because the field has no initializer.
	 */
	public byte getDeviceInGroupByte() {
		return deviceInGroupByte;
	}

	/**
	 * 该设备属于哪个组
	 * 
	 * @param deviceInGroupByte
	 */
	public void setDeviceInGroupByte(byte deviceInGroupByte) {
		this.deviceInGroupByte = deviceInGroupByte;
	}

}
