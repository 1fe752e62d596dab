/*
 * Drives a recharge screen with six option rows, each a RelativeLayout paired with a TextView,
 * where tapping a row highlights it and returns the other five to their plain look. onCreate must
 * run first: it binds all twelve views and reads the two colors that the click handling later
 * passes on. On every row tap, onClick sends ChangeSystye a complete set of six backgrounds and
 * six text colors. The whole group is therefore repainted from scratch each time, and no record of
 * the previously selected row is kept. The back control closes the screen.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;

/**
 * 充值金钱的界面
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * rela_n is paired with text_n below, and ChangeSystye depends on that index pairing when it
     * applies backgrounds and text colors.
     */
    private RelativeLayout rela_1,rela_2,rela_3,rela_4,rela_5,rela_6;

    private TextView text_1,text_2,text_3,text_4,text_5,text_6;

    private int rela_Rouce_select,rela_Rouce_unselect;

    /**
     * Resolved once in onCreate. colorWirte marks the selected row's text and colorLanse the text
     * of every other row.
     */
    private int colorLanse,colorWirte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_money);

        findViewById(R.id.line_back).setOnClickListener(this);
        findViewById(R.id.btn_chongzhi).setOnClickListener(this);

        rela_1=(RelativeLayout) findViewById(R.id.rela_1);
        rela_2=(RelativeLayout) findViewById(R.id.rela_2);
        rela_3=(RelativeLayout) findViewById(R.id.rela_3);
        rela_4=(RelativeLayout) findViewById(R.id.rela_4);
        rela_5=(RelativeLayout) findViewById(R.id.rela_5);
        rela_6=(RelativeLayout) findViewById(R.id.rela_6);
        // All six rows share this activity as their listener, so onClick tells them apart only by
        // view id.
        rela_1.setOnClickListener(this);
        rela_2.setOnClickListener(this);
        rela_3.setOnClickListener(this);
        rela_4.setOnClickListener(this);
        rela_5.setOnClickListener(this);
        rela_6.setOnClickListener(this);

        text_1=(TextView)findViewById(R.id.text_1);
        text_2=(TextView)findViewById(R.id.text_2);
        text_3=(TextView)findViewById(R.id.text_3);
        text_4=(TextView)findViewById(R.id.text_4);
        text_5=(TextView)findViewById(R.id.text_5);
        text_6=(TextView)findViewById(R.id.text_6);

        // Both colors are cached as ints here, so each tap passes plain values instead of
        // resolving resources again.
        colorLanse=getResources().getColor(R.color.lanse);
        colorWirte=getResources().getColor(R.color.wirte);
    }

    @Override
    public void onClick(View v) {
        // Any clicked id without a case below falls out of the switch and does nothing.
        switch (v.getId()){
            case R.id.line_back:
                finish();
                break;

            case R.id.rela_1:
                // Example: tapping rela_1 gives rela_1 the rela_lan_bg background and colorWirte
                // text, while rows 2–6 get rela_lan_bg_unselect and colorLanse. Each of the other
                // cases moves that single selected slot to its own position in the argument list.
                ChangeSystye(R.drawable.rela_lan_bg, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect,
                                colorWirte,                 colorLanse,                  colorLanse,                          colorLanse,                         colorLanse,                         colorLanse);
                break;

            case R.id.rela_2:
                ChangeSystye(R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect,
                                    colorLanse,                 colorWirte,                  colorLanse,                     colorLanse,                          colorLanse,                         colorLanse);
                break;

            case R.id.rela_3:
                ChangeSystye(R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect,
                                colorLanse,                  colorLanse,                         colorWirte,                     colorLanse,                     colorLanse,                          colorLanse);
                break;

            case R.id.rela_4:
                ChangeSystye(R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect,
                                        colorLanse,                  colorLanse,                         colorLanse,                colorWirte ,                 colorLanse,                         colorLanse);
                break;

            case R.id.rela_5:
                ChangeSystye(R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg, R.drawable.rela_lan_bg_unselect,
                        colorLanse,                  colorLanse,                         colorLanse,                colorLanse ,                 colorWirte,                         colorLanse);
                break;

            case R.id.rela_6:
                ChangeSystye(R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg_unselect, R.drawable.rela_lan_bg,
                                    colorLanse,                  colorLanse,                         colorLanse,                colorLanse ,                 colorLanse,                         colorWirte);
                break;
        }
    }

    /**
     * 改变相关的选择条目的颜色
     */
    private void ChangeSystye(int r1,int r2,int r3,int r4,int r5,int r6,int t1,int t2,int t3,int t4,int t5,int t6){
        // Arguments are positional: r1..r6 go to rela_1..rela_6 and t1..t6 to text_1..text_6.
        // Swapping two arguments therefore highlights the wrong row, and nothing here checks that
        // exactly one row is marked selected.
        rela_1.setBackgroundResource(r1);
        rela_2.setBackgroundResource(r2);
        rela_3.setBackgroundResource(r3);
        rela_4.setBackgroundResource(r4);
        rela_5.setBackgroundResource(r5);
        rela_6.setBackgroundResource(r6);
        text_1.setTextColor(t1);
        text_2.setTextColor(t2);
        text_3.setTextColor(t3);
        text_4.setTextColor(t4);
        text_5.setTextColor(t5);
        text_6.setTextColor(t6);
    }
}
