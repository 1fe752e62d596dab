/*
 * Loads the view's picture from a URL. setImageUrl wraps an HTTP fetch and decode in a SmartImage
 * and runs it on a pool shared by every instance. Any decoded bitmap is posted back to the view's
 * thread. Each call stores a fresh token in currentRequest, and the posted step shows the bitmap
 * only while that token is still the latest, so a slower, older download can't replace a newer
 * picture.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvevia.newone.image.SmartImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An ImageView that downloads its picture from a URL on a worker thread. */
public class SmartImageView extends ImageView {

	/**
	 * Static and fixed at four threads, so all views together run at most four downloads, and any
	 * further downloads wait in the pool's queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);

	private Object currentRequest;

	public SmartImageView(Context context) {
		this(context, null);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The picture shows once loaded; on a failure the view stays as it is. */
	public void setImageUrl(final String url) {
		final Object request = new Object();
		currentRequest = request;
		final SmartImage image = new SmartImage() {

			@Override
			public Bitmap getBitmap(Context context) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				// A null bitmap, from a failed connection or a stream that can't be decoded, is
				// never posted.
				if (bitmap != null) {
					post(new Runnable() {

						@Override
						public void run() {
							// Identity check: if setImageUrl was called again, currentRequest
							// holds a newer token and this result is dropped.
							if (request == currentRequest) {
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}
}
