/*
 * Sets its own height from its width after the first layout pass, keeping a chosen aspect ratio of
 * 1:1, 16:9 or 16:10. The constructor registers a one-shot layout listener that records the
 * laid-out width and calls setScale(), which writes the computed height into the layout params of
 * whichever parent type holds the view. getScaleHeight turns the stored ratio constant into a
 * height, and setScale(int) stores the ratio to use.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ToastUtils;

/***
 * show regular picture,contains 1:1 16:9 16:10
 */
public class RegularImageView extends ImageView {

    /* can choose scale */
    public static final int Type_16_9 = 101; //16:9
    public static final int Type_1_1 = 102; //1:1
    public static final int Type_16_10 = 103; //16:10

    private int tWidth;//total Width
    /**
     * Defaults to 1:1; any value other than the three constants makes getScaleHeight return 0.
     */
    private int Scale = Type_1_1; //picture Scale

    public RegularImageView(Context context) {
        this(context, null);
    }

    public RegularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewTreeObserver vto = getViewTreeObserver(); //get width
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so it runs once; setLayoutParams in setScale triggers another
                // layout pass that would otherwise call back here.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tWidth = getWidth();
                setScale();
            }
        });
    }

    /**
     * apply scaled height to layout params
     */
    private void setScale() {
        // A width of 0 means no size was laid out, so the layout params are left alone.
        if (tWidth == 0)
            return;
        if (getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.height = getScaleHeight();
            setLayoutParams(params);
        } else if (getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.height = getScaleHeight();
            setLayoutParams(params);
        } else if (getParent() instanceof ViewGroup) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getScaleHeight();
            setLayoutParams(params);
        } else {
            ToastUtils.showToast("该布局类型处理未添加");
            MLog.o("该布局类型处理未添加");
        }
    }

    /**
     * get picture Scale Height
     */
    private int getScaleHeight() {
        int height = 0;
        switch (Scale) {
            case Type_16_9:
                // Integer division rounds down: width 1080 gives 1080 * 9 / 16 = 607 for 16:9, and
                // 1080 * 10 / 16 = 675 for 16:10.
                height = (tWidth * 9) / 16;
                break;
            case Type_16_10:
                height = (tWidth * 10) / 16;
                break;
            case Type_1_1:
                height = tWidth;
                break;
        }
        return height;
    }

    /**
     * set picture Scale
     */
    public void setScale(int scale) {
        // Only stores the ratio; it is applied only if set before the first layout pass, since the
        // layout listener runs once and removes itself.
        Scale = scale;
    }

}
