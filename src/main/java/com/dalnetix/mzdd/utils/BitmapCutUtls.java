package com.dalnetix.mzdd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetix.mzdd.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picked photos made small: for showing at once and for uploading.
 */
public class BitmapCutUtls {

	/** Longest side, in pixels, of a shown or uploaded photo. */
	private static final int MAX_SIDE = 800;

	/** The photo at path, decoded at a reduced size for showing. */
	public static Bitmap ViewsetBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A reduced JPEG copy of each photo, written to the cache folder; the list holds the paths
	 * of the copies in the same order. A photo that cannot be read keeps its own path.
	 */
	public static List<String> ForPicList(List<String> paths) {
		List<String> result = new ArrayList<String>();
		File dir = MyApplication.getInstance().getCacheDir();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			Bitmap bitmap = ViewsetBitmap(path);
			if (bitmap == null) {
				result.add(path);
				continue;
			}
			File file = new File(dir, "pic_" + System.currentTimeMillis() + "_" + i + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
				result.add(file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				result.add(path);
			}
		}
		return result;
	}
}
