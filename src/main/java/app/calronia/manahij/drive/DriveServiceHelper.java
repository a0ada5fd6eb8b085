/*
 * Wraps a Drive client so that each asynchronous method submits its work to one background thread
 * and returns a Play services Task; Drive calls made through those methods therefore run one at a
 * time, in the order they were submitted. Backups live in the app data folder. uploadFile tags
 * files named Info.json with an appProperties marker, and searchDrive and getInfoFileDetails
 * require that marker when asked for JSON. deleteFile and download instead run on the caller's
 * thread, and checkFolderIfExist blocks its caller until its queued task finishes.
 */
package app.calronia.manahij.drive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import app.calronia.manahij.network.APIClient;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API and opening a
 * file picker UI via Storage Access Framework.
 */
public class DriveServiceHelper {
    /**
     * One thread serves every Tasks.call here, so queued Drive requests never overlap and finish
     * in submission order; a slow or blocked task holds up every later one.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Public and final: callers may issue requests on this client directly, outside the executor,
     * and the same client serves every method here.
     */
    public final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Name of the setting (a preference of that name, else the string resource of that name) that
     * points the Drive clients at a server, for example "http://127.0.0.1:8765/".
     */
    public static final String ROOT_URL_SETTING = "drive_root_url";

    /**
     * The root URL the Drive clients are built with: the drive_root_url setting, else Drive's own
     * address.
     */
    public static String getRootUrl(Context context) {
        // A null context skips the setting lookup; a null setting falls back to the library's
        // default root URL.
        String url = context == null ? null : APIClient.getSetting(context, ROOT_URL_SETTING);
        if (url == null) {
            return Drive.DEFAULT_ROOT_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Creates a folder in the app data folder and returns its file ID.
     */
    public Task<String> createFolder(String name) throws IOException {
        final File folder = new File();
        // The metadata object is created outside the lambda but filled in on the executor thread;
        // an exception from execute() fails the Task instead of being thrown from createFolder
        // itself.
        return Tasks.call(mExecutor, () -> {
            folder.setName(name);
            // "appDataFolder" is Drive's alias for the app's hidden per-user folder; the folder
            // MIME type makes Drive create a folder rather than an empty file.
            folder.setParents(Collections.singletonList("appDataFolder"));
            folder.setMimeType("application/vnd.google-apps.folder");
            // setFields limits the response to id and name, so other getters on the returned File
            // are null; only the id is passed on.
            File file = mDriveService.files().create(folder)
                    .setFields("id,name")
                    .execute();
            System.out.println("Folder ID: " + file.getId());
            return file.getId();
        });
    }

    /**
     * Uploads a file into the folder {@code folderId} and returns its metadata.
     */
    public Task<File> uploadFile(String folderId, String fileName, java.io.File file, String type) {
        final File fileMetaData = new File();
        return Tasks.call(mExecutor, () -> {
            fileMetaData.setName(fileName);
            fileMetaData.setParents(Collections.singletonList(folderId));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("parentFolder", "appDataFolder");
            // Only a file named Info.json, in any letter case, gets the parentFolder=appDataFolder
            // app property; the JSON queries in searchDrive and getInfoFileDetails require it, so
            // they never see other JSON files.
            if (fileName.equalsIgnoreCase("Info.json")) {
                fileMetaData.setAppProperties(hashMap);
            }
            FileContent fileContent = new FileContent(type, file);
            //Execute the API request

            File[] file1 = new File[]{new File()};
            try {
                file1[0] = mDriveService.files().create(fileMetaData, fileContent).setFields("id, parents,name,modifiedTime,createdTime,size").execute();
                System.out.println("File ID: " + file1[0].getId());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file1[0];
        });
    }

    /**
     * Opens the file identified by {@code fileId} and returns a {@link Pair} of its name and
     * contents.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the metadata as a File object.
            String fileName;
            // The first request fetches metadata only for the name; the second downloads the body,
            // so a file removed between the two fails the Task.
            File file = mDriveService.files().get(fileId).execute();
            fileName = file.getName();


            // Bytes are decoded with the platform default charset; every line is followed by '\n',
            // so non-empty content always ends with one and an empty file yields "".
            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }

                return Pair.create(fileName, stringBuilder.toString());
            }
        });
    }

    /**
     * Updates the file identified by {@code fileId} with the given {@code name} and {@code file} content.
     */
    public Task<File> updateFile(String fileId, String name, java.io.File file, String type) {

        return Tasks.call(mExecutor, () -> {
            // The metadata carries only the name, so parents and other Drive fields stay as they
            // are while the content is replaced wholesale.
            File metadata = new File()
                    .setName(name);

            FileContent contentStream = new FileContent(type, file);
            return mDriveService.files().update(fileId, metadata, contentStream)
                    .setFields("id, parents,name,modifiedTime,createdTime,size").execute();
        });
    }

    /**
     * Returns a {@link FileList} containing the files in the "drive" space.
     */
    public Task<FileList> queryFiles() {
        // Only the first page of results is returned; the nextPageToken on the result is left for
        // the caller to follow.
        return Tasks.call(mExecutor, () ->
                mDriveService.files().list().setSpaces("drive").execute());
    }

    /**
     * Returns an {@link Intent} for opening the Storage Access Framework file picker.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that openInputStream can read; the type
        // limits it to plain text.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Opens the file at the {@code uri} returned by a Storage Access Framework {@link Intent}
     * created by {@link #createFilePickerIntent()} using the given {@code contentResolver}.
     */
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(
            ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the document's display name from its metadata.
            String name;
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                // A null cursor, or one with no rows, fails the Task with IOException before any
                // content is read.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    name = cursor.getString(nameIndex);
                } else {
                    throw new IOException("Empty cursor returned for file.");
                }
            }


            // Read the document's contents as a String.
            String content;
            try (InputStream is = contentResolver.openInputStream(uri);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line gets '\n', so any \r\n becomes \n.
                    stringBuilder.append(line).append('\n');
                }
                content = stringBuilder.toString();
            }

            return Pair.create(name, content);
        });
    }

    /**
     * Unlike the Task methods, this runs synchronously on the caller's thread, so on Android it
     * must be called off the main thread; failures are only printed, so the caller cannot tell
     * whether the delete happened.
     */
    public void deleteFile(String fileId) {
        try {
            mDriveService.files().delete(fileId).execute();
        } catch (IOException e) {
            System.out.println("An error occurred: " + e);
        }
    }

    /**
     * Lists Drive files of one type across every page and keeps those whose name matches
     * folderName ignoring case, or all of them when folderName is null. The returned FileList is
     * the last page with its file list replaced by the collected matches.
     */
    public Task<FileList> isFolderExist(String folderName, boolean isZip, boolean isJson) throws IOException {
        return Tasks.call(mExecutor, () -> {

            String query = null;
            String pageToken = null;
            // The flags pick the MIME filter: (true,false) gives ZIP, (false,false) folders and
            // (false,true) JSON; (true,true) leaves query null, so the type and trash conditions
            // are not sent.
            if (isZip && !isJson) {
                query = "mimeType='application/zip' and trashed=false";
            } else if (!isZip && !isJson) {
                query = "mimeType='" + "application/vnd.google-apps.folder" + "' and trashed=false";
            } else if (!isZip && isJson) {
                query = "mimeType='application/json" + "' and trashed=false";
            }
            // Pages through all results and returns the files named folderName from every page.
            FileList result;
            List<File> allFiles = new ArrayList<>();
            do {
                result = mDriveService.files().list()
                        .setQ(query)
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name, parents)")
                        .setPageToken(pageToken)
                        .execute();
                if (result.getFiles() != null) {
                    for (File f : result.getFiles()) {
                        if (folderName == null || (f.getName() != null && f.getName().equalsIgnoreCase(folderName))) {
                            allFiles.add(f);
                        }
                    }
                }
                // The loop ends on a page with no nextPageToken; for example, three pages of 100
                // files with two matching names give a two-file result.
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
            result.setFiles(allFiles);
            return result;

        });
    }

    /**
     * Returns the ID of the first appDataFolder file of the chosen type whose name equals
     * folderName ignoring case and that passes the info/parent test, or null when no page holds
     * one.
     */
    public Task<String> searchDrive(boolean isZip, boolean isJson, String folderName, String info, String parent) throws IOException {
        return Tasks.call(mExecutor, () -> {

            String query = null;
            String id = null;
            if (isZip && !isJson) {
                query = "mimeType='application/zip' and trashed=false";
            } else if (!isZip && !isJson) {
                query = "mimeType='" + "application/vnd.google-apps.folder" + "' and trashed=false";
            } else if (!isZip && isJson) {
                // JSON searches also require the parentFolder marker that uploadFile sets on
                // Info.json.
                query = "mimeType='application/json" + "' and trashed=false and appProperties has { key='parentFolder' and value='appDataFolder' } ";
            }
            String pageToken = null;
            do {
                FileList result = mDriveService.files().list()
                        .setQ(query)
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name,parents)")
                        .setPageToken(pageToken)
                        .execute();
                // The comparison calls equalsIgnoreCase on the Drive name, so a null folderName
                // matches no file and the result is null.
                for (File file : result.getFiles()) {
                    if (file.getName().equalsIgnoreCase(folderName)) {
                        // Precedence: with info set, a file matches when info is among its parent
                        // IDs; failing that, with parent set, its first parent's name must equal
                        // parent; with both null, the first name match wins. With info set and
                        // parent null, a file outside info is skipped.
                        if (info != null && file.getParents().contains(info)) {
                            id = file.getId();
                            return id;
                        } else if (parent != null && file.getParents() != null && file.getParents().size() > 0) {
                            // Costs one extra metadata request per candidate whose name matches;
                            // only the first parent is checked, and its name is compared
                            // case-sensitively.
                            File drive = mDriveService.files().get(file.getParents().get(0))
                                    .setFields("parents,name")
                                    .execute();
                            if (drive != null && drive.getName() != null && drive.getName().equals(parent)) {
                                id = file.getId();
                                return id;
                            }
                        } else if (info == null && parent == null) {
                            id = file.getId();
                            return id;
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
            return id;
        });
    }

    /**
     * Despite the name, this uploads: it creates a new Drive file in folderId from the local file,
     * named "backupbook" plus the current epoch milliseconds, so repeated calls add files instead
     * of overwriting one. Only id and parents come back.
     */
    public Task<File> downLoadFile(java.io.File file, String folderId, String type) throws IOException {
        return Tasks.call(mExecutor, () -> {
            File fileMetaData = new File();
            fileMetaData.setName("backupbook" + System.currentTimeMillis());
            fileMetaData.setParents(Collections.singletonList(folderId));
            FileContent fileContent = new FileContent(type, file);
            //Execute the API request
            File file1 = mDriveService.files().create(fileMetaData, fileContent).setFields("id, parents").execute();
            System.out.println("File ID: " + file1.getId());
            return file1;
        });
    }

    /**
     * Runs on the caller's thread. Returns null when fileId is null or empty, or when any
     * IOException occurs. The content goes to filePath only: success returns an empty array.
     */
    public byte[] download(String fileId, String filePath, String mimeType) {
        byte[] buf;
        // A null or empty fileId skips the request and returns null at once.
        if (fileId != null && fileId.length() > 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (InputStream fileStream = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 FileOutputStream fos = new FileOutputStream(filePath)) {
                byte[] buffer = new byte[5120];
                int n;
                while (-1 != (n = fileStream.read(buffer))) {
                    fos.write(buffer, 0, n);

                }
                fos.flush();
                fos.close();

                fileStream.close();
                buf = byteArrayOutputStream.toByteArray();
                return buf;

            } catch (UserRecoverableAuthIOException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True when the file is still on Drive. Waits for the answer, so it must not be called on the
     * main thread.
     */
    public boolean checkFolderIfExist(String folderId) {
        // Queued on the single executor and awaited below, so it waits behind earlier tasks;
        // calling this from a task already running on mExecutor would leave that thread waiting on
        // itself.
        Task<Boolean> exists = Tasks.call(mExecutor, () -> {
            boolean check = false;
            if (folderId == null) {
                return false;
            }
            try {

                // Any IOException, including Drive's not-found response for a deleted or wrong ID,
                // counts as "does not exist".
                File file = mDriveService.files().get(folderId).execute();
                if (file != null) {
                    check = true;
                    return true;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("bad id: " + folderId);
            }
            return check;
        });
        try {
            return Tasks.await(exists);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same search and matching rules as searchDrive, but returns the matched file's
     * metadata paired with its downloaded text, or null as a successful Task result when nothing
     * matches.
     */
    public Task<Pair<File, String>> getInfoFileDetails(boolean isZip, boolean isJson, String folderName, String info, String parent) throws IOException {
        return Tasks.call(mExecutor, () -> {
            File drive = null;
            String query = null;
            String pageToken = null;

            if (isZip && !isJson) {
                query = "mimeType='application/zip' and trashed=false";
            } else if (!isZip && !isJson) {
                query = "mimeType='" + "application/vnd.google-apps.folder" + "' and trashed=false";
            } else if (!isZip && isJson) {
                query = "mimeType='application/json" + "' and trashed=false and appProperties has { key='parentFolder' and value='appDataFolder' } ";
            }
            do {
                FileList result = mDriveService.files().list()
                        .setQ(query)
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name,parents)")
                        .setPageToken(pageToken)
                        .execute();
                for (File file : result.getFiles()) {
                    if (file.getName().equalsIgnoreCase(folderName)) {
                        if (info != null && file.getParents().contains(info)) {
                            drive = file;
                            // break leaves only the inner loop; the do-while condition below also
                            // stops paging once drive is set.
                            break;
                        } else if (parent != null && file.getParents() != null && file.getParents().size() > 0) {
                            File parentFolder = mDriveService.files().get(file.getParents().get(0))
                                    .setFields("parents,name")
                                    .execute();
                            if (parentFolder != null && parentFolder.getName() != null && parentFolder.getName().equals(parent)) {
                                drive = file;
                                break;
                            }
                        } else if (info == null && parent == null) {
                            drive = file;
                            break;
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (drive == null && pageToken != null);
            if (drive != null && !drive.isEmpty()) {
                try (InputStream is = mDriveService.files().get(drive.getId()).executeMediaAsInputStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // Lines are joined with no separator, so line breaks are dropped: "a\nb"
                    // becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    return Pair.create(drive, stringBuilder.toString());
                }
            } else return null;
        });
    }
}
