/*
 * Drives the control screen for one light or fan device picked elsewhere. onCreate reads the
 * device's slot byte, type, name and address from the launching Intent, copies the slot and type
 * into the shared colorRun2 controller, and shows only the widgets that suit that type. Every
 * button routes to the single onClick switch, including buttons inside dialogs built later; it
 * updates icons and calls colorRun2 to send the command. Four countdowns (mode, light, fan light,
 * fan speed) are held as seconds in colorRun2 fields and started by posting messages 51 to 54 to
 * its CountdownTimeHandler. Each countdown's duration and start time are saved per address in
 * SharedPreferences, so initData can resume it when the screen opens again. The arc slider writes
 * brightness values into colorRun and colorRun2 and rotates the img_feidiedeng image to match.
 */
package com.dalnetix.mzdd.new_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;
import com.dalnetix.mzdd.view.ColorPickerView_Yellow;
import com.dalnetix.mzdd.view.FeiDieImageView;
import com.dalnetix.mzdd.view.SeekArc;
import com.dalnetix.mzdd.wheel.view.AbstractWheelTextAdapter;
import com.dalnetix.mzdd.wheel.view.OnWheelChangedListener;
import com.dalnetix.mzdd.wheel.view.WheelView;

/**
 * Func:设备主页面
 */
public class New_DeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the device name; the rename dialog replaces its text directly.
     */
    private TextView text_deviceName;
    private ImageView img_wirte, img_sepan, img_feidie, img_yinyue, img_yaoyiyao, img_xianshi_zhuye;
    private ImageView img_caise_danji_qicai, img_caise_danji_sancai, img_caise_danji_jianbian, img_caise_danji_yinyue,
            img_kaiguan_deng, img_on_off, img_haoyue, img_jingmi, img_huanying, img_zanting, img_xingkong_on_off;
    private FeiDieImageView img_feidiedeng;
    /**
     * show holds whichever of the mode, star, delete or rename dialogs was opened last, and their
     * close buttons dismiss it through this field, so it must point at the dialog those buttons
     * belong to. show2 is only ever the countdown picker.
     */
    private AlertDialog show, show2;
    private SeekArc seek;
    private RelativeLayout rela_liangduText, rela_shanchujilu, rela_xianshi_info;
    /**
     * Suffix of every per-device preference key: countdown durations and start times, the saved
     * name, and the home-page flag (keyed by the bare address). It stays empty until onCreate
     * reads the Intent, so initData must not run before that.
     */
    private String deviceAddress = "";
    private String deviceId;
    /**
     * Index into Myapplication.allDeviceList, used for the home-page flag, renaming and deletion;
     * it is 0 when the Intent carries no position.
     */
    private int devicePosition;
    /**
     * Set just before DialogDaoJiShi opens, so that the confirm button (text2_queding) knows which
     * countdown to start and which command to send.
     */
    private int daojishiDeviceType = 0;//判断开关灯倒计时是 1 飞碟还是 2 风扇灯 3风扇转速 4普通灯的倒计时
    /**
     * Read only when daojishiDeviceType is 1; the fan and plain-light countdowns ignore it.
     */
    private int intMoShi = 0;//倒计时类型：0 模式倒计时 1 灯光倒计时
    /**
     * Minutes chosen on the wheel. DialogDaoJiShi resets it to 0 each time it opens, and the
     * Setting* methods multiply it by 60 to get seconds.
     */
    private int SelectTime = 0;
    /**
     * Wheel labels filled in by initData: index 0 is the no-timer label, index 1 is one minute,
     * and every index i from 2 up is (i - 1) * 5 minutes, so index 2 is 5 and index 24 is 115.
     */
    private String[] SelectTime2 = new String[25];
    private RotateAnimation rotateAnima;
    /**
     * 图片旋转的角度
     */
    private float ord_progress;
    /**
     * D1 is the slot byte sent with every device command; deviceType picks the layout and a few
     * command variants.
     */
    private byte D1, deviceType;
    private ColorPickerView_New_CaiSe color_caise;//色彩环
    private ColorPickerView_New_Shuangse_YuanDian color_shuangse;//双色圆点
    private ColorPickerView_Yellow cpv_color_yellow;//黄色圆点
    private ImageView img_btn_dingshi;//定时
    private boolean isZhanting = false;
    /**
     * Becomes true after the white button and false after the colour-disc button; img_on_off uses
     * it to choose between WhiteKaiGuan and KaiGuan.
     */
    private boolean isWhite = false;
    /**
     * isKaiGuan is one power flag shared by the lamp switch, the main on/off button and the
     * fan-light switch, and fengshanWhitemoshi forces it true. Because it starts true, the first
     * press of any of these sends off. isyaoyiyao and iszhuye are restored from preferences in
     * onCreate.
     */
    private boolean isZanting = false, isKaiGuan = true, isyaoyiyao = false, iszhuye = true;
    /**
     * Passed along with the UFO light countdown. Every star-mode dialog button sets it false, and
     * moving the arc on a type 0x01 device sets it back to true.
     */
    boolean isZanTingMode = true;

    /**
     * These labels are public and static, so code can reach them without an instance of this
     * activity. onCreate assigns them and onDestroy nulls them, so the static fields never keep a
     * destroyed screen's views.
     */
    public static TextView text_moshidaojishi, text_fengshandeng_daojishi, text_fengshanzhuansu_daojishi;
    public static TextView text_lightdaojishi;
    /**
     * Looked up and wired only for device type 0x0d and null otherwise. Their click cases, FengSu
     * and fengshanWhitemoshi can therefore only be reached on the fan layout.
     */
    private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang, img_fengshan_youshang, img_fengshan_zuoxia, img_fengshan_youxia,
            img_fengshan_xia, img_fengshan_white, img_fengshan_white_warm, fengshandaojishi, fengshandengdaojishi;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_new_device_main);

        Myapplication.colorRun2.RunColor();
        RelativeLayout rela_fengshan = (RelativeLayout) findViewById(R.id.rela_fengshan);
        FrameLayout frame_kongjian = (FrameLayout) findViewById(R.id.frame_kongjian);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        // These listeners are set for every device type; the type-specific views are wired further
        // down, inside the deviceType branches.
        findViewById(R.id.line_back).setOnClickListener(this);
        findViewById(R.id.rela_change_deviceName).setOnClickListener(this);
        findViewById(R.id.rela_yaoyiyao).setOnClickListener(this);
        img_btn_dingshi = (ImageView) findViewById(R.id.img_btn_dingshi);
        img_btn_dingshi.setOnClickListener(this);

        TextView text_device_address = (TextView) findViewById(R.id.text_device_address);
        img_yaoyiyao = (ImageView) findViewById(R.id.img_yaoyiyao);
        img_xianshi_zhuye = (ImageView) findViewById(R.id.img_xianshi_zhuye);
        img_xianshi_zhuye.setOnClickListener(this);
        img_on_off = (ImageView) findViewById(R.id.img_on_off);
        img_on_off.setOnClickListener(this);
        rela_xianshi_info = (RelativeLayout) findViewById(R.id.rela_xianshi_info);
        text_deviceName = (TextView) findViewById(R.id.text_deviceName);

        img_wirte = (ImageView) findViewById(R.id.img_wirte);
        img_sepan = (ImageView) findViewById(R.id.img_sepan);
        img_feidie = (ImageView) findViewById(R.id.img_feidie);
        img_yinyue = (ImageView) findViewById(R.id.img_yinyue);
        text_moshidaojishi = (TextView) findViewById(R.id.text_moshidaojishi);
        text_lightdaojishi = (TextView) findViewById(R.id.text_lightdaojishi);
        text_fengshandeng_daojishi = (TextView) findViewById(R.id.text_fengshandeng_daojishi);
        text_fengshanzhuansu_daojishi = (TextView) findViewById(R.id.text_fengshanzhuansu_daojishi);
        img_wirte.setOnClickListener(this);
        img_sepan.setOnClickListener(this);
        img_feidie.setOnClickListener(this);
        img_yinyue.setOnClickListener(this);

        rela_liangduText = (RelativeLayout) findViewById(R.id.rela_liangduText);

        rela_shanchujilu = (RelativeLayout) findViewById(R.id.rela_shanchujilu);
        rela_shanchujilu.setOnClickListener(this);

        color_caise = (ColorPickerView_New_CaiSe) findViewById(R.id.color_caise);
        color_shuangse = (ColorPickerView_New_Shuangse_YuanDian) findViewById(R.id.color_shuangse);
        cpv_color_yellow = (ColorPickerView_Yellow) findViewById(R.id.cpv_color_yellow);
        img_kaiguan_deng = (ImageView) findViewById(R.id.img_kaiguan_deng);
        img_feidiedeng = (FeiDieImageView) findViewById(R.id.img_feidiedeng);
        img_kaiguan_deng.setOnClickListener(this);
        seek = (SeekArc) findViewById(R.id.seek);
        // The arc sweeps 180 degrees. DongHua turns the image 1.8 degrees per arc unit, so 100
        // units give the same 180 degrees as this sweep.
        seek.setArcRotation(-100);
        seek.setStartAngle(10);
        seek.setSweepAngle(180);
        seek.setProgress(100);
        seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener());

        // Converts the stored brightness back into arc units, the reverse of the listener's
        // multiply by 2.5: mProgress 250 gives 100, and 125 gives 50.
        seek.setProgress((int) (Myapplication.colorRun.mProgress / 2.5));
        // ord_progress starts at this arc value's angle in degrees, so the first animation begins
        // from it; DongHua then stores degrees.
        ord_progress = (int) ((int) (Myapplication.colorRun.mProgress / 2.5) * 1.8);
        // ord_progress already equals this angle, so the animation runs from the angle to itself.
        // For example, arc 100 animates 180 to 180, which places the image at the current
        // brightness without a visible turn.
        DongHua((int) (Myapplication.colorRun.mProgress / 2.5));
        Intent intent = getIntent();
        //设备的信息
        D1 = intent.getByteExtra("SheBeiWeiZhi", (byte) 0x00);
        // A missing type extra falls back to 0x0a, which selects the round-dot layout below.
        deviceType = intent.getByteExtra("deviceType", (byte) 0x0a);
        String DeviceName = intent.getStringExtra("DeviceName");
        deviceAddress = intent.getStringExtra("deviceAddress");
        deviceId = intent.getStringExtra("deviceId");
        devicePosition = intent.getIntExtra("devicePosition", 0);

        // Copies the slot and type into the shared controller; commands built there, such as the
        // ChangeColor call in the white-button case, read deviceNumber from it.
        Myapplication.colorRun2.deviceNumber = D1;
        Myapplication.colorRun2.deviceType = deviceType;

        text_deviceName.setText("" + DeviceName);
        text_title.setText("" + DeviceName);
        try {
            // Shows the address from its eleventh character onward. An address shorter than 10
            // characters throws, and the catch then shows it whole; a null address also lands in
            // the catch and shows as the text null.
            text_device_address.setText("" + deviceAddress.substring(10, deviceAddress.length()));
        } catch (Exception e) {
            text_device_address.setText("" + deviceAddress);
        }
        //判断设备是否显示在主页上
        iszhuye = SharedPreferencesUtils.getBoolean(mContext, deviceAddress, true);
        if (iszhuye) {
            img_xianshi_zhuye.setImageResource(R.drawable.on01);
        } else {
            img_xianshi_zhuye.setImageResource(R.drawable.off01);
        }

        String yaoyiyaodeviceinfo = SharedPreferencesUtils.getString(mContext, "yaoyiyaodeviceinfo", "");
        // The shake tick is drawn only if shake was last bound to a device (marker "device") and
        // the stored number matches this slot. The & ~0 keeps every bit, so the stored int is D1
        // widened with its sign and compares equal to the same byte.
        if (yaoyiyaodeviceinfo.equals("device")) {//判断是设备控制退出 还是 灯光控制
            int yaoyiyaodevicenumber = SharedPreferencesUtils.getInt(mContext, "yaoyiyaodevicenumber", 0);
            if (((yaoyiyaodevicenumber & ~0) == D1)) {
                isyaoyiyao = true;
                img_yaoyiyao.setImageResource(R.drawable.duihao_select_yuan);
            }
        }
        LogUtils.i("设备类型:" + deviceType);
        // Each type code hides the controls it does not use. A type code not listed here keeps the
        // layout's default visibility.
        if (deviceType == 0x01) {//飞碟
            img_feidiedeng.setVisibility(View.VISIBLE);
            img_feidie.setVisibility(View.VISIBLE);
            color_shuangse.setVisibility(View.INVISIBLE);
            color_caise.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_on_off.setVisibility(View.VISIBLE);
        } else if (deviceType == 0x0e) {//单色温灯
            img_feidiedeng.setVisibility(View.VISIBLE);
            color_shuangse.setVisibility(View.INVISIBLE);
            color_caise.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_feidie.setVisibility(View.INVISIBLE);
            img_on_off.setVisibility(View.VISIBLE);
        } else if (deviceType == 0x0f) {//双色温圆点
            color_shuangse.setVisibility(View.VISIBLE);
            color_caise.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_feidie.setVisibility(View.VISIBLE);
        } else if (deviceType == 0x09) {//单色温开关灯
            img_kaiguan_deng.setVisibility(View.VISIBLE);
            seek.setVisibility(View.INVISIBLE);
            color_caise.setVisibility(View.INVISIBLE);
            rela_liangduText.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_on_off.setVisibility(View.INVISIBLE);
        } else if (deviceType == 0x0a) {//圆点
            color_shuangse.setVisibility(View.VISIBLE);
            color_caise.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
        } else if (deviceType == 0x0d) {//风扇灯
            // Only the fan type looks up and wires its ten fan controls, and it hides the plain
            // timer button, because fan timers use their own two buttons.
            rela_fengshan.setVisibility(View.VISIBLE);
            frame_kongjian.setVisibility(View.VISIBLE);
            img_btn_dingshi.setVisibility(View.INVISIBLE);
            img_fengshan_kaiguan = (ImageView) findViewById(R.id.img_fengshan_kaiguan);
            img_fengshan_zuoshang = (ImageView) findViewById(R.id.img_fengshan_zuoshang);
            img_fengshan_youshang = (ImageView) findViewById(R.id.img_fengshan_youshang);
            img_fengshan_zuoxia = (ImageView) findViewById(R.id.img_fengshan_zuoxia);
            img_fengshan_youxia = (ImageView) findViewById(R.id.img_fengshan_youxia);
            fengshandaojishi = (ImageView) findViewById(R.id.fengshandaojishi);
            fengshandengdaojishi = (ImageView) findViewById(R.id.fengshandengdaojishi);
            img_fengshan_xia = (ImageView) findViewById(R.id.img_fengshan_xia);
            img_fengshan_white = (ImageView) findViewById(R.id.img_fengshan_white);
            img_fengshan_white_warm = (ImageView) findViewById(R.id.img_fengshan_white_warm);

            img_fengshan_kaiguan.setOnClickListener(this);
            img_fengshan_zuoshang.setOnClickListener(this);
            img_fengshan_youshang.setOnClickListener(this);
            img_fengshan_zuoxia.setOnClickListener(this);
            img_fengshan_youxia.setOnClickListener(this);
            fengshandaojishi.setOnClickListener(this);
            fengshandengdaojishi.setOnClickListener(this);
            img_fengshan_white.setOnClickListener(this);
            img_fengshan_white_warm.setOnClickListener(this);
            img_fengshan_xia.setOnClickListener(this);
        }

        // Must run after deviceAddress is set, since every resumed countdown is read from keys
        // that end in the address.
        initData();
    }

    private void initData() {
        SelectTime2[0] = getString(R.string.buxianshi);
        SelectTime2[1] = "1" + getString(R.string.fenzhong);
        for (int i = 2; i < SelectTime2.length; i++) {
            SelectTime2[i] = (i - 1) * 5 + " " + getString(R.string.fenzhong);
        }
        // Clears every pending countdown message before the resume logic reposts them, so a
        // leftover tick cannot run beside a resumed one.
        Myapplication.colorRun2.CountdownTimeHandler.removeCallbacksAndMessages(null);

        text_lightdaojishi.setText("");
        text_moshidaojishi.setText("");

        //恢复未结束的倒计时
        long xingkongmoshisystemtime = SharedPreferencesUtils.getLong(mContext, "xingkongmoshisystemtime" + deviceAddress, 0);
        long nowtime2 = System.currentTimeMillis();
        int savexingkongmodetime = SharedPreferencesUtils.getInt(mContext, "savexingkongmodetime" + deviceAddress, 0);
        long time2 = (nowtime2 - xingkongmoshisystemtime) / 1000;
        if (time2 != nowtime2) {
            if (time2 < savexingkongmodetime) {
                LogUtils.i("继续保存的模式倒计时");
                Myapplication.colorRun2.XingKongMoShidaoJiShimiaoTime = (int) (savexingkongmodetime - time2);
                Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(51, 1000);
            }
        }
        // The light countdown is resumed the same way, into LiangDuDaoJiShi, with message 52.
        long lightsystemtime = SharedPreferencesUtils.getLong(mContext, "lightsystemtime" + deviceAddress, 0);
        long nowtime = System.currentTimeMillis();
        int savelighttime = SharedPreferencesUtils.getInt(mContext, "savelighttime" + deviceAddress, 0);
        long time = (nowtime - lightsystemtime) / 1000;
        if (time != nowtime) {
            if (time < savelighttime) {
                LogUtils.i("继续保存的灯光倒计时");
                Myapplication.colorRun2.LiangDuDaoJiShi = (int) (savelighttime - time);
                Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(52, 1000);
            }
        }
        // The fan-light countdown is resumed into FengshanliangduTime with message 54.
        long fengshanlightsystemtime = SharedPreferencesUtils.getLong(mContext, "fengshanlightsystemtime" + deviceAddress, 0);
        long fengshanlight_nowtime = System.currentTimeMillis();
        int savefengshanlighttime = SharedPreferencesUtils.getInt(mContext, "savefengshanlighttime" + deviceAddress, 0);
        long fengshan_time = (fengshanlight_nowtime - fengshanlightsystemtime) / 1000;
        if (fengshan_time != fengshanlight_nowtime) {
            if (fengshan_time < savefengshanlighttime) {
                LogUtils.i("继续保存的风扇灯光倒计时");
                Myapplication.colorRun2.FengshanliangduTime = (int) (savefengshanlighttime - fengshan_time);
                Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(54, 1000);
            }
        }
        // The fan-speed countdown is resumed into FengshanzhuansuTime with message 53.
        long fengshanzhuansusystemtime = SharedPreferencesUtils.getLong(mContext, "fengshanzhuansusystemtime" + deviceAddress, 0);
        long fengshanzhuansunowtime = System.currentTimeMillis();
        int savefengshanzhuansutime = SharedPreferencesUtils.getInt(mContext, "savefengshanzhuansutime" + deviceAddress, 0);
        long fengshanzhuansutime = (fengshanzhuansunowtime - fengshanzhuansusystemtime) / 1000;
        if (fengshanzhuansutime != fengshanzhuansunowtime) {
            if (fengshanzhuansutime < savefengshanzhuansutime) {
                LogUtils.i("继续保存的风扇转速倒计时");
                Myapplication.colorRun2.FengshanzhuansuTime = (int) (savefengshanzhuansutime - fengshanzhuansutime);
                Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(53, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        text_moshidaojishi = null;
        text_lightdaojishi = null;
        text_fengshandeng_daojishi = null;
        text_fengshanzhuansu_daojishi = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.img_kaiguan_deng://开关灯
                // Flips the shared power flag; the icon then follows the new state.
                isKaiGuan = isKaiGuan ? false : true;
                Myapplication.colorRun2.KaiGuanDeng(isKaiGuan);
                if (isKaiGuan) {
                    img_kaiguan_deng.setImageResource(R.drawable.kaiguan_select);
                } else {
                    img_kaiguan_deng.setImageResource(R.drawable.kaiguandeng_unselect);
                }
                break;
            case R.id.img_on_off://判断是普亮还是白 全开
                // The arc snaps to full (100) when turned on and to 0 when turned off, so the
                // slider reflects the power state.
                isKaiGuan = isKaiGuan ? false : true;
                if (isWhite) {
                    Myapplication.colorRun2.WhiteKaiGuan(isKaiGuan);
                } else {
                    LogUtils.i("开关===" + isKaiGuan);
                    Myapplication.colorRun2.KaiGuan(isKaiGuan);
                }
                if (isKaiGuan) {
                    img_on_off.setImageResource(R.drawable.new_zj_btn);
                    seek.setProgress(100);
                } else {
                    img_on_off.setImageResource(R.drawable.new_zj_btn_unselect);
                    seek.setProgress(0);
                }
                break;
            case R.id.img_btn_dingshi://灯倒计时
                // Both type 0x01 and type 0x0f use the UFO light countdown (type 1 with intMoShi
                // 1); every other type gets the plain light countdown (type 4).
                if (deviceType == 0x01 || deviceType == 0x0f) {//飞碟或双色圆点
                    daojishiDeviceType = 1;
                    intMoShi = 1;
                    DialogDaoJiShi();
                } else {
                    daojishiDeviceType = 4;
                    intMoShi = 1;
                    DialogDaoJiShi();
                }
                break;
            case R.id.img_yinyue://单色温灯模式
                ShowModeView();
                break;
            case R.id.img_wirte://白色
                isWhite = true;
                img_wirte.setBackgroundResource(R.drawable.yuanbeingjing_on);
                img_sepan.setBackground(null);
                LogUtils.i("deviceType=========" + deviceType);
                // Type 0x10 shows the two-tone dot picker for white; every other type shows the
                // yellow picker instead.
                if (deviceType == 0x10) {
                    LogUtils.i("0x10显示双色圈....");
                    cpv_color_yellow.setVisibility(View.GONE);
                    color_shuangse.setVisibility(View.VISIBLE);
                } else {
                    cpv_color_yellow.setVisibility(View.VISIBLE);
                    color_shuangse.setVisibility(View.GONE);
                }
                color_caise.setVisibility(View.GONE);
                // Resets both pickers' static ColorText values, then sends ChangeColor with the
                // current colorRun2 brightness and the slot copied in onCreate.
                ColorPickerView_New_CaiSe.ColorText = 0x00;
                ColorPickerView_New_Shuangse_YuanDian.ColorText = -67;
                Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(Myapplication.colorRun2.mProgress,
                        ColorPickerView_New_CaiSe.ColorText, Myapplication.colorRun2.deviceNumber));
                break;
            case R.id.img_feidie:
                showFeiDie();
                break;
            case R.id.img_sepan://色盘
                // Switching to the colour disc clears isWhite, so img_on_off goes back to sending
                // KaiGuan.
                isWhite = false;
                img_wirte.setBackground(null);
                img_sepan.setBackgroundResource(R.drawable.yuanbeingjing_on);
                cpv_color_yellow.setVisibility(View.GONE);
                color_shuangse.setVisibility(View.GONE);
                color_caise.setVisibility(View.VISIBLE);
                break;
            case R.id.img_fengshan_youshang:
                // Highlights only this speed button but sends guanbifengshan for the slot instead
                // of a speed code.
                FengSu(false, true, false, false);
                Myapplication.colorRun2.guanbifengshan(D1);

                break;
            case R.id.img_fengshan_kaiguan:
                isKaiGuan = isKaiGuan ? false : true;
                // Turning on lights the left white-mode icon; turning off leaves all three mode
                // icons unlit.
                img_fengshan_kaiguan.setImageResource(isKaiGuan ? R.drawable.img_center_bottom_true : R.drawable.img_center_bottom_false);
                Myapplication.colorRun2.KaiGuanFengShanDeng(D1, isKaiGuan);
                img_fengshan_white.setImageResource(R.drawable.img_left_bottom_false);
                img_fengshan_xia.setImageResource(R.drawable.img_bottom_false);
                img_fengshan_white_warm.setImageResource(R.drawable.img_right_bottom_false);
                if (isKaiGuan) {
                    img_fengshan_white.setImageResource(R.drawable.img_left_bottom_true);
                }
                break;
            case R.id.img_fengshan_zuoxia:
                // Speed buttons send fixed codes: left-lower 0x03, left-upper 0x02, right-lower
                // 0x04.
                FengSu(false, false, true, false);
                Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 0x03);
                break;
            case R.id.img_fengshan_zuoshang:
                FengSu(true, false, false, false);
                Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 0x02);
                break;
            case R.id.img_fengshan_youxia:
                FengSu(false, false, false, true);
                Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 0x04);
                break;
            case R.id.img_fengshan_white:
                // The white-mode buttons send 0x00 (left), 0x01 (right) and 0x02 (lower), and each
                // marks the fan as on through fengshanWhitemoshi.
                fengshanWhitemoshi(true, false, false);
                Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 0x00);
                break;
            case R.id.fengshandengdaojishi:
                // 1 飞碟 2 风扇灯 3风扇转速 4普通
                daojishiDeviceType = 2;
                DialogDaoJiShi();
                break;
            case R.id.fengshandaojishi:
                // 1 飞碟 2 风扇灯 3风扇转速 4普通
                daojishiDeviceType = 3;
                DialogDaoJiShi();
                break;
            case R.id.img_fengshan_white_warm:
                fengshanWhitemoshi(false, false, true);
                Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 0x01);
                break;
            case R.id.img_fengshan_xia:
                fengshanWhitemoshi(false, true, false);
                Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 0x02);

                break;
            case R.id.rela_change_deviceName://改设备名
                ChangeName();
                break;
            case R.id.img_xianshi_zhuye:
                // Toggles the home-page flag, writes it into the in-memory device entry when the
                // list has entries, and persists it under the bare address.
                iszhuye = iszhuye ? false : true;
                if (Myapplication.allDeviceList.size() != 0) {
                    Myapplication.allDeviceList.get(devicePosition).setIs_select(iszhuye);
                }
                SharedPreferencesUtils.putBoolean(mContext, deviceAddress, iszhuye);
                if (iszhuye) {
                    img_xianshi_zhuye.setImageResource(R.drawable.on01);
                } else {
                    img_xianshi_zhuye.setImageResource(R.drawable.off01);
                }
                break;
            case R.id.rela_yaoyiyao:
                // Binding shake stores the slot and type widened to int, together with the marker
                // read back in onCreate; unbinding writes the empty marker and zeros.
                isyaoyiyao = isyaoyiyao ? false : true;
                if (isyaoyiyao) {
                    img_yaoyiyao.setImageResource(R.drawable.duihao_select_yuan);
                    SharedPreferencesUtils.putString(mContext, "yaoyiyaodeviceinfo", "device");
                    SharedPreferencesUtils.putInt(mContext, "yaoyiyaodevicenumber", (D1 & ~0));
                    SharedPreferencesUtils.putInt(mContext, "yaoyiyaodevicetype", (deviceType & ~0));
                    SharedPreferencesUtils.putBoolean(mContext, "isyaoyiyao", true);
                } else {
                    img_yaoyiyao.setImageResource(R.drawable.duihao_unselect_yuan);
                    SharedPreferencesUtils.putString(mContext, "yaoyiyaodeviceinfo", "");
                    SharedPreferencesUtils.putInt(mContext, "yaoyiyaodevicenumber", 0x00);
                    SharedPreferencesUtils.putInt(mContext, "yaoyiyaodevicetype", 0x00);
                    SharedPreferencesUtils.putBoolean(mContext, "isyaoyiyao", false);
                }
                break;
            case R.id.rela_shanchujilu://删除设备
                DeleteDevice();
                break;
            case R.id.img_daojishi:
                // This button sits inside the star dialog: it closes that dialog and opens the
                // picker as a UFO mode countdown (type 1, intMoShi 0).
                show.dismiss();
                intMoShi = 0;
                daojishiDeviceType = 1;//飞碟
                DialogDaoJiShi();
                break;
            case R.id.img_zanting:
                // Alternates between pause and resume for the star mode on this slot.
                isZanting = isZanting ? false : true;
                if (isZanting) {
                    Myapplication.colorRun2.ZanTingXingKongState(D1);
                } else {
                    Myapplication.colorRun2.CancleZanTingXingKongState(D1);
                }
                isZanTingMode = false;
                break;
            case R.id.img_xingkong_on_off:
                // Each star-mode button lights its own icon, dims the other two and swaps the
                // on/off icon. Any of them clears isZanTingMode.
                img_haoyue.setImageResource(R.drawable.jingmi_an);
                img_jingmi.setImageResource(R.drawable.haoyue_an);
                img_huanying.setImageResource(R.drawable.huanying_an);
                img_xingkong_on_off.setImageResource(R.drawable.xingkong_kai);
                Myapplication.colorRun2.GuanBiXingKong(D1);
                isZanTingMode = false;
                break;
            case R.id.guanbi:
                show.dismiss();
                break;
            case R.id.img_haoyue:
                img_haoyue.setImageResource(R.drawable.jingmi);
                img_jingmi.setImageResource(R.drawable.haoyue_an);
                img_huanying.setImageResource(R.drawable.huanying_an);
                img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
                Myapplication.colorRun2.HaoYueXingKong(D1);
                isZanTingMode = false;
                break;
            case R.id.img_jingmi:
                img_haoyue.setImageResource(R.drawable.jingmi_an);
                img_jingmi.setImageResource(R.drawable.haoyue);
                img_huanying.setImageResource(R.drawable.huanying_an);
                img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
                Myapplication.colorRun2.JingYiXingKong(D1);
                isZanTingMode = false;
                break;
            case R.id.img_huanying:
                img_haoyue.setImageResource(R.drawable.jingmi_an);
                img_jingmi.setImageResource(R.drawable.haoyue_an);
                img_huanying.setImageResource(R.drawable.huanying);
                img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
                Myapplication.colorRun2.HuanYingXingKong(D1);
                isZanTingMode = false;
                break;
            case R.id.img_caise_guanbi:
                show.dismiss();
                break;
            case R.id.img_caise_danji_qicai://七彩
                // Each colour-mode button highlights itself and sends its mode code (02, 01 or 03)
                // for this slot.
                img_caise_danji_qicai.setImageResource(R.drawable.sky1);
                img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
                img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
                Myapplication.colorRun2.LightModeType(D1, (byte) 0x02);//灯光模式(1 三彩渐变 2 七彩灯 3 七彩渐变变速)
                break;
            case R.id.img_caise_danji_sancai://三彩
                img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
                img_caise_danji_sancai.setImageResource(R.drawable.sky2);
                img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
                Myapplication.colorRun2.LightModeType(D1, (byte) 0x01);//灯光模式(1 三彩渐变 2 七彩灯 3 七彩渐变变速)
                break;
            case R.id.img_caise_danji_jianbian://七彩渐变
                img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
                img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
                img_caise_danji_jianbian.setImageResource(R.drawable.sky3);
                Myapplication.colorRun2.LightModeType(D1, (byte) 0x03);//灯光模式(1 三彩渐变 2 七彩灯 3 七彩渐变变速)
                break;
            case R.id.img_caise_danji_yinyue:
                // Closes the mode dialog before opening the local music screen.
                show.dismiss();
                Intent iv_advert_image2 = new Intent(mContext, Activity_LocalMusic.class);
                startActivity(iv_advert_image2);
                break;
            case R.id.text2_cancle:
                show2.dismiss();
                break;
            case R.id.text2_queding://延时
                // The picked type and mode choose the branch. Each branch first saves and starts
                // the local countdown, then sends the device command with the same minute count.
                if (daojishiDeviceType == 1 && intMoShi == 0) {//飞碟星空模式倒计时
                    LogUtils.i("飞碟星空模式倒计时");
                    SettingModeTime();
                    Myapplication.colorRun2.FeiDieDengDingShi(D1, SelectTime);
                } else if (daojishiDeviceType == 1 && intMoShi == 1) {//飞碟灯灯光亮度倒计时
                    LogUtils.i("飞碟灯灯光亮度倒计时");
                    SettingLightTime();
                    Myapplication.colorRun2.FeiDieDengLightDaojishi(SelectTime, isZanTingMode);
                } else if (daojishiDeviceType == 4) {//灯亮度倒计时
                    LogUtils.i("灯亮度倒计时");
                    SettingLightTime();
                    Myapplication.colorRun2.AllLightDaoJiShi(SelectTime);
                } else if (daojishiDeviceType == 2) {//风扇灯倒计时
                    //6 风扇灯倒计时 7 风扇转速倒计时
                    SettingFengShangLightTime();
                    Myapplication.colorRun2.YanShiFengShan(D1, (byte) 0x06, SelectTime);
                } else if (daojishiDeviceType == 3) {//风扇转速倒计时
                    SettingFengShangZhuanSuTime();
                    Myapplication.colorRun2.YanShiFengShan(D1, (byte) 0x07, SelectTime);
                }
                show2.dismiss();
                break;
            default:
                break;
        }
    }

    //风扇白光，风扇白色，风扇暖色
    private void fengshanWhitemoshi(boolean iswhites, boolean isWhiteTwo, boolean iswhiteWarm) {
        isKaiGuan = true;
        img_fengshan_kaiguan.setImageResource(R.drawable.img_center_bottom_true);
        img_fengshan_white.setImageResource(iswhites ? R.drawable.img_left_bottom_true : R.drawable.img_left_bottom_false);
        img_fengshan_xia.setImageResource(isWhiteTwo ? R.drawable.img_bottom_true : R.drawable.img_bottom_false);
        img_fengshan_white_warm.setImageResource(iswhiteWarm ? R.drawable.img_right_bottom_true : R.drawable.img_right_bottom_false);
    }

    //普通灯亮度时间
    private void SettingLightTime() {
        Myapplication.colorRun2.LiangDuDaoJiShi = SelectTime * 60;
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(52);//每次设置前先清空之前未完成的
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(51);
        Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(52, 1000);
        long systemtime = System.currentTimeMillis();
        SharedPreferencesUtils.putInt(mContext, "savelighttime" + deviceAddress, SelectTime * 60);
        SharedPreferencesUtils.putLong(mContext, "lightsystemtime" + deviceAddress, systemtime);
        SharedPreferencesUtils.putInt(mContext, "savexingkongmodetime" + deviceAddress, 0);
    }

    //飞碟灯模式时间
    private void SettingModeTime() {
        Myapplication.colorRun2.XingKongMoShidaoJiShimiaoTime = SelectTime * 60;
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(52);//每次设置前先清空之前未完成的
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(51);
        Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(51, 1000);
        long systemtime = System.currentTimeMillis();
        SharedPreferencesUtils.putInt(mContext, "savexingkongmodetime" + deviceAddress, SelectTime * 60);
        SharedPreferencesUtils.putLong(mContext, "xingkongmoshisystemtime" + deviceAddress, systemtime);
    }

    //风扇灯亮度倒计时
    private void SettingFengShangLightTime() {
        Myapplication.colorRun2.FengshanliangduTime = SelectTime * 60;
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(54);//每次设置前先清空之前未完成的
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(53);
        Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(54, 1000);
        long systemtime = System.currentTimeMillis();
        SharedPreferencesUtils.putInt(mContext, "savefengshanlighttime" + deviceAddress, SelectTime * 60);
        SharedPreferencesUtils.putLong(mContext, "fengshanlightsystemtime" + deviceAddress, systemtime);
    }

    //风扇转速倒计时
    private void SettingFengShangZhuanSuTime() {
        Myapplication.colorRun2.FengshanzhuansuTime = SelectTime * 60;
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(54);//每次设置前先清空之前未完成的
        Myapplication.colorRun2.CountdownTimeHandler.removeMessages(53);
        Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(53, 1000);
        long systemtime = System.currentTimeMillis();
        SharedPreferencesUtils.putInt(mContext, "savefengshanzhuansutime" + deviceAddress, SelectTime * 60);
        SharedPreferencesUtils.putLong(mContext, "fengshanzhuansusystemtime" + deviceAddress, systemtime);
    }

    /**
     * Sets each of the four speed icons from its flag; callers pass exactly one true, so one
     * button shows as selected.
     */
    private void FengSu(boolean is_zuoshang, boolean is_youshang, boolean is_zuoxia, boolean is_youxia) {
        img_fengshan_zuoshang.setImageResource(is_zuoshang ? R.drawable.img_left_top_true : R.drawable.img_left_top_false);
        img_fengshan_youshang.setImageResource(is_youshang ? R.drawable.img_center_top_true : R.drawable.img_center_top_false);
        img_fengshan_zuoxia.setImageResource(is_zuoxia ? R.drawable.img_top_true : R.drawable.img_top_fasle);
        img_fengshan_youxia.setImageResource(is_youxia ? R.drawable.img_right_top_true : R.drawable.img_right_top_false);
    }

    /**
     * Builds the colour-mode dialog and stores it in show; its buttons call back into onClick, and
     * the mode fields stay valid only for views from the latest dialog.
     */
    private void ShowModeView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.dialog_danji_caise, null);
        view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
        img_caise_danji_qicai = (ImageView) view.findViewById(R.id.img_caise_danji_qicai);
        img_caise_danji_sancai = (ImageView) view.findViewById(R.id.img_caise_danji_sancai);
        img_caise_danji_jianbian = (ImageView) view.findViewById(R.id.img_caise_danji_jianbian);
        img_caise_danji_yinyue = (ImageView) view.findViewById(R.id.img_caise_danji_yinyue);
        img_caise_danji_qicai.setOnClickListener(this);
        img_caise_danji_sancai.setOnClickListener(this);
        img_caise_danji_jianbian.setOnClickListener(this);
        img_caise_danji_yinyue.setOnClickListener(this);
        builder.setView(view);
        show = builder.show();
    }

    /**
     * Builds the star dialog, keeps its icons in fields so the onClick cases can restyle them, and
     * stores the dialog in show.
     */
    private void showFeiDie() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.alert_new_xingkong, null);
        ImageView img_daojishi = (ImageView) view.findViewById(R.id.img_daojishi);
        img_xingkong_on_off = (ImageView) view.findViewById(R.id.img_xingkong_on_off);
        view.findViewById(R.id.guanbi).setOnClickListener(this);
        img_zanting = (ImageView) view.findViewById(R.id.img_zanting);
        img_haoyue = (ImageView) view.findViewById(R.id.img_haoyue);
        img_jingmi = (ImageView) view.findViewById(R.id.img_jingmi);
        img_huanying = (ImageView) view.findViewById(R.id.img_huanying);
        img_daojishi.setOnClickListener(this);
        img_xingkong_on_off.setOnClickListener(this);
        img_zanting.setOnClickListener(this);
        img_haoyue.setOnClickListener(this);
        img_jingmi.setOnClickListener(this);
        img_huanying.setOnClickListener(this);
        builder.setCancelable(true);
        builder.setView(view);
        show = builder.show();
    }

    //灯的倒计时
    private void DialogDaoJiShi() {
        // Resets the choice to 0, so confirming without turning the wheel sends the first entry,
        // which maps to 0 minutes.
        SelectTime = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.dialog_time2, null);
        view.findViewById(R.id.text2_cancle).setOnClickListener(this);
        view.findViewById(R.id.text2_queding).setOnClickListener(this);
        final WheelView pckerView = (WheelView) view.findViewById(R.id.pckerView);
        pckerView.setVisibleItems(10);
        pckerView.setWheelBackground(R.drawable.wheel_bg_holo1);
        pckerView.setWheelForeground(R.drawable.wheel_val_holo1);
        pckerView.setViewAdapter(new CityAdapter(mContext, SelectTime2));
        pckerView.setCurrentItem(0);
        pckerView.addChangingListener(new OnWheelChangedListener() {
            private int currentItem;

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Maps a wheel index to minutes: 0 to 0, 1 to 1, and otherwise (index - 1) * 5, so
                // index 5 gives 20 minutes, matching the labels built in initData.
                currentItem = wheel.getCurrentItem();
                if (currentItem == 0 || currentItem == 1) {
                    SelectTime = currentItem;
                } else {
                    SelectTime = (currentItem - 1) * 5;
                    LogUtils.i("选中的时间:" + SelectTime);
                }
            }
        });
        builder.setView(view);
        show2 = builder.show();
    }

    /**
     * Wheel adapter that shows one entry of the given string array per row; its count is the array
     * length, 25 for SelectTime2.
     */
    private class CityAdapter extends AbstractWheelTextAdapter {
        String[] list = null;

        /**
         * Constructor
         */
        protected CityAdapter(Context context, String[] list) {
            super(context, R.layout.view_screening_item, 0);
            setItemTextResource(R.id.item);
            this.list = new String[list.length];
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list[index];
        }
    }

    /**
     * 删除设备
     */
    private void DeleteDevice() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
        builder2.setMessage(getString(R.string.shifoushanchugaishebei));
        builder2.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Myapplication.colorRun2.DeletDevice(D1);
                Myapplication.allDeviceList.remove(devicePosition);
                show.dismiss();
                finish();
            }
        });
        builder2.setNegativeButton(getString(R.string.no), null);
        show = builder2.show();
    }

    /**
     * The rename dialog lives in show, so its cancel and confirm handlers dismiss it through that
     * field.
     */
    public void ChangeName() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
        View contentView = View.inflate(mContext, R.layout.alertdialog_add_device, null);
        builder2.setView(contentView);
        final EditText edit_text = (EditText) contentView.findViewById(R.id.edit_text);
        contentView.findViewById(R.id.img_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                show.dismiss();
            }
        });
        contentView.findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String newName = edit_text.getText().toString().trim();
                // The input is trimmed first; an empty name only shows a toast and keeps the
                // dialog open. A valid name updates the label, the preferences under
                // savedevicename plus the address, and the list entry.
                if (!TextUtils.isEmpty(newName)) {
                    text_deviceName.setText(newName);
                    SharedPreferencesUtils.putString(mContext, "savedevicename" + deviceAddress, newName);
                    Myapplication.allDeviceList.get(devicePosition).setDeviceName(newName);
                    show.dismiss();
                } else {
                    showToast("请输入名字");
                }
            }
        });
        show = builder2.show();
    }

    /**
     * 圆盘旋转设置
     */
    private void DongHua(int i) {
        /*
         * 设置旋转角度，参考系介绍：第一个参数fromDegrees为动画起始时物件的角度 第二个参数toDegrees为动画旋转到的角度
         * 第三个参数pivotXType为动画在X轴旋转方式，可以是相对自己，相对父控件。x轴不偏移所以为0.5
         * 第四个参数pivotXValue为动画相对于物件的X坐标的开始位置 第五个参数同四，不过是Y坐标的，y轴心在中间，所以偏移为0.5
         */
        int new_progress = (int) (i * 1.8);
        rotateAnima = new RotateAnimation(ord_progress, new_progress, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置动画结束后的保持状态
        rotateAnima.setFillAfter(true);
        img_feidiedeng.startAnimation(rotateAnima);
        ord_progress = new_progress;
    }

    private class MyOnSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
        @Override
        public void onProgressChanged(SeekArc arg0, int progress, boolean arg2) {
            // Arc 100 sets colorRun.mProgress to 250. colorRun2 gets that value divided by 8,
            // truncated to 31, except on type 0x01, where it also gets 250.
            Myapplication.colorRun.mProgress = (int) (progress * 2.5);
            Myapplication.colorRun2.mProgress = (int) (progress * 2.5 / 8);
            if (deviceType == 0x01) {
                isZanTingMode = true;
                Myapplication.colorRun2.mProgress = (int) (progress * 2.5);
            }
            DongHua(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekArc arg0) {
            // is_Seek is true only while a finger is on the arc, and onStopTrackingTouch clears
            // it.
            Myapplication.colorRun2.is_Seek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekArc arg0) {
            Myapplication.colorRun2.is_Seek = false;
        }
    }

}
