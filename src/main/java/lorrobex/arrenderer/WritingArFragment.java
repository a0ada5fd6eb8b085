/*
 * Extends Sceneform's AR fragment so its permission request also asks for writing to external
 * storage.
 */
package lorrobex.arrenderer;

import android.Manifest;

import com.google.ar.sceneform.ux.ArFragment;

public class WritingArFragment extends ArFragment {
    // Storage permission first, followed by the ones ArFragment already asks for.
    @Override
    public String[] getAdditionalPermissions() {
        String[] additionalPermissions = super.getAdditionalPermissions();
        // A null list from the parent counts as empty; with two parent permissions the result
        // holds three.
        int permissionLength = additionalPermissions != null ? additionalPermissions.length : 0;
        String[] permissions = new String[permissionLength + 1];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (permissionLength > 0) {
            System.arraycopy(additionalPermissions, 0, permissions, 1, additionalPermissions.length);
        }
        return permissions;
    }
}
