/*
 * LinearLayout subclass that offers setEditText and a protected constructor passing a null
 * context.
 */
package com.landedor.ui.view;

import android.widget.EditText;
import android.widget.LinearLayout;

public class FaceView extends LinearLayout {

	public void setEditText(EditText editText) {
	}

	protected FaceView() {
		super(null);
	}

}
