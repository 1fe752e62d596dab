/*
 * Generic BaseAdapter base that owns the row list in myList and leaves getView to subclasses;
 * every mutator calls notifyDataSetChanged so the attached view redraws.
 */
package com.dalnetix.mzdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewAdapter<T> extends BaseAdapter {

	protected Context context;

	public List<T> myList;

	public ListViewAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<T> list) {
		// Stores the caller's list reference, so later changes to that list show up here after the
		// next notify.
		this.myList = list;
		this.notifyDataSetChanged();
	}

	public void addItem(T t) {
		// Lazy creation lets addItem and addList work before any setList.
		if (null == myList) {
			myList = new ArrayList<T>();
		}
		myList.add(t);
		this.notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		if (null == myList) {
			myList = new ArrayList<T>();
		}
		myList.addAll(list);
		this.notifyDataSetChanged();
	}

	public Boolean isNull() {
		if (null == myList || myList.size() == 0)
			return true;
		else
			return false;
	}

	@Override
	public int getCount() {
		
		return myList == null ? 0 :myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
