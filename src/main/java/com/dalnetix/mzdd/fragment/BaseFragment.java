/*
 * A base class for the app's fragments. In onCreate it stores the host activity as mContext, the
 * MyApplication instance and one reusable Toast, so subclasses can use them from onCreateView
 * onward.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;

public class BaseFragment extends Fragment {
	private Toast mToast;
	public MyApplication Myapplication;
	public Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Myapplication = MyApplication.getInstance();
		// Reusing one Toast means a new message replaces the text on screen instead of queueing
		// another toast.
		this.mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}
	
	public <T> void startActivity(Class<T> class1) {
		Intent intent = new Intent(mContext, class1);
		startActivity(intent);
	}
	
	public void showToast(String text) {
		this.mToast.setText(text);
		this.mToast.show();
	}
}
