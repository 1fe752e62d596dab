package com.dalnetix.mzdd.bean;

/**
 * A new group starts with groupId 1 and position 1 and acts as an add entry.
 */
public class GroupDeviceBean {
	/**
	 * 分组名称
	 */
	public String GroupName;
	/**
	 * 是否添加 true为添加 否则为删除键
	 */
	public boolean IsAddDevice = true;
	/**
	 * 是否可以单击
	 */
	public boolean IsKaiGuan = true;
	/**
	 * 该组的所有设备的群组ID
	 */
	public int groupId = 1;
	/**
	 * 该组的所有设备的所属位置
	 */
	public int InnovateGroupPosition = 1;
}
