package shouji.gexing.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ToastUtils {
	/**
	 * Holds the keys whose toast is still being suppressed. The map is synchronized because it is
	 * written both by callers and by delayed runnables.
	 */
	private static Map<Integer, String> recentMessages = Collections
			.synchronizedMap(new HashMap<Integer, String>());

	private static Handler handler;

	private static Toast toast = null;

	/**
	 * 显示短时间提示信息 相同内容 指定时间 只显示一次
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 * @param key
	 *            类似ID存在不需要显示相同内容
	 */
	public static void showShortToastOnce(final Context context,
			final String text, final int key) {
		if (context == null) {
			return;
		}
		ensureHandler();

		// Duplicates are matched by key, not by text. A different text under a key still in the
		// map is dropped until the delayed removal runs.
		if (recentMessages.get(key) == null) {
			recentMessages.put(key, text);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

			// 延迟指定时间，手动删除，要不然会一直保存内容，导致相同内容不一定会再显示
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recentMessages.remove(key);
				}
			}, 2 * 1000);
		}
	}

	/**
	 * 按需初始化handler，调用方法时保证不为null
	 */
	private static void ensureHandler() {
		if (handler == null) {
			// Handler() binds to the calling thread's Looper, so the first call that creates it
			// must come from a thread with a Looper.
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
				};
			};
		}
	}

	/**
	 * 
	 * 显示长提示信息 相同内容 指定时间 只显示一次
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 * @param key
	 *            类似ID存在不需要显示相同内容
	 */
	public static void showLongToastOnce(final Context context,
			final String text, final int key) {
		if (context == null) {
			return;
		}
		ensureHandler();

		if (recentMessages.get(key) == null) {
			recentMessages.put(key, text);
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recentMessages.remove(key);
				}
			}, 4 * 1000);
		}
	}

	/**
	 * 
	 * 在屏幕顶部显示提示信息
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 */
	public static void showCenteredToast(final Context context,
			final String text) {
		if (context == null) {
			return;
		}
		// 显示新内容前，取消之前的toast
		if (toast != null) {
			toast.cancel();
		}
		// The new toast is not stored in the field, so later showToast or cancelToast calls cannot
		// cancel it.
		Toast topToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		topToast.setText(text);
		topToast.setGravity(Gravity.TOP, 0, context.getResources()
				.getDimensionPixelOffset(DimenIds.toast_offset_y));
		topToast.show();
	}

	/**
	 * 提示信息 不管有多少个只显示一个
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 */
	public static void showToast(final Context context, final String text) {
		if (context == null) {
			return;
		}
		// 显示新内容前，取消之前的toast
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}

	/**
	 * 
	 * 显示短时间提示信息
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 */
	public static void showShortToast(final Context context, final String text) {
		// Each call shows its own short toast; no key-based suppression applies here.
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 自定义显示提示内容
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            类似ID存在不需要显示相同内容
	 * @param customView
	 *            布局
	 * @param duration
	 *            显示时间长短
	 * @param gravity
	 *            显示位置
	 */
	public static void showCustomToast(final Context context, final int key,
			View customView, int duration, int gravity) {
		if (context == null) {
			return;
		}
		ensureHandler();
		if (recentMessages.get(key) == null) {
			recentMessages.put(key, "");
			// This local shadows the static field, so cancelToast does not affect custom toasts.
			Toast toast = new Toast(context);
			toast.setView(customView);
			toast.setDuration(duration);
			// The suppression window is 4000 ms for LENGTH_LONG and 2000 ms for LENGTH_SHORT.
			// Other values count as milliseconds plus 1000, so 3000 blocks the key for 4000 ms.
			duration = duration != Toast.LENGTH_LONG && duration != Toast.LENGTH_SHORT ? duration + 1000
					: duration == Toast.LENGTH_LONG ? 4 * 1000 : 2 * 1000;
			toast.setGravity(gravity, 0, 0);
			toast.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recentMessages.remove(key);
				}
			}, duration);
		}
	}

	/**
	 * This only cancels the toast last shown by showToast.
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
