/*
 * Shows a row of top tabs above a non-swipeable pager whose pages depend on the bottom navigation
 * index given in the arguments. setTopMenuTabs builds the tabs from the menu title list. The inner
 * adapter's page count follows the tab count, so tabs must exist before the pager asks for pages.
 * Selecting a tab moves the pager, shows or hides activity-level controls, and reports the new top
 * index to the left options fragment and the main activity through updateCurrentView. Shelf maps
 * held here are handed to pages when they are created, and setNotication flags put badges on
 * mailbox tabs until that tab becomes the current one.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.Activity_LeftFragment;
import app.calronia.manahij.book.fragments.Calls_LeftFragment;
import app.calronia.manahij.book.fragments.Cloud_LeftFragment;
import app.calronia.manahij.book.fragments.Contacts_LeftFragment;
import app.calronia.manahij.book.fragments.Content_LeftFragment;
import app.calronia.manahij.book.fragments.Inbox_LeftFragment;
import app.calronia.manahij.book.fragments.LearningPath_LeftFragment;
import app.calronia.manahij.book.fragments.Media_LeftFragment;
import app.calronia.manahij.book.fragments.Mindmap_LeftFragment;
import app.calronia.manahij.book.fragments.PublicExport_LeftFragment;
import app.calronia.manahij.book.views.NonSwipeableViewPager;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fragment is its own tab listener and arrow click handler; it is registered as the tab
 * listener only when a pager first gets the adapter.
 */
public class OptionsLIstFragment extends Fragment implements TabLayout.OnTabSelectedListener,Serializable,View.OnClickListener{

    @BindView(R.id.top_menu_tabs)
    public TabLayout tablayout;
    @BindView(R.id.viewpager)
    NonSwipeableViewPager viewPager;
    RelativeLayout left_arrow_layout,right_arrow_layout;
    public FragmentPagerAdapter adapter;
    /**
     * Position of the current top tab, set on tab selection and by updatefragment and
     * updateTopIndex; search, reorder and the arrow buttons use it as the page key.
     */
    public int topNavIndex;
    public int learningPathIndex=3;
    int bottomNavIndex;
    OptionsLIstFragment mContext;
    /**
     * The contents of this map are replaced with clear and putAll rather than the field being
     * reassigned; updatefragment creates a new map only when the field is null.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<String, DocumentBook>();
    LinkedHashMap<String, DocumentBook> subshelfDetails = new LinkedHashMap<>();
    public boolean isMailBox=false;
    SearchView searchView=null;
    /**
     * leftMenuObject holds the titles actually shown as tabs, while fullMenuObject keeps the whole
     * list before mailbox feature filtering; both can point at the same list, which is why
     * setTopMenuTabs cuts a copy.
     */
    ArrayList<String> leftMenuObject;
    ArrayList<String> fullMenuObject;
    String tabText;
    ContainerFragment containerFragment;
    LorrobexApplication lorrobexApplication;
    /**
     * Pending badge flags for the imports, public export, assessment and learning path tabs, in
     * that order; setNotication sets them and setNotificationBadge clears one when its tab is
     * already current.
     */
    boolean index0=false,index1=false,index2=false,index3=false;
    /**
     * Packs the document map, menu titles and bottom index into the arguments bundle; the map goes
     * in through putSerializable, which a LinkedHashMap satisfies.
     */
    public static OptionsLIstFragment getInstance(LinkedHashMap<String, DocumentBook> documentList,ArrayList<String> leftMenuObject,int bottomNavIndex,HashMap<String,DocumentBook> subshelfdetails ) {
        OptionsLIstFragment fragment = new OptionsLIstFragment();
        Bundle args = new Bundle();
        args.putSerializable("content",documentList);
        args.putStringArrayList("leftmenu",leftMenuObject);
        args.putInt("bottomNavIndex",bottomNavIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fields are filled here, as soon as arguments arrive and before onCreate, by reading back the
     * bundle that super has just stored; the bundle is expected to be non-null because
     * getArguments is dereferenced directly.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (getArguments().containsKey("content")) {
            try{
                // The cast to HashMap also accepts a LinkedHashMap; if the cast fails, the
                // exception is swallowed and shelfdetails stays empty.
                HashMap<String, DocumentBook> linkedHashMap=(HashMap<String, DocumentBook>)getArguments().getSerializable("content");
                shelfdetails.clear();
                if(linkedHashMap!=null){
                    shelfdetails.putAll(linkedHashMap);
                }
            }catch (Exception e){

            }
        }

        if (getArguments().containsKey("leftmenu")) {
            leftMenuObject = getArguments().getStringArrayList("leftmenu");
            fullMenuObject = leftMenuObject;

        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // The value was stored with putInt, so the cast unboxes an Integer.
            bottomNavIndex = (int)getArguments().get("bottomNavIndex");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
    }

    /**
     * Inflates the layout, binds the annotated views, then looks up the tab strip again by the
     * same id and makes this fragment the click handler for both arrows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.options_list_fragment, container, false);
        ButterKnife.bind(this,v);
        lorrobexApplication = LorrobexApplication.getInstance();
        tablayout=(TabLayout)v.findViewById(R.id.top_menu_tabs);
        right_arrow_layout=(RelativeLayout)v.findViewById(R.id.right_arrow_layout) ;
        left_arrow_layout=(RelativeLayout)v.findViewById(R.id.left_arrow_layout);
        right_arrow_layout.setOnClickListener(this);
        left_arrow_layout.setOnClickListener(this);
        return v;
    }

    /**
     * Tabs are built first, because the adapter's getCount reads the tab count and its mailbox
     * pages are chosen from tab tags.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView()!=null && getActivity() !=null) {
            // The argument 0 is used as the shared count only when the host context is not
            // MainActivity.
            setTopMenuTabs(0);
            if (getOptionsFragment()!=null && getOptionsFragment().searchView != null) {
                searchView = getOptionsFragment().searchView;
            }
            // The adapter is created only once. Each new pager and tab strip gets it and the
            // listeners once; a later run on the same pager just refreshes the pages.
            if (adapter == null) {
                adapter = new FragmentPagerAdapter(getChildFragmentManager(), searchView);
            }
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
                // This listener keeps the tab strip in step when the pager changes page, for
                // example through the arrows, and that tab change in turn reaches onTabSelected.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
                viewPager.setOffscreenPageLimit(-1);
                tablayout.addOnTabSelectedListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
    /**
     * Resets activity and container state for the chosen tab, then moves the pager and notifies
     * the other panes. The whole body sits in one try block, so if any step throws, for example
     * because there is no container fragment tagged "rightfragment", the remaining steps are
     * skipped and only a stack trace is printed.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)  {
       Utils.setLocaleProperty(getContext());
       isMailBox = false;
         try{

             if (getActivity() != null) {
                 ((MainActivity) getActivity()).setSelectedKey("");
             }
             // The tab's title is read from the tag of the second child of its custom view; it is
             // compared later against the mindmap and media titles.
             tabText = ((RelativeLayout) tab.getCustomView()).getChildAt(1).getTag().toString();
             getActivity().findViewById(R.id.public_export_filter).setVisibility(View.GONE);
             // The right-hand container fragment is looked up by tag once and then reused from
             // this field.
             if(containerFragment ==null){
                 containerFragment = (ContainerFragment)getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
             }
             containerFragment.searchView.setVisibility(View.GONE);
             containerFragment.disablePullToRefresh();
             // multi-select left on the page still shown (the container holds its indices until below): its boxes, bar and icon colour;
             // the shelf's select icon hidden until the new tab shows its own
             ((MainActivity) getActivity()).resetDeleteBooks();
             getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
             // The container receives the new top index and the current bottom index before any
             // content changes.
             containerFragment.topIndex=tab.getPosition();
             containerFragment.prevBottomIndex = bottomNavIndex;
             if (getActivity() != null) {
                 ContainerFragment fragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                 if (fragment != null) {
                     RecyclerView recyclerView = fragment.recyclerView;
                 }
                 if (fragment != null) fragment.assesse_fragment_progress.setVisibility(View.GONE);
             }
             // Arrows are only shown for the scrollable mailbox tabs
             if (leftMenuObject.size() >= 3 && bottomNavIndex == 1) {
                 if (tab.getPosition() == 0) {
                     left_arrow_layout.setVisibility(View.GONE);
                     right_arrow_layout.setVisibility(View.VISIBLE);
                 } else if (tablayout.getTabCount() == tab.getPosition() + 1) {
                     left_arrow_layout.setVisibility(View.VISIBLE);
                     right_arrow_layout.setVisibility(View.GONE);
                 } else {
                     left_arrow_layout.setVisibility(View.VISIBLE);
                     right_arrow_layout.setVisibility(View.VISIBLE);
                 }
             } else {
                 right_arrow_layout.setVisibility(View.GONE);
                 left_arrow_layout.setVisibility(View.GONE);
             }
             // The public export filter appears only on the second mailbox tab, and the general
             // filter is hidden there.
             if (bottomNavIndex == 1 && tab.getPosition() == 1) {
                 getActivity().findViewById(R.id.public_export_filter).setVisibility(View.VISIBLE);
                 getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
             } else {
                 getActivity().findViewById(R.id.public_export_filter).setVisibility(View.GONE);
             }
             // topNavIndex must be updated before updateCurrentView, which passes it on to the
             // other panes.
             topNavIndex = tab.getPosition();
             viewPager.setCurrentItem(tab.getPosition());
             viewPager.requestLayout();
             // The query is cleared with submit set to false, so no search runs for the empty
             // text.
             if (getOptionsFragment() != null && getOptionsFragment().searchView != null) {
                 getOptionsFragment().searchView.setQuery("", false);
                 getOptionsFragment().searchView.clearFocus();
             }
             if (tabText != null) {
                 // On the mindmap or media tab, the reset icon is visible only when the
                 // container's grid adapter has items or its mindmap list is non-empty.
                 if ((tabText.equalsIgnoreCase(getContext().getResources().getString(R.string.mindmap_toptext))|| tabText.equalsIgnoreCase(getContext().getResources().getString(R.string.media_text)) ) && ((MainActivity) getActivity()).reset_icon != null)  {
                     ContainerFragment fragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                     if (fragment != null && ((fragment.grid_recycleradapter != null && fragment.grid_recycleradapter.mData != null && fragment.grid_recycleradapter.mData.length > 0) || (fragment.mindmapRecyclerviewAdapter != null && fragment.mindmapRecyclerviewAdapter.listviewdata != null && fragment.mindmapRecyclerviewAdapter.listviewdata.size() > 0))) {
                         ((MainActivity) getActivity()).reset_icon.setVisibility(View.VISIBLE);
                     } else {
                         ((MainActivity) getActivity()).reset_icon.setVisibility(View.GONE);
                     }
                 }
             }
             updateCurrentView();

         }catch (Exception e){
             e.printStackTrace();
         }

    }

    /**
     * Scrolls the strip indicator back to the first tab and selects tab 0; the tab listener then
     * reports it as selected, or as reselected if it already was.
     */
    private void dontMoveTab()
    {
        tablayout.setScrollPosition(0, 0, true);
        tablayout.setSelected(false);
        tablayout.getTabAt(0).select();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab only scrolls the strip back to its start; the page stays where it is.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tablayout.setScrollPosition(0, 0, true);
        tablayout.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the fragment in the activity's left container, or null when that container holds
     * none; an attached activity is required.
     */
    public OptionsFragment getOptionsFragment(){
        return (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
    }

    /**
     * Passes the current top index to the left options fragment, and both indices to
     * MainActivity's search controls; the left fragment is dereferenced without a null check, so
     * it must be present.
     */
    public void updateCurrentView(){

        if (getActivity() != null){
            OptionsFragment optionsFragment =(OptionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            optionsFragment.updatetopIndex(topNavIndex);
            optionsFragment.resetSearchView(topNavIndex);

            if(getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).resetSearchView();
                ((MainActivity) getActivity()).updateSearchButton(topNavIndex,bottomNavIndex );
            }

        }

    }

    /**
     * Rebuilds every tab from leftMenuObject. The parameter is only a fallback for the shared
     * count; when the host is MainActivity, its sharedCount is used. When the first tab is added,
     * TabLayout selects it, which reaches onTabSelected once this fragment is registered as a
     * listener.
     */
    public void setTopMenuTabs(int public_export) {
        int sharedCount=public_export;
        if (getContext() instanceof MainActivity) {
            sharedCount=((MainActivity)getContext()).sharedCount;
        }
        if (tablayout != null && tablayout.getTabCount() > 0) {
            tablayout.removeAllTabs();
        }
        // Entries are removed from the end first, so index 3 still points at the original fourth
        // entry when it goes. For example, [A, B, C, D] with neither feature enabled becomes [A,
        // B, C], then [A, B]. A copy is cut: the menu's list stays whole for the next call's features.
        if (lorrobexApplication.isMailBox()) {
            // Starts from the full list when it is known; otherwise it starts from the current
            // one.
            leftMenuObject = new ArrayList<>(fullMenuObject != null ? fullMenuObject : leftMenuObject);
            if (!UserFunctions.checkDirectValidateFeature("LPMB",getActivity()) && leftMenuObject.size() >= 4) {
                leftMenuObject.remove(3);
            }
            if (!UserFunctions.checkDirectValidateFeature("ASMB",getActivity()) && leftMenuObject.size() >= 3){
                leftMenuObject.remove(2);
            }
        }

        // Three or more mailbox tabs become scrollable with arrows; any other case uses fixed tabs
        // filling the width with no arrows.
        if (leftMenuObject.size()>=3){
            if(bottomNavIndex==1){
                right_arrow_layout.setVisibility(View.VISIBLE);
                left_arrow_layout.setVisibility(View.VISIBLE);
                tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
            } else {
                right_arrow_layout.setVisibility(View.GONE);
                left_arrow_layout.setVisibility(View.GONE);
                tablayout.setTabMode(TabLayout.MODE_FIXED);
                tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        } else {
            right_arrow_layout.setVisibility(View.GONE);
            left_arrow_layout.setVisibility(View.GONE);
            tablayout.setTabMode(TabLayout.MODE_FIXED);
            tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        for (int i=0;i<leftMenuObject.size();i++)
        {
            // The index i is passed both as the unused first argument and as the top index that
            // decides whether the tab shows the shared count.
            tablayout.addTab(tablayout.newTab().setCustomView(prepareTabView(i, leftMenuObject.get(i), bottomNavIndex, i,sharedCount)));
        }

        if (lorrobexApplication.isMailBox()) {
            // Badges are applied only after the tabs exist, because setNotificationBadge reads
            // their custom view tags.
            setNotificationBadge();
            // Select the stored mailbox child tab once the tabs are laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // loadMailBoxChild yields a boxed value; it is null-checked first and then
                    // read again and unboxed.
                    if (lorrobexApplication != null && lorrobexApplication.loadMailBoxChild() != null) {
                        int child = lorrobexApplication.loadMailBoxChild();
                        TabLayout.Tab tab = null;
                        switch (child) {
                            case 1:
                                tab = tablayout.getTabAt(1);
                                if (tab != null) tab.select();
                                break;
                            case 2:
                                tab = tablayout.getTabAt(2);
                                if (tab != null) tab.select();
                                break;
                        }

                    }

                }
            }, 150);
        }
    }

    /**
     * Matches each tab's tag against four titles and shows the badge for every flagged tab that is
     * not current. Example: with index1 set, public export at position 1 and topNavIndex 0, the
     * badge appears; with topNavIndex 1, index1 is cleared and no badge is shown. A badge already
     * visible is never hidden here.
     */
    private void setNotificationBadge(){
        String imports_txt=getResources().getString(R.string.imports_txt);
        String public_export_title=getResources().getString(R.string.public_export_title);
        String learningpath=getResources().getString(R.string.learningpath);
        String assesmentActivity=getResources().getString(R.string.title_activity_assessment);
        for(int i=0;i<tablayout.getTabCount();i++){
            // The tag is the title string that prepareTabView set on the tab's root view.
            String tab=(String)tablayout.getTabAt(i).getCustomView().getTag();
            if(index0) {
                if (tab.equalsIgnoreCase(imports_txt) ) {
                    if (topNavIndex != i) {
                        tablayout.getTabAt(i).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.VISIBLE);
                    } else index0=false;
                }
            }
            if(index1){
                if (tab.equalsIgnoreCase(public_export_title) ) {
                    if (topNavIndex != i) {
                        tablayout.getTabAt(i).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.VISIBLE);
                    } else index1=false;
                }
            }
            if(index2){
                if (tab.equalsIgnoreCase( assesmentActivity) ) {
                    if (topNavIndex != i) {
                        tablayout.getTabAt(i).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.VISIBLE);
                    } else index2=false;
                }
            }
            if(index3){
                if (tab.equalsIgnoreCase(learningpath) ) {
                    if (topNavIndex != i) {
                        tablayout.getTabAt(i).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.VISIBLE);
                    } else index3=false;
                }
            }
        }
    }

    /**
     * Inflates one tab view with no parent, then stores the title as text and as a tag on both the
     * title view and the root view; getItem and setNotificationBadge read the root tag. Only
     * bottom index 0, tab 1 uses the count: a sharedCount of 5 shows "5", and 0 hides the count
     * view; every other tab leaves that view as inflated.
     */
    public View prepareTabView( int left, String option, int bottomNavindex, int topNavindex, int sharedCount)
    {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_tab, null);
        LorrobexRobotoRegular tv_title = (LorrobexRobotoRegular) view.findViewById(R.id.tv_title);
        LorrobexTextView tv_count = (LorrobexTextView) view.findViewById(R.id.tv_count);
        tv_title.setText(option);
        tv_title.setTag(option);
        // TextView.setTextSize with a bare float uses scaled pixel units.
        tv_title.setTextSize(15);
        view.setTag(option);
        if(bottomNavindex == 0){
            if(topNavindex == 1){
                if(sharedCount>0){
                    tv_count.setText(sharedCount+"");
                    tv_count.setTag(sharedCount);
                }else{
                    tv_count.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces the contents of both shelf maps. When a content page is live at position 0 and its
     * list has an adapter, it also passes the caller's maps to that page. If no such page is live,
     * nothing is pushed, but later calls to getItem build pages from the updated fields.
     */
    public void updateView(LinkedHashMap<String, DocumentBook> shelfdetails,String subLeftMenu,LinkedHashMap<String, DocumentBook> subshelfDetails) {
        this.shelfdetails.clear();
        if(shelfdetails!=null)
        this.shelfdetails.putAll(shelfdetails);
        this.subshelfDetails.clear();
        if(subshelfDetails!=null)
         this.subshelfDetails.putAll(subshelfDetails);
        Content_LeftFragment fragment;
        if (adapter != null) {
            if (adapter != null
                    && adapter.getFragment(0) != null
                    && adapter.getFragment(0) instanceof Content_LeftFragment) {
                fragment = (Content_LeftFragment) adapter.getFragment(0);
                if (fragment != null && fragment.recyclerview != null && fragment.recyclerview.getAdapter() != null) {
                    fragment.updateShelfFragment(shelfdetails,subLeftMenu, subshelfDetails);
                }
            }
        }
    }
    /**
     * Reorders only on bottom index 0, and only when the live page at the current top index is a
     * content page whose list has an adapter.
     */
    public void updateReorder(boolean isReorderWebService) {
        Content_LeftFragment fragment;
        if (adapter != null && bottomNavIndex == 0) {
            if (adapter != null
                    && adapter.getFragment(topNavIndex) != null
                    && adapter.getFragment(topNavIndex) instanceof Content_LeftFragment) {
                fragment = (Content_LeftFragment) adapter.getFragment(topNavIndex);
                if (fragment != null && fragment.recyclerview != null && fragment.recyclerview.getAdapter() != null) {
                    fragment.updateReorder(isReorderWebService);
                }
            }
        }
    }
    /**
     * Sends a query to the current page. At top index 0, a content page receives a shelf search
     * and the method returns. Otherwise a contacts page at the current index searches its
     * contacts, and any other page ignores the query. Example: bottom 2, top 0 holds a contacts
     * page, so the first instanceof fails and the contacts branch runs.
     */
    public void searchShelf(String searchingBookName, SearchView searchView) {
        Content_LeftFragment fragment;

        if (topNavIndex == 0) {
            if (adapter != null
                    && adapter.getFragment(topNavIndex) != null
                    && adapter.getFragment(topNavIndex) instanceof Content_LeftFragment) {
                fragment = (Content_LeftFragment) adapter.getFragment(topNavIndex);
                if (fragment != null && fragment.recyclerview != null && fragment.recyclerview.getAdapter() != null) {
                    fragment.searchLeftMenuShelf(searchingBookName, searchView);
                }
                return;
            }
        }

        if (adapter != null
                && adapter.getFragment(topNavIndex) != null
                && adapter.getFragment(topNavIndex) instanceof Contacts_LeftFragment) {
            Contacts_LeftFragment contactsLeftFragment = (Contacts_LeftFragment) adapter.getFragment(topNavIndex);
            if (contactsLeftFragment != null && contactsLeftFragment.recyclerview != null && contactsLeftFragment.recyclerview.getAdapter() != null) {
                contactsLeftFragment.searchContacts(searchingBookName,searchView);
            }
        }

    }
    /**
     * Switches this fragment to a new menu, bottom index and data while keeping its view, and does
     * nothing when there is no view. Tabs are rebuilt after the fields are stored, and
     * notifyDataSetChanged then rebuilds every page through getItemPosition. The requested tab is
     * selected last, because rebuilding the tabs selects the first one.
     */
    public void updatefragment(LinkedHashMap<String, DocumentBook> shelfdetails,ArrayList<String> leftMenuObject,int bottomIndex,int topIndex,LinkedHashMap<String, DocumentBook> subshelfDetails){
        if (getView() != null) {
            tablayout.setScrollPosition(topIndex, 0, true);
            viewPager.setCurrentItem(topIndex);
            this.topNavIndex = topIndex;
            // The caller's list is kept by reference, both as shown titles and as the full list;
            // setTopMenuTabs cuts a copy before removing entries.
            this.leftMenuObject=leftMenuObject;
            fullMenuObject=leftMenuObject;
            bottomNavIndex=bottomIndex;
            if(this.shelfdetails!=null){
                this.shelfdetails.clear();
            }else {
                this.shelfdetails=new LinkedHashMap<>();
            }
            if(shelfdetails!=null){
                this.shelfdetails.putAll(shelfdetails);
            }
            this.subshelfDetails.clear();
            if(subshelfDetails!=null)
                this.subshelfDetails.putAll(subshelfDetails);

            if(getOptionsFragment()!=null && getOptionsFragment().searchView!=null){
                searchView=getOptionsFragment().searchView;
            }

            if (adapter == null) {
                adapter = new FragmentPagerAdapter(getChildFragmentManager(), searchView);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
                tablayout.addOnTabSelectedListener(this);
            }
            setTopMenuTabs(0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The tab is selected only when it is not already selected, so onTabReselected does
            // not scroll the strip back to its start.
            TabLayout.Tab requestedTab = tablayout.getTabAt(topIndex);
            if (requestedTab != null && !requestedTab.isSelected()) {
                requestedTab.select();
            }
        }
    }
    /**
     * Moves the strip and the pager to a tab without rebuilding anything; ViewPager clamps an
     * index outside its page range.
     */
    public void updateTopIndex(int topIndex){
        if (getView() != null) {
            tablayout.setScrollPosition(topIndex, 0, true);
            viewPager.setCurrentItem(topIndex);
            this.topNavIndex = topIndex;
        }
    }
    /**
     * Each arrow moves the pager one page from topNavIndex. The page change listener then selects
     * the matching tab, and onTabSelected updates topNavIndex; at the first or last page,
     * ViewPager clamps the move.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_arrow_layout:
                if (viewPager != null) {
                    viewPager.setCurrentItem(topNavIndex - 1);
                }
                break;
            case R.id.right_arrow_layout:
                if (viewPager != null) {
                    viewPager.setCurrentItem(topNavIndex + 1);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps a notification key to its badge flag; an unknown key sets no flag, but badges are still
     * refreshed while in mailbox mode.
     */
    public void setNotication(String key) {
        switch (key) {
            case "export":
                index0=true;
                break;
            case "publicexport":
                index1=true;
                break;
            case "assessment":
                index2=true;
                break;
            case "learning_path":
                index3=true;
                break;
        }
        if(lorrobexApplication.isMailBox())
        setNotificationBadge();
    }

    private void getTabId(String tabId) {
    }

    /**
     * A state pager adapter whose page count is the current tab count. It tracks the live page at
     * each position for getFragment, and every page it has created, so clearAll can remove them.
     */
    public class FragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Every page built by getItem, kept until clearAll removes them from the child fragment
         * manager.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * The live page at each position, filled by instantiateItem and emptied by destroyItem.
         */
        private final SparseArray<Fragment> mPositionFragments = new SparseArray<>();
        SearchView mSearchView;
        public FragmentPagerAdapter(FragmentManager manager, SearchView searchView) {
            super(manager);
            mSearchView = searchView;


        }

        /**
         * Builds a new page for a position whenever the state adapter has none saved. Each built
         * page is also recorded in mFragmentList.
         */
        @Override
        public Fragment getItem(final int position) {
            Utils.setLocaleProperty(OptionsLIstFragment.this.getContext());
            Fragment fragment = null;
            String tabText="";
            // Pages by bottom index: 0 gives content and cloud; 1 is resolved by tab title; 2
            // gives contacts and calls; 3 gives mindmap and media. Any other position
            // yields null.
            switch (bottomNavIndex)
            {
                case 0:
                    if (position == 0) {
                        fragment = Content_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails, subshelfDetails);
                        mFragmentList.add(fragment);
                    } else if (position == 1) {
                        fragment = Cloud_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    }
                    break;
                case 1:
                    // Mailbox tabs are resolved by their title, since some tabs may be hidden
                    tabText = (String)tablayout.getTabAt(position).getCustomView().getTag();
                    String imports_txt=getResources().getString(R.string.imports_txt);
                    String public_export_title=getResources().getString(R.string.public_export_title);
                    String learningpath=getResources().getString(R.string.learningpath);
                    String assesmentActivity=getResources().getString(R.string.title_activity_assessment);
                    if (tabText.equalsIgnoreCase(imports_txt) ) {
                        fragment = Inbox_LeftFragment.getInstance(position, bottomNavIndex, null);
                        mFragmentList.add(fragment);
                    } else if (tabText.equalsIgnoreCase(public_export_title)) {
                        fragment = PublicExport_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    }else if (tabText.equalsIgnoreCase( assesmentActivity)) {
                        fragment = Activity_LeftFragment.getInstance(position, bottomNavIndex);
                        mFragmentList.add(fragment);
                    } else if (tabText.equalsIgnoreCase(learningpath)) {
                        fragment = LearningPath_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    }
                    break;
                case 2:
                    if (position == 0) {
                        fragment = Contacts_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    } else if (position == 1) {
                        fragment = Calls_LeftFragment.getInstance(position, bottomNavIndex);
                        mFragmentList.add(fragment);
                    }
                    break;
                case 3:
                    if (position == 0) {
                        fragment = Mindmap_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    } else if (position == 1) {
                        fragment = Media_LeftFragment.getInstance(position, bottomNavIndex, shelfdetails);
                        mFragmentList.add(fragment);
                    }
                    break;

            }
            return fragment;
        }

        /**
         * Returns the page currently instantiated at the given tab position, or null when there
         * is none.
         */
        public Fragment getFragment(int position){
            return mPositionFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Records whichever page the superclass supplies, whether newly built or restored, so
            // getFragment can find it.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                mPositionFragments.put(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is removed only if it still holds this same object, so a newer page stored
            // at that position is kept.
            if (mPositionFragments.get(position) == object) {
                mPositionFragments.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        /**
         * Page count follows the tab strip, so adding or removing tabs must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return OptionsLIstFragment.this.tablayout.getTabCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages. The old
            // child fragments are removed first, and the list is emptied; getFragment returns
            // null for a page until it is instantiated again.
            clearAll();

            return POSITION_NONE;
        }


        /**
         * Removes all recorded pages, then asks the pager to rebuild; getItemPosition clears the
         * list again as part of that rebuild.
         */
        public void updateViewPager() {

            clearAll();
            notifyDataSetChanged();
        }

        /**
         * Each removal is committed as its own transaction. If any removal throws, the exception
         * is swallowed and the list is not cleared.
         */
        public void clearAll(){
            try{

               for(int i=0;i<mFragmentList.size();i++){
                   getChildFragmentManager().beginTransaction().remove(mFragmentList.get(i)).commit();
               }
               mFragmentList.clear();
           }catch (Exception e){

           }
        }

        /**
         * The superclass returns null here; visible tab titles come from the custom tab views
         * instead.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }
}
