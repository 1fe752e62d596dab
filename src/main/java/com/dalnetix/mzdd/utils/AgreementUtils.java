package com.dalnetix.mzdd.utils;

import java.util.Calendar;

/**
 * BLE light protocol: the byte templates and frame builders for the three kinds of hardware.
 * Templates are shared, mutable arrays: callers patch them by index and send them. Indices below
 * are 0-based; "chk" is a check byte, "dev" a device number, L a brightness, min minutes.
 * Colours are ARGB ints from the colour pickers: R = (c>>16)&FF, G = (c>>8)&FF, B = c&FF.
 * A two-colour lamp's tone is the low byte of its picker colour ((byte) c, e.g. -67 gives BD).
 *
 * <h3>M3: second-generation bridge (MODE_TYPE 3), write 1000/1001, notify 1000/1002</h3>
 * Every frame is 16 bytes: {@code 55 AA cmd sub [4..14] chk}. Templates and literal frames
 * (TasksRun2.settingGroupLight/WriteGuanFangScene) already hold 55 AA; {@link #CommandByte}
 * adds no header, it returns a copy with [15] = low 8 bits of the sum of bytes [0..14].
 * Builders (methods) return frames already passed through CommandByte. [4] is the device number
 * in every device frame. A reply has the same shape and repeats the command's [2],[3].
 * <pre>
 * cmd sub  member                       layout                              reply (as parsed)
 * 00  02   FangJieChi2 (password)       [4..9] 6 digits 0-9                 00 02 r: r=1 wrong (MainUI
 *                                                                           counts 4 tries), else ok
 *                                                                           and the app resends DeviceNumber
 * 00  03   XiuGaiFangJieChi             [4..9] new 6 digits                 none read
 * 00  04   FangJieChiChongZhi           password back to 000000             none read
 * 01  00   RestoreFactory               -                                   none read
 * 02  00   ScanCodeActivation           scan for and bind new lamps          none read
 * 03  00   DeviceNumber                 -                                   03 00 n: n lamps bound (the
 *                                                                           app then asks DeviceInfo2 1..n)
 * 04  00   MaxNumberDevice              -                                   none read
 * 05  00   DeviceInfo2 / DeviceInfo2(n) [4]=n (1..count)                    05 00 n A0 type0, type0 in
 *                                                                           01,09,0A-0F,10 (needs [5]=A0)
 * 06  00   QueryDeviceState             [4]=dev                             06 00 dev s: s 0 off, 1 on
 * 07  00   DeleteDevice                 [4]=dev                             none read
 * 08  01   ChangeColor, ChangeColor(),  [5]R [6]G [7]B [8]W (20=white on)    none read
 *          ChangeWuseColor()            [9]0 [10]L [11]tone (five-colour white)
 * 08  02   NewShuangSe(), FeiDie_ShuangSe()  two-colour: [10]L [11]tone     none read
 * 08  03   FeiDieDengProess_2, FeiDieDengLiangDu(_2)()  one colour: [10]L   none read
 * 08  04   KaiGuanDengByte              switch/socket: [9] 0 off, 1 on       none read
 * 09  00   *XingKongState()             star mode [5]: 09 off, 0A quiet (静谧), 0B moon (浩月),
 *                                       0C phantom (幻影), 0D pause, 0E resume   none read
 * 0A  02   DingShiXingKongState_2()     star-mode countdown [5]=min          none read
 * 0A  03   DingShiXingKongState_3()     light countdown [5]=min              none read
 * 0B  00   fan lamp: [5]=function [6]=value: 01 fan off (guanbifengshan), 02/03/04 low/mid/high
 *          (FengSuStateFengShanDeng), 05 light [6]=0/1 (KaiGuanFengShanDeng), 06 light-off delay
 *          and 07 fan-off delay [6]=min (YanShiFengShan), 08 white mode [6]=0/1/2
 *          (changeFengshanWhiteMoshi)                                       none read
 * 0C  00   LightModeType()              [5]: 1 three-colour fade, 2 seven colours, 3 fast fade
 * 0D  01   SettingTime()                [5]onH [6]onM [7]offH [8]offM [9]days (Mon..Sat bits
 *                                       01..20, Sun 40)                      none read
 * 0D  02   XunWenTime()                 ask the timer of [4]=dev             (0D 02 in 0D 01 layout,
 *                                                                           not read)
 * 10  00   WriteGuanFangScene (literal) [4]date [5]num [6]dev [7]type        none read
 * 10  01   SettingScene()               [4]group [5]slot 1-10 [6]dev [7]type (0 in the 3-arg form)
 * 10  02   DeviceCountForGroup          [4]group                            none read
 * 10  03   QueryGroup()                 [4]=0                               10 03 b4 b5 b6 b7: bit k of
 *          [7] = group k+1 (1-8), [6] 9-16, [5] 17-24, [4] 25-32 exists. Send it once per query:
 *          AddGroupDeviceFragment resets its bit masks only before asking.
 * 10  04   QueryGroupIndex()            [4]group [5]slot                    10 04 group slot dev (dev 00
 *                                                                           or FF = free slot); [5] must
 *                                                                           echo the slot; slot 11 ends
 * 10  05   DeleteGroup()                [4]group                            10 05 (group deleted)
 * 10  06   DeleteDeviceForGroup2()      [4]group [5]slot                    10 06 (member removed)
 * 10  07   settingGroupLight (literal)  [4]group [5]L                       none read
 * 10  08   OnOffGroup()                 [4]group [5] 1 on, 0 off            none read
 * </pre>
 * Any notification whose [2],[3] is 00 02 goes to the password handler (it reads [4]); all others
 * are broadcast as they are, so a reply needs at least 8 bytes (16 is the norm).
 *
 * <h3>M2: direct lamps (MODE_TYPE 2), write 1000/1001, notify 1000/1002</h3>
 * Sent raw (no check byte). Every frame is 10 bytes: {@code 7E 0A op [3..8] EF}, op = [2].
 * <pre>
 * op     member                        layout
 * 01     FangJieChi (unlock)           [3..8] 6 digits 0-9 (sent twice after connecting)
 * 02     FangJieChiXiuGai              [3..8] new digits (only [0..2] are read by the app)
 * 03     Read_ChanPing_ID              -  reply: len &gt; 6, [5]=type1 (A0), [6]=type0 (01,09,0A-0D,0F)
 * 04     YanSe and the builders YanSeAndLiangDu, YanSeAndLiangDu_SanSe, ShuangSeDeng,
 *        FeiDie_ShuangSe_weizhineng (they fill YanSe and return it):
 *        [3]R [4]G [5]B [6]W (two-colour lamps: tone) [7]L 0-250 [8] switch 0/1 (socket 09)
 * 05     XingKongD    one-colour star lamp (01): [6]L
 * 06     XingKongD1   two-colour star lamp (0F): [6]L
 * 07     FeiDieDaoJiShi       light countdown [3]=min
 * 08     FeiDieMoShiDaoJiShi  star-mode countdown [3]=min
 * 09-0D  FeiDieZhiling  op itself is the star mode: 09 normal, 0A quiet, 0B moon, 0C phantom, 0D pause
 * 10     FengShan     fan state [3] speed 0-3, [4] light 0/1
 * 11     FengShanDengKai / FengShanDengGuan   fan light [3]=1 / 0
 * 12     FengShanDiSu / FengShanZhongSu / FengShanGaoSu   fan speed [3]=1 / 2 / 3
 * 13     FengShanDengYanShiGuanDeng  fan light off after [3]=min
 * 14     FengShanZhuanSuDingShi      fan off after [3]=min
 * 15     WeiZhiNYinYueLvDong   music rhythm colour [4]R [5]G [6]B
 * 26-29  YanSeDongHua  op itself is the effect: 27 seven colours, 26 three colours, 28 fade, 29 pause
 * </pre>
 * The only reply read is the product id. Any notification longer than 6 bytes whose [6] is not
 * 00, 1E, 30 or 55 is taken as one, so other answers must be at most 6 bytes or keep [6] in
 * that set.
 *
 * <h3>M1: first-generation bridge (MODE_TYPE 1), write ffe5/ffe9 (password: 12 ASCII digits,
 * old + new, to ffc0/ffc1)</h3>
 * The app enables no notification and reads no reply. BoundCount/BoundCount2 are where the
 * answer to DeviceList (count; last index low, high) belongs, but nothing fills them.
 * Bridge frames, 10 bytes, {@code A5 5A cmd [3..8] chk}, sent through {@link #Lock} (chk =
 * low 8 bits of the sum of bytes [0..8]); ReadForConverter goes through {@link #JiaoYanWei2}
 * (chk = XOR of bytes [0..8]):
 * <pre>
 * 01 DeviceList  02 DeviceInforma [3]index low [4]index high  03 DeleDevice [3]Low [4]High
 * 04 CleanDeviceList  05 Read_RunTask_Count  06 Read_RunTask  07 Read_Sytem_Time
 * 08 getSystemTime() [3]year-2000 [4]month [5]day [6]hour [7]minute [8]second
 * 09 Music_Play [6]Low [7]High  0A ReadForConverter
 * </pre>
 * Lamp frames, 11 bytes, built on Ydata1 (Low, High, XuHao[0], -, F5, set by the callers):
 * {@code Low High seq op F5 [5..9] chk}, the builder puts op at [3] and applies Lock:
 * <pre>
 * 01 ColorWheel(L,c)  old bulb      [5]R [6]G [7]B [8]L
 * 02 ColorWheel2(L,c) old ceiling   [5]R [6]G [7]B [8]L
 * 03 ColorWheel3(r,g,b) old bulb colour-cycle step  [5]R [6]G [7]B [8]FF
 * 04 ColorWheel4(s)   old switch    [5] 0 off, 1 on
 * 05 ColorWheel5(L,state,light) star lamp [5]L [6]state (00 on, FF moon, FE quiet, FD phantom,
 *                     F7/F6/F5 pause of those) [7]light
 * 06 ColorWheel6(L)   star lamp brightness [5]L (80 on, 0 off)
 * 07 ColorWheel7(mode,min,x) star-mode countdown [5]mode [6]min [7]x
 * 08 ColorWheel8(L,min,x)    light countdown     [5]L [6]min [7]x
 * 09 New_KaiGuanDeng(s)      new switch [5] 0 off, 1 on
 * 0A New_QiuPao(L,c)         new bulb    [5]R [6]G [7]B [8]L
 * 0B New_QiuPao_KaiGuan(L,off) new bulb switch [5..7]FF [8]L [9]off flag
 * 0C New_TianHuaDeng(L,c)    new ceiling [5]R [6]G [7]B [8]L
 * 0D New_DongGan(r,g,b)      new bulb colour-cycle step [5]R [6]G [7]B [8]FF
 * </pre>
 */
public class AgreementUtils {

	private static AgreementUtils instance;

	public static synchronized AgreementUtils getInstance() {
		if (instance == null) {
			instance = new AgreementUtils();
		}
		return instance;
	}

	private AgreementUtils() {
	}

	// ---------------------------------------------------------------- M1: first-generation bridge

	/** M1 lamp address header: Low, High, sequence (XuHao[0]), op (filled by the builder), F5. */
	public byte[] Ydata1 = { 0x00, 0x00, 0x01, 0x00, (byte) 0xF5 };
	/** M1 frame sequence number, copied into Ydata1[2]. */
	public byte[] XuHao = { 0x01 };
	/** M1 bound lamp count (low, high), the answer to DeviceList. */
	public byte[] BoundCount = { 0x00, 0x00 };
	/** M1 index of the bound-list entry to read next (low, high). */
	public byte[] BoundCount2 = { 0x00, 0x00 };

	/** M1 01: read the bound lamp count. */
	public byte[] DeviceList = m1(0x01);
	/** M1 02: read one bound-list entry, [3] index low, [4] index high. */
	public byte[] DeviceInforma = m1(0x02);
	/** M1 03: unbind a lamp, [3] Low, [4] High. */
	public byte[] DeleDevice = m1(0x03);
	/** M1 04: clear the bound list. */
	public byte[] CleanDeviceList = m1(0x04);
	/** M1 05: read the number of stored tasks. */
	public byte[] Read_RunTask_Count = m1(0x05);
	/** M1 06: read the stored tasks. */
	public byte[] Read_RunTask = m1(0x06);
	/** M1 07: read the bridge clock. */
	public byte[] Read_Sytem_Time = m1(0x07);
	/** M1 09: music follow for one lamp, [6] Low, [7] High. */
	public byte[] Music_Play = m1(0x09);
	/** M1 0A: read the converter information, framed with JiaoYanWei2. */
	public byte[] ReadForConverter = m1(0x0A);

	// ---------------------------------------------------------------- M2: direct lamps

	/** M2 01: unlock with the password, [3..8] six digits 0-9. */
	public byte[] FangJieChi = m2(0x01);
	/** M2 02: change the password, [3..8] six new digits. */
	public byte[] FangJieChiXiuGai = m2(0x02);
	/** M2 03: read the product id; the lamp answers with type1 at [5] and type0 at [6]. */
	public byte[] Read_ChanPing_ID = m2(0x03);
	/** M2 04: light state, [3]R [4]G [5]B [6]W or tone [7]L [8]switch 0/1. */
	public byte[] YanSe = m2(0x04);
	/** M2 05: one-colour star lamp (01) brightness at [6]. */
	public byte[] XingKongD = m2(0x05);
	/** M2 06: two-colour star lamp (0F) brightness at [6]. */
	public byte[] XingKongD1 = m2(0x06);
	/** M2 07: light countdown, [3] minutes. */
	public byte[] FeiDieDaoJiShi = m2(0x07);
	/** M2 08: star-mode countdown, [3] minutes. */
	public byte[] FeiDieMoShiDaoJiShi = m2(0x08);
	/** M2 09-0D: star mode, [2] is the mode (09 normal, 0A quiet, 0B moon, 0C phantom, 0D pause). */
	public byte[] FeiDieZhiling = m2(0x09);
	/** M2 10: fan state, [3] speed 0-3, [4] light 0/1. */
	public byte[] FengShan = m2(0x10);
	/** M2 11: fan light on, [3]=1. */
	public byte[] FengShanDengKai = m2(0x11, 0x01);
	/** M2 11: fan light off, [3]=0. */
	public byte[] FengShanDengGuan = m2(0x11, 0x00);
	/** M2 12: fan speed low, [3]=1. */
	public byte[] FengShanDiSu = m2(0x12, 0x01);
	/** M2 12: fan speed middle, [3]=2. */
	public byte[] FengShanZhongSu = m2(0x12, 0x02);
	/** M2 12: fan speed high, [3]=3. */
	public byte[] FengShanGaoSu = m2(0x12, 0x03);
	/** M2 13: fan light off after [3] minutes. */
	public byte[] FengShanDengYanShiGuanDeng = m2(0x13);
	/** M2 14: fan off after [3] minutes. */
	public byte[] FengShanZhuanSuDingShi = m2(0x14);
	/** M2 15: music rhythm colour, [4]R [5]G [6]B. */
	public byte[] WeiZhiNYinYueLvDong = m2(0x15);
	/** M2 26-29: colour effect, [2] is the effect (27 seven, 26 three colours, 28 fade, 29 pause). */
	public byte[] YanSeDongHua = m2(0x27);

	// ---------------------------------------------------------------- M3: second-generation bridge

	/** M3 00 02: check the bridge password, [4..9] six digits 0-9. */
	public byte[] FangJieChi2 = m3(0x00, 0x02);
	/** M3 00 03: change the bridge password, [4..9] six new digits. */
	public byte[] XiuGaiFangJieChi = m3(0x00, 0x03);
	/** M3 00 04: reset the bridge password to 000000. */
	public byte[] FangJieChiChongZhi = m3(0x00, 0x04);
	/** M3 01 00: factory reset of the bridge. */
	public byte[] RestoreFactory = m3(0x01, 0x00);
	/** M3 02 00: scan for and bind new lamps. */
	public byte[] ScanCodeActivation = m3(0x02, 0x00);
	/** M3 03 00: ask the bound lamp count; reply 03 00 count. */
	public byte[] DeviceNumber = m3(0x03, 0x00);
	/** M3 04 00: ask the largest number of lamps. */
	public byte[] MaxNumberDevice = m3(0x04, 0x00);
	/** M3 05 00: ask lamp [4]; reply 05 00 n A0 type0. */
	public byte[] DeviceInfo2 = m3(0x05, 0x00);
	/** M3 06 00: ask the on/off state of lamp [4]; reply 06 00 dev state. */
	public byte[] QueryDeviceState = m3(0x06, 0x00);
	/** M3 07 00: unbind lamp [4]. */
	public byte[] DeleteDevice = m3(0x07, 0x00);
	/** M3 08 01: colour lamp [4], [5]R [6]G [7]B [8]W [10]L [11]tone; white at full to start. */
	public byte[] ChangeColor = m3(0x08, 0x01);
	/** M3 08 03: one-colour lamp [4], [10]L. */
	public byte[] FeiDieDengProess_2 = m3(0x08, 0x03);
	/** M3 08 04: switch/socket [4], [9] 0 off, 1 on. */
	public byte[] KaiGuanDengByte = m3(0x08, 0x04);
	/** M3 10 02: ask the lamp count of group [4]. */
	public byte[] DeviceCountForGroup = m3(0x10, 0x02);

	{
		ChangeColor[8] = 0x20;
		ChangeColor[10] = 0x20;
	}

	// ---------------------------------------------------------------- framing

	/** M3 framing: a copy whose last byte is the low 8 bits of the sum of all bytes before it. */
	public byte[] CommandByte(byte[] data) {
		return withSum(data);
	}

	/** M1 bridge framing: a copy whose last byte is the low 8 bits of the sum of all bytes before it. */
	public byte[] Lock(byte[] data) {
		return withSum(data);
	}

	/** M1 converter framing: a copy whose last byte is the XOR of all bytes before it. */
	public byte[] JiaoYanWei2(byte[] data) {
		byte[] out = data.clone();
		int x = 0;
		for (int i = 0; i < out.length - 1; i++) {
			x ^= out[i];
		}
		if (out.length > 0) {
			out[out.length - 1] = (byte) x;
		}
		return out;
	}

	private static byte[] withSum(byte[] data) {
		byte[] out = data.clone();
		int sum = 0;
		for (int i = 0; i < out.length - 1; i++) {
			sum += out[i] & 0xFF;
		}
		if (out.length > 0) {
			out[out.length - 1] = (byte) sum;
		}
		return out;
	}

	private static byte[] m1(int cmd) {
		byte[] b = new byte[10];
		b[0] = (byte) 0xA5;
		b[1] = 0x5A;
		b[2] = (byte) cmd;
		return b;
	}

	private static byte[] m2(int op) {
		byte[] b = new byte[10];
		b[0] = 0x7E;
		b[1] = 0x0A;
		b[2] = (byte) op;
		b[9] = (byte) 0xEF;
		return b;
	}

	private static byte[] m2(int op, int value) {
		byte[] b = m2(op);
		b[3] = (byte) value;
		return b;
	}

	private static byte[] m3(int cmd, int sub) {
		byte[] b = new byte[16];
		b[0] = 0x55;
		b[1] = (byte) 0xAA;
		b[2] = (byte) cmd;
		b[3] = (byte) sub;
		return b;
	}

	/** M3 frame for lamp no, framed. */
	private byte[] m3(int cmd, int sub, byte no, int b5, int b6) {
		byte[] b = m3(cmd, sub);
		b[4] = no;
		b[5] = (byte) b5;
		b[6] = (byte) b6;
		return CommandByte(b);
	}

	/** M1 lamp frame on the current Ydata1 header, op at [3], payload from [5], framed by Lock. */
	private byte[] lamp(int op, int... payload) {
		byte[] b = new byte[11];
		System.arraycopy(Ydata1, 0, b, 0, 5);
		b[3] = (byte) op;
		for (int i = 0; i < payload.length; i++) {
			b[5 + i] = (byte) payload[i];
		}
		return Lock(b);
	}

	private static int r(int c) {
		return (c >> 16) & 0xFF;
	}

	private static int g(int c) {
		return (c >> 8) & 0xFF;
	}

	private static int b(int c) {
		return c & 0xFF;
	}

	// ---------------------------------------------------------------- M1 builders

	/** M1 08: set the bridge clock to now (caller applies Lock). */
	public byte[] getSystemTime() {
		Calendar c = Calendar.getInstance();
		byte[] b = m1(0x08);
		b[3] = (byte) (c.get(Calendar.YEAR) - 2000);
		b[4] = (byte) (c.get(Calendar.MONTH) + 1);
		b[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
		b[6] = (byte) c.get(Calendar.HOUR_OF_DAY);
		b[7] = (byte) c.get(Calendar.MINUTE);
		b[8] = (byte) c.get(Calendar.SECOND);
		return b;
	}

	/** M1 op 01: old bulb colour and brightness. */
	public byte[] ColorWheel(int progress, int color) {
		return lamp(0x01, r(color), g(color), b(color), progress);
	}

	/** M1 op 02: old ceiling lamp colour and brightness. */
	public byte[] ColorWheel2(int progress, int color) {
		return lamp(0x02, r(color), g(color), b(color), progress);
	}

	/** M1 op 03: one step of the old bulb's colour cycle. */
	public byte[] ColorWheel3(byte red, byte green, byte blue) {
		return lamp(0x03, red, green, blue, 0xFF);
	}

	/** M1 op 04: old switch, 0 off, 1 on. */
	public byte[] ColorWheel4(byte state) {
		return lamp(0x04, state);
	}

	/** M1 op 05: star lamp brightness, star state and light flag. */
	public byte[] ColorWheel5(int progress, byte state, byte light) {
		return lamp(0x05, progress, state, light);
	}

	/** M1 op 06: star lamp brightness (80 on, 0 off). */
	public byte[] ColorWheel6(int progress) {
		return lamp(0x06, progress);
	}

	/** M1 op 07: star-mode countdown: mode byte, minutes, extra byte. */
	public byte[] ColorWheel7(byte mode, byte minutes, byte extra) {
		return lamp(0x07, mode, minutes, extra);
	}

	/** M1 op 08: light countdown: brightness, minutes, extra byte. */
	public byte[] ColorWheel8(int progress, byte minutes, byte extra) {
		return lamp(0x08, progress, minutes, extra);
	}

	/** M1 op 09: new switch, 0 off, 1 on. */
	public byte[] New_KaiGuanDeng(byte state) {
		return lamp(0x09, state);
	}

	/** M1 op 0A: new bulb colour and brightness. */
	public byte[] New_QiuPao(int progress, int color) {
		return lamp(0x0A, r(color), g(color), b(color), progress);
	}

	/** M1 op 0B: new bulb switch: white, brightness, off flag (1 = off). */
	public byte[] New_QiuPao_KaiGuan(int progress, int off) {
		return lamp(0x0B, 0xFF, 0xFF, 0xFF, progress, off);
	}

	/** M1 op 0C: new ceiling lamp colour and brightness. */
	public byte[] New_TianHuaDeng(int progress, int color) {
		return lamp(0x0C, r(color), g(color), b(color), progress);
	}

	/** M1 op 0D: one step of the new bulb's colour cycle. */
	public byte[] New_DongGan(byte red, byte green, byte blue) {
		return lamp(0x0D, red, green, blue, 0xFF);
	}

	// ---------------------------------------------------------------- M2 builders (fill YanSe)

	/** M2 four-colour bulb: colour 0 means white (W=FF), else RGB; fills and returns YanSe. */
	public byte[] YanSeAndLiangDu(int color, int progress) {
		if (color == 0) {
			return yanSe(0, 0, 0, 0xFF, progress);
		}
		return yanSe(r(color), g(color), b(color), 0, progress);
	}

	/** M2 three-colour bulb: RGB and brightness; fills and returns YanSe. */
	public byte[] YanSeAndLiangDu_SanSe(int color, int progress) {
		return yanSe(r(color), g(color), b(color), 0, progress);
	}

	/** M2 two-colour ceiling lamp: tone at [6] and brightness; fills and returns YanSe. */
	public byte[] ShuangSeDeng(int color, int progress) {
		return yanSe(0, 0, 0, color, progress);
	}

	/** M2 two-colour star lamp: tone at [6] and brightness; fills and returns YanSe. */
	public byte[] FeiDie_ShuangSe_weizhineng(int progress, int color) {
		return yanSe(0, 0, 0, color, progress);
	}

	private byte[] yanSe(int red, int green, int blue, int white, int progress) {
		YanSe[3] = (byte) red;
		YanSe[4] = (byte) green;
		YanSe[5] = (byte) blue;
		YanSe[6] = (byte) white;
		YanSe[7] = (byte) progress;
		return YanSe;
	}

	// ---------------------------------------------------------------- M3 builders (framed)

	/** M3 05 00: ask lamp n; fills DeviceInfo2[4]. */
	public byte[] DeviceInfo2(byte n) {
		DeviceInfo2[4] = n;
		return CommandByte(DeviceInfo2);
	}

	/** M3 08 01: colour lamp; colour 0 means white (W=20), else RGB; fills ChangeColor. */
	public byte[] ChangeColor(int progress, int color, byte no) {
		ChangeColor[4] = no;
		if (color == 0) {
			ChangeColor[5] = 0;
			ChangeColor[6] = 0;
			ChangeColor[7] = 0;
			ChangeColor[8] = 0x20;
		} else {
			ChangeColor[5] = (byte) r(color);
			ChangeColor[6] = (byte) g(color);
			ChangeColor[7] = (byte) b(color);
			ChangeColor[8] = 0;
		}
		ChangeColor[10] = (byte) progress;
		return CommandByte(ChangeColor);
	}

	/** M3 08 01: five-colour lamp: as ChangeColor, plus the white tone of color2 at [11]. */
	public byte[] ChangeWuseColor(int progress, int color, byte no, int color2) {
		ChangeColor[11] = (byte) color2;
		return ChangeColor(progress, color, no);
	}

	/** M3 08 02: two-colour lamp (0A): brightness [10], tone [11]. */
	public byte[] NewShuangSe(int progress, int color, byte no) {
		return shuangSe(progress, color, no);
	}

	/** M3 08 02: two-colour star lamp (0F): brightness [10], tone [11]. */
	public byte[] FeiDie_ShuangSe(int progress, int color, byte no) {
		return shuangSe(progress, color, no);
	}

	private byte[] shuangSe(int progress, int color, byte no) {
		byte[] b = m3(0x08, 0x02);
		b[4] = no;
		b[10] = (byte) progress;
		b[11] = (byte) color;
		return CommandByte(b);
	}

	/** M3 08 03: one-colour lamp (0E) brightness [10]. */
	public byte[] FeiDieDengLiangDu(int progress, byte no) {
		return liangDu(progress, no);
	}

	/** M3 08 03: one-colour star lamp (01) brightness [10], 0-250. */
	public byte[] FeiDieDengLiangDu_2(int progress, byte no) {
		return liangDu(progress, no);
	}

	private byte[] liangDu(int progress, byte no) {
		byte[] b = m3(0x08, 0x03);
		b[4] = no;
		b[10] = (byte) progress;
		return CommandByte(b);
	}

	/** M3 09 00: star mode 09, off. */
	public byte[] OffXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x09, 0);
	}

	/** M3 09 00: star mode 0B, moon (浩月). */
	public byte[] HoayueXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x0B, 0);
	}

	/** M3 09 00: star mode 0A, quiet (静谧). */
	public byte[] JingYiXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x0A, 0);
	}

	/** M3 09 00: star mode 0C, phantom (幻影). */
	public byte[] HuanYingXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x0C, 0);
	}

	/** M3 09 00: 0D, pause the star mode. */
	public byte[] ZanTingXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x0D, 0);
	}

	/** M3 09 00: 0E, resume the paused star mode. */
	public byte[] CancleZanTingXingKongState(byte no) {
		return m3(0x09, 0x00, no, 0x0E, 0);
	}

	/** M3 0A 02: star-mode countdown, [5] minutes. */
	public byte[] DingShiXingKongState_2(byte no, int minutes) {
		return m3(0x0A, 0x02, no, minutes, 0);
	}

	/** M3 0A 03: light countdown, [5] minutes. */
	public byte[] DingShiXingKongState_3(byte no, int minutes) {
		return m3(0x0A, 0x03, no, minutes, 0);
	}

	/** M3 0B 00 function 01: fan off. */
	public byte[] guanbifengshan(byte no) {
		return m3(0x0B, 0x00, no, 0x01, 0);
	}

	/** M3 0B 00 function 02/03/04: fan speed low/middle/high. */
	public byte[] FengSuStateFengShanDeng(byte no, byte state) {
		return m3(0x0B, 0x00, no, state, 0);
	}

	/** M3 0B 00 function 05: fan light, [6] 0 off, 1 on. */
	public byte[] KaiGuanFengShanDeng(byte no, byte onOff) {
		return m3(0x0B, 0x00, no, 0x05, onOff);
	}

	/** M3 0B 00 function 06 (light) or 07 (fan): switch off after [6] minutes. */
	public byte[] YanShiFengShan(byte no, byte speedType, int minutes) {
		return m3(0x0B, 0x00, no, speedType, minutes);
	}

	/** M3 0B 00 function 08: fan light white mode [6] 0, 1 or 2. */
	public byte[] changeFengshanWhiteMoshi(byte no, byte mode) {
		return m3(0x0B, 0x00, no, 0x08, mode);
	}

	/** M3 0C 00: colour effect [5] (1 three-colour fade, 2 seven colours, 3 fast fade). */
	public byte[] LightModeType(byte no, byte mode) {
		return m3(0x0C, 0x00, no, mode, 0);
	}

	/** M3 0D 01: on/off timer of lamp no; days: Mon..Sat bits 01..20, Sun 40. */
	public byte[] SettingTime(byte no, int onHour, int onMinute, int offHour, int offMinute,
			byte days) {
		byte[] b = m3(0x0D, 0x01);
		b[4] = no;
		b[5] = (byte) onHour;
		b[6] = (byte) onMinute;
		b[7] = (byte) offHour;
		b[8] = (byte) offMinute;
		b[9] = days;
		return CommandByte(b);
	}

	/** M3 0D 02: ask the timer of lamp no. */
	public byte[] XunWenTime(byte no) {
		return m3(0x0D, 0x02, no, 0, 0);
	}

	/** M3 10 01: put lamp no into slot of group, with its type (scene entry). */
	public byte[] SettingScene(byte group, byte slot, byte no, byte type) {
		byte[] b = m3(0x10, 0x01);
		b[4] = group;
		b[5] = slot;
		b[6] = no;
		b[7] = type;
		return CommandByte(b);
	}

	/** M3 10 01: put lamp no into slot of group (type 0). */
	public byte[] SettingScene(byte group, byte slot, byte no) {
		return SettingScene(group, slot, no, (byte) 0);
	}

	/** M3 10 03: ask which of the 32 groups exist. */
	public byte[] QueryGroup(byte b4) {
		return m3(0x10, 0x03, b4, 0, 0);
	}

	/** M3 10 04: ask which lamp is in slot of group. */
	public byte[] QueryGroupIndex(byte group, byte slot) {
		return m3(0x10, 0x04, group, slot, 0);
	}

	/** M3 10 05: delete group. */
	public byte[] DeleteGroup(byte group) {
		return m3(0x10, 0x05, group, 0, 0);
	}

	/** M3 10 06: empty slot of group. */
	public byte[] DeleteDeviceForGroup2(byte group, byte slot) {
		return m3(0x10, 0x06, group, slot, 0);
	}

	/** M3 10 08: switch a whole group, [5] 1 on, 0 off. */
	public byte[] OnOffGroup(byte group, boolean on) {
		return m3(0x10, 0x08, group, on ? 1 : 0, 0);
	}
}
