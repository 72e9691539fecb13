/*
 * Text input with a length label, inflated from layout_publish_edittext. Every constructor runs
 * initView, which inflates, looks up the views, binds listeners and sets the label. After that,
 * each text change refreshes the label against maxLength. Tapping the surrounding layout focuses
 * the field, getEditTextVal rejects blank input with a toast, and hideKeyboard closes the soft
 * keyboard.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;

public class QianMingEditTextView extends RelativeLayout implements
        View.OnClickListener {

    private Context context;
    private View layout;
    private EditText editText;
    private TextView lengthView;
    /**
     * Zero or less turns the length label off; it then keeps whatever it last showed.
     */
    private int maxLength = 0;
    private InputMethodManager inputMethodManager;

    public QianMingEditTextView(Context context) {
        super(context);
        initView(context);
    }

    private void findViews() {
        layout = findViewById(R.id.edit_layout);
        editText =(EditText) findViewById(R.id.normal_edittext);
        lengthView = (TextView) findViewById(R.id.textview_of_edit_length);
    }

    private void bindListeners() {
        layout.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
    }
    
    private TextWatcher textWatcher =	new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			updateLengthText();
		}
	};

    private void updateLengthText() {
        // The label shows a count only over the limit: 45 characters against a maximum of 40 shows
        // 45/40, while 40 or fewer clears it.
        if (maxLength > 0) {
            int len = editText.getText().length();
            if (len > maxLength) {
            	lengthView.setText(len + "/" + maxLength);
            } else {
            	lengthView.setText("");
            }
        }
    }

    public String getEditTextVal() {
        // Blank or whitespace-only text shows a toast and returns null, so callers must check for
        // null; other text is returned untrimmed.
        if (editText.getText() == null
                || editText.getText().toString().trim().equals("")) {
            Toast.makeText(context, context.getString(R.string.please_write_edit_message),
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        return editText.getText().toString();
    }
    
    /**
     * Returns the text as typed, with no blank check or toast.
     */
    public String getPicEditTextVal() {
    	return editText.getText().toString();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.edit_layout:
            if (!editText.hasFocus()) {
                editText.requestFocus();
            }
            break;

        default:
            break;

        }

    }

    public void setEditHint(String hintText) {
        editText.setHint(hintText);
    }

    /**
     * Refreshes at once so the label matches text typed before the limit was set.
     */
    public void setMaxLength(int max) {
        this.maxLength = max ;
        updateLengthText();
    }

    private void initView(Context context) {
        this.context = context;
        // Inflation must come before findViews, and findViews before bindListeners and
        // updateLengthText, which use the found views.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_edittext,
                this, true);
        inputMethodManager = (InputMethodManager) context.getSystemService(
        		Context.INPUT_METHOD_SERVICE);
        findViews();
        bindListeners();
        updateLengthText();
    }

    public QianMingEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void hideKeyboard(){
		// Hides only when the input method reports itself active; HIDE_NOT_ALWAYS leaves a
		// keyboard that was shown with SHOW_FORCED.
		if(inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    
    public QianMingEditTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
