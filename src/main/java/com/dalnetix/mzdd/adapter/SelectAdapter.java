/*
 * List adapter that shows each string of its list as one line, using the platform's simple
 * one-text row.
 */
package com.dalnetix.mzdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The album names to choose from in SelectActivity, one line each.
 */
public class SelectAdapter extends ListViewAdapter<String> {

	public SelectAdapter(Context context) {
		super(context);
	}

	public void setListData(ArrayList<String> listData) {
		setList(listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle; text1 is set every time, so a
		// reused row shows the right name.
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(myList.get(position));
		return convertView;
	}
}
