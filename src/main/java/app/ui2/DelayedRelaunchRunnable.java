/*
 * When run, schedules a LaunchAppRunnable for the same owner 3000 ms later through a newly created
 * Handler.
 */
package app.ui2;

import android.os.Handler;

public final class DelayedRelaunchRunnable implements Runnable {
   public final RelaunchTarget owner;

   public DelayedRelaunchRunnable(RelaunchTarget owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      new Handler().postDelayed(new LaunchAppRunnable(this.owner), 3000L);
   }
}
