/*
 * A centred text view that, on a tap, calls the registered listener's onLoad. A tap does nothing
 * while no listener is set.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Shown when a page fails to load; a tap asks the listener to load again. */
public class LoadFailView extends TextView {

	public interface OnLoadFailListener {
		void onLoad();
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null turns taps off.
	 */
	private OnLoadFailListener mListener;

	public LoadFailView(Context context) {
		this(context, null);
	}

	public LoadFailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("加载失败，点击重试");
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoad();
				}
			}
		});
	}

	public void setOnLoadFailListener(OnLoadFailListener listener) {
		mListener = listener;
	}
}
