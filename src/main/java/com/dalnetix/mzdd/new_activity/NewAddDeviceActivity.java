/*
 * Lets the user pick devices that are not yet in a group and add them to free slots of that group.
 * onCreate reads the group id and the group's member string, and initData filters the device list
 * held by Myapplication, marks every row unselected, registers the reply receiver and starts a
 * slot scan. The scan queries slot 1, then each next slot after a matching reply:
 * sendQueryWithRetry repeats each query, and the receiver records each reply and moves on, both
 * sharing groupDeviceIndex and isinterrupt. The right button pairs each selected device with a
 * free slot, sends the setting commands and returns a result.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备
 */
public class NewAddDeviceActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<ConnectDeviceBean> noSelectDevice;
    /**
     * Color loaded in onCreate and used as the background of selected grid cells.
     */
    private int qianlvse;
    private MyAdapter adapter;
    /**
     * Group id from the GroupId extra, 1 when absent; every command masks it to one byte, so only
     * its low 8 bits are sent.
     */
    private int GroupId = 1;
    private boolean isQuanXuan = false;

    /**
     * Slot number now being queried, starting at 1; it is written on the main thread and read by
     * the retry thread, hence volatile.
     */
    private volatile int groupDeviceIndex = 1;
    /**
     * Maps each slot number to the byte the device reported for that slot; it is static, so every
     * instance shares it, and it is replaced in initData and cleared at the start of each scan.
     */
    private static HashMap<Integer, Byte> groupDeviceIndexMap;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Maps each grid position to its selected flag; initData adds a false entry for every
     * position, so lookups by position do not return null.
     */
    private Map<Integer, Boolean> hasMap;
    /**
     * True while a query waits for its reply; a matching reply or the end of a round sets it
     * false, which stops the retry loop.
     */
    private volatile boolean isinterrupt = false;
    /**
     * Slots found free, meaning those whose recorded byte is 0 or 0xFF; it is filled when a scan
     * ends and used in order when devices are added.
     */
    private ArrayList<Integer> groupEffectiveIndex;
    private List<ConnectDeviceBean> selectDeviceBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_device);
        qianlvse = getResources().getColor(R.color.qianlvse);
        Intent intent = getIntent();
        GroupId = intent.getIntExtra("GroupId", 1);
        String groupLowStr = intent.getStringExtra("groupLowStr");
        findViewById(R.id.line_back).setOnClickListener(this);
        findViewById(R.id.line_right).setOnClickListener(this);
        findViewById(R.id.text_quanxuan).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(android.R.color.transparent);
        adapter = new MyAdapter(mContext);
        gridView.setAdapter(adapter);

        initData(groupLowStr);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flips this position's flag; the value is non-null because initData added an
                // entry for every position.
                Boolean isSelect = hasMap.get(position);
                hasMap.put(position,!isSelect);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 初始化设备列表
     *
     * @param groupLowStr 本组已有设备的low位与设备名拼接成的字符串
     */
    private void initData(String groupLowStr) {
        LogUtils.i("groupLowStr:" + groupLowStr);
        noSelectDevice = new ArrayList<>();
        // Keeps only devices whose low-and-name entry is absent from groupLowStr, so devices
        // already in the group are not offered.
        for (int i = 0; i < Myapplication.allDeviceList.size(); i++) {
            String deviceName = Myapplication.allDeviceList.get(i).getDeviceName();
            // Each member is low value, name and "#", so low 12 and name "Lamp" look for "#12Lamp#".
            boolean contains = ("#" + groupLowStr).contains("#" + (String.valueOf(Myapplication.allDeviceList.get(i).getLow())) + deviceName + "#");
            if (!contains) {
                noSelectDevice.add(Myapplication.allDeviceList.get(i));
                LogUtils.i("" + String.valueOf(Myapplication.allDeviceList.get(i).getLow()));
            }
        }
        // The hasMap keys below are indexes into this filtered list, not into allDeviceList.
        adapter.setList(noSelectDevice);
        hasMap = new HashMap<>();
        selectDeviceBeanList = new ArrayList<>();
        groupEffectiveIndex = new ArrayList<>();
        groupDeviceIndexMap = new HashMap<>();
        for (int i = 0; i < noSelectDevice.size(); i++) {
            hasMap.put(i, false);
        }
        // Registered before the first query is sent, so that query's reply can be received.
        registerReceiver();
        QueryGroupDeviceList();
    }

    private void QueryGroupDeviceList() {
        // Each scan restarts at slot 1 with an empty map, dropping the results of any earlier
        // scan.
        groupDeviceIndex = 1;
        groupDeviceIndexMap.clear();
        sendQueryWithRetry();
        SVProgressHUD.showWithStatus(mContext, "");


    }

    /**
     * Sends the query for the current index every 200 ms, up to 5 times, until a matching reply
     * advances or ends the round. If no reply comes, the round ends with the slots recorded so far.
     */
    private void sendQueryWithRetry() {
        // Captured so the loop stops once a reply has moved groupDeviceIndex past this slot.
        final int queryIndex = groupDeviceIndex;
        // Set before the thread starts; the receiver clears it when a matching reply arrives.
        isinterrupt = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int sent = 0;
                // With no reply the query goes out 5 times, 200 ms apart, about one second per
                // slot.
                while (isinterrupt && queryIndex == groupDeviceIndex && sent < 5) {
                    sent++;
                    byte[] bytes = Myapplication.agreement.QueryGroupIndex((byte) (GroupId & 0XFF), (byte) (queryIndex & 0XFF));
                    Myapplication.colorRun2.send(bytes);
                    SystemClock.sleep(200);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isinterrupt || queryIndex != groupDeviceIndex) {
                            return;
                        }
                        isinterrupt = false;
                        // Example: if slots 1 to 3 answered and slot 4 stayed silent, only slots 1
                        // to 3 can count as free, because slots that were never queried are not in
                        // the map.
                        groupEffectiveIndex.clear();
                        for (Map.Entry<Integer, Byte> entry : groupDeviceIndexMap.entrySet()) {
                            // A slot counts as free when its byte is 0 or 0xFF; the Byte unboxes,
                            // and (byte) 0xFF is -1.
                            if (entry.getValue() == (byte) 0 || entry.getValue() == (byte) 0xFF) {
                                groupEffectiveIndex.add(entry.getKey());
                            }
                        }
                        SVProgressHUD.dismiss(mContext);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_right:
                //每个选中的设备占用组内一个空闲的索引
                boolean isAdd = false;
                // Rebuilt on each press from the flags, in the iteration order of hasMap.
                selectDeviceBeanList.clear();
                int counDeviceSize = 0;
                for (Map.Entry<Integer, Boolean> booleanEntry : hasMap.entrySet()) {
                    Boolean value = booleanEntry.getValue();
                    if (value == true) {
                        counDeviceSize++;
                        isAdd = true;
                        selectDeviceBeanList.add(noSelectDevice.get(booleanEntry.getKey()));
                    }
                }

                // Example: 3 free slots and 4 selected devices show the toast and send nothing;
                // the toast text always names 10.
                if (groupEffectiveIndex.size() < counDeviceSize) {
                    showToast("群组只能添加" + 10 + "个设备");
                    break;
                }
                if (isAdd) {
                    SVProgressHUD.showWithStatus(mContext, getResources().getString(R.string.activity_add_now));

                    // The commands run on longPool so the 300 ms pauses do not block the UI
                    // thread; the list fields are read from that pool thread.
                    Myapplication.longPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectDeviceBeanList.size(); i++) {
                                // The i-th selected device takes the i-th free slot, so free slots
                                // 3 and 7 with devices A and B put A in 3 and B in 7; the size
                                // check above keeps i within groupEffectiveIndex.
                                Integer groupIndex = groupEffectiveIndex.get(i);
                                int low = selectDeviceBeanList.get(i).getLow();
                                // The group id, the slot and the device's low value are each cut
                                // to one byte.
                                byte[] bytes = Myapplication.agreement.SettingScene((byte) (GroupId & 0XFF), (byte) (groupIndex & 0XFF), (byte) (low & 0XFF));
                                Myapplication.colorRun2.send(bytes);
                                SystemClock.sleep(300);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.dismiss(mContext);
                                    Finsh();
                                }
                            });
                        }
                    });

                } else {
                    showToast("未选中设备");
                }
                break;
            case R.id.text_quanxuan:
                // Toggles between selecting and clearing every row; this flag changes only here,
                // not when single cells are tapped.
                isQuanXuan = !isQuanXuan;
                if (isQuanXuan) {
                    for (int i = 0; i < noSelectDevice.size(); i++) {
                        hasMap.put(i, true);
                    }
                } else {
                    for (int i = 0; i < noSelectDevice.size(); i++) {
                        hasMap.put(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }


    class MyAdapter extends ListViewAdapter<ConnectDeviceBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_select_add_device, null);
                holder.img_device_state = (ImageView) convertView.findViewById(R.id.img_device_state);
                holder.text_device_group_name = (TextView) convertView.findViewById(R.id.text_device_group_name);
                holder.img_duihao = (ImageView) convertView.findViewById(R.id.img_duihao);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ConnectDeviceBean connectDeviceBean = myList.get(position);
            holder.text_device_group_name.setText(connectDeviceBean.getDeviceName());


            // Both branches set the background and the tick, so a recycled cell does not keep
            // another row's state; each pass of the loop makes the same assignment for this
            // position.
            for (int i = 0; i < hasMap.size(); i++) {
                Boolean isSelect = hasMap.get(position);
                if (isSelect) {
                    holder.img_device_state.setBackgroundColor(qianlvse);
                    holder.img_duihao.setVisibility(View.VISIBLE);
                }else{
                    holder.img_device_state.setBackground(null);
                    holder.img_duihao.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }
    }

    class Holder {
        ImageView img_device_state;
        TextView text_device_group_name;
        ImageView img_duihao;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initData never ran; the receiver is registered once, so it is unregistered
        // once here.
        if (myBroadcastReceiver != null) {
            LogUtils.i("注销广播");
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach the receiver, and their message extra holds the
        // raw reply bytes.
        intentFilter.addAction("dierbanwangqiao");
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        private byte[] messages;

        @Override
        public void onReceive(Context context, Intent intent) {
            messages = intent.getByteArrayExtra("message");
            // Bytes 2, 3, 5 and 6 are read below, so a missing extra or a reply shorter than 7
            // bytes is dropped.
            if (messages == null || messages.length < 7) {
                return;
            }
            LogUtils.i("返回:" + ToolsUtils.byte2Hex(messages));

            // A reply matches when bytes 2 and 3 are 0x10 and 0x04 and byte 5 echoes the slot now
            // being queried, so a late reply for an earlier slot is ignored.
            if (messages[2] == (byte) 0x10 && messages[3] == (byte) 0x04 && messages[5] == groupDeviceIndex) {
                // Stops the retry loop for this slot before the scan moves on.
                isinterrupt = false;
                // Past 10 means slots 1 to 10 are recorded; the reply for slot 11 only ends the
                // scan and is not stored.
                if (groupDeviceIndex > 10) {
                    groupEffectiveIndex.clear();
                    //检查哪些索引上的值为0或者-1（空闲）
                    //最大只能添加10个
                    for (Map.Entry<Integer, Byte> integerByteEntry : groupDeviceIndexMap.entrySet()) {
                        //群组角色索引
                        Integer key = integerByteEntry.getKey();
                        //该索引上设备的low位
                        Byte value = integerByteEntry.getValue();
                        if (value == (byte) 0 || value == (byte) 0xFF) {
                            groupEffectiveIndex.add(key);
                            LogUtils.i("key:" + key);
                        }
                    }
                    LogUtils.i("groupDeviceIndexMap:" + groupDeviceIndexMap.size());
                    LogUtils.i("该群组此时可添加的设备:" + groupEffectiveIndex.size());
                    LogUtils.i("组的id为:" + GroupId);
                    SVProgressHUD.dismiss(mContext);
                    return;
                }
                //记录当前索引的查询结果，再依次查询下一个索引（1-10）
                groupDeviceIndexMap.put(groupDeviceIndex, messages[6]);
                for (ConnectDeviceBean connectDeviceBean : Myapplication.allDeviceList) {
                    // Each device whose low value equals the reported byte is marked with this
                    // slot number.
                    if (messages[6] == connectDeviceBean.getLow()) {
                        connectDeviceBean.setDeviceInGroupByte((byte) (groupDeviceIndex & 0XFF));
                    }
                }

                // Advance first, so the retry thread started below queries the next index.
                groupDeviceIndex++;
                sendQueryWithRetry();
            }
        }
    }

    /**
     * Returns RESULT_OK with isResh set to true and the group id, then closes the screen.
     */
    private void Finsh() {
        Intent intent = new Intent();
        intent.putExtra("isResh", true);
        intent.putExtra("GroupId", GroupId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
