/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns lowercase hex, or "" when no MD5
 * digest is available.
 */
package shouji.gexing.framework.utils;

import java.nio.charset.Charset;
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
		// The text is encoded as UTF-8 bytes before hashing.
		byte[] byteArray = str.getBytes(Charset.forName("UTF-8"));
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int j = 0; j < md5Bytes.length; j++) {
			int val = (md5Bytes[j]) & 0xff;
			// Bytes below 16 get a leading zero so each byte gives two digits: 0x0a becomes "0a",
			// and the result is always 32 characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
