/*
 * Validates the old, new and confirmation password fields, hashes the old and new passwords with
 * MiscUtils.sha256Base64 and queues them as a ChangePasswordRequest on the shared AuthChannel
 * executor, showing a progress bar while the reply is pending. onApiResult hides the bar and, when
 * the reply's result string is "0: Success", shows a dialog whose callback either sends the user
 * to LoginActivity or queues a TokenExchangeTask with the new hash before closing. onCreate must
 * run first because it binds progressBar and reads needLogin from the launching intent.
 */
package com.renteno.rtdispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.ChangePasswordTask;
import app.api.TokenExchangeTask;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.ui.BaseActivity;
import app.update.MiscUtils;

import com.renteno.rtdispatch.model.ChangePasswordRequest;
import com.renteno.rtdispatch.model.ChangePasswordResult;

/**
 * Screen for changing the signed-in user's password. The server reply arrives through
 * onApiResult, keyed by the task path.
 */
public class PasswordChangeActivity extends BaseActivity {

    public ProgressBar progressBar;
    /**
     * Comes from the "needLogin" intent extra and decides what follows a successful change: true
     * reopens LoginActivity, false exchanges the new credentials for a token.
     */
    public boolean needLogin;

    public void onSubmit(View view) {
        EditText txtOldPass = findViewById(R.id.old_password);
        EditText txtNewPass = findViewById(R.id.new_password);
        EditText txtConfirmPass = findViewById(R.id.confirm_password);
        String oldPass = txtOldPass.getText().toString();
        String newPass = txtNewPass.getText().toString();
        String confirmPass = txtConfirmPass.getText().toString();
        // Clears errors from an earlier submit so that only the field failing now shows one.
        txtOldPass.setError(null);
        txtNewPass.setError(null);
        txtConfirmPass.setError(null);

        // Checks run in field order and stop at the first failure; a field holding only whitespace
        // counts as empty.
        if (oldPass.trim().length() == 0) {
            txtOldPass.setError(getResources().getString(R.string.old_password_required));
            txtOldPass.requestFocus();
            return;
        }
        int minLength = PreferenceSettings.instance.getInt(6, "min_length");
        // Length is measured after trimming, so a new password of " abcd " counts as 4 characters
        // against minLength.
        if (newPass.trim().length() < minLength) {
            txtNewPass.setError(getResources().getString(R.string.invalid_password, minLength));
            txtNewPass.requestFocus();
            return;
        }
        if (confirmPass.trim().length() == 0) {
            txtConfirmPass.setError(getResources().getString(R.string.confirm_password_required));
            txtConfirmPass.requestFocus();
            return;
        }
        // Compared untrimmed and case-sensitively, so a trailing space in only one of the two
        // fields fails here; focus is not moved on this error.
        if (!confirmPass.equals(newPass)) {
            txtConfirmPass.setError(getResources().getString(R.string.confirm_new_not_equal));
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // Only the two hashes go into the request; the same hash function is applied again to the
        // new password for the token exchange after success.
        String hash_oldpass = MiscUtils.sha256Base64(oldPass);
        String hash_newpass = MiscUtils.sha256Base64(newPass);

        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOld_password_hash(hash_oldpass);
        request.setNew_password_hash(hash_newpass);

        AuthChannel channel = AuthChannel.INSTANCE;
        // The reply reaches onApiResult with the task "api/aviauth/changepassword".
        channel.executor.execute(new ChangePasswordTask(channel, request));
    }

    @Override
    public final void onApiResult(String task, ApiResult result) {
        try {
            if (task.equals("api/aviauth/changepassword")) {
                // Hidden before the reply is inspected, so it goes away on both success and
                // failure.
                progressBar.setVisibility(View.GONE);
                if (result.isSuccess()) {
                    ChangePasswordResult data = (ChangePasswordResult) result.body;
                    if (data.getResult().equalsIgnoreCase("0: Success")) {
                        Logger.showFormattedDialog(this, R.string.change_pass, R.string.password_changed_successfully, new Runnable() {
                            @Override
                            public final void run() {
                                if (needLogin) {
                                    finish();
                                    Intent intent = new Intent(PasswordChangeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Reads the new password field again, because the dialog
                                    // callback runs after submission and has no other copy of the
                                    // password.
                                    String hash_newpass = MiscUtils.sha256Base64(((TextView)findViewById(R.id.new_password)).getText().toString());
                                    String username = PreferenceSettings.instance.getString("name");
                                    String deviceId = PreferenceSettings.instance.getString("imei_key");
                                    AuthChannel channel = AuthChannel.INSTANCE;
                                    // finish() follows right after queuing, so the activity does
                                    // not wait for the exchange's own reply.
                                    channel.executor.execute(new TokenExchangeTask(channel, deviceId, username, hash_newpass, false));
                                    finish();
                                }
                            }
                        });
                        // Returning here skips the failure dialog below.
                        return;
                    } else {
                        // Takes the error text, falls back to the message text, and if that is
                        // still null or blank uses a fallback that includes the raw result code.
                        String message = data.getError();
                        if (message == null) message = data.getMessage();
                        if (message == null || message.trim().length() == 0)
                            message = "contact your administrator.\nresult: " + data.getResult();
                        // Stored in result.message so the shared failure dialog below shows it; on
                        // a transport failure result.message keeps whatever the ApiResult already
                        // carried.
                        result.message = message;
                    }
                }

                Logger.showDialog(this, R.string.change_pass, this.getResources().getString(R.string.password_change_failed, result.message), null, false);
            }
        } catch (Exception e) {
            // Any exception, such as a null result string or a failed cast of the body, is shown
            // through Logger.showText instead of ending the activity.
            Logger.showText(this, e.toString());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        // onSubmit and onApiResult use progressBar without a null check, so it must be bound here.
        this.progressBar = findViewById(R.id.loading);
        Intent intent = getIntent();
        // A missing extra, or a missing intent, leaves needLogin false.
        if (intent != null)
            needLogin = intent.getBooleanExtra("needLogin", false);
    }

}
