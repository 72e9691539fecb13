/*
 * Receives both outcomes of a Volley string request and unpacks a JSON envelope. Code "10000"
 * passes "data", converted to T, to handleData, which by default forwards to onSuccess. Codes of
 * 10001 or more go to handleFailure with "desc", and bodies without "code" go to onRawResponse.
 * Every response and every error ends with dismissLoading and then onFinish. The loading overlay
 * is inflated once and is added to and removed from the container only through posts to the main
 * looper.
 */
package com.landedor.ui.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landedor.ui.R;
import com.landedor.ui.activity.LoginActivity;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.Logger2;

/**
 * JsonResponseListener实现了Response.Listener和Response.ErrorListener接口, 负责处理响应数据
 * 
 * 
 * @param <T> 响应数据类型
 */
public abstract class JsonResponseListener<T> implements Response.Listener<String>,
		Response.ErrorListener {

	private Context context;

	private ViewGroup container;

	private RelativeLayout loadingView;

	/**
	 * Gates only dismissLoading; the one-argument constructor posts showLoadingView regardless,
	 * though with no container that call adds nothing.
	 */
	private boolean showLoading = true;

	/**
	 * 请求成功时, 回调该方法, 返回解析后的响应数据; 未覆写时交给 onSuccess
	 * 
	 * @param data
	 *            解析后的响应数据
	 * @throws JSONException
	 */
	public void handleData(T data) throws JSONException {
		onSuccess(data);
	}

	/**
	 * 请求成功时的另一个回调名, 由 handleData 调用
	 */
	public void onSuccess(T data) throws JSONException {
	}

	/**
	 * 请求结束时回调, 成功与失败都会调用
	 */
	public void onFinish() {
	}

	public JsonResponseListener(Context mContext) {
		super();
		this.context = mContext;
		postShowLoading();
	}

	public JsonResponseListener(Context mContext, boolean showLoading,
			ViewGroup container) {
		super(); 
		this.showLoading = showLoading;
		this.context = mContext;
		this.container = container;
		if (this.showLoading) {
			postShowLoading();
		}
	}

	/**
	 * Resolves T from the direct generic superclass, so only a subclass declared with a concrete
	 * argument gets it; any other shape gives String.
	 */
	private Type getResponseType() {
		Type type = String.class;
		Type superClass = getClass().getGenericSuperclass();
		if (superClass instanceof ParameterizedType) {
			type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
		}
		return type;
	}

	private void postShowLoading() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showLoadingView();
			}
		});
	}

	/**
	 * Adds the cached view each time it runs, and a view can have only one parent, so each add
	 * needs a removal before the next one.
	 */
	public void showLoadingView() {
		if (context == null) {
			return;
		}
		if (container == null) {
			return;
		}
		if (loadingView == null) {
			loadingView = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.main_dialog, null);
		}
		container.addView(loadingView);
	}

	public void dismissLoading() {
		if (showLoading) {
			postRemoveLoading();
		}
	}

	/**
	 * Removal is posted to the main looper so it runs on the UI thread whichever thread calls
	 * this; the null checks cover a listener built without a container or before the view was
	 * inflated.
	 */
	public synchronized void postRemoveLoading() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//只有主线程修改view
				if(container != null&&loadingView!=null){
					container.removeView(loadingView);
				}
			}
		});
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// An error whose toString equals the TimeoutError class name reaches handleFailure
			// with the timeout message. Other Volley errors reach handleFailure with no message.
			if (error.toString().equals("com.android.volley.TimeoutError")) {
				handleFailure(
						0,
						null,
						context.getResources().getString(
								R.string.network_timeout), null);
			} else {
				handleFailure(0, null, null, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onFinish();
	}

	/**
	 * Only the message is shown, never the throwable; a null or blank message gives no toast, but
	 * loading is still dismissed.
	 */
	public void handleFailure(int statusCode, Header[] headers,
			String message, Throwable throwable) {

		if ((context != null) && (message != null)) {
			Logger2.log(message);

			if (context != null && !message.trim().equals("")) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
		dismissLoading();
	};
 
	@Override
	public void onResponse(String response) {
		try {
			Logger2.log(response);
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("code")
					&& jsonObject.getString("code").equals("10000")) {
				Gson gson = new Gson();
				Type responseType = getResponseType();
				if (!jsonObject.has("data")) {
					handleData(null);
					dismissLoading();
					onFinish();
					return;
				}

				String data = jsonObject.getString("data");
				T object = null;
				if ((responseType == String.class)
						|| (responseType == Object.class)) {
					object = (data == null) || (data.equals("")) ? (T) response
							: (T) data;
				} else {
					object = data.equals("") ? null : (T) gson.fromJson(data,
							responseType);
				}
				handleData(object);
			} else if (jsonObject.has("code")
					&& (Integer.parseInt(jsonObject.getString("code")) >= 10001)) {
				// Code 100007 opens LoginActivity instead of calling handleFailure, so the caller
				// sees only dismissLoading and onFinish. FLAG_ACTIVITY_NEW_TASK is required when
				// an activity is started from a non-Activity context such as the application
				// context.
				if (jsonObject.getString("code").equals("100007") && context != null) {
					// jump to login
					Intent intent = new Intent(context, LoginActivity.class);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} else {
					handleFailure(jsonObject.getInt("code"), null,
							jsonObject.getString("desc"), null);
				}

			}
			// A body whose "code" is below 10001 and not "10000" falls through here and reaches no
			// callback besides dismissLoading and onFinish.
			if (!jsonObject.has("code")) {
				onRawResponse(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handleFailure(0, null, null, e);
		} catch (Exception e) {
			e.printStackTrace();
			handleFailure(0, null, null, e);
		}
		// On the handleFailure path dismissLoading runs twice, once inside handleFailure and once
		// here, so overrides of it must tolerate repeat calls.
		dismissLoading();
		onFinish();
	}

	public void onRawResponse(String rawResponse) {

	}

}
