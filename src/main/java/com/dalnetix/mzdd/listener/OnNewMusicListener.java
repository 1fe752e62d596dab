package com.dalnetix.mzdd.listener;

import com.dalnetix.mzdd.bean.CampaignBean;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.bean.FourBean;
import com.dalnetix.mzdd.bean.MusicAdvertBean;
import com.dalnetix.mzdd.bean.MusicBannerBean;

import java.util.ArrayList;

/**
 * 音乐界面的各种轮播图片、四项内容回调
 * 
 */
public interface OnNewMusicListener {

	/**
	 * 四项内容
	 * 
	 * @param list
	 */
	public void getFourList(ArrayList<FourBean> list);

	/**
	 * 广告图
	 * 
	 * @param bannerList
	 */
	public void setAdvertisement(ArrayList<MusicAdvertBean> bannerList);

	/**
	 * 轮播图（底部）
	 * 
	 * @param bannerList
	 */
	public void setBannerBot(ArrayList<CampaignBean> bannerList);

	/**
	 * 轮播图（顶部）
	 * 
	 * @param bannerList
	 */
	public void setBannerTop(ArrayList<MusicBannerBean> bannerList);
	
	/**
	 * 获取初始图片信息
	 * 
	 * @param demoBean
	 */
	public void setInitData(DemoBeanaaa demoBean);
}
