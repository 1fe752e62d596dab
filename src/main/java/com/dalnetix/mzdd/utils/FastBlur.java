package com.dalnetix.mzdd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Blur for the header backgrounds: a box blur of the given radius, run across the rows and then
 * down the columns.
 */
public class FastBlur {

	/**
	 * @param canReuseInBitmap true to blur the given bitmap itself (it must be mutable), false
	 *                         to blur a copy
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurLine(pix, tmp, w, h, 1, w, radius);   // rows
		blurLine(tmp, pix, h, w, w, 1, radius);   // columns
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along one direction. A line has
	 * len pixels stepping by step; lines number count and start stride apart.
	 */
	private static void blurLine(int[] in, int[] out, int len, int count, int step, int stride, int radius) {
		for (int line = 0; line < count; line++) {
			int start = line * stride;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			int div = 2 * radius + 1;
			for (int i = 0; i < len; i++) {
				out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int add = in[start + Math.min(i + radius + 1, len - 1) * step];
				int del = in[start + Math.max(i - radius, 0) * step];
				a += (add >>> 24) - (del >>> 24);
				r += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
				b += (add & 0xff) - (del & 0xff);
			}
		}
	}

	/** Re-encodes the bitmap as JPEG, lowering the quality until it is at most 100 KB. */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}
