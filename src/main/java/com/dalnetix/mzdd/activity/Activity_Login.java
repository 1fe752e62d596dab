/*
 * Login screen whose onCreate opens MainUI and finishes immediately, without setting a layout. The
 * other members hold a login flow. initView binds the form and refills it from saved preferences,
 * and login posts the entered name and password through the shared async client. On a result of
 * "0", login saves the session and opens MainUI. onActivityResult opens MainUI for request code 1
 * when istuichu is set, and onClick switches the mode type between 1 and 2, storing it in
 * preferences and on MyApplication.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.utils.UserPreference;
import com.dalnetix.mzdd.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class Activity_Login extends Activity implements View.OnClickListener {
    private TextView text_wangqiao;
    private TextView text_weizhineng;
    private Button rl_login;
    private Button btn_newregist;
    private EditText ed_loginphone;
    private EditText ed_loginpd;
    private TextView text_fpd;// 忘记密码的字体
    private LinearLayout ll_all;
    private String userName = "";
    private String passWord = "";
    private SharedPreferences sp;
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * login attempt builds a fresh dialog.
     */
    private CustomProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.o("版本：硬件版");
        //直接跳主界面
        startActivity(new Intent(Activity_Login.this,MainUI.class));
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with RESULT_OK and only when istuichu is true, the flag
        // login sets after success. A missing network shows a toast, but MainUI still opens.
        if (resultCode == RESULT_OK && requestCode == 1) {
            boolean isTuichu = SharedPreferencesUtils.getBoolean(this, "istuichu", false);
            if (isTuichu) {
                boolean netWorkConnected = UIUtils.isNetWorkConnected(this);
                if (!netWorkConnected) {
                    Toast.makeText(this, getString(R.string.wangluozhuangkuang), Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent(this, MainUI.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void initView() {
        text_wangqiao = (TextView) findViewById(R.id.text_wangqiao);
        text_weizhineng = (TextView) findViewById(R.id.text_weizhineng);
        text_wangqiao.setOnClickListener(this);
        text_weizhineng.setOnClickListener(this);
        rl_login = (Button) findViewById(R.id.rl_login);
        rl_login.setOnClickListener(this);
        btn_newregist = (Button) findViewById(R.id.btn_newregist);
        btn_newregist.setOnClickListener(this);
        ed_loginphone = (EditText) findViewById(R.id.ed_loginphone);
        // The userName and passWord fields start empty, so this sets empty text with the cursor at
        // 0. Saved values read below can replace it.
        ed_loginphone.setText(userName);
        ed_loginphone.setSelection(userName.length());
        text_fpd = (TextView) findViewById(R.id.text_fpd);
        text_fpd.setOnClickListener(this);
        ed_loginpd = (EditText) findViewById(R.id.ed_loginpd);
        ed_loginpd.setText(passWord);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // Touching the outer layout hides the keyboard. Returning false lets the touch continue to
        // other handlers.
        ll_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closekey();
                return false;
            }
        });

        // Saved values are applied only when a non-empty user name was stored. The local passWord
        // shadows the field of the same name.
        String username = sp.getString("userName", "");
        String passWord = sp.getString("passWord", "");
        if (username != null && username.length() != 0) {
            ed_loginphone.setText(username);
            ed_loginphone.setSelection(ed_loginphone.getText().toString()
                    .length());
            ed_loginpd.setText(passWord);
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog() {
        // The dialog is built and given its message only once until it is dismissed; repeated
        // calls just show it again.
        if (pd == null) {
            pd = CustomProgressDialog.createDialog(this);
            pd.setMessage(getString(R.string.dengluzhong));
        }
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    private void login() {
        // When either field is empty, nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(ed_loginphone.getText().toString()) && !TextUtils.isEmpty(ed_loginpd.getText().toString()))
            {
            LogUtils.i("点击了");
            RequestParams params = new RequestParams();
            showProgressDialog();
            params.put("userName", ed_loginphone.getText().toString());
            params.put("password", ed_loginpd.getText().toString());
            params.put("ios", "0");
            System.out.println("zuo" + ed_loginphone.getText().toString());
            MyApplication.ahc.post("http://www.storyapp.example/storynew/useruserlogin", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // The dialog closes before parsing, so it disappears whatever the
                            // result turns out to be.
                            dismissProgressDialog();
                            System.out.println("zuo" + response.toString());
                            try {
                                // The result key is required: if it is missing, a JSONException is
                                // thrown, only printed, and the screen stays as it is. userId uses
                                // optInt and falls back to 0.
                                String result = response.getString("result");
                                int userId = response.optInt("userId");
                                LogUtils.i("userId===" + userId);
                                LogUtils.i("result" + result);
                                // On "0", the login flag, id, name and password are committed
                                // synchronously before MainUI opens. The id is also set on
                                // UserPreference as a string, for example 57 becomes "57".
                                if (result.equals("0")) {
                                    // 登陆成功
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putBoolean("islogin", true);
                                    edit.putInt("userId", userId);
                                    edit.putString("userName", ed_loginphone.getText().toString());
                                    edit.putString("passWord", ed_loginpd.getText().toString());
                                    edit.commit();
                                    SharedPreferencesUtils.putBoolean(getApplicationContext(), "istuichu", true);
                                    // 设置userid
                                    UserPreference
                                            .getInstance()
                                            .setUserID(userId + "");
                                    Intent intent = new Intent(
                                            Activity_Login.this,
                                            MainUI.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // Results "1" and "2" show the same toast, and any other value
                                // shows nothing.
                                if (result.equals("2")) {
                                    Toast.makeText(Activity_Login.this, getString(R.string.yonghumingmimaweikong), Toast.LENGTH_SHORT).show();
                                }
                                if (result.equals("1")) {
                                    Toast.makeText(Activity_Login.this, getString(R.string.yonghumingmimaweikong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_fpd:// 忘记密码
                Intent intent_fpd = new Intent(this,Activity_ForgetPD.class);
                startActivity(intent_fpd);
                break;
            case R.id.text_wangqiao:
                // Each mode tap writes save_type and MODE_TYPE with the same value and recolors
                // both labels, so only the chosen one uses lanse.
                SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 1);
                text_wangqiao.setTextColor(getResources().getColor(R.color.lanse));
                text_weizhineng.setTextColor(getResources().getColor(R.color.huise));
                MyApplication.getInstance().MODE_TYPE = 1;
                break;
            case R.id.text_weizhineng:
                SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 2);
                text_wangqiao.setTextColor(getResources().getColor(R.color.huise));
                text_weizhineng.setTextColor(getResources().getColor(R.color.lanse));
                MyApplication.getInstance().MODE_TYPE = 2;
                break;
            case R.id.rl_login:
                login();
                break;
            case R.id.btn_newregist:
                Intent intent_regist = new Intent(this, Activity_Regist.class);
                startActivity(intent_regist);
                break;
            default:
                break;
        }
    }

    public void closekey() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            // The service is looked up by the literal name input_method, the value of
            // Context.INPUT_METHOD_SERVICE. The null check above skips this when no decor view
            // exists yet.
            InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
