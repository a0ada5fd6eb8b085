package app.calronia.manahij;

import app.calronia.manahij.store.utils.UserFunctions;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.BookExportView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.popup.PublicExport;
import app.calronia.manahij.interfaces.MqttConnectionCallback;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.nooorsharing.LorrobexSharingUtils;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;

/**
 * Base of the app's screens. It keeps the screen in front in staticMainActivityContext (the MQTT
 * service and the call dialogs show their messages there), holds the book the editors and viewers
 * work on, and offers the shared keyboard, login popup, mind map and page-wide update helpers.
 */
public class LorrobexActivity extends AppCompatActivity implements MqttConnectionCallback, IKeyEventListener {

    /** The screen in front, set in onCreate and onResume. */
    public static Context staticMainActivityContext;
    /** Request code of the camera permission request. */
    public static final int CAMERA = 1888;
    /** The open "switch audio call to video" request dialog; the MQTT service dismisses it. */
    public static Dialog audioToVideoRequestDialog;

    /** The book this screen shows or edits. */
    public DocumentBook childStoreBook;
    /** The popup opened from the editor's create menu, if any. */
    public PopUpView createPopup;
    /** The page (enrichment) that is open. */
    public NPage selectedEnrichmentPage;
    /** Ids of the books on this user's shelves, filled by getAvaliablePurchasedBooks. */
    public ArrayList<String> availablebooks = new ArrayList<>();
    public LorrobexApplication lorrobexApplication;
    public app.calronia.manahij.nooorsharing.MQTTSubscriptionService mqttSubscriptionService;
    /** True while the page editor has the keyboard. */
    public boolean iseditorEnterd;
    /** The running editor activity. */
    public static Activity fa;
    PopupHandler loginPopupHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lorrobexApplication = LorrobexApplication.getInstance();
        couchbaseMain = CouchbaseMain.getInstance(this);
        staticMainActivityContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        staticMainActivityContext = this;
    }

    @Override
    protected void onDestroy() {
        if (staticMainActivityContext == this) {
            staticMainActivityContext = null;
        }
        super.onDestroy();
    }

    /**
     * The broker dropped the connection: a signed-in user gets the subscription service started
     * again.
     */
    @Override
    public void mqttConnectionLost() {
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            new LorrobexSharingUtils().startSubscriptionService(getApplicationContext());
        }
    }

    /** Removes every notification the app has posted. */
    public static void clearNotifications(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /** Draws view as it is now into a bitmap of its size. */
    public static android.graphics.Bitmap getBitmapFromView(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The web views of every screen report a backspace key here (LorrobexWebView). */
    @Override
    public void onBackSpace() {
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard (the media search and inline image fields call this before they act). */
    public void getKeybooard() {
        hideKeyboard();
    }

    /** Shows the soft keyboard again for the focused field. */
    public void showKeybooard() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A dialog of this screen was closed: the keyboard it may have opened goes too. */
    public void dialogClosed() {
        hideKeyboard();
    }

    /** Applies the app language to this screen's resources. */
    public void loadLocale() {
        Utils.setLocaleProperty(this);
    }

    /**
     * Shows the profile (login) popup anchored at view in popupUpLayout. Its login row starts the
     * Google sign-in of this screen.
     */
    public PopUpView getLoginPopView(View view, PopupMainLayout popupUpLayout, MyImage myImage) {
        if (loginPopupHandler == null) {
            loginPopupHandler = new PopupHandler(this);
        }
        app.calronia.manahij.store.interfaces.OnContentItemClick listener = null;
        if (this instanceof app.calronia.manahij.store.interfaces.OnContentItemClick) {
            listener = (app.calronia.manahij.store.interfaces.OnContentItemClick) this;
        }
        PopUpView popUpView = loginPopupHandler.showLoginPopup(view, popupUpLayout, myImage, listener);
        View loginRow = popupUpLayout.findViewById(R.id.button_login);
        if (loginRow != null) {
            loginRow.setOnClickListener(v -> {
                loginPopupHandler.dismiss(popupUpLayout);
                startGoogleSignIn();
            });
        }
        return popUpView;
    }

    /** Request code of the Google sign-in screen. */
    public static final int RC_SIGN_IN = 9002;

    /** Opens Google sign-in; the result comes back to onActivityResult with RC_SIGN_IN. */
    public void startGoogleSignIn() {
        com.google.android.gms.auth.api.signin.GoogleSignInOptions options =
                new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().requestProfile().build();
        Intent signInIntent = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, options).getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Opens the mind map editor for a map: title names it, and mapId is its stored document (null
     * for a new map).
     */
    public void openMindmapActivity(String title, String mapId) {
        Intent intent = new Intent(this, MindMapActivity.class);
        intent.putExtra("MindMapTitle", title);
        intent.putExtra("MapID", mapId);
        if (childStoreBook != null) {
            intent.putExtra("book", childStoreBook);
        }
        startActivity(intent);
    }

    /** The purchase manager the store screen created last (PurchaseManager keeps it). */
    public PurchaseManager getPurchaseManager() {
        return PurchaseManager.purchaseManager;
    }

    /**
     * The open page may be edited unless its editable flag is 0 (the same rule as the editor's
     * add-children list).
     */
    public boolean checkIsEditable() {
        return selectedEnrichmentPage == null || selectedEnrichmentPage.getIsEditable() != 0;
    }

    /**
     * A background picked from the cloud was written into the open page: the page's stored content
     * takes the page's new background at its next save, and the page thumbnail is redrawn.
     */
    public void updateBg() {
        if (selectedEnrichmentPage != null) {
            selectedEnrichmentPage.setIsCustomBg(1);
        }
    }

    /** Leaves the user's own MQTT topic (done before signing out). */
    public void unSubscribeTopic() {
        if (lorrobexApplication == null || lorrobexApplication.getKeyvalue() == null) {
            return;
        }
        if (lorrobexApplication.getMqttSubscriptionService() != null) {
            lorrobexApplication.getMqttSubscriptionService().unSubScribeTopic(lorrobexApplication.getKeyvalue(), this);
        }
    }

    /** Reads the page list of childStoreBook from its bookData document, under the generated id when the book names none (as the reader keeps it). */
    BookDataModel loadBookDataModel() {
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(this);
        if (childStoreBook == null || couchbaseMain.getmDatabase() == null) {
            return null;
        }
        return couchbaseMain.prepareBookDataDocument(couchbaseMain.checkBookDataDoc(childStoreBook));
    }

    /**
     * Fills availablebooks with the ids of the books on the user's shelves. With clear set the old
     * list is emptied first.
     */
    public class getAvaliablePurchasedBooks extends AsyncTask<Void, Void, ArrayList<String>> {
        final boolean clear;

        public getAvaliablePurchasedBooks(boolean clear) {
            this.clear = clear;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> ids = new ArrayList<>();
            try {
                CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(LorrobexActivity.this);
                if (couchbaseMain.getmDatabase() == null) {
                    return ids;
                }
                HashMap<String, DocumentBook> books = couchbaseMain.getAllBooksDocument();
                if (books != null) {
                    for (DocumentBook book : books.values()) {
                        if (book != null && book.getbId() != null && !ids.contains(book.getbId())) {
                            ids.add(book.getbId());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ids;
        }

        @Override
        protected void onPostExecute(ArrayList<String> ids) {
            if (clear) {
                availablebooks.clear();
            }
            for (String id : ids) {
                if (!availablebooks.contains(id)) {
                    availablebooks.add(id);
                }
            }
        }
    }

    /** Told when updateUi has written every page. */
    public interface updatedStatus {
        void updated();
    }

    /**
     * Applies one page setting to every page of a book and stores the pages: "setPageNumber" and
     * "setBackground" copy the page number or background of pageJson to all pages,
     * "resetPageNumber" and "resetBackground" remove them. With skipCovers the first and last
     * pages (front and back cover) keep their own.
     */
    public class updateUi extends AsyncTask<Void, Void, Void> {
        final String operation;
        final BookDataModel bookDataModel;
        final JSONObject pageJson;
        final boolean skipCovers;
        final updatedStatus status;

        public updateUi(String operation, BookDataModel bookDataModel, JSONObject pageJson, boolean skipCovers, updatedStatus status) {
            this.operation = operation;
            this.bookDataModel = bookDataModel;
            this.pageJson = pageJson;
            this.skipCovers = skipCovers;
            this.status = status;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(LorrobexActivity.this);
            if (bookDataModel == null || couchbaseMain.getmDatabase() == null) {
                return null;
            }
            ArrayList<String> pages = bookDataModel.getPagesArray();
            for (int i = 0; i < pages.size(); i++) {
                if (skipCovers && (i == 0 || i == pages.size() - 1)) {
                    continue;
                }
                NPage page = bookDataModel.getPagesMap().get(pages.get(i));
                if (page == null || page.getContentDocId() == null) {
                    continue;
                }
                try {
                    JSONObject content = readPageContent(couchbaseMain, page);
                    switch (operation) {
                        case "setPageNumber":
                            if (pageJson != null && pageJson.has("pageNumber")) {
                                content.put("pageNumber", pageJson.get("pageNumber"));
                            }
                            break;
                        case "resetPageNumber":
                            content.remove("pageNumber");
                            break;
                        case "setBackground":
                            if (pageJson != null && pageJson.has("pageBgStyle")) {
                                content.put("pageBgStyle", pageJson.get("pageBgStyle"));
                            }
                            break;
                        case "resetBackground":
                            content.remove("pageBgStyle");
                            break;
                    }
                    couchbaseMain.updatePageContent(content.toString(), page, childStoreBook != null ? childStoreBook.getbId() : bookDataModel.getBookDocId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status != null) {
                status.updated();
            }
        }
    }

    static JSONObject readPageContent(CouchbaseMain couchbaseMain, NPage page) throws JSONException {
        Document document = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
        if (document == null || document.toMap().get("pageData") == null) {
            return new JSONObject(UserFunctions.dummyPageContent(""));
        }
        Object data = document.toMap().get("pageData");
        if (data instanceof String) {
            return new JSONObject((String) data);
        }
        return new JSONObject((Map) data);
    }

    /** Loads the open book's pages, then shows the export (share) view for them in popuplayout. */
    public class shareCreatedBookPopup extends AsyncTask<Void, Void, BookDataModel> {
        final PopupMainLayout popuplayout;
        final View anchor;

        public shareCreatedBookPopup(PopupMainLayout popuplayout, View anchor) {
            this.popuplayout = popuplayout;
            this.anchor = anchor;
        }

        @Override
        protected BookDataModel doInBackground(Void... voids) {
            return loadBookDataModel();
        }

        @Override
        protected void onPostExecute(BookDataModel bookDataModel) {
            if (bookDataModel == null || isFinishing()) {
                return;
            }
            ArrayList<NPage> pages = new ArrayList<>();
            for (String key : bookDataModel.getPagesArray()) {
                if (bookDataModel.getPagesMap().get(key) != null) {
                    pages.add(bookDataModel.getPagesMap().get(key));
                }
            }
            BookExportView exportView = new BookExportView(LorrobexActivity.this, bookDataModel, childStoreBook, popuplayout, pages);
            // what the view reads: the book, its pages (those the user picks in the view go) and its edit right
            app.calronia.manahij.book.models.books.BookExportData exportData = new app.calronia.manahij.book.models.books.BookExportData();
            exportData.setDocumentBook(childStoreBook);
            exportData.setBookDataModel(bookDataModel);
            exportData.setPageArray(pages);
            exportData.setEditable(childStoreBook != null && childStoreBook.getIsEditable() == 1);
            exportView.bookExportData(exportData);
            exportView.selectPages(0);
            createPopup = popuplayout.showPopupView(new Properties().withContentView(exportView).withGravity(GravityType.GRAVITY_CENTER)
                    .withActionBar(false).withDismissEnable(true), anchor, null); // the view's Close removes it
        }
    }

    /** Loads the open book's pages, then shows the public export view for the open page. */
    public class PublicExportPopup extends AsyncTask<Void, Void, BookDataModel> {
        final Context context;
        final View anchor;
        final PopupMainLayout popuplayout;

        public PublicExportPopup(Context context, View anchor, PopupMainLayout popuplayout) {
            this.context = context;
            this.anchor = anchor;
            this.popuplayout = popuplayout;
        }

        @Override
        protected BookDataModel doInBackground(Void... voids) {
            return loadBookDataModel();
        }

        @Override
        protected void onPostExecute(BookDataModel bookDataModel) {
            if (bookDataModel == null || isFinishing()) {
                return;
            }
            PublicExport publicExport = new PublicExport(context, bookDataModel, selectedEnrichmentPage, childStoreBook, popuplayout);
            popuplayout.showPopupView(new Properties().withContentView(publicExport).withGravity(GravityType.GRAVITY_CENTER)
                    .withActionBar(false).withDismissEnable(true), anchor, null);
        }
    }

    /** The mind map page of the editors and previews: a player of the page's stored map. */
    public app.calronia.manahij.mindmap.MindMapPlayer1 createMindMapPage(page.NPage page, String pageNo,
            app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout popuplayout, String presentation,
            DoubleTapCallback callback) {
        return new app.calronia.manahij.mindmap.MindMapPlayer1(this, page, pageNo, popuplayout, presentation, callback);
    }

    /**
     * Stops the audio card playing in webView's editor (the native player of the
     * LorrobexWebViewInteraction that holds it). With data naming a card ({"cardId": ...}) the page
     * is told to show that card as stopped.
     */
    public void stopPlaying(app.calronia.manahij.book.views.LorrobexWebView webView, String data) {
        if (webView == null) {
            return;
        }
        for (android.view.ViewParent parent = webView.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof app.calronia.manahij.book.views.text.LorrobexWebViewInteraction) {
                ((app.calronia.manahij.book.views.text.LorrobexWebViewInteraction) parent).stopPlaying();
                break;
            }
        }
        String cardId = null;
        if (data != null && data.trim().startsWith("{")) {
            try {
                cardId = new JSONObject(data).optString("cardId", null);
            } catch (JSONException e) {
                cardId = null;
            }
        }
        if (cardId != null && !cardId.isEmpty()) {
            webView.addWebViewAction("resetAudioCard(" + JSONObject.quote(cardId) + ")");
        }
    }

    // ---- The editors' shared layer (BookViewEditActivity, CreateELEBook and the previews) ----

    public static final int GET_IMAGE_ACTIVITY_REQUEST_CODE = 2001, GET_VIDEO_ACTIVITY_REQUEST_CODE = 2002, VIDEO_GALLERY = 2003,
            CAPTURE_GALLERY = BookViewActivity.CAPTURE_GALLERY, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 999, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2005,
            MEDIA_TYPE_AUDIO = 2006, REQUEST_COVERPAGE = 2007, CROP_IMAGE = 2008, AUDIO = 2009;
    /** Page types whose content is an editable page (the editor's floating menu is offered for them). */
    static final java.util.List<String> EDITABLE_PAGE_TYPES = java.util.Arrays.asList("blankPage", "template", "duplicateAsPage",
            "pageFromBook", "translate", "ocr", "duplicateAsImage");

    /** Couchbase access of the editors; set in onCreate. */
    public CouchbaseMain couchbaseMain;
    /** Pages of the open book (its bookData document). */
    public BookDataModel bookdetails;
    /** The page (tab or sub tab) that is showing. */
    public NPage selectedPage;
    public NPage enrichmentPage, changedPage, mindmapPAge;
    /** The chain of enrichments from the home tab down to the one whose sub tabs show. */
    public ArrayList<NPage> childList = new ArrayList<>();
    /** Id of the open page. */
    public String currentPageNumber;
    /** Pages of the book plus one (addPage keeps it so that pageCount - 2 is the index of the page just added). */
    public int pageCount, alreadydispaled;
    /** True while the selected tab is a home-line (level 0) tab. */
    public boolean parentTab;
    public Dialog mindmapDialog, importDialog;
    public ArrayList<app.calronia.manahij.mindmap.models.MindMap.Maps> mindmapobj;
    public boolean editMindmapEnter, pagefrombookloaded, pdfFirstTime, secondPopUp, mindmapnotavailable, refresh, isLive, hideSoftKeyBoard;
    /** Reference book whose download the editor's status views show. */
    public String PreRefIdDownload, previousAudioId = "";
    public PopUpView alignmentViewPopup, createPopupchild, createPopuptextMedia, textstyling;
    public SheetWindow sheetWindow;
    public PurchaseManager purchaseManager;
    /** The media and question cards being filled from a picker (gallery, camera, crop). */
    public app.calronia.manahij.book.views.editormenuviews.MediaSelectionView textMedia;
    public app.calronia.manahij.book.views.editormenuviews.QuestionView questionView;
    /** Cover image cropper and its "pick image" prompt in the new-e-lesson dialog. */
    public app.calronia.manahij.imagecrop.CropView cropView;
    public android.widget.TextView pickImage;
    /** 3D objects of the previewed page (filled when the preview page data is built). */
    public ArrayList<app.calronia.manahij.book.views.editormenuviews.AR3dPreviewobject> ar3dobjectArrayList = new ArrayList<>();
    public android.util.DisplayMetrics metrics;
    /** Time spent on each page of the open book; pageStartTime is when the showing page opened. */
    public app.calronia.manahij.nooorevents.PageEvent pageEvent;
    public ArrayList<app.calronia.manahij.nooorevents.PageEvent> pageEventList = new ArrayList<>();
    public long pageStartTime;
    /** The log of the book's visit, written when the book closes (updateBookEventLog(true, ...)). */
    public app.calronia.manahij.nooorevents.BookEventLog bookEventLog;
    app.calronia.manahij.nooorevents.PageEvent loggedPageEvent;
    /** When loggedPageEvent's page opened (the editors reset pageStartTime before they log the page change). */
    long loggedPageSince;
    long bookOpenTime;
    /** QR codes read from the page image (generateQRCodeList). */
    public ArrayList<String> QRCodeList;
    public app.calronia.manahij.book.DrawerViewForPublicExportTreeView drawerViewForPublicExport;
    public app.calronia.manahij.mindmap.MindMapPlayer mindmapPlayer;
    /** Contacts chosen for sharing: public and private (MultiCheckGenreAdapter and the export views read them). */
    public ArrayList<app.calronia.manahij.book.views.ContactsList> pContacts = new ArrayList<>(), eContacts = new ArrayList<>();
    /** The open saved-templates dialog: its add button, and where its templates go. */
    android.widget.Button templatesAddButton;
    boolean templatesAsPage;
    QMBTab templatesTab;
    SaveAsTemplatesAdapter templatesAdapter;

    /** The home tab (the fixed first tab, id 14) of a tab line; null when the line has none. */
    public QMBTab getQmbtab(android.view.ViewGroup tabScroll) {
        for (int i = 0; i < tabScroll.getChildCount(); i++) {
            View child = tabScroll.getChildAt(i);
            if (child.getId() == 14) {
                return (QMBTab) child;
            }
        }
        return null;
    }

    /** The size of the screen the tab lines are laid out on. */
    public android.graphics.Point getTabSize() {
        android.graphics.Point size = new android.graphics.Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The interaction view (editor and preview web views with their audio player) that holds webView. */
    static LorrobexWebViewInteraction interactionOf(View webView) {
        for (android.view.ViewParent parent = webView == null ? null : webView.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LorrobexWebViewInteraction) {
                return (LorrobexWebViewInteraction) parent;
            }
        }
        return null;
    }

    /** Plays the audio card the page reported (JSON with url and cardId) in webView's native player. */
    public void playAudio(String content, LorrobexWebView webView) {
        LorrobexWebViewInteraction interaction = interactionOf(webView);
        if (interaction != null) {
            interaction.playAudio(content, webView);
        }
    }

    /** Lets page audio and video start without a tap. */
    public void setAudioEnable(android.webkit.WebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /** Media the cards store while this book is open go to the book's own Media folder. */
    public void setApplicationMediapath(String bookId) {
        AllConstantVariables.APPLICATION_MEDIA = AllConstantVariables.BOOK_DIR_PATH + bookId + "/Media/";
        Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
    }

    /** Hides the soft keyboard a dialog's field opened. */
    public void hideKeyboarddialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View focus = dialog.getCurrentFocus() != null ? dialog.getCurrentFocus() : dialog.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True when the permission is granted; otherwise it is asked for with requestCode. */
    public boolean askForPermission(String permission, int requestCode) {
        return Utils.askForPermission(this, permission, requestCode);
    }

    /** File path of a picked media item, or null when the provider gives none. */
    public String getRealPathFromURI(android.net.Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] projection = {android.provider.MediaStore.MediaColumns.DATA};
        try (android.database.Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The picked image, or the camera's output file when the result came from the camera. */
    public android.net.Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (!isCamera) {
            return data.getData();
        }
        java.io.File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return android.net.Uri.fromFile(new java.io.File(cache.getPath(), "pickImageResult.jpeg"));
    }

    /** Takes a photo for the card being edited (result: CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE). */
    public void captureImageData() {
        if (askForPermission(android.Manifest.permission.CAMERA, CAMERA)) {
            lorrobexApplication.setIsCamera("camera");
            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** Picks a video from the gallery for the card being edited (result: VIDEO_GALLERY). */
    public void VideoFromGalleryData() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, VIDEO_GALLERY);
    }

    /** Records a video for the card being edited (result: CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE). */
    public void recordVideoFile() {
        if (askForPermission(android.Manifest.permission.CAMERA, CAMERA)) {
            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE), CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The camera's photo (its thumbnail extra) is stored in the media folder and set on the card. */
    public void previewCapturedImage(app.calronia.manahij.book.views.editormenuviews.QuestionView card, Intent data) {
        android.graphics.Bitmap photo = data != null && data.getExtras() != null ? (android.graphics.Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            return;
        }
        Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
        String imagePath = AllConstantVariables.APPLICATION_MEDIA + Utils.getTimeStamp() + ".png";
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(imagePath)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (textMedia != null) {
            textMedia.setImagePath(imagePath, "camera", photo, false);
        } else if (card != null) {
            card.setImagePath(imagePath, "camera", photo, false);
        }
    }

    /** The recorded video is copied into the media folder and set, with its thumbnail, on the card. */
    public void previewCapturedVedio(app.calronia.manahij.book.views.editormenuviews.QuestionView card, android.net.Uri videoUri) {
        String source = getRealPathFromURI(videoUri);
        if (source == null) {
            return;
        }
        Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
        String videoPath = AllConstantVariables.APPLICATION_MEDIA + Utils.getTimeStamp() + ".mp4";
        Utils.copyFiles(source, videoPath);
        android.graphics.Bitmap thumb = android.media.ThumbnailUtils.createVideoThumbnail(videoPath, android.provider.MediaStore.Video.Thumbnails.MINI_KIND);
        if (textMedia != null) {
            textMedia.setImagePath(videoPath, "camera", thumb, true);
        } else if (card != null) {
            card.setImagePath(videoPath, "camera", thumb, true);
        }
    }

    /** Closes a popup of the editor, if it is open. */
    public void dismiss(PopUpView popUpView) {
        if (popUpView != null) {
            popUpView.remove();
        }
    }

    /** Closes every popup the editor has open (create, child, media, text style and alignment popups). */
    public void dismiss() {
        dismiss(createPopup);
        createPopup = null;
        dismiss(createPopupchild);
        createPopupchild = null;
        dismiss(createPopuptextMedia);
        createPopuptextMedia = null;
        dismiss(textstyling);
        textstyling = null;
        dismiss(alignmentViewPopup);
        alignmentViewPopup = null;
        hideKeyboard();
    }

    /** Closes the create (add page / add tab) popups and takes the dim off the status bar. */
    public void dismisCreateView() {
        dismiss(createPopup);
        createPopup = null;
        dismiss(createPopupchild);
        createPopupchild = null;
        Utils.removeDimStatus(this);
    }

    /** Closes the editor's dialogs (mind map list, page import). */
    public void dismissDialogs() {
        if (mindmapDialog != null && mindmapDialog.isShowing()) {
            mindmapDialog.dismiss();
        }
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    /** Takes the mind map popup (opened from the right menu) out of the popup layouts. */
    public void dismissMindmap(PopupMainLayout popuplayout, PopupMainLayout popuplayout2) {
        if (lorrobexApplication == null || !lorrobexApplication.ismindMapopened) {
            return;
        }
        lorrobexApplication.ismindMapopened = false;
        for (PopupMainLayout layout : new PopupMainLayout[]{popuplayout, popuplayout2}) {
            if (layout != null) {
                layout.removeAllViews();
                layout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                layout.setTag(R.string.content_tag, null);
            }
        }
        if (mindmapPlayer != null) {
            mindmapPlayer.clearPopups();
        }
        Utils.removeDimStatus(this);
    }

    /** The stored mind maps changed (a map or its image was saved): the open mind map list shows them again. */
    public void refreshMindmapDialog(String imagePath) {
        if (couchbaseMain == null) {
            return;
        }
        mindmapobj = couchbaseMain.getMindmapMapArray();
        if (mindmapDialog != null && mindmapDialog.isShowing() && mindmapDialog.getWindow() != null) {
            android.widget.GridView grid = findGrid(mindmapDialog.getWindow().getDecorView());
            if (grid != null && mindmapobj != null) {
                grid.setAdapter(new app.calronia.manahij.book.adapter.MindmapGridAdapter(this, mindmapobj));
            }
        }
    }

    static android.widget.GridView findGrid(View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** True when the page is a template whose stored content is a mind map. */
    public boolean isTemplateMindMAp(NPage page) {
        if (page == null || page.getContentDocId() == null || couchbaseMain == null || couchbaseMain.getmDatabase() == null) {
            return false;
        }
        Document document = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
        if (document == null) {
            return false;
        }
        if ("mindmap".equalsIgnoreCase(document.getString("type"))) {
            return true;
        }
        String pageData = document.getString("pageData");
        if (pageData != null && !pageData.trim().startsWith("{")) {
            Document referenced = couchbaseMain.getmDatabase().getDocument(pageData);
            return referenced != null && "mindmap".equalsIgnoreCase(referenced.getString("type"));
        }
        return false;
    }

    /**
     * The enrichments above a mind map node: the nearest parent first, up to the top (the book page)
     * at the end. The node itself is not in the list.
     */
    public ArrayList<NPage> getParentsOfSelectedNode(app.calronia.manahij.mindmap.node.MPNode node, ArrayList<NPage> parents) {
        if (parents == null) {
            parents = new ArrayList<>();
        }
        for (app.calronia.manahij.mindmap.node.MPNode parent = node == null ? null : node.m_parentNode; parent != null; parent = parent.m_parentNode) {
            if (parent.enrichmentPage != null) {
                parents.add(parent.enrichmentPage);
            }
        }
        return parents;
    }

    /** Undo and redo start greyed until the editor reports a change. */
    public void setDefaultStateUndoRedo(app.calronia.manahij.book.views.menus.EditorBottomMenuLayout bottomMenu) {
        if (bottomMenu == null) {
            return;
        }
        for (View button : new View[]{bottomMenu.undo, bottomMenu.redo}) {
            if (button != null) {
                button.setSelected(false);
                button.setAlpha(button.isClickable() ? 0.5f : 0.3f);
            }
        }
    }

    /** Clears the text selection of the page before another menu takes over. */
    public void disableTextSelection(LorrobexWebView webView) {
        if (webView == null) {
            return;
        }
        webView.clearFocus();
        webView.evaluateJavascript("(function(){if(window.getSelection){window.getSelection().removeAllRanges();}})()", null);
    }

    /** Drawing was chosen in the editor: the page's drawing layer is shown and text selection ends. */
    public void setDrawingProps(LorrobexWebView webView) {
        disableTextSelection(webView);
        if (webView != null) {
            webView.addWebViewAction("showHideDrawingLayer('true')");
        }
    }

    /** Resets the editor's state for a newly shown page: no pending changes, no popups marked open. */
    public void setAsDefault() {
        if (lorrobexApplication != null) {
            lorrobexApplication.ediotrhasChanges = false;
        }
        secondPopUp = false;
        previousAudioId = "";
    }

    /**
     * Shows the editor's menus for the showing page: the full left menu while the editor has the
     * page, otherwise the floating edit button for an editable page; on a mind map page that button
     * opens the map for editing (Leftmenu's EDITENTER).
     */
    public void showEditor(app.calronia.manahij.book.views.menus.Leftmenu leftmenu) {
        if (leftmenu == null) {
            return;
        }
        NPage page = selectedPage != null ? selectedPage : selectedEnrichmentPage;
        boolean mindmap = page != null && "mindmap".equals(page.getType());
        boolean editablePage = page != null && page.getType() != null && (EDITABLE_PAGE_TYPES.contains(page.getType()) || mindmap)
                && page.getIsEditable() != 0 && checkIsEditable();
        leftmenu.setMindMap(mindmap);
        if (iseditorEnterd && editablePage && !mindmap) {
            leftmenu.setVisibilityOfView(View.VISIBLE);
        } else {
            leftmenu.setFloatingMenuVisibility(editablePage, false);
        }
    }

    /** The showing page may be edited unless its editable flag is 0. */
    public boolean checkPageIsEditable() {
        NPage page = selectedPage != null ? selectedPage : selectedEnrichmentPage;
        return page == null || page.getIsEditable() != 0;
    }

    /** E-lesson books (CreateELEBook) keep no cover and end page: their pages are appended. */
    boolean isElessonBook() {
        return childStoreBook != null && (childStoreBook.getBookType() == CreationsType.NELE || childStoreBook.getBookType() == CreationsType.OELE);
    }

    /** Stores the page list and pages of the open book (the editors save the last opened page as well). */
    public void updateBookData(String bookDataId, HashMap<String, NPage> pagesMap, BookDataModel bookData) {
        if (couchbaseMain != null && bookData != null) {
            couchbaseMain.updateEBEBookdata(bookDataId, pagesMap, bookData, bookData.getLastOpenedPage());
        }
    }

    /**
     * Adds a new page to the open book and returns it: it gets an id, its content document id, its
     * number and title. An e-lesson (isElesson) appends it; a book inserts it before its end page.
     * pageCount is then the page count plus one for an e-lesson and the page count for a book, so
     * pageCount - 2 is the new page's index either way. The caller stores the book data.
     */
    public NPage addPage(NPage page, boolean isElesson) {
        if (page == null || bookdetails == null) {
            return page;
        }
        if (bookdetails.getPagesArray() == null) {
            bookdetails.setPagesArray(new ArrayList<>());
        }
        if (bookdetails.getPagesMap() == null) {
            bookdetails.setPagesMap(new HashMap<>());
        }
        String id = CouchbaseMain.getTimeStamp();
        while (bookdetails.getPagesMap().containsKey(id)) {
            id = id + "0";
        }
        page.setId(id);
        if (page.getContentDocId() == null || page.getContentDocId().isEmpty()) {
            String user = couchbaseMain != null ? couchbaseMain.getUser() : lorrobexApplication.getUserID();
            page.setContentDocId(user + "." + id + ".pageContent");
        }
        page.setPage(1);
        if (page.getPageOwner() == null) {
            page.setPageOwner(lorrobexApplication.getUserID());
        }
        ArrayList<String> pages = bookdetails.getPagesArray();
        if (isElesson || pages.size() < 2) {
            pages.add(id);
            bookdetails.setPageMaxId(pages.size());
            pageCount = pages.size() + 1;
        } else {
            pages.add(pages.size() - 1, id);
            bookdetails.setPageMaxId(pages.size() - 2);
            pageCount = pages.size();
        }
        bookdetails.getPagesMap().put(id, page);
        if (page.getTitle() == null || page.getTitle().isEmpty()) {
            page.setTitle(getResources().getString(R.string.page) + " " + bookdetails.getPageMaxId());
        }
        page.setPageNumber(String.valueOf(pages.indexOf(id)));
        bookdetails.setLastOpenedPage(id);
        return page;
    }

    /**
     * Shows the tabs of a page: the home line gets the page's enrichments, the sub line is hidden,
     * and the page itself becomes the home tab.
     */
    public void loadPageContent(NPage page, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, android.widget.RelativeLayout subTabsLayout) {
        if (page == null || tabScrollView == null) {
            return;
        }
        selectedEnrichmentPage = page;
        currentPageNumber = page.getId();
        tabScrollView.removeTabs();
        if (subTabScrollView != null) {
            subTabScrollView.removeTabs();
        }
        if (subTabsLayout != null) {
            subTabsLayout.setVisibility(View.GONE);
            subTabsLayout.setTag("parent");
        }
        if (page.getEnrichmentPages() != null) {
            for (NPage enrichment : page.getEnrichmentPages()) {
                tabScrollView.addTab(enrichment, false);
            }
        }
        tabScrollView.setHomeTabEnrichment(page);
        tabScrollView.setHomeTabSelected();
        childList.clear();
        parentTab = true;
    }

    /** A new enrichment (tab) of the popup's type and title, described by description. */
    NPage newEnrichment(PopupDetails details, Description description, NPage parent) {
        NPage tab = new NPage();
        tab.setId(CouchbaseMain.getTimeStamp());
        tab.setType(details.getType());
        tab.setTitle(details.getText());
        tab.setPageOwner(lorrobexApplication.getUserID());
        if (description != null) {
            tab.setDescription(description);
        }
        String user = couchbaseMain != null ? couchbaseMain.getUser() : lorrobexApplication.getUserID();
        tab.setContentDocId(user + "." + tab.getId() + ".pageContent");
        tab.setLevel(parent != null && parent.isPage() != 1 ? parent.getLevel() : 0);
        return tab;
    }

    /** The enrichment that holds page in its children (or the book page that holds it among its tabs). */
    NPage parentOf(NPage root, NPage page) {
        if (root == null || page == null) {
            return null;
        }
        if (root.getEnrichmentPages() != null && root.getEnrichmentPages().contains(page)) {
            return root;
        }
        ArrayList<NPage> level = new ArrayList<>();
        if (root.getEnrichmentPages() != null) {
            level.addAll(root.getEnrichmentPages());
        }
        if (root.getChildren() != null) {
            if (root.getChildren().contains(page)) {
                return root;
            }
            level.addAll(root.getChildren());
        }
        for (NPage child : level) {
            if (child != root) {
                NPage found = parentOf(child, page);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Puts a new enrichment in the open page's tree and on the tab line that shows it: as a child of
     * anchor (AddChildren), beside anchor (AddSiblingLeft/Right), or at the end of the home line
     * (parentTab) or of the sub line (the last enrichment of childList). The page is stored and the
     * new tab selected.
     */
    void placeEnrichment(NPage tab, NPage anchor, AddChildren.AddChild addChild, TabScrollView tabScrollView, SubTabScrollView subTabScrollView) {
        if (selectedEnrichmentPage == null) {
            return;
        }
        if (selectedEnrichmentPage.getEnrichmentPages() == null) {
            selectedEnrichmentPage.setEnrichmentPages(new ArrayList<>());
        }
        NPage subParent = childList.isEmpty() ? null : childList.get(childList.size() - 1);
        if (addChild == AddChildren.AddChild.AddChildren && anchor != null && anchor.isPage() != 1) {
            tab.setLevel(anchor.getLevel() + 1);
            anchor.getChildren().add(tab);
            if (subTabScrollView != null && subTabScrollView.enrichmentPage == anchor) {
                subTabScrollView.addTab(tab, true);
            }
        } else if ((addChild == AddChildren.AddChild.AddSiblingLeft || addChild == AddChildren.AddChild.AddSiblingRight) && anchor != null) {
            NPage holder = parentOf(selectedEnrichmentPage, anchor);
            ArrayList<NPage> line = holder == selectedEnrichmentPage ? selectedEnrichmentPage.getEnrichmentPages() : (holder != null ? holder.getChildren() : null);
            if (line == null) {
                line = selectedEnrichmentPage.getEnrichmentPages();
                holder = selectedEnrichmentPage;
            }
            int index = Math.max(0, line.indexOf(anchor)) + (addChild == AddChildren.AddChild.AddSiblingRight ? 1 : 0);
            index = Math.min(index, line.size());
            tab.setLevel(anchor.getLevel());
            line.add(index, tab);
            if (holder == selectedEnrichmentPage) {
                tabScrollView.addTabAtPosition(tab, Math.min(index, tabScrollView.tabData.size()));
            } else if (subTabScrollView != null && subTabScrollView.enrichmentPage == holder) {
                subTabScrollView.addTabAtPosition(tab, Math.min(index, subTabScrollView.tabData.size()));
            }
        } else if (parentTab || subParent == null || subTabScrollView == null) {
            tab.setLevel(0);
            selectedEnrichmentPage.getEnrichmentPages().add(tab);
            tabScrollView.addTab(tab, true);
        } else {
            tab.setLevel(subParent.getLevel() + 1);
            subParent.getChildren().add(tab);
            subTabScrollView.addTab(tab, true);
        }
        selectedPage = tab;
        updateJsonContent("ADDTAB", currentPageNumber);
    }

    /**
     * Handles a choice of the create popup: services and searches open their own window or
     * dialog, other types become a new enrichment tab, which is returned (null when the tab is made
     * later, from the opened window).
     */
    public NPage creatingTabs(Activity activity, NPage parentPage, AddChildren.AddChild addChild, int position, PopupDetails popupDetails,
                              DocumentBook book, NPage childEnrichment, String pageNumber, SubTabScrollView subTabScrollView,
                              TabScrollView tabScrollView, SearchWindowLayout searchWindow, EditBookRightMenuLayout rightMenuLayout,
                              QMBTab qmbTab, DismissGoogleSPD dismissGoogleSPD, PopupMainLayout popupLayout) {
        if (popupDetails == null || popupDetails.getType() == null) {
            return null;
        }
        NPage anchor = childEnrichment != null ? childEnrichment : parentPage;
        switch (popupDetails.getType()) {
            case "internet":
            case "youtube":
                if (searchWindow != null) {
                    NPage searchPage = newEnrichment(popupDetails, null, anchor);
                    searchWindow.setVisibility(View.VISIBLE);
                    searchWindow.updatetabsWithData(addChild, popupDetails, searchPage, anchor, !"youtube".equals(popupDetails.getType()),
                            position, bookdetails, selectedPage, qmbTab, book);
                }
                return null;
            case "googleDocs":
            case "spreadSheet":
            case "presentation":
                showGooglePopup(popupDetails, anchor, position, addChild, tabScrollView, subTabScrollView, pageNumber, false, dismissGoogleSPD);
                return null;
            case "template":
                showSavedTemplatesList(couchbaseMain.searchAllDocument("pageTemplate"), anchor, addChild, childEnrichment, position, popupDetails,
                        parentTab, tabScrollView, subTabScrollView, pageNumber, false, rightMenuLayout, qmbTab);
                return null;
            case "ocr":
                if (!UserFunctions.checkDirectValidateFeature("OCR", this, book)) {
                    return null;
                }
                NPage ocrTab = newEnrichment(popupDetails, new Description(), anchor);
                placeEnrichment(ocrTab, anchor, addChild, tabScrollView, subTabScrollView);
                runOcr(ocrTab, selectedEnrichmentPage);
                loadSelectedPages(ocrTab, qmbTab, false);
                return ocrTab;
            default:
                NPage tab = newEnrichment(popupDetails, new Description(), anchor);
                if ("duplicateAsImage".equals(tab.getType()) || "blankPage".equals(tab.getType())) {
                    String thumb = selectedEnrichmentPage != null ? selectedEnrichmentPage.getThumbPath() : "";
                    tab.setThumbPath(thumb);
                    couchbaseMain.updatePageContent(UserFunctions.dummyPageContent("duplicateAsImage".equals(tab.getType()) ? thumb : ""), tab,
                            book != null ? book.getbId() : null);
                }
                placeEnrichment(tab, anchor, addChild, tabScrollView, subTabScrollView);
                loadSelectedPages(tab, qmbTab, false);
                return tab;
        }
    }

    /**
     * Reads the text of the page image with Google Vision (on a background thread) and writes the
     * parsed text as the OCR tab's content; a failed request reports "Response Error".
     */
    void runOcr(final NPage ocrTab, final NPage sourcePage) {
        final String imagePath = sourcePage == null ? null : resolveThumbPath(sourcePage.getThumbPath());
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                if (imagePath != null) {
                    android.graphics.BitmapFactory.decodeFile(imagePath, bounds);
                }
                final int w = Math.max(bounds.outWidth, 0), h = Math.max(bounds.outHeight, 0);
                final app.calronia.manahij.jsevaluator.interfaces.AesCallBack callBack = ocrCallBack(ocrTab);
                com.google.api.services.vision.v1.model.TextAnnotation annotation = null;
                try {
                    byte[] image = java.nio.file.Files.readAllBytes(new java.io.File(imagePath).toPath());
                    com.google.api.services.vision.v1.Vision vision = new com.google.api.services.vision.v1.Vision.Builder(
                            new com.google.api.client.http.javanet.NetHttpTransport(),
                            com.google.api.client.json.gson.GsonFactory.getDefaultInstance(), null)
                            .setRootUrl(app.calronia.manahij.network.APIClient.getSetting(LorrobexActivity.this, "vision_root_url")).build();
                    com.google.api.services.vision.v1.model.AnnotateImageRequest request = new com.google.api.services.vision.v1.model.AnnotateImageRequest()
                            .setImage(new com.google.api.services.vision.v1.model.Image().encodeContent(image))
                            .setFeatures(java.util.Collections.singletonList(new com.google.api.services.vision.v1.model.Feature().setType("DOCUMENT_TEXT_DETECTION")));
                    com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse response = vision.images()
                            .annotate(new com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest().setRequests(java.util.Collections.singletonList(request)))
                            .execute();
                    if (response.getResponses() != null && !response.getResponses().isEmpty()) {
                        annotation = response.getResponses().get(0).getFullTextAnnotation();
                    }
                } catch (java.io.IOException | RuntimeException e) {
                    e.printStackTrace();
                    annotation = null;
                }
                final com.google.api.services.vision.v1.model.TextAnnotation result = annotation;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        lorrobexApplication.decryptOcrResponse(result, w, h, callBack);
                    }
                });
            }
        }).start();
    }

    app.calronia.manahij.jsevaluator.interfaces.AesCallBack ocrCallBack(final NPage ocrTab) {
        return new app.calronia.manahij.jsevaluator.interfaces.AesCallBack() {
            @Override
            public void sucessResult(String resultValue) {
                if (couchbaseMain != null) {
                    couchbaseMain.updatePageContent(resultValue == null ? "" : resultValue.trim(), ocrTab, childStoreBook != null ? childStoreBook.getbId() : null);
                }
                if (ocrTab == selectedPage) {
                    loadSelectedPages(ocrTab, null, false);
                }
            }

            @Override
            public void failureResult(String errorMsg) {
                Utils.alert(errorMsg, LorrobexActivity.this);
            }
        };
    }

    /** A thumbnail path as stored on a page ("../../user/Thumbs/x.png" or a templates path) as a file path. */
    String resolveThumbPath(String thumbPath) {
        if (thumbPath == null || thumbPath.isEmpty()) {
            return null;
        }
        if (new java.io.File(thumbPath).exists()) {
            return thumbPath;
        }
        String relative = thumbPath.replace("../../", "");
        String inProject = AllConstantVariables.PROJECTLOCAL_DIRECTORY + relative;
        return new java.io.File(inProject).exists() ? inProject : thumbPath;
    }

    /** A service page chosen for an existing tab (not a new page): it becomes an enrichment tab. */
    public NPage createTabServices(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails,
                                   TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean isNewPage, QMBTab qmbTab) {
        if (popupDetails == null) {
            return null;
        }
        NPage tab = newEnrichment(popupDetails, description, parentPage);
        placeEnrichment(tab, parentPage, addChild, tabScrollView, subTabScrollView);
        return tab;
    }

    /**
     * A search result was added (updatingTabDetails): the search window closes and the tab of the
     * result is selected on its line.
     */
    public void createSearchTab(Description description, AddChildren.AddChild addChild, int position, NPage searchPage, PopupDetails popupDetails,
                                TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean isNewPage, String domain,
                                boolean isFolder, QMBTab qmbTab) {
        if (searchPage == null) {
            return;
        }
        if (description != null) {
            searchPage.setDescription(description);
        }
        if (popupDetails != null && (searchPage.getTitle() == null || searchPage.getTitle().isEmpty())) {
            searchPage.setTitle(domain != null && !domain.isEmpty() ? domain : popupDetails.getText());
        }
        boolean known = parentOf(selectedEnrichmentPage, searchPage) != null;
        if (!known) {
            placeEnrichment(searchPage, qmbTab != null && qmbTab.getTag() instanceof NPage ? (NPage) qmbTab.getTag() : null, addChild, tabScrollView, subTabScrollView);
        } else {
            tabScrollView.invalidateText(searchPage);
            if (subTabScrollView != null) {
                subTabScrollView.invalidateText(searchPage);
            }
            updateJsonContent("UPDATETAB", pageNumber);
        }
        selectedPage = searchPage;
        loadSearchPage(searchPage, false, qmbTab);
    }

    /** A search result replaced the content of a sub tab: the sub line shows its new description. */
    public void updateSubTabbContent(AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage page, Description description,
                                     String pageNumber, SubTabScrollView subTabScrollView) {
        if (page == null) {
            return;
        }
        if (description != null) {
            page.setDescription(description);
        }
        if (subTabScrollView != null) {
            int index = subTabScrollView.tabData.indexOf(page);
            if (index >= 0) {
                subTabScrollView.tabData.set(index, page);
            }
            subTabScrollView.invalidateText(page);
        }
        updateJsonContent("UPDATESUBTAB", pageNumber);
    }

    /**
     * "Duplicate as page": the showing page (its stored content, content) becomes a new enrichment
     * tab with its own copy of the content.
     */
    public void generateDulicatePage(NPage parentPage, NPage childEnrichment, AddChildren.AddChild addChild, PopupDetails popupDetails, int position,
                                     String content, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, QMBTab qmbTab) {
        UserFunctions.dismissProgress();
        NPage source = selectedEnrichmentPage;
        if (source == null || popupDetails == null) {
            return;
        }
        NPage anchor = childEnrichment != null ? childEnrichment : parentPage;
        NPage tab = newEnrichment(popupDetails, new Description(), anchor);
        tab.setThumbPath(source.getThumbPath());
        tab.setPageReference(source.getPageReference());
        tab.setIsSharable(source.getIsSharable());
        String pageContent = content != null ? content : UserFunctions.dummyPageContent(source.getThumbPath());
        couchbaseMain.updatePageContent(pageContent, tab, childStoreBook != null ? childStoreBook.getbId() : null);
        placeEnrichment(tab, anchor, addChild, tabScrollView, subTabScrollView);
        loadSelectedPages(tab, qmbTab, false);
    }

    /**
     * After a sub tab was removed: the sub tab at position is selected, or, with none left, the sub
     * line's home (the last enrichment of childList).
     */
    public void selectingSelectedtabs(SubTabScrollView subTabScrollView, TabScrollView tabScrollView, android.widget.RelativeLayout subTabsLayout, int position) {
        if (position >= 0 && position < subTabScrollView.tabData.size()) {
            subTabScrollView.selectAddedtab(position, false);
            selectedPage = subTabScrollView.tabData.get(position);
            loadSelectedPages(selectedPage, null, false);
        } else {
            subTabScrollView.setHomeTabSelected();
            NPage home = childList.isEmpty() ? subTabScrollView.enrichmentPage : childList.get(childList.size() - 1);
            if (home != null) {
                selectedPage = home;
                loadSelectedPages(home, getQmbtab(subTabScrollView), false);
            }
        }
        if (subTabsLayout != null) {
            subTabsLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The home tab of a line shows page: its title, its type's icon and its tag. */
    public void updatingTabContent(QMBTab tab, NPage page) {
        if (tab == null || page == null) {
            return;
        }
        tab.setTag(page);
        tab.setTitleLabel(page.getTitle());
        if (page.getType() != null && lorrobexApplication != null) {
            if (page.getType().equalsIgnoreCase("ocr")) {
                tab.setHomeIconText("\uea8a");
                tab.iconImageView.setText("\uea8a");
            } else {
                PopupDetails details = UserFunctions.getPopUpDetails(page.getType(), lorrobexApplication.getAllPopups());
                if (details != null && details.getIcon() != null) {
                    tab.setHomeIconText(details.getIcon());
                    tab.iconImageView.setText(details.getIcon());
                    if (details.getColor() != null) {
                        tab.iconImageView.setTextColor(android.graphics.Color.parseColor(details.getColor()));
                    }
                }
            }
        }
    }

    /**
     * A search tab (internet or YouTube) was selected: with a url it opens in the page area,
     * otherwise the search window opens for it.
     */
    public void internetSearchTabSelection(NPage page, android.widget.RelativeLayout contentLayout, SearchWindowLayout searchWindow, QMBTab qmbTab) {
        if (page == null || searchWindow == null) {
            return;
        }
        PopupDetails details = new PopupDetails();
        details.setType(page.getType());
        details.setText(page.getTitle());
        details.setService(false);
        searchWindow.setVisibility(View.VISIBLE);
        searchWindow.updatetabsWithData(null, details, page, page, !"youtube".equals(page.getType()), 0, bookdetails, page, qmbTab, childStoreBook);
        if (page.getDescription() != null && page.getDescription().getUrl() != null && !page.getDescription().getUrl().isEmpty()
                && searchWindow.getWebView() != null) {
            searchWindow.getWebView().loadUrl(page.getDescription().getUrl());
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /** A saved template becomes an enrichment tab of the showing tab line; select tells whether it is shown. */
    public void addingTemplateAsTab(app.calronia.manahij.book.models.books.SaveAdTemplate template, String contentDocId, Description description,
                                    boolean moreToCome, QMBTab qmbTab) {
        PopupDetails details = new PopupDetails();
        details.setType("template");
        details.setText(template.getName() != null ? template.getName() : "Template");
        NPage anchor = qmbTab != null && qmbTab.getTag() instanceof NPage ? (NPage) qmbTab.getTag() : null;
        NPage tab = newEnrichment(details, description, anchor);
        copyTemplateContent(contentDocId, tab.getContentDocId());
        tab.setThumbPath(template.getCoverPage());
        tab.setIsCustomBg(1);
        placeEnrichment(tab, anchor, null, findViewByType(TabScrollView.class), findViewByType(SubTabScrollView.class));
        if (!moreToCome) {
            loadSelectedPages(tab, qmbTab, false);
        }
    }

    /** A page or tab made from a template gets its own content document, a copy of the template's, so editing it leaves the template as it was. */
    void copyTemplateContent(String templateContentDocId, String contentDocId) {
        Document source = couchbaseMain.getmDatabase().getDocument(templateContentDocId);
        if (source != null) {
            try {
                couchbaseMain.getmDatabase().save(new com.couchbase.lite.MutableDocument(contentDocId).setData(source.toMap()), com.couchbase.lite.ConcurrencyControl.LAST_WRITE_WINS);
            } catch (com.couchbase.lite.CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /** The first view of type in this screen's layout. */
    <T extends View> T findViewByType(Class<T> type) {
        return findViewByType(getWindow().getDecorView(), type);
    }

    static <T extends View> T findViewByType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findViewByType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pages chosen from another book (ImportPage) become enrichment tabs of the showing line, each
     * with its page image as content.
     */
    public void importPageAsTab(Context context, NPage item, ArrayList<app.calronia.manahij.book.views.PageNumbers> chips, PopupDetails popupDetails,
                                AddChildren.AddChild addchild, int position, NPage parentPage, boolean isChild, boolean isImport,
                                TabScrollView homelineView, SubTabScrollView sublineView, String comma, QMBTab qmbTab) {
        if (chips == null || popupDetails == null) {
            return;
        }
        NPage last = null;
        for (app.calronia.manahij.book.views.PageNumbers chip : chips) {
            String bookId = chip.getBookID();
            String thumbPath = AllConstantVariables.SAVE_AS_TEMPLATES + Utils.getTimeStamp() + ".png";
            Utils.createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);
            String cDocId = chip.getBook() != null && chip.getBook().getBook() != null ? chip.getBook().getBook().getcDoucmentId() : null;
            generatingMiniBookPages(chip.getpageNumber() - 1, bookId, thumbPath, cDocId, true);
            NPage tab = newEnrichment(popupDetails, new Description(), isChild ? item : parentPage);
            tab.setType("pageFromBook");
            tab.setThumbPath(thumbPath);
            tab.setPageReference(isImport ? "" : bookId);
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(thumbPath), tab, childStoreBook != null ? childStoreBook.getbId() : null);
            placeEnrichment(tab, isChild ? item : parentPage, isChild ? AddChildren.AddChild.AddChildren : addchild, homelineView, sublineView);
            last = tab;
        }
        if (last != null) {
            loadSelectedPages(last, qmbTab, false);
        }
    }

    /**
     * Renders page pageIndex (zero-based) of a downloaded book's PDF into filePath. With
     * usePdfPassword the book's stored PDF password (its shelf document, cDocumentId) opens it when
     * no password is kept under the book id.
     */
    public void generatingMiniBookPages(int pageIndex, String bookId, String filePath, String cDocumentId, boolean usePdfPassword) {
        String password = couchbaseMain != null ? couchbaseMain.getPassword(bookId) : null;
        if (usePdfPassword && (password == null || password.isEmpty()) && couchbaseMain != null && cDocumentId != null) {
            password = couchbaseMain.getBookPassword(cDocumentId, "pdfPassword");
        }
        Utils.generatingMiniBookPages(pageIndex, bookId, filePath, couchbaseMain, this, password);
    }

    /**
     * Stores the open page after a change of its tabs, notes, drawing or bookmark (action names the
     * change, e.g. "SWAP", "MOVE", "RENAME", "DELETETAB", "NOTES", "DRAWING", "BOOKMARK").
     */
    public void updateJsonContent(String action, String pageNumber) {
        if (bookdetails == null || selectedEnrichmentPage == null || couchbaseMain == null) {
            return;
        }
        String pageId = selectedEnrichmentPage.getId() != null ? selectedEnrichmentPage.getId() : pageNumber;
        if (pageId == null) {
            return;
        }
        bookdetails.getPagesMap().put(pageId, selectedEnrichmentPage);
        if (("DELETETAB".equals(action) || "DELETESUBTAB".equals(action)) && changedPage != null && changedPage.isPage() != 1
                && parentOf(selectedEnrichmentPage, changedPage) == null && changedPage.getContentDocId() != null
                && couchbaseMain.getmDatabase() != null) {
            Document removed = couchbaseMain.getmDatabase().getDocument(changedPage.getContentDocId());
            if (removed != null) {
                try {
                    couchbaseMain.getmDatabase().delete(removed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), selectedEnrichmentPage, bookdetails, pageId);
    }

    /**
     * The tab path of the showing page, one entry per level from the home tab down: the tab, its
     * title and how many sub tabs it has (the sub-children popup lists them).
     */
    public ArrayList<app.calronia.manahij.book.models.popup.SubChildsList> getChildList(View anchor) {
        ArrayList<app.calronia.manahij.book.models.popup.SubChildsList> levels = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            NPage page = childList.get(i);
            int count = page.getChildren() != null ? page.getChildren().size() : 0;
            levels.add(new app.calronia.manahij.book.models.popup.SubChildsList(count, page.getTitle(), i, page));
        }
        return levels;
    }

    // Hooks the editors fill in (each overrides them).

    /** Shows page (a tab of the open page) in the page area. */
    public void loadSelectedPages(NPage page, QMBTab qmbTab, boolean isPageSelected) {
        selectedPage = page;
    }

    /** Hides the sub tab line. */
    public void hideSubTabLayout() {
        SubTabScrollView subTabs = findViewByType(SubTabScrollView.class);
        if (subTabs != null && subTabs.getParent() instanceof View) {
            ((View) subTabs.getParent()).setVisibility(View.GONE);
        }
    }

    /** The templates chosen in the saved-templates list are added, as pages (isAddApage) or as tabs. */
    public void addTemplateToTab(ArrayList<app.calronia.manahij.book.models.books.SaveAdTemplate> templatesList, boolean isAddApage, QMBTab qmbTab) {
        for (int i = 0; i < templatesList.size(); i++) {
            app.calronia.manahij.book.models.books.SaveAdTemplate template = templatesList.get(i);
            Description description = new Description();
            description.key = "template";
            description.url = template.getCoverPage();
            addingTemplateAsTab(template, template.getContentDocId(), description, i < templatesList.size() - 1, qmbTab);
        }
    }

    /** Shows a search tab's page (or its search window). */
    public void loadSearchPage(NPage page, boolean showToast, QMBTab qmbTab) {
        selectedPage = page;
    }

    /** Shows the tab lines for an enrichment and its children. */
    public void displayingChilds(NPage enrichmentPage, boolean isSingleTap, boolean isFromPreview, boolean isTocLoad) {
        selectedPage = enrichmentPage;
    }

    /** Opens the AR camera view with the model file at sfbPath. */
    public void loadArCameraPreview(String sfbPath) {
        Intent intent = new Intent(this, lorrobex.arrenderer.ArModelRendererActivity.class);
        intent.putExtra("path", sfbPath);
        startActivity(intent);
    }

    /**
     * Places the page's 3D objects over webView: the page lists them in window.vrAsset3Dobject
     * (name, inline position style and asset url). A model already unpacked in the book's Media
     * folder is loaded; otherwise it is downloaded first.
     */
    public void addArObjects(final LorrobexWebView webView) {
        if (webView == null || childStoreBook == null) {
            return;
        }
        webView.evaluateJavascript("(function(){return window.vrAsset3Dobject })()", new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || isFinishing()) {
                    return;
                }
                removeArViews(webView);
                app.calronia.manahij.book.views.editormenuviews.ARObject[] arObjects;
                try {
                    arObjects = new com.google.gson.Gson().fromJson(value, app.calronia.manahij.book.views.editormenuviews.ARObject[].class);
                } catch (RuntimeException e) {
                    return;
                }
                if (arObjects == null) {
                    return;
                }
                final String dirPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/Media/";
                Utils.createNewDirectory(dirPath);
                for (final app.calronia.manahij.book.views.editormenuviews.ARObject arObject : arObjects) {
                    try {
                        Map<String, String> position = new HashMap<>();
                        for (String part : arObject.getPosition().split(";")) {
                            String[] pair = part.split(":");
                            if (pair.length > 1) {
                                position.put(pair[0].trim(), pair[1].trim());
                            }
                        }
                        final String zipId = Utils.getFilenameFromURL(new java.net.URL(arObject.getPublicVRAssetUrl())).replace(".zip", "");
                        final java.io.File modelDir = new java.io.File(dirPath + zipId);
                        final ObjectPreview arView = new ObjectPreview(LorrobexActivity.this, modelDir.exists(), arObject.getName(), new IObjectListener() {
                            @Override
                            public void objectClick() {
                            }

                            @Override
                            public void startCameraPreview() {
                                String sfb = sfbFileName(modelDir);
                                if (sfb != null) {
                                    loadArCameraPreview(modelDir.getPath() + "/" + sfb);
                                }
                            }
                        });
                        arView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                Utils.toPx(Integer.parseInt(position.get("width").replace("px", "")), LorrobexActivity.this),
                                Utils.toPx(Integer.parseInt(position.get("height").replace("px", "")), LorrobexActivity.this)));
                        arView.setX(Integer.parseInt(position.get("left").replace("px", "")) * 2);
                        arView.setY(Integer.parseInt(position.get("top").replace("px", "")) * 2);
                        webView.addView(arView);
                        loadArModel(arView, arObject, modelDir, dirPath, zipId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void loadArModel(final ObjectPreview arView, final app.calronia.manahij.book.views.editormenuviews.ARObject arObject, final java.io.File modelDir,
                     final String dirPath, final String zipId) {
        if (modelDir.exists()) {
            String sfb = sfbFileName(modelDir);
            if (sfb != null) {
                arView.loadObject(modelDir.getPath() + "/" + sfb);
                arView.onResume();
            } else {
                arView.showSourceNotFound();
            }
            return;
        }
        new app.calronia.manahij.arobj.AR_FilesDownloadTask(arObject, zipId, arObject.getPublicVRAssetUrl(), dirPath,
                new app.calronia.manahij.arobj.ARFileDownloadCallbackListener() {
                    @Override
                    public void onDownloadSuccess(app.calronia.manahij.book.views.editormenuviews.ARObject downloaded) {
                        arView.setArObjExists(false);
                        if (modelDir.exists()) {
                            loadArModel(arView, downloaded, modelDir, dirPath, zipId);
                        }
                    }

                    @Override
                    public void onError(app.calronia.manahij.book.views.editormenuviews.ARObject failed) {
                        arView.showSourceNotFound();
                    }
                }).startDownload();
    }

    /** The first .sfb model file in an unpacked AR asset folder, or null. */
    static String sfbFileName(java.io.File dir) {
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.contains(".sfb")) {
                    return name;
                }
            }
        }
        return null;
    }

    /** Takes the 3D object views off webView (and ends their renderers). */
    public void removeArViews(android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        for (int i = webView.getChildCount() - 1; i >= 0; i--) {
            View child = webView.getChildAt(i);
            if (child instanceof lorrobex.arrenderer.ObjectPreview) {
                ((lorrobex.arrenderer.ObjectPreview) child).destroyView();
                webView.removeView(child);
            }
        }
    }

    /** Prints what webView shows, through the system print service. */
    public void createPrintForCurrentPage(android.webkit.WebView webView, DocumentBook book) {
        android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
        if (printManager == null || webView == null) {
            return;
        }
        String title = book != null && book.getTitle() != null ? book.getTitle() : getString(R.string.app_name);
        printManager.print(title, webView.createPrintDocumentAdapter(title), new android.print.PrintAttributes.Builder().build());
    }

    /** Prints a picture of view (bitmap, or the view drawn now when bitmap is null) as a one-page PDF. */
    public void createPrintPDf(View view, DocumentBook book, android.graphics.Bitmap bitmap) {
        printBitmap(bitmap != null ? bitmap : getBitmapFromView(view), book);
    }

    /** Prints a mind map's screenshot as a one-page PDF. */
    public void createPrintMindmap(android.graphics.Bitmap bitmap, DocumentBook book) {
        printBitmap(bitmap, book);
    }

    void printBitmap(final android.graphics.Bitmap bitmap, DocumentBook book) {
        android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
        if (printManager == null || bitmap == null) {
            return;
        }
        final String title = book != null && book.getTitle() != null ? book.getTitle() : getString(R.string.app_name);
        printManager.print(title, new android.print.PrintDocumentAdapter() {
            @Override
            public void onLayout(android.print.PrintAttributes oldAttributes, android.print.PrintAttributes newAttributes,
                                 android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new android.print.PrintDocumentInfo.Builder(title + ".pdf")
                        .setContentType(android.print.PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(android.print.PageRange[] pages, android.os.ParcelFileDescriptor destination,
                                android.os.CancellationSignal cancellationSignal, WriteResultCallback callback) {
                android.graphics.pdf.PdfDocument document = new android.graphics.pdf.PdfDocument();
                android.graphics.pdf.PdfDocument.Page page = document.startPage(
                        new android.graphics.pdf.PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
                page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
                try (java.io.OutputStream out = new java.io.FileOutputStream(destination.getFileDescriptor())) {
                    document.writeTo(out);
                    callback.onWriteFinished(new android.print.PageRange[]{android.print.PageRange.ALL_PAGES});
                } catch (java.io.IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    document.close();
                }
            }
        }, null);
    }

    // ---- Reference book downloads ----

    /**
     * A download started by this screen may still run: its task reports to this screen again and
     * shows its progress in the editor's status views once setDownloadFun binds them.
     */
    public void checkBookDownload() {
        if (lorrobexApplication == null || lorrobexApplication.map == null || lorrobexApplication.map.isEmpty()) {
            return;
        }
        app.calronia.manahij.store.PRDownloadBooksTaskNewUI task = app.calronia.manahij.store.PRDownloadBooksTaskNewUI.getInstance();
        if (task.getCurrentBook() != null) {
            task.setContext(this);
            task.setDownloadCallBackListener(downloadListener());
        }
    }

    /** The editor's status text and progress bar show the running download (null, null unbinds them). */
    public void setDownloadFun(app.calronia.manahij.book.views.LorrobexTextView statusView, app.calronia.manahij.store.RoundedHorizontalProgressBar progressBar) {
        app.calronia.manahij.store.PRDownloadBooksTaskNewUI task = app.calronia.manahij.store.PRDownloadBooksTaskNewUI.getInstance();
        task.setRefTextView(statusView);
        task.setRefProgressBar(progressBar);
    }

    /** Downloads a reference book, showing its progress in statusView and progressBar. */
    public void downloadBook1(DocumentBook book, app.calronia.manahij.book.views.LorrobexTextView statusView,
                              app.calronia.manahij.store.RoundedHorizontalProgressBar progressBar, Activity activity) {
        if (book == null) {
            return;
        }
        PreRefIdDownload = book.getbId();
        setDownloadFun(statusView, progressBar);
        getContentData(new DocumentBook[]{book}, false, app.calronia.manahij.store.PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
    }

    /**
     * Starts the download of books (or queues them behind the running one). With fromStore the
     * stored shelf documents are refreshed first. from tells the download task which screen asked.
     */
    public void getContentData(DocumentBook[] books, boolean fromStore, app.calronia.manahij.store.PRDownloadBooksTaskNewUI.BookFrom from) {
        if (books == null || couchbaseMain == null) {
            return;
        }
        if (!Utils.isNetworkAvailable(this, true)) {
            return;
        }
        app.calronia.manahij.store.PRDownloadBooksTaskNewUI task = app.calronia.manahij.store.PRDownloadBooksTaskNewUI.getInstance();
        for (DocumentBook book : books) {
            if (book == null || book.getbId() == null || lorrobexApplication.map.get(book.getbId()) != null) {
                continue;
            }
            app.calronia.manahij.store_new.ContentData data = couchbaseMain.setChildStoreBookData(new app.calronia.manahij.store_new.ContentData(), book);
            data.setPublishId(book.getbId());
            data.setDocumentId(book.getcDoucmentId());
            data.setDocumentBook(book);
            data.setmPath(book.getDownloadUrl());
            data.setZipUrl(book.getDownloadUrl());
            if (fromStore && book.getcDoucmentId() != null) {
                couchbaseMain.addDownloadingBookToDatabase(book.getcDoucmentId(), false);
            }
            if (!lorrobexApplication.map.isEmpty()) {
                data.setDownloaded(false);
                data.setIsDownloading("waiting");
                lorrobexApplication.map.put(data.getPublishId(), data);
            } else {
                data.setIsDownloading("downloading");
                lorrobexApplication.map.put(data.getPublishId(), data);
                task.setContext(this);
                task.setCurrentBook(data);
                task.setBookDFrom(from);
                task.setDownloadCallBackListener(downloadListener());
                task.startDownload("");
            }
        }
    }

    app.calronia.manahij.store.DownloadCallBackListener downloadListener() {
        return new app.calronia.manahij.store.DownloadCallBackListener() {
            @Override
            public void downloadSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LorrobexActivity.this.downloadSuccess();
                        downloadSuccessBooks();
                    }
                });
            }

            @Override
            public void downloadCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDownloadFun(null, null);
                    }
                });
            }

            @Override
            public void updateProgressForDownload(String msg, String extractionMsg) {
            }
        };
    }

    /** A reference book finished downloading (the editors reload the page that refers to it). */
    public void downloadSuccess() {
        setDownloadFun(null, null);
    }

    /** The downloaded book is now on the shelves: the list of available books is read again. */
    public void downloadSuccessBooks() {
        new getAvaliablePurchasedBooks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Downloads the reference book of the showing page. */
    protected void downloadReferenceBook(DocumentBook documentBook) {
        getContentData(new DocumentBook[]{documentBook}, false, app.calronia.manahij.store.PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
    }

    // ---- Time spent on pages ----

    /** True when a page event for the same page is logged already. */
    public boolean isPageExists(app.calronia.manahij.nooorevents.PageEvent event) {
        return findPageEvent(event) != null;
    }

    app.calronia.manahij.nooorevents.PageEvent findPageEvent(app.calronia.manahij.nooorevents.PageEvent event) {
        if (event == null || pageEventList == null) {
            return null;
        }
        for (app.calronia.manahij.nooorevents.PageEvent logged : pageEventList) {
            if (logged.getPageId() != null && logged.getPageId().equals(event.getPageId())) {
                return logged;
            }
        }
        return null;
    }

    /**
     * The page that was showing gets the time since pageStartTime; event's page is now the showing
     * one. When the book closes (isClose) the visit is written to bookEventLog.
     */
    public void updateBookEventLog(boolean isClose, app.calronia.manahij.nooorevents.PageEvent event) {
        long now = System.currentTimeMillis();
        if (pageEventList == null) {
            pageEventList = new ArrayList<>();
        }
        if (bookOpenTime == 0) {
            bookOpenTime = pageStartTime > 0 ? pageStartTime : now;
        }
        if (loggedPageEvent != null && loggedPageSince > 0) {
            loggedPageEvent.setTimeSpentOnPage(loggedPageEvent.getTimeSpentOnPage() + (now - loggedPageSince));
        }
        if (isClose) {
            bookEventLog = new app.calronia.manahij.nooorevents.BookEventLog();
            ArrayList<DocumentBook> books = new ArrayList<>();
            if (childStoreBook != null) {
                books.add(childStoreBook);
            }
            bookEventLog.setBooks(books);
            bookEventLog.setPageEvents(new ArrayList<>(pageEventList));
            bookEventLog.setBookOpenTime(bookOpenTime);
            bookEventLog.setBookCloseTime(now);
            loggedPageEvent = null;
            // The visit's page times go to analytics: FirebaseEventService logs one event a page.
            if (childStoreBook != null && !pageEventList.isEmpty()) {
                java.util.HashMap<String, app.calronia.manahij.nooorevents.PageEvent> pages = new java.util.HashMap<>();
                for (app.calronia.manahij.nooorevents.PageEvent page : pageEventList) {
                    pages.put(String.valueOf(pages.size()), page);
                }
                startService(new Intent(this, app.calronia.manahij.nooorevents.FirebaseEventService.class)
                        .putExtra("book", childStoreBook).putExtra("page_event_list", pages)
                        .putExtra("time_spent_on_book", now - bookOpenTime)
                        .putExtra("book_type", String.valueOf(childStoreBook.getBookType())));
            }
            return;
        }
        app.calronia.manahij.nooorevents.PageEvent logged = findPageEvent(event);
        if (logged == null && event != null) {
            pageEventList.add(event);
            logged = event;
        }
        loggedPageEvent = logged;
        pageStartTime = now;
        loggedPageSince = now;
    }

    /** Saves a bitmap as a PNG file at path (its folder is made when missing). */
    protected void saveBitmap(android.graphics.Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    // ---- Popups of the editors ----

    /** Shows popupView in layout at anchor, as the editors' popups are shown. */
    PopUpView showInLayout(PopupMainLayout layout, View anchor, View popupView, GravityType gravity) {
        if (layout == null) {
            return null;
        }
        layout.setVisibility(View.VISIBLE);
        int[] at = new int[2];
        if (anchor != null) anchor.getLocationOnScreen(at);
        if (gravity == GravityType.GRAVITY_RIGHT && anchor != null && at[0] + anchor.getWidth() / 2 > Utils.getWidth(this) / 2) {
            gravity = GravityType.GRAVITY_LEFT; // an anchor in the screen's right half (the right menu) opens its popup to its left
        }
        if (gravity == GravityType.GRAVITY_BOTTOM && anchor != null && at[1] + anchor.getHeight() / 2 > Utils.getHeight(this) / 2) {
            gravity = GravityType.GRAVITY_TOP; // an anchor in the screen's lower half (the typography bar above the keyboard) opens its popup above it
        }
        Properties properties = new Properties().withContentView(popupView).withColor(getResources().getColor(R.color.color_white))
                .withGravity(gravity).withActionBar(false).withDismissEnable(true);
        app.calronia.manahij.IpopupDismissListener listener =
                popupView instanceof app.calronia.manahij.IpopupDismissListener
                        ? (app.calronia.manahij.IpopupDismissListener) popupView : null;
        return layout.showPopupView(properties, anchor, listener);
    }

    /** The create popup's entries for this book: entries of types the book's features do not grant are left out. */
    public app.calronia.manahij.book.models.popup.Popups filterPopupList(app.calronia.manahij.book.models.popup.Popups popups) {
        if (popups == null || popups.getCreate() == null) {
            return popups;
        }
        for (ArrayList<PopupDetails> list : popups.getCreate().values()) {
            if (list == null) {
                continue;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                String type = list.get(i).getType();
                if ("qrcodes".equals(type) && !UserFunctions.checkDirectValidateFeature("QRCODE", this, childStoreBook)) {
                    list.remove(i);
                }
            }
        }
        return popups;
    }

    /**
     * The create popup of a tab: its "Pages" and "Services" lists; a choice comes back through
     * AddPageListener.addPage.
     */
    public PopUpView createPopupforAll(app.calronia.manahij.book.models.popup.Popups popups, View anchorView, View anchorStartView, AddChildren.AddChild addChild,
                                       NPage parentEnrichment, NPage childEnrichment, QMBTab qmbTab, int position, PopupMainLayout popuplayout,
                                       TypographyLayout typography, android.widget.RelativeLayout contentlayout, boolean isPurchase) {
        if (popups == null || popuplayout == null) {
            return null;
        }
        if (typography != null) {
            typography.setVisibility(View.GONE);
        }
        app.calronia.manahij.book.views.popup.CreateView createView = new app.calronia.manahij.book.views.popup.CreateView(this, popuplayout, contentlayout, !isPurchase);
        createView.setCurrentBook(childStoreBook);
        createView.setPopupData(popups, parentEnrichment, childEnrichment, qmbTab, addChild, position, childStoreBook);
        if (addChild == AddChildren.AddChild.AddChildren || addChild == AddChildren.AddChild.AddSiblingLeft || addChild == AddChildren.AddChild.AddSiblingRight) {
            createView.displayBackbutton(anchorView, addChild); // a tab menu's choice: its header and Back
        }
        createPopup = showInLayout(popuplayout, anchorView != null ? anchorView : anchorStartView, createView, GravityType.GRAVITY_BOTTOM);
        return createPopup;
    }

    /** The "add page" popup of the right menu: the page types of popup.json; a choice goes to addNewPage. */
    public void addPagePopup(View anchor, PopupMainLayout popuplayout, android.widget.RelativeLayout contentlayout, onCustomDismissListener dismissListener) {
        boolean arabic = lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar");
        app.calronia.manahij.book.models.popup.AllPopups allPopups = new com.google.gson.Gson().fromJson(
                LorrobexApplication.loadBooksAssets(this, arabic ? "popup_ar.json" : "popup.json"), app.calronia.manahij.book.models.popup.AllPopups.class);
        if (allPopups == null) {
            return;
        }
        app.calronia.manahij.book.views.popup.CreateView createView = new app.calronia.manahij.book.views.popup.CreateView(this, popuplayout, contentlayout, false);
        createView.setCurrentBook(childStoreBook);
        createView.addPageData(filterPopupList(allPopups.getPopup()), childStoreBook);
        createPopup = showInLayout(popuplayout, anchor, createView, GravityType.GRAVITY_RIGHT);
        if (createPopup != null && dismissListener != null) {
            final onCustomDismissListener listener = dismissListener;
            popuplayout.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    popuplayout.setOnHierarchyChangeListener(null);
                    listener.onDismiss();
                }
            });
        }
    }

    /** The page alignment (page layout and page number) popup of the editor. */
    public void add_AlignmentPopup(View anchor, boolean isBookEditor, boolean isTouchable, PopupMainLayout popuplayout,
                                   app.calronia.manahij.book.views.Mupdf mupdf, EditBookRightMenuLayout rightMenuLayout, NPage page,
                                   android.widget.RelativeLayout subTabsLayout, LorrobexWebViewInteraction webViewInteraction, int statusBarHeight) {
        app.calronia.manahij.book.views.popup.AlignmentView alignmentView = new app.calronia.manahij.book.views.popup.AlignmentView(this, mupdf, bookdetails,
                isBookEditor, currentPageNumber, selectedEnrichmentPage, page != null ? page : selectedPage, isTouchable, childStoreBook, popuplayout,
                null, webViewInteraction, statusBarHeight);
        alignmentViewPopup = showInLayout(popuplayout, anchor, alignmentView, GravityType.GRAVITY_RIGHT);
        createPopup = alignmentViewPopup;
    }

    /**
     * A Google document page (Docs, Sheets, Slides): its link is asked for, then it becomes a page of
     * the book (isAddAPage) or a tab of the showing line.
     */
    public void showGooglePopup(final PopupDetails popupDetails, final NPage parentPage, final int position, final AddChildren.AddChild addChild,
                                final TabScrollView tabScrollView, final SubTabScrollView subTabScrollView, final String pageNumber,
                                final boolean isAddAPage, final DismissGoogleSPD dismissGoogleSPD) {
        final android.widget.EditText link = new android.widget.EditText(this);
        link.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
        link.setHint("https://docs.google.com/");
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(popupDetails.getText())
                .setView(link)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String url = link.getText().toString().trim();
                    if (url.isEmpty()) {
                        return;
                    }
                    Description description = new Description();
                    description.url = url;
                    description.key = popupDetails.getType();
                    if (isAddAPage) {
                        NPage page = newEnrichment(popupDetails, description, null);
                        page.setId(null);
                        page.setContentDocId(null);
                        addPage(page, isElessonBook());
                        updateBookData(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails);
                        if (this instanceof app.calronia.manahij.book.interfaces.NPageSelection) {
                            ((app.calronia.manahij.book.interfaces.NPageSelection) this).nPageSelected(page, pageCount - 2, false, true);
                        }
                    } else {
                        NPage tab = createTabServices(description, addChild, position, parentPage, popupDetails, tabScrollView, subTabScrollView, pageNumber, false, null);
                        loadSelectedPages(tab, null, false);
                    }
                    hideKeyboarddialog((Dialog) dialog);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (dismissGoogleSPD != null) {
                        dismissGoogleSPD.dismmis();
                    }
                })
                .show();
    }

    /**
     * The user's saved page templates (documents of type pageTemplate) to choose from; the chosen
     * ones go to addTemplateToTab, as pages (isAddAPage) or as tabs.
     */
    public void showSavedTemplatesList(ArrayList<Document> documents, NPage parentPage, AddChildren.AddChild addChild, NPage childEnrichment,
                                       int position, PopupDetails popupDetails, boolean isParentTab, TabScrollView tabScrollView,
                                       SubTabScrollView subTabScrollView, String pageNumber, boolean isAddAPage,
                                       EditBookRightMenuLayout rightMenuLayout, QMBTab qmbTab) {
        ArrayList<app.calronia.manahij.book.models.books.SaveAdTemplate> templates = new ArrayList<>();
        if (documents != null) {
            for (Document document : documents) {
                app.calronia.manahij.book.models.books.SaveAdTemplate template = new app.calronia.manahij.book.models.books.SaveAdTemplate();
                template.set_id(document.getId());
                template.setName(document.getString("name"));
                template.setContentDocId(document.getString("contentDocId"));
                template.setCoverPage(document.getString("thumbnail") != null ? document.getString("thumbnail") : "");
                template.setOwner(document.getString("owner"));
                template.setType(document.getString("type"));
                template.setPopupdetails(popupDetails);
                templates.add(template);
            }
        }
        if (templates.isEmpty()) {
            Utils.alert(getString(R.string.no_content_to_show), this);
            return;
        }
        templatesAsPage = isAddAPage;
        templatesTab = qmbTab;
        templatesAdapter = new SaveAsTemplatesAdapter(this, templates);
        android.widget.GridView grid = new android.widget.GridView(this);
        grid.setNumColumns(Utils.isTablet(this) ? 4 : 2);
        grid.setAdapter(templatesAdapter);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(popupDetails != null ? popupDetails.getText() : null)
                .setView(grid)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    ArrayList<app.calronia.manahij.book.models.books.SaveAdTemplate> chosen = templatesAdapter.getSelectedTemplates();
                    if (chosen != null && !chosen.isEmpty()) {
                        addTemplateToTab(chosen, templatesAsPage, templatesTab);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            templatesAddButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
            templatesAddButton.setEnabled(false);
        });
        dialog.show();
    }

    /** A template of the list was checked or unchecked: the list's add button works while one is checked. */
    public void onTemplateSelected(boolean isSelected) {
        if (templatesAddButton != null) {
            templatesAddButton.setEnabled(isSelected);
        }
    }

    /** A template of the list was tapped: it is added at once. */
    public void onSaveAsTemplateItemClicked(app.calronia.manahij.book.models.books.SaveAdTemplate template) {
        ArrayList<app.calronia.manahij.book.models.books.SaveAdTemplate> one = new ArrayList<>();
        one.add(template);
        addTemplateToTab(one, templatesAsPage, templatesTab);
    }

    /**
     * Whether page can be saved as a template: only local pages (not web, mind map or service
     * pages) can; otherwise the user is told and listener hears the dialog's answer.
     */
    public boolean canSaveasTemp(NPage page, onCustomDismissListener listener) {
        if (page != null && page.getType() != null && EDITABLE_PAGE_TYPES.contains(page.getType()) && !isTemplateMindMAp(page)) {
            return true;
        }
        UserFunctions.setCustomDialog(this, getString(R.string.add_save_as_temp_txt), null,
                getString(R.string.ok), "no", 0, listener, true);
        return false;
    }

    /**
     * Saves the showing page as a template: a picture of webView is its cover, its content is copied
     * into a new content document, and a pageTemplate document lists it. callBack is told when done.
     */
    public void showSaveAsTemplateDialog(final android.webkit.WebView webView, final NPage page, final EditBookRightMenuLayout rightMenuLayout,
                                         final NPage parentPage, final PopupMainLayout popuplayout, final SaveasTemplateCallBack callBack,
                                         final android.widget.RelativeLayout contentLayout) {
        if (page == null) {
            return;
        }
        final android.widget.EditText name = new android.widget.EditText(this);
        name.setText(page.getTitle());
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.add_save_as_temp_txt)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String templateName = name.getText().toString().trim();
                    if (templateName.isEmpty()) {
                        templateName = page.getTitle();
                    }
                    String stamp = Utils.getTimeStamp();
                    Utils.createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);
                    android.graphics.Bitmap cover = webView != null ? Utils.getBitmapFromView(webView, this, false) : null;
                    String coverPath = cover != null ? Utils.saveImageToSdcard(cover, AllConstantVariables.SAVE_AS_TEMPLATES, stamp) : null;
                    if (coverPath == null) {
                        coverPath = page.getThumbPath();
                    }
                    app.calronia.manahij.book.models.books.SaveAdTemplate template = new app.calronia.manahij.book.models.books.SaveAdTemplate();
                    template.setName(templateName);
                    template.setOwner(couchbaseMain.getUser());
                    template.setType("pageTemplate");
                    template.setCoverPage(coverPath);
                    template.set_id(childStoreBook != null ? childStoreBook.getbId() : null);
                    template.setContentDocId(couchbaseMain.getUser() + "." + stamp + ".pageContent");
                    // A page's content is kept under "pageData", a mind map's under "content"; the
                    // template's content document keeps it under the same name.
                    Object pageData = null, mindmap = null;
                    if (page.getContentDocId() != null && couchbaseMain.getmDatabase() != null) {
                        Document pageDoc = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
                        if (pageDoc != null) {
                            pageData = pageDoc.toMap().get("pageData");
                            mindmap = pageDoc.toMap().get("content");
                        }
                    }
                    if (pageData == null && mindmap != null) {
                        couchbaseMain.createTemplateDocument(template, null, mindmap instanceof Map ? new JSONObject((Map) mindmap).toString() : mindmap.toString());
                    } else {
                        couchbaseMain.createTemplateDocument(template, pageData instanceof Map ? new JSONObject((Map) pageData).toString()
                                : (pageData != null ? pageData.toString() : UserFunctions.dummyPageContent(page.getThumbPath())), null);
                    }
                    couchbaseMain.createTemplatePage(template);
                    hideKeyboarddialog((Dialog) dialog);
                    if (callBack != null) {
                        callBack.saveAsTemplate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The mind map popup of the right menu: the page's mind map (isPageMap) over the page. */
    public PopUpView showMindMapPopup(View anchor, boolean isPageMap, PopupMainLayout popuplayout, Activity activity, int top) {
        app.calronia.manahij.book.views.popup.MindMapView mindMapView = new app.calronia.manahij.book.views.popup.MindMapView(this, bookdetails,
                currentPageNumber, isPageMap, true, false, null, childStoreBook);
        mindMapView.setHieghtWidth(Utils.getHeight(this) * 4 / 5, Utils.getWidth(this) * 4 / 5); // room beside it, where a touch closes it
        PopUpView popUpView = showInLayout(popuplayout, anchor, mindMapView, GravityType.GRAVITY_RIGHT);
        if (popUpView != null && lorrobexApplication != null) {
            lorrobexApplication.ismindMapopened = true;
        }
        return popUpView;
    }

    /**
     * "Tabs as a lesson": asks for the lesson's name, then PresentationElesson makes a new e-lesson
     * (NELE) of enrichment's tabs, with the page's picture as its cover; listener hears the answer
     * (the positive one from the success dialog).
     */
    public void loadEleDialog(final NPage enrichment, final Activity activity, final onCustomDismissListener listener) {
        if (enrichment == null) {
            return;
        }
        final android.widget.EditText name = new android.widget.EditText(activity);
        name.setText(enrichment.getTitle());
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(enrichment.getTitle())
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String lesson = name.getText().toString().trim();
                    if (lesson.isEmpty()) {
                        lesson = enrichment.getTitle();
                    }
                    String coverPath = resolveThumbPath(enrichment.getThumbPath());
                    android.graphics.Bitmap cover = coverPath != null ? android.graphics.BitmapFactory.decodeFile(coverPath) : null;
                    hideKeyboarddialog((Dialog) dialog);
                    new app.calronia.manahij.elesson.PresentationElesson(activity, enrichment, enrichment.getThumbPath(), lesson,
                            childStoreBook, bookdetails, cover).generateElesson(listener);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClickNegative(name);
                    }
                })
                .show();
    }

    /** The details of the showing page's reference book, in a popup at view. */
    public void getReferenceInfo(View view, PopupMainLayout popuplayout) {
        if (bookdetails == null || bookdetails.getPageRefBooks() == null || selectedPage == null || couchbaseMain == null) {
            return;
        }
        Object entry = bookdetails.getPageRefBooks().get(selectedPage.getPageReference());
        if (entry instanceof HashMap) {
            DocumentBook book = couchbaseMain.parseBookIDs((HashMap) entry);
            if (book != null && popuplayout != null) {
                popuplayout.setVisibility(View.VISIBLE);
                addReferenceiew(view, this, book, popuplayout);
            }
        }
    }

    /** Shows a reference book's details (BookinfoView) in popupMainLayout at view. */
    public void addReferenceiew(View view, Activity activity, DocumentBook book, PopupMainLayout popupMainLayout) {
        app.calronia.manahij.book.views.popup.BookinfoView infoView = new app.calronia.manahij.book.views.popup.BookinfoView(activity, book, 0, 2, popupMainLayout);
        createPopup = showInLayout(popupMainLayout, view, infoView, Utils.isTablet(this) ? GravityType.GRAVITY_RIGHT : GravityType.GRAVITY_CENTER);
    }

    /**
     * A left menu entry of the editor (id) was tapped: text entries open the text style popup, page1
     * and background1 the page number and background colour popups, background2 and background3 (27,
     * 28) the media popup for the page's background image, the internet image and video
     * entries the web search, the selected image, video and audio card's entries (6, 3, 11; the
     * left menu reports them with the card's JSON when the card is selected) its media popup,
     * ar_add (112) the AR objects panel, others go to the page.
     */
    public void getLeftMenuListener(int id, View view, LorrobexWebView webView, BookDataModel bookData, PopupMainLayout popuplayout,
                                    JSONObject json, PopUpView stylePopup, TypographyLayout typography) {
        if (stylePopup != null) {
            stylePopup.remove();
            textstyling = null;
        }
        String menu = json != null ? json.optString("menu", json.optString("type", "")) : "";
        if (id >= 0 && id <= 2) {
            // the text menu's style (text1), size (text2) and colour (text3) panels
            menu = new String[]{"style", "fontsize", "text_color"}[id];
        }
        if (id == 25 || id == 5) {
            // The image menu's internet image (25) and the video menu's internet video (5): the web
            // search screen, whose pick comes back to onActivityResult under these request codes.
            startActivityForResult(new Intent(this, app.calronia.manahij.book.views.editormenuviews.media.MediaBrowserActivity.class)
                    .putExtra("type", id == 5 ? "vedio" : "image"), id == 5 ? GET_VIDEO_ACTIVITY_REQUEST_CODE : GET_IMAGE_ACTIVITY_REQUEST_CODE);
        } else if (id == 23 || id == 26) {
            // page number positions (page1), page background colours (background1)
            createPopup = showInLayout(popuplayout, view, id == 23 ? new app.calronia.manahij.book.views.editormenuviews.PageNumberPosition(this, webView)
                    : new app.calronia.manahij.book.views.editormenuviews.BackgroungColorView(this, webView), GravityType.GRAVITY_RIGHT);
        } else if (id == 6 || id == 3 || id == 27 || id == 28) {
            // the background menu's images (background2, background3) set the page's background image
            getMediaSelection(id == 3 ? "mediavideo" : id == 6 ? "mediaimage" : "background_image", view, webView, bookData, popuplayout, json);
        } else if (id == 11) {
            // the book's recordings and the recorder; the pick is sent to the page as updateAudioSrc
            app.calronia.manahij.book.views.editormenuviews.media.AudioView audio = new app.calronia.manahij.book.views.editormenuviews.media.AudioView(this, webView, popuplayout);
            audio.setData(json);
            dismiss(createPopuptextMedia);
            createPopuptextMedia = showInLayout(popuplayout, view, audio, GravityType.GRAVITY_RIGHT);
            audio.setPopUpView(createPopuptextMedia);
        } else if (id == 112) {
            // ar_add: the AR objects panel; the object picked becomes a 3D object card of the page
            app.calronia.manahij.book.views.editormenuviews.AROject_3DView arObjects = (app.calronia.manahij.book.views.editormenuviews.AROject_3DView)
                    getLayoutInflater().inflate(R.layout.layout_ar_oject_3d_view, null);
            dismiss(createPopup);
            createPopup = showInLayout(popuplayout, view, arObjects, GravityType.GRAVITY_RIGHT);
            arObjects.loadObjects(webView, () -> {
                dismiss(createPopup);
                createPopup = null;
            });
        } else if (!menu.isEmpty()) {
            getTextStyle(view, menu, webView, popuplayout, json, bookData, typography);
        } else if (webView != null) {
            webView.addWebViewAction("leftMenuAction(" + id + ")");
        }
    }

    /** The text style popup (fonts, sizes, colours, shapes) for the selected element, at view. */
    public void getTextStyle(View view, String from, LorrobexWebView webView, PopupMainLayout popuplayout, JSONObject json,
                             BookDataModel bookData, TypographyLayout typography) {
        dismiss(textstyling);
        app.calronia.manahij.book.views.editormenuviews.TextStyling styling = new app.calronia.manahij.book.views.editormenuviews.TextStyling(this, webView, bookData, popuplayout);
        styling.getView(from, json, view);
        // with the keyboard up the typography bar shows above it: the panel opens above the bar's top row, clear of the bar
        textstyling = showInLayout(popuplayout, typography != null && typography.isShown() ? (View) typography.findViewById(R.id.text_symbol).getParent() : view, styling, GravityType.GRAVITY_BOTTOM);
    }

    /**
     * The media popup (viewType: mediaimage, mediavideo, textimage, textimageinline, background_image) for the
     * selected card or text image, content its JSON from the page. It is held in textMedia, to
     * which onActivityResult hands the gallery, camera and crop results.
     */
    public void getMediaSelection(String viewType, View view, LorrobexWebView webView, BookDataModel bookData, PopupMainLayout popuplayout, JSONObject content) {
        dismiss(createPopuptextMedia);
        textMedia = new app.calronia.manahij.book.views.editormenuviews.MediaSelectionView(this, webView);
        textMedia.prepareData(viewType, this, bookData, null, content, popuplayout);
        createPopuptextMedia = showInLayout(popuplayout, view, textMedia, Utils.isTablet(this) ? GravityType.GRAVITY_RIGHT : GravityType.GRAVITY_CENTER); // 350dp wide: beside no anchor on a phone
    }

    /** A style button of the typography bar: the matching style panel opens for the selection. */
    public void getAllStyleListeners(app.calronia.manahij.book.views.editormenuviews.TextStyling.TEXTSTYLE style, View view, LorrobexWebView webView,
                                     PopupMainLayout popuplayout, BookDataModel bookData, TypographyLayout typography) {
        String from;
        switch (style) {
            case FONT_NAME:
                from = "fontname";
                break;
            case FONT_SIZE:
                from = "fontsize";
                break;
            case TEXT_COLOR:
                from = "text_bg_color";
                break;
            case TEXT_BACKGROUNG:
                from = "text_color";
                break;
            case SHAPE_BACKGROUNG:
                from = "shape_bg_color";
                break;
            case TEXT_MEDIA_Image1:
            case TEXT_MEDIA_Image2:
                // the text image menu's image and inline image
                getMediaSelection(style == app.calronia.manahij.book.views.editormenuviews.TextStyling.TEXTSTYLE.TEXT_MEDIA_Image1 ? "textimage" : "textimageinline",
                        view, webView, bookData, popuplayout, null);
                return;
            case SET_TEXT_SIZE:
            case SET_FONT:
                // a size or font picked in a style panel: the typography bar shows it, the panel stays open
                (style == app.calronia.manahij.book.views.editormenuviews.TextStyling.TEXTSTYLE.SET_TEXT_SIZE ? typography.fontsiz : typography.fontname).setText(view.getTag().toString());
                return;
            case TEXT_MATH:
                // the symbol keyboard, its categories from the MathSymbols.json asset
                dismiss(textstyling);
                app.calronia.manahij.book.views.editormenuviews.SymbolView symbols = new app.calronia.manahij.book.views.editormenuviews.SymbolView(this);
                symbols.prepareData(this, webView, new com.google.gson.Gson().fromJson(UserFunctions.getJsonForUiFromAssets(this, "MathSymbols.json"),
                        app.calronia.manahij.book.views.editormenuviews.MathSymbol[].class), popuplayout);
                textstyling = showInLayout(popuplayout, view, symbols, GravityType.GRAVITY_TOP);
                symbols.setPopUpView(textstyling);
                return;
            default:
                from = style.name().toLowerCase();
                break;
        }
        getTextStyle(view, from, webView, popuplayout, null, bookData, typography);
    }

    /** Called by the e-lesson list adapters when a list item's size changed: the lesson's XML is stored again. */
    public void stopMeasuringAndUpdateXml() {
        if (bookdetails != null) {
            updateBookData(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails);
        }
    }

    /** A Google image chosen in the image search is stored in the media folder and set on the card being edited. */
    public class saveAndSetGoogleImages extends AsyncTask<Void, Void, String> {
        final String imageUrl;
        android.graphics.Bitmap bitmap;

        public saveAndSetGoogleImages(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (imageUrl == null) {
                return null;
            }
            try (java.io.InputStream in = new java.net.URL(imageUrl).openStream()) {
                bitmap = android.graphics.BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
                String path = AllConstantVariables.APPLICATION_MEDIA + Utils.getTimeStamp() + ".png";
                saveBitmap(bitmap, path);
                return path;
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) {
                return;
            }
            if (textMedia != null) {
                textMedia.setImagePath(path, "gallery", bitmap, false);
            } else if (questionView != null) {
                questionView.setImagePath(path, "gallery", bitmap, false);
            }
        }
    }

    /** The notes popup of the showing page (op: note list, new note, view note) at anchor. */
    public void addNotesView(View anchor, String from, String[] rectangle, app.calronia.manahij.book.views.popup.NotesView_New.NoteOperations op,
                             PopupMainLayout popuplayout, int pageIndex, String elePageNumber,
                             page.AnnotationsData annotationsData, NPage page) {
        if (popuplayout == null) {
            return;
        }
        app.calronia.manahij.book.views.popup.NotesView_New notesView = new app.calronia.manahij.book.views.popup.NotesView_New(this, popuplayout);
        notesView.setContent(bookdetails, pageIndex, "", rectangle, op, elePageNumber, annotationsData, page, childStoreBook);
        createPopup = showInLayout(popuplayout, anchor, notesView, GravityType.GRAVITY_CENTER);
    }

    /** The drawing settings popup (colour, opacity, thickness) for webView's drawing layer, at anchor. */
    public void getPaintView(View anchor, LorrobexWebView webView, PopupMainLayout popuplayout, boolean isFromPdf) {
        app.calronia.manahij.book.views.DrawingView drawingView = new app.calronia.manahij.book.views.DrawingView(this, webView, isFromPdf, popuplayout);
        createPopup = showInLayout(popuplayout, anchor, drawingView, GravityType.GRAVITY_RIGHT);
    }

    /** The style panel named from, opened straight from the typography bar (landscape). */
    public void getDirectPopUps(View view, String from, LorrobexWebView webView, PopupMainLayout popuplayout, JSONObject json,
                                BookDataModel bookData, TypographyLayout typography) {
        getTextStyle(view, from, webView, popuplayout, json, bookData, typography);
    }

    /** The new enrichment child becomes a tab of the showing line (or a child of the tab, with AddChildren). */
    public void addtab(AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage child, String content,
                       TabScrollView tabScrollView, String pageNumber, boolean linkAdded, QMBTab qmbTab) {
        if (child == null) {
            return;
        }
        if (child.getId() == null) {
            child.setId(CouchbaseMain.getTimeStamp());
        }
        if (child.getContentDocId() == null) {
            child.setContentDocId((couchbaseMain != null ? couchbaseMain.getUser() : lorrobexApplication.getUserID()) + "." + child.getId() + ".pageContent");
        }
        if (content != null && !content.isEmpty() && couchbaseMain != null) {
            couchbaseMain.updatePageContent(content, child, childStoreBook != null ? childStoreBook.getbId() : null);
        }
        NPage anchor = qmbTab != null && qmbTab.getTag() instanceof NPage ? (NPage) qmbTab.getTag() : null;
        placeEnrichment(child, anchor, addChild, tabScrollView, findViewByType(SubTabScrollView.class));
        loadSelectedPages(child, qmbTab, false);
    }

    /**
     * A picture of the showing page becomes a new tab (the QR code page of the e-lesson editor
     * overrides this to read the codes on it).
     */
    public void generatingBookImage(AddChildren.AddChild addChild, int position, PopupDetails popupdetails, NPage enrichmentPage1, String textBookTitle,
                                    TabScrollView tabScrollView, String currentPageNumber, boolean linkAdded, NPage enrichmentPage2) {
        if (popupdetails == null || selectedEnrichmentPage == null) {
            return;
        }
        NPage tab = newEnrichment(popupdetails, new Description(), enrichmentPage1);
        tab.setThumbPath(selectedEnrichmentPage.getThumbPath());
        addtab(addChild, position, popupdetails, tab, UserFunctions.dummyPageContent(selectedEnrichmentPage.getThumbPath()), tabScrollView,
                currentPageNumber, linkAdded, null);
    }

    /** The stores above the open book (its store and the stores that hold it), read by getStoreHierarchy. */
    public ArrayList<com.google.protobuf.StoreGrpc> storeHierarchy = new ArrayList<>();

    /**
     * Asks the store service for the book's store access and its store hierarchy (when online); the
     * answer fills storeHierarchy.
     */
    public void getStoreHierarchy(DocumentBook book) {
        if (book == null || book.getStoreId() == null || book.getStoreId().isEmpty() || !Utils.isNetworkAvailable(this, false)) {
            return;
        }
        UserFunctions.isBookPurchasedorSubscribed(this, book, lorrobexApplication, new com.google.protobuf.GrpcTaskCheckStoreAccess.AccessToStore() {
            @Override
            public void hasAccess(com.google.protobuf.CheckAccessGrpc access, ArrayList<com.google.protobuf.StoreGrpc> subStores) {
                storeHierarchy.clear();
                if (subStores != null) {
                    storeHierarchy.addAll(subStores);
                }
            }
        });
    }
}
