/*
 * Callback contract through which an implementer receives a new listen count.
 */
package com.dalnetix.mzdd.interfaces;

/**
 * 收听数量变化
 * 
 */
public interface OnListenCountChanged {

	public void setListenCount(int count);
}
