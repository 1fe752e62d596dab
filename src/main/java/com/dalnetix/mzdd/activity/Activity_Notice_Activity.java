/*
 * Shows a notice page whose title, image address and text come from Intent extras named partName,
 * partImgUrl and partInfo. onCreate first makes sure a MZAUDIO folder exists, then calls initView,
 * which wires the back button and loads the picture.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.view.DynamicSizeImageView;

import java.io.File;

public class Activity_Notice_Activity extends Activity implements View.OnClickListener
{
	private RelativeLayout rl_back;
	private File photoDir;
	private File file;
	private DynamicSizeImageView iv_partImg;
	private String partName;
	private String partImg;
	private String partInfo;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_notice);
		Intent intent=getIntent();
		partName=intent.getStringExtra("partName");
		partImg=intent.getStringExtra("partImgUrl");
		partInfo=intent.getStringExtra("partInfo");
		// The folder is created under external storage when it is mounted, and under the system
		// data directory otherwise. In both cases mkdirs runs only if the folder is missing.
		boolean sdcardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExit) {// 是否有SD卡
			// 创建在sd卡中创建文件夹
			// 获取sd地址
			String videopath = Environment.getExternalStorageDirectory()
					.getPath() + "/MZAUDIO";
			photoDir = new File(videopath);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
		} else {// 如果不存在SD卡，使用系统内存
				// 获取系统内存地址
			String videopath = Environment.getDataDirectory().getPath()
					+ "/MZAUDIO";
			photoDir = new File(videopath);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
		}
		initView();
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, int dpValue) {
		// density is 1.0 at baseline and scales up with the screen. Adding 0.5 before the cast
		// rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which is 8
		// px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout.
	 */
	public void initView()
	{
		iv_partImg = (DynamicSizeImageView) findViewById(R.id.iv_part_img);
		rl_back = (RelativeLayout) findViewById(R.id.rl_notice_back);
		rl_back.setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.title);
		tvTitle.setText(partName);
		// The picture is loaded only when all three extras arrived, and the address passed to the
		// loader is partInfo.
		if((partName!=null)&&(partImg!=null)&&(partInfo!=null))
		{
			PicassoUtisl.setLoadPicture(getApplicationContext(), partInfo, iv_partImg);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Only the back area is handled. Any other view id falls to the default branch and does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_notice_back:
			// 返回键
			finish();
			break;
		default:
			break;
		}
	}

}
