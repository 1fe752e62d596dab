/*
 * Holds shared key names and codes as interface constants: mostly string keys, three broadcast
 * action strings and a set of int codes. Strings are matched by exact text, so renaming a value
 * breaks the match with anything keyed on the old text, while renaming the constant alone does
 * not.
 */
package com.dalnetix.mzdd.utils;

public interface Constants {
    String RETURN_NAME = "return_name";
    String RETURN_ORD_NAME = "return_ord_name";
    String RETURN_NUMBER = "return_number";
    String IS_FIRST = "is_first";
    /**
     * The int codes are not unique across the interface. SETTZHI and DATA_TYPE are both 2, so
     * these values alone cannot tell those two apart.
     */
    int TIAOZHUAN = 1;
    int SETTZHI = 2;
    int TIAOZHUANNEWADDDEVICE = 133;

    String ADD_DEVICE = "add_device";
    String ADD_DEVICE_START = "add_device_start";

    /**
     * These three are full action strings in another package's namespace; senders and receivers
     * must use exactly this text.
     */
    String DEVICE_CONNECTED = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
    String DEVICE_DISCONNECTED = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
    String DEVICE_DISCOVERED = "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED";

    String DEVICE_NAME = "devicename";
    String SAVEDANGSHU = "savedangshu";
    String SAVE_DEVICE_NAME = "save_device_name";
    String SAVE_TYPE = "save_type";
    int SELECT_QUNZHU = 0;
    String SAVEGROUPIDANDSEEK = "savegroupIdandseek";

    //判断是第一次登陆进来
    String IS_FIRST_APP = "is_first_app";
    int DATA_TYPE = 2;


    /**
     * The series runs 85 to 89 and then jumps to 96, so it can't be computed as SAVEDEVICECONNECT
     * plus an offset. WEIZHINENGSAOMIAO takes 84, just below it.
     */
    int SAVEDEVICECONNECT = 85;

    int SAVEDEVICECONNECT_2 = 86;

    int SAVEDEVICECONNECT_3 = 87;

    int SAVEDEVICECONNECT_4 = 88;

    int SAVEDEVICECONNECT_5 = 89;

    int SAVEDEVICECONNECT_6 = 96;

    int WEIZHINENGSAOMIAO = 84;


    String SAVEPASSWOBYTE="savepasswobyte";

    String WANGQIAOMIMAPIPE="wangqiaomimapipe";

    String ORDNAME="ordname";

    String SAVEGROUPNAME = "savegroupname";
    String GROUPINDEXINMAIN = "groupindexinmain";
    String SAVEDEVICENAME = "savedevicename";
    String SAVEGROUPDINFO = "savegroupdinfo";
    String SAVEDEVICEINFO = "savedeviceinfo";
    String YAOYIYAODEVICEINFO = "yaoyiyaodeviceinfo";

    String SAVEPASSWORD = "savepassword";
    String QUNZUWEIZHI = "qunzuweizhi";

    String YAOYIYAODEVICETYPE = "yaoyiyaodevicetype";
    String YAOYIYAODEVICENUMBER = "yaoyiyaodevicenumber";
    String SAVEDEVICEINFOS = "savedeviceinfos";

    String TIXING = "tixing";
    String LIGHTSYSTEMTIME = "lightsystemtime";
    String XINGKONGMOSHISYSTEMTIME = "xingkongmoshisystemtime";
    String FENGSHANZHUANSUSYSTEMTIME = "fengshanzhuansusystemtime";
    String FENGSHANLIGHTSYSTEMTIME = "fengshanlightsystemtime";
    int LIGHTFRAGMENTJUMP = 3;
    int DUANKAI = 835;
    String DEVICETYPE0="deviceType0";
    String SAVEWEIZHINENGDEVICE="saveweizhinengdevice";
    String SAVELIGHTTIME="savelighttime";
    String SAVEXINGKONGMODETIME="savexingkongmodetime";
    String SAVEFENGSHANZHUANSUTIME="savefengshanzhuansutime";
    String SAVEFENGSHANLIGHTTIME="savefengshanlighttime";
    String ScanCodeActivation="scancodeactivation";
    String DANJIBANMIMA="danjibanmima";
    String HEDUIMIMA="heduimima";
    String DEVICEINTNUMBER="deviceintnumber";
    String DEVICE_DENGLUMIMA="device_denglumima";
    String DIERBANDEVICENAME="dierbandevicename";
    String DIERBANWANGQIAO="dierbanwangqiao";
    String ISTUICHU="istuichu";
    String FASONG_DIANJI_BYTE="fasong_dianji_byte";
    String ISYAOYIYAO="isyaoyiyao";
    int MAINUIRUN=70;
    int GUANFANGQUNZUJINRU=102;
    String FASONGBYTE="fasongbyte";

    String GUANFANG_TYPE="guanfang";
    String WANGQIAOPASSWORD="wangqiaopassword";
    String Local_Recoder = "local_recoder";


}
