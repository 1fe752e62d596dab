/*
 * Renders each section of the home list as a title, a "more" link and up to six fixed image tiles,
 * choosing the binding by the section's runtime type: ThreeBean, FourBean, or otherwise TwoBean.
 * FourBean tiles open Activity_Audio and their more link opens Activity_More. TwoBean tiles open
 * Activity_Play with the tile index, and their more link opens Activity_ListDetails. Rows recycle
 * through a holder, and resetTiles runs before the tiles are filled so a reused row shows no tiles
 * or listeners left from a longer section.
 */
package com.dalnetix.mzdd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_More;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.bean.FourBean;
import com.dalnetix.mzdd.utils.PicassoUtisl;

public class NewMusiceListeAdapter extends ListViewAdapter {
	/**
	 * Also passed to super, so here the inherited context is the Activity itself; it also starts
	 * every screen.
	 */
	private Activity activity;

	public NewMusiceListeAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_class2, null);
			holder.tvSortName = (TextView) convertView
					.findViewById(R.id.tv_sortname);
			holder.tvMore = (TextView) convertView
					.findViewById(R.id.tv_moreitem);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_ll);

			// Six slots are fixed by the layout; a section list longer than six would index past
			// the array and throw.
			holder.imgHead = new ImageView[6];
			holder.imgHead[0] = (ImageView) convertView.findViewById(R.id.img1);
			holder.imgHead[1] = (ImageView) convertView.findViewById(R.id.img2);
			holder.imgHead[2] = (ImageView) convertView.findViewById(R.id.img3);
			holder.imgHead[3] = (ImageView) convertView.findViewById(R.id.img4);
			holder.imgHead[4] = (ImageView) convertView.findViewById(R.id.img5);
			holder.imgHead[5] = (ImageView) convertView.findViewById(R.id.img6);

			holder.tvName = new TextView[6];
			holder.tvName[0] = (TextView) convertView.findViewById(R.id.text1);
			holder.tvName[1] = (TextView) convertView.findViewById(R.id.text2);
			holder.tvName[2] = (TextView) convertView.findViewById(R.id.text3);
			holder.tvName[3] = (TextView) convertView.findViewById(R.id.text4);
			holder.tvName[4] = (TextView) convertView.findViewById(R.id.text5);
			holder.tvName[5] = (TextView) convertView.findViewById(R.id.text6);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		if (myList.get(position) instanceof DemoBeanaaa.ThreeBean) {
			final DemoBeanaaa.ThreeBean demobean = (DemoBeanaaa.ThreeBean) myList
					.get(position);
			holder.tvSortName.setText(demobean.sortName);

			if (demobean.list.size() != 0) {
				HorizontalscroBaseAdapter mAdapter = new HorizontalscroBaseAdapter(
						activity);
				mAdapter.setList(demobean.list);
			}
			 
		} else if (myList.get(position) instanceof FourBean) {
			final FourBean demobean = (FourBean) myList.get(position);
			holder.tvSortName.setText(demobean.sortName);
			// the "小主播" section hides its item row
			if ("小主播".equals(demobean.sortName)) {
				// Both visibilities are set because the row may be recycled from the other case.
				holder.itemLayout.setVisibility(View.GONE);
			} else {
				holder.itemLayout.setVisibility(View.VISIBLE);
			}
			// With 4 items, tiles 0 to 3 become visible and tiles 4 and 5 go INVISIBLE with their
			// click listeners cleared, before the loop binds 0 to 3.
			resetTiles(holder, demobean.list.size());
			if (demobean.list.size() != 0) {
				for (int i = 0; i < demobean.list.size(); i++) {
					final FourBean.FourBeanImageList itemmusicbean = demobean.list
							.get(i);
					PicassoUtisl.setLoadPicture(activity, itemmusicbean.ImgURL,holder.imgHead[i]);
					
					holder.tvName[i].setText(itemmusicbean.sortName);
					// A final copy of i is needed for the listener, and it doubles as the tile
					// index.
					final int num = i;
					holder.imgHead[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checked again at tap time against the section list as it is then.
							if (num <= demobean.list.size() - 1) {
								Intent intent = new Intent(activity,
										Activity_Audio.class);
								intent.putExtra("title",
										itemmusicbean.sortName);
								intent.putExtra("name", itemmusicbean.sortName);
								intent.putExtra("top_img_url",
										itemmusicbean.ImgURL);
								// smallSortId must parse as a decimal integer or the tap throws
								// NumberFormatException; the more link parses sortId the same way.
								intent.putExtra("sortId",
										Integer.parseInt(itemmusicbean.smallSortId));
								intent.putExtra("flag", 2);
								activity.startActivity(intent);
							}
						}
					});
				}
			}
			// Set on every bind so a recycled row opens the section it now shows.
			holder.tvMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, Activity_More.class);
					intent.putExtra("title", demobean.sortName);
					intent.putExtra("sortId", Integer.parseInt(demobean.sortId));
					activity.startActivity(intent);

				}
			});

		} else {
			// Any section that is neither ThreeBean nor FourBean is cast here, so an unexpected
			// type throws ClassCastException.
			final DemoBeanaaa.TwoBean demobean = (DemoBeanaaa.TwoBean) myList
					.get(position);
			holder.tvSortName.setText(demobean.sortName);
			if ("小主播".equals(demobean.sortName)) {
				holder.itemLayout.setVisibility(View.GONE);
			} else {
				holder.itemLayout.setVisibility(View.VISIBLE);
			}
			resetTiles(holder, demobean.musicList.size());
			if (demobean.musicList.size() != 0) {
				for (int i = 0; i < demobean.musicList.size(); i++) {
					final DemoBeanaaa.TwoBeanMusicList itemmusicbean = demobean.musicList
							.get(i);

					PicassoUtisl.setLoadPicture(activity, itemmusicbean.imgUrl,holder.imgHead[i]);
									
					holder.tvName[i].setText(itemmusicbean.musicName);
					final int num = i;
					holder.imgHead[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (num <= demobean.musicList.size() - 1) {
								Intent intent = new Intent(activity,
										Activity_Play.class);
								// Here position is the tile index within the section, and sortId
								// comes from the section rather than the item.
								intent.putExtra("position", num);
								intent.putExtra("sortId",
										Integer.parseInt(demobean.sortId));
								intent.putExtra("imgUrl", itemmusicbean.imgUrl);
								intent.putExtra("url", "http://www.storyapp.example/storynew/admingetMusicAll");
								intent.putExtra("musicname",
										itemmusicbean.musicName);
								intent.putExtra("activity_audioImgUrl",
										itemmusicbean.imgUrl);
								intent.putExtra("flag", 5);
								activity.startActivity(intent);
							}
						}
					});
				}
			}
			
			holder.tvMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, Activity_ListDetails.class);
					intent.putExtra("sortId", Integer.parseInt(demobean.sortId));
					intent.putExtra("title", demobean.sortName);
					intent.putExtra("flag", 2);
					// The first track's image becomes the detail header; an empty section sends a
					// fixed file name instead.
					if(demobean.musicList.size()>0){
						intent.putExtra("zhuanji_Pic",demobean.musicList.get(0).imgUrl);
					}else{
						intent.putExtra("zhuanji_Pic","01111.png");
						}
					activity.startActivity(intent);

				}
			});

		}
		return convertView;
	}

	/**
	 * INVISIBLE rather than GONE keeps each slot's space, so visible tiles stay at their
	 * positions; a count of six or more shows all six.
	 */
	private void resetTiles(Holder holder, int count) {
		for (int i = 0; i < holder.imgHead.length; i++) {
			int visibility = i < count ? View.VISIBLE : View.INVISIBLE;
			holder.imgHead[i].setVisibility(visibility);
			holder.tvName[i].setVisibility(visibility);
			if (i >= count) {
				holder.imgHead[i].setOnClickListener(null);
			}
		}
	}

	/**
	 * One holder per inflated row; imgHead[k] and tvName[k] are the same tile, with k from 0 to 5.
	 */
	class Holder {
		TextView tvSortName;
		TextView tvMore;
		ImageView[] imgHead;
		TextView[] tvName;
		LinearLayout itemLayout;
	}

}
