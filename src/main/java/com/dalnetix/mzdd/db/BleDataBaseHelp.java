/*
 * Stores lights, groups and connected devices in an SQLite database opened through BleDataBase,
 * using three tables: TABLE_NAME holds group rows found by high and low, TABLE_NAME2 holds group
 * rows found by address, and TABLE_NAME3 holds ConnectDeviceBean records. The constructor opens
 * one writable handle, which every method shares until CloseDB closes it. Each insert first reads
 * the whole target table and joins the key columns into newline-separated text. It adds the row
 * only when the new key text is absent, and returns true only in that case. The two group on/off
 * methods pass their cursor to the application's longPool. There the rows are walked, each light
 * is driven through colorRun with a 100 ms pause between rows, and the cursor is then closed.
 */
package com.dalnetix.mzdd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BleDataBaseHelp {
    /**
     * Opened once in the constructor and used by every method; once CloseDB has run, any further
     * call works on a closed SQLiteDatabase and fails.
     */
    private SQLiteDatabase db = null;
    /**
     * Read from MyApplication.getInstance() when the helper is built; only Query_for_zuming and
     * Query_for_zuming_2 use it, for longPool and colorRun.
     */
    private MyApplication Myapplication = MyApplication.getInstance();
    private BleDataBase dataBase;

    public BleDataBaseHelp(Context context) {
        dataBase = new BleDataBase(context);
        // getWritableDatabase runs here, so the database is created or opened on whichever thread
        // constructs the helper.
        db = dataBase.getWritableDatabase();
    }

    //插入设备
    public boolean Insert(String zuming, int High, int Low, int DeviceType0, int DeviceType1, int color, int proess) {
        // Adds a group row with high, low, both types, color and proess to TABLE_NAME, returning
        // true only when it was added. The query below has no selection, so every row in every
        // group is read for the duplicate test, and the cost grows with the table.
        boolean
                is_chong = false;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME, null, null, null, null, null, null);
        while (cursor_2.moveToNext()) {
            String zum = cursor_2.getString(cursor_2.getColumnIndex(dataBase.ZuMing));
            String device0 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.DeviceType0));
            // High and Low are read with getString, so stored integers come back as decimal text
            // (12 gives "12"), the same form the int arguments take in the search string.
            String hig = cursor_2.getString(cursor_2.getColumnIndex(dataBase.High));
            String lo = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Low));
            stringBuilder.append('\n').append(zum)
                    .append('\n').append(device0)
                    .append('\n').append(hig)
                    .append('\n').append(lo).append('\n');
        }
        // The duplicate test is a substring search over every row's group, type, high and low,
        // each set off by line breaks. For example, a row ("Hall", 3, 12, 5) contributes
        // "\nHall\n3\n12\n5\n", so inserting the same four values finds it and returns false. A
        // null column adds the text "null".
        if (!stringBuilder.toString().contains("\n" + zuming + "\n" + DeviceType0 + "\n" + High + "\n" + Low + "\n")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(dataBase.ZuMing, zuming);
            contentValues.put(dataBase.High, High);
            contentValues.put(dataBase.Low, Low);
            contentValues.put(dataBase.DeviceType0, DeviceType0);
            contentValues.put(dataBase.DeviceType1, DeviceType1);
            contentValues.put(dataBase.color, color);
            contentValues.put(dataBase.proess, proess);
            db.insert(dataBase.TABLE_NAME, null, contentValues);
            is_chong = true;
            cursor_2.close();
        } else {
            cursor_2.close();
        }
        return is_chong;
    }

    //插入设备
    public boolean Insert(String zuming, int High, int Low, String Name, String Address, byte DeviceType0, byte DeviceType1) {
        // Adds a named light at an address to TABLE_NAME. The byte types go into ContentValues as
        // signed values, so a type of (byte) 0xC8 is stored as -56; color and proess are not put
        // here and are set by the Updata call after the insert.
        boolean
                is_chong = false;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME, null, null, null, null, null, null);
        while (cursor_2.moveToNext()) {
            String zum = cursor_2.getString(cursor_2.getColumnIndex(dataBase.ZuMing));
            String hig = cursor_2.getString(cursor_2.getColumnIndex(dataBase.High));
            String lo = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Low));
            String Name2 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Name));
            String Address2 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Address));

            stringBuilder.append('\n').append(zum)
                    .append('\n').append(hig)
                    .append('\n').append(lo)
                    .append('\n').append(Name2)
                    .append('\n').append(Address2).append('\n');
        }
        // The duplicate key here is group, high, low, name and address, set off alike. Device
        // type is not part of it, so the same light with another type still counts as present.
        if (!stringBuilder.toString().contains("\n" + zuming + "\n" + High + "\n" + Low + "\n" + Name + "\n" + Address + "\n")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(dataBase.ZuMing, zuming);
            contentValues.put(dataBase.High, High);
            contentValues.put(dataBase.Low, Low);
            contentValues.put(dataBase.Name, Name);
            contentValues.put(dataBase.Address, Address);
            contentValues.put(dataBase.DeviceType0, DeviceType0);
            contentValues.put(dataBase.DeviceType1, DeviceType1);
            db.insert(dataBase.TABLE_NAME, null, contentValues);
            // Sets color 0 and proess 100 on every TABLE_NAME row whose high and low equal these
            // values, in any group, including the row just added.
            Updata(0, 100, String.valueOf(High), String.valueOf(Low));
            is_chong = true;
            cursor_2.close();
        } else {
            cursor_2.close();
        }
        return is_chong;
    }

    //对群组内的每个灯依次执行开灯或关灯
    public void Query_for_zuming(final String zuming, final boolean iskaiguan) {
        // The query runs on the caller's thread, but the cursor is moved and closed only inside
        // the pool task, so the caller must not use it after this method returns.
        final Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME + " where " + dataBase.ZuMing + "= ?", new String[]{zuming});
        // Commands go out on longPool, and this method returns before any light has been switched.
        Myapplication.longPool.execute(new Runnable() {
            @Override
            public void run() {
                while (cursor.moveToNext()) {
                    // getInt returns the stored signed value, and masking then casting restores
                    // the byte: -56 & 0xff is 200, and (byte) 200 is -56 again.
                    int device0 = cursor.getInt(cursor.getColumnIndex(dataBase.DeviceType0));
                    int high = cursor.getInt(cursor.getColumnIndex(dataBase.High));
                    int low = cursor.getInt(cursor.getColumnIndex(dataBase.Low));
                    int color = cursor.getInt(cursor.getColumnIndex(dataBase.color));
                    int proess = cursor.getInt(cursor.getColumnIndex(dataBase.proess));
                    if (iskaiguan) {
                        LogUtils.i("执行开灯动作");
                        // Switching on sends type, proess, color, high and low from the row, while
                        // switching off sends only type, high and low.
                        Myapplication.colorRun.QunZuRun_Kai((byte) (device0 & 0xff), proess, color, high, low);
                    } else {
                        LogUtils.i("执行关灯动作");
                        Myapplication.colorRun.QunZuRun_Guan((byte) (device0 & 0xff), high, low);
                    }
                    try {
                        // A 100 ms gap follows each row, so a group of five lights takes about
                        // half a second. An interrupt only prints its stack trace, and the loop
                        // goes on with the next row.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        });
    }

    //根据地址查询设备名字。每一个mac地址，唯一的对应一个名字
    public HashMap<String, String> Query_for_Address(String Address) {
        // The map holds at most one entry, keyed by the argument, and its value is the first
        // non-null name among rows at that address. An empty map means no matching row had a name.
        HashMap<String, String> stringHashMap = new HashMap<>();
        String name;
        Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME + " where " + dataBase.Address + "= ?", new String[]{Address});
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(dataBase.Name));
            if (name != null) {
                if (!stringHashMap.containsKey(Address)) {
                    stringHashMap.put(Address, name);
                }
            }
        }
        cursor.close();
        return stringHashMap;
    }

    //查询群组内的设备名字
    public ArrayList<String> Query_Device(String zuming_for_device) {
        // Collects the names of this group's rows in table order, skipping nulls and repeats;
        // contains scans the list for each row.
        ArrayList<String> arrayList = new ArrayList<String>();
        String Name;
        Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME + " where " + dataBase.ZuMing + "= ?", new String[]{zuming_for_device});
        while (cursor.moveToNext()) {
            Name = cursor.getString(cursor.getColumnIndex(dataBase.Name));
            if (Name != null) {
                if (!arrayList.contains(Name)) {
                    arrayList.add(Name);
                }
            }
        }
        cursor.close();
        return arrayList;
    }


    //查询群组名字
    public ArrayList<String> Query() {
        // Collects the distinct non-null group names across TABLE_NAME in first-seen order. A
        // group appears here only while some row carries its name.
        ArrayList<String> arrayList = new ArrayList<String>();
        String zuming;
        Cursor cursor = db.query(dataBase.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            zuming = cursor.getString(cursor.getColumnIndex(dataBase.ZuMing));
            if (zuming != null) {
                if (!arrayList.contains(zuming)) {
                    arrayList.add(zuming);
                }
            }
        }
        cursor.close();
        return arrayList;
    }

    //更新群组名字
    public void Updata(String NewGroupName, String OldGroupName) {
        // Renames a group by rewriting ZuMing on each of its rows. If the new name is already in
        // use, the two groups' rows then share one name, and Query lists it once.
        ContentValues values = new ContentValues();
        values.put(dataBase.ZuMing, NewGroupName);
        db.update(dataBase.TABLE_NAME, values, dataBase.ZuMing + "= ?", new String[]{OldGroupName});
        LogUtils.i("修改成功");
    }

    //颜色更新
    public void Updata(int color, int proess, String High, String Low) {
        // Matches by high and low only, not by group, so a light that is in several groups gets
        // the new color and proess in all of them.
        ContentValues values = new ContentValues();
        values.put(dataBase.color, color);
        values.put(dataBase.proess, proess);
        db.update(dataBase.TABLE_NAME, values, dataBase.High + "= ? and " + dataBase.Low + "= ?", new String[]{High, Low});
        LogUtils.i("修改成功");
    }

    //灯名字更新
    public void Updata(String newName, String High, String Low) {
        // Like the color update, the new name is matched by high and low alone and lands on that
        // light's row in every group.
        ContentValues values = new ContentValues();
        values.put(dataBase.Name, newName);
        db.update(dataBase.TABLE_NAME, values, dataBase.High + "= ? and " + dataBase.Low + "= ?", new String[]{High, Low});
        LogUtils.i("修改成功");
    }


    //删除群组
    public void Delete(String ZuMing) {
        // Deletes every row of the group, after which the group no longer appears in Query.
        db.delete(dataBase.TABLE_NAME, dataBase.ZuMing + "= ?", new String[]{ZuMing});
        LogUtils.i("删除成功");
    }

    //删除设备
    public void Delete(String ZuMing, String High, String Low) {
        // Removes the light only from the named group; rows with the same high and low in other
        // groups stay.
        db.delete(dataBase.TABLE_NAME, dataBase.ZuMing + "= ?" + " and " +
                dataBase.High + "= ?" +
                " and " + dataBase.Low + " = ? ", new String[]{ZuMing, High, Low});
        LogUtils.i("删除成功");
    }

    //位置能
    public boolean Insert_2(String zuming, String Address, int DeviceType0, int DeviceType1, int color, int proess) {
        // Adds a row to TABLE_NAME2 keyed by group, type and address, with no name, and returns
        // true only when it was added.
        boolean is_chong = false;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME2, null, null, null, null, null, null);
        while (cursor_2.moveToNext()) {
            String zum = cursor_2.getString(cursor_2.getColumnIndex(dataBase.ZuMing2));
            String device0 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.DeviceType02));
            String Address2 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Address2));
            stringBuilder.append('\n').append(zum)
                    .append('\n').append(device0)
                    .append('\n').append(Address2).append('\n');
        }
        // Same substring test as Insert, over group, type and address.
        if (!stringBuilder.toString().contains("\n" + zuming + "\n" + DeviceType0 + "\n" + Address + "\n")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(dataBase.ZuMing2, zuming);
            contentValues.put(dataBase.Address2, Address);
            contentValues.put(dataBase.DeviceType02, DeviceType0);
            contentValues.put(dataBase.DeviceType12, DeviceType1);
            contentValues.put(dataBase.color2, color);
            contentValues.put(dataBase.proess2, proess);
            db.insert(dataBase.TABLE_NAME2, null, contentValues);
            is_chong = true;
            cursor_2.close();
        } else {
            cursor_2.close();
        }
        return is_chong;

    }

    //位置能
    public boolean Insert_2(String zuming, String Name, String Address, byte DeviceType0, byte DeviceType1) {
        // The duplicate key here is group, name and address, and type is left out. A row ("Hall",
        // "Lamp", "A1") gives "\nHall\nLamp\nA1\n", so a second insert with those three values
        // returns false whatever its types.
        boolean
                is_chong = false;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME2, null, null, null, null, null, null);
        while (cursor_2.moveToNext()) {
            String zum = cursor_2.getString(cursor_2.getColumnIndex(dataBase.ZuMing2));
            String name = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Name2));
            String Address2 = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Address2));
            stringBuilder.append('\n').append(zum)
                    .append('\n').append(name)
                    .append('\n').append(Address2).append('\n');
        }
        if (!stringBuilder.toString().contains("\n" + zuming + "\n" + Name + "\n" + Address + "\n")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(dataBase.ZuMing2, zuming);
            contentValues.put(dataBase.Name2, Name);
            contentValues.put(dataBase.Address2, Address);
            contentValues.put(dataBase.DeviceType02, DeviceType0);
            contentValues.put(dataBase.DeviceType12, DeviceType1);
            db.insert(dataBase.TABLE_NAME2, null, contentValues);
            // After the insert, every TABLE_NAME2 row at this address, in any group, gets color -1
            // and proess 100.
            Updata_2(-1, 100, Address);
            is_chong = true;
            cursor_2.close();
        } else {
            cursor_2.close();
        }
        return is_chong;
    }

    public void Query_for_zuming_2(final String zuming, final boolean iskaiguan) {
        // Works the same way as Query_for_zuming, on TABLE_NAME2: the cursor passes to the pool
        // task, which sends one command per row by address and closes the cursor at the end.
        final Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME2 + " where " + dataBase.ZuMing2 + "= ?", new String[]{zuming});
        Myapplication.longPool.execute(new Runnable() {
            @Override
            public void run() {

                while (cursor.moveToNext()) {
                    String Address = cursor.getString(cursor.getColumnIndex(dataBase.Address2));
                    int device0 = cursor.getInt(cursor.getColumnIndex(dataBase.DeviceType02));
                    int color = cursor.getInt(cursor.getColumnIndex(dataBase.color2));
                    int proess = cursor.getInt(cursor.getColumnIndex(dataBase.proess2));
                    if (iskaiguan) {
                        LogUtils.i("执行开灯动作");
                        // The argument order differs from the TABLE_NAME version: color, proess,
                        // address, then the masked type.
                        Myapplication.colorRun.QunZu_WeiZhiNeng_Kai(color, proess, Address, (byte) (device0 & 0xff));
                    } else {
                        LogUtils.i("执行关灯动作");
                        Myapplication.colorRun.QunZu_WeiZhiNeng_Guan(Address, (byte) (device0 & 0xff));
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        });
    }

    public HashMap<String, String> Query_for_Address_2(String Address) {
        // Same single-entry map as Query_for_Address, read from TABLE_NAME2: at most the first
        // non-null name found at this address, keyed by the argument.
        HashMap<String, String> stringHashMap = new HashMap<>();
        String name;
        Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME2 + " where " + dataBase.Address2 + "= ?", new String[]{Address});
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(dataBase.Name2));
            if (name != null) {
                if (!stringHashMap.containsKey(Address)) {
                    stringHashMap.put(Address, name);
                }
            }
        }
        cursor.close();
        return stringHashMap;
    }

    public ArrayList<String> Query_Device_2(String zuming_for_device) {
        // Distinct non-null names within one TABLE_NAME2 group, in table order.
        ArrayList<String> arrayList = new ArrayList<String>();
        String Name;
        Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME2 + " where " + dataBase.ZuMing2 + "= ?", new String[]{zuming_for_device});
        while (cursor.moveToNext()) {
            Name = cursor.getString(cursor.getColumnIndex(dataBase.Name2));
            if (Name != null) {
                if (!arrayList.contains(Name)) {
                    arrayList.add(Name);
                }
            }
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<String> Query_2() {
        // Distinct non-null group names across TABLE_NAME2, in first-seen order.
        ArrayList<String> arrayList = new ArrayList<String>();
        String zuming;
        Cursor cursor = db.query(dataBase.TABLE_NAME2, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            zuming = cursor.getString(cursor.getColumnIndex(dataBase.ZuMing2));
            if (zuming != null) {
                if (!arrayList.contains(zuming)) {
                    arrayList.add(zuming);
                }
            }
        }
        cursor.close();
        return arrayList;
    }

    public void Updata_2(String NewGroupName, String OldGroupName) {
        // Renames a TABLE_NAME2 group on all its rows, and a name already in use merges the two
        // groups.
        ContentValues values = new ContentValues();
        values.put(dataBase.ZuMing2, NewGroupName);
        db.update(dataBase.TABLE_NAME2, values, dataBase.ZuMing2 + "= ?", new String[]{OldGroupName});
        LogUtils.i("修改成功");
    }

    public void Updata_2(int color, int proess, String address) {
        // Matches by address alone, so the color and proess reach that address in every group.
        ContentValues values = new ContentValues();
        values.put(dataBase.color2, color);
        values.put(dataBase.proess2, proess);
        db.update(dataBase.TABLE_NAME2, values, dataBase.Address2 + "= ?", new String[]{address});
        LogUtils.i("修改成功");
    }

    public void Updata_2(String newName, String Name, String address) {
        // Unlike TABLE_NAME, the row is found by its old name and address together. A row whose
        // name is NULL never matches "= ?", so it cannot be renamed this way.
        ContentValues values = new ContentValues();
        values.put(dataBase.Name2, newName);
        db.update(dataBase.TABLE_NAME2, values, dataBase.Name2 + "= ? and " + dataBase.Address2 + "= ?", new String[]{Name, address});
        LogUtils.i("修改成功");
    }

    //2删除群组
    public void Delete_2(String ZuMing) {

        // Deletes all TABLE_NAME2 rows of the group.
        db.delete(dataBase.TABLE_NAME2, dataBase.ZuMing2 + "= ?", new String[]{ZuMing});
        LogUtils.i("删除成功");
    }

    //2删除设备
    public void Delete_2(String ZuMing, String Address) {
        // Removes only this group's row at the address; the same address in other groups stays.
        db.delete(dataBase.TABLE_NAME2, dataBase.ZuMing2 + "= ?" + " and " +
                dataBase.Address2 + "= ?", new String[]{ZuMing, Address});
        LogUtils.i("删除成功");
    }


    //关闭db
    public void CloseDB() {
        // Closes both the helper and the handle, so this call belongs after the last use of the
        // helper.
        dataBase.close();
        db.close();
    }


    //添加设备
    public boolean InsertDevice(ConnectDeviceBean deviceBean) {
        // Stores a ConnectDeviceBean in TABLE_NAME3 unless its name and address already appear as
        // one entry, and returns true only when the row was added. Types are masked before
        // storing, so (byte) 0xC8 is kept as 200.
        boolean is_chong = false;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME3, null, null, null, null, null, null);
        while (cursor_2.moveToNext()) {
            String name = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Name3));
            String address = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Address3));
            stringBuilder.append('\n').append(name)
                    .append('\n').append(address).append('\n');
        }
        if (!stringBuilder.toString().contains("\n" + deviceBean.getName() + "\n" + deviceBean.getAddress() + "\n")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(dataBase.Name3, deviceBean.getName());
            contentValues.put(dataBase.DeviceName3, deviceBean.getDeviceName());
            contentValues.put(dataBase.Address3, deviceBean.getAddress());
            contentValues.put(dataBase.Hight3, deviceBean.getHigh());
            contentValues.put(dataBase.Low3, deviceBean.getLow());
            contentValues.put(dataBase.DeviceType03, deviceBean.getDeviceType0() & 0xff);
            contentValues.put(dataBase.DeviceType13, deviceBean.getDeviceType1() & 0xff);
            contentValues.put(dataBase.Enabled3, deviceBean.getEnabled());
            LogUtils.i("插入数据库中:" + (deviceBean.getDeviceType0() & 0xff));
            // The selection flag is written as the text "1" or "0"; Quer_Device reads "0" as false
            // and any other value as true.
            if (deviceBean.isIs_select()) {
                contentValues.put(dataBase.is_select3, "1");
            } else {
                contentValues.put(dataBase.is_select3, "0");
            }
            // The type is narrowed to three values: "1" and "-1" are kept, and anything else, such
            // as "0", becomes "2". getType must not return null, since equals is called on it.
            if (deviceBean.getType().equals("1")) {
                contentValues.put(dataBase.Type3, "1");
            } else if (deviceBean.getType().equals("-1")) {
                contentValues.put(dataBase.Type3, "-1");
            } else {
                contentValues.put(dataBase.Type3, "2");
            }
            db.insert(dataBase.TABLE_NAME3, null, contentValues);
            LogUtils.i("插入成功");
            is_chong = true;
            cursor_2.close();
        } else {
            cursor_2.close();
        }
        return is_chong;
    }

    //查询
    public List<ConnectDeviceBean> Quer_Device() {
        // Builds one bean per TABLE_NAME3 row, in table order. A type stored as 200 comes back as
        // (byte) 200, which is -56, the same byte InsertDevice masked.
        Cursor cursor_2 = db.query(dataBase.TABLE_NAME3, null, null, null, null, null, null);
        List<ConnectDeviceBean> arrayList = new ArrayList<>();
        ConnectDeviceBean device;
        while (cursor_2.moveToNext()) {
            device = new ConnectDeviceBean();
            String name = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Name3));
            String name_device = cursor_2.getString(cursor_2.getColumnIndex(dataBase.DeviceName3));
            String address = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Address3));

            int hight = cursor_2.getInt(cursor_2.getColumnIndex(dataBase.Hight3));
            int low = cursor_2.getInt(cursor_2.getColumnIndex(dataBase.Low3));
            int deviceType0 = cursor_2.getInt(cursor_2.getColumnIndex(dataBase.DeviceType03));
            int deviceType1 = cursor_2.getInt(cursor_2.getColumnIndex(dataBase.DeviceType13));
            int enable = cursor_2.getInt(cursor_2.getColumnIndex(dataBase.Enabled3));
            String isSelect = cursor_2.getString(cursor_2.getColumnIndex(dataBase.is_select3));
            String type = cursor_2.getString(cursor_2.getColumnIndex(dataBase.Type3));
            device.setType(type);
            device.setName(name);
            device.setDeviceName(name_device);
            device.setAddress(address);
            device.setHigh(hight);
            device.setLow(low);
            device.setDeviceType0((byte) (deviceType0 & 0xff));
            device.setDeviceType1((byte) (deviceType1 & 0xff));
            LogUtils.i("数据库中取得数据:" + ((byte) (deviceType0 & 0xff)));
            device.setEnabled(enable);
            // Only the text "0" means not selected, and the stored value must not be null because
            // equals is called on it.
            if (isSelect.equals("0")) {
                device.setIs_select(false);
            } else {
                device.setIs_select(true);
            }
            LogUtils.i("数据库中的设备:" + device.toString());
            arrayList.add(device);
        }
        cursor_2.close();
        return arrayList;
    }


    //更新设备选中状态
    public void Updata_Device(ConnectDeviceBean deviceBean) {
        // Matches by address only, so every TABLE_NAME3 row with that address takes the bean's
        // selection state.
        ContentValues values = new ContentValues();
        values.put(dataBase.is_select3, deviceBean.isIs_select());
        db.update(dataBase.TABLE_NAME3, values, dataBase.Address3 + "= ?", new String[]{deviceBean.getAddress()});
        LogUtils.i("修改成功");
    }

    public void Updata_DeviceName(ConnectDeviceBean deviceBean) {
        // Renames by address. Since InsertDevice tests name and address together, a bean with the
        // old name and the same address would then be inserted as a new row.
        ContentValues values = new ContentValues();
        values.put(dataBase.Name3, deviceBean.getName());
        db.update(dataBase.TABLE_NAME3, values, dataBase.Address3 + "= ?", new String[]{deviceBean.getAddress()});
        LogUtils.i("修改成功");
    }

    public void Dele_Device(ConnectDeviceBean deviceBean) {
        // Deletes only when both name and address match; unlike the other deletes, it writes no
        // log line.
        db.delete(dataBase.TABLE_NAME3, dataBase.Name3 + "= ?" + " and " +
                dataBase.Address3 + "= ?", new String[]{deviceBean.getName(), deviceBean.getAddress()});
    }
    //查名字
    public HashMap<String, String> Query_NameForDevice(String Address) {
        // Same single-entry map as Query_for_Address, read from TABLE_NAME3: the first non-null
        // name at the address, keyed by the argument.
        HashMap<String, String> stringHashMap = new HashMap<>();
        String name;
        Cursor cursor = db.rawQuery("select * from "
                + dataBase.TABLE_NAME3+ " where " + dataBase.Address3 + "= ?", new String[]{Address});
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(dataBase.Name3));
            if (name != null) {
                if (!stringHashMap.containsKey(Address)) {
                    stringHashMap.put(Address, name);
                }
            }
        }
        cursor.close();
        return stringHashMap;
    }
    public void UpdataWangQiao_QunZuName(String NewGroupName, String OldGroupName) {
        // Makes the same update as Updata(String, String): every TABLE_NAME row of the old group
        // takes the new name.
        ContentValues values = new ContentValues();
        values.put(dataBase.ZuMing, NewGroupName);
        db.update(dataBase.TABLE_NAME, values, dataBase.ZuMing + "= ?", new String[]{OldGroupName});
        LogUtils.i("修改成功");
    }
    public void UpdataWeiZhiNeng_QunZuName(String newName, String ordName) {
        // Makes the same update as Updata_2(String, String) on TABLE_NAME2; the new name comes
        // first, then the old one.
        ContentValues values = new ContentValues();
        values.put(dataBase.ZuMing2, newName);
        db.update(dataBase.TABLE_NAME2, values, dataBase.ZuMing2 + "= ?", new String[]{ordName});
        LogUtils.i("修改成功");
    }
}
