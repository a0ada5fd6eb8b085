package app.calronia.manahij.store.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googledrive.GoogleContactsAdapter;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.PopupList;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Shows the content for one bottom section and top tab, chosen by prevBottomIndex and topIndex.
 * shelfdetails holds every shelf. updatedshelf holds the shelves currently shown. filtereddata
 * holds what remains after a filter or search is applied to updatedshelf.
 */
public class ContainerFragment extends Fragment implements
        MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public LorrobexApplication lorrobexApplication;
    public VerticalListAdapter verticalAdapter;
    public GoogleDriveAdapter driveAdapter;
    public LinearLayout inbox_header;
    GoogleContactsAdapter contactAdapter;
    public LinearLayoutManager layoutManager;
    BookShelfListAdapter bookShelfListAdapter;
    HashMap<String,DocumentBook> allBooks;
    LinkedHashMap<String, DocumentBook> shelfdetails;

    LinkedHashMap list_contact;
    LinkedHashMap<String, ArrayList<File>> list_folder;

    private MyFiles myFiles;
    private List<File> allFiles;
    ArrayList<String> endWithType;
    boolean checkMedia;
    public RecyclerView recyclerView;
    RelativeLayout delete_layout;
    public RelativeLayout rootlayout;

    /**
     * loadContentData only drops the cached adapters when this pair differs from the pair it is
     * called with. Otherwise the existing adapter is reused and refreshed.
     */
    public int prevBottomIndex;
    public int topIndex;
    public RelativeLayout emptyView;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;

    CouchbaseMain couchbaseMain;

    MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter;

    MediaRecyclerviewAdapter grid_recycleradapter;
    Boolean isShelf_list;
    boolean isFilteractive = false;
    View bookshelf_header;
    LinkedHashMap<String,DocumentBook> filtereddata;
    DownloadCallBackListener downloadCallBackListener;
    ArrayList<String> googleDriveFilterList;
    ArrayList<Store> accessableStores;
    LinkedHashMap<String, DocumentBook> updatedshelf;
    /**
     * Vertical scrolling can be switched off; while disabled, canScrollVertically reports false
     * whatever the base class says.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }
    /**
     * Builds a new VerticalListAdapter rather than notifying the old one. The new adapter picks up
     * the current drawer state, multi-select flag and selected key. This only happens when a
     * vertical adapter is attached and the field is set.
     */
    public void NotifyDataSetChanged() {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter && verticalAdapter != null) {
            verticalAdapter = new VerticalListAdapter(getActivity(), updatedshelf, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            recyclerView.setAdapter(verticalAdapter);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter && bookShelfListAdapter != null) {
            bookShelfListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plain notify on whichever adapter is attached; the drawer, multi-select and selected-key
     * state already held by the adapter is kept.
     */
    public void NotifyDataSetChange() {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter && verticalAdapter != null) {
            verticalAdapter.notifyDataSetChanged();
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter && bookShelfListAdapter != null) {
            bookShelfListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Afterwards filtereddata mirrors updatedshelf again, so any active filter is dropped.
     * filtereddata must already exist here.
     */
    public void updateRecent(boolean isRecent) {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.onChangeRecent(isRecent, updatedshelf);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).onChangeRecent(isRecent, updatedshelf);
        }
        filtereddata.clear();
        filtereddata.putAll(updatedshelf);
    }
    /**
     * With originalfilters 0, only the first popup entry matters: if it is selected, every shelf
     * is shown. Otherwise, each selected popup key that names a shelf is copied in popup order.
     */
    public void updateContentByFilter(int originalfilters, List<PopupList> popuplist) {
        Utils.getLanguage(getActivity());

        // "Recents" is put first so it stays first. A later putAll or put for the same key does
        // not move it in a LinkedHashMap.
        filtereddata = new LinkedHashMap<>();

        if (updatedshelf.containsKey("Recents"))
        {
            filtereddata.put("Recents", updatedshelf.get("Recents"));
        }
        if (originalfilters == 0) {
            if (popuplist != null && popuplist.size()>originalfilters) {
                if (popuplist.get(originalfilters).getSelected())
                    filtereddata.putAll(new LinkedHashMap<>(updatedshelf));
            }
        }

        else {
            for (PopupList popuplists : popuplist) {
                if (popuplists.getSelected()) {
                    if(updatedshelf.containsKey(popuplists.getKey()))
                        filtereddata.put(popuplists.getKey(), updatedshelf.get(popuplists.getKey()));
                }
            }
        }

        ((TextView)getActivity().findViewById(R.id.folder_name)).getText().toString();

        // For example, 5 shelves including Recents with two other keys selected gives 3 entries,
        // so the filter counts as active. When every shelf passes, it is inactive.
        isFilteractive = filtereddata.size() != updatedshelf.size() ? true : false;

        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), true);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
    }
    /**
     * The filter button is hidden only on the drive tab (top 1, bottom 0) when the folder list
     * exists and is empty. A null folder list leaves it visible.
     */
    public void updateDriveShelf() {
        if(driveAdapter!=null)
            driveAdapter.refreshView(list_folder, myFiles);

        if (topIndex == 1 && prevBottomIndex == 0) {
            if (list_folder != null && list_folder.size() == 0)
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            else
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty query restores every shelf. Otherwise each shelf is kept, but its book IDs
     * are cut down to books whose title contains the query, ignoring case. For example, "math"
     * keeps a book titled "Basic Math". IDs missing from allBooks are dropped.
     */
    public void refreshSearchData(String query) {
        filtereddata = new LinkedHashMap<>();
        if (query == null || query.length() == 0) {
            filtereddata.putAll(new LinkedHashMap<>(updatedshelf));
        } else {
            for (Map.Entry<String, DocumentBook> entry : updatedshelf.entrySet()) {
                String key = entry.getKey();
                // Works on a new DocumentBook built from the entry, so setting its ID list does
                // not replace the list held by the entry in updatedshelf.
                DocumentBook operationDate = new DocumentBook(entry.getValue());
                if (operationDate.getBookIDs() != null && operationDate.getBookIDs().size() > 0) {
                    ArrayList<String> copyList = new ArrayList<>();
                    for (String bookkey : operationDate.getBookIDs()) {
                        if (allBooks.containsKey(bookkey)) {
                            DocumentBook child = allBooks.get(bookkey);
                            if (bookkey != null && child.getTitle() != null && child.getTitle().toLowerCase().contains(query.toLowerCase())) {
                                copyList.add(bookkey);
                            }
                        }
                    }
                    operationDate.setBookIDs(copyList);
                    // Decided per shelf, so the last shelf that has book IDs sets the reset
                    // button's visibility. It is never shown while the selected key equals the
                    // R.string.al text.
                    if ((copyList.size() > 0) && !((MainActivity) getActivity()).getSelectedKey().equalsIgnoreCase(getContext().getResources().getString(R.string.al)))
                        getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
                    else
                        getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                }
                // Shelves with no matching books stay in the map with an empty ID list, so the
                // shelf rows remain.
                filtereddata.put(key, operationDate);
            }
        }
        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.setSelectedKey(((MainActivity) getActivity()).getSelectedKey());
            verticalAdapter.refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
    }
    /**
     * Clearing the adapter here matters because the indices go back to 0. A following
     * loadContentData(0, 0) would then skip its own reset branch, but it still builds a fresh
     * adapter because none is attached.
     */
    public void reloadIndex() {
        topIndex = 0;
        prevBottomIndex = 0;
        if (list_contact != null && list_contact.size() > 0) {
            list_contact.clear();
        }
        if (list_folder != null && list_folder.size() > 0) {
            list_folder.clear();
        }

        if (recyclerView != null)
            recyclerView.setAdapter(null);
    }

    @SuppressLint("RestrictedApi")
    public void loadContentData(int topIndex, int prevBottomIndex) {
        Log.e("drawerMenu", "loadContentData");
        Utils.getLanguage(getActivity());
        checkMedia = false;
        googleDriveFilterList.clear();

        layoutManager = new CustomLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        bookshelf_header.setVisibility(View.GONE);
        no_content_text.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        updateVisibilityOfAddButton(0);
        no_content_text_image.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);

        // Switching section or tab discards every cached adapter, so the new view never refreshes
        // one built for another content type.
        if (this.topIndex != topIndex || this.prevBottomIndex != prevBottomIndex) {
            recyclerView.setAdapter(null);
            verticalAdapter = null;
            driveAdapter = null;
            contactAdapter = null;
            grid_recycleradapter = null;

            this.topIndex = topIndex;
            this.prevBottomIndex = prevBottomIndex;
            mindmapRecyclerviewAdapter = null;
            if(endWithType!= null)
                endWithType.clear();
        }

        if (list_folder != null && list_folder.size() > 0) {
            list_folder.clear();
        }

        if (allFiles != null && allFiles.size() > 0) {
            allFiles.clear();
        }

        // The drive adapter is dropped on every load, even when the indices are unchanged.
        if (driveAdapter != null) {
            driveAdapter = null;
        }

        Utils.setLocaleProperty(getActivity());

        // Cleared before the switch so each branch rebuilds the shown shelves from scratch.
        updatedshelf.clear();

        // Cancels any pending drive request so its results cannot arrive into the freshly cleared
        // folder lists.
        if (couchbaseMain != null) {
            couchbaseMain.cancelDriveRequest();
        }

        googleDriveFilterList.clear();
        checkMedia = false;

        ((TextView)getActivity().findViewById(R.id.grid_view)).setText(getResources().getString(R.string.list));
        switch (prevBottomIndex) {
            case 0:
                switch (topIndex) {
                    case 0:
                        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        rootlayout.setVisibility(View.GONE);

                        // Only top-level shelves (no parent) are shown
                        for (String key : new ArrayList<>(shelfdetails.keySet())) {
                            if (shelfdetails.get(key).getParent() == null || shelfdetails.get(key).getParent().equals("")) {
                                updatedshelf.put(key, shelfdetails.get(key));
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        inbox_header.setVisibility(View.GONE);

                        // An attached adapter is refreshed in place, which keeps list or grid
                        // mode. The bookshelf header is shown only for the BookShelfListAdapter.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                            verticalAdapter.setSelectedKey(((MainActivity) getActivity()).getSelectedKey());
                            verticalAdapter.refreshView(updatedshelf, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                        }
                        else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(updatedshelf, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                            bookshelf_header.setVisibility(View.VISIBLE);
                        }
                        else {
                            verticalAdapter = new VerticalListAdapter(getActivity(), updatedshelf, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
                            Log.e("drawerMenu", "verticalAdapter");
                            recyclerView.setAdapter(verticalAdapter);
                            isShelf_list = false;
                        }
                        filtereddata.clear();
                        filtereddata.putAll(updatedshelf);

                        // The empty message depends on whether the database holds any books at
                        // all, not on whether any top-level shelf was found.
                        if (couchbaseMain != null && couchbaseMain.getAllBooksDocument() != null && couchbaseMain.getAllBooksDocument().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(0);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        }
                        break;
                    case 1:
                        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        // The cloud list is loaded only when a network is available. With no
                        // network, the cleared recycler view is left as it was.
                        if(Utils.isNetworkAvailable(getActivity(), true))
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            loadCloud();
                        }
                        inbox_header.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1:
                switch (topIndex) {
                    case 0:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        no_content_text_image.setVisibility(View.VISIBLE);
                        no_content_text_image.setText(getContext().getResources().getString(R.string.assessment_icon));
                        no_content_text.setVisibility(View.VISIBLE);
                        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        break;
                    case 1:

                        no_content_text_image.setVisibility(View.VISIBLE);
                        no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                        no_content_text.setVisibility(View.VISIBLE);
                        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        break;
                    case 2:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        break;
                }
                break;
            case 2:
                switch (topIndex) {
                    case 0:
                        // When no groups exist, a default "Calronia" group is created and the list
                        // is read again, so setGrps receives the stored group. The Gmail entry is
                        // always first in the local contacts list.
                        ArrayList<ContactTypes> grplist = couchbaseMain.getGroupAndConatcts();
                        ArrayList<ContactTypes> contacts = new ArrayList<>();
                        contacts.add(new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
                        if(grplist.size()==0)
                        {
                            grplist.add(new ContactTypes("Calronia", new ArrayList<>()));
                            couchbaseMain.createGroup("Calronia", CouchbaseMain.getTimeStamp());
                            grplist = couchbaseMain.getGroupAndConatcts();
                        }
                        else
                            contacts.addAll(grplist);

                        // Gmail contacts are fetched only when none are cached yet.
                        if(LorrobexApplication.getInstance().getGmailContacts().size()==0)
                            Utils.getContacts((MainActivity) getContext(), this);

                        lorrobexApplication.setGrps(grplist);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        break;
                }
                break;
            case 3:
                ((TextView)getActivity().findViewById(R.id.reset_shelf)).setTextColor(getResources().getColor(R.color.icons_color));
                ((MainActivity)getContext()). isMultiSelectEnabled = false;
                delete_layout.setVisibility(View.GONE);

                switch (topIndex) {
                    case 0:
                        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        getMindmapList(shelfdetails);
                        break;
                    case 1:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        // The extension of the first endWithType entry chooses the media type;
                        // "images" is used when the list is null, empty or starts with null.
                        // endWithType is cleared whenever the indices change.
                        String type = "images";
                        if (endWithType != null && endWithType.size() > 0 && endWithType.get(0) != null) {
                            String endtype = endWithType.get(0);
                            if (endtype != null && endtype.toLowerCase().endsWith("png") || endtype.toLowerCase().endsWith("jpeg") || endtype.toLowerCase().endsWith("jpg")) {
                                type = "images";
                            } else if (endtype != null && endtype.toLowerCase().endsWith("mp4") || endtype.toLowerCase().endsWith("mov")) {
                                type = "video";
                            } else if (endtype != null && endtype.toLowerCase().endsWith("mp3")) {
                                type = "audio";
                            }
                        }

                        loadLorrobexImages(type);
                        break;

                    case 2:
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }
    /**
     * Selects the first contact of the first contact type built from the stored JSON and key
     * value. Nothing is selected when the JSON has no "data", no key value is set, or the first
     * type has no contacts. Any exception is printed and leaves the previous selection unchanged.
     */
    private void setDefaultContact()
    {
        if (LorrobexApplication.getInstance().getJsonContacts() != null) {
            try {
                JSONObject jsonContacts = LorrobexApplication.getInstance().getJsonContacts();
                if (jsonContacts.has("data")) {
                    ArrayList<ContactTypes> selectedStore = new ArrayList<>();
                    if (LorrobexApplication.getInstance().getKeyvalue() != null) {
                        selectedStore.addAll(Utils.updatingContacts(jsonContacts, LorrobexApplication.getInstance().getKeyvalue()));
                    }

                    if (selectedStore.size() > 0 && selectedStore.get(0).getContacts().size() > 0) {
                        ContactsList selectedContacts = (ContactsList) selectedStore.get(0).getContacts().get(0);
                        Contact contactList = new Contact();
                        contactList.setId(selectedContacts.getUid());
                        contactList.setName(selectedContacts.getName());
                        contactList.setEmail(selectedContacts.getEmail());
                        contactList.setOrganizationId(selectedContacts.getOrganizationId());
                        lorrobexApplication.setSelectedContact(contactList);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    public void setCallBack(DownloadCallBackListener listener) {
        downloadCallBackListener = listener;
    }
    /**
     * Adds the shelf and, recursively, all its descendants to updatedshelf. An unknown key stops
     * that branch. This assumes the child links form a tree.
     */
    public void childCreatedShelf(String Selectedkey, ArrayList<String> childList) {
        if (shelfdetails.get(Selectedkey) != null) {
            DocumentBook shelf = shelfdetails.get(Selectedkey);
            updatedshelf.put(Selectedkey, shelf);

            for (String key : shelf.getChilds()) {
                childCreatedShelf(key, childList);
            }
        }
    }
    /**
     * Starts the recursive add from key with a new, empty child list.
     */
    public void updateCreatedShelfBuBookIds(String key) {
        ArrayList<String> childList = new ArrayList<>();
        childCreatedShelf(key, childList);
    }
}
