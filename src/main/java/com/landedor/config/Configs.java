/*
 * Gathers app-wide constants: debug switches, upload and text-length limits, storage and
 * preference key names, activity request codes, content-type identifiers with their display
 * labels, and theme names. Every member is public static final. The primitive and literal String
 * values are compile-time constants that the compiler copies into each class that reads them. The
 * Md5Utils-derived keys are instead computed once, when this class is first initialized, and are
 * read from here at run time.
 */
package com.landedor.config;

import shouji.gexing.framework.utils.Md5Utils;

/**
 * 配置类
 */
public class Configs {

	// 测试布局,如果是测试布局的时候需要把该变量设置为true
	public static final boolean TEST_LAYOUT = false;
	// 是否打印Log日志
	public static final boolean ISTRACE = false;

	/**
	 * Like the other boolean switches here, this is a compile-time constant, so code guarded by it
	 * is fixed when dependent classes are compiled, and changing it needs those classes rebuilt.
	 */
	public static final boolean TIPS = true;
	// 是否处理运行时异常
	public static final boolean IS_HANDLE_EXCEPTION = true;
	// jpush debug开关
	public static final boolean IS_JPUSH_DEBUG_ON = false;
	// 是否在任务控制台显示log信息
	public static final boolean IS_SHOW_TASK_LOG = false;
	// 是否正式环境
	public static final int IS_ONLINE = 1;

	/**
	 * Bit flags: MODE_R is 1 (bit 0) and MODE_W is 1 << 1 = 2 (bit 1), so they combine with | and
	 * are tested with &.
	 */
	public static final int MODE_R = 1;
	public static final int MODE_W = 1 << 1;
	/**
	 * MODE_WR is 2 | 1 = 3 and carries both bits; for example MODE_WR & MODE_R is 1 and MODE_WR &
	 * MODE_W is 2, both non-zero.
	 */
	public static final int MODE_WR = MODE_W | MODE_R;
	/**
	 * 3 * 60 * 1000 = 180000. Http keeps its own TIMEOUT field with the same value and passes that
	 * one to setConnectTimeout as milliseconds, so changing this constant alone does not change
	 * Http's connect timeout.
	 */
	public static final int TIMEOUT = 3 * 60 * 1000;
	// 最大上传数量
	public static final int MEITU_MAX_UPLOAD_COUNT = 32;
	/**
	 * This is a separate constant with the same value, 32, as MEITU_MAX_UPLOAD_COUNT; changing one
	 * does not change the other.
	 */
	public static final int TOUXIANG_MAX_UPLOAD_COUNT = 32;
	// 新建美图信息最大字数
	public static final int NEW_SHAITU_INFO_MAX_COUNT = 200;
	// 新建item标题最大字数
	public static final int NEW_ITEM_TITLE_MAX_COUNT = 16;
	// 新建分组最大字数
	public static final int NEW_FENZU_MAX_TEXT_COUNT = 8;
	// 新建个性网名最大字数
	public static final int NEW_WANGMING_MAX_TEXT_COUNT = 12;
	// 新建个性签名最大字数
	public static final int NEW_QIANMING_MAX_TEXT_COUNT = 50;
	// 新建日记内容最大字数
	public static final int NEW_RIJI_TEXT_MAX_COUNT = 10000;

	// 版本
	public static final String VERSION = "2.8.3";
	public static final int VERSION_CODE = 30;
	public static final String MAIL = "";
	public static final String PSW = "";
	// 用户存储
	public static final String USERSTORE = Md5Utils.md5("userstore");
	// 美图列表存储
	public static final String SHAITU_LIST_STORE = Md5Utils
			.md5("shaituliststore");
	/**
	 * Like USERSTORE and SHAITU_LIST_STORE, these keys are results of Md5Utils.md5 on fixed
	 * strings, so they are not compile-time constants and are evaluated at class initialization.
	 */
	public static final String BIZHI_LIST_STORE = Md5Utils.md5("bizhiliststore");
	public static final String ZIPAI_LIST_STORE = Md5Utils.md5("zipailiststore");
	public static final String TOUXIANG_LIST_STORE = Md5Utils
			.md5("touxiangliststore");
	public static final String QIANMING_LIST_STORE = Md5Utils
			.md5("qianmingliststore");
	public static final String WANGMING_LIST_STORE = Md5Utils
			.md5("wangmingliststore");
	public static final String RIJI_LIST_STORE = Md5Utils.md5("rijiliststore");
	public static final String FENZU_LIST_STORE = Md5Utils
			.md5("fenzuliststore");
	public static final String PIFU_LIST_STORE = Md5Utils.md5("pifuliststore");
	/**
	 * This is not the same as Http's private COOKIE field, which is the literal header name
	 * "Cookie"; this one is a derived value.
	 */
	public static final String COOKIE = Md5Utils.md5("cookie");

	// 异常处理Tag
	public static final String EXCEPTION = Md5Utils.md5("exception");

	// 美图最新版本号的key
	public static final String SHAITU_LAST_VERSION = "shaitulastversion";
	// 头像最新版本号的key
	public static final String TOUXIANG_LAST_VERSION = "touxianglastversion";
	// 日记最新版本号的key
	public static final String RIJI_LAST_VERSION = "rijilastversion";
	// 最新提醒
	public static final String TOUXIANG_NOTICE_COUNT = "touxiangnoticecount";

	// 最新提醒
	public static final String SHAITU_NOTICE_COUNT = "shaitunoticecount";
	/**
	 * Unlike the store keys above, the version and notice-count keys are plain literals and are
	 * not passed through Md5Utils.md5.
	 */
	public static final String RIJI_NOTICE_COUNT = "rijinoticecount";

	/**
	 * Request codes run from 2 through 7 with no value repeated; a new code needs a value not
	 * already taken here so results can be told apart.
	 */
	public static final int REQUEST_CODE_FOR_LABEL = 2;
	public static final int REQUEST_CODE_FOR_LOGIN = 3;
	public static final int REQUEST_CODE_FOR_REGISTE = 4;
	public static final int REQUEST_CODE_FOR_WRITE_SUCCESS = 5;
	// 删除皮肤成功后返回activity的requestCode
	public static final int REQUEST_CODE_FOR_DELETE_SUCCESS = 6;
	public static final int REQUEST_CODE_FOR_LOGIN_NEW = 7;
	// 主题文件长度
	public static final int NEWYEAR_FILE_SIZE = 2217026;
	public static final int NIGHT_FILE_SIZE = 2027947;
	public static final int CHRISTMAS_FILE_SIZE = 2099407;

	// gps相关常量
	public static final String GPS_Interval_Time_Str = "GPS_Interval_Time";
	/**
	 * 30 * 1000 = 30000, paired with the key name in GPS_Interval_Time_Str; the product is
	 * computed as an int and widened to long, which holds at this size.
	 */
	public static final long GPS_Interval_Time_Int = 30 * 1000;
	public static final String GPS_Send_Time_Str = "GPS_Send_Time";
	/**
	 * 30 * 60 * 1000 = 1800000, sixty times the interval value above, paired with the key name in
	 * GPS_Send_Time_Str.
	 */
	public static final long GPS_Send_Time_Int = 30 * 60 * 1000;

	// 创建快捷方式sp的key
	public static final String SHORTCUT_CREATED = "shortcutcreated";

	// domob
	public static final String DOMOB_PUBLISHER_ID = "YOUR_DOMOB_PUBLISHER_ID";
	public static final String DOMOB_BOTTOM_INLINE_ID = "YOUR_DOMOB_BOTTOM_INLINE_ID";
	public static final int AD_REFRESH_RANGE = 20;

	/**
	 * TYPE_MEITU's value is "shaitu", the same string as ZHUANTI_TYPE_MEITU and URL_TYPE_SHAITU.
	 */
	public static final String TYPE_ZIPAI = "zipai";
	public static final String TYPE_BIZHI = "bizhi";
	public static final String TYPE_MEITU = "shaitu";
	public static final String TYPE_TOUXIANG = "touxiang";
	public static final String TYPE_WANGMING = "wangming";
	public static final String TYPE_QQSKIN = "qqpifu";
	public static final String TYPE_QQGROUP = "fenzu";
	public static final String TYPE_QIANMING = "qianming";
	public static final String TYPE_RIJI = "riji";

	/**
	 * These display labels pair with the TYPE_ identifiers by suffix, e.g. TYPE_RIJI "riji" with
	 * TYPE_NAME_RIJI; TYPE_NAME_TOUXIANG_SINGLE has no TYPE_ partner.
	 */
	public static final String TYPE_NAME_RIJI = "日记";
	public static final String TYPE_NAME_ZIPAI = "自拍";
	public static final String TYPE_NAME_BIZHI = "壁纸";
	public static final String TYPE_NAME_MEITU = "美图";
	public static final String TYPE_NAME_TOUXIANG = "个性头像";
	public static final String TYPE_NAME_WANGMING = "个性网名";
	public static final String TYPE_NAME_QIANMING = "个性签名";
	public static final String TYPE_NAME_QQSKIN = "QQ皮肤";
	public static final String TYPE_NAME_TOUXIANG_SINGLE = "单张头像";
	public static final String TYPE_NAME_QQGROUP = "QQ分组";

	/**
	 * ZHUANTI_ ids reuse the TYPE_ strings where the kinds overlap and add "hot" and "new", which
	 * have no TYPE_ counterpart.
	 */
	public static final String ZHUANTI_TYPE_MEITU = "shaitu";
	public static final String ZHUANTI_TYPE_RIJI = "riji";
	public static final String ZHUANTI_TYPE_QIANMING = "qianming";
	public static final String ZHUANTI_TYPE_SKIN = "qqpifu";
	public static final String ZHUANTI_TYPE_HOT = "hot";
	public static final String ZHUANTI_TYPE_NEW = "new";
	public static final String ZHUANTI_TYPE_TOUXIANG = "touxiang";
	public static final String ZHUANTI_TYPE_WANGMING = "wangming";

	public static final String ZHUANTI_TYPE_NAME_MEITU = "美图";
	public static final String ZHUANTI_TYPE_NAME_RIJI = "日记";
	/**
	 * ZHUANTI_ labels can be shorter than the TYPE_NAME_ label for the same kind, e.g. "签名" here
	 * against TYPE_NAME_QIANMING "个性签名".
	 */
	public static final String ZHUANTI_TYPE_NAME_QIANMING = "签名";
	public static final String ZHUANTI_TYPE_NAME_WANGMING = "网名";
	public static final String ZHUANTI_TYPE_NAME_TOUXIANG = "头像";
	public static final String ZHUANTI_TYPE_NAME_SKIN = "QQ皮肤";
	public static final String ZHUANTI_TYPE_NAME_HOT = "最热门";
	public static final String ZHUANTI_TYPE_NAME_NEW = "最新";

	/**
	 * URL_TYPE_ values differ from the TYPE_ ones for three kinds: qianming, touxiang and wangming
	 * carry a "qq" prefix here ("qqqianming" against "qianming"), so the two sets cannot be
	 * swapped.
	 */
	public static final String URL_TYPE_PIFU = "qqpifu";
	public static final String URL_TYPE_RIJI = "riji";
	public static final String URL_TYPE_QIANMING = "qqqianming";
	public static final String URL_TYPE_ZIPAI = "zipai";
	public static final String URL_TYPE_BIZHI = "bizhi";
	public static final String URL_TYPE_SHAITU = "shaitu";
	public static final String URL_TYPE_TOUXIANG = "qqtouxiang";
	public static final String URL_TYPE_WANGMING = "qqwangming";

	// 主题
	public static final String THEME_TYPE_CHRISTMAS = "theme_christmas";
	public static final String THEME_TYPE_NEWYEAR = "theme_newyear";
	public static final String THEME_TYPE_NIGHT = "theme_night";
	public static final String THEME_TYPE_DEFAULT = "theme_default";
	/**
	 * Only the night theme has a package name constant here.
	 */
	public static final String THEME_PACKAGE_NAME_NIGHT = "com.landedor.night.ui";

	public static final String ZHUANTI_TUIJIAN = Md5Utils
			.md5("zhuantituijian");
	public static final int SECONDS = 0;
	public static final int MINUTES = 0;
	public static final int HOURS = 20;
	public static final int ADVICE_MAX_TEXT_COUNT = 120;
	// 评论回复最大字数
	public static final int COMMENT_MAX_COUNT = 120;
	// 吐丝动画时间
	public static final int TOAST_TIME = 1000;
	// 测试夜间模式,上线时应注意设置为false
	public static final boolean TEST_NIGHT_SKIN = false;
	
}
