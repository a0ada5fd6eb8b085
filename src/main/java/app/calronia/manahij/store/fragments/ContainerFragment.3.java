package app.calronia.manahij.store.fragments;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.learningpath.LearningPathListAdaptor;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.learningpath.onLPDownloadClick;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One RecyclerView shows shelf books, Drive files, learning paths or inbox content. Each entry
 * point swaps the adapter and resets the shared header, empty-state and activity views it uses.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public LorrobexApplication lorrobexApplication;
    public LorrobexTextView download_btn;
    public ImageView btn_delete;
    public LinearLayout inbox_header;
    public RelativeLayout rootlayout;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public GoogleDriveAdapter driveAdapter;
    public VerticalListAdapter verticalAdapter;
    public CheckBox checkBox;
    public int position;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    public LinearLayoutManager layoutManager;
    public int topIndex;
    public int top_BelowIndex;
    public boolean isCheckBox;
    public int prevBottomIndex;
    CouchbaseMain couchbaseMain;
    HashMap<String, DocumentBook> allBooks;
    Boolean isShelf_list;
    List<File> childs;
    BookShelfListAdapter bookShelfListAdapter;
    LinkedHashMap<String, ArrayList<File>> list_folder;
    LinkedHashMap<String, DocumentBook> filtereddata;
    View bookshelf_header;
    TextView lastseen_sort, title_sort, favorite, type;
    private MyFiles myFiles;
    private List<File> allFiles;
    private int skipInbox;
    File saveDriveFileID;
    ArrayList<String> googleDriveFilterList;
    GoogleAccountCredential mCredential;
    LearningPathListAdaptor lpAdaptor;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    ArrayList<Store> accessableStores;
    boolean isDriveGoogle;
    boolean oldRefreshRecyclerview;
    int inbox_leftItemClickPosition;

    @Override
    public void onMenuItemClicked(View view) {
        String currentLang = Utils.getLanguage(getActivity());
        // Toggles the display mode. The button label then names the other mode, so it reads "list"
        // while the vertical adapter is showing.
        isShelf_list = !isShelf_list;
        if (!isShelf_list) {
            ((TextView) view).setText(getResources().getString(R.string.list));
        } else {
            ((TextView) view).setText(getResources().getString(R.string.grid_main));
        }
        // Scrolling may have been turned off on the custom manager, so it is turned back on before
        // either adapter is attached.
        if (recyclerView.getLayoutManager() instanceof CustomLayoutManager) {
            ((CustomLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(true);
        }
        if (isShelf_list) {
            // Each adapter is built once and reused. Switching modes nulls the other adapter, so
            // returning to it builds a fresh one with the current filtereddata and multi-select
            // state.
            if (bookShelfListAdapter == null) {
                bookShelfListAdapter = new BookShelfListAdapter(getActivity(), (OnContentItemClick) getActivity(), filtereddata, recyclerView, bookshelf_header, allBooks, accessableStores,
                        ((MainActivity) getActivity()).getIsMultiSelected());
            }

            recyclerView.setAdapter(bookShelfListAdapter);

            // The sort header is shown only when there are books. Otherwise it keeps whatever
            // visibility it had.
            if (allBooks.size() > 0) {
                bookshelf_header.setVisibility(View.VISIBLE);
                lastseen_sort.setText(getActivity().getResources().getString(R.string.last_seen));
                title_sort.setText(getActivity().getResources().getString(R.string.title));
                favorite.setText(getActivity().getResources().getString(R.string.favorite));
                type.setText(getActivity().getResources().getString(R.string.type));
            }
            verticalAdapter = null;
            if (getActivity() != null) {
                if (getActivity().findViewById(R.id.filter) != null) {
                    // Focus moving down from the grid toggle goes to the favorite sort column in
                    // list mode and to expand_shelf in vertical mode.
                    getActivity().findViewById(R.id.grid_view).setNextFocusDownId(R.id.fav_value);
                }
            }
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.VERTICAL);
            if (verticalAdapter == null) {
                verticalAdapter = new VerticalListAdapter(getActivity(), filtereddata, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this,
                        ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            }
            recyclerView.setAdapter(verticalAdapter);

            bookShelfListAdapter = null;
            bookshelf_header.setVisibility(View.GONE);
            getActivity().findViewById(R.id.grid_view).setNextFocusDownId(R.id.expand_shelf);
        }
    }

    public void setCurrentFile(final File myFile, final boolean addFile, final boolean refreshRecyclerview) {
        // The map is cleared right away, but it is refilled only when the posted runnable runs.
        // Until then the adapter may be holding an empty map.
        list_folder.clear();
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        // The credential must carry an account before getDriveRequest uses it.
                        mCredential.setSelectedAccount(
                                new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));

                        String parentID = "";
                        // When adding, the listing is of the folder that contains myFile, taken
                        // from its first parent. Otherwise it is of myFile's own children.
                        if (addFile) {
                            parentID = myFile.getParents().get(0);
                        } else {
                            parentID = myFile.getId();
                        }
                        // Use the cached file lists when available, otherwise query Drive
                        if (lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0 && !refreshRecyclerview
                                && isDriveGoogle) {
                            List<File> childFiles = couchbaseMain.getChildsOfParent(parentID, lorrobexApplication.getMyDriveFiles());
                            currentFile(childFiles, myFile);
                        } else if (!isDriveGoogle && lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0
                                && !refreshRecyclerview) {
                            List<File> childFiles = couchbaseMain.getChildsOfParent(parentID, lorrobexApplication.getSharedWithMeFiles());
                            currentFile(childFiles, myFile);
                        } else {
                            couchbaseMain.getDriveRequest(getActivity(), mCredential, parentID, null, new MyDriveFiles() {
                                @Override
                                public void myDriveFiles(final List<File> childs, final File file, final boolean isFromMyDrive) {
                                    googleDriveFilterList.clear();
                                    ContainerFragment.this.childs = childs;
                                    allFiles = childs;
                                    File tempFile = null;
                                    // If the response is for the file selected in the left
                                    // OptionsFragment, the children come from the My Drive cache
                                    // by myFile's id instead of from the response.
                                    tempFile = ((OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left)).selectedFile;

                                    if (tempFile != null && file != null && tempFile.getId().equalsIgnoreCase(file.getId())) {
                                        List<File> files = couchbaseMain.getChildsOfParent(myFile.getId(), lorrobexApplication.getMyDriveFiles());
                                        currentFile(files, myFile);
                                    } else {
                                        currentFile(childs, myFile);
                                    }
                                }
                            });
                        }


                        oldRefreshRecyclerview = refreshRecyclerview;
                    }
                });
    }

    /**
     * Fills list_folder with up to three sections. The LinkedHashMap keeps them in insertion
     * order: quick access, then folders, then files.
     */
    private void currentFile(List<File> childs, final File myFile) {
        lorrobexApplication.clearMimeList();
        if (childs != null && childs.size() > 0) {
            prepareMimeList(childs);
        }
        boolean isDriveOrSharedWithMe = true;
        final ArrayList<File> fold = new ArrayList<>();
        final ArrayList<File> fil = new ArrayList<>();
        // The branch is chosen by the text shown in folder_name. All three branches split folders
        // from files the same way. Only the shared-with-me branch turns off quick access, and it
        // is taken only when allFiles is non-null.
        if (((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).getText().equals(getResources().getString(R.string.mydrive_text))) {
            for (File file : childs) {
                // Any mime type containing "folder" is listed as a folder. Everything else is
                // listed as a file.
                if (file.getMimeType().contains("folder")) {
                    fold.add(file);
                } else {
                    fil.add(file);
                }
            }

        } else if (((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).getText().equals(getResources().getString(R.string.sharedme_text))
                && allFiles != null) {
            {
                isDriveOrSharedWithMe = false;
                for (File file : childs) {
                    if (file.getMimeType().contains("folder")) {
                        fold.add(file);
                    } else {
                        fil.add(file);
                    }
                }
            }

        } else {
            for (File file : childs) {
                if (file.getMimeType().contains("folder")) {
                    fold.add(file);
                } else {
                    fil.add(file);
                }
            }
        }

        if (fold.size() != 0 || fil.size() != 0) {
            // Quick access appears only at the My Drive root or in a folder whose first parent is
            // the saved root.
            if (myFile.getName().equals("My Drive") || (saveDriveFileID != null && myFile.getParents() != null && myFile.getParents().get(0) != null
                    && myFile.getParents().get(0).equals(saveDriveFileID.getId()))) {


                if (myFile.getName().equals("My Drive")) {
                    saveDriveFileID = myFile;

                }
                ArrayList<File> arrangedFil = new ArrayList<>();
                // If sorting fails, arrangedFil stays an empty list and no quick access section is
                // added.
                try {
                    arrangedFil = getSortedList(fil);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The sorted files are shown a second time, under quick access, ahead of the
                // regular files section. This happens only while rootlayout is hidden and not in
                // shared-with-me.
                if (arrangedFil != null && arrangedFil.size() != 0 && rootlayout.getVisibility() == View.GONE) {
                    if (isDriveOrSharedWithMe) {
                        list_folder.put(getContext().getResources().getString(R.string.quick_access), arrangedFil);
                    }
                }

            }
            if (fold.size() != 0) {
                list_folder.put(getContext().getResources().getString(R.string.folders), fold);
            }
            if (fil.size() != 0) {
                list_folder.put(getContext().getResources().getString(R.string.files), fil);
            }

        }

        // An existing adapter is handed the new map. On first use an adapter is created, but it is
        // attached only when there is something to list.
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                driveAdapter.refreshView(list_folder, myFiles);

                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }

                no_content_text.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
            }
        }
    }

    public void setLearningPathList(final List<LearningPathObject> selectedAuthorObjects) {
        topIndex = 3;
        prevBottomIndex = 1;
        btn_delete.setVisibility(View.GONE);
        download_btn.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);


        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);

        if (selectedAuthorObjects != null && selectedAuthorObjects.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_content_text.setVisibility(View.GONE);
            no_content_text_image.setVisibility(View.GONE);
            LinkedHashMap<String, List<LearningPathObject>> learningpathlist = new LinkedHashMap<String, List<LearningPathObject>>();
            learningpathlist.put(getContext().getResources().getString(R.string.learningpath),  selectedAuthorObjects);
            lpAdaptor = new LearningPathListAdaptor(getContext(), learningpathlist, new onLPDownloadClick() {
                @Override
                public void onLPClick(String pathID, LorrobexTextView renderTextView) {
                    // pathID is an index into selectedAuthorObjects, optionally followed by
                    // "isForDocument". For example, "2isForDocument" opens entry 2 as a document,
                    // and "2" opens it as a path. A non-numeric prefix throws
                    // NumberFormatException.
                    if (!(pathID.endsWith("isForDocument"))) {
                        int pathPosition = Integer.parseInt(pathID);
                        LearningPathObject selectedPathDocument = selectedAuthorObjects.get( pathPosition );
                        showLearningPathView(selectedPathDocument, false, renderTextView);
                    } else {
                        int pathPosition = Integer.parseInt(pathID.replace("isForDocument", ""));
                        LearningPathObject selectedPathDocument = selectedAuthorObjects.get( pathPosition );
                        showLearningPathView(selectedPathDocument, true, renderTextView);
                    }


                }
            }, false);
            recyclerView.setAdapter(lpAdaptor);
        } else {
            // With no paths the list stays hidden. Only the icon text is set, and no_content_text
            // keeps its previous visibility.
            no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
        }
    }

    /**
     * Resets paging and header state for a newly chosen inbox item, then loads its first page.
     */
    public void listSelectedContent(InboxImportsResponse.ExportsMin selectedDocNew, LinkedHashMap<String, DocumentBook> allContentList, final int position, int topIndex) {
        this.topIndex = topIndex;
        prevBottomIndex = 1;
        top_BelowIndex = 0;


        skipInbox = 0;
        arrayListExportsById = new ArrayList<>();
        Log.d("Morgan....", "listSelectedContent");
        this.position = position;
        // The old adapter is detached and the list hidden until details arrive. Restoring
        // layoutManager replaces any manager set by the shelf or Drive views.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.GONE);

        if (lorrobexApplication.getCBUserName() != null && lorrobexApplication.getCBUserName().length() > 0) {
            ((TextView) getActivity().findViewById(R.id.folder_name)).setText(selectedDocNew.getPublishTitle());
        } else {
            ((TextView) getActivity().findViewById(R.id.folder_name)).setText("");
        }

        // top_BelowIndex and prevBottomIndex were just set to 0 and 1. So this loads only when
        // selectedDocNew is non-null and the topIndex argument is 0.
        if (selectedDocNew != null && top_BelowIndex == 0 && topIndex == 0 && prevBottomIndex == 1) {

            this.selectedDocNew = selectedDocNew;
            // skipInbox is 0 here, so this requests the first page of ASSIGNED items.
            getInboxDetails("ASSIGNED", skipInbox, this.selectedDocNew, position);
            Log.d("Morgan....", "getInboxDetails");
        }

        enblePullToRefresh();
        setLoadMoreListener();
        // Selection UI starts cleared. The checkbox and delete button are INVISIBLE and keep their
        // space, while download is GONE but left enabled.
        checkBox.setChecked(false);
        isCheckBox = false;
        inbox_leftItemClickPosition = position;
        btn_delete.setVisibility(View.INVISIBLE);
        download_btn.setVisibility(View.GONE);
        download_btn.setEnabled(true);
        download_btn.setClickable(true);
        checkBox.setVisibility(View.INVISIBLE);

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
    }

    /**
     * Vertical scroll can be switched off without changing orientation. It is enabled by default.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(final boolean isScrollEnabled) {
            this.isScrollEnabled = isScrollEnabled;
        }

        @Override
        public boolean canScrollVertically() {
            // When enabled, this defers to the base class, which allows vertical scroll only for
            // vertical orientation.
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
