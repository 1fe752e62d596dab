/*
 * Edits one device group. On create it reads the group name and slot from the intent, loads the
 * member names from the database (Query_Device when Myapplication.MODE_TYPE is 1, Query_Device_2
 * otherwise), matches them against Myapplication.allDeviceList and lists the members. A checklist
 * dialog adds and removes members, writing each change to the database. Tapping a member opens a
 * settings dialog that sends commands through Myapplication.colorRun or MainUI.send and saves
 * colour and brightness. deviceBean, deviceType0 and the dialog fields are shared between the
 * dialog builders and the single onClick dispatcher. Leaving through TuiChu returns the chosen
 * slot number and the group names to the caller.
 */
package com.dalnetix.mzdd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bluetoothmanager.BLEDevice;
import com.dalnetix.mzdd.db.BleDataBaseHelp;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.view.ColorPickerView;
import com.dalnetix.mzdd.view.ColorPickerView_XiDingDeng_TianHuaDeng;
import com.dalnetix.mzdd.view.ColorPickerView_Yellow;
import com.dalnetix.mzdd.view.SeekArc;
import com.dalnetix.mzdd.view.SeekArc.OnSeekArcChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群设备操作类
 *
 */
public class QunDeviceActivity extends MyBaseActivity implements OnClickListener{
    /**
     * Keys are positions in deviceNameList and values say whether that device is ticked in the add
     * dialog. The dialog's apply handler unboxes addMap.get(i) for every i from 0 to size-1, so
     * the keys must stay contiguous from 0. Both filling loops keep them that way.
     */
    private Map<Integer, Boolean> addMap; // 所有设备的添加状态;
    /**
     * Lists the group's members. Every change to addDeviceList is followed by setList so the rows
     * are redrawn.
     */
    private NewDeviceInQun addAdapter;// 添加设备适配器
    /**
     * Current group name, used as the database key for all member rows. AddQunZu replaces it on a
     * rename, and TuiChu overwrites it with the trimmed name text on exit.
     */
    private String ZuMing;
    private TextView editext_name;
    private ColorPickerView cpv_color;
    /**
     * End angle of the previous saucer rotation in degrees. DongHua starts each new rotation here,
     * so the image turns on from where it stopped instead of jumping back to 0.
     */
    private float ord_progress = 0;
    private RotateAnimation rotateAnima;
    private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang,
            img_fengshan_youshang, img_fengshan_zuoxia, img_fengshan_youxia,
            img_feidiedeng, img_white;
    /**
     * On/off state shared by img_white and imgview_kaiguan. Both toggle this one flag, so a tap on
     * either button flips it for both.
     */
    private boolean is_yanse_kaiguan = true;
    private List<ConnectDeviceBean> addDeviceList;// 添加进组的设备
    /**
     * qunzuweizhi is passed back unchanged. OrdName keeps the name the screen opened with and is
     * returned as "ordname" beside the possibly renamed group.
     */
    private String qunzuweizhi, OrdName;
    /**
     * Device whose settings dialog is open. SettDevice sets it for fans and initView for the other
     * types. The save, star and music handlers read it.
     */
    private ConnectDeviceBean deviceBean;
    private ListView list_addDevice;
    /**
     * Full-screen fan dialog. Its close and save buttons both only dismiss it.
     */
    private Dialog da;
    private BleDataBaseHelp bleDataBaseHelp;
    /**
     * Assigned the same list object as Myapplication.allDeviceList, so changes made through either
     * name show up in both.
     */
    private List<ConnectDeviceBean> deviceNameList;// 所有的设备
    /**
     * show holds whichever add, settings or rename dialog was shown last, and img_quxiao dismisses
     * it. dialog holds the music or star dialog. alertDialog holds the delete-group confirmation.
     */
    private AlertDialog show, dialog, alertDialog;
    private CheckBox check_save;
    /**
     * Refilled by every MyAdapter construction with the group's stored device names joined with no
     * separator.
     */
    private StringBuilder sb_DeviceName;
    private SeekArc seek;
    private TextView text_baifenbi;
    private ColorPickerView_Yellow cpv_color_yellow;
    private ColorPickerView_XiDingDeng_TianHuaDeng cpv_tianhuadeng;
    private ImageView imgview_kaiguan,img_kaiguan_deng,img_yinyue ;
    /**
     * Type byte of the device in the settings dialog, widened to int. It is compared against byte
     * casts of small positive values, so the comparisons match the byte read from the bean.
     */
    private int deviceType0;
    /**
     * State of the single-light switch. It starts false, so the first tap sets it true and sends
     * the on command (1).
     */
    private boolean is_kaiguan_xieyi=false;
    private ImageView img_zanting,img_xingkong_on_off,img_haoyue,img_jingmi,img_huanying;
    private ImageView img_caise_zanting,
    					img_caise_danji_qicai,img_caise_danji_sancai,img_caise_danji_jianbian;

    /**
     * Builds the screen and loads the group's members. The intent must carry "guanfang",
     * "devicename" and "qunzuweizhi". stringType.equals is called directly, so a missing
     * "guanfang" extra throws a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_kuaijiecaozuo);
        bleDataBaseHelp = new BleDataBaseHelp(mContext);
        tv_title.setText(getString(R.string.kuaijiecaozuoshezhi));
        img_lianjie.setVisibility(View.INVISIBLE);
        iv_leftBtn.setImageResource(R.drawable.reg_arrow_back);
        iv_leftBtn.setOnClickListener(this);
        // Container for the add-device row. It is hidden when the group is official.
        LinearLayout line = (LinearLayout)findViewById(R.id.line);//官方默认不可以添加设备
        RelativeLayout rela_shanchu=(RelativeLayout)findViewById(R.id.rela_shanchu);
        rela_shanchu.setOnClickListener(this);
        editext_name=(TextView)findViewById(R.id.editext_name);
        findViewById(R.id.rela_add).setOnClickListener(this);
        RelativeLayout rela_qunzu= (RelativeLayout)findViewById(R.id.rela_qunzu);
        // MODE_TYPE 2 hides the group-slot row with its four checkboxes.
        if(Myapplication.MODE_TYPE==2){
        	rela_qunzu.setVisibility(View.GONE);
        }
        text_one = (CheckBox) findViewById(R.id.text_one);
        text_two = (CheckBox) findViewById(R.id.text_two);
        text_three = (CheckBox) findViewById(R.id.text_three);
        text_four = (CheckBox) findViewById(R.id.text_four);
        text_one.setOnClickListener(this);
        text_two.setOnClickListener(this);
        text_three.setOnClickListener(this);
        text_four.setOnClickListener(this);
        list_addDevice = (ListView) findViewById(R.id.list_addDevice);
        findViewById(R.id.line_add_name).setOnClickListener(this);
        sb_DeviceName = new StringBuilder();
        Intent intent = getIntent();
        String stringType=intent.getStringExtra("guanfang");
        // Both the working name and the original name start from the same extra. Only ZuMing
        // changes later.
        ZuMing= OrdName=intent.getStringExtra("devicename");	
        qunzuweizhi=intent.getStringExtra("qunzuweizhi");
        editext_name.setText(ZuMing);
        // An official group ("guanfang") hides the add row, the delete row and both divider lines.
        // Any other group hides only the second divider.
        if(stringType.equals("guanfang")){
        	line.setVisibility(View.GONE);
        	rela_shanchu.setVisibility(View.GONE);
        	findViewById(R.id.img_line1).setVisibility(View.GONE);
        	findViewById(R.id.img_line2).setVisibility(View.GONE);
        }else{
        	findViewById(R.id.img_line2).setVisibility(View.GONE);
        }
        // Same reference as the global list, not a copy.
        deviceNameList = Myapplication.allDeviceList;// 总的设备
        addDeviceList = new ArrayList<ConnectDeviceBean>();// 分组中的设备
        addMap = new HashMap<Integer, Boolean>();
        // Every device starts unchecked. NewDevice rebuilds addMap from the group's members each
        // time the add dialog opens.
        for (int i = 0; i < deviceNameList.size(); i++) {
            addMap.put(i, false);
        }
        //查询该组的设备
        ArrayList<String> query_device;
        if(Myapplication.MODE_TYPE==1){
        	query_device = bleDataBaseHelp.Query_Device(ZuMing);
        }else{
        	query_device = bleDataBaseHelp.Query_Device_2(ZuMing);
        }
        // Matching is by getDeviceName equality, and the result follows deviceNameList order, not
        // query order. Example: stored names ["B","A"] and all devices [A, C, B] give
        // addDeviceList [A, B]. A device is added once for each stored name equal to its own, so a
        // name stored twice adds it twice.
        if (query_device != null && query_device.size() != 0) {
        	for (ConnectDeviceBean devicebean : deviceNameList) {
        		for (String name : query_device) {
        			if (devicebean.getDeviceName().equals(name)) {
        				addDeviceList.add(devicebean);
        			}
        		}
        	}
        }
        // The adapter is attached only after addDeviceList is filled, so the first draw already
        // shows the members.
        addAdapter = new NewDeviceInQun(mContext);
        list_addDevice.setAdapter(addAdapter);
        addAdapter.setList(addDeviceList);
    }
    /**
     * 添加设备
     */
    private void NewDevice() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alertdialog_new_device, null);
        // The dialog cannot be cancelled, so the img_quxiao button is the only way out, and that
        // button applies the selection.
        bd.setCancelable(false);// 不能点击手机取消键
        bd.setView(view);
        // Rebuilt from the current membership with contains, which uses ConnectDeviceBean
        // equality, so the ticks always start from the saved state.
        addMap.clear();
        for (int i = 0; i < deviceNameList.size(); i++) {
            addMap.put(i, addDeviceList.contains(deviceNameList.get(i)));
        }
        ListView list_device = (ListView) view.findViewById(R.id.list_device);
        // The MyAdapter constructor queries the database for this group's names before the list is
        // filled.
        MyAdapter myAdapter = new MyAdapter(mContext);
        list_device.setAdapter(myAdapter);
        myAdapter.setList(deviceNameList);
        list_device.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Tapping a row toggles the checkbox inside that row. The new state is then stored
                // in addMap under the row position.
                CheckBox check_save = (CheckBox) arg1
                        .findViewById(R.id.check_save);
                check_save.setChecked(!check_save.isChecked());
                if (check_save.isChecked()) {
                    LogUtils.i("选中状态");
                } else {
                    LogUtils.i("未选中状态");
                }
                addMap.put(position, check_save.isChecked());// 存放每个设备的选中状态
            }
        });
        // The only button in this dialog. It applies every tick in addMap and then closes the
        // dialog.
        view.findViewById(R.id.img_quxiao).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: addMap {0:true, 1:false} with addDeviceList [dev1]. At i=0,
                        // dev0 is appended and inserted, giving [dev1, dev0]. At i=1, dev1 is
                        // removed and deleted, giving [dev0].
                        for (int i = 0; i < addMap.size(); i++) {
                            Boolean boolean1 = addMap.get(i);
                            // Unboxes the Boolean, which relies on addMap having a key for every
                            // index below its size.
                            if (boolean1) {
                                if (!addDeviceList.contains(deviceNameList.get(i))) {
                                    addDeviceList.add(deviceNameList.get(i));
                                    ConnectDeviceBean connectDeviceBean = deviceNameList.get(i);
                                    int high = connectDeviceBean.getHigh();
                                    int low = connectDeviceBean.getLow();
                                    String name = connectDeviceBean.getDeviceName();
                                    String address = connectDeviceBean.getAddress();
                                    byte deviceType0 = connectDeviceBean
                                            .getDeviceType0();
                                    byte deviceType1 = connectDeviceBean
                                            .getDeviceType1();
                                    // MODE_TYPE 1 rows store the group name, high and low bytes,
                                    // name, address and both type bytes. The other mode's rows
                                    // have no high and low.
                                    if(Myapplication.MODE_TYPE==1)
                                    bleDataBaseHelp.Insert(ZuMing, high, low, name, address,
                                            deviceType0, deviceType1);
                                    else{
                                    	LogUtils.i("微智能数据库执行添加动作");
                                    	bleDataBaseHelp.Insert_2(ZuMing, name, address, deviceType0, deviceType1);
                                    }
                                }
                            } else {
                                // Deletion mirrors the insert keys. MODE_TYPE 1 deletes by group
                                // name plus the high and low values as strings. The other mode
                                // deletes by group name plus address.
                                if (addDeviceList.contains(deviceNameList.get(i))) {
                                    addDeviceList.remove(deviceNameList.get(i));
                                    String High = String.valueOf(deviceNameList.get(i)
                                            .getHigh());
                                    String Low = String.valueOf(deviceNameList.get(i)
                                            .getLow());
                                    if(Myapplication.MODE_TYPE==1)
                                    bleDataBaseHelp.Delete(ZuMing, High, Low);
                                    else {
                                    	LogUtils.i("微智能数据库执行删除动作");
                                    	bleDataBaseHelp.Delete_2(ZuMing, deviceNameList.get(i).getAddress());
									}
                                }
                            }
                        }
                        // Redraws the member list after all additions and removals are applied.
                        addAdapter.setList(addDeviceList);// 刷新列表
                        show.dismiss();
                    }
                });
        show = bd.show();
    }
    /**
     * 设备设置
     */
    private void SettDevice(int position, List<ConnectDeviceBean> myList) {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        if ((myList.size() != 0)) {
            byte deviceType0 = myList.get(position).getDeviceType0();//类型
            String address = myList.get(position).getAddress();//地址

            for (BluetoothDevice mDevice : Myapplication.deviceList) {// 查询是否连接了该设备
                if (mDevice.getAddress().equals(address)) {
                    BLEDevice.device = mDevice;
                }
            }
			// Type 0x0d (fan) gets a full-screen Dialog whose buttons all go to onClick. Every
			// other type gets the settings dialog built by initView. initView reads the bean from
			// addDeviceList at the same position, so myList and addDeviceList need to line up.
			if(deviceType0==(byte)0x0d){
				deviceBean = myList.get(position);//获得当前的lsit
				da = new Dialog(mContext,
			            R.style.Dialog_Fullscreen);
				da.setContentView(R.layout.alertdialog_fengshan);
				da.findViewById(R.id.img_fengshan_quxiao).setOnClickListener(this);
				da.findViewById(R.id.img_save).setOnClickListener(this);
				img_fengshan_kaiguan = (ImageView)da
						.findViewById(R.id.img_fengshan_kaiguan);
				img_fengshan_zuoshang = (ImageView)da
						.findViewById(R.id.img_fengshan_zuoshang);
				img_fengshan_youshang = (ImageView)da
						.findViewById(R.id.img_fengshan_youshang);
				img_fengshan_zuoxia = (ImageView)da
						.findViewById(R.id.img_fengshan_zuoxia);
				img_fengshan_youxia = (ImageView)da
						.findViewById(R.id.img_fengshan_youxia);
				img_fengshan_kaiguan.setOnClickListener(this);
				img_fengshan_zuoshang.setOnClickListener(this);
				img_fengshan_youshang.setOnClickListener(this);
				img_fengshan_zuoxia.setOnClickListener(this);
				img_fengshan_youxia.setOnClickListener(this);
				da.show();
			}else{
			View view = View.inflate(this, R.layout.alertdialog_sett_device,
			            null);
			    bd.setView(view);
			    initView(view, position);
			    show = bd.show();
			 }
		}
    }

    /**
     * 界面显示
     */
    private void initView(View view, int position) {

        seek = (SeekArc) view.findViewById(R.id.seek);
        // The arc is rotated by -100, starts at 10 and sweeps 180 degrees. It starts at full
        // progress (100).
        seek.setArcRotation(-100);
        seek.setStartAngle(10);
        seek.setSweepAngle(180);
        seek.setProgress(100);
        seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener());

		deviceBean = addDeviceList.get(position);
		deviceType0 = deviceBean.getDeviceType0();//当前设备的类型
		// Type and MAC are set on colorRun before RunColor runs at the end of this method, so the
		// commands are aimed at this device.
		Myapplication.colorRun.deviceType0=(byte)deviceType0;
		Myapplication.colorRun.mac=deviceBean.getAddress();
		
		TextView text_name=(TextView)view.findViewById(R.id.text_name);//名称
		text_name.setText(deviceBean.getName());
		cpv_color_yellow = (ColorPickerView_Yellow)view.findViewById(R.id.cpv_color_yellow);//亮度
		text_baifenbi = (TextView)view.findViewById(R.id.text_baifenbi);//百分比
		check_save = (CheckBox)view.findViewById(R.id.check_save);
        img_white= (ImageView)view.findViewById(R.id.img_white);//开关
        img_yinyue = (ImageView)view.findViewById(R.id.img_yinyue);//音乐模式
        img_yinyue.setOnClickListener(this);
        img_kaiguan_deng = (ImageView)view.findViewById(R.id.img_kaiguan_deng);//单灯设备开关
        img_kaiguan_deng.setOnClickListener(this);
        ImageView img_wirte = (ImageView)view.findViewById(R.id.img_wirte);//写色盘
        ImageView img_sepan = (ImageView)view.findViewById(R.id.img_sepan);//色盘
        TextView text_baifenbai = (TextView)view.findViewById(R.id.text_baifenbai);
        TextView text_ling = (TextView)view.findViewById(R.id.text_ling);
        ImageView img_feidie = (ImageView)view.findViewById(R.id.img_feidie);//飞蝶
        img_feidiedeng = (ImageView)view.findViewById(R.id.img_feidiedeng);//飞蝶灯
        img_feidie.setOnClickListener(this);
		cpv_tianhuadeng =(ColorPickerView_XiDingDeng_TianHuaDeng)view.findViewById(R.id.cpv_tianhuadeng);
		imgview_kaiguan = (ImageView)view.findViewById(R.id.imgview_kaiguan);
		imgview_kaiguan.setOnClickListener(this);
		view.findViewById(R.id.img_quxiao).setOnClickListener(this);
		cpv_color = (ColorPickerView) view.findViewById(R.id.cpv_color);
		img_white.setOnClickListener(this);

        // Header bytes: index 0 is low, index 1 is high, each cast to byte, so a value of 300
        // becomes 44. Index 2 comes from XuHao[0] and index 4 is 0xf5. Index 3 is not touched
        // here.
        Myapplication.agreement.Ydata1[0] = (byte)deviceBean.getLow();//补充头
        Myapplication.agreement.Ydata1[1] = (byte)deviceBean.getHigh();
		LogUtils.i("bindIndex:"+Myapplication.agreement.Ydata1[0]+":"+Myapplication.agreement.Ydata1[1]);
		Myapplication.agreement.Ydata1[2] = Myapplication.agreement.XuHao[0];
        Myapplication.agreement.Ydata1[4] = (byte)0xf5;
		// The shortcut checkbox starts from the bean's saved selection flag.
		if(deviceBean.isIs_select()){
			check_save.setChecked(true);
		}else{
			check_save.setChecked(false);
		}

        //显示隐藏布局
        if (deviceType0 == (byte) 3 || deviceType0 == (byte) 5
                || deviceType0 == (byte) 7 || deviceType0 == (byte) 12 || deviceType0 == (byte) 11) {// 三基色
            ShowViewforType(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.INVISIBLE);//进度

        } else if (deviceType0 == (byte) 6 || deviceType0 == (byte) 10) {//调温灯
            ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                    View.INVISIBLE, View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);

        } else if (deviceType0 == (byte) 0x04 || deviceType0 == (byte) 9) {// 单灯设备
            img_kaiguan_deng.setVisibility(View.VISIBLE);
            ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE);
            text_baifenbi.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
            text_baifenbai.setVisibility(View.INVISIBLE);
            text_ling.setVisibility(View.INVISIBLE);
            seek.setVisibility(View.INVISIBLE);

        } else if (deviceType0 == (byte) 1) {// 飞蝶设备

            img_feidiedeng.setVisibility(View.VISIBLE);
            img_feidie.setVisibility(View.VISIBLE);
            img_wirte.setVisibility(View.INVISIBLE);//点击变底色
            img_wirte.setImageResource(R.drawable.home_icon_starpattern);
            ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE);
            text_baifenbi.setVisibility(View.INVISIBLE);
            img_yinyue.setVisibility(View.INVISIBLE);
            img_sepan.setVisibility(View.INVISIBLE);
        }
        // Switches to the brightness picker with its on/off button. It resets the arc to 100 and
        // sends KaiDengRun with 1 in MODE_TYPE 1, or (byte)-1, the bit pattern 0xff, otherwise.
        // Only the colour and temperature types change panels here.
        img_wirte.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                seek.setProgress(100);
                if (Myapplication.MODE_TYPE == 1) {//跟改亮度
                	Myapplication.colorRun.KaiDengRun((byte)1);
				}else{
					Myapplication.colorRun.KaiDengRun((byte)-1);
				}
                img_wirte.setBackgroundResource(R.drawable.yuanbeingjing_on);
                img_sepan.setBackground(null);//写色盘
                if (deviceType0 == (byte) 3 || deviceType0 == (byte) 5
                        || deviceType0 == (byte) 7 || deviceType0 == (byte) 12|| deviceType0 == (byte) 11) {// 三基色
                ShowViewforType(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
                        View.INVISIBLE, View.VISIBLE);

                } else if (deviceType0 == (byte) 6 || deviceType0 == (byte) 10) {// 调温灯
                    ShowViewforType(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
                            View.INVISIBLE, View.VISIBLE);
                }

            }
        });
        // Restores the colour-wheel panels, the same layout initView first sets for these types,
        // and moves the highlight back to this button.
        img_sepan.setOnClickListener(new OnClickListener() {//写色盘

            @Override
            public void onClick(View v) {
                img_sepan.setBackgroundResource(R.drawable.yuanbeingjing_on);
                img_wirte.setBackground(null);

                if (deviceType0 == (byte) 3 || deviceType0 == (byte) 5
                        || deviceType0 == (byte) 7 || deviceType0 == (byte) 12 || deviceType0 == (byte) 11) {// 三基色
                    ShowViewforType(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                            View.VISIBLE, View.INVISIBLE);

                } else if (deviceType0 == (byte) 6 || deviceType0 == (byte) 10) {// 调温灯
                    ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                            View.INVISIBLE, View.INVISIBLE);
                }
            }
        });

        // Saves the current settings. MODE_TYPE 1 updates by the high and low strings: types 6 and
        // 10 save the temperature picker's ColorText, types 4 and 9 save zeros, and the rest save
        // the colour wheel's ColorText, each with colorRun.mProgress. The other mode updates by
        // address, treats only 0x0a as temperature and only 9 as single-light, and sends
        // everything else down the colour-wheel path.
        view.findViewById(R.id.img_save).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hight = String.valueOf(deviceBean.getHigh());
                        String Low = String.valueOf(deviceBean.getLow());
                        if(Myapplication.MODE_TYPE==1){
                        	//保存原厂
	                        if (deviceType0 == (byte) 6 || deviceType0 == (byte) 10) {
	                            bleDataBaseHelp.Updata(cpv_tianhuadeng.ColorText,Myapplication.colorRun.mProgress, hight, Low);//保存调温
	                        } else if (deviceType0 == (byte) 4 || deviceType0 == (byte) 9) {
	                            bleDataBaseHelp.Updata(0, 0, hight, Low);
	                        } else {
	                        	bleDataBaseHelp.Updata(cpv_color.ColorText,//三基色
	                        			Myapplication.colorRun.mProgress, hight, Low);
	                        	
	                        }
                        }else{
                        	//保存微智能
                        	if (deviceType0 == (byte) 0x0a) {//调温灯 
                        		bleDataBaseHelp.Updata_2(cpv_tianhuadeng.ColorText, 
                        				Myapplication.colorRun.mProgress, deviceBean.getAddress());
                			}else if (deviceType0 == (byte) 9) {
                				bleDataBaseHelp.Updata_2(0, 0, deviceBean.getAddress());
							} else {//三基色
								bleDataBaseHelp.Updata_2(cpv_color.ColorText, Myapplication.colorRun.mProgress, deviceBean.getAddress());
							}
                        }
                        // A ticked checkbox marks the bean selected and adds it to allDeviceList
                        // if it is not already there, so it is never duplicated. An unticked one
                        // clears the flag and removes the bean. Either way Updata_Device stores
                        // the flag.
                        if (check_save.isChecked()) {//保存为快捷方式
							deviceBean.setIs_select(true);
							if (!Myapplication.allDeviceList.contains(deviceBean)) {
								Myapplication.allDeviceList.add(deviceBean);
							}
							bleDataBaseHelp.Updata_Device(deviceBean);
						} else {
							deviceBean.setIs_select(false);
							Myapplication.allDeviceList.remove(deviceBean);
							bleDataBaseHelp.Updata_Device(deviceBean);
						}
						showToast(getString(R.string.allbaocunchenggong));
                    }
                });
         // Runs after the type, MAC and header bytes above are set, so the first command uses
         // them.
         Myapplication.colorRun.RunColor();
    }

    /**
     * 圆型滚动条改变监听
     */
    private class MyOnSeekArcChangeListener implements OnSeekArcChangeListener {

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress,
                                      boolean fromUser) {//进度条改变 progress[0,100]
            if (progress < 4) {//减小误差
            	progress = 0;
            }
            text_baifenbi.setText(new StringBuilder(String.valueOf(progress))
                    .append("%").toString());//0-100
            Myapplication.colorRun.mProgress = (int)(progress*2.5);// 添加百分比[0,250]
            // Only the saucer (type 1) also rotates its lamp image to follow the arc.
            if (deviceType0 == 1) {//飞碟
                DongHua(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
            // is_Seek stays true for the whole drag and false otherwise, so colorRun can tell a
            // drag from single changes.
            Myapplication.colorRun.is_Seek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
            Myapplication.colorRun.is_Seek = false;
        }
    }

    /**
     * 隐藏或显示所选布局
     */
    private void ShowViewforType(int i, int j, int k, int l, int m) {
        cpv_color.setVisibility(i);// 三基色
        cpv_color_yellow.setVisibility(j);// 亮度
        cpv_tianhuadeng.setVisibility(k);// 调温
        img_white.setVisibility(l);
        imgview_kaiguan.setVisibility(m);
    }

    /**
     * 飞蝶动画
     */
    private void DongHua(int progress) {
        int i = (int) (progress * 1.8);
        rotateAnima = new RotateAnimation(ord_progress, i,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnima.setFillAfter(true);
        img_feidiedeng.startAnimation(rotateAnima);
        ord_progress = i;
    }
    /**
     * 音乐律动实现
     */
    private void showDataDialog() {
    	if(Myapplication.MODE_TYPE==1){
    		
    		AlertDialog.Builder bd = new AlertDialog.Builder(mContext);
    		View view = View.inflate(mContext, R.layout.dialog_caise, null);
    		view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
    		img_caise_zanting = (ImageView)view.findViewById(R.id.img_caise_zanting);
    		img_caise_zanting.setOnClickListener(this);
    		view.findViewById(R.id.img_caise_yinyue).setOnClickListener(this);
    		view.findViewById(R.id.img_caise_qicai).setOnClickListener(this);
    		bd.setView(view);
    		dialog = bd.show();
    	}else {
    		
    		AlertDialog.Builder bd = new AlertDialog.Builder(mContext);
    		View view = View.inflate(mContext, R.layout.dialog_danji_caise, null);
    		view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
    		view.findViewById(R.id.img_caise_danji_yinyue).setOnClickListener(this);
    		img_caise_danji_qicai = (ImageView)view.findViewById(R.id.img_caise_danji_qicai);
    		img_caise_danji_sancai = (ImageView)view.findViewById(R.id.img_caise_danji_sancai);
    		img_caise_danji_jianbian = (ImageView)view.findViewById(R.id.img_caise_danji_jianbian);
    		img_caise_danji_qicai.setOnClickListener(this);
    		img_caise_danji_sancai.setOnClickListener(this);
    		img_caise_danji_jianbian.setOnClickListener(this);
    		bd.setView(view);
    		dialog = bd.show(); 		
    	}
    }

	/**
	 * 星空飞蝶
	 */
	private void showFeiDie() {
		AlertDialog.Builder xingkong = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.alert_new_xingkong, null);
		ImageView img_daojishi = (ImageView) view.findViewById(R.id.img_daojishi);
		img_daojishi.setVisibility(View.GONE);
		img_xingkong_on_off = (ImageView) view.findViewById(R.id.img_xingkong_on_off);// 开起
		view.findViewById(R.id.guanbi).setOnClickListener(this);
		img_zanting = (ImageView) view.findViewById(R.id.img_zanting);// 暂停
		img_haoyue = (ImageView) view.findViewById(R.id.img_haoyue);
		img_jingmi = (ImageView) view.findViewById(R.id.img_jingmi);
		img_huanying = (ImageView) view.findViewById(R.id.img_huanying);
		img_daojishi.setOnClickListener(this);
		img_xingkong_on_off.setOnClickListener(this);
		img_zanting.setOnClickListener(this);
		img_haoyue.setOnClickListener(this);
		img_jingmi.setOnClickListener(this);
		img_huanying.setOnClickListener(this);
		xingkong.setCancelable(false);
		xingkong.setView(view);
		dialog = xingkong.show();
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftBtn:
                TuiChu();
                break;
            // The four slot checkboxes act as one radio group. Each sets NumBer to "1".."4" and
            // unchecks the other three. TuiChu returns NumBer, so the last slot tapped is the one
            // reported.
            case R.id.text_one:
                hideKeyboard();
                NumBer = "1";
                text_one.setChecked(true);
                text_two.setChecked(false);
                text_three.setChecked(false);
                text_four.setChecked(false);
                break;
            case R.id.line_add_name:
                AddQunZu();
                break;
            case R.id.text_two:
                hideKeyboard();
                NumBer = "2";
                text_two.setChecked(true);
                text_one.setChecked(false);
                text_three.setChecked(false);
                text_four.setChecked(false);
                break;
            case R.id.text_three:
                hideKeyboard();
                NumBer = "3";
                text_three.setChecked(true);
                text_one.setChecked(false);
                text_two.setChecked(false);
                text_four.setChecked(false);
                break;
            case R.id.text_four:
                hideKeyboard();
                NumBer = "4";
                text_four.setChecked(true);
                text_one.setChecked(false);
                text_two.setChecked(false);
                text_three.setChecked(false);
                break;
            case R.id.rela_add:
                hideKeyboard();
                NewDevice();
                break;
            case R.id.rela_shanchu:
                hideKeyboard();
                // "5" is the result code for deleting this group. It is set and returned only if
                // the user confirms.
                AlertDialog.Builder bd=new AlertDialog.Builder(mContext);
                bd.setMessage(getString(R.string.shanchuzuzu));
                bd.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// alertDialog is assigned as soon as the dialog is shown, so it is set
						// before this button can be pressed. Confirming returns "5" with the group
						// name and closes the screen without going through TuiChu.
						alertDialog.dismiss();
						NumBer = "5";
						Intent intent=new Intent();
						intent.putExtra("return_number", NumBer);
						intent.putExtra("return_name", ZuMing);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
                bd.setNegativeButton(getString(R.string.quxiao), null);
                alertDialog=bd.show();
                break;

            // Each tap flips the state and icon, then sends KaiGuanDeng with 1 for on or 0 for off
            // together with the current device type. Both modes send the same command.
            case R.id.img_kaiguan_deng:
            	is_kaiguan_xieyi = !is_kaiguan_xieyi;
            	img_kaiguan_deng.setImageResource(is_kaiguan_xieyi?R.drawable.kaiguan_select:R.drawable.kaiguandeng_unselect);
            	if(is_kaiguan_xieyi){
	        		 if (Myapplication.MODE_TYPE == 1) {//开关灯指令单灯协议一样吧
	 					 Myapplication.colorRun.KaiGuanDeng((byte) 1,deviceType0);
	 				}else {
	 					Myapplication.colorRun.KaiGuanDeng((byte) 1,deviceType0);
	 				}
        		}else{
        			 if (Myapplication.MODE_TYPE == 1) {//开关灯指令单灯协议一样吧
  					 Myapplication.colorRun.KaiGuanDeng((byte) 0,deviceType0);
  					}else {
  					Myapplication.colorRun.KaiGuanDeng((byte) 0,deviceType0);
  					}
        		}
            	break;
            case R.id.img_yinyue:
            	showDataDialog();
            	break;
            case R.id.img_feidie:
            	showFeiDie();
            	break;
            // Sets speed byte 0 in FengShan and sends that whole array. The low, middle and high
            // cases set byte 3 to 1, 2 and 3 but send their own prebuilt arrays. FengSu then
            // highlights exactly one of the four speed icons.
            case R.id.img_fengshan_youshang:
                Myapplication.agreement.FengShan[3] = 0;
                MainUI.send(Myapplication.agreement.FengShan);
                FengSu(false, true, false, false);
                break;
            // Icon, byte 4 and command are all chosen from is_kaiguan before it is flipped.
            // Starting from true, the first tap shows the "on" icon, sets FengShan[4] to 1, sends
            // FengShanDengKai and leaves is_kaiguan false.
            case R.id.img_fengshan_kaiguan:
                img_fengshan_kaiguan
                        .setImageResource(is_kaiguan ? R.drawable.fengshandeng_kai
                                : R.drawable.fengshandeng_guan);
                Myapplication.agreement.FengShan[4] = is_kaiguan ? (byte) 0x01
                        : (byte) 0x00;
                if (is_kaiguan) {//风扇开关灯指令
                	 MainUI.send(Myapplication.agreement.FengShanDengKai);
                }else{
                	 MainUI.send(Myapplication.agreement.FengShanDengGuan);
                }
                is_kaiguan = !is_kaiguan;
                LogUtils.i("风扇地址:"+deviceBean.getAddress());
                break;
            case R.id.img_fengshan_zuoxia:// 中速
                Myapplication.agreement.FengShan[3] = 2;
                MainUI.send(Myapplication.agreement.FengShanZhongSu);
                FengSu(false, false, true, false);
                break;
            case R.id.img_fengshan_zuoshang:// 低速
                Myapplication.agreement.FengShan[3] = 1;
                MainUI.send(Myapplication.agreement.FengShanDiSu);
                FengSu(true, false, false, false);
                break;
            case R.id.img_fengshan_youxia:// 高速
                Myapplication.agreement.FengShan[3] = 3;
                MainUI.send(Myapplication.agreement.FengShanGaoSu);
                FengSu(false, false, false, true);
                break;
            case R.id.btn_tuichu://退出
            	dialog.dismiss();
            	break;
            case R.id.img_yinyuelvdong:
            	showToast(getString(R.string.kaifazhong));
            	break;
            // The icon is chosen from the old isZhanting, then the flag flips. In MODE_TYPE 1 a
            // flag that is now true sends the mode's pause code (zhanting), and false sends its
            // resume code (zhantingKaiSHi). Both codes are 0 until a star mode is picked. The
            // other mode always sends 0x0d with the device address.
            case R.id.img_zanting:
            	if(isZhanting){
            		img_zanting.setImageResource(R.drawable.zanting);
            	}else {
            		img_zanting.setImageResource(R.drawable.zanting_an);
				}
               isZhanting= !isZhanting ;
               if (Myapplication.MODE_TYPE==1) {
            	   if (isZhanting) {
            		   Myapplication.colorRun.XingKong(zhanting, (byte) 1);
   				} else {
   					Myapplication.colorRun.XingKong(zhantingKaiSHi, (byte) 1);
   				}
            	   
   			} else {
   				Myapplication.colorRun.WeiZhiNengXingKong((byte) 0x0d, deviceBean.getAddress());
   			}
           
            	break;
            case R.id.img_xingkong_on_off:
            	//开始
            	img_haoyue.setImageResource(R.drawable.jingmi_an);
            	img_jingmi.setImageResource(R.drawable.haoyue_an);
            	img_huanying.setImageResource(R.drawable.huanying_an);
            	img_xingkong_on_off.setImageResource(R.drawable.xingkong_kai);
            	// Marks the state as running, so the next pause tap pauses.
            	isZhanting = false;//初始状态
            	img_zanting.setImageResource(R.drawable.zanting);
            	
            	// Starting the show sends XingKong(0, 1) in MODE_TYPE 1, or code 0x09 with the
            	// address otherwise. Both mode-code fields are left as they were.
            	if (Myapplication.MODE_TYPE==1) {
            		Myapplication.colorRun.XingKong((byte) 0, (byte) 1);
				}else {
					Myapplication.colorRun.WeiZhiNengXingKong((byte) 0x09,deviceBean.getAddress());
				}
                break;
            case R.id.guanbi:
            	dialog.dismiss();
            	break;
            // Each star mode highlights its own button, marks the start button off and, in
            // MODE_TYPE 1, stores a pause/resume pair where pause is resume minus 8: 0xff/0xf7
            // here, 0xfe/0xf6 and 0xfd/0xf5 in the next two cases. The other mode sends 0x0b, 0x0a
            // or 0x0c with the address.
            case R.id.img_haoyue:
            	//好月
            	img_haoyue.setImageResource(R.drawable.jingmi);
            	img_jingmi.setImageResource(R.drawable.haoyue_an);
            	img_huanying.setImageResource(R.drawable.huanying_an);
            	img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
             
            	if (Myapplication.MODE_TYPE==1) {
            		zhanting=(byte)0xf7;
            		zhantingKaiSHi =(byte)0xff;
            		Myapplication.colorRun.XingKong((byte) 0xff, (byte) 1);
				} else {
					Myapplication.colorRun.WeiZhiNengXingKong((byte) 0x0b,deviceBean.getAddress());
				}
            	break;
            case R.id.img_jingmi:
            	img_haoyue.setImageResource(R.drawable.jingmi_an);
            	img_jingmi.setImageResource(R.drawable.haoyue);
            	img_huanying.setImageResource(R.drawable.huanying_an);
            	img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
            
            	if (Myapplication.MODE_TYPE==1) {
            		zhanting=(byte)0xf6;
            		zhantingKaiSHi =(byte)0xfe;
            		Myapplication.colorRun.XingKong((byte) 0xfe, (byte) 1);
				} else {
					Myapplication.colorRun.WeiZhiNengXingKong((byte) 0x0a,deviceBean.getAddress());
				}
            	break;
            case R.id.img_huanying:
            	img_haoyue.setImageResource(R.drawable.jingmi_an);
            	img_jingmi.setImageResource(R.drawable.haoyue_an);
            	img_huanying.setImageResource(R.drawable.huanying);
            	img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
             	
            	if (Myapplication.MODE_TYPE==1) {
            		zhanting=(byte)0xf5;
            		zhantingKaiSHi =(byte)0xfd;
            		Myapplication.colorRun.XingKong((byte) 0xfd, (byte) 1);
				} else {
					Myapplication.colorRun.WeiZhiNengXingKong((byte) 0x0c,deviceBean.getAddress());
				}
            	break;
            // Dismisses whatever dialog was stored in show last, which is the settings dialog when
            // this id comes from it.
            case R.id.img_quxiao:
                show.dismiss();
                break;
            // Closing and saving the fan dialog behave the same. Neither writes anything, they
            // only dismiss da.
            case R.id.img_fengshan_quxiao:
            case R.id.img_save:
                da.dismiss();
                break;
            // This button and imgview_kaiguan share is_yanse_kaiguan, but each updates only its
            // own icon. On sets the arc to 100 and sends KaiDengRun 1 (MODE_TYPE 1) or 0xff. Off
            // sets the arc to 0 and sends 0 in both modes.
            case R.id.img_white:// 开关灯
                is_yanse_kaiguan = !is_yanse_kaiguan;
                img_white.setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select
                        : R.drawable.zhongjian_unselect);
                if (is_yanse_kaiguan) {
                    seek.setProgress(100);
                    if (Myapplication.MODE_TYPE == 1) {
    					Myapplication.colorRun.KaiDengRun((byte)1);
					} else {
                    Myapplication.colorRun.KaiDengRun((byte) 0xff);
					}
                } else {
                	seek.setProgress(0);
                	if (Myapplication.MODE_TYPE == 1) {
    					Myapplication.colorRun.KaiDengRun((byte)0);
					} else {
                    Myapplication.colorRun.KaiDengRun((byte) 0);
					}
                }
                break;
            case R.id.imgview_kaiguan:// 开关灯
                is_yanse_kaiguan = !is_yanse_kaiguan;
                imgview_kaiguan
                        .setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select
                                : R.drawable.zhongjian_unselect);
                if (is_yanse_kaiguan) {
                    seek.setProgress(100);
                    if (Myapplication.MODE_TYPE == 1) {
						Myapplication.colorRun.KaiDengRun((byte)1);
					} else {
                    Myapplication.colorRun.KaiDengRun((byte) 0xff);
					}
                } else {
                	seek.setProgress(0);
                	 if (Myapplication.MODE_TYPE == 1) {
     					Myapplication.colorRun.KaiDengRun((byte)0);
     				} else {
                    Myapplication.colorRun.KaiDengRun((byte) 0);
                	 }
                }
                break;
			case R.id.img_caise_zanting:
				 if(isZhanting){
	            		img_caise_zanting.setImageResource(R.drawable.zanting);
	            	}else {
	            		img_caise_zanting.setImageResource(R.drawable.zanting_an);
					}
				isZhanting=!isZhanting;
				// Drops pending what=1 messages on Rotation_handler, which stops the queued step;
				// the next tap starts the cycle again.
				Myapplication.colorRun.Rotation_handler.removeMessages(1);
				// The cycle restarts only when the tap leaves isZhanting false, which means
				// resume. A pause only clears the queued step.
				if (!isZhanting)
					Myapplication.colorRun.RunDongGan();
				break;
			case R.id.img_caise_guanbi:
				dialog.dismiss();
				break;
			case R.id.img_caise_yinyue:
				showToast(getString(R.string.kaifazhong));
				break;
			// Clears any queued step first, so starting the colour cycle while it is already
			// running does not leave two cycles running.
			case R.id.img_caise_qicai://律动变色
				Myapplication.colorRun.Rotation_handler.removeMessages(1);
				Myapplication.colorRun.RunDongGan();
				break;
			// The three single-device effects send 0x27, 0x26 and 0x28. Each highlights its own
			// button and dims the other two.
			case R.id.img_caise_danji_qicai:
				//单机七彩
				img_caise_danji_qicai.setImageResource(R.drawable.sky1);
				img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
				img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
				Myapplication.colorRun.DanJiYanSeDongHua((byte)0x27);
				break;
			case R.id.img_caise_danji_sancai:
				//三彩
				img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
				img_caise_danji_sancai.setImageResource(R.drawable.sky2);
				img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
				Myapplication.colorRun.DanJiYanSeDongHua((byte)0x26);
				break;
			case R.id.img_caise_danji_jianbian:
				//渐变
				img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
				img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
				img_caise_danji_jianbian.setImageResource(R.drawable.sky3);
				Myapplication.colorRun.DanJiYanSeDongHua((byte)0x28);
				break;
			// Only MODE_TYPE 2 acts. It points colorRun at this device, closes the dialog and
			// opens Activity_LocalMusic. In MODE_TYPE 1 the tap does nothing.
			case R.id.img_caise_danji_yinyue:
				//进入本地音乐
				if(Myapplication.MODE_TYPE==2){
					Myapplication.colorRun.mac=deviceBean.getAddress();
					Intent iv_advert_image = new Intent(mContext, Activity_LocalMusic.class);
					dialog.dismiss();
					startActivity(iv_advert_image);
				}
				break;
            default:
                break;
        }
    }

    /**
     * Fan-light state. True means the next tap turns the light on.
     */
    boolean is_kaiguan = true;//开关

    /**
     * 风扇风速图标切换
     */
    private void FengSu(boolean is_zuoshang, boolean is_youshang,
                        boolean is_zuoxia, boolean is_youxia) {
        img_fengshan_zuoshang
                .setImageResource(is_zuoshang ? R.drawable.fengshan_zuo_liang
                        : R.drawable.fengshan_zuo_an);// 左上
        img_fengshan_youshang
                .setImageResource(is_youshang ? R.drawable.fengshan_you_liang
                        : R.drawable.fengshan_you_an);// 右上
        img_fengshan_zuoxia
                .setImageResource(is_zuoxia ? R.drawable.fengshan_zuoxia_liang
                        : R.drawable.fengshan_zuoxia_an);// 左下
        img_fengshan_youxia
                .setImageResource(is_youxia ? R.drawable.fengshanyouxia_liang
                        : R.drawable.fengshanyouxia_an);// 右下
    }

    /**
     * Slot code returned by TuiChu. It stays "6" when no slot checkbox was tapped, and "5" is used
     * only by the delete-group confirmation.
     */
    private String NumBer = "6";
    private CheckBox text_one, text_two, text_three, text_four;

    /**
     * 添加分组类
     */

    class AddHolder {
        TextView text_name;
        CheckBox check_save;
    }

    /**
     * Draws every device in deviceNameList with a checkbox preset from addMap by position. Rows
     * are reused through AddHolder.
     */
    private class MyAdapter extends ListViewAdapter<ConnectDeviceBean> {

        public MyAdapter(Context context) {
            super(context);
            // Rebuilt on every construction. The stored names are appended with no separator.
            sb_DeviceName.delete(0, sb_DeviceName.length());
            ArrayList<String> query_device;
            if(Myapplication.MODE_TYPE==1){
            	query_device = bleDataBaseHelp.Query_Device(ZuMing);
            }else{
            	query_device = bleDataBaseHelp.Query_Device_2(ZuMing);
            }
            for (int i = 0; i < query_device.size(); i++) {
                sb_DeviceName.append(query_device.get(i));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            AddHolder addHolder = null;
            // A new row is inflated only when there is no recycled view. Otherwise the cached
            // holder is reused, so the checkbox must be reset on every bind.
            if (convertView == null) {
                addHolder = new AddHolder();
                convertView = View.inflate(mContext, R.layout.item_new_device, null);
                addHolder.text_name = (TextView) convertView
                        .findViewById(R.id.text_name);
                addHolder.check_save = (CheckBox) convertView
                        .findViewById(R.id.check_save);
                convertView.setTag(addHolder);
            } else {
                addHolder = (AddHolder) convertView.getTag();
            }
            String deviceName = deviceNameList.get(position).getName();
            // Boolean.TRUE.equals treats a missing key as unchecked rather than failing on null.
            if (Boolean.TRUE.equals(addMap.get(position))) {
                addHolder.check_save.setChecked(true);
            } else {
                addHolder.check_save.setChecked(false);
            }
            // Copies the shown checkbox state into addMap for this position. The checkbox is
            // preset from addMap, so redrawing a row keeps the state last chosen for it.
            for (int i = 0; i < addMap.size(); i++) {// 循环的是addMap的值，现在保存
                if (i == position) {
                    addMap.put(i, addHolder.check_save.isChecked());
                }
            }
            addHolder.text_name.setText(deviceName);
            return convertView;
        }
    }

    /**
     * 新的设备在分组中
     */
    private class NewDeviceInQun extends ListViewAdapter<ConnectDeviceBean> {

        public NewDeviceInQun(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_qunzhu_list,
                        null);
                holder = new Holder();
                holder.text_name = (TextView) convertView
                        .findViewById(R.id.text_name);
                holder.img_kaiguan = (ImageView) convertView
                        .findViewById(R.id.img_kaiguan);
                holder.text_one = (TextView) convertView
                        .findViewById(R.id.text_one);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Number shown for the row, 1-based, so position 0 shows "1".
            holder.text_one.setText(String.valueOf(position + 1));
            ConnectDeviceBean connectDeviceBean = addDeviceList.get(position);
            String Name = connectDeviceBean.getName();
            holder.text_name.setText(Name);
            holder.img_kaiguan.setImageResource(R.drawable.gaiming);
            // The button is made invisible on every bind. Its listener below is still attached.
            holder.img_kaiguan.setVisibility(View.INVISIBLE);
            holder.img_kaiguan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder bd = new AlertDialog.Builder(
                            QunDeviceActivity.this);
                    View view = View.inflate(mContext,
                            R.layout.alertdialog_changname_and_shanchu, null);
                    final EditText edit_text = (EditText) view
                            .findViewById(R.id.edit_text);
                    TextView text_shanchu = (TextView) view
                            .findViewById(R.id.text_shanchu);
                    TextView text_save = (TextView) view
                            .findViewById(R.id.text_save);
                    ImageView img_quxiao = (ImageView) view
                            .findViewById(R.id.img_quxiao);
                    bd.setView(view);
                    final AlertDialog show2 = bd.show();

                    // Confirming deletes the member's database row (high and low in MODE_TYPE 1,
                    // address otherwise), removes it from addDeviceList by row position and
                    // redraws. Both the confirmation and the rename dialog close on either answer.
                    text_shanchu.setOnClickListener(new OnClickListener() {
                        AlertDialog show3 = null;

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    QunDeviceActivity.this);
                            builder.setMessage(getString(R.string.shifoucongkuaijiefangshizhongshanchu));
                            builder.setPositiveButton(getString(R.string.queren),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            String Hight = String
                                                    .valueOf(connectDeviceBean.getHigh());
                                            String Low = String
                                                    .valueOf(connectDeviceBean.getLow());
                                            if(Myapplication.MODE_TYPE==1)
                                            bleDataBaseHelp.Delete(ZuMing, Hight, Low);
                                            else{
                                            	bleDataBaseHelp.Delete_2(ZuMing, connectDeviceBean.getAddress());
                                            }
                                            addDeviceList.remove(position);
                                            addAdapter.setList(addDeviceList);
                                            show3.dismiss();
                                            show2.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.quxiao),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            show3.dismiss();
                                            show2.dismiss();
                                        }
                                    });
                            show3 = builder.show();
                        }
                    });

                    // A non-empty trimmed name is set on the bean and stored with
                    // Updata_DeviceName, then the list is redrawn and the dialog closes. Empty
                    // input leaves the dialog open with nothing changed.
                    text_save.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String newName = edit_text.getText().toString()
                                    .trim();
                            if (!TextUtils.isEmpty(newName)) {
                                addDeviceList.get(position)
                                        .setName(newName);
                                bleDataBaseHelp.Updata_DeviceName(connectDeviceBean);
                                addAdapter.setList(addDeviceList);
                                LogUtils.i("设备改名了");
                                show2.dismiss();
                            }
                        }
                    });
                    img_quxiao.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show2.dismiss();
                        }
                    });
                }
            });
            // 设置单个设备
            holder.text_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the BLEDevice selection by address that SettDevice also does, using
                    // the adapter's myList at this row.
                    String address = myList.get(position).getAddress();
                    for (BluetoothDevice mDevice : Myapplication.deviceList) {
                        if (mDevice.getAddress().equals(address)) {
                            BLEDevice.device = mDevice;
                        }
                    }
                    SettDevice(position, myList);
                }
            });
            return convertView;
        }
    }

    class Holder {
        TextView text_name, text_one;
        ImageView img_kaiguan;
    }

    /**
     * 添加群组名称
     */
    private void AddQunZu() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alertdialog_add_device, null);
        bd.setView(view);
        final EditText edit_text = (EditText) view.findViewById(R.id.edit_text);
        final String ordName = editext_name.getText().toString();
        view.findViewById(R.id.img_quxiao).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });
        view.findViewById(R.id.text_add).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String textName = edit_text.getText().toString().trim();
                        if (!TextUtils.isEmpty(textName)) {
                            byte[] bytes = textName.getBytes();
                            if (bytes.length > 12) {
                                showToast(getString(R.string.xianzhizuming));
                                return;
                            }
                            // ZuMing is updated before the database call, so every later insert
                            // and delete uses the new name.
                            ZuMing = textName;
                            editext_name.setText(textName);
                            if (Myapplication.MODE_TYPE == 1) {
								bleDataBaseHelp.UpdataWangQiao_QunZuName(ZuMing,ordName);
							}else {
								bleDataBaseHelp.UpdataWeiZhiNeng_QunZuName(ZuMing, ordName);
							}
                        }
                        show.dismiss();
                    }
                });
        show = bd.show();
    }
    /**
     * 退出
     */
    private void TuiChu(){
    	 String newName = editext_name.getText().toString().trim();
         ZuMing = newName;
         Intent intent = new Intent();
         intent.putExtra("return_number", NumBer);//群组
         intent.putExtra("return_name", ZuMing);//群组名字
         intent.putExtra("qunzuweizhi", qunzuweizhi);//位置
         intent.putExtra("ordname", OrdName);
         setResult(RESULT_OK, intent);
         finish();
    }
    /**
     * Hides the keyboard only when the window's soft input mode is not already
     * SOFT_INPUT_STATE_HIDDEN and some view has focus to take the window token from.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Pause flag shared by the star pause button and the colour-cycle pause button, so pausing in
     * one dialog changes the starting state of the other.
     */
    private boolean isZhanting = false;// 暂停开关
	/**
	 * MODE_TYPE 1 pause and resume codes for the chosen star mode. They are set by the three mode
	 * buttons and sent by the pause button.
	 */
	private byte zhanting = 0x00;
	private byte zhantingKaiSHi = 0x00;
   
    /**
     * Back leaves the same way as the arrow button, so the caller always gets a result.
     */
    @Override
	public void onBackPressed() {
		TuiChu();
	}
}
