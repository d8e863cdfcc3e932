/*
 * Looks up the launch intent of the com.renteno.rtpro package and starts it from the main
 * activity; any exception during lookup or start is caught and its stack trace printed.
 */
package app.ui2;

import android.content.Intent;

public final class LaunchAppRunnable implements Runnable {
   public final RelaunchTarget owner;

   public LaunchAppRunnable(RelaunchTarget owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      try {
         Intent intent = this.owner.main.views.activity.getPackageManager().getLaunchIntentForPackage("com.renteno.rtpro");
         this.owner.main.views.activity.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
