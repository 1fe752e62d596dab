/*
 * Shows the current song's cover in hxc and a blurred copy of it as the host activity's img_bg
 * background. The cover URL comes first from the host when the view is created, then from each
 * "com.dalnetix.mzdd.STATE" broadcast that carries an "imageurl" extra. changeImage keeps the last
 * requested URL as hxc's tag, so a repeated URL is not loaded again. It blurs whatever hxc shows
 * right after each load request, and blurs again when Picasso reports success through coverLoaded.
 * The receiver is registered on the activity in onCreateView and removed in onDestroy.
 */
package com.dalnetix.mzdd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.FastBlur;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.squareup.picasso.Callback;

public class MusicImageFragment extends BaseFragment {

	private ImageView hxc;
	/**
	 * Last bitmap read from hxc and the source of the latest blur; each changeImage and
	 * coverLoaded call replaces it.
	 */
	public Bitmap bitmap;
	/**
	 * Last URL taken from a STATE broadcast; broadcasts without the extra set it to null.
	 */
	private String imageUrl="";
	/**
	 * Starts true and becomes false once a broadcast has supplied a URL.
	 */
	private boolean isFirst=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			registRecevier();
			LogUtils.i("MusicImagFragment====oncreate");
			View view = View.inflate(mContext, R.layout.songimage_fragment, null);
			hxc=(ImageView) view.findViewById(R.id.hxc);
			// Activity_Play names the cover it was opened with; PlayMusicActivity, the other host, names none.
			changeImage(getActivity() instanceof Activity_Play ? ((Activity_Play) getActivity()).imageurl : null);
			return view;
	}
	//注册广播接收者
		
		private MyBroadCastReceiver mbr;
		//接收播放暂停广播的接收者
		private void registRecevier() {
			// Unregisters a receiver already registered, so the activity never holds two of them
			// for this fragment.
			if(mbr!=null){getActivity().unregisterReceiver(mbr);}
			mbr = new MyBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
	        filter.addAction("com.dalnetix.mzdd.STATE");
	        getActivity().registerReceiver(mbr, filter);
		}
		
		private class MyBroadCastReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.dalnetix.mzdd.STATE")){
					imageUrl = intent.getStringExtra("imageurl");
					// Broadcasts that carry no imageurl leave the cover as it is.
					if(imageUrl!=null){
						MLog.e("MusicImageFragment imageUrl===="+imageUrl);
						final String temUrl=imageUrl;
						changeImage(temUrl);
						isFirst=false;
					}
				}
			}
			
		}
		
		private void changeImage(String tempUrl){
			// A null tag means nothing has been requested yet. Otherwise the tag is compared by
			// equals, so the broadcasts "a" and then "a" load once, and a later "b" loads again.
			if(hxc.getTag()==null){
				PicassoUtisl.setLoadPicture(getActivity(), tempUrl, hxc, coverLoaded);
				hxc.setTag(tempUrl);
				// The bitmap is read from hxc right after the load call, so the loading picture is
				// blurred until coverLoaded blurs the cover.
				bitmap=AppUtils.getImageBitmap(hxc);
				blur(bitmap, (ImageView) getActivity().findViewById(R.id.img_bg));
			}else{
				if(!hxc.getTag().equals(tempUrl)){
					PicassoUtisl.setLoadPicture(getActivity(), tempUrl, hxc, coverLoaded);
					hxc.setTag(tempUrl);
					bitmap=AppUtils.getImageBitmap(hxc);
					blur(bitmap, (ImageView) getActivity().findViewById(R.id.img_bg));
				}
			}
		}
		
		/** Blurs the background again once the cover is in hxc; the load ends after changeImage. */
		private final Callback coverLoaded = new Callback.EmptyCallback() {
			@Override
			public void onSuccess() {
				if (getActivity() != null) {
					bitmap = AppUtils.getImageBitmap(hxc);
					blur(bitmap, (ImageView) getActivity().findViewById(R.id.img_bg));
				}
			}
		};

		private void blur(Bitmap bkg,ImageView view) ///实现图片模糊效果算法
		{
	        LogUtils.i("初始化模糊效果");
			// Passed to FastBlur.doBlur as the int 50.
			float radius = 50;
		    // The overlay has the source's width and height.
		    Bitmap overlay = Bitmap.createBitmap(bkg.getWidth(),
		            bkg.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(overlay);
		    Paint paint = new Paint();
		    // Drawing bkg into a new bitmap gives the blur a separate copy, so the bitmap hxc
		    // displays is left untouched.
		    canvas.drawBitmap(bkg, 0, 0, paint);
		    overlay = FastBlur.doBlur(overlay, (int) radius, true);
		    view.setImageBitmap(overlay);
		    // FIT_XY stretches the blurred image to fill the whole background view, whatever its
		    // aspect ratio.
		    view.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public void onDestroy() {
			LogUtils.i("MusicImagFragment====onDestroy");
			super.onDestroy();
			// Unregisters from the activity it was registered on.
			if(mbr!=null){getActivity().unregisterReceiver(mbr);}
		}
}
