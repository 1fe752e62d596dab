/*
 * Shows a list whose adapter reports ten more rows than its backing list holds. It inflates a new
 * item_listview row for every position and binds no data to it, so with an empty list it shows ten
 * identical static rows.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;

public class CatalogFragment extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_catalog, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(new MyAdater(mContext));
		return view;
	}
	
	class MyAdater extends ListViewAdapter{
		@Override
		public int getCount() {
			// With an empty base list this returns 10, so ten rows are drawn.
			return super.getCount()+10;
		}

		public MyAdater(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// convertView is ignored, so each call inflates a fresh row.
			return View.inflate(mContext, R.layout.item_listview, null);
		}
	}
}
