package com.dalnetix.mzdd.listener;

import com.dalnetix.mzdd.bean.More;

import java.util.ArrayList;

/**
 * 更多界面数据回调
 * 
 */
public interface OnMoreMusicListener {

	/**
	 * 推荐
	 * 
	 * @param Bis
	 * @param list
	 * @param mRecommandIndex
	 */
	public void OnLoadRecommand(boolean Bis, ArrayList<More> list, int mRecommandIndex);

	/**
	 * 最热
	 * 
	 * @param Bis
	 * @param list
	 * @param mHotIndex
	 */
	public void OnLoadHot(boolean Bis, ArrayList<More> list, int mHotIndex);

	/**
	 * 全部
	 * 
	 * @param Bis
	 * @param list
	 * @param mAllIndex
	 */
	public void OnLoadAll(boolean Bis, ArrayList<More> list, int mAllIndex);
}
