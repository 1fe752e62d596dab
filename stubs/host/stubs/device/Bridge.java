/*
 * Stand-in for the second-generation light bridge ("BLE-Bridge", MODE_TYPE 3). It holds the lamps
 * bound to it, numbered 1..count, the lamps in range that a bind scan (02 00) takes in, 32 groups of
 * 10 slots and a six-digit password. It reads the 16-byte frames 55 AA cmd sub [4..14] chk that
 * AgreementUtils describes and answers with the replies the app parses (same [2],[3]); frames with
 * another header or a wrong check byte are only logged. Each connection starts locked: until the
 * right password (00 02) comes, every other frame but the password reset (00 04) is answered with
 * the password reply 00 02 01 and has no effect.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Bridge extends Device {

	/** Bound lamps; lamps.get(i).number == i + 1. */
	public final List<Lamp> lamps = new ArrayList<Lamp>();
	/** Lamps near the bridge but not bound to it. */
	public final List<Lamp> inRange = new ArrayList<Lamp>();
	/** groups[g][s]: number of the lamp in slot s (1..10) of group g (1..32), 0 free; groups[g][0] is 1 while g exists. */
	public final int[][] groups = new int[33][11];
	/** Password digits 0-9. */
	public final byte[] password = new byte[6];
	/** True once this connection has sent the right password. */
	public boolean unlocked;

	Bridge(String name, String address) {
		super(name, address);
	}

	/** Binds a lamp with the next number. */
	public synchronized Lamp bind(int type0, boolean on) {
		Lamp lamp = new Lamp(lamps.size() + 1, type0, on);
		lamps.add(lamp);
		return lamp;
	}

	/** Puts lamp number no into a slot of a group, which then exists. */
	public synchronized void group(int group, int slot, int no) {
		groups[group][0] = 1;
		groups[group][slot] = no;
	}

	@Override
	void linked() {
		unlocked = false;
	}

	@Override
	List<byte[]> receive(int characteristic, byte[] f) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (characteristic != 0x1001 || f.length != 16 || f[0] != 0x55 || f[1] != (byte) 0xAA
				|| f[15] != check(f)) {
			return out;
		}
		int a = f[4] & 0xFF, b = f[5] & 0xFF;
		Lamp lamp = a >= 1 && a <= lamps.size() ? lamps.get(a - 1) : null;
		int[] group = a >= 1 && a <= 32 ? groups[a] : null;
		boolean slot = b >= 1 && b <= 10;
		int cmd = (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
		if (!unlocked && cmd != 0x0002 && cmd != 0x0004) {
			out.add(reply(new byte[] { 0x55, (byte) 0xAA, 0x00, 0x02 }, 1));
			return out;
		}
		switch (cmd) {
		case 0x0002: // password check: 0 right, 1 wrong
			unlocked = Arrays.equals(Arrays.copyOfRange(f, 4, 10), password);
			out.add(reply(f, unlocked ? 0 : 1));
			break;
		case 0x0003:
			System.arraycopy(f, 4, password, 0, 6);
			break;
		case 0x0004:
			Arrays.fill(password, (byte) 0);
			break;
		case 0x0100: // factory reset: no lamp bound, no group, password 000000
			for (Lamp l : lamps) {
				l.number = 0;
			}
			inRange.addAll(0, lamps);
			lamps.clear();
			for (int[] g : groups) {
				Arrays.fill(g, 0);
			}
			Arrays.fill(password, (byte) 0);
			break;
		case 0x0200: // bind every lamp in range
			for (Lamp l : inRange) {
				lamps.add(l);
				l.number = lamps.size();
			}
			inRange.clear();
			break;
		case 0x0300:
			out.add(reply(f, lamps.size()));
			break;
		case 0x0500:
			if (lamp != null) {
				out.add(reply(f, a, 0xA0, lamp.type0));
			}
			break;
		case 0x0600:
			if (lamp != null) {
				out.add(reply(f, a, lamp.on ? 1 : 0));
			}
			break;
		case 0x0700:
			if (lamp != null) {
				unbind(lamp);
			}
			break;
		case 0x0801:
			if (lamp != null) {
				lamp.red = f[5] & 0xFF;
				lamp.green = f[6] & 0xFF;
				lamp.blue = f[7] & 0xFF;
				lamp.white = f[8] & 0xFF;
				lamp.tone = f[11] & 0xFF;
				level(lamp, f[10]);
			}
			break;
		case 0x0802:
			if (lamp != null) {
				lamp.tone = f[11] & 0xFF;
				level(lamp, f[10]);
			}
			break;
		case 0x0803:
			if (lamp != null) {
				level(lamp, f[10]);
			}
			break;
		case 0x0804:
			if (lamp != null) {
				lamp.on = f[9] == 1;
			}
			break;
		case 0x0900:
			if (lamp != null) {
				lamp.star = b;
			}
			break;
		case 0x0A02:
			if (lamp != null) {
				lamp.starTimer = b;
			}
			break;
		case 0x0A03:
			if (lamp != null) {
				lamp.lightTimer = b;
			}
			break;
		case 0x0B00:
			if (lamp != null) {
				fan(lamp, b, f[6] & 0xFF);
			}
			break;
		case 0x0C00:
			if (lamp != null) {
				lamp.effect = b;
			}
			break;
		case 0x0D01:
			if (lamp != null) {
				System.arraycopy(f, 5, lamp.timer, 0, 5);
			}
			break;
		case 0x0D02:
			if (lamp != null) {
				byte[] t = lamp.timer;
				out.add(reply(f, a, t[0], t[1], t[2], t[3], t[4]));
			}
			break;
		case 0x1001:
			if (group != null && slot) {
				group[0] = 1;
				group[b] = f[6] & 0xFF;
			}
			break;
		case 0x1003: // bit k of [7] is group k + 1, [6] groups 9-16, [5] 17-24, [4] 25-32
			int[] bits = new int[4];
			for (int g = 1; g <= 32; g++) {
				if (groups[g][0] != 0) {
					bits[3 - (g - 1) / 8] |= 1 << (g - 1) % 8;
				}
			}
			out.add(reply(f, bits));
			break;
		case 0x1004:
			if (group != null) {
				out.add(reply(f, a, b, slot ? group[b] : 0));
			}
			break;
		case 0x1005:
			if (group != null) {
				Arrays.fill(group, 0);
				out.add(reply(f, a));
			}
			break;
		case 0x1006:
			if (group != null) {
				if (slot) {
					group[b] = 0;
				}
				out.add(reply(f, a, b));
			}
			break;
		case 0x1007:
			if (group != null) {
				for (Lamp l : members(group)) {
					level(l, f[5]);
				}
			}
			break;
		case 0x1008:
			if (group != null) {
				for (Lamp l : members(group)) {
					l.on = b == 1;
				}
			}
			break;
		}
		return out;
	}

	private List<Lamp> members(int[] group) {
		List<Lamp> members = new ArrayList<Lamp>();
		for (int s = 1; s <= 10; s++) {
			if (group[s] >= 1 && group[s] <= lamps.size()) {
				members.add(lamps.get(group[s] - 1));
			}
		}
		return members;
	}

	/** Unbinds a lamp: the lamps after it move down one number, in the groups too. */
	private void unbind(Lamp lamp) {
		int no = lamp.number;
		lamps.remove(lamp);
		for (int i = 0; i < lamps.size(); i++) {
			lamps.get(i).number = i + 1;
		}
		for (int g = 1; g <= 32; g++) {
			for (int s = 1; s <= 10; s++) {
				if (groups[g][s] == no) {
					groups[g][s] = 0;
				} else if (groups[g][s] > no) {
					groups[g][s]--;
				}
			}
		}
		lamp.number = 0;
		inRange.add(lamp);
	}

	private static void level(Lamp lamp, byte level) {
		lamp.level = level & 0xFF;
		lamp.on = lamp.level != 0;
	}

	/** Fan lamp function 01 fan off, 02-04 speed 1-3, 05 light, 06/07 delays, 08 white mode. */
	private static void fan(Lamp lamp, int function, int value) {
		if (function == 1) {
			lamp.fanSpeed = 0;
		} else if (function >= 2 && function <= 4) {
			lamp.fanSpeed = function - 1;
		} else if (function == 5) {
			lamp.fanLight = value == 1;
			lamp.on = lamp.fanLight;
		} else if (function == 6) {
			lamp.lightOffDelay = value;
		} else if (function == 7) {
			lamp.fanOffDelay = value;
		} else if (function == 8) {
			lamp.whiteMode = value;
		}
	}

	/** Reply frame: the command's [2],[3], then values from [4], then the check byte. */
	private static byte[] reply(byte[] f, int... values) {
		byte[] r = new byte[16];
		r[0] = 0x55;
		r[1] = (byte) 0xAA;
		r[2] = f[2];
		r[3] = f[3];
		for (int i = 0; i < values.length; i++) {
			r[4 + i] = (byte) values[i];
		}
		r[15] = check(r);
		return r;
	}

	/** Low 8 bits of the sum of bytes [0..14]. */
	private static byte check(byte[] f) {
		int sum = 0;
		for (int i = 0; i < 15; i++) {
			sum += f[i] & 0xFF;
		}
		return (byte) sum;
	}
}
