/*
 * Logs a user in with a phone number and a four-digit SMS code. Tapping the send button validates
 * the number, disables the button and asks ApiClient to send a code. On success, a Runnable that
 * reposts itself on the button counts down and re-enables it; on failure, the button is re-enabled
 * at once. The countdown shares countdownSeconds and lastPhone with the phone-field watcher, which
 * ends a running countdown when the number changes. Only the code watcher enables the login
 * button, and a successful login saves the session, opens MainActivity and calls
 * ActivityStack.finishAll().
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.session.UserSessionManager;

import org.apache.http.Header;
import org.json.JSONException;

public class PhoneMessageLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneField;
	private EditText authCodeField;
	private TextView sendCodeButton;
	private TextView loginButton;
	/**
	 * Used with String.matches, so the whole input must be a 1 followed by exactly ten digits,
	 * eleven characters in all. A ten- or twelve-digit entry fails.
	 */
	private String phoneRegex = "[1]\\d{10}";

	/**
	 * 60 means idle and any other value means a countdown is running, which is what the phone
	 * watcher tests.
	 */
	private int countdownSeconds = 60;

	private boolean isPhoneValid() {
		String phoneNumber = phoneField.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		return phoneNumber.matches(phoneRegex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone);
		initViews();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("手机号登录");
	}

	private void initViews() {
		initTitle();
		phoneField = (EditText) findViewById(R.id.phonenum);
		authCodeField = (EditText) findViewById(R.id.phoneauthnum);
		sendCodeButton = (TextView) findViewById(R.id.sendauthnum);
		loginButton = (TextView) findViewById(R.id.login_textview);
		bindListeners();
	}

	/**
	 * lastPhone is recorded before the request so that later edits can be compared with the number
	 * the code was sent to.
	 */
	private void sendAuthCode() {
		lastPhone = phoneField.getText().toString();
		ApiClient.getInstance().sendVerifyCode(this, lastPhone, new JsonResponseListener<String>(this) {
			@Override
			public void handleData(String data) throws JSONException {
				sendCodeButton.setEnabled(false);
				sendCodeButton.post(new Runnable() {

					@Override
					public void run() {
						// Starting from 60, the first tick shows 60 and leaves 59, which is below
						// 60, so the Runnable reposts. The tick that shows 0 leaves -1, which
						// fails the range check, so the count is reset to 60 and the label and
						// enabled state are restored: about 61 one-second ticks in all.
						sendCodeButton.setText("发送中(" + countdownSeconds + ")");
						countdownSeconds--;
						if (countdownSeconds < 60 && countdownSeconds > -1) {
							sendCodeButton.postDelayed(this, 1000);
						} else {
							countdownSeconds = 60;
							sendCodeButton.setEnabled(true);
							sendCodeButton.setText("发送验证码");
							sendCodeButton.removeCallbacks(this);
						}

					}
				});
			}

			@Override
			public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.handleFailure(statusCode, headers, responseString, throwable);
				// onClick disabled the button before the request, so without this line a failed
				// send would leave the button disabled for good.
				sendCodeButton.setEnabled(true);
				Toast.makeText(PhoneMessageLoginActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private String lastPhone = "";

	private void bindListeners() {
		loginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		phoneField.addTextChangedListener(phoneTextWatcher);
		authCodeField.addTextChangedListener(authCodeTextWatcher);
		phoneField.setOnFocusChangeListener(phoneFocusListener);
	}

	private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Fires when the phone field loses focus, and also warns when the field is empty,
			// since isPhoneValid returns false for empty text.
			if (v.getId() == R.id.phonenum) {
				if (!hasFocus) {
					if (!isPhoneValid()) {
						Toast.makeText(PhoneMessageLoginActivity.this, "您输入的手机号格式错误！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phoneNumber = phoneField.getText().toString();

			// Setting the count to 0 makes the next tick show 0, drop to -1 and take the reset
			// branch. Editing the number therefore ends the countdown within a second and clears
			// the code typed for the old number. When no countdown runs (60), nothing changes.
			if (phoneNumber != null && !phoneNumber.equals(lastPhone)) {
				if (countdownSeconds != 60) {
					countdownSeconds = 0;
					authCodeField.setText(null);
				}
			}
		}
	};

	private TextWatcher authCodeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int authNumberLength = authCodeField.getText().length();
			// The login button is enabled only while the code has exactly four characters and the
			// phone is valid. This check runs only when the code field changes.
			if (authNumberLength == 4 && isPhoneValid()) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	};

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendauthnum:
			if (!isPhoneValid()) {
				Toast.makeText(this, "您输入的手机号格式错误！", Toast.LENGTH_SHORT).show();
			} else {
				// Disabling before the request blocks another send until the request fails or the
				// countdown ends.
				if (sendCodeButton.isEnabled()) {
					sendCodeButton.setEnabled(false);
					sendAuthCode();
				}
			}
			break;
		case R.id.login_textview:
			if (loginButton.isEnabled()) {
				String phoneNumber = phoneField.getText().toString();
				String verifyCode = authCodeField.getText().toString();
				login(phoneNumber, verifyCode);
			}
			break;

		default:
			break;
		}

	}

	private void login(String phoneNumber, String verifyCode) {
		ApiClient.getInstance().phoneSmsLogin(this, phoneNumber, verifyCode, new JsonResponseListener<TutuUsers>(this) {
			@Override
			public void handleData(TutuUsers data) throws JSONException {
				onLoginSuccess(data);
			}

			@Override
			public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.handleFailure(statusCode, headers, responseString, throwable);
				// On failure the server's response text is shown as the toast as it stands.
				Toast.makeText(PhoneMessageLoginActivity.this, responseString, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void onLoginSuccess(TutuUsers tutuUsers) {
		// The session is stored before any screen change, so it is already in place when
		// MainActivity is started.
		UserSessionManager.getInstance().saveLogin(this, tutuUsers);
		Intent intent = new Intent(this, MainActivity.class);
		startForward(intent);
		ActivityStack.finishAll();

	}

}
