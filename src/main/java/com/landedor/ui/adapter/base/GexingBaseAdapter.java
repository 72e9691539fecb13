/*
 * Base for the app's list adapters, adding helpers that subclasses call while binding rows.
 * Layouts, drawables and colors come first from MainService.layoutContext; on any exception they
 * come from the adapter's own context. SharedPreferences counters let a notice or a version check
 * fire only a limited number of times, and typed findViewById wrappers cast views for callers.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.logic.MainService;
import com.landedor.ui.R;
import com.landedor.utils.DebugUtils;
import com.landedor.utils.StringUtils;

public abstract class GexingBaseAdapter extends BaseAdapter {

	protected Context context;

	public GexingBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both paths inflate with a null parent, so the layout's root layout params are not applied
	 * against any parent.
	 */
	protected View inflate(int layoutId) {
		View view;
		try {
			view = LayoutInflater.from(MainService.layoutContext)
					.inflate(layoutId, null);
		} catch (Exception e) {
			view = LayoutInflater.from(context).inflate(layoutId, null);
		}
		return view;
	}

	/**
	 * Shows the top toast only while the stored count is below 3, and increments the count on
	 * every call. Example: a stored value of 2 shows the toast and saves 3; the next call shows
	 * nothing and saves 4.
	 */
	protected void toastGoToTopNotice(String countKey, SharedPreferences sp) {
		int count = sp.getInt(countKey, 0);
		if (count < 3) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_notice, null);
			Toast toast = new Toast(context);
			toast.setView(view);
			toast.setGravity(Gravity.TOP, 0, 60);
			toast.show();
			count++;
			// The count is written before the method returns, so the limit still holds after a
			// restart.
			sp.edit().putInt(countKey, count).commit();
		} else {
			count++;
			sp.edit().putInt(countKey, count).commit();
		}
	}
	
	/**
	 * Returns true once whenever the stored value is blank or differs from the fixed version
	 * string, and stores that string so later calls return false. A first run with nothing stored
	 * also counts as new.
	 */
	protected boolean isNewVersion(String versionKey, SharedPreferences sp) {
		boolean flag = false;
		String lastVersion = sp.getString(versionKey, "");
		if (StringUtils.isNotBlank(lastVersion)) {
			if (!lastVersion.equals("2.8.3")) {
				sp.edit().putString(versionKey, "2.8.3").commit();
				flag = true;
			}
		} else {
			sp.edit().putString(versionKey, "2.8.3").commit();
			flag = true;
		}
		return flag;
	}

	/**
	 * Falls back to the application context's resources after logging the exception; getColor
	 * below follows the same order.
	 */
	protected Drawable getDrawable(int drawableID) {
		Drawable drawable;
		try {
			drawable = MainService.layoutContext.getResources().getDrawable(
					drawableID);
		} catch (Exception e) {
			exception(e);
			drawable = context.getApplicationContext().getResources()
					.getDrawable(drawableID);
		}
		return drawable;
	}

	protected int getColor(int colorID) {
		int color;
		try {
			color = MainService.layoutContext.getResources().getColor(colorID);
		} catch (Exception e) {
			exception(e);
			color = context.getApplicationContext().getResources().getColor(
					colorID);
		}
		return color;
	}

	protected void debug(String msg) {
		DebugUtils.debug(msg);
	}

	protected void exception(Exception e) {
		DebugUtils.exception(e);
	}

	protected void isNull(String name, Object obj) {
		DebugUtils.isNull(name, obj);
	}

	/**
	 * The find helpers cast without checking, so a wrong id type throws ClassCastException, and a
	 * missing id returns null.
	 */
	protected LinearLayout findLinearLayoutById(int id, View view) {
		return (LinearLayout) view.findViewById(id);
	}

	protected Button findButtonById(int id, View view) {
		return (Button) view.findViewById(id);
	}

	protected ImageView findImageViewById(int id, View view) {
		return (ImageView) view.findViewById(id);
	}

	protected RelativeLayout findRelativeLayoutById(int id, View view) {
		return (RelativeLayout) view.findViewById(id);
	}

	protected TextView findTextViewById(int id, View view) {
		return (TextView) view.findViewById(id);
	}

	protected CheckBox findCheckBoxById(int id, View view) {
		return (CheckBox) view.findViewById(id);
	}

	protected ProgressBar findProgressBarById(int id, View view) {
		return (ProgressBar) view.findViewById(id);
	}

	protected FrameLayout findFrameLayoutById(int id, View view) {
		return (FrameLayout) view.findViewById(id);
	}

	/**
	 * GONE rather than INVISIBLE, so hidden views take no layout space.
	 */
	protected void setShow(View v, boolean show) {
		v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
