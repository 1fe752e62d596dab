/*
 * Lists song names for one category: onCreateView reads sortId from the host activity's intent,
 * attaches MyAdapter to the list and calls getData, which posts sortId and appends each returned
 * musicName to the shared names list. MyAdapter reads names directly, so the rows appear only when
 * the success handler calls notifyDataSetChanged.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.utils.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists song names for the sortId extra of the host activity's intent.
 */
public class SongListFragment extends BaseFragment implements View.OnClickListener {

    private MyAdapter adapter;
    private List<String> names;
    private int sortId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_song_list, null);
        // Sends 0 when the intent carries no SORT_ID extra.
        sortId = getActivity().getIntent().getIntExtra(Activity_Audio.SORT_ID, 0);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MyAdapter(mContext);
        listView.setAdapter(adapter);
        getData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void getData() {

        LogUtils.i("Songlist   getData====");
        // Each call starts from a fresh list, which the adapter reads from then on; until a
        // response arrives nothing is added to it.
        names = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.put("info", sortId);
        MyApplication.ahc.post("http://www.story-api.example/storynew/userfindProduct", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtils.i("SongListFragment====" + statusCode);
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing jy array, item or musicName throws JSONException; names keeps any
                    // entries added before the failure and notifyDataSetChanged is skipped, for
                    // example two names read when the third item lacks musicName.
                    JSONArray jsonArray = response.getJSONArray("jy");
                    LogUtils.i("歌曲列表集合为" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String musicName = jsonObject.getString("musicName");
                        names.add(musicName);
                    }
                    // Called once after the loop, so the list redraws once per response rather
                    // than per name.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only a log line is written and the list keeps what it already had.
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.i("SongList连接失败");
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    class MyAdapter extends ListViewAdapter{
        @Override
        public int getCount() {
            // Guards the case where names has not been assigned yet, returning zero rows.
            return names == null ? 0 :names.size() ;
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when one is passed in, inflating the row layout only for new
            // rows.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_song_list, null);
            }
            TextView tv_song_name = (TextView) convertView.findViewById(R.id.text_songName);
            tv_song_name.setText(names.get(position));
            return convertView;
        }
    }
}
