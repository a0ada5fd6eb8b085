/*
 * Runs one Google Drive call off the UI thread and hands the outcome back on it. doInBackground
 * builds a Drive client from the credential and stores it on the application object. When a folder
 * ID was given, it then lists that folder's files and caches the My Drive root; otherwise it reads
 * the storage quota into the application's free-space fields. The application singleton holds the
 * shared state: retrieveAllFiles reads the cached root to recognise the root folder and writes the
 * owned and shared file lists back. onPostExecute hides progress and passes the list to
 * MyDriveFiles or signals OnPermissionGranted.
 */
package app.calronia.manahij.googledrive;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.calronia.manahij.drive.DriveServiceHelper;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.store.fragments.MyDriveFiles;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes no input and yields the file list, or null when there is no network, a call fails, or only
 * the quota was requested.
 */
public class DriveRequest extends AsyncTask<Void, Void, List<File>> {
    private com.google.api.services.drive.Drive mService;
    GoogleAccountCredential credential;
    MyDriveFiles myDriveFiles;
    Context context;
    boolean isMydrive;
    String folderID;
    /**
     * Metadata of the My Drive root, fetched after a listing and passed to the caller along with
     * it.
     */
    File myDriveFile;
    OnPermissionGranted grantedlistener;
    /**
     * When true, onPreExecute shows no progress indicator.
     */
    boolean isBook;
    ProgressBar cloud_progress;
    LorrobexApplication lorrobexApplication;

    /**
     * Listing mode: a non-null folderID makes doInBackground list that folder. The progress bar
     * may be null, in which case a dialog is used instead.
     */
    public DriveRequest(Context context, GoogleAccountCredential credential, MyDriveFiles myDriveFiles, boolean isMydrive, String folderID, ProgressBar cloud_progress) {
        this.credential = credential;
        this.myDriveFiles = myDriveFiles;
        this.context = context;
        this.isMydrive = isMydrive;
        this.folderID = folderID;
        this.cloud_progress = cloud_progress;
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    /**
     * Quota mode: folderID stays null, so doInBackground only reads free space, and
     * grantedlistener is notified when the task ends.
     */
    public DriveRequest(Context context, GoogleAccountCredential credential, boolean isBook, OnPermissionGranted grantedlistener) {
        this.credential = credential;
        this.context = context;
        this.isBook = isBook;
        this.grantedlistener = grantedlistener;
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (Utils.isNetworkAvailable(context, false) && !isBook) {
            // Without an inline progress bar, a dialog from UserFunctions is shown; onPostExecute
            // dismisses it.
            if (cloud_progress == null)
                UserFunctions.updateProgress(context, context.getResources().getString(R.string.loading), "", false);
            else
                cloud_progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        List<File> list = null;
        if (Utils.isNetworkAvailable(context, false)) {
            try {
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // When a stored key value is present, it becomes the credential's selected
                // account, so the requests run under that account.
                if (LorrobexApplication.getInstance().getKeyvalue() != null) {
                    credential.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "app.calronia.manahij"));
                }
                mService = new com.google.api.services.drive.Drive.Builder(
                        transport, jsonFactory, credential)
                        .setRootUrl(DriveServiceHelper.getRootUrl(credential.getContext()))
                        .setApplicationName("Drive API Android Quickstart")
                        .build();
                // The built client is kept on the application object, so other code can reuse it
                // after this task.
                lorrobexApplication.setMservice(mService);
                try {

                    if (mService != null) {
                        if (folderID != null) {
                            list = retrieveAllFiles(mService, folderID);
                            // The alias "root" is first resolved to the real folder ID, and then
                            // the full root metadata is fetched. The ID is cached so that
                            // retrieveAllFiles can map it back to "root" on later calls.
                            String root = "root";
                            File rootFolder = mService.files().get(root).setFields("id").execute();
                            root = rootFolder.getId();
                            myDriveFile = mService.files().get(root).execute();
                            LorrobexApplication.getInstance().setMyDriveFileID(root);
                            LorrobexApplication.getInstance().setMyDriveFile(myDriveFile);
                        } else {
                            // With no folder, only the quota is read. The list stays null, so
                            // onPostExecute makes no MyDriveFiles callback.
                            getDriveStorageSpace(context, mService);
                        }
                    }
                } catch (UserRecoverableAuthIOException e) {
                    ((Activity) context).startActivityForResult(
                            e.getIntent(), 1005);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (String.valueOf(lorrobexApplication.getgDriveFreeSpace()).length() < 0) {
                            Toast.makeText(context,"Please Relogin,Have problem with login name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<File> output) {
        super.onPostExecute(output);
        // The loading dialog is dismissed whether or not the call succeeded.
        UserFunctions.dismissProgress();
        if (Utils.isNetworkAvailable(context, true)) {
            if(cloud_progress != null && cloud_progress.getVisibility() == View.VISIBLE)
                cloud_progress.setVisibility(View.GONE);
            // A cancelled task or a null list sends nothing to MyDriveFiles, but the permission
            // listener is still called when set.
            if (output != null && myDriveFiles != null && !isCancelled()) {
                myDriveFiles.myDriveFiles(output, myDriveFile, isMydrive);
            }
            if (grantedlistener != null) {
                grantedlistener.onGranted();
            }
        }

    }


    /**
     * Lists the non-trashed files of one folder across every page and refreshes the application's
     * cached file lists along the way.
     */
    private List<File> retrieveAllFiles(com.google.api.services.drive.Drive mService, String folderId) throws IOException {
        List<File> result = new ArrayList<File>();
        // If folderId equals the cached My Drive root ID, it is treated as "root", so both forms
        // take the split branch below.
        if (LorrobexApplication.getInstance().getMyDriveFile() != null && LorrobexApplication.getInstance().getMyDriveFile().getId() != null) {
            if (LorrobexApplication.getInstance().getMyDriveFile().getId().equalsIgnoreCase(folderId))
                folderId = "root";
        }
        String query = "";
        // "root", "sharedwithme" and an empty ID all query every non-trashed file with no parent
        // filter. An empty ID still goes to the merge branch below.
        if (folderId.equals("sharedwithme") || folderId.equals("root") || folderId.length() <= 0) {
            query = "trashed=false";
        } else {
            // For a folder ID abc, the query becomes 'abc' IN parents and trashed=false.
            query = "'" + folderId + "' IN parents" + " and trashed=false";
        }
        Drive.Files.List request = mService.files().list()
                .setFields("nextPageToken, files(id, name, mimeType, modifiedTime, parents, thumbnailLink, iconLink, createdTime, webViewLink, webContentLink, ownedByMe, owners, sharingUser, size)")
                .setQ(query);
        // Pages are fetched until the token is null or empty. An IOException on a later page ends
        // the loop but keeps the pages already read.
        do {
            try {
                FileList fileList = request.execute();

                result.addAll(fileList.getFiles());
                request.setPageToken(fileList.getNextPageToken());
            } catch (IOException e) {
                if (e instanceof UserRecoverableAuthIOException || request.getPageToken() == null)
                    throw e;
                request.setPageToken(null);
            }
        } while (request.getPageToken() != null &&
                request.getPageToken().length() > 0);
        // The full listing is split by ownership. Owned files replace the cached My Drive list and
        // the rest replace the shared list, and the caller gets the half that matches the ID.
        if (folderId.equals("sharedwithme") || folderId.equals("root")) {
            List<File> sharedWithMe = new ArrayList<>();
            List<File> myDrive = new ArrayList<>();
            if (result.size() > 0) {
                for (File file : result) {
                    if (file != null && file.getOwnedByMe())
                        myDrive.add(file);
                    else
                        sharedWithMe.add(file);
                }
            }
            LorrobexApplication.getInstance().setSharedWithMeFiles(sharedWithMe);
            LorrobexApplication.getInstance().setMyDriveFiles(myDrive);
            if (folderId.equals("root"))
                result = myDrive;
            else
                result = sharedWithMe;
        } else {
            // For a plain folder, owned files are appended to the cached My Drive list, skipping
            // IDs already in it, so repeated visits to a folder add no duplicates. The returned
            // result is still the folder's full listing.
            List<File> files = LorrobexApplication.getInstance().getMyDriveFiles();
            if (files == null)
                files = new ArrayList<>();
            if (result.size() > 0) {
                for (File file : result) {
                    if (file == null)
                        continue;
                    if (file.getOwnedByMe()) {
                        if (!isFileAvail(files, file))
                            files.add(file);
                    }
                }
            }

            LorrobexApplication.getInstance().setMyDriveFiles(files);
        }
        return result;
    }

    /**
     * Linear search that compares IDs ignoring case; an empty or null list gives false.
     */
    private boolean isFileAvail(List<File> files, File file) {
        boolean isAvail = false;
        if (files != null && files.size() > 0) {
            for (File f : files) {
                if (f.getId().equalsIgnoreCase(file.getId())) {
                    isAvail = true;
                    break;
                }
            }
        }
        return isAvail;
    }

    private void getDriveStorageSpace(Context context, com.google.api.services.drive.Drive drive) {
        try {
            About about = drive.about().get().setFields("storageQuota").execute();
            // Free space is limit minus usage. When no limit is reported, the free-space value is
            // cleared to null.
            if (about.getStorageQuota().getLimit() != null) {
                long storageQuota = about.getStorageQuota().getLimit() - about.getStorageQuota().getUsage();
                lorrobexApplication.setGDriveFreeSpace(getFileSize(storageQuota) + "");
            } else {
                lorrobexApplication.setGDriveFreeSpace(null);
            }
        } catch (UserRecoverableAuthIOException e) {
            ((Activity) context).startActivityForResult(
                    e.getIntent(), 1005);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a byte count with at most two decimals and records the unit separately on the
     * application object. Zero or a negative count gives "0" and sets no unit.
     */
    private String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size). For example, 1536 bytes gives about
        // 1.06, so index 1 ("KB"), and 1536/1024 prints as "1.5".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        lorrobexApplication.setGDriveFreeSpaceFormat(units[digitGroups]);
        return decimalFormat.format(size / Math.pow(1024, digitGroups));
    }

}
