/*
 * Binds More items into grid cells of image and name. Tapping an image hands the item, with the
 * index fixed at construction, to the registered OnLoadMoreListener. Cells reuse views through a
 * holder kept in the view tag.
 */
package com.dalnetix.mzdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.More;
import com.dalnetix.mzdd.utils.PicassoUtisl;

import java.util.ArrayList;

public class MusicMoreAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<More> listMores;
	/**
	 * Passed back unchanged as the first argument of every OnMoreClick call.
	 */
	private int index;

	public MusicMoreAdapter(Context context,int index) {
		this.context = context;
		this.index=index;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the grid after swapping
	 * lists.
	 */
	public void setListMores(ArrayList<More> listMores) {
		this.listMores = listMores;
	}

	@Override
	public int getCount() {
		return listMores == null ? 0 : listMores.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(context, R.layout.item_gvaudio, null);
			holder.im_gva=(ImageView) convertView.findViewById(R.id.im_gva);
			holder.tv_gvname=(TextView) convertView.findViewById(R.id.tv_gvname);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		// getCount returns 0 for a null list, so this runs only once listMores is set.
		final More more =listMores.get(position);
		PicassoUtisl.setLoadPicture(context, more.ImgURL, holder.im_gva);
		holder.tv_gvname.setText(more.sortName);
		holder.im_gva.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// The listener is read at tap time, so one registered after binding still receives
				// clicks; with none set the tap does nothing.
				if (onLoadMoreListener != null) {
					onLoadMoreListener.OnMoreClick(index, more);
				}
				
			}
		});

		return convertView;
	}

	class Holder {
		ImageView im_gva;
		TextView tv_gvname;
	}
	
	private OnLoadMoreListener onLoadMoreListener;

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		void OnMoreClick(int index,More more);
	}

}
