package app.calronia.manahij.store.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;

import app.calronia.manahij.CustomDialogs.LorrobexCustomDialog;
import app.calronia.manahij.CustomDialogs.LorrobexEditCustomDialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.JsonReader;
import android.util.JsonToken;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.GrpcTaskCheckStoreAccess;
import com.google.protobuf.StoreGrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.interfaces.ValidateBookFeatures;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.PRDownloadBooksTask;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store_new.ContentData;
import page.BookDownloadStatus;
import page.CreationsType;
import page.ShelfTypes;

/**
 * App-wide helpers: the progress and message dialogs, the feature checks against the stored
 * permissions, the download state of books, language and fonts, and file helpers.
 *
 * Feature checks read the "AppFeatures" preference (LorrobexApplication.getAppFeatures), which
 * holds the GraphQL answer of the appPremissions / purchaseHistory query. A code passes only when
 * that answer grants it: in data.appPremissions.appFeatures, in the features of an unexpired
 * data.purchaseHistory.noorplusInAppPurchase.nprGroup, or among data.DefaultappFeatureGroups (the
 * defaults for a signed-out user). A book that does not use the default features grants the
 * codes listed in its own featureCodes.
 */
public class UserFunctions {

    private static ProgressDialog progressDialog;
    private static Dialog alertDialog;

    public UserFunctions() {
    }

    // ------------------------------------------------------------------------------------------
    // Progress and message dialogs
    // ------------------------------------------------------------------------------------------

    /**
     * Shows a progress dialog, replacing one already shown.
     */
    public static void showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        dismissProgress();
        if (!canShow(context)) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            if (title != null && title.length() > 0) {
                progressDialog.setTitle(title);
            }
            if (message != null && message.length() > 0) {
                progressDialog.setMessage(message);
            }
            progressDialog.setIndeterminate(indeterminate);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    /**
     * Changes the texts of the progress dialog that is shown, or shows one. spinnerOnly shows the
     * bare spinner with no texts.
     */
    public static void updateProgress(Context context, String title, String message, boolean spinnerOnly) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!spinnerOnly) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
            }
            return;
        }
        if (spinnerOnly) {
            showProgress(context, "", "", true, false);
        } else {
            showProgress(context, title, message, true, false);
        }
    }

    /**
     * Lets the progress dialog that is shown be closed with back or a touch outside.
     */
    public static void setClickCancelAble() {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Closes the message or input dialog that is shown.
     */
    public static void dismissAlert() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog = null;
    }

    /**
     * Message dialog. type 0 shows only the positive button; any other type also shows the
     * negative one when its text is not empty. The listener (may be null) is told which button
     * was pressed and when the dialog closes.
     */
    public static LorrobexCustomDialog setCustomDialog(Context context, String title, String message, String positiveText, String negativeText,
                                       int type, final onCustomDismissListener listener, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        dismissAlert();
        try {
            boolean withNegative = type != 0 && negativeText != null && negativeText.length() > 0;
            final LorrobexCustomDialog dialog = new LorrobexCustomDialog(context, cancelable, withNegative ? 1 : 0);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositveButton(positiveText, v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickPositive(null, null);
                }
            });
            dialog.setNegativeButton(negativeText, v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickNegative(null);
                }
            });
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(d -> {
                if (alertDialog == d) {
                    alertDialog = null;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            });
            alertDialog = dialog;
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dialog with one text field. isEmail makes it an e-mail field; subTitle is shown above it and
     * hint inside it; text is its starting value. The positive button hands the trimmed text and
     * the field to the listener.
     */
    public static void setEdittextCustomDialog(Context context, String title, String hint, boolean isEmail, String subTitle, String text,
                                               String positiveText, String negativeText, final onCustomDismissListener listener) {
        if (!canShow(context)) {
            return;
        }
        dismissAlert();
        try {
            final LorrobexEditCustomDialog dialog = new LorrobexEditCustomDialog(context, title, text, positiveText, negativeText);
            dialog.setHint(hint);
            dialog.setDescVisibility(subTitle != null && subTitle.length() > 0, subTitle);
            dialog.setPositveButton(positiveText, v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickPositive(dialog.getEditText().getText().toString().trim(), dialog.getEditText());
                }
            });
            dialog.setNegativeButton(negativeText, v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickNegative(dialog.getEditText());
                }
            });
            dialog.setOnShowListener(d -> {
                if (isEmail) {
                    dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                if (negativeText == null || negativeText.length() == 0) {
                    dialog.setNoButtonVisibility(0);
                }
            });
            dialog.setOnDismissListener(d -> {
                if (alertDialog == d) {
                    alertDialog = null;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            });
            alertDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Feature checks (stored permissions)
    // ------------------------------------------------------------------------------------------

    /**
     * Whether the stored permissions grant the feature code.
     */
    public static boolean getFeatureValidation(String code) {
        if (code == null) {
            return false;
        }
        JSONObject data = storedData();
        if (data == null) {
            return false;
        }
        JSONObject permissions = data.optJSONObject("appPremissions");
        if (permissions != null && hasCode(permissions.optJSONArray("appFeatures"), code)) {
            return true;
        }
        JSONObject history = data.optJSONObject("purchaseHistory");
        if (history != null) {
            JSONObject plus = history.optJSONObject("noorplusInAppPurchase");
            if (plus != null && !isExpired(plus.optString("expiryDate", null))) {
                JSONObject group = plus.optJSONObject("nprGroup");
                if (group != null && hasCode(group.optJSONArray("features"), code)) {
                    return true;
                }
            }
        }
        return hasCode(data.optJSONArray("DefaultappFeatureGroups"), code);
    }

    /**
     * Whether the feature comes with a Lorrobex Plus subscription (a group of
     * data.appFeatureGroups marked isNoorPlus lists it), so subscribing would grant it.
     */
    public static boolean checkFeaturesInLorrobexPlus(String code) {
        JSONObject data = storedData();
        if (data == null || code == null) {
            return false;
        }
        JSONArray groups = data.optJSONArray("appFeatureGroups");
        if (groups == null) {
            return false;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && group.optBoolean("isNoorPlus", false) && hasCode(group.optJSONArray("features"), code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a flag of data.appPremissions, e.g. "isPublicExportEnabled".
     */
    public static boolean checkPublicExportEnabled(String key) {
        JSONObject data = storedData();
        if (data == null) {
            return false;
        }
        JSONObject permissions = data.optJSONObject("appPremissions");
        return permissions != null && permissions.optBoolean(key, false);
    }

    /**
     * Calls need a signed-in user and the feature granted; nothing is shown on failure.
     */
    public static boolean checkCallFeature(String code, Context context) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        if (application == null || application.getCBUserName() == null || application.getCBUserName().isEmpty()) {
            return false;
        }
        return getFeatureValidation(code);
    }

    /**
     * The feature check of a screen without a book: on failure the Lorrobex Plus offer is shown
     * when Plus grants the feature, a no-access message otherwise.
     */
    public static boolean checkValidateFeature(String code, Context context) {
        if (getFeatureValidation(code)) {
            return true;
        }
        showNoAccess(code, context);
        return false;
    }

    /**
     * The feature check of views that hide or drop what the user lacks (or tell it themselves);
     * nothing is shown on failure. Also called on an instance by some views.
     */
    public static boolean checkDirectValidateFeature(String code, Context context) {
        return getFeatureValidation(code);
    }

    /**
     * The feature check for a book: the book's own feature codes count when it does not use the
     * default features; otherwise (and failing that) the stored permissions decide. Nothing is
     * shown on failure: the callers drop the entries the user lacks.
     */
    public static boolean checkDirectValidateFeature(String code, Context context, DocumentBook book) {
        return isGrantedForBook(code, book);
    }

    /**
     * Checks the feature for the book. On failure the listener is told whether Lorrobex Plus would
     * grant it (isLorrobexPlus, where the listener offers the Lorrobex popup) or a subscription is
     * needed (isSubscribetoNoor); the Lorrobex popup is shown here unless the listener offers it,
     * and access is answered false.
     */
    public static void isValidateFeatures(String code, DocumentBook book, Context context,
                                          onSubscribeorLorrobexPlusListener listener, CheckIsAccessable checkIsAccessable) {
        if (isGrantedForBook(code, book)) {
            if (checkIsAccessable != null) {
                checkIsAccessable.isAccess(true);
            }
            return;
        }
        boolean inLorrobexPlus = checkFeaturesInLorrobexPlus(code);
        if (listener != null) {
            if (inLorrobexPlus) {
                listener.isLorrobexPlus();
            } else {
                listener.isSubscribetoNoor();
            }
        }
        if (listener == null || !inLorrobexPlus) {
            Utils.showLorrobexPopup(context);
        }
        if (checkIsAccessable != null) {
            checkIsAccessable.isAccess(false);
        }
    }

    /**
     * The same check as isValidateFeatures, answered without any popup.
     */
    public void directValidateBookFeaturesWithoutShowingPopUps(String code, DocumentBook book, Context context, CheckIsAccessable checkIsAccessable) {
        boolean granted = isGrantedForBook(code, book);
        if (checkIsAccessable != null) {
            checkIsAccessable.isAccess(granted);
        }
    }

    /**
     * How pages of the book may be taken into another book: "both", "copy", "pageReference", or
     * "notallowed_d" (default features deny both) / "notallowed_b" (the book's features deny
     * both). The user's own books (creations, imports) give "overridable_both".
     */
    public static String validateBookFeatue(String copyCode, String linkCode, boolean isDefaultFeature, ArrayList<String> featureCodes,
                                            DocumentBook book, Context context) {
        if (book != null && (book.getBookCategory() == ShelfTypes.CREATIONS || book.getBookCategory() == ShelfTypes.IMPORTS)) {
            return "overridable_both";
        }
        boolean copy;
        boolean link;
        if (isDefaultFeature) {
            copy = getFeatureValidation(copyCode);
            link = getFeatureValidation(linkCode);
        } else {
            copy = featureCodes != null && featureCodes.contains(copyCode);
            link = featureCodes != null && featureCodes.contains(linkCode);
        }
        if (copy && link) {
            return "both";
        } else if (copy) {
            return "copy";
        } else if (link) {
            return "pageReference";
        }
        return isDefaultFeature ? "notallowed_d" : "notallowed_b";
    }

    /**
     * validateBookFeatue for the import menu: a refused book shows the no-access message; the
     * answer goes to the callback either way.
     */
    public void validateCopyReferenceBookFeature(String copyCode, String linkCode, boolean isDefaultFeature, ArrayList<String> featureCodes,
                                                 DocumentBook book, Context context, ValidateBookFeatures validateBookFeatures) {
        String key = validateBookFeatue(copyCode, linkCode, isDefaultFeature, featureCodes, book, context);
        if (key.startsWith("notallowed")) {
            showNoAccess(copyCode, context);
        }
        if (validateBookFeatures != null) {
            validateBookFeatures.validateCode(key);
        }
    }

    /**
     * Whether pages of the (PDF) book may be shared: the "SHRE" feature for the book.
     */
    public static boolean validate_PDF_SHARE_Feature(DocumentBook book) {
        if (book == null) {
            return false;
        }
        return isGrantedForBook("SHRE", book);
    }

    private static boolean isGrantedForBook(String code, DocumentBook book) {
        if (book != null && !book.getIsDefaultFeature() && book.getFeatureCodes() != null && book.getFeatureCodes().contains(code)) {
            return true;
        }
        return getFeatureValidation(code);
    }

    private static void showNoAccess(String code, Context context) {
        if (checkFeaturesInLorrobexPlus(code)) {
            Utils.showLorrobexPopup(context);
        } else if (context != null) {
            setCustomDialog(context, appName(context), "You do not have access to this feature.", "OK", "", 0, null, true);
        }
    }

    private static String appName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject storedData() {
        LorrobexApplication application = LorrobexApplication.getInstance();
        if (application == null) {
            return null;
        }
        JSONObject features = application.getAppFeatures();
        return features != null ? features.optJSONObject("data") : null;
    }

    private static boolean hasCode(JSONArray features, String code) {
        if (features == null) {
            return false;
        }
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (feature != null && code.equals(feature.optString("code", null))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isExpired(String expiryDate) {
        if (expiryDate == null || expiryDate.isEmpty() || expiryDate.equals("null")) {
            return false;
        }
        Date date = null;
        try {
            date = new Date(Long.parseLong(expiryDate));
        } catch (NumberFormatException ignore) {
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (int i = 0; date == null && i < patterns.length; i++) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(patterns[i], Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = format.parse(expiryDate);
            } catch (ParseException ignore) {
            }
        }
        return date != null && date.before(new Date());
    }

    // ------------------------------------------------------------------------------------------
    // Download state of books
    // ------------------------------------------------------------------------------------------

    /**
     * Whether the book's files are on the device: the stored download status of a store book says
     * extracted; the user's own books count when their folder exists.
     */
    public static boolean getBookStatus(DocumentBook book) {
        if (book == null) {
            return false;
        }
        BookDownloadStatus status = CouchbaseMain.getInstance(LorrobexApplication.getInstance()).getBookDownLoadStatus(book.getcDoucmentId(), "bookStatus");
        if (status == BookDownloadStatus.EXTRACT_SUCESS) {
            return true;
        }
        if (book.getBookCategory() == ShelfTypes.PURCHASES || book.getBookCategory() == ShelfTypes.SUBSCRIPTIONS) {
            return false;
        }
        return book.getbId() != null && new File(AllConstantVariables.BOOK_DIR_PATH + book.getbId()).exists();
    }

    /**
     * Whether the store book's download finished (status extracted).
     */
    public static boolean getBookStatus(ContentData contentData) {
        if (contentData == null || (contentData.getDocumentId() == null && contentData.getPublishId() == null)) {
            return false;
        }
        CouchbaseMain manager = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        // a store's row carries no document id: the book's is the one its download gives it, from its publish id
        String id = contentData.getDocumentId() != null ? contentData.getDocumentId() : manager.generateBookDocId("book", contentData.getPublishId());
        return manager.getBookDownLoadStatus(id, "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS;
    }

    public static boolean getBookDownloadStatus(CouchbaseMain couchbaseMain, ContentData contentData) {
        if (couchbaseMain == null || contentData == null || contentData.getDocumentId() == null) {
            return false;
        }
        return couchbaseMain.getBookDownLoadStatus(contentData.getDocumentId(), "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS;
    }

    /**
     * Resumes an interrupted download from its stored status: an extracted book needs nothing
     * (with resumeParts, missing thumbnails or search index of a PDF are fetched again); a
     * downloaded zip is extracted; a book whose password is stored is downloaded again. Returns
     * true when it handled the book, false when the caller has to start the full download.
     */
    public static boolean preCheckOfBookDownloadStatusNEW(ContentData book, CouchbaseMain couchbaseMain, boolean resumeParts,
                                                          PRDownloadBooksTaskNewUI task, Context context) {
        if (book == null || couchbaseMain == null || book.getDocumentId() == null || task == null) {
            return false;
        }
        String id = book.getDocumentId();
        BookDownloadStatus bookStatus = couchbaseMain.getBookDownLoadStatus(id, "bookStatus");
        if (bookStatus == BookDownloadStatus.EXTRACT_SUCESS) {
            if (resumeParts && book.getType() != null && book.getType().equalsIgnoreCase(CreationsType.PDF.toString())) {
                if (couchbaseMain.getBookDownLoadStatus(id, "thumbsStatus") != BookDownloadStatus.EXTRACT_SUCESS) {
                    task.downloadThumbsDownload(book, book.getmPath());
                }
                if (couchbaseMain.getBookDownLoadStatus(id, "xmlStatus") != BookDownloadStatus.EXTRACT_SUCESS) {
                    task.downloadXmlDownload(book, book.getmPath());
                }
            }
            return true;
        }
        if (bookStatus == BookDownloadStatus.DOWNLOAD_SUCESS || bookStatus == BookDownloadStatus.EXTRACT_FAIL) {
            task.setContext(context);
            task.setCurrentBook(book);
            task.extractBook(book, book.getmPath());
            return true;
        }
        if (couchbaseMain.getBookDownLoadStatus(id, "passwordStatus") == BookDownloadStatus.DOWNLOAD_SUCESS
                && bookStatus == BookDownloadStatus.DOWNLOAD_FAIL) {
            task.setContext(context);
            task.downloadBookDownload(book, book.getmPath());
            return true;
        }
        return false;
    }

    /**
     * preCheckOfBookDownloadStatusNEW for the learning-path download task.
     */
    public static boolean preCheckOfBookDownloadStatus(ContentData book, CouchbaseMain couchbaseMain, boolean resumeParts,
                                                       PRDownloadBooksTask task, Context context) {
        if (book == null || couchbaseMain == null || book.getDocumentId() == null || task == null) {
            return false;
        }
        String id = book.getDocumentId();
        BookDownloadStatus bookStatus = couchbaseMain.getBookDownLoadStatus(id, "bookStatus");
        if (bookStatus == BookDownloadStatus.EXTRACT_SUCESS) {
            return true;
        }
        if (bookStatus == BookDownloadStatus.DOWNLOAD_SUCESS || bookStatus == BookDownloadStatus.EXTRACT_FAIL) {
            task.extractBook(book, book.getmPath());
            return true;
        }
        if (couchbaseMain.getBookDownLoadStatus(id, "passwordStatus") == BookDownloadStatus.DOWNLOAD_SUCESS
                && bookStatus == BookDownloadStatus.DOWNLOAD_FAIL) {
            task.downloadBookDownload(book, book.getmPath());
            return true;
        }
        return false;
    }

    /**
     * Cancels the book's download: a running one is stopped in the download task, whose cancel step
     * takes it out of the queue and starts the next, a queued one is taken out of the queue; the
     * stored download status is cleared and the list refreshed.
     */
    public static void cancelBookDownload(CouchbaseMain couchbaseMain, boolean fromStore, DocumentBook book, Context context,
                                          RefreshDataWhenCancel refreshDataWhenCancel, View view, boolean isDownloading, View statusView) {
        if (book == null) {
            return;
        }
        LorrobexApplication application = LorrobexApplication.getInstance();
        if (isDownloading) {
            PRDownloadBooksTaskNewUI task = PRDownloadBooksTaskNewUI.getInstance();
            if (task != null) {
                task.getDownLoadZipfile(book.getcDoucmentId(), "cancel");
            }
        } else if (application != null && application.map != null) {
            application.map.remove(book.getbId());
        }
        if (couchbaseMain != null && book.getcDoucmentId() != null) {
            couchbaseMain.clearDownloadStatusOfBook(book.getcDoucmentId(), BookDownloadStatus.NONE);
        }
        book.setIsDownloading("");
        if (refreshDataWhenCancel != null) {
            refreshDataWhenCancel.refreshData();
        }
    }


    // ------------------------------------------------------------------------------------------
    // Store access
    // ------------------------------------------------------------------------------------------

    /**
     * Asks the store service whether the user may open the book's store (gRPC CheckStoreAcess);
     * the answer goes to the listener.
     */
    public static void isStoreIsAccess(Context context, DocumentBook book, GrpcTaskCheckStoreAccess.AccessToStore listener) {
        new GrpcTaskCheckStoreAccess(context, book.getStoreId(), book.getbId(), listener, StoreRequestTypeGrpc.STORE_ACCESS)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Store access and the store's hierarchy for the book, as isStoreIsAccess.
     */
    public static void isBookPurchasedorSubscribed(Context context, DocumentBook book, LorrobexApplication application,
                                                   GrpcTaskCheckStoreAccess.AccessToStore listener) {
        new GrpcTaskCheckStoreAccess(context, book.getStoreId(), book.getbId(), listener, StoreRequestTypeGrpc.STORE_ACCESS_AND_HIREARCHY)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Store access check for a book about to be bought or downloaded, as isStoreIsAccess; the
     * purchase manager is left to the caller's listener.
     */
    public static void validateBook(DocumentBook book, Context context, PurchaseManager purchaseManager,
                                    GrpcTaskCheckStoreAccess.AccessToStore listener) {
        isStoreIsAccess(context, book, listener);
    }

    /**
     * Whether the stored purchases let the book be downloaded: free content, a content purchase
     * of its in-app id, or an unexpired subscription to its store. When they do, the download is
     * handed over and access answered true; otherwise access is answered false.
     */
    public static void validateDownloadBook(DocumentBook book, Context context, IdownloadBookAfterPurchaseorSubscribeStore download,
                                            CheckIsAccessable checkIsAccessable) {
        boolean allowed = book != null && (book.getPrice() <= 0 || isContentPurchased(book) || isStoreSubscribed(book.getStoreId()));
        if (allowed && download != null) {
            download.startDownload(book);
        }
        if (checkIsAccessable != null) {
            checkIsAccessable.isAccess(allowed);
        }
    }

    private static boolean isContentPurchased(DocumentBook book) {
        JSONObject data = storedData();
        JSONObject history = data != null ? data.optJSONObject("purchaseHistory") : null;
        JSONArray purchases = history != null ? history.optJSONArray("contentInAppPurchase") : null;
        if (purchases == null) {
            return false;
        }
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.optJSONObject(i);
            JSONObject content = purchase != null ? purchase.optJSONObject("content") : null;
            if (content == null) {
                continue;
            }
            String inAppId = content.optString("inAppId", null);
            String id = content.optString("id", null);
            if ((inAppId != null && (inAppId.equals(book.getInAppId()) || inAppId.equals(book.getStoreInappID())))
                    || (id != null && id.equals(book.getbId()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isStoreSubscribed(String storeId) {
        if (storeId == null) {
            return false;
        }
        JSONObject data = storedData();
        JSONObject history = data != null ? data.optJSONObject("purchaseHistory") : null;
        JSONArray purchases = history != null ? history.optJSONArray("storeInAppPurchase") : null;
        if (purchases == null) {
            return false;
        }
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.optJSONObject(i);
            JSONObject store = purchase != null ? purchase.optJSONObject("store") : null;
            if (store != null && storeId.equals(store.optString("storeId", null))
                    && !purchase.optBoolean("isExpired", false) && !isExpired(purchase.optString("expiryDate", null))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // Language, fonts, device
    // ------------------------------------------------------------------------------------------

    /**
     * Applies the language code ("en", "ar", ...) to the context's resources.
     */
    public static void changeLang(String language, Context context) {
        if (context == null || language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Typeface getRebotoLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getRebotoRegular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getRebotoMedium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Sets the typeface on every text view inside the layout.
     */
    public static void changeFont(LinearLayout layout, Typeface typeface) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                changeFontInGroup((ViewGroup) child, typeface);
            }
        }
    }

    private static void changeFontInGroup(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                changeFontInGroup((ViewGroup) child, typeface);
            }
        }
    }

    /**
     * Whether the device is a TV (television UI mode).
     */
    public static boolean isCurrentTv(Context context) {
        if (context == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Whether none of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.pkgList != null) {
                for (String pkg : processInfo.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void hideKeyboardWithEditText(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Opens the share sheet with the app's link.
     */
    public static void shareApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName(context));
        intent.putExtra(Intent.EXTRA_TEXT, app.calronia.manahij.store.constants.Constants.APP_SHARE_URL);
        Intent chooser = Intent.createChooser(intent, appName(context));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Readable size, e.g. "1.20 MB".
     */
    public static String getFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * A random id of the given length from letters and digits.
     */
    public static String generateAnnotationId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Page content
    // ------------------------------------------------------------------------------------------

    /**
     * Content of an empty page whose background is the given image (may be empty).
     */
    public static String dummyPageContent(String background) {
        try {
            JSONObject page = new JSONObject();
            JSONObject bgStyle = new JSONObject();
            bgStyle.put("url", background != null ? background : "");
            page.put("pageBgStyle", bgStyle.toString());
            page.put("pageChildren", new JSONArray());
            page.put("pageAssets", new JSONArray());
            return page.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Content of an album page: the image as one card over the theme's page background.
     */
    public static String albumPageContent(String image, String title, String background) {
        try {
            JSONObject page = new JSONObject(dummyPageContent(background));
            JSONObject card = new JSONObject();
            card.put("id", "image1");
            card.put("name", "image");
            card.put("src", image);
            card.put("title", title);
            card.put("position", "left: 0px; top: 0px; width: 100%; height: 100%");
            page.put("pageChildren", new JSONArray().put(card));
            page.put("pageAssets", new JSONArray().put(image));
            return page.toString();
        } catch (JSONException e) {
            return dummyPageContent(background);
        }
    }


    // ------------------------------------------------------------------------------------------
    // Popups, translation languages, store lists
    // ------------------------------------------------------------------------------------------

    /**
     * The popup entry of the given type from the loaded popup.json, or null.
     */
    public static PopupDetails getPopUpDetails(String type, AllPopups allPopups) {
        if (type == null || allPopups == null || allPopups.getPopup() == null || allPopups.getPopup().getCreate() == null) {
            return null;
        }
        for (ArrayList<PopupDetails> list : allPopups.getPopup().getCreate().values()) {
            if (list == null) {
                continue;
            }
            for (PopupDetails details : list) {
                if (details != null && type.equalsIgnoreCase(details.getType())) {
                    return details;
                }
            }
        }
        return null;
    }

    /**
     * Decodes the JSON value a WebView's evaluateJavascript hands back (a JSON string literal,
     * number, boolean or null) into plain text.
     */
    public static String getValuFromJsonreader(String json) {
        if (json == null) {
            return null;
        }
        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            reader.setLenient(true);
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING) {
                return reader.nextString();
            } else if (token == JsonToken.NULL) {
                return null;
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            return json;
        }
    }

    /** Translation languages: English name and language code. */
    private static final String[][] LANGUAGES = {
            {"Arabic", "ar"}, {"English", "en"}, {"French", "fr"}, {"German", "de"}, {"Spanish", "es"},
            {"Italian", "it"}, {"Portuguese", "pt"}, {"Russian", "ru"}, {"Turkish", "tr"}, {"Persian", "fa"},
            {"Urdu", "ur"}, {"Hindi", "hi"}, {"Bengali", "bn"}, {"Indonesian", "id"}, {"Malay", "ms"},
            {"Chinese", "zh-CN"}, {"Japanese", "ja"}, {"Korean", "ko"}, {"Dutch", "nl"}, {"Swedish", "sv"},
            {"Greek", "el"}, {"Hebrew", "iw"}, {"Swahili", "sw"}, {"Somali", "so"}, {"Amharic", "am"}
    };

    /**
     * The names of the languages offered for translation.
     */
    public static List<String> translateLanguageWords() {
        List<String> names = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            names.add(language[0]);
        }
        return names;
    }

    /**
     * The code of a language name ("Arabic" gives "ar"); the name itself when unknown.
     */
    public static String getCodeFromLanguage(String language) {
        for (String[] entry : LANGUAGES) {
            if (entry[0].equalsIgnoreCase(language)) {
                return entry[1];
            }
        }
        return language;
    }

    /**
     * The name of a language code ("ar" gives "Arabic"); the code itself when unknown.
     */
    public static String getLanguageFromCode(String code) {
        for (String[] entry : LANGUAGES) {
            if (entry[1].equalsIgnoreCase(code)) {
                return entry[0];
            }
        }
        return code;
    }

    /**
     * The stores without repeats (by store id), in their first order.
     */
    public static ArrayList<StoreGrpc> unique(ArrayList<StoreGrpc> stores) {
        if (stores == null) {
            return null;
        }
        LinkedHashMap<String, StoreGrpc> byId = new LinkedHashMap<>();
        ArrayList<StoreGrpc> withoutId = new ArrayList<>();
        for (StoreGrpc store : stores) {
            if (store == null) {
                continue;
            }
            if (store.getStoreId() == null) {
                withoutId.add(store);
            } else if (!byId.containsKey(store.getStoreId())) {
                byId.put(store.getStoreId(), store);
            }
        }
        ArrayList<StoreGrpc> result = new ArrayList<>(byId.values());
        result.addAll(withoutId);
        return result;
    }

    /**
     * Offers the Lorrobex Plus subscription (the Lorrobex popup); buying goes through the
     * purchase manager from there.
     */
    public static void subscribeOnlyLorrobexPlus(Context context, PurchaseManager purchaseManager) {
        Utils.showLorrobexPopup(context);
    }

    // ------------------------------------------------------------------------------------------
    // Files
    // ------------------------------------------------------------------------------------------

    /**
     * The text of the file, or "" when it cannot be read.
     */
    public static String readFileFromPath(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String convertJsonFileToString(File file) throws java.io.FileNotFoundException {
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        return readFileFromPath(file);
    }

    /**
     * Text of a web bundle file. The shipped bundle files are read as they are: this build has no
     * decryption for them (stand-in that returns the file text unchanged).
     */
    public static String decryptFile(File file) {
        return readFileFromPath(file);
    }

    /**
     * Text of a downloaded content file: a page the download encrypted (Utils.encryptFile) is
     * decrypted, any other file read unchanged.
     */
    public static String decryptFileEncodetFile(File file) {
        String text = file == null ? null : Utils.readEncryptedFile(file);
        return text != null ? text : readFileFromPath(file);
    }

    /**
     * Stand-in for the decoder of the app's hidden strings (R.string.crypt_*): no decoder is
     * written, the value is returned unchanged.
     */
    public static String decriptString(String value) {
        return value;
    }

    /**
     * A text file from the app's assets, or null when it is missing.
     */
    public static String getJsonForUiFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the text to the file (parent folders created), replacing it.
     */
    public static void createFile(String path, String data) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((data != null ? data : "").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the folder's content into target (created when missing), or the file onto target.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create dir " + target.getAbsolutePath());
            }
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectory(new File(source, child), new File(target, child));
                }
            }
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }

    /**
     * Copies the folder (or file) at sourcePath into the folder at targetPath, under its own name.
     */
    public static void copyFolder(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        try {
            copyDirectory(source, new File(targetPath, source.getName()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file or folder at sourcePath to targetPath.
     */
    public static void copyFileData(String sourcePath, String targetPath) {
        try {
            copyDirectory(new File(sourcePath), new File(targetPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file or the folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }

    /**
     * Unpacks the archive into unZipLocation; the password is used when the archive is encrypted.
     */
    public static boolean unzipDownloadfileNew(String zipPath, String unZipLocation, String password) {
        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipPath);
            if (zipFile.isEncrypted() && password != null && !password.isEmpty()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(unZipLocation);
            return true;
        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
            return new Zip().unzipDownloadfileNew(zipPath, unZipLocation);
        }
    }

    /**
     * The file path of a picked gallery item (content uri), or the uri's path.
     */
    public static String getPathFromGalleryForPickedItem(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (!first) {
                builder.append('\n');
            }
            builder.append(line);
            first = false;
        }
        return builder.toString();
    }

    /**
     * The icon-font glyph of a shelf row, by the type of the shelf stored under the key: the
     * default shelves have their own icons, folders and anything unknown the folder icon.
     */
    public static String getIcon(String key, Context context, com.couchbase.lite.CouchbaseMain couchbaseMain) {
        DocumentBook shelf = couchbaseMain == null ? null : couchbaseMain.parseBookIDs(key, "");
        page.ShelfTypes type = shelf == null ? null : shelf.getBookCategory();
        int icon = app.calronia.manahij.R.string.create_folder_icon;
        if (type != null) {
            switch (type) {
                case PURCHASES:
                case SUBSCRIPTIONS:
                    icon = app.calronia.manahij.R.string.book_icon;
                    break;
                case CREATIONS:
                    icon = app.calronia.manahij.R.string.create_file_icon;
                    break;
                case FAVOURITES:
                    icon = app.calronia.manahij.R.string.favorites_fill;
                    break;
                case IMPORTS:
                    icon = app.calronia.manahij.R.string.lesson_icon;
                    break;
                default:
                    break;
            }
        }
        return context.getString(icon);
    }

    /**
     * Before a book is deleted: the inbox exports that were downloaded into it (downloadType 1)
     * become not downloaded again, in the list and in the stored inbox state, so they can be
     * downloaded anew; MainActivity is marked as changed when any was reset.
     */
    public static void updatingExportEnrichments(DocumentBook documentBook, ArrayList<app.calronia.manahij.Inbox.InBoxDoc> inBoxDocs,
                                                 CouchbaseMain couchbaseMain, Context context) {
        if (documentBook == null || documentBook.getbId() == null || inBoxDocs == null) {
            return;
        }
        boolean changed = false;
        for (app.calronia.manahij.Inbox.InBoxDoc inBoxDoc : inBoxDocs) {
            if (inBoxDoc == null || !documentBook.getbId().equals(inBoxDoc.getBookId()) || inBoxDoc.getExportBooks() == null) {
                continue;
            }
            for (app.calronia.manahij.Inbox.ExportBook exportBook : inBoxDoc.getExportBooks()) {
                if (exportBook != null && exportBook.getDownloadType() == 1) {
                    exportBook.setDownloadType(0);
                    if (couchbaseMain != null) {
                        couchbaseMain.updateDownloadstate(exportBook, documentBook, 0);
                    }
                    changed = true;
                }
            }
        }
        if (changed && context instanceof app.calronia.manahij.MainActivity) {
            ((app.calronia.manahij.MainActivity) context).isChanged = true;
        }
    }

    /**
     * Translates textToTranslate from sourceLanguage into targetLanguage (language codes) in the
     * background through the translation service (MakeTranslateRequest, query type "translate");
     * a progress dialog shows meanwhile, and the result reaches
     * translateCallBack.onTranslateDone(onTranslateText, translation, textToTranslate).
     */
    public static void translateRequest(View view, Context context, String textToTranslate, String sourceLanguage, String targetLanguage,
                                        app.calronia.manahij.googletranslation.onTranslateText onTranslateText,
                                        app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout popupMainLayout,
                                        app.calronia.manahij.googletranslation.TranslateCallBack translateCallBack) {
        new app.calronia.manahij.googletranslation.MakeTranslateRequest(view, context, textToTranslate, sourceLanguage, targetLanguage,
                "translate", onTranslateText, popupMainLayout, translateCallBack).execute();
    }

    /**
     * The in-app ids to send with a store subscription: every store below the given one
     * (protocol.StoreService/GetAllSubStoreIds), as a JSON array of ids, handed to the callback on
     * the main thread. Nothing is reported when the lookup fails.
     */
    public static void getChildStoreIds(StoreGrpc store, Context context, StoreHierarchyResponseCallBack callBack) {
        if (store == null || store.getStoreId() == null || context == null) {
            return;
        }
        new com.google.protobuf.GrpcAllSubStoreIDs(context, store.getStoreId(), new com.google.protobuf.GrpcAllSubStoreIDs.AllStores() {
            @Override
            public void totalStores(List<String> subStoresIDs) {
                JSONArray storeIds = new JSONArray();
                for (String storeId : subStoresIDs) {
                    storeIds.put(storeId);
                }
                if (callBack != null) {
                    callBack.hierarchyResponse(storeIds);
                }
            }
        }, StoreRequestTypeGrpc.ALL_SUB_STORES).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The store with the given id as its own entry in its hierarchy (protocol.StoreService/
     * GetStoreHierarchy lists the chain from the root store down to it); storeFetch gets null when
     * the hierarchy does not hold it.
     */
    public static void getChilderDataOfParent(Context context, String storeId, app.calronia.manahij.interfaces.StoreFetch storeFetch) {
        if (storeId == null || context == null) {
            return;
        }
        new com.google.protobuf.GrpcTaskStoreHierarchy(context, storeId, new com.google.protobuf.GrpcTaskStoreHierarchy.AllStores() {
            @Override
            public void totalStores(ArrayList<StoreGrpc> stores) {
                StoreGrpc found = null;
                for (StoreGrpc store : stores) {
                    if (store.getStoreId() != null && store.getStoreId().equalsIgnoreCase(storeId)) {
                        found = store;
                    }
                }
                if (storeFetch != null) {
                    storeFetch.storeInfo(found);
                }
            }
        }, StoreRequestTypeGrpc.STORE_HIERARCHY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one store of the given type (protocol.StoreService/GetStore). Found: storeDetail(store,
     * storeType). Not found (no such store of that type, or no access to it): its hierarchy is
     * fetched and storeInfo gets the stores above it and its own hierarchy entry (null when the
     * hierarchy does not hold it either).
     */
    public static void getSingleStoreId(Context context, String storeId, app.calronia.manahij.interfaces.StoreFamilyFetch storeFamilyFetch,
                                        app.calronia.grpc.StoreRequest.StoreType storeType) {
        if (storeId == null || context == null) {
            return;
        }
        new com.google.protobuf.GrpcGetSingleStore(context, new com.google.protobuf.GrpcGetSingleStore.FetchStore() {
            @Override
            public void storeData(StoreGrpc storeGrpc) {
                if (storeFamilyFetch != null) {
                    storeFamilyFetch.storeDetail(storeGrpc, storeType);
                }
            }

            @Override
            public void errorInStores() {
                new com.google.protobuf.GrpcTaskStoreHierarchy(context, storeId, new com.google.protobuf.GrpcTaskStoreHierarchy.AllStores() {
                    @Override
                    public void totalStores(ArrayList<StoreGrpc> stores) {
                        ArrayList<StoreGrpc> parentStores = new ArrayList<>();
                        StoreGrpc store = null;
                        for (StoreGrpc hierarchyStore : stores) {
                            if (hierarchyStore.getStoreId() != null && hierarchyStore.getStoreId().equalsIgnoreCase(storeId)) {
                                store = hierarchyStore;
                            } else {
                                parentStores.add(hierarchyStore);
                            }
                        }
                        if (storeFamilyFetch != null) {
                            storeFamilyFetch.storeInfo(parentStores, store);
                        }
                    }
                }, StoreRequestTypeGrpc.STORE_HIERARCHY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, storeId, storeType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Like getSingleStoreId, for a store whose type is not known: it is looked up as the given type
     * first and, when not found, as the other type (PRIVATE or PUBLIC); storeDetail gets the type it
     * was found as.
     */
    public static void getStoreDataAndType(Context context, String storeId, app.calronia.manahij.interfaces.StoreFamilyFetch storeFamilyFetch,
                                           app.calronia.grpc.StoreRequest.StoreType storeType) {
        if (storeId == null || context == null) {
            return;
        }
        new com.google.protobuf.GrpcGetSingleStore(context, new com.google.protobuf.GrpcGetSingleStore.FetchStore() {
            @Override
            public void storeData(StoreGrpc storeGrpc) {
                if (storeFamilyFetch != null) {
                    storeFamilyFetch.storeDetail(storeGrpc, storeType);
                }
            }

            @Override
            public void errorInStores() {
                app.calronia.grpc.StoreRequest.StoreType otherType = storeType == app.calronia.grpc.StoreRequest.StoreType.PUBLIC
                        ? app.calronia.grpc.StoreRequest.StoreType.PRIVATE : app.calronia.grpc.StoreRequest.StoreType.PUBLIC;
                getSingleStoreId(context, storeId, storeFamilyFetch, otherType);
            }
        }, storeId, storeType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The shelves of the store's start page, as StoreAdapter fills them by id: 0 the top-level
     * stores, 1 the featured stores, 2 the recently opened stores, 3 the favourite stores, 4 the
     * last updated stores.
     */
    public static ArrayList<app.calronia.manahij.store.models.StoreType> getStoreType(androidx.fragment.app.FragmentActivity activity) {
        ArrayList<app.calronia.manahij.store.models.StoreType> storeTypes = new ArrayList<>();
        if (activity == null) {
            return storeTypes;
        }
        String[] titles = {activity.getString(app.calronia.manahij.R.string.al),
                activity.getString(app.calronia.manahij.R.string.featured_label),
                app.calronia.manahij.Utils.StringbyIdName(activity, "store_recents_label"),
                activity.getString(app.calronia.manahij.R.string.favourites_txt),
                activity.getString(app.calronia.manahij.R.string.updates)};
        for (int id = 0; id < titles.length; id++) {
            storeTypes.add(app.calronia.manahij.Utils.getStoreType(id, titles[id], app.calronia.grpc.StoreRequest.StoreType.PUBLIC, id == 1));
        }
        return storeTypes;
    }
}
