/*
 * Wraps an inflated layout holding a grid inside a scroll view and a bottom bar. setAdapter puts a
 * list of More items in the grid, each cell showing a picture and a sort name, and notifyAdapter
 * swaps that list later. Tapping a cell opens Activity_Audio with that item's data. The scroll
 * view's bottom-reached reports are passed to one registered listener, and setBottomVisible shows
 * or removes the bottom bar.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.bean.More;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GridLayoutToPullDown extends LinearLayout {

	private LinearLayout ll_bottom;
	private MichaelGridView gv;
	private GridViewAdapter gvAdapter;
	private MichaelScrollView scrollView;
	private IsOnBottomListener listener;
	private DisplayImageOptions options;
	/**
	 * Each tap opens Activity_Audio with the tapped item's smallSortId, sortName and ImgURL plus a
	 * fixed flag of 2; it reads gvAdapter, which setAdapter sets before attaching this listener.
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(getContext(),
					Activity_Audio.class);
			intent.putExtra("sortId", gvAdapter.getItem(position).smallSortId);
			intent.putExtra("name", gvAdapter.getItem(position).sortName);
			intent.putExtra("top_img_url", gvAdapter.getItem(position).ImgURL);
			intent.putExtra("flag", 2);
			getContext().startActivity(intent);

		}
	};

	public GridLayoutToPullDown(Context context) {
		this(context, null);
	}

	public GridLayoutToPullDown(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridLayoutToPullDown(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kaqiu)
				.showImageForEmptyUri(R.drawable.kaqiu)
				.showImageOnFail(R.drawable.kaqiu).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Inflating with this as root adds the layout's children to this LinearLayout, so the
		// findViewById lookups below find them.
		View.inflate(getContext(), R.layout.mygridlayout, this);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		gv = (MichaelGridView) findViewById(R.id.mygrid);
		scrollView = (MichaelScrollView) findViewById(R.id.myscroll);
	}

	/**
	 * Each call builds a new adapter that holds the given list reference and reattaches the click
	 * listener.
	 */
	public void setAdapter(List<More> lists) {
		gvAdapter = new GridViewAdapter(lists);
		gv.setAdapter(gvAdapter);
		gv.setOnItemClickListener(oicl);

	}

	/**
	 * Needs setAdapter to have run first, since gvAdapter is null until then; the new list takes
	 * effect when the grid redraws.
	 */
	public void notifyAdapter(List<More> lists) {
		gvAdapter.setLists(lists);
		gvAdapter.notifyDataSetChanged();

	}

	/**
	 * Only one listener is stored; each bottom report is passed on with this layout, so the
	 * receiver can tell which layout reported.
	 */
	public void setIsOnBoottomListener(IsOnBottomListener bottomlistener) {
		this.listener = bottomlistener;
		scrollView
				.setOnScrollToBottomLintener(new MichaelScrollView.OnScrollToBottomListener() {

					@Override
					public void onScrollBottomListener(boolean isBottom) {
						// Reads the field at call time, so a later registration replaces the
						// receiver.
						listener.isOnBottom(isBottom, GridLayoutToPullDown.this);
					}
				});
	}

	/**
	 * Hidden uses GONE, so the bottom bar frees its space instead of leaving a blank gap.
	 */
	public void setBottomVisible(boolean visible) {
		if (visible) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
	}

	public boolean isBottomVisible() {
		boolean visible = false;
		// INVISIBLE falls to the default branch and reports false, like GONE.
		switch (ll_bottom.getVisibility()) {
			case View.VISIBLE:
				visible = true;
				break;
			case View.GONE:
				visible = false;
				break;
			default:
				break;
		}
		return visible;

	}

	/** 结果回掉*/
	public interface IsOnBottomListener {
		/**
		 * 是否到底部
		 *
		 * @param isBottom
		 * @param g
		 */
		public void isOnBottom(boolean isBottom, GridLayoutToPullDown g);

	}

	/**
	 * Keeps a cell's two child views so a recycled cell skips the findViewById lookups.
	 */
	class Myholder {
		ImageView im_gva;
		TextView tv_gvname;
	}

	private class GridViewAdapter extends BaseAdapter {

		private List<More> lists;

		public GridViewAdapter() {
			super();
		}

		public GridViewAdapter(List<More> lists) {
			super();
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so setAdapter(null) shows an empty grid; getItem and
			// getView still need a non-null list.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public More getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click listener works by position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Myholder holder;
			// A cell is inflated only when the grid offers no recycled view; otherwise its holder
			// comes from the tag stored here.
			if(convertView==null) {
				holder=new Myholder();
				convertView=View.inflate(getContext(),R.layout.item_gvaudio,null);
				holder.im_gva= (ImageView) convertView.findViewById(R.id.im_gva);
				holder.tv_gvname= (TextView) convertView.findViewById(R.id.tv_gvname);
				convertView.setTag(holder);
			} else{
				holder= (Myholder) convertView.getTag();
			}
			PicassoUtisl.setLoadPicture(getContext(),lists.get(position).ImgURL,holder.im_gva);
			holder.tv_gvname.setText(lists.get(position).sortName);
			return convertView;
		}

		/**
		 * Does not notify by itself; notifyAdapter calls notifyDataSetChanged right after.
		 */
		private void setLists(List<More> lists) {
			this.lists = lists;
		}

	}
}
