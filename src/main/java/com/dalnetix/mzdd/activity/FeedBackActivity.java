/*
 * Takes a feedback text and a contact entry, adds the user id saved at login, and posts them as
 * form fields through the app's shared async HTTP client. onCreate sets the layout, builds image
 * display options and then calls initView, which wires the back area and the submit button to
 * onClick. The server's JSON reply decides whether the success or failure toast appears, and after
 * either one the screen closes.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 * @ClassName: FeedBackActivity
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private EditText ed_suggestion,ed_personInfo;
    /**
     * Both strings are read from the two inputs again on each submit, just before the request is
     * built.
     */
    private String suggestion,infomation;
    /**
     * This is reloaded from the login preferences on every submit rather than once in onCreate.
     */
    private int userId;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must follow requestWindowFeature, because Android rejects window features that are
        // requested after content is set.
        setContentView(R.layout.activity_feed_back);

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .build(); // 创建配置过得DisplayImageOption对象

        initView();
    }

    public void initView() {
        // The back area and the submit button share this activity as their listener, and onClick
        // tells them apart by view id.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back_suggestion);
        rl_back.setOnClickListener(this);
        ed_suggestion= (EditText) findViewById(R.id.ed_suggestion);
        ed_personInfo = (EditText) findViewById(R.id.ed_person_info);
        findViewById(R.id.btn_commit_suggestion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back_suggestion:
                finish();
                break;
            case R.id.btn_commit_suggestion:
                suggestion=ed_suggestion.getText().toString();
                infomation=ed_personInfo.getText().toString();
                /*获取用户ID*/
                SharedPreferences sharedPreferences=getSharedPreferences("login",MODE_PRIVATE);
                // When no login has stored an id, the value is -1, and that -1 is still sent as
                // feedBack.user.id.
                userId=sharedPreferences.getInt("userId", -1);
                RequestParams params=new RequestParams();
                if(suggestion!=null&&infomation!=null) {
                    // The dotted keys are sent as literal form field names, so a user who never
                    // logged in posts feedBack.user.id=-1.
                    params.put("feedBack.user.id", userId);
                    params.put("feedBack.Info", suggestion);
                    params.put("feedBack.phone", infomation);
                    MyApplication.ahc.post("http://feedback.example/storynew/adminaddFeedBack", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // A result of "0" counts as success. Any other string shows the
                                // failure toast, and in both cases the activity finishes
                                // afterwards.
                                if (response.getString("result").equals("0")) {
                                    Toast.makeText(FeedBackActivity.this, getString(R.string.fankuichenggong), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FeedBackActivity.this, getString(R.string.fankuishibai), Toast.LENGTH_SHORT).show();
                                }
                                finish();

                            } catch (JSONException e) {
                                // A reply without a string result lands here. The error is only
                                // printed, no toast is shown, and the screen stays open so the
                                // user can submit again.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }

    }
}
