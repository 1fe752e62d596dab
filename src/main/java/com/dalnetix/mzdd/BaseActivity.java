/*
 * Base screen for activities with no window title. It hides the title bar and keeps a context and
 * the application instance. It also gives subclasses one-call helpers to start a screen, show or
 * dismiss a single progress dialog, and show a toast.
 */
package com.dalnetix.mzdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.dalnetix.mzdd.view.CustomProgressDialog;

/**
 * 功    能：不带公共标题栏的基类Activity，子类的布局自带标题；
 */
public class BaseActivity extends FragmentActivity {
	public Context mContext;
	public static MyApplication Myapplication;
	private CustomProgressDialog pd = null;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before any content is set, so this runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		Myapplication = MyApplication.getInstance();
		// One toast is reused, so a new message replaces the one on screen instead of queueing
		// after it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	public <T> void startActivity(Class<T> class1) {
		startActivity(new Intent(this, class1));
	}

	public void showProgressDialog(String string) {
		// The message is set only when the dialog is created; calling again while a dialog exists
		// shows it with its old message.
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage(string);
		}
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	public void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			// Clearing the field makes the next show create a fresh dialog that takes its new
			// message.
			pd = null;
		}
	}

	public void showToast(String str) {
		mToast.setText(str);
		mToast.show();
	}
}
