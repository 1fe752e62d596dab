package com.dalnetix.mzdd.wheel.view;

/**
 * The interface for listener that will be called when user click on wheel
 * item.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

}
