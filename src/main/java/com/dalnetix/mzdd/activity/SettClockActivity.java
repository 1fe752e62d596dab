/*
 * Timer screen that lets the user pick an on time and an off time plus a set of days, then sends
 * them to a device. Tapping either time row records which TextView is the target in zhongjianText
 * and opens a TimePicker popup. Each picker change writes "HH:mm" into that target. The confirm
 * button runs WriteTime only when MODE_TYPE is 3. WriteTime packs the checked days of checks2 into
 * a bit flag, parses both times and calls colorRun2.SettingTime when the bridge flag is set. It
 * then closes the screen after a fixed two-second dialog.
 */
package com.dalnetix.mzdd.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.view.ProgressDialogLin;

import java.util.Calendar;

/**
 * 功能：定时开关灯界面；
 */
public class SettClockActivity extends MyBaseActivity implements
        android.view.View.OnClickListener {
    /**
     * The single popup holding the TimePicker, shared by the on-time row and the off-time row.
     */
    private PopupWindow pw;
    private TimePicker timepick;
    // 定义开灯时间选择框的单击布局；
    private RelativeLayout ll_sett_time;
    private int year;
    private int month;
    private int day;
    //开灯时间；
    private TextView text_time;
    //关灯时间；
    private TextView text_time2;
    /**
     * Device id taken from the "DeviceNumber" Intent extra, defaulting to 1 when the extra is
     * absent, and passed to SettingTime.
     */
    private byte DeviceNumber;
    /**专用的时间TextView*/
    TextView zhongjianText;
    /**用于存放选择星期的CheckBox*/
    private CheckBox check0,check1,check2,check3,check4,check5,check6,
            check02,check12,check22,check32,check42,check52,check62;
    /**
     * Index 0 to 6 of each array holds check0..check6 and check02..check62. WriteTime reads only
     * checks2 when building the day flag.
     */
    private CheckBox[] checks=new CheckBox[7];
    private CheckBox[] checks2=new CheckBox[7];
    /**当前的默认时分时间S*/
    private String currentHour = "0", currentMinute = "0";
    private ProgressDialogLin pdD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_off_clock);
        // Must be read before initView and initPopupWindowFlate, because WriteTime later uses it.
        DeviceNumber=this.getIntent().getByteExtra("DeviceNumber",(byte)1);
        initView();
        initPopupWindowFlate();
    }
    private void initView(){
        // Shows iv_leftBtn and tv_title (0 is VISIBLE) and hides img_lianjie and text_qiehuan (8
        // is GONE).
        setView(0,8,0,8);
        tv_title.setText(getString(R.string.dingshikaiguan));
        text_queding.setVisibility(View.VISIBLE);
        text_queding.setOnClickListener(this);
        iv_leftBtn.setImageResource(R.drawable.user_back);
        ll_sett_time = (RelativeLayout)findViewById(R.id.ll_sett_time);
        findViewById(R.id.ll_guandeng_time).setOnClickListener(this);
        text_time=(TextView)findViewById(R.id.text_time);
        text_time2=(TextView)findViewById(R.id.text_time2);
        //设备的名称
        TextView text_deviceName = (TextView)findViewById(R.id.text_deviceName);
        String deviceName=this.getIntent().getStringExtra("DeviceName");
        text_deviceName.setText(deviceName);
        check0=(CheckBox) findViewById(R.id.check0);
        check1=(CheckBox) findViewById(R.id.check1);
        check2=(CheckBox) findViewById(R.id.check2);
        check3=(CheckBox) findViewById(R.id.check3);
        check4=(CheckBox) findViewById(R.id.check4);
        check5=(CheckBox) findViewById(R.id.check5);
        check6=(CheckBox) findViewById(R.id.check6);
        check02=(CheckBox) findViewById(R.id.check02);
        check12=(CheckBox) findViewById(R.id.check12);
        check22=(CheckBox) findViewById(R.id.check22);
        check32=(CheckBox) findViewById(R.id.check32);
        check42=(CheckBox) findViewById(R.id.check42);
        check52=(CheckBox) findViewById(R.id.check52);
        check62=(CheckBox) findViewById(R.id.check62);
        checks[0]=check0;
        checks[1]=check1;
        checks[2]=check2;
        checks[3]=check3;
        checks[4]=check4;
        checks[5]=check5;
        checks[6]=check6;
        checks2[0]=check02;
        checks2[1]=check12;
        checks2[2]=check22;
        checks2[3]=check32;
        checks2[4]=check42;
        checks2[5]=check52;
        checks2[6]=check62;

        iv_leftBtn.setOnClickListener(this);
        ll_sett_time.setOnClickListener(this);
        //获取当前日期
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to give 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String Stryear=String.valueOf(year);
        // Drops the first two characters of the four-digit year, so year ends up holding only the
        // last two digits as an int.
        String Year_end=Stryear.substring(2, Stryear.length());
        year = Integer.parseInt(Year_end);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_leftBtn:
                finish();
                break;
            case R.id.text_queding:
                // In any other mode, the confirm tap does nothing and the screen stays open.
                if(Myapplication.MODE_TYPE == 3)
                    WriteTime();
                break;
            case R.id.ll_sett_time://开灯的时间
                // zhongjianText must be set before the popup opens, because the picker listener
                // writes straight into it. The popup is opened only from these two cases, so it is
                // never null when the listener fires.
                zhongjianText=text_time;
                // The popup is anchored under the back button.
                pw.showAsDropDown(iv_leftBtn);
                break;
            case R.id.ll_guandeng_time://关灯的时间
                zhongjianText=text_time2;
                //锚
                pw.showAsDropDown(iv_leftBtn);
                break;
            case R.id.btn_quxiao://取消键盘弹出框
                pw.dismiss();
                LogUtils.i("取消点击");
                break;
            case R.id.btn_queding://确定键盘弹出框
                // Confirm only closes the popup, since the chosen time was already written into
                // the TextView on each picker change.
                pw.dismiss();
                break;

            default:
                break;

        }

    }
    private void WriteTime() {
        // Each checked box in checks2 sets one bit. Indexes 1 to 6 map to 0x01 through 0x20, and
        // index 0 maps to 0x40. For example, checks2[1] and checks2[0] checked give 0x41.
        byte Flag = (byte) 0x00;
        if(checks2[1].isChecked()){
            Flag |= (byte) 0x01;
            LogUtils.i("或 壹");
        }
        if(checks2[2].isChecked()){
            Flag |= (byte) 0x02;
            LogUtils.i("或 二");
        }
        if(checks2[3].isChecked()){
            Flag |= (byte) 0x04;
            LogUtils.i("或 三");
        }
        if(checks2[4].isChecked()){
            Flag |= (byte) 0x08;
            LogUtils.i("或 四");
        }
        if(checks2[5].isChecked()){
            Flag |= (byte) 0x10;
            LogUtils.i("或 五");
        }
        if(checks2[6].isChecked()){
            Flag |= (byte) 0x20;
            LogUtils.i("或 六");
        }
        if(checks2[0].isChecked()){
            Flag |= (byte) 0x40;
            LogUtils.i("或 日");
        }
        String GuanDengTime=text_time2.getText().toString().trim();
        String KaiDengTime=text_time.getText().toString().trim();

        // The on time is checked first, so when both are empty, only the on-time toast appears. A
        // TextView stays empty until the picker has changed at least once for that row.
        if(TextUtils.isEmpty(KaiDengTime)){
            showToast(getString(R.string.xuanzhekaideng));
        }else if(TextUtils.isEmpty(GuanDengTime)){
            showToast(getString(R.string.xuanzheguandeng));
        }else{
            // The text always has the "HH:mm" form written by the picker listener. For example,
            // "07:05" gives KaiShi 7 and KaiFen 5, and the off time is parsed the same way.
            String[] split = KaiDengTime.split(":");
            int KaiFen=Integer.parseInt(split[1]);
            int KaiShi=Integer.parseInt(split[0]);
            String[] split2 = GuanDengTime.split(":");
            int GuanFen=Integer.parseInt(split2[1]);
            int GuanShi=Integer.parseInt(split2[0]);
            LogUtils.i("开  时分:"+KaiShi+":"+KaiFen);
            LogUtils.i("关  时分:"+GuanShi+":"+GuanFen);
            LogUtils.i("flag:"+Flag);
            // Without the bridge connection flag, nothing is sent and the screen stays open with a
            // toast.
            if(Myapplication.is_connect_wangqiao){
                Myapplication.colorRun2.SettingTime(DeviceNumber, KaiShi, KaiFen, GuanShi, GuanFen, Flag);
                // The dialog and the two-second sleep are a fixed delay after SettingTime returns.
                // Nothing here waits for a reply from the device.
                final ProgressDialogLin progressDialogLin=new ProgressDialogLin(mContext,"正在写入设定的定时.");
                progressDialogLin.show();
                new Thread(new Runnable() {
                    @SuppressWarnings("static-access")
					@Override
                    public void run() {
                        SystemClock.sleep(2000);
                        // Dismissing the dialog and finishing touch the UI, so they are posted
                        // back to the main thread from the sleeping worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogLin.dismiss();
                                finish();
                            }
                        });

                    }
                }).start();
            }
            else{
                showToast("未连接网桥.");
            }

        }
    }
    /**
     * 初始化PpopupWindow布局和占值；还有动画效果设定；
     */
    private void initPopupWindowFlate() {
        // 声明PopupWindow键盘布局的对象；
        pw = new PopupWindow(this);
        // 初始化PopupWindow布局；
        View view = View
                .inflate(this, R.layout.popupwindow_time, null);
        timepick = (TimePicker) view.findViewById(R.id.timepick);
        view.findViewById(R.id.btn_quxiao).setOnClickListener(this);
        view.findViewById(R.id.btn_queding).setOnClickListener(this);
        // The 24-hour view makes hourOfDay arrive as 0 to 23, so the text built below needs no
        // AM/PM handling.
        timepick.setIs24HourView(true);
        //时间改变的监听事件
        timepick.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                currentHour = String.valueOf(hourOfDay);
                currentMinute = String.valueOf(minute);
                // Pads single digits to two characters, so hour 7 and minute 5 become "07" and
                // "05" and the text reads "07:05", the form WriteTime later splits.
                if (currentHour.length() <2) {
                    currentHour = "0" + currentHour;
                }
                if (currentMinute.length() < 2) {
                    currentMinute = "0" + currentMinute;
                }
                LogUtils.i("时,分:"+currentHour+","+currentMinute);
                zhongjianText.setText(new StringBuilder().append(currentHour).
                        append(":").append(currentMinute).toString());
            }});
        // 设置PopupWindow的View
        pw.setContentView(view);
        // 设置PopupWindow弹出窗体的宽
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        pw.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        pw.setAnimationStyle(R.style.AnimBottom);
        pw.setBackgroundDrawable(null);
        // 单击弹出窗体外，弹出键盘框消失；
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lifted above the top edge of rela_time, that is, in the area above the
                // picker panel, dismisses the popup.
                int height = view.findViewById(R.id.rela_time).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        pw.dismiss();
                    }
                }
                // Returning true consumes every touch on the popup's root view, including
                // ACTION_DOWN, so the ACTION_UP is delivered here.
                return true;
            }
        });
    }
}
