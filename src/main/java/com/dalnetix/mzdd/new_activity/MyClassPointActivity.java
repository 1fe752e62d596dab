/*
 * Shows the class points screen by inflating its layout in onCreate, with no state and no data
 * loading.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;

/**
 * 我的班级积分
 */
public class MyClassPointActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_point);
    }
}
