/*
 * Fixes the compile-time Version constant to VERSION_HARDWARE (0) rather than VERSION_NETWORK (1).
 */
package com.dalnetix.mzdd.utils;

public class VersionUtils {
	
	public final static int VERSION_HARDWARE=0;
	public final static int VERSION_NETWORK=1;
	/** 当前使用的版本 */
	public final static int Version = VERSION_HARDWARE;
}
