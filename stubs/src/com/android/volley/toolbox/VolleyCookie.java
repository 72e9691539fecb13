package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cookie extension of the modified Volley the app was built with (the published
 * Volley has no Volley.getCookie()/setCookie()). It keeps the Set-Cookie strings the server sent,
 * one per cookie name, and its Stack (a HurlStack) sends them back on every request and records
 * new ones from every reply.
 */
public class VolleyCookie {

	private static final ArrayList<String> cookies = new ArrayList<String>();

	/**
	 * The stored Set-Cookie strings, e.g. "al=x; expires=...; path=/"; null when there are none.
	 */
	public static synchronized List<String> getCookie() {
		return cookies.isEmpty() ? null : new ArrayList<String>(cookies);
	}

	/**
	 * Replaces the stored cookies; null clears them.
	 */
	public static synchronized void setCookie(ArrayList<String> cookie) {
		cookies.clear();
		if (cookie != null) {
			for (String c : cookie) {
				store(c);
			}
		}
	}

	private static synchronized void store(String setCookie) {
		if (setCookie == null) {
			return;
		}
		String name = nameOf(setCookie);
		for (int i = 0; i < cookies.size(); i++) {
			if (nameOf(cookies.get(i)).equals(name)) {
				cookies.set(i, setCookie);
				return;
			}
		}
		cookies.add(setCookie);
	}

	private static String nameOf(String setCookie) {
		String pair = setCookie.split(";")[0];
		int eq = pair.indexOf('=');
		return (eq < 0 ? pair : pair.substring(0, eq)).trim();
	}

	/**
	 * The "Cookie" request header: the name=value part of each stored cookie.
	 */
	private static synchronized String cookieHeader() {
		StringBuilder header = new StringBuilder();
		for (String c : cookies) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(c.split(";")[0].trim());
		}
		return header.toString();
	}

	/**
	 * The HTTP stack for Volley.newRequestQueue: sends the stored cookies and keeps the ones the
	 * reply sets.
	 */
	public static class Stack extends HurlStack {
		@Override
		public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
				throws IOException, AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
			String cookie = cookieHeader();
			if (cookie.length() > 0 && !request.getHeaders().containsKey("Cookie")) {
				headers.put("Cookie", cookie);
			}
			HttpResponse response = super.executeRequest(request, headers);
			for (Header header : response.getHeaders()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
					store(header.getValue());
				}
			}
			return response;
		}
	}
}
