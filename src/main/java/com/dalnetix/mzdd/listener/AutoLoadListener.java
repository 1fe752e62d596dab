package com.dalnetix.mzdd.listener;

import android.widget.AbsListView;

/**
 * Loads the next page when a list or grid has been scrolled to its last item and stops there.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mCallback.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface AutoLoadCallBack {
		void execute();
	}
}
