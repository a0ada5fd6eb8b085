/*
 * Lists public-export DocumentBooks and asks Utils.loadData to fetch the selected book's content
 * for the ContainerFragment tagged "rightfragment", whose search view, node list and sort input it
 * also uses. Arguments arrive through getInstance and the overridden setArguments, and
 * onCreateView binds views, prepares the list and subscribes to the search view. A
 * LoadPublicExport task starts once the view exists and the fragment is visible, and the book list
 * arrives on EventBus as an ArrayList of DocumentBook, after which the first book loads. Row
 * selections arrive as PublicExportEventBusModel events, and search text reloads the selected book
 * with the query.
 */
package app.calronia.manahij.book.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.asyncktask.LoadPublicExport;
import app.calronia.manahij.publicexport.PublicExportEventBusModel;
import app.calronia.manahij.publicexport.PublicExportEventEnum;
import app.calronia.manahij.publicexport.PublicExportsListAdapter;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.fragments.RxSearchObservable;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublicExport_LeftFragment extends Fragment implements Serializable {

    public int tabSelection=0;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    @BindView(R.id.no_content_text1)
    public TextView noContentText;
    @BindView(R.id.activity_layout)
    LinearLayout activitylayout;
    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;
    @BindView(R.id.dropedlayout)
    RelativeLayout dropedlayout;
    @BindView(R.id.contacts_tabLayout)
    public TabLayout inbox_tabLayout;
    public FirebaseFirestore firebaseFirestore;
    public static boolean isExecutionStarted=false;
    public boolean isPublicRegistrationReqSent=false;
    ArrayList<DocumentBook> listviewdata;
    /**
     * Holds a copy of the "content" argument map and keeps its insertion order.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<String, DocumentBook>();
    LeftFragmentListAdapter recyclerAdapter;
    OptionsFragment optionsFragment;
    LinearLayoutManager linearLayoutManager;
    CouchbaseMain manager;
    CouchbaseMain mCouchbaseMain;
    /**
     * Both fields start at 0 and are replaced from the arguments. A topIndex of 1 is the only
     * value for which a visibility change starts a load.
     */
    int bottomNavIndex,topIndex = 0;
    LorrobexApplication lorrobexApplication;
    /**
     * This flag and isVisibleToUser together gate loadPublicExportData, because the visibility
     * hint can arrive before or after the view is created.
     */
    boolean isFragmentIsLoaded=false;
    private boolean isVisibleToUser = false;
    MaterialRefreshListener materialRefreshListener;
    PublicExportsListAdapter publicExportsListAdapter;
    ContainerFragment containerFragment;
    Disposable searchDisposable;


    /**
     * Paging passed to every Utils.loadData call: 40 items per page, starting at page 1. pageIndex
     * is reset to 1 only when the search text is empty, and totalPage is taken from row-selection
     * events.
     */
    int pageSize = 40;
    int pageIndex =1;
    int totalPage=0;
    /**
     * The book whose content the right pane shows. It is set to the first book of a new list or to
     * the tapped row, and each search reuses it.
     */
    DocumentBook selectedDocBook;
    int selectedPosition=0;

    /**
     * Packs the map and both indices into a Bundle. setArguments below parses them at once, so the
     * fields are ready before any lifecycle call.
     */
    public static PublicExport_LeftFragment getInstance(int topIndex,int bottomNavIndex, LinkedHashMap<String, DocumentBook> content){
        PublicExport_LeftFragment inboxLeftFragment=new PublicExport_LeftFragment();
        Bundle args=new Bundle();
        args.putSerializable("content",content);
        args.putInt("bottomNavIndex",bottomNavIndex);
        args.putInt("topIndex",topIndex);
        inboxLeftFragment.setArguments(args);
        return inboxLeftFragment;
    }

    /**
     * args must not be null, because getArguments() is dereferenced right after. A "content" value
     * that is not a LinkedHashMap is skipped and shelfdetails keeps its old map; a valid one is
     * copied into a new map.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(getArguments().containsKey("content") && getArguments().getSerializable("content") instanceof LinkedHashMap) {
            shelfdetails = new LinkedHashMap<>();
            shelfdetails.putAll((LinkedHashMap<String,DocumentBook>)getArguments().getSerializable("content"));
        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // get returns an Object holding an Integer, which the cast unboxes.
            bottomNavIndex=(int) getArguments().get("bottomNavIndex") ;
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex=(int) getArguments().get("topIndex") ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. ButterKnife.bind fills the view fields before they are used, and
        // initRecyclerView sets containerFragment before observeSearchView reads its search view.
        View view = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        observeSearchView();
        disablePullToRefresh();

        manager=CouchbaseMain.getInstance(getActivity());

         // The tab strip from the shared layout is hidden for this list.
         inbox_tabLayout.setVisibility(View.GONE);
        optionsFragment= (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        mCouchbaseMain=CouchbaseMain.getInstance(getActivity());
        lorrobexApplication=LorrobexApplication.getInstance();

        // Refresh gestures only stop the spinner and reload no data. Both finish calls sit in one
        // try, so a failure is logged instead of crashing.
        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                try {
                    pullToRefresh.finishRefreshing();
                    pullToRefresh.finishRefresh();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                pullToRefresh.finishRefreshLoadMore();
            }
            @Override
            public void onfinish() {
            }
        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);

        // Shows the content area and hides the activity area from the start, whatever the data.
        activitylayout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);

        return view;
    }
    private void initRecyclerView() {
        containerFragment = getContainerFragment();

        // Vertical scrolling is forced on, whatever the base layout manager would decide.
        linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Detaches the right pane list's adapter so its old rows are dropped.
        if(containerFragment!=null&&containerFragment.recyclerView!=null){
            containerFragment.recyclerView.setAdapter(null);
        }
        recyclerview.setHasFixedSize(true);
        // The divider follows the layout manager's orientation, vertical by default, so lines are
        // drawn between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                linearLayoutManager.getOrientation());
        recyclerview.addItemDecoration(dividerItemDecoration);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setNestedScrollingEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the visibility hint came before the view existed; this path does
        // not check topIndex.
        isFragmentIsLoaded  = true;
        if (isVisibleToUser)
            loadPublicExportData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the fragment becomes visible with its view created and topIndex is 1, a new
        // load starts, so returning to this tab reloads the list.
        if (isVisibleToUser && isFragmentIsLoaded && topIndex == 1) {
            loadPublicExportData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDestroy, so both subscribers receive events for
        // the fragment's whole life, including while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing ends the search stream so text typed after the view is gone no longer calls
        // Utils.loadData. Clearing the field makes a second call do nothing.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    boolean isDataLoaded=false;
    private void loadPublicExportData() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        isDataLoaded=true;
            new LoadPublicExport(getContext(),recyclerview,containerFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentIsLoaded=true;
    }


    /**
     * EventBus's default thread mode delivers on the posting thread, so the list must be posted
     * from the main thread for the view changes here. A non-empty list replaces the adapter and
     * loads the first book with the last flag false, while row and search loads pass true. A null
     * or empty list shows the no-content text and posts a PublicExportEventBusModel, which this
     * fragment's own second subscriber also receives.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ArrayList<DocumentBook> data){

        Utils.setLocaleProperty(getActivity());
        UserFunctions.dismissProgress();
        if (data != null && data.size() > 0) {
            noContentText.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);

            containerFragment.searchView.setVisibility(View.VISIBLE);
            containerFragment.inbox_header.setVisibility(View.GONE);

            publicExportsListAdapter=new PublicExportsListAdapter(getContext(),data);
            recyclerview.setAdapter(publicExportsListAdapter);
            pullToRefresh.finishRefreshLoadMore();

            // Load the first book's content right away
            selectedDocBook=data.get(0);
            Utils.loadData(getContext(), data.get(0),"",pageSize,pageIndex,containerFragment.publishedContentPublicExportOrderByInput,2,false,null);

            } else {
            UserFunctions.dismissProgress();
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getContext().getResources().getString(R.string.no_content_to_show));
            EventBus.getDefault().post(new PublicExportEventBusModel());
        }

    }
    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(PublicExportEventBusModel publicExportEventBusModel){
        if (publicExportEventBusModel.getEventType() == PublicExportEventEnum.INBOX_LEFT_FRAG){
            selectedPosition=publicExportEventBusModel.getPositon();
            totalPage=publicExportEventBusModel.getTotalSize();

            DocumentBook selectedData=publicExportEventBusModel.getDocumentBook();
            selectedDocBook=selectedData;
            // Nodes are cleared only when the list exists, and the refresh runs only when the
            // adapter exists too.
            if(containerFragment.nodes!=null) {
                containerFragment.nodes.clear();
                if(containerFragment.adapter!=null)
                    containerFragment.refreshItemOnPublicExportItemClick();
            }
            Utils.loadData(getContext(),selectedData,"",pageSize,pageIndex,containerFragment.publishedContentPublicExportOrderByInput,2,true,null);
        }else {
            UserFunctions.dismissProgress();
        }

    }

    /**
     * The touch listener returns true, which consumes every touch so the pull gesture never
     * starts. Load-more, overlay and wave are switched off as well.
     */
    private void disablePullToRefresh() {
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Returning false passes touches through to the layout again, so the pull gesture can start.
     */
    private void enablePullToRefresh() {
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * Typing "Abc " and pausing emits once after 500 ms of quiet. The map turns it into "abc", and
     * distinctUntilChanged then drops a later "ABC" as a repeat. debounce runs on RxJava's
     * computation scheduler, so observeOn moves results back to the main thread before loadData.
     */
    private void observeSearchView() {
        Observable<String> searchViewObservable =
                RxSearchObservable.fromView(containerFragment.searchView);

        searchViewObservable.debounce(500, TimeUnit.MILLISECONDS)
                .map(str -> str.toLowerCase().trim())
                .distinctUntilChanged()
                .switchMap(str -> Observable.just(str))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is kept so onDestroyView can stop the stream.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Old nodes are dropped before each query so results from the previous
                        // query are not mixed in.
                        if(containerFragment.nodes!=null&&containerFragment.nodes.size()>0)
                        {
                            containerFragment.nodes.clear();
                        }
                        // An empty query returns to page 1 and reloads the selected book with an
                        // empty search string.
                        if(s.trim().equalsIgnoreCase(""))
                        {
                            pageIndex=1;
                        }
                        Utils.loadData(getContext(),selectedDocBook,s.trim(),pageSize,pageIndex,containerFragment.publishedContentPublicExportOrderByInput,2,true,null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if(containerFragment.searchView.getQuery().toString().trim().equalsIgnoreCase(""))
                        {
                            pageIndex=1;
                        }
                        if(containerFragment.nodes!=null&&containerFragment.nodes.size()>0)
                        {
                            containerFragment.nodes.clear();
                        }
                        Utils.loadData(getContext(),selectedDocBook,containerFragment.searchView.getQuery().toString().trim(),pageSize,pageIndex,containerFragment.publishedContentPublicExportOrderByInput,2,true,null);
                    }
                });
    }

    /**
     * Requires the host to be MainActivity, and returns null if no fragment is tagged
     * "rightfragment". Only initRecyclerView checks for null; the event handlers and the search
     * code assume the fragment is present.
     */
    private ContainerFragment getContainerFragment() {
        return (ContainerFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
    }

}
