/*
 * Wraps the app's default SharedPreferences so callers read and write single settings through
 * methods rather than raw keys. The constructor opens the preferences and one Editor, which every
 * setter reuses, committing synchronously right after its single put, so each write is stored by
 * the time the setter returns. Getters read straight from the preferences and return a fixed
 * default when the key is absent: false for flags, null for strings, 0 for notification ids and
 * the size differences, and -1 for the disconnection count. Some keys are built from arguments, so
 * one method pair can hold many entries.
 */
package app.calronia.manahij;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.calronia.manahij.book.models.AllConstantVariables;

public class LorrobexPreferenceManager {
    /**
     * Kept only so clearPreference can look keys up as string resource names.
     */
    Context _context;
    SharedPreferences pref;
    /**
     * Created once and reused by every write; each commit stores whatever has been put on it since
     * the last commit.
     */
    SharedPreferences.Editor editor;

    public LorrobexPreferenceManager(Context context) {
        _context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

    }

    /** The user's last sync time, kept apart from the student role that setStudentRole stores under the same key. */
    public void setSyncCurrentTimeStamp(String key, String milliSecond){
        // The stored key is the caller's key plus ".lastSync", so key "u1" is stored as
        // "u1.lastSync".
        editor.putString(key + ".lastSync", milliSecond);
        editor.commit();
    }

    public String getSyncCurrentTimeStamp(String key) {
        // Null until a sync time has been stored for this key.
        return pref.getString(key + ".lastSync", null);
    }
    public void setShowRecients(boolean isshow) {

        editor.putBoolean(AllConstantVariables.SHOW_RECIENTS, isshow);
        editor.commit();
    }

    public boolean getShowRecients() {
        return pref.getBoolean(AllConstantVariables.SHOW_RECIENTS, false);
    }

    public void setFullScreen(boolean isshow) {

        editor.putBoolean(AllConstantVariables.FULL_SCREENP, isshow);
        editor.commit();
    }

    public boolean getFullScreen() {

        return pref.getBoolean(AllConstantVariables.FULL_SCREENP, false);
    }

    public void setElePresentation(boolean isshow) {

        editor.putBoolean(AllConstantVariables.ELE_PRESENTATION, isshow);
        editor.commit();
    }

    public boolean getElePresentation() {
        return pref.getBoolean(AllConstantVariables.ELE_PRESENTATION, false);
    }

    public void setUserInfoinProfile(boolean isShow) {

        editor.putBoolean(AllConstantVariables.USRINFO, isShow);
        editor.commit();
    }

    public boolean getUserInfoinProfile() {
        return pref.getBoolean(AllConstantVariables.USRINFO, false);
    }

    public void setSamegroup(String groupname) {

        editor.putString("group", groupname);
        editor.commit();
    }

    public String getSamegroup() {
        return pref.getString("group", null);
    }

    public void setScreenOrientation(String currentOrientation) {
        editor.putString(AllConstantVariables.SCREEN_ORIENTATION, currentOrientation);
        editor.commit();
    }

    public String getScreenOrientation() {
        return pref.getString(AllConstantVariables.SCREEN_ORIENTATION, null);
    }

    public boolean isEDitorOrientation() {
        return pref.getBoolean(AllConstantVariables.EDITTOR, false);
    }

    public void setEDitorOrientation(boolean isEditor) {
        editor.putBoolean(AllConstantVariables.EDITTOR, isEditor);
        editor.commit();
    }
    public void setLastBackupTime(String lastBackupTime) {
        editor.putString("lastBackupTime", lastBackupTime);
        editor.commit();
    }

    public String getLastBackupTime() {
        return pref.getString("lastBackupTime", null);
    }
    /**
     * Removes the user's keys in the default preferences file, not only the ones this class writes;
     * the server settings (a preference named as its string resource, APIClient.getSetting) stay.
     */
    public void clearPreference() {
        for (String key : pref.getAll().keySet()) {
            // getIdentifier returns 0 when no string resource has this name, so only keys without
            // a matching resource are removed.
            if (_context.getResources().getIdentifier(key, "string", _context.getPackageName()) == 0) {
                editor.remove(key);
            }
        }
        // A single commit writes all of the removals together.
        editor.commit();
    }

    /**
     * A null or empty docId falls back to the single "notifyId" key. Otherwise the key is docId
     * plus "lorrobex", e.g. "abc" gives "abcnooor".
     */
    public void setNotificationId(String docId, int notifyID) {
        if (docId != null && !docId.isEmpty()) {
            // Example: docId "abc" stores the id under the key "abclorrobex".
            editor.putInt(docId + "lorrobex", notifyID);
            editor.commit();
        } else {
            editor.putInt("notifyId", notifyID);
            editor.commit();

        }
    }

    public int getNotificationId(String docId) {
        if (docId != null && !docId.isEmpty()) {
            // Returns 0 when no id has been stored for this document.
            return pref.getInt(docId + "lorrobex", 0);
        } else {
            return pref.getInt("notifyId", 0);
        }
    }

    public float getDiffinHeight() {
        // 0 until a difference has been saved.
        return pref.getFloat("difInHeight", 0);
    }

    public float getDiffinWidth() {
        return pref.getFloat("difInWidth", 0);
    }

    public void setDiffinHeight(float diffHeight) {
        editor.putFloat("difInHeight", diffHeight);
        editor.commit();
    }

    public void setDiffinWidth(float diffWidth) {
        editor.putFloat("difInWidth", diffWidth);
        editor.commit();
    }

    public void setIsLinkVisibleInCurrentPage(boolean state, int currentPage) {
        // The key is just the page number as text: page 12 uses the key "12", giving one flag per
        // page.
        editor.putBoolean("" + currentPage, state);
        editor.commit();
    }

    public boolean isLinkVisibleInCurrentPage(int currentPage) {
        return pref.getBoolean("" + currentPage, false);
    }

    public void setCAllAcceptedinNotification(boolean state) {
        editor.putBoolean("cAllAcceptedinNotification", state);
        editor.commit();
    }

    public boolean getCAllAcceptedinNotification() {
        return pref.getBoolean("cAllAcceptedinNotification", false);
    }
    public void setCAllAcceptedinFromNotification(boolean state) {
        editor.putBoolean("fromNotification", state);
        editor.commit();
    }

    public boolean getCAllAcceptedinFrromNotification() {
        return pref.getBoolean("fromNotification", false);
    }
    public void setCAllSubscribedChannel(String channel) {
        editor.putString("callChannel", channel);
        editor.commit();
    }

    public String getCAllSubscribedChannel() {
       return pref.getString("callChannel",null);
    }

    public void setCallPermission(String callId, boolean state) {
        // One flag per call: call id "c9" uses the key "callPermissionc9", and a null callId gives
        // "callPermissionnull" by string concatenation.
        editor.putBoolean("callPermission"+callId, state);
        editor.commit();
    }

    public boolean getCallPermission(String callId) {
        return pref.getBoolean("callPermission"+callId, false);
    }
    public void setDeleted(boolean deleted) {
        editor.putBoolean("deleted", deleted);
        editor.commit();
    }

    public boolean getDeleted() {
        return pref.getBoolean("deleted", false);
    }
    public void setStudentRole(String role, String key) {
        // The key is used exactly as given, with no prefix or suffix added.
        editor.putString(key, role);
        editor.commit();
    }
    public String getStudentRole(String key) {
        return pref.getString(key, null);
    }
    public void setMqttDisconnectionCount(int mqttDisconnectionCount) {
        editor.putInt("MqttDisconnectionCount", mqttDisconnectionCount);
        editor.commit();
    }

    public int getMqttDisconnectionCount() {
        // -1 means no count has been stored yet, which keeps it distinct from a stored 0.
        return pref.getInt("MqttDisconnectionCount", -1);
    }

}
