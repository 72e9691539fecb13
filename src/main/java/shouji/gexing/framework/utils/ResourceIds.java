/*
 * Copies string resource ids from the app's R class into int constants of the same names, so code
 * in this package can refer to them through ResourceIds. TimeUtils reads five of them to build its
 * relative time labels: a_moment_ago, minutes_ago, hours_before, taday and yesterday.
 */
package shouji.gexing.framework.utils;

import com.landedor.ui.R;

public final class ResourceIds {

	/**
	 * TimeUtils.formatRelativeTime shows this when less than one whole minute has passed, because
	 * the minute count then truncates to 0.
	 */
	public static final int a_moment_ago = R.string.a_moment_ago;

	public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
	public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
	public static final int abc_action_mode_done = R.string.abc_action_mode_done;
	public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
	public static final int abc_capital_off = R.string.abc_capital_off;
	public static final int abc_capital_on = R.string.abc_capital_on;

	public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;

	public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
	public static final int abc_search_hint = R.string.abc_search_hint;
	public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
	public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
	public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
	public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
	public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
	public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
	public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
	public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

	public static final int app_name = R.string.app_name;
	public static final int days_ago = R.string.days_ago;

	public static final int duration = R.string.duration;
	/**
	 * TimeUtils appends this after the whole hour count for times one to three hours old; 2h59m
	 * gives "2" followed by this text.
	 */
	public static final int hours_before = R.string.hours_before;
	/**
	 * Appended after the whole minute count, so a difference of 5 min 40 s gives "5" followed by
	 * this text.
	 */
	public static final int minutes_ago = R.string.minutes_ago;

	public static final int search_menu_title = R.string.search_menu_title;
	public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
	/**
	 * Prefixed to an "HH:mm" time for moments earlier today that are more than three hours old;
	 * the name is used as R declares it.
	 */
	public static final int taday = R.string.taday;

	/**
	 * Both TimeUtils formatters use this as the prefix of an "HH:mm" time on the previous calendar
	 * day.
	 */
	public static final int yesterday = R.string.yesterday;
}
