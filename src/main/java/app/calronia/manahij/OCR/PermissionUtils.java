package app.calronia.manahij.OCR;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission check for the OCR and image-pick flows.
 */
public class PermissionUtils {

    /**
     * True when every permission is already granted. Otherwise the missing ones are asked for
     * (the answer comes back to the activity's onRequestPermissionsResult with requestCode) and
     * false is returned, so the caller does not go on without them.
     */
    public static boolean requestPermission(Activity activity, int requestCode, String... permissions) {
        if (activity == null) {
            return false;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        String[] request = missing.toArray(new String[0]);
        // Callers may ask from a worker thread (the album loader does); the request itself is
        // made on the main thread.
        activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity, request, requestCode));
        return false;
    }
}
