/*
 * Shows and drives the info popup for one book: initz sizes a root layout by orientation and
 * device class, fills title, author, created date and cover, and wires the move, delete, cloud
 * restore, backup, PDF and edit actions to onClick. Title, author, cover and template edits are
 * persisted by saveCreationBookChanges, which the UpdateBookDataToCouchBase task runs off the main
 * thread when the dialog is cancelled, the popup is dismissed, or before a move, backup or PDF
 * export. Static fields carry state between the live instance and the static onActivityResult and
 * template setters, so they always hold the most recently built popup's views and picks. The
 * folder list for moving arrives asynchronously from PreParingCreatedShelf and feeds an
 * AndroidTreeView. Nested tasks render pages in an off-screen web view or load saved page images
 * into an iText PDF, and upload a file to Google Drive.
 */
package app.calronia.manahij.book.views.popup.PopupWindow;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.book.fragments.MyTemplateFragment;
import app.calronia.manahij.book.fragments.StandardAlbum;
import app.calronia.manahij.book.fragments.StandardFragment;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.ConvertPDFViewActivity;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.PublicExportCustomWebview;
import app.calronia.manahij.book.views.popup.ConvertBookToPDFAsync;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.OnCreatedShelfsCallBack;
import app.calronia.manahij.book.views.popup.PreParingCreatedShelf;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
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
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import hud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class EbeBookInfoPopUpView extends RelativeLayout implements View.OnClickListener, TreeLibNode.TreeNodeClickListener, IpopupDismissListener, onSubscribeorLorrobexPlusListener {

    /**
     * Host layout behind the popup; close, delete, move and backup paths clear its background, its
     * content_tag and sometimes its children.
     */
    PopupMainLayout popupUpLayout;
    String currentShelfID;
    Dialog dialog;
    /**
     * Drive credential rebuilt in onActivityResult when the REQUEST_AUTHORIZATION consent screen
     * returns.
     */
    static GoogleAccountCredential mCredential;
    /**
     * Static and reassigned by every initz, so saveCreationBookChanges and preCheckBeforeBackUp
     * always read the fields of the most recently built popup.
     */
    public static EditText bookNameEdt, authorEdt;
    /**
     * Gallery pick from onActivityResult; while non-null, saveImage writes it as the book cover.
     * UpdateBookDataToCouchBase.onPostExecute clears it after each background save.
     */
    static Bitmap selectedImageBitmap;
    static Uri selectedImageUri;
    /**
     * Set to true when a gallery image is picked for the cover.
     */
    static boolean isELECoverPageChanged;
    /**
     * hasPopupShown limits the upgrade prompt from touching the name field to one showing; nothing
     * in this class sets it back to false.
     */
    public static boolean isPopupShowing = false, hasPopupShown = false;
    public Context mContext;
    DocumentBook parentDoc;
    static ImageView bookImage;
    /**
     * Request codes shared by the startActivityForResult calls and the static onActivityResult;
     * both sides must see the same values.
     */
    public static int PICK_IMAGE = 1122, REQUEST_AUTHORIZATION = 1001;
    /**
     * At most one of the two template fields is non-null: each setter clears the other. Both null
     * means saveCreationBookChanges leaves page backgrounds alone.
     */
    static TemplateForDisplaying selectedTemplate;
    static MyTemplate selectedMyTemplate;
    LorrobexTextView editBook, back;
    LayoutInflater mInflater;
    static CouchbaseMain couchBase;
    TabLayout tabLayout;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    /**
     * Only ever set to true here; once set, onDismiss saves in the background and
     * saveCreationBookChanges takes its full update path.
     */
    boolean isDataChanged = false;
    FrameLayout contentLayoutForTabs;
    Fragment fragment = null;
    /**
     * Which panel is active: 0 for the info fields, 1 for the move tree.
     */
    int index = 0;
    DocumentBook documentBook;
    /**
     * Every shelf handed in by the caller; fetchCreatedShelf reduces it to the folders offered as
     * move targets.
     */
    LinkedHashMap<String, DocumentBook> allShelfdetails;
    /**
     * Context for the static upload path, used for its progress dialog and for launching the Drive
     * consent activity.
     */
    static Context staticContext;
    UserFunctions userFunctions = new UserFunctions();
    RelativeLayout contentc_layoyt, contenttree_layout;
    InfoCallBack infoCallBack;
    /**
     * Filled asynchronously by the PreParingCreatedShelf callback and null until then, in which
     * case addTreeView shows the no-folder message.
     */
    LinkedHashMap<String, DocumentBook> folderdetails;
    TreeLibNode root;
    TextView move_icon, bookCreatedTime;
    /**
     * Title and author as first loaded by updateValues; preCheckBackUpBeforeBackUp-style
     * comparisons in preCheckBeforeBackUp test the name field against them.
     */
    String name = "", autherName = "";
    AndroidTreeView tView = null;
    LorrobexRobotoRegular infoTitle;
    /**
     * Set to true once preCheckBeforeBackUp finds something worth saving.
     */
    boolean preCheckBackUp = false;
    private PreParingCreatedShelf preParingCreatedShelf;

    /**
     * The framework constructors inflate nothing and leave every field at its default; only the
     * seven-argument constructor builds the popup.
     */
    public EbeBookInfoPopUpView(Context context) {
        super(context);
    }

    /**
     * allShelfdetails is assigned before fetchCreatedShelf reads it, and parentDoc, dialog,
     * currentShelfID and popupUpLayout are assigned before initz, which reads all four.
     */
    public EbeBookInfoPopUpView(Context context, DocumentBook documentBook, LinkedHashMap<String, DocumentBook> allShelfdetails, DocumentBook parentDoc, Dialog dialog, PopupMainLayout popupUpLayout, String currentShelfID) {
        super(context);
        this.documentBook = documentBook;
        this.allShelfdetails = allShelfdetails;
        fetchCreatedShelf();
        this.parentDoc = parentDoc;
        this.dialog = dialog;
        this.currentShelfID = currentShelfID;
        this.popupUpLayout = popupUpLayout;
        initz(context);
    }

    public EbeBookInfoPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EbeBookInfoPopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EbeBookInfoPopUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the layout into this view, then in order sizes the root, binds views and listeners,
     * locks actions for the Favourites shelf, installs the tab and cancel listeners, and hides the
     * PDF action when any of three checks fails.
     */
    private void initz(Context context) {
        mInflater = LayoutInflater.from(context);
        couchBase = CouchbaseMain.getInstance(mContext);
        mContext = context;
        // The context must implement InfoCallBack, and later code casts it to FragmentActivity and
        // Activity; any other context fails with a ClassCastException here or at those casts.
        infoCallBack = (InfoCallBack) mContext;
        LorrobexApplication.getInstance().setUserinfo(true);
        View view = mInflater.inflate(R.layout.creations_book_info_layout_new, this, true);

        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rootView);

        // Root size by case: landscape tablet uses a third of the width divided by 3.4 and a
        // density-based height; landscape phone uses width/1.2 by height/1.4; portrait tablet uses
        // width/2.2 with getDeviceDpi as the height in pixels; portrait phone uses width/1.2 by
        // height/1.7. For a 1080 by 2340 phone in portrait that gives 900 by 1376.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(getContext())) {
                double deviceDpi = getDeviceDpi(getContext());
                if (deviceDpi < 1.5 && deviceDpi >= 1) {
                    rootView.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(450, getContext())));
                } else {
                    rootView.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), (int) getBookInfoPopupHeightInLandscapeBasedOnDevice(getContext())));
                }
            } else {
                rootView.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.4)));
            }
        } else {
            if (Utils.isTablet(getContext())) {
                rootView.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 2.2), (int) getDeviceDpi(getContext())));
            } else {
                rootView.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.7)));
            }
        }

        TextView move = (TextView) view.findViewById(R.id.move);
        TextView cloud = (TextView) view.findViewById(R.id.cloud);
        TextView pdf = (TextView) view.findViewById(R.id.pdf);
        TextView upload = (TextView) view.findViewById(R.id.upload);
        TextView del = (TextView) view.findViewById(R.id.delete);
        move_icon = (TextView) view.findViewById(R.id.move_icon);
        bookCreatedTime = (TextView) view.findViewById(R.id.ebe_createdAt_value);
        editBook = (LorrobexTextView) view.findViewById(R.id.edit_book);
        editBook.setOnClickListener(this);
        back = (LorrobexTextView) view.findViewById(R.id.back);
        bookImage = (ImageView) view.findViewById(R.id.bookImage);
        bookNameEdt = (EditText) view.findViewById(R.id.ebe_name_value);
        authorEdt = (EditText) view.findViewById(R.id.ebe_owner_name_value);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_layout);
        contentLayoutForTabs = (FrameLayout) view.findViewById(R.id.contentlayout_for_tabs);
        contentc_layoyt = (RelativeLayout) view.findViewById(R.id.contentc_layoyt);
        contenttree_layout = (RelativeLayout) view.findViewById(R.id.contenttree_layout);
        infoTitle = (LorrobexRobotoRegular) view.findViewById(R.id.topbartext);
        // The author field starts disabled and unfocusable; the touch listeners in updateValues
        // switch it back on.
        authorEdt.setEnabled(false);
        authorEdt.setFocusable(false);
        move.setOnClickListener(this);
        cloud.setOnClickListener(this);
        pdf.setOnClickListener(this);
        upload.setOnClickListener(this);
        del.setOnClickListener(this);
        move_icon.setOnClickListener(this);
        back.setOnClickListener(this);

        // For album books the second tab is hidden by reaching into TabLayout's views: child 0 is
        // the tab strip and its child 1 is the second tab's view. Each level is null-checked so a
        // different layout shape skips the hiding.
        if (documentBook != null && documentBook.getBookType() == CreationsType.ALBUM) {
            if (tabLayout != null && tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1) != null) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(GONE);
            }
        }
        pdf.setTextColor(getResources().getColor(R.color.text_color));


        // A shelf ID that contains "favourites" in any case disables and greys every action.
        // Disabled views do not deliver clicks, so the listeners set above stay inert.
        if (parentDoc != null && parentDoc.getcDoucmentId() != null && currentShelfID != null && currentShelfID.toLowerCase().contains("Favourites".toLowerCase())
                && cloud != null && upload != null && move != null && del != null) {
            move.setEnabled(false);
            cloud.setEnabled(false);
            upload.setEnabled(false);
            del.setEnabled(false);
            pdf.setEnabled(false);
            move.setTextColor(getResources().getColor(R.color.icons_color));
            cloud.setTextColor(getResources().getColor(R.color.icons_color));
            pdf.setTextColor(getResources().getColor(R.color.icons_color));
            upload.setTextColor(getResources().getColor(R.color.icons_color));
            del.setTextColor(getResources().getColor(R.color.icons_color));
            pdf.setTextColor(getResources().getColor(R.color.icons_color));
        } else {
            // The move confirm icon stays hidden until addTreeView shows a non-empty folder tree.
            move_icon.setVisibility(GONE);
            move_icon.setOnClickListener(this);
            if (del != null) {
                del.setOnClickListener(this);

                // A purchased book whose entry in the application's download map reads
                // "downloading" or "waiting" cannot be deleted, so the delete action is disabled
                // and greyed while its content is still arriving.
                if (documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    if (LorrobexApplication.getInstance().map != null && LorrobexApplication.getInstance().map.size() > 0 && LorrobexApplication.getInstance().map.containsKey(documentBook.getbId())) {
                        ContentData contentData = LorrobexApplication.getInstance().map.get(documentBook.getbId());
                        if (contentData != null && (contentData.getIsDownloading().equals("downloading") || contentData.getIsDownloading().equals("waiting"))) {
                            del.setEnabled(false);
                            del.setTextColor(getResources().getColor(R.color.icons_color));
                        }
                    }
                }

            }
        }
        // Tab 0 shows StandardFragment, or StandardAlbum for albums, seeded with the current field
        // text; tab 1 shows MyTemplateFragment. Either one replaces contentlayout_for_tabs through
        // the activity's support fragment manager, and any other position recommits the previous
        // fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        if (documentBook != null && documentBook.getBookType() != CreationsType.ALBUM) {
                            fragment = new StandardFragment();
                        } else {
                            fragment = new StandardAlbum();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromPopup", true);
                        bundle.putSerializable("document", documentBook);
                        bundle.putString("title", bookNameEdt.getText().toString());
                        bundle.putString("author", authorEdt.getText().toString());
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        fragment = new MyTemplateFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("document", documentBook);
                        bundle1.putBoolean("isFromPopup", true);
                        fragment.setArguments(bundle1);
                        break;
                }
                fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentlayout_for_tabs, fragment);
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Cleared again by the cancel listener, onDismiss, a confirmed delete and the
        // backup-and-delete path.
        isPopupShowing = true;
        if (dialog != null) {
            // Cancelling the dialog saves editable books in the background with no callback; for a
            // book whose isEditable is not 1 it shows the not-editable message and saves nothing.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                        isPopupShowing = false;
                    }
                    if (documentBook != null && documentBook.getIsEditable() == 1) {
                        new UpdateBookDataToCouchBase(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);
                    }
                }
            });
        }

        // Three separate checks can hide the PDF action: a book type whose name contains "ele", a
        // sharing state other than AVAILABLE, and a failed SVEPDF feature check. Any one of them
        // hides it.
        if (documentBook.getBookType().toString().toLowerCase().contains("ele")) {
            pdf.setVisibility(GONE);
        }

        if (LorrobexApplication.getInstance().getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE) {
            pdf.setVisibility(GONE);
        }

        // Only tablets get their fields filled here; on other devices the fields stay empty until
        // updateView or the edit action calls updateValues.
        if (Utils.isTablet(context)) {
            updateValues();
        }
        if (!UserFunctions.checkDirectValidateFeature("SVEPDF", mContext)) {
            pdf.setVisibility(GONE);
        }
    }

    /**
     * Shows both fields, installs their touch handlers, loads the cover, records the original
     * title and author for later comparison, and formats the creation time.
     */
    private void updateValues() {
        bookNameEdt.setVisibility(VISIBLE);
        authorEdt.setVisibility(VISIBLE);

        // With the CRTBK feature, a touch unlocks both fields, puts the cursor at the end of the
        // title and forces the keyboard open; without it, the upgrade prompt shows once. Returning
        // false lets the EditText still handle the touch itself.
        bookNameEdt.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (UserFunctions.getFeatureValidation("CRTBK")) {
                    bookNameEdt.setEnabled(true);
                    authorEdt.setEnabled(true);
                    if (bookNameEdt != null && bookNameEdt.getText() != null && bookNameEdt.getText().length() > 0)
                        bookNameEdt.setSelection(bookNameEdt.getText().toString().length());
                    bookNameEdt.requestFocus();
                    bookNameEdt.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else if (!hasPopupShown) {
                    Utils.showLorrobexPopup(getContext());
                    hasPopupShown = true;
                }
                return false;
            }
        });
        // Unlike the name field, touching the author field unlocks both fields without any feature
        // check.
        authorEdt.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                bookNameEdt.setEnabled(true);
                authorEdt.setEnabled(true);
                if (authorEdt != null && authorEdt.getText() != null && authorEdt.getText().length() > 0)
                    authorEdt.setSelection(authorEdt.getText().toString().length());
                authorEdt.requestFocus();
                authorEdt.requestFocusFromTouch();
                return false;
            }
        });
        // name and autherName are taken from the book record, not from the fields, so they stay
        // the baseline even after the user types.
        updateImage();
        bookNameEdt.setText(documentBook.getTitle());
        autherName = documentBook.getAuthor();
        name = documentBook.getTitle();
        authorEdt.setText(documentBook.getAuthor());
        // A value longer than 10 characters is read as milliseconds, otherwise as seconds and
        // multiplied by 1000. "1234567890" becomes 1234567890000 ms, while "1234567890123" is used
        // as is. Any other non-numeric value makes Long.parseLong throw NumberFormatException.
        String createdAt = (documentBook != null && documentBook.getCreatedAt() != null ? documentBook.getCreatedAt() : "NA");
        if (!createdAt.equalsIgnoreCase("NA")) {
            if (createdAt.length() > 10) {
                bookCreatedTime.setText(Utils.convertTimeStampToDate(Long.parseLong(createdAt)));
            } else {
                bookCreatedTime.setText(Utils.convertTimeStampToDate(Long.parseLong(createdAt) * 1000));
            }
        } else {
            bookCreatedTime.setText(createdAt);
        }

        // Books with isEditable 0 have both fields disabled after they are filled.
        if (documentBook != null && documentBook.getIsEditable() == 0) {
            authorEdt.setEnabled(false);
            bookNameEdt.setEnabled(false);
        }
    }

    /**
     * Resolves the stored cover path: a path already under TARGET_BASE_DIR_PATH, with or without a
     * leading slash, is kept; one starting with "Templates" gets BOOK_DIR_PATH in front; anything
     * else gets TARGET_BASE_DIR_PATH in front. A null cover or a missing file leaves the image
     * view as it was.
     */
    @SuppressLint("ResourceType")
    private void updateImage() {
        Bitmap bitmapReduced = null;
        try {
            if (documentBook.getCoverPage() != null) {
                String path = documentBook.getCoverPage();
                if (!path.startsWith("/" + AllConstantVariables.TARGET_BASE_DIR_PATH) && !path.startsWith("Templates") && !path.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                    path = AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage();
                } else if (path.startsWith("Templates")) {
                    path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getCoverPage();
                }
                if (new File(path).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmapReduced = BitmapFactory.decodeFile(path, options);
                    if (bitmapReduced != null && bitmapReduced.getWidth() > 0 && bitmapReduced.getHeight() > 0) {
                        // The decoded cover is scaled to the infobook_width by infobook_height
                        // dimensions and then encoded as PNG, which ignores the quality argument
                        // of 80.
                        bitmapReduced = Bitmap.createScaledBitmap(bitmapReduced,
                                (int) mContext.getResources().getDimension(R.dimen.infobook_width),
                                (int) mContext.getResources().getDimension(R.dimen.infobook_height), true);
                        if (bitmapReduced != null && bitmapReduced.getWidth() > 0 && bitmapReduced.getHeight() > 0) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmapReduced.compress(Bitmap.CompressFormat.PNG, 80, baos);
                            byte[] imgThumbnail = baos.toByteArray();
                            // Glide gets the bytes with disk and memory caching both turned off,
                            // so a cover re-saved to the same path is decoded fresh each time.
                            Glide.with(mContext)
                                    .load(imgThumbnail)
                                    .placeholder(R.drawable.book)
                                    .error(R.drawable.book)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(bookImage);
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmapReduced != null) {
                bitmapReduced.isRecycled();
            }
        }
    }

    /**
     * Does the same work as tab 0 of the listener. For non-albums it selects tab 0 first; if that
     * changes the selection, the listener also commits a fragment, and the replace below then
     * supersedes it.
     */
    public void loadFragment() {
        if (documentBook != null && documentBook.getBookType() != CreationsType.ALBUM) {
            fragment = new StandardFragment();
            tabLayout.getTabAt(0).select();
        } else {
            fragment = new StandardAlbum();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", documentBook);
        bundle.putBoolean("isFromPopup", true);
        bundle.putString("title", bookNameEdt.getText().toString());
        bundle.putString("author", authorEdt.getText().toString());
        fragment.setArguments(bundle);

        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentlayout_for_tabs, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Public entry point for callers to fill the fields on devices where initz skipped
     * updateValues.
     */
    public void updateView() {
        updateValues();
    }

    /**
     * Must be forwarded from the activity's onActivityResult. For PICK_IMAGE, the picked image
     * becomes the cover preview, scaled to infobook_width by the ImageView's current height. A
     * zero height makes createScaledBitmap throw, and the catch leaves the preview unchanged. For
     * REQUEST_AUTHORIZATION, the Drive upload is re-run for the signed-in account with the file
     * of selectedImageUri.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        if (requestCode == PICK_IMAGE) {
            if (data != null) {
                try {
                    selectedImageUri = data.getData();
                    staticContext = context;
                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(staticContext.getContentResolver(), selectedImageUri);
                    bookImage.setImageBitmap(Bitmap.createScaledBitmap(selectedImageBitmap,
                            (int) context.getResources().getDimension(R.dimen.infobook_width),
                            bookImage.getHeight(), true));
                    bookImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    isELECoverPageChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // Rebuilds the credential with the scopes from Utils.all(), naming the account from
            // the application's stored key value. The retry uses CreationsBookInfoView's upload
            // task, not the one nested in this class.
            mCredential = GoogleAccountCredential.usingOAuth2(context, Utils.all()).setBackOff(new ExponentialBackOff());
            mCredential.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "app.calronia.manahij"));
            new CreationsBookInfoView.UploadFileTOGoogleDrive(mCredential, UserFunctions.getPathFromGalleryForPickedItem(context, selectedImageUri)).execute();
        }
    }

    /**
     * Writes the current field text and the given cover path to the book record, keeping its
     * current template ID.
     */
    public void updateELEBook(String coverPageUrl, Boolean backPressed) {
        couchBase.updateDocumentBook(documentBook, authorEdt.getText().toString(), bookNameEdt.getText().toString(), coverPageUrl, documentBook.getTemplateId());
    }

    /**
     * Pages through every Drive folder by nextPageToken and keeps the ID of the last one named
     * "ELE" in any case, creating that folder if none exists. It then uploads the file with a
     * media type chosen by extension, grants anyone read access, and returns a link built from the
     * new file ID. Any failure returns null.
     */
    public static String uploadFile(GoogleAccountCredential mCredential, String coverPageURL) {
        String imagePath = null;
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        Drive mService = new Drive.Builder(transport, jsonFactory, mCredential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(mCredential.getContext())).build();
        try {
            String folderId = null;
            String pageToken = null;
            boolean isFolderAvailable = false;
            do {
                FileList result = mService.files()
                        .list()
                        .setQ("mimeType='application/vnd.google-apps.folder'")
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name)")
                        .setPageToken(pageToken)
                        .execute();
                if (result != null) {
                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        if (file.getName().equalsIgnoreCase("ELE")) {
                            isFolderAvailable = true;
                            folderId = file.getId();
                        }
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            if (!isFolderAvailable) {
                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                fileMetadata.setName("ELE");
                fileMetadata.setMimeType("application/vnd.google-apps.folder");
                com.google.api.services.drive.model.File file = mService.files().create(fileMetadata).setFields("id").execute();
                if (file != null) {
                    folderId = file.getId();
                }
            }

            java.io.File filePath = new java.io.File(coverPageURL);
            String extension = Utils.getFileExtension(filePath.getAbsolutePath());
            com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
            fileMetadata1.setName(filePath.getName());
            String mediaType = Utils.getMediaType(extension);
            FileContent mediaContent = new FileContent(mediaType, filePath);
            fileMetadata1.setParents(Collections.singletonList(folderId));
            com.google.api.services.drive.model.File file1 = mService.files().create(fileMetadata1, mediaContent)
                    .setFields("id")
                    .execute();
            String fileId = null;
            if (file1 != null) {
                fileId = file1.getId();
            }

            ArrayList<Permission> permList = new ArrayList<>();
            permList.add(insertPermission(mService, fileId));
            file1.setPermissions(permList);
            imagePath = "https://docs.google.app.calronia.manahij/uc?id=" + fileId;
        } catch (UserRecoverableAuthIOException e) {
            ((Activity) staticContext).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Grants the "anyone" type the "reader" role, so anyone with the file's link can read it.
     */
    private static Permission insertPermission(Drive service, String fileId) throws Exception {
        Permission newPermission = new Permission();
        newPermission.setType("anyone");
        newPermission.setRole("reader");
        return service.permissions().create(fileId, newPermission).execute();
    }

    /**
     * Called with backPressed true both from a worker thread, via UpdateBookDataToCouchBase, and
     * directly on the main thread when a book is moved; every toast goes through runOnUiThread so
     * both callers work.
     */
    public void saveCreationBookChanges(Boolean backPressed) {
        String bookTitle = bookNameEdt.getText().toString();
        String authorTitle = authorEdt.getText().toString();

        LorrobexApplication noorApplication = LorrobexApplication.getInstance();
        // A changed title wins; the author is compared only when the title matches. Neither
        // comparison ever sets isDataChanged back to false.
        if (documentBook != null && documentBook.getTitle() != null && !documentBook.getTitle().equals(bookTitle)) {
            isDataChanged = true;
        } else if (documentBook != null && documentBook.getAuthor() != null && !documentBook.getAuthor().equals(authorTitle)) {
            isDataChanged = true;
        }

        // Both fields must be non-empty after trimming; otherwise nothing is saved and only the
        // empty-fields toast is shown.
        if (bookTitle != null && authorTitle != null && bookTitle.length() > 0 && authorTitle.length() > 0 && !bookNameEdt.getText().toString().trim().equals("") && !authorEdt.getText().toString().trim().equals("")) {
            if (isDataChanged) {
                if (couchBase != null) {
                    try {
                        ArrayList<String> pageIds = null;
                        // Stock template path: every page listed in the book-data document's
                        // "pages" is visited. Pages that are absent, whose isCustomBg is not "0",
                        // or whose ID contains "mini_book" are skipped, and so are pages without
                        // content or a pageBgStyle. Only the background url changes.
                        if (selectedTemplate != null) {
                            if (documentBook.getBookDataDocId() != null && documentBook.getBookDataDocId().length() > 0) {
                                pageIds = (ArrayList<String>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages");
                            }
                            for (int i = 0; i < pageIds.size(); i++) {
                                HashMap<String, Object> emapPage = (HashMap<String, Object>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get(pageIds.get(i));
                                if (emapPage == null || !emapPage.get("isCustomBg").toString().equals("0") || pageIds.get(i).toString().contains("mini_book")) {
                                    continue;
                                }
                                String conntentDocId = (String) emapPage.get("contentDocId");
                                if (conntentDocId == null || conntentDocId.length() <= 0 || couchBase.getmDatabase().getDocument(conntentDocId) == null) {
                                    continue;
                                }
                                String PageContent = (String) couchBase.getmDatabase().getDocument(conntentDocId).toMap().get("pageData");
                                if (PageContent == null || PageContent.length() <= 0) {
                                    continue;
                                }
                                JSONObject pageObj = new JSONObject(PageContent);
                                if (!pageObj.has("pageBgStyle")) {
                                    continue;
                                }
                                JSONObject bgStyle;
                                // pageBgStyle may be a JSON string or a nested object. The String
                                // cast fails for the object form and the catch takes it directly.
                                // In that case bgStyle is the same object held inside pageObj, so
                                // the url edits below change pageObj in place.
                                boolean isBgStyleObject;
                                try {
                                    bgStyle = new JSONObject((String) pageObj.get("pageBgStyle"));
                                    isBgStyleObject = false;
                                } catch (Exception e) {
                                    // pageBgStyle is stored as a nested object instead of a JSON string
                                    bgStyle = pageObj.getJSONObject("pageBgStyle");
                                    isBgStyleObject = true;
                                }
                                if (bgStyle != null && bgStyle.has("url")) {
                                    bgStyle.remove("url");
                                    // getPageTitle maps the stored title to a localized role name,
                                    // so the comparisons below work whether the page was saved
                                    // with English or localized titles.
                                    String title = getPageTitle(emapPage.get("title").toString(), noorApplication);
                                    // isCustomTemplate is "1" for a My template and "0" for a stock
                                    // template. It is stored together with the new url by
                                    // updatePageData.
                                    String isCustomTemplate = "1";
                                    String thumbUrl;
                                    if (title.equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                                        // Inside this branch selectedTemplate is non-null, so each
                                        // role takes its url from the stock template and
                                        // isCustomTemplate ends as "0".
                                        if (selectedTemplate == null) {
                                            thumbUrl = selectedMyTemplate.getCover().getThumbUrl();
                                        } else {
                                            thumbUrl = selectedTemplate.getCoverPage();
                                            isCustomTemplate = "0";
                                        }
                                        // The absolute template folder prefix is swapped for a
                                        // relative one, and a leading slash is then dropped. For
                                        // example, TARGET_BASE_DIR_PATH +
                                        // "LorrobexTemplates/t1/cover.png" becomes DOTDOTTEMPLATES +
                                        // "/t1/cover.png".
                                        if (thumbUrl.contains("LorrobexTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                        } else if (thumbUrl.contains("AlbumTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "AlbumTemplates", AllConstantVariables.DOTDOTALBUM_THEMES);
                                        }
                                        if (thumbUrl.startsWith("/")) {
                                            thumbUrl = thumbUrl.substring(1);
                                        }
                                        bgStyle.put("url", thumbUrl);
                                    } else if (title.equalsIgnoreCase(getResources().getString(R.string.end_page))) {
                                        if (selectedTemplate == null) {
                                            thumbUrl = selectedMyTemplate.getBack().getThumbUrl();
                                        } else {
                                            thumbUrl = selectedTemplate.getEndPage();
                                            isCustomTemplate = "0";
                                        }
                                        if (thumbUrl.contains("LorrobexTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                        } else if (thumbUrl.contains("AlbumTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "AlbumTemplates", AllConstantVariables.DOTDOTALBUM_THEMES);
                                        }
                                        if (thumbUrl.startsWith("/")) {
                                            thumbUrl = thumbUrl.substring(1);
                                        }
                                        bgStyle.put("url", thumbUrl);
                                    } else {
                                        if (selectedTemplate == null) {
                                            thumbUrl = selectedMyTemplate.getPage().getThumbUrl();
                                        } else {
                                            thumbUrl = selectedTemplate.getMiddlePage();
                                            isCustomTemplate = "0";
                                        }
                                        if (thumbUrl.contains("LorrobexTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                        } else if (thumbUrl.contains("AlbumTemplates")) {
                                            thumbUrl = thumbUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH + "AlbumTemplates", AllConstantVariables.DOTDOTALBUM_THEMES);
                                        }
                                        if (thumbUrl.startsWith("/")) {
                                            thumbUrl = thumbUrl.substring(1);
                                        }
                                        bgStyle.put("url", thumbUrl);
                                    }
                                    // For the string form, pageBgStyle is replaced with the edited
                                    // copy, which stores it as a nested object from then on; the
                                    // object form was already edited in place.
                                    if (isBgStyleObject) {
                                        couchBase.updatePageData(conntentDocId, pageObj, isCustomTemplate, thumbUrl, documentBook);
                                    } else {
                                        if (pageObj.has("pageBgStyle")) {
                                            pageObj.put("pageBgStyle", bgStyle);
                                        }
                                        couchBase.updatePageData(conntentDocId, pageObj, isCustomTemplate, thumbUrl, documentBook);
                                    }
                                }
                            }
                        } else if (selectedMyTemplate != null) {
                            if (documentBook.getBookDataDocId() != null && documentBook.getBookDataDocId().length() > 0) {
                                pageIds = (ArrayList<String>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages");
                            }

                            if (pageIds != null && pageIds.size() > 0) {
                                for (int i = 0; i < pageIds.size(); i++) {
                                    HashMap<String, Object> emapPage = (HashMap<String, Object>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get(pageIds.get(i));
                                    if (emapPage != null) {
                                        if (emapPage.get("isCustomBg") != null && !pageIds.get(i).toString().contains("mini_book")) {
                                            String isCustomTemplate = "0";
                                            String conntentDocId = (String) emapPage.get("contentDocId");
                                            if (conntentDocId != null && conntentDocId.length() > 0) {

                                                if (couchBase.getmDatabase().getDocument(conntentDocId) != null) {
                                                    Map<String, Object> contentMap = couchBase.getmDatabase().getDocument(conntentDocId).toMap();
                                                    String PageContent = (String) contentMap.get("pageData");
                                                    if (PageContent != null && PageContent.length() > 0 && emapPage.get("isCustomBg").toString() != null && emapPage.get("isCustomBg").toString().equals("0")) {
                                                        String pageTitle = emapPage.get("title").toString();
                                                        String title = getPageTitle(pageTitle, noorApplication);

                                                        if (title.equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                                                            String coverBgData = "";
                                                            // A template page's content document is used when
                                                            // its contentDocId is not the literal string "null"
                                                            // and the document exists; otherwise a placeholder
                                                            // page is built from "../../" plus the thumbnail
                                                            // path.
                                                            if (!selectedMyTemplate.getCover().getContentDocId().equalsIgnoreCase("null") && couchBase.getmDatabase().getDocument(selectedMyTemplate.getCover().getContentDocId()) != null) {
                                                                coverBgData = (String) couchBase.getmDatabase().getDocument(selectedMyTemplate.getCover().getContentDocId()).toMap().get("pageData");
                                                            } else {
                                                                coverBgData = UserFunctions.dummyPageContent("../../" + selectedMyTemplate.getCover().getThumbUrl());
                                                            }
                                                            JSONObject pageObj = new JSONObject(coverBgData);
                                                            couchBase.updatePageData(conntentDocId, pageObj, isCustomTemplate, selectedMyTemplate.getCover().getThumbUrl(), documentBook);
                                                        } else if (title.equalsIgnoreCase(getResources().getString(R.string.end_page))) {
                                                            String coverBgData = "";
                                                            if (!selectedMyTemplate.getBack().getContentDocId().equalsIgnoreCase("null") && couchBase.getmDatabase().getDocument(selectedMyTemplate.getBack().getContentDocId()) != null) {
                                                                coverBgData = (String) couchBase.getmDatabase().getDocument(selectedMyTemplate.getBack().getContentDocId()).toMap().get("pageData");
                                                            } else {
                                                                coverBgData = UserFunctions.dummyPageContent("../../" + selectedMyTemplate.getBack().getThumbUrl());
                                                            }
                                                            JSONObject pageObj = new JSONObject(coverBgData);
                                                            couchBase.updatePageData(conntentDocId, pageObj, isCustomTemplate, selectedMyTemplate.getBack().getThumbUrl(), documentBook);
                                                        } else {
                                                            String coverBgData = "";
                                                            if (!selectedMyTemplate.getPage().getContentDocId().equalsIgnoreCase("null") && couchBase.getmDatabase().getDocument(selectedMyTemplate.getPage().getContentDocId()) != null) {
                                                                coverBgData = (String) couchBase.getmDatabase().getDocument(selectedMyTemplate.getPage().getContentDocId()).toMap().get("pageData");
                                                            } else {
                                                                coverBgData = UserFunctions.dummyPageContent("../../" + selectedMyTemplate.getPage().getThumbUrl());
                                                            }
                                                            JSONObject pageObj = new JSONObject(coverBgData);
                                                            couchBase.updatePageData(conntentDocId, pageObj, isCustomTemplate, selectedMyTemplate.getPage().getThumbUrl(), documentBook);
                                                        }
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
                    // A cover picked from the gallery is written first; the template update below
                    // leaves the cover alone when no template is set.
                    if (selectedImageBitmap != null) {
                        updateELEBook(saveImage(), backPressed);
                    }
                    // Stores the template choice, title, author and context on the book document
                    // whatever the template branch did.
                    couchBase.updateELEBookDocument(selectedTemplate, selectedMyTemplate, authorTitle, bookTitle, documentBook, getContext(), backPressed);
                }
            } else {
                // With no detected change only the cover is saved. saveImage then returns the
                // existing cover path, so this rewrites the same values unless an image was
                // picked.
                String imagePath = saveImage();
                staticContext = mContext;
                updateELEBook(imagePath, backPressed);
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    // The toast is skipped while the activity is finishing.
                    if (!((Activity) getContext()).isFinishing()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.book_updated), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, "Fields Should Not be Empty", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Static so callers without the instance can set it. Clearing selectedMyTemplate keeps
     * saveCreationBookChanges on the stock-template branch.
     */
    public static void setSelectedTemplate(TemplateForDisplaying _selectedTemplate) {
        selectedTemplate = _selectedTemplate;
        selectedMyTemplate = null;
    }

    /**
     * Maps "Cover Page" or "End Page", in any case or in their localized form, to the localized
     * resource; every other non-null title maps to the page resource, and null stays null. The
     * result is the same whichever language is set.
     */
    public String getPageTitle(String pageTitle, LorrobexApplication noorApplication) {
        String title = null;
        if (pageTitle != null) {
            if (pageTitle.equalsIgnoreCase("Cover Page")  || pageTitle.equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                title = getResources().getString(R.string.cover_page);
            } else if (pageTitle.equalsIgnoreCase("End Page")  || pageTitle.equalsIgnoreCase(getResources().getString(R.string.end_page))) {
                if (noorApplication.getLanguage() != null && noorApplication.getLanguage().equalsIgnoreCase("ar")) {
                    title = getResources().getString(R.string.end_page);
                } else {
                    title = getResources().getString(R.string.end_page);
                }

            } else {

                if (noorApplication.getLanguage() != null && noorApplication.getLanguage().equalsIgnoreCase("ar")) {
                    title = getResources().getString(R.string.page);
                } else {
                    title = getResources().getString(R.string.page);
                }

            }
        }
        return title;
    }

    /**
     * Mirror of setSelectedTemplate: clearing selectedTemplate sends saveCreationBookChanges to
     * the My template branch.
     */
    public static void setSelectedMyTemplate(MyTemplate templateSetting) {
        selectedMyTemplate = templateSetting;
        selectedTemplate = null;
    }

    /**
     * With no focused view, the decor view's window token is used to hide the input method.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() == null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * A picked bitmap is written as "cover" into the book's folder under BOOK_DIR_PATH; otherwise
     * the existing cover path is kept. TARGET_BASE_DIR_PATH is then stripped wherever it appears,
     * so TARGET_BASE_DIR_PATH + "12/cover.png" is stored as "12/cover.png".
     */
    public String saveImage() {
        String coverPageUrl;
        if (selectedImageBitmap != null) {
            String savePath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/";
            coverPageUrl = Utils.saveImageToSdcard(selectedImageBitmap, savePath, "cover");
        } else {
            coverPageUrl = documentBook.getCoverPage();
        }
        coverPageUrl = coverPageUrl.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
        return coverPageUrl;
    }

    /**
     * Asks for confirmation before deleting. mContext must be a MainActivity because the positive
     * button reads its inboxDoc and refreshes its inbox.
     */
    public void showdialog(final PopupHandler popupHandler) {
        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.delete_dialog_text), getContext().getResources().getString(R.string.delete_this_book), getContext().getResources().getString(R.string.yes), getContext().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
            @Override
            public void onClickPositive(String folderName, EditText text) {
                UserFunctions.updatingExportEnrichments(documentBook, ((MainActivity) mContext).inboxDoc, couchBase, mContext);
                ArrayList<DocumentBook> documentBookList = new ArrayList<>();
                documentBookList.add(documentBook);
                // The book is removed from parentDoc's folder; if that folder has no document in
                // the database, parentDoc's parent ID is used instead when one is set.
                String folderid = parentDoc.getcDoucmentId();
                if (couchBase != null && couchBase.getmDatabase().getDocument(folderid) == null && parentDoc.getParent() != null) {
                    folderid = parentDoc.getParent();
                }

                couchBase.deleteBook(documentBookList, folderid, false, false);
                // After the delete the popup is removed through its handler, the host layout is
                // reset and the dim overlay cleared, so no dialog stays open over the deleted
                // book.
                isPopupShowing = false;
                if (popupHandler != null) {
                    popupHandler.removePopup();
                }
                if (mContext != null && mContext instanceof MainActivity) {
                    ((MainActivity) mContext).invalidateInbox();
                }
                if (popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    popupUpLayout.setTag(R.string.content_tag, null);
                }
                Utils.removeDimStatus(getContext());
            }

            @Override
            public void onClickNegative(EditText text) {

            }

            @Override
            public void onDismiss() {

            }
        }, true);
    }

    /**
     * Switches to the tree panel and builds the folder tree from folderdetails. Only folders with
     * no parent become top-level nodes, and subfolders hang below them through addSubChild. The
     * folder matching the book's refShelfId starts selected, but only top-level nodes are checked
     * for that.
     */
    @SuppressLint("WrongConstant")
    private void addTreeView() {
        contenttree_layout.setVisibility(VISIBLE);
        contentc_layoyt.setVisibility(GONE);
        if (folderdetails != null && folderdetails.size() > 0) {
            move_icon.setVisibility(VISIBLE);
            root = TreeLibNode.root();
            for (String key : folderdetails.keySet()) {
                DocumentBook doc = folderdetails.get(key);
                String title = doc.getTitle();
                ArrayList<String> childList = null;
                if (doc.getChilds() != null) {
                    childList = doc.getChilds();
                }
                if (doc.getParent() == null || doc.getParent().equals("")) {
                    TreeLibNode nodeItem = new TreeLibNode(new BookinfoMove.IconTreeItem(key, title)).setViewHolder(new BookinfoMove(mContext));
                    nodeItem.setClickListener(this);
                    if (documentBook.getRefShelfId() != null && documentBook.getRefShelfId().length() > 0) {
                        if (doc.getcDoucmentId().equals(documentBook.getRefShelfId())) {
                            nodeItem.setSelected(true);
                        }
                    }
                    if (childList != null && childList.size() > 0) {
                        addSubChild(nodeItem, childList);
                    }
                    root.addChild(nodeItem);
                }
            }
            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultAnimation(true);
            tView.setDefaultNodeClickListener(this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            tView.setSelectionModeEnabled(true);
            if (tView != null) {
                contenttree_layout.removeAllViews();
                contenttree_layout.addView(tView.getView());
            }
            // The confirm icon stays hidden when no top-level folder was found, since there is
            // nothing to select.
            if (root == null || root.getChildren() == null || root.getChildren().size() <= 0) {
                move_icon.setVisibility(GONE);
            }
        } else {
            // With no folder data yet, or an empty map, a centered no-folder message fills the
            // panel instead of a tree.
            move_icon.setVisibility(GONE);
            LorrobexRobotoRegular regular = new LorrobexRobotoRegular(mContext);
            regular.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            regular.setText(getResources().getString(R.string.no_folder_to_mve));
            regular.setGravity(Gravity.CENTER);
            regular.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            contenttree_layout.removeAllViews();
            contenttree_layout.addView(regular);
        }
    }

    /**
     * Recurses depth-first through each folder's child IDs. An ID missing from folderdetails is
     * skipped together with everything below it.
     */
    private void addSubChild(TreeLibNode itemParent, ArrayList<String> childList) {
        for (String id : childList) {
            DocumentBook documentBook = folderdetails.get(id);
            if (documentBook != null) {
                String name = documentBook.getTitle();
                TreeLibNode itemChild = new TreeLibNode(new BookinfoMove.IconTreeItem(id, name)).setViewHolder(new BookinfoMove(mContext));
                itemChild.setClickListener(this);
                itemParent.addChild(itemChild);
                if (documentBook.getChilds() != null) {
                    ArrayList<String> ChildList = documentBook.getChilds();
                    if (ChildList.size() > 0) {
                        addSubChild(itemChild, ChildList);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps the tree to one selection: everything is cleared before the tapped node is selected,
     * and move_icon reads the first selected node.
     */
    @Override
    public void onClick(TreeLibNode node, Object value) {
        tView.deselectAll();
        tView.selectNode(node, true);
    }

    public void setPopUpView(PopUpView popupView) {

    }

    /**
     * Removes the popup if it is shown, cancels any pending shelf fetch and saves in the
     * background when preCheckBeforeBackUp passes or isDataChanged is set. preCheckBeforeBackUp
     * runs first and may show the empty-fields toast.
     */
    @Override
    public void onDismiss(final PopUpView popUpView) {
        if (popUpView != null) {
            if (popUpView.isShown()) {
                popUpView.remove();
                isPopupShowing = false;
            }
        }
        cancelFetchShelf();
        if (preCheckBeforeBackUp() || isDataChanged) {
            new UpdateBookDataToCouchBase(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
        }
        popUpView.removeAllViews();
        Utils.removeDimStatus(getContext());
        // The keyboard is hidden through both edit fields and then through the activity's focused
        // or decor window, so it closes whichever view holds focus.
        UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
        UserFunctions.hideKeyboardWithEditText(getContext(), authorEdt);
        hideSoftKeyboard(((Activity) getContext()));
    }

    /**
     * Callback run on the main thread after a background save finishes.
     */
    public interface bookUpdate {
        public void updateSucess();
    }

    /**
     * Runs saveCreationBookChanges(true) off the main thread. onPostExecute then clears the static
     * template picks and the picked bitmap so the next save does not apply them again, hides the
     * keyboard and fires the optional callback.
     */
    private class UpdateBookDataToCouchBase extends AsyncTask {
        bookUpdate bookUpdate;

        public UpdateBookDataToCouchBase(bookUpdate bookUpdate) {
            this.bookUpdate = bookUpdate;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Object doInBackground(Object[] params) {
            // The lint warning is suppressed because saveCreationBookChanges reads the EditText
            // contents from this worker thread; its toasts go back to the main thread.
            saveCreationBookChanges(true);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            selectedTemplate = null;
            selectedMyTemplate = null;
            selectedImageBitmap = null;
            hideSoftKeyboard(((Activity) getContext()));
            if (bookUpdate != null) {
                bookUpdate.updateSucess();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to the move panel. If the tree is already showing and built, it is left as
            // it is rather than rebuilt.
            case R.id.move:
                infoTitle.setText(mContext.getResources().getString(R.string.book_info_popup_move));
                if (index != 1 || tView == null) {
                    back.setVisibility(GONE);
                    tabLayout.setVisibility(GONE);
                    contentLayoutForTabs.setVisibility(GONE);
                    contentc_layoyt.setVisibility(VISIBLE);
                    addTreeView();
                    index = 1;
                }
                break;
            case R.id.delete:
                // Deleting is refused while a Drive backup is running, so the book is not removed
                // mid-upload.
                if (mContext instanceof MainActivity && (((MainActivity) mContext).getDriveManager() != null && ((MainActivity) mContext).getDriveManager().isBackUpOnProgress())) {
                    Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                    return;
                }
                PopupHandler popuphandler = null;
                // The popup's parent is passed on only when it is a PopupHandler, so a confirmed
                // delete can remove the popup.
                if (getParent() instanceof PopupHandler) {
                    popuphandler = (PopupHandler) getParent();
                }
                showdialog(popuphandler);
                break;
            case R.id.cloud:
                if (Utils.isNetworkAvailable(mContext, true)) {
                    ((MainActivity) getContext()).singleBookRestore(documentBook, mContext);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
                break;
            // Returns to the info panel from another mode and refreshes the cover and fields. If
            // the info panel is already showing, it forwards to infoCallBack.ShareInfo. Purchased
            // assessments get their own title.
            case R.id.edit:
                infoTitle.setText(mContext.getResources().getString(R.string.book_info_popup_edit));
                if (documentBook != null) {
                    if (documentBook.getBookCategory() != null && documentBook.getBookType() != null) {
                        if (documentBook.getBookCategory() == ShelfTypes.PURCHASES && documentBook.getBookType() == CreationsType.ASSESSMENT) {
                            infoTitle.setText(mContext.getResources().getString(R.string.assessment_info));
                        }
                    }
                }
                if (index != 0) {
                    back.setVisibility(GONE);
                    tabLayout.setVisibility(GONE);
                    contentLayoutForTabs.setVisibility(GONE);
                    contentc_layoyt.setVisibility(VISIBLE);
                    updateImage();
                    updateValues();
                    index = 0;
                    move_icon.setVisibility(GONE);
                } else {
                    infoCallBack.ShareInfo(documentBook, view);
                }

                if (popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(mContext);
                }
                break;
            case R.id.edit_book:
                // Only books with isEditable 1 can be edited, and isDataChanged is set even if the
                // feature check below fails, so a later dismiss still saves. Ebe and album books
                // open the template tabs under CRTBK; other types open the gallery under CRTLS,
                // and the pick returns through onActivityResult as PICK_IMAGE.
                if (documentBook != null && documentBook.getIsEditable() == 1) {
                    isDataChanged = true;
                    if (documentBook.getBookType().toString().equalsIgnoreCase("ebe") || documentBook.getBookType().toString().equalsIgnoreCase("ALBUM")) {
                        if (UserFunctions.getFeatureValidation("CRTBK")) {
                            back.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.VISIBLE);
                            contentLayoutForTabs.setVisibility(View.VISIBLE);
                            contentc_layoyt.setVisibility(GONE);
                            loadFragment();
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    } else {
                        if (UserFunctions.getFeatureValidation("CRTLS")) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            ((Activity) mContext).startActivityForResult(Intent.createChooser(intent,
                                    "Select Picture"), PICK_IMAGE);
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case R.id.upload:
                // Needs a network and the BKUP feature. Pending edits are handed to a background
                // save first, then Drive permission is requested, and the backup dialog appears
                // only once it is granted.
                if (documentBook != null && Utils.isNetworkAvailable(mContext, true)) {
                    if (UserFunctions.getFeatureValidation("BKUP")) {
                        if (preCheckBeforeBackUp()) {
                            new UpdateBookDataToCouchBase(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        CouchbaseMain.getInstance(mContext).getDriveRequestForBackup(mContext, true, new OnPermissionGranted() {
                            @Override
                            public void onGranted() {
                                PopupHandler popupHandler = null;
                                if (getParent() instanceof PopupHandler) {
                                    popupHandler = (PopupHandler) getParent();
                                }
                                showBackupDialog(getContext(), popupUpLayout, documentBook, popupHandler);
                            }
                        });
                    }
                }
                break;
            case R.id.pdf:
                // Only books with isSharable 1 can be exported. When edits are pending, the export
                // starts from the save task's callback so the PDF contains the saved state;
                // otherwise it starts at once.
                if (documentBook != null && documentBook.getIsSharable() == 1) {
                    if (preCheckBeforeBackUp()) {
                        new UpdateBookDataToCouchBase(new bookUpdate() {
                            @Override
                            public void updateSucess() {
                                convertPdf();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        convertPdf();
                    }
                } else {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.non_sharable), mContext.getResources().getString(R.string.this_book_not_sharable), mContext.getResources().getString(R.string.okey), mContext.getResources().getString(R.string.no), 0, null, true);
                }
                break;
            case R.id.move_icon:
                // Confirms a move: pending edits are saved, then the first selected tree node's
                // key is looked up in folderdetails. With nothing selected nothing happens.
                // Choosing the current parent folder only shows the select-shelf alert.
                if (preCheckBeforeBackUp()) {
                    new UpdateBookDataToCouchBase(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                DocumentBook doc = null;
                if (folderdetails != null && tView != null && tView.getSelected() != null && tView.getSelected().size() > 0) {
                    TreeLibNode node = tView.getSelected().get(0);
                    BookinfoMove.IconTreeItem item = (BookinfoMove.IconTreeItem) node.getValue();
                    doc = folderdetails.get(item.key);
                }
                if (doc != null) {
                    if (!parentDoc.getcDoucmentId().equals(doc.getcDoucmentId())) {
                        couchBase.moveBook(documentBook, doc, parentDoc.getcDoucmentId());
                        // After moveBook the save runs on the main thread, not in the background
                        // task, and then the popup is removed through its handler.
                        saveCreationBookChanges(true);
                        Utils.alert(getResources().getString(R.string.book_moved), getContext());
                        if (getParent() instanceof PopupHandler) {
                            PopupHandler popupHandler = (PopupHandler) getParent();
                            popupHandler.removePopup();
                        }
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
            case R.id.back:
                // Leaves the template tabs for the info panel and reloads the cover image.
                back.setVisibility(GONE);
                tabLayout.setVisibility(GONE);
                contentc_layoyt.setVisibility(VISIBLE);
                contentLayoutForTabs.setVisibility(GONE);
                updateImage();
                break;
        }
    }

    /**
     * Checks the SVEPDF feature again at click time before starting ConvertBookToPDFAsync; when it
     * fails the not-editable message is shown.
     */
    public void convertPdf() {
        if (UserFunctions.checkDirectValidateFeature("SVEPDF", mContext)) {
            new ConvertBookToPDFAsync(mContext, documentBook).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.iseditable), mContext.getResources().getString(R.string.uneditablemsgbook), mContext.getResources().getString(R.string.ok), "", 0, null, true);
        }
    }

    /**
     * Starts the web-view page capture task, which writes its own PDF.
     */
    private void checkAllPagesAvailable() {
        new generateMissedThumbs(mContext, documentBook).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when a save is worth running. Empty trimmed fields give false with a toast. A
     * name equal, ignoring case, to the original title or author gives false unless a stock
     * template differing from the book's template ID is selected for an editable book. Renaming
     * "Notes" to "Notes 2" gives true; "notes" gives false.
     */
    private boolean preCheckBeforeBackUp() {
        if (!bookNameEdt.getText().toString().trim().equals("") && !authorEdt.getText().toString().trim().equals("")) {
            if (bookNameEdt.getText().toString().equalsIgnoreCase(autherName) || bookNameEdt.getText().toString().equalsIgnoreCase(name)) {
                if (documentBook == null || documentBook.getTemplateId() == null || selectedTemplate == null
                        || documentBook.getTemplateId() == selectedTemplate.getId() || documentBook.getIsEditable() != 1) {
                    return false;
                }
            }
            preCheckBackUp = true;
            return true;
        }
        Toast.makeText(mContext, "Fields Should Not be Empty", Toast.LENGTH_SHORT).show();
        return false;
    }

    // Renders each page in an off-screen web view and collects the screenshots into a PDF
    private class generateMissedThumbs extends AsyncTask<Void, Integer, Void> {
        Context mContext;
        DocumentBook documentBook;
        ArrayList<String> pageList = new ArrayList<String>();
        ArrayList<String> emptyPagesList = new ArrayList<String>();
        CouchbaseMain couchBase;
        /**
         * nPageNumber is the ID of the page currently loaded in the web view and names its
         * screenshot file.
         */
        String nPageNumber = "", pagenumber = "";
        int count = 0;
        /**
         * Holds the last queued page. addDataToWebPage keeps it in the queue so the final capture
         * can remove it and finish.
         */
        NPage lastPage = null;
        /**
         * Never attached to a window, so it is measured and laid out by hand before each capture.
         */
        RelativeLayout screenShotView;
        HashMap<String, String> filePathList = new HashMap<String, String>();
        ArrayList<String> pathList = new ArrayList<String>();
        String bookid;
        /**
         * Opened in doInBackground, filled with one page per capture on the main thread, and
         * closed when the queue empties and again in onPostExecute.
         */
        Document document;
        File rootFile;

        /**
         * Queue of pages still to render, in the book's page order; emptying it is what ends
         * doInBackground.
         */
        ArrayList<NPage> tempnPages;

        ArrayList<String> tempPageNumbers;
        BookDataModel bookDataModel;
        LorrobexWebView webView;

        private KProgressHUD progressDialog;

        public generateMissedThumbs(Context context, DocumentBook documentBook) {
            this.mContext = context;
            this.documentBook = documentBook;
            couchBase = CouchbaseMain.getInstance(mContext);
        }

        /**
         * Shows a determinate progress HUD whose maximum is the book's page count, then builds the
         * screen-sized off-screen container and the JavaScript-enabled web view inside it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel("Converting")
                    .setDetailsLabel(mContext.getString(R.string.please_wait_pdf));
            progressDialog.setMaxProgress(documentBook.getPageCount());
            if (!((Activity) mContext).isFinishing()) {
                progressDialog.setCancellable(false);
            }
            progressDialog.show();
            LayoutInflater layoutInflater
                    = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.mi_layout_screenshot, null);
            screenShotView = (RelativeLayout) popupView.findViewById(R.id.screenShot);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext));
            screenShotView.setLayoutParams(params);
            webView = new LorrobexWebView(mContext);
            webView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext)));
            webView.setVisibility(VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            screenShotView.addView(webView);
            Log.e("empty", "onPreExecute");
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("empty", "onPostExecute");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            document.close();
            Intent intent = new Intent(mContext, ConvertPDFViewActivity.class);
            intent.putExtra("book", documentBook);
            intent.putExtra("root", rootFile);
            intent.putExtra("bookid", bookid);
            intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation + "");
            mContext.startActivity(intent);

        }

        /**
         * Returns the book-data document's "pages" list, or an empty list when the database or the
         * document is missing.
         */
        private ArrayList<String> getPagesFromBook(String documentBook) {
            ArrayList<String> pageList = new ArrayList<>();
            if (couchBase != null && couchBase.getmDatabase() != null && couchBase.getmDatabase().getDocument(documentBook) != null) {
                Map<String, Object> bookMap = couchBase.getmDatabase().getDocument(documentBook).toMap();
                pageList = (ArrayList<String>) bookMap.get("pages");
            }
            return pageList;
        }

        /**
         * True when the thumbnail file is missing, the same path with "Thumbs" replaced by "Media"
         * exists, and the user name differs from the current user. For example, a missing
         * ".../Thumbs/p1.png", an existing ".../Media/p1.png" and user "other" give true.
         */
        private boolean isExportBook(String url, String userName) {
            File file = new File(url);
            if (!file.exists()) {
                File file1 = new File(url.replace("Thumbs", "Media"));
                if (file1.exists() && !userName.equalsIgnoreCase(couchBase.getUser())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A blank bookDataDocId falls back to user + "." + bId + ".bookData". Only document keys
         * listed in "pages" become NPage entries, converted map to JSON tree to NPage with Gson;
         * other metadata keys are skipped.
         */
        private BookDataModel updateBookDataModel() {
            String bookDataId = documentBook.getBookDataDocId().trim();
            if (bookDataId.trim().isEmpty()) {
                bookDataId = couchBase.getUser() + "." + documentBook.getbId() + ".bookData";
            }
            com.couchbase.lite.Document document = couchBase.getmDatabase().getDocument(bookDataId);
            BookDataModel model = new BookDataModel(documentBook.getTitle(), documentBook.getStoreId(), documentBook.getbId(), "", documentBook.getPageCount(), "english", documentBook.getAuthor(), documentBook.getAuthor(), documentBook.getAuthor(), new HashMap<String, NPage>(), "0");
            model.setType("bookData");
            model.setBookType(documentBook.getBookType());
            model.setCategoryType(documentBook.getBookCategory());


            if (document != null) {

                Map<String, Object> bookMap = document.toMap();
                ArrayList<String> pageIdArray = new ArrayList<>(bookMap.keySet());
                ArrayList objectsArrayList = (ArrayList) bookMap.get("pages");

                if (objectsArrayList != null) {
                    model.setPagesArray(objectsArrayList);
                } else {
                    model.setPagesArray(new ArrayList<>());
                }
                for (String pageId : pageIdArray) {
                    if (model.getPagesArray().contains(pageId)) {
                        Gson gson = new Gson();
                        Map<String, Object> page = (Map<String, Object>) bookMap.get(pageId);
                        String pageTree = gson.toJsonTree(page).toString();
                        NPage nPage = gson.fromJson(pageTree, NPage.class);
                        model.getPagesMap().put("" + pageId, nPage);
                    }
                }
            }
            return model;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
                progressDialog.setDetailsLabel(mContext.getResources().getString(R.string.converting_page) + " " + values[0]);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("empty", "doInBackground");
            PrintAttributes printAttrs = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("zooey", "print", 450, 700))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            java.io.File file = new java.io.File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(new java.io.File(file + "/Pdf.pdf"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // A4 document with margins of -20 on every side, so content can extend past the page
            // edge.
            document = new Document(PageSize.A4, -20, -20, -20, -20);
            try {
                PdfWriter.getInstance(document, fOut);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            document.open();
            // Proceeds when the book reports a page count or its book-data document lists at least
            // one page.
            if (documentBook.getPageCount() > 0 || couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()) != null && ((ArrayList<String>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages")).size() > 0) {

                pageList = getPagesFromBook(documentBook.getBookDataDocId());
                if (pageList != null && pageList.size() > 0) {
                    Log.e("empty", "doInBackground" + pageList.size());
                    bookDataModel = updateBookDataModel();
                    tempnPages = new ArrayList<>();
                    tempPageNumbers = (ArrayList<String>) pageList.clone();
                    if (tempPageNumbers != null && !tempPageNumbers.isEmpty()) {
                        ArrayList<NPage> elePages = null;
                        if (documentBook != null) {
                            elePages = Utils.getElePages(bookDataModel.getPagesMap());
                        }
                        // Builds the render queue in page-list order by matching each listed ID,
                        // ignoring case, against the pages Utils.getElePages returns; IDs it does
                        // not return are left out.
                        for (String pageNumber : tempPageNumbers) {
                            for (NPage page : elePages) {
                                if (page.getId().equalsIgnoreCase(pageNumber)) {
                                    tempnPages.add(page);
                                }
                            }
                        }
                    }
                    // The web view must be driven from the main thread, so the capture chain is
                    // posted there. This worker then spins until the queue is empty, which keeps
                    // the task and its progress HUD alive until the last page is captured.
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateScreenShot(webView, bookDataModel);
                        }
                    });
                    while (!tempnPages.isEmpty()) {
                    }
                }
            }
            return null;
        }

        /**
         * Names the output folder with a fresh timestamp, creates it, wires the JavaScript bridge
         * as "Android" and loads the preview page. The preview's ready callback loads the first
         * page, and every cards-loaded callback captures a page and schedules the next. The
         * returned list fills only as captures complete.
         */
        public ArrayList<String> generateScreenShot(LorrobexWebView webView, BookDataModel bookDataModel) {
            bookid = CouchbaseMain.getTimeStamp();
            ArrayList<String> pathList = new ArrayList<>();
            Log.e("empty", "generateScreenShot");
            if (!new java.io.File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid).exists()) {
                Utils.createNewDirectory(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid);
            }
            rootFile = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid);
            Log.e("emptyrootFile", rootFile + "file");
            PublicExportCustomWebview publicExportCustomWebview = new PublicExportCustomWebview(mContext, documentBook, null, pageList, null, webView);
            final JavaScriptInterface WebAppInterface = new JavaScriptInterface(new WebViewCallBack() {
                int count = 0;

                @Override
                public void sendCardObject(JSONObject cardObj) {

                }

                @Override
                public void sendBrowserCall(String message) {

                }

                @Override
                public void sendCardProperties(JSONObject message) {

                }

                @Override
                public void sendLpAppInfo() {

                }

                @Override
                public void sendDeleteCard(String message) {

                }

                @Override
                public void setCardProperties(JSONObject name) {

                }

                @Override
                public void resetSelectedCards(boolean message) {


                }

                // The preview page reports readiness before any page data is sent, so this is
                // where the first queued page is loaded.
                @Override
                public void isPreviewReady(String message) {
                    Log.e("empty", "isPreviewReady");

                    addDataToWebPage(webView, publicExportCustomWebview);
                }

                @Override
                public void getCardObject(JSONObject cardObj) {

                }

                @Override
                public void sendPageSave(String message, boolean messageForBackup) {

                }

                @Override
                public void isEditorReady(String message) {

                }

                @Override
                public void stopPlayingAudio(String message) {

                }

                @Override
                public void learningPathStatus(String message) {

                }

                // Fires once a page's cards have loaded; the capture runs on the main thread
                // because it draws the view hierarchy.
                @Override
                public void sendCardsLoadComplete(String message) {
                    Log.e("empty", "sendCardsLoadComplete");
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.createNewDirectory(AllConstantVariables.CONVERTBOOK_PATH);
                            String file_path = AllConstantVariables.CONVERTBOOK_PATH + nPageNumber + ".png";
                            Bitmap bitmap = null;
                            screenShotView.setDrawingCacheEnabled(true);
                            // Exact measure specs from the container's screen-sized layout params
                            // stand in for the layout pass a window would normally run.
                            int measureWidth = View.MeasureSpec.makeMeasureSpec(screenShotView.getLayoutParams().width, View.MeasureSpec.EXACTLY);
                            int measuredHeight = View.MeasureSpec.makeMeasureSpec(screenShotView.getLayoutParams().height, View.MeasureSpec.EXACTLY);
                            screenShotView.measure(measureWidth, measuredHeight);
                            screenShotView.layout(0, 0, screenShotView.getMeasuredWidth(), screenShotView.getMeasuredHeight());
                            try {
                                // RGB_565 uses half the memory of ARGB_8888. The three 150 ms
                                // sleeps run on the main thread, so each capture blocks it for
                                // about 450 ms.
                                bitmap = Bitmap.createBitmap(screenShotView.getWidth(), screenShotView.getHeight(), Bitmap.Config.RGB_565);
                                Thread.sleep(150);
                                Canvas tempCanvas = new Canvas(bitmap);
                                tempCanvas.drawColor(Color.TRANSPARENT);
                                screenShotView.draw(tempCanvas);
                                Thread.sleep(150);
                                screenShotView.setDrawingCacheEnabled(false);
                                Thread.sleep(150);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Two encodings are made: JPEG at 60 is written to the .png-named
                                // file, and JPEG at 100 feeds the PDF page.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                File file = new File(file_path);
                                try {
                                    file.createNewFile();
                                    String path = file.getAbsolutePath();
                                    filePathList.put(nPageNumber, path);
                                    pathList.add(path);

                                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(450, 700, 1).create();
                                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                                    com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(stream1.toByteArray());
                                    // scaleToFit keeps the aspect ratio within A4 (595 by 842
                                    // points) and the image is centered. A 1080 by 2340 capture
                                    // scales by 842/2340 to about 388.6 by 842 and sits at x about
                                    // 103.2, y 0.
                                    image.scaleAbsoluteHeight(842f);
                                    image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                                    image.setAbsolutePosition((PageSize.A4
                                            .getWidth() - image.getScaledWidth()) / 2,
                                            (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);

                                    document.add(image);
                                    document.newPage();
                                    FileOutputStream fOut = new FileOutputStream(file);
                                    fOut.write(stream.toByteArray());
                                    fOut.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("emptyEx", e.getMessage());
                            }
                            Log.e("emptyimagepath", file_path);
                            // The next page is loaded 1000 ms after this capture rather than
                            // immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addDataToWebPage(webView, publicExportCustomWebview);
                                }
                            }, 1000);
                            count = count + 1;
                            publishProgress(count);
                            try {
                                // When only the remembered last page is left, it is removed here;
                                // the empty queue then closes the document and releases the
                                // waiting doInBackground loop.
                                if (tempnPages.size() == 1 && lastPage.equals(tempnPages.get(0))) {
                                    tempnPages.remove(0);
                                }
                                if (tempnPages != null && tempnPages.isEmpty()) {
                                    Thread.sleep(100);
                                    document.close();
                                    Log.e("empty", "emptied");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void showStatusMessage(String message) {
                }

                @Override
                public void sendInitClick(String message) {

                }

                @Override
                public void sendLivePreviewState(String message) {

                }

                @Override
                public void onResetStage(String message) {

                }

                @Override
                public void sendBookObject(String message) {

                }

                @Override
                public void onUndoStackEmpty(String message) {

                }

                @Override
                public void sendAudioCard(String message) {

                }

                @Override
                public void onRedoStackEmpty(String message) {

                }
            });
            webView.addJavascriptInterface(WebAppInterface, "Android");
            webView.loadUrl("file:///" + AllConstantVariables.TARGET_PREVIEW);
            WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            return pathList;
        }

        /**
         * Appends every descendant of a page to the queue depth-first, each child before its own
         * children.
         */
        private void addPagesToTemp(NPage page) {
            for (NPage child : page.getChildren()) {
                tempnPages.add(child);
                if (child.getChildren() != null && !child.getChildren().isEmpty()) {
                    addPagesToTemp(child);
                }
            }
        }

        /**
         * Loads only the head of the queue: it resets the stage and pushes that page's data as a
         * setPageData call. The head is removed unless it is the only page left, in which case it
         * becomes lastPage. With [p1, p2], p1 loads and [p2] remains; the next call loads p2,
         * keeps it and sets lastPage.
         */
        private void addDataToWebPage(LorrobexWebView webView, PublicExportCustomWebview publicExportCustomWebview) {
            if (tempnPages != null && !tempnPages.isEmpty()) {
                for (NPage nPage : tempnPages) {
                    nPageNumber = nPage.getId();
                    pagenumber = nPage.getPageNumber();
                    webView.setVisibility(VISIBLE);
                    webView.addWebViewAction("resetStage()");
                    webView.addWebViewAction("setPageData(" + publicExportCustomWebview.getPageData(nPage, bookDataModel).toString() + ")");
                    if (tempnPages.size() > 1) {
                        tempnPages.remove(nPage);
                    } else {
                        lastPage = nPage;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Runs uploadFile on a worker thread behind a non-cancellable progress dialog. staticContext
     * must already be set, because the dialog is built from it.
     */
    public static class UploadFileTOGoogleDrive extends AsyncTask<String, String, String> {
        GoogleAccountCredential googleDriveCredential;
        private ProgressDialog pdia;
        String selectedImageLocalFilePath;

        public UploadFileTOGoogleDrive(GoogleAccountCredential mCredential, String coverPageURL) {
            googleDriveCredential = mCredential;
            selectedImageLocalFilePath = coverPageURL;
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
            String imagePath = uploadFile(googleDriveCredential, selectedImageLocalFilePath);
            return imagePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdia.dismiss();
        }
    }

    /**
     * Empties the host layout, clears the dim overlay and resets its background and content_tag in
     * one step.
     */
    private void removeView() {
        if (popupUpLayout != null) {
            popupUpLayout.removeAllViews();
            Utils.removeDimStatus(getContext());
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
        }
    }

    /**
     * Creations books get a two-button dialog: its positive button, labelled cancel, only closes,
     * and its negative button, labelled backup, runs singleBookBackUp. Every other category gets a
     * custom dialog offering backup, backup then delete, or cancel.
     */
    private void showBackupDialog(Context mContext, PopupMainLayout popupUpLayout, DocumentBook documentBook, PopupHandler popuphandler) {
        if (documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.calronia), getContext().getResources().getString(R.string.alert_backup_popup), getContext().getResources().getString(R.string.cancel), getContext().getResources().getString(R.string.backup), 1, new onCustomDismissListener() {
                @Override
                public void onClickPositive(String folderName, EditText text) {
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }

                @Override
                public void onClickNegative(EditText text) {
                    ((MainActivity) getContext()).singleBookBackUp(documentBook, null);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }

                @Override
                public void onDismiss() {

                }
            }, false);
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.show_bookbackup_popup);
            LorrobexRobotoRegular backUpSingleBook = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup);
            LorrobexRobotoRegular backUpDeleteSingleBook = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_delete);
            LorrobexRobotoRegular cancel = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_cancel);

            backUpSingleBook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((MainActivity) getContext()).singleBookBackUp(documentBook, null);
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }

                }
            });
            backUpDeleteSingleBook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                    ((MainActivity) getContext()).singleBookBackUp(documentBook, new onItemClick() {
                        @Override
                        public void onItemClick(String merginStatus) {
                            if (merginStatus.equals("deleteBook")) {
                                UserFunctions.updatingExportEnrichments(documentBook, ((MainActivity) EbeBookInfoPopUpView.this.mContext).inboxDoc, couchBase, EbeBookInfoPopUpView.this.mContext);
                                ArrayList<DocumentBook> documentBookList = new ArrayList<>();
                                documentBookList.add(documentBook);
                                String folderid = parentDoc.getcDoucmentId();
                                if (couchBase != null && couchBase.getmDatabase().getDocument(folderid) == null && parentDoc.getParent() != null) {
                                    folderid = parentDoc.getParent();
                                }
                                // Same folder fallback as showdialog, but called with the first
                                // flag true where showdialog passes false.
                                couchBase.deleteBook(documentBookList, folderid, true, false);
                                isPopupShowing = false;
                                if (popuphandler != null) {
                                    popuphandler.removePopup();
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
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (popupUpLayout != null) {
                        popupUpLayout.removeAllViews();
                    }
                }
            });
            // Half the screen width on tablets, width/1.2 elsewhere, with height wrapping the
            // content. The dialog is shown only while the activity is not finishing.
            if (Utils.isTablet(mContext)) {
                dialog.getWindow().setLayout(Utils.getScreenWidth(mContext) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth() / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (!((Activity) mContext).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Builds a PDF from page images already saved on disk, looked up by page ID in filePathList,
     * and then opens ConvertPDFViewActivity on the result.
     */
    private class ConvertBookToPDFBook extends AsyncTask<Void, Integer, Void> {

        private KProgressHUD progressDialog;
        private boolean exception;
        Context mContext;
        DocumentBook documentBook;
        ArrayList<String> pageList;
        HashMap<String, String> filePathList;

        ContentData bookData = new ContentData();
        CouchbaseMain couchBase;

        public ConvertBookToPDFBook(Context context, DocumentBook documentBook, ArrayList<String> pageList, HashMap<String, String> filePathList) {
            this.mContext = context;
            this.documentBook = documentBook;
            this.pageList = pageList;
            this.filePathList = filePathList;
            couchBase = CouchbaseMain.getInstance(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel("Converting")
                    .setDetailsLabel(mContext.getString(R.string.please_wait_pdf));
            progressDialog.setMaxProgress(documentBook.getPageCount());
            if (!((Activity) mContext).isFinishing()) {
                progressDialog.setCancellable(false);
            }
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (pageList != null && pageList.size() > 0) {
                generatepageImages(pageList, documentBook.getBookDataDocId());
            }
            return null;
        }

        /**
         * Writes the bitmap as a full-quality PNG named fileName under the bookUniqueId folder;
         * any failure is printed and ignored.
         */
        private void copyToFolder(Bitmap bmp, String fileName, String bookUniqueId) {
            FileOutputStream fileoutputstream = null;
            try {
                File imageFile = new File((AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookUniqueId + "/" + fileName + ".png"));
                fileoutputstream = new FileOutputStream(imageFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
                fileoutputstream.flush();
                fileoutputstream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
                int count = values[0] + 1;
                progressDialog.setDetailsLabel(mContext.getResources().getString(R.string.converting_page) + " " + count);
            }
        }

        // get individual page images
        private void generatepageImages(ArrayList<String> pagesList, String bookDataDocId) {
            // The output folder is named by a timestamp and gets a single Pdf.pdf. Only pages that
            // have both a database entry and a captured image path produce a PDF page and a
            // progress tick.
            String userName = CouchbaseMain.getTimeStamp();
            try {
                if (!new java.io.File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + userName).exists()) {
                    Utils.createNewDirectory(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + userName);
                }
                java.io.File file = new java.io.File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + userName);
                FileOutputStream fOut = new FileOutputStream(new java.io.File(file + "/Pdf.pdf"));
                Document document = new Document(PageSize.A4, -20, -20, -20, -20);
                PdfWriter.getInstance(document, fOut);
                document.open();
                int a = 0;
                for (String pageId : pagesList) {
                    Map<String, Object> pageDetails = (Map<String, Object>) couchBase.getmDatabase().getDocument(bookDataDocId).toMap().get(pageId);
                    Bitmap biImage = null;
                    String pagePath = filePathList.get(pageId);
                    Log.e("emptypath", pagePath);
                    if (pageDetails != null && pagePath != null) {
                        if (pagePath != null) {
                            // Each image is stretched to A4 point size, 595 by 842, before the
                            // same fit-and-center placement used in the web-view capture.
                            biImage = resizeImage(pagePath, (int) PageSize.A4.getWidth(), (int) PageSize.A4.getHeight());
                        }
                        try {
                            if (biImage != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                biImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(stream.toByteArray());
                                image.scaleAbsoluteHeight(842f);
                                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                                image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                                document.add(image);
                                document.newPage();
                            } else {
                                if (!((Activity) mContext).isFinishing()) {
                                    Toast.makeText(mContext, "Unable to generate bitmap for " + pageDetails.get("type"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        publishProgress(a);
                        a = a + 1;
                    }
                }
                if (document.isOpen()) {
                    document.close();
                }
                Intent intent = new Intent(mContext, ConvertPDFViewActivity.class);
                intent.putExtra("book", documentBook);
                intent.putExtra("root", file);
                intent.putExtra("bookid", userName);
                intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation + "");
                mContext.startActivity(intent);
            } catch (Exception e) {
                // Any exception marks the run as failed and skips opening the viewer.
                exception = true;
                e.printStackTrace();
            }
        }

        /**
         * Saves the bitmap as cover.png in the book folder and stores its path with
         * TARGET_BASE_DIR_PATH replaced by "/". replaceAll treats that path as a regular
         * expression.
         */
        private void setCoverThumbnailPath(Bitmap bitmap, String bookUniqueId) {
            String destPath = null;
            if (bitmap != null) {
                copyToFolder(bitmap, "cover", bookUniqueId);
                destPath = (AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookUniqueId + "/" + "cover.png");
                destPath = destPath.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "/");
                bookData.setThumbnailUrl(destPath);
            }
        }

        /**
         * A bounds-only decode picks a power-of-two sample size when either side exceeds 1400: it
         * doubles while half a side over the scale stays above 1200. A 3000 by 2000 image gives
         * halves 1500 and 1000, so scale becomes 2 and about 1500 by 1000 is decoded. The result
         * is stretched to width by height around the center, so the aspect ratio is not kept.
         */
        public Bitmap resizeImage(String imagePath, int width, int height) throws FileNotFoundException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = null;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            final int REQUIRED_SIZE = 1400;
            int scale = 1;
            int w = options.outHeight;
            int h = options.outWidth;
            if (w > REQUIRED_SIZE || h > REQUIRED_SIZE) {
                final int halfWidth = w / 2;
                final int halfHeight = h / 2;
                int requiredSizeToResize = 1200;
                while ((halfWidth / scale) > requiredSizeToResize || (halfHeight / scale) > requiredSizeToResize) {
                    scale *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            bm = BitmapFactory.decodeFile(imagePath, options);

            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (bm != null) {
                float scaleX = width / (float) bm.getWidth();
                float scaleY = height / (float) bm.getHeight();
                float fgimg_x = width / 2f;
                float fgimg_y = height / 2f;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY, fgimg_x, fgimg_y);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(matrix);
                canvas.drawBitmap(bm, fgimg_x - bm.getWidth() / 2, fgimg_y - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                Log.e("Image", "Not Found");
            }
            return scaledBitmap;
        }
    }

    /**
     * These subscription listener callbacks do nothing in this view.
     */
    @Override
    public void isLorrobexPlus() {

    }

    @Override
    public void isSubscribetoNoor() {

    }

    /**
     * Returns a popup height in pixels by density bucket: at least 4 gives height/2; 3 up to 4
     * gives height/1.5; 2 up to 3 gives height/2 above 1300 pixels and height/1.2 otherwise; 1.5
     * up to 2 gives height/2.2; below 1.5 gives height/1.5. At density 2.0 a 1200-pixel screen
     * gives 1000.
     */
    public double getBookInfoPopupHeightInLandscapeBasedOnDevice(Context context) {
        double dpi = 1.5;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.density;
        if (density >= 4.0) {
            dpi = Utils.getScreenHeight(context) / 2.0;
        } else if (density >= 3.0 && density < 4.0) {
            dpi = Utils.getScreenHeight(context) / 1.5;
        } else if (density >= 2.0) {
            if (Utils.getScreenHeight(context) > 1300) {
                dpi = Utils.getScreenHeight(context) / 2.0;
            } else {
                dpi = Utils.getScreenHeight(context) / 1.2;
            }
        } else if (density >= 1.5 && density < 2.0) {
            dpi = Utils.getScreenHeight(context) / 2.2;
        } else if (density >= 1.0 && density < 1.5) {
            dpi = Utils.getScreenHeight(context) / 1.5;
        } else {
            dpi = Utils.getScreenHeight(context) / 1.5;
        }
        return dpi;
    }

    /**
     * Despite its name it returns a pixel height: density 3 and up gives height/2.2, 2 up to 3
     * gives height/2.4, 1.5 up to 2 gives height/2, 1.0 up to 1.4 gives height/2.5, and anything
     * else gives height/2.2. At density 2.0 a 2000-pixel screen gives about 833.
     */
    public double getDeviceDpi(Context context) {
        double dpi = 1.5;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.density;
        if (density >= 4.0) {
            dpi = Utils.getScreenHeight(context) / 2.2;
        } else if (density >= 3.0 && density < 4.0) {
            dpi = Utils.getScreenHeight(context) / 2.2;
        } else if (density >= 2.0) {
            dpi = Utils.getScreenHeight(context) / 2.4;
        } else if (density >= 1.5 && density < 2.0) {
            dpi = Utils.getScreenHeight(context) / 2.0;
        } else if (density >= 1.0 && density < 1.4) {
            dpi = Utils.getScreenHeight(context) / 2.5;
        } else {
            dpi = Utils.getScreenHeight(context) / 2.2;
        }
        return dpi;
    }

    /**
     * Cancels any earlier fetch, then reduces allShelfdetails to move targets on the thread pool;
     * the callback stores them in folderdetails. With no shelves no task starts and folderdetails
     * keeps its value.
     */
    public void fetchCreatedShelf() {
        cancelFetchShelf();
        if (allShelfdetails != null && allShelfdetails.size() > 0) {
            preParingCreatedShelf = new PreParingCreatedShelf(allShelfdetails, new OnCreatedShelfsCallBack() {
                @Override
                public void createdShelfs(LinkedHashMap<String, DocumentBook> shelfs) {
                    folderdetails = shelfs;
                }
            });
            preParingCreatedShelf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * cancel(true) may interrupt the running task, and nulling the field makes repeated calls
     * harmless, as in onDismiss after an earlier cancel.
     */
    public void cancelFetchShelf() {
        if (preParingCreatedShelf != null) {
            preParingCreatedShelf.cancel(true);
            preParingCreatedShelf = null;
        }
    }

}
