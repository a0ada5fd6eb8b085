/*
 * Drive permission callback that, once permission is granted, asks the MainActivity held as the
 * PopupHandler's context to create a file in Drive.
 */
package app.calronia.manahij.store.utils;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.drive.OnPermissionGranted;

class PopupHandlerDriveListener implements OnPermissionGranted {

        final PopupHandler popupHandler;

        PopupHandlerDriveListener(PopupHandler popupHandler) {
            this.popupHandler = popupHandler;
        }

        @Override
        public void onGranted() {
            ((MainActivity) popupHandler.mContext).createFileinDrive();
        }
    }
