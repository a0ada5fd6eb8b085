/*
 * Shows the Lorrobex Plus subscription offer as a dialog fragment. On start it queries the active
 * Plus feature groups over GraphQL and builds one pager page per eligible group. For the visible
 * page it shows the price and whether that group is already bought. Every reply, whether the group
 * list, permission and purchase data, or a check of stored permissions, comes back through
 * graphSqlStoresResponse keyed by request type, and those about purchases end in updateSubscribed,
 * which sets the subscribe button and expiry text. The filtered group list, tab positions and
 * pager positions share indices, and isBuyingLorrobexPlus locks the back key and close button
 * while a purchase result is pending.
 */
package app.calronia.manahij.book.models.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.NooorplusFragment;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.EbeBookInfoPopUpView;
import app.calronia.manahij.graphql.GetOrganisationIDFromServer;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.store_new.tasks.TaskRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the close and subscribe views and as the GraphSqlResponse
 * callback for the query it starts and for the PurchaseManager built with this.
 */
public class LorrobexPlus extends DialogFragment implements View.OnClickListener, TaskRequest.GraphSqlResponse {
    String TAG = "LORROBEX";
    View view;
    /**
     * isBuyingLorrobexPlus is set only in onSubscriptionResult and cleared only at the end of
     * request types 1 (null result) and 2. isEnglish is false only when the application language
     * is "ar".
     */
    boolean isBuyingLorrobexPlus = false, isEnglish = true;
    public PurchaseManager purchaseManager;
    LorrobexApplication lorrobexApplication;
    @BindView(R.id.closepopup)
    TextView closepopup;
    @BindView(R.id.subscribe)
    TextView subscribe;
    @BindView(R.id.subscriptiontext)
    TextView subscriptionText;
    @BindView(R.id.expirytext)
    TextView expirytext;
    @BindView(R.id.nooorplusmain)
    RelativeLayout nooorplusmain;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    /**
     * The purchase last passed to updateSubscribed; onTabSelected compares its group id with the
     * group on the selected page.
     */
    NoorplusInAppPurchase noorplusInAppPurchase;
    /**
     * Lower-cased in-app IDs of the groups that became tabs, handed to purchaseManager.initialize.
     * Created in onActivityCreated, so that must run before updateUI.
     */
    ArrayList<String> skuids;
    /**
     * appFeatureGroups holds every group from the query, lorrobexFeatureGroups only those shown as
     * tabs, and tabTitles the same filtered groups for the adapter's count and titles.
     */
    ArrayList<AppFeatureGroup> appFeatureGroups, lorrobexFeatureGroups, tabTitles;
    HashMap<String, String> iconsMap;
    /**
     * Kept so onDismiss can cancel the group query if it is still running.
     */
    TaskRequest.GetPurchaseDataAsync subscriptionLorrobex;
    /**
     * Set when a request type 1 reply carries data. updateSubscribed then fetches the organisation
     * ID once the button shows renewal or subscribed.
     */
    boolean isSubscribe = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance keeps fields such as view and appFeatureGroups across a
        // configuration change, so the inflated view is reused below and onStart skips the refetch
        // when groups are already loaded.
        setRetainInstance(true);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflates only on the first call; later calls rebind the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.subscribe_lorrobex, container);
        }
        lorrobexApplication = LorrobexApplication.getInstance();
        Utils.setLocaleProperty(getContext());
        ButterKnife.bind(this, view);
        closepopup.requestFocus();
        // A null language leaves English as the default.
        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
            isEnglish = false;

        // Resetting these static flags on dismiss lets the book info popups be shown again.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                CreationsBookInfoView.hasPopupShown = false;
                EbeBookInfoPopUpView.hasPopupShown = false;
            }
        });

        nooorplusmain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {                  //Width and height of popup assign here
            @Override
            public void onGlobalLayout() {
                // Portrait uses screen width / 1.1 and landscape width / 1.7; height is always
                // screen height / 1.13. For a 1080 x 1920 portrait screen: 1080 / 1.1 = 981.8 →
                // 981 and 1920 / 1.13 = 1699.1 → 1699.
                int width;
                float screenDensity = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Utils.getScreenWidth(getActivity()) / 1.1f : Utils.getScreenWidth(getActivity()) / 1.7f;
                width = (int) screenDensity;
                int height = (int) (Utils.getScreenHeight(getActivity()) / 1.13f);
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                // Only a changed size is applied: applying it starts another layout pass.
                if (params.width != width || params.height != height) {
                    params.width = width;
                    params.height = height;
                    getDialog().getWindow().setAttributes(params);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning true consumes the back key, so the dialog can't be cancelled while a purchase
        // result is pending; otherwise the default handling closes it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {  // handling back key try to cancel
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isBuyingLorrobexPlus)
                        return true;
                    else
                        return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is created before the first onStart fetch, since updateUI calls initialize
        // on it.
        purchaseManager = PurchaseManager.getInstance(getActivity(), this);
        skuids = new ArrayList<String>();
    }

    /**
     * Shows a blocking progress dialog that the reply path later dismisses. The async query
     * reports back with request type 0. The close listener is only attached here, so close does
     * nothing until a fetch has started.
     */
    public void getLorrobexPlusdata() {
        UserFunctions.updateProgress(getActivity(), "", getActivity().getResources().getString(R.string.please_wait), false);
        iconsMap = loadIcons("appfeatureicon.json");
        TaskRequest taskRequest = new TaskRequest(getActivity());
        String taskQuery = "query {appFeatureGroups(where:{isActive:true,isNoorPlus:true}){ id inAppId isActive  arabicName englishName logo isNoorPlus subscriptionPrice subscriptionDays features { id featuresType code name arabicName } }}";
        subscriptionLorrobex = taskRequest.new GetPurchaseDataAsync(this, taskQuery, "https://admingql.vendor.example", 0, null, null);
        subscriptionLorrobex.execute();
        closepopup.setOnClickListener(this);
    }

    /**
     * The no-title feature must be requested on the window before content is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        if (appFeatureGroups == null || appFeatureGroups.size() == 0)
            getLorrobexPlusdata();
    }

    /**
     * Releases the purchase manager and resets the popup flags even if the dialog was never
     * dismissed normally.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseManager != null)
            purchaseManager.destroy();
        CreationsBookInfoView.hasPopupShown = false;
        EbeBookInfoPopUpView.hasPopupShown = false;
    }

    /**
     * A null or empty reply leaves appFeatureGroups as an empty list, so updateUI draws nothing
     * and the next onStart fetches again.
     */
    public void updateDialog(Subscription subscriptionDetails) {
        appFeatureGroups = new ArrayList<>();
        if (subscriptionDetails != null && subscriptionDetails.getData() != null) {
            appFeatureGroups = subscriptionDetails.getData().getAppFeatureGroups();
        }
        updateUI();

        // For a signed-in user, request type 3 restores the button state from stored permissions,
        // unless checkUpdatedDate has just cleared them. Without a user only the progress is
        // dismissed.
        if (lorrobexApplication.getUserID() != null && lorrobexApplication.getUserID().length() > 0) {
            if (!checkUpdatedDate()) {
                graphSqlStoresResponse(null, 3, null);
            }

        } else {
            if (getActivity() != null)
                UserFunctions.dismissProgress();
        }
    }

    /**
     * Returns true only when the cached updatedTime lies in the future compared with the device
     * clock, clearing the cached features. Example: a stored value of 2000 with a current time of
     * 1500 clears the cache and returns true.
     */
    public boolean checkUpdatedDate() {
        try {
            JSONObject purchaseDatas = lorrobexApplication.getAppFeatures();
            JSONObject data = null;
            if (purchaseDatas != null && purchaseDatas.has("data")) {
                data = purchaseDatas.getJSONObject("data");
            }
            long previousUpdatedDate = 0, currentUpdatedDate = 0;

            // updatedTime is stored as a string by request types 1 and 2, hence the String cast
            // and parse. A missing data object, or a value that is not a numeric string, throws
            // and ends in false.
            if (data.has("updatedTime")) {
                previousUpdatedDate = Long.parseLong((String) data.get("updatedTime"));
            }
            currentUpdatedDate = Calendar.getInstance().getTimeInMillis();
            // Zero means no stored time was found, so nothing is cleared.
            if (previousUpdatedDate != 0) {
                if (previousUpdatedDate > currentUpdatedDate) {
                    lorrobexApplication.setAppFeatures(null);
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Rebuilds the tabs and pager from appFeatureGroups. Nothing happens on a null or empty list.
     */
    public void updateUI() {
        if (appFeatureGroups != null && appFeatureGroups.size() > 0) {
            // Old tabs and pages are cleared first, but skuids is appended to, not reset.
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            lorrobexFeatureGroups = new ArrayList<>();
            tabTitles = new ArrayList<>();
            for (AppFeatureGroup appFeatureGroup : appFeatureGroups) {
                // A group becomes a tab only if it is Lorrobex Plus, active and has a non-empty
                // in-app ID. lorrobexFeatureGroups and tabTitles receive the same items in the same
                // order, so a tab position, pager position and adapter index all name one group.
                if (appFeatureGroup.isNoorPlus && appFeatureGroup.isActive && appFeatureGroup.getInAppId() != null && appFeatureGroup.getInAppId().length() > 0) {
                    lorrobexFeatureGroups.add(appFeatureGroup);
                    if (isEnglish) {
                        tabLayout.addTab(tabLayout.newTab().setText(appFeatureGroup.getEnglishName()));
                    } else {
                        tabLayout.addTab(tabLayout.newTab().setText(appFeatureGroup.getArabicName()));
                    }
                    // Lower-casing here fixes the form of the IDs passed to initialize. buyClick
                    // still gets the in-app ID as stored.
                    skuids.add(appFeatureGroup.getInAppId().toLowerCase());
                    tabTitles.add(appFeatureGroup);
                }
            }

            // Subscribe becomes clickable only once at least one group list has been processed.
            subscribe.setOnClickListener(this);
            // Without a network the purchase manager is not initialized, but the pages are still
            // built.
            if (Utils.isNetworkAvailable(getActivity(), false)) {
                purchaseManager.initialize(skuids);
            }

            // setTitles must come before setAdapter, because getCount reads titles as soon as the
            // adapter is attached.
            ViewPagerAdapterLorrobex adapterLorrobex = new ViewPagerAdapterLorrobex(getChildFragmentManager());
            adapterLorrobex.setTitles(tabTitles);
            viewPager.setAdapter(adapterLorrobex);
            // The tab strip is hidden. Selection is driven by paging through the page change
            // listener added below, which selects the matching tab and so runs onTabSelected.
            tabLayout.setVisibility(View.GONE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Guards against a tab position beyond the filtered list.
                    if (lorrobexFeatureGroups != null && lorrobexFeatureGroups.size() > tab.getPosition()) {
                        float subscriptionPrice = lorrobexFeatureGroups.get(tab.getPosition()).getSubscriptionPrice();
                        subscriptionText.setText("$" + subscriptionPrice + " " + getActivity().getResources().getString(R.string.to_subscribe) + " "
                                + lorrobexFeatureGroups.get(tab.getPosition()).getEnglishName() + "for " + lorrobexFeatureGroups.get(tab.getPosition()).getSubscriptionDays() + " days");
                        String id = lorrobexFeatureGroups.get(viewPager.getCurrentItem()).getId();
                        // A page whose group id equals the purchased group's id shows a gray,
                        // non-clickable subscribed button; any other page gets a clickable
                        // subscribe button.
                        if (id != null && noorplusInAppPurchase != null && noorplusInAppPurchase.getNprGroup() != null && noorplusInAppPurchase.getNprGroup().getId() != null && id.equals(noorplusInAppPurchase.getNprGroup().getId())) {
                            subscribe.setText(getActivity().getResources().getString(R.string.subscribed));
                            subscribe.setClickable(false);
                            subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                        } else {
                            subscribe.setText(getActivity().getResources().getString(R.string.subscribe));
                            subscribe.setClickable(true);
                            subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_icon_color));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Links swipes to tab selection, so onTabSelected runs for each page change.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Sets the text for the first page directly, since no tab selection event has run yet.
            if (lorrobexFeatureGroups != null && lorrobexFeatureGroups.size() > 0) {
                float subscriptionPrice = lorrobexFeatureGroups.get(viewPager.getCurrentItem()).getSubscriptionPrice();
                subscriptionText.setText("$" + subscriptionPrice + " " + getActivity().getResources().getString(R.string.to_subscribe) + " "
                        + lorrobexFeatureGroups.get(0).getEnglishName() + "for " + lorrobexFeatureGroups.get(0).getSubscriptionDays() + " days");
            }
        }
    }

    /**
     * Dismisses the progress and stores the purchase. It then sets the button for the page being
     * shown: renewal text, gray and locked while the purchase is for this group and
     * Utils.expiryDate returns false; otherwise a clickable subscribe button with the expiry text
     * cleared. requestType is not read here.
     */
    public void updateSubscribed(NoorplusInAppPurchase noorplusInAppPurchase, int requestType) {
        UserFunctions.dismissProgress();
        this.noorplusInAppPurchase = noorplusInAppPurchase;
        // A non-null purchase on a different group, or before the pager has groups, leaves the
        // button as it was.
        if (noorplusInAppPurchase != null && noorplusInAppPurchase.getNprGroup() != null) {
            if (viewPager != null && viewPager.getCurrentItem() != -1) {
                if (lorrobexFeatureGroups != null && lorrobexFeatureGroups.size() > viewPager.getCurrentItem()) {
                    String nprId = lorrobexFeatureGroups.get(viewPager.getCurrentItem()).getId();
                    if (nprId.equals(noorplusInAppPurchase.getNprGroup().getId())) {
                        // On this branch the expiry date is formatted as dd-MMM-yyyy after the
                        // subscription_ends string.
                        boolean isExpiry = Utils.expiryDate(noorplusInAppPurchase.getExpiryDate());
                        if (!isExpiry) {
                            subscribe.setText(getActivity().getResources().getString(R.string.renewal_sub));
                            subscribe.setClickable(false);
                            subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                            expirytext.setText(getActivity().getResources().getString(R.string.subscription_ends) + " " + Utils.validateExpiryDate(noorplusInAppPurchase.getExpiryDate(), "dd-MMM-yyyy"));
                        } else {
                            subscribe.setText(getActivity().getResources().getString(R.string.subscribe));
                            subscribe.setClickable(true);
                            subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_icon_color));
                            expirytext.setText("");
                        }
                    } else {
                        subscribe.setText(getActivity().getResources().getString(R.string.subscribe));
                        subscribe.setClickable(true);
                        subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_icon_color));
                        expirytext.setText("");
                    }
                }
            }
        } else {
            subscribe.setText(getActivity().getResources().getString(R.string.subscribe));
            subscribe.setClickable(true);
            subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_icon_color));
            expirytext.setText("");
        }
        // The test compares the button's displayed text with the resource strings, so it depends
        // on the text set above in this method or by onTabSelected.
        if (isSubscribe) {
            if (subscribe.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.renewal_sub)) || subscribe.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.subscribed))) {
                try {
                    new GetOrganisationIDFromServer(getContext(), lorrobexApplication.getUserID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads a JSON object from the assets and maps it to string keys and string values with Gson;
     * the result is kept in iconsMap for getIconsMap.
     */
    public HashMap loadIcons(String loadFrom) {
        HashMap<String, String> iconMapResults;
        String jsonForUIFromAssets = UserFunctions.getJsonForUiFromAssets(getActivity(), loadFrom);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        iconMapResults = gson.fromJson(jsonForUIFromAssets, type);
        return iconMapResults;
    }

    /**
     * Inner, not static: getItem and getPageTitle read the enclosing fragment's
     * lorrobexFeatureGroups and isEnglish.
     */
    public class ViewPagerAdapterLorrobex extends FragmentPagerAdapter {
        Fragment fragment = null;
        ArrayList<AppFeatureGroup> titles;
        int mNumOfTabs;

        public ViewPagerAdapterLorrobex(FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapterLorrobex(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from lorrobexFeatureGroups while count and titles come from the list given
            // to setTitles. updateUI passes a list with the same items.
            return NooorplusFragment.getInstance(lorrobexFeatureGroups.get(position));
        }

        @Override
        public int getCount() {
            // Counts tabTitles, which setTitles must have supplied first.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (isEnglish)
                return titles.get(position).getEnglishName();
            else
                return titles.get(position).getArabicName();

        }

        /**
         * Stores the list itself, so later changes to tabTitles show up in the adapter.
         */
        public void setTitles(ArrayList<AppFeatureGroup> titles) {
            this.titles = titles;
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases are ignored while a purchase is pending or the manager is missing, leaving
        // the dialog open.
        switch (v.getId()) {
            case R.id.closepopup:
                // Close is ignored while a purchase result is pending, matching the back key lock.
                if (!isBuyingLorrobexPlus) {

                    dismiss();

                    CreationsBookInfoView.hasPopupShown = false;
                    EbeBookInfoPopUpView.hasPopupShown = false;
                }
                break;
            case R.id.subscribe:
                // The current item indexes lorrobexFeatureGroups, so this needs at least one tab.
                // The username and the NOOORPLUS_SUB type go to the purchase manager with the
                // in-app ID.
                if (purchaseManager != null) {
                    // This buys the group on the visible page, so it relies on lorrobexFeatureGroups
                    // being built in pager order.
                    purchaseManager.buyClick(lorrobexFeatureGroups.get(viewPager.getCurrentItem()).getInAppId(), lorrobexApplication.getCBUserName(), Utils.NOOORPLUS_SUB, null, null);
                    CreationsBookInfoView.hasPopupShown = false;
                    EbeBookInfoPopUpView.hasPopupShown = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void graphSqlStoresResponse(String result, int requestType, iShowPurchaseResult iShowPurchaseResult) {
        Utils.setLocaleProperty(getActivity());
        switch (requestType) {
            case 0:
                UserFunctions.dismissProgress();
                // Any reply containing "502", or no reply, is treated as unreachable and leaves
                // the dialog unchanged.
                if (result == null || result.contains("502")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Unable_to_reach_server), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Subscription>() {
                    }.getType();
                    Subscription subscription = gson.fromJson(result, type);
                    // The reply is dropped if the dialog is no longer on screen, since
                    // updateDialog touches its views.
                    if (getDialog() != null && getDialog().isShowing()) {
                        updateDialog(subscription);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // With data present, the whole reply is cached with an updatedTime stamp before the
            // purchase history is examined. That stamp is what checkUpdatedDate later compares
            // with the clock.
            case 1:
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        AllPermissions allPermissions = gson.fromJson(result, AllPermissions.class);

                        // Example: a reply {"data":{...}} is stored as
                        // {"data":{...,"updatedTime":"<now in millis>"}}.
                        if (allPermissions != null && allPermissions.getData() != null) {
                            isSubscribe = true;
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            jsonObject1.put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                            LorrobexApplication.getInstance().setAppFeatures(jsonObject.toString());
                        }

                        // With purchase history, progress is dismissed inside updateSubscribed, or
                        // left as it is when the dialog is hidden. Without history it is dismissed
                        // here.
                        if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null) {
                            if (getDialog() != null && getDialog().isShowing()) {
                                NoorplusInAppPurchase noorplusInAppPurchase = null;
                                noorplusInAppPurchase = allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase();
                                updateSubscribed(noorplusInAppPurchase, requestType);
                            }
                            return;
                        }
                        UserFunctions.dismissProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                // without a result this is handled like request type 2
            case 2:
                // A reply without a Lorrobex Plus purchase changes nothing but still ends the
                // buying state below.
                if (result != null) {
                    Gson gson = new Gson();
                    AllPermissions allPermissions = gson.fromJson(result, AllPermissions.class);

                    if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null && allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase() != null) {
                        try {
                            // Merges the new purchase into the cached features, or into the reply
                            // itself when nothing is cached. data gets a fresh updatedTime, and
                            // purchaseHistory is created when absent.
                            JSONObject previousUpdatedNoorPlusJson = lorrobexApplication.getAppFeatures();
                            if (previousUpdatedNoorPlusJson == null)
                                previousUpdatedNoorPlusJson = new JSONObject(result);
                            JSONObject previousUpdatedNoorPlusJsonObject = previousUpdatedNoorPlusJson.getJSONObject("data");
                            previousUpdatedNoorPlusJsonObject.put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                            JSONObject purchaseHistoryJson = new JSONObject();
                            // purchaseHistoryJson is the same object as the one stored under data,
                            // so putting into it below changes the JSON that is saved.
                            if (previousUpdatedNoorPlusJsonObject.has("purchaseHistory")) {
                                if (previousUpdatedNoorPlusJsonObject.getJSONObject("purchaseHistory") != null)
                                    purchaseHistoryJson = previousUpdatedNoorPlusJsonObject.getJSONObject("purchaseHistory");
                                else
                                    previousUpdatedNoorPlusJsonObject.put("purchaseHistory", purchaseHistoryJson);
                            } else {
                                previousUpdatedNoorPlusJsonObject.put("purchaseHistory", purchaseHistoryJson);
                            }
                            JSONObject noorPlusInAppPurchaseJson = new JSONObject();
                            Gson gson2 = new Gson();
                            Type type2 = new TypeToken<NoorplusInAppPurchase>() {
                            }.getType();
                            // The purchase is serialized with Gson and placed under
                            // noorplusInAppPurchase, replacing any earlier entry.
                            String noorPlusJson = gson2.toJson(allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase(), type2);
                            noorPlusInAppPurchaseJson = new JSONObject(noorPlusJson);
                            purchaseHistoryJson.put("noorplusInAppPurchase", noorPlusInAppPurchaseJson);
                            LorrobexApplication.getInstance().setAppFeatures(previousUpdatedNoorPlusJson.toString());
                            updateSubscribed(allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase(), requestType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // No reply: falls back to the permissions the application already holds.
                    AllPermissions allPermissions = LorrobexApplication.getInstance().getAllPermissions();
                    if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null && allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase() != null) {
                        updateSubscribed(allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase(), requestType);
                    }
                }
                // Reached on every request type 2 path and by request type 1 with a null result.
                // It unlocks the back key and close button.
                isBuyingLorrobexPlus = false;
                break;
            case 3:
                // This only reads stored permissions. Without a Lorrobex Plus purchase there, the
                // button falls back to a clickable subscribe.
                AllPermissions allPermissions = LorrobexApplication.getInstance().getAllPermissions();
                if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null && allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase() != null) {
                    updateSubscribed(allPermissions.getData().getPurchaseHistory().getNoorplusInAppPurchase(), requestType);
                    return;
                }
                UserFunctions.dismissProgress();
                subscribe.setText(getActivity().getResources().getString(R.string.subscribe));
                subscribe.setClickable(true);
                subscribe.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_icon_color));
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when a caller forwards an activity result to it; it does not override
     * onActivityResult. A result of RESULT_OK marks a purchase as pending.
     */
    public void onSubscriptionResult(int requestCode, int resultCode, Intent data) {
        if (purchaseManager.getmHelper() == null)
            return;
        isBuyingLorrobexPlus = (resultCode == Activity.RESULT_OK);
        boolean re = purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data);
        // Results that the purchase helper does not handle go to the standard Fragment handling.
        if (!re) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public HashMap<String, String> getIconsMap() {
        return iconsMap;
    }

    /**
     * Dismissal cancels a group query still in flight, so its reply won't try to update a closed
     * dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancel(true) also interrupts the worker thread if the task is already running.
        if (subscriptionLorrobex != null && subscriptionLorrobex.getStatus() == AsyncTask.Status.RUNNING)
            subscriptionLorrobex.cancel(true);
        CreationsBookInfoView.hasPopupShown = false;
        EbeBookInfoPopUpView.hasPopupShown = false;
    }
}
