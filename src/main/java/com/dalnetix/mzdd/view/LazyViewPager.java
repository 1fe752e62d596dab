package com.dalnetix.mzdd.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that builds only the page it rests on. A plain ViewPager also builds one page on
 * each side, but a light page points colorRun / colorRun2 at its own device when its view is
 * made, so a neighbour built early would take over the target. Here the neighbours are empty
 * until the pager comes to rest on one of them; the page left behind is then dropped and is
 * built again when it comes back.
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		this(context, null);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			private int mState = SCROLL_STATE_IDLE;

			@Override
			public void onPageSelected(int position) {
				// A jump without scrolling never changes the scroll state, so build the page here.
				if (mState == SCROLL_STATE_IDLE && getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mState = state;
				// Makes the pager ask getItemPosition again: the page at rest is built, the others
				// go back to empty.
				if (state == SCROLL_STATE_IDLE && getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
	}

	/** One page slot: page is the real adapter's object, or null while the slot is empty. */
	private static class Item {
		final int position;
		final Object page;

		Item(int position, Object page) {
			this.position = position;
			this.page = page;
		}
	}

	/** Passes the pages of the real adapter through, but only for the current position. */
	private class LazyAdapter extends PagerAdapter {
		private final PagerAdapter mAdapter;

		LazyAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position != getCurrentItem()) {
				return new Item(position, null);
			}
			return new Item(position, mAdapter.instantiateItem(container, position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Item item = (Item) object;
			if (item.page != null) {
				mAdapter.destroyItem(container, position, item.page);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Item item = (Item) object;
			if (item.page != null) {
				mAdapter.setPrimaryItem(container, position, item.page);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Item item = (Item) object;
			return item.page != null && mAdapter.isViewFromObject(view, item.page);
		}

		@Override
		public int getItemPosition(Object object) {
			Item item = (Item) object;
			boolean current = item.position == getCurrentItem();
			return current == (item.page != null) ? POSITION_UNCHANGED : POSITION_NONE;
		}
	}
}
