/*
 * Small file helpers: writing a string to a path, turning a byte count into a text with a B to TB
 * unit, and picking a cache directory. getCacheDirectory asks StorageUtils2 about up to five
 * storage locations in a fixed order and falls back to the app's own cache directory when none has
 * enough room.
 */
package shouji.gexing.framework.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件操作类
 * 
 */
public class FileUtils {
	/**
	 * 
	 * @param file 要写入的文件，如果不存在，自动创建
	 * @param data 要写入的内容
	 * @return 是否写入成功
	 */
	public static boolean writeStringToFile(String file, String data) {
		// Opening the stream truncates any existing file, and data.getBytes() uses the platform
		// default charset. A null data throws NullPointerException out of the method, because only
		// I/O exceptions are caught.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data.getBytes());
			fos.flush();
			// The finally block still closes the stream after this return; if close fails, the
			// error is only printed and true is still returned.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 对传入的数值以带有单位的形式呈现
	 * 
	 * @param size
	 *            单位为B
	 * @return 800B；800KB；800MB；800GB；800TB
	 */
	public static String formatFileSize(double size) {
		// Each unit is the previous one divided by 1024, and the first unit whose next value is
		// below 1 is used, with at most two decimals: 1536 gives k = 1.5 and m below 1, so
		// "1.5KB", while 800 gives "800B".
		DecimalFormat df = new DecimalFormat("#.##");
		double b = size;
		double k = size / 1024.0;
		double m = ((k / 1024.0));
		double g = ((m / 1024.0));
		double t = ((g / 1024.0));
		if (k < 1) {
			return df.format(b) + "B";
		}
		if (m < 1) {
			return df.format(k) + "KB";
		}
		if (g < 1) {
			return df.format(m) + "MB";
		}
		if (t < 1) {
			return df.format(g) + "GB";
		}
		return df.format(t) + "TB";
	}

	/**
	 * 获取手机的缓存路径
	 * 
	 * @param context
	 *            上下文
	 * @param saveSize
	 *            存储文件所需空间
	 * @return 存储文件的路径
	 */
	public static String getCacheDirectory(Context context, long saveSize) {
		StorageUtils2.init(context);
		File cacheDir;
		// 依次选用空间足够的存储位置，都不够时使用应用缓存目录
		String storagePath = "";
		// Free space must be strictly greater than saveSize: with saveSize 100 MB, 50 MB free on
		// the first location and 200 MB on the second, the second path is returned. The first four
		// branches make sure the directory exists and delete a plain file sitting at that path
		// before creating it.
		if (StorageUtils2.getFirstStorageAvailableSize() > saveSize) {
			storagePath = StorageUtils2.getFirstStoragePath();
			cacheDir = new File(storagePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}else if (!cacheDir.isDirectory()) {
				cacheDir.delete();
				cacheDir.mkdirs();
			}
		} else if (StorageUtils2.getSecondStorageAvailableSize() > saveSize) {
			storagePath = StorageUtils2.getSecondStoragePath();
			cacheDir = new File(storagePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}else if (!cacheDir.isDirectory()) {
				cacheDir.delete();
				cacheDir.mkdirs();
			}
		} else if (StorageUtils2.getThirdStorageAvailableSize() > saveSize) {
			storagePath = StorageUtils2.getThirdStoragePath();
			cacheDir = new File(storagePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}else if (!cacheDir.isDirectory()) {
				cacheDir.delete();
				cacheDir.mkdirs();
			}
		} else if (StorageUtils2.getFourthStorageAvailableSize() > saveSize) {
			storagePath = StorageUtils2.getFourthStoragePath();
			cacheDir = new File(storagePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}else if (!cacheDir.isDirectory()) {
				cacheDir.delete();
				cacheDir.mkdirs();
			}
		} else if (StorageUtils2.getFifthStorageAvailableSize() > saveSize) {
			storagePath = StorageUtils2.getFifthStoragePath() + File.separator;
		} else {
			storagePath = context.getCacheDir().getPath();
		}
		return storagePath;
	}
}
