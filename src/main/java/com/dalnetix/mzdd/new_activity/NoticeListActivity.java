/*
 * Shows a notice list screen with a back button that finishes the activity and a list whose
 * adapter reports ten rows beyond its base count. Each row is inflated from the item layout, and
 * its holder keeps the layout's original content text. Before positions 2, 5 and 7 apply their own
 * styling, every row is reset to its defaults, so recycled rows do not keep changes made for
 * another position.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;

/**
 * 消息列表界面
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        findViewById(R.id.line_back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        MyAdapter adapter = new MyAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;


        }
    }

    /**
     * Row views cached in the tag, plus the item layout's original content text, which is kept for
     * restoring rows.
     */
    class Holder {
        TextView text_no;
        TextView text_title;
        TextView text_neirong;
        TextView text_jieshou;
        TextView text_jujie;
        CharSequence neirong_default;
    }

    class MyAdapter extends ListViewAdapter {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Reports ten rows beyond the base count; getView never reads myList, so these rows
            // are drawn from the layout alone.
            return super.getCount() + 10;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_noticelist, null);
                holder = new Holder();
                holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
                holder.text_no = (TextView) convertView.findViewById(R.id.text_no);
                holder.text_neirong = (TextView) convertView.findViewById(R.id.text_neirong);
                holder.text_jujie = (TextView) convertView.findViewById(R.id.text_jujie);
                holder.text_jieshou = (TextView) convertView.findViewById(R.id.text_jieshou);
                // Captured once per inflated view, before any position changes the text, so the
                // reset below can undo the text that position 7 sets.
                holder.neirong_default = holder.text_neirong.getText();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // Only positions 2, 5 and 7 change the row. Defaults are restored first,
            // so a recycled view does not keep what it was given before.
            holder.text_no.setPaintFlags(holder.text_no.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.text_jujie.setVisibility(View.VISIBLE);
            holder.text_jieshou.setVisibility(View.VISIBLE);
            holder.text_neirong.setText(holder.neirong_default);
            if (position == 2) {
                // Adds the underline flag and keeps the paint's other flags.
                holder.text_no.setPaintFlags(holder.text_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (position == 5) {
                // Position 5 hides text_jujie and text_jieshou but keeps the default content text.
                holder.text_jujie.setVisibility(View.GONE);
                holder.text_jieshou.setVisibility(View.GONE);
            } else if (position == 7) {
                // Position 7 replaces the content with a long repeated text and hides the same two
                // views.
                holder.text_neirong.setText("顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶");
                holder.text_jujie.setVisibility(View.GONE);
                holder.text_jieshou.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

}
