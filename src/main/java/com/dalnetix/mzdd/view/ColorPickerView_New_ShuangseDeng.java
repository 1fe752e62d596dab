package com.dalnetix.mzdd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双色灯取色区. Only the static is_Down is read (TasksRun sends while any picker is held); it is
 * true while a finger is on the view. No screen places this view yet.
 */
public class ColorPickerView_New_ShuangseDeng extends View {

	// 是否为按下
	public static boolean is_Down = false;

	public ColorPickerView_New_ShuangseDeng(Context context) {
		this(context, null);
	}

	public ColorPickerView_New_ShuangseDeng(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			is_Down = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			is_Down = false;
			break;
		}
		return true;
	}
}
