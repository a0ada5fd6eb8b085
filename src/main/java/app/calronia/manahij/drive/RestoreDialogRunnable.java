/*
 * Closes the progress indicator and opens DriveManager's restore dialog with its infoObjClass,
 * unless the context Activity is finishing; a BadTokenException is only logged.
 */
package app.calronia.manahij.drive;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import app.calronia.manahij.store.utils.UserFunctions;

class RestoreDialogRunnable implements Runnable {
   final DriveManager driveManager;

   RestoreDialogRunnable(DriveManager manager) {
      this.driveManager = manager;
   }

   @Override
   public void run() {
      if (!((Activity)this.driveManager.context).isFinishing()) {
         try {
            UserFunctions.dismissProgress();
            // infoObjClass is read when run executes, not when the runnable is built, so the
            // dialog gets the latest value.
            this.driveManager.showRestoreDialog(this.driveManager.infoObjClass);
         } catch (WindowManager.BadTokenException e) {
            Log.e("WindowManagerBad ", e.toString());
         }
      }

   }
}
