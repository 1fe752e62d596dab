package com.dalnetix.mzdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalnetix.mzdd.adapter.ListViewAdapter;

/** A HorizontalScrollView that lays out all of an adapter's item views in one row. */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the row with a fresh view for every item of the adapter. */
	public void setAdapter(ListViewAdapter<?> adapter) {
		ViewGroup row;
		if (getChildCount() > 0) {
			row = (ViewGroup) getChildAt(0);
		} else {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			addView(layout);
			row = layout;
		}
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
