package app.calronia.manahij;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.Inbox.PublicExportDocModel;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.activitymodule.ActivityTeacherModule;
import app.calronia.manahij.book.fragments.StandardFragment;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.drive.DriveManager;
import app.calronia.manahij.enums.ActivityDataHolder;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.graphql.GetSyncInfoFromLCSTask;
import app.calronia.manahij.graphql.SendGoogleIdTokenToNASTask;
import app.calronia.manahij.graphql.SendUnLinkToNASTask;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.networkresponse.DetailResponseData;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.networkresponse.ResponseData;
import app.calronia.manahij.nooorsharing.LorrobexSharingUtils;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;

import com.couchbase.lite.CouchbaseMain;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shell: the drawer (OptionsFragment in R.id.fragment_left, with its bottom tabs and top tab
 * pages) and the content pane (ContainerFragment, tag "rightfragment"). It holds the shelf maps
 * and the inbox and outbox lists the fragments share, keeps the Firestore listeners on the public
 * export inbox and outbox, and runs sign-in, sign-out, backup and restore, calls and the exam and
 * teacher screens.
 */
public class MainActivity extends LorrobexActivity implements OnContentItemClick,
        StandardFragment.CreateBookClicked, onItemClick, app.calronia.manahij.interfaces.DataBaseChangeListener,
        app.calronia.manahij.store_new.tasks.TaskRequest.GraphSqlResponse, View.OnDragListener,
        app.calronia.manahij.book.interfaces.DriveFolderSelection,
        app.calronia.manahij.book.adapter.TemplatesAdapter.OnRadioButtonChecked,
        app.calronia.manahij.book.adapter.MyTemplatesAdapter.OnMyTemplateSelected,
        app.calronia.manahij.graphql.SendReedemToNASTask.NasReedemResponseListener,
        app.calronia.manahij.book.interfaces.PopupListener,
        app.calronia.manahij.sharing.ContactsDialog.ContactsSelectionResponseListener,
        app.calronia.manahij.interfaces.CurriculumDataDialog, app.calronia.manahij.interfaces.InfoCallBack,
        app.calronia.manahij.book.fragments.Standard_Album.AlbumCommunicator,
        com.artifex.mupdf.SaveEleDraw,
        app.calronia.manahij.interfaces.GetUserInfoCallback, app.calronia.manahij.observerpattern.Observer {

    /** Grid/list toggles and menu taps of the header go to the content pane through this. */
    public interface OnMenuItemsClickInteractions {
        void onMenuItemClicked(View view);

        /** A tap on an item of the left pane, with the tab it came from. */
        void onclickItems(Object itemName, int position, String from);
    }

    public static boolean isDrawerOpen = true;
    public static View leftContainer;
    public static TextView shelfName;
    public static MainActivity mainActivityStaticContext;
    public static View assesse_progress_;

    public ArrayList<InBoxDoc> inboxDoc = new ArrayList<>();
    public ArrayList<InBoxDoc> outBoxDoc = new ArrayList<>();
    public ArrayList<InboxImportsResponse.ExportsMin> inboxDocNew = new ArrayList<>();
    public ArrayList<InboxImportsResponse.ExportsMin> outboxDocNew = new ArrayList<>();
    public boolean isChanged;
    public int sharedCount;
    public PopUpView bookModalPopwindow;
    public PopupMainLayout popupUpLayout;
    public View reset_icon;
    public boolean isMultiSelectEnabled;
    public LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    public LinkedHashMap<String, DocumentBook> subShelfDetails = new LinkedHashMap<>();
    public boolean isDownloadingDriveFile;
    public TemplateForDisplaying selectedTemplate;
    public String selectedConnectType;
    public OptionsFragment optionsFragment;

    /** Firestore data of the public export inbox and outbox documents. */
    public Map<String, Object> properties;
    public Map<String, Object> outboxProperties;
    /** Export ids listed in the inbox document. */
    public ArrayList<String> publicDocs = new ArrayList<>();
    public List<PublicExportDocModel> publicInboxDocs = new ArrayList<>();
    public List<PublicExportDocModel> publicOutBoxDocs = new ArrayList<>();
    public InboxList inboxData;
    public CouchbaseMain manager;

    String selectedKey = "";
    /** Ticked books in multi-select mode: shelf id to the ids of the books ticked on it. */
    HashMap<String, ArrayList<String>> selectedBooks = new HashMap<>();
    ArrayList<DocumentBook> selectedDocuments = new ArrayList<>();
    DriveManager driveManager;
    PopupHandler popupHandler;
    ListenerRegistration inboxRegistration, outboxRegistration;
    View activityMore;
    TextView activityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivityStaticContext = this;
        manager = CouchbaseMain.getInstance(this);
        manager.setChangeListener(this);
        lorrobexApplication.addObserver(this); // the database's notices (CouchbaseMain.updateUi)
        new CopyFilesToAssets(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The day's time in the app goes to the analytics; the usage of the day before is read once a day.
        startService(new Intent(this, app.calronia.manahij.nooorevents.GetAppSessionService.class));
        ((android.app.AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(android.app.AlarmManager.RTC,
                System.currentTimeMillis() + android.app.AlarmManager.INTERVAL_DAY, android.app.AlarmManager.INTERVAL_DAY,
                android.app.PendingIntent.getService(this, 0, new Intent(this, app.calronia.manahij.nooorevents.AlarmService.class),
                        android.app.PendingIntent.FLAG_IMMUTABLE));
        setContentView(R.layout.activity_main);
        leftContainer = findViewById(R.id.left_container);
        shelfName = (TextView) findViewById(R.id.folder_name);
        activityName = (TextView) findViewById(R.id.activity_name);
        activityMore = findViewById(R.id.activity_more);
        // the header's more button of an assessment: the teacher's report (ContainerFragment.doClickMoreBtn)
        activityMore.setOnClickListener(v -> {
            if (getContainerFragment() != null) {
                getContainerFragment().doClickMoreBtn();
            }
        });
        reset_icon = findViewById(R.id.reset_shelf);
        // the select icon of the shelf, Mind maps and Media: multi-select on (tick boxes and the delete bar) or off
        reset_icon.setOnClickListener(v -> setMultiSelect(!isMultiSelectEnabled));
        findViewById(R.id.select_all).setOnClickListener(v -> selectAll());
        findViewById(R.id.delete_selected).setOnClickListener(v -> deleteSelected());
        assesse_progress_ = findViewById(R.id.assesse_progress_);
        popupUpLayout = (PopupMainLayout) findViewById(R.id.popup);
        popupHandler = new PopupHandler(this);
        optionsFragment = (OptionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        View profile = findViewById(R.id.profile_image);
        if (profile != null) {
            profile.setOnClickListener(v -> showLoginPopUp());
        }
        View drawerToggle = findViewById(R.id.drawer_toggle);
        if (drawerToggle != null) {
            drawerToggle.setOnClickListener(v -> toggleDrawer());
        }
        // The header's grid/list toggle switches the content pane's shelf view.
        View gridToggle = findViewById(R.id.grid_view);
        if (gridToggle != null) {
            gridToggle.setOnClickListener(v -> {
                if (getContainerFragment() != null) {
                    getContainerFragment().onMenuItemClicked(v);
                }
            });
        }
        // The header's filter opens the shelf filter popup; the shelves ticked there are what the
        // content pane shows.
        View filter = findViewById(R.id.filter);
        if (filter != null) {
            filter.setOnClickListener(v -> {
                ContainerFragment container = getContainerFragment();
                if (container != null) {
                    new PopupHandler(this).showFilterPopup(v, popupUpLayout, container.getUpdatedshelf(),
                            container.getCurrentShelf(), container::updateContentByFilter);
                }
            });
        }
        if (getSupportFragmentManager().findFragmentByTag("rightfragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_right, new ContainerFragment(), "rightfragment")
                    .commitNow();
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .registerReceiver(callReceiver, new android.content.IntentFilter("lorrobex_sharing"));
        if (lorrobexApplication.getKeyvalue() != null) {
            manager.login(false);
            listenToSyncedPaths();
            loadShelves();
            startSharing();
            loadStoreIds();
            subscribeToPublicExports();
            new LiquidStatic(this).checkFileVersion(); // the Liquid e-lessons' MathJax, fonts and mind map bundles
        }
    }

    /** The panes' views exist from onStart on: the drawer and the pane get their data here. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer's tabs are built once, with the shelves onCreate loaded (a signed-in start: the list its tabs make
        // later takes no update); later data changes only refresh their lists.
        if (optionsFragment != null) {
            fillSubShelves();
            optionsFragment.updateDataForContent(getSelectedKey(), shelfdetails, getFilesInstance(), manager.getAllBooksDocument(), subShelfDetails);
            optionsFragment.addTabs(loadLeftMenu());
        }
        prepareBookData();
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        if (inboxRegistration != null) {
            inboxRegistration.remove();
        }
        if (outboxRegistration != null) {
            outboxRegistration.remove();
        }
        if (mainActivityStaticContext == this) {
            mainActivityStaticContext = null;
        }
        if (manager.getChangeListener() == this) {
            manager.setChangeListener(null);
        }
        lorrobexApplication.removeObserver(this);
        super.onDestroy();
    }

    /**
     * Routes what the splash forwarded: a PDF to import and open, a push payload (opens the
     * mailbox), a store link (opens the store on that store or book), a public export link (opens
     * the mailbox's public export tab), a redeem link (opens the redeem popup with its code).
     */
    void handleLaunchIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras.getString("notificationData") != null) {
            // A pushed export opens the mailbox on the tab of the exports sent to this user.
            lorrobexApplication.setPushNotifForExport(true);
            lorrobexApplication.isMailBox(true);
            if (optionsFragment != null) {
                optionsFragment.loadMailBox();
                optionsFragment.loadPushNotificationFragment();
            }
        } else if (extras.getString("openPdfReader") != null) {
            importPdf(android.net.Uri.parse(extras.getString("openPdfReader")));
        } else if (extras.getString("exportID") != null) {
            lorrobexApplication.isMailBox(true);
            lorrobexApplication.loadMailBoxChild(1);
            if (optionsFragment != null) {
                optionsFragment.loadMailBox();
            }
        } else if (extras.getSerializable("storeIDList") instanceof HashMap
                && ((HashMap<?, ?>) extras.getSerializable("storeIDList")).containsKey("redeem")) {
            // A redeem link: the redeem popup with its code, whose redeem button sends it as a typed one.
            if (lorrobexApplication.getUserValue() == null) {
                showLoginPopUp();
                return;
            }
            popupHandler.showRedeemPopup(findViewById(R.id.profile_image), popupUpLayout, this, null, null,
                    (String) ((HashMap<?, ?>) extras.getSerializable("storeIDList")).get("redeem"));
        } else if (extras.getString("storeID") != null || extras.getSerializable("storeIDList") != null) {
            if (lorrobexApplication.getUserValue() == null) {
                showLoginPopUp();
                return;
            }
            Intent storeIntent = new Intent(this, com.google.protobuf.StoreActivityGrpcNewUi.class);
            storeIntent.putExtras(extras);
            startActivity(storeIntent);
        }
    }

    /**
     * A PDF another app shared: imported onto the Imports shelf the way a PDF from a link is (its
     * own folder, cover and page count), then opened in the reader.
     */
    void importPdf(android.net.Uri uri) {
        if (!manager.isDatabaseOpen()) {
            showLoginPopUp();
            return;
        }
        String source = uri.toString();
        String name = uri.getLastPathSegment();
        if ("content".equals(uri.getScheme())) {
            // The import reads a URL; a content URI's bytes are copied to a file it can read.
            try (android.database.Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                int column = cursor != null ? cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME) : -1;
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    name = cursor.getString(column);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            java.io.File copy = new java.io.File(getCacheDir(), "shared.pdf");
            try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException | RuntimeException e) {
                Toast.makeText(this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            source = android.net.Uri.fromFile(copy).toString();
        }
        // As the Drive import does (PopupHandler.setLanguage), the user says the book's language: yes Arabic, no English.
        final String pdfSource = source, pdfName = name;
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.setlanguage);
        dialog.findViewById(R.id.yes).setOnClickListener(v -> {
            dialog.dismiss();
            importPdf(pdfSource, pdfName, "arabic");
        });
        dialog.findViewById(R.id.no).setOnClickListener(v -> {
            dialog.dismiss();
            importPdf(pdfSource, pdfName, "english");
        });
        dialog.show();
    }

    /** Imports the PDF at source (a URL the import reads) as a book of the language onto the Imports shelf, then opens it. */
    void importPdf(String source, String name, String language) {
        app.calronia.manahij.googledrive.DownloadDriveFileAsyncTask importer = app.calronia.manahij.googledrive.DownloadDriveFileAsyncTask.getInstance();
        importer.setContext(this);
        importer.setImportedBook(null);
        importer.setFileName(name);
        importer.setLanguage(language);
        importer.new DownLoadZipfile(false, success -> {
            ArrayList<String> imported = manager.getImportShelfDocument().getBookIDs();
            if (success && imported != null && !imported.isEmpty()) {
                loadShelves();
                prepareBookData();
                // The shelf lists its newest book first.
                DocumentBook book = manager.parseBookIDs(imported.get(0), "");
                if (book != null) {
                    openBook(book, true);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
    }

    /** Hands the shelves and books to the drawer and the pane. */
    public void prepareBookData() {
        // A database change or a background task can still report after the screen is gone; its
        // drawer and pane are detached then, and the next screen reads the data itself.
        if (isDestroyed()) {
            return;
        }
        fillSubShelves();
        // The right pane reads the shelf map when the left list selects its first shelf.
        ContainerFragment right = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (right != null && right.getView() != null) {
            // With no shelf selected (at the start, after a tab change or a logout) the pane shows
            // All, the drawer's first row; an empty key is no shelf the pane knows.
            String key = getSelectedKey().isEmpty() ? getString(R.string.al) : selectedKey;
            right.refreshView(key, shelfdetails, manager.getAllBooksDocument(), isChanged, subShelfDetails);
        }
        if (optionsFragment != null) {
            optionsFragment.updateDataForContent(selectedKey, shelfdetails, getFilesInstance(),
                    manager.getAllBooksDocument(), subShelfDetails);
        }
    }

    /**
     * The sub-shelves of the default shelves (Recents, Purchases, Creations, Imports, Favourites):
     * one per kind of book on the shelf, keyed shelf id + "_EBE", "_ELE", "_QZ", "_OBJ", "_PDF" or
     * "_ALBUM", with the shelf as parent and the shelf's books of that kind. Selecting a default
     * shelf shows these; a created folder shows its own books.
     */
    void fillSubShelves() {
        subShelfDetails.clear();
        String[] kinds = {"EBE", "ELE", "QZ", "OBJ", "PDF", "ALBUM"};
        String[] titles = {getString(R.string.ebe), getString(R.string.ele), "Quiz", "Object",
                getString(R.string.pdf_mime), getString(R.string.album)};
        for (DocumentBook shelf : shelfdetails.values()) {
            if (shelf == null || "created".equalsIgnoreCase(shelf.getShelfType()) || shelf.getBookIDs() == null) {
                continue;
            }
            LinkedHashMap<String, ArrayList<String>> byKind = new LinkedHashMap<>();
            for (String kind : kinds) {
                byKind.put(kind, new ArrayList<>());
            }
            for (String bookId : shelf.getBookIDs()) {
                DocumentBook book = manager.getAllBooksDocument().get(bookId);
                if (book != null) {
                    byKind.get(subShelfKind(book.getBookType())).add(bookId);
                }
            }
            for (int i = 0; i < kinds.length; i++) {
                if (byKind.get(kinds[i]).isEmpty()) {
                    continue;
                }
                DocumentBook subShelf = new DocumentBook();
                subShelf.setcDoucmentId(shelf.getcDoucmentId() + "_" + kinds[i]);
                subShelf.setParent(shelf.getcDoucmentId());
                subShelf.setTitle(titles[i]);
                subShelf.setType("shelf");
                subShelf.setShelfType(shelf.getShelfType());
                subShelf.setChilds(new ArrayList<>());
                subShelf.setBookIDs(byKind.get(kinds[i]));
                subShelfDetails.put(subShelf.getcDoucmentId(), subShelf);
            }
        }
    }

    /** The sub-shelf a book of this type is listed on; books read in the PDF reader go on "PDF". */
    static String subShelfKind(page.CreationsType type) {
        if (type == null) {
            return "PDF";
        }
        switch (type) {
            case EBE:
            case WEBBOOK:
                return "EBE";
            case OELE:
            case NELE:
            case LIQUID:
                return "ELE";
            case QUIZ:
            case ASSESSMENT:
                return "QZ";
            case OBJECT:
                return "OBJ";
            case ALBUM:
                return "ALBUM";
            default:
                return "PDF";
        }
    }

    /** The drawer's bottom tabs and their top tabs, from the asset main_left_menu.json. */
    app.calronia.manahij.book.models.LeftMenuObject loadLeftMenu() {
        try (java.io.InputStream is = getAssets().open("main_left_menu.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new com.google.gson.Gson().fromJson(new String(buffer, "UTF-8"), app.calronia.manahij.book.models.LeftMenuObject.class);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shelf and book documents changed in the database: shelves go into the shelf map, books into
     * the database's book map the panes read.
     */
    @Override
    public void updateShelf(ArrayList<com.couchbase.lite.CustDocument> documents, Boolean changesFound) {
        runOnUiThread(() -> {
            if (lorrobexApplication.getKeyvalue() == null) {
                return; // signed out since: the signed-out user's shelves stay empty
            }
            boolean shelfChanged = false;
            for (com.couchbase.lite.CustDocument document : documents) {
                if (document.isDeleted() || document.getDocument() == null) {
                    continue;
                }
                boolean isBook = "book".equals(document.getType());
                shelfChanged |= !isBook;
                putDocument(document.getDocument(), isBook);
            }
            if (shelfChanged) {
                // changes come in on their own threads, in any order: a new or reordered shelf takes
                // its place by its stored order
                LinkedHashMap<String, DocumentBook> ordered = new LinkedHashMap<>();
                try {
                    for (com.couchbase.lite.Result result : manager.getDefaultSelf().execute()) {
                        if (shelfdetails.containsKey(result.getString("id"))) {
                            ordered.put(result.getString("id"), shelfdetails.get(result.getString("id")));
                        }
                    }
                } catch (com.couchbase.lite.CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                ordered.putAll(shelfdetails);
                shelfdetails.clear();
                shelfdetails.putAll(ordered);
            }
            prepareBookData();
        });
    }

    /**
     * Reads the shelves (default and created ones, in their order) and the books of the open
     * database; its change listener reports only later changes. A user without a Creations shelf
     * gets it here (getCreatedShelfDocument makes it).
     */
    void loadShelves() {
        shelfdetails.clear();
        manager.getAllBooksDocument().clear();
        if (!manager.isDatabaseOpen()) {
            return;
        }
        manager.getCreatedShelfDocument();
        try {
            for (com.couchbase.lite.Result result : manager.getDefaultSelf().execute()) {
                com.couchbase.lite.Document shelf = manager.getmDatabase().getDocument(result.getString("id"));
                if (shelf != null) {
                    putDocument(shelf, false);
                }
            }
        } catch (com.couchbase.lite.CouchbaseLiteException e) {
            e.printStackTrace();
        }
        for (com.couchbase.lite.Document book : manager.searchAllDocument("book")) {
            putDocument(book, true);
        }
    }

    void putDocument(com.couchbase.lite.Document document, boolean isBook) {
        if (isBook) {
            DocumentBook book = manager.parseBookIDs(document.getId(), "");
            if (book != null) {
                manager.getAllBooksDocument().put(document.getId(), book);
            }
        } else {
            DocumentBook shelf = new DocumentBook();
            shelf.setcDoucmentId(document.getId());
            com.couchbase.lite.Document stored = manager.getmDatabase().getDocument(document.getId()); // each change is parsed on its own thread, and an earlier read may end last: the shelf as stored now
            shelfdetails.put(document.getId(), manager.parseDocumentAsFolder(stored != null ? stored : document, shelf, true));
        }
    }

    @Override
    public void deletedDocument(String documentId) {
        runOnUiThread(() -> {
            if (shelfdetails.remove(documentId) != null) {
                prepareBookData();
            }
        });
    }

    void toggleDrawer() {
        isDrawerOpen = !isDrawerOpen;
        if (leftContainer != null) {
            leftContainer.setVisibility(isDrawerOpen ? View.VISIBLE : View.GONE);
        }
        ContainerFragment container = getContainerFragment();
        if (container != null) {
            container.setIsDrawer(isDrawerOpen);
        }
    }

    ContainerFragment getContainerFragment() {
        return (ContainerFragment) getSupportFragmentManager().findFragmentByTag("rightfragment");
    }

    // ---- Selection state shared by the drawer and the pane ----

    public String getSelectedKey() {
        return selectedKey == null ? "" : selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public boolean getIsMultiSelected() {
        return isMultiSelectEnabled;
    }

    public void resetIsMultiSelectEnable() {
        isMultiSelectEnabled = false;
        selectedBooks.clear();
        selectedDocuments.clear();
    }

    /** Books ticked in multi-select mode, by shelf id. */
    public HashMap<String, ArrayList<String>> getSelectedBook() {
        return selectedBooks;
    }

    /** Leaves multi-select mode: the ticks cleared, nothing deleted. */
    public void resetDeleteBooks() {
        setMultiSelect(false);
    }

    /** Multi-select on or off, nothing ticked: the select icon's colour, the delete bar and the list's tick boxes. */
    void setMultiSelect(boolean on) {
        resetIsMultiSelectEnable();
        isMultiSelectEnabled = on;
        ((TextView) reset_icon).setTextColor(getResources().getColor(on ? R.color.selected_icon_color : R.color.icons_color));
        findViewById(R.id.delete_layout).setVisibility(on ? View.VISIBLE : View.GONE);
        ContainerFragment container = getContainerFragment();
        if (container != null) {
            container.selectAllBooks(false, on);
            container.updateMultiDeleteFunc(on);
        }
    }

    /** The delete bar's Select all: every item ticked; on the shelf, each book it shows ticked as a touch on its box ticks it. */
    void selectAll() {
        ContainerFragment container = getContainerFragment();
        if (container.getSelectedMindmaps() == null && container.getSelectedMedia() == null) {
            resetIsMultiSelectEnable();
            isMultiSelectEnabled = true;
            for (DocumentBook shelf : (container.recyclerView.getAdapter() instanceof app.calronia.manahij.store.adapters.VerticalListAdapter
                    ? container.verticalAdapter.getShelfData() : container.getCurrentShelf()).values()) {
                selectedBooks.put(shelf.getcDoucmentId(), shelf.getBookIDs() == null ? new ArrayList<>() : new ArrayList<>(shelf.getBookIDs()));
                selectedBooks.get(shelf.getcDoucmentId()).stream().map(manager.getAllBooksDocument()::get).filter(java.util.Objects::nonNull).forEach(selectedDocuments::add);
            }
        }
        container.selectAllBooks(true, true);
    }

    /** The delete bar's Delete: the ticked mind maps, media files or books, each through its own delete; then multi-select is left. */
    void deleteSelected() {
        ContainerFragment container = getContainerFragment();
        ArrayList<String> maps = container.getSelectedMindmaps(), media = container.getSelectedMedia();
        if (maps != null) {
            maps.forEach(manager::deleteMindmap);
        } else if (media != null) {
            media.forEach(name -> new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.APPLICATION_MEDIA + name).delete());
        } else { // a store book leaves as its Info's Delete leaves it (BookinfoView): files gone, in its store folder as not downloaded
            Map<Boolean, List<DocumentBook>> store = selectedDocuments.stream().collect(java.util.stream.Collectors.partitioningBy(d -> d.getBookCategory() == page.ShelfTypes.PURCHASES));
            if (!store.get(true).isEmpty()) {
                store.get(true).forEach(d -> manager.deleteDownloadStatusOfBook(d.getcDoucmentId()));
                manager.deleteBook(new ArrayList<>(store.get(true)), selectedKey, true, false);
            }
            manager.deleteBook(new ArrayList<>(store.get(false)), selectedKey, false, false);
        }
        setMultiSelect(false);
        if (maps == null && media == null) {
            prepareBookData();
        } else {
            container.loadContentData(container.topIndex, container.prevBottomIndex);
        }
    }

    /** Drive folder steps of the cloud tab go to the content pane. */
    public MyFiles getFilesInstance() {
        return (file, isBackButtonClick) -> {
            ContainerFragment container = getContainerFragment();
            if (container != null) {
                container.setCurrentFile(file, !isBackButtonClick, true);
            }
        };
    }

    public void resetSearchView() {
        if (optionsFragment != null && optionsFragment.searchView != null) {
            optionsFragment.searchView.setQuery("", false);
            optionsFragment.searchView.clearFocus();
        }
    }

    /** The search field is offered on the shelf, mailbox and media tabs, not on the others. */
    public void updateSearchButton(int topIndex, int bottomIndex) {
        View search = findViewById(R.id.searchview);
        if (search != null) {
            search.setVisibility(bottomIndex == 2 ? View.GONE : View.VISIBLE);
        }
    }

    // ---- Mailbox ----

    public void setInboxDocNew(ArrayList<InboxImportsResponse.ExportsMin> list) {
        inboxDocNew = list;
    }

    /** Reloads the inbox from the database and refreshes the mailbox. */
    public void invalidateInbox() {
        if (optionsFragment != null) {
            optionsFragment.loadInboxData(sharedCount);
        }
    }

    public void invalidateInboxContent(int count) {
        sharedCount = count;
        if (optionsFragment != null) {
            optionsFragment.invalideInboxData(count);
        }
    }

    /** Refreshes the inbox row at position after its exports changed. */
    public void invalidateContent(int position) {
        if (optionsFragment != null) {
            optionsFragment.invalideInboxDataAfterDownloading();
        }
    }

    /** Gson for the inbox models: the view holders some of them keep are screen state, not data. */
    static final com.google.gson.Gson INBOX_GSON = new com.google.gson.GsonBuilder()
            .setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(com.google.gson.FieldAttributes field) {
                    return androidx.recyclerview.widget.RecyclerView.ViewHolder.class.isAssignableFrom(field.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    return false;
                }
            }).create();

    public void getImportInboxRes(int skip, int limit, String type, ResponseData responseData) {
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("skip", skip);
        request.addProperty("limit", limit);
        request.addProperty("type", type);
        request.addProperty("userId", lorrobexApplication.getUserID());
        app.calronia.manahij.network.APIClient.getClient().create(app.calronia.manahij.network.APIInterface.class)
                .doGetListResources(request).enqueue(new retrofit2.Callback<app.calronia.manahij.networkresponse.InboxImportsResponseNew>() {
                    @Override
                    public void onResponse(retrofit2.Call<app.calronia.manahij.networkresponse.InboxImportsResponseNew> call,
                                           retrofit2.Response<app.calronia.manahij.networkresponse.InboxImportsResponseNew> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The service's reply and the inbox model share one JSON shape.
                            com.google.gson.Gson gson = INBOX_GSON;
                            InboxImportsResponse imports = gson.fromJson(gson.toJson(response.body()), InboxImportsResponse.class);
                            responseData.onSuccess(imports.getData() != null && imports.getData().getExportsMin() != null
                                    ? imports.getData().getExportsMin() : new ArrayList<>());
                        } else {
                            responseData.onError();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<app.calronia.manahij.networkresponse.InboxImportsResponseNew> call, Throwable t) {
                        responseData.onError();
                    }
                });
    }

    public void getInboxDetailRes(String publishType, InboxImportsResponse.ExportsMin exportsMin, int skip, int limit, DetailResponseData responseData) {
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("publishType", publishType);
        request.addProperty("publishId", exportsMin.getPublishId());
        request.addProperty("skip", skip);
        request.addProperty("limit", limit);
        request.addProperty("userId", lorrobexApplication.getUserID());
        app.calronia.manahij.network.APIClient.getClient().create(app.calronia.manahij.network.APIInterface.class)
                .doGetInboxDetail(request).enqueue(new retrofit2.Callback<app.calronia.manahij.networkresponse.InboxDetailResponseNew>() {
                    @Override
                    public void onResponse(retrofit2.Call<app.calronia.manahij.networkresponse.InboxDetailResponseNew> call,
                                           retrofit2.Response<app.calronia.manahij.networkresponse.InboxDetailResponseNew> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            com.google.gson.Gson gson = INBOX_GSON;
                            ArrayList<app.calronia.manahij.networkresponse.InboxDetailResponse.ExportsByPublishId> details = new ArrayList<>();
                            if (response.body().getData() != null && response.body().getData().getExportsByPublishId() != null) {
                                // The service's entries and the inbox model share one JSON shape.
                                for (Object entry : response.body().getData().getExportsByPublishId()) {
                                    details.add(gson.fromJson(gson.toJson(entry), app.calronia.manahij.networkresponse.InboxDetailResponse.ExportsByPublishId.class));
                                }
                            }
                            responseData.onSuccess(details);
                        } else {
                            responseData.onError();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<app.calronia.manahij.networkresponse.InboxDetailResponseNew> call, Throwable t) {
                        responseData.onError();
                    }
                });
    }

    public void setActivityNameA(String name, ActivityContent content) {
        if (activityName != null) {
            activityName.setText(name);
        }
        if (activityMore != null) {
            activityMore.setVisibility(View.GONE);
        }
    }

    public void setActivityNameAndShowMoreButton(String name, ActivityContent content) {
        if (activityName != null) {
            activityName.setText(name);
        }
        if (activityMore != null) {
            activityMore.setVisibility(View.VISIBLE);
        }
    }

    public void setHideMoreButton() {
        if (activityMore != null) {
            activityMore.setVisibility(View.GONE);
        }
    }

    /** Shows the users an export is assigned to, under anchorView. */
    public void showPopupList(View anchorView, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> users) {
        popupHandler.showExportedUsersPopup(anchorView, popupUpLayout, users);
    }

    // ---- Public export inbox and outbox (Firestore) ----

    FirebaseFirestore firestore() {
        return lorrobexApplication.getFirebaseFirestore();
    }

    String publicExportPath(String box) {
        return "public_exports/" + lorrobexApplication.getUserID() + "/" + box;
    }

    /**
     * Loads the books of the user's redeemed batch (whose share panel offers a public export) and
     * the inbox and outbox documents, then listens to their export collections.
     */
    void subscribeToPublicExports() {
        new app.calronia.manahij.graphql.GarphQlRequest(app.calronia.manahij.store.constants.Constants.REDEEM_BATCH_PUBLIC_EXPORTS, this, (response, code) -> {
            try {
                lorrobexApplication.setRedeemBatchExportBooks(new com.google.gson.Gson().fromJson(new JSONObject(response)
                        .getJSONObject("data").toString(), app.calronia.manahij.models.RedeemBatchExports.class));
            } catch (Exception e) {
                e.printStackTrace(); // no answer: the public export stays unoffered
            }
        }, true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (firestore() == null || lorrobexApplication.getUserID() == null || lorrobexApplication.getUserID().isEmpty()) {
            return;
        }
        firestore().document(publicExportPath("inbox") + "/properties").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        new LoadPublicDocsTask(this, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
        firestore().document(publicExportPath("outbox") + "/properties").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        new LoadOutboxPropertiesTask(this, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    public void subscribeToPubliExportInboxCollection() {
        if (inboxRegistration != null) {
            inboxRegistration.remove();
        }
        inboxRegistration = firestore().collection(publicExportPath("inbox") + "/properties/exports")
                .addSnapshotListener((snapshots, e) -> {
                    if (snapshots != null) {
                        new UpdateInboxBidsTask(this, snapshots).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    public void subscribeToPubliExportOutboxCollection() {
        if (outboxRegistration != null) {
            outboxRegistration.remove();
        }
        outboxRegistration = firestore().collection(publicExportPath("outbox") + "/properties/exports")
                .addSnapshotListener((snapshots, e) -> {
                    if (snapshots != null) {
                        new UpdateOutboxBidsTask(this, snapshots).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    /** Applies the changed inbox exports to publicInboxDocs; returns how many were added. */
    public int doUpdateIntoInboxBidsDoc(List<DocumentChange> changes) {
        return applyChanges(changes, publicInboxDocs);
    }

    public int doUpdateIntoOutboxBidsDoc(List<DocumentChange> changes) {
        return applyChanges(changes, publicOutBoxDocs);
    }

    static int applyChanges(List<DocumentChange> changes, List<PublicExportDocModel> docs) {
        int added = 0;
        synchronized (docs) {
            for (DocumentChange change : changes) {
                Map<String, Object> data = change.getDocument().getData();
                PublicExportDocModel existing = null;
                for (PublicExportDocModel doc : docs) {
                    if (change.getDocument().getId().equals(doc.getId())) {
                        existing = doc;
                        break;
                    }
                }
                switch (change.getType()) {
                    case ADDED:
                    case MODIFIED:
                        if (existing != null) {
                            existing.setData(data);
                        } else {
                            docs.add(new PublicExportDocModel(change.getDocument().getId(), data));
                            added++;
                        }
                        break;
                    case REMOVED:
                        if (existing != null) {
                            docs.remove(existing);
                        }
                        break;
                }
            }
        }
        return added;
    }

    /**
     * Parses the public inbox document against the export documents, keeps the result in
     * inboxData and raises the mailbox badge by the new exports.
     */
    public class ParsePublicExports extends AsyncTask<Void, Void, InboxList> {
        final Map<String, Object> data;
        final List<PublicExportDocModel> docs;
        final int count;

        public ParsePublicExports(Map<String, Object> data, List<PublicExportDocModel> docs, int count) {
            this.data = data;
            this.docs = docs;
            this.count = count;
        }

        @Override
        protected InboxList doInBackground(Void... voids) {
            return manager.parsePublicInboxDocument(data, new ArrayList<>(docs));
        }

        @Override
        protected void onPostExecute(InboxList list) {
            if (list == null) {
                return;
            }
            if (inboxData == null) {
                inboxData = new InboxList();
            }
            inboxData.getExportInboxDocs().clear();
            inboxData.getExportInboxDocs().addAll(list.getExportInboxDocs());
            if (count > 0) {
                sharedCount += count;
                isChanged = true;
                invalidateInboxContent(sharedCount);
            }
        }
    }

    /** Recounts the unread private exports and refreshes the mailbox badge. */
    public class updatePrivateUnreadCount extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            if (manager.getmDatabase() == null) {
                return 0;
            }
            return manager.getInboxCount().getUnreadCount();
        }

        @Override
        protected void onPostExecute(Integer count) {
            invalidateInboxContent(count == null ? 0 : count);
        }
    }

    // ---- Account ----

    /** Shows the profile popup: sign in when signed out, account rows when signed in. */
    public void showLoginPopUp() {
        View anchor = findViewById(R.id.profile_image);
        // the header's profile icon: the user's photo while signed in with one, else the app's icon
        getLoginPopView(anchor != null ? anchor : getWindow().getDecorView(), popupUpLayout, withPhoto -> {
            if (anchor instanceof android.widget.ImageView && withPhoto && lorrobexApplication.getUserImage() != null) {
                com.bumptech.glide.Glide.with(this).load(lorrobexApplication.getUserImage().trim()).into((android.widget.ImageView) anchor);
            } else if (anchor instanceof android.widget.ImageView) {
                ((android.widget.ImageView) anchor).setImageResource(R.mipmap.icon);
            }
        });
    }

    public void logoutAction() {
        if (inboxRegistration != null) {
            inboxRegistration.remove();
            inboxRegistration = null;
        }
        if (outboxRegistration != null) {
            outboxRegistration.remove();
            outboxRegistration = null;
        }
        popupHandler.logoutAction();
    }

    /** The database's notices: a push that a sign-out waited for has ended (CouchbaseMain.unLinkStatus), so she is signed out. */
    @Override
    public void update(String message) {
        try {
            int code = new org.json.JSONObject(message).getInt(app.calronia.manahij.store.constants.Constants.KEY_OPERATION_CODE);
            if (code == app.calronia.manahij.enums.OperationCode.LOGOUT_SYNC.id || code == app.calronia.manahij.enums.OperationCode.UNLINK_SYNC.id) {
                logoutAction();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /** Clears what the signed-out user's session held. */
    public void resetData() {
        inboxDoc.clear();
        outBoxDoc.clear();
        inboxDocNew.clear();
        outboxDocNew.clear();
        properties = null;
        outboxProperties = null;
        publicDocs.clear();
        publicInboxDocs.clear();
        publicOutBoxDocs.clear();
        inboxData = null;
        sharedCount = 0;
        selectedKey = "";
        resetIsMultiSelectEnable();
        shelfdetails.clear();
        subShelfDetails.clear();
        setActivityNameA("", null); // the header's name of her assessment, and its more button
        new app.calronia.manahij.book.models.AllConstantVariables(this); // the files paths of the signed-out user
        if (optionsFragment != null) { // the drawer without her shelves, back on the shelf as a touch on Shelf does: no Mailbox of hers shown to the next user,
            optionsFragment.updateDataForContent(selectedKey, shelfdetails, getFilesInstance(), manager.getAllBooksDocument(), subShelfDetails);
            optionsFragment.setLibrary();
            optionsFragment.addTabs(loadLeftMenu()); // and its bottom bar again
        }
    }

    /** Ends a running call before the user signs out. */
    public void checkAndDisconnectCall() {
        if (lorrobexApplication.getUserCurrentSharingState() == app.calronia.manahij.enums.UserCurrentSharingState.IN_CALL) {
            Utils.endLorrobexSharingSession(this);
        }
    }

    /** The user info popup fills its fields from its own request; the shell keeps nothing of it. */
    @Override
    public void getUserInfo(app.calronia.manahij.models.UserInfo userInfo) {
    }

    /** The account's permissions and purchases, stored as AppFeatures (request 3), and its organisation's name. */
    void loadAccount() {
        String deviceId = lorrobexApplication.getDEVICE_ID();
        new app.calronia.manahij.store_new.tasks.TaskRequest(this).new GetPurchaseDataAsync(this,
                String.format(app.calronia.manahij.store.constants.Constants.APP_FEATURE_ALLPURCHASE, deviceId, deviceId),
                "https://api.example", 3, null, null).execute();
        new app.calronia.manahij.graphql.GetOrganisationIDFromServer(this, lorrobexApplication.getUserID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The redeem code linked this device to the account's organisation: its id (which only the NAS sign-in answers, here
     * with the stored Google token), then its features, name, MQTT topics and redeem batch's books, as at sign-in.
     */
    @Override
    public void onReedemSucess() {
        lorrobexApplication.setRedeem(true);
        new SendGoogleIdTokenToNASTask(this, new SendGoogleIdTokenToNASTask.NasResponseListener() {
            @Override
            public void onSuccessfulNASResponse(app.calronia.manahij.graphql.NasResponse nasResponse) {
                lorrobexApplication.setNASToken(nasResponse.getToken());
                lorrobexApplication.setOrgId(nasResponse.getOrgId());
                loadAccount();
                startSharing();
                subscribeToPublicExports();
            }

            @Override
            public void onFailure(String response) {
                Toast.makeText(MainActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onReedemFailure(String response) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    /** Unlinks this device from the account on the server, then signs out. */
    public void unLinkDevice() {
        new SendUnLinkToNASTask(this, lorrobexApplication.getNASToken(), new SendUnLinkToNASTask.NasUlinkResponseListener() {
            @Override
            public void onUnlinkSucess() {
                logoutAction();
            }

            @Override
            public void onUnlinkFailure(String response) {
                Toast.makeText(MainActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PopupHandler.RC_BARCODE_CAPTURE && resultCode == RESULT_OK && data != null) {
            // The redeem code read from a QR code goes to the server as the redeem popup sends a typed one.
            String code = data.getStringExtra(app.calronia.manahij.barcode.BarcodeZxingScanner.EXTRA_BARCODE);
            if (code != null && !code.isEmpty() && lorrobexApplication.getNASToken() != null) {
                new app.calronia.manahij.graphql.SendReedemToNASTask(this, code, lorrobexApplication.getNASToken(),
                        lorrobexApplication.getDEVICE_ID(), "", this).execute();
            }
        }
        if (requestCode == ContainerFragment.MINDMAP && resultCode == RESULT_OK) {
            // the map the editor saved shows in the map list
            ContainerFragment maps = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (maps != null) {
                maps.loadMindmapData();
            }
        }
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(com.google.android.gms.common.api.ApiException.class);
                onGoogleSignedIn(account);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            // the right pane takes the same request code: signed in, it loads the account's Google contacts
            ContainerFragment right = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (right != null) {
                right.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Signed in with Google: the NAS sign-in, then the sync session, then the database. */
    void onGoogleSignedIn(GoogleSignInAccount account) {
        lorrobexApplication.setIdToken(account.getIdToken());
        lorrobexApplication.setKeyValue(account.getEmail());
        lorrobexApplication.setUserValue(account.getDisplayName());
        lorrobexApplication.setUserImage(account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null);
        new SendGoogleIdTokenToNASTask(this, new SendGoogleIdTokenToNASTask.NasResponseListener() {
            @Override
            public void onSuccessfulNASResponse(app.calronia.manahij.graphql.NasResponse nasResponse) {
                lorrobexApplication.setNASToken(nasResponse.getToken());
                lorrobexApplication.setRedeem(nasResponse.isRedeemedMapped());
                lorrobexApplication.setOrgId(nasResponse.getOrgId());
                lorrobexApplication.setUserID(nasResponse.getUserId());
                new GetSyncInfoFromLCSTask(MainActivity.this, nasResponse.getToken(), new GetSyncInfoFromLCSTask.LcsReponseListener() {
                    @Override
                    public void onSuccessfulLCSResponse(app.calronia.manahij.graphql.LcsResponse lcsResponse) {
                        // The sync session, and the account's name for its own database.
                        lorrobexApplication.putSessionData(lcsResponse.getSessionId(), lcsResponse.getCookieName(),
                                lcsResponse.getExpires(), lorrobexApplication.getKeyvalue(), nasResponse.getUserId());
                        new app.calronia.manahij.book.models.AllConstantVariables(MainActivity.this); // the files paths of this user
                        manager.login(false);
                        listenToSyncedPaths();
                        loadAccount();
                        loadShelves();
                        startSharing();
                        loadStoreIds();
                        subscribeToPublicExports();
                        new LiquidStatic(MainActivity.this).checkFileVersion();
                        prepareBookData();
                        if (optionsFragment != null && optionsFragment.getBottomIndex() == 2) optionsFragment.loadFragment(); // Contacts shown: her organisation's tabs and groups
                    }

                    @Override
                    public void onLCSFailure(String failureMessage) {
                        Toast.makeText(MainActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onFailure(String response) {
                lorrobexApplication.setKeyValue(null);
                Toast.makeText(MainActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }, account.getIdToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The learning paths the sync brings refresh the Mailbox's learning path list (LearningPath_LeftFragment's receiver). */
    private void listenToSyncedPaths() {
        manager.setLPListener(paths -> sendBroadcast(new Intent("app.calronia.manahij.learningPathupdate").setPackage(getPackageName())));
    }

    // ---- Drive backup and restore ----

    /** The Drive manager of the signed-in account (null when no Google account is signed in). */
    public DriveManager getDriveManager() {
        if (driveManager == null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account == null) {
                return null;
            }
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Utils.all())
                    .setBackOff(new ExponentialBackOff());
            credential.setSelectedAccount(account.getAccount());
            Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), credential)
                    .setApplicationName(getString(R.string.app_name)).setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();
            driveManager = new DriveManager(this, drive);
        }
        return driveManager;
    }

    /** Backs up every book. */
    public void createFileinDrive() {
        if (getDriveManager() != null) {
            getDriveManager().fetchInfoPreBackup(shelfdetails, manager.getAllBooksDocument(), null, null);
        }
    }

    /** Lists the backed-up books to restore. */
    public void retrieveFileinDrive() {
        if (getDriveManager() != null) {
            getDriveManager().checkInfoFile(manager.getAllBooksDocument(), shelfdetails, null, null);
        }
    }

    public void singleBookBackUp(DocumentBook book, onItemClick listener) {
        if (getDriveManager() != null) {
            getDriveManager().fetchInfoPreBackup(shelfdetails, manager.getAllBooksDocument(), book, listener);
        }
    }

    public void singleBookRestore(DocumentBook book, Context context) {
        if (getDriveManager() != null) {
            getDriveManager().checkInfoFile(manager.getAllBooksDocument(), shelfdetails, book, null);
        }
    }

    /** The Drive folder open in the pane: the drawer's uploads go into it. */
    @Override
    public void selectedDriveFolder(File folder) {
        if (optionsFragment != null) {
            optionsFragment.setSelectedDriveFile(folder);
        }
    }

    @Override
    public void onItemClick(String status) {
        prepareBookData();
    }

    // ---- Exams, calls, templates ----

    public void launchExamPreview(String activityId, String activityData, String answerDocId, String selectedActivity,
                                  boolean revealFeedBack, ListAnswerSheets.Answersheets answersheet, boolean onSpotFeedback, boolean revealScore) {
        ActivityDataHolder.setData(activityId, answerDocId, activityData, selectedActivity, revealFeedBack);
        ActivityDataHolder.setSelectedAnswersheet(answersheet);
        startActivity(new Intent(this, ExamPreviewActivity.class));
    }

    public void launchTeacherPreview(String exportId, ActivityContent activityContent, JSONObject content) {
        ActivityDataHolder.setData(exportId, null, content.toString(), activityContent.name(), false);
        startActivity(new Intent(this, ActivityTeacherModule.class));
    }

    /**
     * Call messages the MQTT service hands on: a call coming in shows the incoming-call dialog with
     * the ring tone; the callee's acceptance (call_response 1) opens the call window here.
     */
    final android.content.BroadcastReceiver callReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("lorrobex_msg"));
                String topic = json.optString("topic").trim();
                if (topic.equals("start_call")) {
                    showIncomingCall(json);
                } else if (topic.equals("call_response") && json.optString("call_response").equals("1")) {
                    startService(new Intent(MainActivity.this, app.calronia.manahij.nooorsharing.CallConnectionStatusServiceNew.class)
                            .putExtra("call_status", true));
                } else if (topic.equals("open_book")) {
                    // the other side of the call opened a book: the same book opens from this user's shelf
                    JSONObject bookInfo = json.getJSONObject("operation_data").getJSONObject("bookInfo");
                    DocumentBook book = manager.parseBookIDs(manager.generateBookDocId("book", bookInfo.optString("bId")), "");
                    if (book != null) {
                        openBook(book, false);
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /** The call window's drawing pad, opened from the main screen: there is no open page to save it into. */
    @Override
    public void saveEleDraw(page.NPage nPage) {
    }

    void showIncomingCall(JSONObject json) {
        Contact caller = new Contact();
        caller.setEmail(json.optString("caller_name"));
        caller.setName(json.optString("sender_name", json.optString("caller_name")));
        lorrobexApplication.setCallerContact(caller);
        app.calronia.manahij.sharing.IncomingCallDialog dialog = new app.calronia.manahij.sharing.IncomingCallDialog(this, incomingCallListener, null, json);
        lorrobexApplication.setIncomingCallDialog(dialog);
        dialog.show();
        dialog.playRingTone(android.media.RingtoneManager.getRingtone(this,
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE)));
    }

    /** Answers the caller on their channel: 1 accepts (and opens the call window), 3 rejects. */
    final app.calronia.manahij.sharing.IncomingCallDialog.IncomingCallResponseListener incomingCallListener =
            new app.calronia.manahij.sharing.IncomingCallDialog.IncomingCallResponseListener() {
        @Override
        public void onAcceptCall(JSONObject jsonObject) {
            answerCall(jsonObject, 1);
            lorrobexApplication.setReceiverAcceptedCall(true);
            lorrobexApplication.setRoomName(jsonObject.optString("caller_name"));
            lorrobexApplication.setMainChannel(jsonObject.optString("caller_name")); // shared messages go back to the caller
            // connected from here on, as the caller's call window marks itself on call_response 1
            lorrobexApplication.setUserCurrentSharingState(app.calronia.manahij.enums.UserCurrentSharingState.IN_CALL);
            startService(new Intent(MainActivity.this, app.calronia.manahij.nooorsharing.CallConnectionStatusServiceNew.class)
                    .putExtra("call_status", true));
        }

        @Override
        public void onRejectCall(JSONObject jsonObject) {
            answerCall(jsonObject, 3);
            lorrobexApplication.seteliminateMultipleIncomingCalls(false);
            lorrobexApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
        }
    };

    void answerCall(JSONObject call, int response) {
        if (lorrobexApplication.getMqttSubscriptionService() == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("topic", "call_response");
            answer.put("call_response", response);
            answer.put("OpMsg", "CALL");
            lorrobexApplication.getMqttSubscriptionService().publishMsg(call.getString("caller_name"), answer.toString(), this);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /** Calls the chosen contacts (video when isVideo) through the MQTT call service. */
    public void doCallUser(ArrayList<ContactsList> contacts, boolean isVideo) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        if (lorrobexApplication.getMqttSubscriptionService() == null || lorrobexApplication.getKeyvalue() == null) {
            return;
        }
        // The call types the call service reads: "2" video, "1" call, "0" shared session.
        String callType = selectedConnectType != null ? selectedConnectType : (isVideo ? "2" : "1");
        lorrobexApplication.setCallType(callType);
        for (ContactsList contact : contacts) {
            try {
                JSONObject message = new JSONObject();
                message.put("topic", "start_call");
                message.put("caller_name", lorrobexApplication.getKeyvalue());
                message.put("sender_name", lorrobexApplication.getUserValue());
                message.put("call_type", callType);
                message.put("OpMsg", "CALL");
                message.put(com.couchbase.lite.CBLDocumentConstants.DOCUMENT_COL_STATUS, com.couchbase.lite.CBLDocumentConstants.INCOMING_CALL);
                lorrobexApplication.getMqttSubscriptionService().publishMsg(contact.getEmail(), message.toString(), this);
                // the call's shared messages (page flips, drawing) go to the callee's channel
                lorrobexApplication.setMainChannel(contact.getEmail());
                // the other side of the call, whom the call window names (e.g. when it goes unanswered)
                Contact callee = new Contact();
                callee.setId(contact.getUid());
                callee.setName(contact.getName());
                callee.setEmail(contact.getEmail());
                lorrobexApplication.setCallerContact(callee);
                // the call goes into the call history; its end updates it (LorrobexApplication.updateCallHistory)
                app.calronia.manahij.callhistory.CallHistoryDocument history = new app.calronia.manahij.callhistory.CallHistoryDocument(
                        lorrobexApplication.getKeyvalue(), lorrobexApplication.getUserValue(), contact.getEmail(), contact.getName());
                lorrobexApplication.setCurrentCallHistory(history);
                new app.calronia.manahij.callhistory.UserCallHistoryHelper(null, lorrobexApplication.getFirebaseFirestore()).createCallDocument(history);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        // the caller's call window: it waits 30 s for the answer (call_response 1 connects it, 3 rejects)
        startService(new Intent(this, app.calronia.manahij.nooorsharing.CallConnectionStatusServiceNew.class));
    }

    public void onContactSelected(Contact contact) {
        onMultipleContactsSelected(new ArrayList<>(java.util.Collections.singletonList(contact)));
    }

    public void onMultipleContactsSelected(ArrayList<Contact> selectedContactsList) {
        ArrayList<ContactsList> list = new ArrayList<>();
        for (Contact contact : selectedContactsList) {
            list.add(new ContactsList(contact.getName(), contact.getEmail()));
        }
        doCallUser(list, "2".equals(selectedConnectType));
    }

    public void selectedMyTemplate(MyTemplate myTemplate) {
        TemplateForDisplaying template = new TemplateForDisplaying();
        template.setId(myTemplate.getTemplateId());
        template.setCoverPage(myTemplate.getCover().getThumbUrl());
        selectedTemplate = template;
    }

    /** The template ticked in the create-book tabs: for a new book, or for the info popup's book. */
    @Override
    public void onRadioButtonChecked(TemplateForDisplaying object, boolean radiobuttonChecked, boolean isFromPopup,
                                     DocumentBook documentBook, String bookTitle, String author) {
        if (isFromPopup) {
            app.calronia.manahij.book.views.popup.CreationsBookInfoView.setSelectedTemplate(object);
        } else {
            selectedTemplate = object;
        }
    }

    /**
     * Creates the book from the chosen template (its cover as the cover page) on the open shelf
     * and the Creations shelf, then opens it in the editor.
     */
    @Override
    public void createBookClicked(String title, int index, boolean fromPopup, ArrayList<String> fileNames) {
        app.calronia.manahij.book.models.books.TemplateData td = new app.calronia.manahij.book.models.books.TemplateData();
        td.setBookName(title);
        td.setSelectedTemplate(selectedTemplate);
        td.setTemplateId(selectedTemplate != null ? selectedTemplate.getId() : String.valueOf(index));
        td.setOwner(manager.getUser());
        td.setCreatedTime(CouchbaseMain.getTimeStamp());
        td.set_id(1);
        td.setCreator(lorrobexApplication.getUserValue());
        td.setBookId(CouchbaseMain.getTimeStamp());
        td.setAuthor(lorrobexApplication.getUserValue());
        td.setProducer("");
        if (selectedTemplate != null && selectedTemplate.getCoverPage() != null) {
            td.setCoverPage(selectedTemplate.getCoverPage().replace(app.calronia.manahij.book.models.AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
        }
        td.setLanguage("ar".equalsIgnoreCase(lorrobexApplication.getLanguage()) ? "Arabic" : "English");
        td.setDownloadUrl("");
        td.setActiveDays("0");
        td.setType("book");
        td.setCustomTemplate(fromPopup ? 1 : 0);
        td.setBookType(page.CreationsType.EBE);
        td.setDescription(getString(R.string.sample_book_created_by_user));
        td.setIsEditable(1);
        td.setIsSharable(1);
        // A book made while a created folder is open goes into that folder too; on a default
        // shelf it is only on Creations (a default shelf as its reference would drop it from there).
        String shelfId = getSelectedKey().contains("shelf") ? getSelectedKey() : "";
        if (index == 1) {
            // The web-book tab: WebBookActivity builds the book from the template and its search pages.
            Intent webBook = new Intent(this, WebBookActivity.class);
            webBook.putExtra("selectedTemplate", td);
            webBook.putExtra("shelf_id", shelfId);
            lorrobexApplication.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
            startActivity(webBook);
            return;
        }
        com.couchbase.lite.Document doc = manager.addCreations(td, page.CreationsType.EBE, shelfId, !fromPopup);
        if (doc == null) {
            return;
        }
        if (optionsFragment != null) {
            optionsFragment.closeEBEDialog();
        }
        openBook(manager.parseBookIDs(doc.getId(), ""), true);
    }

    /** The create dialog's album tab made its album (StandardAlbum.CreateAlbumBook): the dialog closes, as after a book. */
    @Override
    public void albumCommunicator() {
        if (optionsFragment != null) {
            optionsFragment.closeEBEDialog();
        }
    }

    // ---- Shelf items ----

    /** Opens a book in the screen for its type. */
    public void openBook(DocumentBook book, boolean addToRecent) {
        lorrobexApplication.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
        Class<?> screen;
        if (book.getBookType() == null) {
            screen = BookViewActivity.class; // no type: read in the PDF reader, as its sub-shelf lists it
        } else switch (book.getBookType()) {
            case EBE:
            case WEBBOOK:
            case ALBUM:
                screen = BookViewEditActivity.class;
                break;
            case NELE:
            case OELE:
            case LIQUID:
                app.calronia.manahij.enums.BookDataHolder.setDocumentBook(book);
                screen = CreateELEBook.class;
                break;
            case QUIZ:
                screen = QuizActivity.class;
                break;
            case OBJECT:
                screen = ObjectViewActivity.class;
                break;
            case MINDMAP:
                openMindmapActivity(book.getTitle(), book.getBookDataDocId());
                return;
            case ASSESSMENT:
                screen = Assessment.class;
                break;
            case LEARNINGPATH:
                screen = app.calronia.manahij.learningpath.LearningPathActivity.class;
                break;
            default:
                screen = BookViewActivity.class;
                break;
        }
        if (addToRecent) {
            manager.addBookToRecent(book.getcDoucmentId());
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("book", book);
        if (book.getBookType() == page.CreationsType.LEARNINGPATH) {
            // as the shelf adapters' openLearningPathBook: its thumbnail, and a path of the Import
            // shelf (its data stored, no page of its own) with that data and its name
            intent.putExtra("learningpaththumb", book.getCoverPage());
            String pathDir = app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + book.getbId();
            com.couchbase.lite.Document pathData = book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty() ? null : manager.getmDatabase().getDocument(book.getBookDataDocId());
            if (pathData != null && !new java.io.File(pathDir + "/index.html").exists() && !new java.io.File(pathDir + "/learningpathoffline/index.html").exists()) {
                intent.putExtra("response", new JSONObject(pathData.toMap()).toString());
                intent.putExtra("learningpathname", book.getTitle());
            }
        }
        startActivity(intent);
    }

    @Override
    public void onItemClick(View v, DocumentBook doc, DocumentBook shelf) {
        int id = v.getId();
        if (id == R.id.book_select) {
            isMultiSelectEnabled = true;
            String shelfId = shelf != null ? shelf.getcDoucmentId() : selectedKey;
            ArrayList<String> ticked = selectedBooks.get(shelfId);
            if (ticked == null) {
                ticked = new ArrayList<>();
                selectedBooks.put(shelfId, ticked);
            }
            if (ticked.remove(doc.getcDoucmentId())) {
                selectedDocuments.removeIf(d -> doc.getcDoucmentId().equals(d.getcDoucmentId()));
            } else {
                ticked.add(doc.getcDoucmentId());
                selectedDocuments.add(doc);
            }
        } else if ((id == R.id.export || id == R.id.info && doc.getBookType() != page.CreationsType.EBE && doc.getBookType() != page.CreationsType.ALBUM)
                && doc.getBookCategory() == page.ShelfTypes.CREATIONS && shelf != null) {
            // a creation's export, and a lesson's (any creation but a book or album) info, as the lesson editor shows it:
            // its own popup, with the share bar (status -1), deleting on the shelf it names (a sub-shelf's own shelf); each popup in a handler of its own
            bookModalPopwindow = new PopupHandler(this).showCreationsELEInfo(this, v, doc, popupUpLayout, shelfdetails,
                    subShelfDetails.containsKey(shelf.getcDoucmentId()) ? shelfdetails.get(shelf.getParent()) : shelf, -1, shelf.getcDoucmentId());
        } else if ((id == R.id.info || id == R.id.export) && doc.getBookCategory() == page.ShelfTypes.IMPORTS && shelf != null) {
            // its popup deletes and moves the book on the shelf it names: a sub-shelf's own shelf
            bookModalPopwindow = new PopupHandler(this).showImportBookInfoPopUp(v, doc, popupUpLayout, shelfdetails,
                    subShelfDetails.containsKey(shelf.getcDoucmentId()) ? shelfdetails.get(shelf.getParent()) : shelf);
        } else if ((id == R.id.info || id == R.id.export) && doc.getBookCategory() == page.ShelfTypes.CREATIONS && shelf != null
                && (doc.getBookType() == page.CreationsType.EBE || doc.getBookType() == page.CreationsType.ALBUM)) {
            // a created book or album: the popup that hosts the album, as the editor shows it for them
            bookModalPopwindow = new PopupHandler(this).showCreationsEBEInfo(this, v, doc, popupUpLayout, shelfdetails, shelf, -1, shelf.getcDoucmentId());
        } else if (id == R.id.info || id == R.id.export) {
            bookModalPopwindow = new PopupHandler(this).showInfoPopUp(v, doc, popupUpLayout, shelfdetails, shelf, "");
        } else if (id == R.id.fav || id == R.id.fav_value) {
            // the star toggles the book on the Favourites shelf
            manager.addDeleteBookTofav(com.couchbase.lite.Shelf.generateDefaultDocId(manager.getUser(), "Favourites", "04"), doc);
        } else {
            openBook(doc, true);
        }
    }

    @Override
    public void onSwitchListener(View v, Boolean isChecked) {
        prepareBookData();
    }

    /**
     * A book popup's share (the creation popup's share bar): a creation is zipped and uploaded to the user's Drive, readable
     * by anyone, and its link is shared.
     */
    @Override
    public void ShareInfo(DocumentBook documentBook, View view) {
        // the popups' back tap with the details showing comes here too: the shell keeps no state of it, as the book screens
        if (view == null || view.getId() != R.id.share || documentBook == null || documentBook.getBookCategory() != page.ShelfTypes.CREATIONS
                || lorrobexApplication.getKeyvalue() == null) {
            return;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Utils.all()).setBackOff(new ExponentialBackOff());
        credential.setSelectedAccount(new android.accounts.Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
        String folder = app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId();
        String zip = new java.io.File(getCacheDir(), documentBook.getbId() + ".zip").getPath();
        new app.calronia.manahij.drive.UploadFileTOGoogleDrive(this, (nPage, fileURL, bookName) -> {
            if (fileURL != null) {
                Utils.shareLink(this, String.format(getString(R.string.book_share_message_subject), lorrobexApplication.getUserValue()),
                        String.format(getString(R.string.book_share_message), lorrobexApplication.getUserValue(), bookName, fileURL), false);
            }
        }, credential, zip, null, null, null, documentBook.getTitle()) {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    new Zip().generatezipFolder(folder, zip);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return super.doInBackground(strings);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The empty shelf tapped: the curriculum stores to pick from; a picked store's books go onto the shelf. */
    @Override
    public void curriculumData() {
        new com.google.protobuf.GetCurriculmStores(this, new com.google.protobuf.GetCurriculmStores.AllStores() {
            @Override
            public void totalStores(com.google.protobuf.StoreResponseEvent stores) {
                android.app.Dialog dialog = new android.app.Dialog(MainActivity.this);
                androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(MainActivity.this);
                list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(MainActivity.this));
                list.setAdapter(new app.calronia.manahij.storem.StoreListCurrculumAdapter(MainActivity.this, stores.getStoreList(), dialog));
                dialog.setContentView(list);
                dialog.show();
            }

            @Override
            public void errorInStores() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDriveItemClick(View v, File file) {
        // the info button of a Drive file or folder row: its info popup, under the Drive filter the pane shows
        new PopupHandler(this).showDriveFileInfoPopUp(v, file, popupUpLayout, getContainerFragment(), shelfName.getText().toString());
    }

    @Override
    public void onItemLongPressed(View v, DocumentBook documentBook, DocumentBook selectedBookShelfItem) {
        v.startDragAndDrop(null, new View.DragShadowBuilder(v), documentBook, 0);
    }

    @Override
    public void onLPItemClick(View v, LearningPathObject lpObj) {
        // views the path as a tap on its row does (ContainerFragment fetches it and hands it on)
        getContainerFragment().showLearningPathView(lpObj, false, null);
    }

    /**
     * Purchase-history answers of the PurchaseManager (request code 3): the app features are stored,
     * stamped with the time, for the feature checks of UserFunctions.
     */
    @Override
    public void graphSqlStoresResponse(String response, int requestCode,
                                       app.calronia.manahij.store.utils.iShowPurchaseResult showPurchaseResult) {
        if (requestCode == 3 && response != null) {
            try {
                org.json.JSONObject allFeatures = new org.json.JSONObject(response);
                allFeatures.getJSONObject("data").put("updatedTime", String.valueOf(System.currentTimeMillis()));
                LorrobexApplication.getInstance().setAppFeatures(allFeatures.toString());
                if (optionsFragment != null && lorrobexApplication.isMailBox()) optionsFragment.loadFragment(); // the Mailbox shown: the tabs of her features
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        if (showPurchaseResult != null) {
            showPurchaseResult.purchaseResult(true);
        }
    }

    /**
     * The stores this device reaches (Constants.ALL_STORE_ID): their ids are the application's store ids
     * (LorrobexApplication.setStoreids), without which a store book's Download in the Mailbox does nothing.
     */
    private void loadStoreIds() {
        String query = String.format(app.calronia.manahij.store.constants.Constants.ALL_STORE_ID, lorrobexApplication.getDEVICE_ID(),
                lorrobexApplication.getDEVICE_ID(), " ", lorrobexApplication.getDeviceName(), "1.2.11", "", "", "");
        new app.calronia.manahij.store_new.tasks.TaskRequest(this).new GetPurchaseDataAsync((response, requestCode, result) -> {
            try {
                org.json.JSONArray stores = new org.json.JSONObject(response).getJSONObject("data").getJSONObject("getStoresV2").getJSONArray("stores");
                java.util.List<String> storeIds = new java.util.ArrayList<>();
                for (int i = 0; i < stores.length(); i++) {
                    storeIds.add(stores.getJSONObject(i).getString("storeId"));
                }
                lorrobexApplication.setStoreids(android.text.TextUtils.join(",", storeIds));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, query, "https://graphql.bookstore.example", -1, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Starts the MQTT service and subscribes the signed-in user to their own channel. */
    private void startSharing() {
        LorrobexSharingUtils sharing = new LorrobexSharingUtils();
        sharing.startSubscriptionService(getApplicationContext());
        sharing.initMQTT(getApplicationContext(), 1);
    }

    /**
     * Drops of a dragged shelf item (its DocumentBook is the drag's local state). The target's tag
     * tells where: "dropedlayout" makes a dragged folder top level; a shelf or folder key moves
     * the dragged folder or book into it; a book id puts both books into a new folder.
     */
    @Override
    public boolean onDrag(View v, android.view.DragEvent event) {
        if (event.getAction() != android.view.DragEvent.ACTION_DROP) {
            return true;
        }
        if (!(event.getLocalState() instanceof DocumentBook) || !(v.getTag() instanceof String)) {
            return false;
        }
        DocumentBook dragged = (DocumentBook) event.getLocalState();
        String target = (String) v.getTag();
        if (target.equals(dragged.getcDoucmentId())) {
            return false;
        }
        boolean draggedIsShelf = isShelf(dragged.getcDoucmentId());
        if (target.equals("dropedlayout")) {
            if (!draggedIsShelf) {
                return false;
            }
            manager.moveFolder(dragged.getcDoucmentId(), "", dragged.getParent(), 0);
        } else if (isShelf(target)) {
            DocumentBook targetDoc = new DocumentBook();
            targetDoc.setcDoucmentId(target);
            targetDoc = manager.parseDocumentAsFolder(manager.getmDatabase().getDocument(target), targetDoc, false);
            if (draggedIsShelf) {
                int order = targetDoc.getChilds() == null ? 0 : targetDoc.getChilds().size();
                manager.moveFolder(dragged.getcDoucmentId(), target, dragged.getParent(), order);
            } else {
                manager.moveBook(dragged, targetDoc, homeShelf(dragged));
            }
        } else if (!draggedIsShelf && manager.parseBookIDs(target, "") != null) {
            manager.createFolder(getString(R.string.new_folder), dragged.getcDoucmentId(), target);
        } else {
            return false;
        }
        prepareBookData();
        return true;
    }

    /**
     * Selects a contact (or clears the selection with null) for the contacts pane on the right,
     * as the contacts list does.
     */
    public void doCallUser(ContactsList contact, boolean setFragment) {
        Contact contactItem = null;
        if (contact != null) {
            contactItem = new Contact();
            contactItem.setId(contact.getUid());
            contactItem.setName(contact.getName());
            contactItem.setEmail(contact.getEmail());
            contactItem.setOrganizationId(contact.getOrganizationId());
            contactItem.setGroupId(contact.getGroupId());
        }
        lorrobexApplication.setSelectedContact(contactItem);
        ContainerFragment right = (ContainerFragment) getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (right != null) {
            right.contactSelected(setFragment);
        }
    }

    /**
     * The shelf a book is taken from, which moveBook takes it off (as the book info popups pass
     * their shelf): its folder, or else the default shelf of its kind.
     */
    private String homeShelf(DocumentBook book) {
        if (book.getRefShelfId() != null && !book.getRefShelfId().isEmpty()) {
            return book.getRefShelfId();
        }
        if (book.getBookCategory() == page.ShelfTypes.PURCHASES) {
            return com.couchbase.lite.Shelf.generateDefaultDocId(manager.getUser(), "Purchases", "01");
        }
        if (book.getBookCategory() == page.ShelfTypes.IMPORTS) {
            return com.couchbase.lite.Shelf.generateDefaultDocId(manager.getUser(), "Imports", "03");
        }
        return com.couchbase.lite.Shelf.generateDefaultDocId(manager.getUser(), "Creations", "02");
    }

    /** Whether the stored document of this id is a shelf or folder (type "shelf"). */
    private boolean isShelf(String documentId) {
        com.couchbase.lite.Document document = manager.getmDatabase() == null ? null : manager.getmDatabase().getDocument(documentId);
        return document != null && "shelf".equals(document.getString("type"));
    }

    // ---- Popups that close on a tap outside (PopUpView hands their events to its activity) ----

    /** The popup closes itself on the tap; the shell keeps no state of it. */
    @Override
    public void onClickPopupView(PopUpView popUpView, View v) {
    }

    @Override
    public void onDismissPopup() {
    }

    /** Editor bottom bars and presentations belong to the book screens, not to the shell. */
    @Override
    public void onBottomBarClick(String selectedFileType, int position) {
    }

    @Override
    public void onEnrichmentAsPresentation(page.NPage nPage, PopupMainLayout pml) {
    }

    /** A template of My templates ticked: for the info popup's book, or for a new book. */
    @Override
    public void onMyTemplateSelected(MyTemplate template, boolean isChecked, boolean isFromPopUp, DocumentBook documentBook) {
        if (isFromPopUp) {
            app.calronia.manahij.book.views.popup.CreationsBookInfoView.setSelectedMyTemplate(template);
        } else {
            selectedMyTemplate(template);
        }
    }
}
