/*
 * Keeps five candidate storage paths and reports the free space of each, and also copies files and
 * resolves content or file Uris to paths. init must run first: before it every path getter returns
 * null and every size getter returns 0. A path is null when its directory is unavailable. The
 * directories are not created here, so sizes are measured on the nearest existing ancestor.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储位置：FileUtils.getCacheDirectory 依次选用空间足够的一个。
 * 1. 外部存储上的应用目录 2. 外部缓存目录 3. 外部文件目录 4. 内部文件目录 5. 内部缓存目录
 */
public class StorageUtils2 {

	/**
	 * Index order matches the numbered list above; each getter pair reads one slot.
	 */
	private static String[] paths = new String[5];

	public static void init(Context context) {
		File external = Environment.getExternalStorageDirectory();
		// Builds "<external root>/<package name>/cache" without creating it.
		paths[0] = external == null ? null
				: new File(external, context.getPackageName() + File.separator + "cache").getPath();
		paths[1] = pathOf(context.getExternalCacheDir());
		paths[2] = pathOf(context.getExternalFilesDir(null));
		paths[3] = pathOf(context.getFilesDir());
		paths[4] = pathOf(context.getCacheDir());
	}

	private static String pathOf(File dir) {
		return dir == null ? null : dir.getPath();
	}

	/**
	 * 路径所在存储的可用空间（字节），路径不可用时为0
	 */
	private static long availableSize(String path) {
		if (path == null) {
			return 0;
		}
		File dir = new File(path);
		// Walks up to the nearest existing ancestor, so a missing /sdcard/pkg/cache reports the
		// free space of the /sdcard volume.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public static String getFirstStoragePath() {
		return paths[0];
	}

	public static long getFirstStorageAvailableSize() {
		return availableSize(paths[0]);
	}

	public static String getSecondStoragePath() {
		return paths[1];
	}

	public static long getSecondStorageAvailableSize() {
		return availableSize(paths[1]);
	}

	public static String getThirdStoragePath() {
		return paths[2];
	}

	public static long getThirdStorageAvailableSize() {
		return availableSize(paths[2]);
	}

	public static String getFourthStoragePath() {
		return paths[3];
	}

	public static long getFourthStorageAvailableSize() {
		return availableSize(paths[3]);
	}

	public static String getFifthStoragePath() {
		return paths[4];
	}

	public static long getFifthStorageAvailableSize() {
		return availableSize(paths[4]);
	}

	/**
	 * 应用的存储目录：第一个可用的外部文件目录，否则内部文件目录
	 */
	public static String getStorageDir(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			// The result of mkdirs is not checked; the path is returned either way.
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 复制文件，目标目录不存在时自动创建
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		// If the parent cannot be created, FileOutputStream throws and the method returns false.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dest);
			// Copies in 8 KB chunks until read returns -1.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			// The finally block still closes both streams before this value is returned.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Errors while closing are only logged and do not change the returned value.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * content:// 或 file:// 地址对应的文件路径，查不到时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so no query is made.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Queries only the DATA column; a provider without it yields index -1 or throws, and
			// both lead to null.
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return of a found path.
				cursor.close();
			}
		}
		return null;
	}
}
