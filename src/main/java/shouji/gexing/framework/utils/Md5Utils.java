package shouji.gexing.framework.utils;

import java.security.MessageDigest;

public class Md5Utils {
	public static String md5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte, keeping only its low 8 bits.
		byte[] byteArray = new byte[str.toCharArray().length];
		for (int i = 0; i < str.toCharArray().length; i++) {
			byteArray[i] = (byte) str.toCharArray()[i];
		}
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int j = 0; j < md5Bytes.length; j++) {
			int val = (md5Bytes[j]) & 0xff;
			// Bytes below 16 are padded with "0", so the result is always 32 lowercase hex digits.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
