/*
 * Decodes a fixed drawable, blurs a copy of it and sets the result as the host activity's
 * background image while this fragment's own view is created; the fragment's view itself is only
 * inflated and returned.
 */
package com.dalnetix.mzdd.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.new_activity.ShowSongActivity;
import com.dalnetix.mzdd.utils.FastBlur;
import com.dalnetix.mzdd.utils.LogUtils;

public class SongImageFragment extends BaseFragment implements View.OnClickListener {

    private ShowSongActivity activity;
   /**
    * Holds the unblurred decoded bitmap; blur draws into its own copy and leaves this one as it
    * was.
    */
   public Bitmap bitmap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.songimage_fragment, null);
        // The cast requires the host to be a ShowSongActivity, whose img_bg view receives the
        // blurred image.
        activity = (ShowSongActivity) getActivity();
        ImageView view1 = (ImageView) view.findViewById(R.id.hxc);
        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.kaqiu);
        blur(bitmap, activity.img_bg);
        return view;
    }


    /**
     * @param old      原图
     * @param newImage 要显示的imageView
     * @description 图片虚化
     */
    private void blur(Bitmap old, ImageView newImage) {
        LogUtils.i("初始化模糊效果");
        // 模糊半径
        float radius = 30;
        // Copies old into a new ARGB_8888 bitmap of the same size, giving FastBlur a mutable
        // bitmap and keeping the original untouched.
        Bitmap bitmap = Bitmap.createBitmap(old.getWidth(),
                old.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(old, 0, 0, paint);

        // The radius of 30 is cast to int for doBlur; CENTER_CROP then fills the target view
        // without stretching the blurred image.
        bitmap = FastBlur.doBlur(bitmap, (int) radius, true);
        newImage.setImageBitmap(bitmap);
        newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onClick(View v) {
    }

}
