package com.landedor.ui.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器地址设置：系统属性 "landedor.server"（如 "127.0.0.1:8080"）把应用访问的所有主机
 * （接口、静态页、图片、OSS）指向这一台机器；不设置时保持代码里的主机。
 * An OSS bucket host ("bucket.oss-....aliyuncs.com/key") keeps its bucket as the first path segment,
 * the path style OSS uses for an address without a bucket host.
 */
public final class ServerSetting {

	private static final Pattern ORIGIN = Pattern.compile("^https?://([^/?#]+)");

	public static String server = System.getProperty("landedor.server", "");

	private ServerSetting() {
	}

	public static String rewrite(String url) {
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		Matcher m = ORIGIN.matcher(url);
		if (!m.find()) {
			return url;
		}
		String host = m.group(1);
		String rest = url.substring(m.end());
		int oss = host.indexOf(".oss-");
		if (oss > 0 && host.endsWith(".aliyuncs.com")) {
			rest = "/" + host.substring(0, oss) + (rest.startsWith("/") ? rest : "/" + rest);
		}
		return "http://" + server + rest;
	}
}
