package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Image loading through Picasso. The server gives image paths such as "/kk.png"; they are
 * served under BASE_URL. The loading picture shows until the image arrives, and stays when
 * there is none.
 */
public class PicassoUtisl {

	private static final String BASE_URL = "http://www.storyapp.example/storynew";

	private static String fullUrl(String path) {
		if (TextUtils.isEmpty(path))
			return null;
		return path.startsWith("http") ? path : BASE_URL + path;
	}

	/** A server path, or a whole URL. */
	public static void setLoadPicture(Context context, String path, ImageView imageView) {
		setLoadPicture(context, path, imageView, null);
	}

	/** The same, telling callback once the image is in the view. */
	public static void setLoadPicture(Context context, String path, ImageView imageView, Callback callback) {
		Picasso.with(context).load(fullUrl(path)).placeholder(R.drawable.camerasdk_pic_loading)
				.error(R.drawable.camerasdk_pic_loading).into(imageView, callback);
	}

	/** A server path, or a whole URL, cropped to the view's rectangle (head pictures). */
	public static void setLoadPictureRect(Context context, String path, ImageView imageView) {
		Picasso.with(context).load(fullUrl(path)).placeholder(R.drawable.camerasdk_pic_loading)
				.error(R.drawable.camerasdk_pic_loading).fit().centerCrop().into(imageView);
	}

	/** A whole URL as given. */
	public static void onLoadPicture(Context context, String url, ImageView imageView) {
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url)
				.placeholder(R.drawable.camerasdk_pic_loading).error(R.drawable.camerasdk_pic_loading)
				.into(imageView);
	}

	/** A drawable of the app. */
	public static void onLoadPicture(Context context, int resId, ImageView imageView) {
		Picasso.with(context).load(resId).into(imageView);
	}

	/** A local file, such as a draft cover. */
	public static void setPicture(Context context, File file, ImageView imageView) {
		Picasso.with(context).load(file).placeholder(R.drawable.camerasdk_pic_loading)
				.error(R.drawable.camerasdk_pic_loading).into(imageView);
	}

	/** A local file cropped to the view's rectangle. */
	public static void setPictureRect(Context context, File file, ImageView imageView) {
		Picasso.with(context).load(file).placeholder(R.drawable.camerasdk_pic_loading)
				.error(R.drawable.camerasdk_pic_loading).fit().centerCrop().into(imageView);
	}
}
