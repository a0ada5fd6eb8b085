/*
 * Creates a photo album book from one picked image and a typed name. The user first taps the image
 * view to pick a picture, which onActivityResult scales to 150 by 150 and keeps in
 * selectedImageBitmap. Tapping create saves that bitmap under an "album" folder on external
 * storage, then UploadFileTOGoogleDrive uploads it in the background into a Drive folder named
 * ALBUM. The upload creates that folder if it is missing and makes the file readable by anyone. On
 * the main thread the host activity is then notified, and a new album record is stored through
 * CouchbaseMain before AlbumActivity opens. The host activity must implement AlbumCommunicator.
 */
package app.calronia.manahij.book.fragments;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activities.AlbumActivity;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import page.CreationsType;

/**
 * Implement AlbumCommunicator method inside your Activity
 */

public class Standard_Album extends Fragment implements View.OnClickListener {
    ImageView albumImageView;
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    public static final int PICK_IMAGE = 1;
    LorrobexRobotoRegular createAlbum;
    String bookName;
    RelativeLayout createBookLayout;
    GoogleAccountCredential mCredential;
    /**
     * Set by onActivityResult; stays null until an image has been picked, and it is the bitmap
     * createAlbum saves.
     */
    Bitmap selectedImageBitmap;
    private LorrobexApplication lorrobexApplication;
    CouchbaseMain manager;
    EditText createBookEditText;
    AlbumCommunicator albumCommunicator;
    /**
     * Local path of the saved image; uploadFile reads it on the background thread.
     */
    String selectedImageLocalFilePath;
    /**
     * Request code for the consent screen started when Drive reports a user-recoverable auth
     * error.
     */
    static final int REQUEST_AUTHORIZATION = 1001;




    /**
     * Implemented by the host activity and called once each upload task has finished, successful
     * or not.
     */
    public interface AlbumCommunicator{
        public void albumCommunicator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_standard_album, container, false);
        albumImageView = (ImageView) view.findViewById(R.id.album_image_view);
        createBookLayout = (RelativeLayout) view.findViewById(R.id.createBookLayout);
        createAlbum = (LorrobexRobotoRegular) view.findViewById(R.id.create_album);
        createBookEditText = (EditText) view.findViewById(R.id.book_name_edit_text);
        albumImageView.setOnClickListener(this);
        createAlbum.setOnClickListener(this);
        lorrobexApplication = (LorrobexApplication) getActivity().getApplication();
        manager = CouchbaseMain.getInstance(getActivity());
        // A host activity that does not implement AlbumCommunicator makes this cast throw
        // ClassCastException.
        albumCommunicator = (AlbumCommunicator) getActivity();
        return view;
    }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.album_image_view:
                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.select_image)), PICK_IMAGE);
                    break;

                case R.id.create_album:
                     bookName = createBookEditText.getText().toString();
                    // Only an empty name is rejected here; a name of only spaces is accepted.
                    if (bookName != null && bookName.length() > 0 && !bookName.equalsIgnoreCase("")) {
                        // The credential asks for every Drive scope. Its account name comes from
                        // the application key value, with account type "app.calronia.manahij".
                        Set<String> scopes = DriveScopes.all();
                        mCredential = GoogleAccountCredential.usingOAuth2(getContext(), scopes)
                                .setBackOff(new ExponentialBackOff());
                        if (mCredential != null) {
                            LorrobexApplication application = LorrobexApplication.getInstance();
                            mCredential.setSelectedAccount(new Account(application.getKeyvalue(), "app.calronia.manahij"));
                        }
                        // The image is saved locally first because the upload reads the file at
                        // this path, not the bitmap.
                        selectedImageLocalFilePath = createAlbum();
                        if(selectedImageLocalFilePath!=null){
                            new UploadFileTOGoogleDrive(mCredential).execute();
                        }else{
                            Toast.makeText(getContext(),getResources().getString(R.string.select_image),Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.enter_book_name), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }



    /**
     * Runs uploadFile off the main thread and shows a non-cancelable progress dialog until it
     * ends; execute takes no parameters.
     */
    public class UploadFileTOGoogleDrive extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        GoogleAccountCredential credential;
        public UploadFileTOGoogleDrive(GoogleAccountCredential credential) {
            this.credential = credential;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getResources().getString(R.string.creating_book));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns the download URL, or null when any step of the upload threw.
         */
        protected String doInBackground(String... params) {
            return uploadFile(credential);
        }

        protected void onPostExecute(String downloadUrl) {
            super.onPostExecute(downloadUrl);
            /**
             * Calling Communicator to notify album book created in drive
             *
             */
            if(albumCommunicator!=null){
                // Runs on the main thread after the upload ends, before the album record is
                // created.
                albumCommunicator.albumCommunicator();
            }
            /**
             * Creating the album book
             *
             */
            createAlbumBook(downloadUrl);
            // The book is created even when downloadUrl is null, in which case its cover page is
            // null.
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the background thread. It finds or creates the ALBUM folder, uploads the saved image
     * into it, grants public read access and returns a URL built from the new file id; every
     * exception is caught, so the caller sees null instead.
     */
    public String uploadFile(GoogleAccountCredential credential) {
        String fileDownLoadUrl = null;
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The root URL comes from DriveServiceHelper, which derives it from the credential's
        // context.
        Drive service = new Drive.Builder(httpTransport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();

        try {
            String folderId = null;
            boolean folderCreated = false;

            // Check if the 'ALBUM' folder exists
            String pageToken = null; // Initialize pageToken here
            // Lists every folder in the user's Drive, one page per call, until no nextPageToken is
            // returned.
            do {
                FileList result = service.files().list()
                        .setQ("mimeType='application/vnd.google-apps.folder'")
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name)") // Include nextPageToken in the fields
                        .setPageToken(pageToken) // Set the page token
                        .execute();
                if (result != null) {
                    List<File> files = result.getFiles();
                    for (File file : files) {
                        // Folder names match case-insensitively; if several are named ALBUM, the
                        // last one listed wins.
                        if (file.getName().equalsIgnoreCase("ALBUM")) {
                            folderCreated = true;
                            folderId = file.getId();
                        }
                    }
                }
                // Update pageToken for the next iteration
                pageToken = result.getNextPageToken();
            } while (pageToken != null); // Continue looping as long as there are more pages

            // Create the 'ALBUM' folder if it doesn't exist
            if (!folderCreated) {
                // Only the id is requested back, since that is all the upload needs as its parent.
                File createFolder = new File();
                createFolder.setName("ALBUM");
                createFolder.setMimeType("application/vnd.google-apps.folder");
                File folder = service.files().create(createFolder).setFields("id").execute();
                if (folder != null) {
                    folderId = folder.getId();
                }
            }

            // Upload file to the 'ALBUM' folder
            java.io.File sdFile1 = new java.io.File(selectedImageLocalFilePath);
            // The MIME type is chosen from the file extension, and the Drive file takes the local
            // file name.
            String ext1 = Utils.getFileExtension(sdFile1.getAbsolutePath());
            File gFile1 = new File();
            gFile1.setName(sdFile1.getName());
            String mediaType = Utils.getMediaType(ext1);
            FileContent mediaContent1 = new FileContent(mediaType, sdFile1);
            // Places the upload inside the ALBUM folder found or created above.
            gFile1.setParents(Collections.singletonList(folderId));
            File fileId1 = service.files().create(gFile1, mediaContent1).setFields("id").execute();
            String newDownloadLink = null;
            if (fileId1 != null) {
                newDownloadLink = fileId1.getId();
            }

            // Set permissions to make the file accessible
            List<Permission> permissions = new ArrayList<>();
            // The permission is applied on Drive by the create call in insertPermission;
            // setPermissions only records the result on the local File object.
            permissions.add(insertPermission(service, newDownloadLink));
            fileId1.setPermissions(permissions);

            // Generate the file download URL
            fileDownLoadUrl = "https://docs.google.app.calronia.manahij/uc?id=" + newDownloadLink;
        } catch (UserRecoverableAuthIOException e) {
            // When Drive needs the user's consent, its intent is launched and this call returns
            // null.
            startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileDownLoadUrl;
    }



    /**
     * Grants read access to anyone, so the file opens from its link without sign-in; any failure
     * is thrown back into uploadFile's catch blocks.
     */
    private Permission insertPermission(Drive service, String fileId) throws Exception {
        Permission newPermission = new Permission();
        newPermission.setType("anyone");
        newPermission.setRole("reader");
        return service.permissions().create(fileId, newPermission).execute();
    }



    // to create folder and save image to sdcard
    public String createAlbum() {
        // The folder path is built from the external storage root plus "/album"; the saved path is
        // stored in the field and also returned.
        String albumFolderPathString = Environment.getExternalStorageDirectory() + "/album";
        selectedImageLocalFilePath = Utils.saveImageToSdcard(selectedImageBitmap, albumFolderPathString, "test");
        return selectedImageLocalFilePath;
    }

    /**
     * to get the selected image from gallery
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that carry data are handled; the result code is not checked.
        if (requestCode == PICK_IMAGE && data != null) {
            // Get the url from data
            final Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                try {
                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImageUri);
                    // Scales to exactly 150 by 150 with filtering, so the aspect ratio is not
                    // kept; this scaled bitmap is what gets saved and uploaded.
                    selectedImageBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, 150, 150, true);
                    albumImageView.setImageBitmap(selectedImageBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  Create standard Album Book
     */

    public void createAlbumBook(String downloadUrl) {
        // Nothing is created or opened when the CouchbaseMain instance is null.
        if (manager != null) {
            TemplateData templateData = new TemplateData();
            templateData.setBookName(bookName);
            String owner = manager.getUser();
            templateData.setOwner(owner);
            // Stored in whole seconds, for example 5,250 ms becomes "5".
            templateData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            templateData.set_id(0);
            templateData.setCreator("User");
            templateData.setAuthor("User");
            templateData.setProducer("");
            // The Drive download URL becomes the cover page, and the record's own download URL
            // stays empty.
            templateData.setCoverPage(downloadUrl);
            templateData.setLanguage("Arabic");
            templateData.setDownloadUrl("");
            templateData.setActiveDays("0");
            templateData.setType("book");
            templateData.setBookId(CouchbaseMain.getTimeStamp());
            templateData.setBookType(CreationsType.ALBUM);
            templateData.setDescription(getResources().getString(R.string.sample_book_created_by_user));
            templateData.setIsEditable(1);
            templateData.setIsSharable(1);
            Intent intent_album = new Intent(getContext(), AlbumActivity.class);
            // Stores the record as an ALBUM creation; the returned document's id and "shelf" field
            // are turned into the "book" extra that AlbumActivity receives.
            Document document = manager.addCreations(templateData, CreationsType.ALBUM, "", true);
            intent_album.putExtra("book", manager.parseBookIDs(document.getId(), (String) document.toMap().get("shelf")));
            startActivity(intent_album);
        }
    }


}
