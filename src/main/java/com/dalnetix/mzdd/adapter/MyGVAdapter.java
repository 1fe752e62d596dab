/*
 * Binds MAudio entries into grid cells showing a scaled RegularImageView, a name and one of two
 * badges chosen by isfree. When the last cell is bound, it asks the OnLoadMoreListener for more
 * data. Cells are recycled through a holder in the view tag, and setAudioLists replaces the list
 * without a refresh.
 */
package com.dalnetix.mzdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.fragment.ZhuanjiFragment;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.view.RegularImageView;

import java.util.List;

public class MyGVAdapter extends BaseAdapter {
	
	private List<ZhuanjiFragment.MAudio> audioLists;
	private Context context;
	private OnLoadMoreListener onLoadMoreListener;

	public MyGVAdapter(Context context) {
		
		this.context=context;
	}
	
	/**
	 * Only stores the reference; callers call notifyDataSetChanged themselves.
	 */
	public void setAudioLists(List<ZhuanjiFragment.MAudio> audioLists) {
		this.audioLists = audioLists;
	}

	@Override
	public int getCount() {
		return audioLists==null?0:audioLists.size();
	}

	@Override
	public Object getItem(int position) {
		return audioLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// reaching the last item asks the listener for the next page
		if (position+1==getCount()&&onLoadMoreListener!=null) {
			// Fires on every bind of the last position, not once: with 12 items, position 11
			// triggers it each time that cell is redrawn, so the listener has to ignore repeats
			// while a load is in progress.
			onLoadMoreListener.OnLoadMoreClick();
		}
		MyHolder holder=null;
		if (v==null) {
			holder=new MyHolder();
			v=View.inflate(context, R.layout.item_gvaudio, null);
			holder.im_gva=(RegularImageView) v.findViewById(R.id.im_gva);
			holder.im_gva.setScale(102);
			holder.tv_gvname=(TextView) v.findViewById(R.id.tv_gvname);
			holder.iv_competitive=(ImageView) v.findViewById(R.id.iv_competitive);
			holder.iv_freecharge=(ImageView) v.findViewById(R.id.iv_freecharge);
			v.setTag(holder);
		}else{
			holder=(MyHolder)v.getTag();
		}
		
	
		PicassoUtisl.setLoadPicture(context, audioLists.get(position).imgUrl,holder.im_gva);	
		holder.tv_gvname.setText(audioLists.get(position).sortName);
		// Both badges are set on every bind because a recycled cell may still show the other one.
		// isfree false shows iv_competitive.
		if (!audioLists.get(position).isfree) {
			holder.iv_competitive.setVisibility(View.VISIBLE);
			holder.iv_freecharge.setVisibility(View.GONE);
		}else{
			holder.iv_competitive.setVisibility(View.GONE);
			holder.iv_freecharge.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	class MyHolder{
		RegularImageView im_gva;
		TextView tv_gvname;
		ImageView iv_competitive;
		ImageView iv_freecharge;
	}
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}
	/**
	 * Single callback with no arguments; the receiver decides what the next page is.
	 */
	public interface OnLoadMoreListener {
		void OnLoadMoreClick();
	}

}
