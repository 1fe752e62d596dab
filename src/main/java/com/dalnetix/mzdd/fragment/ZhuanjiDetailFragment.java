/*
 * Shows an album's details inside Activity_Audio. When the activity's flag is not 1, it posts the
 * activity's sortId as smallsortid and fills the text, tag chips, an optional picture and two
 * section headings from the JSON reply. onAttach stores the host activity, and onViewCreated
 * copies sortId and flag from it, binds the views, then loads. On failure a LoadFailView is shown,
 * and its onLoad callback runs getData again.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.dalnetix.mzdd.view.DynamicSizeImageView;
import com.dalnetix.mzdd.view.LoadFailView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ZhuanjiDetailFragment extends Fragment {

    /**
     * Cast in onAttach, so a host that is not Activity_Audio throws ClassCastException there; read
     * for sortId and flag.
     */
    private Activity_Audio mActivity;

    private TextView tv_first_decribe, tv_second_describe;//文字描述


    private int sortId;
    /**
     * Copied once from the activity in initParams; when it is 1 the views keep whatever the layout
     * gives them.
     */
    private int flag;//为1时不请求详情

    private LinearLayout ll_flag;
    private DynamicSizeImageView detail_pic;//图片

    private LoadFailView loadFailView;
    private TextView tvStage1;
    private TextView tvStage2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity= (Activity_Audio) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the root of
        // fragment_zhuanjidetail are not applied against container.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_zhuanjidetail, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // initParams must run before getData, which reads flag, and initView must bind every view
        // the reply callbacks write to.
        initParams();
        initView(view);

        getData();
    }

    private void initParams() {
        sortId = mActivity.sortId;
        flag=mActivity.flag;
    }

    private void initView(View view) {
        tv_first_decribe = (TextView) view.findViewById(R.id.tv_first_describe);
        tv_second_describe = (TextView) view.findViewById(R.id.tv_second_describe);
        ll_flag = (LinearLayout) view.findViewById(R.id.ll_flag);
        detail_pic = (DynamicSizeImageView) view.findViewById(R.id.detail_pic);
        loadFailView = (LoadFailView) view.findViewById(R.id.lfv);
        loadFailView.setOnLoadFailListener(new LoadFailView.OnLoadFailListener() {
            @Override
            public void onLoad() {
                getData();
            }
        });
        tvStage1 = (TextView) view.findViewById(R.id.stage1);
        tvStage2 = (TextView) view.findViewById(R.id.stage2);


    }

    private void getData() {
        if(flag!=1){
            // Re-read from the activity on every call, so a retry through the fail view sends the
            // activity's current value.
            sortId = mActivity.sortId;
            RequestParams params = new RequestParams();
            params.put("smallsortid", sortId);
            LogUtils.i("sortId=====" + sortId);
            RequestTask task = new RequestTask(getActivity());
            String url = "http://www.storyserver.example/storynew/usergetDetails";
            task.post("音乐详情",url, params);
            task.setListener(new OnRequestListener() {

                @Override
                public void OnSuccessClick(JSONObject response) {
                    try {
                        loadFailView.setVisibility(View.GONE);
                        LogUtils.i("zhuanjifragmentFragment-音乐详情： " + response.toString());
                        // A missing key yields "", but a JSON null comes through optString as the
                        // four-letter text "null", hence the "null" checks below.
                        String text = response.optString("text", "");
                        String tag = response.optString("tag", "");
                        String imgUrl = response.optString("classUrl", "");
                        String classtext= response.optString("classtext","");
                        // Local value that shadows the field; it defaults to "2" when absent,
                        // which selects the second pair of headings.
                        String sortId = response.optString("sortId","2");

                        // One chip per comma-separated piece; an empty tag still yields a single
                        // empty chip, because splitting "" returns one empty element.
                        String str[] = tag.split(",");
                        //每个标签添加一个标签视图
                        for (int i = 0; i < str.length; i++) {

                            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_flag, null);
                            TextView tv_flag = (TextView) view.findViewById(R.id.tv_flag);
                            // Only a piece that is exactly "null" gets the placeholder; blank
                            // pieces are shown as they are.
                            if ("null".equals(str[i])) {
                                tv_flag.setText("暂无内容");
                            } else {
                                tv_flag.setText(str[i]);
                            }
                            ll_flag.addView(view);
                        }
                        if ("null".equals(text)) {
                            tv_first_decribe.setText("暂无内容");
                        } else {
                            tv_first_decribe.setText(text);
                        }
                        MLog.e("图片显示：  "+imgUrl+"  "+TextUtils.isEmpty(imgUrl)+"  "+imgUrl.equals("null"));
                        // The picture is hidden for an empty or "null" URL, and otherwise made
                        // visible before PicassoUtisl loads it.
                        if (TextUtils.isEmpty(imgUrl) || imgUrl.equals("null")) {
                            detail_pic.setVisibility(View.GONE);
                        } else {
                            detail_pic.setVisibility(View.VISIBLE);
                            PicassoUtisl.setLoadPicture(getActivity(), imgUrl, detail_pic);
                        }

                        if("null".equals(classtext)){
                            tv_second_describe.setText("暂无内容");
                        }else{
                            tv_second_describe.setText(classtext);
                        }
                        // Only a sortId of exactly "8" switches both headings; any other value,
                        // including the default "2", uses the second pair.
                        if(sortId.equals("8")){
                            tvStage1.setText("学习目标");
                            tvStage2.setText("课程详情");
                        }else{
                            tvStage1.setText("内容简介");
                            tvStage2.setText("概述");
                        }

                    } catch (Exception e) {
                        // Any exception while filling views is printed and swallowed, and the fail
                        // view stays hidden.
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnFailClick(int result,String msg) {
                    // Shows the request layer's message and exposes the retry view; views already
                    // filled are left as they are.
                    ToastUtils.showToast(msg);
                    loadFailView.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnEndClick() {
                }
            });
        }
    }



}
