/*
 * Shows an announcement screen whose title and body text come from the "title" and "publicMessage"
 * Intent extras. The rl_back view closes the screen.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnetix.mzdd.R;

public class PublicMessageActivity extends Activity implements View.OnClickListener {
    /**公告标题*/
    private TextView tv_title;
    /**公告信息*/
    private TextView tv_publicMsg;
    private String publicMsg;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_public_message);
        // initParam must run before initView, because initView writes the stored extras into the
        // TextViews.
        initParam();
        initView();
    }
    private void initParam(){
        Intent intent=getIntent();
        publicMsg =intent.getStringExtra("publicMessage");
        title=intent.getStringExtra("title");
    }
    private void initView(){
        tv_publicMsg = (TextView) findViewById(R.id.tv_public_message);
        tv_publicMsg.setText(publicMsg);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(title);

        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // rl_back is the only id handled; clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
