/*
 * Requests a password reset for the entered email address. onSubmit rejects a blank field, shows
 * the progress bar and queues a ResetPasswordTask on the shared AuthChannel executor. onApiResult
 * reacts only to the "api/aviauth/resetpassword" task, hiding the bar and showing either a success
 * dialog that closes the screen or a generic failure message. onCreate binds progressBar, which
 * both other methods rely on.
 */
package com.renteno.rtdispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.ResetPasswordTask;
import app.support.Logger;
import app.ui.BaseActivity;

import com.renteno.rtdispatch.model.ResetPasswordResult;

public class PasswordResetActivity extends BaseActivity {

	public ProgressBar progressBar;

	public void onSubmit(View view) {
		EditText textBox = findViewById(R.id.email);
		String email = textBox.getText().toString();
		if (email.trim().length() == 0) {
			textBox.setError(getResources().getString(R.string.email_required));
			textBox.requestFocus();
			return;
		}

		progressBar.setVisibility(View.VISIBLE);
		AuthChannel channel = AuthChannel.INSTANCE;
		// The email is sent as typed, surrounding spaces included.
		channel.executor.execute(new ResetPasswordTask(channel, email));
	}

	@Override
	public final void onApiResult(String task, ApiResult result) {
		try {
			if (task.equals("api/aviauth/resetpassword")) {
				progressBar.setVisibility(View.GONE);
				if (result.isSuccess()) {
					ResetPasswordResult data = (ResetPasswordResult) result.body;
					if (data.getResult().equalsIgnoreCase("0: Success")) {
						Logger.showFormattedDialog(this, R.string.reset_pass, R.string.password_reset_successfully, new Runnable() {
							@Override
							public final void run() {
								finish();
							}
						});
						return;
					}
				}
				// Reached on a transport failure or any result other than "0: Success"; no server
				// detail is shown.
				Logger.showMessage(this, R.string.reset_pass, R.string.password_reset_failed);
			}
		} catch (Exception e) {
			Logger.showText(this, e.toString());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		this.progressBar = findViewById(R.id.loading);
	}

}
