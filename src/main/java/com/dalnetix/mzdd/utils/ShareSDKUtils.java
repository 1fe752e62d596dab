package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sharing through Android's own share sheet: the receiving app gets the title and the link as
 * text. The picture of the shared item is kept in the cache folder by writeToLocal.
 */
public class ShareSDKUtils {

	private static final String SHARE_IMAGE = "share_image.jpg";

	/** Downloads the picture at imgUrl to the local share picture. Blocks: call it off the UI thread. */
	public static void writeToLocal(Context context, String imgUrl) {
		if (TextUtils.isEmpty(imgUrl))
			return;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(context.getCacheDir(), SHARE_IMAGE));
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e("分享图片下载失败: " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Opens the share sheet with the title and the link. Without them (the share of the app
	 * itself: nulls, 0 and false) the app's name is shared. imgUrl, id, userId and isMusic are
	 * not part of a text share.
	 */
	public static void showShare(Context context, String url, String title, String imgUrl, int id,
			int userId, boolean isMusic) {
		String subject = TextUtils.isEmpty(title)
				? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : title;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? subject : subject + "\n" + url);
		Intent chooser = Intent.createChooser(intent, subject);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
