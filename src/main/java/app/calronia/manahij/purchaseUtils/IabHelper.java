/*
 * Callers build the helper with the app's key, call startSetup and wait for its listener before
 * anything else, because the launch, query and consume calls throw IllegalStateException until the
 * service connection sets mSetupDone. Only one async operation runs at a time: flagStartAsync and
 * flagEndAsync guard mAsyncInProgress, and starting a second operation throws
 * IabAsyncInProgressException. A purchase flow stays open across the activity round trip until
 * handleActivityResult ends it, while query and consume run on their own threads and post back
 * through mMainHandler. After dispose, startSetup, subscriptionsSupported, launch, query and
 * consume throw, and handleActivityResult returns false.
 */
package app.calronia.manahij.purchaseUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The app's helper for Google Play in-app billing (billing API 3): it binds to the Play billing
 * service, queries owned items, starts purchase flows and consumes items. Every purchase the
 * service reports is checked against the app's public key before it is believed; a purchase whose
 * signature does not verify is reported as a failure and never put in an Inventory. Results are
 * delivered on the main thread. When no billing service can be bound, setup fails and nothing can
 * be bought.
 */
public class IabHelper {

    /**
     * Codes the billing service itself returns. getResponseDesc indexes its service text table by
     * these values, so 0 to 8 map in order.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Codes the helper makes lie at or below IABHELPER_ERROR_BASE, outside the service's range, so
     * a result shows which side produced it. getResponseDesc finds their text at index ERROR_BASE
     * minus code; for example -1003 gives index 3.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Keys of the extras in the billing service's bundles and result intents.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Item types sent to the service. Subscription calls also need mSubscriptionsSupported.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The action and package that setup binds to. setPackage limits the bind to that one package.
     */
    public static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BILLING_SERVICE_PACKAGE = "com.android.vending";

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;

    /**
     * mSetupDone becomes true only after the service confirms in-app billing, and dispose resets
     * it. In this code mAsyncInProgress changes only through the synchronized flag methods.
     */
    public boolean mSetupDone = false;
    public boolean mAsyncInProgress = false;
    /**
     * The background threads check mDisposed before posting, so a helper disposed before a query
     * or consume finishes delivers no result for it.
     */
    boolean mDisposed = false;
    boolean mSubscriptionsSupported = false;
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";
    /**
     * Name of the running async operation, used only in exception messages.
     */
    String mAsyncOperation = "";

    /**
     * The application context, set to null by dispose.
     */
    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Base64 X.509 RSA public key against which each purchase signature is checked. If it is
     * empty, verifyPurchase rejects every purchase.
     */
    final String mSignatureBase64;
    /**
     * Setup, query and consume results are posted to the listeners through this handler on the
     * main looper.
     */
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * State of the one pending purchase flow. handleActivityResult matches mRequestCode, clears
     * mPurchaseFlowPending, builds the Purchase with mPurchasingItemType and reports it through
     * mPurchaseListener.
     */
    int mRequestCode;
    boolean mPurchaseFlowPending = false;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Thrown when an async operation starts before the previous one has called flagEndAsync, and
     * by dispose while one is running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Keeps the application context rather than ctx itself, so an activity passed in is not held
     * for the helper's lifetime.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service and checks that in-app billing is supported; the listener gets
     * the outcome on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup may run only once per helper and never after dispose; both checks throw
        // IllegalStateException.
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection callback does the actual setup once the service binds. It runs later on
        // the main thread, so startSetup returns before the listener hears anything.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A lost connection only drops the service reference.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A bind that completes after dispose is ignored and reports nothing.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    deliverSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required. Without it setup fails with the service's own
                    // code, and mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mSubscriptionsSupported = false;
                        deliverSetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional. A non-OK answer only turns subscriptions
                    // off, and setup still succeeds.
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    deliverSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                deliverSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
        boolean bound = false;
        try {
            // bindService returns false when no matching service exists, and a SecurityException
            // is treated the same way because bound stays false.
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logDebug("Binding to the billing service refused: " + e);
        }
        // Without a bind no callback will come, so the failure is reported here and the unused
        // connection is dropped.
        if (!bound) {
            mServiceConn = null;
            deliverSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Results always go through the main looper, even failures found inside startSetup, so the
     * listener never runs within the startSetup call itself.
     */
    private void deliverSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /**
     * Unbinds from the billing service; the helper cannot be used afterwards.
     */
    public void dispose() throws IabAsyncInProgressException {
        // Only the flag check is synchronized. dispose is refused while a query, a consume or a
        // pending purchase flow still holds mAsyncInProgress.
        synchronized (this) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation
                        + ") is in progress.");
            }
        }
        mSetupDone = false;
        // Unbinding a connection that was never bound throws IllegalArgumentException, which is
        // only logged.
        if (mServiceConn != null && mContext != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logDebug("Billing service was not bound: " + e);
            }
        }
        // All references are cleared after unbinding, and background threads that are still
        // running see mDisposed and post nothing.
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * False until a setup finds subscriptions supported.
     */
    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // Both public wrappers only fix the item type and then share one flow.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                               String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the billing service for a buy intent and starts it for result on the activity; the
     * activity passes the result back through handleActivityResult. A refusal by the service is
     * reported to the listener at once.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The disposed and setup checks throw before flagStartAsync, so a refused call leaves no
        // async flag set.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;

        // If setup refused subscriptions, the flow ends here. The listener is called directly on
        // the caller's thread with no Purchase, and the async flag is cleared first.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(result, null);
            return;
        }

        try {
            // extraData is passed to the service unchanged.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A bundle without RESPONSE_CODE counts as OK; see getResponseCodeFromBundle.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (pendingIntent == null) {
                flagEndAsync();
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Billing service returned no buy intent.");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            // The flow state is stored before the intent is sent because the result arrives
            // through handleActivityResult after this method returns. The async flag stays set
            // until then.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            mPurchaseFlowPending = true;
            // The trailing zeros mean no fill-in flags mask, no flag values and no extra flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // A send failure undoes the pending state, so handleActivityResult will ignore this
            // request code.
            mPurchaseFlowPending = false;
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Handles the result of a purchase flow started by launchPurchaseFlow. Returns false when the
     * request code is not the purchase flow's (the caller handles that result itself). The
     * purchase is passed on only when its signature verifies against the app's public key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        IabResult result;
        // A result with another request code, one that comes with no flow pending, or one after
        // dispose is left to the caller and leaves the async flag as it is.
        if (mDisposed || !mPurchaseFlowPending || requestCode != mRequestCode) return false;

        // From here the result belongs to this flow. The pending state and async flag are cleared
        // first, so every branch below ends the operation and the listener can start another one.
        mPurchaseFlowPending = false;
        flagEndAsync();

        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
            return true;
        }

        // A missing RESPONSE_CODE extra counts as OK.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Result cases: RESULT_OK with code 0 is a purchase; RESULT_OK with another code, for
        // example 7 for an item already owned, is reported with that code; RESULT_CANCELED becomes
        // -1005; any other result code becomes -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }
            Purchase purchase;
            try {
                // The Purchase is parsed before verification so that the failure message can name
                // its SKU. A parse error ends as IABHELPER_BAD_RESPONSE.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                // The signature is checked over the exact purchaseData string the service
                // returned.
                if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                    if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                    return true;
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK but a non-OK service code, the service's code is passed on as the
            // result.
            result = new IabResult(responseCode, "Problem purchashing item.");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
        }
        return true;
    }

    /**
     * Queries the owned in-app items (and subscriptions, when supported) on a background thread
     * and reports the Inventory on the main thread. The SKU lists name the items the caller is
     * interested in; owned items are reported whatever they are.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The same check order as the purchase flow: an IllegalStateException here leaves no async
        // flag set.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Remote billing calls block, so the query runs on a new thread, and the async flag stays
        // set until that thread finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = new Inventory();
                try {
                    // Subscriptions are queried only when the in-app query succeeded and setup
                    // found them supported. The first non-OK code becomes the result.
                    int r = queryPurchases(inv, ITEM_TYPE_INAPP);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(r, "Error refreshing inventory (querying owned items).");
                    } else if (mSubscriptionsSupported) {
                        r = queryPurchases(inv, ITEM_TYPE_SUBS);
                        if (r != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(r, "Error refreshing inventory (querying owned subscriptions).");
                        }
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before posting, so the listener can start the next operation
                // at once.
                flagEndAsync();
                final IabResult result_f = result;
                // A failed refresh gives the listener null rather than a partial Inventory, even
                // if some purchases had already been added.
                final Inventory inv_f = result.isSuccess() ? inv : null;
                if (!mDisposed && listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(result_f, inv_f);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Consumes a purchased in-app item on a background thread, so it can be bought again; the
     * listener gets the outcome on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // Only in-app items can be consumed. Subscriptions fail with
                // IABHELPER_INVALID_CONSUMPTION before any remote call is made.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                    }
                }
                // As in the query, the flag is cleared before the result is posted.
                flagEndAsync();
                final IabResult result_f = result;
                if (!mDisposed && listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, result_f);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pages through the owned items: each reply may carry a continuation token, which is sent back
     * until a reply has none. It returns the first non-OK service code, IABHELPER_BAD_RESPONSE
     * when any of the three lists is missing, and OK otherwise.
     */
    private int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The data and signature lists are read side by side by index. A purchase whose
            // signature fails is left out of the Inventory, and the others still load.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    inv.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    logDebug("Purchase signature verification FAILED; the purchase is not counted.");
                }
            }
            // An absent or empty token ends the loop after this page.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of the data under the given
     * base64-encoded X.509 public key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input fails at once, without building a key.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The decoded bytes are read as an X.509 SubjectPublicKeyInfo for an RSA key.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform's default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException
                 | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Text for a result code. Codes at or below -1000 index the helper table by their distance
     * from -1000: -1004 gives index 4, Send intent failed, while -1011 falls past the table and
     * gets the unknown helper text. Codes 0 to 8 index the service table, and any other code gets
     * an Unknown text.
     */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabHelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabHelperMsgs.length) return iabHelperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    int getResponseCodeFromBundle(Bundle b) {
        // A missing bundle or a missing code counts as OK. Integer and Long values are accepted,
        // and any other type becomes IABHELPER_BAD_RESPONSE.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    int getResponseCodeFromIntent(Intent i) {
        // The same rules as getResponseCodeFromBundle, applied to the intent's extras.
        Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Throws until a setup has succeeded, and again after dispose resets mSetupDone.
     */
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized on the helper, as are flagEndAsync and the check in dispose, so two threads
     * cannot both start an operation.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Ends the current async operation, so another can start.
     */
    public synchronized void flagEndAsync() {
        // It also runs on the query and consume threads, and the lock makes the cleared flag
        // visible to the next flagStartAsync.
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Logs only after enableDebugLogging(true).
     */
    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
