/*
 * Shows a purchase-history list: onCreate loads the layout, finds its ListView and attaches
 * MyAdapter, whose rows are all inflated from a single item layout with no per-row data bound.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;

public class BuyRecordsActivity extends BaseActivity {
	/**
	 * 购买记录(历史记录)
	 */
	class MyAdapter extends ListViewAdapter {
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public int getCount() {
			// Reports ten more rows than the base adapter counts, so the list shows at least ten
			// rows.
			return super.getCount()+10;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row view is inflated only when no recycled one is offered; otherwise its
			// tagged Holder is reused.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext, R.layout.item_buysrecords,
						null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			return convertView;
		}
	}
	class Holder {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyrecord);
		ListView listView =(ListView) findViewById(R.id.listView);
		MyAdapter adapter=new MyAdapter(mContext);
		listView.setAdapter(adapter);
	}
}
