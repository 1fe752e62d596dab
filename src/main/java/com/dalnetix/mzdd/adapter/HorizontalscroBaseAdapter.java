/*
 * Renders each entry of the inherited list as one image-and-caption cell and picks the binding by
 * the entry's runtime type. ThreeBeanImageList and FourBeanImageList cells open Activity_Audio for
 * that category, and every other entry is treated as a TwoBeanMusicList whose cell opens
 * Activity_Play. Cells are recycled through a holder stored in the view tag. Images load through
 * PicassoUtisl from a fixed server prefix plus the item's relative path. Rows exist only after
 * setList, addItem or addList from ListViewAdapter has filled myList.
 */
package com.dalnetix.mzdd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.bean.FourBean;
import com.dalnetix.mzdd.utils.PicassoUtisl;

public class HorizontalscroBaseAdapter extends ListViewAdapter {
	/**
	 * Kept apart from the inherited context, which is the application context; intents are started
	 * from this Activity so they join its task.
	 */
	private Activity activity;

	public HorizontalscroBaseAdapter(Activity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HorizonHolder holder = null;
		if (convertView == null) {
			holder = new HorizonHolder();
			convertView = View.inflate(context,
					R.layout.item_horizontalscrollview, null);
			holder.img_class = (ImageView) convertView
					.findViewById(R.id.img_class);

			holder.text_className = (TextView) convertView
					.findViewById(R.id.text_className);
			convertView.setTag(holder);
		} else {
			holder = (HorizonHolder) convertView.getTag();

		}
		if (myList.get(position) instanceof DemoBeanaaa.ThreeBeanImageList) {
			final DemoBeanaaa.ThreeBeanImageList threeBeanImageList = (DemoBeanaaa.ThreeBeanImageList) myList
					.get(position);
			PicassoUtisl.onLoadPicture(context, "http://www.storyapp.example/storynew"
					+ threeBeanImageList.ImgURL, holder.img_class);

			holder.text_className.setText(threeBeanImageList.sortName);
			// A new listener is set on every bind, replacing the one a recycled cell carried from
			// its previous item.
			holder.img_class.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(activity, Activity_Audio.class);
					intent.putExtra("title", threeBeanImageList.sortName);
					intent.putExtra("name", threeBeanImageList.sortName);
					intent.putExtra("top_img_url",
							threeBeanImageList.ImgURL);
					// smallSortId must be a decimal string; Integer.parseInt throws
					// NumberFormatException at tap time otherwise.
					intent.putExtra("sortId",
							Integer.parseInt(threeBeanImageList.smallSortId));
					intent.putExtra("flag", 2);
					activity.startActivity(intent);

				}
			});
		} else if (myList.get(position) instanceof FourBean.FourBeanImageList) {
			final FourBean.FourBeanImageList threeBeanImageList = (FourBean.FourBeanImageList) myList
					.get(position);
			PicassoUtisl.onLoadPicture(context, "http://www.storyapp.example/storynew"
					+ threeBeanImageList.ImgURL, holder.img_class);

			holder.text_className.setText(threeBeanImageList.sortName);
			holder.img_class.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, Activity_Audio.class);
					intent.putExtra("title", threeBeanImageList.sortName);
					intent.putExtra("name", threeBeanImageList.sortName);
					intent.putExtra("top_img_url", threeBeanImageList.ImgURL);
					intent.putExtra("sortId",
							Integer.parseInt(threeBeanImageList.smallSortId));
					intent.putExtra("flag", 2);
					activity.startActivity(intent);

				}
			});
		} else {
			// Any entry that is neither image type lands here and is cast, so an unexpected type
			// throws ClassCastException during binding.
			final DemoBeanaaa.TwoBeanMusicList threeBeanImageList = (DemoBeanaaa.TwoBeanMusicList) myList
					.get(position);
			PicassoUtisl.onLoadPicture(context, "http://www.storyapp.example/storynew"
					+ threeBeanImageList.imgUrl, holder.img_class);

			holder.text_className.setText(threeBeanImageList.musicName);
			holder.img_class.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, Activity_Play.class);
					// position is the row index in this adapter's list, captured as final so the
					// listener can use it.
					intent.putExtra("position", position);
					intent.putExtra("sortId",
							Integer.parseInt(threeBeanImageList.sortId));
					intent.putExtra("imgUrl", threeBeanImageList.imgUrl);
					intent.putExtra("url", "http://www.storyapp.example/storynew/admingetMusicAll");
					intent.putExtra("musicname", threeBeanImageList.musicName);
					intent.putExtra("activity_audioImgUrl",
							threeBeanImageList.imgUrl);
					intent.putExtra("flag", 5);
					activity.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the two child views so findViewById runs only once per inflated cell.
	 */
	class HorizonHolder {

		ImageView img_class;
		TextView text_className;

	}

}
