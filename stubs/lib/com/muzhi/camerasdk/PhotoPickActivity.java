/*
 * Stand-in for the camera SDK's picture picker (com.muzhi.camerasdk.PhotoPickActivity), written
 * for this app. Lets the user pick an image through the system's picker (ACTION_GET_CONTENT, or
 * ACTION_PICK from the gallery), copies it to a file of the app and returns the file's path in
 * CameraSdkParameterInfo.image_list, in the "extra_camerasdk_parameter" extra. A cancelled pick
 * returns no data.
 */
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoPickActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	private CameraSdkParameterInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = (CameraSdkParameterInfo) getIntent().getSerializableExtra(CameraSdkParameterInfo.EXTRA_PARAMETER);
		if (info == null) {
			info = new CameraSdkParameterInfo();
		}
		if (savedInstanceState != null) {
			return; // the picker is already open
		}
		try {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK);
			} catch (ActivityNotFoundException e2) {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = data == null ? null : data.getData();
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && uri != null) {
			String path = copy(uri);
			if (path != null) {
				// The newest picks are kept, max_image of them.
				while (info.image_list.size() >= Math.max(1, info.getMax_image())) {
					info.image_list.remove(0);
				}
				info.image_list.add(path);
				setResult(RESULT_OK, new Intent().putExtra(CameraSdkParameterInfo.EXTRA_PARAMETER, info));
			}
		}
		finish();
	}

	/** Copies the picked image into the app's files, as the callers read it by path. */
	private String copy(Uri uri) {
		File dir = new File(getFilesDir(), "camerasdk");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("camerasdk", "图片读取失败:" + uri, e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
