/*
 * Screen that lists entries fetched from the server and lets the user open their details or join
 * one. onCreate builds the list view and adapter; getData then posts a request, appends each
 * parsed entry to pl (the list the adapter reads) and refreshes the view. Each row shows the
 * entry's name, image and end date. Tapping the join text opens Activity_RecoderAudio with the
 * entry's id, and tapping the image or notice area opens Activity_Notice_Activity with its text,
 * name and image URL. The back area finishes the screen.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_activity;
    private int sortId;
    private List<PartList> pl;
    private RelativeLayout rl_backact;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView,
        // otherwise the framework throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_activity);
        // pl is created before the adapter and the request, so both the adapter and the response
        // callback always have a list to read or fill.
        pl = new ArrayList<Activity_Activity.PartList>();
        initParams();
        initView();
        // Runs after initView because the response callback calls adapter.notifyDataSetChanged.
        getData();
    }

    private void initParams() {
        // Reads the id from the launching intent; it is 0 when the extra is absent.
        sortId = getIntent().getIntExtra("sortId", 0);
    }

    private void initView() {
        rl_backact = (RelativeLayout) findViewById(R.id.rl_backact);
        rl_backact.setOnClickListener(this);
        lv_activity = (ListView) findViewById(R.id.lv_activity);
        lv_activity.setOnItemClickListener(this);
        adapter = new MyAdapter();
        lv_activity.setAdapter(adapter);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("sortId", "7");
        MyApplication.ahc.post("http://www.musicstory.example/storynew/admingetmusicBySortId", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("lyd", "--------------" + response.toString());
                    // getJSONArray throws when partList is missing or is not an array; the catch
                    // below then leaves pl unchanged, so the list stays empty.
                    JSONArray jsonArray = response.getJSONArray("partList");
                    Log.i("Activity_Activity",jsonArray.toString());
                    // optString returns an empty string and optInt returns 0 for a missing key, so
                    // a partial entry is still added rather than skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        String imgUrl = j.optString("imgUrl");
                        String partName = j.optString("partName");
                        String partInfo = j.optString("partInfo");
                        String endDate = j.optString("endDate");
                        String createDate = j.optString("createDate");
                        int status = j.optInt("status");
                        int joinCount = j.optInt("joinCount");
                        int partId = j.optInt("partId");
                        pl.add(new PartList(imgUrl, partName, partInfo, endDate, createDate, status, joinCount, partId));
                    }
                    // Entries are appended, not replaced, so pl stays free of duplicates only
                    // because getData runs once per onCreate.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_backact:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 rows when the list is null.
            return pl == null ? 0 : pl.size();
        }

        @Override
        public Object getItem(int position) {
            return pl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder h = null;
            // Inflates and looks up the child views only for a new row; a recycled row reuses the
            // holder stored in its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                h = new MyHolder();
                convertView = View.inflate(Activity_Activity.this, R.layout.item_activity, null);
                h.im_activity = (ImageView) convertView.findViewById(R.id.im_activity);
                h.tv_title_activity = (TextView) convertView.findViewById(R.id.tv_title_activity);
                h.tv_time_activity = (TextView) convertView.findViewById(R.id.tv_time_activity);
                h.tv_moredetails = (TextView) convertView.findViewById(R.id.tv_moredetails);
                h.tv_join = (TextView) convertView.findViewById(R.id.tv_join);
                h.rl_activityNotice = (LinearLayout) convertView.findViewById(R.id.rl_activity_notice);
                convertView.setTag(h);
            } else {
                h = (MyHolder) convertView.getTag();
            }
            h.tv_title_activity.setText(pl.get(position).partName);
            PicassoUtisl.setLoadPicture(Activity_Activity.this, pl.get(position).imgUrl, h.im_activity);
            // Shows the end date string exactly as the server sent it; a missing date shows blank.
            h.tv_time_activity.setText(pl.get(position).endDate + "");
            // Listeners are reset on every bind because rows are recycled. Each listener captures
            // the final position, so a reused row opens the entry it now shows rather than the one
            // it showed before.
            h.tv_join.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Activity_Activity.this, Activity_RecoderAudio.class);
                    intent.putExtra("partid", pl.get(position).partId);
                    startActivity(intent);
                }
            });
            h.im_activity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Activity_Activity.this, Activity_Notice_Activity.class);
                    intent.putExtra("partInfo", pl.get(position).partInfo);
                    intent.putExtra("partName", pl.get(position).partName);
                    intent.putExtra("partImgUrl", pl.get(position).imgUrl);
                    startActivity(intent);
                }
            });
            // The notice area sends the same three extras as the image tap, so both open the same
            // detail screen.
            h.rl_activityNotice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Activity_Activity.this, Activity_Notice_Activity.class);
                    intent.putExtra("partInfo", pl.get(position).partInfo);
                    intent.putExtra("partName", pl.get(position).partName);
                    intent.putExtra("partImgUrl", pl.get(position).imgUrl);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    class MyHolder {
        LinearLayout rl_activityNotice;
        ImageView im_activity;
        TextView tv_title_activity;
        TextView tv_time_activity;
        TextView tv_joinnub;
        TextView tv_moredetails;
        TextView tv_join;
    }

    /**
     * One parsed entry; the fields mirror the JSON keys read in getData, with missing keys stored
     * as empty strings or 0.
     */
    class PartList {
        public PartList(String imgUrl, String partName, String partInfo, String endDate, String createDate, int status, int joinCount, int partId) {
            super();
            this.imgUrl = imgUrl;
            this.partName = partName;
            this.partInfo = partInfo;
            this.endDate = endDate;
            this.createDate = createDate;
            this.status = status;
            this.joinCount = joinCount;
            this.partId = partId;
        }

        String imgUrl;
        String partName;
        String partInfo;
        String endDate;
        String createDate;
        int status;
        int joinCount;
        int partId;
    }
}
