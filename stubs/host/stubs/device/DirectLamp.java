/*
 * Stand-in for a direct lamp ("KQX" in its name, MODE_TYPE 2). It reads the 10-byte frames
 * 7E 0A op [3..8] EF that AgreementUtils describes. It answers only the product id request
 * (Read_ChanPing_ID), with type1 A0 at [5] and its type0 at [6]. Light frames take effect only once the
 * app has unlocked the connection with the lamp's password (FangJieChi, digits 0-9, 000000 from the
 * factory), as the app does right after connecting.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectLamp extends Device {

	public final Lamp lamp;
	/** Password digits 0-9. */
	public final byte[] password = new byte[6];
	/** True once this connection has been unlocked with the password. */
	public boolean unlocked;

	DirectLamp(String name, String address, int type0, boolean on) {
		super(name, address);
		lamp = new Lamp(0, type0, on);
	}

	@Override
	void linked() {
		unlocked = false;
	}

	@Override
	List<byte[]> receive(int characteristic, byte[] f) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (characteristic != 0x1001 || f.length != 10 || f[0] != 0x7E || f[1] != 0x0A) {
			return out;
		}
		int op = f[2] & 0xFF, a = f[3] & 0xFF;
		if (op == 0x03) {
			out.add(new byte[] { 0x7E, 0x0A, 0x03, 0, 0, (byte) 0xA0, (byte) lamp.type0, 0, 0, (byte) 0xEF });
			return out;
		}
		if (op == 0x01) {
			unlocked = Arrays.equals(Arrays.copyOfRange(f, 3, 9), password);
			return out;
		}
		if (!unlocked) {
			return out;
		}
		switch (op) {
		case 0x02:
			System.arraycopy(f, 3, password, 0, 6);
			break;
		case 0x04: // R G B W-or-tone level switch
			lamp.red = a;
			lamp.green = f[4] & 0xFF;
			lamp.blue = f[5] & 0xFF;
			lamp.white = f[6] & 0xFF;
			lamp.level = f[7] & 0xFF;
			lamp.on = lamp.type0 == 0x09 ? f[8] == 1 : lamp.level != 0;
			break;
		case 0x05:
		case 0x06:
			lamp.level = f[6] & 0xFF;
			lamp.on = lamp.level != 0;
			break;
		case 0x07:
			lamp.lightTimer = a;
			break;
		case 0x08:
			lamp.starTimer = a;
			break;
		case 0x09:
		case 0x0A:
		case 0x0B:
		case 0x0C:
		case 0x0D:
			lamp.star = op;
			break;
		case 0x10:
			lamp.fanSpeed = a;
			lamp.fanLight = f[4] == 1;
			lamp.on = lamp.fanLight;
			break;
		case 0x11:
			lamp.fanLight = a == 1;
			lamp.on = lamp.fanLight;
			break;
		case 0x12:
			lamp.fanSpeed = a;
			break;
		case 0x13:
			lamp.lightOffDelay = a;
			break;
		case 0x14:
			lamp.fanOffDelay = a;
			break;
		case 0x15: // music rhythm colour
			lamp.red = f[4] & 0xFF;
			lamp.green = f[5] & 0xFF;
			lamp.blue = f[6] & 0xFF;
			break;
		case 0x26:
		case 0x27:
		case 0x28:
		case 0x29:
			lamp.effect = op;
			break;
		}
		return out;
	}
}
