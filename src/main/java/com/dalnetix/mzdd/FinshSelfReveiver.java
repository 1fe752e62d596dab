package com.dalnetix.mzdd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A "finish!" broadcast closes the given screen. The screen registers it in onCreate and
 * unregisters it in onDestroy.
 */
public class FinshSelfReveiver extends BroadcastReceiver {
	private Activity activity;

	public FinshSelfReveiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("finish!")) {
			activity.finish();
		}
	}
}
