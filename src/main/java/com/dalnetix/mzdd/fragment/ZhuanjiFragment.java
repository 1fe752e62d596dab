/*
 * Lists the albums of a category in a paged grid inside Activity_Audio, requesting ten items per
 * page and appending them as more are asked for. initParams reads sortId, flag and related
 * settings from the activity's data object and starts the first load. initView then builds the
 * list, its adapter and an AutoLoadListener whose callback loads the next page while no request is
 * pending. flag picks the endpoint, the request parameter and the JSON keys parsed, and each reply
 * also adds to a running listen total that is pushed back to the activity. Tapping a cell opens
 * Activity_ListDetails for that album.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.adapter.MyGVAdapter;
import com.dalnetix.mzdd.bean.MAudioInfo;
import com.dalnetix.mzdd.listener.AutoLoadListener;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.RegularImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiFragment extends Fragment {

    /**
     * Cast in onAttach; getDatas supplies the settings and setListenCount receives the running
     * total.
     */
    private Activity_Audio activity;
    private GridView gridView1;
    private GridView gridView2;
    private int sortId;
    private MyGVAdapter adapter1;
    /**
     * Shared by the adapter, the reply parser and the click handler, so a grid position indexes
     * this list.
     */
    private List<MAudio> freeToChargeList;//免费列表
    private List<MAudio> competitiveList;//精品列表
    /**
     * Set just before a request is posted and cleared on success, failure or end; the scroll
     * callback starts no load while it is true.
     */
    private boolean isLoading = false;
    private String url;
    private List<GridView> gridLists;
    private String titleName;
    private MAudioInfo mAudioInfo;//传递的数据对象
    /**
     * Values 1, 2 and 3 are handled; any other value posts to the base URL with no sort parameter
     * and parses no items.
     */
    private int flag;//决定请求的接口和解析方式
    /**
     * Next page to request; it is advanced on each successful reply before parsing, so an empty
     * page still moves it on.
     */
    private int pageIndex = 1;
    /**
     * Summed across all loaded pages, e.g. a first page with counts 5 and 7 gives 12, and a second
     * page with 3 gives 15.
     */
    private int totalListenCount = 0;//总共的观看的次数
    /**
     * Loading footer, hidden after any reply or failure.
     */
    private View ll_bottom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (Activity_Audio) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.d("oncreaView........");
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_zhuanji, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("onViewCreated.........");

        // initParams already calls getData, so the first request is posted before initView has
        // created the list and adapter.
        initParams();
        initView(view);
    }

    private void initView(final View view) {
        freeToChargeList = new ArrayList<MAudio>();
        gridView1 = (GridView) view.findViewById(R.id.mike_gv_audio);
        adapter1 = new MyGVAdapter(getActivity());
        adapter1.setAudioLists(freeToChargeList);
        gridView1.setAdapter(adapter1);
        gridView1.setOnItemClickListener(oicl);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

            @Override
            public void execute() {
                // Runs when AutoLoadListener invokes the callback; a load starts only if none is
                // pending, so repeated scroll events do not stack requests.
                if (!isLoading) {
                    getData();
                }
            }

        };
        gridView1.setOnScrollListener(new AutoLoadListener(callBack));
    }


    private void initParams() {
        mAudioInfo = activity.getDatas();
        sortId = mAudioInfo.getSortId();
        url = mAudioInfo.getUrl();
        titleName = mAudioInfo.getTitleName();
        flag = mAudioInfo.getFlag();
        LogUtils.i("详情fragment页面的sortId" + sortId + "," + "url为" + url + ",titleName为" + titleName + ",flag为" + flag);
        // First load of page 1, issued before initView runs, which is why getData guards against a
        // null list.
        getData();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return false;
        }
    };

    private void getData() {

        // Covers the first call from initParams; initView then assigns a fresh list, and the reply
        // appends to whichever list the field holds when it arrives.
        if (freeToChargeList == null) {
            freeToChargeList = new ArrayList<MAudio>();
        }

        // With no network only a toast is shown and isLoading stays false, so the next scroll
        // callback tries again.
        boolean b2 = UIUtils.isNetWorkConnected(activity);
        if (!b2) {
            Toast.makeText(activity, "请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            //专辑列表的数据
            url = "http://www.storyserver.example/storynew/admingetmusicBySortId";
            RequestParams params = new RequestParams();
            params.put("pageModel.pageSize", 10);
            params.put("pageModel.pageIndex", pageIndex);

            //根据flag选择请求参数和接口
            if (flag == 1) {
                params.put("sortId", sortId);
            }
            // flag 2 switches the endpoint and sends the id as smallSortId; flag 3 keeps the first
            // URL without any sort id.
            if (flag == 2) {
                url = "http://www.storyserver.example/storynew/usergetSmallSortAndSmallBySmallSortId";
                params.put("smallSortId", sortId);
            }

            MLog.e("专辑接口路径：" + url);

            isLoading = true;
            RequestTask task = new RequestTask(getActivity());
            task.post("ZhuanjiFragment-专辑", url, params);
            task.setListener(new OnRequestListener() {

                @Override
                public void OnSuccessClick(JSONObject response) {
                    isLoading = false;
                    ll_bottom.setVisibility(View.GONE);
                    try {
                        // Advanced before parsing, so a page that fails to parse or comes back
                        // empty is not requested again; after two good replies the next request
                        // asks for page 3.
                        pageIndex++;
                        JSONArray listDetails;
                        if (flag == 1) {
                            listDetails = response.getJSONArray("sortList");
                            // An empty page ends handling early, so neither the listen count nor
                            // the adapter is updated.
                            if (listDetails.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < listDetails.length(); i++) {
                                JSONObject j = listDetails.getJSONObject(i);
                                int sortId = j.getInt("sortId");
                                String imgUrl = j.getString("imgUrl");
                                String sortName = j.getString("sortName");
                                boolean isfree = j.optBoolean("isFree", false);
                                int listNum = j.optInt("listCount", 0);
                                freeToChargeList.add(new MAudio(sortId, imgUrl, sortName, listNum, isfree));
                                totalListenCount += listNum;

                            }
                        }
                        if (flag == 2) {
                            listDetails = response.getJSONArray("list");
                            if (listDetails.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < listDetails.length(); i++) {
                                JSONObject j = listDetails.getJSONObject(i);
                                int sortId = j.getInt("sortId");
                                String imgUrl = j.getString("imgUrl");
                                String sortName = j.getString("sortName");
                                boolean isfree = j.optBoolean("isFree", false);
                                int listNum = j.optInt("listCount", 0);
                                freeToChargeList.add(new MAudio(sortId, imgUrl, sortName, listNum, isfree));
                                totalListenCount += listNum;
                            }
                        }

                        // Reads ListenCount and isfree with throwing getters, so a missing key
                        // jumps to the catch, unlike the defaults used for flags 1 and 2; this
                        // branch has no empty-page return.
                        if (flag == 3) {
                            listDetails = response.getJSONArray("sortList");
                            for (int i = 0; i < listDetails.length(); i++) {
                                JSONObject j = listDetails.getJSONObject(i);
                                int sortId = j.getInt("sortId");
                                String imgUrl = j.getString("imgUrl");
                                String sortName = j.getString("sortName");
                                int listenCount = j.getInt("ListenCount");
                                boolean isfree = j.getBoolean("isfree");
                                freeToChargeList.add(new MAudio(sortId, imgUrl, sortName, listenCount, isfree));
                                totalListenCount += listenCount;
                            }
                        }

                        LogUtils.i("freeToChargeList的长度为" + freeToChargeList.size() + "");
                        // Passes the cumulative total across pages, not this page's share.
                        activity.setListenCount(totalListenCount);
                        // Passes the same list again before notifying, so the grid shows every
                        // page loaded so far.
                        adapter1.setAudioLists(freeToChargeList);
                        adapter1.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Items added before the failing element stay in the list but the adapter
                        // is not notified.
                        ll_bottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void OnFailClick(int result, String msg) {
                    isLoading = false;
                    // Only failures with result 2 show the message; others just hide the footer.
                    if(result==2){
                        ToastUtils.showToast(msg);
                    }
                    ll_bottom.setVisibility(View.GONE);
                }

                @Override
                public void OnEndClick() {
                    // Also clears isLoading when the request layer reports the end.
                    isLoading = false;
                }
            });
        }
    }

    private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
        private Intent intent;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.i("专辑列表被点击了");
            intent = new Intent(activity, Activity_ListDetails.class);

            // position indexes freeToChargeList, the list handed to the adapter.
            intent.putExtra("sortId", freeToChargeList.get(position).sortId);
            intent.putExtra("title", freeToChargeList.get(position).sortName);
            intent.putExtra("zhuanji_Pic", freeToChargeList.get(position).imgUrl);

            // Maps this fragment's flag to the detail screen's: 1 stays 1, 2 and 3 both become 4,
            // and any other value adds no flag extra.
            if (flag == 1) {
                intent.putExtra("flag", 1);
            } else if (flag == 2) {
                intent.putExtra("flag", 4);
            } else if (flag == 3) {
                intent.putExtra("flag", 4);
            }
            startActivity(intent);
        }
    };

    private class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gridLists == null ? 0 : gridLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridLists.get(position));
            return gridLists.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "免费" : "精品";
        }

    }

    class MyHolder {
        RegularImageView im_gva;
        ImageView iv_competitive;
        ImageView iv_freecharge;
        TextView tv_gvname;

    }

    /**
     * Data for one grid cell; listenCount holds listCount for flags 1 and 2 and ListenCount for
     * flag 3, and isfree falls back to false when absent for flags 1 and 2.
     */
    public class MAudio {
        public int sortId;
        public String imgUrl;
        public String sortName;
        public int listenCount;
        public boolean isfree;

        public MAudio(int sortId, String imgUrl, String sortName, int listenCount, boolean isFree) {
            super();
            this.sortId = sortId;
            this.imgUrl = imgUrl;
            this.sortName = sortName;
            this.listenCount = listenCount;
            this.isfree = isFree;
        }
    }
}
