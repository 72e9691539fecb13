package shouji.gexing.framework.utils;

import com.landedor.ui.R;

/**
 * Copies dimension resource ids from R under the same names, as ResourceIds does for strings.
 */
public final class DimenIds {

	/**
	 * ToastUtils.showCenteredToast places its toast this far below the top of the screen.
	 */
	public static final int toast_offset_y = R.dimen.toast_offset_y;
}
