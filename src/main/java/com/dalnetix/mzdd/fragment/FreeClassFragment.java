/*
 * Builds the free-class screen: a banner carousel, a course list whose rows each hold a horizontal
 * strip of course images, a second list of rows with no data bound, and a right-side filter popup.
 * onCreateView wires the views and adapters, builds the popup, then sends two POST requests. The
 * course response is parsed into DemoBeanaaa and handed to the course adapter, and the banner
 * response is parsed into BannerList and fed to the carousel. The course adapter and the
 * image-info list are fields shared between onCreateView and the asynchronous callbacks, so both
 * must exist before the requests go out.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.BannerList;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.new_activity.ClassActivity;
import com.dalnetix.mzdd.utils.GsonUtils;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.view.ImageCycleView;
import com.dalnetix.mzdd.view.MyHorizontalScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FreeClassFragment extends BaseFragment implements View.OnClickListener
{
	private ListView listview_KeCheng;
	private ListView listview_allClass;
	private TextView text_shaixuan;
	private ImageCycleView icv_topView;
	private List<ImageCycleView.ImageInfo> list;
	private PopupWindow right_popupWindow;
	private ClassActivity  activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view=View.inflate(mContext, R.layout.fragment_freeclass, null);
		// The host activity must be a ClassActivity, or this cast throws ClassCastException;
		// initPopuWindow reads the display width through it.
		activity=(ClassActivity) getActivity();
		list = new ArrayList<ImageCycleView.ImageInfo>();
		icv_topView=(ImageCycleView) view.findViewById(R.id.icv_topView);
		listview_KeCheng=(ListView) view.findViewById(R.id.listview_KeCheng);
		listview_allClass=(ListView) view.findViewById(R.id.listview_allClass);
		text_shaixuan=(TextView) view.findViewById(R.id.text_shaixuan);
		text_shaixuan.setOnClickListener(this);
		// Must be assigned before getDataForNet, because the course callback calls adapter.setList
		// on this field.
		adapter=new MyAdapter(mContext);
		listview_KeCheng.setAdapter(adapter);
		AllClassAdapter allClassAdapter=new AllClassAdapter(mContext);
		listview_allClass.setAdapter(allClassAdapter);
		// Runs after activity is set, since it reads the window manager, and before any click,
		// since onClick shows right_popupWindow.
		initPopuWindow();
		getDataForNet();
		return view;
	}
	
	private MyAdapter adapter;
	/**
	 * Both requests send the same empty params. Each success handler parses the whole JSON with
	 * Gson, and any exception there is printed and swallowed, which leaves the screen as it was.
	 */
	private void getDataForNet()
	{
		RequestParams params=new RequestParams();
		MyApplication.ahc.post("http://www.host.example/storynew/admingetAppShow", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response)
			{
				try
				{
					LogUtils.i(response.toString()+"");
					DemoBeanaaa demoBeanaaa=GsonUtils.json2Bean(response.toString(), DemoBeanaaa.class);
					// Each element of threeList becomes one row of the course list.
					adapter.setList(demoBeanaaa.threeList);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse)
			{
				// Failures only reach the base handler, with no retry and no message to the user.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
		//广告栏网络请求
		MyApplication.ahc.post("http://www.host.example/storynew/adminqqgetDownBanner", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response)
			{
				try
				{
					BannerList bannerList=GsonUtils.json2Bean(response.toString(), BannerList.class);
					// The carousel is built only once the banner response arrives, so it stays
					// uninitialised if this request fails.
					initCycle(bannerList);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Appends one ImageInfo per banner URL, with an empty title, to the field list without
	 * clearing it. The callbacks index that same list by carousel position, so entries from an
	 * earlier call stay in front.
	 */
	private void initCycle(BannerList bannerList)
	{
		LogUtils.i("初始化");
		icv_topView.init(mContext);
		
		for (BannerList.ImageBean imageInfo:bannerList.bannerList)
		{
			list.add(new ImageCycleView.ImageInfo(imageInfo.url, "", ""));
		}
		icv_topView.loadData(list, new ImageCycleView.LoadImageCallBack()
		{
			@Override
			public String loadAndDisplay(int position)
			{
				// Returns the banner URL stored at this position; the title callback returns the
				// empty text set when the entry was added.
				return list.get(position).image;
			}

			@Override
			public String loadTvTitle(int position)
			{
				return list.get(position).text;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.text_shaixuan:
			int[] location=new int[2];
			v.getLocationOnScreen(location);
			// The popup's left edge aligns with the tapped text, and its y is the text's screen
			// top minus the popup height plus 70 px. For example, top 500 and height 200 give y
			// 370.
			right_popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-right_popupWindow.getHeight()+70);
			break;
		// Choosing any of the four filter items only closes the popup; this handler does not
		// record which one was chosen.
		case R.id.text_all:
		case R.id.text_three:
		case R.id.text_four:
		case R.id.text_seven:
			right_popupWindow.dismiss();
			break;

		default:
			break;
		}
	}
	//右分类
	private void initPopuWindow() {
		View popupView = View.inflate(mContext, R.layout.popwindow_sele, null);
		// The popup is one third of the display width, so a 1080 px wide display gives 360 px.
		int width= activity.getWindowManager().getDefaultDisplay().getWidth();
		// The four filter items share this fragment's listener; choosing one closes the popup.
		popupView.findViewById(R.id.text_all).setOnClickListener(this);
		popupView.findViewById(R.id.text_three).setOnClickListener(this);
		popupView.findViewById(R.id.text_four).setOnClickListener(this);
		popupView.findViewById(R.id.text_seven).setOnClickListener(this);
		right_popupWindow = new PopupWindow(popupView,width/3, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and having a non-null background let a touch outside the popup, or the
		// back key, dismiss it.
		right_popupWindow.setFocusable(true);
		right_popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	//课程list
	class MyAdapter extends ListViewAdapter<DemoBeanaaa.ThreeBean>{
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			if (convertView==null)
			{
				holder=new Holder();
				convertView=View.inflate(mContext, R.layout.item_class, null);
				holder.horizon_img=(MyHorizontalScrollView) convertView.findViewById(R.id.horizon_img);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			DemoBeanaaa.ThreeBean threeBean=myList.get(position);
			if (threeBean.list.size()!=0)
			{
				HorizontalscroBaseAdapter mAdapter=new HorizontalscroBaseAdapter(mContext);
				mAdapter.setList(threeBean.list);
				holder.horizon_img.setAdapter(mAdapter);
				holder.horizon_img.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.horizon_img.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	//横向list
	class HorizontalscroBaseAdapter extends ListViewAdapter<DemoBeanaaa.ThreeBeanImageList>
	{

		public HorizontalscroBaseAdapter(Context context)
		{
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HorizonHolder holder=null;
			if (convertView==null)
			{
				holder=new HorizonHolder();
				convertView=View.inflate(mContext, R.layout.item_horizontalscrollview, null);
				holder.img_class=(ImageView) convertView.findViewById(R.id.img_class);
				holder.text_className=(TextView) convertView.findViewById(R.id.text_className);
				convertView.setTag(holder);
			}else {
				holder=(HorizonHolder) convertView.getTag();
			}
			DemoBeanaaa.ThreeBeanImageList threeBeanImageList=myList.get(position);
			ImageLoader.getInstance().displayImage("http://www.host.example/storynew"+threeBeanImageList.ImgURL, holder.img_class, Myapplication.options);
			return convertView;
		}
		
	}
	class HorizonHolder{
		ImageView img_class;
		TextView text_className;
	}
	
	class Holder{
		MyHorizontalScrollView horizon_img;
	}
	class AllClassAdapter extends ListViewAdapter{

		public AllClassAdapter(Context context) {
			super(context);
		}
		/**
		 * Reports ten more rows than the base adapter count, so an empty base list still yields 10
		 * rows.
		 */
		@Override
		public int getCount() {
			return super.getCount()+10;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is inflated fresh from item_all_class, and no convertView is reused and
			// nothing is bound.
			View view=View.inflate(mContext, R.layout.item_all_class, null);
			return view;
		}
		
	}
}
