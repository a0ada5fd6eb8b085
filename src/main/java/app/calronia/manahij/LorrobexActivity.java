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
import page.NPage;

/**
 * Base of the app's screens. It keeps the screen in front in staticMainActivityContext (the MQTT
 * service and the call dialogs show their messages there), holds the book the editors and viewers
 * work on, and offers the shared keyboard, login popup, mind map and page-wide update helpers.
 */
public class LorrobexActivity extends AppCompatActivity implements MqttConnectionCallback {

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

    /** Reads the page list of childStoreBook from its bookData document. */
    BookDataModel loadBookDataModel() {
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(this);
        if (childStoreBook == null || couchbaseMain.getmDatabase() == null || childStoreBook.getBookDataDocId() == null) {
            return null;
        }
        Document document = couchbaseMain.getmDatabase().getDocument(childStoreBook.getBookDataDocId());
        if (document == null) {
            return null;
        }
        return couchbaseMain.prepareBookDataDocument(document.toMap());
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
            popuplayout.showPopupView(new Properties().withContentView(exportView).withGravity(GravityType.GRAVITY_CENTER)
                    .withActionBar(false).withDismissEnable(true), anchor, null);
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
}
