package app.support;

import android.content.DialogInterface;

public final class LoginRetryClickListener implements DialogInterface.OnClickListener {

  public final Runnable action;

  /**
   * Accepts any Runnable. The neutral button does nothing when it is null.
   */
  public LoginRetryClickListener(Runnable action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (action != null) {
      action.run();
    }
  }
}
