/*
 * Binds MoreRecommendation.GridItem entries into grid cells with an image, a name and a badge, and
 * calls OnLoadMoreListener whenever the last cell is bound. Badges follow a priority: isZhubo "1"
 * hides both badges. Otherwise isFree true shows the free badge and false shows the other.
 */
package com.dalnetix.mzdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.fragment.MoreRecommendation;
import com.dalnetix.mzdd.utils.PicassoUtisl;

import java.util.ArrayList;

public class MyGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoreRecommendation.GridItem> lists;

	public MyGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list without notifyDataSetChanged; the caller refreshes the grid.
	 */
	public void setLists(ArrayList<MoreRecommendation.GridItem> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {

		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Runs on each bind of the final position, so redrawing it repeats the call; for example,
		// 20 items trigger at position 19 every time.
		if (position + 1 == getCount() && onLoadMoreListener != null) {
			onLoadMoreListener.OnLoadMoreClick();
		}
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_gvaudio, null);
			holder.im_gva = (ImageView) convertView.findViewById(R.id.im_gva);
			holder.tv_gvname = (TextView) convertView
					.findViewById(R.id.tv_gvname);
			holder.iv_competitive = (ImageView) convertView
					.findViewById(R.id.iv_competitive);
			holder.iv_freecharge = (ImageView) convertView
					.findViewById(R.id.iv_freecharge);

			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		MoreRecommendation.GridItem item = lists.get(position);
		holder.tv_gvname.setText(item.sortName);
		PicassoUtisl.setLoadPicture(context, item.imgUrl, holder.im_gva);
		// isZhubo must be non-null, since equals is called on it. The "1" check comes first, so
		// such an item shows no badge even when isFree is true.
		if (item.isZhubo.equals("1")) {
			// Each branch sets both badges because a recycled cell may still show either one.
			holder.iv_competitive.setVisibility(View.GONE);
			holder.iv_freecharge.setVisibility(View.GONE);
		} else if (item.isFree) {
			holder.iv_competitive.setVisibility(View.GONE);
			holder.iv_freecharge.setVisibility(View.VISIBLE);
		} else {
			holder.iv_competitive.setVisibility(View.VISIBLE);
			holder.iv_freecharge.setVisibility(View.GONE);
		}
		return convertView;
	}

	class MyHolder {
		ImageView im_gva;
		TextView tv_gvname;
		ImageView iv_competitive;
		ImageView iv_freecharge;

	}

	private OnLoadMoreListener onLoadMoreListener;

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		void OnLoadMoreClick();
	}

}
