/*
 * Builds lamp and fan control packets from the application's shared protocol object and writes
 * them to the connected device over Bluetooth. It also drives countdown labels and a
 * shake-to-toggle gesture. Most command methods fill fields of a byte array held by
 * MyApplication.agreement, pass it through CommandByte, and hand the result to send, which writes
 * it on the long-running thread pool. deviceNumber, deviceType and mProgress pick the target and
 * level for the methods that take no device argument. ColorRun_1 and Color_Light_handler form a
 * loop that resends level and colour about every 100 ms while a slider or colour picker is held,
 * and CountdownTimeHandler ticks the public second counters once per second into whichever
 * screen's static labels exist.
 */
package com.dalnetix.mzdd.bluetoothmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.fragment.NewPagerFragment;
import com.dalnetix.mzdd.new_activity.New_DeviceActivity;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ShakeListener;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.ThreadManager;
import com.dalnetix.mzdd.utils.ToolsUtils;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;

public class TasksRun2 {
	public BluetoothDevice saveDevice;
	/**
	 * Target address written into byte 4 of packets by the methods that take no device number;
	 * ColorRun_1 also reads it.
	 */
	public byte deviceNumber;
	/**
	 * Selects the packet layout: KaiGuan, WhiteKaiGuan, ColorRun_1 and FeiDieDengLightDaojishi
	 * branch on values such as 1, 10, 11, 12, 14, 15 and 16.
	 */
	public byte deviceType;
	/**
	 * Level sent by ColorRun_1 and the music methods; the music methods keep only its low byte, so
	 * 150 goes out as 0x96.
	 */
	public int mProgress = 100;
	/**
	 * When true, ColorRun_1 sends a packet on each pass even if neither colour picker reports a
	 * touch.
	 */
	public boolean is_Seek = false;
	private MyApplication Myapplication;
	public String password = "000000";
	/**
	 * Shared pool taken from MyApplication; send queues every write here so callers do not wait
	 * for the Bluetooth write.
	 */
	public ThreadManager.ThreadPoolProxy longPool;
	private Context mContext;
	private Vibrator mVibrator;
	private ShakeListener mShakeListener = null;
	/**
	 * On/off state flipped by each accepted shake; it starts false, so the first shake sends an on
	 * command.
	 */
	private boolean isKaiGuan = false;
	private Handler handler = new Handler();

	/**
	 * Constructing the object also sets up the vibrator and the shake listener from the given
	 * Context.
	 */
	public TasksRun2(Context Mcontext) {
		Myapplication = MyApplication.getInstance();
		longPool = Myapplication.longPool;
		mContext = Mcontext;
		YaoYiYao();
	}

	/**
	 * A single Runnable reused for every pass of the colour loop.
	 */
	private ColorRun_1 colorRun_1 = new ColorRun_1();

	/**
	 * Clearing pending messages first means a call while the loop is waiting replaces the queued
	 * pass instead of adding a second one.
	 */
	public void RunColor() {
		Color_Light_handler.removeCallbacksAndMessages(null);
		longPool.execute(colorRun_1);
	}

	/**
	 * Writes the device into byte 4 and the flag, 1 or 0, into byte 9 of the shared
	 * KaiGuanDengByte array, so those values stay in the array for later callers.
	 */
	public void KaiGuanDeng(boolean isKai, byte deviceNumberByte) {
		Myapplication.agreement.KaiGuanDengByte[4] = deviceNumberByte;
		if (isKai) {
			Myapplication.agreement.KaiGuanDengByte[9] = (byte) 1;
		} else {
			Myapplication.agreement.KaiGuanDengByte[9] = (byte) 0;
		}

		send(Myapplication.agreement.CommandByte(Myapplication.agreement.KaiGuanDengByte));
	}

	public void KaiGuanDengFen(boolean isKai, byte deviceNumberByte) {
		byte dd;
		if (isKaiGuan)
			dd = 1;
		else
			dd = 0;
		send(Myapplication.agreement.KaiGuanFengShanDeng(deviceNumberByte, dd));
	}

	/**
	 * Same as the two-argument form but addresses the stored deviceNumber.
	 */
	public void KaiGuanDeng(boolean isKai) {
		Myapplication.agreement.KaiGuanDengByte[4] = deviceNumber;
		if (isKai) {
			Myapplication.agreement.KaiGuanDengByte[9] = (byte) 1;
		} else {
			Myapplication.agreement.KaiGuanDengByte[9] = (byte) 0;
		}

		send(Myapplication.agreement.CommandByte(Myapplication.agreement.KaiGuanDengByte));
	}

	/**
	 * Type 15 and the default branch set byte 10 of a shared template to 32 for on or 0 for off;
	 * type 10 instead builds a NewShuangSe packet with level 32 or 0 and the colour picker's
	 * current colour.
	 */
	public void KaiGuan(boolean isKai, byte deviceNumber, byte DeviceType) {
		if (DeviceType == (byte) 15) {// 0x0f设备
			byte[] kaiguan_buquan = Myapplication.agreement.FeiDieDengProess_2;
			kaiguan_buquan[4] = deviceNumber;
			if (isKai)
				kaiguan_buquan[10] = (byte) 32;
			else
				kaiguan_buquan[10] = (byte) 0;
			send(Myapplication.agreement.CommandByte(kaiguan_buquan));
		} else if (DeviceType == (byte) 10) {// 0a设备
			Myapplication.agreement.FeiDieDengProess_2[4] = deviceNumber;
			if (isKai) {
				// A colour of 0 is replaced by -1 in the picker's static field before sending, so
				// the change is seen by the picker and by later packets.
				if (ColorPickerView_New_Shuangse_YuanDian.ColorText == 0) {
					ColorPickerView_New_Shuangse_YuanDian.ColorText = -1;
					send(Myapplication.agreement.NewShuangSe(
							(byte) 32,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else {
					send(Myapplication.agreement.NewShuangSe(
							(byte) 32,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				}
			} else {
				if (ColorPickerView_New_Shuangse_YuanDian.ColorText == 0) {
					ColorPickerView_New_Shuangse_YuanDian.ColorText = -1;
					send(Myapplication.agreement.NewShuangSe((byte) 0,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else {
					send(Myapplication.agreement.NewShuangSe((byte) 0,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				}
			}
		} else {
			Myapplication.agreement.ChangeColor[4] = deviceNumber;
			if (isKai) {
				Myapplication.agreement.ChangeColor[10] = (byte) 32;
			} else {
				Myapplication.agreement.ChangeColor[10] = (byte) 0;
			}

			send(Myapplication.agreement
					.CommandByte(Myapplication.agreement.ChangeColor));
		}
	}

	/**
	 * Mirrors the three-argument KaiGuan using the stored deviceNumber and deviceType, except that
	 * in the default branch type 1 uses 20 as its on-level instead of 32.
	 */
	public void KaiGuan(boolean isKai) {
		if (deviceType == (byte) 15) {// 0x0f设备
			byte[] kaiguan_buquan = Myapplication.agreement.FeiDieDengProess_2;
			kaiguan_buquan[4] = deviceNumber;
			if (isKai)
				kaiguan_buquan[10] = (byte) 32;
			else
				kaiguan_buquan[10] = (byte) 0;
			send(Myapplication.agreement.CommandByte(kaiguan_buquan));
		} else if (deviceType == (byte) 10) {// 0a设备
			Myapplication.agreement.FeiDieDengProess_2[4] = deviceNumber;
			if (isKai) {
				if (ColorPickerView_New_Shuangse_YuanDian.ColorText == 0) {
					ColorPickerView_New_Shuangse_YuanDian.ColorText = -1;
					send(Myapplication.agreement.NewShuangSe(
							(byte) 32,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else {
					send(Myapplication.agreement.NewShuangSe(
							(byte) 32,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				}
			} else {
				if (ColorPickerView_New_Shuangse_YuanDian.ColorText == 0) {
					ColorPickerView_New_Shuangse_YuanDian.ColorText = -1;
					send(Myapplication.agreement.NewShuangSe((byte) 0,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else {
					send(Myapplication.agreement.NewShuangSe((byte) 0,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				}
			}
		} else {
			Myapplication.agreement.ChangeColor[4] = deviceNumber;
			if (isKai) {
				if (deviceType == 1) {
					Myapplication.agreement.ChangeColor[10] = (byte) 20;
				} else {
					Myapplication.agreement.ChangeColor[10] = (byte) 32;
				}
			} else {
				Myapplication.agreement.ChangeColor[10] = (byte) 0;
			}

			send(Myapplication.agreement
					.CommandByte(Myapplication.agreement.ChangeColor));
		}
	}

	/**
	 * Only the default branch reads isKai; types 11 and 16 go through Myapplication.colorRun2 and
	 * use its progress and device number, not this object's.
	 */
	public void WhiteKaiGuan(boolean isKai) {
		Myapplication.agreement.ChangeColor[4] = deviceNumber;
		if (deviceType == (byte) 11) {
			// Resetting the static colour to 0 also changes what ColorRun_1 sends next for types
			// 11 and 12.
			ColorPickerView_New_CaiSe.ColorText = 0;
			Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(
					Myapplication.colorRun2.mProgress,
					ColorPickerView_New_CaiSe.ColorText,
					Myapplication.colorRun2.deviceNumber));
		} else if (deviceType == 16) {
			Myapplication.colorRun2.send(Myapplication.agreement
					.ChangeWuseColor(Myapplication.colorRun2.mProgress,
							(byte) 0x00, Myapplication.colorRun2.deviceNumber,
							ColorPickerView_New_Shuangse_YuanDian.ColorText));
		} else {
			// Zeroes the colour bytes 5 to 7 and drives both byte 8 and byte 10 with the same
			// value, 32 for on and 0 for off.
			ColorPickerView_New_CaiSe.ColorText = -1;
			Myapplication.agreement.ChangeColor[5] = (byte) 0;
			Myapplication.agreement.ChangeColor[6] = (byte) 0;
			Myapplication.agreement.ChangeColor[7] = (byte) 0;
			if (isKai) {
				Myapplication.agreement.ChangeColor[10] = (byte) 32;
				Myapplication.agreement.ChangeColor[8] = (byte) 32;
			} else {
				Myapplication.agreement.ChangeColor[10] = (byte) 0;
				Myapplication.agreement.ChangeColor[8] = 0;
			}

			send(Myapplication.agreement
					.CommandByte(Myapplication.agreement.ChangeColor));
		}
	}

	/**
	 * These xingkong helpers leave packet building entirely to the agreement object and only queue
	 * the result.
	 */
	public void GuanBiXingKong(byte deviceNumber) {
		send(Myapplication.agreement.OffXingKongState(deviceNumber));
	}

	public void HaoYueXingKong(byte deviceNumber) {
		send(Myapplication.agreement.HoayueXingKongState(deviceNumber));
	}

	public void JingYiXingKong(byte deviceNumber) {
		send(Myapplication.agreement.JingYiXingKongState(deviceNumber));
	}

	public void HuanYingXingKong(byte deviceNumber) {
		send(Myapplication.agreement.HuanYingXingKongState(deviceNumber));
	}

	public void ZanTingXingKongState(byte deviceNumber) {
		send(Myapplication.agreement.ZanTingXingKongState(deviceNumber));
	}

	public void CancleZanTingXingKongState(byte deviceNumber) {
		send(Myapplication.agreement.CancleZanTingXingKongState(deviceNumber));
	}

	public void FeiDieDengDingShi(byte deviceNumber, int time) {
		send(Myapplication.agreement.DingShiXingKongState_2(deviceNumber, time));
	}

	/**
	 * Builds a fresh 16-byte packet, so no shared template is touched: bytes 0 to 3 are fixed,
	 * byte 4 is the group, byte 5 the level, and the rest stay zero before CommandByte.
	 */
	public void settingGroupLight(final byte goupindeByte, final byte pross) {
		byte[] SettingScene = new byte[16];
		SettingScene[0] = (byte) 0x55;
		SettingScene[1] = (byte) 0xAA;
		SettingScene[2] = (byte) 0x10;
		SettingScene[3] = (byte) 0x7;
		SettingScene[4] = goupindeByte;
		SettingScene[5] = pross;
		SettingScene = Myapplication.agreement.CommandByte(SettingScene);
		send(SettingScene);
	}

	/**
	 * Runs on the pool so the 200 ms sleep does not block the caller: first a light command, then
	 * the countdown command from AllLightDaoJiShi.
	 */
	public void FeiDieDengLightDaojishi(final int SelectTime,
			final boolean isZanTingMode) {
		Myapplication.longPool.execute(new Runnable() {
			public void run() {
				// In pause mode the current colorRun2 level is resent; otherwise a fixed level is
				// used, 150 for type 1 and 12 for other types.
				if (isZanTingMode) {
					if (deviceType == 1) {
						Myapplication.colorRun2.send(Myapplication.agreement
								.FeiDieDengLiangDu_2(
										Myapplication.colorRun2.mProgress,
										Myapplication.colorRun2.deviceNumber));
					} else {
						LogUtils.i("0x0f设备 发送当前的灯光");
						Myapplication.colorRun2.send(Myapplication.agreement
								.FeiDie_ShuangSe(
										Myapplication.colorRun2.mProgress,
										ColorPickerView_New_Shuangse_YuanDian.ColorText,
										Myapplication.colorRun2.deviceNumber));
					}
				} else {
					if (deviceType == 1) {
						Myapplication.colorRun2
								.send(Myapplication.agreement
										.FeiDieDengLiangDu_2(
												150,
												Myapplication.colorRun2.deviceNumber));
					} else {
						LogUtils.i("0x0f设备 发送 %60的灯光");
						Myapplication.colorRun2.send(Myapplication.agreement
								.FeiDie_ShuangSe(
										12,
										ColorPickerView_New_Shuangse_YuanDian.ColorText,
										Myapplication.colorRun2.deviceNumber));
					}
				}
				// Spacing the two writes keeps the light command queued well ahead of the
				// countdown command, since send itself returns at once.
				SystemClock.sleep(200);
				AllLightDaoJiShi(SelectTime);
			}
		});
	}

	/**
	 * Addresses this object's stored deviceNumber.
	 */
	public void AllLightDaoJiShi(int time) {
		send(Myapplication.agreement.DingShiXingKongState_3(deviceNumber, time));
	}

	public void SettingTime(byte date, int openhour, int openminute,
			int closehour, int closeminute, byte place) {
		send(Myapplication.agreement.SettingTime(date, openhour, openminute,
				closehour, closeminute, place));
	}

	public void XunWenTime(byte date) {
		send(Myapplication.agreement.XunWenTime(date));
	}

	/**
	 * Maps the flag to 1 or 0 before building the packet.
	 */
	public void KaiGuanFengShanDeng(byte deviceName, boolean isKaiGuan) {
		byte dd;
		if (isKaiGuan)
			dd = 1;
		else
			dd = 0;
		send(Myapplication.agreement.KaiGuanFengShanDeng(deviceName, dd));
	}

	public void guanbifengshan(byte deviceName) {
		send(Myapplication.agreement.guanbifengshan(deviceName));
	}

	public void FengSuStateFengShanDeng(byte deviceName, byte state) {
		send(Myapplication.agreement.FengSuStateFengShanDeng(deviceName, state));
	}

	public void YanShiFengShan(byte deviceName, byte SpeedType,
			int SpeedProgress) {
		send(Myapplication.agreement.YanShiFengShan(deviceName, SpeedType,
				SpeedProgress));
	}

	public void LightModeType(byte deviceName, byte lampPosition) {
		send(Myapplication.agreement.LightModeType(deviceName, lampPosition));
	}

	public void changeFengshanWhiteMoshi(byte deviceNumber,
			byte whitecaisemoshi) {
		send(Myapplication.agreement.changeFengshanWhiteMoshi(deviceNumber,
				whitecaisemoshi));
	}

	/**
	 * The scene packet also carries this object's deviceNumber and deviceType.
	 */
	public void WriteScene(byte date, byte num) {
		byte[] bb = Myapplication.agreement.SettingScene(date, num,
				deviceNumber, deviceType);
		send(bb);
	}

	/**
	 * Unlike settingGroupLight, byte 3 stays zero; byte 6 carries deviceNumber and byte 7 the low
	 * byte of type, so 258 becomes 2.
	 */
	public void WriteGuanFangScene(byte date, byte num, int type) {
		byte[] SettingScene = new byte[16];
		SettingScene[0] = (byte) 0x55;
		SettingScene[1] = (byte) 0xAA;
		SettingScene[2] = (byte) 0x10;
		SettingScene[4] = date;
		SettingScene[5] = num;
		SettingScene[6] = deviceNumber;
		SettingScene[7] = (byte) (type & 0xff);
		SettingScene = Myapplication.agreement.CommandByte(SettingScene);
		send(SettingScene);
	}

	// 音乐律动专用
	public void MusicRhythm(byte r, byte g, byte b) {
		MLog.e("发送音乐律动指令： " + deviceNumber);
		Myapplication.agreement.ChangeColor[4] = deviceNumber;

		MLog.e("旧mProgress" + mProgress + " byte" + mProgress);
		Myapplication.agreement.ChangeColor[10] = (byte) (mProgress & 0xff);
		Myapplication.agreement.ChangeColor[5] = r;
		Myapplication.agreement.ChangeColor[6] = g;
		Myapplication.agreement.ChangeColor[7] = b;
		Myapplication.agreement.ChangeColor[8] = (byte) 0;

		byte[] SettingScene = Myapplication.agreement
				.CommandByte(Myapplication.agreement.ChangeColor);
		send(SettingScene);
	}

	/**
	 * Returns upper-case hex with two digits per byte, or null for a null or empty array; for
	 * {0x0A, (byte) 0xFF} the result is "0AFF".
	 */
	public String hexStringFromBytes(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString yields
			// "ff" instead of eight digits.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads values below 16, so 0x0A becomes "0A" and not "A".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString().toUpperCase();
	}

	/**
	 * Builds the same packet as MusicRhythm, from the shared ChangeColor array.
	 */
	public void MusicNewRhythm(byte r, byte g, byte b) {
		MLog.e("发送音乐律动指令： " + deviceNumber);
		Myapplication.agreement.ChangeColor[4] = deviceNumber;

		MLog.e("旧mProgress" + mProgress + " byte" + mProgress);
		Myapplication.agreement.ChangeColor[10] = (byte) (mProgress & 0xff);
		Myapplication.agreement.ChangeColor[5] = r;// 红色
		Myapplication.agreement.ChangeColor[6] = g;// 绿色
		Myapplication.agreement.ChangeColor[7] = b;// 蓝色
		Myapplication.agreement.ChangeColor[8] = (byte) 0;

		byte[] SettingScene = Myapplication.agreement
				.CommandByte(Myapplication.agreement.ChangeColor);
		send(SettingScene);
	}

	/**
	 * Puts the device into byte 4 of the shared DeleteDevice template before CommandByte.
	 */
	public void DeletDevice(byte deviceNumberByte) {
		Myapplication.agreement.DeleteDevice[4] = deviceNumberByte;
		byte[] InitDevice = Myapplication.agreement
				.CommandByte(Myapplication.agreement.DeleteDevice);
		send(InitDevice);
	}

	// 查询状态
	public void QueryDeviceState(byte deviceNumberByte) {
		// Same pattern with the shared QueryDeviceState template.
		Myapplication.agreement.QueryDeviceState[4] = deviceNumberByte;
		byte[] QueryDeviceState = Myapplication.agreement
				.CommandByte(Myapplication.agreement.QueryDeviceState);
		send(QueryDeviceState);
	}

	/**
	 * Registers a shake callback that acts only while the isyaoyiyao preference is true and
	 * toggles the saved device or group.
	 */
	private void YaoYiYao() {
		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(mContext);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				boolean isKaiQi = SharedPreferencesUtils.getBoolean(mContext,
						"isyaoyiyao", false);
				if (isKaiQi) {
					// Stopping the listener and restarting it 2000 ms later keeps one shake from
					// firing several toggles.
					mShakeListener.stop();
					startVibrato();
					LogUtils.i("摇一摇 逻辑处理");

					String yaoyiyaodeviceinfo = SharedPreferencesUtils
							.getString(mContext, "yaoyiyaodeviceinfo", "");

					// The toggle is shared by device and group targets, so changing the saved
					// target does not reset it.
					isKaiGuan = !isKaiGuan;
					if (yaoyiyaodeviceinfo.equals("device")) {
						int deviceNumber = SharedPreferencesUtils.getInt(
								mContext, "yaoyiyaodevicenumber", 0);
						int deviceType = SharedPreferencesUtils.getInt(
								mContext, "yaoyiyaodevicetype", 0);
						// The stored ints are cut to their low byte before comparing and sending,
						// so a saved number of 300 is sent as 44; types 0x09 and 13 have their own
						// commands and all others go through KaiGuan.
						if ((byte) (deviceType & 0xff) == (byte) 0x09) {// 插座
							LogUtils.i("摇一摇开关灯 插座");
							KaiGuanDeng(isKaiGuan, (byte) (deviceNumber & 0xff));
						} else if ((byte) (deviceType & 0xff) == 13) {// 风扇灯
							LogUtils.i("摇一摇开关灯 风扇灯");
							KaiGuanDengFen((isKaiGuan),
									(byte) (deviceNumber & 0xff));
						} else {
							LogUtils.i("摇一摇三四色飞碟灯");
							KaiGuan(isKaiGuan, (byte) (deviceNumber & 0xff),
									(byte) (deviceType & 0xff));
						}
					} else if (yaoyiyaodeviceinfo.equals("group")) {
						LogUtils.i("群组摇一摇");
						int groupNumberId = SharedPreferencesUtils.getInt(
								mContext, "yaoyiyaodevicenumber", 0);
						// Group packets go through colorRun2's send, not this object's.
						byte[] onOffGroup = Myapplication.agreement
								.OnOffGroup((byte) (groupNumberId & 0xff),
										isKaiGuan);
						Myapplication.colorRun2.send(onOffGroup);
					}

					// After 2 seconds the vibration is cancelled and shakes are accepted again.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVibrator.cancel();
							mShakeListener.start();
						}
					}, 2000);
				}
			}
		});
	}

	public void startVibrato() {
		// Android pattern: wait 500 ms, vibrate 200 ms, pause 500 ms, vibrate 200 ms; -1 means
		// play it once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 振动
	}

	/**
	 * Every command in this class ends here; the write runs on longPool, so the caller returns
	 * before it happens and gets no result or error from it.
	 */
	public void send(final byte[] aa) {
		longPool.execute(new Runnable() {
			public void run() {
				LogUtils.i("发送:" + ToolsUtils.byte2Hex(aa) + ";长度" + aa.length);
				Myapplication.manager.writeValue("1000", "1001", aa);
			}
		});
	}

	/**
	 * Handles one tick per message: decrement the counter for msg.what, show it as minutes and
	 * seconds, and post the same what again after 1000 ms until the counter reaches 0. Start a
	 * countdown by setting its counter field and sending the matching what. The no-argument
	 * Handler binds to the Looper of the thread that constructs TasksRun2.
	 */
	public Handler CountdownTimeHandler = new Handler() {
		private int fen;
		private int miao;
		private int fen_fengshanzhuansu;
		private int miao_fengshanzhuansu;
		private int fen_fengshanliangdu;
		private int miao_fengshanliangdu;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With 125 seconds left, the tick makes it 124, giving fen 2 and miao 4, shown as
			// "2:04".
			case MOSHIDAOJISHI:
				if (XingKongMoShidaoJiShimiaoTime != 0) {
					XingKongMoShidaoJiShimiaoTime--;
					fen = XingKongMoShidaoJiShimiaoTime / 60;
					miao = XingKongMoShidaoJiShimiaoTime % 60;
					// The device activity's static labels are used when present, otherwise the
					// pager fragment's; if neither exists only the counter advances.
					if (New_DeviceActivity.text_moshidaojishi != null) {
						if (miao < 10)
							New_DeviceActivity.text_moshidaojishi
									.setText(fen + ":0" + miao);
						else
							New_DeviceActivity.text_moshidaojishi
									.setText(fen + ":" + miao);
						LogUtils.i("New_DeviceActivity模式倒计时");
						New_DeviceActivity.text_moshidaojishi
								.setVisibility(View.VISIBLE);
						New_DeviceActivity.text_lightdaojishi
								.setVisibility(View.INVISIBLE);

					} else if (NewPagerFragment.text_moshidaojishi != null) {

						if (miao < 10)
							NewPagerFragment.text_moshidaojishi
									.setText(fen + ":0" + miao);
						else
							NewPagerFragment.text_moshidaojishi
									.setText(fen + ":" + miao);
						LogUtils.i("New_DeviceActivity模式倒计时");
						NewPagerFragment.text_moshidaojishi
								.setVisibility(View.VISIBLE);
						NewPagerFragment.text_lightdaojishi
								.setVisibility(View.INVISIBLE);

					}
					// Removing the brightness tick keeps the mode and brightness countdowns from
					// running together; the brightness case removes the mode tick the same way.
					CountdownTimeHandler.removeMessages(LIANGDUDAOJISHI);
					CountdownTimeHandler.sendEmptyMessageDelayed(MOSHIDAOJISHI,
							1000);
				} else {
					// At zero both labels are hidden and no further tick is posted.
					if (New_DeviceActivity.text_moshidaojishi != null) {
						New_DeviceActivity.text_moshidaojishi
								.setVisibility(View.INVISIBLE);
						New_DeviceActivity.text_lightdaojishi
								.setVisibility(View.INVISIBLE);

					} else if (NewPagerFragment.text_moshidaojishi != null) {

						NewPagerFragment.text_moshidaojishi
								.setVisibility(View.INVISIBLE);
						NewPagerFragment.text_lightdaojishi
								.setVisibility(View.INVISIBLE);
					}
					CountdownTimeHandler.removeMessages(MOSHIDAOJISHI);

				}
				break;
			case LIANGDUDAOJISHI:
				if (LiangDuDaoJiShi != 0) {
					LiangDuDaoJiShi--;
					fen = LiangDuDaoJiShi / 60;
					miao = LiangDuDaoJiShi % 60;
					if (New_DeviceActivity.text_moshidaojishi != null) {
						if (miao < 10)
							New_DeviceActivity.text_lightdaojishi
									.setText(fen + ":0" + miao);
						else
							New_DeviceActivity.text_lightdaojishi
									.setText(fen + ":" + miao);
						LogUtils.i("New_DeviceActivity亮度倒计时");

						New_DeviceActivity.text_lightdaojishi
								.setVisibility(View.VISIBLE);
						New_DeviceActivity.text_moshidaojishi
								.setVisibility(View.INVISIBLE);

					} else if (NewPagerFragment.text_moshidaojishi != null) {

						if (miao < 10)
							NewPagerFragment.text_lightdaojishi
									.setText(fen + ":0" + miao);
						else
							NewPagerFragment.text_lightdaojishi
									.setText(fen + ":" + miao);
						NewPagerFragment.text_lightdaojishi
								.setVisibility(View.VISIBLE);
						NewPagerFragment.text_moshidaojishi
								.setVisibility(View.INVISIBLE);

					}
					CountdownTimeHandler.removeMessages(MOSHIDAOJISHI);
					CountdownTimeHandler.sendEmptyMessageDelayed(LIANGDUDAOJISHI,
							1000);
				} else {

					if (NewPagerFragment.text_moshidaojishi != null) {
						NewPagerFragment.text_moshidaojishi
								.setVisibility(View.INVISIBLE);
						NewPagerFragment.text_lightdaojishi
								.setVisibility(View.INVISIBLE);
					} else if (New_DeviceActivity.text_moshidaojishi != null) {
						New_DeviceActivity.text_moshidaojishi
								.setVisibility(View.INVISIBLE);
						New_DeviceActivity.text_lightdaojishi
								.setVisibility(View.INVISIBLE);
					}
					CountdownTimeHandler.removeMessages(LIANGDUDAOJISHI);

				}
				break;

			// The fan speed and fan light countdowns cancel no other countdown and clear their
			// label to empty text when done.
			case FENGSHANZHUANSU:
				if (FengshanzhuansuTime != 0) {
					FengshanzhuansuTime--;
					fen_fengshanzhuansu = FengshanzhuansuTime / 60;
					miao_fengshanzhuansu = FengshanzhuansuTime % 60;
					if (New_DeviceActivity.text_fengshanzhuansu_daojishi != null) {
						if (miao_fengshanzhuansu < 10)
							New_DeviceActivity.text_fengshanzhuansu_daojishi
									.setText(fen_fengshanzhuansu + ":0"
											+ miao_fengshanzhuansu);
						else
							New_DeviceActivity.text_fengshanzhuansu_daojishi
									.setText(fen_fengshanzhuansu + ":"
											+ miao_fengshanzhuansu);

					} else if (NewPagerFragment.text_fengshanzhuansu_daojishi != null) {
						if (miao_fengshanzhuansu < 10)
							NewPagerFragment.text_fengshanzhuansu_daojishi
									.setText(fen_fengshanzhuansu + ":0"
											+ miao_fengshanzhuansu);
						else
							NewPagerFragment.text_fengshanzhuansu_daojishi
									.setText(fen_fengshanzhuansu + ":"
											+ miao_fengshanzhuansu);
					}
					CountdownTimeHandler.sendEmptyMessageDelayed(
							FENGSHANZHUANSU, 1000);
				} else {
					if (New_DeviceActivity.text_fengshanzhuansu_daojishi != null) {
						New_DeviceActivity.text_fengshanzhuansu_daojishi
								.setText("");
					} else if (NewPagerFragment.text_fengshanzhuansu_daojishi != null) {
						NewPagerFragment.text_fengshanzhuansu_daojishi
								.setText("");
					}
					CountdownTimeHandler.removeMessages(FENGSHANZHUANSU);

				}
				break;
			case FENGSHANLIANGDU:
				if (FengshanliangduTime != 0) {
					FengshanliangduTime--;
					fen_fengshanliangdu = FengshanliangduTime / 60;
					miao_fengshanliangdu = FengshanliangduTime % 60;
					if (New_DeviceActivity.text_fengshandeng_daojishi != null) {
						if (miao_fengshanliangdu < 10)
							New_DeviceActivity.text_fengshandeng_daojishi
									.setText(fen_fengshanliangdu + ":0"
											+ miao_fengshanliangdu);
						else
							New_DeviceActivity.text_fengshandeng_daojishi
									.setText(fen_fengshanliangdu + ":"
											+ miao_fengshanliangdu);

					} else if (NewPagerFragment.text_fengshandeng_daojishi != null) {
						if (miao_fengshanliangdu < 10)
							NewPagerFragment.text_fengshandeng_daojishi
									.setText(fen_fengshanliangdu + ":0"
											+ miao_fengshanliangdu);
						else
							NewPagerFragment.text_fengshandeng_daojishi
									.setText(fen_fengshanliangdu + ":"
											+ miao_fengshanliangdu);

					}
					CountdownTimeHandler.sendEmptyMessageDelayed(
							FENGSHANLIANGDU, 1000);
				} else {

					if (New_DeviceActivity.text_fengshandeng_daojishi != null) {
						New_DeviceActivity.text_fengshandeng_daojishi
								.setText("");

					} else if (NewPagerFragment.text_fengshandeng_daojishi != null) {
						NewPagerFragment.text_fengshandeng_daojishi.setText("");

					}
					CountdownTimeHandler.removeMessages(FENGSHANLIANGDU);

				}
				break;

			default:
				break;
			}

		}

	};

	// 定时发出消息 0 以重新执行 colorRun_1
	public Handler Color_Light_handler = new Handler() {
		// Message 0 is posted by ColorRun_1 after each pass; handling it starts the next pass
		// through RunColor, so the loop keeps running whether or not anything was sent.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RunColor();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * These final int fields have constant initializers, so they are compile-time constants and
	 * can serve as case labels in CountdownTimeHandler.
	 */
	public final int SEPAN_LIANGDU = 0x00;// 色盘亮度
	public final int MOSHIDAOJISHI = 51;
	public final int LIANGDUDAOJISHI = 52;
	public final int FENGSHANZHUANSU = 53;
	public final int FENGSHANLIANGDU = 54;
	/**
	 * Remaining seconds for each countdown; CountdownTimeHandler decrements them and stops at 0.
	 */
	public int XingKongMoShidaoJiShimiaoTime = 0;// 星空模式倒计时空
	public int LiangDuDaoJiShi = 0;
	public int FengshanliangduTime = 0;
	public int FengshanzhuansuTime = 0;
	public boolean isWhite = false;// 是否为白光

	/**
	 * One pass of the colour loop: while is_Seek or either picker's is_Down is set, send one
	 * level-and-colour packet chosen by deviceType, then post message 0 for the next pass 100 ms
	 * later.
	 */
	private class ColorRun_1 implements Runnable {
		public void run() {
			if (is_Seek || ColorPickerView_New_CaiSe.is_Down
					|| ColorPickerView_New_Shuangse_YuanDian.is_Down) {
				if (deviceType == 1) {
					LogUtils.i("A001命令2:" + mProgress);
					send(Myapplication.agreement.FeiDieDengLiangDu_2(mProgress,
							deviceNumber));
				} else if (deviceType == 14) {
					send(Myapplication.agreement.FeiDieDengLiangDu(mProgress,
							deviceNumber));
				} else if (deviceType == 15) {
					send(Myapplication.agreement.FeiDie_ShuangSe(mProgress,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else if (deviceType == 10) {
					send(Myapplication.agreement.NewShuangSe(mProgress,
							ColorPickerView_New_Shuangse_YuanDian.ColorText,
							deviceNumber));
				} else if (deviceType == 11) {
					send(Myapplication.agreement.ChangeColor(mProgress,
							ColorPickerView_New_CaiSe.ColorText, deviceNumber));
				} else if (deviceType == 12) {
					send(Myapplication.agreement.ChangeColor(mProgress,
							ColorPickerView_New_CaiSe.ColorText, deviceNumber));
				} else if (deviceType == 16) {
					send(Myapplication.agreement.ChangeWuseColor(mProgress,
							ColorPickerView_New_CaiSe.ColorText, deviceNumber,
							ColorPickerView_New_Shuangse_YuanDian.ColorText));
				}
			}
			// Posted on every pass, so the loop continues after the touch ends and idles until the
			// next touch; types not listed above send nothing but still keep it running.
			Color_Light_handler.sendEmptyMessageDelayed(0, 100);
		}
	}
}
