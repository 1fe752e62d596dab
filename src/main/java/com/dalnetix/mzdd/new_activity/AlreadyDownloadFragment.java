/*
 * Fragment that lists finished downloads from MyDownloadUtils.queryAllDownMusic and shows each
 * song's name. The list loads when the view is made and again each time the fragment is shown. A
 * tap puts the whole list into MyApplication.musicLists and opens Activity_Play with the position,
 * flag 9 and the song name. The adapter reads listBean directly, so a reload only swaps the
 * reference and notifies.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Lists songs whose downloads are finished: the 已下载 tab of DonwnSingActivity. A tap plays the
 * local file (flag 9), as Activity_MyDownLoad does.
 */
public class AlreadyDownloadFragment extends BaseFragment {

	private ListView listView;
	private MyAdapter adapter;
	private ArrayList<Audi> listBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_downloading, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new MyAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list handed over is the one the adapter shows, so the tapped position
				// indexes the same entries in the player.
				MyApplication.musicLists = listBean;
				Intent intent = new Intent(mContext, Activity_Play.class);
				intent.putExtra("position", position);
				intent.putExtra("flag", 9);
				intent.putExtra("musicname", listBean.get(position).musicName);
				startActivity(intent);
			}
		});
		// Runs after the adapter exists, because initData calls notifyDataSetChanged on it.
		initData();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Reloads each time the tab is shown again, so downloads finished meanwhile appear.
			initData();
		}
	}

	private void initData(){
		// Replaces the list reference instead of filling the old list; a null result shows an
		// empty list because getCount checks for null.
		listBean= MyDownloadUtils.getInstance().queryAllDownMusic();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Counts and rows come from the fragment's listBean, not from a list given to the base
	 * adapter.
	 */
	class MyAdapter extends ListViewAdapter{
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return listBean==null?0:listBean.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A row is inflated only when there is none to recycle; the name is set every time.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_downing_sing1, null);
			}
			((TextView) convertView.findViewById(R.id.text_name)).setText(listBean.get(position).musicName);
			return convertView;
		}
	}
}
