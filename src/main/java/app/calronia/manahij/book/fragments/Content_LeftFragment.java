/*
 * Shows one tab's list of shelves and sub-shelves in the left pane and passes user actions on them
 * to the other panes. getInstance packs the shelf maps and tab indices into arguments, and
 * setArguments copies them into fields. onViewCreated, updateShelfFragment and tab-visibility
 * changes rebuild the list through addRecyclerViewData1, which builds or refreshes the adapter,
 * re-selects a shelf and reattaches the drag helper. Item callbacks from the adapter update the
 * folder title, the right-hand ContainerFragment and the OptionsFragment. Edit, delete, reset and
 * drag act on a shelf's DocumentBook through CouchbaseMain and the hosting MainActivity.
 */
package app.calronia.manahij.book.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.reOrderHelper.SimpleItemTouchHelperCallback;
import app.calronia.manahij.store.adapters.LeftFragmentContentAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Content_LeftFragment extends Fragment implements Serializable,IrecyclerViewClick {

   /**
    * Made on the first addRecyclerViewData1 call and only refreshed after that, so a null value
    * means the list has not been built yet.
    */
   LeftFragmentContentAdapter contentAdapter;
    /**
     * Comes from the same CouchbaseMain.getInstance call as manager in onCreateView.
     */
    CouchbaseMain mCouchbaseMain;

    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    @BindView(R.id.contacts_tabLayout)
    TabLayout contactsTabLayout;
    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.activity_tabs)
    TabLayout activityTabs;
    @BindView(R.id.content_recyclerview)
    public RecyclerView recyclerview;
    private ItemTouchHelper mItemTouchHelper;
    @BindView(R.id.dropedlayout)
    RelativeLayout dropedlayout;

    @BindView(R.id.no_content_text1)
    TextView noContentText;


    LorrobexApplication mLorrobexApplication;
    /**
     * Static, so every instance shares it and the last setArguments call decides its value.
     */
    public static boolean isExecutionStarted;
    OptionsFragment optionsFragment;
    int bottomNavIndex;
    CouchbaseMain manager;
    /**
     * The position passed with the last onItemClick(Object, ...) call.
     */
    int clickedItemPosition;
    ArrayList<HashMap<String, String>> changedmap = new ArrayList<>();

    /**
     * Puts both maps in the arguments Bundle. setArguments then copies them into the fragment's
     * own maps, so the instance is ready before any view exists.
     */
    public static Content_LeftFragment getInstance(int topIndex, int bottomNavIndex, LinkedHashMap<String, DocumentBook> shelfHashMap, LinkedHashMap<String, DocumentBook> shelfSubShelfs){

        Content_LeftFragment fragment = new Content_LeftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", shelfHashMap);
        bundle.putSerializable("subShelf", shelfSubShelfs);
        bundle.putInt("bottomNavIndex", bottomNavIndex);
        bundle.putInt("topIndex", topIndex);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        // The instanceof checks leave a missing or wrongly typed entry alone, so the field keeps
        // its empty map.
        if (getArguments().containsKey("content") && getArguments().getSerializable("content") instanceof LinkedHashMap){
            shelfdetails = new LinkedHashMap<>();
            shelfdetails.putAll((LinkedHashMap<String, DocumentBook>) getArguments().getSerializable("content"));
        }
        if (getArguments().containsKey("subShelf") && getArguments().getSerializable("subShelf") instanceof LinkedHashMap){
            subShelfdetails = new LinkedHashMap<>();
            subShelfdetails.putAll((LinkedHashMap<String, DocumentBook>) getArguments().getSerializable("subShelf"));
        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // Compares the incoming index with the field's current value before overwriting it. On
            // a new instance the field is 0, so a bottomNavIndex of 0 makes the flag true.
            isExecutionStarted = (Integer) getArguments().get("bottomNavIndex") == bottomNavIndex;
            bottomNavIndex = (Integer) getArguments().get("bottomNavIndex");
        }

        if (getArguments().containsKey("topIndex")){
            topIndex = (Integer) getArguments().get("topIndex");
        }
    }

    /**
     * Set when the fragment becomes visible before its view exists, so onAttach can run the
     * deferred load.
     */
    boolean  doOnAttach = false;
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    LinkedHashMap<String, DocumentBook> subShelfdetails = new LinkedHashMap<>();
    int topIndex = 0;

    String searchtext = "";
    /**
     * Update Shelf and subShelf List
     * @param shelfdetails2
     * @param subShelfdetails
     */
    public void updateShelfFragment(LinkedHashMap<String, DocumentBook> shelfdetails2, String searchString,LinkedHashMap<String, DocumentBook> subShelfdetails) {
        Utils.setLocaleProperty(getContext());
        // Refills the fragment's existing maps in place instead of replacing them. A null argument
        // leaves that map empty.
        shelfdetails.clear();
        if(shelfdetails2 != null)
            shelfdetails.putAll(new LinkedHashMap<>(shelfdetails2));
        this.subShelfdetails.clear();
        if(subShelfdetails != null) {
            this.subShelfdetails.putAll(subShelfdetails);
        }
        addRecyclerViewData1();
    }

    public void updateReorder(Boolean isReorder) {
        if (contentAdapter != null){
            contentAdapter.updateReorder(isReorder);
        }
    }

    public void searchLeftMenuShelf(String searchtext, SearchView searchView) {
        // Skips a repeat of the same text. searchtext is only stored once the adapter and activity
        // are present, so a call that did nothing is not skipped later.
        if (this.searchtext !=  null && this.searchtext.equals(searchtext)){
            return;
        }
        if (recyclerview != null && recyclerview.getAdapter() instanceof LeftFragmentContentAdapter) {
            if (contentAdapter != null && getActivity() != null) {
                this.searchtext = searchtext;
                // Searches over the activity's shelfdetails map, not this tab's copy.
                contentAdapter.searchText(searchtext, ((MainActivity) getActivity()).shelfdetails);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, rootview);
        // manager is needed by addRecyclerViewData1, which onViewCreated calls right after this
        // returns.
        manager = CouchbaseMain.getInstance(getActivity());
        contentlayout.setVisibility(View.VISIBLE);
        recyclerview.setHasFixedSize(true);

        RelativeLayout.LayoutParams rParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recyclerview.setLayoutParams(rParams);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mLorrobexApplication = (LorrobexApplication) ((MainActivity) getContext()).getApplication();
        // Auto-measure is turned off together with the WRAP_CONTENT height set just above.
        llm.setAutoMeasureEnabled(false);
        recyclerview.setLayoutManager(llm);
        dropedlayout.setVisibility(View.VISIBLE);
        dropedlayout.setTag("dropedlayout");

        // The area that receives drops is handled by MainActivity, which gets the DocumentBook
        // passed as local state in onItemLongPressed.
        dropedlayout.setOnDragListener((MainActivity) getActivity());

        // Tapping the empty area closes any row left swiped open.
        dropedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentAdapter != null){
                    contentAdapter.closeSwipedView();
                }
            }
        });
        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        return rootview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isFragmentLoaded is set here but never read in this class.
        isFragmentLoaded = true;
        if (getActivity() != null)
            addRecyclerViewData1();
    }

    boolean isFragmentLoaded = false;

    public void addRecyclerViewData1() {
        Utils.setLocaleProperty(getContext());

            // optionsTopMenu_text stays null when OptionsFragment is not found. The adapter then
            // gets a null title.
            optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            String optionsTopMenu_text = null;

            if(optionsFragment != null) {
                optionsTopMenu_text = optionsFragment.gettopmenuText(topIndex, bottomNavIndex);
            }
            try {
                // Any exception here, including one from a null optionsFragment, is printed and
                // the refresh continues.
                optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        Log.e("addRecyclerViewData1", "addRecyclerViewData1: "+shelfdetails.size() );
        // The shelf list: made on the first call, refreshed with the current shelves after that.
        if (contentAdapter == null) {
            // The lambda reads mItemTouchHelper only when a drag starts, so it uses the helper
            // created at the end of this method.
            contentAdapter = new LeftFragmentContentAdapter(optionsTopMenu_text, getActivity(), optionsTopMenu_text, this,
                    shelfdetails, manager.getAllBooksDocument(), subShelfdetails, viewHolder -> mItemTouchHelper.startDrag(viewHolder));
            recyclerview.setAdapter(contentAdapter);
        } else {
            contentAdapter.updateAdapter(optionsTopMenu_text, optionsTopMenu_text, shelfdetails, manager.getAllBooksDocument(), subShelfdetails);
        }
        if (shelfdetails != null) {


            ArrayList<String> shelfId = new ArrayList<>(shelfdetails.keySet());

            // An empty map selects nothing. A refresh (a shelf changed) keeps the shelf the user picked while it is there.
            if (shelfId.size() > 0){
                String selected = ((MainActivity) getActivity()).getSelectedKey();
                // Keeps the activity's selected key if either map holds it; otherwise the first
                // shelf is used. Example: with shelves {a, b} and "b" selected, "b" stays
                // selected; with "z" selected, "a" is chosen.
                String key = shelfdetails.containsKey(selected) || subShelfdetails.containsKey(selected) ? selected : shelfId.get(0);
                DocumentBook documentBook = shelfdetails.containsKey(key) ? shelfdetails.get(key) : subShelfdetails.get(key);
                LinkedHashMap<String, DocumentBook> shelfHashMap = new LinkedHashMap<>();
                shelfHashMap.put(key, documentBook);

                // A key found only in subShelfdetails is not in shelfId, so indexOf returns -1 and
                // max turns it into position 0.
                onItemClick(shelfHashMap, Math.max(0, shelfId.indexOf(key)), optionsTopMenu_text);
            }
        }
        // The callback is built for the current adapter on each refresh.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(contentAdapter, false);
        if (mItemTouchHelper != null) {
            // Detaches the previous helper first so that two helpers never handle touches on the
            // same RecyclerView.
            mItemTouchHelper.attachToRecyclerView(null);
        }

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerview);

    }

    public void setDefaultList() {
        // Turns off the application's inbox progress indicator before the content is reloaded.
        LorrobexApplication.getInstance().setInboxCirProgress(false);
        loadContentOnTabSelect();
    }

    public void loadContentOnTabSelect(){
        if (getActivity() != null) {
            // The right pane is found by its tag and loads the content for this fragment's tab
            // indices.
            ContainerFragment containerFragment = ((ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment"));
            if (containerFragment != null)
                containerFragment.loadContentData(topIndex,bottomNavIndex);

            if (contentAdapter != null)
                contentAdapter.updatePosition();
        }
    }
    /**
     * Acts only on the first tab pair (topIndex 0, bottomNavIndex 0). extra must be a
     * LinkedHashMap<String, DocumentBook> with at least one entry, and only its first key is used.
     * The title is English when the language is "en" and Arabic otherwise. mLorrobexApplication is
     * set in onCreateView, so the view must have been created first.
     */
    public void onclickItems(Object extra, int position, String optionsTopMenu_text) {
        Utils.setLocaleProperty(getActivity());

        if (getActivity() != null && topIndex == 0 && bottomNavIndex == 0) {

                LinkedHashMap<String, DocumentBook> shelfHashMap = (LinkedHashMap<String, DocumentBook>) extra;

                OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                ContainerFragment containerFragment = ((ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment"));

                String key = new ArrayList<String>(shelfHashMap.keySet()).get(0);
                if (mLorrobexApplication.getLanguage().equals("en")) {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(shelfHashMap.get(key).getTitle());
                } else {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(shelfHashMap.get(key).getArabicTitle());
                }

            // Tells the right pane and the options pane which shelf is now current, using the
            // first key of the map.
            if (key != null) {
                if (containerFragment != null){
                    containerFragment.updateCurrentPos(key, topIndex, bottomNavIndex, true);
                }
                    if (optionsFragment != null) {
                         optionsFragment.updateLeftContent(key, null);
                    }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Asks for a new layout pass when the fragment resumes.
        recyclerview.requestLayout();

    }

    @Override
    public void onItemClick(String key, int pos, String fragTag, String bookPath, String parentFolderPath) {

    }

    @Override
    public void onItemClick(Object extra, int position, String optionsTopMenu_text) {
        // Stores the position, then hands the shelf map to onclickItems.
        clickedItemPosition = position;
        onclickItems(extra, position, optionsTopMenu_text);

    }

    @Override
    public void onItemDelete(String id, int position, String delete, String customId, String fragTag) {
        if (fragTag != null) {
            // Only a mindmap item with a non-null id is deleted. The options pane then reloads
            // from its first index.
            if (fragTag.equals("mindmap") && id != null) {
                manager.deleteMindmap(id);
                optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                optionsFragment.loadFragmentAtFirstIndex();
            }
        }

    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin selectedItem, int from) {
        // The Inbox_LeftFragment tab picks the listing: 0 lists inbox content with topIndex, 1
        // lists outbox content. Any other value, or no instance, does nothing.
        if( (Inbox_LeftFragment.getInstance() != null) && (Inbox_LeftFragment.getInstance().tabSelection == 0) ) {
            ContainerFragment containerFragment = ((ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment"));
            containerFragment.listSelectedContent(selectedItem, shelfdetails, from, topIndex);
        } else if (Inbox_LeftFragment.getInstance() != null && (Inbox_LeftFragment.getInstance().tabSelection == 1)){
            ContainerFragment containerFragment = ((ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment"));
            containerFragment.listOutboxSelectedContent(selectedItem, shelfdetails, from);
        }
    }

    @Override
    public void onItemEdit(String id, String docName, String customId) {
        // Renames by id. customId is not used.
        manager.renameMindmap(id, docName);
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        optionsFragment.loadFragmentAtFirstIndex();

    }


    @Override
    public void onClickShelf(View view, Object document) {
        switch (view.getId()) {
            case R.id.edit:
                showCustomDialog(view, document);
                break;
            case R.id.delete:
                DocumentBook docshelf = (DocumentBook) document;
                // The parent is looked up in this tab's shelf map only, so a parent outside it
                // gives null.
                DocumentBook parentShelfDocBook = shelfdetails.get(docshelf.getParent());
                manager.DeleteDocument(docshelf.getcDoucmentId(), parentShelfDocBook, getActivity());

                break;
            case R.id.reset:

                DocumentBook docshelf1 = (DocumentBook) document;
                // The reset runs on the shared thread pool so the UI thread is not blocked.
                // resetShelfAsync shows and dismisses the progress dialog around it.
                new resetShelfAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, docshelf1);
                break;
        }
    }

    @Override
    public void onItemLongPressed(View view, SwipeLayout mSwipeView, Object document) {

        // Only a long press on the title starts a drag. The whole swipe row is drawn as the
        // shadow, and the DocumentBook travels as local state.
        if (view.getId() == R.id.title) {
            ClipData.Item item = new ClipData.Item("folder");
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData("folder", clipDescription, item);
            // Instantiates the drag shadow builder.
            DocumentBook docshelf = (DocumentBook) document;

            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mSwipeView);
            view.startDrag(dragData,  // data to be dragged
                    myShadow,  // drag shadow builder
                    docshelf, // local data about the drag and drop operation
                    0          // no needed flags
            );
        }
    }
    @Override
    public void onSwipeNodeView(SwipeLayout mSwipeView, DocumentBook document) {

    }

    /**
     * Shows a progress dialog, resets the given shelf in the background, then dismisses the
     * dialog. Only the first parameter is used.
     */
    public class resetShelfAsync extends AsyncTask<DocumentBook,Void,String>{

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(getActivity(),getActivity().getResources().getString(R.string.please_wait),"",false);
        }

        @Override
        protected String doInBackground(DocumentBook... document) {
            manager.resetShelf(document[0], getActivity());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            UserFunctions.dismissProgress();
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Builds the rename dialog filled with the shelf's current title. Only the edit view id wires
     * up the buttons, so other ids get a dialog that can only be closed.
     */
    public void showCustomDialog(View view, final Object document) {

        final DocumentBook docshelf = (DocumentBook) document;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.createfolder_dialog, null, false);

        TextView cancel_action = (TextView) dialogView.findViewById(R.id.cancel_action);
        TextView create = (TextView) dialogView.findViewById(R.id.create);
        TextView header = (TextView) dialogView.findViewById(R.id.header);
        final EditText foldername = (EditText) dialogView.findViewById(R.id.etfolder);
        TextView closeIcon = (TextView) dialogView.findViewById(R.id.closeicon);

        if (docshelf != null) {
            foldername.setText(docshelf.getTitle());
            // Puts the cursor after the existing title.
            foldername.setSelection(foldername.getText().toString().length());
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        switch (view.getId()) {
            case R.id.edit:
                header.setText(R.string.renamefolder);
                create.setText(R.string.rename);
                cancel_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (foldername != null && !foldername.getText().equals("")) {
                            String  fileName = foldername.getText().toString();

                            // A name of only blanks is refused with an error on the field, and the
                            // dialog stays open.
                            if (fileName.trim().length() > 0) {
                                // A name that Utils.hasDefaultShelfName matches is refused: the
                                // dialog closes and an "already exists" message is shown.
                                if (!Utils.hasDefaultShelfName(fileName)) {
                                // Writes only when the name really changed; an unchanged name just
                                // closes the dialog.
                                if(!docshelf.getTitle().equals(fileName)) {
                                    manager.Editfile(fileName, docshelf.getcDoucmentId());
                                }
                                    dialog.dismiss();
                                }else {

                                    dialog.dismiss();
                                    UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.calronia),
                                            getString(R.string.shelf_name_already_exists)
                                            , getContext().getResources().getString(R.string.okay), getContext().getResources().getString(R.string.cancel), 0, null, true);

                                }
                            } else {
                                foldername.setError(getResources().getString(R.string.empty_alert));
                            }

                        }
                    }
                });
                break;
        }

        // The keyboard is set not to resize or pan the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        // Places the dialog at the left of the screen.
        window.setGravity(Gravity.LEFT);
        dialog.show();
    }



    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }

    private boolean isVisibleToUser = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // Loads right away when the view exists. Otherwise it marks the load as pending for
        // onAttach.
        if (isVisibleToUser && getView() != null) {
            setDefaultList();
            doOnAttach = false;
        } else {
            doOnAttach = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs the pending load only if the fragment was still marked visible when it was
        // attached.
        if (doOnAttach && isVisibleToUser){
            setDefaultList();
            doOnAttach = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears both flags so that a later attach does not run an old pending load.
        doOnAttach = false;
        isVisibleToUser = false;
    }

    /**
     * A RecyclerView whose height is capped once a maximum is set.
     */
    public class MaxHeightRecyclerView extends RecyclerView {
        private int mMaxHeight;


        public MaxHeightRecyclerView(Context context) {
            // This constructor skips initialize, so mMaxHeight stays 0 and no cap applies.
            super(context);
        }

        public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize(context, attrs);
        }

        public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize(context, attrs);
        }

        private void initialize(Context context, AttributeSet attrs) {
            // Fixed maximum height in pixels.
            mMaxHeight = 600;
        }

        // Override onMeasure() to impose the maximum height
        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // A positive maximum replaces the parent's height spec with AT_MOST that value.
            // Example: with 600 the list measures at most 600 px, even if the parent allows 900.
            // When the maximum is 0, the parent's spec is used unchanged.
            heightSpec = mMaxHeight > 0 ?
                    MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) :
                    heightSpec;
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
