/*
 * A SeekBar that adds nothing of its own: its two constructors pass the layout attributes and
 * default style straight to SeekBar.
 */
package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The recording and playback progress bar of Activity_RecoderAudio.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
