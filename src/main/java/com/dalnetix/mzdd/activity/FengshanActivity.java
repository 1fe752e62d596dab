/*
 * Shows a screen whose connect icon opens a full-screen dialog with one power image and four speed
 * images. Tapping any of these toggles its own on/off flag, shows a toast and swaps its picture.
 * The five flags belong to the activity, not the dialog, so the new dialog built on each tap of
 * the connect icon redraws the states last chosen. Cancel and save both just dismiss the dialog,
 * and the flags keep their values either way.
 */
package com.dalnetix.mzdd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;

/**
 * 风扇界面
 * @ClassName: FengshanActivity
 */
public class FengshanActivity extends MyBaseActivity implements View.OnClickListener{

	/**
	 * This is assigned only in the img_lianjie case and replaced each time that case runs.
	 */
	private Dialog da;
	private ImageView img_fengshan_kaiguan,img_fengshan_zuoshang,img_fengshan_youshang,img_fengshan_zuoxia,img_fengshan_youxia;
	 /**
	  * All five flags start true, so the first dialog shows every image in its true-state
	  * drawable.
	  */
	 boolean is_kaiguan=true;
	boolean is_zuoshang=true;
	boolean is_zuoxia=true;
	boolean is_youshang=true;
	boolean is_youxia=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		img_lianjie.setOnClickListener(this);				
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_quxiao:
			// Cancel and save can only be clicked on a dialog that the img_lianjie case has built,
			// so da is already set when these cases run.
			da.dismiss();
			break;
		case R.id.img_save:
			da.dismiss();
			break;
		case R.id.img_lianjie:
			// Each open creates a new Dialog and new image references. The flags below give the
			// new views the earlier look.
			da=new Dialog(mContext,R.style.Dialog_Fullscreen);
			da.setContentView(R.layout.alertdialog_fengshan);
			da.findViewById(R.id.img_quxiao).setOnClickListener(this);
			da.findViewById(R.id.img_save).setOnClickListener(this);
			img_fengshan_kaiguan=(ImageView) da.findViewById(R.id.img_fengshan_kaiguan);
			img_fengshan_zuoshang=(ImageView) da.findViewById(R.id.img_fengshan_zuoshang);
			img_fengshan_youshang=(ImageView) da.findViewById(R.id.img_fengshan_youshang);
			img_fengshan_zuoxia=(ImageView) da.findViewById(R.id.img_fengshan_zuoxia);
			img_fengshan_youxia=(ImageView) da.findViewById(R.id.img_fengshan_youxia);
			img_fengshan_kaiguan.setOnClickListener(this);
			img_fengshan_zuoshang.setOnClickListener(this);
			img_fengshan_youshang.setOnClickListener(this);
			img_fengshan_zuoxia.setOnClickListener(this);
			img_fengshan_youxia.setOnClickListener(this);
			// The starting images come from the saved flags, using the same flag-to-drawable pairs
			// as the toggle cases further down.
			img_fengshan_kaiguan.setImageResource(is_kaiguan?R.drawable.fengshandeng_kai:R.drawable.fengshandeng_guan);
			img_fengshan_zuoshang.setImageResource(is_zuoshang?R.drawable.fengshan_zuo_liang:R.drawable.fengshan_zuo_an);
			img_fengshan_youshang.setImageResource(is_youshang?R.drawable.fengshan_you_liang:R.drawable.fengshan_you_an);
			img_fengshan_zuoxia.setImageResource(is_zuoxia?R.drawable.fengshan_zuoxia_liang:R.drawable.fengshan_zuoxia_an);
			img_fengshan_youxia.setImageResource(is_youxia?R.drawable.fengshanyouxia_liang:R.drawable.fengshanyouxia_an);
			da.show();
			break;
		case R.id.img_fengshan_kaiguan:
			showToast("开关");
			// Each toggle case flips its flag and then redraws only that image. For example, a
			// second tap on the power image sets is_kaiguan back to true and shows the true-state
			// drawable again.
			is_kaiguan=!is_kaiguan;
			img_fengshan_kaiguan.setImageResource(is_kaiguan?R.drawable.fengshandeng_kai:R.drawable.fengshandeng_guan);
			break;
		case R.id.img_fengshan_zuoshang:
			showToast("风速1");
			is_zuoshang=!is_zuoshang;
			img_fengshan_zuoshang.setImageResource(is_zuoshang?R.drawable.fengshan_zuo_liang:R.drawable.fengshan_zuo_an);
			break;
		case R.id.img_fengshan_youshang:
			showToast("风速0");
			is_youshang=!is_youshang;
			img_fengshan_youshang.setImageResource(is_youshang?R.drawable.fengshan_you_liang:R.drawable.fengshan_you_an);
			break;		
		case R.id.img_fengshan_zuoxia:
			showToast("风速2");
			is_zuoxia=!is_zuoxia;
			img_fengshan_zuoxia.setImageResource(is_zuoxia?R.drawable.fengshan_zuoxia_liang:R.drawable.fengshan_zuoxia_an);
			break;
		case R.id.img_fengshan_youxia:
			showToast("风速3");
			is_youxia=!is_youxia;
			img_fengshan_youxia.setImageResource(is_youxia?R.drawable.fengshanyouxia_liang:R.drawable.fengshanyouxia_an);
			break;
		}
	}

	
}
