/*
 * Uploads one local file to Google Drive on a background thread and hands a shareable download URL
 * back on the main thread. doInBackground calls uploadFile, which finds a folder named ELE in the
 * user's Drive or creates one. It uploads the file into the given parent or that folder, reports
 * the stored file's metadata to MyFiles and grants anyone read access. onPostExecute passes the
 * URL, which is null on any failure, to the cover-page callback together with the page and book
 * name given to the constructor.
 */
package app.calronia.manahij.drive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import page.NPage;

public class UploadFileTOGoogleDrive extends AsyncTask<String, String, String> {
    public interface onCoverPageUpload {
        void onCoverPageUpload(NPage nPage, String fileURL, String eleBookName);
    }
    onCoverPageUpload onCoverPageUpload;
    File file;
    String uri;
    Context mContext;
    private ProgressDialog pdia;
    MyFiles myFiles;
    GoogleAccountCredential credential;
    File selectedFile;
    NPage nPage;
    private String eleBookName;

    /**
     * filePath is the local file to send. fileParent, when not null, replaces the ELE folder as
     * the upload destination.
     */
    public UploadFileTOGoogleDrive(Context context, onCoverPageUpload onCoverPageUpload1, GoogleAccountCredential credential, String filePath,
                                   File fileParent, MyFiles myFiles1, NPage page, String bookName) {
        this.credential = credential;
        uri = filePath;
        mContext = context;
        this.onCoverPageUpload = onCoverPageUpload1;
        this.myFiles = myFiles1;
        selectedFile = fileParent;
        nPage = page;
        this.eleBookName = bookName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        return uploadFile(credential, uri, selectedFile, myFiles);
    }

    /**
     * Runs on the main thread, so the callback may touch the UI. A null result means the upload
     * did not finish.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (onCoverPageUpload != null) {
            onCoverPageUpload.onCoverPageUpload(nPage, result, eleBookName);
        }
    }

    /**
     * Each call builds its own Drive client from the credential, with the root URL taken from
     * DriveServiceHelper. fileID is reused: it first holds the target folder's id, then is reset
     * so it ends up holding the uploaded file's id.
     */
    public String uploadFile(GoogleAccountCredential credential, String filePath, File fileParent, MyFiles myFiles1) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

        Drive service = new Drive.Builder(transport, jsonFactory, credential)
                .setRootUrl(DriveServiceHelper.getRootUrl(mContext))
                .setApplicationName("Drive API Android Quickstart")
                .build();
        String fileID = null;
        String fileURL = null;
        // A consent-required error starts the account's recovery intent on mContext, which must
        // then be an Activity, with REQUEST_AUTHORIZATION as the request code. That case and every
        // other exception return a null URL.
        try {
            // check whether an ELE folder exists, create it otherwise
            boolean isELEFolderExist = false;
            String pageToken = null;
            // Pages through every folder the query returns, following nextPageToken until none
            // comes back. Names are compared ignoring case, and if several folders match, the last
            // one seen supplies the id.
            do {
                FileList result = service.files().list()
                        .setQ("mimeType='application/vnd.google-apps.folder'")
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name)").setPageToken(pageToken)
                        .execute();
                if (result != null) {
                    List<File> items = result.getFiles();
                    for (File folder : items) {
                        if (folder.getName().equalsIgnoreCase("ELE")) {
                            isELEFolderExist = true;
                            fileID = folder.getId();
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            // With no match, a new ELE folder is created with no parent set, asking only for its
            // id back.
            if (!isELEFolderExist) {
                fileID = null;
                File filemetadata = new File();
                filemetadata.setName("ELE");
                filemetadata.setMimeType("application/vnd.google-apps.folder");
                File folder = service.files().create(filemetadata)
                        .setFields("id")
                        .execute();
                if (folder != null) {
                    fileID = folder.getId();
                }
            }

            java.io.File filePathFile = new java.io.File(filePath);
            // The local file's extension picks the MIME type sent with the content, and the Drive
            // name is the local file's name.
            String fileName = Utils.getFileExtension(filePathFile.getAbsolutePath());
            File fileMetaData = new File();
            fileMetaData.setName(filePathFile.getName());
            String mediaType = Utils.getMediaType(fileName);
            FileContent mediaContent = new FileContent(mediaType,
                    filePathFile);
             // Destination order: the caller's parent first, then the ELE folder, then the Drive
             // root fetched through its "root" alias.
             if (fileParent != null) {
                fileID = fileParent.getId();
            } else if (fileID == null) {
                File fileFile = service.files().get("root")
                        .setFields("id")
                        .execute();
                fileID = fileFile.getId();
            }
            fileMetaData.setParents(Collections.singletonList(fileID));
            // Cleared so that a create returning nothing leaves no folder id to be taken for the
            // file's id.
            fileID = null;

            File file = service.files().create(fileMetaData, mediaContent)
                    .setFields("id")
                    .execute();
            if (file != null) {
                fileID = file.getId();
                // Fetches the new file's full metadata, because create asked only for the id, and
                // passes it to MyFiles with false.
                File fileFile = service.files().get(fileID).execute();
                if (myFiles1 != null) {
                    myFiles1.MyFiles(fileFile, false);
                }
            }

            // Grants read access to anyone, then attaches the returned permission to the local
            // File object only. The URL is built from the uploaded file's id.
            List<Permission> permissionList = new ArrayList<>();
            Permission permission = insertPermission(service, fileID);
            permissionList.add(permission);
            file.setPermissions(permissionList);
            fileURL = "https://docs.google.app.calronia.manahij/uc?id=" + fileID;
        } catch (UserRecoverableAuthIOException e) {
            ((Activity) mContext).startActivityForResult(e.getIntent(), CreationsBookInfoView.REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileURL;
    }

    /**
     * Creates a permission of type anyone with role reader on the given file and returns the
     * server's copy of it. Failures propagate to uploadFile's catch blocks.
     */
    private Permission insertPermission(Drive service, String fileId) throws Exception {
        Permission newPermission = new Permission();
        newPermission.setType("anyone");
        newPermission.setRole("reader");
        return service.permissions().create(fileId, newPermission).execute();
    }
}
