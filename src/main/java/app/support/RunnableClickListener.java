/*
 * Dialog button listener that runs the given Runnable on click, and does nothing when it is null.
 */
package app.support;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {

  public final Runnable action;

  public RunnableClickListener(Runnable action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (action != null) {
      action.run();
    }
  }
}
