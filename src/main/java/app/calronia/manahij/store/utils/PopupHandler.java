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

/**
 * A RelativeLayout that builds and shows the store's popups. Each show method inflates a fresh
 * content view and hands it to the caller's PopupMainLayout, and the resulting view is kept in
 * popup, so only the most recently shown one is tracked.
 */
public class PopupHandler extends RelativeLayout {
    public Context mContext;

    DownloadDriveFileAsyncTask downLoadZipfile;
    private CouchbaseMain couchBase;
    LorrobexApplication lorrobexApplication;
    private List<PopupList> filterPopupList = new ArrayList<>();
    int maxHeightDp;
    int maxwidth;
    public PopupHandler(Context context) {
        super(context);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        couchBase=CouchbaseMain.getInstance(mContext);
        init();
    }

    public PopupHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    public PopupHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    LayoutInflater mInflater;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PopupHandler(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        mInflater =LayoutInflater.from(context);
        init();
    }

    public void showPopup(View view, PopupMainLayout popupMainView)
    {
        View customView=LayoutInflater.from(mContext).inflate(R.layout.layout_popup, null);
        // Setting a listener marks the view clickable, so taps on the popup body are consumed here
        // instead of passing to the views behind it. The same applies to the text view below and
        // to the other popups.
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
        // This overwrites any previously stored popup reference.
        popup= popupMainView.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_RIGHT)
                .withActionBar(false)
                .withDismissEnable(true),view,null);
    }
    public static final String mypreference = "nooorpref";
    public static final int RC_BARCODE_CAPTURE = 9001;

    /**
     * Resources.getSystem() reports the whole display in pixels, taken from system resources
     * rather than from this view's context or window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public PopUpView showFilterPopup(View navigateView, PopupMainLayout recyclerViewPopup, LinkedHashMap<String, DocumentBook> selectedTabBookList, LinkedHashMap<String, DocumentBook> otherTabBooklist, PopUpListViewAdapter.ItemClick itemClick) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView recyclerView = customView.findViewById(R.id.filter_recycler_view);
        TextView noBooksText = customView.findViewById(R.id.nobookstext);
        LorrobexRobotoRegular title = customView.findViewById(R.id.title);
        LorrobexTextView rightIconImage=customView.findViewById(R.id.right_icon);
        LinearLayout checkAllLayout= customView.findViewById(R.id.check_all_layout);
        checkAllLayout.setVisibility(View.GONE);
        PopUpListViewAdapter filterAdapter = new PopUpListViewAdapter(mContext, filterPopupList, itemClick);
        // This runs before the size checks below, so they see filterPopupList as it stands after
        // preparation. The adapter is built over that same shared list instance.
        this.prepareFilterPopupData(filterAdapter, selectedTabBookList,otherTabBooklist);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(filterAdapter);

        // Below 15 entries the content takes the recycler view's own layout size. Otherwise, or
        // when the list is null, the height is capped at the screen height divided by 1.9, so 1920
        // px gives 1010.
        if(filterPopupList!=null && filterPopupList.size()<15){
            customView.setLayoutParams(new LinearLayout.LayoutParams(recyclerView.getLayoutParams().width, recyclerView.getLayoutParams().height));
        }else {
            int width= recyclerView.getLayoutParams().width;
            int height= (int)(getScreenHeight()/1.9f);
            customView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        }

        // An empty or null list shows the no_files message instead of an empty list.
        if(filterPopupList != null && filterPopupList.size() > 0) {
            noBooksText.setVisibility(GONE);
        } else {
            noBooksText.setText(mContext.getResources().getString(R.string.no_files));
            noBooksText.setVisibility(VISIBLE);
        }

        popup=recyclerViewPopup.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), navigateView, null);
        return popup;
    }

    /**
     * The first matching branch wins, so the order matters. The early branches need an exact
     * match, while the later ones accept any label that contains the text, so moving a contains
     * test earlier can capture labels meant for a later branch. Each test accepts either this
     * view's resource string or a fixed Arabic literal. mimeType must be non-null, because every
     * branch calls a method on it.
     */
    public String getFileIconForPopup(Context context, String mimeType) {
        String fileIcon = null;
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
        // The list is a third of the display width, so 1080 px gives 360. This must be set before
        // the non-tablet sizing below, which copies it.
        listViewParams.width = getScreenWidth()/3;
        recyclerView.setLayoutParams(listViewParams);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The data is prepared before setAdapter and before the empty check, so both see the
        // prepared list.
        this.prepareSharedUserFilterPopupData(filterAdapter, selectedUserList, selectedMimeList, mUserFileList,mimeFilter);
        recyclerView.setAdapter(filterAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // A null list hides the no-content text as well, the same as a non-empty one.
        if (filterPopupList!=null && filterPopupList.size() == 0)
            noContent.setVisibility(VISIBLE);
        else
            noContent.setVisibility(GONE);

        // On phones the content view is sized to the recycler view. On tablets the view, inflated
        // without a parent, carries no layout params of its own.
        if (!Utils.isTablet(getContext()))
            customView.setLayoutParams(new LinearLayout.LayoutParams(recyclerView.getLayoutParams().width, recyclerView.getLayoutParams().height));

        popup=recyclerViewPopup.showPopupView(new Properties()
                .withContentView(customView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true), navigateView, null);

        return popup;
    }

    /**
     * mimeFilter picks which application list drives the filter: the MIME list when true, the
     * shared-user list when false. A null or empty source list leaves the filter data untouched.
     * The source list is passed first, ahead of the selections and the per-user file map.
     */
    private void prepareSharedUserFilterPopupData(PopUpSharedUserListViewAdapter filterAdapter, ArrayList<String> selectedUserList, ArrayList<String> selectedMimeList, LinkedHashMap<String, ArrayList<File>> mUserFileList, boolean mimeFilter) {
        ArrayList<String> listItems = new ArrayList<>();

        if(mimeFilter)
            listItems = lorrobexApplication.getMimeList();
        else
            listItems = lorrobexApplication.getSharedUserList();

        if (listItems != null && listItems.size() != 0)
            getSelectedFilterListFiles(listItems, selectedMimeList, mUserFileList,selectedUserList);
    }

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
        // This gives the same third-of-screen width as the shared-user popup. Unlike the other two
        // filter popups, no empty-list message is toggled here and the content view is never given
        // explicit layout params.
        listViewParams.width = getScreenWidth()/3;
        recyclerView.setLayoutParams(listViewParams);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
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
    LinearLayout manageLayout, unlink_layout,appshare_layout,detailsLayout, languageLayout, logoutLayout, lorrobex_layout, push_layout, redeemLayout,restoreLayout,login,googleSyncLayoutDownload,userInfoLayout,userdetails_layout,backupLayout ;
    RelativeLayout loginLayout;
    LorrobexRobotoRegular organisationName, push_replication,lastSincStatus,drivePullReplication,userEmail,user_textview;
    TextView selectedClassificationTitle;
    LorrobexRobotoRegular languagetext,version_number,backup;
    CircleImageView googleImage;
    AlertDialog dialog;
    EditText redeemEdTxt;
    MyImage myImage;
    public PopUpView loginPopupView;
    PopUpView popup;
    StoreFilterAdapterGrpc mAdapter;
    View recents_viw;
    Switch showRecents,showSearch;
    private View mainView;
    PopupMainLayout popupUp;
    ArrayList<ClassificationExtra> classifications=null;
    ArrayList<ClassificationExtra> classificationsAdapterData;
    boolean isParentItemChecked = false;
    ListView listView=null;
    boolean isClassificationSelected = false;
    boolean isPriceLayoutClicked = false;
    int classificationClickedPosition =0;
    ArrayList<ClassificationExtra> _priceClassifications = new ArrayList<>();
    ArrayList<ClassificationExtra> bookTypeClassifications = new ArrayList<>();
    ArrayList<ClassificationExtra> authorTypeClassifications = new ArrayList<>();
    /**
     * These static fields are shared by every PopupHandler instance, so a change made through one
     * handler is seen by all.
     */
    public static int isTabChanged = 0;
    StoreDetailGroup currentSelectedTab;
    ArrayList<ClassificationExtra> allClassificationsList;
    static String selectedLanguage;
    GoogleApiClient mGoogleApiClient;
    ArrayList<ContentData> storeBooksContent=new ArrayList<>();
    boolean isTrashedException = false;
    NasResponse mNasResponse;
    ClassificationExtra tempData,selectedClassification;

    /**
     * Every constructor calls this after assigning mContext, because the size limits and the
     * application cast below read it. The LayoutParams here is RelativeLayout's inherited nested
     * class, so the handler itself wraps its content.
     */
    private void init(){
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // The divisors give, for example: tablet portrait 2000 tall gives 1000, tablet landscape
        // 1200 gives 800, phone portrait 1920 gives 1066 and 1080 wide gives 771, phone landscape
        // 1080 tall gives 900. The int casts truncate rather than round.
        if (Utils.isTablet(getContext())){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp =Utils.getScreenHeight(mContext)/2;
                maxwidth = Utils.getScreenWidth(mContext)/2;
            }
            else {
                maxHeightDp =(int)(Utils.getScreenHeight(mContext)/1.5);
                maxwidth = Utils.getScreenWidth(mContext)/2;
            }
        }else {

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
        downLoadZipfile=DownloadDriveFileAsyncTask.getInstance();
    }


}
