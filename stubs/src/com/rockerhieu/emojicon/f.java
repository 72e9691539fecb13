package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (not served): the emoji panel (the library's obfuscated name
 * f, an androidx Fragment), the emoji grid above a backspace button. A tap on backspace is passed
 * to the hosting activity when it implements b_2. The static a(..) helpers type an emoji into an
 * input field or delete before its cursor.
 */
public class f extends Fragment {

	/** Told that backspace was tapped. */
	public interface b_2 {
		void c();
	}

	/** A new panel; the system font draws the emoji either way. */
	public static f a(boolean useSystemDefault) {
		return new f();
	}

	/** Deletes the character (or selection) before the cursor of the field. */
	public static void a(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	/** Types the emoji into the field, in place of its selection. */
	public static void a(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new com.rockerhieu.emojicon.b_2(getActivity()),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button backspace = new Button(inflater.getContext());
		backspace.setText("\u232B");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof b_2) {
					((b_2) getActivity()).c();
				}
			}
		});
		layout.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
