package com.dalnetix.mzdd.bean;

/**
 * Server reply holding a result code and message text, both kept as strings.
 */
public class MessageBean {

	/**
	 * result : 0 message : 传感器防区名称重复
	 */

	public String result;
	public String message;
}
