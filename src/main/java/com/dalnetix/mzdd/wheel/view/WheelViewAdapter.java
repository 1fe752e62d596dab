package com.dalnetix.mzdd.wheel.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies one view per wheel item. convertView lets an earlier view be reused.
 */
public interface WheelViewAdapter {

	// Gets items count
	int getItemsCount();

	// Get a View that displays an item at the specified position in current set
	// (parent is a current view)
	View getItem(int index, View convertView, ViewGroup parent);

	// Get a View that displays the empty wheel view (if it placed in the wheel view list)
	View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used by this adapter.
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Observers registered above are removed here.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
}
