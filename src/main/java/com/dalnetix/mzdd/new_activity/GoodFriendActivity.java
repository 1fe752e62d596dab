/*
 * Loads the current user's friends from the server, sorts them by their sort letters and shows
 * them in a list with a letter side bar. initView wires the views, the adapter and the side bar
 * listener, then calls getData. On success, getData parses userList into beans, sorts them with
 * PinyinComparator and hands them to the adapter. Touching a letter on the side bar scrolls to the
 * first row whose sort letter matches it. Only the first row of each letter shows a letter header,
 * which relies on the sort keeping rows of one letter together.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.FriendsRecomBean;
import com.dalnetix.mzdd.sortlistview.CharacterParser;
import com.dalnetix.mzdd.sortlistview.SideBar;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.PinyinComparator;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodFriendActivity extends BaseActivity {


    private ListView listView;
    private SideBar sideBar;
    private MyAdapter adapter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Friends parsed from the server reply; it is created once in initView, and each successful
     * reply appends to it before the sort.
     */
    private ArrayList<FriendsRecomBean> listBean;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_friend);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        characterParser = CharacterParser.getInstance();

        TextView dialog = (TextView) findViewById(R.id.dialog);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);

        listView = (ListView) findViewById(R.id.listView);

        adapter = new MyAdapter(mContext);

        listView.setAdapter(adapter);
        pinyinComparator = new PinyinComparator();

        listBean = new ArrayList<>();

        sideBar.setOnTouchingLetterChangedListener(new SideBar
                .OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection((s.charAt(0)));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // Runs last, so the adapter and listView already exist when the reply arrives.
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("userId", UserPreference.getInstance().getUserID());
        // Asks for page 1 with up to 2000 entries, so one request is meant to bring the whole
        // list; later pages are not requested here.
        params.put("pageModel.pageIndex", 1);
        params.put("pageModel.pageSize", 2000);
        MyApplication.ahc.post("http://www.app-server.example/storynew/admingetFriendByUserId", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("zuo----" + response.toString());
                try {
                    // A missing or non-array userList throws JSONException, which is only printed,
                    // leaving the list and the adapter as they were.
                    JSONArray jsonArray = response.getJSONArray("userList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        listBean.add(new FriendsRecomBean(j));
                    }

                    // Sorting must come before setList, because getView finds each letter's first
                    // row by scanning from the top.
                    Collections.sort(listBean, pinyinComparator);

                    adapter.setList(listBean);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Row views are found once at inflation and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    class Holder {
        TextView text_title;
        TextView text_name;
        ImageView imgHead;
        TextView tvNumber;


    }

    class MyAdapter extends ListViewAdapter<FriendsRecomBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_good_friend, null);
                holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.friend_iv_head);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.friend_tv_number);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Shows the header only on the first row of its letter: with sort letters A, A, B,
            // position 1 has section 65, whose first row is 0, so its header is hidden, while
            // position 2 is the first B and shows B.
            int section = getSectionForPosition(position);
            FriendsRecomBean bean = myList.get(position);
            if (position == getPositionForSection(section)) {
                holder.text_title.setVisibility(View.VISIBLE);
                holder.text_title.setText(bean.getSortLetters());
            } else {
                holder.text_title.setVisibility(View.GONE);
            }
            holder.text_name.setText(bean.getName());
            PicassoUtisl.setLoadPictureRect(mContext, bean.imgUrl, holder.imgHead);

            holder.tvNumber.setText("分享给我" + bean.count + "条内容");

            return convertView;
        }


        /**
         * 根据ListView的当前位置获取分类的首字母的char ascii值
         */
        public int getSectionForPosition(int position) {
            // Returns the first char's code, such as 67 for C; an empty sort string would throw
            // StringIndexOutOfBoundsException.
            return myList.get(position).getSortLetters().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            // Linear scan from the top that returns the first match after upper-casing each sort
            // letter; getView calls it for every row, so each draw costs time in proportion to the
            // list size.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = myList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }
    }
}
