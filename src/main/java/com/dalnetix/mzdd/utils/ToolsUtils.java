package com.dalnetix.mzdd.utils;

/**
 * Byte and hex helpers for the BLE frames. byte2Hex writes "AA 0B 10", upper case, one space
 * between bytes (6 bytes give 17 characters); TasksRun2.hexStringFromBytes is the spaceless form.
 */
public class ToolsUtils {

	public static String byte2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes == null)
			return "";
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The byte read as unsigned, 0 to 255. */
	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	/** "AA0B10" or "aa 0b 10" to bytes; white space is skipped. Null or empty text gives null. */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null)
			return null;
		String hex = hexString.replaceAll("\\s", "").toUpperCase();
		if (hex.length() == 0)
			return null;
		if (hex.length() % 2 != 0)
			hex = "0" + hex;
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
