/*
 * Shows one store's detail page: a header with its name, description, last-modified month, child
 * count, logo, favourite star, info link and subscribe button, above a grid of its child stores
 * drawn by SubStoreGridAdapter1. The host activity supplies the click callbacks and the purchase
 * manager. The arguments bundle supplies the selected store, the navigation store and an optional
 * purchase history. setUpdata refreshes the header and is called from onCreateView and
 * setStoreData; setStoreData also swaps in the child list and rebuilds the adapter. The two
 * updateSubscribedStore overloads repaint only the subscribe button. selectedStore is shared by
 * all of them and is dereferenced directly, so the bundle must carry a store under "store" before
 * onCreateView runs.
 */
package app.calronia.manahij.store.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.PurchaseHistory;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.SubStoreGridAdapter1;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.BackNavigationCallback;
import app.calronia.manahij.store.interfaces.OnBackPressedListener;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.google.protobuf.StoreActivityGrpcNewUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment for a single store's children. It is also an item and view click listener, so its own
 * onItemClick and onClick handle grid taps and header button taps.
 */
@SuppressWarnings({"NullableProblems", "ConstantConditions"})
public class SubStoresList extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    RecyclerView gridView;
    ImageView store_iamge;
    OnBackPressedListener onBackPressedListener;
    LorrobexTextView info,share;
    IOnSubStoreItemClicked onSubStoreItemClicked;
    TextView storeName,storeDescription;
    LorrobexRobotoRegular storeDate,storeCount,subscribe;


    // Starts as an empty list so that setUpdata's count and the adapter always have a list, even
    // before setStoreData supplies the real children.
    ArrayList<StoreBookNew.StoreNew> sublistquery = new ArrayList<StoreBookNew.StoreNew>();
    SubStoreGridAdapter1 subStoreGridAdapter;
    ProgressDialog progress;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;
    LorrobexTextView lorrobex_plus_icon;
    RelativeLayout addToShelfLayout;
    // selectedStore is the store this page describes. storeNavigation is read from the
    // "store_navigation" argument alongside it.
    private StoreBookNew.StoreNew selectedStore,storeNavigation;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    public LorrobexTextView store_favourite;
    String documentId;
    ArrayList<String> childstores;
    LorrobexApplication mApplication;
    // Position of the last grid item forwarded through onItemClick.
    int clickedPosition;
    CouchbaseMain manager;
    private Query countryListLiveQueary;
    Document mSubstoreDoc;
    // Stays null until setStoreData is called; onCreateView passes whatever it holds at that
    // moment to the first adapter.
    ArrayList<StoreBookNew.StoreNew> allStores;
    LorrobexApplication lorrobexApplication;
    // Purchase history from the "purchasedData" argument or from updateSubscribedStore. Its in-app
    // list decides which stores the grid and the subscribe button show as bought.
    PurchaseHistory purchasedData;
    RelativeLayout subscribelayout;
    PurchaseManager purchaseManager;
    BackNavigationCallback backNavigationCallback;
    // Only read from the bundle when the application already holds store data; otherwise it stays
    // false.
    boolean isFromBackNavigation;
    RecyclerView navigationRecyclerView;
    boolean direction;

    // Needed because the framework recreates fragments through the no-argument constructor.
    public SubStoresList() {
    }

    // Keeps the download task for the adapter. A fragment rebuilt by the framework goes through
    // the empty constructor instead, so it will not have this task.
    @SuppressLint("ValidFragment")
    public SubStoresList(PRDownloadBooksTaskNewUI downloadBookAsyncTask) {
        this.downloadBookAsyncTask = downloadBookAsyncTask;
    }

    // Binds all five callback interfaces to the host activity. An activity that lacks any one of
    // them fails here with a ClassCastException.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSubStoreItemClicked = (IOnSubStoreItemClicked) getActivity();
        onBackPressedListener = (OnBackPressedListener) getActivity();
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) getActivity();
        onStoreInfoClicked = (OnStoreInfoClicked) getActivity();
        onStoreShareClicked = (OnStoreShareClicked) getActivity();
    }

    // Inflates the layout and binds the header views. It reads the arguments, builds the first
    // grid adapter and sets the info and subscribe visibility. It also starts the purchase manager
    // for the store's in-app id.
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_stores_list, container, false);
        manager = CouchbaseMain.getInstance(getActivity());
        lorrobexApplication = (LorrobexApplication) getActivity().getApplication();
        // The host must be a StoreActivityGrpcNewUi, because the purchase manager is taken from
        // it.
        purchaseManager = ((StoreActivityGrpcNewUi) getActivity()).getPurchaseManager();
        gridView = view.findViewById(R.id.sub_store_grid_view);
        store_iamge = view.findViewById(R.id.store_iamge);
        storeName = view.findViewById(R.id.store_name);
        storeDescription = view.findViewById(R.id.store_description);
        storeDate = view.findViewById(R.id.store_date);
        storeCount = view.findViewById(R.id.store_count);
        store_favourite = view.findViewById(R.id.store_favourite);
        addToShelfLayout = view.findViewById(R.id.addtoshelf_layout);
        lorrobex_plus_icon = view.findViewById(R.id.lorrobex_plus_icon);
        CardView cardView = view.findViewById(R.id.card_view);
        subscribelayout = view.findViewById(R.id.subscribelayout);
        subscribe = view.findViewById(R.id.subscribe);
        info = view.findViewById(R.id.info);
        share = view.findViewById(R.id.share);
        store_favourite.setOnClickListener(this);
        subscribelayout.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        info.setOnClickListener(this);
        share.setOnClickListener(this);
        store_favourite.setFocusable(true);
        store_favourite.requestFocus();
        // Tablets get a two-column grid with four description lines; phones get one column and
        // three lines.
        int Number_Of_Columns, Number_Of_Description_Lines;
        if (Utils.isTablet(getContext())) {
            Number_Of_Columns = 2;
            Number_Of_Description_Lines = 4;
        } else {
            Number_Of_Columns = 1;
            Number_Of_Description_Lines = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), Number_Of_Columns);
        gridView.setLayoutManager(gridLayoutManager);
        storeDescription.setLines(Number_Of_Description_Lines);
        // With no arguments, none of the store fields are filled in here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getParcelable("purchasedData") != null) {
                purchasedData = bundle.getParcelable("purchasedData");
            }
            // A "callback" value of 1 means "store" holds the child list rather than a single
            // store.
            if (bundle.getInt("callback") == 1) {
                sublistquery = (ArrayList<StoreBookNew.StoreNew>) bundle.getSerializable("store");
            } else {
                // Otherwise "store" is the store shown in the header, and the header is filled in
                // at once from it.
                selectedStore = (StoreBookNew.StoreNew) bundle.getSerializable("store");
                storeNavigation = (StoreBookNew.StoreNew) bundle.getSerializable("store_navigation");
                if (null != lorrobexApplication) {
                    if (lorrobexApplication.getSetStoreData() != null) {
                        isFromBackNavigation = bundle.getBoolean("from_back_navigation");
                    }
                }
                setUpdata();
            }
        }
        // The adapter gets the in-app purchase list only when purchase history was passed in;
        // otherwise it gets null.
        ArrayList<StoreInAppItem> tempStorePurchasedListItemList = null;
        if (null != purchasedData) {
            tempStorePurchasedListItemList = purchasedData.getStoreInAppPurchase();
        }
        // The favourite and count views are handed to the adapter as well, so it can change them
        // from the grid.
        subStoreGridAdapter = new SubStoreGridAdapter1(getActivity(), sublistquery, allStores, downloadBookAsyncTask, tempStorePurchasedListItemList, selectedStore, store_favourite, storeCount);
        gridView.setAdapter(subStoreGridAdapter);



        // A link counts as present only if it is non-null, non-empty and not the literal text
        // "null".
        if (selectedStore.getStoreDetailLink() != null && !selectedStore.getStoreDetailLink().equals("null") && !selectedStore.getStoreDetailLink().isEmpty()) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
        // Purchase setup needs the network and a non-empty in-app id. The id is lowercased before
        // it is passed to initialize.
        if (Utils.isNetworkAvailable(getActivity(), false)) {
            if (selectedStore.getInAppId() != null && selectedStore.getInAppId().length() > 0) {
                ArrayList<String> inAppIds = new ArrayList<String>();
                inAppIds.add(selectedStore.getInAppId().toLowerCase());
                purchaseManager.initialize(inAppIds);
            }
        }
        // Content-free stores hide the subscribe button even when they are subscribable, because
        // the check below runs after this one. Removing the listener keeps the hidden button from
        // reacting to clicks.
        if (!selectedStore.isSubscribable()) {
            subscribe.setVisibility(View.GONE);
            subscribe.setOnClickListener(null);
        } else {
            subscribe.setVisibility(View.VISIBLE);
            subscribe.setOnClickListener(this);
        }
        if(selectedStore!=null) {
            if (selectedStore.isContentFree()) {
                subscribe.setVisibility(View.GONE);
                subscribe.setOnClickListener(null);
            }
        }
        // Header refresh after the adapter exists. It repeats the visibility rules, so its outcome
        // is the final state of the subscribe button.
        setUpdata();
        return view;
    }

    // Merges a fresh in-app purchase list into purchasedData and gives it to the adapter. It then
    // shows the expiry date on the subscribe button if the selected store has an active purchase.
    public void updateSubscribedStore(ArrayList<StoreInAppItem> tempStorePurchasedListItemList) {
        // A null list leaves the page untouched.
        if (tempStorePurchasedListItemList == null) {
            return;
        }
        // Creates a PurchaseHistory if none exists yet, so the loop below always has a list to
        // read.
        if (purchasedData != null) {
            purchasedData.setStoreInAppPurchase(tempStorePurchasedListItemList);
        } else {
            purchasedData = new PurchaseHistory();
            purchasedData.setStoreInAppPurchase(tempStorePurchasedListItemList);
        }
        // Only this overload refreshes the grid adapter; the PurchaseHistory overload repaints the
        // header only.
        subStoreGridAdapter.updatePurchasedStore(tempStorePurchasedListItemList);
        // Expired items are skipped, and the first active item whose store in-app id matches the
        // selected store's is used.
        for (StoreInAppItem storeInAppItem : purchasedData.getStoreInAppPurchase()) {
            if (storeInAppItem.isExpired()) {
                continue;
            }
            // getInAppId is called on selectedStore without a check, so the selected store needs a
            // non-null in-app id here.
            if (selectedStore.getInAppId().equals(storeInAppItem.getStore().getInAppId())) {

                // The expiry date is formatted as day/month/year. A null result leaves the button
                // unchanged but still ends the search.
                String date = Utils.validateExpiryDate(storeInAppItem.getExpiryDate(), "dd/MM/yyyy");
                if (date != null) {
                    subscribe.setText(date);
                    subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
                    subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
                    subscribe.setClickable(false);
                    selectedStore.setSubscribed(true);
                }
                // Only the first matching active purchase is considered.
                break;
            }
        }
        // A parent subscription date takes precedence over any expiry date set above, because it
        // is written last.
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getParentSuscribeDate());
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
        }
    }

    // Replaces purchasedData with the given history and repaints the subscribe button by the same
    // rules as the list overload. The grid adapter is not updated.
    public void updateSubscribedStore(PurchaseHistory tempStorePurchasedListItemList) {
        purchasedData = tempStorePurchasedListItemList;
        // The history and its in-app list must both be non-null, because neither is checked before
        // the loop.
        for (StoreInAppItem storeInAppItem : purchasedData.getStoreInAppPurchase()) {
            if (storeInAppItem.isExpired()) {
                continue;
            }
            if (selectedStore.getInAppId().equals(storeInAppItem.getStore().getInAppId())) {

                String date = Utils.validateExpiryDate(storeInAppItem.getExpiryDate(), "dd/MM/yyyy");
                if (date != null) {
                    subscribe.setText(date);
                    subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
                    subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
                    subscribe.setClickable(false);
                    selectedStore.setSubscribed(true);
                }
                break;
            }
        }
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getParentSuscribeDate());
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
        }
    }

    // Fills the header from selectedStore. This covers the localized name, description, child
    // count, last-modified month, logo, favourite star, plus icon and info link. It ends with the
    // subscribe button's text and visibility.
    private void setUpdata() {
        mApplication = (LorrobexApplication) getActivity().getApplication();
        // The Arabic name is used when the app language is "ar" in any case; every other language,
        // and null, gets the English name.
        if (mApplication.getLanguage() != null && mApplication.getLanguage().equalsIgnoreCase("ar")) {
            storeName.setText(selectedStore.getArabicStoreName());
        } else {
            storeName.setText(selectedStore.getEnglishStoreName());
        }
        addToShelfLayout.setVisibility(selectedStore.isAddToShelf() ? View.VISIBLE : View.GONE);
        // A single space is used when there is no description, so the field keeps its height.
        storeDescription.setText(selectedStore != null && selectedStore.getDescription() != null ? selectedStore.getDescription() : " ");
        // The count comes from sublistquery, so setStoreData assigns the new list before calling
        // this method.
        storeCount.setText("" + sublistquery.size());
        String selectedStoreDate = selectedStore.getLastModified();
        // The info visibility is set here and again below under the same link rule.
        info.setVisibility(selectedStore.getStoreDetailLink() != null && selectedStore.getStoreDetailLink().length() > 0 && !selectedStore.getStoreDetailLink().equals("null") ? View.VISIBLE : View.GONE);
        // The last-modified value must have the form year-month-day hour:minute:second. It is
        // shown as the full month name, a comma and the four-digit year.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(selectedStoreDate);
            CharSequence day = DateFormat.format("dd", date);
            CharSequence month = DateFormat.format("MMMM", date);
            CharSequence year = DateFormat.format("yyyy", date);
            String final_string = month + ", " + year;
            storeDate.setText(final_string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The store drawable is shown while the logo loads and when it fails. The logo URL is
        // trimmed and must not be null.
        Glide.with(getActivity()).load(selectedStore.getLogo().trim()).placeholder(R.drawable.store).error(R.drawable.store).into(store_iamge);
        // The star's colour and glyph come from the store's favourite flag. onClick later reads
        // the colour back to decide the toggle.
        if (selectedStore.isFavourite()) {
            store_favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
            store_favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
        } else {
            store_favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
            store_favourite.setText(getContext().getResources().getString(R.string.favorites));
        }

        lorrobex_plus_icon.setVisibility(selectedStore.isNoorPlusGroup() ? View.VISIBLE : View.GONE);
        addToShelfLayout.setVisibility(selectedStore.isAddToShelf() ? View.VISIBLE : View.GONE);
        if (selectedStore.getStoreDetailLink() != null && !selectedStore.getStoreDetailLink().equals("null") && !selectedStore.getStoreDetailLink().isEmpty()) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }

        // The purchase lookup runs only for stores already flagged subscribed and only when
        // purchase history exists.
        if (selectedStore.isSubscribed() && purchasedData!=null) {
            for (StoreInAppItem storeInAppItem : purchasedData.getStoreInAppPurchase()) {
                if (storeInAppItem.isExpired()) {
                    continue;
                }
                if (selectedStore.getInAppId().equals(storeInAppItem.getStore().getInAppId())) {

                    String date = Utils.validateExpiryDate(storeInAppItem.getExpiryDate(), "dd/MM/yyyy");
                    if (date != null) {
                        subscribe.setText(date);
                        subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
                        subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
                        subscribe.setClickable(false);
                        selectedStore.setSubscribed(true);
                    }
                    break;
                }
            }
        }
        // As in updateSubscribedStore, a parent subscription date overrides the button text last.
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getParentSuscribeDate());
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
        }
        // These rules come last, so a non-subscribable or content-free store hides the button even
        // after a date was written to it above.
        if (!selectedStore.isSubscribable()) {
            subscribe.setVisibility(View.GONE);
            subscribe.setOnClickListener(null);
        } else {
            subscribe.setVisibility(View.VISIBLE);
            subscribe.setOnClickListener(this);
        }
        if(selectedStore!=null) {
            if (selectedStore.isContentFree()) {
                subscribe.setVisibility(View.GONE);
                subscribe.setOnClickListener(null);
            }
        }
    }

    // Records the tapped position and forwards the tapped child and the selected store to the host
    // with isNavigation false. The parent must be a GridView for the cast to work.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedPosition = position;
        onSubStoreItemClicked.onSubStoreItemClicked(position, (StoreBookNew.StoreNew) ((GridView) parent).getAdapter().getItem(position), selectedStore,false);
    }

    // Installs a new child list and the full store list. It re-reads the selected and navigation
    // stores from the arguments and refreshes the header. It then replaces the grid adapter. The
    // view must already exist, since gridView and the header views are used directly.
    public void setStoreData(ArrayList<StoreBookNew.StoreNew> sublistquery, ArrayList<StoreBookNew.StoreNew> allStores, PRDownloadBooksTaskNewUI downloadBookAsyncTasks) {
        // Assigned before setUpdata runs, so the header count shows the new list's size.
        this.sublistquery = sublistquery;
        this.allStores = allStores;
        ArrayList<StoreInAppItem> tempStorePurchasedListItemList = null;
        if (null != purchasedData) {
            tempStorePurchasedListItemList = purchasedData.getStoreInAppPurchase();
        }
        // Without arguments, selectedStore keeps its earlier value and the header is not
        // refreshed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedStore = (StoreBookNew.StoreNew) bundle.getSerializable("store");
            storeNavigation = (StoreBookNew.StoreNew)bundle.getSerializable("store_navigation");
            setUpdata();
        }
        // The purchase list was captured before the header refresh, from whatever purchasedData
        // held on entry.
        subStoreGridAdapter = new SubStoreGridAdapter1(getActivity(), this.sublistquery, allStores, downloadBookAsyncTasks, tempStorePurchasedListItemList, selectedStore, store_favourite, storeCount);
        gridView.setAdapter(subStoreGridAdapter);
    }

    // Dispatches header clicks by view id: the favourite star toggles, and the subscribe button
    // and its layout share one branch.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.store_favourite) {
            // The favourite state is read from the star's current text colour: yellow means
            // favourited, so a click turns it off, and any other colour turns it on.
            int color = store_favourite.getCurrentTextColor();
            int yellowColor = getContext().getResources().getColor(R.color.color_yellow);
            if (color == yellowColor) {
                store_favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
                store_favourite.setText(getContext().getResources().getString(R.string.favorites));
                selectedStore.setFavourite(false);
            } else {
                store_favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
                store_favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
                selectedStore.setFavourite(true);
            }
        } else if (R.id.info == v.getId()) {
        } else if (R.id.share == v.getId()) {
        } else if (R.id.subscribe == v.getId() || R.id.subscribelayout == v.getId()) {
            // The subscribe branch acts only while the button still shows the subscribe label, not
            // an expiry date. It also requires a subscribable store with an in-app id.
            if (subscribe.getText().toString().equalsIgnoreCase(getContext().getResources().getString(R.string.subscribe))) {
                if (selectedStore != null && selectedStore.isSubscribable() && selectedStore.getInAppId() != null) {
                    if (getActivity() instanceof StoreActivityGrpcNewUi) {

                    } else {

                    }
                }
            }
        }
    }

    // The host activity must implement this to receive a chosen child store, the store it was
    // chosen from, and whether the call came from navigation.
    public interface IOnSubStoreItemClicked {
        void onSubStoreItemClicked(int clickedIndex, StoreBookNew.StoreNew selectedStore, StoreBookNew.StoreNew storeNavigation, boolean isNavigation);
    }

    // Gives the fragment's root view key focus each time it resumes and installs a key listener on
    // it.
    @Override
    public void onResume() {
        super.onResume();
        if(getView()==null){
            return;
        }

        // The root view has to be focusable in touch mode and focused, or the key listener below
        // would not receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consume the back key release
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                // Every key other than the back release is passed on. This includes the back key's
                // press, since only ACTION_UP is consumed.
                return false;
            }
        });
    }
}
