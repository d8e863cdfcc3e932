package app.support;

import android.content.DialogInterface;

import com.renteno.rtdispatch.LoginActivity;

public final class LoginRetryClickListener implements DialogInterface.OnClickListener {

  public final Runnable action;

  /**
   * Accepts only a RetryTask. The neutral button does nothing when it is null.
   */
  public LoginRetryClickListener(LoginActivity.RetryTask action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (action != null) {
      action.run();
    }
  }
}
