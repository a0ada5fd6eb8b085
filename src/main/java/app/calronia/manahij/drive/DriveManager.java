/*
 * Backs up the signed-in user's shelves, books, templates, mind maps and media to a Google Drive
 * folder, and restores chosen books from it. A backup runs fetchInfoPreBackup, then
 * createInfoObject, which reads any earlier Info.json. BackupAppData then writes JSON and file
 * copies into a local Backup folder and zips each part. After a confirm dialog, uploadingToDrive
 * uploads the zips and queues one updateInfoFile task per upload; the task for the last entry
 * uploads a fresh Info.json. A restore runs checkInfoFile, readInfofile, then DownLoadZipfile,
 * unZipFile and createDocuments in turn. Fields such as infoObject, info_id, parentFolderId and
 * isBackupOnProcess carry state between these asynchronous steps.
 */
package app.calronia.manahij.drive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.CustomDialogs.LorrobexCustomDialog;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.interfaces.UpdateUserInfoCallback;
import app.calronia.manahij.nooorevents.LorrobexEvents;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Shelf;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.CreationsType;
import page.ShelfTypes;

/**
 * One instance serves both backup and restore. Each run first resets and then fills the same
 * fields, so both entry points, fetchInfoPreBackup and checkInfoFile, check isBackUpOnProgress
 * before touching them.
 */
public class DriveManager implements GoogleApiClient.OnConnectionFailedListener {
    GoogleAccountCredential mCredential;
    /**
     * Wraps the Drive service passed to the constructor. Every Drive search, read, upload, update,
     * folder check and download in this class goes through it.
     */
    DriveServiceHelper mDriveServiceHelper;
    /**
     * The single book to back up or restore. Null means a full backup (totalBackup) or, on the
     * restore side, the list dialog (restoreFormDialog).
     */
    DocumentBook documentBook;
    /**
     * Cast to MainActivity and Activity in several places, so it has to be a MainActivity.
     */
    android.content.Context context;
    /**
     * True when fetchInfoPreBackup got no book, so backupAccountData takes every key of
     * allBooksDocument instead of just the chosen book's id.
     */
    boolean totalBackup = false;
    /**
     * Busy flag read by both entry points. It is set when a backup starts and cleared on each
     * failure path and when the last Info.json step runs; while it is true, new backups and
     * restores are refused.
     */
    boolean isBackupOnProcess = false;
    String TAG="DRIVE";
    /**
     * Working copy of Info.json. createInfoObject fills it with defaults and then, if Drive holds
     * an earlier copy, replaces it with that content, so book entries from older backups survive.
     * updateInfoFile then adds to it for each uploaded zip. getLastBackUpTime and
     * checkBackupSingleBook also overwrite it.
     */
    JSONObject infoObject;
    /**
     * Drive id of the earlier Info.json, taken from createInfoObject or readInfofile and reset to
     * null at the start of each run.
     */
    String info_id = null;
    /**
     * allDoc_restore is set by the select-all box in the restore dialog and lets createDocuments
     * bring back shelf documents. restoreFormDialog is true when checkInfoFile got no single book,
     * so readInfofile shows the list dialog.
     */
    boolean allDoc_restore = false, restoreFormDialog=false;
    /**
     * Shelf documents keyed by id; each key becomes one JSON file in Backup/Documents.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails;
    /**
     * Local folders filled by backupAccountData. BackupAppData zips each one beside itself and
     * then deletes the folder, leaving only the zips for upload.
     */
    ArrayList<String> createdFolderpath;
    /**
     * Book entries keyed by database document id. They give the full-backup book list and let
     * updateInfoFile map a zip name back to a book.
     */
    HashMap<String,DocumentBook> allBooksDocument;
    CouchbaseMain couchbaseMain;
    /**
     * Receives the button callbacks of the restore outcome dialog.
     */
    onCustomDismissListener onCustomDismissListener;
    /**
     * Told "deleteBook" once Info.json has been stored on Drive.
     */
    onItemClick onItemClick;
    /**
     * Progress strip views from the activity layout, shown and updated while uploads run.
     */
    public ProgressBar progressbar_backup;
    public LorrobexRobotoRegular backup_progress_show,backup_text;
    public RelativeLayout back_up_line;
    LorrobexApplication lorrobexApplication;

    /**
     * Looks up the progress strip views in the activity at once, so the activity's layout must
     * already be set. A context that is not a MainActivity fails here with a ClassCastException.
     */
    public DriveManager(Context context, Drive googleDriveService) {
        this.context = context;
        allDoc_restore = false;
        totalBackup = false;
        isBackupOnProcess = false;
        lorrobexApplication=LorrobexApplication.getInstance();
        couchbaseMain=CouchbaseMain.getInstance(context);
        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
        progressbar_backup=(ProgressBar) ((MainActivity)context).findViewById(R.id.progressbar_backup);
        backup_progress_show=(LorrobexRobotoRegular) ((MainActivity)context).findViewById(R.id.backup_progress_show);
        back_up_line=(RelativeLayout) ((MainActivity)context).findViewById(R.id.back_upline);
        backup_text=(LorrobexRobotoRegular) ((MainActivity)context).findViewById(R.id.backup_text);
    }

    /**
     * Builds a sign-in client that asks for the default sign-in plus the Drive per-file scope.
     */
    @SuppressLint("RestrictedApi")
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(com.google.android.gms.drive.Drive.SCOPE_FILE)
                        .build();
        GoogleSignInClient signInClient=GoogleSignIn.getClient(context, signInOptions);
        return signInClient;
    }

    /**
     * Entry point for a backup. It resets every per-run field so nothing from an earlier backup or
     * restore carries over, records whether this is a full or single-book backup, shows a progress
     * notice and hands off to createInfoObject. While a run is active it only shows an
     * informational dialog, kept in lorrobexCustomDialog so the success path can close it.
     */
    public void fetchInfoPreBackup(LinkedHashMap<String, DocumentBook> shelfdetails, HashMap<String,DocumentBook> allBooksDocument, DocumentBook documentBook, onItemClick onItemClick) {
        Utils.setLocaleProperty(context);
        if (!isBackUpOnProgress()) {
            UserFunctions.showProgress(context,context.getResources().getString(R.string.getting_info),"",false,false);
            isBackupOnProcess = true;
            this.shelfdetails=shelfdetails;
            this.allBooksDocument=allBooksDocument;
            // Starts each run with no known folder. It is filled from the found Info.json's parent
            // or, at confirm time, by creating a folder.
            parentFolderId=null;
            this.onItemClick=onItemClick;
            infoObject=null;
            info_id=null;
            infoObjClass=null;
            this.documentBook = null;
            // A given book means a single-book backup, so only its document id enters the book
            // loop of backupAccountData.
            if (documentBook != null) {
                this.documentBook = documentBook;
                totalBackup = false;
            } else {
                totalBackup = true;
            }
            createInfoObject();
        }else{
            lorrobexCustomDialog=UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.backup), context.getResources().getString(R.string.backup_progress), context.getResources().getString(R.string.ok), "", 0, null, true);
        }
    }

    /**
     * Typed view of the earlier Info.json, non-null only when one was found and parsed. It
     * switches the confirm dialog to the overwrite wording and gives uploadingToDrive the Drive
     * ids to update in place.
     */
    Info infoObjClass;
    /**
     * Drive folder that receives the zips and Info.json. If it is still null at confirm time, a
     * folder named after the user is created first.
     */
    String parentFolderId;
    /**
     * True while the first confirm dialog is up; either of its buttons clears it.
     */
    public boolean isBackupPopupActive = false;
    /**
     * Runs once the local zips exist. It shows their total size and either the last Drive backup's
     * time and size (when an earlier Info.json was parsed) or the Drive free space. With an
     * earlier backup, Yes opens show2ndBackupDialog for a second confirmation. Without one, Yes
     * checks the network, makes sure the Drive folder exists and starts uploadingToDrive. No
     * deletes the whole local Backup folder, so the zips are rebuilt next time.
     */
    private void showBackupAlert(){
        isBackupPopupActive = true;
        UserFunctions.dismissProgress();
        Utils.setLocaleProperty(context);
        // Measures only the zips now left in the Backup folder, since BackupAppData has already
        // deleted the source folders.
        long totalBackSize=dirSize(new File(AllConstantVariables.BACKUP_FOLDER_PATH));
        String backupFileSize=getDirSizeInMeasure(totalBackSize);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_backupsize_popup);
        LorrobexRobotoRegular backup_size = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_size);
        LorrobexRobotoRegular gdrive_size = (LorrobexRobotoRegular) dialog.findViewById(R.id.gdrive_size);
        LorrobexRobotoRegular backup_yes = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_yes);
        LorrobexRobotoRegular backup_no = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_no);
        LorrobexRobotoRegular confirm_msg = (LorrobexRobotoRegular) dialog.findViewById(R.id.confirm_msg);
        if(infoObjClass != null){
            String backuptime = Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", infoObjClass.getgBackupTime(),"dd MMM yy hh:mm a");
            // isNumeric is false for an empty, signed or decimal value, and such sizes are shown
            // as they are. For example, "1048576" is formatted through getFileSize, while a blank
            // value stays blank after the label.
            if(StringUtils.isNumeric(infoObjClass.getgBackupSize())){
                long bsize=Long.parseLong(infoObjClass.getgBackupSize());
                String s_backupSize= UserFunctions.getFileSize(context,bsize);
                gdrive_size.setText(context.getResources().getString(R.string.last_backup_size)+s_backupSize);
            }else{
                gdrive_size.setText(context.getResources().getString(R.string.last_backup_size)+infoObjClass.getgBackupSize());
            }
            backup_size.setText(context.getResources().getString(R.string.last_backup_time)+backuptime);
            confirm_msg.setText(context.getResources().getString(R.string.override_backup));
        }else{
            gdrive_size.setText(context.getResources().getString(R.string.backup_size)+" "+backupFileSize);
            // Free space is shown only if the application has already fetched it; otherwise the
            // line is hidden.
            if(lorrobexApplication.getgDriveFreeSpace()!=null) {
                backup_size.setText(context.getResources().getString(R.string.gdrive_freespace) + " " + lorrobexApplication.getgDriveFreeSpace() + " " + lorrobexApplication.getGDriveFreeSpaceFormat());
            }else {
                backup_size.setVisibility(View.GONE);
            }
            confirm_msg.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_backup_to_drive));
        }
        backup_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(infoObjClass != null){   //previous backup found
                    dialog.dismiss();
                    show2ndBackupDialog();
                }else{
                    isBackupPopupActive = false;
                    if(Utils.isNetworkAvailable(context,true)) {
                        // Marks the upload phase busy; each failure branch below clears it again.
                        isBackupOnProcess = true;
                        dialog.dismiss();
                        // Resets the activity's search view, whose visibility also decides whether
                        // uploadingToDrive shows the progress strip.
                        if (context instanceof MainActivity)
                            ((MainActivity) context).resetSearchView();
                        // No folder is known yet, so one named after the user is created, and
                        // uploading starts only after its id arrives. A null id or a failed
                        // internal storage check shows a connection error and ends the run.
                        if (parentFolderId == null) {
                            if (mDriveServiceHelper != null) {
                                Log.d(TAG, "Creating a folder.");

                                try {
                                    mDriveServiceHelper.createFolder(lorrobexApplication.getCBUserName())
                                            .addOnSuccessListener(fileId -> {
                                                parentFolderId=fileId;
                                                if(parentFolderId!=null && Utils.checkInternalStorageAvailability()){
                                                    // SERIAL_EXECUTOR puts this task in the same single
                                                    // queue as the updateInfoFile tasks it starts later.
                                                    new uploadingToDrive(context,backupFileSize).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                                }else{
                                                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.server), context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.ok), "", 0, null, true);
                                                    isBackupOnProcess = false;
                                                }
                                            })
                                            .addOnFailureListener(exception -> {
                                                Log.e(TAG, "Couldn't create file.", exception);
                                                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.server), context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.ok), "", 0, null, true);
                                                isBackupOnProcess = false;
                                            });
                                } catch (IOException e) {
                                    Log.e(TAG, e.getMessage());
                                    e.printStackTrace();
                                    isBackupOnProcess = false;
                                }
                            }
                        } else {
                            // The folder is already known from the earlier Info.json, so uploading
                            // starts at once.
                            new uploadingToDrive(context,backupFileSize).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    }else{
                        // Offline: ends the run and hides the strip, while the local zips stay on
                        // disk.
                        isBackupOnProcess = false;
                        dialog.dismiss();
                        back_up_line.setVisibility(View.GONE);
                    }
                }
            }
        });
        backup_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackupPopupActive = false;
                isBackupOnProcess = false;
                dialog.dismiss();
                // Deleting the Backup folder drops the zips built for this run.
                File backupFolder=new File(AllConstantVariables.BACKUP_FOLDER_PATH);
                if(backupFolder.exists()){
                    Utils.deleteRecursive(backupFolder);
                }

            }
        });
        if(!((Activity)context).isFinishing()){
            dialog.show();
        }
    }



    /**
     * Second confirmation, shown when Drive already holds a backup. It reuses the same layout with
     * the two size lines swapped: the first now shows the new local size and the second the Drive
     * free space. Its Yes and No buttons behave exactly like the no-earlier-backup branch of
     * showBackupAlert. The dialog is not cancelable, so only these buttons close it.
     */
    private void show2ndBackupDialog(){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_backupsize_popup);
        LorrobexRobotoRegular backup_size = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_size);
        LorrobexRobotoRegular gdrive_size = (LorrobexRobotoRegular) dialog.findViewById(R.id.gdrive_size);
        LorrobexRobotoRegular backup_yes = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_yes);
        LorrobexRobotoRegular backup_no = (LorrobexRobotoRegular) dialog.findViewById(R.id.backup_no);
        LorrobexRobotoRegular confirm_msg = (LorrobexRobotoRegular) dialog.findViewById(R.id.confirm_msg);
        long totalBackSize=dirSize(new File(AllConstantVariables.BACKUP_FOLDER_PATH));
        String backupFileSize=getDirSizeInMeasure(totalBackSize);
        backup_size.setText(context.getResources().getString(R.string.backup_size)+" "+backupFileSize);
        confirm_msg.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_backup_to_drive));
        if(lorrobexApplication.getgDriveFreeSpace()!=null) {
            gdrive_size.setText(context.getResources().getString(R.string.gdrive_freespace) + " " + lorrobexApplication.getgDriveFreeSpace() + " " + lorrobexApplication.getGDriveFreeSpaceFormat());
        }else {
            gdrive_size.setVisibility(View.GONE);
        }
        // The dialog is shown before its listeners are set; clicks can only arrive later on the
        // main thread, after this method has set them.
        if(!((Activity)context).isFinishing()){
            dialog.show();
        }


        backup_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackupPopupActive = false;
                if(Utils.isNetworkAvailable(context,true)) {
                    isBackupOnProcess = true;
                    dialog.dismiss();
                    if (context instanceof MainActivity)
                        ((MainActivity) context).resetSearchView();
                    // Same folder-then-upload sequence as in showBackupAlert.
                    if (parentFolderId == null) {
                        if (mDriveServiceHelper != null) {
                            try {
                                mDriveServiceHelper.createFolder(lorrobexApplication.getCBUserName())
                                        .addOnSuccessListener(fileId -> {
                                            parentFolderId=fileId;
                                            if(parentFolderId!=null && Utils.checkInternalStorageAvailability()){
                                                new uploadingToDrive(context,backupFileSize).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                            }else{
                                                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.server), context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.ok), "", 0, null, true);
                                                isBackupOnProcess = false;
                                            }
                                        })
                                        .addOnFailureListener(exception -> {
                                            Log.e(TAG, "Couldn't create file.", exception);
                                            UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.server), context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.ok), "", 0, null, true);
                                            isBackupOnProcess = false;
                                        });
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage());
                                e.printStackTrace();
                                isBackupOnProcess = false;
                            }
                        }
                    } else {
                        new uploadingToDrive(context,backupFileSize).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }else{
                    isBackupOnProcess = false;
                    dialog.dismiss();
                    back_up_line.setVisibility(View.GONE);
                }
            }
        });
        backup_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackupPopupActive = false;
                isBackupOnProcess = false;
                dialog.dismiss();
                File backupFolder=new File(AllConstantVariables.BACKUP_FOLDER_PATH);
                if(backupFolder.exists()){
                    Utils.deleteRecursive(backupFolder);
                }

            }
        });
    }

    /**
     * Sums file lengths in bytes under dir, recursing into subfolders; a missing dir gives 0. For
     * example, a folder with a 1,000-byte file and a subfolder holding a 500-byte file gives
     * 1,500.
     */
    private static long dirSize(File dir) {
        long result = 0;

        if(dir.exists()) {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
        }
        return result; // return the file size
    }

    /**
     * Picks the unit from the base-1024 logarithm and keeps at most one decimal. For example,
     * 5,000,000 bytes gives log1024 ≈ 2.22, so group 2 (MB), and 5,000,000 / 1,048,576 ≈ 4.77,
     * shown as "4.8 MB"; 1,536 bytes gives "1.5 KB". Zero or negative input returns "0" with no
     * unit, which also keeps log10 away from zero.
     */
    private static String getDirSizeInMeasure(long bytes){
        if (bytes <= 0) return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Truncating to int picks the largest unit not above the value; the units array covers
        // groups 0 to 4, B through TB.
        int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));
        String dirSizeInGB=new DecimalFormat("#,##0.#").format(bytes/Math.pow(1024, digitGroups) )+" "+units[digitGroups];
        return dirSizeInGB;

    }




    /**
     * Looks on Drive for an earlier Info.json before anything is built. On success it first writes
     * default fields into infoObject. If a file was found, it remembers the file's id and first
     * parent folder and replaces infoObject and infoObjClass with its parsed content. Every
     * success case then starts BackupAppData. Being offline, an IOException or a failed lookup all
     * dismiss the progress notice and clear the busy flag.
     */
    private void createInfoObject(){
            if (!Utils.isNetworkAvailable(context,true)) {
                back_up_line.setVisibility(View.GONE);
                UserFunctions.dismissProgress();
                isBackupOnProcess = false;
                return;
            }
            try {
                mDriveServiceHelper.getInfoFileDetails(false,true,info_name,parentFolderId,lorrobexApplication.getCBUserName())
                        .addOnSuccessListener(fileDetails -> {
                            // Defaults go in first. A found file's content then replaces the whole
                            // object, so the defaults remain only when nothing usable was found.
                            createInfoJsonFile();
                            if(fileDetails != null) {
                                com.google.api.services.drive.model.File drivefile = fileDetails.first;
                                String content = fileDetails.second;
                                if (drivefile.getId() != null && !drivefile.getId().equals("")) {
                                    info_id = drivefile.getId();
                                }
                                // The first parent is taken as the backup folder, so this run's
                                // zips go next to the earlier Info.json.
                                if (drivefile.getParents() != null && drivefile.getParents().size() > 0) {
                                    parentFolderId = drivefile.getParents().get(0);
                                }
                                try{
                                    // A parse failure here is only logged. The defaults stay and
                                    // infoObjClass stays null, so the run carries on like a first
                                    // backup.
                                    if (content != null && content.length() > 0) {
                                        infoObject = new JSONObject(content);
                                        Gson converter = new Gson();
                                        infoObjClass = converter.fromJson(content, Info.class);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                            BackupAppData backupAppData = new BackupAppData();
                            backupAppData.execute();
                        })
                        .addOnFailureListener(exception -> {
                            Log.e(TAG, "Couldn't copy file.", exception);
                            Utils.alert(context.getResources().getString(R.string.backup_error),context);
                            UserFunctions.dismissProgress();
                            isBackupOnProcess = false;
                        });
            } catch (IOException e) {
                e.printStackTrace();
                UserFunctions.dismissProgress();
                isBackupOnProcess = false;
            }

    }

    /**
     * Drive file name that both backup and restore search for.
     */
    String info_name="Info.json";
    /**
     * Resets the top-level Info.json fields: each id to "", each size to "0", and books to an
     * empty object. When infoObject already exists, these puts overwrite its values rather than
     * merge with them.
     */
    private void createInfoJsonFile(){
        try {
            if (infoObject == null) {
                infoObject = new JSONObject();
            }
            infoObject.put("gBackupSize","0");
            infoObject.put("gBackupTime","");
            infoObject.put("gThumbsId","");
            infoObject.put("gThumbsSize","0");
            infoObject.put("gMediaId","");
            infoObject.put("gMediaSize","0");
            infoObject.put("gmyTemplateId","");
            infoObject.put("gmyTemplateSize","0");
            infoObject.put("gDocumentsId","");
            infoObject.put("gDocumentsSize","0");
            infoObject.put("gUserId","");
            infoObject.put("gBackupSize","0");
            JSONObject booksObject = new JSONObject();
            infoObject.put("books", booksObject);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the local Backup tree for this run and does nothing without a user name. It reassigns
     * the global BACKUP_FOLDER_PATH and BACKUP_DOCUMENT_PATH and empties both folders. It then
     * writes shelf, mind map, template and store documents as JSON into Documents, one folder per
     * qualifying book, and copies of the shared template and media folders. Each folder meant for
     * upload is added to createdFolderpath for BackupAppData to zip.
     */
    public void backupAccountData() {
                String userId=lorrobexApplication.getCBUserName();
                if(userId!=null){
                    createdFolderpath=new ArrayList<>();
                    AllConstantVariables.BACKUP_FOLDER_PATH=AllConstantVariables.PROJECTLOCAL_DIRECTORY+"Backup";
                    AllConstantVariables.BACKUP_DOCUMENT_PATH=AllConstantVariables.BACKUP_FOLDER_PATH+"/Documents";

                    // createFolder deletes any existing folder first, so everything from an
                    // earlier run, old zips included, is gone before building starts.
                    createFolder(AllConstantVariables.BACKUP_FOLDER_PATH);
                    createFolder(AllConstantVariables.BACKUP_DOCUMENT_PATH);
                    createdFolderpath.add(AllConstantVariables.BACKUP_DOCUMENT_PATH);

                    List<String> documents=new ArrayList<>();
                    if(shelfdetails!=null){
                        ArrayList<String> keySet = new ArrayList<>(shelfdetails.keySet());
                        for(String docId : keySet){
                            createDcumentJson(docId,shelfdetails.get(docId));
                        }
                    }


                    backupMindmap();

                backupTemplates();
                backupStore();
                List<String> keyBooks;
                // A full backup takes every book id; a single backup uses only the chosen book's
                // document id.
                if(totalBackup){
                    keyBooks=new ArrayList<>(allBooksDocument.keySet());
                }else{
                    keyBooks = new ArrayList<>();
                    keyBooks.add(documentBook.getcDoucmentId());
                }
                for(String docId : keyBooks){
                    DocumentBook documentBook;
                    // In a single backup, the one loop pass uses the stored documentBook.
                    if(allBooksDocument!=null && totalBackup){
                       documentBook = allBooksDocument.get(docId);
                    }else{
                        documentBook=this.documentBook;
                    }
                        // The book's local folder sits directly under PROJECTLOCAL_DIRECTORY and
                        // is named by its bId.
                        String bookDirPath=AllConstantVariables.PROJECTLOCAL_DIRECTORY+documentBook.getbId();
                        File dir=new File(bookDirPath);
                        // A book is backed up only if it is one of three cases. It can be a
                        // creation whose document exists in the database, a purchase with a true
                        // getBookStatus that is not a learning path, or an import whose local
                        // folder exists. Any other book gets no folder and no zip.
                        if ((documentBook!=null && documentBook.getcDoucmentId()!=null && couchbaseMain.isDocExist(documentBook.getcDoucmentId()) && documentBook.getBookCategory() == ShelfTypes.CREATIONS) || (documentBook.getBookCategory() == ShelfTypes.PURCHASES && UserFunctions.getBookStatus(documentBook) && documentBook.getBookType() != CreationsType.LEARNINGPATH) || (documentBook.getBookCategory() == ShelfTypes.IMPORTS && dir.exists())) {
                                String bookBackupPath = AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + documentBook.getbId();
                                    createFolder(bookBackupPath);
                                    // The book record is written only when both type and category
                                    // are set.
                                    if(documentBook.getBookType()!=null && documentBook.getBookCategory()!=null){
                                        createBookjson(docId,documentBook, bookBackupPath);
                                    }
                                        // Writes the book data document and every page content it
                                        // references into the book folder.
                                        createBookdataJson(docId,documentBook.getBookDataDocId(),bookBackupPath);
                                    if (documentBook.getBookCategory() == ShelfTypes.CREATIONS || documentBook.getBookCategory() == ShelfTypes.IMPORTS) {
                                        // Only a cover stored under a path containing this book's
                                        // bId is copied; any other cover is kept only as a path in
                                        // the book JSON.
                                        if (documentBook.getCoverPage() != null && documentBook.getCoverPage().contains(documentBook.getbId())) {
                                            String coverImage = documentBook.getCoverPage();
                                            File file = new File(coverImage);
                                            if (file.exists()) {
                                                copyFileOrDirectory(coverImage, AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + documentBook.getbId());
                                            }
                                        }
                                        // For imports, the PDF path comes from the download URL.
                                        // If that file is missing, BOOK_DIR_PATH/<bId>/Pdf.pdf is
                                        // tried, and the file is copied only if one of the two
                                        // exists.
                                        if (documentBook.getBookCategory() == ShelfTypes.IMPORTS) {
                                            String pdfPath = documentBook.getDownloadUrl();
                                            File file = new File(pdfPath);
                                            if (!file.exists()) {
                                                File file1 = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + "Pdf" + ".pdf");
                                                if (file1.exists()) {
                                                    file = file1;
                                                    pdfPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + "Pdf" + ".pdf";
                                                }
                                            }
                                            if (file.exists()) {
                                                copyFileOrDirectory(pdfPath, AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + documentBook.getbId());
                                            }
                                        }

                                    }
                                    // For PDF books and creations, the top level of the local
                                    // folder is copied entry by entry. Entries whose names contain
                                    // "search" or "Search", ".pdf" or "thumbnails" are left out.
                                    // For example, cover.png and page1.html are copied, while
                                    // Search.xml and Book.pdf are not.
                                    if (documentBook.getBookType() == CreationsType.PDF || documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                                        String zipFilePath = AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + documentBook.getbId();
                                        if (dir.exists() && dir.list() != null && dir.list().length > 0) {
                                            File[] listFiles = dir.listFiles();
                                            for (int i = 0; i < listFiles.length; i++) {
                                                File file = listFiles[i];
                                                if (file.getName().contains("search") || file.getName().contains("Search")) {
                                                } else if (file.getName().contains(".pdf")) {
                                                } else if (file.getName().contains("thumbnails")) {
                                                } else {
                                                    copyFileOrDirectory(file.getAbsolutePath(), zipFilePath);
                                                }
                                            }
                                        }
                                    }

                                    // Added only for qualifying books, so each one later yields a
                                    // single <bId>.zip to upload.
                                    createdFolderpath.add(bookBackupPath);
                        }
                }

                // Each source folder lands as a same-named subfolder of Backup, because
                // copyFileOrDirectory appends the source name.
                copyFileOrDirectory(AllConstantVariables.SAVE_AS_TEMPLATES,AllConstantVariables.BACKUP_FOLDER_PATH);
                copyFileOrDirectory(AllConstantVariables.APPLICATION_MEDIA,AllConstantVariables.BACKUP_FOLDER_PATH);
                copyFileOrDirectory(AllConstantVariables.MY_TEMPLATES,AllConstantVariables.BACKUP_FOLDER_PATH);

                // These paths are queued for zipping. A missing or empty one is skipped later,
                // since BackupAppData zips only folders whose size is above zero.
                createdFolderpath.add(AllConstantVariables.BACKUP_FOLDER_PATH+File.separator+AllConstantVariables.thumbs);
                createdFolderpath.add(AllConstantVariables.BACKUP_FOLDER_PATH+File.separator+AllConstantVariables.media);
                createdFolderpath.add(AllConstantVariables.BACKUP_FOLDER_PATH+File.separator+AllConstantVariables.templates);

            }

    }

    /**
     * Saves this user's store recents and favourites documents whole, as JSON files named by their
     * ids, which are built from the user name and a fixed suffix. A document missing from the
     * database is skipped.
     */
    private void backupStore() {
        String storeRecentsDocId=Shelf.generateDocId(lorrobexApplication.getCBUserName(),"storeRecents");
        Document storeRecents =couchbaseMain.getmDatabase().getDocument(storeRecentsDocId);
        if(storeRecents !=null) {
            saveJSONfile(new Gson().toJson(storeRecents.toMap()), AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator + storeRecentsDocId + ".json");
        }

        String storeFavouritesDocId=Shelf.generateDocId(lorrobexApplication.getCBUserName(),"storeFavourites");
        Document storeFavourites =couchbaseMain.getmDatabase().getDocument(storeFavouritesDocId);
        if(storeFavourites !=null) {
            saveJSONfile(new Gson().toJson(storeFavourites.toMap()), AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator + storeFavouritesDocId + ".json");
        }

    }

    /**
     * Writes a reduced copy of the user's mind-map shelf and a full copy of each mind map's
     * content document. The shelf copy keeps owner, title, type and an optional createdAt. For
     * each map it keeps contentDocId, title and only the last path segment of thumbUrl, so
     * "a/b/m1.png" becomes "m1.png". No shelf file is written when the document has no maps key.
     */
    private void backupMindmap(){
        String documentId=Shelf.generateDocId(lorrobexApplication.getCBUserName(),"mindmaps");
        Document document=couchbaseMain.getmDatabase().getDocument(documentId);
        if(document!=null){
            Map<String,Object> shelfs=document.toMap();
            try {
                JSONObject backupObject=new JSONObject();
                backupObject.put("owner",shelfs.get("owner"));
                backupObject.put("title",shelfs.get("title"));
                backupObject.put("type",shelfs.get("type"));
                if(shelfs.containsKey("createdAt")){
                    backupObject.put("createdAt",shelfs.get("createdAt"));
                }
                JSONArray maps;
                if(shelfs.containsKey("maps")){
                    maps=new JSONArray();
                    // The cast expects maps to be stored as a list of maps.
                    ArrayList<HashMap<String, Object>> recentsArray = (ArrayList<HashMap<String, Object>>) shelfs.get("maps");
                    for(HashMap recents : recentsArray){
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("contentDocId",recents.get("contentDocId"));
                        jsonObject.put("title",recents.get("title"));
                        if(recents.containsKey("thumbUrl")) {
                            String thumbUrl = (String) recents.get("thumbUrl");
                            if(thumbUrl!=null && thumbUrl.length()>0) {
                                String[] urlSplit = thumbUrl.split("/");
                                jsonObject.put("thumbUrl", urlSplit[urlSplit.length - 1]);
                            }
                        }
                        maps.put(jsonObject);

                        // Each map's content document is saved on its own so restore can recreate
                        // it by id.
                        Document recentDoc =couchbaseMain.getmDatabase().getDocument((String) recents.get("contentDocId"));
                        if(recentDoc !=null) {
                            saveJSONfile(new Gson().toJson(recentDoc.toMap()), AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator + (String) recents.get("contentDocId") + ".json");
                        }
                    }
                    backupObject.put("maps",maps);
                    String mindmap=backupObject.toString();
                    saveJSONfile(mindmap,AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator+documentId + ".json");
                }


            } catch (JSONException e) {
                Log.e(TAG,e.getMessage());
                e.printStackTrace();
            }

        }

    }

    /**
     * Saves every document returned by the "pageTemplate" search, whole, plus the content document
     * each one names in contentDocId. Errors are caught per template, so one bad document does not
     * stop the others.
     */
    public void backupTemplates() {
        ArrayList<Document> listDocument=couchbaseMain.searchAllDocument("pageTemplate");
        for(Document document : listDocument){
            try {
                Map<String,Object> contentMap=new HashMap<>();
                Map<String, Object> data = document.toMap();
                String json = new Gson().toJson(data);
                saveJSONfile(json,AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator+document.getId() + ".json");

                if(data.containsKey("contentDocId")) {
                    String pageContentDocId = (String) data.get("contentDocId");
                    if(pageContentDocId!=null) {
                        Document pageContentDoc = couchbaseMain.getmDatabase().getDocument(pageContentDocId);
                        if (pageContentDoc != null && pageContentDoc.toMutable() != null) {
                            contentMap=new HashMap<>();
                            contentMap = pageContentDoc.toMap();
                            String contentDocJson = new Gson().toJson(contentMap);
                            saveJSONfile(contentDocJson, AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator + pageContentDocId + ".json");
                        }

                    }
                }

            }catch (Exception ex){
                Log.e(TAG,ex.getMessage());
                ex.printStackTrace();
            }
        }
    }



    /**
     * Saves the book data document whole, then walks its pages list. Each entry of pages is itself
     * a key into the same document; for example, a pages value "p1" makes data["p1"] the page
     * item. The content of each page item, its enrichment pages and all their nested children is
     * saved as page content files in the book folder.
     */
    private void createBookdataJson(String documentId,String bookDataId,String pathToWrite) {
        Document bookDataDoc=couchbaseMain.getmDatabase().getDocument(bookDataId);
            if(bookDataDoc!=null){
                String json = new Gson().toJson(bookDataDoc.toMap());
                if(json!=null){
                    saveJSONfile(json,pathToWrite + File.separator+bookDataId + ".json");
                }
                Map<String, Object> updatedData = bookDataDoc.toMap();
                if(updatedData!=null && updatedData.containsKey("pages")){
                    HashMap<String,Object> pageItem;
                    ArrayList<Object> pages = (ArrayList<Object>) updatedData.get("pages");
                    if(pages!=null && pages.size()>0){
                        for(Object page : pages){
                            // The "" + page join turns a non-string page entry, such as a number,
                            // into a map key.
                            pageItem = (HashMap<String, Object>) updatedData.get(""+page);
                            if(pageItem!=null && pageItem.containsKey("contentDocId")) {
                                String pageContentDocId=(String) pageItem.get("contentDocId");
                                createPageContentJson(pageContentDocId,documentId,pathToWrite);
                                ArrayList<HashMap<String,Object>> enrichmentPages = (ArrayList<HashMap<String, Object>>) pageItem.get("enrichmentPages");
                                if(enrichmentPages !=null && enrichmentPages.size()>0) {
                                    for(HashMap<String,Object> enrichmentPage : enrichmentPages){
                                            createPageContentJson((String) enrichmentPage.get("contentDocId"),documentId,pathToWrite);
                                            JsonOfChildEnrichment(enrichmentPage,documentId,pathToWrite);

                                    }
                                }

                                // Children of the page itself are walked after its enrichment
                                // pages. A node reached twice just rewrites the same file, since
                                // files are named by content id.
                                if(pageItem.containsKey("children")){
                                    JsonOfChildEnrichment(pageItem,documentId,pathToWrite);
                                }
                            }
                        }
                    }
                }



            }
    }

    /**
     * Writes a trimmed page content record: owner and bookDocId as strings, type, and either
     * pageData when it is non-blank or content otherwise. Because of the "" + value joins, a
     * missing owner or content is written as the text "null". The file is named <contentId>.json
     * in destinationPath; a null id writes nothing.
     */
    private void createPageContentJson(String pageContentId,String bookId,String destinationPath){
        if(pageContentId==null){
            return;
        }
        Document document=couchbaseMain.getmDatabase().getDocument(pageContentId);
        if(document!=null && document.toMap()!=null){


            Map<String, Object> pageContentMap = document.toMap();
                if(pageContentMap!=null){
                    JSONObject pageContent = new JSONObject();
                    try{
                        pageContent.put("owner","" + pageContentMap.get("owner"));
                        pageContent.put("type",pageContentMap.get("type"));
                        pageContent.put("bookDocId","" + bookId);
                        if(pageContentMap.get("pageData")!=null && !pageContentMap.get("pageData").equals("") && !pageContentMap.get("pageData").toString().trim().isEmpty()){
                            pageContent.put("pageData","" + pageContentMap.get("pageData"));
                        }else {
                            pageContent.put("content","" + pageContentMap.get("content"));
                        }
                            saveJSONfile(pageContent.toString(),destinationPath + File.separator+pageContentId + ".json");

                    } catch (JSONException e) {
                        Log.e(TAG,e.getMessage());
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Depth-first walk. For each child, and then for each enrichment page, it saves that node's
     * content and recurses into the node, so every level of nesting below enrichmentObject is
     * written. The node passed in is not saved here; callers save it first.
     */
    private void JsonOfChildEnrichment(HashMap<String,Object> enrichmentObject,String documentId,String pathToWrite){
        ArrayList<HashMap<String,Object>> childArray=null;
        if(enrichmentObject.containsKey("children")){
            childArray=(ArrayList<HashMap<String, Object>>) enrichmentObject.get("children");
        }
        if(childArray!=null && childArray.size()>0) {
            for(HashMap<String,Object> child : childArray) {
                createPageContentJson((String) child.get("contentDocId"),documentId,pathToWrite);
                JsonOfChildEnrichment( child,documentId,pathToWrite);
            }

        }
        if(enrichmentObject.containsKey("enrichmentPages")){
            ArrayList<HashMap<String,Object>> enrichmentPages = (ArrayList<HashMap<String, Object>>) enrichmentObject.get("enrichmentPages");
            if(enrichmentPages !=null && enrichmentPages.size()>0) {
                for(HashMap<String,Object> enrichmentPage : enrichmentPages){
                    createPageContentJson((String) enrichmentPage.get("contentDocId"),documentId,pathToWrite);
                    JsonOfChildEnrichment(enrichmentPage,documentId,pathToWrite);

                }
            }
        }
    }

    /**
     * Flattens the book model into the JSON that the restore side hands to restoreBook. Missing
     * optional strings become "" and several flags become 1 or 0. Paths under TARGET_BASE_DIR_PATH
     * are made relative with replaceAll, which reads that path as a regular expression. The file
     * goes to <book folder>/<cDoucmentId>.json.
     */
    private void createBookjson(String documentId,DocumentBook documentBook,String pathToWrite){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("author",documentBook.getAuthor());
            jsonObject.put("storeId",documentBook.getStoreId());
            jsonObject.put("refShelfId",documentBook.getRefShelfId());
            jsonObject.put("activeDays",documentBook.getActiveDays());
            if(documentBook.getTemplateId()!=null) {
                jsonObject.put("templateId",documentBook.getTemplateId());
            }else{
                jsonObject.put("templateId","");
            }
            if(documentBook.getInAppId()!=null) {
                jsonObject.put("inAppId",documentBook.getInAppId());
            }else{
                jsonObject.put("inAppId","");
            }
            jsonObject.put("isFavorite",documentBook.getIsFavourite());
            jsonObject.put("description",documentBook.getDescription());
            jsonObject.put("type",documentBook.getType());
            jsonObject.put("bookDataDocId",documentBook.getBookDataDocId());
            if(documentBook.getLastOpened()!=null) {
                jsonObject.put("lastOpened", documentBook.getLastOpened());
            }else{
                jsonObject.put("lastOpened", "");
            }
            jsonObject.put("modifiedSearchXmlDate", "" + documentBook.getModifiedSearchXmlDate());
            jsonObject.put("isDefaultFeature",documentBook.getIsDefaultFeature()? 1 : 0);
            jsonObject.put("isFeaturesSubscribe",documentBook.getIsFeaturesSubscribe() ? 1 : 0);
            if(documentBook.getServerThumbUrl()!=null) {
                jsonObject.put("serverThumbUrl", documentBook.getServerThumbUrl().replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            }else{
                jsonObject.put("serverThumbUrl","");
            }
            if(documentBook.getCoverPage()!=null) {
                String coverPage=documentBook.getCoverPage();
                // Covers of EBE books, or covers inside the book's own folder, are stored
                // relative; any other cover keeps its full value.
                if(documentBook.getBookType()==CreationsType.EBE || coverPage.contains(documentBook.getbId())){
                    coverPage=coverPage.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                }
                jsonObject.put("thumbnail", coverPage);
            }else{
                jsonObject.put("thumbnail", "");
            }
            if(documentBook.getCreatedAt()!=null) {
                jsonObject.put("createdAt", documentBook.getCreatedAt());
            }
            jsonObject.put("storePrice", documentBook.getStorePrice());
            jsonObject.put("previewUrl", documentBook.getPreviewUrl());
            if(documentBook.getStoreDetailId()!=null) {
                jsonObject.put("storeDetailId", documentBook.getStoreDetailId());
            }
            jsonObject.put("price", documentBook.getPrice());
            jsonObject.put("isCustomTemplate", documentBook.getCustomTemplate());
            jsonObject.put("isSharable", documentBook.getIsSharable());
            jsonObject.put("isEditable", documentBook.getIsEditable());
            jsonObject.put("isStoreSubscribable", documentBook.getIsStoreSubscribable()? 1 : 0);
            if(documentBook.getOwner()!=null) {
                jsonObject.put("owner", documentBook.getOwner());
            }
            jsonObject.put("bId", documentBook.getbId());
            if(documentBook.getDownloadUrl()!=null) {
                jsonObject.put("zipUrl", documentBook.getDownloadUrl());
            }
            jsonObject.put("xmlSearchUrl", documentBook.getXmlSearchUrl());
            jsonObject.put("clientId", documentBook.getClientId());
            jsonObject.put("bookCategory", documentBook.getBookCategory().id);
            jsonObject.put("xmlVersion", documentBook.getFontVersion());
            jsonObject.put("title", documentBook.getTitle());
            jsonObject.put("language", documentBook.getLanguage());
            jsonObject.put("pageCount", documentBook.getPageCount());
            if(documentBook.getBookType()!=null) {
                jsonObject.put("bookType", documentBook.getBookType().id);
            }
            if(documentBook.getModifiedAt()!=null) {
                jsonObject.put("modifiedAt", documentBook.getModifiedAt());
            }else{
                // A missing modifiedAt is filled with the current time, so the record always has
                // one.
                jsonObject.put("modifiedAt", CouchbaseMain.getCurrentTimeStamp());
            }
            if(documentBook.getStoreInappID()!=null) {
                jsonObject.put("storeInappID", documentBook.getStoreInappID());
            }
            jsonObject.put("isLorrobexPlus",documentBook.getIsLorrobexPlus());
            if (documentBook.getFeatureCodes() != null) {
                jsonObject.put("featureCodes", new JSONArray(documentBook.getFeatureCodes()));
            } else {
                // JSONObject.put with a null value removes the key, so featureCodes is left out
                // rather than written as null.
                jsonObject.put("featureCodes", null);
            }
            if (documentBook.getIsLandscape() == 1)
                jsonObject.put("isLandscape", new Integer(1));
            else
                jsonObject.put("isLandscape", new Integer(0));
            // The size is kept only when it is non-empty and not the text "null".
            if (documentBook.getFileSize()!=null && !documentBook.getFileSize().equalsIgnoreCase("null") && !documentBook.getFileSize().isEmpty()) {
                jsonObject.put("fileSize", documentBook.getFileSize());
            }else{
                jsonObject.put("fileSize", "");
            }
            // startIndexFile uses the same fileSize test, so it is written only alongside a usable
            // fileSize.
            if (documentBook.getFileSize()!=null && !documentBook.getFileSize().equalsIgnoreCase("null") && !documentBook.getFileSize().isEmpty()) {
                jsonObject.put("startIndexFile", documentBook.getStartIndexFile());
            }else{
                jsonObject.put("startIndexFile", "");
            }
            if(documentBook.getObjectType()!=null) {
                jsonObject.put("objectType", documentBook.getObjectType());
            }
                saveJSONfile(jsonObject.toString(),pathToWrite + File.separator +documentBook.getcDoucmentId() + ".json");
        } catch (JSONException e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
        }
     }

    /**
     * Copies one shelf document from the database, whole, to Documents/<cDoucmentId>.json. A
     * missing document or any other error is logged and that shelf is skipped.
     */
    private void createDcumentJson(String documentId,DocumentBook documentBook){

            try {
                Map<String,Object> contentMap=new HashMap<>();
                contentMap = couchbaseMain.getmDatabase().getDocument(documentBook.getcDoucmentId()).toMap();
                String json = new Gson().toJson(contentMap);
                saveJSONfile(json,AllConstantVariables.BACKUP_DOCUMENT_PATH + File.separator+documentBook.getcDoucmentId() + ".json");

            }catch (Exception e){
                Log.e(TAG,e.getMessage());
                e.printStackTrace();
            }


    }

    /**
     * Overwrites filePath with the text. Null or empty text writes nothing, and an IO error is
     * only logged, so callers cannot tell whether the file was written.
     */
    public void saveJSONfile(String jsonString , String filePath){
        if(jsonString == null || jsonString.length() <= 0)
            return;

        try (FileWriter file = new FileWriter(filePath)) {
            file.write(jsonString);
            file.flush();
        } catch (IOException e) {
            Log.e(TAG, "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Always leaves an empty folder: anything already at path is deleted recursively before mkdirs
     * creates it and any missing parents.
     */
    private void createFolder(String path){
        File file=new File(path);
        if(file.exists()){
            Utils.deleteRecursive(file);
        }
        file.mkdirs();
    }

    /**
     * Copies srcDir into dstDir under its own name, recursing into folders. For example, source
     * /x/Media and destination /y produce /y/Media with the same tree, and a file /x/a.png with
     * destination /y produces /y/a.png. A missing source copies nothing, and an error is logged
     * and stops only the branch where it happened.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

            try {
                File src = new File(srcDir);
                File dst = new File(dstDir, src.getName());

                if (src.exists() && src.isDirectory()) {


                    // list() returns bare names, so each child path is rebuilt from src. The
                    // destination passed down is dst, so the child lands inside the copied folder.
                    String files[] = src.list();
                    int filesLength = files.length;
                    for (int i = 0; i < filesLength; i++) {
                        String src1 = (new File(src, files[i]).getPath());
                        String dst1 = dst.getPath();
                        copyFileOrDirectory(src1, dst1);

                    }
                } else {

                    if (src.exists()) {
                        copyFile(src, dst);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }


    }

    /**
     * Creates missing parent folders and the target file, then copies the bytes through file
     * channels. FileOutputStream truncates an existing target, so it is replaced. Both channels
     * are closed in finally, even when the transfer throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Uploads Info.json after the last zip. It is created when no earlier Info.json id is known,
     * and updated in place otherwise, keeping one per folder. Success closes the busy notice,
     * shows the success dialog, sends "deleteBook" to the listener and hides the strip. Failure
     * shows an error and hides the strip.
     */
    private void createGDriveFileInFolder(String filename,String zipFilePath) {

        // Nothing is uploaded unless the application holds a key value.
        if (lorrobexApplication.getKeyvalue() != null) {
            File zipGDriveFile=new File(zipFilePath);
            if(info_id==null){
                if (mDriveServiceHelper != null) {
                    mDriveServiceHelper.uploadFile(parentFolderId,filename,zipGDriveFile,"application/json")
                            .addOnSuccessListener(googleDriveFileHolder -> {
                                Log.e(TAG, "Info file created.");
                                if(lorrobexCustomDialog!=null){
                                    if(lorrobexCustomDialog.isShowing()){
                                        lorrobexCustomDialog.dismiss();
                                        lorrobexCustomDialog=null;
                                    }
                                }
                                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.backup), context.getResources().getString(R.string.Backup_success), context.getResources().getString(R.string.ok), "", 0, customListener, true);
                                if(onItemClick!=null){
                                    onItemClick.onItemClick("deleteBook");
                                }

                                if(back_up_line!=null && back_up_line.getVisibility()==View.VISIBLE) {
                                    back_up_line.setVisibility(View.GONE);
                                }

                                File file=new File(AllConstantVariables.BACKUP_FOLDER_PATH);

                            })
                            .addOnFailureListener(exception -> {
                                Log.e(TAG, "Couldn't copy file.", exception);
                                Utils.alert(context.getResources().getString(R.string.backup_error),context);
                                if(back_up_line!=null) {
                                    back_up_line.setVisibility(View.GONE);
                                }
                            });
                }
            }else{
                if (mDriveServiceHelper != null) {
                    mDriveServiceHelper.updateFile(info_id, filename, zipGDriveFile, "application/json")
                            .addOnSuccessListener(googleDriveFileHolder -> {
                                Log.e(TAG, "Info.json updated .");
                                if(lorrobexCustomDialog!=null){
                                    if(lorrobexCustomDialog.isShowing()){
                                        lorrobexCustomDialog.dismiss();
                                        lorrobexCustomDialog=null;
                                    }
                                }
                                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.backup), context.getResources().getString(R.string.Backup_success), context.getResources().getString(R.string.ok), "", 0, customListener, false);

                                if(onItemClick!=null){
                                    onItemClick.onItemClick("deleteBook");
                                }

                                if(back_up_line!=null && back_up_line.getVisibility()==View.VISIBLE) {
                                    back_up_line.setVisibility(View.GONE);
                                }
                                File file=new File(AllConstantVariables.BACKUP_FOLDER_PATH);

                            })
                            .addOnFailureListener(exception -> {
                                Log.e(TAG, "Couldn't copy file.", exception);
                                Utils.alert(context.getResources().getString(R.string.backup_error),context);
                                if(back_up_line!=null) {
                                    back_up_line.setVisibility(View.GONE);
                                }
                            });
                }
            }

        }

    }

    /**
     * Used on the backup success dialog: either button hides the progress strip if it is still
     * visible.
     */
    onCustomDismissListener customListener = new onCustomDismissListener() {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onClickPositive(String bookName, EditText bookName_text) {
            if(back_up_line!=null && back_up_line.getVisibility()==View.VISIBLE) {
                back_up_line.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClickNegative(EditText etBookName) {
            if(back_up_line!=null && back_up_line.getVisibility()==View.VISIBLE) {
                back_up_line.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Base names, without .zip, of the four shared archives. updateInfoFile compares against them
     * case-insensitively, uploadingToDrive by prefix, and the restore tasks build file and folder
     * names from them.
     */
    String documents_txt="Documents",media_txt="Media",thumbs_txt ="Thumbs",templates_txt="Templates";
    /**
     * Records one uploaded zip in infoObject. If the zip's base name is one of the four shared
     * archives, its id and size go into top-level fields. If it is a book bId, it is mapped to its
     * database document and stored under books[bId] with type, size, Drive id, store ids,
     * thumbnails, backup time and category. When islastfile is set, it also stamps the total size,
     * time and folder id, saves Info.json locally and uploads it.
     */
    private void updateInfoFile(String name, com.google.api.services.drive.model.File file, boolean islastfile) {

        Log.e(TAG, "File copied." + file.getId()+"file name :"+name);
        Map<String, Object> bookData = null;
        // For example, "Documents.zip" becomes "Documents" and "B123.zip" becomes "B123".
        name=name.replace(".zip","");
        if(couchbaseMain != null && couchbaseMain.getmDatabase() != null && !name.equalsIgnoreCase(documents_txt) && !name.equalsIgnoreCase(media_txt)
                && !name.equalsIgnoreCase(thumbs_txt) && !name.equalsIgnoreCase(templates_txt)){
                    // The generated id is tried first. If allBooksDocument lacks it, the entry
                    // whose bId equals the name supplies its document id.
                    String cbDocId = couchbaseMain.generateBookDocId("book",name);
                    if(!allBooksDocument.containsKey(cbDocId)){
                        ArrayList<String> keySet = new ArrayList<>(allBooksDocument.keySet());
                        for(String docId : keySet){
                            DocumentBook bookItem = allBooksDocument.get(docId);
                            if(bookItem.getbId()!=null && bookItem.getbId().equals(name)){
                                cbDocId=bookItem.getcDoucmentId();
                                break;
                            }
                        }
                    }
                    Document bookDoc = couchbaseMain.getmDatabase().getDocument(cbDocId);
                            if(bookDoc != null){
                                bookData = bookDoc.toMap();
                            }
        }

        try {
                if(bookData != null){
                    JSONObject jsonObject =new JSONObject();
                    int bookType=0;
                    // For example, a stored "3" gives 3, while a value that does not parse is
                    // logged and 0 is kept.
                    if(bookData.get("bookType") == null){
                        bookType = 0;
                    }else {
                        try{
                            bookType = Integer.parseInt(bookData.get("bookType").toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("bookType", bookType);
                    if(file.getSize()!=null){
                        jsonObject.put("backupSize",""+file.getSize());
                    }else{
                        jsonObject.put("backupSize","0");
                    }
                    jsonObject.put("storeDetailId",bookData.get("storeDetailId"));
                    jsonObject.put("title",bookData.get("title"));
                    jsonObject.put("gDriveId",file.getId());
                    jsonObject.put("storeId",bookData.get("storeId"));
                    if(bookData.containsKey("serverThumbUrl") && bookData.get("serverThumbUrl")!=null) {
                        String serverThumbUrl=(String) bookData.get("serverThumbUrl");
                        if(!serverThumbUrl.equals("") && serverThumbUrl.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
                            serverThumbUrl=serverThumbUrl.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                        }
                        jsonObject.put("serverThumbUrl", serverThumbUrl);
                    }
                    if(bookData.containsKey("thumbnail") && bookData.get("thumbnail")!=null) {
                        String thumbUrl=(String) bookData.get("thumbnail");
                        if(!thumbUrl.equals("") && thumbUrl.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
                            thumbUrl=thumbUrl.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                        }
                        jsonObject.put("thumbnail",bookData.get("thumbnail"));
                    }
                    jsonObject.put("backupTime",file.getModifiedTime());
                    jsonObject.put("bookCategory",bookData.get("bookCategory"));

                    JSONObject bookInfoObject=null;
                    if(infoObject.has("books")){
                        bookInfoObject=infoObject.getJSONObject("books");
                    }else{
                        bookInfoObject =new JSONObject();
                        infoObject.put("books",bookInfoObject);
                    }
                    // The earlier entry for this book is replaced, while entries for books not in
                    // this run stay as they were in the earlier Info.json.
                    if(bookInfoObject.has(name)){
                        bookInfoObject.remove(name);
                    }
                    bookInfoObject.put(name,jsonObject);


                }else{

                    // A name that matches no book and none of the four shared names leaves
                    // infoObject unchanged.
                    if(name.equalsIgnoreCase(media_txt)){
                            infoObject.put("gMediaId",file.getId());
                            infoObject.put("gMediaSize",file.getSize());
                    }else if(name.equalsIgnoreCase(thumbs_txt)){
                            infoObject.put("gThumbsId",file.getId());
                            infoObject.put("gThumbsSize",file.getSize());
                    }else if(name.equalsIgnoreCase(documents_txt)) {
                            infoObject.put("gDocumentsId",file.getId());
                            infoObject.put("gDocumentsSize",file.getSize());
                    }else if(name.equalsIgnoreCase(templates_txt)) {
                            infoObject.put("gmyTemplateId",file.getId());
                            infoObject.put("gmyTemplateSize",file.getSize());
                    }
                }
            if(islastfile) {
                // gBackupSize is the size of the Backup folder at this moment, which holds this
                // run's zips.
                long templatesize = dirSize(new File(AllConstantVariables.BACKUP_FOLDER_PATH));
                if (templatesize <= 0) {
                    templatesize = 0;
                }
                // Modified time is preferred and created time is the fallback; the same value is
                // saved to preferences as the last backup time.
                if(file.getModifiedTime()!=null) {
                    infoObject.put("gBackupTime", file.getModifiedTime());
                    LorrobexApplication.getInstance().getLorrobexPrefManager().setLastBackupTime(file.getModifiedTime().toString());
                }else if(file.getCreatedTime()!=null){
                    infoObject.put("gBackupTime", file.getCreatedTime());
                    LorrobexApplication.getInstance().getLorrobexPrefManager().setLastBackupTime(file.getCreatedTime().toString());
                }
                infoObject.put("gBackupSize", ""+templatesize);
                if(parentFolderId!=null){
                    infoObject.put("gUserId",parentFolderId);
                }
                // Info.json is saved into the Backup folder and uploaded from there.
                String infoFile=AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + "Info.json";
                saveJSONfile(infoObject.toString(),infoFile);
                createGDriveFileInFolder("Info.json",infoFile);
                UserFunctions.dismissProgress();
                isBackupOnProcess = false;


            }
            } catch (JSONException e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
            isBackupOnProcess = false;
        }
    }

    /**
     * This does the same work as the updateInfoFile method, off the main thread. Each upload
     * success starts one on SERIAL_EXECUTOR, so they run one at a time against the shared
     * infoObject.
     */
    private class updateInfoFile extends AsyncTask<String,Integer,String> {
        /**
         * Zip name, the Drive file returned by its upload, and whether it was the last entry of
         * the folder listing.
         */
        String name;
        com.google.api.services.drive.model.File file;
        boolean islastfile;
        uploadingToDrive uploadingToDrive;
        updateInfoFile(String name, com.google.api.services.drive.model.File file, boolean islastfile, uploadingToDrive uploadingToDrive){
            this.name=name;
            this.file=file;
            this.islastfile=islastfile;
            this.uploadingToDrive=uploadingToDrive;
        }

        /**
         * Unlike the method form, it stores the relative thumbnail and leaves the progress notice
         * alone. All these tasks share the serial executor, so their changes to infoObject never
         * overlap.
         */
        @Override
        protected String doInBackground(String... voids) {
            Map<String, Object> bookData = null;
            name=name.replace(".zip","");
            if(couchbaseMain != null && couchbaseMain.getmDatabase() != null && !name.equalsIgnoreCase(documents_txt) && !name.equalsIgnoreCase(media_txt)
                    && !name.equalsIgnoreCase(thumbs_txt) && !name.equalsIgnoreCase(templates_txt)){
                String cbDocId = couchbaseMain.generateBookDocId("book",name);
                if(!allBooksDocument.containsKey(cbDocId)){
                    ArrayList<String> keySet = new ArrayList<>(allBooksDocument.keySet());
                    for(String docId : keySet){
                        DocumentBook bookItem = allBooksDocument.get(docId);
                        if(bookItem.getbId()!=null && bookItem.getbId().equals(name)){
                            cbDocId=bookItem.getcDoucmentId();
                            break;
                        }
                    }
                }
                Document bookDoc = couchbaseMain.getmDatabase().getDocument(cbDocId);
                if(bookDoc != null){
                    bookData = bookDoc.toMap();
                }
            }

            try {
                if(bookData != null){
                    JSONObject jsonObject =new JSONObject();
                    int bookType=0;
                    if(bookData.get("bookType") == null){
                        bookType = 0;
                    }else {
                        try{
                            bookType = Integer.parseInt(bookData.get("bookType").toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("bookType", bookType);
                    if(file.getSize()!=null){
                        jsonObject.put("backupSize",""+file.getSize());
                    }else{
                        jsonObject.put("backupSize","0");
                    }
                    jsonObject.put("storeDetailId",bookData.get("storeDetailId"));
                    jsonObject.put("title",bookData.get("title"));
                    jsonObject.put("gDriveId",file.getId());
                    jsonObject.put("storeId",bookData.get("storeId"));
                    if(bookData.containsKey("serverThumbUrl") && bookData.get("serverThumbUrl")!=null) {
                        String serverThumbUrl=(String) bookData.get("serverThumbUrl");
                        if(!serverThumbUrl.equals("") && serverThumbUrl.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
                            serverThumbUrl=serverThumbUrl.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                        }
                        jsonObject.put("serverThumbUrl", serverThumbUrl);
                    }
                    if(bookData.containsKey("thumbnail") && bookData.get("thumbnail")!=null) {
                        String thumbUrl=(String) bookData.get("thumbnail");
                        if(!thumbUrl.equals("") && thumbUrl.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
                            thumbUrl=thumbUrl.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                        }
                        jsonObject.put("thumbnail",thumbUrl);
                    }
                    jsonObject.put("backupTime",file.getModifiedTime());
                    jsonObject.put("bookCategory",bookData.get("bookCategory"));

                    JSONObject bookInfoObject=null;
                    if(infoObject.has("books")){
                        bookInfoObject=infoObject.getJSONObject("books");
                    }else{
                        bookInfoObject =new JSONObject();
                        infoObject.put("books",bookInfoObject);
                    }
                    if(bookInfoObject.has(name)){
                        bookInfoObject.remove(name);
                    }
                    bookInfoObject.put(name,jsonObject);


                }else{

                    if(name.equalsIgnoreCase(media_txt)){
                        infoObject.put("gMediaId",file.getId());
                        infoObject.put("gMediaSize",file.getSize());
                    }else if(name.equalsIgnoreCase(thumbs_txt)){
                        infoObject.put("gThumbsId",file.getId());
                        infoObject.put("gThumbsSize",file.getSize());
                    }else if(name.equalsIgnoreCase(documents_txt)) {
                        infoObject.put("gDocumentsId",file.getId());
                        infoObject.put("gDocumentsSize",file.getSize());
                    }else if(name.equalsIgnoreCase(templates_txt)) {
                        infoObject.put("gmyTemplateId",file.getId());
                        infoObject.put("gmyTemplateSize",file.getSize());
                    }
                }
                // Only the task for the last listing entry writes and uploads Info.json. It sees
                // whatever entries the tasks ahead of it in the queue have added by then.
                if(islastfile) {
                    long templatesize = dirSize(new File(AllConstantVariables.BACKUP_FOLDER_PATH));
                    if (templatesize <= 0) {
                        templatesize = 0;
                    }
                    if(file.getModifiedTime()!=null) {
                        infoObject.put("gBackupTime", file.getModifiedTime());
                        LorrobexApplication.getInstance().getLorrobexPrefManager().setLastBackupTime(file.getModifiedTime().toString());
                    }else if(file.getCreatedTime()!=null){
                        infoObject.put("gBackupTime", file.getCreatedTime());
                        LorrobexApplication.getInstance().getLorrobexPrefManager().setLastBackupTime(file.getCreatedTime().toString());
                    }
                    infoObject.put("gBackupSize", ""+templatesize);
                    if(parentFolderId!=null){
                        infoObject.put("gUserId",parentFolderId);
                    }
                    String infoFile=AllConstantVariables.BACKUP_FOLDER_PATH + File.separator + "Info.json";
                    saveJSONfile(infoObject.toString(),infoFile);
                    createGDriveFileInFolder("Info.json",infoFile);
                    // Clears the busy flag as soon as the Info.json upload is started, before
                    // Drive answers.
                    isBackupOnProcess = false;


                }
            } catch (JSONException e) {
                Log.e(TAG,e.getMessage());
                e.printStackTrace();
                isBackupOnProcess = false;
            }


            return null;
        }

        @Override
        protected void onPostExecute(String e) {
            super.onPostExecute(e);

        }
    }


    /**
     * Entry point for a restore. It resets the same per-run fields as a backup, records the single
     * book or chooses list mode, shows a progress notice, and asks Drive for this user's
     * Info.json, passing the found id to readInfofile. It does not set the busy flag itself; it
     * only refuses to start while a backup holds it.
     */
    public void checkInfoFile(HashMap<String,DocumentBook> allBooksDocument,LinkedHashMap<String, DocumentBook> shelfdetails, DocumentBook documentBook, onCustomDismissListener onCustomDismissListener) {
        if(!isBackUpOnProgress()){
            this.allBooksDocument=allBooksDocument;
            this.shelfdetails=shelfdetails;
            parentFolderId=null;
            info_id = null;
            infoObjClass=null;
            infoObject=null;
            this.documentBook=null;
            allDoc_restore=false;
            if(documentBook!=null){
                restoreFormDialog=false;
                this.documentBook=documentBook;
            }else{
                restoreFormDialog=true;
            }


            this.onCustomDismissListener = onCustomDismissListener;
            UserFunctions.updateProgress(context,context.getResources().getString(R.string.getting_backup_files),"",false);
            try {
                mDriveServiceHelper.searchDrive(false,true,"Info.json",null,lorrobexApplication.getCBUserName())
                        .addOnSuccessListener(fileID -> {
                            readInfofile(fileID);
                        })
                        .addOnFailureListener(exception -> {
                            Log.e(TAG, "Couldn't read file.", exception);
                            UserFunctions.dismissProgress();
                            Utils.alert(context.getResources().getString(R.string.restore_failed),context);
                        });
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                UserFunctions.dismissProgress();
                e.printStackTrace();
            }
        }else{
            Utils.alert(context.getResources().getString(R.string.backup_in_progress),context);
        }
    }

    /**
     * Reads Info.json by id. In list mode it parses the books map and copies each key into its
     * entry as bId, since the entries written by updateInfoFile do not carry it. It then shows the
     * restore dialog on the UI thread; no books or no user name gives the no-backup alert instead.
     * In single-book mode it restores only if the file lists this book's bId. A null id means
     * nothing was found.
     */
    private void readInfofile(String fileID) {
        if(fileID!=null){
            info_id = fileID;
            mDriveServiceHelper.readFile(fileID).addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;
                        Log.d(TAG, "content:" + content);
                        if(restoreFormDialog && content!=null && content.length()>0){
                            try {
                                infoObject=new JSONObject(content);
                                if (infoObject != null && infoObject.has("books") && lorrobexApplication.getCBUserName()!=null) {

                                    Gson converter = new Gson();
                                    infoObjClass = converter.fromJson(content, Info.class);
                                    ArrayList<String> keySet = new ArrayList<>(infoObjClass.getBooks().keySet());
                                    for(String key : keySet){
                                        BackUpBook item = infoObjClass.getBooks().get(key);
                                        item.setbId(key);
                                    }
                                    if (context != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                UserFunctions.dismissProgress();
                                                showRestoreDialog(infoObjClass);
                                            }
                                        });
                                    }
                                }else {
                                    if (context != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                UserFunctions.dismissProgress();
                                                Utils.alert(context.getResources().getString(R.string.no_backup),context);
                                            }
                                        });
                                    }
                                }

                            } catch (JSONException e) {
                                Log.e(TAG,e.getMessage());
                                UserFunctions.dismissProgress();
                                e.printStackTrace();
                            }catch (NullPointerException e) {
                                Log.e(TAG,e.getMessage());
                                UserFunctions.dismissProgress();
                                e.printStackTrace();
                            }
                        }else {

                            UserFunctions.dismissProgress();
                            // checkBackupSingleBook also reloads infoObject from this content.
                            if (checkBackupSingleBook(content)) {

                                if (info_id != null) {
                                    try {
                                        if (content != null && content.length() > 0) {
                                            Gson converter = new Gson();
                                            Info infoObj = converter.fromJson(content, Info.class);
                                            if(infoObj.getBooks().size() > 0){
                                                if(infoObj.getBooks().containsKey(documentBook.getbId())){
                                                    BackUpBook backupBook = infoObj.getBooks().get(documentBook.getbId());
                                                    backupBook.setbId(documentBook.getbId());
                                                    // A one-item list lets the single-book case reuse
                                                    // the restore path the dialog uses.
                                                    ArrayList<BackUpBook> selectedlist=new ArrayList<>();
                                                    selectedlist.add(backupBook);
                                                    Log.e("selectedlist",""+selectedlist);
                                                    if(selectedlist.size()>0 ) {
                                                        if(Utils.isNetworkAvailable(context,true)) {
                                                            restoreSelectedBooks(selectedlist, infoObj);
                                                        }else {
                                                            UserFunctions.dismissProgress();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG,e.getMessage());
                                        e.printStackTrace();
                                        UserFunctions.dismissProgress();
                                    }
                                }
                            } else {
                                Utils.alert(context.getResources().getString(R.string.no_backup),context);
                            }
                        }

                    }).addOnFailureListener(exception -> {
                        Log.e(TAG, "Couldn't read file.", exception);
                        UserFunctions.dismissProgress();
                        Utils.alert(context.getResources().getString(R.string.restore_failed),context);
                    });
        }else{
            UserFunctions.dismissProgress();
            Utils.alert(context.getResources().getString(R.string.no_backup),context);
        }

    }

    /**
     * Returns true only when the content parses, has a books object, and one of its keys equals
     * the chosen book's bId; parse errors and null values give false. As a side effect it replaces
     * infoObject.
     */
    private boolean checkBackupSingleBook(String content) {
        try {
            infoObject = new JSONObject(content);
            JSONObject bookInfoObject = null;
            if (infoObject.has("books")) {
                bookInfoObject = infoObject.getJSONObject("books");
                if (bookInfoObject != null) {
                    Iterator<String> allkeys = bookInfoObject.keys();
                    if (allkeys != null) {
                        List<String> arrayList = Lists.newArrayList(allkeys);
                        if (arrayList != null && documentBook != null && documentBook.getbId()!= null && arrayList.size() > 0  && arrayList.contains(documentBook.getbId())) {
                            Log.e(TAG, "Got info.json");
                            return true;
                        }
                    }
                }
            }
        }catch (JSONException e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
        }catch (NullPointerException e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dialog shown when a backup is requested while one is running; the Info.json success handlers
     * close it if it is still showing.
     */
    LorrobexCustomDialog lorrobexCustomDialog;
    /**
     * Lists the backed-up books that have both type and category, newest first, with the backup
     * time as subtitle. Ticking the all box selects every row and sets allDoc_restore, which
     * widens what createDocuments restores; an unticked row reported by the adapter clears both.
     * Restore starts with the adapter's selection and closes the dialog, and an empty selection
     * does nothing. With no books at all, an alert is shown instead.
     */
    final void showRestoreDialog(Info infoObj) {
        if(infoObj.getBooks()!=null && infoObj.getBooks().size() > 0) {
            String language = Utils.getLanguage(context);
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.restore_layout, null, false);
            // The minimum width is the screen width / 1.1 and the minimum height 1.25 times the
            // screen height; on a 1080 × 1920 screen that is 981 by 2400 pixels.
            v.setMinimumWidth((int) (Utils.getScreenWidth(context) / 1.1f));
            v.setMinimumHeight((int) (Utils.getScreenHeight(context) * 1.25f));
            CheckBox restore_check_allbooks = (CheckBox) v.findViewById(R.id.check_allbooks);
            RecyclerView restore_recyclerview = (RecyclerView) v.findViewById(R.id.restore_recyclerview);
            LorrobexTextView res_close = (LorrobexTextView) v.findViewById(R.id.restore_close);
            RelativeLayout bottom_restore_layout = (RelativeLayout) v.findViewById(R.id.bottom_restore_layout);
            Button restore_books = (Button) v.findViewById(R.id.restore_books);
            TextView restore_subtitle =(TextView) v.findViewById(R.id.restore_subtitle);
            restore_recyclerview.setLayoutManager(new LinearLayoutManager(context));
            restore_recyclerview.setHasFixedSize(true);
            ArrayList<BackUpBook> listbooks = new ArrayList<>();
            for (BackUpBook item : infoObj.books.values()) {
                if (item.getBookType() != null && item.getBookCategory() != null) {
                    listbooks.add(item);
                }
            }
            // Only a time ending in Z is parsed; otherwise the subtitle keeps its layout text.
            if(infoObj.getgBackupTime()!=null && infoObj.getgBackupTime().endsWith("Z")) {
               String backupTime=Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", infoObj.getgBackupTime(),"dd-MM-yyyy | hh:mm a");
               restore_subtitle.setText(backupTime);
            }


            try {
                // Orders books by backup time, newest first. Times ending in Z are parsed as UTC;
                // other times go through Joda's ISO parser and are formatted and reparsed at
                // minute precision. Empty or unparsable times count as null and sort after dated
                // ones, and two nulls tie.
                Collections.sort(listbooks, new Comparator<BackUpBook>() {
                    @Override
                    public int compare(BackUpBook lhs, BackUpBook rhs) {
                        String createdAt1 = lhs.getBackupTime();
                        String createdAt2 = rhs.getBackupTime();
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        final DateTimeFormatter dtsf = ISODateTimeFormat.dateTime();
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy | hh:mm a", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));

                        Date d1 = null, d2 = null;
                        if(createdAt1!=null && createdAt1.endsWith("Z")){
                            try {
                                d1 = dateformat.parse(createdAt1);

                            } catch (ParseException e) {
                                Log.e(TAG,e.getMessage());
                                e.printStackTrace();
                            }
                        }else{
                            if(createdAt1!=null && createdAt1.length()>0){
                                String convertedTime=dtsf.parseLocalDateTime(createdAt1).toString(DateTimeFormat.forPattern("dd-MM-yyyy | hh:mm a"));
                                if(convertedTime!=null){
                                    try {
                                        d1 = format.parse(convertedTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if(createdAt2!=null && createdAt2.endsWith("Z")){
                            try {
                                d2 = dateformat.parse(createdAt2);
                            } catch (ParseException e) {
                                Log.e(TAG,e.getMessage());
                                e.printStackTrace();
                            }
                        }else{
                            if(createdAt2!=null && createdAt2.length()>0){
                                String convertedTime=dtsf.parseLocalDateTime(createdAt2).toString(DateTimeFormat.forPattern("dd-MM-yyyy | hh:mm a"));
                                if(convertedTime!=null){
                                    try {
                                        d2 = format.parse(convertedTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }


                        // Starts at -1, so a dated left side placed against an undated right side
                        // comes first.
                        int compare = -1;
                        if (d1!= null && d2 != null) {
                            if (d1.compareTo(d2) > 0) {
                                compare = -1;
                            } else if (d1.compareTo(d2) < 0) {
                                compare = 1;
                            } else if (d1.compareTo(d2) == 0) {
                                compare = 0;
                            }
                        } else if (d1 == null && d2 == null) {
                            compare = 0;
                        } else if (d1 == null) {
                            compare = 1;
                        }
                        return compare;
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Built in finally, so the dialog is wired up even if sorting throws; the list
                // then keeps whatever order it has.
                RestoreAppdata restoredataAdapter = new RestoreAppdata(context, listbooks,bottom_restore_layout,restore_books ,restore_check_allbooks,new RestoreAppdata.onCheckedChange() {
                    @Override
                    public void onCheckedChange(boolean isallchecked) {
                        // The adapter reports false when a row is unticked, which drops the all
                        // state; a true report is ignored.
                        if (!isallchecked) {
                            restore_books.setText(context.getResources().getString(R.string.restore));
                            allDoc_restore = isallchecked;
                            restore_check_allbooks.setChecked(isallchecked);
                        }
                    }
                });
                restore_recyclerview.setAdapter(restoredataAdapter);

                restore_check_allbooks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isallchecked = restore_check_allbooks.isChecked();
                        if(restoredataAdapter!=null) {
                            restoredataAdapter.setChecked(isallchecked);
                        }
                        allDoc_restore = isallchecked;
                        if(isallchecked) {
                            bottom_restore_layout.setVisibility(View.VISIBLE);
                            restore_books.setText(context.getResources().getString(R.string.restore_all));
                        }else {
                            bottom_restore_layout.setVisibility(View.GONE);
                            restore_books.setText(context.getResources().getString(R.string.restore));
                        }
                    }
                });
                res_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                restore_books.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<BackUpBook> selectedlist = restoredataAdapter.getSelectedList();
                        if (selectedlist!=null && selectedlist.size() > 0) {
                            // Offline, only the progress notice is dismissed and the dialog stays
                            // open for another try.
                            if(Utils.isNetworkAvailable(context,true)) {
                                restoreSelectedBooks(selectedlist, infoObj);
                                dialog.dismiss();
                            }else {
                                UserFunctions.dismissProgress();
                            }
                        }
                    }
                });

            }
            dialog.setContentView(v);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }else{
            Utils.alert(context.getResources().getString(R.string.no_books_restore),context);
        }

    }

    /**
     * Points the global RESTORE_FOLDER_PATH at PROJECTLOCAL_DIRECTORY + "Restore", empties that
     * folder, and starts the download, unzip and create chain on the serial executor.
     */
    private void restoreSelectedBooks(ArrayList<BackUpBook> selectedlist, Info infoObj) {

        AllConstantVariables.RESTORE_FOLDER_PATH=AllConstantVariables.PROJECTLOCAL_DIRECTORY+"Restore";
        createFolder(AllConstantVariables.RESTORE_FOLDER_PATH);

        try {
            new DownLoadZipfile(selectedlist,infoObj).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
            UserFunctions.dismissProgress();
        }
    }


    /**
     * First restore step. It downloads each selected book's zip to Restore/<bId>.zip, then each
     * shared archive whose recorded size is not "0" and whose id is non-empty. The result is true
     * only when the last book download returned bytes; the shared archive results are not checked.
     * True hands off to unZipFile; false shows a connection-error or restore-failed toast,
     * depending on device connectivity.
     */
    public class DownLoadZipfile extends AsyncTask<String,Integer,Boolean> {
        ArrayList<BackUpBook> selectedList;
        Info infoObj;
        public DownLoadZipfile(ArrayList<BackUpBook> selectedlist, Info infoObj) {
            this.selectedList=selectedlist;
            this.infoObj=infoObj;
        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(context,context.getResources().getString(R.string.restoring_files),"",false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            byte[] downloadZip=null;
            for(BackUpBook backupbook:selectedList){
                // downloadZip is overwritten on each pass, so it keeps only the latest book's
                // result.
                downloadZip = mDriveServiceHelper.download(backupbook.getGDriveId(), AllConstantVariables.RESTORE_FOLDER_PATH + File.separator + backupbook.getBId()+".zip","application/zip");
            }
            // The defaults written by createInfoJsonFile ("0" and "") make these checks skip
            // archives that were never uploaded.
            if(infoObj.getgDocumentsSize()!=null && !infoObj.getgDocumentsSize().equals("0") && infoObj.getgDocumentsId()!=null && infoObj.getgDocumentsId().length()>0) {
                mDriveServiceHelper.download(infoObj.getgDocumentsId(), AllConstantVariables.RESTORE_FOLDER_PATH + File.separator + documents_txt + ".zip", "application/zip");
            }
            if(infoObj.getgMediaSize()!=null && !infoObj.getgMediaSize().equals("0") && infoObj.getgMediaId()!=null && infoObj.getgMediaId().length()>0) {
                mDriveServiceHelper.download(infoObj.getgMediaId(), AllConstantVariables.RESTORE_FOLDER_PATH + File.separator + media_txt + ".zip", "application/zip");
            }
            if(infoObj.getgThumbsSize()!=null && !infoObj.getgThumbsSize().equals("0") && infoObj.getgThumbsId()!=null && infoObj.getgThumbsId().length()>0) {
                mDriveServiceHelper.download(infoObj.getgThumbsId(), AllConstantVariables.RESTORE_FOLDER_PATH + File.separator + thumbs_txt + ".zip", "application/zip");
            }
            if(infoObj.getgMyTemplateSize()!=null && !infoObj.getgMyTemplateSize().equals("0") && infoObj.getgMyTemplateId()!=null && infoObj.getgMyTemplateId().length()>0) {
                mDriveServiceHelper.download(infoObj.getgMyTemplateId(), AllConstantVariables.RESTORE_FOLDER_PATH + File.separator + templates_txt + ".zip", "application/zip");
            }
            if (downloadZip!=null) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                new unZipFile(selectedList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }else{
                if(!Utils.isDeviceOnline(context)){
                    UserFunctions.dismissProgress();
                    Toast.makeText(context,context.getResources().getString(R.string.connection_error),Toast.LENGTH_LONG).show();
                }else{
                    UserFunctions.dismissProgress();
                    Toast.makeText(context,context.getResources().getString(R.string.restore_failed),Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Extracts the Documents, Media, Templates and Thumbs archives when present, then every
     * selected book zip, all into the Restore folder. The result is the return value of the last
     * extraction, which is the last book's, and it decides whether createDocuments runs.
     */
    public class unZipFile extends AsyncTask<String,Integer,Boolean>{
        ArrayList<BackUpBook> selectedList;

        public unZipFile(ArrayList<BackUpBook> selectedlist) {
            this.selectedList=selectedlist;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean unzip = false;
            Zip zip = new Zip();
            String extractPath = AllConstantVariables.RESTORE_FOLDER_PATH +File.separator;
            String pathsource = AllConstantVariables.RESTORE_FOLDER_PATH + File.separator +documents_txt+".zip";
            // Each shared archive is optional; a missing zip leaves unzip unchanged.
            if(new File(pathsource).exists()){
                unzip = zip.unzipDownloadfileNew(pathsource, extractPath);
            }
            pathsource = AllConstantVariables.RESTORE_FOLDER_PATH + File.separator +media_txt+".zip";
            if(new File(pathsource).exists()){
                unzip = zip.unzipDownloadfileNew(pathsource, extractPath);
            }
            pathsource = AllConstantVariables.RESTORE_FOLDER_PATH + File.separator +templates_txt+".zip";
            if(new File(pathsource).exists()){
                unzip = zip.unzipDownloadfileNew(pathsource, extractPath);
            }
            pathsource = AllConstantVariables.RESTORE_FOLDER_PATH + File.separator +thumbs_txt+".zip";
            if(new File(pathsource).exists()){
                unzip = zip.unzipDownloadfileNew(pathsource, extractPath);
            }
            // Book zips are extracted without an existence check, and each result overwrites
            // unzip.
            for (int i = 0; i < selectedList.size(); i++) {
                String  pathTosource = AllConstantVariables.RESTORE_FOLDER_PATH +File.separator + selectedList.get(i).getBId()+".zip";
                unzip = zip.unzipDownloadfileNew(pathTosource,extractPath);
            }

            return unzip;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
                new createDocuments(selectedList).execute();
            }else {
                if(!Utils.isDeviceOnline(context)){
                    UserFunctions.dismissProgress();
                    Toast.makeText(context,context.getResources().getString(R.string.connection_error),Toast.LENGTH_LONG).show();
                }else{
                    UserFunctions.dismissProgress();
                    Toast.makeText(context,context.getResources().getString(R.string.restore_failed),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Final restore step. It copies the extracted Thumbs, Media and Templates folders into
     * PROJECTLOCAL_DIRECTORY. Then, inside one database batch, it recreates documents from the
     * Documents folder and, for each selected book, its folder, files and book, book data and page
     * content documents. It reports failure only when the batch throws CouchbaseLiteException.
     */
    public class createDocuments extends AsyncTask<String,Integer,Boolean> {
        ArrayList<BackUpBook> selectedList;
        public createDocuments(ArrayList<BackUpBook> selectedList) {
            this.selectedList=selectedList;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A one-element array, so the value can be changed inside the Runnable passed to
            // inBatch.
            final boolean[] doc_create={true};
            // Each folder lands as PROJECTLOCAL_DIRECTORY/<name>, overwriting same-named files.
            copyFileOrDirectory(AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+thumbs_txt, AllConstantVariables.PROJECTLOCAL_DIRECTORY);
            Log.d(TAG,"Thumbs file copied. ");
            copyFileOrDirectory(AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+media_txt, AllConstantVariables.PROJECTLOCAL_DIRECTORY);
            Log.d(TAG,"Media file copied. ");
            copyFileOrDirectory(AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+templates_txt, AllConstantVariables.PROJECTLOCAL_DIRECTORY);
            Log.d(TAG,"Mytemplates file copied. ");

            try {
                // inBatch groups all the document writes below into one database batch.
                couchbaseMain.getmDatabase().inBatch(new Runnable() {
                    @Override
                    public void run() {
                        String restoredDocumentsPath =AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+documents_txt;
                        if(new File(restoredDocumentsPath).exists()) {
                            File[] fileList = new File(restoredDocumentsPath).listFiles();
                            for (int fi = 0; fi < fileList.length; fi++) {
                                String docfileName = fileList[fi].getName().replace(".json", "");
                                // Only files whose names start with the current user name are
                                // restored, so documents of another account are skipped.
                                if(docfileName !=null && docfileName.startsWith(lorrobexApplication.getCBUserName())) {
                                    // Shelf documents, chosen by name suffix, are restored only in
                                    // an all-books restore, so restoring a few books leaves the
                                    // current shelves alone.
                                    if(allDoc_restore && (docfileName.endsWith("Recents") || docfileName.endsWith("Purchases")
                                            || docfileName.endsWith("Creations") || docfileName.endsWith("Imports") || docfileName.endsWith("Favourites") || docfileName.endsWith("shelf"))){
                                        String recentDATA = Utils.ReadFile(fileList[fi]);
                                        if(recentDATA!=null){
                                            couchbaseMain.restoreShelfs(recentDATA,docfileName);
                                        }
                                    } else if(docfileName.endsWith("mindmaps")){
                                        // The mind map shelf file is handled by restoreMindmap in
                                        // any restore.
                                        String recentDATA = Utils.ReadFile(fileList[fi]);
                                        if(recentDATA!=null){
                                            couchbaseMain.restoreMindmap(recentDATA,docfileName);
                                        }
                                    } else if(docfileName.endsWith("pageContent") || (allDoc_restore && docfileName.endsWith("storeRecents")) || (allDoc_restore && docfileName.endsWith("storeFavourites")) || docfileName.endsWith("pageTemplate")|| docfileName.endsWith("mindmap") || docfileName.endsWith("learningpathviewer")){
                                        // Page content, templates, single mind maps and the other
                                        // listed types are restored whole through restoreDocument.
                                        String data = Utils.ReadFile(fileList[fi]);
                                        if(data!=null){
                                            couchbaseMain.restoreDocument(data,docfileName);
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < selectedList.size(); i++) {
                            BackUpBook restorebook = selectedList.get(i);
                            String bookPath=AllConstantVariables.PROJECTLOCAL_DIRECTORY+restorebook.getBId();
                            File file=new File(bookPath);
                            // An existing book folder is kept and overwritten file by file; only a
                            // missing one is created.
                            if(!file.exists()){
                                createFolder(bookPath);
                            }
                            String restoredBookPath =AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+restorebook.getBId();
                            File restoredir=new File(restoredBookPath);
                            if(restoredir.exists()) {
                                File[] fileList = restoredir.listFiles();
                                for(int fi=0;fi< fileList.length;fi++){
                                    // Everything except the document JSON files is copied into the
                                    // book folder; the JSON files instead become database
                                    // documents below.
                                    if(!fileList[fi].getName().endsWith("book.json") && !fileList[fi].getName().endsWith("bookData.json") && !fileList[fi].getName().endsWith("pageContent.json") && !fileList[fi].getName().endsWith("mindmap.json") && !fileList[fi].getName().endsWith("pagecontent.json")){
                                        copyFileOrDirectory(fileList[fi].getAbsolutePath(), bookPath);
                                    }
                                    if(fileList[fi].getName().endsWith("book.json")){
                                        createBook(restorebook,fileList[fi].getName());
                                    }else if(fileList[fi].getName().endsWith("bookData.json")){
                                        createBookDataDoc(fileList[fi].getName(),fileList[fi]);
                                    } else if(fileList[fi].getName().endsWith("pageContent.json") || fileList[fi].getName().endsWith("pagecontent.json")){
                                        createPageContentDoc(fileList[fi].getName(),fileList[fi]);
                                    } else if(fileList[fi].getName().endsWith("mindmap.json")){
                                        createPageContentDoc(fileList[fi].getName(),fileList[fi]);
                                    }
                                }
                            }
                            String coverImagePath=AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+restorebook.getBId()+File.separator + "cover.png";
                            if(new File(coverImagePath).exists()) {
                                copyFileOrDirectory(coverImagePath, bookPath);
                            }
                            // Only imports get their Pdf.pdf copied back.
                            if(restorebook.getBookCategory() == ShelfTypes.IMPORTS.id) {
                                String pdfPath=AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+restorebook.getBId()+File.separator + "Pdf" + ".pdf";
                                if(new File(pdfPath).exists()) {
                                    copyFileOrDirectory(pdfPath, bookPath);
                                }
                            }
                            if(i==selectedList.size()-1){
                                doc_create[0]=true;
                            }

                        }

                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                doc_create[0]=false;
            }
            return doc_create[0];
        }

        /**
         * Both outcomes end with a dialog whose buttons go to the listener given to checkInfoFile.
         */
        @Override
        protected void onPostExecute(Boolean restored) {
            super.onPostExecute(restored);
            UserFunctions.dismissProgress();
            if(restored){
                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.calronia), context.getResources().getString(R.string.restore_success), context.getResources().getString(R.string.ok), "", 0, onCustomDismissListener, false);
            }else{
                UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.calronia), context.getResources().getString(R.string.restore_failed), context.getResources().getString(R.string.ok), "", 0, onCustomDismissListener, false);
            }
        }
    }

    /**
     * Parses the file into a map and creates a document whose id is the file name minus ".json".
     * Gson reads JSON numbers into an Object map as Double, so 3 comes back as 3.0.
     */
    private void createBookDataDoc(String bookDataName, File file) {
        String bookData= Utils.ReadFile(file);
           if(bookData!=null){
               Type typeforPOJO = new TypeToken<Map<String, Object>>() {
               }.getType();
               Gson gson = new Gson();
               Map<String, Object> bookDataDoc = gson.fromJson(bookData, typeforPOJO);

               couchbaseMain.createDocument(bookDataName.replace(".json",""),bookDataDoc);

           }

    }

    /**
     * Same as createBookDataDoc, used for page content and mind map files.
     */
    private void createPageContentDoc(String pageContentName,File file){
        String pageContent= Utils.ReadFile(file);
        if(pageContent!=null){
            Type typeforPOJO = new TypeToken<Map<String, Object>>() {
            }.getType();
            Gson gson = new Gson();
            Map<String, Object> pageContentDoc = gson.fromJson(pageContent, typeforPOJO);

            couchbaseMain.createDocument(pageContentName.replace(".json",""),pageContentDoc);

        }

    }


    /**
     * Reads Restore/<bId>/<bookName> and hands its text to restoreBook, using the name minus
     * ".json" as the document id.
     */
    private void createBook(BackUpBook restorebook,String bookName) {
        String bookFilePath =AllConstantVariables.RESTORE_FOLDER_PATH +File.separator+restorebook.getBId()+File.separator + bookName;
        if(new File(bookFilePath).exists()) {
            File bookFile = new File(bookFilePath);
            String result= Utils.ReadFile(bookFile);
            if(result!=null){
                couchbaseMain.restoreBook(result,bookName.replace(".json",""));
            }

        }


    }

    public boolean isBackUpOnProgress() {
        return isBackupOnProcess;
    }

    /**
     * Returns null at once; the time arrives later through callback, taken from gBackupTime of
     * this user's Info.json, or null if the file is empty. The callback is not called when no file
     * details come back, when the lookup fails, or when parsing throws. It replaces the shared
     * infoObject.
     */
    public String getLastBackUpTime(UpdateUserInfoCallback callback) {
        try {
            mDriveServiceHelper.getInfoFileDetails(false,true,info_name,null,lorrobexApplication.getCBUserName())
                    .addOnSuccessListener(fileDetails -> {
                        if(fileDetails != null) {
                            String content = fileDetails.second;
                            String backupTime = null;
                            try{
                                if (content != null && content.length() > 0) {
                                    infoObject = new JSONObject(content);
                                    if (infoObject != null && infoObject.has("gBackupTime") && infoObject.get("gBackupTime") != null) {
                                        // The cast expects the stored time to be a string; any
                                        // other type throws and is caught without a callback.
                                        backupTime = (String) infoObject.get("gBackupTime");
                                    }
                                }
                                callback.onUpdateCompleted(backupTime);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener(exception -> Log.e(TAG, "Couldn't find file.", exception));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Required by the listener interface; connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Starts one Drive upload per zip in the Backup folder and reports progress on the strip. A
     * zip reuses its earlier Drive file when the previous Info.json names one that still exists;
     * otherwise a new file is created in parentFolderId. The loop only starts the uploads.
     * Completion is handled in the success and failure callbacks, which queue updateInfoFile tasks
     * and publish progress.
     */
    private class uploadingToDrive extends AsyncTask<String,Integer,String> {
        Context context;
        /**
         * Set when the network is found missing during the loop or when progress reaches 100%; it
         * makes progress and completion hide the strip.
         */
        boolean FlagCancelled = false;
        String backUpSize;

        public uploadingToDrive(Context context, String backupFileSize) {
            this.backUpSize = backupFileSize;
            this.context = context;
        }

        /**
         * Listing of the Backup folder taken in onPreExecute. Positions in it drive both the
         * last-file flag and the progress count.
         */
        File[] files;
        @Override
        protected String doInBackground(String... strings) {
            if (!new File(AllConstantVariables.BACKUP_FOLDER_PATH).exists()) {
                return "Executed";
            }

            if(mDriveServiceHelper!=null){
                if(files==null){
                    return null;
                }
                Log.d(TAG, "Adding a file.");
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        FlagCancelled = true;
                        return "Executed";
                    }
                    // Non-zip entries are skipped but still count toward the position used for the
                    // last-file test and the progress math.
                    if (files[i].getName().endsWith(".zip")) {
                        String filename = files[i].getName();
                        boolean islastfile = false;
                        File file=files[i];
                        // The last flag follows position in the listing, not the order in which
                        // uploads finish. The matching updateInfoFile task is queued whenever that
                        // upload's success arrives.
                        if (i == files.length - 1) {
                            islastfile = true;
                        }
                        try
                        {
                            String getDriveId=null;
                            if(infoObjClass !=null){
                                // Shared archives are matched by name prefix; "Media.zip", for
                                // example, starts with "Media". Any other zip is looked up in
                                // books by its name without .zip.
                                if(filename.startsWith(documents_txt)){
                                    getDriveId = infoObjClass.getgDocumentsId();
                                }else if(filename.startsWith(media_txt)){
                                    getDriveId = infoObjClass.getgMediaId();
                                }else if(filename.startsWith(thumbs_txt)){
                                    getDriveId = infoObjClass.getgThumbsId();
                                }else if(filename.startsWith(templates_txt)){
                                    getDriveId = infoObjClass.getgMyTemplateId();
                                }else{
                                    if(infoObjClass.getBooks() !=null && infoObjClass.getBooks().size()>0){
                                        BackUpBook backUpBook=infoObjClass.getBooks().get(filename.replace(".zip",""));
                                        if(backUpBook!=null) {
                                            getDriveId = backUpBook.getGDriveId();
                                        }
                                    }
                                }
                            }
                            // Copies captured by the callbacks, which run after the loop has moved
                            // on.
                            final boolean isLastCopy = islastfile;
                            int index = i;
                            File zipGDriveFile=new File(AllConstantVariables.BACKUP_FOLDER_PATH + "/"+file.getName());

                            // An empty id, or one that checkFolderIfExist rejects, leads to a new
                            // upload. A known id is updated in place, keeping its Drive id.
                            if(getDriveId==null || getDriveId.equals("") || !mDriveServiceHelper.checkFolderIfExist(getDriveId)){
                                    if (Utils.isNetworkAvailable(context,false)) {
                                        mDriveServiceHelper.uploadFile(parentFolderId, filename,zipGDriveFile,"application/zip")
                                                .addOnSuccessListener(file1 -> {
                                                    if(file1 != null) {
                                                        // Inside the lambda, this is still the
                                                        // uploadingToDrive instance, which is handed to the
                                                        // info task.
                                                        new updateInfoFile(filename, file1, isLastCopy,this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                                    }
                                                    // Progress counts finished attempts, so failed
                                                    // uploads advance it too.
                                                    publishProgress(index+1);
                                                })
                                                .addOnFailureListener(exception -> {
                                                    Log.e(TAG, "Couldn't copy file.", exception);
                                                    if (isLastCopy) {
                                                        isBackupOnProcess = false;
                                                        Utils.alert(context.getResources().getString(R.string.backup_error),context);
                                                    }
                                                    publishProgress(index+1);
                                                });

                                } else {
                                    // Offline: marks the run cancelled, and if this was the last
                                    // entry, also clears the busy flag.
                                    FlagCancelled = true;
                                    if (isLastCopy) {
                                        isBackupOnProcess = false;
                                    }
                                }
                            }else{
                                if (mDriveServiceHelper != null) {
                                    if(Utils.isNetworkAvailable(context,false)) {
                                        mDriveServiceHelper.updateFile(getDriveId, filename, zipGDriveFile, "application/zip")
                                                .addOnSuccessListener(file1 -> {
                                                    if(file1 != null) {
                                                        new updateInfoFile(filename,file1, isLastCopy,this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                                    }
                                                    publishProgress(index+1);
                                                })
                                                .addOnFailureListener(exception -> {
                                                    Log.e(TAG, "Couldn't copy file.", exception);
                                                    if (isLastCopy) {
                                                        isBackupOnProcess = false;
                                                        Utils.alert(context.getResources().getString(R.string.backup_error),context);
                                                    }
                                                    publishProgress(index+1);
                                                });
                                    }else{
                                        FlagCancelled = true;
                                        if (isLastCopy) {
                                            isBackupOnProcess = false;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            Log.e(TAG,e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
            return "Executed";
        }


        /**
         * Runs on the main thread for each finished upload. It logs a backup analytics event every
         * time and hides the strip when cancelled or offline. Otherwise it shows the strip (unless
         * the search view is visible) and sets the percentage. For example, with 4 folder entries,
         * progress 1 shows 25.00% and 2 shows 50.00%. Progress 3 equals 4 − 1, so it is forced to
         * 100.00%, which also sets FlagCancelled so later updates hide the strip.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress[0]);

            try {
                LorrobexEvents lorrobexEvents = new LorrobexEvents(context);
                Bundle bundle = new Bundle();
                bundle.putString(LorrobexEvents.BACKUP_SIZE, backUpSize);
                bundle.putLong("backup_time", System.currentTimeMillis());
                lorrobexEvents.sendBackupDataLog(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (FlagCancelled || !Utils.isNetworkAvailable(context, false)) {
                back_up_line.setVisibility(View.GONE);
                return;
            }
            if(back_up_line!=null && back_up_line.getVisibility()==View.GONE && ((MainActivity) context).findViewById(R.id.searchview).getVisibility() == View.GONE) {
                back_up_line.setVisibility(View.VISIBLE);
            }

            if(progressbar_backup!=null && backup_progress_show!=null){
                // A fresh listing of the folder is used as the denominator.
                File[] files = new File(AllConstantVariables.BACKUP_FOLDER_PATH).listFiles();
                double percentage=((double)progress[0]/files.length)*100;
                if(progress[0].equals(files.length-1)){
                    percentage=100;
                }

                Log.e("progressUpdate",String.format("%.2f",percentage)+"%");
                backup_progress_show.setText(String.format("%.2f",percentage)+"%");
                progressbar_backup.setProgress(progress[0]);
                if(percentage==100) {
                    FlagCancelled = true;
                }
            }

        }

        /**
         * Runs once the loop has merely started every upload, so it hides the strip only if
         * FlagCancelled is already set, for example after a lost network.
         */
        @Override
        protected void onPostExecute(String data) {
            if (FlagCancelled) {
                back_up_line.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            back_up_line.setVisibility(View.GONE);
        }

        /**
         * Lists the Backup folder before the loop. The progress bar's max is entries − 1, matching
         * the forced-100% step in onProgressUpdate. It also shows the strip and hides the search
         * view.
         */
        @Override
        protected void onPreExecute() {
            UserFunctions.dismissProgress();
            isBackupOnProcess = true;
            files = new File(AllConstantVariables.BACKUP_FOLDER_PATH).listFiles();

            progressbar_backup.setMax(files.length - 1);
            progressbar_backup.setProgress(0);
            backup_progress_show.setText("0%");

            if (context != null) {
                if(back_up_line!=null && back_up_line.getVisibility()==View.GONE){
                    back_up_line.setVisibility(View.VISIBLE);
                }
                if(((MainActivity) context).findViewById(R.id.searchview).getVisibility() == View.VISIBLE){
                    ((MainActivity) context).findViewById(R.id.searchview).setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Builds and zips the local backup off the main thread. doInBackground runs backupAccountData,
     * then zips each queued folder whose size is above zero next to itself, so Backup/Documents
     * becomes Backup/Documents.zip. onPostExecute deletes the queued folders, leaving only the
     * zips, and opens the confirm dialog.
     */
    public class BackupAppData extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            if(lorrobexApplication.getCBUserName()!=null) {
                backupAccountData();
            }
            try {
                Zip zip = new Zip();
                if(createdFolderpath!=null && createdFolderpath.size()>0){
                    for(String itemPath : createdFolderpath){
                        File file=new File(itemPath);
                        if(file.exists() && dirSize(file)>0) {
                            zip.generatezipFolder(itemPath, itemPath + ".zip");
                        }
                    }
                }
            } catch (Exception e) {
                // A zipping error stops the remaining zips, but the run still reaches the confirm
                // dialog.
                Log.d(TAG, "exception at zipping file: " + e.getMessage());
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            for(String itemPath : createdFolderpath){
                Utils.deleteRecursive(new File(itemPath));
            }
            createdFolderpath.clear();
            showBackupAlert();
        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(context,context.getResources().getString(R.string.getting_info),"",false);
        }
    }
}
