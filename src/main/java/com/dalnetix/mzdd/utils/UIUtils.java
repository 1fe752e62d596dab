package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

public class UIUtils {

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Blurred header background, the same as MusicImageFragment's own blur: the source is drawn
	 * into a bitmap of its size, blurred with radius 50 and stretched over the view.
	 */
	public static void blur(Bitmap bkg, ImageView view) {
		if (bkg == null)
			return;
		LogUtils.i("初始化模糊效果");
		float radius = 50;
		Bitmap overlay = Bitmap.createBitmap(bkg.getWidth(), bkg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawBitmap(bkg, 0, 0, new Paint());
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setImageBitmap(overlay);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
