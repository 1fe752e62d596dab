/*
 * Lists songs the download store marks as not yet downloaded, and downloads one when its row is
 * tapped. onCreateView sets up a swipe menu with a delete item, the adapter and the row click,
 * then loads the list. The list loads again whenever the fragment is un-hidden. A finished
 * download saves an mp3 under external storage, updates the store with the local path, broadcasts
 * com.state and loads the list again, so the row drops out.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.RoundProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

public class DownloadingFragment  extends BaseFragment implements SwipeMenuListView.OnMenuItemClickListener {

	private SwipeMenuListView listView;
	private MyAdapter adapter;
	/**
	 * Replaced on every query instead of being updated in place; the adapter's getCount and
	 * getView read this field directly.
	 */
	private ArrayList<Audi> listBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_downloading, null);
		listView = (SwipeMenuListView) view.findViewById(R.id.listView);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item width
				deleteItem.setWidth(UIUtils.dip2px(mContext, 65));
				// set a icon
				deleteItem.setIcon(R.drawable.btn_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// Menu clicks go to onMenuItemClick below.
		listView.setOnMenuItemClickListener(this);
		
		adapter = new MyAdapter(mContext);
		listView.setAdapter(adapter);
		
		init(view);
		initData();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment is shown again through a hide/show transaction, picking up
		// changes made elsewhere.
		if(!hidden){
			initData();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	}
	
	private void initData(){
		 // A notify is enough here without setList, because MyAdapter counts and binds rows from
		 // listBean itself.
		 listBean= MyDownloadUtils.getInstance().queryAllDownMusicNo();
		 MLog.e("未下载长度"+listBean.size());
		 adapter.notifyDataSetChanged();
	}

	private void init(View view) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The stored url is a path relative to the service base, which onDownload
				// prepends.
				onDownload(listBean.get(position).url,listBean.get(position).musicName);
			}
		});
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Takes no action on the item; false is returned to SwipeMenuListView.
		return false;
	}
	
	/**
	 * 下载
	 */
	public void onDownload(final String musicUrl,final String musicName) {
		MLog.e("lyd下载");
		// The file name comes from AppUtils.getTime() under MZAUDIO/download. The rename flag
		// below may change this name, which is why onSuccess uses the result's path.
		final String pathStr =
				Environment.getExternalStorageDirectory().getPath()+"/MZAUDIO/download/"+AppUtils.getTime()+".mp3";
		HttpUtils http = new HttpUtils();
		MLog.e("下载路径:http://api.audio-service.example/storynew"+musicUrl+"  保存路径:"+pathStr);
		http.download("http://api.audio-service.example/storynew"+musicUrl, // 这里是下载的路径
				pathStr, // 这是保存到本地的路径
				true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						MLog.e("下载开始");
						showToast("开始下载:"+musicName);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress is only logged; no row view shows it.
						MLog.e("下载进度"+current);

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						MLog.e("下载成功"+responseInfo.result+"");
						showToast("文件下载成功!");
						// Uses the path of the saved file rather than pathStr, since the file may
						// have been renamed.
						onDownSuccess(musicUrl,responseInfo.result.getPath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MLog.e("下载失败:"+msg);
						// With resume on, xUtils reports an already complete file as a failure
						// with this message, so it is treated as success. Other failures are
						// logged and shown to the user.
						if ("maybe the file has downloaded completely".equals(msg)) {
							// The file was not renamed in this case, so the path chosen before the
							// download is stored.
							onDownSuccess(musicUrl,pathStr);
							return;
						}
						showToast("下载失败:"+musicName);
					}
				});
	}
	
	/**
	 * 更改数据库的状态为已下载，且更改路径
	 * @param musicUrl
	 * @param downUrl
	 */
	private void onDownSuccess(String musicUrl,String downUrl){
		// Marks the song downloaded with its local path, tells the download list (com.state), then
		// queries again so the row leaves this list.
		MyDownloadUtils.getInstance().onChangeState(musicUrl,downUrl);
		mContext.sendBroadcast(new Intent("com.state"));
		listBean= MyDownloadUtils.getInstance().queryAllDownMusicNo();
		// Hands the new list to the base adapter as well as replacing the field that getCount
		// reads.
		adapter.setList(listBean);
		adapter.notifyDataSetChanged();
	}
	
	class Holder{
		/**
		 * Only text_name is bound in getView; the other views are declared but never looked up.
		 */
		TextView text_name,text_autor_name,text_sing_time;
		RoundProgressBar progress_hand;
		TextView text_progress;
	}
	
	class MyAdapter extends ListViewAdapter{
		public MyAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			// Returns 0 until the first query has filled listBean.
			return listBean==null?0:listBean.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext,
						R.layout.item_downing_sing1, null);
				holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Only the song name is shown for each pending download.
			holder.text_name.setText(listBean.get(position).musicName);
			
			return convertView;
		}
		
	}
	

}
