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
import com.google.gson.Gson;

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
import app.calronia.manahij.store.adapters.StoreAdapter;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import app.calronia.manahij.store_new.StoreBookNew;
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

    /** The shelf of the last updated stores orders the top-level stores by the last-modified times the store sends. */
    @Test
    public void theLastUpdatedShelfOrdersStoresByTheirLastModifiedTimes() {
        assertEquals(Arrays.asList("pub-math", "pub-sci", "pub-lang"), lastUpdatedShelf());
    }

    /** With more than five top-level stores, the shelf of the last updated stores holds the five updated last. */
    @Test
    public void theLastUpdatedShelfHoldsTheFiveStoresUpdatedLast() {
        for (int i = 1; i <= 3; i++) {
            Catalogue.Store newer = new Catalogue.Store();
            newer.storeId = "pub-new-" + i;
            newer.name = "New Store " + i;
            newer.arabicName = "متجر جديد " + i;
            newer.categoryId = "cat-school";
            newer.lastModified = "2024-06-0" + i + " 10:00:00";
            store.server.getCatalogue().stores.add(newer);
        }
        assertEquals(Arrays.asList("pub-sci", "pub-lang", "pub-new-1", "pub-new-2", "pub-new-3"), lastUpdatedShelf());
    }

    /** The store ids of the last updated shelf, made from the catalogue's public top-level stores in their order. */
    private List<String> lastUpdatedShelf() {
        openStore("pub-math");
        ArrayList<StoreBookNew.StoreNew> topLevel = new ArrayList<>();
        for (Catalogue.Store listed : store.server.getCatalogue().stores) {
            if (listed.parentStoreId.isEmpty() && listed.isPublic()) {
                topLevel.add(new Gson().fromJson(new Gson().toJson(listed), StoreBookNew.StoreNew.class)); // as the app reads a store
            }
        }
        List<String> order = new ArrayList<>();
        for (StoreBookNew.StoreNew shelved : new StoreAdapter(activity, new StoreBookNew(), new ArrayList<>(), null, false, null, null).getLastUpdatedStores(topLevel)) {
            order.add(shelved.getStoreId());
        }
        return order;
    }

    /** A store with more sub-stores than the first page of 30 lists the rest once the user scrolls its grid to the end. */
    @Test
    public void scrollingASubStoreGridToItsEndListsTheNextPage() {
        for (int i = 1; i <= 33; i++) {
            Catalogue.Store child = new Catalogue.Store();
            child.storeId = "pub-sci-unit-" + i;
            child.name = "Science Unit " + i;
            child.arabicName = "وحدة العلوم " + i;
            child.parentStoreId = "pub-sci";
            child.categoryId = "cat-school";
            store.server.getCatalogue().stores.add(child);
        }
        openStore("pub-math");
        EditorFixture.touch(ShellFixture.shownRow(stores, shown("pub-sci")).findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
        StoreFixture.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 30);
        for (int i = 0; i < 40 && grid.canScrollVertically(1); i++) {
            swipeUp(grid);
        }
        StoreFixture.waitFor(() -> grid.getAdapter().getItemCount() == 35);
        assertEquals(shown("pub-sci-unit-33"), names(grid).get(34));
        // the grid stays where the user scrolled it
        assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 20);
    }

    /** A finger's swipe upwards over the middle of the view, slowed to a stop before it lifts (no fling). */
    private static void swipeUp(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.75f, dy = view.getHeight() / 2f;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        View window = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, y - dy * Math.min(i, 10) / 10f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
        EditorFixture.idle();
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

    /**
     * Grade 5's book list, then (by the breadcrumb's last step) Grade 6's: Grade 5's list stays behind it, and a
     * search in Grade 6 for a word only a Grade 5 book holds finds nothing there; neither Grade 5's match nor its
     * count reaches Grade 6's list.
     */
    @Test
    public void aBookSearchInASubStoreShowsNothingOfTheSubStoreOpenBeforeIt() {
        openStore("pub-math");
        EditorFixture.touch(ShellFixture.shownRow(stores, shown("pub-sci")).findViewById(R.id.parent_layout));
        View books = null;
        for (String subStore : new String[]{"pub-sci-g5", "pub-sci-g6"}) {
            if (books != null) { // the breadcrumb's last step: back to the sub-stores
                RecyclerView crumbs = activity.findViewById(R.id.navigation_recycler_view);
                EditorFixture.touch(crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.back_navigation_layout));
            }
            StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
            RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
            StoreFixture.waitFor(() -> ShellFixture.findText(grid, shown(subStore)) != null);
            EditorFixture.touch(ShellFixture.shownRow(grid, shown(subStore)).findViewById(R.id.sub_store_image));
            StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
            books = StoreFixture.bookList(activity);
        }
        TextView count = activity.findViewById(R.id.book_count);
        StoreFixture.waitFor(() -> "2 of 2".equals(count.getText().toString())); // Grade 6's two books
        EditorFixture.touch(activity, R.id.search);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("Primer", true); // Grade 5's Science Primer
        TextView notFound = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container)
                .getChildFragmentManager().findFragmentById(R.id.book_details_grpc).getView().findViewById(R.id.empty_books_description);
        StoreFixture.waitFor(notFound::isShown);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        StoreFixture.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()); // both lists' searches answered
        StoreFixture.idleFor(300);
        assertTrue(notFound.isShown());
        assertEquals(activity.getString(R.string.books_not_found), notFound.getText().toString());
        assertEquals("2 of 2", count.getText().toString());
    }
}
