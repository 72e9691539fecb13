package shouji.gexing.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Description: SharedPreferences操作的封装类
 * 
 */
public class PrefsUtils {

	/** pref存储中默认名称 */
	private static final String PREF_DEFAULT = "pref_app";

	/**
	 * 保存pref
	 * 
	 * @param context 上下文信息
	 * @param key 名称
	 * @param value 值
	 * @param <T> 值的类型
	 * @return 是否成功
	 */
	public static <T> boolean putPreference(Context context, String key, T value) {
		// The short forms always use the "pref_app" file, not the default preferences.
		return putPreference(context, PREF_DEFAULT, key, value);
	}
	/**
	 * 读取pref
	 * 
	 * @param context 上下文信息
	 * @param key 名称
	 * @param defaultValue 默认值
	 * @param <T>
	 *            值的类型
	 * @return 值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPreference(Context context, String key,
			T defaultValue) {
		return (T) getPreference(context, PREF_DEFAULT, key, defaultValue);
	}

	/**
	 * 读取pref
	 * 
	 * @param context 上下文信息
	 * @param name 地址
	 * @param key 名称
	 * @param defaultValue 默认值
	 * @return 返回值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPreference(Context context, String name,
			String key, T defaultValue) {
		SharedPreferences pref;
		// A null name selects the default shared preferences. If opening the named file throws,
		// the default file is used too, so the data can end up in a different file than the one
		// named.
		if (name == null) {
			pref = getDefaultPreferences(context);
		} else {
			try {
				pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			} catch (Exception e) {
				pref = getDefaultPreferences(context);
			}
		}
		Map<String, ?> allValues = pref.getAll();
		if (allValues == null) {
			return defaultValue;
		} else {
			// A missing key, or one stored as null, returns defaultValue.
			if(allValues.get(key) == null){
				return defaultValue;
			}
			// The cast is unchecked. A value stored with another type surfaces as
			// ClassCastException where the caller assigns the result.
			return (T) allValues.get(key);
		}
	}

	/**
	 * 保存pref
	 * 
	 * @param context 上下文
	 * @param name 地址
	 * @param key 名称
	 * @param value 值
	 * @param <T> 类型
	 * @return 是否保存成功
	 */
	public static <T> boolean putPreference(Context context, String name,
			String key, T value) {
		boolean flag = false;
		SharedPreferences pref;
		if (name == null) {
			pref = getDefaultPreferences(context);
		} else {
			try {
				pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			} catch (Exception e) {
				pref = getDefaultPreferences(context);
			}
		}
		// Only Boolean, String, Integer, Float and Long are stored, each with a synchronous commit
		// whose result is returned. Any other type, or null, returns false.
		if (value instanceof Boolean) {
			flag = pref.edit().putBoolean(key, (Boolean) value).commit();
		}
		if (value instanceof String) {
			flag = pref.edit().putString(key, (String) value).commit();
		}
		if (value instanceof Integer) {
			flag = pref.edit().putInt(key, (Integer) value).commit();
		}
		if (value instanceof Float) {
			flag = pref.edit().putFloat(key, (Float) value).commit();
		}
		if (value instanceof Long) {
			flag = pref.edit().putLong(key, (Long) value).commit();
		}
		return flag;
	}

	/**
	 * 获取默认的pref存储器
	 * 
	 * @param context 上下文信息
	 * @return pref存储器
	 */
	private static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
