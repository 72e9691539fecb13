/*
 * Compares the server version info that the application holds with the installed version name.
 * When the server version is newer, it shows a dialog whose confirm button starts UpdateService. A
 * forced update makes the dialog uncancelable and drops the later button; compareVersion settles
 * both decisions.
 */
package com.landedor.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.service.UpdateService;

/**
 * 检查新版本：服务器版本（系统信息中的 nowversion）高于本机版本时提示更新，
 * 确认后由 UpdateService 下载安装包。本机版本低于 forceupdateversion 时必须更新。
 */
public class UpdateChecker {

	private Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	/**
	 * @param manual 用户主动检查时，没有新版本也给出提示
	 */
	public void checkForUpdate(boolean manual) {
		InitSysInfo.VersionInfo versionInfo = MyApplication.getInstance().getVersionInfo();
		String current = getCurrentVersion();
		// This returns when there is no version info or the server version is not above the local
		// one. A null local version counts as lowest, so any non-empty server version prompts.
		if (versionInfo == null || compareVersion(versionInfo.getNowversion(), current) <= 0) {
			if (manual) {
				Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// An empty forceupdateversion never forces, because it compares as lowest or equal.
		boolean force = compareVersion(versionInfo.getForceupdateversion(), current) > 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_title, versionInfo.getNowversion()))
				.setMessage(versionInfo.getVertiondesc())
				.setCancelable(!force)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startService(new Intent(context, UpdateService.class));
					}
				});
		if (!force) {
			builder.setNegativeButton(R.string.update_later, null);
		}
		builder.show();
	}

	private String getCurrentVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按点分的数字逐段比较，如 "3.10.0" 高于 "3.9"；空版本最低
	 */
	static int compareVersion(String a, String b) {
		if (a == null || a.trim().length() == 0) {
			return (b == null || b.trim().length() == 0) ? 0 : -1;
		}
		if (b == null || b.trim().length() == 0) {
			return 1;
		}
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// A missing part counts as 0, so "3.9" equals "3.9.0"; for "3.10.0" against "3.9", the
			// second parts give 10 > 9 and the result is 1.
			int va = i < pa.length ? toInt(pa[i]) : 0;
			int vb = i < pb.length ? toInt(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String part) {
		try {
			// Non-digits are dropped first, so "2beta" reads as 2; a part with no digits, or one
			// too large for an int, fails to parse and counts as 0.
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
