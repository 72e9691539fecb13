/*
 * Sends app requests over HttpURLConnection and returns the response body as a string. request
 * picks a path by task: with a bitmap it JPEG-compresses it and uploads it as multipart form data
 * through uploadImage. Otherwise getMessage fetches the task's URL, writing its parameter bytes as
 * a form body when present. Both paths add the user-agent and platform headers. getMessage alone
 * sends the stored uc cookie and, on a 200 reply, saves any changed uc cookie through
 * CookieManager for later requests.
 */
package com.landedor.http;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.landedor.app.MyApplication;
import com.landedor.manager.CookieManager;
import com.landedor.model.Task;
import com.landedor.utils.DebugUtils;
import com.landedor.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import shouji.gexing.framework.utils.AppUtils;

public class Http {

	private final int OK = 200;
	/**
	 * The value is 180000 ms, or three minutes; only setConnectTimeout uses it, and no read
	 * timeout is set.
	 */
	private final int TIMEOUT = 180000;
	private final String POST = "POST";
	private final String COOKIE = "Cookie";
	/**
	 * setCookie uses this as the key when it looks up the getHeaderFields map.
	 */
	private final String SETCOOKIE = "set-cookie";
	private final String CONTENTTYPE = "Content-Type";
	private final String CONTENTLENGTH = "Content-Length";

	private final String END = "\r\n";
	private final String TWOHYPHENS = "--";
	/**
	 * uploadImage writes this boundary after "--" to open the part, and between "--" pairs to
	 * close the body.
	 */
	private final String BOUNDARY = "*****";
	private final String NEWNAME = "www.jpg";
	// 请求内容提供手机信息
	private final String PLATFORM_KEY = "mobileplatform";
	/**
	 * getMessage and uploadImage send this as the mobileplatform header, next to a User-Agent
	 * string that is built from MyApplication.getInstance() each time an Http is constructed.
	 */
	private final String PLATFORM_VALUE = "android";
	//UA头 key
	private final String UA_KEY = "User-Agent";
	//UA头 value
	private final String UA_VALUE = AppUtils.getUAStr(MyApplication.getInstance(), "gexing");
	

	public static final String NO_NET = "no_net";

	/**
	 * On failure, getMessage returns null (on a non-200 reply or an exception) but sendBitmap
	 * returns "", so callers must treat both as failure.
	 */
	public String request(Task t) {
		Bitmap bitmap = t.getBitmap();
		// 如果存在bitmap则执行发送bitmap
		if (bitmap != null) {
			return sendBitmap(bitmap, t);
		} else {
			return getMessage(t);
		}
	}

	/**
	 * Sets up the connection and headers, writes the parameters if present, and records the
	 * response code on the task. Only on a 200 reply does it save cookies and read the body;
	 * otherwise the result stays null.
	 */
	private String getMessage(Task t) {
		HttpURLConnection conn = null;
		URL url = null;
		OutputStream out = null;
		String result = null;
		try {
			DebugUtils.debug("url:" + t.getUrl());
			url = new URL(t.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(TIMEOUT);
			String uc = CookieManager.getInstance().getUc();
			if (StringUtils.isNotBlank(uc)) {
				DebugUtils.debug("set cookie:" + uc);
				conn.setRequestProperty(COOKIE, uc);
			}
			byte[] param = t.getParamBytes();
			if (param != null) {
				// Writing to the output stream turns the default GET into a POST. Content-Length
				// is the byte count, e.g. 11 for "a=1&b=hello".
				conn.setDoOutput(true);
				conn.setRequestProperty(CONTENTTYPE,
						"application/x-www-form-urlencoded");
				conn.setRequestProperty(CONTENTLENGTH,
						String.valueOf(param.length));
				conn.setRequestProperty(UA_KEY, UA_VALUE);
				conn.addRequestProperty(PLATFORM_KEY, PLATFORM_VALUE);
				out = conn.getOutputStream();
				out.write(param);
			}else{
				conn.setRequestProperty(UA_KEY, UA_VALUE);
				conn.addRequestProperty(PLATFORM_KEY, PLATFORM_VALUE);
			}
			// getResponseCode sends the request and waits for the reply, so every header must
			// already be set before this call.
			int code = conn.getResponseCode();
			DebugUtils.debug("code:" + code);
			// 记录响应码
			t.setResponseCode(code);
			if (code == OK) {
				setCookie(conn);
				String str = read(conn);
				DebugUtils.debug("read:" + str);
				result = str;
			}
		} catch (MalformedURLException e) {
			DebugUtils.exception(e);
		} catch (IOException e) {
			DebugUtils.exception(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DebugUtils.exception(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private String sendBitmap(Bitmap bitmap, Task t) {
		String result = "";
		byte[] bArray = null;
		// 判断图片是否需要压缩
		int bitmapByteCount = bitmap.getWidth() * bitmap.getHeight();
		// The count is pixels, not bytes. Example: 2000 x 2000 is 4000000 pixels, which is over
		// 3000000, so quality = 300000000 / 4000000 = 75; at or below 3000000 pixels, quality
		// stays 100.
		int maxCount = 100;
		if (bitmapByteCount > 3000000) {
			maxCount = (int) (300000000 / bitmapByteCount);
		}
		// A recycled bitmap is skipped, and the method returns "".
		if (!bitmap.isRecycled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, maxCount, out);
			bArray = out.toByteArray();
			try {
				out.close();
			} catch (IOException e1) {
				DebugUtils.exception(e1);
			}
			if (bArray != null && bArray.length > 0) {
				// Only the task's URL is used on this path; the task's parameter bytes are not
				// sent.
				result = uploadImage(bArray, t.getUrl());
			}
		}
		return result;
	}

	/**
	 * Stores each Set-Cookie value that starts with "uc" and differs from the stored one, keeping
	 * the whole header value as is; when several match, the last one wins.
	 */
	private void setCookie(HttpURLConnection conn) {
		Map<String, List<String>> header = conn.getHeaderFields();
		List<String> cookies = header.get(SETCOOKIE);
		if (cookies != null && cookies.size() > 0) {
			for (int i = 0; i < cookies.size(); i++) {
				DebugUtils.debug("read cookie:" + cookies.get(i));
				String cookie = cookies.get(i);
				if (cookie.startsWith("uc")) {
					if (!cookie.equals(CookieManager.getInstance().getUc())) {
						CookieManager.getInstance().setUc(cookie);
					}
				}
			}
		}
	}

	/**
	 * readLine drops line breaks, so a body "a\nb" comes back as "ab"; bytes are decoded with the
	 * platform default charset.
	 */
	private String read(HttpURLConnection conn) {
		BufferedReader reader = null;
		StringBuilder sb = null;
		try {

			reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			DebugUtils.exception(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugUtils.exception(e);
				}
			}
		}
		// 读取中途出错时返回已读到的内容
		return sb != null ? sb.toString() : "";
	}

	/**
	 * Returns null for a blank URL or on an I/O error. The BitmapDrawable constructor decodes the
	 * stream before returning, so closing it in finally does not affect the result.
	 */
	public BitmapDrawable getImage(String img_src) {
		BitmapDrawable bd = null;
		if (StringUtils.isNotBlank(img_src)) {
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL url = new URL(img_src);
				conn = (HttpURLConnection) url
						.openConnection();
				is = conn.getInputStream();
				bd = new BitmapDrawable(is);
			} catch (IOException e) {
				bd = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						DebugUtils.exception(e);
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return bd;
	}

	public String uploadImage(byte[] uploadBytes, String urlStr) {

		String result = "";
		HttpURLConnection conn = null;
		DataOutputStream ds = null;
		byte[] bArray = uploadBytes;
		try {

			DebugUtils.debug("image upload url:" + urlStr);
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT);
			conn.setRequestMethod(POST);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty(CONTENTTYPE, "multipart/form-data;"
					+ "boundary=" + BOUNDARY);
			conn.setRequestProperty(UA_KEY, UA_VALUE);
			conn.addRequestProperty(PLATFORM_KEY, PLATFORM_VALUE);
			ds = new DataOutputStream(conn.getOutputStream());
			// The body is "--*****", the Content-Disposition line, a blank line, the raw bytes, a
			// line break, then "--*****--" to close.
			ds.writeBytes(TWOHYPHENS + BOUNDARY + END);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ "upfile[]" + "\";filename=\"" + NEWNAME + "\"" + END);
			ds.writeBytes(END);
			ds.write(bArray);
			ds.writeBytes(END);
			ds.writeBytes(TWOHYPHENS + BOUNDARY + TWOHYPHENS + END);
			// flush pushes the buffered body out before getResponseCode waits for the reply.
			ds.flush();
			int code = conn.getResponseCode();
			if (code == 200) {
				String str = read(conn);
				DebugUtils.debug(str);
				result = str;
			}

		} catch (MalformedURLException e) {
			// 上传失败时返回空字符串
		} catch (IOException e) {
			// 上传失败时返回空字符串
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					DebugUtils.exception(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
