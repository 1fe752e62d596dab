package com.dalnetix.mzdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 飞碟灯图片. The light pages turn it with a rotate animation as the brightness arc moves. */
public class FeiDieImageView extends ImageView {

	public FeiDieImageView(Context context) {
		this(context, null);
	}

	public FeiDieImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
