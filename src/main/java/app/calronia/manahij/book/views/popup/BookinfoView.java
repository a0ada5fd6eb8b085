/*
 * Shows one book's details inside a popup and offers actions on it: moving it to another shelf,
 * restoring, backing up, sharing, deleting and opening its store page. The constructor arguments
 * decide which action bar is visible and which actions are enabled, while screen density,
 * orientation and a tablet check set the popup's size. The content area switches between the
 * detail view built by getBookdata and a folder tree built by addTreeView from folderdetails,
 * which a background task fills when shelf data is passed in; the index field records which one is
 * shown. Deleting always goes through a confirmation dialog and then AsyncTaskRunner, which
 * removes the book through CouchbaseMain off the main thread. The parent shelf's feature codes
 * appear as up to three icons plus an expandable pager, and the static isPopupShowing flag is
 * raised in init and lowered on dismiss or delete.
 */
package app.calronia.manahij.book.views.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.StoreFetch;
import app.calronia.manahij.models.FeaturesStoredNames;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.StoreFeatureCodesAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import page.CreationsType;
import page.ShelfTypes;

/**
 * Acts as its own click listener for the action bar, the move confirm icon and the store link. It
 * is also the tree's node-click listener, which keeps a single selection in the move tree, and the
 * dismiss listener that tears the popup down and stops the shelf fetch.
 */
public class BookinfoView extends RelativeLayout implements View.OnClickListener, TreeLibNode.TreeNodeClickListener, IpopupDismissListener {
    /**
     * Shared by all instances: set true at the end of init and set false only in onDismiss, in the
     * confirmation of showdialog and in the backup-and-delete callback of showBackupDialog.
     */
    public  static  boolean isPopupShowing =false;
    /**
     * Backup dialog while it is open; onGranted opens a new one only when this is null, and every
     * dialog button sets it back to null after dismissing.
     */
    Dialog dialog;
    View borderView;
    /**
     * A value of 0 greys out and disables the action buttons; any other value hides both action
     * bars, although a purchased book opened with -1 gets bottomLayout shown again later in init.
     */
    int elePurchaseBottomLayoutStatus;
    /**
     * Obtained by casting the hosting context in init, so the context must implement InfoCallBack
     * or init throws ClassCastException; the edit action passes the book to it through ShareInfo.
     */
    InfoCallBack infoCallBack;
    LinearLayout staticIconsLayout, featureCodesBottomLayout, collapseLayout;
    RelativeLayout expandIconLayout, noorPlusIconLayout;
    /**
     * 0 selects bottomLayoutOne and anything else selects bottomLayout, as a first pass that the
     * elePurchaseBottomLayoutStatus step in init can override.
     */
    int visibilityStatus;
    PopupMainLayout popupUpLayout;
    /**
     * Rebuilt by every addTreeView call; its direct children are the top-level folders.
     */
    TreeLibNode root;
    /**
     * Shelf or folder holding the book: its id is the source of a move and the parent passed to
     * deleteBook, and its feature codes drive the bottom icons. The single-book constructor sets
     * it to the book itself.
     */
    DocumentBook parentDoc;
    DocumentBook documentBook;
    public Context mContext;
    LayoutInflater mInflater;
    boolean isLandscape;
    LinearLayout bottomLayout,bottomLayoutOne;
    LinearLayout contentLayout,backup_layout;
    TextView move_icon;
    ViewPager viewPager;
    LinearLayout viewpagerLayout;
    /**
     * couchBase is set only by the two constructors that take a DocumentBook; the layout-inflation
     * constructors leave it null.
     */
    CouchbaseMain couchBase; View bottom_border;
    LorrobexRobotoMedium infoTitle;
    JSONArray appFeaturesArray;
    /**
     * Static and so shared across popups: maps a feature code to the icon text shown for it, and
     * is replaced from appfeatureicon.json whenever a popup is built with showFeatureCodesLayout.
     */
    static HashMap<String, String> iconsMap = new HashMap<>();
    /**
     * Sorted copy of parentDoc's feature codes; stays empty unless showFeatureCodesLayout is true.
     */
    ArrayList<String> featureCodes;
    /**
     * Running background task that derives folderdetails; kept so it can be cancelled before a new
     * fetch and on dismiss.
     */
    PreParingCreatedShelf preParingCreatedShelf;
    /**
     * Detail view built once by getBookdata and reused, so later calls only swap it back into
     * contentLayout.
     */
    View bookview;
    LorrobexApplication lorrobexApplication;
    boolean showFeatureCodesLayout;
    /**
     * All shelves handed in by the full constructor; the source the background task derives the
     * movable folders from.
     */
    LinkedHashMap<String, DocumentBook> allShelfdetails;
    /**
     * Starts as an empty map and is replaced as a whole when the shelf task reports back, so
     * opening the move tree before then shows the no-folder message. Its keys are the ids that the
     * tree items carry.
     */
    LinkedHashMap<String, DocumentBook> folderdetails = new LinkedHashMap<>();
    /**
     * Move tree, null until addTreeView finds at least one top-level folder.
     */
    AndroidTreeView tView = null;
    /**
     * 0 while the details are in contentLayout, 1 while the move tree is.
     */
    int index = 0;
    /**
     * Feature entries sorted by title for the expanded pager; getListnameOrder appends to it and
     * nothing in this class clears it.
     */
    ArrayList<FeaturesStoredNames> listfeaturesStoredNames = new ArrayList<>();
    /**
     * Set from the download state in init: isDownloadCancel for a book that is downloading or
     * processing, isWaitingCancel for one queued as waiting; either one routes delete to the
     * cancel-and-delete dialog.
     */
    boolean isDownloadCancel = false,isWaitingCancel=false;
    /**
     * Popup host captured when delete is tapped, so the confirmation callbacks can close the popup
     * later.
     */
    PopupHandler handler = null;
    /**
     * When it contains favourites in any letter case and parentDoc has an id, init disables the
     * move, restore, backup and delete actions.
     */
    String isPCShelfKey;

    /**
     * Layout-inflation constructor: only the context and inflater are set before init, so
     * documentBook, parentDoc and couchBase stay null and both status fields stay 0.
     */
    public BookinfoView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        init();
    }

    /**
     * Same as the three-argument form, without a default style attribute.
     */
    public BookinfoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        init();
    }

    /**
     * Only callable on API 21 and later, where the superclass also takes a default style resource.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookinfoView(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        init();
    }


    /**
     * Single-book form: parentDoc is the book itself and allShelfdetails stays null, so no folder
     * fetch starts and the move tree shows its no-folder message; showFeatureCodesLayout and
     * isPCShelfKey keep their defaults of false and null.
     */
    public BookinfoView(Context ctx, DocumentBook documentBook, int visibilityStatus, int elePurchaseBottomLayoutStatus, PopupMainLayout popupUpLayout) {
        super(ctx);
        this.mContext = ctx;
        this.couchBase = CouchbaseMain.getInstance(mContext);
        this.mInflater = LayoutInflater.from(ctx);
        this.documentBook = documentBook;
        this.parentDoc = documentBook;
        this.visibilityStatus = visibilityStatus;
        this.elePurchaseBottomLayoutStatus = elePurchaseBottomLayoutStatus;
        this.popupUpLayout = popupUpLayout;
        init();
    }

    /**
     * Full form used when shelf data is available. It starts the folder fetch before init, and
     * because fetchCreatedShelf reads only allShelfdetails, assigning that field first is all the
     * fetch needs.
     */
    public BookinfoView(Context ctx, DocumentBook documentBook, LinkedHashMap<String, DocumentBook> allShelfdetails,
                        DocumentBook parentDoc, int visibilityStatus, int elePurchaseBottomLayoutStatus, String isPCShelfKey,PopupMainLayout popupUpLayout, boolean showFeatureCodesLayout) {
        super(ctx);
        this.mContext = ctx;
        this.couchBase = CouchbaseMain.getInstance(mContext);
        this.mInflater = LayoutInflater.from(ctx);
        this.documentBook = documentBook;
        this.allShelfdetails = allShelfdetails;
        fetchCreatedShelf();
        this.parentDoc = parentDoc;
        this.visibilityStatus = visibilityStatus;
        this.elePurchaseBottomLayoutStatus = elePurchaseBottomLayoutStatus;
        this.isPCShelfKey=isPCShelfKey;
        this.popupUpLayout=popupUpLayout;
        this.showFeatureCodesLayout = showFeatureCodesLayout;
        init();
    }


    /**
     * Builds the popup in a fixed order: locale and callback first, then the inflated layout and
     * the detail view, then the popup size, then bar visibility, then enabling of actions by shelf
     * and download state, and last the feature-code icons and the expand and collapse listeners.
     * Several visibility steps overwrite earlier ones, so moving a block changes what the user
     * sees.
     */
    public void init() {
        Utils.setLocaleProperty(mContext);
        infoCallBack = (InfoCallBack) mContext;
        View view = mInflater.inflate(R.layout.main_book_info, this, true);
        // Consumes clicks so they do not reach the views behind the popup
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.lorrobexApplication = LorrobexApplication.getInstance();
        contentLayout = view.findViewById(R.id.contentlayout);
        move_icon = view.findViewById(R.id.move_icon);
        // The move confirm icon stays hidden until addTreeView shows a non-empty tree.
        move_icon.setVisibility(GONE);
        move_icon.setOnClickListener(this);
        // Must come after contentLayout is looked up, because getBookdata adds the detail view
        // into it.
        getBookdata();
        TextView move = view.findViewById(R.id.move);
        TextView cloud = view.findViewById(R.id.cloud);
        infoTitle = view.findViewById(R.id.topbartext);
        TextView upload = view.findViewById(R.id.upload);
        TextView delete = view.findViewById(R.id.delete);
        bottomLayout = view.findViewById(R.id.bottomlayout);
        bottomLayoutOne = view.findViewById(R.id.bottomlayout_one);
        bottom_border = view.findViewById(R.id.bottom_border);
        View delete_before_view = view.findViewById(R.id.delete_before_view);
        TextView share = view.findViewById(R.id.share);
        RelativeLayout rootLayout=view.findViewById(R.id.rootLayout);
        featureCodesBottomLayout = view.findViewById(R.id.bottom_layout);
        staticIconsLayout = view.findViewById(R.id.static_icons_layout);
        expandIconLayout = view.findViewById(R.id.expand_icon_layout);
        collapseLayout = view.findViewById(R.id.collapse_layout);
        viewpagerLayout = view.findViewById(R.id.viewPager_layout);
        borderView = view.findViewById(R.id.border_view);
        noorPlusIconLayout = view.findViewById(R.id.lorrobex_plus_icon_layout);
        backup_layout = view.findViewById(R.id.backup_layout);
        viewpagerLayout.setVisibility(GONE);

        cloud.setFocusable(true);
        cloud.requestFocus();
        // Move and share start hidden, and nothing later in init makes either visible again.
        move.setVisibility(GONE);
        share.setVisibility(GONE);

        // density is the display scale factor, 1.0 at 160 dpi and 2.0 at 320 dpi; it and
        // orientation are read once here and captured by the collapse listener below.
        double deviceDpi = getResources().getDisplayMetrics().density;
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Width is a fixed share of the screen width: 1/3.4 on landscape tablets, 1/2.2 on
        // portrait tablets and 1/1.2 on phones in portrait. For example, a 2560 px wide landscape
        // tablet gets 2560 / 3.4 = 752.9, cast to 752 px. Heights depend on the density band and
        // on whether the parent has feature codes.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            if (Utils.isTablet(getContext())) {
                // With feature codes the height is a fixed size passed through Utils.toPx for
                // densities 1.0 to 1.5 and 2.0 to 2.5; densities outside those bands, such as 1.75
                // or 3.0, fall to getBookInfoPopupHeightInLandscapeOnBookOpen.
                if (isFeatureCodeExists()) {
                    if (deviceDpi >= 1.0 && deviceDpi < 1.3) {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(480, getContext())));
                    }else if (deviceDpi >= 1.3 && deviceDpi < 1.5) {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(470, getContext())));
                    }else if (deviceDpi >= 2.0 && deviceDpi < 2.5) {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(470, getContext())));
                    }else{
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)getBookInfoPopupHeightInLandscapeOnBookOpen(getContext())));
                    }
                }else{
                    // Learning paths get half the screen height at any density. Other books divide
                    // the screen height by a factor per band, so at density 2.2 and a height of
                    // 1600 px the popup is 1600 / 1.5 = 1066 px tall.
                    if (documentBook != null && documentBook.getBookType() == CreationsType.LEARNINGPATH) {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), (int)(Utils.getScreenHeight(getContext()) / 2.0)));
                    }else if (deviceDpi >= 1.0 && deviceDpi < 1.3) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)(Utils.getScreenHeight(getContext()) / 1.9)));
                    }else if (deviceDpi >= 1.3 && deviceDpi < 1.5) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)(Utils.getScreenHeight(getContext()) / 1.4)));
                    }else if (deviceDpi >= 2.0 && deviceDpi < 2.5) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)(Utils.getScreenHeight(getContext()) / 1.5)));
                    }else if (deviceDpi >= 3.0 && deviceDpi < 4.0) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)(Utils.getScreenHeight(getContext()) / 1.6)));
                    }else{
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)(Utils.getScreenHeight(getContext()) / 2.0)));
                    }
                }

            }else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.8),(int) (PopupHandler.getScreenHeight()/1.2)));
            }else{
                rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.2),(int) (PopupHandler.getScreenHeight()/1.2)));
            }
        }else{
            // Portrait tablets: with feature codes the height comes from
            // getHeightBasedOnDeviceDpi. Without them it is the screen height over 2.9, 2.3 or 2.5
            // depending on the density band, the last covering every density outside 1.0 to 1.5.
            if (Utils.isTablet(getContext())) {
                if (isFeatureCodeExists()) {
                    rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 2.2),(int) getHeightBasedOnDeviceDpi(getContext())));
                }else{
                    if (deviceDpi >= 1.0 && deviceDpi < 1.3) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/2.2),(int)(Utils.getScreenHeight(getContext()) / 2.9)));
                    }else if (deviceDpi >= 1.3 && deviceDpi < 1.5) {
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/2.2),(int)(Utils.getScreenHeight(getContext()) / 2.3)));
                    }else{
                        rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/2.2),(int)(Utils.getScreenHeight(getContext()) / 2.5)));
                    }
                }

            }else{
                // Phones in portrait are taller with feature codes: a 2000 px screen gives 2000 /
                // 1.5 = 1333 px with codes against 2000 / 1.9 = 1052 px without.
                if (isFeatureCodeExists()) {
                    rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.2),(int) (PopupHandler.getScreenHeight()/1.5)));
                }else{
                    rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.2),(int) (PopupHandler.getScreenHeight()/1.9)));
                }
            }
        }

        // Only a first pass: the elePurchaseBottomLayoutStatus block below hides bottomLayoutOne
        // in every case, so the choice made here survives only for bottomLayout, and only when
        // that status is 0.
        if (visibilityStatus == 0) {
            bottomLayout.setVisibility(GONE);
            bottomLayoutOne.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutOne.setVisibility(GONE);

        }



        // Status 0 keeps the bar but disables it: restore, backup and move are greyed and disabled
        // with their texts replaced, and delete and its separator are hidden.
        if(elePurchaseBottomLayoutStatus == 0){
            bottomLayoutOne.setVisibility(GONE);
            share.setVisibility(View.GONE);
            cloud.setTextColor(getResources().getColor(R.color.gray));
            cloud.setText(getResources().getString(R.string.icon_update));
            cloud.setEnabled(false);
            upload.setTextColor(getResources().getColor(R.color.gray));
            upload.setText(getResources().getString(R.string.save_as_templt));
            upload.setEnabled(false);
            move.setTextColor(getResources().getColor(R.color.gray));
            move.setText("\ue924");
            move.setEnabled(false);
            delete.setVisibility(GONE);
            delete_before_view.setVisibility(GONE);
            delete.setEnabled(false);
        }else{
            bottomLayout.setVisibility(GONE);
            bottomLayoutOne.setVisibility(GONE);
        }
        // Purchased assessments retitle the popup and hide the backup layout; every book that is
        // not a purchase also hides share.
        if(documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null &&  documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
            if (documentBook.getBookType() == CreationsType.ASSESSMENT ) {
                infoTitle.setText(mContext.getResources().getString(R.string.assessment_info));
                backup_layout.setVisibility(GONE);
                share.setVisibility(GONE);
            }
        }else{
            share.setVisibility(View.GONE);          }
        // A purchased book opened with status -1 gets bottomLayout back, even though the previous
        // block hid it.
        if (documentBook.getBookCategory() == ShelfTypes.PURCHASES && elePurchaseBottomLayoutStatus == -1) {
            bottomLayout.setVisibility(View.VISIBLE);
        }else if (documentBook.getBookCategory() == ShelfTypes.PURCHASES && elePurchaseBottomLayoutStatus == -1) {
            bottomLayout.setVisibility(View.GONE);
        }
        // The separator above the bars shows only while at least one bar is visible.
        if (bottomLayoutOne.getVisibility() == View.VISIBLE || bottomLayout.getVisibility() == View.VISIBLE ) {
            bottom_border.setVisibility(View.VISIBLE);
        } else {
            bottom_border.setVisibility(View.GONE);
        }

        // Books opened from a favourites shelf keep these four actions disabled, tinted with
        // icons_color and with no click listener. For example, a key of MyFavourites matches,
        // because both sides are lower-cased before the contains check.
        if(parentDoc != null && (parentDoc.getcDoucmentId() != null && (isPCShelfKey != null && isPCShelfKey.toLowerCase().contains("Favourites".toLowerCase())))){
            move.setEnabled(false);
            cloud.setEnabled(false);
            upload.setEnabled(false);
            delete.setEnabled(false);
            move.setTextColor(getResources().getColor(R.color.icons_color));
            cloud.setTextColor(getResources().getColor(R.color.icons_color));
            upload.setTextColor(getResources().getColor(R.color.icons_color));
            delete.setTextColor(getResources().getColor(R.color.icons_color));
        }else{
            move.setOnClickListener(this);
            cloud.setOnClickListener(this);
            upload.setOnClickListener(this);
            delete.setOnClickListener(this);
            share.setOnClickListener(this);
        }
        // Delete gets its listener even in the favourites case, but a disabled view still delivers
        // no click from a touch.
        delete.setOnClickListener(this);


        // Download state for purchased books comes from the application's content map keyed by
        // bId. Downloading or processing sets isDownloadCancel, waiting sets isWaitingCancel, and
        // either one disables move, restore and backup with the separator colour. Any other state
        // re-enables move and restore and clears both flags, while backup stays disabled. Books
        // absent from the map keep the state set above.
        if(documentBook.getBookCategory() == ShelfTypes.PURCHASES &&  lorrobexApplication.map != null && lorrobexApplication.map.size() > 0&& lorrobexApplication.map.containsKey(documentBook.getbId())) {
            ContentData contentData = LorrobexApplication.getInstance().map.get(documentBook.getbId());
            if(contentData !=null) {
                if (((contentData.getIsDownloading().equalsIgnoreCase("downloading")) || (contentData.getIsDownloading().equalsIgnoreCase("processing")) ||(contentData.getIsDownloading().equalsIgnoreCase("waiting")))) {
                    if(((contentData.getIsDownloading().equalsIgnoreCase("downloading")) || (contentData.getIsDownloading().equalsIgnoreCase("processing")))) {
                        isDownloadCancel = true;
                    }else{
                        isWaitingCancel = true;
                    }
                    move.setEnabled(false);
                    cloud.setEnabled(false);
                    move.setTextColor(getResources().getColor(R.color.line_seperater_color));
                    cloud.setTextColor(getResources().getColor(R.color.line_seperater_color));
                    upload.setTextColor(getResources().getColor(R.color.line_seperater_color));
                    upload.setEnabled(false);
                } else {
                    move.setEnabled(true);
                    cloud.setEnabled(true);
                    move.setTextColor(getResources().getColor(R.color.icons_color));
                    cloud.setTextColor(getResources().getColor(R.color.icons_color));
                    upload.setTextColor(getResources().getColor(R.color.icons_color));
                    upload.setEnabled(false);
                    isDownloadCancel = false;
                    isWaitingCancel=false;
                }
            }
        }
        if (mContext instanceof CreateELEBook ) {
            isLandscape = true;
        }
        // Raised for every instance that runs init, including those built by the layout-inflation
        // constructors.
        isPopupShowing = true;
        appFeaturesArray = Utils.getAppFeatures();
        viewPager = view.findViewById(R.id.viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tabs act as page dots for the expanded feature pager; the true argument makes them
        // follow changes to the adapter.
        tabLayout.setupWithViewPager(viewPager, true);
        featureCodes = new ArrayList<>();
        // Runs only when the caller asked for feature codes: the parent's codes are copied and
        // sorted, the icon map is loaded, and then the icon strip and the title-sorted list are
        // built. Both later steps read iconsMap, so the load must stay before them.
        if (showFeatureCodesLayout) {
            if (parentDoc != null && parentDoc.getFeatureCodes() != null) {
                featureCodes.addAll(parentDoc.getFeatureCodes());
                Collections.sort(featureCodes);
            }
            iconsMap = Utils.loadIcons("appfeatureicon.json", getContext());
            addFeatureCodesToBottomLayout();
            getListnameOrder();        }

        // Expanding swaps the three-icon strip for a paged grid of every feature, resizes the
        // popup taller, and builds a fresh adapter from listfeaturesStoredNames on each tap.
        expandIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                featureCodesBottomLayout.setVisibility(View.GONE);
                collapseLayout.setVisibility(View.VISIBLE);
                viewpagerLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // Re-reads the same density into a local that shadows the outer one; orientation
                // still comes from the value captured when init ran.
                double deviceDpi = getDeviceDpi(getContext());

                    // Landscape tablets use a fixed Utils.toPx height per density band, with 520
                    // for any density outside the listed bands. Portrait tablets use 410 at
                    // density 3.0 to 4.0 and 520 otherwise. Phones use 1/1.5 of the screen height
                    // in either orientation.
                    if (Utils.isTablet(getContext())) {
                        if ( orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (deviceDpi >= 1.0 && deviceDpi < 1.3) {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(500, getContext())));
                            }else if (deviceDpi >= 1.3 && deviceDpi < 1.5) {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(480, getContext())));
                            }else if (deviceDpi >= 2.0 && deviceDpi < 2.5) {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(480, getContext())));
                            }else if (deviceDpi >= 3.0 && deviceDpi < 4.0) {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(420, getContext())));
                            }else{
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(520, getContext())));
                            }
                        }else {
                            if (deviceDpi >= 3.0 && deviceDpi < 4.0) {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 2.2), Utils.toPx(410, getContext())));
                            }else {
                                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 2.2), Utils.toPx(520, getContext())));
                            }
                        }

                    }
                    else {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.5)));
                    }

                // Pages hold 8 features at density 1.0 to 1.5 and 12 otherwise; the loop steps by
                // the page size and the last page takes whatever remains. For example, 20 features
                // at density 2.0 give pages of 12 and 8, and at density 1.2 pages of 8, 8 and 4.
                ArrayList<List<FeaturesStoredNames>> appFeatureCodeList = new ArrayList<>();

                if (deviceDpi >= 1.0 && deviceDpi < 1.5){
                    if (listfeaturesStoredNames.size() > 7) {
                        for (int i = 0; i < listfeaturesStoredNames.size(); i += 8) {
                            if ((i + 8) <= listfeaturesStoredNames.size()) {
                                List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(i, i + 8);
                                appFeatureCodeList.add(functionItemSubList);
                            } else {
                                List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(i, listfeaturesStoredNames.size());
                                appFeatureCodeList.add(functionItemSubList);
                            }
                        }
                    } else {
                        // When everything fits on one page, all entries form a single page; with
                        // no entries at all this is one empty page.
                        List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(0, listfeaturesStoredNames.size());
                        appFeatureCodeList.add(functionItemSubList);
                    }
                }else {
                    if (listfeaturesStoredNames.size() > 11) {
                        for (int i = 0; i < listfeaturesStoredNames.size(); i += 12) {
                            if ((i + 12) <= listfeaturesStoredNames.size()) {
                                List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(i, i + 12);
                                appFeatureCodeList.add(functionItemSubList);
                            } else {
                                List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(i, listfeaturesStoredNames.size());
                                appFeatureCodeList.add(functionItemSubList);
                            }
                        }
                    } else {
                        List<FeaturesStoredNames> functionItemSubList = listfeaturesStoredNames.subList(0, listfeaturesStoredNames.size());
                        appFeatureCodeList.add(functionItemSubList);
                    }
                }

                // The pages are subList views onto listfeaturesStoredNames, so that list must not
                // change structurally while the adapter holds them.
                StoreFeatureCodesAdapter storeFeatureCodesAdapter = new StoreFeatureCodesAdapter(getContext(), iconsMap, appFeatureCodeList);
                viewPager.setAdapter(storeFeatureCodesAdapter);
            }
        });
        // Collapsing restores the icon strip and resizes the popup to collapsed heights, which
        // need not equal those set in init. Phones get screen height / 1.7 here in either
        // orientation, and landscape tablets at density 1.3 to 1.5 get 480 rather than the 470 set
        // in init.
        collapseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                featureCodesBottomLayout.setVisibility(View.VISIBLE);
                collapseLayout.setVisibility(View.GONE);
                viewpagerLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                if (Utils.isTablet(getContext())) {
                    if (orientation== Configuration.ORIENTATION_LANDSCAPE) {
                        if (deviceDpi >= 1.0 && deviceDpi < 1.5) {
                            rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(480, getContext())));
                        }else if (deviceDpi >= 2.0 && deviceDpi < 2.5) {
                            rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(470, getContext())));
                        }else{
                            rootLayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/3.4),(int)getBookInfoPopupHeightInLandscapeOnBookOpen(getContext())));
                        }
                    }else {
                        rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 2.2), (int) getHeightBasedOnDeviceDpi(getContext())));
                    }
                }
                else {
                    rootLayout.setLayoutParams(new LayoutParams( (int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.7)));
                }
            }
        });
    }


    /**
     * True only when parentDoc exists with a non-empty code list. It picks the popup size whatever
     * the value of showFeatureCodesLayout, so a popup can be sized for codes that it does not
     * display.
     */
    private boolean isFeatureCodeExists(){
        if(parentDoc != null && parentDoc.getFeatureCodes() != null && parentDoc.getFeatureCodes().size() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the display scale factor, densityDpi / 160, not a dpi value: a 480 dpi screen gives
     * 3.0.
     */
    public static double getDeviceDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;

    }

    /**
     * Bands are tested from the top down, so the >= 2.0 branch only sees densities from 2.0 to
     * below 3.0, and that branch alone checks exact heights from Utils.getScreenHeight. The result
     * always divides PopupHandler.getScreenHeight; at density 2.0 with both heights at 1824 it is
     * 1824 / 1.9 = 960. Densities below 1.0 get half the height.
     */
    public static double getHeightBasedOnDeviceDpi(Context context){
        double deviceDpi = context.getResources().getDisplayMetrics().density;
        if(deviceDpi >= 4.0){
            return (double) PopupHandler.getScreenHeight()/1.9;
        }else if(deviceDpi >= 3.0 && deviceDpi < 4.0){
            return (double) PopupHandler.getScreenHeight()/2.1;
        }else if(deviceDpi >= 2.0){
            if(Utils.getScreenHeight(context)==1824){
                return (double) PopupHandler.getScreenHeight()/ 1.9;
            }else if(Utils.getScreenHeight(context)==1852){
                return (double) PopupHandler.getScreenHeight()/1.9;
            }else {
                return (double) PopupHandler.getScreenHeight() / 2.2;
            }
        }else if(deviceDpi >=1.5 && deviceDpi <2.0){
            return (double) PopupHandler.getScreenHeight()/1.6;
        }else if(deviceDpi >= 1.0 && deviceDpi < 1.5){
            if(deviceDpi >= 1.0 && deviceDpi < 1.3){
                return (double) PopupHandler.getScreenHeight()/2.5;
            }else {
                return (double) PopupHandler.getScreenHeight() / 1.9;
            }
        }else{
            return (double)PopupHandler.getScreenHeight()/2.0;
        }
    }
    /**
     * With codes, shows the expand control and fills the strip with at most the first three codes,
     * each a vertical column of icon text over its title, using weightSum 3 and weight 1 per
     * column. Without codes, and only when feature codes were requested, PDF, NELE, OELE and
     * LIQUID books show noorPlusIconLayout instead, and other types show neither control.
     */
    public void addFeatureCodesToBottomLayout() {
        if (featureCodes != null && featureCodes.size() > 0) {
            expandIconLayout.setVisibility(View.VISIBLE);
            noorPlusIconLayout.setVisibility(View.GONE);
            featureCodesBottomLayout.setVisibility(View.VISIBLE);
            featureCodesBottomLayout.setGravity(Gravity.CENTER);
            staticIconsLayout.setWeightSum(3);
            viewpagerLayout.setVisibility(View.GONE);
            collapseLayout.setVisibility(View.GONE);
            // The loop is fixed at indices 0 to 2, and the inner check skips the slots beyond a
            // shorter list, so two codes add two columns.
            for (int i = 0; i <= 2; i++) {
                if (i < featureCodes.size()) {
                    LinearLayout.LayoutParams iconLayoutParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
                    LinearLayout.LayoutParams textIconParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    LinearLayout iconsLayout = new LinearLayout(getContext());
                    iconsLayout.setOrientation(LinearLayout.VERTICAL);
                    LorrobexTextView iconTv = new LorrobexTextView(getContext());
                    LorrobexRobotoRegular iconText = new LorrobexRobotoRegular(getContext());
                    // These margins are raw pixels, not dp, so they take up less of the screen on
                    // denser displays.
                    iconLayoutParms.leftMargin=10;
                    iconLayoutParms.rightMargin = 20;
                    iconLayoutParms.weight = 1.0f;
                    textIconParms.setMargins(0, 0, 0, 10);
                    iconTv.setLayoutParams(textIconParms);
                    iconTv.setGravity(Gravity.CENTER);
                    // A code missing from iconsMap yields null, which a TextView shows as empty
                    // text.
                    iconTv.setText(iconsMap.get(featureCodes.get(i)));
                    iconsLayout.addView(iconTv);
                    iconText.setText(Utils.getAppFeatureTitle(featureCodes.get(i),mContext));
                    iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP,8f);
                    iconText.setLayoutParams(textIconParms);
                    iconText.setGravity(Gravity.CENTER);
                    iconsLayout.addView(iconText);
                    iconsLayout.setLayoutParams(iconLayoutParms);
                    staticIconsLayout.addView(iconsLayout);
                }
            }
        } else {
            if ( showFeatureCodesLayout) {
                if(documentBook.getBookType() == CreationsType.PDF || documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE || documentBook.getBookType() == CreationsType.LIQUID) {
                    noorPlusIconLayout.setVisibility(View.VISIBLE);
                    expandIconLayout.setVisibility(View.GONE);
                }else{
                    noorPlusIconLayout.setVisibility(View.GONE);
                    expandIconLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Orders by feature title with String.compareTo, which compares UTF-16 code units and so is
     * case-sensitive: Zoom sorts before audio, because capital letters come first.
     */
    class CustomComparator implements Comparator<FeaturesStoredNames> {
        @Override
        public int compare(FeaturesStoredNames o1, FeaturesStoredNames o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Builds the detail view only the first time, while bookview is null, then always replaces
     * contentLayout's children with it. Calling it again after the move tree was shown restores
     * the same view without re-reading documentBook. Any exception is printed and swallowed, which
     * can leave the view partly filled.
     */
    public void getBookdata() {
        try {
            if (bookview == null) {
                // Inflated with the application context's inflater and not attached (false), so
                // contentLayout only supplies the layout params, and addView at the end does the
                // attaching.
                LayoutInflater inflater = (LayoutInflater) this.getContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                bookview = inflater.inflate(R.layout.layout_book_info_details, contentLayout, false);
                ImageView bookImageView = bookview.findViewById(R.id.bookimage);
                TextView titleTv = bookview.findViewById(R.id.title);
                TextView book_typeTv = bookview.findViewById(R.id.book_type);
                TextView languageTv = bookview.findViewById(R.id.language);
                TextView edit = bookview.findViewById(R.id.iseditable);
                TextView authorTv = bookview.findViewById(R.id.author_name);
                TextView pagesTv = bookview.findViewById(R.id.pages);
                TextView sizeTv = bookview.findViewById(R.id.booksize);
                TextView xmlVertext = bookview.findViewById(R.id.xml_version);
                TextView lastSeenText = bookview.findViewById(R.id.lastseen);
                TextView descriptionTv = bookview.findViewById(R.id.description);
                LinearLayout sizeLayout = bookview.findViewById(R.id.size_layout);
                LorrobexRobotoMedium storeSubscriptionTv = bookview.findViewById(R.id.store_subscription);
                LinearLayout xmlVersionLayout = bookview.findViewById(R.id.xml_version_layout);
                LinearLayout pageLayout = bookview.findViewById(R.id.page_layout);
                TextView bookStoreTv = bookview.findViewById(R.id.store);
                bookStoreTv.setVisibility(View.GONE);
                bookStoreTv.setOnClickListener(this);
                if (documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null &&  documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    bookStoreTv.setVisibility(View.VISIBLE); // a purchased book's store page
                }else{
                    bookStoreTv.setVisibility(View.GONE);
                }
                // The subscription label needs both the book's subscribe flag and a popup that
                // shows feature codes.
                if (documentBook != null && documentBook.getIsFeaturesSubscribe() && showFeatureCodesLayout) {
                    storeSubscriptionTv.setVisibility(View.VISIBLE);
                } else {
                    storeSubscriptionTv.setVisibility(View.GONE);
                }
                // Learning paths have no size row; other books show the stored size text, or 0
                // when none is stored.
                if(documentBook.getBookType() == CreationsType.LEARNINGPATH) {
                    sizeLayout.setVisibility(View.GONE);
                }else{
                    sizeLayout.setVisibility(View.VISIBLE);
                    if (documentBook.getFileSize() != null && documentBook.getFileSize().length() > 0){
                        sizeTv.setText(documentBook.getFileSize());
                    }else{
                        sizeTv.setText("0");
                    }
                }

                // Font versions of 0 or below are shown as 0, as is none (a creation has none).
                xmlVertext.setText("" + (documentBook!=null&&documentBook.getFontVersion() != null&&documentBook.getFontVersion() > 0 ? documentBook.getFontVersion() : 0));

                // The cover comes from the local file under TARGET_BASE_DIR_PATH when that file
                // exists and the stored path does not start with http; otherwise the server
                // thumbnail URL is loaded.
                String imagePath = documentBook.getCoverPage();

                String file_path;
                File file = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage());

                if (file.exists() && !imagePath.startsWith("http")) {
                    file_path = AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage();
                } else
                    file_path = documentBook.getServerThumbUrl();

                // Glide shows the store drawable both while loading and on failure, and sizes the
                // image to the infobook_width dimension by 80 px.
                Glide.with(mContext).load(file_path.trim()).placeholder(R.drawable.store).override((int) getResources().getDimension(R.dimen.infobook_width), 80).
                        error(R.drawable.store).into(bookImageView);
                titleTv.setText(documentBook.getTitle());
                String language = documentBook.getLanguage() != null ? documentBook.getLanguage() : "";
                languageTv.setText(language);

                  // Purchased assessments always show the english string as their language and
                  // hide the page count, overriding the values set just above.
                  if(documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null &&  documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                 if (documentBook.getBookType() == CreationsType.ASSESSMENT ) {
                        languageTv.setText(getResources().getString(R.string.english));
                        pageLayout.setVisibility(GONE);
                    }
                }

                authorTv.setText(documentBook.getAuthor());
                // Only books with a lastOpened value get this line, and its text is createdAt
                // parsed as a long and formatted as MM-dd | HH:mm. A parse failure is caught here,
                // so the rest of the view is still filled.
                try{
                    if(documentBook.getLastOpened()!= null) {
                        lastSeenText.setText(Utils.getDate(Long.valueOf(documentBook.getCreatedAt()), "MM-dd" + " | " + "HH:mm"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Empty or missing descriptions show a single space.
                if (documentBook.getDescription() != null && documentBook.getDescription().length() > 0) {
                    descriptionTv.setText(documentBook.getDescription());
                } else {
                    descriptionTv.setText(" ");
                }
                // The font version row is shown only for purchased PDFs.
                xmlVersionLayout.setVisibility(documentBook.getBookCategory().equals(ShelfTypes.PURCHASES)&& documentBook.getBookType().equals(CreationsType.PDF) ? VISIBLE : GONE);
                pagesTv.setText("" + documentBook.getPageCount());
                // Purchased PDFs read EBE, purchased assessments ASMT, and purchased NELE, OELE or
                // LIQUID books ELE. Everything else, including a PDF that was not purchased, shows
                // the type's toString.
                String bookTypeText1 = (documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null && documentBook.getBookCategory() == ShelfTypes.PURCHASES  && documentBook.getBookType() == CreationsType.PDF) ? "EBE" :
                        (documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null && documentBook.getBookCategory() == ShelfTypes.PURCHASES && documentBook.getBookType() == CreationsType.ASSESSMENT) ? "ASMT" :
                                (documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null && documentBook.getBookCategory() == ShelfTypes.PURCHASES  && (documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE || documentBook.getBookType() == CreationsType.LIQUID)) ? "ELE" :
                                        documentBook.getBookType().toString();
                book_typeTv.setText(bookTypeText1);

            }
            // Runs on every call, so this is also how the edit action switches back from the move
            // tree.
            contentLayout.removeAllViews();
            contentLayout.addView(bookview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes taps by view id. Move and edit switch contentLayout between the tree and the details
     * and keep index in step, while the other actions act on documentBook and mostly close or
     * undim the popup.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.move:
                infoTitle.setText(mContext.getResources().getString(R.string.book_info_popup_move));
                // The tree is rebuilt unless it is already on screen, so repeated move taps keep
                // the current selection.
                if (index != 1 || tView == null) {
                    addTreeView();
                }
                index = 1;
                break;
            // Confirms a move: the first selected node's key looks up the target in folderdetails,
            // and the book moves only when that folder differs from parentDoc. Picking the current
            // folder, or a key not in folderdetails, shows the select-shelf alert instead. With no
            // selection nothing happens, and a missing tree or any other error is caught and
            // printed.
            case R.id.move_icon:
                try {
                    if (tView.getSelected() != null && tView.getSelected().size() > 0) {
                        DocumentBook docBookNew = folderdetails.get(((BookinfoMove.IconTreeItem) tView.getSelected().get(0).getValue()).key);
                        if (docBookNew != null  && !parentDoc.getcDoucmentId().equals(docBookNew.getcDoucmentId())) {
                            couchBase.moveBook(documentBook, docBookNew, parentDoc.getcDoucmentId());
                            // The popup is closed only when its parent is a PopupHandler; the
                            // alert and the undimming happen either way.
                            if (getParent() instanceof PopupHandler) {
                                ((PopupHandler) getParent()).removePopup();
                            }
                            Utils.alert(getResources().getString(R.string.book_moved), getContext());
                            if (popupUpLayout != null) {
                                popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                            Utils.removeDimStatus(getContext());
                        } else {
                            Utils.alert(getResources().getString(R.string.select_shelf), getContext());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Backup needs both a network connection and the BKUP feature. Failing either one
            // leads to the else branch, which shows the showLorrobexPopup screen when
            // checkFeaturesInLorrobexPlus reports BKUP, and a no-access dialog otherwise.
            // Purchased books must also pass getBookStatus. The dialog opens only after Drive
            // access is granted, and only if none is open yet.
            case R.id.upload:
                if (Utils.isNetworkAvailable(mContext, true) && UserFunctions.getFeatureValidation("BKUP")) {
                    if (documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (!UserFunctions.getBookStatus(documentBook)) {
                            Utils.alert(mContext.getResources().getString(R.string.no_data_available), mContext);
                            return;
                        }
                    }
                    CouchbaseMain.getInstance(mContext).getDriveRequestForBackup(mContext,true, new OnPermissionGranted() {
                        @Override
                        public void onGranted() {
                            PopupHandler parentView = null;
                            if (getParent() instanceof PopupHandler) {
                                parentView = (PopupHandler) getParent();
                            }
                            if(dialog==null){
                                showBackupDialog(getContext(),popupUpLayout, documentBook, parentView);
                            }
                        }
                    });
                }else {
                    if (UserFunctions.checkFeaturesInLorrobexPlus("BKUP")) {
                        Utils.showLorrobexPopup(mContext);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.app_name),
                                mContext.getResources().getString(R.string.noaccess), mContext.getResources().getString(R.string.ok),
                                "no", 0, null, true);
                    }
                }
                break;

            // Sharing runs only while the sharing state is AVAILABLE; otherwise a not-available
            // dialog is shown.
            case R.id.share:
                if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE){
                    StringBuilder stringBuilder = new StringBuilder();
                    // With store, detail and book ids, the link carries all three and the message
                    // is sent at once. Otherwise the link carries only the store id, and the
                    // message waits for the store lookup.
                    if(documentBook != null && documentBook.getStoreId() != null && documentBook.getStoreDetailId() != null && documentBook.getbId() != null ){
                        stringBuilder.append("https://share.example/?").append("sId="+documentBook.getStoreId()).append("&cId="+documentBook.getStoreDetailId()).append("&bId="+documentBook.getbId());
                        String storeMessage = String.format(getResources().getString(R.string.book_share_message), lorrobexApplication.getUserValue(), documentBook.getTitle(), Uri.parse(stringBuilder.toString()));
                        String storename = documentBook.getTitle();
                        String storeSubject = String.format(getResources().getString(R.string.book_share_message_subject),storename);
                        Utils.shareLink(getContext(), storeSubject, storeMessage, true);
                    }else {
                        stringBuilder.append("https://share.example/?").append("sId=" + documentBook.getStoreId());
                        Resources   res=getResources();

                        UserFunctions.getChilderDataOfParent(mContext, documentBook.getStoreId(), new StoreFetch() {
                            @Override
                            public void storeInfo(StoreGrpc storeGrpc) {
                                if(storeGrpc != null) {
                                    String storeMessage = null;
                                    String storeSubject = "";
                                    // The message and subject are filled only when the app
                                    // language is ar and the store has a name; in every other case
                                    // shareLink receives a null message and an empty subject.
                                    if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                                        if (storeGrpc != null && storeGrpc.getStoreName() != null) {
                                            String storename = storeGrpc.getStoreName();
                                            storeMessage = setStoreMages(res, storename, stringBuilder);
                                            storeSubject = setStoresubject(storename);
                                        }
                                    }
                                    Utils.shareLink(getContext(), storeSubject, storeMessage, true);
                                }

                            }
                        });

                    }
                    // Runs right after the share request, before any asynchronous store lookup
                    // returns; the context must be an Activity for this cast.
                    Utils.hideSoftKeyboard((Activity)mContext);
                }else{
                    UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.app_name),
                            getContext().getResources().getString(R.string.feature_notavailable_in_call), getContext().getResources().getString(R.string.label_ok),
                            "", 0, null, true);

                }
                break;

            // Restore needs a network connection and a MainActivity host. It runs only when the
            // back_upline view exists and is not visible; otherwise the
            // cannot-restore-during-backup toast is shown, including when that view is absent.
            case R.id.cloud:
                if(Utils.isNetworkAvailable(mContext,true)){

                    if (((MainActivity) mContext).findViewById(R.id.back_upline) != null && ((MainActivity) mContext).findViewById(R.id.back_upline).getVisibility() != View.VISIBLE ) {
                        ((MainActivity) mContext).singleBookRestore(documentBook, mContext);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_restore_while_backup), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Edit returns to the details: from the move tree (index not 0) it swaps the detail
            // view back in, and when the details are already showing it forwards the book to
            // infoCallBack. The move confirm icon is hidden and index reset either way; undimming
            // happens only when popupUpLayout is set.
            case R.id.edit:
                infoTitle.setText(this.mContext.getResources().getString(R.string.book_info_popup_edit));
                if(documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookType() != null &&  documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    if (documentBook.getBookType() == CreationsType.ASSESSMENT ) {
                        infoTitle.setText(mContext.getResources().getString(R.string.assessment_info));
                    }
                }


                if(index != 0 ) {
                   getBookdata();

                }else{

                    infoCallBack.ShareInfo(documentBook, v);

                }
                index = 0;
                move_icon.setVisibility(View.GONE);
                if(popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);

                Utils.removeDimStatus(mContext);
                }
                break;

            // Delete is refused while a Drive backup runs. Books with no active or queued download
            // go to the plain confirmation; otherwise the confirmation also cancels that download
            // before deleting. The popup background is cleared and the screen undimmed right away,
            // before the user answers.
            case R.id.delete:
                if (mContext instanceof MainActivity && ((MainActivity) mContext).getDriveManager() != null && ((MainActivity) mContext).getDriveManager().isBackUpOnProgress()) {
                    Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                    return;
                }
                if(getParent() instanceof PopupHandler){
                    handler = (PopupHandler)getParent();
                }
                if (!isDownloadCancel && !isWaitingCancel) {
                showdialog(handler);
                }else {
                    UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.delete_dialog_text),
                            getContext().getResources().getString(R.string.delete_this_book), getContext().getResources().getString(R.string.yes),
                            getContext().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                @Override
                                public void onClickNegative(EditText field) {

                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onClickPositive(String fieldText, EditText field) {
                                    // An active download is stopped through the download task's
                                    // getDownLoadZipfile with the bookinfo tag, and its stored
                                    // status is removed.
                                    if(isDownloadCancel) {
                                        PRDownloadBooksTaskNewUI zipMainActivity = PRDownloadBooksTaskNewUI.getInstance();
                                        if (zipMainActivity != null) {
                                            zipMainActivity.getDownLoadZipfile(documentBook.getcDoucmentId(), "bookinfo");
                                        }

                                        if (couchBase != null) {
                                            if (documentBook != null && documentBook.getcDoucmentId() != null) {
                                                couchBase.deleteDownloadStatusOfBook(documentBook.getcDoucmentId());
                                            }
                                        }
                                    }
                                    // A queued book is dropped from the application's content map
                                    // and recorded through addDownloadingBookToDatabase with true.
                                    if(isWaitingCancel){
                                        if (lorrobexApplication.map.get(documentBook.getbId()) != null) {
                                            lorrobexApplication.map.remove(documentBook.getbId());
                                        }
                                        couchBase.addDownloadingBookToDatabase(documentBook.getcDoucmentId(),true);
                                    }
                                    // Both branches then close the popup and run the same deletion
                                    // task as the plain confirmation.
                                    if (handler != null) {
                                        handler.removePopup();
                                    }
                                        new AsyncTaskRunner(mContext).execute();


                                }
                            }, true);
                }
                if(popupUpLayout != null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getContext());
                break;

            // Store needs a network connection and the AVAILABLE sharing state; a tap without a
            // network does nothing here. The store screen starts for a result with request code
            // 9000, so the host must be a LorrobexActivity.
            case R.id.store:
                if (Utils.isNetworkAvailable(mContext,true)) {
                    if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE){
                        Intent storeIntent = new Intent(mContext,StoreActivityGrpcNewUi.class);
                        lorrobexApplication.fromCart(true);
                        // With all three ids, the intent carries them as a map under storeIDList
                        // plus storeID; otherwise it carries only storeID, which can be null on
                        // this path.
                        if(documentBook != null && documentBook.getStoreId() != null && documentBook.getStoreDetailId() != null && documentBook.getbId() != null ){
                            HashMap<String, String> storeHashMap = new HashMap<>();
                            storeHashMap.put("sId",documentBook.getStoreId());
                            storeHashMap.put("cId",documentBook.getStoreDetailId());
                            storeHashMap.put("bId",documentBook.getbId());
                            storeIntent.putExtra("storeIDList",storeHashMap);
                            storeIntent.putExtra("storeID",documentBook.getStoreId());
                        }else{
                            storeIntent.putExtra("storeID",documentBook.getStoreId());
                        }
                        ((LorrobexActivity)mContext).startActivityForResult(storeIntent, 9000);
                        // After the store screen is launched, the popup layout is emptied, made
                        // transparent and untagged.
                        if (popupUpLayout != null) {
                            popupUpLayout.removeAllViews();
                        }
                        if(popupUpLayout != null) {

                                popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                                popupUpLayout.setTag(R.string.content_tag, null);


                            Utils.removeDimStatus(getContext());
                        }


                    }else{
                        UserFunctions.setCustomDialog(getContext(), "Bookshelf",
                                getResources().getString(R.string.feature_notavailable_in_call), "Ok",
                                "", 0, null, true);

                    }

                }
                break;
        }

    }

    /**
     * Formats book_share_message with the user value, the store name and the link builder, in the
     * same argument order that the direct share path uses.
     */
    private String setStoreMages(Resources res, String storename,StringBuilder stringBuilder) {
        String storeMessage;
        storeMessage = String.format(res.getString(R.string.book_share_message),lorrobexApplication.getUserValue(), storename, stringBuilder);
        return storeMessage;
    }

    /**
     * Builds the subject from book_share_message_subject and the store name.
     */
    private String setStoresubject( String storename) {
        String  storeSubject = String.format(getResources().getString(R.string.book_share_message_subject),storename);
        return storeSubject;
    }

    /**
     * Builds a titleless, transparent dialog with three choices: back up, back up then delete, and
     * cancel. Each choice dismisses it, clears the popup layout and resets the dialog field to
     * null, so the next grant can open a new one. The context must be an Activity, and for both
     * backup choices a MainActivity.
     */
    private void showBackupDialog(Context c, PopupMainLayout popuplayout, DocumentBook document, PopupHandler pView) {
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close it; only its buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_bookbackup_popup);
        LorrobexRobotoRegular backupTv = dialog.findViewById(R.id.book_backup);
        LorrobexRobotoRegular delBookBackupTv = dialog.findViewById(R.id.book_backup_delete);
        LorrobexRobotoRegular cancelTv = dialog.findViewById(R.id.book_backup_cancel);
        // Backs up with no completion callback, then clears the popup layout.
        backupTv.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         dialog.dismiss();
                                             ((MainActivity) getContext()).singleBookBackUp(document, null);

                                         if (popuplayout != null) {
                                             popuplayout.removeAllViews();
                                         }
                                         if(popuplayout != null) {
                                             popuplayout.setBackgroundColor(Color.TRANSPARENT);
                                             popuplayout.setTag(R.string.content_tag, null);
                                         }
                                         dialog =null;
                                     }
                                 }
        );
        // The backup runs with a callback, and only a reported path of deleteBook leads to
        // removing the book, after which the flag drops and the popup closes. The layout reset and
        // undimming below run immediately, not after the backup ends.
        delBookBackupTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (popuplayout != null) {
                    popuplayout.removeAllViews();
                }
                ((MainActivity) getContext()).singleBookBackUp(document, new onItemClick() {
                    @Override
                    public void onItemClick(String path) {
                        if(path.equals("deleteBook")){
                            UserFunctions.updatingExportEnrichments(document,
                                    ((MainActivity)mContext).inboxDoc, couchBase, mContext);
                            ArrayList<DocumentBook> documentBooks = new ArrayList<>();
                            documentBooks.add(document);

                            // When the parent document is no longer in the database and parentDoc
                            // has a parent set, the delete is filed under parentDoc.getParent()
                            // instead.
                            String parentID = parentDoc.getcDoucmentId();
                            if (couchBase!=null){
                                if (couchBase.getmDatabase().getDocument(parentID)==null && parentDoc.getParent()!=null){

                                    parentID =parentDoc.getParent();
                                }
                            }
                            couchBase.deleteBook(documentBooks, parentID, true, false);
                            isPopupShowing = false;
                            if (pView != null) {
                                pView.removePopup();
                            }
                        }
                    }
                });

                if(popuplayout != null) {
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    popuplayout.setTag(R.string.content_tag, null);
                }
                Utils.removeDimStatus(getContext());
                dialog =null;
            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (popuplayout != null) {
                    popuplayout.removeAllViews();
                }
                if(popuplayout != null) {
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    popuplayout.setTag(R.string.content_tag, null);
                }
                dialog =null;
            }
        });
        // Tablets get half of Utils' screen width, phones 1/1.2 of PopupHandler's width; the
        // height wraps the content.
        if (Utils.isTablet(c)) {
            dialog.getWindow().setLayout(Utils.getScreenWidth(c)/2, LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth()/1.2), LayoutParams.WRAP_CONTENT);
        }
        // Skips show() when the Activity is already finishing.
        if(!((Activity)c).isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Plain delete confirmation: dismissing or answering no does nothing. Yes clears the book's
     * stored download status, lowers the flag, closes the popup when a host was passed in and
     * starts the deletion task.
     */
    public void showdialog(final  PopupHandler howView) {
        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.delete_dialog_text),
                getContext().getResources().getString(R.string.delete_this_book), getContext().getResources().getString(R.string.yes),
                getContext().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                    @Override
                    public void onClickNegative(EditText field) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPositive(String fieldText, EditText field) {

                        if (documentBook != null) {

                            couchBase.deleteDownloadStatusOfBook(documentBook.getcDoucmentId());

                        }
                        isPopupShowing = false;

                        if (howView != null) {
                            howView.removePopup();
                        }
                        new AsyncTaskRunner(mContext).execute();


                    }
                }, true);
    }

    /**
     * Builds the move tree from folderdetails: every folder with no parent becomes a top-level
     * node, its descendants are added through addSubChild, and the folder named by the book's
     * refShelfId starts out selected. A non-empty tree replaces the content and shows the confirm
     * icon. A map with no top-level folders shows a centred message, and an empty map shows a
     * message and hides the icon.
     */
    @SuppressLint("WrongConstant")
    private void addTreeView() {
        if (folderdetails != null && folderdetails.size() > 0) {
            root = TreeLibNode.root();

            Set<String> keys = folderdetails.keySet();
            for (String key : keys) {
                DocumentBook document = folderdetails.get(key);
                String doucmentname = document.getTitle();
                ArrayList<String> childsofParent = null;
                if (document.getChilds() != null) {
                    childsofParent = document.getChilds();
                }
                if (document.getParent() == null || document.getParent().equals("")) {
                    TreeLibNode parent = new TreeLibNode(new BookinfoMove.IconTreeItem(key, doucmentname)).setViewHolder(new BookinfoMove(mContext));
                    // Preselection only checks top-level folders, so a book whose refShelfId names
                    // a nested folder starts with nothing selected.
                    if (documentBook.getRefShelfId() != null && documentBook.getRefShelfId().length() > 0 && document.getcDoucmentId().equals(documentBook.getRefShelfId()))
                        parent.setSelected(true);
                    if (childsofParent != null && childsofParent.size() > 0)
                        addSubChild(parent, childsofParent);
                    root.addChild(parent);
                }
            }

            // When there are folders but none at the top level, the confirm icon keeps whatever
            // visibility it had before.
            if (!root.getChildren().isEmpty()) {
                move_icon.setVisibility(VISIBLE);
                tView = new AndroidTreeView(mContext, root);
                tView.setDefaultAnimation(true);
                tView.setDefaultNodeClickListener(this);
                tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
                tView.setSelectionModeEnabled(true);
                if (tView != null) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(tView.getView());
                }
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                text.setText(getContext().getResources().getString(R.string.no_folder_to_mve));
                contentLayout.removeAllViews();
                contentLayout.setGravity(Gravity.CENTER);
                contentLayout.addView(text);
            }
        } else {
            LorrobexRobotoRegular infoTxt = new LorrobexRobotoRegular(mContext);
            infoTxt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            infoTxt.setText(getContext().getResources().getString(R.string.no_folder_to_mve));
            infoTxt.setGravity(Gravity.CENTER);
            infoTxt.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            contentLayout.removeAllViews();
            contentLayout.addView(infoTxt);
            move_icon.setVisibility(GONE);
        }
    }

    /**
     * Adds children depth first, in the order of each document's child keys; keys missing from
     * folderdetails are skipped along with their subtrees. Child links must not form a cycle,
     * since nothing tracks keys already visited.
     */
    private void addSubChild(TreeLibNode parent, ArrayList<String> childsofParent) {
        for (String key : childsofParent) {
            DocumentBook document = folderdetails.get(key);
            if (document != null) {
                String doucmentname = document.getTitle();
                TreeLibNode child = new TreeLibNode(new BookinfoMove.IconTreeItem(key, doucmentname)).setViewHolder(new BookinfoMove(mContext));
                parent.addChild(child);
                if (document.getChilds() != null) {
                    ArrayList<String> subChild = document.getChilds();
                    if (subChild.size() > 0) {
                        addSubChild(child, subChild);
                    }
                }
            }
        }
    }


    /**
     * Landscape height at book open: bands are tested from the top down. In the 2.0 to 3.0 band, a
     * PopupHandler height of exactly 1104 gives 1104 / 1.2 = 920, while any other height is
     * divided by 1.6, so 1200 gives 750.
     */
    public static double getBookInfoPopupHeightInLandscapeOnBookOpen(Context context) {
        double deviceDpi = context.getResources().getDisplayMetrics().density;
        if (deviceDpi >= 4.0) {
            return (double) PopupHandler.getScreenHeight() / 1.9;
        } else if (deviceDpi >= 3.0 && deviceDpi < 4.0) {
            return (double) PopupHandler.getScreenHeight() / 1.4;
        } else if (deviceDpi >= 2.0) {
            if(PopupHandler.getScreenHeight() == 1104){
                return (double) PopupHandler.getScreenHeight()/ 1.2;
            }else {
                return (double) PopupHandler.getScreenHeight() / 1.6;
            }

        } else if (deviceDpi >= 1.5 && deviceDpi < 2.0) {
            return (double) PopupHandler.getScreenHeight() / 1.9;
        } else if (deviceDpi >= 1.0 && deviceDpi < 1.5) {
            return (double) PopupHandler.getScreenHeight() / 1.2;
        } else {
            return (double) PopupHandler.getScreenHeight() / 1.3;
        }
    }

    /**
     * Same bands and results as getBookInfoPopupHeightInLandscapeOnBookOpen, except that the 2.0
     * to 3.0 band divides heights other than 1104 by 1.8, so 1200 gives 666.7.
     */
    public static double getBookInfoPopupHeightInLandscapeBasedOnDevice(Context context) {
        double deviceDpi = context.getResources().getDisplayMetrics().density;
        if (deviceDpi >= 4.0) {
            return (double) PopupHandler.getScreenHeight() / 1.9;
        } else if (deviceDpi >= 3.0 && deviceDpi < 4.0) {
            return (double) PopupHandler.getScreenHeight() / 1.4;
        } else if (deviceDpi >= 2.0) {
            if(PopupHandler.getScreenHeight() == 1104){
                return (double) PopupHandler.getScreenHeight()/ 1.2;
            }else{
                return (double) PopupHandler.getScreenHeight() / 1.8;
            }
        } else if (deviceDpi >= 1.5 && deviceDpi < 2.0) {
            return (double) PopupHandler.getScreenHeight() / 1.9;
        } else if (deviceDpi >= 1.0 && deviceDpi < 1.5) {
            return (double) PopupHandler.getScreenHeight() / 1.2;
        } else {
            return (double) PopupHandler.getScreenHeight() / 1.3;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps exactly one node selected, so the move confirm can read the first entry of the
     * selection.
     */
    @Override
    public void onClick(TreeLibNode node, Object value) {
        tView.deselectAll();
        tView.selectNode(node, true);
    }

    /**
     * Tears down the popup: lowers the flag, removes the view and cancels the folder fetch. When a
     * popup layout was supplied, it also clears that layout's background and tag and empties the
     * view; the screen is undimmed in every case.
     */
    @Override
    public void onDismiss(PopUpView view) {
        isPopupShowing = false;
        view.remove();
        cancelFetchShelf();
        if(popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
            view.removeAllViews();
        }
        Utils.removeDimStatus(getContext());
    }
    /**
     * Replaces any running fetch with a new background task on the thread pool, whose callback
     * swaps in the derived folders as folderdetails. With null or empty allShelfdetails nothing
     * starts, and folderdetails keeps its previous value.
     */
    public void fetchCreatedShelf(){
        cancelFetchShelf();
        if (allShelfdetails != null && allShelfdetails.size() > 0) {
            preParingCreatedShelf = new PreParingCreatedShelf(allShelfdetails, new OnCreatedShelfsCallBack() {
                @Override
                public void createdShelfs(LinkedHashMap<String, DocumentBook> createdShelfs) {
                    folderdetails = createdShelfs;
                }
            });
            preParingCreatedShelf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Cancels with interruption and forgets the task; with nothing running it does nothing.
     */
    public void cancelFetchShelf(){
        if(preParingCreatedShelf != null){
            preParingCreatedShelf.cancel(true);
            preParingCreatedShelf = null;
        }
    }

    /**
     * Pairs each sorted code with its icon text (stored as the code) and its title (stored as the
     * name), then re-sorts the pairs by title with CustomComparator. Entries are appended, so each
     * call adds a full new set.
     */
    public void getListnameOrder() {
        Collections.sort(featureCodes);
        for (int i = 0; i < featureCodes.size(); i++) {
            FeaturesStoredNames featuresStoredNames = new FeaturesStoredNames();
            featuresStoredNames.setCode(iconsMap.get(featureCodes.get(i)));
            featuresStoredNames.setName(Utils.getAppFeatureTitle(featureCodes.get(i), mContext));
            listfeaturesStoredNames.add(featuresStoredNames);
        }
        Collections.sort(listfeaturesStoredNames, new CustomComparator());
        Log.e("getListnameOrder", "getListnameOrder: " + listfeaturesStoredNames.size());
    }

    /**
     * Deletes the book off the main thread behind a progress dialog. An AsyncTask instance runs
     * only once, which is why both call sites create a new one.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog loadingdialog;

        AsyncTaskRunner(Context context) {
            this.context = context;
        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... params) {

            // Drops in-progress export entries whose publish id equals the book's bId, and marks
            // the MainActivity as changed.
            if (lorrobexApplication.mappingprogressNew != null && lorrobexApplication.mappingprogressNew.size() > 0) {
                // Iterates over a shallow clone, so entries can be removed from the original map
                // inside the loop without a ConcurrentModificationException.
                HashMap<String, InboxDetailResponse.ExportsByPublishId> subset = (HashMap<String, InboxDetailResponse.ExportsByPublishId>) lorrobexApplication.mappingprogressNew.clone();
                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> values : subset.entrySet()) {

                    InboxDetailResponse.ExportsByPublishId exportsByPublishId = values.getValue();
                    String packageId = values.getKey();
                    if (exportsByPublishId.getPublishId().equals(documentBook.getbId())) {
                        lorrobexApplication.mappingprogressNew.remove(packageId);
                        if (mContext != null && mContext instanceof MainActivity) {
                            ((MainActivity) getContext()).isChanged = true;

                        }

                    }
                }
            }
            // The host must be a MainActivity, since its inboxDoc is read for the export update.
            UserFunctions.updatingExportEnrichments(documentBook,
                    ((MainActivity)mContext).inboxDoc, couchBase, mContext);
            ArrayList<DocumentBook> documentBooks = new ArrayList<>();
            documentBooks.add(documentBook);
            // Same parent fallback as the backup-and-delete path: a parent no longer in the
            // database is replaced by parentDoc.getParent() when that is set.
            String parentID = parentDoc.getcDoucmentId();
            if (couchBase!=null){
                if (couchBase.getmDatabase().getDocument(parentID)==null && parentDoc.getParent()!=null){
                    parentID =parentDoc.getParent();
                }
            }
            couchBase.deleteBook(documentBooks, parentID, true,false);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
                loadingdialog.dismiss();
        }

        /**
         * Creates the progress dialog with a fixed message when none exists and shows it,
         * otherwise shows the existing one again; onPostExecute dismisses it once the deletion
         * returns.
         */
        @Override
        protected void onPreExecute() {
            if (loadingdialog == null) {
                loadingdialog = ProgressDialog.show(context, "",
                        "Deleting book...");
            } else {
                loadingdialog.show();
            }
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


}
