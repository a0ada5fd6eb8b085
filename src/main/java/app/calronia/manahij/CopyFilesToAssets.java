/*
 * Prepares on-device content on an AsyncTask worker thread. It creates the base content directory
 * and wipes eight content folders when the stored version code is not 8. When the LorrobexText
 * folder is absent, it unpacks the expansion (OBB) archive. Unpacking runs in two stages: the
 * first file in the OBB directory is unzipped into the base directory. Then each file inside one
 * resulting folder is unzipped there again, and that folder is deleted.
 */
package app.calronia.manahij;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.expansion.ZipHelper;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.google.android.vending.expansion.downloader.Constants;

import java.io.File;

public class CopyFilesToAssets extends AsyncTask<Void, Void, Void> {
    Context mContext;
    private UserFunctions userFunctions;
    /**
     * Source of the stored version code, read before deciding whether to clear old content and
     * written before extraction.
     */
    LorrobexApplication lorrobexApplication;
    /**
     * The application context must be a LorrobexApplication, or the cast throws ClassCastException.
     */
    public CopyFilesToAssets(Context context) {
        this.mContext = context;
        userFunctions = new UserFunctions();
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /**
     * All deletion and unzip work happens here, off the UI thread; the method returns null because
     * the task has no result.
     */
    @Override
    protected Void doInBackground(Void... strings) {

        Utils.createNewDirectory(AllConstantVariables.TARGET_BASE_DIR_PATH);
        // Any value other than 8 from getVersionCode counts as an update, so the eight folders
        // below are removed before the existence check.
        boolean isInstallFromUpdate = lorrobexApplication.getVersionCode() != 8;
        // LorrobexText is deleted here, so the existence check below always re-extracts after an
        // update. That ordering must stay.
        if (isInstallFromUpdate) {
            String file_path;
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"ActivityTeacherPreview";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"learningpath";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"LorrobexText";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"IJST";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"liquid_static";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"commonfiles";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"AlbumTemplates";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));
            file_path = AllConstantVariables.TARGET_BASE_DIR_PATH+"LorrobexTemplates";
            CouchbaseMain.getInstance(mContext).deleteRecursive(new File(file_path));

            Utils.showLogTag("deleteRecursive","isInstallFromUpdate");
        }


        // Extract the expansion (OBB) files into the base directory when the content is missing
        if(!new File(AllConstantVariables.TARGET_BASE_DIR_PATH+"LorrobexText").exists()){
            // The version is recorded as 8 before unzipping starts, so later runs skip the cleanup
            // branch even if this extraction does not finish. Only the LorrobexText check then
            // decides whether to extract again.
            lorrobexApplication.insertVersionCode(8);
            File primaryStorageDirectory = Environment.getExternalStorageDirectory();
            // The OBB location is primary external storage plus Constants.EXP_PATH from the
            // expansion downloader library plus the package name.
            File obbDirectory = new File(primaryStorageDirectory.toString() + Constants.EXP_PATH + mContext.getPackageName());
            ZipHelper zipHelper = new ZipHelper();
             // When that folder is missing or empty nothing is unpacked, LorrobexText stays
             // absent, and the next run repeats this block.
             if (obbDirectory.exists() && obbDirectory.listFiles() != null && obbDirectory.listFiles().length > 0) {
                 File[] listFiles = obbDirectory.listFiles();
                 // Only the first entry of the listing is unzipped, straight into the base
                 // directory.
                 String mainObbPath = listFiles[0].getAbsolutePath();
                 zipHelper.unzip(mainObbPath,new File(AllConstantVariables.TARGET_BASE_DIR_PATH));
                 // Name of the fallback folder; for a package name p it is main.8.p, resolved
                 // under the base directory below.
                 String obb_main = "main.8."+mContext.getPackageName();
                 File obbMainFile = null;
                 File downlaod_folder_movedFiles = new File(AllConstantVariables.TARGET_BASE_DIR_PATH);
                 if (downlaod_folder_movedFiles.exists()) {
                     File downloadfolder_movedFiles[] = downlaod_folder_movedFiles.listFiles();
                     // Scans the base directory after the first unzip and stops at the first entry
                     // whose name contains the package name; that entry is taken as the folder of
                     // inner archives.
                     for (File folderList : downloadfolder_movedFiles) {
                         if ((folderList != null)) {
                             if ((folderList.getName().contains(mContext.getPackageName()))) {
                                 obbMainFile = folderList;
                                 break;
                             }
                         }}}
                 if (obbMainFile != null) {
                     if (obbMainFile != null) {
                         if (obbMainFile.listFiles() != null) {
                             File tempfolderList[] = obbMainFile.listFiles();
                             for (File temp_main : tempfolderList) {
                                 // Each file in the found folder is itself unzipped into the base
                                 // directory.
                                 UserFunctions.unzipDownloadfileNew(temp_main.getAbsolutePath(), AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                             }}}
                     // The intermediate folder is deleted once its contents have been unzipped.
                     CouchbaseMain.getInstance(mContext).deleteRecursive(obbMainFile);
                 } else {
                     if (obb_main != null) {
                         if (obb_main.length() > 0) {
                             // Used when no entry matched the package name: the main.8.<package>
                             // folder gets the same unzip-and-delete treatment. If it does not
                             // exist, listFiles returns null and nothing is unzipped.
                             File main_file = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + obb_main);
                             if (main_file.listFiles() != null) {
                                 File tempfolderList[] = main_file.listFiles();
                                 for (File temp_main : tempfolderList) {
                                     UserFunctions.unzipDownloadfileNew(temp_main.getAbsolutePath(), AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                                 }}
                             CouchbaseMain.getInstance(mContext).deleteRecursive(main_file);
                         }}}}
        }

        // A Zip is constructed at the end of every run, whichever branch was taken; the instance
        // is not kept.
        new Zip();
        return null;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
