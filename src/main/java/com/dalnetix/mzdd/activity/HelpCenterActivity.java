/*
 * Shows the help topics and opens the usage guide in PublicMessageActivity. It passes along the
 * guide text it received from its own caller, together with a localized title. initParams runs
 * before initView, so the text is already read when any click can arrive.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalnetix.mzdd.R;

/**
 *帮助中心界面
 *@ClassName:HelpCenterActivity
 */
public class HelpCenterActivity extends Activity implements View.OnClickListener {
    /**
     * This is null when the starting Intent had no operationGuide extra, and in that case null is
     * passed on.
     */
    private String operationGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_help_center);

        initParams();
        initView();
    }

    /**
     * 初始化获取传递过来的参数
     * @Method: initParams
     * @Return void
     */
    private void initParams() {
        operationGuide = getIntent().getStringExtra("operationGuide");
    }

    /**
     * 初始化控件并设置点击监听
     * @Method: initView
     * @Return void
     */
    private void initView() {
        findViewById(R.id.rl_help_back).setOnClickListener(this);
        findViewById(R.id.rl_use_guide).setOnClickListener(this);
        findViewById(R.id.rl_device_problem).setOnClickListener(this);
        findViewById(R.id.rl_audio_problem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_help_back:
                finish();
                break;
            case R.id.rl_use_guide:
                Intent intent = new Intent(HelpCenterActivity.this, PublicMessageActivity.class);
                // The guide text is forwarded unchanged, under a different extra key than the one
                // it arrived with.
                intent.putExtra("publicMessage", operationGuide);
                intent.putExtra("title", getString(R.string.shiyongzhinan));
                startActivity(intent);
                break;
        }
    }
}
