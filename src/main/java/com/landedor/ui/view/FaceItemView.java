/*
 * RelativeLayout subclass with only a protected constructor that passes a null context.
 */
package com.landedor.ui.view;

import android.widget.RelativeLayout;

public class FaceItemView extends RelativeLayout {

	protected FaceItemView() {
		super(null);
	}

}
