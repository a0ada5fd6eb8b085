/*
 * Shows a popup card with an imported book's details: its cover, title, language, author, size,
 * page count, last-opened time and description. It also offers move, restore, backup, delete and
 * share actions for that book. The seven-argument constructor stores the book, its parent shelf
 * and the full shelf map, and starts a background task that builds folderdetails. It then runs
 * init, which inflates the card, sizes it for the device and orientation, and enables or disables
 * the footer actions. The content area switches between the details view and a shelf tree used for
 * moving the book, and index records which one is showing. The static isPopupShowing flag is
 * raised in init and lowered on dismiss or when a delete is confirmed.
 */
package app.calronia.manahij.book.views.popup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import page.CreationsType;
import page.ShelfTypes;

public class ImportBookInfoView extends RelativeLayout implements View.OnClickListener, TreeLibNode.TreeNodeClickListener, IpopupDismissListener {
    PopupMainLayout popupUpLayout;
    public Context mContext;
    /**
     * Set by saveCreationBookChanges just before the non-ebe update runs, so it holds the context
     * of the last view that saved.
     */
    static Context staticContext;
    LinearLayout contentLayout, bottomLayout, bottomLayoutOne, backup_layout;
    View bottom_border;
    TextView move_icon;
    /**
     * Shared across instances: true from the end of init until onDismiss runs or a delete is
     * confirmed.
     */
    public static boolean isPopupShowing;
    TreeLibNode root;
    AndroidTreeView tView = null;
    /**
     * Which content is showing: 0 for the details view, 1 for the shelf tree. The edit and move
     * cases of onClick read it to decide whether a view must be rebuilt.
     */
    int index = 0;
    InfoCallBack infoCallBack;
    /**
     * Becomes true once a save sees a changed title. Nothing here sets it back to false, so later
     * saves on the same view keep treating the data as changed.
     */
    boolean isDataChanged = false;
    LorrobexRobotoRegular title, page_title;
    TextView pages;
    View bookview;
    CouchbaseMain couchBase;
    DocumentBook parentDoc, documentBook;
    /**
     * Every shelf, keyed by document id, as given by the caller. It is the input for the
     * background task that fills folderdetails.
     */
    LinkedHashMap<String, DocumentBook> allShelfdetails;
    /**
     * Shelves that the book can be moved into, filled asynchronously by PreParingCreatedShelf. It
     * stays null until that task calls back, or for good if allShelfdetails was empty.
     */
    LinkedHashMap<String, DocumentBook> folderdetails;

    /**
     * 0 shows the single-row footer (bottomLayoutOne); any other value shows the full footer with
     * its border.
     */
    int visibilityStatus;
    /**
     * 0 switches the popup into a restricted mode in which restore, move, template and delete are
     * disabled. It is applied after visibilityStatus, so it wins when both are set.
     */
    int elePurchaseBottomLayoutStatus;
    private PreParingCreatedShelf preParingCreatedShelf;
    LayoutInflater mInflater;
    /**
     * Last template background path written by saveCreationBookChanges, passed along with each
     * page update.
     */
    String updatedThumbPath=null;
    /**
     * "1" when the background came from selectedMyTemplate, "0" when it came from
     * selectedTemplate.
     */
    String isCustomBg;

    @RequiresApi(api = 21)
    public ImportBookInfoView(Context context,AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        init();
    }

    public ImportBookInfoView(Context context,AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        init();
    }

    public ImportBookInfoView(Context context,AttributeSet attrs){
        super(context, attrs);

        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        init();
    }


    public ImportBookInfoView(Context context, DocumentBook documentBook, LinkedHashMap<String, DocumentBook> allShelfdetails, DocumentBook parentDoc, int visibilityStatus, int elePurchaseBottomLayoutStatus, PopupMainLayout popupUpLayout){

        super(context);
        this.mContext = context;

        // The database handle must exist before init, because getBookdata, which init calls, may
        // read the book's thumbnail from it.
        couchBase = CouchbaseMain.getInstance(context);
        mInflater = LayoutInflater.from(context);
        this.documentBook = documentBook;
        this.allShelfdetails = allShelfdetails;
        // Starts the background shelf build early so the move tree is ready by the time the user
        // taps move. This uses allShelfdetails, so it must come after that field is assigned.
        fetchCreatedShelf();
        this.parentDoc = parentDoc;
        this.visibilityStatus=visibilityStatus;
        this.elePurchaseBottomLayoutStatus=elePurchaseBottomLayoutStatus;
        this.popupUpLayout = popupUpLayout;

        init();
    }

    /**
     * Wires the whole card. It reads documentBook, parentDoc and both status fields, so those must
     * be set before it runs. The context must implement InfoCallBack, or the cast fails.
     */
    public void init(){
        infoCallBack=(InfoCallBack) mContext;

        View mWindow = mInflater.inflate(R.layout.main_book_info, this, true);
        // An empty listener still makes the root clickable, so taps inside the card are consumed
        // and do not fall through to the views behind the popup.
        mWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        contentLayout = (LinearLayout) mWindow.findViewById(R.id.contentlayout);
        move_icon = (TextView) mWindow.findViewById(R.id.move_icon);
        move_icon.setVisibility(GONE);
        move_icon.setOnClickListener(this);
        // Fills contentLayout with the details view and sets page_title. The learning-path branch
        // near the end of init relies on that.
        getBookdata();

        TextView move = (TextView) mWindow.findViewById(R.id.move);
        TextView cloud = (TextView) mWindow.findViewById(R.id.cloud);
        TextView upload = (TextView) mWindow.findViewById(R.id.upload);
        TextView delete = (TextView) mWindow.findViewById(R.id.delete);

        RelativeLayout mWindowlayout = (RelativeLayout) mWindow.findViewById(R.id.rootLayout);
        bottomLayout=(LinearLayout) mWindow.findViewById(R.id.bottomlayout);
        bottomLayoutOne=(LinearLayout) mWindow.findViewById(R.id.bottomlayout_one);
        bottom_border =mWindow.findViewById(R.id.bottom_border);
        View deleteBeforeView = mWindow.findViewById(R.id.delete_before_view);

        TextView shareIcon = (TextView) mWindow.findViewById(R.id.share);
        LorrobexRobotoMedium top_title = (LorrobexRobotoMedium)mWindow.findViewById(R.id.topbartext);
        backup_layout = (LinearLayout)mWindow.findViewById(R.id.backup_layout);
        // Popup size depends on orientation and device class. For example, a phone in portrait
        // with a 1080x2340 screen gets 1080/1.3 ≈ 830 px by 2340/1.4 ≈ 1671 px. A landscape tablet
        // whose density is between 1.0 and 1.5 gets a width of screen/3.4 and a fixed height of
        // 450 dp converted to pixels.
        if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(getContext())) {
                double deviceDPI = BookinfoView.getDeviceDpi(getContext());
                if(deviceDPI >=1.0 && deviceDPI < 1.5) {
                    mWindowlayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(450, getContext())));
                }else {
                mWindowlayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth() / 3.4), (int)Utils.getBookInfoPopupHeightInLandscapeBasedOnDevice(getContext())));
            }
         }else {
                mWindowlayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.2),(int)(PopupHandler.getScreenHeight()/1.4)));
            }
        }else {
            if(Utils.isTablet(getContext())) {
                mWindowlayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/2.2),Utils.getDeviceDpi(getContext())));
            } else {
                mWindowlayout.setLayoutParams(new LayoutParams((int)(PopupHandler.getScreenWidth()/1.3),(int)(PopupHandler.getScreenHeight()/1.4)));
            }
        }

        if(visibilityStatus == 0){
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutOne.setVisibility(View.VISIBLE);
            bottom_border.setVisibility(View.GONE);
        }else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayoutOne.setVisibility(View.GONE);
            bottom_border.setVisibility(View.VISIBLE);
        }
        // Restricted mode: the actions stay visible but are disabled, so their clicks are not
        // delivered, and delete is hidden along with its spacer.
        if (elePurchaseBottomLayoutStatus == 0){
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutOne.setVisibility(GONE);
            shareIcon.setVisibility(GONE);
            cloud.setText(getResources().getString(R.string.icon_update));
            cloud.setEnabled(false);
            move.setText("\ue924");
            move.setEnabled(false);
            upload.setText(getResources().getString(R.string.save_as_templt));
            upload.setEnabled(false);
            delete.setVisibility(View.GONE);
            deleteBeforeView.setVisibility(View.GONE);
            delete.setEnabled(false);
        }
        //disableFunctionalitiesForFavouriteItem
        if (parentDoc.getcDoucmentId().toLowerCase().contains("Favourites".toLowerCase())) {
            move.setEnabled(false);
            cloud.setEnabled(false);
            upload.setEnabled(false);
            delete.setEnabled(false);

            move.setTextColor(getResources().getColor(R.color.icons_color));
            cloud.setTextColor(getResources().getColor(R.color.icons_color));
            upload.setTextColor(getResources().getColor(R.color.icons_color));
            delete.setTextColor(getResources().getColor(R.color.icons_color));
        }else {
            move.setOnClickListener(this);
            cloud.setOnClickListener(this);
            upload.setOnClickListener(this);
            delete.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
        }
        // For a purchased book, delete is disabled while the app-wide download map reports its
        // content as "downloading" or "waiting". Books missing from the map are unaffected.
        if (documentBook.getBookCategory() == ShelfTypes.PURCHASES && LorrobexApplication.getInstance().map != null && LorrobexApplication.getInstance().map.size() > 0){
            if (LorrobexApplication.getInstance().map.containsKey(documentBook.getbId())){
                ContentData data = LorrobexApplication.getInstance().map.get(documentBook.getbId());
                if (data!=null && (data.getIsDownloading().equals("downloading") || data.getIsDownloading().equals("waiting"))){
                    delete.setEnabled(false);
                    delete.setTextColor(getResources().getColor(R.color.icons_color));
                }
            }
        }

        // Learning paths get their own header and a milestones label, and lose the share, footer
        // row and move-confirm controls. The backup row is shown instead.
        if (documentBook.getBookType() == CreationsType.LEARNINGPATH) {
            top_title.setText(getContext().getResources().getString(R.string.learning_path_info));
            bottomLayoutOne.setVisibility(View.GONE);
            move_icon.setVisibility(View.GONE);
            backup_layout.setVisibility(VISIBLE);
            shareIcon.setVisibility(View.GONE);
            if (page_title!=null){
                page_title.setText(getContext().getResources().getString(R.string.milestones));
            }
        }
        isPopupShowing = true;
    }


    /**
     * Builds the details view once and caches it in bookview. Later calls, such as returning from
     * the shelf tree, only reattach the cached view to contentLayout.
     */
    public void getBookdata() {

        if(bookview==null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            bookview = inflater.inflate(R.layout.layout_import_book_info_details, contentLayout, false);

            ImageView bookImage = (ImageView) bookview.findViewById(R.id.bookimage);
            title = (LorrobexRobotoRegular) bookview.findViewById(R.id.import_book_title);
            TextView bookType = (TextView) bookview.findViewById(R.id.book_type);
            TextView language = (TextView) bookview.findViewById(R.id.language);
            TextView isEditable = (TextView) bookview.findViewById(R.id.iseditable);
            TextView authorName = (TextView) bookview.findViewById(R.id.author_name);
            pages = (TextView) bookview.findViewById(R.id.pages);
            TextView bookSize = (TextView) bookview.findViewById(R.id.booksize);
            TextView lastSeen = (TextView) bookview.findViewById(R.id.lastseen);
            TextView description = (TextView) bookview.findViewById(R.id.description);
            LinearLayout size_layout = (LinearLayout) bookview.findViewById(R.id.size_layout);
            page_title =(LorrobexRobotoRegular)bookview.findViewById(R.id.page_title);
            if (documentBook.getBookType() == CreationsType.LEARNINGPATH){
                size_layout.setVisibility(GONE);
            }

            // Chooses the cover source in three steps. An empty (non-null) cover with a document
            // id falls back to the "thumbnail" field stored in the database, prefixed with the
            // base directory. Otherwise a cover that exists as a local file under the base
            // directory, and is not an http URL, is used as a file path. Anything else falls back
            // to the server thumbnail URL.
            String lBookiconPath=documentBook.getCoverPage();
            if(documentBook.getCoverPage() != null && lBookiconPath.length() ==0 && documentBook.getcDoucmentId()!=null) {
                Document doc = couchBase.getmDatabase().getDocument(documentBook.getcDoucmentId());
                if (doc != null && doc.toMap()!=null && doc.toMap().get("thumbnail") != null) {
                    String bgBookCoverPage = doc.toMap().get("thumbnail").toString();
                    // If the stored document has no thumbnail, lBookiconPath stays empty, and
                    // Glide's error drawable is shown.
                    lBookiconPath  = AllConstantVariables.TARGET_BASE_DIR_PATH + bgBookCoverPage;
                }
            }
            else if((new File(AllConstantVariables.TARGET_BASE_DIR_PATH+documentBook.getCoverPage())).exists() && !lBookiconPath.startsWith("http")) {
                lBookiconPath = AllConstantVariables.TARGET_BASE_DIR_PATH+documentBook.getCoverPage();
            }else{
                lBookiconPath = documentBook.getServerThumbUrl();
            }
            // The store drawable stands in both while the image loads and when loading fails.
            Glide.with(mContext).load(lBookiconPath.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(bookImage);


            title.setText(documentBook.getTitle());
            String lang = documentBook.getLanguage()!=null ? documentBook.getLanguage() : "";
            language.setText(lang);
            if (documentBook.getAuthor() == null){
                authorName.setText("NA");
            }else {
                authorName.setText(documentBook.getAuthor());
            }
            try {
                // The last-opened value is a string of epoch milliseconds. The literal text "null"
                // and an empty string are treated as never opened, and any parse failure is logged
                // and leaves the field blank.
                if ((documentBook.getLastOpened()!=null) && (!documentBook.getLastOpened().equals("null")) && (!documentBook.getLastOpened().equals(""))) {
                    lastSeen.setText(Utils.getDate(Long.valueOf(documentBook.getLastOpened()), "MM-dd | HH:mm"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

           if (documentBook.getDescription() != null && documentBook.getDescription().length() > 0) {
               description.setText(documentBook.getDescription());
           }
           else{
               description.setText("");
            }
            if (documentBook.getFileSize()!=null &&  documentBook.getFileSize().length() > 0) {
                bookSize.setText(documentBook.getFileSize());
             }else {
                bookSize.setText("0");
            }
            // Page count is an int, so it is concatenated with "" to get the text form.
            pages.setText(documentBook.getPageCount() + "");

            String booktype = "";
            // Type label precedence: "LP" for learning paths, then "EBE" for anything in the
            // imports category. Otherwise the enum's name is used, or an empty string when the
            // book type is null.
            if (documentBook.getBookType() == CreationsType.LEARNINGPATH){
                bookType.setText("LP");
            }else if (documentBook.getBookCategory() == ShelfTypes.IMPORTS ){
                bookType.setText("EBE");
            }  else {
                bookType.setText(documentBook.getBookType() != null ? documentBook.getBookType().toString():booktype);
            }
        }



        // Clearing first ensures that only one child shows, whether the area held the shelf tree
        // or an earlier copy of this view.
        contentLayout.removeAllViews();
        contentLayout.addView(bookview);

    }

    @Override
    public void onClick(View v) {
        // Passed to the network check as a Boolean rather than a primitive.
        Boolean isConnected =	 true;
        switch(v.getId()){
            case R.id.edit:
                // With the details view already showing, edit hands the book to the host's
                // ShareInfo. From the shelf tree it just restores the details view. Either way the
                // move-confirm icon is hidden and the dim overlay cleared.
                if(index == 0) {
                    infoCallBack.ShareInfo(documentBook,v);
                }
                else {
                    getBookdata();
                }
                index = 0;
                move_icon.setVisibility(View.GONE);
                if(popupUpLayout!=null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getContext());
                break;
            case R.id.move:
                // The tree is rebuilt unless it is already showing. A rebuild is needed when it
                // was never built, or when the details view was reattached in between.
                if(index !=1 || tView == null) {
                    addTreeView();
                }
                index = 1;
                break;
            case R.id.move_icon :
                // Requires exactly this chain: a tree exists, a node is selected, and that node's
                // IconTreeItem carries a key. The key is the shelf's document id in folderdetails.
                if(tView !=null && tView.getSelected()!=null && tView.getSelected().size()>0 && tView.getSelected().get(0)!=null &&
                        ((BookinfoMove.IconTreeItem) tView.getSelected().get(0).getValue()).key !=null) {
                    DocumentBook book = folderdetails.get(((BookinfoMove.IconTreeItem) tView.getSelected().get(0).getValue()).key);
                    if (book != null){
                // Choosing the shelf the book is already in is refused with a select-shelf alert.
                // Otherwise the book is moved from parentDoc to the chosen shelf and the popup is
                // removed.
                if(!parentDoc.getcDoucmentId().equals(book.getcDoucmentId())) {

                        couchBase.moveBook(documentBook,book, parentDoc.getcDoucmentId());
                        if(getParent() instanceof PopupHandler){
                            ((PopupHandler) getParent()).removePopup();
                    }
                        Utils.alert(getResources().getString(R.string.book_moved), getContext());
            }else {
                        Utils.alert(getResources().getString(R.string.select_shelf), getContext());
                  }
                    if(popupUpLayout!=null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(getContext());
                }}
                break;
            case R.id.cloud:
                // Restore needs a connection. The work is delegated to MainActivity, so the host
                // context must be that activity, and the popup layout is emptied once the restore
                // has started.
                if (Utils.isNetworkAvailable(mContext,  isConnected)){
                    ((MainActivity)getContext()).singleBookRestore(documentBook,mContext);
                    if(popupUpLayout!=null) {
                        popupUpLayout.removeAllViews();
                    }
                }
                break;
            case R.id.upload:
                if (Utils.isNetworkAvailable(mContext, isConnected )) {
                    // Backup needs a connection, a passing "BKUP" feature check and Drive
                    // permission. Only after the permission callback fires is the confirmation
                    // dialog shown.
                    if (UserFunctions.getFeatureValidation("BKUP")){
                        CouchbaseMain.getInstance(mContext).getDriveRequestForBackup(mContext, true, new OnPermissionGranted() {
                            @Override
                            public void onGranted() {
                                PopupHandler popupHandler;
                                if(getParent() instanceof PopupHandler){
                                    popupHandler =(PopupHandler) getParent();
                                } else {
                                    popupHandler = null;
                                }
                                showBackupDialog(getContext(),popupUpLayout, documentBook, popupHandler);
                            }
                        });
                    }
                }
                break;
            case R.id.delete:
                // Deletion is blocked while the Drive manager reports a backup in progress, to
                // avoid deleting a book that may be mid-upload.
                if (mContext instanceof MainActivity && ((MainActivity) mContext).getDriveManager() != null && ((MainActivity) mContext).getDriveManager().isBackUpOnProgress()){
                    Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                }else {
                    PopupHandler popupHandler;
                    if(getParent() instanceof PopupHandler){
                        popupHandler =(PopupHandler) getParent();
                    } else {
                        popupHandler = null;
                    }
                    showdialog(popupHandler);
                }
                break;
            case R.id.share:
                // Sharing shares the application rather than this book. It runs only when the
                // "SHRE" feature check grants access, and both subscription callbacks are left
                // empty.
                UserFunctions.isValidateFeatures("SHRE", documentBook, getContext(), new onSubscribeorLorrobexPlusListener() {
                    @Override
                    public void isSubscribetoNoor() {

                    }

                    @Override
                    public void isLorrobexPlus() {

                    }
                }, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean access) {
                        if (access){
                            UserFunctions.shareApplication(getContext());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is given the cancel text before the backup text. The backup itself runs from
     * onClickNegative, while onClickPositive only empties the popup layout.
     */
    private void showBackupDialog(Context context, PopupMainLayout popupUpLayout, DocumentBook documentBook, PopupHandler popupHandler) {
        UserFunctions.setCustomDialog(getContext(),getContext().getResources().getString(R.string.calronia)
                ,getContext().getResources().getString(R.string.alert_backup_popup),getContext().getResources().getString(R.string.cancel)
                ,getContext().getResources().getString(R.string.backup),1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String ans, EditText editText) {
                        if(popupUpLayout!=null) {
                            popupUpLayout.removeAllViews();
                        }
                    }

                    @Override
                    public void onClickNegative(EditText editText) {
                        ((MainActivity)getContext()).singleBookBackUp(documentBook,null);
                        if(popupUpLayout!=null) {
                            popupUpLayout.removeAllViews();
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                },false);
    }

    /**
     * Confirmation for deleting the book. On the positive answer the popup flag is lowered and the
     * popup removed first; then the deletion starts in the background and the dim overlay is
     * cleared. The negative answer and dismiss do nothing.
     */
    public void showdialog(PopupHandler popupHandler){
        UserFunctions.setCustomDialog(getContext(),getContext().getResources().getString(R.string.delete_dialog_text)
                ,getContext().getResources().getString(R.string.delete_this_book)
                ,getContext().getResources().getString(R.string.yes),getContext().getResources().getString(R.string.no),1
                , new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String ans, EditText editText) {
                        isPopupShowing=false;
                        if(popupHandler!=null) {
                            popupHandler.removePopup();
                        }
                        // Deletion touches the database, so it runs in AsyncTaskRunner, which
                        // shows a progress dialog meanwhile.
                        new AsyncTaskRunner(mContext).execute();
                        if(popupUpLayout!=null) {
                            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        Utils.removeDimStatus(getContext());
                    }

                    @Override
                    public void onClickNegative(EditText editText) {
                    }
                    @Override
                    public void onDismiss() {}
                },true);
    }
    /**
     * Replaces the content area with a selectable tree of shelves taken from folderdetails. If
     * that map is still null or empty, for instance because the background build has not called
     * back yet, a no-folder message is shown instead and the confirm icon stays hidden.
     */
    @SuppressLint("WrongConstant")
    private void addTreeView(){

        if(folderdetails !=null && folderdetails.size() >0 ) {

            move_icon.setVisibility(View.VISIBLE);
            root = TreeLibNode.root();

            for(String docId:folderdetails.keySet()){
                DocumentBook documentBook=folderdetails.get(docId);
                String title = documentBook.getTitle();
                ArrayList<String> childs = null;
                if(documentBook.getChilds()!=null){
                    childs = documentBook.getChilds();
                }

                // Only shelves with no parent become top-level nodes. Nested shelves are reached
                // through addSubChild from their ancestors' child lists, so they appear once,
                // under their parent.
                if(documentBook.getParent() == null ||  documentBook.getParent().equals("")){
                    //Root item
                    BookinfoMove.IconTreeItem item = new BookinfoMove.IconTreeItem(docId, title);
                    TreeLibNode parent = new TreeLibNode(item).setViewHolder(new BookinfoMove(mContext));
                    // Preselects the shelf the book currently refers to, so the tree opens with
                    // its present location marked.
                    if (this.documentBook.getRefShelfId() != null && this.documentBook.getRefShelfId().length() > 0 && documentBook.getcDoucmentId().equals(this.documentBook.getRefShelfId())) {
                        parent.setSelected(true);
                    }
                    if(childs!=null && childs.size()>0){
                        addSubChild(parent,childs);
                    }
                    root.addChild(parent);
                }
            }

            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultAnimation(true);
            tView.setDefaultNodeClickListener((TreeLibNode.TreeNodeClickListener) this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            // Selection mode lets onClick(TreeLibNode, Object) keep exactly one node selected for
            // the move-confirm handler to read.
            tView.setSelectionModeEnabled(true);

            if(tView !=null) {
                contentLayout.removeAllViews();
                contentLayout.addView(tView.getView());
            }
        } else {
            LorrobexRobotoRegular notificationview = new LorrobexRobotoRegular(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            notificationview.setLayoutParams(params);
            notificationview.setText(getResources().getString(R.string.no_folder_to_mve));
            notificationview.setGravity(Gravity.CENTER);
            notificationview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            contentLayout.removeAllViews();
            contentLayout.addView(notificationview);
            move_icon.setVisibility(View.GONE);
        }

    }

    /**
     * Recursively adds the shelves named in childs under parent, to whatever depth the child lists
     * go. Ids not present in folderdetails are skipped along with their subtrees.
     */
    private void addSubChild(TreeLibNode parent,ArrayList<String> childs){
        for(String child : childs){
            DocumentBook schild = folderdetails.get(child);
            if(schild!=null){
                String stitle = schild.getTitle();
                BookinfoMove.IconTreeItem item2 = new BookinfoMove.IconTreeItem(child, stitle);
                TreeLibNode sub_parent = new TreeLibNode(item2).setViewHolder(new BookinfoMove(mContext));
                parent.addChild(sub_parent);

                if(schild.getChilds()!=null){
                    ArrayList<String> sub_childs = schild.getChilds();
                    if(sub_childs.size()>0){
                        addSubChild(sub_parent,sub_childs);
                    }
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Enforces single selection: everything is cleared before the tapped node is selected.
     */
    @Override
    public void onClick(TreeLibNode node, Object value) {
        tView.deselectAll();
        tView.selectNode(node, true);
    }

    /**
     * Tear-down order: lower the flag, remove the popup view, stop any pending shelf build so its
     * callback cannot fire for a gone view, then clear the background, the content tag and the dim
     * overlay.
     */
    @Override
    public void onDismiss(PopUpView p) {
        isPopupShowing= false;
        p.remove();
        cancelFetchShelf();
        if (popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
            p.removeAllViews();
        }
        Utils.removeDimStatus(getContext());
    }

    /**
     * Saves an edited title. It acts only when the title text differs from the stored one, and
     * warns with a toast when the field is empty. Books whose type name is "ebe" (any case) also
     * get their page backgrounds re-pointed at the template chosen in CreationsBookInfoView,
     * before the document is updated. Other books save the selected image and update the document
     * directly.
     */
    public void saveCreationBookChanges(Boolean isBackupVisble) {
        String updateTitle = title.getText().toString();
        if (!documentBook.getTitle().equals(updateTitle))
            isDataChanged = true;

        if (updateTitle != null && updateTitle.length() > 0) {
            if (!isDataChanged) {

            } else {
                if (documentBook.getBookType().toString().equalsIgnoreCase("ebe")){
                    if (couchBase!=null) {
                        try {
                            // The book-data document's "pages" entry lists page keys. Each key
                            // maps, in the same document, to a page entry holding title,
                            // contentDocId and possibly thumbPath.
                            ArrayList<String> BookdataArray = (ArrayList<String>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages");
                            for (int i = 0; i < BookdataArray.size(); i++) {
                                HashMap<String, Object> page_hashmap = (HashMap<String, Object>) couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get(BookdataArray.get(i));
                                if (page_hashmap!=null && page_hashmap.size()>0) {
                                    // Pages that already carry a thumbPath are left untouched.
                                    // Only pages whose content's pageBgStyle has a url get the new
                                    // background.
                                    if (!page_hashmap.containsKey("thumbPath")) {
                                    String contentDocId = (String) page_hashmap.get("contentDocId");
                                    if (contentDocId != null && contentDocId.length() > 0) {
                                        String pageData = (String) couchBase.getmDatabase().getDocument(contentDocId).toMap().get("pageData");
                                        if (pageData != null && pageData.length() > 0) {
                                            JSONObject jsonObject1 = new JSONObject(pageData);
                                            //thumbpath
                                            if (jsonObject1.has("pageBgStyle")){
                                                JSONObject jsonObject = jsonObject1.getJSONObject("pageBgStyle");
                                                if (jsonObject != null && jsonObject.has("url")) {
                                                    jsonObject.remove("url");
                                                    String title = page_hashmap.get("title").toString();
                                                    // The page title picks the template image: "cover"
                                                    // uses the cover, "End page" the back, and any other
                                                    // title the middle page (all matched ignoring case).
                                                    // When selectedTemplate is null the user's own
                                                    // template (selectedMyTemplate) is used, and
                                                    // isCustomBg is "1".
                                                    if (title.equalsIgnoreCase("cover")) {
                                                        String tempCoverPage;
                                                        if (CreationsBookInfoView.selectedTemplate == null) {
                                                            tempCoverPage = CreationsBookInfoView.selectedMyTemplate.getCover().getThumbUrl();
                                                            isCustomBg = "1";
                                                        } else {
                                                            tempCoverPage = CreationsBookInfoView.selectedTemplate.getCoverPage();
                                                            isCustomBg = "0";
                                                        }
                                                        // Rewrites the absolute template directory prefix to
                                                        // the DOTDOTTEMPLATES form before storing it as the
                                                        // page's background url.
                                                        String thumbPath = tempCoverPage.replace("data/data/app.calronia.manahij/files/lorrobex//lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                        jsonObject.put("url", thumbPath);
                                                        updatedThumbPath = thumbPath;
                                                    } else if (title.equalsIgnoreCase("End page")) {
                                                        String tempEndPage;
                                                        if (CreationsBookInfoView.selectedTemplate == null) {
                                                            tempEndPage = CreationsBookInfoView.selectedMyTemplate.getBack().getThumbUrl();
                                                            isCustomBg = "1";
                                                        } else {
                                                            tempEndPage = CreationsBookInfoView.selectedTemplate.getEndPage();
                                                            isCustomBg = "0";
                                                        }
                                                        String thumbPath = tempEndPage.replace("data/data/app.calronia.manahij/files/lorrobex//lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                        jsonObject.put("url", thumbPath);
                                                        updatedThumbPath = thumbPath;
                                                    } else {
                                                        String tempMiddlePage;
                                                        if (CreationsBookInfoView.selectedTemplate == null) {
                                                            tempMiddlePage = CreationsBookInfoView.selectedMyTemplate.getPage().getThumbUrl();
                                                            isCustomBg = "1";
                                                        } else {
                                                            tempMiddlePage = CreationsBookInfoView.selectedTemplate.getMiddlePage();
                                                            isCustomBg = "0";
                                                        }
                                                        String thumbPath = tempMiddlePage.replace("data/data/app.calronia.manahij/files/lorrobex//lorrobexTemplates", AllConstantVariables.DOTDOTTEMPLATES);
                                                        jsonObject.put("url", thumbPath);
                                                        updatedThumbPath = thumbPath;
                                                    }
                                                    couchBase.updatePageData(contentDocId, jsonObject1, isCustomBg, updatedThumbPath,parentDoc);

                                                }
                                            }
                                        }
                                    }
                                }


                            }}}catch (Exception e){
                            e.printStackTrace();
                        }
                        couchBase.updateELEBookDocument(CreationsBookInfoView.selectedTemplate,CreationsBookInfoView.selectedMyTemplate,null,updateTitle,documentBook,getContext(),isBackupVisble);
                    }}else {
                    // Non-ebe path: the picked bitmap is written to disk, and its path becomes the
                    // new cover in updateELEBook.
                    String imagePath =saveImage();
                    Utils.all();
                    staticContext=mContext;
                    updateELEBook(imagePath,isBackupVisble);}
            }
        } else {
            Toast.makeText(mContext, "Enter All Details", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saves CreationsBookInfoView's selected bitmap under the ELE folder, named with the current
     * time in milliseconds, and returns the path Utils reports.
     */
    public String saveImage(){
        return Utils.saveImageToSdcard(CreationsBookInfoView.selectedImageBitmap, AllConstantVariables.ELE, String.valueOf(System.currentTimeMillis()));
    }

    public void updateELEBook(String imagePath,Boolean isBackupVisble){
        // Updates title and cover image, with the current time in milliseconds as the last
        // argument.
        couchBase.updateDocumentBook(documentBook, null, title.getText().toString(), imagePath, String.valueOf(System.currentTimeMillis()));
    }


    /**
     * Cancels any earlier build, then starts a fresh one on the thread-pool executor, so it can
     * run alongside other AsyncTasks. The callback replaces folderdetails. A null or empty shelf
     * map starts nothing.
     */
    public void fetchCreatedShelf () {
        cancelFetchShelf();
        if (allShelfdetails!=null && allShelfdetails.size() > 0 ) {
            preParingCreatedShelf = new PreParingCreatedShelf(allShelfdetails, new OnCreatedShelfsCallBack() {
                @Override
                public void createdShelfs(LinkedHashMap<String, DocumentBook> folderData) {
                    folderdetails = folderData;
                }
            });
            preParingCreatedShelf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Interrupts a running build and drops the reference, so calling it again, or with nothing
     * running, is harmless.
     */
    public void cancelFetchShelf () {
        if (preParingCreatedShelf != null) {
            preParingCreatedShelf.cancel(true);
            preParingCreatedShelf = null;
        }
    }

    /**
     * Deletes this popup's book off the UI thread. onPreExecute shows a progress dialog,
     * doInBackground does the database work, and onPostExecute dismisses the dialog. It uses the
     * outer documentBook, parentDoc and couchBase.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog loadingdialog;
        AsyncTaskRunner(Context context){
            this.context=context;
        }
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            // Export enrichments are updated against MainActivity's inbox document before the
            // delete. This requires mContext to be MainActivity.
            UserFunctions.updatingExportEnrichments(documentBook,((MainActivity)mContext).inboxDoc,couchBase,mContext);
            ArrayList<DocumentBook> documentBooks = new ArrayList<>();
            documentBooks.add(documentBook);
            // The book is wrapped in a one-element list and removed from the shelf identified by
            // parentDoc. Both flags are passed as false.
            couchBase.deleteBook(documentBooks,parentDoc.getcDoucmentId(),false,false);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingdialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            if(loadingdialog==null){
                loadingdialog = ProgressDialog.show(context, "","Deleting book...");
            }else{
                loadingdialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }
}
