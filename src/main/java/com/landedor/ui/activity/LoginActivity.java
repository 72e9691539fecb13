/*
 * Collects a username and password, lets the user toggle password visibility, and starts one of
 * several login flows through the shared LoginManager singleton. The manager follows this screen's
 * lifecycle: onCreate attaches the activity before any views are wired, onActivityResult forwards
 * every result to it, onResume asks it to resume loading and onStop dismisses its loading dialog.
 * The login button checks both fields with initScreenWidth, stores them with setAccount and then
 * calls startLogin(4). The QQ and weibo entries call startLogin(0) and startLogin(1) without
 * reading the fields.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.LoginManager;

import shouji.gexing.framework.utils.Logger2;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 用户输入用户名 **/
	private EditText usernameEdit;
	/** 用户输入密码 **/
	private EditText passwordEdit;
	/** 密码眼睛状态改变 **/
	private ImageView passwordToggleImg;
	private ImageView closeImg;
	/**
	 * Set together with password only by initScreenWidth, and only after both fields are
	 * non-empty; onClick reads them right after that check.
	 */
	private String username;
	private String password;

	/**
	 * 判断输入的用户名和密码是否为空,不为空时保存输入内容
	 * 
	 * @return 用户名和密码都不为空时返回true
	 */
	private boolean initScreenWidth() {
		// A null Editable and an empty string both count as empty, but whitespace such as " "
		// passes because nothing is trimmed. The password is checked only after the username
		// passes, so at most one toast shows.
		if (usernameEdit.getText() == null
				|| usernameEdit.getText().toString().equals("")) {// 用户名为空
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (passwordEdit.getText() == null
				|| passwordEdit.getText().toString().equals("")) {// 密码为空
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		this.username = usernameEdit.getText().toString();
		this.password = passwordEdit.getText().toString();
		return true;
	}

	/**
	 * Must run after setContentView so findViewById can find the views; closeImg and
	 * passwordToggleImg are looked up before bindListeners because it sets listeners on them
	 * directly.
	 */
	private void setupStatusBar() {
		usernameEdit = (EditText) findViewById(R.id.login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		passwordToggleImg = (ImageView)findViewById(R.id.login_password_enableImg);
		closeImg = (ImageView)findViewById(R.id.close_img);
		
		bindListeners();
	}
	
	private void bindListeners() {
		findViewById(R.id.forget_password_tv).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		// The weibo entry is hidden with GONE but still gets the listener, so its startLogin(1)
		// case runs only if the view is made visible again.
		findViewById(R.id.login_weibo).setVisibility(View.GONE);
		findViewById(R.id.login_weibo).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		
		closeImg.setOnClickListener(this);
		passwordToggleImg.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on whatever its request code, after the superclass has handled
		// it.
		LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.close_img:
			finish();
			break;
		
		case R.id.forget_password_tv:
			startForward(new Intent(this, ForgotPasswordActivity.class));
			break;
			
		case R.id.login_register:
			startForward(new Intent(this, RegisterActivity.class));
			break;
			
		case R.id.login_button:
			if (initScreenWidth()) {// 用户名和密码不为空,开始登陆
				// The account is stored before startLogin(4) so the manager has the credentials
				// when that login begins.
				LoginManager.getInstance().setAccount(username, password);
				LoginManager.getInstance().startLogin(4);
			}
			break;
		case R.id.login_qq:
			LoginManager.getInstance().startLogin(0);
			break;
		case R.id.login_weibo:
			LoginManager.getInstance().startLogin(1);
			break;
			
		case R.id.login_password_enableImg :
			// The selected state is the visibility flag. It is flipped first, then read: selected
			// shows plain text through HideReturnsTransformationMethod, unselected masks it again.
			passwordToggleImg.setSelected(!passwordToggleImg.isSelected());
			if (passwordToggleImg.isSelected()) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			passwordEdit.postInvalidate();   
			// Puts the cursor after the last character so typing continues at the end after the
			// switch.
			passwordEdit.setSelection(passwordEdit.getText().length());       
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Attached before setupStatusBar so the manager already holds this activity when any click
		// can reach it.
		LoginManager.getInstance().attachActivity(this);
		setupStatusBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.log("aaa", "LoginActivity onResume");
		LoginManager.getInstance().resumeLoading(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LoginManager.getInstance().dismissLoadingDialog();
	}
}
