package app.calronia.manahij.store.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.enums.AppLoginState;
import app.calronia.manahij.enums.UserLoginState;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.ExportAssignedUsersAdapter;
import app.calronia.manahij.store.adapters.FilterInboxContentAdapter;
import app.calronia.manahij.store.adapters.StoreFilterAdapterAtTop;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.customui.StoreInfoView;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.store_new.tasks.ContinentsRequest;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class PopupHandler extends RelativeLayout {

    private CouchbaseMain couchBase;
    View recents_viw;
    GoogleApiClient mGoogleApiClient;
    Switch showRecents;
    public Context mContext;
    PopupMainLayout popupUp;
    int maxHeightDp, maxwidth;
    // for PopupWindow
    PopUpView popup;
    public PopUpView loginPopupView;
    MyImage myImage;

    LorrobexApplication lorrobexApplication;

    public void logoutAction2() {
        // Logout needs a connection. When offline, only a dialog is shown and no session state is
        // cleared.
        boolean connected = Utils.isNetworkAvailable(mContext, true);
        if (connected) {
            // Any exception below stops the remaining steps and is only printed, which can leave
            // the logout half done.
            try {
                // The listener is removed before unchecking so that resetting the switch does not
                // fire its handler during logout.
                if(showRecents != null) {
                    showRecents.setOnCheckedChangeListener(null);
                    showRecents.setChecked(false);
                }
                // A failure in the download task's sign-out is swallowed so the rest of the logout
                // still runs.
                try {
                    PRDownloadBooksTaskNewUI prDownloadBooksTaskNewUI = PRDownloadBooksTaskNewUI.getInstance();
                    if(prDownloadBooksTaskNewUI != null) {
                        prDownloadBooksTaskNewUI.getDownLoadZipfile("","signout");
                    }
                }catch (Exception e) { }

                lorrobexApplication.getLorrobexPrefManager().setShowRecients(false);
                couchBase.getPushDocIds().clear();
                lorrobexApplication.setUserID("");
                lorrobexApplication.setAppFeatures(null);
                lorrobexApplication.setOrganisationName(null);
                lorrobexApplication.setSubscription(null);
                lorrobexApplication.map.clear();
                lorrobexApplication.mappingprogressNew.clear();
                lorrobexApplication.creatingBooksMap.clear();
                lorrobexApplication.appLoginState = AppLoginState.LOGOUT;
                if (mGoogleApiClient != null) {
                    if (mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                        mGoogleApiClient.disconnect();
                    }
                }
                setDefaultLayout();
                lorrobexApplication.setKeyValue(null);
                couchBase.clearData();
                CouchbaseMain.mUserLoginState = UserLoginState.LOGOUT;
                couchBase.logout();
                lorrobexApplication.setUserImage(null);
                lorrobexApplication.setUserValue(null);
                if (myImage != null) {
                    myImage.myImage(false);
                }
                setLoginLayout(true);
                ((MainActivity) mContext).resetData();
                ((MainActivity) mContext).checkAndDisconnectCall();
                // Google sign-out runs last, after local user data, Couchbase state and the layout
                // are already reset.
                signOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String tilleText = mContext.getResources().getString(R.string.server);
            String mess = mContext.getResources().getString(R.string.check_internet_connection);
            String okaylbael = mContext.getResources().getString(R.string.ok);
            String resbouce = mContext.getResources().getString(R.string.no);
            UserFunctions.setCustomDialog(mContext, tilleText, mess, okaylbael, resbouce, 0, null, true);
        }
    }

    private void signOut() {

    if (mGoogleApiClient != null && Auth.GoogleSignInApi != null) {
            try {
                // The client is taken again from the application before signing out, so this uses
                // the application's client rather than the one checked above.
                mGoogleApiClient = lorrobexApplication.getGoogleApiClient();
                lorrobexApplication.setOrganisationName(null);
                // This callback runs later, when Google reports the sign-out result. The code
                // after the if/else has already run by then.
                ResultCallback<Status> statusResultCallback = new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        lorrobexApplication.setKeyValue(null);
                        lorrobexApplication.setUserImage(null);
                        lorrobexApplication.setUserValue(null);
                        lorrobexApplication.setSubscription(null);
                        setDefaultLayout();
                        recents_viw.setVisibility(GONE);
                        lorrobexApplication.setOrganisationName(null);
                        updateLoginPopup(mGoogleApiClient);
                        dismiss(popupUp);
                        if (mContext != null)
                            UserFunctions.dismissProgress();
                        ((MainActivity) mContext).prepareBookData();
                    }
                };
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(statusResultCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                lorrobexApplication.setKeyValue(null);
                lorrobexApplication.setUserImage(null);
                lorrobexApplication.setUserValue(null);
                setDefaultLayout();
                lorrobexApplication.setSubscription(null);
                lorrobexApplication.setOrganisationName(null);
                if (recents_viw != null) {
                    recents_viw.setVisibility(GONE);
                }
                updateLoginPopup(mGoogleApiClient);
                dismiss(popupUp);
                UserFunctions.dismissProgress();
                ((MainActivity) mContext).prepareBookData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((MainActivity) mContext).sharedCount = 0;
        ((MainActivity) mContext).invalidateInboxContent(((MainActivity) mContext).sharedCount);
        // Preferences are cleared last, after the recents flag was set false in logoutAction2.
        lorrobexApplication.getLorrobexPrefManager().clearPreference();
    }

    private void revokeAccess(GoogleApiClient googleApiClient) {
        if(googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                try {
                    Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showStoreBooksFilterPopupAtTop(Context context, View anchorView, PopupMainLayout popupMainLayout, ArrayList filterDataList, StoreBookNew storeBookNew) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.store_books_filter, null);
        ListView listView = (ListView)popupView.findViewById(R.id.store_books_filter_list_view);
        LorrobexTextView back = (LorrobexTextView) popupView.findViewById(R.id.filter_back);
        LorrobexRobotoRegular title = (LorrobexRobotoRegular) popupView.findViewById(R.id.title);
        // An empty click listener makes the popup root clickable, so taps on its background are
        // taken by the popup.
        popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final ArrayList selectCountryItems = new ArrayList();
        final ArrayList selectLanguageItems = new ArrayList();
        // A null store, or null or empty lists, leave the country and language choices empty.
        if (storeBookNew != null) {
            if (storeBookNew.getStoreLanguages() != null) {
                if (storeBookNew.getStoreLanguages().size() > 0) {
                    for (int i = 0; i < storeBookNew.getStoreLanguages().size(); i++) {
                        selectLanguageItems.add(((StoreBookNew.Languages) storeBookNew.getStoreLanguages().get(i)).getLanguage());
                    }
                }
            }
        }
        if (storeBookNew != null) {
            if (storeBookNew.getStoreCountries() != null) {
                if (storeBookNew.getStoreCountries().size() > 0) {
                    for (int i = 0; i < storeBookNew.getStoreCountries().size(); i++) {
                        selectCountryItems.add(((StoreBookNew.Countries) storeBookNew.getStoreCountries().get(i)).getCountryEnglishName());
                    }
                }
            }
        }
        if(lorrobexApplication != null) {
            String graphQLString = " query{  continents{ id  name countries{ id  englishName arabicName} } } ";
            new ContinentsRequest(graphQLString, context, lorrobexApplication.getNASToken(), new ContinentsRequest.ContinentsResponse() {
                @Override
                public void continentsResponse(String strResponse) {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        final StoreFilterAdapterAtTop mAdapter = new StoreFilterAdapterAtTop(mContext, filterDataList);

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The list takes a third of the screen width and a quarter of its height, for example 360
        // x 480 on a 1080 x 1920 screen.
        layoutParams.width = getScreenWidth() / 3;
        layoutParams.height = getScreenHeight()/4;
        listView.setLayoutParams(layoutParams);

        listView.setAdapter(mAdapter);

        popup = popupMainLayout.showPopupView(new Properties()
                .withContentView(popupView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), anchorView, null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the country list. Every other row opens the language list.
                if(position == 0) {
                    mAdapter.setNestedClassificationData(selectCountryItems);
                    title.setVisibility(View.VISIBLE);
                    title.setText(filterDataList.get(position).toString());
                    back.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setNestedClassificationData(selectLanguageItems);
                    title.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    title.setText(filterDataList.get(position).toString());
                }
            }
        });
        // Back hides the header and puts the top-level filter rows back into the same adapter.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                mAdapter.setNestedClassificationData(filterDataList);
            }
        });
    }


    /**
     * A null layout does nothing. Otherwise the popup contents, the login popup reference and the
     * content tag are all cleared.
     */
    public void dismiss(PopupMainLayout popupMainLayout) {
        if (popupMainLayout != null) {
            popupMainLayout.removeAllViews();
            if (loginPopupView != null) {
                loginPopupView.removeAllViews();
                loginPopupView = null;
            }
            popupMainLayout.setTag(R.string.content_tag, null);
        }
    }

    public PopUpView showInboxDocsFilterPopup(View anchorView, PopupMainLayout popupMainLayout, InboxImportsResponse.ExportsMin exportsMin, FilterInboxContentAdapter.ItemClick itemClick) {
        // When there is no export list, no popup is shown and the method returns whatever the
        // popup field already holds, which may be null or an earlier popup.
        if(exportsMin != null && exportsMin.getArrDocExportMinList() != null) {
            ArrayList<InboxDetailResponse.ExportsByPublishId> filterData = exportsMin.getArrDocExportMinList();
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
            RecyclerView filterRecyclerView = popupView.findViewById(R.id.filter_recycler_view);
            LinearLayout llChkAll = popupView.findViewById(R.id.check_all_layout);
            LorrobexTextView rightIcon = popupView.findViewById(R.id.right_icon);
            // The adapter receives the list with only one entry per sender.
            FilterInboxContentAdapter inboxContentFilterAdapter = new FilterInboxContentAdapter(mContext, removeDuplicatesFromExportedBooksList(filterData), itemClick, rightIcon, llChkAll);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            filterRecyclerView.setHasFixedSize(true);
            filterRecyclerView.setLayoutManager(linearLayoutManager);
            filterRecyclerView.addItemDecoration(new DividerItemDecoration(filterRecyclerView.getContext(), linearLayoutManager.getOrientation()));
            filterRecyclerView.setAdapter(inboxContentFilterAdapter);

            popup = popupMainLayout.showPopupView(new Properties()
                    .withContentView(popupView)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(GravityType.GRAVITY_BOTTOM)
                    .withActionBar(false)
                    .withDismissEnable(true), anchorView, new IpopupDismissListener() {
                @Override
                public void onDismiss(PopUpView popupView) {

                }
            });
        }
        return popup;
    }

    public PopUpView showExportedUsersPopup(View anchorView, PopupMainLayout popupMainLayout, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers) {
        // A null or empty user list shows nothing and returns the current popup field unchanged.
        if(exportAssignedUsers != null && exportAssignedUsers.size() > 0) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.info_popup_layout, null);
            RecyclerView filterRecyclerView = popupView.findViewById(R.id.filter_recycler_view);
            ExportAssignedUsersAdapter exportAssignedUsersAdapter = new ExportAssignedUsersAdapter(mContext, exportAssignedUsers);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            filterRecyclerView.setHasFixedSize(true);
            filterRecyclerView.setLayoutManager(linearLayoutManager);
            filterRecyclerView.addItemDecoration(new DividerItemDecoration(filterRecyclerView.getContext(), linearLayoutManager.getOrientation()));
            filterRecyclerView.setAdapter(exportAssignedUsersAdapter);

            popup = popupMainLayout.showPopupView(new Properties()
                    .withContentView(popupView)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(GravityType.GRAVITY_BOTTOM)
                    .withActionBar(false)
                    .withDismissEnable(true), anchorView, null);
        }
        return popup;
    }

    private ArrayList<InboxDetailResponse.ExportsByPublishId> removeDuplicatesFromExportedBooksList(ArrayList<InboxDetailResponse.ExportsByPublishId> filterData) {
        // Two entries count as the same when their senders match ignoring case, and TreeSet then
        // keeps the one added first. Any other pair compares as 1, so each new entry sorts after
        // the ones already there and the list keeps input order. A null sender throws from
        // equalsIgnoreCase.
        Set<InboxDetailResponse.ExportsByPublishId> set = new TreeSet<InboxDetailResponse.ExportsByPublishId>(new Comparator<InboxDetailResponse.ExportsByPublishId>() {

            @Override
            public int compare(InboxDetailResponse.ExportsByPublishId o1, InboxDetailResponse.ExportsByPublishId o2) {
                if (o1.getSender().equalsIgnoreCase(o2.getSender())) {
                    return 0;
                }
                return 1;
            }
        });
        set.addAll(filterData);
        final ArrayList<InboxDetailResponse.ExportsByPublishId> newList = new ArrayList<InboxDetailResponse.ExportsByPublishId>();
        newList.addAll(set);
        return newList;
    }
    public PopUpView showStoreInfoPopup(View anchorView, Context context, PopupMainLayout popupMainLayout) {
        GravityType type = GravityType.GRAVITY_CENTER;
        // Only tablets set the size limits, using screen size divided by a factor. In portrait
        // both dimensions are divided by 1.5, so 1600 x 2560 gives a width of 1066 and a height of
        // 1706. In landscape the height is divided by 1.9 and the width by 2.
        if (Utils.isTablet(getContext())) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.5);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 1.5);
            } else {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.9);
                maxwidth = Utils.getScreenWidth(mContext) / 2;
            }
        }
        StoreInfoView storeInfoView = new StoreInfoView(context);
        // Each call adds another StoreInfoView to this layout, and this layout is then used as the
        // popup content.
        addView(storeInfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        GravityType gravity;
        int screenWidth = getScreenWidth();
        // With a width of 1080, leftSpace is 514. An anchor at x = 700 has 380 px to its right,
        // which is less than 514, so the popup opens to the left.
        int leftSpace = (int) (getScreenWidth() / 2.1);

        if (screenWidth - x < leftSpace) {
            gravity = GravityType.GRAVITY_LEFT;
        } else {
            gravity = type;
        }
        // On phones the popup is always centered, whatever the anchor position.
        GravityType finalGravity = Utils.isTablet(getContext()) ? gravity : GravityType.GRAVITY_CENTER;
        // The StoreInfoView is passed as the dismiss listener, so it must implement
        // IpopupDismissListener or the cast throws.
        popup = popupMainLayout.showPopupView(new Properties()
                .withContentView(this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(finalGravity)
                .withActionBar(false)
                .withDismissEnable(true), anchorView, (IpopupDismissListener) storeInfoView);
        return popup;
    }
}
