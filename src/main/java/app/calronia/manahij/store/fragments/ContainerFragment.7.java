package app.calronia.manahij.store.fragments;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.DriveFolderSelection;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.interfaces.EmptyViewCallBack;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.nooorsharing.LorrobexSelectedContactAdapter;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Fills the main recycler view for the drawer section given by position and the item given by
 * selectedPosition, and switches to empty or placeholder views when there is nothing to list.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public RecyclerView recyclerView;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public LorrobexApplication lorrobexApplication;
    public VerticalListAdapter verticalAdapter;
    HashMap<String, DocumentBook> allBooks;
    LinkedHashMap<String, DocumentBook> shelfdetails, subShefshelfdetails;
    MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter;
    RelativeLayout delete_layout;
    LinkedHashMap list_contact;
    LinkedHashMap<String, ArrayList<File>> list_folder;
    ArrayList<Store> accessableStores;
    /**
     * Shelves of the current selection; rebuilt on every shelf navigation.
     */
    LinkedHashMap<String,DocumentBook> updatedshelf;
    File myDriveFile;

    public DriveRequest driveRequest;
    DriveFolderSelection driveFolderSelection;

    GoogleAccountCredential mCredential;
    public RelativeLayout emptyView, rootlayout;
    public TreeViewAdapter adapter;
    public CheckBox checkBox;
    public LinearLayout inbox_header;
    View bookshelf_header;
    private List<File> allFiles;
    CouchbaseMain couchbaseMain;
    Boolean isShelf_list;
    boolean isFilteractive;
    Boolean islandscape;
    /**
     * Map handed to the shelf adapters; it is a subset of updatedshelf while a filter is active
     * and a copy of it otherwise.
     */
    LinkedHashMap<String, DocumentBook> filtereddata;
    ArrayList<String> googleDriveFilterList;
    ArrayList<DocumentBook> listviewdata;
    boolean checkMedia;

    @SuppressLint("RestrictedApi")
    public void updateCurrentPos(String key, int selectedPosition, int position, boolean updateFab) {
        Utils.setLocaleProperty(getActivity());
        // The header is hidden on every call; only the shelf list adapter branch shows it again,
        // and only when allBooks is not empty.
        bookshelf_header.setVisibility(View.GONE);
        String selectedKeyFolder = key;
        String folderName;

        // The call permission for the current user key is stored again on every navigation.
        LorrobexApplication.getInstance().getLorrobexPrefManager().setCallPermission(lorrobexApplication.getKeyvalue(), UserFunctions.checkCallFeature("CALL",getActivity()));
        Log.e("drawerMenu", "updateCurrentPos");
        switch (position) {
            case 3:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        if (updateFab) {

                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);

                            // Mind maps are loaded only when updateFab is true and the key matches
                            // the localized mind map label.
                            if (key.equalsIgnoreCase(getContext().getResources().getString(R.string.mindmap_toptext))) {
                                getMindmapList(shelfdetails);
                            }

                        }
                        break;
                    case 1:
                        ((TextView) getActivity().findViewById(R.id.reset_shelf)).setTextColor(getResources().getColor(R.color.icons_color));
                        ((MainActivity) getContext()).isMultiSelectEnabled = false;
                        delete_layout.setVisibility(View.GONE);
                        // Multi-select and the delete bar are cleared even when the key matches
                        // none of the media labels and nothing is loaded.
                        if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.images_text))){
                            loadLorrobexImages("images");
                        } else if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.audio_text))){
                            loadLorrobexImages("audio");
                        }else if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.video_text))){
                            loadLorrobexImages("video");
                        }
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 2:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        setselectedContactAdaptor(true);
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 1:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        break;
                    case 1:
                        checkMedia = false;
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 0:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        // updatedshelf is cleared first so it holds only the shelves of this
                        // selection; filtereddata is then derived from it.
                        updatedshelf.clear();
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        recyclerView.setVisibility(View.VISIBLE);
                        no_content_text.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        updateVisibilityOfAddButton(View.VISIBLE);
                        no_content_text_image.setVisibility(View.GONE);

                        rootlayout.setVisibility(View.GONE);
                        // Read the old key before overwriting it. After this block
                        // previousFolderKey always equals key by value; only the fallback at 218
                        // can change it again, to the localized All label.
                        String previousFolderKey = ((MainActivity) getActivity()).getSelectedKey();
                        if (!previousFolderKey.equals(key)) {
                            // Switching to another folder drops any active filter, so the
                            // intersect branch at 192 can only run when the same All folder is
                            // shown again.
                            isFilteractive = false;
                            ((MainActivity) getActivity()).setSelectedKey(key);
                            previousFolderKey = selectedKeyFolder;
                        }
                        // The All folder is matched by the literal "All" or by its localized
                        // label. Only top-level shelves, whose parent is null or empty, are shown
                        // there.
                        if (key.equalsIgnoreCase("All") || key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al))) {
                            List<String> list = new ArrayList<String>(shelfdetails.keySet());
                            for (String shelfKey : list) {
                                if (shelfdetails.get(shelfKey).getParent() == null || shelfdetails.get(shelfKey).getParent().equals("")) {
                                    updatedshelf.put(shelfKey, shelfdetails.get(shelfKey));
                                }
                            }
                        } else {
                            // A created shelf is filled by updateCreatedShelfBuBookIds. A key in
                            // shelfdetails shows its child shelves from subShefshelfdetails, keyed
                            // by document id. Any other key is treated as a sub-shelf and shown
                            // alone. An unknown key stores a null value, which the data check at
                            // 261 treats as empty.
                            if(shelfdetails != null && shelfdetails.get(key) != null && shelfdetails.get(key).getShelfType() != null && shelfdetails.get(key).getShelfType().equalsIgnoreCase("Created".toLowerCase())) {
                                updateCreatedShelfBuBookIds(key);
                            }else if(shelfdetails.containsKey(key)){
                                for(DocumentBook documentBook : subShefshelfdetails.values()){
                                    if(documentBook.getParent() != null && documentBook.getParent().equals(key)){
                                        updatedshelf.put(documentBook.getcDoucmentId(),documentBook);
                                    }
                                }
                            }
                            else
                                updatedshelf.put(key, subShefshelfdetails.get(key));
                        }


                        // The active filter is kept only while staying on the All folder.
                        // filtereddata is rebuilt as its own keys that are still present in
                        // updatedshelf, in its existing order. Example: filtered {a, b} and
                        // updated {b, c} give {b}. The copy is needed because filtereddata is
                        // cleared before the loop reads the old keys.
                        if (filtereddata != null && filtereddata.size() > 0 && key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al)) && isFilteractive) {
                            LinkedHashMap tempshelf = new LinkedHashMap<>(filtereddata);
                            filtereddata.clear();
                            for (String bookkey : (Set<String>) tempshelf.keySet()) {
                                if (updatedshelf.containsKey(bookkey)) {
                                    filtereddata.put(bookkey, updatedshelf.get(bookkey));
                                }
                            }
                            tempshelf.clear();
                        } else {
                            filtereddata.clear();
                            filtereddata.putAll(updatedshelf);
                        }


                        // Keys ending in "shelf" and top-level shelves use the shelfdetails title,
                        // or the Arabic title when the app language is "ar". Unknown keys fall
                        // back to the All label, and previousFolderKey is reset with it so the
                        // adapter and the filter check treat them as All.
                        if (previousFolderKey.endsWith("shelf") || shelfdetails.containsKey(previousFolderKey)) {
                            if(lorrobexApplication != null && lorrobexApplication.getLanguage().equals("ar")){
                                folderName = shelfdetails.get(previousFolderKey).getArabicTitle();
                            } else {
                                folderName = shelfdetails.get(previousFolderKey).getTitle();
                            }
                        } else if (!previousFolderKey.equals("All") && subShefshelfdetails != null && subShefshelfdetails.containsKey(previousFolderKey)) {
                            folderName = subShefshelfdetails.get(previousFolderKey).getTitle();
                        } else if (previousFolderKey.equals(getResources().getString(R.string.al))) {
                            folderName = previousFolderKey;
                        } else {
                            folderName = getResources().getString(R.string.al);
                            previousFolderKey = getResources().getString(R.string.al);
                        }
                        ((TextView) getActivity().findViewById(R.id.folder_name)).setText(folderName);
                        // There are three adapter cases: refresh the vertical adapter, refresh the
                        // shelf list adapter, or create a vertical adapter when none is set. Any
                        // other adapter, such as the contact or mind map one, is left as it is.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                            // Multi-select is cleared only when updateFab is true and the
                            // adapter's selected key differs from the new one, so refreshing the
                            // same folder keeps the current selection.
                            if (updateFab && !((VerticalListAdapter) verticalAdapter).getSelectedKey().equals(previousFolderKey)) {
                                ((MainActivity) getActivity()).resetIsMultiSelectEnable();
                                ((VerticalListAdapter) verticalAdapter).enableDisableBookSelect(false);
                            }
                            ((VerticalListAdapter) verticalAdapter).setSelectedKey(previousFolderKey);
                            ((VerticalListAdapter) verticalAdapter).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), updateFab);
                        } else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                            if (allBooks.size() > 0) {
                                bookshelf_header.setVisibility(View.VISIBLE);
                            }
                            ((BookShelfListAdapter) recyclerView.getAdapter()).enableDisableBookSelect(false);
                        } else if (recyclerView.getAdapter() == null) {
                            verticalAdapter = new VerticalListAdapter(getActivity(), filtereddata, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, ContainerFragment.this, ((MainActivity) getActivity()).getIsMultiSelected(),previousFolderKey);
                            recyclerView.setAdapter(verticalAdapter);
                            isShelf_list = false;
                        }

                        // The reset action is shown for a specific shelf and hidden on All; the
                        // delete bar is hidden in both cases.
                        if (!key.equalsIgnoreCase("All") && !key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al))) {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
                            ((TextView) getActivity().findViewById(R.id.reset_shelf)).setTextColor(getResources().getColor(R.color.icons_color));
                            ((MainActivity) getContext()).isMultiSelectEnabled = false;
                            delete_layout.setVisibility(View.GONE);
                        } else {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                            delete_layout.setVisibility(View.GONE);
                        }

                        // The filter is offered only on All with more than one shelf; a single
                        // shelf hides it.
                        if (previousFolderKey.equals(getResources().getString(R.string.al)) && updatedshelf.size() > 1) {
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        } else {
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        }


                        // Content counts as available when at least one shelf in updatedshelf has
                        // one or more book IDs. Null entries and null or empty ID lists count as
                        // empty, and in that case the empty state with the book icon is shown.
                        Boolean isdataAvailable = false;
                        List<String> list = new ArrayList<String>(updatedshelf.keySet());
                        for (String shelfKey : list) {
                            if (updatedshelf.get(shelfKey) != null && updatedshelf.get(shelfKey).getBookIDs()!=null && updatedshelf.get(shelfKey).getBookIDs().size() > 0) {
                                isdataAvailable = true;
                                break;
                            }
                        }
                        if (isdataAvailable) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            no_content_text_image.setVisibility(View.GONE);
                        } else {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                            delete_layout.setVisibility(View.GONE);

                            emptyView.setVisibility(View.VISIBLE);
                            updateVisibilityOfAddButton(View.GONE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));

                        }
                        break;
                    case 1:
                        checkMedia = false;
                        ((TextView) getActivity().findViewById(R.id.folder_name)).setText(key);
                        // My Drive is matched by its localized label or by the Arabic label as a
                        // substring. Contacts are cleared before the Drive list is refreshed.
                        if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.mydrive_text)) || key.contains("سحابتي")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            list_contact.clear();
                            setDriveRefresh(key, updateFab);

                        } else if (key.equalsIgnoreCase(getResources().getString(R.string.sharedme_text))) {
                            googleDriveFilterList.clear();
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            list_contact.clear();
                            list_folder.clear();
                            if (lorrobexApplication.getKeyvalue() != null && couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
                                // Shared-with-me files cached in the application are reused. Only
                                // when that cache is empty is a "sharedwithme" request executed,
                                // and its callback reports the folder to driveFolderSelection
                                // before filling the list.
                                if (lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0) {
                                    setGoogleDriveDatatoList(lorrobexApplication.getSharedWithMeFiles(), myDriveFile, false);
                                } else {
                                    // The account type passed here is the app package name.
                                    mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                                    driveRequest = new DriveRequest(getActivity(), mCredential, new MyDriveFiles() {
                                        @Override
                                        public void myDriveFiles(List<File> allFiles, File myDrive, boolean isDataUpdated) {
                                            if (driveFolderSelection != null) {
                                                driveFolderSelection.selectedDriveFolder(myDrive);
                                            }
                                            setGoogleDriveDatatoList(allFiles, myDrive, isDataUpdated);
                                        }
                                    }, false, "sharedwithme", null);
                                    driveRequest.execute();
                                }
                            }
                        } else if (key.equalsIgnoreCase(getResources().getString(R.string.dropbox_text)) || key.contains("دروب بوكس")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                            rootlayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);

                            no_content_text_image.setText(getContext().getResources().getString(R.string.comingsoon));
                            no_content_text.setText(getContext().getResources().getString(R.string.coming_soon));
                        }else if (key.equalsIgnoreCase(getResources().getString(R.string.box_text)) || key.contains("بوكس")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                            rootlayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);

                            no_content_text_image.setText(getContext().getResources().getString(R.string.comingsoon));
                            no_content_text.setText(getContext().getResources().getString(R.string.coming_soon));
                        }
                        break;
                    // Inbox case: the first inbox document is listed with index 0 and the
                    // select-all box is unchecked. An empty inbox hides the header but leaves the
                    // recycler view as it is.
                    case 111:
                        checkMedia = false;
                        if (((MainActivity) getContext()).inboxDocNew != null && ((MainActivity) getContext()).inboxDocNew.size() > 0) {
                            inbox_header.setVisibility(View.VISIBLE);
                            checkBox.setChecked(false);
                            listSelectedContent(((MainActivity) getContext()).inboxDocNew.get(0), shelfdetails, 0, selectedPosition);
                        } else {
                            inbox_header.setVisibility(View.GONE);
                            checkBox.setChecked(false);

                        }
                        break;
                }
                break;

        }
    }

    /**
     * This has no effect when the fragment has no activity or the activity does not implement
     * EmptyViewCallBack.
     */
    public void updateVisibilityOfAddButton(int visible){
        if(getActivity()!= null && getActivity() instanceof  EmptyViewCallBack){
            ((EmptyViewCallBack)getActivity()).emptyViewListner(visible);
        }
    }

    /**
     * Does nothing while MainActivity is downloading a Drive file. Otherwise it clears the folder
     * list and the Drive filter, then reuses the cached My Drive files or fetches from "root" when
     * that cache is empty.
     */
    private void setDriveRefresh(String folderName, boolean forceRefresh) {
        if (getContext() instanceof MainActivity && !((MainActivity) getContext()).isDownloadingDriveFile) {
            list_folder.clear();
            googleDriveFilterList.clear();
            if (lorrobexApplication.getKeyvalue() != null && couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                if (lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0) {
                    setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, true);
                    if (driveFolderSelection != null) {
                        driveFolderSelection.selectedDriveFolder(myDriveFile);
                    }
                } else {
                    couchbaseMain.getDriveRequest(getActivity(), mCredential, "root", null, new MyDriveFiles() {
                        @Override
                        public void myDriveFiles(List<File> allFiles, File myDrive, boolean isDataUpdated) {
                            if (driveFolderSelection != null) {
                                driveFolderSelection.selectedDriveFolder(myDrive);
                            }
                            // Keeps the fetched list on the fragment.
                            ContainerFragment.this.allFiles = allFiles;
                            setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDrive, isDataUpdated);
                        }
                    });
                }
            }
        }
    }


    /**
     * Builds a new adapter for the selected contact on every call. With no selected contact the
     * list is hidden, but the empty-state views are left as they are.
     */
    public void setselectedContactAdaptor(boolean isSelected) {
        if (lorrobexApplication.getSelectedContact() != null) {
            no_content_text.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(View.VISIBLE);
            no_content_text_image.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Contact contact = lorrobexApplication.getSelectedContact();
            LorrobexSelectedContactAdapter lorrobexSelectedContactAdapter = new LorrobexSelectedContactAdapter(contact, getContext(), isSelected);
            recyclerView.setAdapter(lorrobexSelectedContactAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * listviewdata is cleared first. Without a database the method returns early and leaves the
     * current views unchanged. The local couchbaseMain and the parameter shadow the fields of the
     * same names.
     */
    private void getMindmapList(LinkedHashMap<String, DocumentBook> shelfdetails) {
        listviewdata.clear();
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(getActivity());
        if (couchbaseMain.getmDatabase() == null)
            return;
        List mindMapsList = couchbaseMain.getMindmapMapArray();
        if (mindMapsList != null && mindMapsList.size() > 0) {
            try {
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                // Each map becomes a "mindmap" DocumentBook carrying its content document id. An
                // exception stops the loop, and the maps converted so far are still shown.
                for (MindMap.Maps map : (List<MindMap.Maps>) mindMapsList) {
                    DocumentBook package1 = new DocumentBook();
                    package1.setThumbUrl(map.getThumbUrl());
                    package1.setTitle(map.getTitle());
                    package1.setType("mindmap");
                    package1.setBookDataDocId(map.getContentDocId());
                    listviewdata.add(package1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // findFragmentById returns null when no fragment is in the left pane, and that null is
            // passed to the adapter.
            OptionsFragment mOptinsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            mindmapRecyclerviewAdapter = new MindmapRecyclerviewAdapter(getContext(), listviewdata, shelfdetails, mOptinsFragment);
            mindmapExpand(recyclerView, mindmapRecyclerviewAdapter);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text.setText(getContext().getResources().getString(R.string.no_mindmap_to_show));
            no_content_text_image.setVisibility(View.VISIBLE);
            no_content_text_image.setText(getContext().getResources().getString(R.string.mindmap_icon));

            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
        }
    }

    /**
     * The grid set last replaces the earlier layout manager, so its span count from
     * getSpanCount(islandscape) decides the columns.
     */
    private void mindmapExpand(RecyclerView listview, final MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter) {

        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(getContext(), mindmapRecyclerviewAdapter.getCellwidth(), mindmapRecyclerviewAdapter.getIsdrawerOpen());
        listview.setLayoutManager(gridLayoutManager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.header);
        listview.setHasFixedSize(true);

        int nooftrails = getSpanCount(islandscape);
        listview.setLayoutManager(new GridLayoutManager(getContext(), nooftrails));
        listview.setAdapter(mindmapRecyclerviewAdapter);

    }

}
