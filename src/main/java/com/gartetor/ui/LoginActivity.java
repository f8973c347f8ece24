/*
 * Base login screen. It validates that the username and password are not empty, then starts a
 * login through the shared LoginHelper with the ids of the school and area that the subclass
 * supplies. Its listener is added in onCreate and removed in onDestroy. The logging flag limits it
 * to logins this screen started: success finishes with RESULT_OK, and an error re-enables the
 * button and shows the message.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.util.ToastManager;

/**
 * 登录页基类，学校和地区由子类给出
 */
public abstract class LoginActivity extends DefaultActivity implements View.OnClickListener {

	protected Button btnBack;
	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;

	// 本页发起的登录进行中
	private boolean logging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		btnBack = (Button) findViewById(R.id.btnBack);
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		SchoolInfo school = getSchoolInfo();
		// When no school is given, the name label keeps its layout text.
		if(school != null) {
			((TextView) findViewById(R.id.tvSchoolName)).setText(school.getName());
		}
		// Paired with the removal in onDestroy, so the listener is registered only while this
		// activity exists.
		LoginHelper.getInstance().addLoginStateListener(loginStateListener);
	}

	@Override
	protected void onDestroy() {
		LoginHelper.getInstance().removeLoginStateListener(loginStateListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnLogin) {
			login();
		}
	}

	private void login() {
		// The username is trimmed but the password is not. A username of only spaces counts as
		// empty, while spaces in a password are sent as typed.
		String username = etUsername.getText().toString().trim();
		String password = etPassword.getText().toString();
		if(username.length() == 0) {
			ToastManager.showTextToast(this, R.string.login_username_empty);
			return;
		}
		if(password.length() == 0) {
			ToastManager.showTextToast(this, R.string.login_password_empty);
			return;
		}
		SchoolInfo school = getSchoolInfo();
		AreaInfo area = getAreaInfo();
		// Set before calling login, so a finish or error reported during the call is still
		// recognised as this screen's.
		logging = true;
		// Disabled to block a second submission. Only loginError turns the button back on; success
		// closes the screen.
		btnLogin.setEnabled(false);
		// -1 is sent when the subclass returns no school or no area.
		LoginHelper.getInstance().login(this, school != null ? school.getId() : -1, area != null ? area.getId() : -1,
				username, password);
	}

	private LoginStateListener loginStateListener = new LoginStateListener() {

		@Override
		public void loginStart(int mode) {
		}

		@Override
		public void loginFinish(int mode) {
			// A finish from a login this screen did not start leaves the screen open.
			if(logging) {
				logging = false;
				setResult(RESULT_OK);
				finish();
				// Applied right after finish, so the screen slides out downward.
				overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			}
		}

		@Override
		public void loginError(int mode, String msg) {
			if(logging) {
				logging = false;
				btnLogin.setEnabled(true);
				ToastManager.showTextToast(LoginActivity.this, msg);
			}
		}

		@Override
		public void updateUI(int ui) {
		}

		@Override
		public void onCompeleteInfoDialogDismiss(int ui) {
		}
	};

	protected abstract SchoolInfo getSchoolInfo();

	protected abstract AreaInfo getAreaInfo();
}
