/*
 * Runs the left pane of the main screen: a row of bottom tabs built from a LeftMenuObject, a
 * search field, and an add button that unfolds up to four create rows. Tab changes pass through
 * loadData and loadFragment, which hand the current bottom index, top index and shelf maps to an
 * OptionsLIstFragment kept under the tag "options"; the right pane is reached as a
 * ContainerFragment tagged "rightfragment". Search text is routed by bottom and top index to
 * shelf, inbox, learning-path or assessment filtering. The create rows open dialogs that make
 * shelf folders, ELE books with a cropped cover, mind maps and Drive folders, or pick and record
 * media that onActivityResult uploads to Drive. A receiver registered in onCreate refreshes inbox
 * selection, tab badges and shelf contents, and addTabs must supply the menu model before any tab
 * is loaded.
 */
package app.calronia.manahij.store.fragments;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.Contacts_LeftFragment;
import app.calronia.manahij.book.fragments.FragmentDialog;
import app.calronia.manahij.book.fragments.Inbox_LeftFragment;
import app.calronia.manahij.book.fragments.LearningPath_LeftFragment;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.dialogs.ContactDialogs;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.googledrive.SetContactsTitle;
import app.calronia.manahij.imagecrop.CropView;
import app.calronia.manahij.imagecrop.OnCropListener;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;
import com.google.api.services.people.v1.model.Person;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import page.CreationsType;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment that is its own click listener for the add button, the create rows and the reorder
 * toggle; its fields are shared state read by the dialogs, background tasks and broadcast handlers
 * below, so most methods assume the fragment is still attached to a MainActivity.
 */
public class OptionsFragment extends Fragment implements View.OnClickListener, Serializable {

    /**
     * Index of the selected bottom tab. The code treats 0 as the shelf, 1 as the mailbox, 2 as
     * contacts and 3 as the mind-map tab, and uses it to pick the matching list from
     * leftMenuObject.getTopElements().
     */
    public int mCurrentBottomBarIndex = 0;
    /**
     * Rebuilt by setBottomIcons; each child carries its tab index as a tag, which the click lambda
     * and selectLayout read back.
     */
    LinearLayout bottomTabsLayout;
    /**
     * Container of the add button area; it is hidden when the view is created.
     */
    public LinearLayout fabLayout;
    Dialog eleDialog;
    LorrobexApplication lorrobexApplication;
    CouchbaseMain manager;

    FloatingActionButton float_folder, float_subfolder,fab2, fab3;
    TextView ebe_icon, ele_icon, create_icon, create_sub,create_ebetxt, create_eletxt, create_foldertxt, create_subtext;
    FragmentDialog fragmentDialog;
    /**
     * Local copy of the shelf map passed to updateDataForContent. It is cleared and refilled in
     * place rather than replaced, so the reference handed to OptionsLIstFragment keeps seeing the
     * current content.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    /**
     * Sub-shelf map, refilled in place the same way; loadFragment and reloadFragment pass it to
     * updatefragment.
     */
    LinkedHashMap<String, DocumentBook> subShelfdetails = new LinkedHashMap<>();
    LinearLayout layoutEbe, layoutEle, layoutCreate, layoutsubfolder;
    /**
     * True while the create rows under the add button are visible. Every path that hides the rows
     * also resets this flag and rotates the add button back to 0 degrees, so flag, rows and
     * rotation stay in step.
     */
    Boolean isfab_open = false;
    public TextView fab_addtext;
    TextView reorder;
    OptionsFragment mContext;
    /**
     * Folder used for audio recordings; showAudioPopOverView creates its last level when missing.
     */
    public static String TARGET_BASE_EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LORROBEX/";
    private MediaRecorder mRecorder;
    private String audio_outputFile;
    GoogleAccountCredential mCredential;
    /**
     * Request codes dispatched in onActivityResult; the literal codes 1002 and 1 are handled there
     * alongside these constants.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    private static final String PREF_ACCOUNT_NAME = "accountName";
    private static final int PICK_IMAGE = 555;
    private static final int PICK_VIDEO = 666;
    private static final int PICK_AUDIO = 777;
    private static final int CAPTURE_VIDEO = 888;
    Uri selectedImage;
    private Uri imageFileUri;
    AlertDialog Groupdialog;
    /**
     * Shares the value 999 with ELE_IMAGE_REQUEST; onActivityResult treats 999 as a camera capture
     * whose thumbnail is uploaded.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 999;
    /**
     * Toggled by the reorder button; only on the shelf's first top tab is it passed to
     * OptionsLIstFragment.updateReorder.
     */
    boolean reorderEnable = false;
    MyFiles myFiles;
    /**
     * Most methods look this up again by the tag "options" before use, because the list fragment
     * can be replaced by loadFragment.
     */
    public OptionsLIstFragment optionlistfragment;
    /**
     * Drive folder that new folders and uploads go into; when it is null, createDriveFolder and
     * uploadFile look up the Drive root instead.
     */
    public File selectedFile;
    public SearchView searchView;
    public Dialog createFileDialog;
    MainActivity mainActivity;
    File file;
    /**
     * Set by uploadFile to the metadata of the folder that received the upload; the upload task's
     * onPostExecute shows it in the right pane.
     */
    File currentFile;
    private SetContactsTitle setContactsTitle;
    HashMap<String,DocumentBook> allbooksmap = new HashMap<>();
    public static final int ELE_IMAGE_REQUEST = 999;
    CropView cropView;
    /**
     * Becomes true only when a cover image was loaded into the crop view; the create button of the
     * ELE dialog refuses to proceed without it.
     */
    boolean isImageSelectedForEle;
    /**
     * Selected top tab inside the current bottom tab; it is reset to 0 whenever the list fragment
     * is refreshed for a bottom tab.
     */
    public int topIndex;
    LorrobexTextView tv_count;
    public int getTopIndex() {
        return topIndex;
    }
    /**
     * Last query forwarded by onNext; a repeat of the same text, ignoring case, is not filtered
     * again.
     */
    String searchSelectedString;
    public HashMap<String,DocumentBook> getAllbooksmap() {
        return allbooksmap;
    }

    public void setAllbooksmap(HashMap<String,DocumentBook> allbooksmap) {
        this.allbooksmap = allbooksmap;
    }
    /**
     * Working copy of the inbox docs, rebuilt on every inbox search.
     */
    ArrayList<InboxImportsResponse.ExportsMin> inboxData=null;
    /**
     * Bottom tab that setBottomIcons styles as selected and whose text view it keeps in ptext.
     */
    int index = 0;
    /**
     * Set when returning from a learning path so setBottomIcons reselects and reloads bottom tab
     * 0.
     */
    boolean loadlp =false;
    /**
     * Text view of the tab at index, captured while the tabs are built.
     */
    TextView ptext = null;
    boolean isMailBox = false;
    AlertDialog alertdialog = null;
    EditText eleBookNameEditText = null;
    String eleBookName = null;
    /**
     * Local file path that uploadCoverPageToDrive hands to the upload task.
     */
    String coverPage = null;
    TextView pickImage;
    String publicExporttag = "fgg";
    /**
     * Menu model given by addTabs: getBottomMenuItems feeds the tab row, getTopElements holds one
     * label list per bottom tab, and getData maps a label to its menu details.
     */
    LeftMenuObject leftMenuObject;
    /**
     * Inflates the pane, finds its views and wires the add button, the four create rows and the
     * reorder toggle to onClick; the create rows and the fab layout start hidden, and the search
     * field is set up for the app language.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View invoiceLayout = inflater.inflate(R.layout.fragment_left_main_activity, container, false);

        // Database singleton used here for folders, books and the inbox document.
        manager = CouchbaseMain.getInstance(getActivity());
        // Keeps this fragment instance across configuration changes, so the indexes, flags and
        // shelf maps survive rotation while onCreateView runs again.
        this.setRetainInstance(true);

        bottomTabsLayout = (LinearLayout) invoiceLayout.findViewById(R.id.bottom_tabs_layout);
        searchView =  invoiceLayout.findViewById(R.id.searchview);
        float_folder = (FloatingActionButton) invoiceLayout.findViewById(R.id.float_create);
        float_subfolder = (FloatingActionButton) invoiceLayout.findViewById(R.id.float_create_sub);
        fab2 = (FloatingActionButton) invoiceLayout.findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) invoiceLayout.findViewById(R.id.fab3);


        fab_addtext= (TextView) invoiceLayout.findViewById(R.id.fab_addtxt);
        layoutEbe = (LinearLayout) invoiceLayout.findViewById(R.id.layout_addebe);
        layoutEle = (LinearLayout) invoiceLayout.findViewById(R.id.layout_addele);
        layoutCreate = (LinearLayout) invoiceLayout.findViewById(R.id.layout_addfolder);
        layoutsubfolder = (LinearLayout) invoiceLayout.findViewById(R.id.layout_addsubfolder);
        create_ebetxt= (TextView) invoiceLayout.findViewById(R.id.create_ebetxt);
        create_eletxt= (TextView) invoiceLayout.findViewById(R.id.create_eletxt);
        create_foldertxt= (TextView) invoiceLayout.findViewById(R.id.create_foldertxt);
        create_subtext= (TextView) invoiceLayout.findViewById(R.id.subfolder_txt);
        ele_icon= (LorrobexTextView) invoiceLayout.findViewById(R.id.ele_icon);
        ebe_icon = (LorrobexTextView) invoiceLayout.findViewById(R.id.ebe_icon);
        create_icon= (LorrobexTextView) invoiceLayout.findViewById(R.id.create_icon);
        fabLayout = (LinearLayout) invoiceLayout.findViewById(R.id.fab_layout);
        create_sub= (LorrobexTextView) invoiceLayout.findViewById(R.id.create_sub);
        reorder = (LorrobexTextView) invoiceLayout.findViewById(R.id.reorder);
        fab_addtext.setOnClickListener(this);
        layoutEbe.setVisibility(View.GONE);
        layoutEle.setVisibility(View.GONE);
        layoutCreate.setVisibility(View.GONE);
        layoutsubfolder.setVisibility(View.GONE);
        mContext =this;
        layoutCreate.setOnClickListener(this);
        layoutsubfolder.setOnClickListener(this);
        layoutEbe.setOnClickListener(this);
        layoutEle.setOnClickListener(this);
        reorder.setOnClickListener(this);
        lorrobexApplication= LorrobexApplication.getInstance();
        // Keeps the add button drawn above its siblings in the same parent.
        fab_addtext.bringToFront();
        fabLayout.setVisibility(View.GONE);
        // On a fresh instance isfab_open is false; after a configuration change the retained
        // instance may still have it true, and then focus moving up from the add button goes to
        // the ELE row when the shelf's first top tab is shown.
        if(!isfab_open) {
            fab_addtext.setNextFocusUpId(R.id.title);
        }else
        {
            if ((isfab_open) && (topIndex == 0) && (mCurrentBottomBarIndex == 0)){
                fab_addtext.setNextFocusUpId(R.id.layout_addele);
            }
        }
        Utils.setLocaleProperty(getContext());
        searchView.setQueryHint(getContext().getResources().getString(R.string.search_folder));
        // The appcompat id of the SearchView's inner text field; its gravity follows the app
        // language, right for "ar" and left otherwise.
        int id = androidx.appcompat.R.id.search_src_text;
        EditText editText = (EditText) searchView.findViewById(id);
        if (editText != null) {
            editText.setGravity(Gravity.CENTER_VERTICAL);
            if (LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")) {
                editText.setGravity(Gravity.RIGHT);
            } else {
                editText.setGravity(Gravity.LEFT);
            }
            editText.setHint(getResources().getString(R.string.search_text));
            // Phones get 14sp text and a small top padding; tablets keep the sizes from the
            // layout.
            if(!Utils.isTablet(getContext())) {
                editText.setPadding(0, 5, 0, 0);
                editText.setTextSize(14.0f);
            }
        }
        setSearchListener();
        // Expand the SearchView on click and close the open FAB menu
        searchView.setOnClickListener(view -> {
            searchView.onActionViewExpanded();
            searchView.setIconified(false);
            if (isfab_open) {
                isfab_open = false;
                layoutEbe.setVisibility(View.GONE);
                layoutEle.setVisibility(View.GONE);
                layoutCreate.setVisibility(View.GONE);
                layoutsubfolder.setVisibility(View.GONE);
                rotateFabBackward(fab_addtext);
            }
        });
        return invoiceLayout;
    }

    /**
     * Connects the search field to SearchViewClassImp callbacks: onNext feeds live text to
     * onQueryTextChange, onComplete feeds submitted text to onQueryTextSubmit, and crossClick
     * clears focus and sends an assessment search for "close".
     */
    public void setSearchListener() {
        SearchViewClassImp searchViewClassImp = new SearchViewClassImp(searchView, new SearchViewCallback() {
            @Override
            public void crossClick(SearchView searchView, String query) {
                OptionsFragment.this.searchView.clearFocus();
                // With text present, the remembered query is blanked so the same text typed again
                // passes onNext's repeat check; with no text the keyboard is hidden instead, which
                // needs an attached activity.
                if(query != null && !query.trim().isEmpty()){
                    searchSelectedString ="";
                } else if(getActivity()!=null) {
                    ((LorrobexActivity)getActivity()).hideKeyboard();
                }
                // Sent in both branches, with the literal "close" as the query on the assessment
                // broadcast.
                searchAssessment("close");

            }

            @Override
            public void onNext(String query) {
                // Forwards only non-empty text that differs, ignoring case, from the last
                // forwarded query; typing "Math" and then "math" forwards only the first.
                if((searchSelectedString == null || !searchSelectedString.equalsIgnoreCase(query)) && !query.isEmpty()) {
                    onQueryTextChange(query);
                    searchSelectedString = query;
                }
            }

            @Override
            public void onComplete(String query) {
                onQueryTextSubmit(query);
            }
        });
        searchViewClassImp.setListenersForSearchView();

    }

    /**
     * Walks the view tree depth first; for every descendant it zeroes the left margin when the
     * params allow margins, removes the background and sets a 3-pixel left padding, replacing any
     * other padding with zero. Nested groups are processed before their own params change.
     */
    private void trimChildMargins(@NonNull ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                trimChildMargins((ViewGroup) child);
            }

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
            }
            child.setBackground(null);
            child.setPadding(3,0,0,0);
        }
    }

    /**
     * Switches to bottom tab 1 with top tab 0, hides the right pane's list and progress, then
     * either refreshes the existing "options" fragment or creates one into R.id.frame_layout.
     */
    public void loadMailBox() {
        mCurrentBottomBarIndex = 1;
        topIndex = 0;
        if(getActivity()!=null){
            ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
            if(container!=null && container.recyclerView!=null){
                container.recyclerView.setVisibility(View.GONE);
            }if(container!=null){
                container.assesse_fragment_progress.setVisibility(View.GONE);
            }
        }
        // Needs the fragment attached: getActivity() is dereferenced directly from here on, and
        // leftMenuObject must already be set by addTabs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        optionlistfragment = (OptionsLIstFragment) fragmentManager.findFragmentByTag("options");
        // An existing list fragment is updated in place with the sub-shelf map; a new one is built
        // with allbooksmap instead and committed with replace under the same tag.
        if (optionlistfragment != null) {
            topIndex = 0;
            optionlistfragment.updatefragment(shelfdetails, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, topIndex, subShelfdetails);
        } else {
            optionlistfragment = OptionsLIstFragment.getInstance(shelfdetails, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, allbooksmap);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, optionlistfragment, "options");
            transaction.commit();
        }
    }

    /**
     * Records the bottom tab before loading, so the list fragment gets that tab's label list.
     */
    public void loadFragment(int bottomIndex) {
        this.mCurrentBottomBarIndex = bottomIndex;
        loadFragment();
    }

    /**
     * Same flow as loadMailBox for the current bottom tab, but only the right pane's progress is
     * hidden and topIndex is not reset when a new list fragment is created.
     */
    public void loadFragment() {
        if(getActivity()!=null){
            ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
            if(container!=null && container.recyclerView!=null){
                 RecyclerView recyclerView =container.recyclerView;
            }if(container!=null){
               container.assesse_fragment_progress.setVisibility(View.GONE);
            }
        }
        // Needs an attached activity and a menu model from addTabs; the checks above do not guard
        // these lines.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        optionlistfragment = (OptionsLIstFragment) fragmentManager.findFragmentByTag("options");
        if (optionlistfragment != null) {
            topIndex = 0;
            optionlistfragment.updatefragment(shelfdetails, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, topIndex, subShelfdetails);
        } else {
            optionlistfragment = OptionsLIstFragment.getInstance(shelfdetails, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, allbooksmap);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, optionlistfragment, "options");
            transaction.commit();
        }

    }
    /**
     * Runs on the thread pool executor so the inbox read does not wait behind other AsyncTasks
     * queued on the default serial executor.
     */
    public void loadInboxData(int updateCount){
        new getInboxContent(updateCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * Reads the inbox document off the main thread, stores it on the application object, then on
     * the main thread copies its export docs into MainActivity.inboxDoc and refreshes the inbox
     * selection.
     */
    public class getInboxContent extends AsyncTask<Void, Void, InboxList> {
        int updateCount;
        public getInboxContent(int updateCount){
            this.updateCount = updateCount;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected InboxList doInBackground(Void... voids) {
            InboxList inboxList = null;
            try {
                // If parsing throws, the application's stored inbox is left as it was and null is
                // returned; onPostExecute reads the application's copy, not this result.
                inboxList = CouchbaseMain.getInstance(getContext()).parseInBoxDocument(manager.generateStaticDocId("inboxBids"), false);
                lorrobexApplication.updateApplicationInbox(inboxList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inboxList;
        }

        @Override
        protected void onPostExecute(InboxList inboxList) {
            super.onPostExecute(inboxList);
            // MainActivity.inboxDoc is replaced only when the application inbox holds at least one
            // export doc; an empty inbox leaves the previous list in place.
            if (lorrobexApplication != null && lorrobexApplication.getApplicationInbox().getExportInboxDocs().size() > 0) {
                if (getContext() != null) {
                    if (getContext() instanceof MainActivity) {
                        (( MainActivity)getContext()).inboxDoc.clear();
                       ((  MainActivity)getContext()).inboxDoc.addAll(lorrobexApplication.getApplicationInbox().getExportInboxDocs());
                    }
                }
            }
            if(getContext()!=null){
                // The context is cast to MainActivity here without an instanceof test, so the
                // hosting activity must be a MainActivity.
                invalideInboxData((( MainActivity)getContext()).sharedCount);
            }
        }
    }
    //Search query for local contents
    public boolean onQueryTextSubmit(String query) {
        // Routes a submitted query by bottom tab: tabs 0 and 2 filter the shelf only on top tab 0,
        // and tab 1 turns the selected top tab's label into a code that chooses inbox,
        // learning-path or assessment search.
        int index = getBottomIndex();
        switch (index) {
            case 0:
                if (topIndex == 0) {
                    updateShelfBySearch(query, searchView);
                }
                break;
            case 1:
                optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                // The custom view's tag holds the tab label. Matching is done on fixed English and
                // Arabic texts, so a label outside that set leaves currentTabIndex at -1 and no
                // search runs.
                String labeltext = (String) optionlistfragment.tablayout.getTabAt(topIndex).getCustomView().getTag();
                String importstxt = getResources().getString(R.string.imports_txt);
                String exporttxt = getResources().getString(R.string.public_export_title);
                    String learningpath = getResources().getString(R.string.learningpath);
                String assessmenttxt = getResources().getString(R.string.title_activity_assessment);
                int currentTabIndex =-1;
                // "Learning Path" gives 2, "Assessment" 4 and "Imports" 0, while the three Arabic
                // labels give 1, 5 and 3; the next switch pairs the codes 0/1, 2/3 and 4/5, so
                // both language variants of a tab reach the same search.
                switch(labeltext){
                    case  "Learning Path" :
                        currentTabIndex = 2;
                        break;
                    case  "Assessment" :
                        currentTabIndex = 4;
                        break;
                    case  "Imports":
                        currentTabIndex = 0;
                        break;
                    case "واردات":
                        currentTabIndex = 1;
                        break;
                    case  "التقويم" :
                        currentTabIndex = 5;
                        break;
                    case  "المسار التعليمي" :
                        currentTabIndex = 3;
                        break;

                }
                switch (currentTabIndex) {
                    case 0:
                        updateInboxList(query,searchView);
                        break;
                    case 1:
                        updateInboxList(query, searchView);
                        break;
                    case 2:
                    case 3:
                        updateLearningPathList(query);
                        break;
                    case 4:
                    case 5:
                        searchAssessment(query);
                        break;
                }
                break;
            case 2:
                if (topIndex == 0) {
                    updateShelfBySearch(query, searchView);
                }
        }
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // Live filtering runs only while the field is expanded. On bottom tab 1 the target is
        // chosen by top index directly, 0 for the inbox and 3 for learning paths, not by label as
        // on submit.
        if(!searchView.isIconified()) {
            int index = getBottomIndex();
            switch (index) {
                case 0:
                    if (topIndex == 0) {
                        updateShelfBySearch(newText, searchView);
                    }
                    break;
                case 1:
                    switch (topIndex) {
                        case 0:
                            updateInboxList(newText,searchView);
                            break;
                        case 3:
                            updateLearningPathList(newText);
                            break;
                    }
                    break;
                case 2:
                    if (topIndex == 0) {
                        updateShelfBySearch(newText, searchView);
                    }
            }
        }else{
           // A collapsed field that still carries text is emptied without submitting, then
           // collapsed and unfocused.
           if(newText!=null && newText.length()>0) {
               searchView.setQuery("", false);
               searchView.setIconified(true);
               searchView.clearFocus();
           }

        }

        return false;
    }

    /**
     * Sends the query in a broadcast whose "key" extra is "search"; whatever receiver handles that
     * action does the assessment filtering. Nothing is sent while the fragment is detached.
     */
    private void searchAssessment(String query) {

        Intent intent = new Intent();
        intent.setAction("app.noor.com.mqtt.in_out_box");
        intent.putExtra("key","search");
        intent.putExtra("query",query);
        if(getActivity()!=null) {
            getActivity().sendBroadcast(intent);
        }
    }

    public boolean onClose() {
        searchView.clearFocus();
        return false;
    }
    /**
     * Hides the keyboard only when the activity has a focused view, since the input manager needs
     * that view's window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Delegates to the list fragment's searchShelf; does nothing when the "options" fragment is
     * absent.
     */
    public void updateShelfBySearch(String query,SearchView searchView){
        OptionsLIstFragment fragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
        if(fragment!=null) {
            fragment.searchShelf(query, searchView);
        }
    }
    HashMap<String ,List<LearningPathObject>> lpList;
    /**
     * The learning-path list is page 1 of the list fragment's adapter; search runs only when that
     * page exists and is a LearningPath_LeftFragment.
     */
    public void updateLearningPathList(String newText){
        if(optionlistfragment!=null && optionlistfragment.adapter!=null && optionlistfragment.adapter.getFragment(1)!=null
                && optionlistfragment.adapter.getFragment(1) instanceof LearningPath_LeftFragment) {
            LearningPath_LeftFragment learningpathfragment = (LearningPath_LeftFragment) optionlistfragment.adapter.getFragment(1);
            if (learningpathfragment != null) {
                searchLearningPath(newText,learningpathfragment);
            }
        }
    }
    /**
     * Filters the application's learning-path map by key: a key is kept when it contains the
     * query, both lower-cased, so "alg" keeps "Algebra". A blank query or an empty source map
     * sends the whole map back unfiltered.
     */
    public  void searchLearningPath(String query, Fragment fragment1) {
        final HashMap<String,List<LearningPathObject>> filteredModelList = new HashMap<>();
        // A new map is made on each call, so the empty test below always refills it from the
        // application before filtering.
        lpList = new HashMap<>();
        if (lpList != null && lpList.isEmpty()) {
            lpList.putAll(lorrobexApplication.getLearningPathList());
        }
        if (query == null || query.trim().length() <= 0|| lpList==null || lpList.size()<=0) {
            ((LearningPath_LeftFragment)fragment1).updateSearchResults(lpList,getActivity());
            return;
        }
        for (String authorName : lpList.keySet()) {
            if (authorName.toLowerCase().contains(query.toLowerCase())) {
                System.out.println("foo found");
                filteredModelList.put(authorName, lpList.get(authorName));
            }
        }
        ((LearningPath_LeftFragment)fragment1).updateSearchResults(filteredModelList,getActivity());

    }
    /**
     * The inbox list is page 0 of the list fragment's adapter; search runs only when that page
     * exists and is an Inbox_LeftFragment.
     */
    private void updateInboxList(String query, SearchView searchView) {
        if(optionlistfragment!=null && optionlistfragment.adapter!=null && optionlistfragment.adapter.getFragment(0)!=null
                && optionlistfragment.adapter.getFragment(0) instanceof Inbox_LeftFragment) {
            Inbox_LeftFragment inboxfragment = (Inbox_LeftFragment) optionlistfragment.adapter.getFragment(0);
            if (inboxfragment != null) {
                searchInboxList(query, inboxfragment);
            }
        }
    }
    /**
     * Filters the application's new export docs by book title: title and query are trimmed and
     * lower-cased, so " Sci " matches "Science Book". The filtered list becomes
     * MainActivity.inboxDocNew and is pushed to the inbox fragment.
     */
    private void searchInboxList(String query, Inbox_LeftFragment fragment1) {
        inboxData = new ArrayList<>();
        if (inboxData != null && inboxData.isEmpty()) {
            inboxData.addAll(lorrobexApplication.getApplicationInbox().getExportInboxDocsNew());
        }
        ArrayList<InboxImportsResponse.ExportsMin> filteredModelList = new ArrayList<>();
        // With an empty query or no docs, the working copy is cleared, MainActivity.inboxDocNew
        // has the application's full list added to it, and the fragment is redrawn from position
        // 0.
        if (query == null || query.length() <= 0 || inboxData == null || inboxData.isEmpty()) {
            if(inboxData!=null && inboxData.size()>0){
                inboxData.clear();
            }
            ((MainActivity) getContext()).inboxDocNew.addAll(lorrobexApplication.getApplicationInbox().getExportInboxDocsNew());
            fragment1.setInboxData(0, getContext());
            return;
        }
        for (int i = 0; i < inboxData.size(); i++) {
            if (inboxData.get(i).getBook().getTitle().trim().toLowerCase().contains(query.trim().toLowerCase())) {
                filteredModelList.add(inboxData.get(i));
            }
        }
        ((MainActivity) getContext()).setInboxDocNew(filteredModelList);
        fragment1.updateSearchResults(filteredModelList, getActivity());
    }
    /**
     * When an export push is pending, waits 500 ms on the current thread's looper, then selects
     * top tab 1 of the list fragment and clears the flag; if the list fragment is missing at that
     * moment the flag stays set.
     */
    public void loadPushNotificationFragment() {
        if (LorrobexApplication.getInstance().isPushNotifForExport()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    optionlistfragment = (OptionsLIstFragment) fragmentManager.findFragmentByTag("options");
                    if(optionlistfragment==null){
                        return;
                    }
                    optionlistfragment.tablayout.getTabAt(1).select();
                    LorrobexApplication.getInstance().setPushNotifForExport(false);
                }
            },500);
        }
    }
    /**
     * Rebuilds the tab row and then loads bottom tab 0 through loadData.
     */
    public void setLibrary() {
        setBottomIcons();
            loadData(0);
    }
    /**
     * Acts only on bottom tab 1. With the INXB feature on and the inbox page present, it picks
     * which inbox item the right pane shows and marks MainActivity changed unless top tab 1 is
     * shown; without the feature, the pane's list is hidden and a no-content message and icon are
     * shown.
     */
    public void invalideInboxData(int sharedCount) {
        if(UserFunctions.getFeatureValidation("INXB")) {
            if (mCurrentBottomBarIndex == 1) {
                int selectedPosition = getpositionByBookId();
                if (optionlistfragment != null && optionlistfragment.adapter != null && optionlistfragment.adapter.getFragment(0) != null
                        && optionlistfragment.adapter.getFragment(0) instanceof Inbox_LeftFragment) {
                    if (getContext() != null) {
                        if (getContext() != null) {
                            ContainerFragment container = (ContainerFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
                            // The pane's remembered selection wins only when no notification book
                            // id is set; with one, the position found by getpositionByBookId is
                            // kept.
                            if (container != null && (lorrobexApplication.getNotificationBookId() == null || (lorrobexApplication.getNotificationBookId() != null && lorrobexApplication.getNotificationBookId().isEmpty()))) {
                                selectedPosition = container.inboxLeftSelection;
                            }
                            if (container != null) {
                                container.inboxLeftSelection = selectedPosition;
                            }
                            if (container != null) {
                                if (topIndex == 0 && container.top_BelowIndex == 0) {
                                    container.inboxLeftSelection = selectedPosition;
                                    // A selection beyond the list falls back to item 0 when the
                                    // list is not empty; with 3 docs and a selection of 5, item 0
                                    // is shown.
                                    if (container.inboxLeftSelection >= 0 && (((MainActivity) getContext()).inboxDocNew.size() > container.inboxLeftSelection)) {
                                        container.listSelectedContent(((MainActivity) getContext()).inboxDocNew.get(container.inboxLeftSelection), shelfdetails, container.inboxLeftSelection, topIndex);
                                        container.inbox_header.setVisibility(View.VISIBLE);
                                        container.checkBox.setChecked(false);
                                    } else if (((MainActivity) getContext()).inboxDocNew.size() > 0) {
                                        container.listSelectedContent((((MainActivity) getContext()).inboxDocNew.get(0)), shelfdetails, 0, topIndex);
                                        container.inbox_header.setVisibility(View.VISIBLE);
                                        container.checkBox.setChecked(false);
                                    }
                                }
                            }
                            if (topIndex != 1 && getContext() != null) {
                                (((MainActivity) getContext()).isChanged) = true;
                            }
                        }
                    }
                    if (topIndex != 1) {
                        ((MainActivity) getContext()).isChanged = true;
                    }
                }
            }
        }else if (mCurrentBottomBarIndex == 1) {
            //Inbox permission not available: the Mailbox shows no content (not the shelf or another section)
            ContainerFragment container = (ContainerFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
            container.recyclerView.setVisibility(View.GONE);
            container.no_content_text.setVisibility(View.VISIBLE);
            container.no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            container.no_content_text_image.setVisibility(View.VISIBLE);
            container.no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
        }
    }
    /**
     * Linear search of MainActivity.inboxDoc for a book id equal, ignoring case, to the
     * notification's. Returns 0 when the list or the id is empty or nothing matches, so "no match"
     * and "match at 0" give the same result.
     */
    private int getpositionByBookId() {
        int position=0;
        if(((MainActivity) getContext()).inboxDoc!=null && !((MainActivity) getContext()).inboxDoc.isEmpty()
                && lorrobexApplication.getNotificationBookId()!=null && !lorrobexApplication.getNotificationBookId().isEmpty()) {
            for (int i = 0; i < ((MainActivity) getContext()).inboxDoc.size(); i++) {
                if(((MainActivity) getContext()).inboxDoc.get(i).getBookId().equalsIgnoreCase(lorrobexApplication.getNotificationBookId())){
                  position = i;
                  break;
                }
            }
        }
        return position;
    }
    /**
     * Shows a count badge on top tab 1, whose custom view holds tv_count under its third child;
     * runs only on bottom tab 0 while top tab 1 is not selected.
     */
    public void updateNotification(int count) {
        if(mCurrentBottomBarIndex == 0 && (topIndex != 1)) {
            RelativeLayout inboxlayout = (RelativeLayout)optionlistfragment.tablayout.getTabAt(1).getCustomView();
            tv_count = (LorrobexTextView) inboxlayout.getChildAt(2).findViewById(R.id.tv_count);
            tv_count.setText("" + count);
            // Counts above 99 get 7sp text so three digits fit; the count is also kept in the
            // badge's tag.
            if(count>99) {
                tv_count.setTextSize(7);
            }
            tv_count.setTag(count);
            // A count of zero or below hides the badge but keeps its space, since INVISIBLE still
            // takes part in layout.
            if (count > 0) {
                tv_count.setVisibility(View.VISIBLE);
                if(tv_count.getVisibility() != View.VISIBLE){
                    tv_count.setVisibility(View.VISIBLE);
                }

            } else {
                tv_count.setVisibility(View.INVISIBLE);
            }
            optionlistfragment.tablayout.invalidate();
        }
    }
    /**
     * After a download, re-syncs the mailbox's top tab 1 list with the right pane; it runs only on
     * bottom tab 1 with top tab 1 selected.
     */
    public void invalideInboxDataAfterDownloading() {
        if(mCurrentBottomBarIndex == 1 && topIndex == 1) {
            // The page is taken at the list fragment's current topNavIndex and cast to
            // Inbox_LeftFragment.
            Inbox_LeftFragment inbox_leftFragment = (Inbox_LeftFragment) optionlistfragment.adapter.getFragment(optionlistfragment.topNavIndex);
            ContainerFragment container = (ContainerFragment)getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            // With the pane's lower index at 0 the inbox adapter and inboxDocNew are used;
            // otherwise the outbox adapter and outBoxDoc, each with the same clamping of the
            // selection.
            if(container != null && container.top_BelowIndex==0) {
                if (inbox_leftFragment != null && inbox_leftFragment.recyclerview != null && inbox_leftFragment.recyclerview.getAdapter() != null) {
                    if (container != null) {
                        // A selection past the end is reset to 0 before it is applied; with 2 docs
                        // and a selection of 2, item 0 is selected and shown.
                        if (inbox_leftFragment.inbox_Adapter != null && ((MainActivity) getContext()).inboxDocNew.size() > container.inboxLeftSelection) {
                            inbox_leftFragment.inbox_Adapter.setSelectedPosition(container.inboxLeftSelection);
                        } else {
                            container.inboxLeftSelection = 0;
                            inbox_leftFragment.inbox_Adapter.setSelectedPosition(container.inboxLeftSelection);
                        }
                        if (((MainActivity) getContext()).inboxDocNew.size() > container.inboxLeftSelection) {
                            container.selectedDocNew = ((MainActivity) getContext()).inboxDocNew.get(container.inboxLeftSelection);
                        }else if(((MainActivity) getContext()).inboxDocNew.size()>0){
                            container.inboxLeftSelection = 0;
                            container.selectedDocNew = ((MainActivity) getContext()).inboxDocNew.get(container.inboxLeftSelection);
                        }
                        container.listSelectedContent(container.selectedDocNew, shelfdetails, container.inboxLeftSelection, topIndex);
                        inbox_leftFragment.recyclerview.getAdapter().notifyItemChanged(container.inboxLeftSelection);
                        inbox_leftFragment.recyclerview.getAdapter().notifyDataSetChanged();
                        if(((MainActivity) getContext()).inboxDoc!=null
                                &&((MainActivity) getContext()).inboxDoc.size()==0){
                            container.inbox_header.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                if (inbox_leftFragment != null && inbox_leftFragment.recyclerview != null && inbox_leftFragment.recyclerview.getAdapter() != null) {
                    if (container != null) {
                        if (inbox_leftFragment.outbox_Adapter != null && ((MainActivity) getContext()).outBoxDoc.size() > container.inboxLeftSelection) {
                            inbox_leftFragment.outbox_Adapter.setSelectedPosition(container.inboxLeftSelection);
                        } else {
                            container.inboxLeftSelection = 0;
                            inbox_leftFragment.outbox_Adapter.setSelectedPosition(container.inboxLeftSelection);
                        }
                        // Clamps to 0 only when the outbox has items and the selection is past its
                        // end; the header is hidden below when the matching list is empty.
                        if(((MainActivity) getContext()).outBoxDoc.size() <= container.inboxLeftSelection &&((MainActivity) getContext()).outBoxDoc.size()>0){
                            container.inboxLeftSelection =0;
                        }

                        inbox_leftFragment.recyclerview.getAdapter().notifyItemChanged(container.inboxLeftSelection);
                        inbox_leftFragment.recyclerview.getAdapter().notifyDataSetChanged();
                        if(((MainActivity) getContext()).outBoxDoc!=null
                                &&((MainActivity) getContext()).outBoxDoc.size()==0){
                            container.inbox_header.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * After a learning path (the application flag set), clears the flag and sets index 0 and
     * loadlp so setBottomIcons highlights and reloads tab 0; otherwise it resets the existing list
     * fragment to top tab 0 of the current bottom tab.
     */
    public void loadFragmentAtFirstIndex() {
        if(lorrobexApplication.getLearningPath()) {
            lorrobexApplication.setLearningPath(false);
            index = 0;
            loadlp = true;
            setBottomIcons();
        }else {
            optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
            if (optionlistfragment != null) {
                topIndex = 0;
                optionlistfragment.updatefragment(shelfdetails, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, topIndex, subShelfdetails);
            }
        }
    }


    /**
     * Rebuilds the bottom tab row from leftMenuObject, styles tab 0 and the tab at index as
     * selected, then decides what to load: a pending export push, a learning-path return, or the
     * current tab. Any exception ends the method quietly.
     */
    public void setBottomIcons() {
        if (bottomTabsLayout != null)
            bottomTabsLayout.removeAllViews();
        try {
            for (int i = 0; i < leftMenuObject.getBottomMenuItems().size(); i++) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.bottom_tab_layout, null);
                // Zero width with equal weights makes the tabs share the row evenly, whatever
                // their number, unless the layout sets a weightSum.
                v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f));
                // The tag is the tab's position; the click reads it back and passes it to
                // loadData.
                v.setTag(i);
                v.setOnClickListener(view -> loadData((int) view.getTag()));
                bottomTabsLayout.addView(v);
                LorrobexTextView icon = (LorrobexTextView) v.findViewById(R.id.icon);
                TextView text = (TextView) v.findViewById(R.id.text);
                icon.setText(leftMenuObject.getBottomMenuItems().get(i).getIcon());
                icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setText(leftMenuObject.getBottomMenuItems().get(i).getTitle());

                icon.setTextColor(getResources().getColor(R.color.bottom_nav_text_color));
                text.setTextColor(getResources().getColor(R.color.bottom_nav_text_color));

                // Tab 0 is styled selected on every rebuild, in addition to the tab at index.
                if (i == 0) {
                    icon.setSelected(true);
                    text.setSelected(true);
                    icon.setTextColor(getResources().getColor(R.color.selected_icon_color));
                    text.setTextColor(getResources().getColor(R.color.selected_icon_color));

                }
                if (i==index) {
                    ptext = text;
                    icon.setSelected(true);
                    text.setSelected(true);
                    icon.setTextColor(getResources().getColor(R.color.selected_icon_color));
                    text.setTextColor(getResources().getColor(R.color.selected_icon_color));

                }

            }
            //Load MailBox if a push notification arrives
            if (lorrobexApplication.isPushNotifForExport()) {
                // A pending export push opens the mailbox when the INXB feature is available:
                // mailbox child 0 is passed to the application before switching to bottom tab 1;
                // without the feature the current tab loads and a feature popup is shown.
                if (UserFunctions.getFeatureValidation("INXB")) {
                    lorrobexApplication.loadMailBoxChild(0);
                    loadData(1);
                } else {
                    loadFragment();
                    Utils.showLorrobexPopup(getActivity());
                }
                // Cleared after either branch, so one push is acted on once.
                lorrobexApplication.setPushNotifForExport(false);
            }else if(loadlp){
                // ptext was captured for the tab at index in the loop above, so index must be
                // within the number of tabs.
                ptext.setSelected(true);
                ptext.setSelected(true);
                ptext.setTextColor(getResources().getColor(R.color.selected_icon_color));
                ptext.setTextColor(getResources().getColor(R.color.selected_icon_color));
                loadData(0);
            }else {
                loadFragment();
            }
        }catch (Exception e){

        }
    }

    /**
     * Switches bottom tab. The application's mailbox flag follows whether pos is 1; a real change
     * records pos, clears multi-select, the selected key and the header name, restyles the row and
     * loads the list, while touching the current tab only reloads it.
     */
    private void loadData(int pos) {
        if (pos == 1){
            lorrobexApplication.isMailBox(true);
        }else {
            lorrobexApplication.isMailBox(false);
        }
        if (mCurrentBottomBarIndex != pos) {
            mCurrentBottomBarIndex = pos;
            setFocus();
            // multi-select left, its bar hidden, and the shelf's select icon until the new tab shows its own
            ((MainActivity) getActivity()).resetDeleteBooks();
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
            ((MainActivity) getActivity()).setSelectedKey("");

            if (isAdded() && ((getActivity()) != null)) {
                ((MainActivity) getActivity()).setActivityNameA("", null); // the Mailbox's assessment name leaves the header with it
                selectLayout(pos);
                loadFragment();
            }
        } else if (isAdded()) {
            loadFragment(); // the tab shown, touched again: its first page again, and the pane as that page shows it
        }
        // Open create rows are closed for every tab except 0.
        if (isfab_open && pos!= 0) {
            isfab_open = false;
            layoutEbe.setVisibility(View.GONE);
            layoutEle.setVisibility(View.GONE);
            layoutCreate.setVisibility(View.GONE);
            layoutsubfolder.setVisibility(View.GONE);
            rotateFabBackward(fab_addtext);
        }
        // The right pane's shelf header is hidden after every tab touch.
        ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
        if(container!=null){
            container.bookshelf_header.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the mailbox's assessment child: sets the mailbox flag and child 2 on the application,
     * then after 100 ms switches to bottom tab 1 as loadData does, without clearing multi-select
     * or the header name.
     */
    public void goToAssement() {
        lorrobexApplication.isMailBox(true);
        lorrobexApplication.loadMailBoxChild(2);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = 1;
                if (mCurrentBottomBarIndex != pos) {
                    mCurrentBottomBarIndex = pos;
                    setFocus();
                    ((MainActivity) getActivity()).setSelectedKey("");

                    if (isAdded() && ((getActivity()) != null)) {
                        selectLayout(pos);
                        loadFragment();
                    }
                } else if (isAdded()) {
                    loadFragment(); // the Mailbox shown: its tabs again, the stored child selected
                }
                if (isfab_open) {
                    isfab_open = false;
                    layoutEbe.setVisibility(View.GONE);
                    layoutEle.setVisibility(View.GONE);
                    layoutCreate.setVisibility(View.GONE);
                    rotateFabBackward(fab_addtext);
                }
            }
        }, 100);

    }

    /**
     * Restyles every tab in the row: the one whose tag parses to position gets the selected state
     * and color, the others the normal ones. The tags must be integers, as setBottomIcons sets
     * them.
     */
    private void selectLayout(int position) {
        for (int i = 0; i < bottomTabsLayout.getChildCount(); i++) {
            View v = bottomTabsLayout.getChildAt(i);
            if (Integer.parseInt(v.getTag().toString()) == position) {
                TextView icon = v.findViewById(R.id.icon);
                TextView text = v.findViewById(R.id.text);
                icon.setSelected(true);
                text.setSelected(true);
                icon.setTextColor(getResources().getColor(R.color.selected_icon_color));
                text.setTextColor(getResources().getColor(R.color.selected_icon_color));
            } else {
                TextView icon = v.findViewById(R.id.icon);
                TextView text = v.findViewById(R.id.text);
                icon.setSelected(false);
                text.setSelected(false);
                icon.setTextColor(getResources().getColor(R.color.bottom_nav_text_color));
                text.setTextColor(getResources().getColor(R.color.bottom_nav_text_color));
            }
        }
    }

    /**
     * Entry point for the menu model; setBottomIcons and every later load read it, so it must be
     * called before any tab is loaded.
     */
    public void addTabs(LeftMenuObject leftMenuObject) {
        this.leftMenuObject = leftMenuObject;
        setBottomIcons();
    }

    /**
     * Replaces the shelf content: stores myFiles and allbooksmap, refills the two shelf maps in
     * place (null input leaves a map empty), closes create rows and hands the caller's maps and
     * query to the list fragment's updateView.
     */
    public void updateDataForContent(String query, LinkedHashMap<String, DocumentBook> shelfdetails, MyFiles myFiles, HashMap<String, DocumentBook> allbooksmap,
                                     LinkedHashMap<String, DocumentBook> subShelfDetails) {
        this.myFiles = myFiles;
        this.allbooksmap = allbooksmap;
        // Runs before the maps are refilled; on the shelf's first top tab it triggers an empty
        // shelf search against the list fragment's current data.
        resetSearchView(topIndex);
        this.shelfdetails.clear();
        if(shelfdetails!=null){
        this.shelfdetails.putAll(shelfdetails);
        }
        this.subShelfdetails.clear();
        if(subShelfDetails!=null){
            this.subShelfdetails.putAll(subShelfDetails);
        }
        if (isfab_open) {
            isfab_open = false;
            layoutEbe.setVisibility(View.GONE);
            layoutEle.setVisibility(View.GONE);
            layoutCreate.setVisibility(View.GONE);
            layoutsubfolder.setVisibility(View.GONE);
            rotateFabBackward(fab_addtext);
        }
        OptionsLIstFragment fragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
        if (fragment != null) {
            fragment.updateView(shelfdetails, query,subShelfDetails);
        }
    }


    /**
     * One name dialog for three uses chosen by from: 0 a new top-level folder, 1 a subfolder of
     * the selected shelf, 2 a mind-map name, which also makes the dialog closable only by its
     * buttons.
     */
    public void showCustomDialog(int from) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setLocaleProperty(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.createfolder_dialog, null, false);
        TextView header = (TextView) view.findViewById(R.id.header);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_action);
        TextView closeicon = (TextView) view.findViewById(R.id.closeicon);
        TextView create = (TextView) view.findViewById(R.id.create);
        final EditText foldername = (EditText) view.findViewById(R.id.etfolder);
        closeicon.requestFocus();
        if(from ==2) {
            header.setText(getActivity().getResources().getString(R.string.create_mindmap_text));
            foldername.setHint(getResources().getString(R.string.create_mindmap_hint));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else if(from == 1){
            header.setText(getActivity().getResources().getString(R.string.create_subfolder));
        } else {
            header.setText(getActivity().getResources().getString(R.string.new_folder));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foldername != null && !foldername.getText().equals("")) {
                    String name1 = foldername.getText().toString();
                    // Whitespace-only names get an error and keep the dialog open; "  " trims to
                    // length 0 and fails, while " Notes " passes and is used untrimmed.
                    if (name1.trim().length()>0) {
                        switch (from){
                            case 0:
                                createFolder(name1);
                                break;
                            case 1:
                                createSubFolder(name1);
                                break;
                            case 2:
                                // The name goes through eleBookName, which createMindmapBook reads
                                // as root text and title.
                                eleBookName = name1;
                                createMindmapBook();
                                dialog.dismiss();
                                break;
                        }
                        dialog.dismiss();
                    }else{
                        foldername.setError(getResources().getString(R.string.empty_alert));
                    }
                }
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // With left gravity the x value is an offset from the left edge, placing the dialog 13
        // pixels in, over the pane.
        window.getAttributes().x = 13;
        window.setGravity(Gravity.LEFT);
        dialog.show();
    }

    /**
     * Creates a top-level shelf document with an empty parent key and a fresh "shelf" id, passing
     * shelfdetails.size() + 1 as its last argument, so four existing shelves give 5. A name that
     * Utils.hasDefaultShelfName flags shows a dialog instead.
     */
    private void createFolder(String name1) {
        if (!Utils.hasDefaultShelfName(name1)) {
            String id = manager.generateDocId("shelf");
            manager.AddFolder(id, name1, name1, "", new ArrayList<>(), shelfdetails.size() + 1);
        } else {
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.calronia),
                   getString(R.string.shelf_name_already_exists), getContext().getResources().getString(R.string.okay), getContext().getResources().getString(R.string.cancel), 0, null, true);
        }
    }
    /**
     * Same as createFolder, but the parent is MainActivity's selected key and the name is not
     * checked against the default shelf names.
     */
    private void createSubFolder(String name1) {
        String id = manager.generateDocId("shelf");
        manager.AddFolder(id, name1, name1, ((MainActivity)getActivity()).getSelectedKey(), new ArrayList<>(), shelfdetails.size() + 1);
    }

    /**
     * Central click handler: the add button opens or closes the create rows and relabels them per
     * tab, each create row acts by mCurrentBottomBarIndex and topIndex, and the reorder toggle
     * switches reorder mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_addtxt: {
                // Nothing happens for the add button until the application holds a user value.
                if(lorrobexApplication.getUserValue()!=null) {
                    Utils.setLocaleProperty(getContext());
                    switch (mCurrentBottomBarIndex) {
                        case 0:
                            // On the shelf's first top tab the ebe, ele and folder rows open, the
                            // subfolder row only when the selected key contains "shelf"; opening
                            // also clears a multi-selection.
                            if (topIndex == 0) {
                                searchView.setQueryHint(getContext().getResources().getString(R.string.search_folder));
                                if (isfab_open) {
                                    isfab_open = false;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.GONE);
                                    layoutsubfolder.setVisibility(View.GONE);
                                    fab_addtext.setNextFocusUpId(R.id.title);
                                    rotateFabBackward(fab_addtext);
                                } else {
                                    //clear multi selection
                                    if (((MainActivity) getActivity()).getIsMultiSelected()) {
                                        ((MainActivity) getActivity()).resetDeleteBooks();
                                    }
                                    isfab_open = true;
                                    layoutEbe.setVisibility(View.VISIBLE);
                                    layoutEle.setVisibility(View.VISIBLE);
                                    layoutCreate.setVisibility(View.VISIBLE);
                                    if (((MainActivity) getActivity()).getSelectedKey().contains("shelf")) {
                                        layoutsubfolder.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutsubfolder.setVisibility(View.GONE);
                                    }
                                    rotateFabForward(fab_addtext);
                                    create_ebetxt.setText(getResources().getString(R.string.create_ebe));
                                    create_eletxt.setText(getResources().getString(R.string.create_ele));
                                    create_foldertxt.setText(getResources().getString(R.string.create_folder));
                                    create_subtext.setText(getResources().getString(R.string.create_subfolder));
                                    create_icon.setText(getResources().getString(R.string.create_folder_icon));
                                    ele_icon.setText(getResources().getString(R.string.create_ele_icon));
                                    ebe_icon.setText(getResources().getString(R.string.create_ebe_icon));
                                    // Focus moving up from the add button goes to the ELE row
                                    // while the rows are open, and back to the title when they
                                    // close.
                                    fab_addtext.setNextFocusUpId(R.id.layout_addele);
                                }

                            } else if (topIndex == 1) {
                                // On the shelf's top tab 1 the rows become "create folder" and
                                // "create file", which lead to Drive folder creation and Drive
                                // upload; closing here also needs the application's account key.
                                searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                                if (isfab_open && LorrobexApplication.getInstance().getKeyvalue() != null) {
                                    isfab_open = false;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.GONE);
                                    layoutsubfolder.setVisibility(View.GONE);
                                    fab_addtext.setNextFocusUpId(R.id.title);
                                    rotateFabBackward(fab_addtext);
                                } else if (!isfab_open) {
                                    isfab_open = true;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.VISIBLE);
                                    create_subtext.setText(getResources().getString(R.string.create_file));
                                    layoutsubfolder.setVisibility(View.VISIBLE);
                                    rotateFabForward(fab_addtext);
                                    create_foldertxt.setText(getResources().getString(R.string.create_folder1));
                                    // Builds a D-pad chain subfolder row, folder row, add button,
                                    // so focus moves through the open rows in order.
                                    layoutsubfolder.setNextFocusDownId(R.id.layout_addfolder);
                                    layoutCreate.setNextFocusUpId(R.id.layout_addsubfolder);
                                    layoutCreate.setNextFocusDownId(R.id.fab_addtxt);
                                    fab_addtext.setNextFocusUpId(R.id.layout_addfolder);
                                    changeFloatingText();

                                }
                            }
                            break;
                        // Contacts tabs: the folder row becomes add contact and the subfolder row
                        // add group, only on top tab 0.
                        case 1:
                        case 2:
                            searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                            if (topIndex == 0) {
                                if (isfab_open) {
                                    isfab_open = false;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.GONE);
                                    layoutsubfolder.setVisibility(View.GONE);
                                    fab_addtext.setNextFocusUpId(R.id.title);
                                    rotateFabBackward(fab_addtext);
                                } else {

                                    isfab_open = true;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    create_foldertxt.setText(getResources().getString(R.string.add_contact));
                                    layoutCreate.setVisibility(View.VISIBLE);
                                    create_subtext.setText(getResources().getString(R.string.add_group));
                                    layoutsubfolder.setVisibility(View.VISIBLE);
                                    layoutsubfolder.setNextFocusDownId(R.id.layout_addfolder);
                                    layoutCreate.setNextFocusUpId(R.id.layout_addsubfolder);
                                    layoutCreate.setNextFocusDownId(R.id.fab_addtxt);
                                    fab_addtext.setNextFocusUpId(R.id.layout_addfolder);
                                    rotateFabForward(fab_addtext);
                                    changeFloatingText();

                                }
                            }
                            break;
                        // Mind-map tab: only the ebe row opens, which onClick routes to the
                        // mind-map name dialog.
                        case 3:
                            searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                            if (topIndex == 0) {
                                if (isfab_open) {
                                    isfab_open = false;
                                    layoutEbe.setVisibility(View.GONE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.GONE);
                                    layoutsubfolder.setVisibility(View.GONE);
                                    fab_addtext.setNextFocusUpId(R.id.title);
                                    rotateFabBackward(fab_addtext);

                                } else {

                                    isfab_open = true;
                                    layoutEbe.setVisibility(View.VISIBLE);
                                    layoutEle.setVisibility(View.GONE);
                                    layoutCreate.setVisibility(View.GONE);
                                    layoutsubfolder.setVisibility(View.GONE);
                                    fab_addtext.setNextFocusUpId(R.id.layout_addebe);
                                    layoutEbe.setNextFocusDownId(R.id.fab_addtxt);
                                    layoutEbe.setNextFocusUpId(R.id.title);
                                    rotateFabForward(fab_addtext);
                                    changeFloatingText();
                                }
                            }
                            break;

                    }
                }
                break;
            }

            // Every folder-row action needs the sharing state AVAILABLE; otherwise the
            // feature_notavailable_in_call message is shown.
            case R.id.layout_addfolder: {
                if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    switch (mCurrentBottomBarIndex) {

                        case 0:
                            if (topIndex == 0) {
                                // The CRTFLD feature gates folder creation on both top tabs;
                                // without it a feature popup is shown.
                                if(UserFunctions.getFeatureValidation("CRTFLD")){
                                    showCustomDialog(0);
                                }else{
                                    Utils.showLorrobexPopup(getContext());
                                }

                            } else {
                                // Drive folders need the network; createDialog asks for the name
                                // and createDriveFolder does the work.
                                if(Utils.isNetworkAvailable(getActivity(),true)) {
                                    if (UserFunctions.getFeatureValidation("CRTFLD")) {
                                        createDialog();
                                    } else {
                                        Utils.showLorrobexPopup(getContext());
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (topIndex == 0) {
                                // The contact dialog opens only when at least one contact group
                                // exists; the contacts page is taken at the list fragment's
                                // topNavIndex.
                                if(lorrobexApplication.getGrps().size()>0) {
                                    Contacts_LeftFragment contact_leftfragment = (Contacts_LeftFragment) optionlistfragment.adapter.getFragment(optionlistfragment.topNavIndex);
                                    ContactDialogs cDialogs = new ContactDialogs(getContext(), contact_leftfragment.recyclerview, contact_leftfragment.contactCallback2);
                                    cDialogs.createContactDialog(contact_leftfragment.recyclerview);
                                }
                            }
                            break;
                    }
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name),
                            getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            }
            case R.id.layout_addsubfolder: {
                // Same sharing-state gate as the folder row, with a null test on the application
                // object first.
                if(lorrobexApplication !=null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    switch (mCurrentBottomBarIndex) {

                        case 0:
                            if (topIndex == 0) {
                                // A subfolder needs a selected shelf; the key test ignores case,
                                // and without a shelf a toast asks to select a folder.
                                if (((MainActivity) getActivity()).getSelectedKey().toLowerCase().contains("shelf".toLowerCase())) {
                                    showCustomDialog(1);
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.please_select_any_folder), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if(Utils.isNetworkAvailable(getContext(),true)) {
                                    addFilesToDriveDialog();
                                }
                            }
                            break;
                        case 2:
                            if(topIndex == 0) {
                                Contacts_LeftFragment contact_leftfragment = (Contacts_LeftFragment) optionlistfragment.adapter.getFragment(optionlistfragment.topNavIndex);
                                ContactDialogs cDialogs = new ContactDialogs(getContext(), contact_leftfragment.recyclerview, contact_leftfragment.contactCallback2);
                                cDialogs.createGrpDialog(contact_leftfragment.recyclerview);
                            }
                            break;
                    }
                }else{
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name),
                            getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            }

            case R.id.layout_addebe: {
                switch (mCurrentBottomBarIndex) {
                    case 0:
                        // The ebe row is gated per tab: CRTBK for the EBE dialog on the shelf tab,
                        // CRTMM for the mind-map dialog on tab 3, each also needing the AVAILABLE
                        // sharing state.
                        if (UserFunctions.getFeatureValidation("CRTBK")) {
                            if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                                Utils.setLocaleProperty(getContext());
                                openEBEDialog();
                            }else{
                                UserFunctions.setCustomDialog(getContext(), "Calronia",
                                        getResources().getString(R.string.feature_notavailable_in_call), "Ok", "", 0, null, true);
                            }
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                        break;
                    case 3:
                        if (UserFunctions.getFeatureValidation("CRTMM")) {
                            if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                                showCustomDialog(2);
                            }else{
                                UserFunctions.setCustomDialog(getContext(), "Calronia",
                                        getResources().getString(R.string.feature_notavailable_in_call), "Ok", "", 0, null, true);
                            }
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                        break;
                }
                break;
            }

            // The ele row acts only on the shelf tab, gated by CRTLS and the AVAILABLE sharing
            // state.
            case R.id.layout_addele: {
                switch (mCurrentBottomBarIndex) {
                    case 0:
                        //for ele
                        if (UserFunctions.getFeatureValidation("CRTLS")) {
                            if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                                loadEleDialog();
                            }else{
                                UserFunctions.setCustomDialog(getContext(), "Calronia",
                                        getResources().getString(R.string.feature_notavailable_in_call), "Ok", "", 0, null, true);
                            }
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                        break;
                }
                break;
            }
            // Toggles reorder mode and its color, resets the search field, closes open rows and,
            // only on the shelf's first top tab, tells the list fragment.
            case R.id.reorder:
                if (reorderEnable) {
                    reorderEnable = false;
                    reorder.setTextColor(getActivity().getResources().getColor(R.color.text_color));

                } else {
                    reorderEnable = true;
                    reorder.setTextColor(getActivity().getResources().getColor(R.color.selected_icon_color));

                }
                resetSearchView(topIndex);
                if (isfab_open) {
                    isfab_open = false;
                    layoutEbe.setVisibility(View.GONE);
                    layoutEle.setVisibility(View.GONE);
                    layoutCreate.setVisibility(View.GONE);
                    layoutsubfolder.setVisibility(View.GONE);
                    rotateFabBackward(fab_addtext);
                }
                if(topIndex == 0 && getBottomIndex() == 0) {
                    OptionsLIstFragment fragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                    if (fragment != null) {
                        fragment.updateReorder(reorderEnable);
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable group-name dialog: a non-empty name closes it and goes to the
     * SetContactsTitle callback set by updatefolder, an empty one shows a toast. Groupdialog is a
     * field so the button listeners, built before the dialog exists, can dismiss it.
     */
    private void createContactGroup() {
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.dialog_create_drivefolder, null);
        final EditText etGroupname = dialog_layout.findViewById(R.id.folder_id);
        etGroupname.setHint(getResources().getString(R.string.enter_group_name));
        LorrobexRobotoRegular oprtnyes = dialog_layout.findViewById(R.id.positive);
        LorrobexRobotoRegular oprtnNo = dialog_layout.findViewById(R.id.negative);
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(getActivity());
        lBuilder.setTitle("New group");
        lBuilder.setView(dialog_layout);
        lBuilder.setCancelable(false);
        oprtnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etGroupname.getText().toString();
                // Only the empty string is refused; a name of spaces passes.
                if(s != null && !s.isEmpty()) {
                    if (s != null) {
                        Groupdialog.dismiss();
                        if (setContactsTitle != null) {
                            setContactsTitle.ContactTitle(s);
                        }
                    }
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.alertfofolder), Toast.LENGTH_SHORT).show();
                }
            }
        });
        oprtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Groupdialog.dismiss();
            }
        });
        Groupdialog = lBuilder.create();
        Groupdialog.show();
    }

    /**
     * Collects name, email and phone into a People API Person under those keys and stores it on
     * the application; empty fields are stored as empty strings.
     */
    private void createGoogleContactDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View contact_create_layout = inflater.inflate(R.layout.google_contact_creation, null);
        Button btn_create = contact_create_layout.findViewById(R.id.btn_create);
        EditText editText_name = contact_create_layout.findViewById(R.id.et_name);
        EditText editText_email = contact_create_layout.findViewById(R.id.et_emailId);
        EditText editText_phone = contact_create_layout.findViewById(R.id.et_phone);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contact_create_layout);
        builder.setCancelable(false);
        AlertDialog finalDialog = builder.create();
        finalDialog.show();
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText_name.getText().toString();
                String email = editText_email.getText().toString();
                String phone = editText_phone.getText().toString();
                Person person = new Person();
                person.put("name", name);
                person.put("email", email);
                person.put("phone", phone);
                lorrobexApplication.setContact(person);
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Chooser for uploading an image, video or audio file to Drive; each choice checks the network
     * again before opening MediaPickerDialog for its type.
     */
    private void addFilesToDriveDialog() {
        createFileDialog = new Dialog(getContext());
        createFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        createFileDialog.setContentView(R.layout.addfile_to_drive);
        // Tablets get half the screen width and a third (landscape) or a quarter (portrait) of its
        // height; phones get width / 1.1, so a 1200-pixel-wide screen gives 1090, and a third of
        // the height.
        if(Utils.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                createFileDialog.getWindow().setLayout(PopupHandler.getScreenWidth()/2, PopupHandler.getScreenHeight()/3);
            } else {
                createFileDialog.getWindow().setLayout(PopupHandler.getScreenWidth()/2 , PopupHandler.getScreenHeight()/4);
            }
        }else {
            createFileDialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth() / 1.1), PopupHandler.getScreenHeight() / 3);
        }
        LorrobexTextView btn_import = (LorrobexTextView) createFileDialog.findViewById(R.id.btn_import);
        RelativeLayout image_lay = (RelativeLayout) createFileDialog.findViewById(R.id.image_lay);
        RelativeLayout video_lay = (RelativeLayout) createFileDialog.findViewById(R.id.video_lay);
        RelativeLayout audio_lay = (RelativeLayout) createFileDialog.findViewById(R.id.audio_lay);

        // The import button only closes the chooser.
        btn_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFileDialog.dismiss();
            }
        });

        image_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(getActivity(),true)) {
                    createFileDialog.dismiss();
                    MediaPickerDialog("image");
                }
            }
        });

        video_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(getActivity(),true)) {
                    createFileDialog.dismiss();
                    MediaPickerDialog("video");
                }
            }
        });

        audio_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(getActivity(),true)) {
                    MediaPickerDialog("audio");
                    createFileDialog.dismiss();
                }
            }
        });
        createFileDialog.show();
    }

    /**
     * Second step of an upload: camera or recording versus gallery for the given media type, in a
     * dialog half the screen wide.
     */
    private void MediaPickerDialog(String mediaType) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.cloud_pick_mediadialog, null));
        dialog.getWindow().setLayout(PopupHandler.getScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout camera_btn = dialog.findViewById(R.id.camera_btn);
        LorrobexTextView btn_media_close = dialog.findViewById(R.id.btn_media_close);
        LorrobexTextView camera_file = dialog.findViewById(R.id.camera_file);
        RelativeLayout pick_audio_layout = dialog.findViewById(R.id.pick_audio_layout);

        btn_media_close.setOnClickListener(v -> dialog.dismiss());

        TextView camera_text = dialog.findViewById(R.id.camera_text);
        TextView gallery_text = dialog.findViewById(R.id.gallery_text);
        TextView gallery_file = dialog.findViewById(R.id.gallery_file);

        // For audio, the camera and gallery buttons are relabeled as record and pick; image and
        // video keep the layout's labels.
        if (mediaType.equals("audio")) {
            camera_text.setText(getResources().getString(R.string.record_audio));
            camera_file.setText(getResources().getString(R.string.audio_icon));
            gallery_text.setText(getResources().getString(R.string.pick_audio));
            gallery_file.setText(getResources().getString(R.string.pick_audio_icon));
        }
        // Each button checks the network again; camera maps to photo capture, video capture or the
        // recording popover, and gallery to the matching picker.
        camera_btn.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(getActivity(),true)) {
                if (mediaType.equals("image")) {
                    dialog.dismiss();
                    callCameraToTakePhoto();
                } else if (mediaType.equals("video")) {
                    dialog.dismiss();
                    callCameraToTakeVideo();
                } else if (mediaType.equals("audio")) {
                    dialog.dismiss();
                    showAudioPopOverView();
                }
            }
        });
        RelativeLayout gallery_btn = dialog.findViewById(R.id.gallery_btn);
        gallery_btn.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(getActivity(),true)) {
                if (mediaType.equals("image")) {
                    dialog.dismiss();
                    ImageGallery();
                } else if (mediaType.equals("video")) {
                    dialog.dismiss();
                    videoGallery();
                } else if (mediaType.equals("audio")) {
                    dialog.dismiss();
                    audioGallery();
                }
            }
        });
        dialog.show();
    }

    /**
     * Records microphone audio into one fixed file and, when the popover closes, offers to upload
     * it. Start configures the recorder with format fallbacks and starts a chronometer; stop
     * dismisses the popover, and the dismiss listener does the cleanup for every way of closing.
     */
    private void showAudioPopOverView() {
        // Cleared first so a popover closed before recording finds no path and offers nothing.
        audio_outputFile = null;
        final Dialog pop_dailog = new Dialog(getContext());
        pop_dailog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        pop_dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop_dailog.setContentView(getLayoutInflater().inflate(R.layout.audio_popoverview, null));
        pop_dailog.getWindow().setLayout((int) getResources().getDimension(R.dimen.bookview_audio_popover_width), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tv_start_record = (TextView) pop_dailog.findViewById(R.id.tv_start_record);
        LorrobexTextView start_record = (LorrobexTextView) pop_dailog.findViewById(R.id.start_record);
        LorrobexTextView stop_record = (LorrobexTextView) pop_dailog.findViewById(R.id.stop_record);
        Button btn_audio_record = (Button) pop_dailog.findViewById(R.id.btn_audio_record);
        // Every dismissal stops and releases a running recorder, then offers the file only if it
        // exists; closing without pressing start asks nothing.
        pop_dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mRecorder != null) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
                if ((audio_outputFile != null) && (new java.io.File(audio_outputFile).exists())) {
                    useThisRecording();
                }
            }
        });
        start_record.setVisibility(View.VISIBLE);
        stop_record.setVisibility(View.GONE);
        start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_record.setVisibility(View.GONE);
                stop_record.setVisibility(View.VISIBLE);

                java.io.File file1 = new java.io.File(TARGET_BASE_EXTERNAL_STORAGE_DIR);
                // mkdir creates only the last folder level, so its parent must already exist.
                if (!file1.exists())
                    file1.mkdir();
                // The same name is used each time, so a new recording replaces the previous file.
                audio_outputFile = TARGET_BASE_EXTERNAL_STORAGE_DIR + "SBA_AUDIO_CLOUD.m4a";
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                try {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mRecorder.setOutputFile(audio_outputFile);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                } catch (Exception e1) {
                    // Fallback chain: MPEG-4 with AAC, then 3GPP with AMR-NB, then the defaults;
                    // if all three throw, the recorder is released and recording does not start.
                    try {
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        mRecorder.setOutputFile(audio_outputFile);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    } catch (Exception e2) {
                        try {
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                            mRecorder.setOutputFile(audio_outputFile);
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                        } catch (Exception e3) {
                            Toast.makeText(getContext(), "Device not having Supporing Files", Toast.LENGTH_SHORT).show();
                            mRecorder.release();
                            mRecorder = null;
                            return;
                        }
                    }
                }
                // Stereo at 44.1 kHz applies to whichever encoder the chain settled on; prepare
                // must follow all configuration and precede start.
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setAudioChannels(2);
                try {
                    mRecorder.prepare();
                    mRecorder.start();
                } catch (Exception e) {
                    // On failure the recorder is released and nulled, so the dismiss listener does
                    // not call stop on a recorder that never started.
                    e.printStackTrace();
                    mRecorder.release();
                    mRecorder = null;
                    return;
                }
                Chronometer timer = (Chronometer) pop_dailog.findViewById(R.id.audio_chronometer);
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
            }
        });

        stop_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_record.setVisibility(View.VISIBLE);
                stop_record.setVisibility(View.GONE);
                Chronometer timer = (Chronometer) pop_dailog.findViewById(R.id.audio_chronometer);
                timer.stop();
                // Dismissing hands over to the dismiss listener, which stops the recorder and asks
                // whether to use the file.
                pop_dailog.dismiss();
            }
        });
        pop_dailog.show();
    }

    /**
     * Asks whether to keep the recording: yes uploads the file as a file Uri through
     * getDriveUpload, no deletes it.
     */
    private void useThisRecording() {
        String positiveBtn = getResources().getString(R.string.yes);
        String negativeBtn = getResources().getString(R.string.no);
        UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.recording_finished), getResources().getString(R.string.use_this_recording),
                positiveBtn, negativeBtn, 1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String str, EditText edittext) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(Uri.fromFile(new java.io.File(audio_outputFile)));
                        getDriveUpload(uris);
                    }

                    @Override
                    public void onClickNegative(EditText edittext) {
                        new java.io.File(audio_outputFile).delete();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, false);
    }

    /**
     * Opens the media-store image picker; if starting it throws, for example with no handler, a
     * chooser for ACTION_GET_CONTENT is used with the picker as an extra option. Either way the
     * result returns as PICK_IMAGE.
     */
    private void ImageGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, PICK_IMAGE);
        } catch (Exception e) {
            Intent intt = new Intent(Intent.ACTION_GET_CONTENT);
            intt.setType("image/*");
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            contentSelectionIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(intt, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{contentSelectionIntent});
            startActivityForResult(chooserIntent, PICK_IMAGE);
        }
    }

    /**
     * Same two-step launch for videos; the result returns as PICK_VIDEO.
     */
    private void videoGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("video/*");
            startActivityForResult(photoPickerIntent, PICK_VIDEO);
        } catch (Exception e) {
            Intent intt = new Intent(Intent.ACTION_GET_CONTENT);
            intt.setType("video/*");
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            contentSelectionIntent.setType("video/*");
            Intent chooserIntent = Intent.createChooser(intt, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{contentSelectionIntent});
            startActivityForResult(chooserIntent, PICK_VIDEO);
        }
    }

    /**
     * Opens the audio picker for PICK_AUDIO; if starting it throws, nothing else is tried.
     */
    private void audioGallery() {
        try {
            Intent audioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(audioIntent, PICK_AUDIO);
        } catch (Exception e) {

        }
    }

    /**
     * Checks the camera system feature; callers show a toast when it is missing.
     */
    private boolean isDeviceSupportCamera() {
        if (getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts video capture only when Utils.askForPermission returns true; otherwise nothing
     * happens here. A missing camera or a failed launch shows a toast, and a captured video
     * returns as CAPTURE_VIDEO with its Uri in the result data.
     */
    public void callCameraToTakeVideo() {
        try {
            if (Utils.askForPermission(getActivity(), Manifest.permission.CAMERA, LorrobexActivity.CAMERA)) {
                if (!isDeviceSupportCamera()) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.sorry_your_device_doesnt_support_camera),
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(takeVideoIntent, CAPTURE_VIDEO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),
                    getResources().getString(R.string.sorry_your_device_doesnt_support_camera),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts image capture without an output Uri, so the result carries only a small bitmap in its
     * "data" extra, which onActivityResult saves and uploads; permission and camera checks work as
     * for video.
     */
    public void callCameraToTakePhoto() {
        try {
            if (Utils.askForPermission(getActivity(), Manifest.permission.CAMERA, LorrobexActivity.CAMERA)) {
                if (!isDeviceSupportCamera()) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.sorry_your_device_doesnt_support_camera),
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),
                    getResources().getString(R.string.sorry_your_device_doesnt_support_camera),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fixed path in the public Pictures folder's SboookAuthor subfolder: type 1 gives a
     * jpg, type 3 an mp4, anything else null, as does a folder that cannot be created. The name
     * always ends in 1, so repeat calls return the same file.
     */
    private java.io.File getOutputMediaFile(int type) {
        java.io.File mediaStorageDir = new java.io.File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "SboookAuthor");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs())
                return null;
        }

        java.io.File mediaFile;
        if (type == 1) {
            mediaFile = new java.io.File(mediaStorageDir.getPath() + java.io.File.separator + "image_cloud" + 1 + ".jpg");
        } else if (type == 3) {
            mediaFile = new java.io.File(mediaStorageDir.getPath() + java.io.File.separator + "VID_cloud" + 1 + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Creates a Drive folder on a background thread, only when the application holds an account
     * key. The parent is selectedFile or the Drive root; after creation the parent's metadata is
     * fetched and shown in the right pane.
     */
    private void createDriveFolder(String name) throws IOException {
            if (lorrobexApplication.getKeyvalue() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A fresh credential is built on each call from Utils.all() scopes
                            // with exponential back-off, bound to the account key and the app's
                            // package as account type.
                            Set<String> driveSet = Utils.all();
                            mCredential = GoogleAccountCredential
                                    .usingOAuth2(getContext(), driveSet)
                                    .setBackOff(new ExponentialBackOff());
                            mCredential.setSelectedAccount(new Account(
                                    lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                            HttpTransport transport = AndroidHttp.newCompatibleTransport();
                            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

                            Drive mService = new Drive.Builder(
                                    transport, jsonFactory, mCredential)
                                    .setApplicationName("Drive API Android Quickstart")
                                    .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(mCredential.getContext())).build();
                            File fileMetadata = new File();
                            String currentfolderid = "";
                            // With no folder selected, the root is looked up by the alias "root",
                            // asking only for its id.
                            if (selectedFile != null) {
                                currentfolderid = selectedFile.getId();
                            } else {
                                File rootFile = mService.files().get("root").setFields("id").execute();
                                currentfolderid = rootFile.getId();
                            }
                            List<String> list = new ArrayList<>();
                            list.add(currentfolderid);
                            fileMetadata.setParents(list);
                            fileMetadata.setName(name);
                            // The folder MIME type is what makes Drive create a folder rather than
                            // a file.
                            fileMetadata.setMimeType("application/vnd.google-apps.folder");

                            file = mService.files().create(fileMetadata)
                                    .setFields("id, name, mimeType")
                                    .execute();
                            if (file != null) {
                                // The parent is fetched again so the right pane shows that folder
                                // with the new child in it.
                                File f = mService.files().get(currentfolderid).execute();
                                ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
                                if (container != null && f != null) {
                                    container.setCurrentFile(f, false, true);
                                }

                            } else {
                                Toast.makeText(mainActivity, getResources().getString(R.string.folder_creation_failed), Toast.LENGTH_SHORT).show();

                            }

                        } catch (UserRecoverableAuthIOException userRecoverableException) {
                            ((Activity) getContext()).startActivityForResult(userRecoverableException.getIntent(), REQUEST_AUTHORIZATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

    }


    /**
     * Asks for a Drive folder name: a blank name shows a toast, otherwise createDriveFolder runs
     * when the network is available.
     */
    private void createDialog() {
        UserFunctions.setEdittextCustomDialog(getContext(), mContext.getResources().getString(R.string.title),
                mContext.getResources().getString(R.string.folder_hint_drive),false, null, "", mContext.getResources().getString(R.string.create),
                mContext.getResources().getString(R.string.cancel),new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String str, EditText edittext) {
                        if (str != null && !str.trim().isEmpty()) {
                            try {
                                if(Utils.isNetworkAvailable(getContext(),true)) {
                                    createDriveFolder(str);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.alertfofolder), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onClickNegative(EditText edittext) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });

    }

    /**
     * Relabels the create rows for the current bottom tab: shelf texts and icons on 0, contact and
     * group on 1 and 2 (also making the add button visible), flashcard, mind map and template on
     * 3.
     */
    private void changeFloatingText() {
        switch (mCurrentBottomBarIndex) {
            case 0:
                create_ebetxt.setText(getResources().getString(R.string.create_ebe));
                create_eletxt.setText(getResources().getString(R.string.create_ele));
                ele_icon.setText(getResources().getString(R.string.create_ele_icon));
                ebe_icon.setText(getResources().getString(R.string.create_ebe_icon));
                create_sub.setText(getResources().getString(R.string.create_file_icon));
                create_icon.setText(getResources().getString(R.string.create_folder_icon));
                break;
            case 1:
            case 2:
                fab_addtext.setVisibility(View.VISIBLE);
                create_ebetxt.setText(getResources().getString(R.string.add_contact));
                create_eletxt.setText(getResources().getString(R.string.add_group));
                create_icon.setText(getResources().getString(R.string.contact_icon));
                create_sub.setText(getResources().getString(R.string.grp_icon));
                break;
            case 3:
                create_foldertxt.setText(getResources().getString(R.string.create_flashcard));
                create_ebetxt.setText(getResources().getString(R.string.create_mindmap));
                create_eletxt.setText(getResources().getString(R.string.create_template));
                ele_icon.setText(getResources().getString(R.string.template_icon));
                ebe_icon.setText(getResources().getString(R.string.mindmap_icon));
                create_icon.setText(getResources().getString(R.string.flashcard_icon));
                break;
        }
    }

    /**
     * The first test is implied by the second, so this runs only on tab 3 and sets the same labels
     * as changeFloatingText's case 3.
     */
    private void changeFloatingTextForResources() {
        if (mCurrentBottomBarIndex != 0 && mCurrentBottomBarIndex == 3) {
            create_foldertxt.setText(getResources().getString(R.string.create_flashcard));
            create_ebetxt.setText(getResources().getString(R.string.create_mindmap));
            create_eletxt.setText(getResources().getString(R.string.create_template));
            ele_icon.setText(getResources().getString(R.string.template_icon));
            ebe_icon.setText(getResources().getString(R.string.mindmap_icon));
            create_icon.setText(getResources().getString(R.string.flashcard_icon));
        }
    }

    /**
     * Turns the add button to 45 degrees over 500 ms on a hardware layer; an OvershootInterpolator
     * with tension 0 eases out without overshooting.
     */
    public void rotateFabForward(View view) {
        ViewCompat.animate(view).rotation(45.0f).withLayer().setDuration(500)
                .setInterpolator(new OvershootInterpolator(0.0f)).start();
    }

    /**
     * Turns the add button back to 0 degrees with the same timing and easing.
     */
    public void rotateFabBackward(View view) {
        ViewCompat.animate(view).rotation(0.0f).withLayer().setDuration(500)
                .setInterpolator(new OvershootInterpolator(0.0f)).start();
    }

    /**
     * Uploads one local file to Drive behind a non-cancelable progress dialog. For "insert" it
     * afterwards shows currentFile, the parent folder set by uploadFile, in the right pane,
     * calling setDefault first when a filter is set.
     */
    public class UploadFileTOGoogleDrive extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        GoogleAccountCredential credential;
        String uri;
        String uploadType;

        public UploadFileTOGoogleDrive(GoogleAccountCredential mCredential, String uri, String uploadType) {
            credential = mCredential;
            this.uri = uri;
            this.uploadType = uploadType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            // Only "insert" gets the upload message; any other type shows the lesson message and
            // skips the pane update.
            if (uploadType.equals("insert")) {
                progressDialog.setMessage("Uploading file to drive...");
            } else {
                progressDialog.setMessage("Creating Lesson...");
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads selectedFile and myFiles when the task runs, not when it was created; the
            // returned link is not used by onPostExecute.
            return uploadFile(credential, uri, selectedFile, myFiles);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (uploadType.equals("insert")) {
                ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
                if (container != null && currentFile != null) {
                    if (lorrobexApplication.getFilterData() != null) {
                        container.setDefault();
                    }
                    container.setCurrentFile(currentFile, false, true);
                }
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Uploads only the first Uri: it is resolved to a file path, a credential is bound to the
     * application's account key, and an "insert" upload task starts.
     */
    private void getDriveUpload(ArrayList<Uri> uris) {
        if (uris != null) {
            ContainerFragment container = (ContainerFragment) ((getActivity()).getSupportFragmentManager().findFragmentByTag("rightfragment"));
            if (container != null && currentFile != null) {
                // Runs only when the upload target folder is known and the pane's drive list is
                // empty; the pane is reset via setDefault.
                if (container.driveAdapter != null && container.driveAdapter.getItemCount() == 0) {
                    container.setDefault();
                }
            }
            Set<String> driveSet = Utils.all();
            mCredential = GoogleAccountCredential.usingOAuth2(getContext(), driveSet)
                    .setBackOff(new ExponentialBackOff());
            if (mCredential != null) {
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
            }
            String uri = UserFunctions.getPathFromGalleryForPickedItem(getContext(), uris.get(0));
            new UploadFileTOGoogleDrive(mCredential, uri, "insert").execute();
        }
    }

    /**
     * Dispatches activity results by request code: account pick, authorization and 1002 retry
     * uploadCoverPageToDrive; captures and picks become Uris for getDriveUpload; code 1 loads the
     * chosen ELE cover into the crop view.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // Result of the Google account picker
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    // The account name is saved in the activity's preferences, so chooseAccount
                    // can reuse it later without the picker.
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings =
                                getActivity().getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        uploadCoverPageToDrive();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // Receiving a result that follows a user authorization request
                if (resultCode == Activity.RESULT_OK) {
                    uploadCoverPageToDrive();
                }
                break;
            // 1002 retries the cover upload on an OK result, as authorization does.
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    uploadCoverPageToDrive();
                }
                break;

            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    Bitmap thumbnail;
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The thumbnail in the "data" extra is stored in the media store and
                        // uploaded through its Uri.
                        thumbnail = (Bitmap) extras.get("data");
                        String fpath = extras.getString("imagepath");
                        Uri netUri = getImageUri(getContext(), thumbnail);
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(netUri);
                        getDriveUpload(uris);
                    }
                }
                break;
            case PICK_IMAGE:
                if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        if (Build.VERSION.SDK_INT > 16) {
                            // A multiple selection arrives as ClipData; each item is uploaded on
                            // its own by reusing the list, so picking 3 images starts 3 upload
                            // tasks. A single pick comes through getData.
                            if (data.getClipData() != null) {
                                ClipData mClipData = data.getClipData();
                                for (int i = 0; i < mClipData.getItemCount(); i++) {
                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri netUri = item.getUri();
                                    uris.clear();
                                    uris.add(netUri);
                                    getDriveUpload(uris);
                                }
                            } else if (data.getData() != null) {
                                uris.add(data.getData());
                                getDriveUpload(uris);
                            }
                        } else {
                            uris.add(data.getData());
                            getDriveUpload(uris);
                        }
                    }
                }
                break;
            case PICK_VIDEO:
                if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri videoUri = data.getData();
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(videoUri);
                        getDriveUpload(uris);
                    }
                }
                break;
            case PICK_AUDIO:
                if (requestCode == PICK_AUDIO && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri audioUri = data.getData();
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(audioUri);
                        getDriveUpload(uris);
                    }
                }
                break;
            case CAPTURE_VIDEO:
                if (requestCode == CAPTURE_VIDEO && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri vediouri = data.getData();
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(vediouri);
                        getDriveUpload(uris);
                    }
                }
                break;
            case 1: // Cover image picked for the ELE book
                if (data != null) {
                    selectedImage = data.getData();
                    if (selectedImage != null) {
                        try {
                            // The picked image is decoded from the content resolver; failures are
                            // printed and the dialog keeps its prompt.
                            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                            // Stretched to exactly the crop view's image width and height, without
                            // filtering, so the aspect ratio is not kept.
                            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, (int) cropView.getImageWidth(), (int) cropView.getImageHeight(), false);
                            cropView.setBitmap(bitmapImage);
                            cropView.getOverlayView().setError(false);
                            cropView.setBackgroundColor(getContext().getResources().getColor(R.color.ele_image_view_background));
                            // Marks the cover as chosen and hides the pick prompt; the dialog's
                            // create button checks this flag.
                            isImageSelectedForEle = true;
                            pickImage.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stores the bitmap in the media store under the title "Title" and returns its Uri; if
     * insertImage returns null, Utils.bitmapToUriConverter supplies the Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inImage, "Title", null);
        if (path == null) {
            return Utils.bitmapToUriConverter(inImage, inContext);
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * Runs only while the ELE dialog is showing, so a crop result arriving after it closed creates
     * nothing. Builds the TemplateData for an NELE book and stores it through the database
     * manager.
     */
    public void createELEBook(Bitmap bitmap) {
        if (eleDialog != null && eleDialog.isShowing()) {
            eleDialog.dismiss();
            TemplateData ctd = new TemplateData();
            ctd.setBookName(eleBookName);
            ctd.setOwner(manager.getUser());
            // Created time is in whole seconds; 5,999 ms gives "5".
            ctd.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            ctd.setBookId(CouchbaseMain.getTimeStamp());
            String folderPath = AllConstantVariables.BOOK_DIR_PATH + ctd.getBookId() + "/";
            // The cover is saved in the book's own folder, then kept as a path relative to
            // TARGET_BASE_DIR_PATH by cutting that prefix.
            String coverPath = Utils.saveImageToSdcard(bitmap, folderPath, "cover");
            coverPath = coverPath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            ctd.set_id(0);
            ctd.setCreator("User");
            ctd.setAuthor(lorrobexApplication.getUserValue());
            ctd.setProducer("");
            ctd.setCoverPage(coverPath);
            if (LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")) {
                ctd.setLanguage("Arabic");
            } else {
                ctd.setLanguage("English");
            }
            ctd.setDownloadUrl("");
            ctd.setActiveDays("0");
            ctd.setType("book");
            ctd.setBookType(CreationsType.NELE);
            ctd.setDescription("Sample book created by user");
            ctd.setIsSharable(1);
            ctd.setIsEditable(1);
            if (manager != null) {
                String selectedKey = "";
                // The book is filed under the selected key only when that key is a shelf;
                // otherwise an empty key is passed.
                if(((MainActivity)getActivity()).getSelectedKey().contains("shelf")) {
                    selectedKey = ((MainActivity) getActivity()).getSelectedKey();
                }
                // The created document is parsed back into a DocumentBook so the ELE book data can
                // be generated from it.
                Document creationsDocument = manager.addCreations(ctd, CreationsType.NELE, selectedKey,true);
                DocumentBook documentBook = manager.parseBookIDs(creationsDocument.getId(),"");
                manager.createEleBookData(documentBook);
            }
        }
    }

    /**
     * Shows FragmentDialog under the tag "FragmentDialog"; the instance is kept so closeEBEDialog
     * can dismiss it.
     */
    public void openEBEDialog(){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        fragmentDialog = new FragmentDialog();
        fragmentDialog.show(manager, "FragmentDialog");
    }
    /**
     * Dismisses the EBE dialog unless the activity is finishing or none was opened.
     */
    public void closeEBEDialog(){
        if(fragmentDialog != null && !getActivity().isFinishing()) {
            fragmentDialog.dismiss();
        }
    }

    /**
     * Builds the ELE creation dialog: the cover prompt and the crop view both open the image
     * picker with request code 1, and the create button needs a picked image and a non-blank name
     * before it crops the cover and creates the book.
     */
    public void loadEleDialog(){
        // Reset so an image from an earlier dialog does not count for this one.
        isImageSelectedForEle = false;
        eleDialog = new Dialog(getActivity());
        eleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eleDialog.setContentView(R.layout.ele_dialog);
        eleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // An outside touch does not close it; only the close button or a successful create does.
        eleDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lWindowPrams = new WindowManager.LayoutParams();
        lWindowPrams.copyFrom(eleDialog.getWindow().getAttributes());
        lWindowPrams.gravity = Gravity.CENTER;
        eleDialog.getWindow().setAttributes(lWindowPrams);
        TextView createBook = (TextView) eleDialog.findViewById(R.id.create_book);
        pickImage = (TextView) eleDialog.findViewById(R.id.select_image);
        TextView closeDialog = (TextView) eleDialog.findViewById(R.id.close_dialog);
        cropView = (CropView) eleDialog.findViewById(R.id.crop_view);
        eleBookNameEditText = (EditText) eleDialog.findViewById(R.id.book_name_edit_text);
        pickImage.setVisibility(View.VISIBLE);

        pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        cropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        eleBookNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit returns the name field to the grey border after a red one.
                eleBookNameEditText.setBackgroundResource(R.drawable.border_grey);
            }
        });
        createBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eleBookName = eleBookNameEditText.getText().toString();
                View view = cropView.findViewById(R.id.cropme_overlay);

                boolean nameisavailable = false;
                // The name must contain a non-space character: "   " has length 3 but trims to
                // empty, so it fails.
                if (eleBookName != null && eleBookName.length() > 0 && !eleBookNameEditText.getText().toString().trim().isEmpty()) {
                    nameisavailable = true;
                }
                try {
                    // Without an image the overlay shows an error and a toast asks for one; a
                    // missing name is marked red at the same time.
                    if (!isImageSelectedForEle){
                        cropView.getOverlayView().setError(true);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_Image), Toast.LENGTH_LONG).show();
                        if (!nameisavailable) {
                            eleBookNameEditText.setBackgroundResource(R.drawable.border_red);
                        }
                    }else  if (!nameisavailable || !(isImageSelectedForEle)) {
                        // Reached only with an image chosen, so only the name can be missing here;
                        // it gets focus and a red border.
                        if (!nameisavailable) {
                            eleBookNameEditText.requestFocus();
                            eleBookNameEditText.setBackgroundResource(R.drawable.border_red);
                        }
                        if (view != null) {
                            view.setBackgroundResource(R.drawable.border_black);
                        }
                    } else if (nameisavailable && (isImageSelectedForEle)) {
                        eleBookNameEditText.setBackgroundResource(R.drawable.border_grey);
                        cropView.getOverlayView().setError(false);
                        // The credential is prepared with the stored account name before cropping
                        // starts.
                        initializeCredentialAndService();
                        // Cropping is asynchronous; success creates the book and confirms it,
                        // failure leaves the dialog open.
                        cropView.crop(new OnCropListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                eleBookNameEditText.setError(null);
                                createELEBook(bitmap);
                                Utils.alert(getResources().getString(R.string.ebook_created),getContext());
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });


        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eleDialog.isShowing()) {
                    eleDialog.dismiss();
                }
            }
        });

        eleDialog.show();

    }

    /**
     * Same two-step launch as ImageGallery, but with request code 1, which onActivityResult routes
     * to the crop view.
     */
    public void pickImage() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 1);
        } catch (Exception e) {
            Intent intt = new Intent(Intent.ACTION_GET_CONTENT);
            intt.setType("image/*");
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            contentSelectionIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(intt, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{contentSelectionIntent});
            startActivityForResult(chooserIntent, 1);
        }
    }

    /**
     * The name from the dialog is both root text and title; the orphan text is empty.
     */
    public void createMindmapBook() {
        openMindmapActivity(eleBookName,"", eleBookName);
    }

    /**
     * Starts MindMapActivity from the activity with ContainerFragment.MINDMAP, so the result goes
     * to the activity rather than to this fragment's onActivityResult.
     */
    public void openMindmapActivity(String rootNode, String orphanNode, String title) {
        lorrobexApplication.setCurrentBookDocument(null); // a map opened now: a download's end does not open its book over it
        Intent intent = new Intent(getActivity(), MindMapActivity.class);
        intent.putExtra("MIRootNodeText", rootNode);
        intent.putExtra("MIOrphanNodeText", orphanNode);
        intent.putExtra("MindMapTitle", title);
        intent.putExtra("orientation", Utils.getScreenOrientation(getContext()));
        getActivity().startActivityForResult(intent,ContainerFragment.MINDMAP);
    }

    /**
     * Keeps a non-null MyFiles, closes create rows, resets MainActivity's search and search button
     * for the current indexes, and unfocuses an empty search field.
     */
    public void updateLeftContent(String strCriteria, MyFiles mFiles) {
        if (mFiles != null) {
            this.myFiles = mFiles;
        }
        if (isfab_open) {
            isfab_open = false;
            layoutEbe.setVisibility(View.GONE);
            layoutEle.setVisibility(View.GONE);
            layoutCreate.setVisibility(View.GONE);
            layoutsubfolder.setVisibility(View.GONE);
            rotateFabBackward(fab_addtext);
        }
        if(getActivity() instanceof  MainActivity) {
            ((MainActivity)getActivity()).resetSearchView();
            ((MainActivity)getActivity()).updateSearchButton(topIndex, mCurrentBottomBarIndex);
        }
        if(searchView!=null && searchView.getQuery()!=null
                && searchView.getQuery().toString().length()==0 ){
            searchView.clearFocus();
        }
    }

    /**
     * Looks up the label at position top in bottom tab bottom's label list, then the menu details
     * stored under that label; a bad index, wrong type or missing model yields null.
     */
    public ArrayList<LeftMenuObject.MenuDetails> getMenuContent(int top, int bottom) {
        try {
            String s = (String) ((ArrayList) leftMenuObject.getTopElements().get(bottom)).get(top);
            return (ArrayList) leftMenuObject.getData().get(s);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same lookup, returning just the label.
     */
    public String gettopmenuText(int top, int bottom) {
        try {
            return (String) ((ArrayList) leftMenuObject.getTopElements().get(bottom)).get(top);
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Builds a fresh OAuth2 credential with Utils.all() scopes and exponential back-off, selecting
     * the application's account key by name.
     */
    public void initializeCredentialAndService() {
        Set<String> driveSet = Utils.all();
        mCredential = GoogleAccountCredential.usingOAuth2(getContext(),driveSet).setBackOff(new ExponentialBackOff());
        if (mCredential != null) {
            String key = lorrobexApplication.getKeyvalue();
            mCredential.setSelectedAccountName(key);
        }
    }



    /**
     * Checks Play Services, asking Utils to resolve them if missing, and connectivity before
     * uploading the coverPage path; either failed check stops here.
     */
    private void uploadCoverPageToDrive() {
        if (!Utils.isGooglePlayServicesAvailable(getContext())) {
            Utils.acquireGooglePlayServices(getContext());
        } else if (!Utils.isDeviceOnline(getContext())) {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            UploadFileTOGoogleDrive uploadFileTOGoogleDrive = new UploadFileTOGoogleDrive(mCredential, coverPage, "insert");
            uploadFileTOGoogleDrive.execute();
        }
    }
    /**
     * With GET_ACCOUNTS granted, reuses the account name saved by onActivityResult or opens the
     * account chooser for REQUEST_ACCOUNT_PICKER; without it, requests the permission through
     * EasyPermissions.
     */
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                getContext(), Manifest.permission.GET_ACCOUNTS)) {
            String accountName = getActivity().getPreferences(Context.MODE_PRIVATE)
                    .getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                uploadCoverPageToDrive();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Sets the folder used by later folder creation and uploads.
     */
    public void setSelectedDriveFile(File selectedDriveFile) {
        this.selectedFile = selectedDriveFile;
    }
    /**
     * Registers the callback that receives new group names from createContactGroup.
     */
    public void updatefolder(SetContactsTitle setcontactsfragment) {
        this.setContactsTitle = setcontactsfragment;
    }


    /**
     * Synchronous Drive upload run from the upload task's background thread: names the file after
     * the local file, sets created and modified times to now, picks the MIME type from the
     * extension and parents it under parent or the Drive root. Returns a link built from the new
     * id, or null when a step throws.
     */
    public String uploadFile(GoogleAccountCredential credential, String uri, File parent, MyFiles myFiles) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

        if (credential != null) {
            // The credential must not be null: its context is read below for the root URL.
            credential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
        }

        Drive mService = new Drive.Builder(
                transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();
        String fileLink = null;
        try {

            // The uri argument is a filesystem path here, as produced by
            // getPathFromGalleryForPickedItem or the recording path.
            java.io.File file = new java.io.File(uri);
            String extension = Utils.getFileExtension(file.getAbsolutePath());
            File fileMetadata = new File();
            fileMetadata.setName(file.getName());
            DateTime dateTime = new DateTime(System.currentTimeMillis());
            fileMetadata.setModifiedTime(dateTime);
            fileMetadata.setCreatedTime(dateTime);
            String mimeType = Utils.getMediaType(extension);
            FileContent mediaContent = new FileContent(mimeType, file);
            String currentfolderid = "";
            if (parent != null) {
                currentfolderid = parent.getId();
            } else {
                File rootFile = mService.files().get("root").setFields("id,name, createdTime, modifiedTime").execute();
                currentfolderid = rootFile.getId();
            }
            List<String> list = new ArrayList<>();
            list.add(currentfolderid);
            fileMetadata.setParents(list);
            // The upload request also carries a "time" parameter with the same timestamp and asks
            // only for id, name and the two times.
            File finalFile = mService.files().create(fileMetadata, mediaContent)
                    .set("time", dateTime)
                    .setFields("id,name, createdTime, modifiedTime")
                    .execute();
            String createdFileId = null;
            if (finalFile != null) {
                createdFileId = finalFile.getId();
                // On success the parent folder is fetched into currentFile and handed to myFiles,
                // which must not be null at this point.
                currentFile = mService.files().get(currentfolderid).execute();
                myFiles.MyFiles(currentFile, false);
            }
            fileLink = "https://docs.google.app.calronia.manahij/uc?id=" + createdFileId;

        } catch (UserRecoverableAuthIOException userRecoverableException) {
            // An authorization error starts the consent screen under REQUEST_AUTHORIZATION, whose
            // OK result retries uploadCoverPageToDrive.
            startActivityForResult(userRecoverableException.getIntent(), REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileLink;
    }

    /**
     * Grants anyone read access to the file id and returns the created permission; errors
     * propagate to the caller.
     */
    private com.google.api.services.drive.model.Permission insertPermission(Drive service, String fileId) throws Exception {

        com.google.api.services.drive.model.Permission permission = new com.google.api.services.drive.model.Permission();
        permission.setType("anyone");
        permission.setRole("reader");
        return service.permissions().create(fileId, permission).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no view there is nothing to attach the key handling to, and the assessment check
        // below is skipped too.
        if(getView() == null){
            return;
        }
        // The root view takes focus so it receives key events; back on key-up first closes open
        // create rows, otherwise finishes the activity, and both outcomes are consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isfab_open) {
                        isfab_open = false;
                        layoutEbe.setVisibility(View.GONE);
                        layoutEle.setVisibility(View.GONE);
                        layoutCreate.setVisibility(View.GONE);
                        layoutsubfolder.setVisibility(View.GONE);
                        rotateFabBackward(fab_addtext);
                    } else {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        // back from a learning path whose assessment item the user opened (LearningPathActivity.setAssessmentData)
        if (lorrobexApplication.getAssessmentObjectFromLp() != null) {
            goToAssement();
        }
    }

    public int getBottomIndex() {
        return mCurrentBottomBarIndex;
    }
    /**
     * Called when a top tab changes: records it, updates the search hint for it and closes open
     * create rows.
     */
    public void updatetopIndex(int tabposition){

        this.topIndex = tabposition;
        setSearchHint(topIndex);
        if (isfab_open) {
            isfab_open = false;
            layoutEbe.setVisibility(View.GONE);
            layoutEle.setVisibility(View.GONE);
            layoutCreate.setVisibility(View.GONE);
            layoutsubfolder.setVisibility(View.GONE);
            rotateFabBackward(fab_addtext);
            setFocus();
        }
    }

    private void updateinChildFragments(int position) {
    }

    /**
     * Chooses the search hint: folder search on the shelf's first top tab, the subject-name hint
     * for the mailbox's assessment labels, the generic hint for the other tabs.
     */
    private void setSearchHint(int tabPosition) {
        int index = getBottomIndex();
        switch (index) {
            case 0:
                if (topIndex == 0) {
                    //Search for folder
                    searchView.setQueryHint(getContext().getResources().getString(R.string.search_folder));
                }
                break;
            case 1:
                optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                // The mailbox tab label comes from its custom view tag and must match one of the
                // fixed English or Arabic texts; anything else falls to the default hint.
                String labeltext = (String) optionlistfragment.tablayout.getTabAt(tabPosition).getCustomView().getTag();
                String importstxt = getResources().getString(R.string.imports_txt);
                String exporttxt = getResources().getString(R.string.public_export_title);
                String learningpath = getResources().getString(R.string.learningpath);
                String assessmenttxt = getResources().getString(R.string.title_activity_assessment);
                int currentTabIndex =-1;
                // "Public Export" gives 2, "Assessment" 4 and "Imports" 0, while the Arabic labels
                // give 3, 1 and 5, so both variants of a tab land in the same pair below.
                switch(labeltext){
                    case  "Public Export" :
                        currentTabIndex = 2;
                        break;
                    case  "تصدير العامة" :
                        currentTabIndex = 3;
                        break;
                    case  "Assessment" :
                        currentTabIndex = 4;
                        break;
                    case  "Imports":
                        currentTabIndex = 0;
                        break;
                    case "واردات":
                        currentTabIndex = 1;
                        break;
                    case  "التقويم" :
                        currentTabIndex = 5;
                        break;

                }
                switch (currentTabIndex) {
                    case 0:
                        searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                        break;
                    case 1:
                        searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                        break;
                    case 2:
                    case 3:
                        searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                        break;
                    case 4:
                    case 5:
                        searchView.setQueryHint(getContext().getResources().getString(R.string.enter_subject_name_here));
                        break;
                    default:
                        searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                        break;
                }
                break;
            case 2:
                searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                break;
            case 3:
                searchView.setQueryHint(getContext().getResources().getString(R.string.search));
                break;
            default:
                searchView.setQueryHint(getContext().getResources().getString(R.string.search));
        }

    }
    public void setFocus(){
    }


    /**
     * Enables or disables the search field per tab; enabling also clears the shelf filter and the
     * query. The shelf's first top tab and the contacts tab enable it, and the mailbox decides by
     * its tab's label, while tab 3 and others disable it and its children.
     */
    public void resetSearchView(int index) {
        if (searchView != null) {
            int pos = getBottomIndex();
            switch (pos) {
                case 0:
                    if (topIndex == 0) {
                        enableSearchViewByType();
                    }
                    break;
                case 1:
                    optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                    // On the mailbox the index argument picks the tab whose label decides; the
                    // shelf case uses topIndex instead.
                    String labeltext = (String) optionlistfragment.tablayout.getTabAt(index).getCustomView().getTag();
                    String importstxt = getResources().getString(R.string.imports_txt);
                    String exporttxt = getResources().getString(R.string.public_export_title);
                    String learningpath = getResources().getString(R.string.learningpath);
                    String assessmenttxt = getResources().getString(R.string.title_activity_assessment);
                    // First pass compares the label with the resource strings; the literal switch
                    // after it runs as well, so its outcome is the one that stays.
                    if (labeltext.equalsIgnoreCase(importstxt) || labeltext.equalsIgnoreCase(exporttxt) || labeltext.equalsIgnoreCase(assessmenttxt)) {
                        enableSearchViewByType();
                    } else {
                        searchView.setEnabled(false);
                        enableSearchView(searchView, false);
                    }
                    int currentTabIndex =-1;
                    switch(labeltext){
                        case  "Public Export" :
                            currentTabIndex = 2;
                            break;
                        case  "تصدير العامة" :
                            currentTabIndex = 3;
                            break;
                        case  "Assessment" :
                            currentTabIndex = 4;
                            break;
                        case  "Imports":
                            currentTabIndex = 0;
                            break;
                        case "واردات":
                            currentTabIndex = 1;
                            break;
                        case  "التقويم" :
                            currentTabIndex = 5;
                            break;

                    }
                    // A label outside the six literal values ends with the field and its children
                    // disabled, even when the resource-string test above enabled them.
                    switch (currentTabIndex) {
                        case 0:
                            // inbox
                            enableSearchViewByType();
                            break;
                        case 1:
                            enableSearchViewByType();
                            break;
                        case 2:
                        case 3:
                            // public export
                            enableSearchViewByType();
                            break;
                        case 4:
                        case 5:
                            // assessment
                            enableSearchViewByType();
                            break;
                        default:
                            // search disabled for other tabs
                            searchView.setEnabled(false);
                            enableSearchView(searchView, false);
                            break;
                    }
                    break;
                case 2:
                    //enabling groups & contacts Tab
                    enableSearchViewByType();
                    break;
                default:
                    searchView.setEnabled(false);
                    enableSearchView(searchView, false);
                    break;
            }
        }
    }

    /**
     * Clears any shelf filter by searching "" on the list fragment, enables the field and its
     * children, and empties the query without submitting.
     */
    private void enableSearchViewByType() {
        updateShelfBySearch("", searchView);
        enableSearchView(searchView, true);
        searchView.setQuery("", false);
    }

    /**
     * Collapses the field only when its query is empty; a non-empty query is left in place.
     */
    public void clearFocus(){
        if(searchView!=null && searchView.getQuery()!=null
                && searchView.getQuery().toString().length()==0 ){
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }
    }
    /**
     * Enables or disables the view and, recursively, every descendant, since SearchView's inner
     * field and buttons do not follow the parent's enabled state.
     */
    private void enableSearchView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ){
            ViewGroup group = (ViewGroup)view;
            for (int idx = 0 ; idx < group.getChildCount() ; idx++) {
                enableSearchView(group.getChildAt(idx), enabled);
            }
        }
    }
    /**
     * Returns to the shelf tab and top tab 0: restyles the tab row and refreshes the list fragment
     * with null shelf data while keeping the sub-shelf map.
     */
    public void reloadFragment() {
    topIndex = 0;
    mCurrentBottomBarIndex = 0;
        if (isAdded() && ((getActivity()) != null)) {
            selectLayout(mCurrentBottomBarIndex);
            optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
            if (optionlistfragment != null) {
                optionlistfragment.updatefragment(null, (ArrayList) leftMenuObject.getTopElements().get(mCurrentBottomBarIndex), mCurrentBottomBarIndex, topIndex, subShelfdetails);
            }
        }
    }

    /**
     * Closes the create rows unconditionally, for callers outside this fragment.
     */
    public void closeMyContactsFab() {
        isfab_open = false;
        layoutEbe.setVisibility(View.GONE);
        layoutEle.setVisibility(View.GONE);
        layoutCreate.setVisibility(View.GONE);
        layoutsubfolder.setVisibility(View.GONE);
        rotateFabBackward(fab_addtext);
    }
    /**
     * Registers the receiver on the application context, not exported, for three actions;
     * onDestroy unregisters it from that same context, so it listens for the fragment's whole
     * life, including while the view is gone.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.calronia.manahij.inboxdataupdate");
        intentFilter.addAction("app.calronia.manahij.updateshelf");
        intentFilter.addAction("options_fragment");
        ContextCompat.registerReceiver(getContext().getApplicationContext(), localBroadCastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Routes the three broadcasts: an inbox update refreshes the inbox selection,
     * "options_fragment" with a non-empty key updates a tab badge, and a shelf update reloads the
     * shelf maps from MainActivity and all book documents from the database.
     */
    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "app.calronia.manahij.inboxdataupdate":
                    // The extras must be present; sharedCount defaults to 0 when the key is
                    // missing.
                    int count = intent.getExtras().getInt("sharedCount");
                    invalideInboxData(count);
                    break;
                case "options_fragment":
                    if(intent.getStringExtra("key")!=null && !TextUtils.isEmpty(intent.getStringExtra("key"))){
                        String notification = intent.getStringExtra("key");
                        updateNotificationNew(notification);
                    }
                    break;
               case "app.calronia.manahij.updateshelf":
                   // The "key" extra becomes the query passed to updateDataForContent.
                   String key =intent.getExtras().getString("key");
                   boolean isChanged =intent.getExtras().getBoolean("isChanged");
                    updateDataForContent(key, ((MainActivity)getActivity()).shelfdetails, ((MainActivity)getActivity()).getFilesInstance(),
                            manager.getAllBooksDocument(), ((MainActivity)getActivity()).subShelfDetails);
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        // Must use the application context, the same one the receiver was registered on.
        getContext().getApplicationContext().unregisterReceiver(localBroadCastReceiver);
        super.onDestroy();
    }

    /**
     * Forwards the notification key to the list fragment's setNotication once the tab row exists
     * and the list fragment has its tab layout; otherwise the key is dropped. Both isMailBox
     * branches lead to the same call.
     */
    public void updateNotificationNew(String notification) {
        if(bottomTabsLayout!=null) {
                if (isMailBox) {
                    optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                    if(optionlistfragment == null ||  optionlistfragment.tablayout ==null) {
                    return;
                }
                if (optionlistfragment != null) {
                    optionlistfragment.setNotication(notification);
                }
            } else {
                optionlistfragment = (OptionsLIstFragment) getActivity().getSupportFragmentManager().findFragmentByTag("options");
                if(optionlistfragment == null ||  optionlistfragment.tablayout ==null) {
                    return;
                }
                optionlistfragment.setNotication(notification);
            }
        }
    }
}
