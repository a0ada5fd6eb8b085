package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.fragments.StoreSearch;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;

import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreFixture;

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

/** The store's Search tab: a found store that has sub-stores shows their tiles, and each opens with its own books. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchSubStoresTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;
    private ActivityController<StoreActivityGrpcNewUi> storeScreen;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = StoreFixture.startServer();
        LorrobexApplication.getInstance().setNASToken(StoreFixture.NAS_TOKEN); // the store catalogue's user, who has a private school store
    }

    @After
    public void tearDown() {
        if (storeScreen != null) storeScreen.pause().stop().destroy();
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    @Test
    public void aFoundStoreWithSubStoresShowsTheirTilesAndEachOpensWithItsOwnBooks() {
        storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        StoreActivityGrpcNewUi activity = storeScreen.get();
        EditorFixture.touch(activity, R.id.search_layout);
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreSearch);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
        SearchView field = page.findViewById(R.id.search_view);
        EditorFixture.touch(field); // the search icon opens the field
        Catalogue catalogue = store.getCatalogue();
        field.setQuery(catalogue.store("priv-school-c1").name, true); // the school's class, a private store with two sub-stores
        RecyclerView found = page.findViewById(R.id.main_stores_recycler_view);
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
}
