/*
 * Contract for objects that produce a Bitmap when given a Context.
 */
package com.lorvevia.newone.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
