/*
 * Backs up the user's Media, mindmap and Thumbs folders to Google Drive with two chained tasks.
 * The outer task copies whichever of these folders exist into a staging folder nested in the
 * user's directory, zips it, and removes the staging folder on the UI thread. If no exception was
 * returned, it starts UploadToDrive. That task uploads the zip, stores the returned file id and a
 * sync timestamp, deletes the zip and shows a status dialog. The inner class reads mCredential,
 * zipDestDir and context from the outer instance, so the zip path must be set before the upload
 * runs.
 */
package app.calronia.manahij.googledrivesync;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.io.File;
import java.util.ArrayList;

public class SyncUserDataAsynckTask extends AsyncTask {
    Context context;
    LorrobexApplication lorrobexApplication;
    GoogleAccountCredential mCredential;
    ArrayList<String> dirList;
    String zipSrcDir,zipDestDir;
    public SyncUserDataAsynckTask(Context context) {
        this.context = context;
        lorrobexApplication = LorrobexApplication.getInstance();
        // OAuth2 credential using the scopes from Utils.all(), with exponential backoff on
        // retries; the account name comes from getKeyvalue().
        mCredential = GoogleAccountCredential.usingOAuth2(
                context, Utils.all())
                .setBackOff(new ExponentialBackOff());
        if(mCredential!=null)
            mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(),"app.calronia.manahij"));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread in onPreExecute, so the list exists before doInBackground
        // iterates over it.
        dirList = new ArrayList<>();
        dirList.add("Media");
        dirList.add("mindmap");
        dirList.add("Thumbs");
        UserFunctions.showProgress(context,"Syncing...","Syncing...",false,false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Zip zip = new Zip();
        // For a user "amy" this gives <base>/amy/amy as the staging folder and <base>/amy/amy.zip
        // as the archive.
        zipSrcDir = AllConstantVariables.TARGET_BASE_DIR_PATH+"/"+lorrobexApplication.getCBUserName()+"/"+lorrobexApplication.getCBUserName();
        zipDestDir = AllConstantVariables.TARGET_BASE_DIR_PATH+File.separator+lorrobexApplication.getCBUserName()+File.separator+lorrobexApplication.getCBUserName()+".zip";
        try {
            if(!new File(zipSrcDir).exists()){
                // mkdir creates only the last level, so <base>/<user> must already exist.
                new File(zipSrcDir).mkdir();
            }
            for (String dirName : dirList){
                String srcDir = AllConstantVariables.TARGET_BASE_DIR_PATH+"/"+lorrobexApplication.getCBUserName()+"/"+dirName;
                String descDir = AllConstantVariables.TARGET_BASE_DIR_PATH+"/"+lorrobexApplication.getCBUserName()+File.separator+lorrobexApplication.getCBUserName()+File.separator+dirName;
                // Missing folders are skipped, so a user who has no mindmap folder still syncs the
                // other two.
                if(new File(srcDir).exists()){
                    Utils.copyFolder(new File(srcDir),new File(descDir));
                }
            }
            zip.zipFolder(zipSrcDir, zipDestDir, lorrobexApplication.getCBUserName());
        }catch (Exception e){
            e.printStackTrace();
            // The exception is returned as the result, not thrown, so onPostExecute can detect
            // failure with instanceof.
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The staging copy is removed on both success and failure.
        if(new File(zipSrcDir).exists()) {
            deleteRecursive(new File(zipSrcDir));
        }
        UserFunctions.dismissProgress();
        if (o instanceof Exception) {
            // On failure any partly written zip is removed and no upload starts.
            new File(zipDestDir).delete();
            return;
        }
        // Runs on the thread pool, not the default serial executor, so the upload is not queued
        // behind other serial AsyncTasks.
        new UploadToDrive().executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes children before their parent, because File.delete does not remove a directory that
     * is not empty.
     */
    private void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    private class UploadToDrive extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.showProgress(context,"Syncing...","Syncing...",false,false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Returns the Drive file id, or null; only a non-null id is saved and updates the sync
            // timestamp.
            String fileId = Utils.sharedFileUpload(context,mCredential,zipDestDir,"SNOOORAPPV2");
            if(fileId!=null) {
                SharedPreferences sp = Utils.getGooglePref(context);
                SharedPreferences.Editor et = sp.edit();
                et.putString("drive_url", fileId);
                et.commit();
                // the last sync, which the profile popup shows
                lorrobexApplication.getLorrobexPrefManager().setSyncCurrentTimeStamp(lorrobexApplication.getKeyvalue(), String.valueOf(System.currentTimeMillis()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The zip is deleted and the status dialog shown whether or not the upload returned an
            // id.
            if(new File(zipDestDir).exists()) {
                new File(zipDestDir).delete();
            }
            UserFunctions.dismissProgress();
            UserFunctions.setCustomDialog(context,context.getResources().getString(R.string.push_data),context.getResources().getString(R.string.sync_status),"Ok" ,"", 0, null,true);
        }
    }
}
