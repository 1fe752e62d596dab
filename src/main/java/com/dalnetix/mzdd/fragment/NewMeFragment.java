/*
 * Builds the user profile screen: onCreateView wires every menu row to onClick, which opens the
 * matching activity, and starts a profile request whose success handler copies the returned fields
 * into the UserPreference singleton. updateUI reads that singleton to fill the name and avatar, so
 * it runs both after the request succeeds and on each onResume, showing cached values until fresh
 * ones arrive. Several rows, and sharing, first check connectivity and show a toast instead of
 * navigating when offline.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_ChangePD;
import com.dalnetix.mzdd.activity.Activity_LastPlay;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.activity.Activity_MyUpLoad;
import com.dalnetix.mzdd.activity.Activity_RecoderAudio;
import com.dalnetix.mzdd.new_activity.CaoGaoXiangActivity;
import com.dalnetix.mzdd.new_activity.DonwnSingActivity;
import com.dalnetix.mzdd.new_activity.GoodFriendActivity;
import com.dalnetix.mzdd.new_activity.MyClassPointActivity;
import com.dalnetix.mzdd.new_activity.PersonalCenterActivity;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.utils.UserPreference;
import com.dalnetix.mzdd.view.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NewMeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read once in onCreateView from SharedPreferences, -1 when no id was stored, and used only as
     * the id passed to the share dialog.
     */
    private int userId;
    private TextView text_name;
    private CircleImageView imgHead;
    private LinearLayout llLuYin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_new_me, null);
        userId = SharedPreferencesUtils.getInt(mContext, "userId", -1);
        view.findViewById(R.id.rela_share_5u56).setOnClickListener(this);
        view.findViewById(R.id.rela_zuijinbofang).setOnClickListener(this);
        view.findViewById(R.id.rela_wodeshoucang).setOnClickListener(this);
        view.findViewById(R.id.rela_haoyoutuijian).setOnClickListener(this);
        view.findViewById(R.id.rela_password).setOnClickListener(this);
        view.findViewById(R.id.rela_xiazai).setOnClickListener(this);
        view.findViewById(R.id.rela_fabuzuoping).setOnClickListener(this);
        view.findViewById(R.id.rela_kedian).setOnClickListener(this);
        view.findViewById(R.id.rela_me).setOnClickListener(this);
        view.findViewById(R.id.me_btn_luyin).setOnClickListener(this);
        view.findViewById(R.id.rela_cgx).setOnClickListener(this);
        text_name = (TextView) view.findViewById(R.id.text_name);
        imgHead = (CircleImageView) view.findViewById(R.id.img_touxiang);
        // The request is asynchronous and its success callback calls updateUI, which writes to
        // text_name and imgHead, so those lookups above must run first.
        getUserInfoById();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from whatever UserPreference holds now, so changes saved on another screen
        // appear on return; onResume follows onCreateView, so the views already exist here.
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_me:
                startActivity(PersonalCenterActivity.class);
                break;
            case R.id.rela_kedian:
                startActivity(MyClassPointActivity.class);
                break;
            case R.id.me_btn_luyin:
                startActivity(Activity_RecoderAudio.class);
                break;
            case R.id.rela_cgx:
                startActivity(CaoGaoXiangActivity.class);
                break;
            case R.id.rela_share_5u56: // 分享
                Share5u56();
                break;
            case R.id.rela_haoyoutuijian: // 好友推荐
                // Friend recommendations, favourites and password change all need the network;
                // when offline the toast asks the user to check the connection and no screen
                // opens.
                boolean isConnectionNetWork = UIUtils
                        .isNetWorkConnected(mContext);
                if (!isConnectionNetWork) {
                    Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(GoodFriendActivity.class);
                }

                break;
            case R.id.rela_xiazai:
                startActivity(DonwnSingActivity.class);
                break;

            case R.id.rela_fabuzuoping:
                startActivity(Activity_MyUpLoad.class);
                break;
            case R.id.rela_zuijinbofang:
                startActivity(Activity_LastPlay.class);
                break;
            case R.id.rela_wodeshoucang:
                boolean isConnectionNetWork2 = UIUtils
                        .isNetWorkConnected(mContext);
                if (!isConnectionNetWork2) {
                    Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(Activity_MyCollect.class);
                }

                break;
            case R.id.rela_password:
                boolean isConnectionNetWork3 = UIUtils
                        .isNetWorkConnected(mContext);
                if (!isConnectionNetWork3) {
                    Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_changepd = new Intent(getActivity(),
                            Activity_ChangePD.class);
                    startActivity(intent_changepd);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes share data locally on a one-thread executor and opens the share dialog straight away
     * on the calling thread, without waiting for that write to finish.
     */
    private void Share5u56() {
        boolean isConnectionNetWork = UIUtils
                .isNetWorkConnected(mContext);
        if (!isConnectionNetWork) {
            Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            ExecutorService writeExecutor = Executors.newFixedThreadPool(1);
            writeExecutor.execute(new Runnable() {
                public void run() {
                    ShareSDKUtils.writeToLocal(
                            mContext, null);

                }
            });
            // shutdown lets the already queued write run to completion but accepts no further
            // tasks, so the pool's thread ends once that write returns.
            writeExecutor.shutdown();
            ShareSDKUtils.showShare(
                    getActivity(), null, null,
                    null, 0, userId, false);
        }
    }

    /**
     * Posts the user id held by UserPreference, not the userId field read from SharedPreferences,
     * and on success stores nine profile fields back into UserPreference before refreshing the
     * screen.
     */
    private void getUserInfoById() {
        RequestParams params = new RequestParams();
        params.put("userId", UserPreference.getInstance().getUserID());
        RequestTask task = new RequestTask(getActivity(), false);
        task.post("用户基本信息：", "http://www.story-api.example/storynew/admingetUserInfoById", params);
        task.setListener(new OnRequestListener() {
            @Override
            public void OnSuccessClick(JSONObject jsonObject) {
                // optString with an empty default stores an empty string for any missing key
                // instead of failing, which updateUI relies on when choosing between userName and
                // name.
                UserPreference.getInstance().setImgUrl(jsonObject.optString("imgUrl", ""));
                UserPreference.getInstance().setImgThree(jsonObject.optString("imgThree", ""));
                UserPreference.getInstance().setAddress(jsonObject.optString("address", ""));
                UserPreference.getInstance().setName(jsonObject.optString("name", ""));
                UserPreference.getInstance().setUserName(jsonObject.optString("userName", ""));
                UserPreference.getInstance().setBirthDay(jsonObject.optString("birthDay", ""));
                UserPreference.getInstance().setImgOne(jsonObject.optString("imgOne", ""));
                UserPreference.getInstance().setImgTwo(jsonObject.optString("imgTwo", ""));
                UserPreference.getInstance().setScore(jsonObject.optString("score", ""));
                updateUI();

            }


            // The failure and end callbacks do nothing, so after a failed request the screen keeps
            // the values UserPreference already held.
            @Override
            public void OnFailClick(int what, String result) {

            }


            @Override
            public void OnEndClick() {

            }
        });
    }

    /**
     * Prefers userName and falls back to name only when userName is exactly empty; for example
     * userName "" and name "Guest" shows "Guest". The avatar is reloaded from imgUrl on every
     * call.
     */
    private void updateUI(){
        if (UserPreference.getInstance().getUserName().equals("")) {
            text_name.setText(UserPreference.getInstance().getName());
        } else {
            text_name.setText(UserPreference.getInstance().getUserName());
        }
        PicassoUtisl.setLoadPicture(getActivity(),UserPreference.getInstance().getImgUrl(),imgHead);
    }
}
