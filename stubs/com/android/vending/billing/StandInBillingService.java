// Stand-in for the Google Play billing service (see IInAppBillingService). It answers as a store
// where nothing has been paid: billing is supported, the user owns nothing, and a buy request is
// refused with "item unavailable", so no purchase flow can complete. Only a test's own call to
// addPurchase makes it report an owned item; the app still checks that purchase's signature
// against its own public key.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final class Owned {
        final String type;
        final String sku;
        final String json;
        final String signature;
        final String token;

        Owned(String type, String sku, String json, String signature, String token) {
            this.type = type;
            this.sku = sku;
            this.json = json;
            this.signature = signature;
            this.token = token;
        }
    }

    private final ArrayList<Owned> owned = new ArrayList<>();

    /**
     * For tests: records an owned item of the given type ("inapp" or "subs") from its purchase
     * JSON (productId and purchaseToken are read from it) and its signature.
     */
    public synchronized void addPurchase(String type, String purchaseJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseJson);
        owned.add(new Owned(type, o.optString("productId"), purchaseJson, signature, o.optString("purchaseToken")));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Owned o : owned) {
            if (o.type.equals(type)) {
                items.add(o.sku);
                data.add(o.json);
                signatures.add(o.signature);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().token.equals(purchaseToken)) {
                it.remove();
                return BILLING_RESPONSE_RESULT_OK;
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
