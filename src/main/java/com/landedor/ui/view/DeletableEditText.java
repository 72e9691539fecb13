/*
 * EditText whose input connection sends a one-character backward delete from the keyboard as DEL
 * key events. Other deletions go to the wrapped connection unchanged.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;


public class DeletableEditText extends EditText {

	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeletableEditText(Context context) {
		super(context);
	}

	private class DeleteKeyConnection extends InputConnectionWrapper {

		public DeleteKeyConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}

		// a single-character backspace is turned into DEL key events
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {

			// Only a deletion of exactly one character before the cursor and none after is
			// rewritten, and it is sent as a DOWN then UP press of KEYCODE_DEL. Because &&
			// short-circuits, UP is not sent when DOWN fails, and the result is true only if both
			// succeed.
			if (beforeLength == 1 && afterLength == 0) {
				boolean ret = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
								KeyEvent.KEYCODE_DEL));
				return ret;
			} else {
				return super.deleteSurroundingText(beforeLength, afterLength);
			}
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Each connection the framework asks for wraps the default one, so every keyboard session
		// goes through the rewrite.
		return new DeleteKeyConnection(super.onCreateInputConnection(outAttrs),
				true);

	}
}
