package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import storeserver.Catalogue;

/** Browsing the store: the featured tab, my stores, a store's sub-stores, and store search. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;
    private StoreActivityGrpcNewUi activity;
    private RecyclerView stores;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        // the store's fragments leave the app-wide event bus only when destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        store.stop();
    }

    /** Opens the store and waits until its first list shows the given store. */
    private void openStore(String listedStoreId) {
        controller = Robolectric.buildActivity(StoreActivityGrpcNewUi.class).setup();
        activity = controller.get();
        Fragment featured = activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment);
        stores = featured.getView().findViewById(R.id.store_recycler_view);
        StoreFixture.waitFor(() -> names(stores).contains(shown(listedStoreId)));
    }

    /** The name the store lists show for a catalogue store: its Arabic name, the app's default language. */
    private String shown(String storeId) {
        return store.server.getCatalogue().store(storeId).arabicName;
    }

    /** The store names the list's adapter binds, row by row, as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        if (adapter == null) {
            return names;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.store_name);
            if (name == null) {
                name = holder.itemView.findViewById(R.id.search_page_no);
            }
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theFeaturedTabListsOnlyFeaturedStores() {
        openStore("pub-math");
        StoreFeaturedGrpcNew featured = (StoreFeaturedGrpcNew) activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment);
        TabLayout tabs = featured.getView().findViewById(R.id.tabLayout);
        EditorFixture.touch(tabs.getTabAt(1).view);
        StoreFixture.waitFor(() -> !names(stores).contains(shown("pub-math")) && !names(stores).isEmpty());
        assertEquals(Arrays.asList(shown("pub-sci"), shown("pub-lang")), names(stores));
    }

    @Test
    public void myStoresListTheStoresOpenedToARedeemedUser() {
        // a user who redeemed a code opens the store on the private stores the server opened to them
        store.app.setRedeem(true);
        openStore("priv-school");
        assertFalse(names(stores).contains(shown("pub-math")));
    }

    @Test
    public void aStoreWithSubStoresOpensItsSubStoreList() {
        openStore("pub-math");
        EditorFixture.touch(ShellFixture.shownRow(stores, shown("pub-sci")).findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
        RecyclerView grid = list.findViewById(R.id.sub_store_grid_view);
        StoreFixture.waitFor(() -> names(grid).size() == 2);
        assertEquals(Arrays.asList(shown("pub-sci-g5"), shown("pub-sci-g6")), names(grid));
    }

    @Test
    public void typingSuggestsStoreNamesAndSubmittingListsTheMatches() {
        openStore("pub-math");
        EditorFixture.touch(activity, R.id.search);
        SearchView searchView = activity.findViewById(R.id.search_view);
        RecyclerView suggestions = activity.findViewById(R.id.search_recycler_view);
        // the first word of the language store's name suggests that store's full name
        searchView.setQuery(shown("pub-lang").split(" ")[0], false);
        StoreFixture.waitFor(() -> names(suggestions).contains(shown("pub-lang")));
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        // submitting the last word of the science store's name lists that store alone
        String[] words = shown("pub-sci").split(" ");
        searchView.setQuery(words[words.length - 1], true);
        StoreFixture.waitFor(() -> !names(stores).contains(shown("pub-math")));
        assertEquals(1, names(stores).size());
        Catalogue.Store sci = store.server.getCatalogue().store("pub-sci");
        assertTrue(Arrays.asList(sci.name, sci.arabicName).contains(names(stores).get(0)));
    }

    @Test
    public void aStoreSearchMatchingNoStoreShowsTheNoStoresRow() {
        openStore("pub-math");
        RecyclerView.Adapter<?> before = stores.getAdapter();
        EditorFixture.touch(activity, R.id.search);
        SearchView searchView = activity.findViewById(R.id.search_view);
        // a name no store has: the list shows its "no stores" row, not a blank grid
        searchView.setQuery("qqqxyz", true);
        StoreFixture.waitFor(() -> stores.getAdapter() != before);
        StoreFixture.idleFor(300); // a frame: the list lays out its row
        assertEquals(1, stores.getChildCount());
        TextView label = stores.getChildAt(0).findViewById(R.id.no_content_text);
        assertEquals(activity.getString(R.string.no_stores_label), label.getText().toString());
    }
}
