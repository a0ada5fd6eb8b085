/*
 * Lists purchased books that have content updates in a two-column grid. onCreateView reads the
 * purchases shelf from Couchbase and starts GetUpdatesChanges on the thread-pool executor. Results
 * come back as a ContentUpdateEvent over the default EventBus, and onEvent swaps in a new adapter
 * for each one. Registration happens in onAttach and is undone in onDestroy, which also cancels
 * the task.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.graphql.ContentUpdateEvent;
import app.calronia.manahij.graphql.GetUpdatesChanges;
import app.calronia.manahij.store.adapters.StoreUpdateAdaper;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import page.ShelfTypes;

public class StoreUpdate extends Fragment implements View.OnClickListener {
    RecyclerView storeUpdateRecyclerView;
    StoreUpdateAdaper rcAdapter;
    private GridLayoutManager gridLayoutManager;
    ArrayList<DocumentBook> purchasedBooks;
    CouchbaseMain couchbaseMain;
    LorrobexRobotoRegular noUpdate, updateAll;
    GetUpdatesChanges getUpdatesChanges;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_update, container, false);
        storeUpdateRecyclerView = (RecyclerView) view.findViewById(R.id.store_update_recycler_view);
        noUpdate = view.findViewById(R.id.no_update);
        updateAll = view.findViewById(R.id.update_all);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        storeUpdateRecyclerView.setHasFixedSize(true);
        storeUpdateRecyclerView.setLayoutManager(gridLayoutManager);
        couchbaseMain = CouchbaseMain.getInstance(getContext());
        purchasedBooks = couchbaseMain.getAllDocs(ShelfTypes.PURCHASES);
        getUpdatesChanges = new GetUpdatesChanges(getContext(), purchasedBooks);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        getUpdatesChanges.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Until onEvent has assigned rcAdapter this sets no adapter, so the grid stays empty until
        // the update check reports back.
        storeUpdateRecyclerView.setAdapter(rcAdapter);
        updateAll.setOnClickListener(StoreUpdate.this);
        return view;
    }

    @Subscribe
    public void onEvent(ContentUpdateEvent event) {
        // A non-empty event shows only the books it carries. A null or empty one falls back to
        // every purchased book, so a check that finds 0 updates still lists all 10 purchases when
        // 10 are stored. A non-null event must return a non-null list from getpBooks, or the size
        // check throws.
        if(event != null && event.getpBooks().size() > 0){
            rcAdapter = new StoreUpdateAdaper(getActivity(), event.getpBooks());
            storeUpdateRecyclerView.setAdapter(rcAdapter);
        }else {
            rcAdapter = new StoreUpdateAdaper(getActivity(), purchasedBooks);
            storeUpdateRecyclerView.setAdapter(rcAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getUpdatesChanges != null) {
            // Passing true also interrupts the worker thread if the task is already running, and
            // clearing the field drops the fragment's reference to it.
            getUpdatesChanges.cancel(true);
            getUpdatesChanges = null;
        }
        // Pairs with the register call in onAttach, so the destroyed fragment stops receiving
        // update events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
