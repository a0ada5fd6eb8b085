/*
 * Builds the app's popups on top of a caller's PopupMainLayout and runs the actions they start:
 * filter lists for books, Drive files, contact groups, sorting and translation; info cards for
 * books, Drive files, the store and page links; and the account menu, redeem dialog, sync and
 * sign-out. Most list popups fill the shared filterPopupList and give that same list to their
 * adapter. The info popups add a view to this layout and show the layout itself. The store filter
 * keeps its price, book type and author choices on LorrobexApplication, and sign-out resets
 * account state there and in Couchbase. updateLoginPopup, signOut and the logout paths change
 * views that showLoginPopup finds, so they assume it has already run on the same instance.
 */
package app.calronia.manahij.store.utils;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.googledrive.DownloadDriveFileAsyncTask;
import app.calronia.manahij.googledrive.PopUpGoogleContactsGroupListViewAdapter;
import app.calronia.manahij.googledrive.PopUpSharedUserListViewAdapter;
import app.calronia.manahij.googledrive.SelectedSharedUser;
import app.calronia.manahij.graphql.NasResponse;
import app.calronia.manahij.store.adapters.PopUpListViewAdapter;
import app.calronia.manahij.store.adapters.StoreFilterAdapterGrpc;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.PopupList;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.services.drive.model.File;
import com.google.protobuf.ClassificationExtra;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import android.app.Activity;
import android.widget.AdapterView;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.interfaces.StoreBooksFilter;
import android.graphics.Color;
import android.util.Log;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.book.views.popup.BookinfoView;
import app.calronia.manahij.book.views.popup.ImportBookInfoView;
import app.calronia.manahij.book.views.popup.LearningPathInfoView;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.store_new.StoreBookNew;
import java.util.Iterator;
import android.accounts.Account;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.EbeBookInfoPopUpView;
import app.calronia.manahij.googledrive.DriveFileinfoView;
import app.calronia.manahij.store.fragments.ContainerFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.Permission;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;
import android.content.Intent;
import android.widget.CompoundButton;
import app.calronia.manahij.ManageAccountActivity;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.book.views.popup.UserInfo;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.googledrivesync.DownloadFileFromGoogleDrive;
import app.calronia.manahij.store.StoreFileinfoView;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.barcode.BarcodeZxingScanner;
import app.calronia.manahij.enums.AppLoginState;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.enums.UserLoginState;
import app.calronia.manahij.googledrivesync.SyncUserDataAsynckTask;
import app.calronia.manahij.graphql.SendReedemToNASTask;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.PopupAdapter;
import com.bumptech.glide.Glide;
import androidx.annotation.NonNull;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.adapters.ExportAssignedUsersAdapter;
import app.calronia.manahij.store.adapters.FilterInboxContentAdapter;
import app.calronia.manahij.store.adapters.StoreFilterAdapterAtTop;
import app.calronia.manahij.store.customui.StoreInfoView;
import app.calronia.manahij.store_new.tasks.ContinentsRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.util.Comparator;
import java.util.TreeSet;
import app.calronia.manahij.googletranslation.TranslationInfoView;
import app.calronia.manahij.googletranslation.TranslationListViewAdapter;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.googletranslation.onTranslateText;
import app.calronia.manahij.link.LinkOptions;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.OpenLink;
import app.calronia.manahij.link.OpenMediaLink;
import app.calronia.manahij.link.fragments.StyleFragment;
import app.calronia.manahij.link.views.LinkColorPicker;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import com.artifex.mupdf.fitz.PageView;
import page.BookDataModel;
import page.LinkData;

/**
 * A RelativeLayout that builds and shows the store's popups. Each show method inflates a fresh
 * content view and hands it to the caller's PopupMainLayout, and the resulting view is kept in
 * popup, so only the most recently shown one is tracked.
 * <p>
 * Builds the store books filter popup and keeps the filter state between openings on the same
 * instance. That state is the current list, the last picked item and which row is open.
 * <p>
 * A RelativeLayout that serves as the content view of the info popups and builds the
 * classification, book type and author lists used by the store filters. The ClassificationExtra
 * lists it returns are shared and changed in place, so check flags set here are seen by every
 * holder of the same list.
 * <p>
 * Hosts the info popups: each show method adds its info view as a child of this layout, then
 * passes the whole layout to the popup as its content. The latest popup is kept in popup so click
 * handlers and early returns can reach it.
 * <p>
 * Account popups for the store screen: login state, language list and redeem dialog, plus the
 * sign-out sequence. State is read from and reset on lorrobexApplication and couchBase.
 * <p>
 * Popup factory for store and book screens. Most methods add a content view to this layout and
 * show the layout itself as the popup; the two list popups show an inflated layout instead.
 * mContext is read by every method, so it has to be assigned before any popup is shown.
 */
public class PopupHandler extends RelativeLayout {
    /**
     * Every constructor sets this before calling init, because init reads it to size the popups,
     * fetch Couchbase and cast the application object.
     */
    public Context mContext;

    //Asyntask to download pdf/book from google drive
    DownloadDriveFileAsyncTask downLoadZipfile;
    /**
     * Every path through init fetches this, so all instances share the Couchbase object. The
     * MIME-name lookup, push replication, backup flags and sign-out clearing all go through it.
     */
    private CouchbaseMain couchBase;
    /**
     * Cast from the application context in init; showSortBooksPopup reassigns it from
     * LorrobexApplication.getInstance(). It holds the account key value, stored filter lists and
     * preference manager that the account popups read and that logoutAction and signOut reset.
     */
    LorrobexApplication lorrobexApplication;
    /**
     * Shared by the list popups; showTranslationLanguagePopup clears it before adding its
     * languages.
     */
    private List<PopupList> filterPopupList = new ArrayList<>();
    /**
     * Height bound that init derives from device type and orientation. For example, a phone in
     * portrait with a 1920 px screen height gets 1920 / 1.8 = 1066 after the int cast.
     */
    int maxHeightDp;
    /**
     * Width partner of maxHeightDp. A phone in portrait gets the screen width divided by 1.4, e.g.
     * 1080 gives 771. Every other init case gets half the screen width.
     */
    int maxwidth;
    /**
     * This constructor fetches Couchbase once before init and init fetches it again, so the field
     * ends up with the same instance.
     */
    public PopupHandler(Context context) {
        super(context);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        couchBase=CouchbaseMain.getInstance(mContext);
        init();
    }

    /**
     * Inflation constructor. Like the others, it sets mContext and mInflater before init, because
     * init reads mContext for screen sizes and the application object.
     */
    public PopupHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    /**
     * Style-attribute constructor, with the same ordering rule: mContext must be set before init
     * runs.
     */
    public PopupHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    /**
     * Inflater built from the constructing context. The show methods call
     * LayoutInflater.from(mContext) directly instead.
     */
    LayoutInflater mInflater;

    /**
     * Four-argument View constructor, which exists only from Lollipop on, so the annotation limits
     * it to that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PopupHandler(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    /**
     * Shows the plain layout_popup content to the right of the anchor with dismissal enabled, and
     * keeps the result in popup so removePopup can close it.
     */
    public void showPopup(View view, PopupMainLayout popupMainView)
    {
        View customView=LayoutInflater.from(mContext).inflate(R.layout.layout_popup, null);
        // The empty listeners make the content and its text view consume taps, so a tap inside the
        // popup does not fall through to the layer behind it.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView textView=customView.findViewById(R.id.text_view);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // No dismiss listener is passed, so no view is told when this popup closes.
        popup= popupMainView.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_RIGHT)
                .withActionBar(false)
                .withDismissEnable(true),view,null);
    }
    public static final String mypreference = "nooorpref";
    /**
     * Request code sent with the barcode scanner intent from the redeem dialog. The activity that
     * receives onActivityResult has to compare against this value to pick up the scan.
     */
    public static final int RC_BARCODE_CAPTURE = 9001;

    /**
     * Reads the system Resources' display metrics rather than this view's context, so it works
     * statically and returns pixels for the default display.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels from the system display metrics. The list popups use it to cap their
     * height, and the info popups use it to place themselves.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Fills the shared filterPopupList from the two book maps through prepareFilterPopupData,
     * binds it to a PopUpListViewAdapter and shows it below the anchor. The adapter is given the
     * list object before the fill, so the fill and the notifyDataSetChanged at its end reach that
     * adapter.
     */
    public PopUpView showFilterPopup(View navigateView, PopupMainLayout recyclerViewPopup, LinkedHashMap<String, DocumentBook> selectedTabBookList, LinkedHashMap<String, DocumentBook> otherTabBooklist, PopUpListViewAdapter.ItemClick itemClick) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView recyclerView = customView.findViewById(R.id.filter_recycler_view);
        TextView noBooksText = customView.findViewById(R.id.nobookstext);
        LorrobexRobotoRegular title = customView.findViewById(R.id.title);
        LorrobexTextView rightIconImage=customView.findViewById(R.id.right_icon);
        LinearLayout checkAllLayout= customView.findViewById(R.id.check_all_layout);
        // The check-all header is hidden; instead, prepareFilterPopupData prepends an All row to
        // the list itself.
        checkAllLayout.setVisibility(View.GONE);
        PopUpListViewAdapter filterAdapter = new PopUpListViewAdapter(mContext, filterPopupList, itemClick);
        // The list is rebuilt from scratch on every call, so rows left by an earlier list popup on
        // this instance are dropped here.
        this.prepareFilterPopupData(filterAdapter, selectedTabBookList,otherTabBooklist);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Vertical list with a divider between rows, the same setup the other list popups use.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(filterAdapter);

        // Below 15 rows the popup keeps the recycler's layout size. At 15 or more the height is
        // capped at the screen height divided by 1.9; e.g. 2000 px gives 1052.
        if(filterPopupList!=null && filterPopupList.size()<15){
            customView.setLayoutParams(new LinearLayout.LayoutParams(recyclerView.getLayoutParams().width, recyclerView.getLayoutParams().height));
        }else {
            int width= recyclerView.getLayoutParams().width;
            int height= (int)(getScreenHeight()/1.9f);
            customView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        }

        // The no-files text appears only when the fill produced no rows. The All row is added only
        // when some book qualified, so an empty list means no book passed the checks.
        if(filterPopupList != null && filterPopupList.size() > 0) {
            noBooksText.setVisibility(GONE);
        } else {
            noBooksText.setText(mContext.getResources().getString(R.string.no_files));
            noBooksText.setVisibility(VISIBLE);
        }

        // Opens below the anchor with dismissal enabled. The handle is kept in popup and also
        // returned to the caller.
        popup=recyclerViewPopup.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), navigateView, null);
        return popup;
    }

    /**
     * Maps a display type name to an icon-font string resource by testing branches in order, and
     * the first match wins. Each branch accepts either the localized resource text or a fixed
     * Arabic literal, so names from both languages map the same way. The comparisons use this
     * view's resources, while the icons come from the context argument. A null mimeType throws at
     * the first equals call.
     */
    public String getFileIconForPopup(Context context, String mimeType) {
        String fileIcon = null;
        // The first branches need an exact match through equals. From the powerpoint branch on,
        // contains is used instead, so a longer name that includes one of those words still
        // matches.
        if (mimeType.equals(getResources().getString(R.string.spreedsheet))||mimeType.equalsIgnoreCase("جداول جوجل")) {
            fileIcon = context.getResources().getString(R.string.sheet);
        } else if (mimeType.equals(getResources().getString(R.string.file))||mimeType.equalsIgnoreCase("ملف")) {
            fileIcon = context.getResources().getString(R.string.flashcard_icon);
        } else if (mimeType.equals(getResources().getString(R.string.google_excel))||mimeType.equalsIgnoreCase("جوجل اكسل")) {
            fileIcon = context.getResources().getString(R.string.excel_icon);
        } else if (mimeType.equals(getResources().getString(R.string.audio))||mimeType.equalsIgnoreCase("صوت")) {
            fileIcon = context.getResources().getString(R.string.audio_icon);
        } else if (mimeType.equals(getResources().getString(R.string.document))||mimeType.equalsIgnoreCase("وثيقة")) {
            fileIcon = context.getResources().getString(R.string.doc);
        } else if (mimeType.equals(getResources().getString(R.string.folder_text))||mimeType.equalsIgnoreCase("مجلد")) {
            fileIcon = context.getResources().getString(R.string.folder);
        } else if (mimeType.equals(getResources().getString(R.string.forms_mime))||mimeType.equalsIgnoreCase("إستمارات")) {
            fileIcon = context.getResources().getString(R.string.pageeditor);
        } else if (mimeType.equals(getResources().getString(R.string.tables_mime))||mimeType.equalsIgnoreCase("الجداول")) {
            fileIcon = context.getResources().getString(R.string.table_icon);
        } else if (mimeType.equals(getResources().getString(R.string.googlepresentation))||mimeType.equalsIgnoreCase("عرض تقديمي جوجل")) {
            fileIcon = context.getResources().getString(R.string.presentation_icon);
        } else if (mimeType.contains(getResources().getString(R.string.powerpoint))||mimeType.equalsIgnoreCase("عرض تقديمي")) {
            fileIcon = context.getResources().getString(R.string.powerpoint_icon);
        } else if (mimeType.contains(getResources().getString(R.string.image1))||mimeType.equalsIgnoreCase("صورة")) {
            fileIcon = context.getResources().getString(R.string.image);
        } else if (mimeType.contains(getResources().getString(R.string.apk_file_mime))||mimeType.equalsIgnoreCase("ملف APK")) {
            fileIcon = context.getResources().getString(R.string.blankpage);
        } else if (mimeType.contains("PDF")) {
            fileIcon = context.getResources().getString(R.string.pdf_icon);
        } else if (mimeType.contains("RAR")) {
            fileIcon = context.getResources().getString(R.string.sheet);
        } else if (mimeType.contains("ZIP")) {
            fileIcon = context.getResources().getString(R.string.sheet);
        } else if (mimeType.contains(getResources().getString(R.string.video_text))||mimeType.equalsIgnoreCase("فيديو")) {
            fileIcon = context.getResources().getString(R.string.video_icon);
        } else if (mimeType.contains(getResources().getString(R.string.microsoft_word))||mimeType.equalsIgnoreCase("مايكروسوفت وورد")) {
            fileIcon = context.getResources().getString(R.string.sheet);
        } else if (mimeType.contains(getResources().getString(R.string.textfile_mime))||mimeType.equalsIgnoreCase("ملف نصي")) {
            fileIcon = context.getResources().getString(R.string.blankpage);
        } else {
            fileIcon = context.getResources().getString(R.string.note);
        }
        return fileIcon;
    }

    /**
     * Uses the same filter layout as showFilterPopup, but the rows are MIME types or shared users,
     * chosen by mimeFilter, built by prepareSharedUserFilterPopupData.
     */
    public PopUpView showSharedUserFilterPopup(View navigateView, PopupMainLayout recyclerViewPopup, LinkedHashMap<String, DocumentBook> selectedTabBookList, SelectedSharedUser selectedSharedUser,
                                               ArrayList<String> selectedUserList, ArrayList<String> selectedMimeList, LinkedHashMap<String, ArrayList<File>> mUserFileList, boolean mimeFilter){
        View customView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LorrobexRobotoRegular noContent = customView.findViewById(R.id.drive_no_content);

        RecyclerView recyclerView = customView.findViewById(R.id.filter_recycler_view);
        PopUpSharedUserListViewAdapter filterAdapter = new PopUpSharedUserListViewAdapter(mContext, filterPopupList, selectedSharedUser);
        ViewGroup.LayoutParams listViewParams = recyclerView.getLayoutParams();
        // The list is set to a third of the screen width; e.g. 1080 px gives 360 px.
        listViewParams.width = getScreenWidth()/3;
        recyclerView.setLayoutParams(listViewParams);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The rows are filled before setAdapter. getSelectedFilterListFiles does not call
        // notifyDataSetChanged, so the adapter's first bind is what shows them.
        this.prepareSharedUserFilterPopupData(filterAdapter, selectedUserList, selectedMimeList, mUserFileList,mimeFilter);
        recyclerView.setAdapter(filterAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The empty message depends only on the shared list's size after the fill.
        if (filterPopupList!=null && filterPopupList.size() == 0)
            noContent.setVisibility(VISIBLE);
        else
            noContent.setVisibility(GONE);

        // On phones the content view takes the recycler's width and height; tablets keep the
        // inflated layout's own size.
        if (!Utils.isTablet(getContext()))
            customView.setLayoutParams(new LinearLayout.LayoutParams(recyclerView.getLayoutParams().width, recyclerView.getLayoutParams().height));

        // Opens below the anchor with dismissal enabled; the handle is stored in popup and
        // returned.
        popup=recyclerViewPopup.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), navigateView, null);

        return popup;
    }

    /**
     * Takes the application's MIME list when mimeFilter is set, otherwise its shared-user list,
     * and rebuilds filterPopupList from it. The selection list forwarded last is the MIME
     * selection or the user selection, to match. When the chosen list is null or empty, no rebuild
     * happens and filterPopupList keeps its previous rows.
     */
    private void prepareSharedUserFilterPopupData(PopUpSharedUserListViewAdapter filterAdapter, ArrayList<String> selectedUserList, ArrayList<String> selectedMimeList, LinkedHashMap<String, ArrayList<File>> mUserFileList, boolean mimeFilter) {
        ArrayList<String> listItems = new ArrayList<>();

        if(mimeFilter)
            listItems = lorrobexApplication.getMimeList();
        else
            listItems = lorrobexApplication.getSharedUserList();

        if (listItems != null && listItems.size() != 0)
            getSelectedFilterListFiles(listItems, selectedMimeList, mUserFileList, mimeFilter ? selectedMimeList : selectedUserList);
    }

    /**
     * Lists the Google contact groups stored on the application, one unchecked row per group,
     * below the anchor in the shared filter layout.
     */
    public PopUpView showGoogleContactsGroupFilterPopup(View navigateView, PopupMainLayout recyclerViewPopup, LinkedHashMap<String, DocumentBook> selectedTabBookList, SelectedSharedUser selectedSharedUser) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RecyclerView recyclerView = customView.findViewById(R.id.filter_recycler_view);
        PopUpGoogleContactsGroupListViewAdapter filterAdapter = new PopUpGoogleContactsGroupListViewAdapter(mContext, filterPopupList, selectedSharedUser);
        ViewGroup.LayoutParams listViewParams = recyclerView.getLayoutParams();
        // A third of the screen width, the same sizing the other Drive filter popups use.
        listViewParams.width = getScreenWidth()/3;
        recyclerView.setLayoutParams(listViewParams);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Filled before setAdapter so the first bind shows the groups without a separate notify.
        this.prepareGoogleContactsFilterPopupData(filterAdapter, selectedTabBookList);
        recyclerView.setAdapter(filterAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        popup=recyclerViewPopup.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), navigateView, null);

        return popup;
    }
    /**
     * Rows of the account popup, found by showLoginPopup. setDefaultLayout null-checks each of
     * them, so it can run first, but updateLoginPopup and signOut expect them to exist already.
     */
    LinearLayout manageLayout, unlink_layout,appshare_layout,detailsLayout, languageLayout, logoutLayout, lorrobex_layout, push_layout, redeemLayout,restoreLayout,login,googleSyncLayoutDownload,userInfoLayout,userdetails_layout,backupLayout ;
    /**
     * The header area of the account popup; setLoginLayout switches its background between
     * signed-out white and the signed-in top-bar drawable.
     */
    RelativeLayout loginLayout;
    LorrobexRobotoRegular organisationName, push_replication,lastSincStatus,drivePullReplication,userEmail,user_textview;
    /**
     * Title above the store filter's option list, changed to the name of whichever filter row was
     * tapped.
     */
    TextView selectedClassificationTitle;
    LorrobexRobotoRegular languagetext,version_number,backup;
    CircleImageView googleImage;
    AlertDialog dialog;
    /**
     * Code field of the most recent redeem dialog; each showRedeemPopup call replaces it.
     */
    EditText redeemEdTxt;
    /**
     * Callback told whether a profile image is shown. It is set by showLoginPopup and by setImage
     * when given a non-null value, and told false on sign-out.
     */
    MyImage myImage;
    /**
     * Handle of the account popup. dismiss removes its views and nulls it.
     */
    public PopUpView loginPopupView;
    // for PopupWindow
    PopUpView popup;
    /**
     * Adapter of the store filter list, rebuilt each time showStoreBooksFilterPopup runs. Row
     * clicks swap its data instead of creating a new adapter.
     */
    StoreFilterAdapterGrpc mAdapter;
    View recents_viw;
    Switch showRecents,showSearch;
    /**
     * Anchor of the account popup, reused when the redeem and language popups take its place.
     */
    private View mainView;
    /**
     * Layout holding the account popup. The sign-out dialog listeners and the signOut callback
     * dismiss through it after showLoginPopup has returned.
     */
    PopupMainLayout popupUp;
    /**
     * Flat list of every classification for the current store tab, taken from the event. The
     * per-level lists are built from it by type and parent id.
     */
    ArrayList<ClassificationExtra> classifications=null;
    /**
     * The rows currently shown in the store filter list. Row taps index into it by position, so it
     * must be the same list the adapter was last given.
     */
    ArrayList<ClassificationExtra> classificationsAdapterData;
    /**
     * True while an option list is open, so a tap on a leaf checks it. The back row sets it to
     * false, and a leaf tap at that parent level then closes the list instead.
     */
    boolean isParentItemChecked = false;
    ListView listView=null;
    /**
     * Set on every store filter option tap.
     */
    boolean isClassificationSelected = false;
    /**
     * Marks the price list as open, so the filter callback receives the tapped price row rather
     * than the first checked one.
     */
    boolean isPriceLayoutClicked = false;
    /**
     * Which filter row opened the list: 1 classification one, 2 sub-classification, 3
     * classification two, 4 price, 5 book type, 6 author. Only that row's summary label is
     * refreshed after a tap.
     */
    int classificationClickedPosition =0;
    /**
     * Price options, replaced by the application's stored list when the store filter opens, so
     * their checks carry over between openings.
     */
    ArrayList<ClassificationExtra> _priceClassifications = new ArrayList<>();
    /**
     * Book type options, filled with fixed entries by getBookTypeObject when empty and stored back
     * on the application after each tap.
     */
    ArrayList<ClassificationExtra> bookTypeClassifications = new ArrayList<>();
    /**
     * Author options, replaced from the classifications event whenever the author row is tapped.
     */
    ArrayList<ClassificationExtra> authorTypeClassifications = new ArrayList<>();
    /**
     * When this equals 1, the next showStoreBooksFilterPopup empties the price, book type and
     * author lists and sets it back to 0. Being static, it is shared by all instances.
     */
    public static int isTabChanged = 0;
    /**
     * Tab whose classification names label the filter rows; the getSelectedFilterObject lookups
     * read it.
     */
    StoreDetailGroup currentSelectedTab;
    ArrayList<ClassificationExtra> allClassificationsList;
    /**
     * Static, so the language last read by one instance is seen by all; the store filter and the
     * Drive file info popup refresh it.
     */
    static String selectedLanguage;
    GoogleApiClient mGoogleApiClient;
    ArrayList<ContentData> storeBooksContent=new ArrayList<>();
    /**
     * Written by the trash worker thread when the Drive update throws and read right after on the
     * same thread to choose the permission toast. It returns to false only after a later trash
     * succeeds.
     */
    boolean isTrashedException = false;
    /**
     * Stored by showRedeemPopup.
     */
    NasResponse mNasResponse;
    /**
     * tempData is the last tapped filter row. selectedClassification is the checked
     * classification-one entry, whose children narrow the sub-classification list.
     */
    ClassificationExtra tempData,selectedClassification;

    /**
     * Picks size bounds from device type and orientation, then wires the Couchbase instance, the
     * application object and the Drive download task. Example: a tablet in landscape with a 1600
     * px screen height gets 1600 / 1.5 = 1066.
     */
    private void init(){
        // Wrap-content params, so the handler sizes to whichever info view is added to it.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        if (Utils.isTablet(getContext())){
            // Tablets take half the width in both orientations, with half the height in portrait
            // and two thirds in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp =Utils.getScreenHeight(mContext)/2;
                maxwidth = Utils.getScreenWidth(mContext)/2;
            }
            else {
                maxHeightDp =(int)(Utils.getScreenHeight(mContext)/1.5);
                maxwidth = Utils.getScreenWidth(mContext)/2;
            }
        }else {

            // Phones take a larger share: the height divided by 1.8 and the width by 1.4 in
            // portrait, the height divided by 1.2 and half the width in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp =(int)(Utils.getScreenHeight(mContext)/1.8);
                maxwidth = (int)(Utils.getScreenWidth(mContext)/1.4);
            }
            else {
                maxHeightDp =(int)(Utils.getScreenHeight(mContext)/1.2);
                maxwidth = Utils.getScreenWidth(mContext)/2;
            }

        }


        couchBase=CouchbaseMain.getInstance(mContext);
        // This cast requires the application object to be a LorrobexApplication, or construction
        // throws ClassCastException. prepareSharedUserFilterPopupData relies on this field being
        // set.
        lorrobexApplication=(LorrobexApplication) mContext.getApplicationContext();
        // downloadDrivePDF sets this task's file name, Drive file and language before starting
        // each download.
        downLoadZipfile=DownloadDriveFileAsyncTask.getInstance();
    }

    /**
     * Rebuilds filterPopupList with one unchecked, icon-less row per contact group, in the
     * application's order. When the application has no groups, the list keeps the rows the
     * previous popup left.
     */
    private void prepareGoogleContactsFilterPopupData(PopUpGoogleContactsGroupListViewAdapter adapter, LinkedHashMap<String, DocumentBook> downloadedMap) {
        ArrayList<String> keysList = lorrobexApplication.getGoogleContactsGroups();
        if (keysList != null && keysList.size() != 0) {
            // Cleared right before the refill, so the loop below always starts from an empty list.
            filterPopupList.clear();
            if (filterPopupList == null || filterPopupList.size() == 0) {
                for (String key : keysList) {
                    filterPopupList.add(new PopupList("", key, false));
                }
            }
        }
    }

    /**
     * Lists the MIME types present in My Drive as checkable rows, with a select-all row first.
     * prepareMyDriveFilesMimeFilterPopupData forwards this method's mimeList as the list that
     * chooses the checking rule and selectedMimeList as the names to compare; see
     * getSelectedFilterListFiles.
     */
    public PopUpView showMyDriveFilesMimeFilterPopup(View view, PopupMainLayout popupMainLayout, LinkedHashMap<String,
            DocumentBook> downloadedMap, SelectedSharedUser mUserGroupFilterMap, ArrayList<String> selectedMimeList,
                                                     ArrayList<String> mimeList, LinkedHashMap<String,
            ArrayList<File>> rootFolderDriveFilesList) {
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        // The empty listener makes the popup content consume taps.
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        RecyclerView rvFilterList = (RecyclerView) filterView.findViewById(R.id.filter_recycler_view);
        TextView txtNoContent = (TextView) filterView.findViewById(R.id.drive_no_content);
        LinearLayout mEmptyLayout = (LinearLayout) filterView.findViewById(R.id.check_all_layout);
        // The check-all header is hidden, because select-all is the first row
        // getSelectedFilterListFiles builds.
        mEmptyLayout.setVisibility(GONE);

        PopUpSharedUserListViewAdapter adapter = new PopUpSharedUserListViewAdapter(mContext, filterPopupList, mUserGroupFilterMap);
        ViewGroup.LayoutParams mRecyclerContentParams = rvFilterList.getLayoutParams();
        // A third of the screen width; e.g. 1080 px gives 360 px.
        mRecyclerContentParams.width = getScreenWidth() / 3;
        rvFilterList.setLayoutParams(mRecyclerContentParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvFilterList.setLayoutManager(linearLayoutManager);

        // Filled before setAdapter, since the fill does not notify the adapter.
        prepareMyDriveFilesMimeFilterPopupData(adapter, selectedMimeList, mimeList, rootFolderDriveFilesList);
        rvFilterList.addItemDecoration(new DividerItemDecoration(rvFilterList.getContext(), linearLayoutManager.getOrientation()));
        rvFilterList.setAdapter(adapter);

        // The empty message shows when no type rows were built, for example when the application's
        // MIME list was empty and the shared list had nothing left from before.
        if (filterPopupList != null && filterPopupList.size() == 0) {
            txtNoContent.setVisibility(VISIBLE);
        } else {
            txtNoContent.setVisibility(GONE);
        }
        // On phones the content view takes the recycler's size; tablets keep the inflated size.
        if (!Utils.isTablet(getContext())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvFilterList.getLayoutParams().width, rvFilterList.getLayoutParams().height);
            filterView.setLayoutParams(layoutParams);
        }
        popup = popupMainLayout.showPopupView(new Properties()
                        .withContentView(filterView)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(GravityType.GRAVITY_BOTTOM)
                        .withActionBar(false)
                        .withDismissEnable(true)
                , view, null);
        return popup;
    }

    /**
     * Always uses the application's MIME list as the source of type keys. When that list is null
     * or empty nothing is rebuilt.
     */
    private void prepareMyDriveFilesMimeFilterPopupData(PopUpSharedUserListViewAdapter adapter, ArrayList<String> selectedMimeList, ArrayList<String> mimeList, LinkedHashMap<String, ArrayList<File>> rootFolderDriveFilesList) {
        ArrayList<String> keysList = lorrobexApplication.getMimeList();
        if (keysList != null && keysList.size() != 0) {
            getSelectedFilterListFiles(keysList, mimeList, rootFolderDriveFilesList, selectedMimeList);
        }
    }

    // Builds one filter entry per distinct MIME type name, then puts a select-all entry first.
    private void getSelectedFilterListFiles(ArrayList<String> mimeTypes,
            ArrayList<String> selectedMimeList, LinkedHashMap<String, ArrayList<File>> rootFolderDriveFilesList,
                                            ArrayList<String> mimeList) {
        // Carries from one key to the next in the first-row branch. The later-row branch resets it
        // for each key when a rule list is given. Example: the rule list is non-empty, the names
        // to match are [PDF], and the keys give PDF, Audio, PDF. The result is PDF checked, Audio
        // unchecked, the second PDF skipped, and an unchecked select-all row.
        boolean isSelected = false;
        // Cleared before the refill, so every call starts from an empty list.
        filterPopupList.clear();
        if (filterPopupList == null || filterPopupList.size() == 0) {
            for (String key : mimeTypes) {
                // Keys are turned into display names through Couchbase, and both the icon and
                // duplicate checks work on those names.
                String mimeTypeName = couchBase.getMimeTypeNameForPopup(key);
                // The first row takes its check from the same rules as the later rows. An empty
                // rule list checks it exactly when rootFolderDriveFilesList has entries.
                if (filterPopupList.size() == 0) {
                    if (selectedMimeList!=null&&selectedMimeList.size()==0){
                        if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                    mimeTypeName, true));
                        }else{
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                    mimeTypeName, isSelected));
                        }
                    }else if (selectedMimeList!=null) {
                        // With a non-empty rule list, a row is checked when its name equals one of
                        // the names to compare, exactly and case-sensitively.
                        for (String mimeName : mimeList) {
                            if (mimeTypeName.equals(mimeName)) {
                                isSelected = true;
                                break;
                            }
                        }
                    }else {
                        isSelected = true;
                    }
                    // With an empty rule list the row was already added above, so this add is
                    // skipped to avoid a second copy. A null rule list adds the row checked.
                    if (selectedMimeList == null || selectedMimeList.size() != 0) {
                        filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                mimeTypeName, isSelected));
                    }
                } else {
                    // A name is skipped when any earlier row's text contains it, so an exact
                    // repeat is dropped, and so is a shorter name that appears inside an earlier,
                    // longer one.
                    boolean isAllowedKey = true;
                    for (int i = 0; i < filterPopupList.size(); i++) {
                        if (filterPopupList.get(i).getText().contains(mimeTypeName)) {
                            isAllowedKey = false;
                            break;
                        }
                    }
                    if (isAllowedKey) {
                        if (selectedMimeList!=null&&selectedMimeList.size()==0){
                            if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                                filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                        mimeTypeName, true));
                            }else{
                                filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                        mimeTypeName, false));
                            }
                        }else if (selectedMimeList!=null){
                            isSelected = false;
                            for (String mimeName : mimeList) {
                                if (mimeTypeName.equals(mimeName)) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }else {
                            isSelected = true;
                        }
                        if (selectedMimeList == null || selectedMimeList.size() != 0) {
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(), mimeTypeName), mimeTypeName, isSelected));
                        }
                    }
                }
            }
            // The select-all row goes first and only when some type row exists. With an empty rule
            // list it is checked exactly when rootFolderDriveFilesList has entries.
            if(filterPopupList.size()>0) {
                if (selectedMimeList!=null&&selectedMimeList.size()==0) {
                    if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                        isSelected =true;
                        filterPopupList.add(0,new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                    }else{
                        isSelected =false;
                        filterPopupList.add(0,new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                    }
                } else {
                    // Otherwise it is checked for a null rule list, or when the type-row count
                    // equals the rule list's size or that size minus one. For example, 4 type rows
                    // and a rule list of 5 give a checked row.
                    isSelected = selectedMimeList == null || (filterPopupList != null &&
                            (filterPopupList.size() == selectedMimeList.size() || filterPopupList.size() == (selectedMimeList.size() - 1)));
                    filterPopupList.add(0, new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                }
            }
        }
    }

    /**
     * Shows the store's filter panel: six rows showing the current choice for classification one,
     * sub-classification, classification two, price, book type and author. Tapping a row swaps the
     * panel for that row's options. Tapping an option checks it and reports all six choices to the
     * host through StoreBooksFilter. The context must be an Activity that implements
     * StoreBooksFilter.
     */
    public PopUpView showStoreBooksFilterPopup(final Context context, final View anchor, PopupMainLayout buyNowPopupMainLayout, StoreClassificationsEvent storeClassificationsEvent, final int selectedTabIndex, StoreDetailGroup currentSelectedTab, ArrayList<ContentData> storeBooksList) {
        // Reset on each opening. The adapter is later built on this empty list and only gets rows
        // when a filter row is tapped.
        classificationsAdapterData = new ArrayList<>();
        // Throws ClassCastException unless the context implements StoreBooksFilter.
        final StoreBooksFilter storeBooksFilterCallBack = (StoreBooksFilter) context;
        storeBooksContent=storeBooksList;
        buyNowPopupMainLayout.setVisibility(View.VISIBLE);
        tempData = new ClassificationExtra();
        selectedLanguage= Utils.getLanguage(context);


        // Requires an Activity context whose Application is a LorrobexApplication; this local
        // shadows the field inside this method.
        final LorrobexApplication lorrobexApplication = (LorrobexApplication) (((Activity) context).getApplication());
        lorrobexApplication.getLanguage();
        // Inflated with this view as the parent but not attached, so the root gets layout params.
        // The 250 by 210 dp resize below depends on those params being non-null.
        View bookStoreFilterView = LayoutInflater.from(context).inflate(R.layout.store_books_filter, this, false);
        // The empty listener makes the panel consume taps.
        bookStoreFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks on the popup content
            }
        });

        listView = (ListView) bookStoreFilterView.findViewById(R.id.store_books_filter_list_view);

        final LinearLayout classificationParentLayout = (LinearLayout) bookStoreFilterView.findViewById(R.id.classification_layout_parent);
        final TextView classificationOneTitle = (TextView) bookStoreFilterView.findViewById(R.id.classification_one_title);
        final TextView classificationOneFilterType = (TextView) bookStoreFilterView.findViewById(R.id.classification_one_filter_type);

        final TextView subClassficicationOneTitle = (TextView) bookStoreFilterView.findViewById(R.id.sub_classification_title);
        final TextView subClassificationFilterType = (TextView) bookStoreFilterView.findViewById(R.id.sub_classification_filter_type);

        final TextView classificationTwoTitle = (TextView) bookStoreFilterView.findViewById(R.id.classification_two_title);
        final TextView classificationTwoFilterType = (TextView) bookStoreFilterView.findViewById(R.id.classification_two_filter_type);

        final TextView authorFilterType = (TextView) bookStoreFilterView.findViewById(R.id.author_filter_type);

        final TextView bookTypeFilterType = (TextView) bookStoreFilterView.findViewById(R.id.book_type_filter_type);

        final RelativeLayout classificationOneLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.classification_one);
        final RelativeLayout subClassificationOneLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.sub_classification);
        final RelativeLayout classificationTwoLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.classification_two);
        final TextView priceFilterType = (TextView) bookStoreFilterView.findViewById(R.id.price_filter_type_type);
        final RelativeLayout priceLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.price_layout);
        final RelativeLayout authorLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.author_layout);
        final RelativeLayout bookTypeLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.book_type_layout);
        final TextView authorTitle = (TextView) bookStoreFilterView.findViewById(R.id.author_title);
        final TextView bookTypeTitle = (TextView) bookStoreFilterView.findViewById(R.id.book_type_title);
        final TextView priceTitle = (TextView) bookStoreFilterView.findViewById(R.id.price_title);

        final RelativeLayout backLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.back_layout);

        // Kept in a field because the adapter is also given this view and the row handlers rewrite
        // its text.
        selectedClassificationTitle = (TextView) bookStoreFilterView.findViewById(R.id.item_title);

        // The application singleton keeps the price, book type and author lists between openings.
        // They are written back to it after every option tap.
        final LorrobexApplication noorApplication = LorrobexApplication.getInstance();

        _priceClassifications = noorApplication.getPriceClassifications();
        bookTypeClassifications = noorApplication.getBookTypeClassifications();
        authorTypeClassifications = noorApplication.getAuthorClassifications();


        this.currentSelectedTab = currentSelectedTab;
        // Any earlier event's list is emptied, and then the field is replaced with the new event's
        // list.
        if (classifications != null) {
            classifications.clear();
        }
        // After a tab change, the three stored option lists are emptied. Price and book type
        // rebuild their defaults when their rows are next tapped, and author is reloaded from the
        // event.
        if (isTabChanged == 1) {
            _priceClassifications.clear();
            bookTypeClassifications.clear();
            authorTypeClassifications.clear();

            isTabChanged = 0;
        }

        classifications = storeClassificationsEvent.getClassificationList();

        // Classification one takes focus first, for D-pad navigation.
        classificationOneLayout.setFocusable(true);
        classificationOneLayout.requestFocus();

        // Opens the classification-one options: a fresh All row followed by every
        // CLASSIFICATION_ONE entry.
        classificationOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 1;
                classificationsAdapterData = getChildsOfParentClassificationOne(currentSelectedTab, classifications);
                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                selectedClassificationTitle.setText(currentSelectedTab.getClassificationOneName());
                // Being true, a leaf tap in this list checks the row instead of closing the list.
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                // The adapter receives the same list object that row taps index, which keeps
                // adapter positions and classificationsAdapterData in step.
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();

            }

        });

        // With a classification-one choice, the list holds only that choice's
        // SUB_CLASSIFICATION_ONE children; with none, it holds every sub-classification. Both
        // start with a fresh All row.
        subClassificationOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 2;
                // selectedClassification names the parent whose children are listed. It is set by
                // a checked tap and by getSelectedFilterObjectForSubClassification.
                if (selectedClassification != null) {
                    classificationsAdapterData = getChildsOfParentSubClassifications(currentSelectedTab, classifications, getAllObj(), selectedClassification.getClassificationId());
                } else {
                    classificationsAdapterData = getChildsOfParentSubClassificationsForAll(currentSelectedTab, classifications, getAllObj(), "");

                }
                selectedClassificationTitle.setText(currentSelectedTab.getSubClassificationOneName());
                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        // Opens the classification-two options: a fresh All row then every CLASSIFICATION_TWO
        // entry.
        classificationTwoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 3;
                classificationsAdapterData = getChildsOfParentClassificationTwo(currentSelectedTab, classifications);

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                selectedClassificationTitle.setText(currentSelectedTab.getClassificationTwoName());
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });


        // Opens the price options, building them the first time: All with no type, then free with
        // type FREE, then paid with type PAID.
        priceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 4;


                selectedClassificationTitle.setText(getResources().getString(R.string.price));
                // Built only while the list is empty, so checks from earlier openings survive.
                if(_priceClassifications!=null && _priceClassifications.isEmpty()) {
                    ClassificationExtra classificationExtra = new ClassificationExtra();
                    classificationExtra.setClassificationName(getResources().getString(R.string.al));

                    ClassificationExtra classificationExtra1 = new ClassificationExtra();
                    classificationExtra1.setClassificationName(getResources().getString(R.string.paid));
                    classificationExtra1.setType("PAID");

                    ClassificationExtra classificationExtra2 = new ClassificationExtra();
                    classificationExtra2.setClassificationName(getResources().getString(R.string.free));
                    classificationExtra2.setType("FREE");

                    // The order All, free, paid matters: while the price list is open, the option
                    // tap sends _priceClassifications.get(position), so this order decides which
                    // entry reaches the host.
                    _priceClassifications.add(classificationExtra);
                    _priceClassifications.add(classificationExtra2);
                    _priceClassifications.add(classificationExtra1);
                }
                classificationsAdapterData = _priceClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                // Makes the option tap report the tapped price row even when the check flags alone
                // would pick another.
                isPriceLayoutClicked = true;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        // Opens the book type options, built by getBookTypeObject on first use.
        bookTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 5;
                selectedClassificationTitle.setText(getResources().getString(R.string.book_type));

                // getBookTypeObject fills the existing list only when it is empty and returns that
                // same object.
                bookTypeClassifications = getBookTypeObject();
                classificationsAdapterData = bookTypeClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        // Author options come from the event every time the row is tapped, replacing the list the
        // application stored.
        authorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 6;
                selectedClassificationTitle.setText(getResources().getString(R.string.author));
                authorTypeClassifications = storeClassificationsEvent.getAuthorList();
                classificationsAdapterData = authorTypeClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });


        // Row titles come from the tab's classification names; price, book type and author use
        // fixed string resources.
        classificationOneTitle.setText(currentSelectedTab.getClassificationOneName());
        subClassficicationOneTitle.setText(currentSelectedTab.getSubClassificationOneName());
        classificationTwoTitle.setText(currentSelectedTab.getClassificationTwoName());
        priceTitle.setText(getResources().getString(R.string.price));
        bookTypeTitle.setText(getResources().getString(R.string.book_type));
        authorTitle.setText(getResources().getString(R.string.author_name1));


        // Initial summaries: each row shows its first checked option's name, or the localized All
        // text when nothing is checked.
        ClassificationExtra classificationExtra1 = getSelectedFilterObjectForClassificationOne();
        ClassificationExtra classificationExtra2 = getSelectedFilterObjectForSubClassification();
        ClassificationExtra classificationExtra3 = getSelectedFilterObjectForClassificationTwo();
        ClassificationExtra classificationExtraPrice = getSelectedFilterObjectForPrice(_priceClassifications);
        ClassificationExtra classificationBookType = getSelectedFilterObjectForBookType(bookTypeClassifications);
        ClassificationExtra classificationAuthorType = getSelectedFilterObjectForAuthor(authorTypeClassifications);

        // When the store list is empty and no option is checked anywhere, the classification and
        // price labels are set to All directly.
        if ((storeBooksList != null && storeBooksList.isEmpty()) && (classificationExtra1 == null && classificationExtra2 == null && classificationExtra3 == null
                && classificationExtraPrice == null && classificationBookType == null && classificationAuthorType == null)) {
            classificationOneFilterType.setText(getResources().getString(R.string.al));
            subClassificationFilterType.setText(getResources().getString(R.string.al));
            classificationTwoFilterType.setText(getResources().getString(R.string.al));
            priceFilterType.setText(getResources().getString(R.string.al));
        } else {

            if (classificationExtra1 != null && classificationExtra1.getClassificationName() != null)
                classificationOneFilterType.setText(classificationExtra1.getClassificationName());
            else
                classificationOneFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtra2 != null && classificationExtra2.getClassificationName() != null)
                subClassificationFilterType.setText(classificationExtra2.getClassificationName());
            else
                subClassificationFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtra3 != null && classificationExtra3.getClassificationName() != null)
                classificationTwoFilterType.setText(classificationExtra3.getClassificationName());
            else
                classificationTwoFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtraPrice != null && classificationExtraPrice.getClassificationName() != null)
                priceFilterType.setText(classificationExtraPrice.getClassificationName());
            else
                priceFilterType.setText(getResources().getString(R.string.al));

            if (classificationBookType != null && classificationBookType.getClassificationName() != null)
                bookTypeFilterType.setText(classificationBookType.getClassificationName());
            else
                bookTypeFilterType.setText(getResources().getString(R.string.al));

            if (classificationAuthorType != null && classificationAuthorType.getClassificationName() != null)
                authorFilterType.setText(classificationAuthorType.getClassificationName());
            else
                authorFilterType.setText(getResources().getString(R.string.al));

        }

        // Built on the still-empty classificationsAdapterData, so the list has rows only after a
        // filter row is tapped.
        mAdapter = new StoreFilterAdapterGrpc(context, classificationsAdapterData, currentSelectedTab, true, selectedClassificationTitle);
//setup your adapter
        final ViewGroup.LayoutParams params = bookStoreFilterView.getLayoutParams();
        // The panel is a fixed 250 by 210 dp, converted to pixels by Utils.toPxValue.
        params.width = Utils.toPxValue(250,getContext());
        params.height = Utils.toPxValue(210,getContext());
        bookStoreFilterView.setLayoutParams(params);
        listView.setAdapter(mAdapter);

        // Opens to the left of the anchor with dismissal enabled; the handle is stored in popup.
        popup = buyNowPopupMainLayout.showPopupView(new Properties().withContentView(bookStoreFilterView).withColor(context.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_LEFT).withActionBar(false).withDismissEnable(true),anchor,null);
        listView.setItemsCanFocus(true);
        // Handles three kinds of row. The back row returns to its parent level. A row with
        // children of the same type drills into them, with itself prepended as the back row. A
        // leaf becomes the single checked option or, at a parent level, closes the list. After any
        // tap that is not the back row, the six choices are recomputed, the option lists are
        // stored on the application and the host is called.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                isClassificationSelected = true;

                // tempData is the tapped list object itself, so setBackClick changes the shared
                // classification entry and not a copy.
                tempData = classificationsAdapterData.get(position);
                if (tempData.isBackClick()) { //back item: return to the parent level

                    isParentItemChecked = false;
                    // Looks up entries whose own id equals the back row's parent id. When none
                    // match, the list is left as it was.
                    ArrayList<ClassificationExtra> childsOfParentOnBackClick = getChildsOfParentOnBackClick(classificationsAdapterData.get(position).getParentClassificationId(), classifications);
                    if (childsOfParentOnBackClick != null && childsOfParentOnBackClick.size() > 0) {
                        classificationsAdapterData = childsOfParentOnBackClick;
                        tempData.setBackClick(false);
                        mAdapter.setNestedClassificationData(classificationsAdapterData, false, currentSelectedTab);
                    }
                } else {
                    // Children are entries whose parent id equals the tapped row's id and whose
                    // type matches, so drilling never crosses into another classification kind.
                    ArrayList<ClassificationExtra> childsOfParentForListItemClick = getChildsOfParentForListItemClick(classificationsAdapterData.get(position), classifications);
                    if (childsOfParentForListItemClick != null && childsOfParentForListItemClick.size() > 0) {
                        classificationsAdapterData = childsOfParentForListItemClick;
                        isParentItemChecked = true;
                        tempData.setBackClick(true);
                        // The tapped row is prepended and flagged as the back row, so tapping it
                        // again takes the back branch.
                        classificationsAdapterData.add(0, tempData);
                        mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);

                    } else {
                        if (isParentItemChecked) {
                            // Single choice: the tapped row is checked and every other row in this
                            // level unchecked. For example, tapping position 2 of [All, A, B]
                            // leaves only B checked and makes B the selectedClassification.
                            for (int i = 0; i < classificationsAdapterData.size(); i++) {
                                if (position == i) {
                                    classificationsAdapterData.get(i).setIsChecked(true);
                                    selectedClassification = classificationsAdapterData.get(i);
                                }else{
                                    classificationsAdapterData.get(i).setIsChecked(false);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            classificationParentLayout.setVisibility(View.VISIBLE);
                            if(classificationOneLayout!=null && UserFunctions.isCurrentTv(getContext())) {
                                classificationOneLayout.setFocusable(true);
                                classificationOneLayout.requestFocus();
                            }
                            backLayout.setVisibility(GONE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    // Recomputed after each such tap. getSelectedFilterObjectForSubClassification
                    // also resets selectedClassification to the checked classification-one entry.
                    ClassificationExtra classificationExtra1 = getSelectedFilterObjectForClassificationOne();
                    ClassificationExtra classificationExtra2 = getSelectedFilterObjectForSubClassification();
                    ClassificationExtra classificationExtra3 = getSelectedFilterObjectForClassificationTwo();
                    ClassificationExtra classificationExtraPrice = getSelectedFilterObjectForPrice(_priceClassifications);
                    ClassificationExtra classificationBookType = getSelectedFilterObjectForBookType(bookTypeClassifications);
                    ClassificationExtra selectedAuthorType = getSelectedFilterObjectForAuthor(authorTypeClassifications);

                    // Written back after every tap, so the next opening of the filter reads the
                    // current checks.
                    noorApplication.setPriceClassifications(_priceClassifications);
                    noorApplication.setBookTypeClassifications(bookTypeClassifications);
                    noorApplication.setAuthorClassifications(authorTypeClassifications);

                    // Only the summary of the row that opened the list is refreshed; the other
                    // labels keep their text.
                    if(classificationClickedPosition==1){
                        if (classificationExtra1!= null && classificationExtra1.getClassificationName() != null)
                            classificationOneFilterType.setText(classificationExtra1.getClassificationName());
                        else
                            classificationOneFilterType.setText(getResources().getString(R.string.al));

                    }else if(classificationClickedPosition==2){
                        if (classificationExtra2 != null && classificationExtra2.getClassificationName() != null)
                            subClassificationFilterType.setText(classificationExtra2.getClassificationName());
                        else
                            subClassificationFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==3){
                        if (classificationExtra3 != null && classificationExtra3.getClassificationName() != null)
                            classificationTwoFilterType.setText(classificationExtra3.getClassificationName());
                        else
                            classificationTwoFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==4){
                        if (classificationExtraPrice != null && classificationExtraPrice.getClassificationName() != null)
                            priceFilterType.setText(classificationExtraPrice.getClassificationName());
                        else
                            priceFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==5){
                        if (classificationBookType != null && classificationBookType.getClassificationName() != null)
                            bookTypeFilterType.setText(classificationBookType.getClassificationName());
                        else
                            bookTypeFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==6){
                        if (selectedAuthorType != null && selectedAuthorType.getClassificationName() != null)
                            authorFilterType.setText(selectedAuthorType.getClassificationName());
                        else
                            authorFilterType.setText(getResources().getString(R.string.al));
                    }

                    // The host gets the tab and all six choices, where null means nothing is
                    // checked in that row.
                    if(storeBooksFilterCallBack!=null){
                        // While the price list is open, the tapped price entry is sent by
                        // position; otherwise the first checked price entry is sent.
                        if(isPriceLayoutClicked){
                            storeBooksFilterCallBack.onStoreBooksFilter(currentSelectedTab, classificationExtra1, classificationExtra2, classificationExtra3, _priceClassifications.get(position),classificationBookType,selectedAuthorType);
                        }else{
                            storeBooksFilterCallBack.onStoreBooksFilter(currentSelectedTab, classificationExtra1, classificationExtra2, classificationExtra3, classificationExtraPrice,classificationBookType,selectedAuthorType);
                        }

                    }
                }
            }
        });

        // Hides the list and shows the six filter rows again without changing any check.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                classificationParentLayout.setVisibility(View.VISIBLE);

            }
        });
        return popup;

    }

    /**
     * Makes sure a level shows a choice. When no row is checked, the first row whose name equals
     * the localized All text, ignoring case, is checked in place. The same list is returned, and
     * null passes through unchanged.
     */
    private ArrayList<ClassificationExtra> setAllCheckIfNoSelection(ArrayList<ClassificationExtra> mlist) {

        if (mlist!= null) {
            boolean isFound = false;
            for (ClassificationExtra classItem : mlist) {
                if (classItem.getIsChecked()) {
                    isFound = true;
                    break;
                }
            }
            if(!isFound){
                // Check only the first "all" entry when nothing is selected
                for (ClassificationExtra classItem : mlist) {
                    // Rows are read in order until the All row, so a row with a null name met
                    // before it throws.
                    if (classItem.getClassificationName().equalsIgnoreCase(mContext.getResources().getString(R.string.al))) {
                        classItem.setIsChecked(true);
                        break;
                    }
                }
            }
        }

        return mlist;
    }

    /**
     * Fills bookTypeClassifications in place on first use with seven fixed options and returns the
     * same list. Once filled it is returned unchanged, so checks persist. Display names and type
     * codes differ for some rows; e.g. the EBE row carries type PDF.
     */
    public ArrayList<ClassificationExtra> getBookTypeObject() {
        if (bookTypeClassifications != null) {
            if (bookTypeClassifications.isEmpty()) {
                ClassificationExtra allClassification = new ClassificationExtra();
                allClassification.setClassificationName(getResources().getString(R.string.al));
                allClassification.setType("ALL");

                ClassificationExtra eleClassification = new ClassificationExtra();
                eleClassification.setClassificationName("ELE");
                eleClassification.setType("ELE");

                ClassificationExtra ebeClassification = new ClassificationExtra();
                ebeClassification.setClassificationName("EBE");
                ebeClassification.setType("PDF");

                ClassificationExtra oldquizeClassification = new ClassificationExtra();
                oldquizeClassification.setClassificationName("Quiz");
                oldquizeClassification.setType("OLDQUIZE");

                ClassificationExtra ObjectClassification = new ClassificationExtra();
                ObjectClassification.setClassificationName("OBJECT");
                ObjectClassification.setType("OBJECT");


                ClassificationExtra assessmentClassification = new ClassificationExtra();
                assessmentClassification.setClassificationName("Asmt");
                assessmentClassification.setType("ASSESSMENT");


                ClassificationExtra lPathClassification = new ClassificationExtra();
                lPathClassification.setClassificationName("LPT");
                lPathClassification.setType("LPATH");

                // Added order is All, ELE, EBE, Quiz, Asmt, LPT, OBJECT. The OBJECT row is created
                // before the assessment row but added last.
                bookTypeClassifications.add(allClassification);//zero index
                bookTypeClassifications.add(eleClassification);
                bookTypeClassifications.add(ebeClassification);
                bookTypeClassifications.add(oldquizeClassification);
                bookTypeClassifications.add(assessmentClassification);
                bookTypeClassifications.add(lPathClassification);
                bookTypeClassifications.add(ObjectClassification);

            }
        }
        return bookTypeClassifications;
    }

    /**
     * When the author list is empty, collects each distinct non-null author from the given books
     * in first-seen order and prepends an All row. For example, books by A, B, A give [All, A, B].
     * A list that already has entries is returned as it is.
     */
    public ArrayList<ClassificationExtra> getAuthorsList(ArrayList<ContentData> tempFilterBooks){

        if (authorTypeClassifications != null) {
            if (authorTypeClassifications.isEmpty()) {
                ArrayList<String> authorList = new ArrayList<>();
                if(tempFilterBooks != null){
                    for(ContentData content : tempFilterBooks){
                        if(content.getAuthor() != null && !authorList.contains(content.getAuthor())){
                            authorList.add(content.getAuthor());
                            ClassificationExtra classification = new ClassificationExtra();
                            classification.setClassificationName(content.getAuthor());
                            authorTypeClassifications.add(classification);
                        }
                    }
                }
                ClassificationExtra allClassification = new ClassificationExtra();
                allClassification.setClassificationName(getResources().getString(R.string.al));
                // The All row is added only when at least one author was found, so books without
                // authors leave the list empty.
                if(authorTypeClassifications != null && authorTypeClassifications.size() >= 1) {
                    authorTypeClassifications.add(0, allClassification);
                }
            }
        }

        return authorTypeClassifications;
    }

    /**
     * Returns the first checked classification-one entry, or null. The All row here comes fresh
     * from getAllObj, unchecked, so a checked All row in the open list is never returned, and
     * nothing checked reads as null.
     */
    public ClassificationExtra getSelectedFilterObjectForClassificationOne(){

        ArrayList<ClassificationExtra> classificationsOne = new ArrayList<>();
        classificationsOne = getChildsOfParentClassificationOne(currentSelectedTab, classifications);
        String name;
        for(int i=0; i< classificationsOne.size(); i++){
            if(classificationsOne.get(i).getIsChecked()){
                ClassificationExtra obj = classificationsOne.get(i);
                name = classificationsOne.get(i).getClassificationName();
                return obj;
            }
        }
        return null;
    }

    /**
     * Finds the checked classification-one entry and stores it in selectedClassification. With
     * one, only its children are searched; with none, only sub-classifications that are already
     * checked take part.
     */
    public ClassificationExtra getSelectedFilterObjectForSubClassification(){
        selectedClassification = getSelectedFilterObjectForClassificationOne();
        ArrayList<ClassificationExtra> subClassification;

        if(selectedClassification != null){
            subClassification = getChildsOfParentSubClassifications(currentSelectedTab, classifications, getAllObj(), selectedClassification.getClassificationId());

        }
        else{
            subClassification = getChildsOfParentSubClassifications(currentSelectedTab, classifications,getAllObj() , null);
        }

        for(int i=0; i< subClassification.size(); i++){
            if(subClassification.get(i).getIsChecked()){
                return subClassification.get(i);
            }
        }

        return null;

    }

    /**
     * First checked CLASSIFICATION_TWO entry, or null when none is checked.
     */
    public ClassificationExtra getSelectedFilterObjectForClassificationTwo(){

        ArrayList<ClassificationExtra> classificationsTwo = new ArrayList<>();
        classificationsTwo = getChildsOfParentClassificationTwo(currentSelectedTab, classifications);
        for(int i=0; i< classificationsTwo.size(); i++){
            if(classificationsTwo.get(i).getIsChecked()){
                return classificationsTwo.get(i);
            }
        }
        return null;
    }

    /**
     * First checked price entry, or null for a null or empty list. This stored list keeps its All
     * row, so a checked All is returned as an entry named All rather than null.
     */
    public ClassificationExtra getSelectedFilterObjectForPrice(ArrayList<ClassificationExtra> priceList){

        if(priceList != null && priceList.size() > 0){
            for(int i = 0 ; i<priceList.size() ; i++){
                if(priceList.get(i).getIsChecked()){
                    return priceList.get(i);
                }

            }
        }
        return null;
    }

    /**
     * First checked book type, or null. As with price, a checked All row comes back as an entry,
     * and its name is shown as the summary.
     */
    public ClassificationExtra getSelectedFilterObjectForBookType(ArrayList<ClassificationExtra> bookTypeList){

        if(bookTypeList != null && bookTypeList.size() > 0){
            for(int i = 0 ; i<bookTypeList.size() ; i++){
                if(bookTypeList.get(i).getIsChecked()){
                    return bookTypeList.get(i);
                }

            }
        }
        return null;
    }

    /**
     * First checked author, or null for a null or empty list.
     */
    public ClassificationExtra getSelectedFilterObjectForAuthor(ArrayList<ClassificationExtra> authorList){

        if(authorList != null && authorList.size() > 0){
            for(int i = 0 ; i<authorList.size() ; i++){
                if(authorList.get(i).getIsChecked()){
                    return authorList.get(i);
                }

            }
        }
        return null;
    }

    /**
     * Builds a new list: a fresh unchecked All row, then every CLASSIFICATION_ONE entry in input
     * order. The entries are the shared objects, so checking them marks the source list too. Type
     * comparison ignores case, and an entry with a null type throws.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentClassificationOne(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        ClassificationExtra obj = new ClassificationExtra();

        temp.add(getAllObj());
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("CLASSIFICATION_ONE")) {

                temp.add(classification);
            }
        }

        return temp;
    }

    /**
     * Same as the classification-one builder, but keeps CLASSIFICATION_TWO entries.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentClassificationTwo(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(getAllObj());
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("CLASSIFICATION_TWO")) {

                temp.add(classification);
            }
        }

        return temp;
    }

    /**
     * Puts classificationExtra first. With a non-empty id, adds the SUB_CLASSIFICATION_ONE entries
     * whose parent id matches it, ignoring case. With a null or empty id, adds only
     * sub-classifications that are already checked.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentSubClassifications(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications, ClassificationExtra classificationExtra, String classificationId){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(classificationExtra);
        for (ClassificationExtra classification : classifications) {
            if (classificationId != null && classificationId.length() > 0){

                if (classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE") && classification.getParentClassificationId().equalsIgnoreCase(classificationId)) {

                    temp.add(classification);
                }
            }
            else{

                if(classification.getIsChecked() && classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE")){
                    temp.add(classification);
                }

            }

        }

        return temp;
    }

    /**
     * Puts classificationExtra first, then every SUB_CLASSIFICATION_ONE entry whatever its parent.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentSubClassificationsForAll(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications, ClassificationExtra classificationExtra, String classificationId){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(classificationExtra);
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE")) {

                temp.add(classification);
            }
        }

        return temp;
    }

    /**
     * A new object on each call, so a check set on one list's All row never carries into the next
     * list built.
     */
    private ClassificationExtra getAllObj() {
        ClassificationExtra obj = new ClassificationExtra();
        obj.setClassificationName(getResources().getString(R.string.al));
        obj.setIsChecked(false);

        return obj;
    }

    /**
     * Entries whose parent id equals classificationId, ignoring case; an entry with a null parent
     * id throws.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentClassification(String classificationId, ArrayList<ClassificationExtra> classificationsExtra, String classificationType){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classificationsExtra) {
            if(classification.getParentClassificationId().equalsIgnoreCase(classificationId) ){
                temp.add(classification);
            }
        }
        return temp;
    }

    /**
     * StoreBookNew classifications whose store detail group id matches, ignoring case; entries
     * without that id are skipped.
     */
    public ArrayList<StoreBookNew.Classifications> getChildsOfParentSubClassification(String classificationId, ArrayList<StoreBookNew.Classifications> classificationsNew){

        ArrayList<StoreBookNew.Classifications> temp = new ArrayList<>();
        for (StoreBookNew.Classifications classification : classificationsNew) {
            if (classification.getStoreDetailGroupId() != null){
                if(classification.getStoreDetailGroupId().equalsIgnoreCase(classificationId)){

                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * StoreBookNew classifications whose parent id matches, ignoring case; entries with a null
     * parent id are skipped.
     */
    public ArrayList<StoreBookNew.Classifications> getChildsOfParentStore(String classificationId, ArrayList<StoreBookNew.Classifications> classificationsNew){

        ArrayList<StoreBookNew.Classifications> temp = new ArrayList<>();
        for (StoreBookNew.Classifications classification : classificationsNew) {
            if (classification.getParentClassificationId() != null){
                if(classification.getParentClassificationId().equalsIgnoreCase(classificationId)){

                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * Entries whose own id equals mGroup. The back row passes its parent id, so the result is that
     * parent entry.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentOnBackClick(String mGroup, ArrayList<ClassificationExtra> classificationsExtra){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classificationsExtra) {
            if(classification.getClassificationId() != null){
                if(classification.getClassificationId().equalsIgnoreCase(mGroup) ){
                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * Children of the tapped entry: matching parent id and the same type, both ignoring case. An
     * empty result marks the tapped entry as a leaf.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentForListItemClick(ClassificationExtra selectedClassification, ArrayList<ClassificationExtra> classifications) {

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classifications) {
            if (classification.getParentClassificationId() != null){
                if(classification.getParentClassificationId().equalsIgnoreCase(selectedClassification.getClassificationId()) && classification.getType().equalsIgnoreCase(selectedClassification.getType())){
                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * The filterPopupList field is cleared, then filled. A book is listed only when its id is
     * non-empty, it passes the Recents rule, it has at least one book id, and the filter map is
     * non-null. It starts checked only if it is in the filter map.
     */
    private void prepareFilterPopupData(PopUpListViewAdapter filterPopupListAdapter, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, LinkedHashMap<String, DocumentBook> noorFilterBooksList) {
        boolean isRecentRequired = false;
        // Fetched again here, so the icon lookups use the current Couchbase instance.
        couchBase = CouchbaseMain.getInstance(mContext);

        Boolean checked = true;
        // The "All" entry stays checked only while every listed book is checked
        Boolean allChecked = checked;
        // Emptied first, so every opening lists only the current maps' books.
        filterPopupList.clear();
        // Walks the selected tab's LinkedHashMap in insertion order, so rows follow that order.
        Iterator<String> bookIdIterator = sisAlbumDownloadedBooksList.keySet().iterator();
        while (bookIdIterator.hasNext()) {
            String mBookID = bookIdIterator.next();
            if(mBookID != null && mBookID.length() > 0){
                // Ids ending in Recents pass only while the show-recents preference is on.
                isRecentRequired = checkIfRecentsNeedToAdd(mBookID);
                PopupList popupList;
                if(isRecentRequired){
                    DocumentBook document = sisAlbumDownloadedBooksList.get(mBookID);
                    // Only documents with at least one book id get a row.
                    if (document.getBookIDs() != null) {
                        if (document.getBookIDs().size() > 0) {
                            if(noorFilterBooksList != null){
                                // A row is checked when the other map also has the id. For
                                // example, selected ids {A, B, C} against other ids {A, C} give A
                                // and C checked, B unchecked, and an unchecked All row.
                                if (noorFilterBooksList.containsKey(mBookID)) {
                                    popupList = new PopupList( UserFunctions.getIcon(mBookID, mContext, couchBase), document.getTitle(), mBookID, checked);
                                } else {
                                    popupList = new PopupList(  UserFunctions.getIcon(mBookID, mContext, couchBase),document.getTitle(), mBookID, false);
                                    allChecked = false;
                                }
                                filterPopupList.add(popupList);
                            }
                        }
                    }
                }


            }
        }
        // The All row is prepended only when a book row exists, so an empty result stays empty and
        // the popup shows its no-files text.
        if (filterPopupList.size() > 0) {
            String tempStr = getResources().getString(R.string.all);

            // The All row carries the literal id All instead of a book id.
            PopupList popupList = new   PopupList( tempStr, getResources().getString(R.string.al), "All", allChecked);
            filterPopupList.add(0, popupList);
        }

        filterPopupListAdapter.notifyDataSetChanged();
    }

    /**
     * True for every id not ending in Recents. An id ending in Recents passes only while the
     * show-recents preference is on; with it off, 123Recents is dropped and 123 kept.
     */
    private boolean checkIfRecentsNeedToAdd(String mBookID) {
        boolean isRecentRequired = false;
        boolean isRecentAllowed = lorrobexApplication.getLorrobexPrefManager().getShowRecients();
        if(mBookID.endsWith("Recents") && isRecentAllowed){
            isRecentRequired = true;
        }else if(!mBookID.endsWith("Recents")){
            isRecentRequired = true;
        }
        return isRecentRequired;
    }

    /**
     * Adds an ImportBookInfoView to this layout and shows the layout beside the anchor. It opens
     * left when less than the screen width divided by 2.1 remains right of the anchor; e.g. on
     * 1080 px that is 514, so an anchor at x 700 leaves 380 and opens left. With a missing
     * document nothing is shown, and whatever popup last held is returned.
     */
    public PopUpView showImportBookInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            // The info view gets mode 1 and position -1 here, while the title variant passes 0 and
            // a real position.
            ImportBookInfoView mInfoView = new ImportBookInfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 1, -1, containerLayout);

            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            // Phones always get a centered popup over a half-transparent black backdrop, with the
            // status bar dimmed to match.
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            // The info view is passed as the dismiss listener, so it is called when this popup
            // closes.
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, (IpopupDismissListener) mInfoView);

        }
        return popup;
    }

    /**
     * Learning-path variant: adds a LearningPathInfoView, using the same 2.1 side rule and phone
     * centering. A null path shows nothing and returns the previous popup.
     */
    public PopUpView showLPInfoPopUp(View view, PopupMainLayout containerLayout, LearningPathObject mSelectedbook) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null) {
            LearningPathInfoView mInfoView = new LearningPathInfoView(mContext, mSelectedbook, containerLayout);

            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, (IpopupDismissListener) mInfoView);

        }
        return popup;
    }

    /**
     * Book info beside the anchor. It opens left when less than the screen width divided by 1.8
     * remains right of it; e.g. on 1080 px the cutoff is 600.
     */
    public PopUpView showInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook,String itemId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            // itemId is forwarded to the info view; the final false distinguishes this from the
            // title variant, which passes true.
            BookinfoView mInfoView = new BookinfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 1, -1,itemId, containerLayout,false);
            Log.e("item clicked","BookinfoView.setTag");
            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/1.8)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            // BookinfoView is passed directly as the dismiss listener, with no cast.
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, mInfoView);

        }
        return popup;
    }

    /**
     * Title variant: defaults to opening below and uses the 2.1 side rule, then makes the
     * container visible after showing.
     */
    public PopUpView showBookTitleInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook, int selectedPosition) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            BookinfoView mInfoView = new BookinfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 0, selectedPosition,mSelectedbook.getcDoucmentId(), containerLayout,true);
            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, mInfoView);
            // The container is shown only after showPopupView, so a layout hidden by the caller
            // becomes visible with the popup in it.
            containerLayout.setVisibility(View.VISIBLE);

        }
        return popup;
    }

    /**
     * Creations EBE title card. It returns the previous popup untouched when the parent document,
     * its id or the document is missing. It opens left when less than half the screen remains
     * right of the anchor; e.g. 1080 px gives a cutoff of 540.
     */
    public PopUpView showCreationsEBEBookTitleInfo(Context context, View anchorView, DocumentBook documentBook, PopupMainLayout popupUpLayout,
                                                   LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook parentDoc, boolean isPickerBook) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;
        if (parentDoc == null || parentDoc.getcDoucmentId() == null || documentBook == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(isPickerBook,mContext, documentBook, mainCategories, parentDoc, 0, null, popupUpLayout);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        if (left < getScreenWidth()/2) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), anchorView, creationsBookInfoView);
        return popup;

    }

    /**
     * EBE info card for creations, using the 1.8 side rule and the same early return for a missing
     * document or parent.
     */
    public PopUpView showCreationsEBEInfo(Context context, View anchorView, DocumentBook documentBook, PopupMainLayout popupUpLayout,
                                          LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook parentDoc, int selectedPosition, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        if (parentDoc == null || parentDoc.getcDoucmentId() == null || documentBook == null) {
            return popup;
        }
        EbeBookInfoPopUpView ebeBookInfoPopUpView = new EbeBookInfoPopUpView(mContext, documentBook, mainCategories, parentDoc, null, popupUpLayout, shareUserId);
        addView(ebeBookInfoPopUpView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        // For example, 1080 / 1.8 gives 600; an anchor at x 600 leaves only 480 and opens left.
        int popup_width = (int) (getScreenWidth() / 1.8);
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }

        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), anchorView, ebeBookInfoPopUpView);
        // On phones the info view is refreshed after it has been shown.
        if(!Utils.isTablet(mContext)) {
            ebeBookInfoPopUpView.updateView();
        }
        return popup;
    }

    /**
     * ELE info card for creations, which opens left when less than half the screen remains right
     * of the anchor.
     */
    public PopUpView showCreationsELEInfo(Context context, View anchorView, DocumentBook documentBook, PopupMainLayout popupUpLayout,
                                          LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook parentDoc, int selectedPosition, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        if (parentDoc == null || parentDoc.getcDoucmentId() == null || documentBook == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(mContext, documentBook, mainCategories, parentDoc, selectedPosition, null, popupUpLayout, shareUserId);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        int popup_width = getScreenWidth() / 2;
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }

        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), anchorView, creationsBookInfoView);
        return popup;
    }

    /**
     * ELE title card; the type argument goes straight to CreationsBookInfoView, and it uses the
     * half-screen side rule.
     */
    public PopUpView showCreationsELEBookTitleInfo(Context context, View anchorView, DocumentBook documentBook, PopupMainLayout popupUpLayout,
                                                   LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook parentDoc, int type) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;
        if (parentDoc == null || parentDoc.getcDoucmentId() == null || documentBook == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(false, mContext, documentBook, mainCategories, parentDoc, type, null, popupUpLayout);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        if (left < getScreenWidth()/2) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), anchorView, creationsBookInfoView);
        return popup;

    }

    /**
     * Shows a DriveFileinfoView for a Drive file and wires its trash, share and download buttons.
     * The buttons are found through this handler after the view is added. It opens left when less
     * than the screen width divided by 2.3 remains right of the anchor; 1080 px gives 469.
     */
    public PopUpView showDriveFileInfoPopUp(View anchorView, File driveFile,  PopupMainLayout popupUpLayout, ContainerFragment fragment, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        selectedLanguage = Utils.getLanguage(mContext);
        DriveFileinfoView driveFileinfoView = new DriveFileinfoView(mContext, driveFile,shareUserId,fragment,popupUpLayout);
        addView(driveFileinfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        int popup_width = (int) (getScreenWidth() / 2.3);
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(getContext())) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(getContext());
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), anchorView, (IpopupDismissListener) driveFileinfoView);
        // Download is disabled and greyed when a local copy named after the file id already exists
        // in the book directory.
        if(driveFile!=null && driveFile.getId()!=null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + driveFile.getId()).exists()) {
            // findViewById on this handler reaches the info view's buttons because that view was
            // added as a child above.
            findViewById(R.id.download_pdf).setEnabled(false);
            ((LorrobexTextView) findViewById(R.id.download_pdf)).setTextColor(getResources().getColor(R.color.black_overlay));
        } else {
            findViewById(R.id.download_pdf).setEnabled(true);
            ((LorrobexTextView) findViewById(R.id.download_pdf)).setTextColor(getResources().getColor(R.color.text_color));
        }
        // Closes this popup, asks for trash confirmation when a fragment was given, then clears
        // the backdrop and the status bar dim.
        findViewById(R.id.delete_file).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.remove();
                if (fragment != null) {
                    showDriveFileToTrashdialog(fragment,driveFile);
                }if(popupUpLayout!=null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getContext());
            }
        });
        // Needs a network connection. With one, the popup closes and, when a fragment was given,
        // the SHRE feature decides between the share dialog and the Lorrobex popup.
        findViewById(R.id.drive_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isNetworkAvailable(getContext(), true)) {
                    popup.remove();
                    if (fragment != null) {
                        if(UserFunctions.getFeatureValidation("SHRE")) {
                            showShareDialog(driveFile);
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    }
                    if(popupUpLayout!=null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(getContext());
                }

            }
        });

         // Online only. When a local copy already exists an info dialog appears; otherwise, with a
         // fragment and the IMPT feature, a language choice comes before the download.
         findViewById(R.id.download_pdf).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isNetworkAvailable(getContext(), true)) {
                    popup.remove();
                    //download pdf file
                    if (driveFile != null && driveFile.getId() != null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + driveFile.getId()).exists()) {
                        UserFunctions.setCustomDialog(mContext, getResources().getString(R.string.infor), getResources().getString(R.string.bookavail), getResources().getString(R.string.label_ok), "", 0, null, true);
                    } else {
                        if (fragment != null) {
                            if (UserFunctions.getFeatureValidation("IMPT")) {
                                setLanguage(driveFile);
                            } else {
                                Utils.showLorrobexPopup(getContext());
                            }
                        }
                    }
                    if (popupUpLayout != null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(getContext());
                }
            }
        });
        return popup;

    }

    /**
     * Asks for the book's language in a dialog half the screen wide and a third high that cannot
     * be cancelled. Yes downloads as arabic and No as english.
     */
    private void setLanguage(File driveFile) {
        Utils.setLocaleProperty(getContext());
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.setlanguage);
        dialog.getWindow().setLayout(Utils.getScreenWidth(getContext())/2, Utils.getScreenHeight(getContext())/3);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDrivePDF("arabic",driveFile);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDrivePDF("english",driveFile);
            }
        });
        dialog.show();

        // Set after show, and it returns true for every key, so all keys are consumed while the
        // dialog is up. Back is the only key that closes it, and it starts no download.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dialog.dismiss();
                return true;
            }
        });
    }

    /**
     * Sets the file's name, the Drive file and the chosen language on the download task, and marks
     * MainActivity as downloading. It then runs a new inner DownLoadZipfile on the thread pool
     * with the file's web content link as its only parameter.
     */
    private void downloadDrivePDF(String language, File driveFile) {
        String downloadUrl = driveFile.getWebContentLink();
        downLoadZipfile.setFileName(driveFile.getName());
        downLoadZipfile.setImportedBook(driveFile);
        downLoadZipfile.setLanguage(language);
        if(getContext() instanceof MainActivity) {
            ((MainActivity)getContext()).isDownloadingDriveFile = true;
        }
        downLoadZipfile.new DownLoadZipfile(true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{downloadUrl});
    }

    /**
     * Asks for an email address and grants it writer access to the file through the Drive API on a
     * background thread. An address failing isEmailValid only gets a toast.
     */
    private void showShareDialog(File driveFile) {
        UserFunctions.setEdittextCustomDialog(mContext, mContext.getResources().getString(R.string.share_file), getContext().getString(R.string.email_address), true,getContext().getString(R.string.enter_email_toShare), "", mContext.getResources().getString(R.string.okay), mContext.getResources().getString(R.string.cancel), new onCustomDismissListener() {
            @Override
            public void onClickPositive(String userInputData, EditText input) {
                if(userInputData!=null && !userInputData.isEmpty() && isEmailValid(userInputData)) {
                    // The credential uses the DRIVE_FILE scope and the last signed-in Google
                    // account.
                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
                    credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(getContext()).getAccount());

                    HttpTransport transport = AndroidHttp.newCompatibleTransport();
                    JsonFactory jsonFactory = new GsonFactory();
                    final Drive googleDriveService = new Drive.Builder(transport, jsonFactory, credential)
                            .setApplicationName("LORROBEX")
                            .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();

                    // Type user with role writer gives that one account edit rights on the file.
                    final Permission userPermission = new Permission()
                            .setType("user")
                            .setRole("writer")
                            .setEmailAddress(userInputData);

                    // The request runs off the main thread because Android forbids blocking
                    // network calls on it. An IOException is only printed.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                googleDriveService.permissions().create(driveFile.getId(), userPermission)
                                        .setFields("id")
                                        .execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                    // The status dialog appears as soon as the thread starts, without waiting for
                    // the request to finish.
                    UserFunctions.setCustomDialog(mContext, null, mContext.getResources().getString(R.string.share_status), mContext.getResources().getString(R.string.ok),"", 0, null, true);
                }else {
                    Toast.makeText(getContext(), getResources().getString(R.string.drive_emailAlert), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onClickNegative(EditText input) {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public static boolean isEmailValid(String email) {
        String  EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled on every call; a null email throws inside matcher.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Confirmation dialog. OK trashes the file only when online, and both buttons then close the
     * tracked popup.
     */
    private void showDriveFileToTrashdialog(ContainerFragment fragment, File driveFile) {
        UserFunctions.setCustomDialog(mContext, getContext().getResources().getString(R.string.delete_dialog_text), getContext().getResources().getString(R.string.file_will_be_moved_to_trash_do_you_want_to_continue), getContext().getResources().getString(R.string.okay), getContext().getResources().getString(R.string.cancel), 1, new onCustomDismissListener() {
            @Override
            public void onClickPositive(String userInputData, EditText input) {
                if(Utils.isNetworkAvailable(mContext, true))
                    moveDriveFileToTrash(fragment,driveFile);

                removePopup();
            }

            @Override
            public void onClickNegative(EditText input) {
                removePopup();
            }

            @Override
            public void onDismiss() {

            }
        }, true);
    }

    /**
     * Builds a Drive client for the account named by the application's key value, then marks the
     * file trashed on a new thread. On success the file is removed from the application's list and
     * its parent folder reloaded; after an IOException a permission toast is posted.
     */
    private void moveDriveFileToTrash(ContainerFragment fragment, File driveFile) {
        Set<String> SCOPES = Utils.all();
        GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
                getContext(), SCOPES)
                .setBackOff(new ExponentialBackOff());
        mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        final Drive mService = new Drive.Builder(
                transport, jsonFactory, mCredential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(mCredential.getContext())).build();
        Thread thread = new Thread() {
            public void run() {
                // The local File object is flagged trashed before the request, whatever the
                // outcome.
                driveFile.setTrashed(true);
                File fileMetaData = new File();
                fileMetaData.setTrashed(true);
                Boolean updatedTrashStatus = null;
                try {
                    // Only the trashed flag is sent as metadata, so no other field of the file
                    // changes.
                    updatedTrashStatus = mService.files().update(driveFile.getId(), fileMetaData).execute().setTrashed(true).getTrashed();
                } catch (IOException e) {
                    // Written and read on this worker thread; it goes back to false only after a
                    // later success.
                    isTrashedException = true;
                    e.printStackTrace();
                }
                if (updatedTrashStatus != null && updatedTrashStatus) {
                    lorrobexApplication.removeTrashedDriveFiles(driveFile);
                    refreshDriveFiles(driveFile,mService, fragment);
                    isTrashedException = false;
                } else if (isTrashedException) {
                    // Toasts must be shown on the UI thread, so the message is posted through
                    // AndroidOperation.
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "The user does not have sufficient permissions for this file.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        thread.start();

    }

    /**
     * Finds the file's parent, its first listed parent or else the Drive root's id, fetches that
     * folder and has the fragment show it. It makes blocking Drive calls, so it has to run off the
     * main thread, as it does from moveDriveFileToTrash.
     */
    public void refreshDriveFiles(File mFolderFile, Drive mDriveService, ContainerFragment containerFragment) {
        final String[] mCurrentParentId = new String[1];
        File[] mCurrentParentFile = new File[]{new File()};

        if (mFolderFile.getParents() != null) {
            //Set parent id to current parent id
            mCurrentParentId[0] = mFolderFile.getParents().get(0);
        } else {
            try {
                // root is the Drive API alias for the user's My Drive folder.
                mCurrentParentId[0] = mDriveService.files().get("root").setFields("id").execute().getId();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try{
            // If the root lookup failed, the id here is null and the get fails; any IOException is
            // only printed.
            mCurrentParentFile[0] = mDriveService.files().get(mCurrentParentId[0]).execute();

            containerFragment.setCurrentFile(mCurrentParentFile[0],false,true);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Store file info beside the anchor, using the 2.3 side rule; there is no phone centering and
     * no dismiss listener, and the handle is kept only in popup.
     */
    public void showStroeFileInfoPopUp(View anchorView, ContentData contentData, PopupMainLayout popupUpLayout) {
        GravityType gravityType = GravityType.GRAVITY_RIGHT;

        StoreFileinfoView fileinfoView = new StoreFileinfoView(mContext,contentData);
        this.addView(fileinfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int cunentWidth = getScreenWidth()-x;
        int totalWidth = (int) (getScreenWidth()/2.3);

        if (cunentWidth < totalWidth) {
            gravityType = GravityType.GRAVITY_LEFT;
        }

        popup = popupUpLayout.showPopupView(
                new Properties().withContentView(this).withColor(mContext.getResources().getColor(R.color.white)).withGravity(gravityType).withActionBar(false).withDismissEnable(true), anchorView,null);
    }

    /**
     * Closes the tracked popup and clears its content tag. A second call does nothing because
     * popup is then null.
     */
    public void removePopup() {
        if (popup != null) {
            popup.remove();
            popup.setTag(R.string.content_tag, null);
            popup = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds the account popup: finds its rows, fills user and sync details from the application,
     * wires each row's action and shows the popup below the anchor. Which rows are visible depends
     * on whether a key value is stored. The views found here are kept in fields for
     * updateLoginPopup and signOut.
     */
    public PopUpView showLoginPopup(View view, PopupMainLayout popupUpLayout, MyImage myImage, OnContentItemClick onContentItemClick) {
        // Kept for the sign-out paths, which dismiss through popupUp after this method has
        // returned.
        this.popupUp=popupUpLayout;
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.login_popup_layout, null);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loginLayout = (RelativeLayout) view1.findViewById(R.id.login_layout);
        login = (LinearLayout) view1.findViewById(R.id.button_login);
        detailsLayout = (LinearLayout) view1.findViewById(R.id.user_details_layout);
        logoutLayout = (LinearLayout) view1.findViewById(R.id.logout_layout);
        user_textview = (LorrobexRobotoRegular) view1.findViewById(R.id.username);
        googleImage = (CircleImageView) view1.findViewById(R.id.profile_image);
        redeemLayout = (LinearLayout) view1.findViewById(R.id.redeem_layout);
        manageLayout = (LinearLayout) view1.findViewById(R.id.manage_layout);
        userEmail = (LorrobexRobotoRegular) view1.findViewById(R.id.useremail);
        showRecents = (Switch) view1.findViewById(R.id.checkbox_recents);
        showSearch = (Switch) view1.findViewById(R.id.checkbox_search);
        lorrobex_layout = (LinearLayout) view1.findViewById(R.id.lorrobex_layout);
        push_layout = (LinearLayout) view1.findViewById(R.id.push_layout);
        unlink_layout = (LinearLayout) view1.findViewById(R.id.unlink_layout);
        googleSyncLayoutDownload = (LinearLayout) view1.findViewById(R.id.push_layout2);
        userdetails_layout = (LinearLayout) view1.findViewById(R.id.userdetails_layout);
        version_number = (LorrobexRobotoRegular) view1.findViewById(R.id.version_number);
        push_replication = (LorrobexRobotoRegular) view1.findViewById(R.id.push_replication);
        recents_viw = view1.findViewById(R.id.recents_viw);
        appshare_layout = (LinearLayout) view1.findViewById(R.id.appshare_layout);
        organisationName = (LorrobexRobotoRegular) view1.findViewById(R.id.organisation);
        lastSincStatus = (LorrobexRobotoRegular) view1.findViewById(R.id.lastSincStatus);
        drivePullReplication = (LorrobexRobotoRegular) view1.findViewById(R.id.drive_pull_replication);
        userInfoLayout = (LinearLayout) view1.findViewById(R.id.user_info_layout);
        backupLayout=(LinearLayout) view1.findViewById(R.id.backup_layout);
        restoreLayout=(LinearLayout) view1.findViewById(R.id.restore_layout) ;
        backup=(LorrobexRobotoRegular)view1.findViewById(R.id.backup);

        // The search switch starts from the application's flag; its listener later writes that
        // flag back.
        showSearch.setChecked(lorrobexApplication.getEnableSearch());

        // Redeem gets initial focus so D-pad users start on it.
        redeemLayout.requestFocus();

        // Chain D-pad focus through the sync rows, skipping the download row when no drive file exists
        if (Utils.getGooglePref(mContext) != null) {
            // A stored drive_url means a Drive file is ready to download; without one the download
            // row is hidden.
            if (Utils.getGooglePref(mContext).getString("drive_url", null) == null) {
                googleSyncLayoutDownload.setVisibility(View.GONE);
                push_layout.setNextFocusDownId(R.id.unlink_layout);
                unlink_layout.setNextFocusUpId(R.id.push_layout);
            } else {
                googleSyncLayoutDownload.setVisibility(View.VISIBLE);
                push_layout.setNextFocusDownId(R.id.push_layout2);
                googleSyncLayoutDownload.setNextFocusDownId(R.id.unlink_layout);
                googleSyncLayoutDownload.setNextFocusUpId(R.id.push_layout);
                unlink_layout.setNextFocusUpId(R.id.push_layout2);
            }
        }

        // Tablets let the header wrap its content; phones give it a fixed 650 px width.
        if (Utils.isTablet(getContext())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            loginLayout.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(650, LinearLayout.LayoutParams.MATCH_PARENT);
            loginLayout.setLayoutParams(layoutParams);
        }
        if (lorrobexApplication.getOrganisationName() != null) {
            organisationName.setText(lorrobexApplication.getOrganisationName());
        }
        // The last-sync line shows only when a sync timestamp is stored for the current key value.
        lastSincStatus.setVisibility(View.GONE);
        String timeStamp = lorrobexApplication.getLorrobexPrefManager().getSyncCurrentTimeStamp(lorrobexApplication.getKeyvalue());
        if (timeStamp != null && !timeStamp.isEmpty()) {
            lastSincStatus.setVisibility(View.VISIBLE);
            lastSincStatus.setText(Utils.getDateFormat(timeStamp));
        }
        // The last Drive backup under the backup row, as the backup popup (BackUpPopupView) showed
        // it: the stored time at once, then the time Drive's Info.json holds.
        final TextView backupTime = (TextView) view1.findViewById(R.id.backup_Statustime);
        showBackupTime(backupTime, lorrobexApplication.getLorrobexPrefManager().getLastBackupTime());
        // A non-empty answer is also saved to preferences, so the next opening shows it straight
        // away.
        if (mContext instanceof MainActivity && ((MainActivity) mContext).getDriveManager() != null) {
            ((MainActivity) mContext).getDriveManager().getLastBackUpTime(date -> {
                if (date != null && date.length() > 0) {
                    lorrobexApplication.getLorrobexPrefManager().setLastBackupTime(date);
                    showBackupTime(backupTime, date);
                }
            });
        }
        // The sync row shows only for a signed-in user whose redeem flag is set.
        if (lorrobexApplication.getKeyvalue() != null && lorrobexApplication.getRedeem()) {
            push_layout.setVisibility(View.VISIBLE);
        } else {
            push_layout.setVisibility(View.GONE);
        }
        // Sets the row visibility for the current sign-in state before the signed-in block below
        // fills in details.
        setDefaultLayout();
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens account management as a separate activity started from mContext.
                Intent mngAckIntent = new Intent(mContext, ManageAccountActivity.class);
                mContext.startActivity(mngAckIntent);
            }
        });
        // When online, clears the popup layout and opens the redeem dialog with no code filled in;
        // offline only a toast appears.
        redeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext, true)) {
                    if (popupUpLayout!=null) {
                        dismiss(popupUpLayout);
                    }
                    showRedeemPopup(mainView, popupUpLayout, PopupHandler.this.getContext(),null, view1, "");
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With the SYNC feature, starts a push that also runs the user data sync; without it, the
        // Lorrobex popup appears. The popup layout is dismissed in both cases.
        push_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserFunctions.getFeatureValidation("SYNC")) {
                    dismiss(popupUpLayout);
                    startPush(OperationCode.NONE);
                } else {
                    Utils.showLorrobexPopup(getContext());
                }
                dismiss(popupUpLayout);
            }
        });
        // Closes the account popup before unlinkDevice shows its own confirmation.
        unlink_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(popupUpLayout);
                unlinkDevice();
            }
        });
        // Sharing the app requires the SHRE feature; otherwise the Lorrobex popup appears.
        appshare_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserFunctions.getFeatureValidation("SHRE")) {
                    UserFunctions.shareApplication(getContext());
                } else {
                    Utils.showLorrobexPopup(getContext());
                }
            }
        });
        lorrobex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showLorrobexPopup(getContext());
            }
        });
        // The recents switch starts from the stored preference.
        final LorrobexPreferenceManager prfManger = lorrobexApplication.getLorrobexPrefManager();
        showRecents.setChecked(prfManger.getShowRecients());
        // The new value is saved and reported to onContentItemClick only when SHWRCT validates.
        showRecents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserFunctions.getFeatureValidation("SHWRCT")) {
                    prfManger.setShowRecients(isChecked);
                    onContentItemClick.onSwitchListener(showRecents, isChecked);
                }
            }
        });
        // The search flag is written on every change, with no feature check.
        showSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lorrobexApplication.setEnableSearch(isChecked);
            }
        });
        // Downloads the stored drive_url file on the thread pool; with no URL the tap does
        // nothing.
        googleSyncLayoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Utils.getGooglePref(mContext).getString("drive_url", null);
                if (url != null) {
                    DownloadFileFromGoogleDrive fileDownload = new DownloadFileFromGoogleDrive(url, getContext());
                    fileDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        languagetext = (LorrobexRobotoRegular) view1.findViewById(R.id.language_selected);
        languageLayout = (LinearLayout) view1.findViewById(R.id.language_layout);
        this.myImage = myImage;
        this.mainView = view;
        // Anything already in the popup layout is cleared before this popup is shown.
        if (popupUpLayout != null) {
            dismiss(popupUpLayout);
        }
        // In landscape the popup height is the screen height divided by 1.7; e.g. 1080 px gives
        // 635.
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
            view1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(Utils.getScreenHeight(mContext)/1.7f)));
        }
        loginPopupView = popupUpLayout.showPopupView(
                new Properties().withContentView(view1).withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).withDismissEnable(false), view,null);
        // Empties the popup layout and shows the language list at the account popup's current
        // width.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUp.removeAllViews();
                showLanguagePopup(mainView, popupUpLayout, myImage, view1.getWidth());
            }
        });
        if (version_number != null) {
            version_number.setText("1.2.11");
        }
        // A stored key value means signed in: the login button hides, the header takes the top-bar
        // background, and the name and email fill in, with fixed fallbacks when missing.
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            login.setVisibility(View.GONE);
            setLoginLayout(false);
            detailsLayout.setVisibility(View.VISIBLE);
            try {
                // Exceptions from the image callback are caught so the rest of the popup still
                // builds.
                this.myImage.myImage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String userValue = lorrobexApplication.getUserValue();
            if (lorrobexApplication.getUserValue() != null) {
                user_textview.setText(userValue);
            } else {
                user_textview.setText("User");
            }

            String keyValue = lorrobexApplication.getKeyvalue();
            if (keyValue != null) {
                userEmail.setText(keyValue);
            } else {
                userEmail.setText("email@gmail.app.calronia.manahij");
            }
            // Passing null keeps the MyImage set above and loads the avatar.
            setImage(null);
            // Listener for the sign-out dialog. Both buttons first end the sharing session and
            // clear the Google preferences. The positive button then signs out at once, and the
            // negative one pushes data with LOGOUT_SYNC instead.
            final onCustomDismissListener dismissListener=new onCustomDismissListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onClickPositive(String keyValue, EditText editText) {

                    dismiss(popupUp);
                    Utils.endLorrobexSharingSession(getContext());
                    if (Utils.getGooglePref(mContext) != null) {
                        Utils.getGooglePref(mContext).edit().clear().commit();
                    }
                    logoutAction();
                }

                @Override
                public void onClickNegative(EditText editText) {

                    dismiss(popupUp);
                    Utils.endLorrobexSharingSession(getContext());
                    if (Utils.getGooglePref(mContext) != null) {
                        Utils.getGooglePref(mContext).edit().clear().commit();
                    }
                    startPush(OperationCode.LOGOUT_SYNC);

                }
            };
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // as the profile view (LoginPopUpView) does, no sign-out while a backup runs
                    if (mContext instanceof MainActivity && ((MainActivity) mContext).getDriveManager() != null && ((MainActivity) mContext).getDriveManager().isBackUpOnProgress()) {
                        Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                        return;
                    }
                    dismiss(popupUp);
                    // Google prefs are cleared only when a sign-out button is chosen.
                    UserFunctions.setCustomDialog(mContext,"Calronia",mContext.getString(R.string.logout_message),getResources().getString(R.string.sign_out),getResources().getString(R.string.sync_sign_out),8,dismissListener,true);
                }
            });

        } else {
            // Signed out: only the login button shows, on a plain white header.
            login.setVisibility(View.VISIBLE);
            setLoginLayout(true);
        }
        // Any language other than english or en is shown as Arabic.
        String language = Utils.getLanguage(mContext);
        if (language.equalsIgnoreCase("english") || language.equalsIgnoreCase("en")) {
            languagetext.setText(getContext().getResources().getString(R.string.english));
        } else {
            languagetext.setText(getContext().getResources().getString(R.string.arabic));
        }

        // On phones the account popup closes and the user info opens centered; on tablets it opens
        // to the left beside it. The new handle is stored on the application and handed to the
        // UserInfo view.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GravityType gravityType = GravityType.GRAVITY_CENTER;
                if (!Utils.isTablet(mContext)) {
                    gravityType = GravityType.GRAVITY_CENTER;
                    if (popupUpLayout != null) {
                        dismiss(popupUpLayout);
                    }
                } else {
                    gravityType = GravityType.GRAVITY_LEFT;
                }
                UserInfo userInfo = new UserInfo(mContext);
                Properties prop =new Properties().withContentView(userInfo).withGravity(gravityType).withActionBar(false).withDismissEnable(false);
                PopUpView userInfoPopUpView = popupUpLayout.showPopupView(prop, v,null);
                lorrobexApplication.setUserPopUpView(userInfoPopUpView);
                userInfo.setPopupUpLayout(popupUpLayout);
                userInfo.setPopUpView(userInfoPopUpView);
            }
        });
        // With no network the Lorrobex popup is shown; when the BKUP check fails nothing happens.
        backupLayout.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(mContext,true)) {
                if (UserFunctions.getFeatureValidation("BKUP")) {
                    couchBase.setBackUp(true); // the backup asked for, which the Drive request's callback starts
                    couchBase.getDriveRequestForBackup(mContext, true, new OnCouchBaseListener() {
                        @Override
                        public void onCouchBaseCallBackListener() {
                            if (popupUpLayout!=null) {
                                dismiss(popupUpLayout);
                            }
                            // While the backup flag is still set, a pending callback flag is used
                            // up instead of the backup flag. The background service is then
                            // started with backup true in both cases.
                            if (couchBase.getBackUp()) {
                                if (couchBase.getCallBack()) {
                                    couchBase.setCallBack(false);
                                } else {
                                    couchBase.setBackUp(false);
                                }
                                Intent backgroundService = new Intent(mContext, ButtonSyncbackgroundService.class);
                                backgroundService.putExtra("backup", true);
                                mContext.startService(backgroundService);
                            }
                        }
                    });
                }
            }else {
                Utils.showLorrobexPopup(mContext);
            }
        });

        // mContext is cast to MainActivity here, so restore only works when this handler was built
        // with a MainActivity context; any other context throws ClassCastException on tap. With no
        // network nothing happens, and when the BKUP check fails the Lorrobex popup is shown.
        restoreLayout.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(mContext,true)) {
                if (UserFunctions.getFeatureValidation("BKUP")) {
                    ((MainActivity) mContext).retrieveFileinDrive();
                } else {
                    Utils.showLorrobexPopup(mContext);
                }
            }
        });
        // The call connection dot, as the profile view (LoginPopUpView) shows it: green while MQTT is connected.
        view1.findViewById(R.id.communication_status).setBackground(mContext.getResources().getDrawable(
                lorrobexApplication.isMqttConnection() ? R.drawable.paint_circle_green : R.drawable.paint_circle_red));
        // The feature-codes row lists the account's feature codes, as the settings popup's does.
        view1.findViewById(R.id.codes_layout).setVisibility(lorrobexApplication.getKeyvalue() != null ? View.VISIBLE : View.GONE);
        // Closes the popup layout and lists the account's available features.
        view1.findViewById(R.id.codes_layout).setOnClickListener(v -> {
            dismiss(popupUpLayout);
            Utils.showAvailableFeatures(mContext);
        });


        return loginPopupView;
    }

    /** A Drive backup time as "dd MMM yy hh:mm a", or "NA" when none is known. */
    private static void showBackupTime(TextView view, String time) {
        // The input pattern ends in a literal Z, so only times stored in that exact form parse.
        view.setText(time != null ? Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", time, "dd MMM yy hh:mm a") : "NA");
    }

    // Pushes the current user's data; a null or NONE code also starts the user data sync task.
    public void startPush(OperationCode code) {
        // Offline nothing is pushed or synced.
        if (Utils.isNetworkAvailable(mContext, true)) {
            // The progress text is shown before replication starts; signOut is one place that
            // dismisses it.
            UserFunctions.updateProgress(mContext, "Syncing ...", "", false);
            couchBase.startPushReplicationForCurrentUser(new ArrayList<>(), false, mContext, code);
            // The sync row's push (NONE, or null) also starts the user data sync task. The
            // LOGOUT_SYNC push from the sign-out dialog runs replication only.
            if (code == null || code == OperationCode.NONE) {
                new SyncUserDataAsynckTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * During a call on the main channel, the end-sharing confirmation is shown instead of
     * unlinking. Otherwise a confirmation dialog unlinks through MainActivity and unsubscribes the
     * key value's MQTT topic, so mContext must be a MainActivity.
     */
    public void unlinkDevice() {
        if (LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL
                && LorrobexApplication.getInstance().getMainChannel() != null) {
            Utils.showEndLorrobexSharingConformationDialog(getContext());
        } else {
            UserFunctions.setCustomDialog(mContext, "Calronia", mContext.getString(R.string.unlink_message),
                    mContext.getString(R.string.unregister), mContext.getString(R.string.cancel), 8,
                    new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String addNotesText, EditText notesTxt) {
                            ((MainActivity) mContext).unLinkDevice();
                            lorrobexApplication.getMqttSubscriptionService()
                                    .unSubScribeTopic(lorrobexApplication.getKeyvalue(), mContext);
                        }

                        @Override
                        public void onClickNegative(EditText notesTxt) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, true);
        }
    }

    /**
     * Switches rows by the key value. Signed out hides logout, user details, recents and the
     * Lorrobex row and shows login; signed in reverses that and also shows redeem. Each view is
     * null-checked, and the details layout is shown in both states.
     */
    private void setDefaultLayout() {

        if (detailsLayout != null)
            detailsLayout.setVisibility(VISIBLE);
        if (lorrobexApplication.getKeyvalue() == null) {
            if (logoutLayout != null)
                logoutLayout.setVisibility(GONE);
            if (userdetails_layout != null)
                userdetails_layout.setVisibility(GONE);
            if (login != null)
                login.setVisibility(VISIBLE);
            if (recents_viw != null)
                recents_viw.setVisibility(GONE);
            if (lorrobex_layout != null)
                lorrobex_layout.setVisibility(GONE);
        } else {
            if (logoutLayout != null)
                logoutLayout.setVisibility(VISIBLE);
            if (userdetails_layout != null)
                userdetails_layout.setVisibility(VISIBLE);
            if (login != null)
                login.setVisibility(GONE);
            if (recents_viw != null)
                recents_viw.setVisibility(VISIBLE);
            if (redeemLayout != null)
                redeemLayout.setVisibility(VISIBLE);
            if (lorrobex_layout != null)
                lorrobex_layout.setVisibility(VISIBLE);
        }
    }

    /**
     * A signed-out header is plain white; a signed-in one uses the popup top-bar drawable.
     */
    private void setLoginLayout(boolean isLoggedOut) {
        if (isLoggedOut) {
            loginLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            loginLayout.setBackground(getContext().getResources().getDrawable(R.drawable.popuptopbar_bg));
        }
    }

    /**
     * Shows the user_info layout to the left of the anchor; the handle is not kept in popup.
     */
    public void userInfo(View view, PopupMainLayout popupLayout) {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.user_info, null);
        popupView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });
        popupLayout.showPopupView(new Properties().withContentView(popupView)
                        .withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_LEFT).withActionBar(false).withDismissEnable(true),
                view, null);
    }

    /**
     * Replaces filterPopupList with the two language rows and lists them through a PopupAdapter at
     * the given width. showLoginPopup passes the account popup's width, so the list lines up with
     * the popup it replaces.
     */
    public void showLanguagePopup(View viewmain, final PopupMainLayout popupUpLayout, final MyImage myImage, int width) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View popupView = inflater.inflate(R.layout.language_popup_layout, null);
        popupView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });
        RecyclerView popup_list = (RecyclerView) popupView.findViewById(R.id.language_recycler_view);
        LinearLayout backbutton = (LinearLayout) popupView.findViewById(R.id.language_back_layout);
        // Filled before the adapter is built, which then reads the two rows on its first bind.
        prepareLanguagePopupData();
        RelativeLayout mainLayout = (RelativeLayout) popupView.findViewById(R.id.parent_layout);
        PopupAdapter mAdapter = new PopupAdapter(mContext, filterPopupList, null, popupUpLayout);
        popup_list.setLayoutManager(new LinearLayoutManager(mContext));
        popup_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        popup_list.setItemAnimator(new DefaultItemAnimator());
        // The parent layout takes the recycler's params object with its width replaced, so the two
        // share one params instance.
        ViewGroup.LayoutParams params = popup_list.getLayoutParams();
        params.width = width;
        mainLayout.setLayoutParams(params);
        popup_list.setAdapter(mAdapter);
        // Back gets focus so D-pad users can return straight to the account popup.
        backbutton.requestFocus();

        popupUpLayout.showPopupView(new Properties().withContentView(popupView)
                        .withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).withDismissEnable(true),
                viewmain, null);


        // Back replaces this popup with the login popup. mContext must be a LorrobexActivity; any
        // exception is only logged.
        backbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    popupUpLayout.removeAllViews();
                    ((LorrobexActivity) mContext).getLoginPopView(viewmain, popupUpLayout, myImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears filterPopupList and adds two unchecked rows, the escaped literal first and English
     * second, both with the same icon glyph. Any rows left by an earlier popup on this instance
     * are lost.
     */
    private void prepareLanguagePopupData() {
        filterPopupList.clear();
        String[] menu = {"\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "English"};
        for (int i = 0; i < menu.length; i++) {
            filterPopupList.add(new PopupList("\uec45", menu[i], false));
        }
    }

    /**
     * A null argument keeps the stored callback. With a stored image URL, Glide loads it, trimmed,
     * into the avatar and the callback gets true. Without one, a fixed image with a placeholder
     * loads and the callback gets false. Nothing happens when no callback is known.
     */
    public void setImage(MyImage myImage) {
        if (myImage != null) {
            this.myImage = myImage;
        }
        if (this.myImage != null) {
            String url = lorrobexApplication.getUserImage();
            if (url != null) {
                Glide.with(mContext).load(url.trim()).into(googleImage);
                this.myImage.myImage(true);
            } else {
                Glide.with(mContext).load("https://i.stack.imgur.app.calronia.manahij/dr5qp.jpg").placeholder(R.drawable.ic_user_image).into(googleImage);
                this.myImage.myImage(false);
            }
        }
    }

    /**
     * Shows the redeem dialog, filled in with redeemCode when one is given. Submitting with the
     * button while online, or with D-pad center, sends the code with the NAS token and device id
     * through SendReedemToNASTask. Its result goes to mContext, which must implement
     * NasReedemResponseListener.
     */
    public void showRedeemPopup(final View v, final PopupMainLayout popupLayout, final Context context, final NasResponse mNasResponse, View finalview, String redeemCode) {
        this.mNasResponse = mNasResponse;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View redeemView = inflater.inflate(R.layout.redeem_layout, null, false);
        // A quarter of the screen width; e.g. 1080 px gives 270.
        dialog.getWindow().setLayout(PopupHandler.getScreenWidth()/4, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LorrobexTextView qr_code = (LorrobexTextView) redeemView.findViewById(R.id.qr_code);
        LinearLayout redeemBtn = (LinearLayout) redeemView.findViewById(R.id.redeem_btn);
        redeemEdTxt = (EditText) redeemView.findViewById(R.id.redeem_code_edt);
        if (redeemCode != null && redeemCode.length() > 0 ) {
            redeemEdTxt.setText(redeemCode);
        } else {
            dialog.dismiss();
        }
        // The QR scan button is hidden on TV devices.
        if (UserFunctions.isCurrentTv(context)) {
            qr_code.setVisibility(View.INVISIBLE);
        } else {
            qr_code.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after any code already filled in.
        redeemEdTxt.setSelection(redeemEdTxt.getText().length());
        redeemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        // Only ACTION_DOWN of DPAD_CENTER is handled and consumed; other keys return false, so
        // typing still reaches the field.
        redeemEdTxt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            String redeemCode = redeemEdTxt.getText().toString();
                            // A missing NAS token closes the dialog with a toast. An empty code
                            // with a token keeps it open and asks for a code.
                            if (redeemCode != null && redeemCode.length() > 0 && lorrobexApplication.getNASToken() != null) {
                                redeemView.setVisibility(View.GONE);
                                dialog.dismiss();
                                new SendReedemToNASTask(mContext, redeemEdTxt.getText().toString(), lorrobexApplication.getNASToken(), lorrobexApplication.getDEVICE_ID(),"", (SendReedemToNASTask.NasReedemResponseListener) mContext).execute();
                            } else {
                                if(lorrobexApplication.getNASToken()==null) {
                                    redeemView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                    Toast.makeText(context, "NASToken Issue", Toast.LENGTH_LONG).show();

                                }else {
                                    Toast.makeText(context, getContext().getResources().getString(R.string.enter_redeem_code), Toast.LENGTH_LONG).show();
                                }
                            }
                            return true;
                    }

                }
                return false;
            }
        });
        redeemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline the button does nothing, and the dialog stays open.
                if (Utils.isNetworkAvailable(mContext,true)) {
                    String redeemCode = redeemEdTxt.getText().toString();
                    // Same checks as the D-pad path: code and token both required before the
                    // request is sent.
                    if (redeemCode != null && redeemCode.length() > 0 && lorrobexApplication.getNASToken() != null) {
                        redeemView.setVisibility(View.GONE);
                        dialog.dismiss();
                        new SendReedemToNASTask(mContext, redeemEdTxt.getText().toString(), lorrobexApplication.getNASToken(), lorrobexApplication.getDEVICE_ID(),"", (SendReedemToNASTask.NasReedemResponseListener) mContext).execute();
                    } else {
                        if(lorrobexApplication.getNASToken()==null) {
                            redeemView.setVisibility(View.GONE);
                            dialog.dismiss();
                            Toast.makeText(context, "NASToken Issue", Toast.LENGTH_LONG).show();

                        }else {
                            Toast.makeText(context, getContext().getResources().getString(R.string.enter_redeem_code), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });


        qr_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner starts only when camera permission is already granted; the dialog
                // closes in both cases.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), BarcodeZxingScanner.class);
                    ((Activity) mContext).startActivityForResult(intent,RC_BARCODE_CAPTURE);
                }
                dialog.dismiss();
            }
        });

        // ADJUST_NOTHING keeps the dialog in place when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(redeemView);

        Window wind = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.x = 13;
        wind.setGravity(Gravity.CENTER);

        dialog.show();
    }

    /**
     * Refreshes the account popup from the application after sign-in or sign-out. Signed in, it
     * reapplies visibility, avatar, name and email and rewires logout; signed out, it shows the
     * login button and the white header. Exceptions, such as views not yet found, are caught and
     * printed.
     */
    public void updateLoginPopup(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            try {
                setDefaultLayout();
                setImage(null);
                login.setVisibility(GONE);
                detailsLayout.setVisibility(VISIBLE);
                setLoginLayout(false);

                if (lorrobexApplication.getUserValue() != null) {
                    user_textview.setText(lorrobexApplication.getUserValue());
                } else {
                    user_textview.setText("User");
                }
                String userEmailText = lorrobexApplication.getKeyvalue();
                if (lorrobexApplication.getUserValue() != null) {
                    userEmail.setText(userEmailText);
                } else {
                    userEmail.setText("email@gmail.app.calronia.manahij");
                }

                if (version_number != null)
                    version_number.setText("1.2.11");
                // In this dialog the positive button signs out at once and the negative one syncs
                // first. Unlike the account popup's own dialog, neither ends a sharing session nor
                // clears the Google preferences.
                final onCustomDismissListener onCustomDismissListener = new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String addNotesText, EditText notesTxt) {
                        logoutAction();
                    }

                    @Override
                    public void onClickNegative(EditText notesTxt) {
                        startPush(OperationCode.LOGOUT_SYNC);
                    }

                    @Override
                    public void onDismiss() {

                    }
                };

                logoutLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        UserFunctions.setCustomDialog(mContext, "Calronia", mContext.getString(R.string.logout_message), "Sign Out",
                                mContext.getString(R.string.sync_synout),0, onCustomDismissListener,true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (login != null)
                    login.setVisibility(VISIBLE);
                if (loginLayout != null)
                    setLoginLayout(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signs the user out locally. It unsubscribes the topic, marks MQTT disconnected and tells the
     * book download task about the sign-out. It then clears account fields, the recents
     * preference, in-memory maps and Couchbase data before signOut finishes with Google. mContext
     * must be both a LorrobexActivity and a MainActivity; a failure inside the main block is
     * printed and skips the remaining steps.
     */
    public void logoutAction() {
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            ((LorrobexActivity) mContext).unSubscribeTopic();
        }
        lorrobexApplication.setMqttConnection(false);
        try {
            PRDownloadBooksTaskNewUI mPRownloadBooksTask = PRDownloadBooksTaskNewUI.getInstance();
            if (mPRownloadBooksTask != null)
                mPRownloadBooksTask.getDownLoadZipfile("", "signout");
        } catch (Exception e) {
        }
        try {
            lorrobexApplication.getLorrobexPrefManager().setShowRecients(false);
            lorrobexApplication.setFilterData(null);
            couchBase.getPushDocIds().clear();
            lorrobexApplication.setUserID("");
            lorrobexApplication.setAppFeatures(null);
            lorrobexApplication.setOrganisationName(null);
            lorrobexApplication.setSubscription(null);
            lorrobexApplication.setStudentRole(null);
            lorrobexApplication.map.clear();
            lorrobexApplication.mappingprogressNew.clear();
            lorrobexApplication.creatingBooksMap.clear();
            lorrobexApplication.setAppFeatures(null);
            lorrobexApplication.appLoginState = AppLoginState.LOGOUT;
            LorrobexActivity.clearNotifications(mContext);
            // The Google client's default account is cleared only while it is connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                mGoogleApiClient.clearDefaultAccountAndReconnect();

            // The key value is cleared before Couchbase is cleared and logged out, so later
            // key-value checks see a signed-out user.
            lorrobexApplication.setKeyValue(null);
            couchBase.clearData();
            CouchbaseMain.mUserLoginState = UserLoginState.LOGOUT;
            couchBase.logout();
            lorrobexApplication.setUserImage(null);
            lorrobexApplication.setUserValue(null);
            if (myImage != null) {
                myImage.myImage(false);
            }
            ((MainActivity) mContext).resetData();
            ((MainActivity) mContext).checkAndDisconnectCall();
            signOut();
            lorrobexApplication.getRedeem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online-only sign-out that refreshes the popup rows itself. It resets most of the account
     * state logoutAction resets, disconnects the Google client and sets the white header. It
     * leaves filter data, student role, notifications and the topic subscription alone. Offline it
     * only shows a no-connection dialog.
     */
    public void logoutAction2() {
        boolean connected = Utils.isNetworkAvailable(mContext, true);
        if (connected) {
            try {
                if(showRecents != null) {
                    // The listener is removed first; otherwise setChecked(false) would fire it and
                    // save and report the change.
                    showRecents.setOnCheckedChangeListener(null);
                    showRecents.setChecked(false);
                }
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
                // Unlike logoutAction, the header is switched to white here and does not wait for
                // signOut.
                setLoginLayout(true);
                ((MainActivity) mContext).resetData();
                ((MainActivity) mContext).checkAndDisconnectCall();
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

    /**
     * Finishes sign-out. With a Google client, it signs out through GoogleSignInApi and resets
     * account fields and popup views in the result callback. Without one it does the same at once.
     * In both paths the shared count reset and the preference clearing below run before any
     * asynchronous callback.
     */
    private void signOut() {

    if (mGoogleApiClient != null && Auth.GoogleSignInApi != null) {
            try {
                // The field is checked, but the sign-out uses the application's client, which
                // replaces it here.
                mGoogleApiClient = lorrobexApplication.getGoogleApiClient();
                lorrobexApplication.setOrganisationName(null);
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
                // The result comes back later; the callback touches recents_viw and the popup, so
                // it relies on showLoginPopup having run.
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
        // Clears the preference manager last, which also clears the recents flag set to false
        // earlier.
        lorrobexApplication.getLorrobexPrefManager().clearPreference();
    }

    /**
     * Revokes the app's Google access while the client is connected and ignores the result.
     */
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

    /**
     * Two-level list. The top level is filterDataList: position 0 opens the store's countries by
     * English name, and any other position opens its languages. A title and back control return to
     * the top list. It also starts a continents query on the thread pool.
     */
    public void showStoreBooksFilterPopupAtTop(Context context, View anchorView, PopupMainLayout popupMainLayout, ArrayList filterDataList, StoreBookNew storeBookNew) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.store_books_filter, null);
        ListView listView = (ListView)popupView.findViewById(R.id.store_books_filter_list_view);
        LorrobexTextView back = (LorrobexTextView) popupView.findViewById(R.id.filter_back);
        LorrobexRobotoRegular title = (LorrobexRobotoRegular) popupView.findViewById(R.id.title);
        popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Countries and languages are collected once, when the popup opens, and reused on each
        // tap.
        final ArrayList selectCountryItems = new ArrayList();
        final ArrayList selectLanguageItems = new ArrayList();
        if (storeBookNew != null) {
            if (storeBookNew.getStoreLanguages() != null) {
                if (storeBookNew.getStoreLanguages().size() > 0) {
                    for (int i = 0; i < storeBookNew.getStoreLanguages().size(); i++) {
                        selectLanguageItems.add(storeBookNew.getStoreLanguages().get(i).getLanguage());
                    }
                }
            }
        }
        if (storeBookNew != null) {
            if (storeBookNew.getStoreCountries() != null) {
                if (storeBookNew.getStoreCountries().size() > 0) {
                    for (int i = 0; i < storeBookNew.getStoreCountries().size(); i++) {
                        selectCountryItems.add(storeBookNew.getStoreCountries().get(i).getCountryEnglishName());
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
        // A third of the screen width and a quarter of its height; e.g. 1080 by 1920 gives 360 by
        // 480.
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
                // Only position 0 means countries; every other top-level row opens the languages.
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
        // Back hides the title and itself and restores the top-level list.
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
     * Empties the given layout, drops the account popup's views and handle, and clears the
     * layout's content tag. A null layout does nothing.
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

    /**
     * Lists inbox exports, one per sender, through FilterInboxContentAdapter. With null exports
     * nothing is shown and the previous popup is returned.
     */
    public PopUpView showInboxDocsFilterPopup(View anchorView, PopupMainLayout popupMainLayout, InboxImportsResponse.ExportsMin exportsMin, FilterInboxContentAdapter.ItemClick itemClick) {
        if(exportsMin != null && exportsMin.getArrDocExportMinList() != null) {
            ArrayList<InboxDetailResponse.ExportsByPublishId> filterData = exportsMin.getArrDocExportMinList();
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
            RecyclerView filterRecyclerView = popupView.findViewById(R.id.filter_recycler_view);
            LinearLayout llChkAll = popupView.findViewById(R.id.check_all_layout);
            LorrobexTextView rightIcon = popupView.findViewById(R.id.right_icon);
            // Duplicates are removed before the adapter sees the list, so each sender appears
            // once.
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

    /**
     * Lists the users an export is assigned to; nothing is shown for a null or empty list.
     */
    public PopUpView showExportedUsersPopup(View anchorView, PopupMainLayout popupMainLayout, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers) {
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

    /**
     * Keeps one export per sender. For example, senders x, Y, X, y keep the first x and the first
     * Y.
     */
    private ArrayList<InboxDetailResponse.ExportsByPublishId> removeDuplicatesFromExportedBooksList(ArrayList<InboxDetailResponse.ExportsByPublishId> filterData) {
        // Two entries count as the same when their senders match ignoring case, and TreeSet then
        // keeps the one added first. Other pairs are ordered by sender, and the returned list
        // keeps input order because an entry is added to it only when the set accepts it. A null
        // sender throws from compareToIgnoreCase.
        Set<InboxDetailResponse.ExportsByPublishId> set = new TreeSet<InboxDetailResponse.ExportsByPublishId>(new Comparator<InboxDetailResponse.ExportsByPublishId>() {

            @Override
            public int compare(InboxDetailResponse.ExportsByPublishId o1, InboxDetailResponse.ExportsByPublishId o2) {
                return o1.getSender().compareToIgnoreCase(o2.getSender());
            }
        });
        final ArrayList<InboxDetailResponse.ExportsByPublishId> newList = new ArrayList<InboxDetailResponse.ExportsByPublishId>();
        for (InboxDetailResponse.ExportsByPublishId item : filterData) {
            if (set.add(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * On tablets it recomputes the size bounds for the orientation, e.g. 1600 / 1.5 = 1066 in
     * portrait. A StoreInfoView then opens to the left when less than the screen width divided by
     * 2.1 remains right of the anchor, and centered otherwise. Phones are always centered.
     */
    public PopUpView showStoreInfoPopup(View anchorView, Context context, PopupMainLayout popupMainLayout) {
        GravityType type = GravityType.GRAVITY_CENTER;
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
        addView(storeInfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        GravityType gravity;
        int screenWidth = getScreenWidth();
        int leftSpace = (int) (getScreenWidth() / 2.1);

        if (screenWidth - x < leftSpace) {
            gravity = GravityType.GRAVITY_LEFT;
        } else {
            gravity = type;
        }
        GravityType finalGravity = Utils.isTablet(getContext()) ? gravity : GravityType.GRAVITY_CENTER;
        popup = popupMainLayout.showPopupView(new Properties()
                .withContentView(this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(finalGravity)
                .withActionBar(false)
                .withDismissEnable(true), anchorView, (IpopupDismissListener) storeInfoView);
        return popup;
    }

    /**
     * Lists sort options with the selected index marked. The small variant hides the download
     * filter row and uses a 140 dp width. The full variant shows that row with the given
     * visibility and a switch that reports through itemClick.filterOn.
     */
    public PopUpView showSortBooksPopup(View v,  ArrayList<String> sortByList, PopupMainLayout popupMainLayout, int downloadFilterVisibility, int selectedIndex, boolean checkDownloadFilter, boolean isFiltered, PopUpSortListViewAdapter.ItemClick itemClick, boolean sortBySmall){
        // The application object is taken from the singleton here, replacing the field set in
        // init.
        lorrobexApplication = LorrobexApplication.getInstance();
        View popUpView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) popUpView.findViewById(R.id.filter_recycler_view);
        RelativeLayout subActionBarLayout = (RelativeLayout) popUpView.findViewById(R.id.download_filter);
        TextView noBooksText = (TextView) popUpView.findViewById(R.id.nobookstext);
        LorrobexRobotoRegular filterTitle = (LorrobexRobotoRegular) popUpView.findViewById(R.id.title);
        LorrobexTextView rightArrowIcon = (LorrobexTextView) popUpView.findViewById(R.id.right_icon);
        LinearLayout popupActionBarLayout = (LinearLayout) popUpView.findViewById(R.id.check_all_layout);
        // Applies the stored language before any text is built, so the rows use its strings.
        if(lorrobexApplication.getLanguage()!=null){
            UserFunctions.changeLang(lorrobexApplication.getLanguage(),mContext);
        }
        popupActionBarLayout.setVisibility(View.GONE);

        PopUpSortListViewAdapter adapter = new PopUpSortListViewAdapter(mContext, sortByList, selectedIndex, checkDownloadFilter, itemClick, sortBySmall);
        if(sortBySmall) {
            subActionBarLayout.setVisibility(View.GONE);
        }else {
            subActionBarLayout.setVisibility(downloadFilterVisibility);

            Switch filterSwitch = popUpView.findViewById(R.id.switch_filter);
            filterSwitch.setChecked(isFiltered);

            filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClick != null) {
                        itemClick.filterOn(isChecked);
                    }
                }
            });
        }
        // Consumes clicks so they don't reach the views behind the popup
        popUpView.setOnClickListener(view -> {

        });
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagers);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), linearLayoutManagers.getOrientation()));
        mRecyclerView.setAdapter(adapter);
        // Under 15 options the recycler's height is kept; otherwise the height is the screen
        // height divided by 1.9, e.g. 1052 for 2000 px.
        int w = sortBySmall? Utils.toPx(140,getContext()):mRecyclerView.getLayoutParams().width;
        if(sortByList != null && sortByList.size()<15) {
            popUpView.setLayoutParams(new LinearLayout.LayoutParams(w, mRecyclerView.getLayoutParams().height));
        }else {
            popUpView.setLayoutParams(new LinearLayout.LayoutParams(w, (int) (getScreenHeight()/1.9f)));
        }
        if(sortByList != null && sortByList.size() > 0){
            noBooksText.setVisibility(View.GONE);
        }else{
            noBooksText.setText(mContext.getResources().getString(R.string.no_files));
            noBooksText.setVisibility(VISIBLE);
        }

        Properties properties=new Properties().withContentView(popUpView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true);
        // The caller's layout is made visible before showing, in case it was hidden.
        popupMainLayout.setVisibility(VISIBLE);
        popup = popupMainLayout.showPopupView(properties,v,null);
        return popup;
    }

    /**
     * Fills filterPopupList with one unchecked row per language and shows it at a fixed 130 by 240
     * dp to the left of the anchor, with dismissal disabled.
     */
    public PopUpView showTranslationLanguagePopup(View view, PopupMainLayout mPopupMainLayout, List<String> mLanguageList, onItemClick listener){
        View popUpView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) popUpView.findViewById(R.id.filter_recycler_view);
        LorrobexRobotoRegular filterTitle = (LorrobexRobotoRegular) popUpView.findViewById(R.id.title);
        LorrobexTextView rightArrowIcon = (LorrobexTextView) popUpView.findViewById(R.id.right_icon);
        LinearLayout popupActionBarLayout = (LinearLayout) popUpView.findViewById(R.id.check_all_layout);
        popupActionBarLayout.setVisibility(View.GONE);
        TranslationListViewAdapter adapter = new TranslationListViewAdapter(mContext, filterPopupList, listener);
        preparePopupData(adapter, mLanguageList);
        popUpView.setLayoutParams(new RelativeLayout.LayoutParams(Utils.toPx(130,mContext), Utils.toPx(240,mContext)));
        popUpView.setOnClickListener(view1 -> {

        });
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagers);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), linearLayoutManagers.getOrientation()));
        mRecyclerView.setAdapter(adapter);
        Properties properties=new Properties().withContentView(popUpView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_LEFT)
                .withActionBar(false)
                .withDismissEnable(false);
        popup = mPopupMainLayout.showPopupView(properties,view,null);
        return popup;
    }

    /**
     * Clears the shared list, adds one blank-icon row per language in input order and notifies the
     * adapter.
     */
    private void preparePopupData(TranslationListViewAdapter adapter, List<String> mLanguageList) {
        filterPopupList.clear();
        for(String txt : mLanguageList){
            PopupList popupList = new PopupList("",txt,"",false);
            filterPopupList.add(popupList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a TranslationInfoView centered. The size bounds are recomputed for the orientation
     * first; e.g. in portrait a 1920 px height gives 1280.
     */
    public PopUpView showTranslationPopUpView(View view, Context context, String selectedText, String originalTextId, onTranslateText translateText, PopupMainLayout mPopupMainLayout, String fullTextId){
        TranslationInfoView view1 = new TranslationInfoView(context, mPopupMainLayout, translateText, fullTextId, selectedText, originalTextId);

        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.5);
            maxwidth = (int) (Utils.getScreenWidth(mContext) / 1.3);
        }else{
            maxHeightDp = (Utils.getScreenHeight(mContext) / 2);
            maxwidth = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        // With a layout given, its background is cleared, the status bar dimmed and the view set
        // to wrap its content.
        if (mPopupMainLayout!=null){
            mPopupMainLayout.setBackgroundColor(Color.TRANSPARENT);
            Utils.setDimStatusBar(context);
            view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popup = mPopupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_CENTER)
                .withActionBar(false)
                .withDismissEnable(true),view,(IpopupDismissListener)view1);

        return popup;
    }

    /**
     * Places a LinkView using the anchor's position in its parent (getX and getY), not screen
     * coordinates. In portrait, b is the space below and t the space above; the popup opens below
     * when anchor height plus t is less than b. For example, y 600 and height 100 on a 2000 px
     * screen give b 1400 and 700 < 1400, so it opens below.
     */
    public PopUpView showLinkPopup(View view, PopupMainLayout popUpMainLayout, BookDataModel bookDataModel, PageView pageView, LinkView.OnLinkClicked pageClickListener, LinkData linkData, DocumentBook book){
        int orientation = Utils.getScreenOrientation(getContext());
        int x = (int) view.getX();
        int y = (int) view.getY();
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        GravityType gravityType;
        int maxHeight;
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            maxHeight = getScreenHeight()/2;
            int b = screenHeight - y; //bottom space
            int t = screenHeight - b; //top space
            if(view.getLayoutParams().height +t < b){
                gravityType = GravityType.GRAVITY_BOTTOM;
            }else {
                gravityType = GravityType.GRAVITY_TOP;
            }
            // Shrink the popup when it fits neither above nor below the view
            if(view.getLayoutParams().height + maxHeight + Utils.toPx(40,getContext()) >= b &&
                    view.getLayoutParams().height + maxHeight + Utils.toPx(40,getContext()) >= t){
                int minusHeight;
                // An anchor under 150 px tall takes off its own height plus 35 dp; a taller one
                // takes off 120 px plus 35 dp.
                if(view.getLayoutParams().height<150){
                    minusHeight = view.getLayoutParams().height;
                    minusHeight += Utils.toPx(35,getContext());
                }else{
                    minusHeight = 120;
                    minusHeight += Utils.toPx(35,getContext());
                }
                maxHeight = maxHeight - minusHeight;
            }
        }else{
            // In landscape the popup opens right when there is more room right of the anchor than
            // left, and maxHeight starts at the screen height divided by 1.5.
            maxHeight = (int) (getScreenHeight()/1.5);
            int r = screenWidth - x; //right space
            int l = screenWidth - r; //left space
            if(r>l){
                gravityType = GravityType.GRAVITY_RIGHT;
            }else {
                gravityType = GravityType.GRAVITY_LEFT;
            }
            // When opening right and the anchor's width plus maxHeight reaches the right space,
            // maxHeight is reduced by the anchor's width.
            if(view.getLayoutParams().width + maxHeight >= r && gravityType==GravityType.GRAVITY_RIGHT){
                int minusHeight;

                minusHeight = view.getLayoutParams().width;

                maxHeight = maxHeight - minusHeight;

            }
        }

        // maxHeight is given to LinkView as its height bound.
        LinkView view1 = new LinkView(mContext, popUpMainLayout, bookDataModel, pageView, pageClickListener, maxHeight,linkData,book);
        addView(view1);
        // Phones always center it, whatever side was chosen above.
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popUpMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);
        return popup;
    }

    /**
     * Opens below by default and above when the link rectangle's top plus 60 exceeds a limit: the
     * screen height divided by 4.8 when orientation is 1 (ORIENTATION_PORTRAIT), divided by 3
     * otherwise. For example, 1920 / 4.8 = 400, so a link top of 350 gives 410 and opens above.
     */
    public PopUpView openLinkPopup( View view, PopupMainLayout popupMainLayout, BookDataModel bookDataModel, DocumentBook bookPagePosting, DocumentBook linkBook, LinkData linkData){
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        OpenLink view1 = new OpenLink(mContext, popupMainLayout,bookDataModel,bookPagePosting,linkBook,linkData);
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        if(Utils.getScreenOrientation(getContext())==1) {
            int maxHeight = (int) (getScreenHeight() / 4.8);
            int top = (int) linkData.getRect().top;
            float bottom = linkData.getRect().bottom;
            if(top+60>maxHeight){
                gravityType = GravityType.GRAVITY_TOP;
            }
        }else {
            int maxHeight = (int) (getScreenHeight() / 3.0);
            int top = (int) linkData.getRect().top;
            float bottom = linkData.getRect().bottom;
            if(top+60>maxHeight){
                gravityType = GravityType.GRAVITY_TOP;
            }
        }
        // Phones center it regardless of the rectangle check.
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);
        // OpenLink receives the popup handle only after showPopupView has created it.
        view1.setPopUpView(popup);
        return popup;
    }

    /**
     * Opens above when less than the screen height divided by 4.2 remains below the anchor's
     * screen y; e.g. 1920 px gives 457. Phones center it.
     */
    public PopUpView openLinkBookDownloadPopup(View view, PopupMainLayout popupMainLayout, LinkData linkData, int pageType, DocumentBook book) {
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        OpenLink overlay = new OpenLink(mContext, popupMainLayout,linkData, pageType,book);
        addView(overlay);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int screenWidth = getScreenWidth();
        int maxHeight = (int) (getScreenHeight() / 4.2);
        if(getScreenHeight()-y1<maxHeight){
            gravityType = GravityType.GRAVITY_TOP;
        }

        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,overlay);
        // The overlay receives the popup handle after it is shown.
        overlay.setPopUpView(popup);
        return popup;
    }

    /**
     * Media link popup that opens above when less than the screen height divided by 3.2 remains
     * below the anchor; e.g. 1920 px gives 600. Phones center it.
     */
    public PopUpView openLinkMediaPopup(View view, PopupMainLayout popupMainLayout, LinkData linkData, BookDataModel bookDataModel, DocumentBook book, boolean isExternal){
        OpenMediaLink view1 = new OpenMediaLink(mContext, popupMainLayout,linkData,bookDataModel,book, isExternal);
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y1 = location[1];
        int maxHeight = (int) (getScreenHeight()/3.2);
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        if(getScreenHeight()-y1<maxHeight){
            gravityType = GravityType.GRAVITY_TOP;
        }
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);

        return popup;
    }

    /**
     * Starts above the anchor and switches to below when less than the screen width divided by 2.1
     * remains to its right, e.g. 514 on 1080 px. It goes back above when the anchor's y plus
     * height passes the screen height. The popup uses a black background.
     */
    public PopUpView openLinkOptions(View view, PopupMainLayout popupMainLayout, BookDataModel bookDataModel, DocumentBook book, int height, boolean isEnabled) {
        GravityType gravityType = GravityType.GRAVITY_TOP;
        LinkOptions linkOptions = new LinkOptions(mContext, popupMainLayout,bookDataModel,book,view, isEnabled);
        addView(linkOptions);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int maxHeight = (int) (getScreenWidth()/2.1);
        if(getScreenWidth()-x1<maxHeight){
            gravityType = GravityType.GRAVITY_BOTTOM;
        }
        // This check runs last, so running past the bottom of the screen overrides the width rule.
        int maxHeight2 = y1+height;
        if(maxHeight2>getScreenHeight()){
            gravityType = GravityType.GRAVITY_TOP;
        }

        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.black))
                .withGravity(gravityType)
                .withActionBar(false)
                .withDismissEnable(true)
                .setPopupType(10),view,linkOptions);
        return popup;
    }

    /**
     * Color picker that opens above the anchor, or below when less than the screen width divided
     * by 2.1 remains to its right; there is no height check and no phone centering.
     */
    public PopUpView openLinkColorPicker(View view, PopupMainLayout popupMainLayout, StyleFragment styleFragment) {
        GravityType gravityType = GravityType.GRAVITY_TOP;
        LinkColorPicker linkColorPicker = new LinkColorPicker(mContext,popupMainLayout, styleFragment);
        addView(linkColorPicker);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int maxHeight = (int) (getScreenWidth()/ 2.1);
        if(getScreenWidth()-x1<maxHeight){
            gravityType = GravityType.GRAVITY_BOTTOM;
        }
        popup = popupMainLayout.showPopupView(new Properties()
                .withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,linkColorPicker);
        return popup;
    }
}
