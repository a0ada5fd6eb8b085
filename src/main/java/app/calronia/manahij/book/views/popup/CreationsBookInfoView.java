/*
 * Shows a popup card for one shelf item with its cover, title, author and creation time, and a bar
 * of actions: move to another shelf, cloud restore, PDF export, backup, delete and share. Title
 * and author edits are written by saveCreationBookChanges, which UpdateBookDataToCouchBase runs
 * off the UI thread on dismiss, on dialog cancel or on upload. Books of type ebe edit through
 * template tabs and read the choice from the static template fields that setSelectedTemplate and
 * setSelectedMyTemplate fill. Other books take a gallery cover, which the static onActivityResult
 * stores in static fields. Static helpers upload a file to a Drive folder and let anyone read it.
 */
package app.calronia.manahij.book.views.popup;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.MyTemplateFragment;
import app.calronia.manahij.book.fragments.StandardFragment;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import page.CreationsType;
import page.ShelfTypes;

/**
 * Acts as its own click listener for every action button, as the tree's node listener and as the
 * popup's dismiss listener, so one instance handles the popup from init to onDismiss. The two
 * subscription callbacks at the end of the class take no action in this view.
 */
public class CreationsBookInfoView extends RelativeLayout implements View.OnClickListener, TreeLibNode.TreeNodeClickListener, IpopupDismissListener, onSubscribeorLorrobexPlusListener {
    /**
     * Request code for the gallery pick started from the edit_book case. The static
     * onActivityResult compares against it to tell a picked image from the Drive authorization
     * result, which uses REQUEST_AUTHORIZATION (1001), so the two codes must stay different.
     */
    public static int PICK_IMAGE = 1122;
    static Uri selectedImageUri;
    /**
     * Process-wide flag that all instances share. init sets it to true at its end. It goes back to
     * false when onDismiss removes a shown popup view, when the dialog is cancelled, or after a
     * delete.
     */
    public static boolean isPopupShowing = false;
    /**
     * Static so that static code can reach them. getBookData reassigns both each time it inflates
     * an info layout, so they refer to the fields of the most recently inflated popup.
     * preCheckBeforeBackUp and saveCreationBookChanges read them through these references.
     */
    public static EditText bookNameEdt;
    public static EditText authorEdt;
    /**
     * Full-size bitmap from the last gallery pick, set by onActivityResult before the preview is
     * scaled. saveImage writes it as the new cover when it is non-null. A finished background save
     * clears it, so a later save falls back to the stored cover path.
     */
    static Bitmap selectedImageBitmap;
    /**
     * Set to true by onActivityResult once a picked image has been loaded and shown in the
     * preview.
     */
    static boolean isELECoverPageChanged = false;
    Fragment fragment = null;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Marks that a save is due. The edit_book case sets it before any feature check, and
     * saveCreationBookChanges sets it when the typed title or author differ from the document.
     * onDismiss starts a background save when it is true, even if preCheckBeforeBackUp returns
     * false.
     */
    boolean isDataChanged = false;
    boolean isKeyboardShowing = false;
    DocumentBook parentDoc;
    InfoCallBack infoCallBack;
    LorrobexTextView editBook, back;
    static ImageView bookImage;
    LorrobexTextView align_left, align_right;
    LorrobexTextView bookCreatedTime;
    Button save;
    public static int REQUEST_AUTHORIZATION = 1001;
    RelativeLayout rootLayout;
    TabLayout tabLayout;
    View bookView;
    FrameLayout contentLayout, contentLayoutForTabs;
    /**
     * Static store shared by all instances. Each constructor that takes a document reassigns it
     * from CouchbaseMain.getInstance before init runs.
     */
    static CouchbaseMain couchBase;
    /**
     * Maps a shelf id to its shelf document, for building the move tree and for resolving the
     * selected node. It starts empty and is replaced as a whole when the background shelf
     * preparation reports back. Opening the move page before that finishes therefore shows the
     * no-folder text.
     */
    LinkedHashMap<String, DocumentBook> folderdetails = new LinkedHashMap<String, DocumentBook>();
    TextView move_icon;
    AndroidTreeView tView = null;
    TreeLibNode root;
    /**
     * Which page the content area shows: 0 for the info page and 1 for the move tree. The edit and
     * move cases check it so they do not rebuild the page that is already visible.
     */
    int index = 0;
    LayoutInflater mInflater;
    DocumentBook documentBook;
    /**
     * Template choices for an ebe book. The static setters keep them mutually exclusive, and
     * saveCreationBookChanges reads whichever is non-null to rewrite page backgrounds. init clears
     * selectedTemplate, and a finished background save clears both.
     */
    static TemplateForDisplaying selectedTemplate;
    static MyTemplate selectedMyTemplate;
    @SuppressLint("StaticFieldLeak")
    static Context staticContext;
    static GoogleAccountCredential mCredential;
    String currentShelfID = "";
    public Context mContext;
    /**
     * Controls which bars and fields are active. Statuses 0 and 2 make the title, author and
     * alignment controls read-only and show the short bottom bar; any other value makes them
     * editable and shows the full bar. The value -1 also keeps ebe and album creations from having
     * both bars hidden in init.
     */
    int bottomLayoutVisibilityStatus;
    LinkedHashMap<String, DocumentBook> allShelfdetails;
    boolean isEbe = false;
    Dialog dialog;
    PopupMainLayout popupUpLayout;
    private PreParingCreatedShelf preParingCreatedShelf;
    /**
     * Title and author as loaded by getBookData. They are kept so preCheckBeforeBackUp can tell
     * whether the typed title is new.
     */
    String name = "";
    String autherName = "";
    boolean preCheckBackUp = false;
    /**
     * Once set, no instance shows the upgrade popup again when the title is touched without the
     * CRTBK feature, because nothing in this class resets it.
     */
    public static boolean hasPopupShown = false;
    LinearLayout author_layout;
    LorrobexRobotoRegular infoTitle;
    LorrobexTextView shareIcon;

    /**
     * Inflation-style constructor. documentBook, the shelf map, parentDoc and the status keep
     * their defaults when init runs, so the status is 0 and the read-only layout applies.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CreationsBookInfoView(Context mContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mContext, attrs, defStyleAttr, defStyleRes);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * Same setup as the four-argument constructor, without a style resource.
     */
    public CreationsBookInfoView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * The order of assignments matters. documentBook, the shelf map and the status must be set
     * before init, which reads all of them, and fetchCreatedShelf needs allShelfdetails to be
     * assigned first. currentShelfID feeds the Favourites check in init, which can disable the
     * shelf actions.
     */
    public CreationsBookInfoView(Context context, DocumentBook documentBook, LinkedHashMap<String, DocumentBook> allShelfdetails, DocumentBook parentDoc, int bottomLayoutVisibilityStatus, AttributeSet attrs, PopupMainLayout popupUpLayout, String currentShelfID) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.documentBook = documentBook;
        this.couchBase = CouchbaseMain.getInstance(mContext);
        this.dialog = dialog;
        this.popupUpLayout = popupUpLayout;
        this.allShelfdetails = allShelfdetails;
        fetchCreatedShelf();
        this.parentDoc = parentDoc;
        this.bottomLayoutVisibilityStatus = bottomLayoutVisibilityStatus;
        this.currentShelfID = currentShelfID;
        init();
    }

    /**
     * Variant for an ebe popup shown in a Dialog. isEbe hides the created-time and author rows in
     * getBookData, and init gives the dialog a cancel listener that saves the book. currentShelfID
     * keeps its empty default, so the Favourites check in init never matches.
     */
    public CreationsBookInfoView(boolean isEbe, Context context, DocumentBook documentBook, LinkedHashMap<String, DocumentBook> allShelfdetails, DocumentBook parentDoc, int bottomLayoutVisibilityStatus, Dialog dialog, PopupMainLayout popupUpLayout) {
        super(context);
        this.isEbe = isEbe;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.documentBook = documentBook;
        this.couchBase = CouchbaseMain.getInstance(mContext);
        this.dialog = dialog;
        this.popupUpLayout = popupUpLayout;
        this.allShelfdetails = allShelfdetails;
        fetchCreatedShelf();
        this.parentDoc = parentDoc;
        this.bottomLayoutVisibilityStatus = bottomLayoutVisibilityStatus;
        init();
    }

    // Uploads the file into the named Drive folder (created if missing) and shares it publicly.
    public static String uploadFile(GoogleAccountCredential credential, String selectedImageLocalFilePath, String folderName) {
        // Builds a new Drive client for this credential on each call, with the root URL that
        // DriveServiceHelper returns for the credential's context.
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        Drive service = new com.google.api.services.drive.Drive.Builder(httpTransport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart").setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();
        String folderId = null;
        String fileId = null;
        String url = null;
        try {
            boolean hasFileInDrive = false;

            String pageToken = null;
            // Walks every page of folder listings until nextPageToken is null. Every folder whose
            // name matches folderName, ignoring case, is visited, so if several match, the last
            // one listed supplies folderId.
            do {
                FileList result = service.files().list().setQ("mimeType='application/vnd.google-apps.folder'").setSpaces("drive").setFields("nextPageToken, files(id, name)").setPageToken(pageToken).execute();
                if (result != null) {
                    for (File file : result.getFiles()) {
                        if (file.getName().equalsIgnoreCase(folderName)) {
                            hasFileInDrive = true;
                            folderId = file.getId();
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            // Only when no folder matched is a new folder created. Its id then becomes the parent
            // of the upload.
            if (!hasFileInDrive) {
                File fileMetadata = new File();
                fileMetadata.setName(folderName);
                fileMetadata.setMimeType("application/vnd.google-apps.folder");

                File file = service.files().create(fileMetadata).setFields("id").execute();
                if (file != null) {
                    folderId = file.getId();
                }
            }

            // The Drive file takes the local file's name, and its MIME type comes from the file
            // extension through Utils.getMediaType.
            java.io.File filePath = new java.io.File(selectedImageLocalFilePath);
            String extension = Utils.getFileExtension(filePath.getAbsolutePath());

            File fileMetaData = new File();
            fileMetaData.setName(filePath.getName());
            String mimetype1 = Utils.getMediaType(extension);
            FileContent mediaContent = new FileContent(mimetype1, filePath);

            fileMetaData.setParents(Collections.singletonList(folderId));
            File file = service.files().create(fileMetaData, mediaContent).setFields("id").execute();

            if (file != null) {
                fileId = file.getId();
            }
            // The new file gets a read permission for anyone, and the returned link is built from
            // the new file id, so the result is a URL that can be shared.
            ArrayList<Permission> permissions = new ArrayList<>();
            Permission p = insertPermission(service, fileId);
            permissions.add(p);
            file.setPermissions(permissions);
            url = "https://docs.google.app.calronia.manahij/uc?id=" + fileId;
        } catch (final UserRecoverableAuthIOException e) {
            ((Activity) staticContext).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure makes the method return null. An auth error the user can resolve first opens
        // the consent screen under REQUEST_AUTHORIZATION, and onActivityResult then starts the
        // upload again.
        return url;
    }

    /**
     * Converts density-independent pixels to pixels for this context's display. For example, 10dp
     * on a display with density 2.0 gives 20.0.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Builds the info page once per instance and reuses it on later calls. The listeners and field
     * values set inside the null check are applied only the first time, while the view is
     * reattached to contentLayout on every call.
     */
    public void getBookData() {
        if (bookView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bookView = inflater.inflate(R.layout.creations_layout_book_info_details, contentLayout, false);
            editBook = (LorrobexTextView) bookView.findViewById(R.id.edit_book);
            bookImage = (ImageView) bookView.findViewById(R.id.bookImage);
            bookNameEdt = (EditText) bookView.findViewById(R.id.name_edt);
            authorEdt = (EditText) bookView.findViewById(R.id.author_edt);
            align_left = (LorrobexTextView) bookView.findViewById(R.id.align_left);
            align_right = (LorrobexTextView) bookView.findViewById(R.id.align_right);
            bookCreatedTime = (LorrobexTextView) bookView.findViewById(R.id.book_created_at);
            author_layout = bookView.findViewById(R.id.book_created_layout);
            save = (Button) bookView.findViewById(R.id.save);
            save.setOnClickListener(this);
            authorEdt.setEnabled(false);
            authorEdt.setFocusable(false);
            editBook.setOnClickListener(this);
            // Statuses 0 and 2 hide the edit-cover button and make the title, author and alignment
            // controls read-only; other statuses enable them. The setFocusable(false) on authorEdt
            // above is not undone in either branch.
            if (bottomLayoutVisibilityStatus == 0 || bottomLayoutVisibilityStatus == 2) {
                editBook.setVisibility(GONE);
                bookNameEdt.setEnabled(false);
                authorEdt.setEnabled(false);
                align_right.setEnabled(false);
                align_left.setEnabled(false);
            } else {
                editBook.setVisibility(View.VISIBLE);
                bookNameEdt.setEnabled(true);
                authorEdt.setEnabled(true);
                align_right.setEnabled(true);
                align_left.setEnabled(true);
            }
            // Touching the title moves the cursor to the end and takes focus only when the CRTBK
            // feature is available. Without it, the upgrade popup appears at most once per
            // process. Returning false lets the EditText handle the touch as usual.
            bookNameEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (UserFunctions.getFeatureValidation("CRTBK"))
                    {
                        if (bookNameEdt.getText() != null && bookNameEdt.getText().length() > 0) {
                            bookNameEdt.setSelection(bookNameEdt.getText().toString().length());
                        }
                        bookNameEdt.requestFocus();
                        bookNameEdt.requestFocusFromTouch();
                    }
                    else
                    {
                        if (!hasPopupShown)
                        {
                            Utils.showLorrobexPopup(getContext());
                            hasPopupShown = true;
                        }
                    }
                    return false;

                }
            });
            // Same cursor-to-end and focus handling as the title field, with no feature check.
            authorEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (authorEdt.getText() != null && authorEdt.getText().length() > 0) {

                        authorEdt.setSelection(authorEdt.getText().toString().length());
                    }
                    authorEdt.requestFocus();
                    authorEdt.requestFocusFromTouch();
                    return false;
                }
            });
            updateImage();
            // The loaded title and author are copied into name and autherName, so
            // preCheckBeforeBackUp can compare later edits against the values the popup opened
            // with.
            bookNameEdt.setText(documentBook.getTitle());
            autherName = documentBook.getAuthor();
            name = documentBook.getTitle();
            authorEdt.setText(documentBook.getAuthor());
            // createdAt holds epoch milliseconds as text and is formatted with the pattern
            // MM-dd-yyy | HH:mm, month first and 24-hour time. With no document or no value, the
            // literal NA is shown.
            String createdAt = "NA";
            if (this.documentBook != null && documentBook.getCreatedAt() != null) {
                createdAt = documentBook.getCreatedAt();
            }
            if (!createdAt.equalsIgnoreCase("NA")) {
                long lastAccessedTime = Long.parseLong(createdAt);
                String lastAccess = Utils.getDate(lastAccessedTime, "MM-dd-yyy | HH:mm");
                bookCreatedTime.setText(lastAccess);
            } else {
                bookCreatedTime.setText(createdAt);
            }
            // In the ebe dialog variant, the created-time label and the row holding it are hidden.
            if (isEbe) {
                bookCreatedTime.setVisibility(GONE);
                author_layout.setVisibility(GONE);

            }
        }
        contentLayout.removeAllViews();
        contentLayout.addView(bookView);
        // Runs on every call, after the status-based setup, so a document with isEditable 0 ends
        // with read-only title and author fields whatever the status is.
        if (this.documentBook != null)
            if (this.documentBook.getIsEditable() == 0) {
                authorEdt.setEnabled(false);
                bookNameEdt.setEnabled(false);

            }
    }

    /**
     * Shows the standard template tab in the tab container. It passes the document together with
     * the title and author as currently typed, so the fragment starts from the unsaved values.
     * mContext must be a FragmentActivity, and commit is asynchronous, so the fragment appears
     * after the current message.
     */
    public void loadFragment() {
        fragment = new StandardFragment();
        Bundle args = new Bundle();
        args.putSerializable("document", documentBook);
        args.putBoolean("isFromPopup", true);
        args.putString("title", bookNameEdt.getText().toString());
        args.putString("author", authorEdt.getText().toString());
        fragment.setArguments(args);
        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentlayout_for_tabs, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Loads the cover from disk, scales it to the infobook dimensions and hands PNG bytes to
     * Glide, with the book drawable shown on a load error. Nothing is shown when the path is
     * missing, the file does not exist or decoding fails.
     */
    @SuppressLint("ResourceType")
    private void updateImage() {
        Bitmap bitmap = null;
        try {
            if (documentBook.getCoverPage() != null) {
                String file_path = documentBook.getCoverPage();
                // Cover paths are stored relative. A templates path lives under the base directory
                // plus the current user name, and any other path that is not already absolute is
                // joined to the base directory. This undoes the prefix that saveImage strips when
                // saving.
                if (file_path.startsWith(AllConstantVariables.templates)) {
                    file_path = AllConstantVariables.TARGET_BASE_DIR_PATH + LorrobexApplication.getInstance().getCBUserName() + "/" + file_path;
                } else if (!file_path.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                    file_path = AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage();
                }
                java.io.File imageFile = new java.io.File(file_path);
                if (imageFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(file_path, options);
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) mContext.getResources().getDimension(R.dimen.infobook_width), (int) mContext.getResources().getDimension(R.dimen.infobook_height), true);
                        if (scaledBitmap != null && scaledBitmap.getWidth() > 0 && scaledBitmap.getHeight() > 0) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 80 has no effect on the
                            // output.
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                            // Both Glide caches are skipped, so each call shows the freshly
                            // decoded bytes rather than a cached copy.
                            Glide.with(mContext).load(stream.toByteArray()).error(R.drawable.book).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bookImage);
                        }

                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) bitmap.isRecycled();
        }
    }

    /**
     * Dispatches on the clicked view's id. Actions that change the book check getIsEditable() == 1
     * and show the uneditable dialog otherwise. Feature codes such as CRTBK, CRTLS, SVEPDF and
     * BKUP gate the rest through UserFunctions.
     */
    @Override
    public void onClick(View v) {
        boolean isValid = false;
        switch (v.getId()) {
            // back leaves the template tabs and restores the info page. It reloads the cover so a
            // change made while in the tabs is visible.
            case R.id.back:
                back.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                bookView.setVisibility(View.VISIBLE);
                contentLayoutForTabs.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                updateImage();
                break;
            case R.id.edit_book:
                if (documentBook != null && documentBook.getIsEditable() == 1) {
                    // isDataChanged is set before the feature checks, so a later dismiss saves the
                    // text fields even if the user could not open the editor.
                    isDataChanged = true;
                    // ebe books edit their template in the tab area, while every other type picks
                    // a new cover image. The comparison is on the type's text, ignoring case.
                    if (documentBook.getBookType().toString().equalsIgnoreCase("ebe")) {

                        if (UserFunctions.getFeatureValidation("CRTBK")) {

                            back.setVisibility(View.VISIBLE);
                            shareIcon.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.VISIBLE);
                            contentLayoutForTabs.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            bookView.setVisibility(View.GONE);
                            loadFragment();
                        }
                        else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    }
                    else {
                        if (UserFunctions.getFeatureValidation("CRTLS")) {

                            // Tries the MediaStore pick intent first. If starting it throws, a
                            // chooser offering GET_CONTENT plus the same pick intent is used. Both
                            // report back to onActivityResult under PICK_IMAGE.
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                ((Activity) mContext).startActivityForResult(intent, PICK_IMAGE);
                            } catch (Exception e) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                Intent chooserIntent = Intent.createChooser(intent, "Select Image");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoPickerIntent});
                                ((Activity) mContext).startActivityForResult(chooserIntent, PICK_IMAGE);
                            }
                        }
                        else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                }

                break;
            case R.id.edit:
                // edit sets the header to the edit text, or to assessment_info for a purchased
                // assessment. From the move page (index 1) it rebuilds the info page; from the
                // info page it hands the document to the host through ShareInfo. In both cases the
                // popup's dim background is cleared.
                infoTitle.setText(mContext.getResources().getString(R.string.book_info_popup_edit));

                if (documentBook != null) {
                    if (documentBook.getBookCategory() != null && documentBook.getBookType() != null)
                    if (documentBook.getBookCategory() == ShelfTypes.PURCHASES && documentBook.getBookType() == CreationsType.ASSESSMENT) {
                        infoTitle.setText(mContext.getResources().getString(R.string.assessment_info));
                    }
                }
                if (index != 0) {
                    back.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    bookView.setVisibility(View.VISIBLE);
                    contentLayoutForTabs.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    updateImage();
                    getBookData();
                    index = 0;
                    move_icon.setVisibility(View.GONE);
                } else {
                    infoCallBack.ShareInfo(documentBook, v);
                }
                if (popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(mContext);
                }


                break;
            // the share bar's share hands the creation to the host, which shares it
            case R.id.share:
                infoCallBack.ShareInfo(documentBook, v);
                break;
            case R.id.move:
                infoTitle.setText(mContext.getResources().getString(R.string.book_info_popup_move));
                // The tree is built only when coming from another page or when no tree exists yet,
                // so repeated taps keep the current selection.
                if (index != 1 || tView == null) {
                    back.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    contentLayoutForTabs.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    addTreeView();
                    index = 1;
                }
                break;
            case R.id.move_icon:
                DocumentBook oSelceteddoc = null;
                // Takes the first selected node and looks up its key in folderdetails. With no
                // selection nothing happens at all, and the dim is not cleared either.
                if (folderdetails != null && tView != null && tView.getSelected() != null && tView.getSelected().size() > 0) {

                    TreeLibNode Node = tView.getSelected().get(0);
                    BookinfoMove.IconTreeItem item = (BookinfoMove.IconTreeItem) Node.getValue();
                    oSelceteddoc = folderdetails.get(item.key);
                }
                if (oSelceteddoc != null) {
                    // Moving into the shelf the book already sits in is refused with the
                    // select_shelf alert. A real move saves the text fields synchronously on this
                    // thread, closes the popup through the PopupHandler parent when there is one,
                    // and then clears the dim.
                    if (!parentDoc.getcDoucmentId().equals(oSelceteddoc.getcDoucmentId())) {
                        couchBase.moveBook(documentBook, oSelceteddoc, parentDoc.getcDoucmentId());
                        isValid = true;
                        saveCreationBookChanges(isValid);
                        if (getParent() instanceof PopupHandler) {
                            ((PopupHandler) getParent()).removePopup();
                        }
                        Utils.alert(getResources().getString(R.string.book_moved), getContext());
                    } else {
                        Utils.alert(getResources().getString(R.string.select_shelf), getContext());
                    }
                    if (popupUpLayout != null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                        popupUpLayout.setTag(R.string.content_tag, null);
                    }
                    Utils.removeDimStatus(getContext());
                }
                break;
            case R.id.cloud:
                // cloud runs a single-book restore only when the network check passes, and the
                // host must be MainActivity.
                if (Utils.isNetworkAvailable(mContext, true)) {
                    ((MainActivity) getContext()).singleBookRestore(documentBook, mContext);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
                break;
            case R.id.pdf:
                // PDF export needs the SVEPDF feature and an editable document, and it runs on the
                // thread pool.
                if (UserFunctions.checkDirectValidateFeature("SVEPDF", mContext)) {
                    if (documentBook != null && documentBook.getIsEditable() == 1) {
                        new ConvertBookToPDFAsync(mContext, documentBook).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                    }

                }
                break;
            case R.id.upload:
                if (documentBook != null) {
                    // upload first saves the fields in the background when preCheckBeforeBackUp
                    // reports a new title. The backup dialog appears only after the network check,
                    // the BKUP feature and the Drive permission request all succeed.
                    if (preCheckBeforeBackUp()) {
                        new UpdateBookDataToCouchBase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    if (Utils.isNetworkAvailable(mContext, true)) {
                        if (UserFunctions.getFeatureValidation("BKUP")) {
                            CouchbaseMain.getInstance(mContext).getDriveRequestForBackup(mContext, true, new OnPermissionGranted() {
                                @Override
                                public void onGranted() {
                                    // The PopupHandler parent is looked up when permission is
                                    // granted, not when upload was tapped.
                                    PopupHandler popUp = getParent() instanceof PopupHandler ? (PopupHandler) getParent() : null;
                                    showBackupDialog(getContext(), popupUpLayout, documentBook, popUp);

                                }
                            });
                        }

                    }
                }
                break;
            case R.id.delete:
                // Deleting is refused while the host's drive manager reports a backup in progress.
                if (mContext instanceof MainActivity) {
                    if (((MainActivity) mContext).getDriveManager() != null &&
                            ((MainActivity) mContext).getDriveManager().isBackUpOnProgress()) {
                        Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                        return;
                    }
                }
                PopupHandler popupHandler = getParent() instanceof PopupHandler ? (PopupHandler) getParent() : null;
                showdialog(popupHandler);
                break;
        }
    }

    /**
     * For creations, a confirm dialog is used whose positive button, labelled cancel, only closes
     * the popup, while the negative button, labelled backup, runs singleBookBackUp. Other
     * categories get a three-button dialog: backup, backup then delete, and cancel.
     */
    private void showBackupDialog(Context context, PopupMainLayout popupUpLayout, DocumentBook documentBook, PopupHandler parent) {
        if ((documentBook.getBookCategory() == ShelfTypes.CREATIONS)) {
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.calronia), getContext().getResources().getString(R.string.alert_backup_popup), getContext().getResources().getString(R.string.cancel), getContext().getResources().getString(R.string.backup), 1, new onCustomDismissListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onClickPositive(String value, EditText editTitle) {
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }

                @Override
                public void onClickNegative(EditText editTitle) {
                    ((MainActivity)getContext()).singleBookBackUp(documentBook, null);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
            }, false);
        } else {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.show_bookbackup_popup);

            LorrobexRobotoRegular backup = dialog.findViewById(R.id.book_backup);
            LorrobexRobotoRegular backUpDelete = dialog.findViewById(R.id.book_backup_delete);
            LorrobexRobotoRegular backupCancel = dialog.findViewById(R.id.book_backup_cancel);

            backup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ((MainActivity)getContext()).singleBookBackUp(documentBook, null);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
            });

            // Backup then delete closes the popup first and deletes only when the backup callback
            // reports deleteBook. That delete passes true as the third deleteBook argument, where
            // the plain delete in showdialog passes false.
            backUpDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                    ((MainActivity)getContext()).singleBookBackUp(documentBook, new onItemClick() {
                        @Override
                        public void onItemClick(String item) {
                            if (item.equals("deleteBook")) {
                                UserFunctions.updatingExportEnrichments(documentBook, ((MainActivity) mContext).inboxDoc, couchBase, mContext);
                                ArrayList<DocumentBook> documentBooks = new ArrayList<>();
                                documentBooks.add(documentBook);
                                couchBase.deleteBook(documentBooks, parentDoc.getcDoucmentId(), true, false);
                                isPopupShowing = false;
                                if (parent != null) {
                                    parent.removePopup();
                                }
                                if (mContext != null && mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).invalidateInbox();
                                }
                            }
                        }
                    });
                    if (popupUpLayout != null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                        popupUpLayout.setTag(R.string.content_tag, null);
                    }
                    Utils.removeDimStatus(getContext());
                }
            });

            backupCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
            });

            // Tablets get half the screen width. Phones get the width divided by 1.2, so 1080
            // pixels becomes 900. The height wraps the content.
            if (Utils.isTablet(context)) {
                float temp = Utils.getScreenWidth(context);
                int smallWidth = (int) (temp / 2);
                dialog.getWindow().setLayout(smallWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                int thinWidth = (int) (PopupHandler.getScreenWidth() / 1.2);
                dialog.getWindow().setLayout(thinWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            // The dialog is shown only while the host activity is not finishing.
            if (!((Activity) context).isFinishing())
                dialog.show();
        }
    }

    /**
     * Returns the cover path to store. A newly picked bitmap is written under the book's folder as
     * cover; otherwise the existing cover path is kept. In both cases the TARGET_BASE_DIR_PATH
     * prefix is removed, and updateImage later joins the remaining relative part back to the base.
     */
    public String saveImage() {
        String path = "";
        if (selectedImageBitmap != null)
            path = Utils.saveImageToSdcard(selectedImageBitmap, AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/", "cover");
        else
            path = documentBook.getCoverPage();
        path = path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
        return path;
    }

    /**
     * Asks for confirmation. On yes it updates export enrichments against the host's inbox
     * document, deletes the book from its parent shelf, marks the popup closed, and removes the
     * popup and its dim. The host must be MainActivity for the inboxDoc cast.
     */
    public void showdialog(final PopupHandler parent) {
        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.delete_dialog_text), getContext().getResources().getString(R.string.delete_this_book), getContext().getResources().getString(R.string.yes), getContext().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
            @Override
            public void onClickPositive(String value, EditText editTitle) {
                UserFunctions.updatingExportEnrichments(documentBook, ((MainActivity) mContext).inboxDoc, couchBase, mContext);

                ArrayList<DocumentBook> documentBooks = new ArrayList<>();
                documentBooks.add(documentBook);
                couchBase.deleteBook(documentBooks, parentDoc.getcDoucmentId(), false, false);
                isPopupShowing = false;
                if (parent != null)
                    parent.removePopup();
                if (popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    popupUpLayout.setTag(R.string.content_tag, null);
                }
                Utils.removeDimStatus(getContext());
            }

            @Override
            public void onClickNegative(EditText editTitle) {
            }

            @Override
            public void onDismiss() {

            }
        }, true);
    }

    /**
     * Builds the whole popup. It must run after the constructor fields are set, because the
     * visibility rules, the Favourites check and getBookData all read documentBook, parentDoc, the
     * status and currentShelfID. The context must implement InfoCallBack.
     */
    public void init() {
        selectedTemplate = null;
        infoCallBack = (InfoCallBack) mContext;

        View view = mInflater.inflate(R.layout.creations_book_info_layout, this, true);
        contentLayoutForTabs = view.findViewById(R.id.contentlayout_for_tabs);
        contentLayout = view.findViewById(R.id.contentlayout);
        rootLayout = view.findViewById(R.id.rootView);
        tabLayout = view.findViewById(R.id.tabs_layout);
        // Sets the popup size by orientation and device type. A landscape tablet gets screen width
        // / 3.4 (2560 pixels gives 752), with a height of 450dp or one from a device helper. A
        // portrait tablet gets width / 2.4 and its height from getDeviceDpi. A phone gets width /
        // 1.2 and height / 1.4 in both orientations.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(getContext())) {

                double value = getDeviceDpi(getContext());
                if (value >= 1.0 && value < 1.5) {
                    rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(450, getContext())));
                } else {
                    rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), (int) Utils.getBookInfoPopupHeightInLandscapeBasedOnDevice(getContext())));
                }

            } else {
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.4)));
            }
        } else {
            if (Utils.isTablet(getContext())) {
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 2.4), (int) getDeviceDpi(getContext())));
            } else {
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.4)));

            }
        }
        // An empty click listener makes the root clickable, so taps on the card's empty area are
        // consumed here.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView move = view.findViewById(R.id.move);
        TextView cloud = view.findViewById(R.id.cloud);
        TextView pdf = view.findViewById(R.id.pdf);
        TextView upload = view.findViewById(R.id.upload);
        TextView delete = view.findViewById(R.id.delete);
        move_icon = view.findViewById(R.id.move_icon);
        TextView share = view.findViewById(R.id.share);
        infoTitle = view.findViewById(R.id.topbartext);
        cloud.setFocusable(true);
        cloud.requestFocus();
        LinearLayout bottomLayout = view.findViewById(R.id.bottomlayout);
        LinearLayout bottomLayoutone = view.findViewById(R.id.bottomlayout_one);
        View bottomOneLayoutTopBorder = view.findViewById(R.id.bottom_layout_one_top_border);
        View bottomLayoutTopBorder = view.findViewById(R.id.bottom_layout_top_border);
        // There are two bottom bars, each with its own top border, and this block leaves exactly
        // one visible: the short one for statuses 0 and 2, the full one otherwise.
        if (bottomLayoutVisibilityStatus == 0 || bottomLayoutVisibilityStatus == 2) {
            share.setVisibility(View.GONE);
            bottomOneLayoutTopBorder.setVisibility(View.VISIBLE);
            bottomLayoutTopBorder.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutone.setVisibility(VISIBLE);
        }
        else {
            bottomOneLayoutTopBorder.setVisibility(View.GONE);
            bottomLayoutTopBorder.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutone.setVisibility(GONE);
        }
        if (documentBook != null )
        {
            if( documentBook.getBookCategory() != null)
            {
                // Ebe and album creations hide both bars and their borders unless the status is
                // -1.
                if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && (documentBook.getBookType() == CreationsType.EBE || documentBook.getBookType() == CreationsType.ALBUM) && bottomLayoutVisibilityStatus != -1)
                {
                    share.setVisibility(View.GONE);
                    bottomOneLayoutTopBorder.setVisibility(View.GONE);
                    bottomLayoutTopBorder.setVisibility(View.GONE);
                    bottomLayout.setVisibility(GONE);
                    bottomLayoutone.setVisibility(View.GONE);
                }
            }

        }
        if (documentBook != null) {
            if (documentBook.getBookCategory() != null && documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                // NELE creations opened with status 2 also hide both bars.
                if (documentBook.getBookType() == CreationsType.NELE && bottomLayoutVisibilityStatus == 2) {
                    share.setVisibility(View.GONE);
                    bottomOneLayoutTopBorder.setVisibility(View.GONE);
                    bottomLayoutTopBorder.setVisibility(View.GONE);
                    bottomLayout.setVisibility(GONE);
                    bottomLayoutone.setVisibility(View.GONE);
                }
            }
        }
        // When the current shelf id contains favourites in any case, the shelf actions are
        // disabled and greyed, and their click listeners, including the one for move_icon, are
        // never attached. share still gets a listener below through shareIcon, which is the same
        // view.
        if (parentDoc != null && parentDoc.getcDoucmentId() != null && currentShelfID != null && currentShelfID.toLowerCase().contains("Favourites".toLowerCase())
                && cloud != null && upload != null && move != null && delete != null) {
            move.setEnabled(false);
            cloud.setEnabled(false);
            upload.setEnabled(false);
            delete.setEnabled(false);
            pdf.setEnabled(false);
            move.setTextColor(getResources().getColor(R.color.icons_color));
            cloud.setTextColor(getResources().getColor(R.color.icons_color));
            pdf.setTextColor(getResources().getColor(R.color.icons_color));
            upload.setTextColor(getResources().getColor(R.color.icons_color));
            delete.setTextColor(getResources().getColor(R.color.icons_color));
            pdf.setTextColor(getResources().getColor(R.color.icons_color));
        } else {
            if (move_icon != null) {
                move_icon.setVisibility(GONE);
                move_icon.setOnClickListener(this);
            }
            if (move != null)
                move.setOnClickListener(this);

            if (share != null)
                share.setOnClickListener(this);
            if (cloud != null)
                cloud.setOnClickListener(this);
            if (pdf != null)
                pdf.setOnClickListener(this);
            if (upload != null)
                upload.setOnClickListener(this);
            if (delete != null) {
                delete.setOnClickListener(this);
                if (documentBook != null && documentBook.getBookCategory() != null)
                if (documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    // A purchased book that the application map lists as downloading or waiting at
                    // the time init runs gets a disabled delete action.
                    if (LorrobexApplication.getInstance().map != null && LorrobexApplication.getInstance().map.size() > 0 && LorrobexApplication.getInstance().map.containsKey(documentBook.getbId())) {
                        ContentData contentData = LorrobexApplication.getInstance().map.get(documentBook.getbId());
                        if (contentData != null && (contentData.getIsDownloading().equals("downloading") || contentData.getIsDownloading().equals("waiting"))) {
                            delete.setEnabled(false);
                            delete.setTextColor(getResources().getColor(R.color.icons_color));
                        }

                    }
                }
            }
        }
        back = view.findViewById(R.id.back);
        shareIcon = view.findViewById(R.id.share);
        back.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // Hides the PDF action when the PRINT feature check fails. No popup is shown for this
        // check.
        new UserFunctions().directValidateBookFeaturesWithoutShowingPopUps("PRINT", documentBook, getContext(), new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isValidate) {
                if (!isValidate) {
                    pdf.setVisibility(GONE);
                }
            }
        });
        // Builds the info page now, so bookNameEdt and authorEdt exist before any tab listener or
        // save reads them.
        getBookData();


        // Tab 0 shows the standard templates with the current title and author, and tab 1 shows
        // the user's own templates. Any other position reuses whatever fragment the field last
        // held.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabnum = tab.getPosition();
                switch (tabnum) {
                    case 0:
                        fragment = new StandardFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromPopup", true);
                        args.putSerializable("document", documentBook);
                        args.putString("title", bookNameEdt.getText().toString());
                        args.putString("author", authorEdt.getText().toString());
                        fragment.setArguments(args);
                        break;
                    case 1:
                        fragment = new MyTemplateFragment();
                        Bundle args1 = new Bundle();
                        args1.putSerializable("document", documentBook);
                        args1.putBoolean("isFromPopup", true);

                        fragment.setArguments(args1);
                        break;
                }
                fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.contentlayout_for_tabs, fragment);
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pdf.setTextColor(getResources().getColor(R.color.text_color));
        // Hides the PDF action for any type whose text contains ele, ignoring case.
        if (documentBook.getBookType().toString().toLowerCase().contains("ele")) {
            pdf.setVisibility(View.GONE);
        }
        isPopupShowing = true;
        // Cancelling the surrounding dialog closes it, marks the popup closed and saves an
        // editable book in the background. A book that cannot be edited shows the uneditable
        // dialog instead.
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                        isPopupShowing = false;

                    }
                    if (documentBook != null && documentBook.getIsEditable() == 1) {
                        new UpdateBookDataToCouchBase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                    }
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    private void showNoDataText() {
        move_icon.setVisibility(View.GONE);
        LorrobexRobotoRegular lorrobexRobotoRegular = new LorrobexRobotoRegular(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lorrobexRobotoRegular.setLayoutParams(params);
        lorrobexRobotoRegular.setText(getContext().getResources().getString(R.string.no_folder_to_mve));
        lorrobexRobotoRegular.setGravity(Gravity.CENTER);
        lorrobexRobotoRegular.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentLayout.removeAllViews();
        contentLayout.addView(lorrobexRobotoRegular);
    }

    /**
     * Adds a node for each child id that folderdetails knows and recurses into that shelf's own
     * children, so the tree follows the shelf nesting to any depth. Ids missing from the map are
     * skipped together with their subtrees.
     */
    private void addSubChild(TreeLibNode root, ArrayList<String> childGuids) {
        for (String key : childGuids) {
            DocumentBook parentdoc = folderdetails.get(key);
            if (parentdoc != null) {

                String name = parentdoc.getTitle();

                TreeLibNode node = new TreeLibNode(new BookinfoMove.IconTreeItem(key, name)).setViewHolder(new BookinfoMove(mContext));
                node.setClickListener(this);
                root.addChild(node);
                if (parentdoc.getChilds() != null) {
                    ArrayList<String> subchildren = parentdoc.getChilds();
                    if (subchildren.size() > 0) {
                        addSubChild(node, subchildren);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(TreeLibNode node, Object value) {
        tView.deselectAll();
        tView.selectNode(node, true);
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popUpView != null && popUpView.isShown()) {
            popUpView.remove();
            isPopupShowing = false;
        }
        if (preCheckBeforeBackUp() || isDataChanged)
            new UpdateBookDataToCouchBase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        cancelFetchShelf();
        if (popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
        }
        if (popUpView != null)
            popUpView.removeAllViews();
        Utils.removeDimStatus(getContext());
        UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
        UserFunctions.hideKeyboardWithEditText(getContext(), authorEdt);
    }

    /**
     * Static entry for activity results, so the caller passes its context. A picked image is
     * loaded in full, kept in selectedImageBitmap and shown in the static bookImage, which belongs
     * to the last inflated info page. The bitmap is stored before scaling, so saveImage can still
     * use it if the preview step throws.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

        if (requestCode == PICK_IMAGE) {
            if (data != null) {
                try {

                    // staticContext is set here, so a later UploadFileTOGoogleDrive and uploadFile
                    // have an Activity context to work with.
                    selectedImageUri = data.getData();
                    staticContext = context;

                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(staticContext.getContentResolver(), selectedImageUri);

                    // The preview is scaled to the infobook width and the current height of
                    // bookImage, then stretched with FIT_XY.
                    bookImage.setImageBitmap(Bitmap.createScaledBitmap(selectedImageBitmap, (int) context.getResources().getDimension(R.dimen.infobook_width), bookImage.getHeight(), true));
                    bookImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    isELECoverPageChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // After the user grants Drive access, the upload is retried for the signed-in account
            // with the last picked image's file.
            mCredential = GoogleAccountCredential.usingOAuth2(context, Utils.all()).setBackOff(new ExponentialBackOff());
            // The account name comes from the application's stored key value, with
            // app.calronia.manahij as the account type.
            mCredential.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "app.calronia.manahij"));
            new UploadFileTOGoogleDrive(mCredential, UserFunctions.getPathFromGalleryForPickedItem(context, selectedImageUri)).execute();
        }
    }

    /**
     * Writes the typed author and title and the given cover path to the store, with the current
     * time in milliseconds as the update stamp.
     */
    public void updateELEBook(String coverPageImage, Boolean isUpdate) {
        couchBase.updateDocumentBook(documentBook, authorEdt.getText().toString(), bookNameEdt.getText().toString(), coverPageImage, String.valueOf(System.currentTimeMillis()));
    }

    @SuppressLint("WrongConstant")
    private void addTreeView() {
        if (folderdetails != null && folderdetails.size() > 0) {
            move_icon.setVisibility(View.VISIBLE);
            root = TreeLibNode.root();
            for (String key : folderdetails.keySet()) {
                // The loop variable shadows the field, so the field is read as this.documentBook
                // below.
                DocumentBook documentBook = folderdetails.get(key);
                String name = documentBook.getTitle();
                ArrayList<String> childGuids = null;
                if (documentBook.getChilds() != null) {
                    childGuids = documentBook.getChilds();
                }
                // Only top-level shelves are added here; nested ones come in through addSubChild.
                if (documentBook.getParent() != null && !documentBook.getParent().equals("")) {

                } else {
                    TreeLibNode parent = new TreeLibNode(new BookinfoMove.IconTreeItem(key, name)).setViewHolder(new BookinfoMove(mContext));
                    parent.setClickListener(this);
                    if (this.documentBook.getRefShelfId() != null && this.documentBook.getRefShelfId().length() > 0 && documentBook.getcDoucmentId().equals(this.documentBook.getRefShelfId()))
                        parent.setSelected(true);
                    if (childGuids != null && childGuids.size() > 0) {
                        addSubChild(parent, childGuids);
                    }
                    root.addChild(parent);
                }

            }
            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultAnimation(true);
            tView.setDefaultNodeClickListener(this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            tView.setSelectionModeEnabled(true);
            if (tView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(tView.getView());
            }
            if (root != null && root.getChildren() != null && root.getChildren().size() > 0) {

            } else {
                showNoDataText();
            }
        } else {
            showNoDataText();
        }

    }

    /**
     * Same steps as the three-argument uploadFile, with the folder name fixed to ELE.
     * UploadFileTOGoogleDrive calls this form.
     */
    public static String uploadFile(GoogleAccountCredential credential, String selectedImageLocalFilePath) {
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        Drive service = new com.google.api.services.drive.Drive.Builder(httpTransport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart").setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();
        String folderId = null;
        String fileId = null;
        String url = null;
        try {
            boolean hasFileInDrive = false;

            String pageToken = null;
            do {
                FileList result = service.files().list().setQ("mimeType='application/vnd.google-apps.folder'").setSpaces("drive").setFields("nextPageToken, files(id, name)").setPageToken(pageToken).execute();
                if (result != null) {
                    for (File file : result.getFiles()) {
                        if (file.getName().equalsIgnoreCase("ELE")) {
                            hasFileInDrive = true;
                            folderId = file.getId();
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            if (!hasFileInDrive) {
                File fileMetadata = new File();
                fileMetadata.setName("ELE");
                fileMetadata.setMimeType("application/vnd.google-apps.folder");

                File file = service.files().create(fileMetadata).setFields("id").execute();
                if (file != null) {
                    folderId = file.getId();
                }
            }

            java.io.File filePath = new java.io.File(selectedImageLocalFilePath);
            String extension = Utils.getFileExtension(filePath.getAbsolutePath());

            File fileMetaData = new File();
            fileMetaData.setName(filePath.getName());
            String mimetype1 = Utils.getMediaType(extension);
            FileContent mediaContent = new FileContent(mimetype1, filePath);

            fileMetaData.setParents(Collections.singletonList(folderId));
            File file = service.files().create(fileMetaData, mediaContent).setFields("id").execute();

            if (file != null) {
                fileId = file.getId();


            }
            ArrayList<Permission> permissions = new ArrayList<>();
            Permission p = insertPermission(service, fileId);
            permissions.add(p);
            file.setPermissions(permissions);
            url = "https://docs.google.app.calronia.manahij/uc?id=" + fileId;
        } catch (final UserRecoverableAuthIOException e) {
            ((Activity) staticContext).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;

    }

    /**
     * Grants read access to anyone on the file. Any error propagates to the caller's catch blocks,
     * which then return null.
     */
    private static Permission insertPermission(Drive service, String fileId)
            throws Exception {
        Permission newPermission = new Permission();
        newPermission.setType("anyone");
        newPermission.setRole("reader");
        return service.permissions().create(fileId, newPermission).execute();
    }

    /**
     * Checks and writes the typed title and author. Nothing is written unless both fields are
     * non-blank and a change was flagged. Blank fields post a toast to the UI thread, because this
     * method also runs on UpdateBookDataToCouchBase's background thread.
     */
    public void saveCreationBookChanges(Boolean isUpdate) {
        String bookTitle = "";
        String authorName = "";
        if (bookNameEdt != null)
            bookTitle = bookNameEdt.getText().toString();
        if (bookNameEdt != null)
            authorName = authorEdt.getText().toString();

        LorrobexApplication app = LorrobexApplication.getInstance();
        if (documentBook != null && documentBook.getTitle() != null) {
            if (!documentBook.getTitle().equals(bookTitle)) {
                isDataChanged = true;
            }
        }
        if (documentBook != null && documentBook.getAuthor() != null) {
            if (!documentBook.getAuthor().equals(authorName)) {
                isDataChanged = true;
            }
        }
        if (bookTitle != null && authorName != null && bookTitle.length() > 0 && authorName.length() > 0 && !bookNameEdt.getText().toString().trim().equals("") && !authorEdt.getText().toString().trim().equals("")) {

            if (isDataChanged) {
                if (documentBook.getBookType().toString().equalsIgnoreCase("ebe")) {
                    if (couchBase != null) {
                        try {
                            // Page backgrounds are rewritten only when a template was chosen;
                            // otherwise only the book document is updated after this block.
                            if (selectedTemplate != null || selectedMyTemplate != null) {
                                ArrayList<String> pages = null;
                                if (documentBook.getBookDataDocId() != null && documentBook.getBookDataDocId().length() > 0) {
                                    // The book data document lists its page ids under pages, and
                                    // each page id is also the key of that page's style map in the
                                    // same document.
                                    pages = (ArrayList<String>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages");
                                }
                                for (int i = 0; i < pages.size(); i++) {
                                    HashMap<String, Object> bgStyle = (HashMap<String, Object>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get(pages.get(i));
                                    // Only pages with isCustomBg 0 take the template background.
                                    // Pages whose id contains mini_book are left alone.
                                    if (bgStyle != null && bgStyle.get("isCustomBg").toString().equals("0") && !pages.get(i).toString().contains("mini_book")) {
                                        String pageDataDocId = (String) bgStyle.get("contentDocId");
                                        if (pageDataDocId != null && pageDataDocId.length() > 0 && couchBase.getmDatabase().getDocument(pageDataDocId) != null) {
                                            String pageData = (String) couchBase.getmDatabase().getDocument(pageDataDocId).toMap().get("pageData");
                                            if (pageData != null && pageData.length() > 0) {
                                                JSONObject pageDataObj = new JSONObject(pageData);
                                                if (pageDataObj.has("pageBgStyle")) {
                                                    String pageBackgroundUrl = null;
                                                    JSONObject bgObj = null;
                                                    boolean isOldBook = false;
                                                    // The background style is stored either as a JSON string or, in older books, as a nested object.
                                                    try {
                                                        pageBackgroundUrl = (String) pageDataObj.get("pageBgStyle");
                                                        bgObj = new JSONObject(pageBackgroundUrl);

                                                    } catch (Exception e) {
                                                        bgObj = pageDataObj.getJSONObject("pageBgStyle");
                                                        isOldBook = true;
                                                    }
                                                    // The old url is removed and replaced by the
                                                    // template image for the page's role: cover, end or
                                                    // middle. The role comes from comparing the
                                                    // localized title from getPageTitle.
                                                    if (bgObj != null && bgObj.has("url")) {
                                                        bgObj.remove("url");
                                                        // isCustomTemplate is "1" when the background comes from a
                                                        // MyTemplate and "0" for a standard template; it is
                                                        // passed through to updatePageData.
                                                        String isCustomTemplate = "1";
                                                        String pageTitle = getPageTitle(bgStyle.get("title").toString(), app);
                                                        if (pageTitle.equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                                                            if (selectedTemplate == null) {
                                                                pageBackgroundUrl = selectedMyTemplate.getCover().getThumbUrl();
                                                            } else {
                                                                //Cover Page.
                                                                pageBackgroundUrl = selectedTemplate.getCoverPage();
                                                                isCustomTemplate = "0";
                                                            }
                                                            // The absolute templates folder prefix is replaced
                                                            // with DOTDOTTEMPLATES, so the stored url is
                                                            // relative.
                                                            pageBackgroundUrl = pageBackgroundUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "/lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                            bgObj.put("url", pageBackgroundUrl);
                                                        } else if (pageTitle.equalsIgnoreCase(getResources().getString(R.string.end_page))) {
                                                            // End Page.
                                                            if (selectedTemplate == null) {
                                                                pageBackgroundUrl = selectedMyTemplate.getBack().getThumbUrl();
                                                            } else {
                                                                pageBackgroundUrl = selectedTemplate.getEndPage();
                                                                isCustomTemplate = "0";
                                                            }
                                                            pageBackgroundUrl = pageBackgroundUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "/lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                            bgObj.put("url", pageBackgroundUrl);
                                                        } else {
                                                            if (selectedTemplate == null) {
                                                                pageBackgroundUrl = selectedMyTemplate.getPage().getThumbUrl();
                                                            } else {
                                                                //Middle Page.
                                                                pageBackgroundUrl = selectedTemplate.getMiddlePage();
                                                                isCustomTemplate = "0";
                                                            }
                                                            pageBackgroundUrl = pageBackgroundUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "/lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                            bgObj.put("url", pageBackgroundUrl);
                                                        }
                                                        // For old books bgObj is the nested object inside
                                                        // pageDataObj, so editing it already changed
                                                        // pageDataObj. For newer books the style was a JSON
                                                        // string, so the edited object is put back in its
                                                        // place before saving.
                                                        if (isOldBook) {
                                                            couchBase.updatePageData(pageDataDocId, pageDataObj, isCustomTemplate, pageBackgroundUrl, documentBook);
                                                        } else {
                                                            if (pageDataObj.has("pageBgStyle")) {
                                                                if (pageDataObj.has("pageBgStyle")) {
                                                                    pageDataObj.put("pageBgStyle", bgObj);
                                                                }
                                                            }
                                                            couchBase.updatePageData(pageDataDocId, pageDataObj, isCustomTemplate, pageBackgroundUrl, documentBook);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The book document update runs even when the page loop threw, because the
                        // catch ends before it. It receives both template choices and isUpdate.
                        couchBase.updateELEBookDocument(selectedTemplate, selectedMyTemplate, authorName, bookTitle, documentBook, getContext(), isUpdate);
                    }

                } else {
                    // Non-ebe path: the cover is written first, so updateELEBook stores the new
                    // relative path.
                    String lessonCoverPagePath = saveImage();

                    staticContext = mContext;
                    updateELEBook(lessonCoverPagePath, isUpdate);
                }
            }
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) getContext()).isFinishing())
                        Toast.makeText(mContext, "Fields Should Not be Empty", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Setting one kind of template clears the other, so saveCreationBookChanges sees at most one
     * of them non-null.
     */
    public static void setSelectedTemplate(TemplateForDisplaying templateForDisplaying) {
        selectedTemplate = templateForDisplaying;
        selectedMyTemplate = null;
    }

    /**
     * Maps a stored page title, English or already localized, to the localized cover_page,
     * end_page or page string; a null title gives null. saveCreationBookChanges compares the
     * result with the same resources, so any title other than cover or end counts as a middle
     * page.
     */
    public String getPageTitle(String title, LorrobexApplication app) {
        String pageHeading = null;
        if (title != null) {
            if (title.equalsIgnoreCase("Cover Page") || title.equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                pageHeading = app.getLanguage() != null && app.getLanguage().equalsIgnoreCase("ar") ? getResources().getString(R.string.cover_page) : getResources().getString(R.string.cover_page);
            } else if (title.equalsIgnoreCase("End Page") || title.equalsIgnoreCase(getResources().getString(R.string.end_page))) {
                pageHeading = app.getLanguage() != null && app.getLanguage().equalsIgnoreCase("ar") ? getResources().getString(R.string.end_page) : getResources().getString(R.string.end_page);
            } else {
                pageHeading = app.getLanguage() != null && app.getLanguage().equalsIgnoreCase("ar") ? getResources().getString(R.string.page) : getResources().getString(R.string.page);
            }
        }
        return pageHeading;
    }

    public static void setSelectedMyTemplate(MyTemplate selectedMyTemplate) {
        CreationsBookInfoView.selectedMyTemplate = selectedMyTemplate;
        selectedTemplate = null;
    }

    /**
     * With no focused view, the decor view's window token is used to hide the input method.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() == null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Runs saveCreationBookChanges(true) on a pool thread. Afterwards, on the UI thread, it clears
     * both template choices and the picked bitmap so they are not applied again and hides the
     * keyboard. Unless the activity is finishing, it shows book_updated for ebe books or
     * ele_updated for others.
     */
    private class UpdateBookDataToCouchBase extends AsyncTask {

        @SuppressLint("WrongThread")
        @Override
        protected Object doInBackground(Object[] params) {
            saveCreationBookChanges(true);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            selectedTemplate = null;
            selectedMyTemplate = null;
            selectedImageBitmap = null;
            hideSoftKeyboard((Activity) getContext());
            Activity activity = (Activity) mContext;
            if (!((Activity) getContext()).isFinishing()) {
                if (documentBook != null && documentBook.getBookType() != null && documentBook.getBookType().toString().equalsIgnoreCase("ebe")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.book_updated), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.ele_updated), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Despite its name, returns a popup height in pixels: the screen height divided by a factor
     * chosen from the display density. Density 2.75 falls in the band from 2.0 and gives height /
     * 2.4, so 2400 pixels becomes 1000. Densities from 1.4 up to 1.5, and those below 1.0, fall
     * through to height / 2.2.
     */
    public static double getDeviceDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.density;
        if (density >= 4.0) {
            return (PopupHandler.getScreenHeight() / 2.2);
        } else if (density >= 3.0 && density < 4.0) {
            return (PopupHandler.getScreenHeight() / 2.2);
        } else if (density >= 2.0) {
            return (PopupHandler.getScreenHeight() / 2.4);
        } else if (density >= 1.5 && density < 2.0) {
            return (PopupHandler.getScreenHeight() / 2.0);
        } else if (density >= 1.0 && density < 1.4) {
            return (PopupHandler.getScreenHeight() / 2.4);
        } else return (PopupHandler.getScreenHeight() / 2.2);
    }

    /**
     * Stops any earlier preparation and starts a new one on the thread pool when shelves were
     * passed in; its callback replaces folderdetails. With a null or empty map nothing starts, and
     * folderdetails keeps its current value.
     */
    public void fetchCreatedShelf() {
        cancelFetchShelf();
        if (allShelfdetails != null && allShelfdetails.size() > 0) {
            preParingCreatedShelf = new PreParingCreatedShelf(allShelfdetails, new OnCreatedShelfsCallBack() {
                @Override
                public void createdShelfs(LinkedHashMap<String, DocumentBook> Shelfs) {
                    folderdetails = Shelfs;
                }
            });
            preParingCreatedShelf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Cancels the running preparation, asking for interruption, and drops the reference so a
     * second call does nothing.
     */
    public void cancelFetchShelf() {
        if (preParingCreatedShelf != null) {
            preParingCreatedShelf.cancel(true);
            preParingCreatedShelf = null;
        }
    }

    /**
     * Returns true only when both fields are non-blank and the typed title differs, ignoring case,
     * from both the title and the author captured at open time. With title Math and author Team,
     * typing math gives false and Math 2 gives true. A true result also sets preCheckBackUp. Blank
     * fields show a toast unless the activity is finishing.
     */
    private boolean preCheckBeforeBackUp() {
        boolean isValid = false;
        if (!bookNameEdt.getText().toString().trim().equals("") && !authorEdt.getText().toString().trim().equals("")) {
            if (!bookNameEdt.getText().toString().equalsIgnoreCase(autherName) && !bookNameEdt.getText().toString().equalsIgnoreCase(name)) {
                isValid = true;
                preCheckBackUp = true;
            }

        } else {
            if (!((Activity) getContext()).isFinishing())
                Toast.makeText(mContext, "Fields Should Not be Empty", Toast.LENGTH_SHORT).show();

        }

        return isValid;
    }

    @Override
    public void isSubscribetoNoor() {

    }

    @Override
    public void isLorrobexPlus() {

    }

    /**
     * Uploads one local file to the ELE Drive folder on a background thread behind a progress
     * dialog that cannot be cancelled. staticContext must already hold an Activity context when
     * execute is called, since onPreExecute builds the dialog from it. onPostExecute only
     * dismisses the dialog.
     */
    public static class UploadFileTOGoogleDrive extends AsyncTask<String, String, String> {
        private ProgressDialog pdia;
        GoogleAccountCredential credential;
        String selectedImageLocalFilePath;

        public UploadFileTOGoogleDrive(GoogleAccountCredential credential, String selectedImageLocalFilePath) {

            this.credential = credential;
            this.selectedImageLocalFilePath = selectedImageLocalFilePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(staticContext);
            pdia.setMessage("Creating Lesson...");
            pdia.setCancelable(false);
            pdia.show();

        }

        @Override
        protected String doInBackground(String... params) {

            return uploadFile(credential, selectedImageLocalFilePath);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdia.dismiss();
        }
    }

    public interface onUpdateTemplateCallback {
        public void onUpdateTemplateCallback();
    }

}
