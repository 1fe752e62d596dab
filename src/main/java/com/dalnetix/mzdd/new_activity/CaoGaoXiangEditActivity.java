/*
 * Edits one saved recording draft. The draft arrives as a serialized PersonProduction under
 * CaoGaoXiangActivity.KEY; without that extra, bean is null and onCreate fails. The user can
 * change the title, pick a new image through an external photo picker (request 200) and pick an
 * album through SelectActivity (request 1012). Picks are held only on screen until confirm.
 * Confirm then writes each changed field to PersonProductionDao by the draft's id and closes the
 * screen.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.SelectActivity;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.dao.PersonProductionDao;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;

public class CaoGaoXiangEditActivity
        extends BaseActivity implements View.OnClickListener {
	private ImageView img_bg;

	private EditText edMusicTitle;
	private TextView tvSelect;
	private ImageView imgBack;
	private TextView tvConfirm;
	private CameraSdkParameterInfo mCameraSdkParameterInfo;
	/**
	 * Stays null until the photo picker returns an image, so onSaveImg leaves the stored image
	 * unchanged unless a new one was picked.
	 */
	private File file;

	private PersonProduction bean;
	
	private PersonProductionDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caogaoxiang_edit);
		findViewById(R.id.text_genghuan).setOnClickListener(this);

		img_bg = (ImageView) findViewById(R.id.img_bg);// 修改头像图片

		edMusicTitle = (EditText) findViewById(R.id.text_sing_title);
		imgBack = (ImageView) findViewById(R.id.cgx_img_back);
		imgBack.setOnClickListener(this);
		tvConfirm = (TextView) findViewById(R.id.cgx_tv_confirm);
		tvConfirm.setOnClickListener(this);

		tvSelect = (TextView) findViewById(R.id.text_selector);
		tvSelect.setOnClickListener(this);

		mCameraSdkParameterInfo = new CameraSdkParameterInfo();

		dao = new PersonProductionDao(this);
		bean = (PersonProduction) getIntent().getSerializableExtra(CaoGaoXiangActivity.KEY);

		edMusicTitle.setText(bean.getMusicName());
		if (!TextUtils.isEmpty(bean.getImgUrl())) {
			PicassoUtisl.setPicture(this, new File(bean.getImgUrl()), img_bg);
		}

		if (!TextUtils.isEmpty(bean.getAlbum())) {
			tvSelect.setText(bean.getAlbum());
		}


	}

	/**
	 * Launches the picker activity by class name, limited to one image. Any earlier selection is
	 * cleared from the reused parameter object, so the returned list holds only the new pick.
	 */
	private void SelectPic() {

		Intent intent = new Intent();
		intent.setClassName(mContext, "com.muzhi.camerasdk.PhotoPickActivity");
		Bundle mBundle = new Bundle();

		mCameraSdkParameterInfo.setMax_image(1);
		if (mCameraSdkParameterInfo.image_list != null)
			mCameraSdkParameterInfo.image_list.clear();
		mBundle.putSerializable("extra_camerasdk_parameter",
				mCameraSdkParameterInfo);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 200);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the picker, the result code is not checked. The returned parameter object replaces
		// the local one, and its first image path becomes both the preview and the file saved on
		// confirm.
		if (requestCode == 200) {
			Bundle mBundle = null;
			if (data != null) {
				mBundle = data.getExtras();
				if (mBundle != null) {
					mCameraSdkParameterInfo = (CameraSdkParameterInfo) mBundle
							.getSerializable("extra_camerasdk_parameter");
					String picPath = (String) mCameraSdkParameterInfo.getImage_list()
							.get(0);
					file = new File(picPath);
					Bitmap target = BitmapFactory.decodeFile(picPath);

					PicassoUtisl.setPicture(this, new File(picPath), img_bg);
					if (target != null) {
						target.recycle();
					}
				}
			}
		} else if (requestCode == 1012) {// 选择专辑

			// The album name comes back in the "name" extra and is shown in tvSelect. onSaveAlbum
			// later reads it from there.
			if (resultCode == RESULT_OK) {
				tvSelect.setText(data.getStringExtra("name"));
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_genghuan:
				SelectPic();
				break;
			case R.id.cgx_img_back:
				finish();
				break;
			case R.id.cgx_tv_confirm:
				// The three saves run before finish(). Each one skips its field when there is no
				// new value, so an empty title or no image pick leaves the stored value alone.
				onSaveName();
				onSaveImg();
				onSaveAlbum();
				finish();
				break;
			case R.id.text_selector:
				Intent intent = new Intent(this, SelectActivity.class);
				startActivityForResult(intent, 1012);
				break;
		}

	}

	private void onSaveName() {
		String name= edMusicTitle.getText().toString();
		// An empty title is ignored rather than stored, so a draft keeps a name.
		if(!TextUtils.isEmpty(name)){
			dao.onChangeName(bean.getId(),name);
		}
	}

	private void onSaveImg() {
		if(file!=null){
			dao.onChangeImgUrl(bean.getId(), file.getAbsolutePath());
		}
	}

	private void onSaveAlbum() {
		// Saves whatever text tvSelect currently shows, whether it came from the draft or from the
		// album picker.
		if (!TextUtils.isEmpty(tvSelect.getText().toString())) {
			dao.onChangeAlbum(bean.getId(),tvSelect.getText().toString()) ;
		}
	}
}
