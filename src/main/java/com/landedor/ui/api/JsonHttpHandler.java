/*
 * Parses a JSON envelope from an async-http text response. A "code" of "10000" sends the "data"
 * member, converted to the subclass's type argument, to handleData. A numeric code of 10001 or
 * more is reported through onFailure with the "desc" text. Failures are logged and shown as short
 * toasts through the stored context. While autoLoading is set, onStart and onFinish show and hide
 * the loading view, and every success or failure hides it as well.
 */
package com.landedor.ui.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.activity.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.Logger2;

/**
 * JsonHttpHandler负责解析JSON响应数据
 * 
 * 
 * @param <T> 响应数据类型
 */
public abstract class JsonHttpHandler<T> extends TextHttpResponseHandler {

	private Context context;

	private ViewGroup container;

	private RelativeLayout loadingView;

	/**
	 * Gates only onStart and onFinish; onSuccess and onFailure hide the loading view whatever its
	 * value.
	 */
	private boolean autoLoading = true;

	/**
	 * 请求成功时, 回调该方法, 返回解析后的响应数据
	 * 
	 * @param data
	 *            解析后的响应数据
	 */
	public abstract void handleData(T data);

	public JsonHttpHandler(Context mContext) {
		super();
		Log.e("sssssssssssssssss" , "this is " + this.getClass().getSimpleName());
		this.context = mContext;
	}

	/**
	 * Reads T from the direct generic superclass, so it resolves only for a subclass declared with
	 * a concrete argument, such as new JsonHttpHandler<Foo>(ctx) {...}; any other shape falls back
	 * to String.
	 */
	private Type getResponseType() {
		Type type = String.class;
		Type superClass = getClass().getGenericSuperclass();
		if (superClass instanceof ParameterizedType) {
			type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
		}
		return type;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String message, Throwable throwable) {
		hideLoadingView();
		if (context!=null) {
			if ((message != null)) {
				Logger2.log(message);
				if (context != null && !message.trim().equals("")) {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}

			// The message and the throwable's message each get their own toast, so one failure can
			// show two.
			if (throwable != null) {
				throwable.printStackTrace();
				if (context != null && throwable.getMessage() != null) {
					Toast.makeText(context, throwable.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (autoLoading) {
			hideLoadingView();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (autoLoading) {
			showLoadingView();
		}

	};

	public void showLoadingView() {
		if (context == null) {
			return;
		}
		if (container == null) {
		}
	}

	public void hideLoadingView() {
		if (container != null) {
			container.removeView(loadingView);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String response) {
		try {
			hideLoadingView();

			Logger2.log(response);
			// Any exception from here on ends in the catch blocks and is reported as the
			// data_exception string, including one thrown inside handleData or a non-numeric code
			// rejected by Integer.parseInt.
			final JSONObject jsonObject = new JSONObject(response);
			// Only the exact string "10000" counts as success; a present code below 10001, such as
			// "0", reaches neither handleData nor onFailure.
			if (jsonObject.has("code")
					&& jsonObject.getString("code").equals("10000")) {
				Gson gson = new Gson();
				Type responseType = getResponseType();
				if (!jsonObject.has("data")) {
					handleData(null);
					// Missing "data" still calls handleData(null), then onFinish() hides the loading
					// view while autoLoading is set.
					onFinish();
					return;
				}

				String data = jsonObject.getString("data");
				T object = null;
				// For String or Object the raw text is passed on, and an empty "data" falls back
				// to the whole body; for example {"code":"10000","data":""} gives handleData the
				// full response. Other types go through Gson, and empty data gives null.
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
				if (jsonObject.getString("code").equals("100007")) {
					if (context != null) {
						// jump to login
						Intent intent = new Intent(context, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

				}
				// Code 100007 opens LoginActivity first and still reaches this report. A missing
				// "desc" throws JSONException here, which the catch block then reports instead.
				onFailure(jsonObject.getInt("code"), headers,
						jsonObject.getString("desc"), null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(statusCode, headers, context.getResources().getString(R.string.data_exception), e);
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(statusCode, headers, context.getResources().getString(R.string.data_exception), e);
		}

	}
}
