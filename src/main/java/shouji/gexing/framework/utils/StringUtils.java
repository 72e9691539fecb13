/*
 * String helpers for display width, blank checks, decoding backslash-u escapes and turning null
 * into an empty string.
 */
package shouji.gexing.framework.utils;

import android.text.TextUtils;

public class StringUtils {

	/**
	 * 获取字符串显示长度
	 * 
	 * @param text
	 * @return
	 */
	public static float getTextWidth(String text) {
		float length = 0;
		// Counts extra bytes in the default charset, which is UTF-8 on Android. "a中" has 4 bytes
		// and 2 chars, so len = 1 and the width is 1 + (2 - 1) / 2 = 1.5. A wide char counts 1 and
		// a narrow one 0.5.
		float len = (text.getBytes().length - text.length()) / 2;
		length = len + (text.length() - len) / 2.0f;
		return length;
	}

	
	
	/**
	 * 判断是否为空
	 * 
	 * @param aString
	 * @return
	 */
	public static boolean isBlank(String aString) {
		// Also true for the literal texts "null" and "NULL" and for whitespace-only input; null is
		// tested first, so trim never sees it.
		if ((TextUtils.isEmpty(aString)) || ("null".equals(aString))
				|| ("NULL".equals(aString)) || (aString.equals(" "))
				|| (aString.trim().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将Unicode串解码
	 * 
	 * @param utfString
	 *            含有"\\u"的utfString
	 * @return 解码后字串
	 */
	public static String decodeUnicode(String utfString) {
		StringBuilder sb = new StringBuilder();
		int i = -1;
		int pos = 0;
		while ((i = utfString.indexOf("\\u", pos)) != -1) {
			sb.append(utfString.substring(pos, i));
			// Four characters must follow the backslash-u: backslash, u, 0041 decodes to "A".
			// Non-hex digits throw NumberFormatException.
			if (i + 5 < utfString.length()) {
				pos = i + 6;
				sb.append((char) Integer.parseInt(
						utfString.substring(i + 2, i + 6), 16));
			} else {
				// 末尾不完整的转义原样保留
				pos = i;
				break;
			}
		}
		sb.append(utfString.substring(pos));
		return sb.toString();
	}
	/**
	 * 当字符传input为null返回""
	 * @param input
	 * @return
	 */
	public static String nullToEmpty(String input){
		return input == null ? "" : input;
	}
}
