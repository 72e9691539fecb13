/*
 * Routes network calls through one lazily created instance. GET calls build the full URL with
 * buildUrl and use it as the key into the Volley cache. An unexpired cache entry is delivered
 * straight to the listener; otherwise a request is queued. Offline, any cached copy is delivered,
 * even an expired one. POST calls go through Volley with form parameters, or through the shared
 * async-http client with cookie headers. Every Volley call takes its listener from
 * resolveListener, so callers may pass null.
 */
package com.landedor.ui.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.VolleyCookie;
import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.NetworkUtils;

public class RequestManager {

	private static RequestManager instance;

	public RequestQueue requestQueue;

	public AsyncHttpClient httpClient;

	private JsonResponseListener<?> defaultListener = null;

	/**
	 * Volley's argument order is initial timeout in ms, retry count and backoff multiplier. With
	 * multiplier 1 each retry doubles the timeout: 10000, then 20000, then 40000 ms. Only the GET
	 * paths set this policy.
	 */
	private DefaultRetryPolicy retryPolicy;

	private RequestManager() {
		httpClient = new AsyncHttpClient();

		SyncBasicHttpContext httpContext = new SyncBasicHttpContext(
				new BasicHttpContext());

		requestQueue = MyApplication.getInstance().getRequestQueue();

		retryPolicy = new DefaultRetryPolicy(10000, 2, 1);
	}

	/**
	 * A null listener is replaced by one shared listener, built once with the first caller's
	 * application context. Its handleData ignores data, and its handleFailure only dismisses loading.
	 */
	private JsonResponseListener<?> resolveListener(final Context context,
			JsonResponseListener<?> listener) {
		if (listener == null) {
			if (defaultListener == null) {
				defaultListener = new JsonResponseListener<Object>(context.getApplicationContext()) {
					@Override
					public void handleData(Object obj) throws JSONException {
						// do nothing
					}

					@Override
					public void handleFailure(int statusCode,
							Header[] headers,
							String message, Throwable throwable) {
						dismissLoading();
					}

				};
			}
			listener = defaultListener;
		}

		return listener;
	}

	/**
	 * Created on the first call and reused afterwards; the constructor reads the request queue
	 * from MyApplication, so that must be available first.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}

		return instance;
	}

	public void get2(final Context context, String url,
			final HashMap<String, String> parameters,
			JsonResponseListener<?> listener) {

		// The built URL, parameters included, is the cache key, and it is also the URL the
		// StringRequest below is sent to, so the two stay matched.
		url = buildUrl(true, url, parameters);
		Logger2.log(url);

		// check network
		Cache.Entry entry = requestQueue.getCache().get(url);
		listener = resolveListener(context, listener);

		if (!NetworkUtils.isNetworkAvailable(context)) {
			// network is unavailable
			if (entry != null) {
				String cachedStr = new String(requestQueue.getCache().get(url).data);
				// Offline, a cached body is delivered even if expired, through the same onResponse
				// path as a network reply, on the calling thread before this method returns.
				listener.onResponse(cachedStr);
			} else {
				listener.dismissLoading();
			}

			// The flag is cleared before the toast, so only the first offline call while it is set
			// shows the warning.
			if (MyApplication.getInstance().isNotifyEnabled()) {
				MyApplication.getInstance().setNotifyEnabled(false);
				Toast.makeText(context, context.getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
			}
			return;

		} else {
			if ((entry != null) && !entry.isExpired()) {
				// using cache
				String cachedStr = new String(requestQueue.getCache().get(url).data);
				listener.onResponse(cachedStr);
			} else {
				// using server

				if (NetworkUtils.isNetworkAvailable(context)) {

					StringRequest request = new StringRequest(url, listener,

					listener) {
						@Override
						public Map<String, String> getHeaders() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("FROM", "mobile");
							map.put("User-Agent",
									DeviceUtil.getUserAgent(context,
											AppConstants.CHANNEL));
							return map;
						}
					};

					request.setRetryPolicy(retryPolicy);
					// Tagging with the context lets RequestQueue.cancelAll(context) cancel this
					// request.
					request.setTag(context);
					requestQueue.add(request);
				} else {
					listener.handleFailure(0, null, context.getResources()
							.getString(R.string.check_network), null);
				}
			}
		}
	}

	public void post(final Context context, String url, final HashMap<String, String> parameters,
			JsonResponseListener<?> listener) {
		// The logged URL includes the parameters, but the request itself sends them in the body
		// through getParams.
		Logger2.log(buildUrl(true, url, parameters));
		listener = resolveListener(context, listener);

		if (!NetworkUtils.isNetworkAvailable(context)) {
			// network is unavailable
			if (url.contains("sso/phonelogin.php")) {
				Toast.makeText(context, context.getResources()
						.getString(R.string.check_network), Toast.LENGTH_SHORT)
						.show();
			} else if (MyApplication.getInstance().isNotifyEnabled()) {
				MyApplication.getInstance().setNotifyEnabled(false);
				Toast.makeText(context, context.getResources()
						.getString(R.string.check_network), Toast.LENGTH_SHORT)
						.show();
			}
			// Offline posts end with only dismissLoading; the listener gets neither handleFailure
			// nor onFinish.
			listener.dismissLoading();
			return;
		}
		// No retry policy or tag is set here, so POST requests keep Volley's default policy and
		// are not cancelled by context.
		StringRequest request = new StringRequest(Request.Method.POST, ServerSetting.rewrite(url),
		listener, listener) {
			@Override
			protected Map<String, String> getParams() {
				return parameters;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("FROM", "mobile");
				map.put("User-Agent",
						DeviceUtil.getUserAgent(context, AppConstants.CHANNEL));
				map.put("Content-Type", "application/x-www-form-urlencoded");
				return map;
			}
		};
		requestQueue.add(request);
	}

	public void getWithRefresh(final Context context, String url,
							   final HashMap<String, String> parameters, JsonResponseListener<?> listener,
							   boolean needRefresh) {
		// using network after clear the cache

		if (!needRefresh) {
			get2(context, url, parameters, listener);
			return;
		}

		url = buildUrl(true, url, parameters);
		Logger2.log(url);
		// check network
		Cache.Entry entry = requestQueue.getCache().get(url);

		listener = resolveListener(context, listener);

		// Offline, handleFailure gets an empty message, so it skips its toast and only dismisses
		// loading; the notify toast below is the only warning, and only while the flag is set.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// network is unavailable
			listener.handleFailure(AppConstants.NO_NETWORK_CODE, null, "",
					null);

			if (MyApplication.getInstance().isNotifyEnabled()) {
				MyApplication.getInstance().setNotifyEnabled(false);
				Toast.makeText(context, context.getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
			}
		} else {
			// using server
			if (NetworkUtils.isNetworkAvailable(context)) {

				// Removing the entry first means a failed refresh leaves no cached copy for a
				// later offline get2.
				requestQueue.getCache().remove(url);

				StringRequest request = new StringRequest(url, listener,
				listener) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("FROM", "mobile");
						map.put("User-Agent", DeviceUtil.getUserAgent(context, AppConstants.CHANNEL));
						return map;
					}
				};

				request.setRetryPolicy(retryPolicy);
				request.setTag(context);
				requestQueue.add(request);
			} else {
				listener.handleFailure(0, null, context.getResources().getString(R.string.check_network), null);
			}
		}
	}


	public void postWithParams(final Context context, String url, RequestParams parameters, JsonHttpHandler<?> listener) {

		// These headers are stored on the shared client, so they also apply to every later request
		// it sends.
		httpClient.addHeader("FROM", "mobile");

		httpClient.addHeader("referer", "api.service.example");

		httpClient.addHeader("User-Agent",
				DeviceUtil.getUserAgent(context, AppConstants.CHANNEL));

		// Joins each entry's toString with a trailing semicolon, so entries A and B give "A;B;";
		// with no cookie list the header is sent empty.
		String cookie = "";
		if (VolleyCookie.getCookie() != null) {
			for (int i = 0; i < VolleyCookie.getCookie().size(); i++) {
				cookie += VolleyCookie.getCookie().get(i).toString() + ";";
			}
		}
		httpClient.addHeader("Cookie", cookie);

		httpClient.post(context, ServerSetting.rewrite(url), parameters, listener);
		// Logged from the raw url, not the rewritten one the post was sent to.
		Logger2.log(AsyncHttpClient.getUrlWithQueryString(true, url, parameters));
	}

	/**
	 * Only spaces in the base URL become %20, and only when encode is set. Parameters are joined
	 * with "&" if the base already has "?". For example, buildUrl(true, "list?x=1", {a: "b c"})
	 * gives "list?x=1&a=b+c". An empty or "?" parameter string leaves the URL unchanged. The host
	 * is then the one ServerSetting names.
	 */
	public String buildUrl(boolean encode, String baseUrl,
			HashMap<String, String> params) {
		if (encode) {
			baseUrl = baseUrl.replace(" ", "%20");
		}

		if (params != null) {
			String args = encodeParams(params).trim();
			if (!(args.equals("") || args.equals("?"))) {
				String linker = "?";
				if (!baseUrl.contains("?")) {
					linker = "?";
				} else {
					linker = "&";
				}
				baseUrl = baseUrl + linker + args;
			}
		}
		return ServerSetting.rewrite(baseUrl);
	}

	/**
	 * Each map entry becomes a pair in HashMap iteration order, and URLEncodedUtils form-encodes
	 * them in UTF-8, so a space becomes "+" and pairs are joined by "&"; an empty map gives "".
	 */
	public String encodeParams(HashMap<String, String> params) {
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		Entry<String, String> entry = null;
		for (Iterator<Entry<String, String>> p = params.entrySet().iterator(); p
				.hasNext(); postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()))) {
			entry = p.next();
		}

		return URLEncodedUtils.format(postParams, "UTF-8");
	}

	/**
	 * After this, every get2 call either goes to the server or, when offline, only dismisses
	 * loading.
	 */
	public void clearCache() {
		requestQueue.getCache().clear();
	}
}
