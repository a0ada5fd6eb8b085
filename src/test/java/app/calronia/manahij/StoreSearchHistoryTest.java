package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.fragments.StoreSearch;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;

import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreFixture;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import storeserver.Catalogue;
import storeserver.StoreServer;

/**
 * The store's Search tab: a store search made in the store comes back as a recent search of the account, and tapping it
 * searches again; a word typed in its field finds stores, shown in rows with no ring; a found store with sub-stores shows
 * their tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchHistoryTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;
    private ActivityController<StoreActivityGrpcNewUi> storeScreen;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = com.google.protobuf.StoreFixture.startServer();
        LorrobexApplication.getInstance().setNASToken(StoreFixture.NAS_TOKEN); // the store catalogue's user, who has a private school store
    }

    @After
    public void tearDown() {
        if (storeScreen != null) storeScreen.pause().stop().destroy();
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    /** The Search tab touched, and its field opened by a touch on its search icon: the tab's page. */
    private static View searchTab(StoreActivityGrpcNewUi activity) {
        EditorFixture.touch(activity, R.id.search_layout);
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreSearch);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
        EditorFixture.touch(page.findViewById(R.id.search_view)); // the search icon opens the field
        return page;
    }

    /** A store link, as the splash hands it to the shell, opens the store (StoreFixture.openStoreLink). */
    private StoreActivityGrpcNewUi openStore() {
        storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        return storeScreen.get();
    }

    @Test
    public void storeSearchIsListedInTheSearchTabAndTappingItSearchesAgain() throws Exception {
        StoreActivityGrpcNewUi activity = openStore();

        // back from the linked store to all stores (the breadcrumb's first step), then a store search from the search field
        ShellFixture.tapText(activity.findViewById(R.id.navigation_recycler_view), activity.getString(R.string.all_label));
        RecyclerView stores = activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment).getView().findViewById(R.id.store_recycler_view);
        EditorFixture.touch(activity, R.id.search);
        String query = "School"; // the public science store's description, the private school store's name
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
        StoreFixture.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 1);

        // the Search tab lists it among the account's recent searches
        EditorFixture.touch(activity, R.id.search_layout);
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreSearch);
        StoreSearch search = (StoreSearch) activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        RecyclerView recents = search.getView().findViewById(R.id.recents_recycler_view);
        StoreFixture.waitFor(() -> recents.getAdapter() != null && recents.getAdapter().getItemCount() == 1);
        // before a search: no "No result found" and no list arrows
        for (int unsearched : new int[]{R.id.no_result_found, R.id.expand_stores, R.id.expand_sub_stores, R.id.expand_books}) {
            assertFalse(search.getView().findViewById(unsearched).isShown());
        }

        // tapping it searches the stores again: the Search tab's search, of the user's own stores
        ShellFixture.tapText(recents, query.toLowerCase());
        RecyclerView found = search.getView().findViewById(R.id.main_stores_recycler_view);
        StoreFixture.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        ShellFixture.scrollTo(found, store.getCatalogue().store("priv-school").name);
        // its stores' expander gives the stores the whole page: the sub-stores' list goes
        EditorFixture.touch(search.getView().findViewById(R.id.expand_stores));
        assertFalse(search.getView().findViewById(R.id.sub_stores_recycler_view).isShown());
        // and back; the sub-stores' expander gives the sub-stores the page: the stores' list goes
        EditorFixture.touch(search.getView().findViewById(R.id.expand_stores));
        EditorFixture.touch(search.getView().findViewById(R.id.expand_sub_stores));
        assertFalse(found.isShown());
    }

    /**
     * The bottom bar's tabs show their words; the Search tab's page shows without the featured pane, and the Featured tab
     * shows that pane again.
     */
    @Test
    public void featuredTabShowsAgainAfterTheSearchTab() throws Exception {
        StoreActivityGrpcNewUi activity = openStore();
        View bar = activity.findViewById(R.id.bottombar);
        View featured = activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment).getView();
        for (int title : new int[]{R.string.featured, R.string.categories, R.string.updates}) {
            assertTrue(ShellFixture.scrollTo(bar, activity.getString(title)).getHeight() > 0);
        }
        ShellFixture.tapText(bar, activity.getString(R.string.search));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreSearch);
        assertTrue(activity.findViewById(R.id.sub_store_container).isShown());
        assertFalse(featured.isShown());

        ShellFixture.tapText(bar, activity.getString(R.string.featured));
        StoreFixture.idleFor(300);
        assertTrue(featured.isShown());
        assertFalse(activity.findViewById(R.id.sub_store_container).isShown());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container));
    }


    /**
     * A word typed into the Search tab's own field, as a keyboard types it: the search key lists the stores found (no
     * ring idles on the page or in a found store's row, the time taken reads in seconds); a word no store holds, searched
     * next, shows the no-result message and no store; a word typed again offers its suggestions under the field, the one
     * a finger picks lists its store, and that store touched opens its own book list and shows its books.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWordTypedInTheSearchTabIsSearchedAndOffersItsSuggestions() throws Exception {
        StoreActivityGrpcNewUi activity = openStore();
        View page = searchTab(activity);
        SearchView field = page.findViewById(R.id.search_view);
        SearchView.SearchAutoComplete text = field.findViewById(androidx.appcompat.R.id.search_src_text);
        RecyclerView found = page.findViewById(R.id.main_stores_recycler_view);

        assertFalse(showsRing(page));
        type(text, "الصف"); // the school's class, by its Arabic name
        StoreFixture.waitFor(() -> text.isPopupShowing());
        assertEquals("Match 1 results (0 seconds) ", ((TextView) page.findViewById(R.id.resulttime)).getText().toString());
        text.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreFixture.waitFor(() -> ShellFixture.findText(found, store.getCatalogue().store("priv-school-c1").name) != null);
        StoreFixture.idleFor(200); // drawn
        assertFalse(showsRing(ShellFixture.shownRow(found, store.getCatalogue().store("priv-school-c1").name))); // the store's row: no ring, as nothing loads in it

        EditorFixture.touch(field.findViewById(R.id.search_close_btn));
        StoreFixture.idleFor(500); // the field's emptied text is taken before she types
        type(text, "Atlas"); // a book's word, in no store
        text.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreFixture.waitFor(() -> page.findViewById(R.id.search_list_items_layout).isShown()); // its answer came
        StoreFixture.idleFor(200); // and is drawn
        assertTrue(StoreCategoriesTest.words(found, new ArrayList<>()).toString(), page.findViewById(R.id.no_result_found).isShown());
        assertEquals(List.of(), StoreCategoriesTest.words(found, new ArrayList<>()));

        EditorFixture.touch(field.findViewById(R.id.search_close_btn));
        type(text, "مدرسة");
        StoreFixture.waitFor(() -> text.isPopupShowing());
        ListView suggestions = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestListPopupWindow().getListView();
        View picked = ShellFixture.findText(suggestions, store.getCatalogue().store("priv-school").arabicName);
        while (picked.getParent() != suggestions) picked = (View) picked.getParent();
        EditorFixture.touch(picked);
        StoreFixture.waitFor(() -> ShellFixture.findText(found, store.getCatalogue().store("priv-school").name) != null);
        EditorFixture.touch(ShellFixture.shownRow(found, store.getCatalogue().store("priv-school").name).findViewById(R.id.store_image));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        View books = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
        assertEquals(store.getCatalogue().store("priv-school").arabicName, ((TextView) books.findViewById(R.id.store_name)).getText().toString()); // its own book list
        StoreFixture.waitFor(() -> ShellFixture.findText(books, store.getCatalogue().content("c-school-atlas").title) != null); // with its books
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWordTypedInTheSearchTabIsSearchedAndOffersItsSuggestionsOnATablet() throws Exception {
        aWordTypedInTheSearchTabIsSearchedAndOffersItsSuggestions();
    }

    /** The top search's suggestion row for a word no store name holds shows the code's no-content message alone. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWordNoStoreHoldsShowsTheNoContentMessageAloneInTheTopSearch() throws Exception {
        StoreActivityGrpcNewUi activity = openStore();
        ShellFixture.tapText(activity.findViewById(R.id.navigation_recycler_view), activity.getString(R.string.all_label));
        EditorFixture.touch(activity, R.id.search);
        type(((SearchView) activity.findViewById(R.id.search_view)).findViewById(androidx.appcompat.R.id.search_src_text), "zzzz");
        RecyclerView suggestions = activity.findViewById(R.id.search_recycler_view);
        StoreFixture.waitFor(() -> suggestions.isShown() && suggestions.getChildCount() == 1 && suggestions.getChildAt(0).findViewById(R.id.no_content_text).isShown());
        View row = suggestions.getChildAt(0);
        assertEquals(List.of(((TextView) row.findViewById(R.id.no_content_text_image)).getText().toString(), ((TextView) row.findViewById(R.id.no_content_text)).getText().toString()),
                StoreCategoriesTest.words(row, new ArrayList<>()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWordNoStoreHoldsShowsTheNoContentMessageAloneInTheTopSearchOnATablet() throws Exception {
        aWordNoStoreHoldsShowsTheNoContentMessageAloneInTheTopSearch();
    }

    /** A store found in the Search tab that has sub-stores shows their tiles, and each opens with its own books, not the other's. */
    @Test
    public void aFoundStoreWithSubStoresShowsTheirTilesAndEachOpensWithItsOwnBooks() {
        StoreActivityGrpcNewUi activity = openStore();
        SearchView field = searchTab(activity).findViewById(R.id.search_view);
        Catalogue catalogue = store.getCatalogue();
        field.setQuery(catalogue.store("priv-school-c1").name, true); // the school's class, a private store with two sub-stores
        RecyclerView found = activity.findViewById(R.id.main_stores_recycler_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(found, catalogue.store("priv-school-c1").name) != null);
        EditorFixture.touch(ShellFixture.shownRow(found, catalogue.store("priv-school-c1").name).findViewById(R.id.store_image));

        String[][] subStores = {{"priv-school-c1-maps", "c-town-map", "c-fox-tale"}, {"priv-school-c1-tales", "c-fox-tale", "c-town-map"}};
        for (String[] subStore : subStores) {
            StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
            View list = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
            assertEquals("2", ((TextView) list.findViewById(R.id.store_count)).getText().toString());
            RecyclerView tiles = list.findViewById(R.id.sub_store_grid_view);
            StoreFixture.waitFor(() -> ShellFixture.findText(tiles, catalogue.store(subStore[0]).arabicName) != null);
            EditorFixture.touch(ShellFixture.shownRow(tiles, catalogue.store(subStore[0]).arabicName).findViewById(R.id.sub_store_image));
            StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
            View books = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
            StoreFixture.waitFor(() -> ShellFixture.findText(books, catalogue.content(subStore[1]).title) != null); // its own book
            assertNull(ShellFixture.findText(books, catalogue.content(subStore[2]).title)); // and not the other's
            RecyclerView crumbs = activity.findViewById(R.id.navigation_recycler_view); // the breadcrumb's last step: back to the sub-stores
            EditorFixture.touch(crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.back_navigation_layout));
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aFoundStoreWithSubStoresShowsTheirTilesAndEachOpensWithItsOwnBooksOnATablet() {
        aFoundStoreWithSubStoresShowsTheirTilesAndEachOpensWithItsOwnBooks();
    }

    private static boolean showsRing(View view) {
        boolean shown = view instanceof android.widget.ProgressBar && view.isShown();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            shown |= showsRing(((android.view.ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    /** Types the text a letter at a time, as a keyboard commits it to the focused field. */
    private static void type(android.widget.TextView field, String text) {
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        for (int i = 0; i < text.length(); i++) {
            keyboard.commitText(text.substring(i, i + 1), 1);
            StoreFixture.idleFor(50);
        }
    }
}
