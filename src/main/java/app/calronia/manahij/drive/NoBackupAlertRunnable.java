/*
 * Closes the progress indicator and shows the no_backup alert in the DriveManager's context,
 * skipped while that Activity is finishing; the cast requires the context to be an Activity.
 */
package app.calronia.manahij.drive;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;

class NoBackupAlertRunnable implements Runnable {
   final DriveManager driveManager;

   NoBackupAlertRunnable(DriveManager manager) {
      this.driveManager = manager;
   }

   @Override
   public void run() {
      if (!((Activity)this.driveManager.context).isFinishing()) {
         try {
            UserFunctions.dismissProgress();
            Utils.alert(this.driveManager.context.getResources().getString(R.string.no_backup), this.driveManager.context);
         } catch (WindowManager.BadTokenException e) {
            Log.e("WindowManagerBad ", e.toString());
         }
      }

   }
}
