/*
 * A lazily created singleton that reads the default display's metrics on the first getInstance
 * call. Sizes, density and the sp/dp-to-pixel conversions all come from that cached copy, and
 * contexts passed in later calls are ignored.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * @description：屏幕宽高的工具类
 * 
 */
public class ScreenUtils {

	private static ScreenUtils instance;
	private static DisplayMetrics displayMetrics;

	private ScreenUtils() {
	}

	/**
	 * 构造ScreenUtils
	 * 
	 * @param context
	 * @return
	 */
	public static ScreenUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtils();
			if (context != null) {
				displayMetrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				display.getMetrics(displayMetrics);
			} else {
				throw new RuntimeException();
			}
		}
		return instance;
	}

	public int getScreenHeight() {
		return displayMetrics.heightPixels;
	}

	public int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	public float getDensity() {
		return displayMetrics.density;
	}

	public int spToPx(float sp) {
		// Uses scaledDensity, so the result follows the user's font scale as well as screen
		// density.
		return (int) (sp * displayMetrics.scaledDensity + 0.5f);
	}

	public int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive input to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dp * getDensity() + 0.5f);
	}
}
