/*
 * Builds the left-hand menu list for one navigation position and passes the user's clicks to the
 * fragment tagged "rightfragment" and the OptionsFragment in R.id.fragment_left. getInstance packs
 * a map and two indexes into arguments; setArguments unpacks them into shelfdetails,
 * bottomNavIndex and topIndex. onCreateView binds the views and calls addRecyclerViewData1, which
 * fills listviewdata from bottomNavIndex and topIndex and hands it to the adapter. Item clicks
 * send a book id to both sibling fragments. setUserVisibleHint and onAttach share the doOnAttach
 * flag, so setDefaultList runs once the fragment is both visible and attached, whichever of the
 * two happens first.
 */
package app.calronia.manahij.book.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.activitymodule.GetActivitiesForCurrentUserTask;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Media_LeftFragment extends Fragment implements Serializable, GetActivitiesForCurrentUserTask.GetAllActivitiesTaskResponse, IrecyclerViewClick {
    /**
     * Static, so every instance shares it; setArguments sets it true when the incoming
     * bottomNavIndex equals the one already held, e.g. a fresh instance (field 0) given
     * bottomNavIndex 0 sets true, given 3 sets false.
     */
    public static boolean isExecutionStarted = false;
    @BindView(R.id.contacts_tabLayout)
    TabLayout contactsTabLayout;
    @BindView(R.id.contacts_layout)
    LinearLayout contacts_layout;
    @BindView(R.id.contacts_recycler_view)
    RecyclerView recyclerview;
    LeftFragmentListAdapter recyclerAdapter;
    ArrayList<DocumentBook> listviewdata;
    int bottomNavIndex;
    String tabText;
    CouchbaseMain manager;
    OptionsFragment FL;
    /**
     * True when the fragment was made visible without an activity, or was hidden, so onAttach
     * knows setDefaultList may still be owed.
     */
    boolean doOnAttach = false;
    /**
     * Insertion-ordered copy of the "content" argument, handed to the right fragment in
     * onItemSelection.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();;
    int clickedItemPosition;
    CouchbaseMain mCouchbaseMain;
    LorrobexApplication mLorrobexApplication;
    /**
     * With bottomNavIndex 3 this picks the list loader: 0 gives the mind map entry, 1 gives the
     * OptionsFragment menu entries.
     */
    int topIndex = 0;
    /**
     * The adapter is only created while this is ASSESSMENT_NONE; addRecyclerViewData1 resets it
     * for bottomNavIndex 3.
     */
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
    private boolean isVisibleToUser =false;

    public Media_LeftFragment() {
    }

    /**
     * The bundle keys here must match those read in setArguments, which runs from
     * fragment.setArguments below.
     */
    public static Media_LeftFragment getInstance(int topIndex,  int bottomIndex, LinkedHashMap<String, DocumentBook> mlistValues) {
        Media_LeftFragment fragment = new Media_LeftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", mlistValues);
        bundle.putInt("bottomNavIndex", bottomIndex);
        bundle.putInt("topIndex", topIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridden so the fields refresh on every call, not only at creation; a "content" value that
     * is not a Map leaves the previous shelfdetails in place.
     */
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (getArguments().containsKey("content")) {
            if (getArguments().getSerializable("content") instanceof Map) {
                shelfdetails = new LinkedHashMap<>();
                shelfdetails.putAll((Map) getArguments().getSerializable("content"));
            }
        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // Must run before the next line: the comparison needs the old bottomNavIndex, e.g. old
            // 3 and new 3 gives true, old 3 and new 1 gives false.
            isExecutionStarted = (int)getArguments().get("bottomNavIndex") == this.bottomNavIndex;
            bottomNavIndex = (int) getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex = (int) getArguments().get("topIndex");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, view);
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerview.setHasFixedSize(true);
        // The cast requires the hosting activity to be MainActivity; any other host throws
        // ClassCastException.
        mLorrobexApplication = (LorrobexApplication) ((MainActivity) getContext()).getApplication();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setNestedScrollingEnabled(false);
        contacts_layout.setVisibility(View.VISIBLE);
        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        if (getActivity() != null) {
            addRecyclerViewData1();
        }
        return view;
    }

    /**
     * Always starts from a new empty listviewdata, so only bottomNavIndex 3 produces entries and
     * every other index shows an empty list with the header text from OptionsFragment.
     */
    public void addRecyclerViewData1() {
        FL = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        String topText = null;
        if (FL != null)
            topText = FL.gettopmenuText(topIndex, bottomNavIndex);

        listviewdata = new ArrayList<>();
        // Kept in a try so a null FL or button only prints a stack trace and the list is still
        // built.
        try {
            FL.fab_addtext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bottomNavIndex == 3) {
            mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
            // Any topIndex other than 0 or 1 adds nothing.
            switch (topIndex) {
                case 0:
                    load_bottom_four_top_two();
                    break;
                case 1:
                    load_bottom_three_top_one();
                    break;
            }
        }
        // The first call creates the adapter with this fragment as its click listener; later calls
        // reuse it through updateAdapter, so the RecyclerView keeps a single adapter.
        if (recyclerAdapter == null) {
            if (mExamModuleContent == ActivityContent.ASSESSMENT_NONE) {
                recyclerAdapter = new LeftFragmentListAdapter(topText, listviewdata, getContext(), topText, this);
                recyclerview.setAdapter(recyclerAdapter);
            }
        } else {
            recyclerAdapter.updateAdapter(topText, listviewdata, topText);
        }
    }

    /**
     * Adds one DocumentBook per menu entry, copying icon and name; a null FL or null menu list
     * leaves listviewdata untouched. listviewdata must already exist, as addRecyclerViewData1
     * ensures.
     */
    public void load_bottom_three_top_one() {
        ArrayList<LeftMenuObject.MenuDetails> iconsList = null;
        if (FL != null)
            iconsList = FL.getMenuContent(topIndex, bottomNavIndex);
        if (iconsList != null) {
            for (int i = 0; i < iconsList.size(); i++) {
                DocumentBook documentBook = new DocumentBook();
                documentBook.setIcon(iconsList.get(i).getIcon());
                documentBook.setTitle(iconsList.get(i).getName());
                listviewdata.add(documentBook);
            }
        }
    }

    /**
     * Shows tabText in the folder_name header, then loadContentOnTabSelect may replace it with the
     * first list title and reloads the right fragment.
     */
    public void setDefaultList() {
        if (tabText != null && getActivity() != null) {
            ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(tabText);
        }
        tabText = tabText;
        loadContentOnTabSelect(tabText);

        // For every tab except bottomNavIndex 1 the right fragment's previous activity data is
        // cleared after loading.
        if (bottomNavIndex != 1 && getActivity() != null) {
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightFragment != null) {
                rightFragment.clearActivityOldData();
            }
        }
    }


    /**
     * Puts the first entry's title in the header when the list is non-empty, e.g. the mind map
     * title for bottomNavIndex 3 and topIndex 0, then has the right fragment load content for the
     * current indexes.
     */
    public void loadContentOnTabSelect(String newText) {
        if (getActivity() != null) {
            ContainerFragment mRightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (listviewdata != null && listviewdata.size() > 0) {
                ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(listviewdata.get(0).getTitle());
            }
            if (mRightFragment != null) {
                mRightFragment.loadContentData(topIndex, bottomNavIndex);
            }
        }
    }

    /**
     * Acts only when object is a LinkedHashMap; its first key is taken as the book id, and any
     * other object type does nothing.
     */
    public void onclickItems(Object object, int bottomIndex, String folderType) {
        LinkedHashMap<String, Object> selectedMap = null;
        if (object != null && object instanceof LinkedHashMap) {
            selectedMap = (LinkedHashMap<String, Object>) object;
        }
        OptionsFragment leftFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        final ContainerFragment mContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (selectedMap != null) {
            // Copying the keys into a list gives the first key in insertion order; an empty map
            // makes get(0) throw IndexOutOfBoundsException.
            List<String> keiys = new ArrayList<>(selectedMap.keySet());
            String bookId = keiys.get(0);
            if (bookId != null) {
                if (leftFragment != null) {
                    // The file arrives through this callback, possibly after this method returns,
                    // so the container fragment is captured as a final local at click time.
                    leftFragment.updateLeftContent(bookId, new MyFiles() {
                        @Override
                        public void MyFiles(com.google.api.services.drive.model.File mCurrentFile, boolean content) {
                            if (mContainerFragment != null && mCurrentFile != null) {
                                mContainerFragment.setCurrentFile(mCurrentFile, false, false);
                            }

                        }
                    });
                }
                // Runs straight away, independent of whether the callback above has delivered a
                // file yet.
                if (mContainerFragment != null) {
                    mContainerFragment.updateCurrentPos(bookId, topIndex, bottomNavIndex, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(Object object, int position, String lang) {
        clickedItemPosition = position;
        onclickItems(object, position, lang);
    }

    @Override
    public void onItemDelete(String bookId, int pos, String title, String type, String mindmapType) {
        if (mindmapType != null) {
            if (mindmapType.equals("mindmap") && bookId != null) {
                manager.deleteMindmap(bookId);
                FL = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                FL.loadFragmentAtFirstIndex();
            }
        }
    }


    @Override
    public void onClickShelf(View view, Object selectedObject) {

    }


    @Override
    public void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook documentBook) {


    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin exportsMin, int position) {
        ContainerFragment rightFragment;
        if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 0) {
            rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightFragment.listSelectedContent(exportsMin, shelfdetails, position, topIndex);
        } else if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 1) {
            rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightFragment.listOutboxSelectedContent(exportsMin, shelfdetails, position);
        }
    }


    @Override
    public void onItemEdit(String oldTitle, String newTitle, String mindmapId) {
        manager.renameMindmap(oldTitle, newTitle);
        FL = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        FL.loadFragmentAtFirstIndex();
    }

    @Override
    public void onItemClick(String bookId, int position, String tabText, String header, String subheader) {
        clickedItemPosition = position;
        if (tabText != null && getActivity() != null) {
            ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(tabText);
        }
        onclickItems(bookId, tabText, header);

    }

    /**
     * Same flow as the Object overload but with the book id given directly; a null bookId does
     * nothing.
     */
    public void onclickItems(String bookId, String tabText, String header) {
        OptionsFragment leftFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        final ContainerFragment mContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (bookId != null) {
            if (leftFragment != null) {
                leftFragment.updateLeftContent(bookId, new MyFiles() {
                    @Override
                    public void MyFiles(File mCurrentFile, boolean content) {
                        if (mContainerFragment != null && mCurrentFile != null) {
                            mContainerFragment.setCurrentFile(mCurrentFile, false, false);
                        }
                    }
                });
            }
            if (mContainerFragment != null) {
                mContainerFragment.updateCurrentPos(bookId, topIndex, bottomNavIndex, true);
            }
        }
    }

    @Override
    public void onItemLongPressed(View v, SwipeLayout swipeNodeView, Object object) {
        if (v.getId() == R.id.title) {
            ClipData.Item item = new ClipData.Item("folder");
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData("folder", mimeTypes, item);
            DocumentBook swipeNode = (DocumentBook) object;
            View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(swipeNodeView);
            v.startDrag(data, myShadowBuilder, swipeNode, 0);
        }
    }

    /**
     * Opens the folder dialog prefilled with the item's title; only when v is the edit view are
     * the header, cancel and rename actions set up, otherwise only the close icon responds.
     */
    public void showCustomDialog(View v, Object selectedObject) {
        final DocumentBook docshelf = (DocumentBook) selectedObject;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.createfolder_dialog, null, false);
        final TextView cancelAction = (TextView) dialogView.findViewById(R.id.cancel_action);
        final TextView createBtn = (TextView) dialogView.findViewById(R.id.create);
        final TextView dialogheader = (TextView) dialogView.findViewById(R.id.header);
        final EditText foldernameEt = (EditText) dialogView.findViewById(R.id.etfolder);
        TextView closeTv = (TextView) dialogView.findViewById(R.id.closeicon);
        if (docshelf != null) {
            foldernameEt.setText(docshelf.getTitle());
            // Puts the cursor after the prefilled name.
            foldernameEt.setSelection(foldernameEt.getText().toString().length());
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (v.getId() == R.id.edit) {
            dialogheader.setText(R.string.renamefolder);
            cancelAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (foldernameEt == null || foldernameEt.getText().equals("")) {
                    } else {
                        String folername = foldernameEt.getText().toString();
                        // Blank or whitespace-only names are ignored and the dialog stays open.
                        if (folername.trim().length() > 0) {
                            // An unchanged name writes nothing and leaves the dialog open; a new
                            // name is saved through Editfile with the document id, then the dialog
                            // closes.
                            if (!docshelf.getTitle().equals(folername)) {
                                manager.Editfile(folername, docshelf.getcDoucmentId());
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
        Window window = dialog.getWindow();
        // ADJUST_NOTHING keeps the dialog from being moved or resized when the keyboard appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(dialogView);
        // The x offset of 13 pixels is applied together with left gravity, placing the dialog near
        // the left edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 13;
        window.setGravity(Gravity.LEFT);
        dialog.show();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }

    /**
     * Adds a single entry: the localized mind map title with a fixed icon string.
     */
    public void load_bottom_four_top_two() {

        DocumentBook documentBook = new DocumentBook();
        documentBook.setTitle(getContext().getResources().getString(R.string.mindmap_toptext));
        documentBook.setIcon("\uec7b");
        listviewdata.add(documentBook);
    }

    @Override
    public void onSuccess(ArrayList<Map<String, Object>> mActivities) {
    }

    @Override
    public void onFailure() {

    }

    private void showSelectedActivity(Map<String, Object> map) {
        try {
            ContainerFragment mContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Media_LeftFragment.this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser && getActivity() !=null){
            setDefaultList();
            doOnAttach = false;
        }else {
            doOnAttach = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs the deferred setDefaultList only if the last visibility hint was true.
        if(doOnAttach && isVisibleToUser) {
            setDefaultList();
            doOnAttach = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        doOnAttach = false;
        isVisibleToUser = false;
    }
}
