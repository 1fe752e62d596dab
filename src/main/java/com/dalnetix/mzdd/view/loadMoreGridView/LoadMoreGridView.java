/*
 * A ScrollView whose single child, inflated from view_music_more, holds a footer and a
 * NoneScrollGridView that shows More items as an image plus a name. Callers pass a list through
 * setAdapter and hide the footer with OnLoadMoreFinish. The grid adapter reads that same list on
 * every layout. A load-more listener can also be stored.
 */
package com.dalnetix.mzdd.view.loadMoreGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.More;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;

import java.util.ArrayList;

public class LoadMoreGridView extends ScrollView {

    private NoneScrollGridView ngv;

    private LinearLayout footer;
    private LinearLayout ll;

    private GridViewAdapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    public LoadMoreGridView(Context context) {
        // Delegates to the two-argument constructor so initView runs once, whichever constructor
        // is used.
        this(context , null);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_music_more, null);
        // The inflated layout becomes the ScrollView's only direct child, and ScrollView allows
        // just one.
        addView(view);
        footer = (LinearLayout) view.findViewById(R.id.footer);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        ngv = ((NoneScrollGridView) view.findViewById(R.id.ngv));

        adapter = new GridViewAdapter();
        ngv.setAdapter(adapter);
        setOnTouchListener(new OnTouchListener() {
            private int lastY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLog.e("lyd滑动---------------------1");
                // Returning false leaves the event unconsumed, so ScrollView scrolls as usual.
                return false;
            }
        });
    }

    public void OnLoadMoreFinish(){
        // Hides the footer with GONE, so it also stops taking layout space.
        footer.setVisibility(GONE);
    }

    public void setAdapter(ArrayList<More> list){
        // The adapter keeps the caller's list reference, so later changes to that list show after
        // the next notify.
        adapter.setLists(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener{
        void OnLoadMoreClick();
    }

    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<More> lists;

        public void setLists(ArrayList<More> list) {
            this.lists = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is not asked for rows before setAdapter
            // runs.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public More getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Myholder holder;
            // Inflates a row only when no recycled view is offered, and caches its two child views
            // in a Myholder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new Myholder();
                convertView = View.inflate(LoadMoreGridView.this.getContext(), R.layout.item_gvaudio, null);
                holder.im_gva = ((ImageView) convertView.findViewById(R.id.im_gva));
                holder.tv_gvname = ((TextView) convertView.findViewById(R.id.tv_gvname));
                convertView.setTag(holder);
            } else {
                holder = (Myholder) convertView.getTag();
            }
            // Both fields are set on every bind because a recycled row may carry another item's
            // content.
            PicassoUtisl.setLoadPicture(LoadMoreGridView.this.getContext(), lists.get(position).ImgURL, holder.im_gva);
            holder.tv_gvname.setText(lists.get(position).sortName);
            return convertView;
        }


    }

    class Myholder {

        ImageView im_gva;
        TextView tv_gvname;
    }


}
