/*
 * Animates its own height between a maximum and a minimum. Each tap starts a shrink from the
 * maximum or a grow from the minimum. A Handler carries out the move by changing the height one
 * step per message until it clamps at the end value. init must run first, after the view has
 * LinearLayout layout params, because it sets the starting height, the step size and the click
 * handler. The listener is told when each move starts, not when it ends.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.MLog;

public class WaistbandLayout extends FrameLayout {

    private float maxHeight;
    private float minHeight;
    private float newHeight;
    private float section;

    /**
     * Height change per animation step. With max 200, min 50 and section 3 it is 50, so a retract
     * goes 150, 100, then 50 and stops.
     */
    private float sectionSize;

    /**
     * Delay in milliseconds before each following step.
     */
    private long time = 1;

    private static final int WHAT_RETRACT = 101;//收回去
    private static final int WHAT_STRETCH = 102;//伸出去

    public WaistbandLayout(Context context) {
        super(context);
    }

    public WaistbandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaistbandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param maxHeight    最大高度
     * @param minHeight    最小高度
     * @param section      伸展几段
     */
    public void init(float maxHeight , float minHeight , float section){
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.section = section;
        // section must be non-zero, because it divides the height range.
        this.sectionSize = (this.maxHeight - this.minHeight) / this.section;
        this.newHeight = this.maxHeight;
        setHeighet(newHeight);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlide();
            }
        });

        // Installs the colour-changing listener and replaces any set earlier; a later
        // setOnWaistbangListener call replaces it in turn.
        setOnWaistbangListener(new OnWaistbangListener() {
            @Override
            public void onMin() {
                setBackgroundColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void onMax() {
                setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        });
    }

    public void onSlide(){
        MLog.e("开始改变布局");
        // Exact float comparison works because both ends are assigned exactly when clamped, so
        // taps made while a move is still running are ignored.
        if (this.newHeight == this.maxHeight || this.newHeight == this.minHeight){
            if (this.newHeight == this.maxHeight){//收起来
                handler.sendEmptyMessage(WHAT_RETRACT);
                // Retracting heads to the minimum, so onMin fires now, before the first step runs.
                if (onWaistbangListener != null) onWaistbangListener.onMin();
            }else {
                handler.sendEmptyMessage(WHAT_STRETCH);
                if (onWaistbangListener != null) onWaistbangListener.onMax();
            }
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MLog.e("布局:" + msg.what);
            switch (msg.what){
                case WHAT_RETRACT://收回
                    newHeight -= sectionSize;
                    // Overshoot past the minimum is clamped to it and no further message is sent,
                    // which ends the animation.
                    if(newHeight <= minHeight){//已经收回完成
                        newHeight = minHeight;
                        setHeighet(newHeight);
                    }else{
                        setHeighet(newHeight);
                        handler.sendEmptyMessageDelayed(WHAT_RETRACT , time);
                    }
                    break;
                case WHAT_STRETCH://扩展
                    newHeight += sectionSize;
                    if(newHeight >= maxHeight){//已经扩展完成
                        newHeight = maxHeight;
                        setHeighet(newHeight);
                    }else{
                        setHeighet(newHeight);
                        handler.sendEmptyMessageDelayed(WHAT_STRETCH , time);
                    }
                    break;
            }
        }
    };

    private void setHeighet(float newHeight){
        // The cast needs the parent to be a LinearLayout, and getLayoutParams must not be null, so
        // the view must already be attached or given params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
        params.height = AppUtils.dip2px(newHeight);
        setLayoutParams(params);
    }

    private OnWaistbangListener onWaistbangListener;

    public void setOnWaistbangListener(OnWaistbangListener onWaistbangListener){
        this.onWaistbangListener = onWaistbangListener;
    }

    public interface OnWaistbangListener{
        void onMin();
        void onMax();
    }


}
