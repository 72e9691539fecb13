package shouji.gexing.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储位置：FileUtils.getCacheDirectory 依次选用空间足够的一个。
 * 1. 外部存储上的应用目录 2. 外部缓存目录 3. 外部文件目录 4. 内部文件目录 5. 内部缓存目录
 */
public class StorageUtils2 {

	private static String[] paths = new String[5];

	public static void init(Context context) {
		File external = Environment.getExternalStorageDirectory();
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
}
