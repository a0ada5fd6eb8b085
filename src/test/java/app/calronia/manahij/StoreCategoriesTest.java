package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;

import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowDialog;

import page.BookDownloadStatus;

import storeserver.StoreServer;

/** The store's Categories tab and sub-stores opened by touch, its empty tabs, and a bought book in My purchases, from a store link the shell opens. */
@RunWith(RobolectricTestRunner.class)
public class StoreCategoriesTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;
    private ActivityController<StoreActivityGrpcNewUi> storeScreen;
    private StoreActivityGrpcNewUi activity;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = StoreFixture.startServer();
        server.setStoreUrl(store.getHttpBaseUrl()); // the store's GraphQL queries (a book's password) go on to the store server
        LorrobexApplication.getInstance().setNASToken(StoreFixture.NAS_TOKEN); // the store catalogue's user, with no purchase, subscription or favourite
    }

    @After
    public void tearDown() {
        if (storeScreen != null) storeScreen.pause().stop().destroy();
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    /** A store link, as the splash hands it to the shell, opens the store; its breadcrumb's first step goes back to all stores. */
    private View openAllStores() {
        storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        activity = storeScreen.get();
        ShellFixture.tapText(activity.findViewById(R.id.navigation_recycler_view), activity.getString(R.string.all_label));
        return activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment).getView();
    }

    private String shown(String storeId) {
        return store.getCatalogue().store(storeId).arabicName;
    }

    /** The words the view's shown text views show. */
    static List<String> words(View view, List<String> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Waits, as a user does, until the list shows the words; fails naming what it shows. */
    private static void shows(RecyclerView list, List<String> expected) {
        try {
            StoreFixture.waitFor(() -> expected.equals(words(list, new ArrayList<>())));
        } catch (AssertionError timedOut) {
            assertEquals(expected, words(list, new ArrayList<>()));
        }
    }

    @Test
    public void aCategoryAndASubStoreWithoutLogoOpenByTouch() {
        View featured = openAllStores();
        RecyclerView list = featured.findViewById(R.id.store_recycler_view);
        EditorFixture.touch(((TabLayout) featured.findViewById(R.id.tabLayout)).getTabAt(2).view);
        StoreFixture.waitFor(() -> ShellFixture.findText(list, "المدرسة") != null);
        EditorFixture.touch(ShellFixture.shownRow(list, "المدرسة").findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> ShellFixture.findText(list, shown("pub-sci")) != null);
        assertTrue(words(featured, new ArrayList<>()).contains("المدرسة")); // the category's name by its stores
        EditorFixture.touch(featured.findViewById(R.id.nav_back)); // back to the categories, and the category again
        StoreFixture.waitFor(() -> ShellFixture.findText(list, shown("pub-sci")) == null && ShellFixture.findText(list, "المدرسة") != null);
        EditorFixture.touch(ShellFixture.shownRow(list, "المدرسة").findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> ShellFixture.findText(list, shown("pub-sci")) != null);

        EditorFixture.touch(ShellFixture.shownRow(list, shown("pub-sci")).findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(grid, shown("pub-sci-g5")) != null);
        EditorFixture.touch(ShellFixture.shownRow(grid, shown("pub-sci-g5")).findViewById(R.id.sub_store_image));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);

        Fragment books = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        RecyclerView rows = books.getChildFragmentManager().findFragmentById(R.id.book_details_grpc).getView().findViewById(R.id.curriculum_recycler_view);
        StoreFixture.waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertTrue(row.getHeight() + " of " + rows.getHeight(), row.getHeight() > 0 && row.getHeight() < rows.getHeight());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aCategoryAndASubStoreWithoutLogoOpenByTouchOnATablet() {
        aCategoryAndASubStoreWithoutLogoOpenByTouch();
    }

    /**
     * A sub-store's tile shows its favourite, share, info and add-to-shelf icons as one symbol each (no words the code
     * does not set), whole in place, its share touched there shares it; the page's own share and info show one symbol
     * each; and neither the tile nor the sub-store's first book row holds a 0 px control with a listener.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSubStoreTileAndItsBookRowShowNoWordOrEmptyControl() {
        RecyclerView list = openAllStores().findViewById(R.id.store_recycler_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(list, shown("pub-sci")) != null);
        icons(ShellFixture.shownRow(list, shown("pub-sci")), R.id.favourite, R.id.share, R.id.info); // a store's tile as its sub-store's
        EditorFixture.touch(ShellFixture.shownRow(list, shown("pub-sci")).findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(grid, shown("pub-sci-g5")) != null);
        View tile = ShellFixture.shownRow(grid, shown("pub-sci-g5"));
        icons(tile, R.id.favourite, R.id.share, R.id.info, R.id.addtoshelf);
        noEmptyControl(tile);
        for (int control : new int[]{R.id.info, R.id.addtoshelf}) { // shown whole, not below the list's fold
            Rect shown = new Rect();
            View icon = tile.findViewById(control);
            assertTrue(activity.getResources().getResourceEntryName(control) + " shows " + shown, icon.getGlobalVisibleRect(shown) && shown.height() == icon.getHeight());
        }
        EditorFixture.touch(tile.findViewById(R.id.share));
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("sId=pub-sci-g5"));
        ViewGroup page = (ViewGroup) grid.getParent();
        for (int i = 0; i < page.getChildCount(); i++) { // the page's own icons, beside its list
            if (page.getChildAt(i).getId() == R.id.share || page.getChildAt(i).getId() == R.id.info) icon(page.getChildAt(i));
        }

        EditorFixture.touch(tile.findViewById(R.id.sub_store_image));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        Fragment books = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        RecyclerView rows = books.getChildFragmentManager().findFragmentById(R.id.book_details_grpc).getView().findViewById(R.id.curriculum_recycler_view);
        StoreFixture.waitFor(() -> rows.getChildCount() > 0);
        noEmptyControl(rows.getChildAt(0));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSubStoreTileAndItsBookRowShowNoWordOrEmptyControlOnATablet() {
        aSubStoreTileAndItsBookRowShowNoWordOrEmptyControl();
    }

    /** Each icon of the tile shows one symbol, no word. */
    private void icons(View tile, int... ids) {
        for (int icon : ids) {
            icon(tile.findViewById(icon));
        }
    }

    private void icon(View icon) {
        String text = ((TextView) icon).getText().toString();
        assertEquals(activity.getResources().getResourceEntryName(icon.getId()) + " shows " + text, 1, text.codePointCount(0, text.length()));
    }

    /** Each shown view under the root that has a click listener has a size a finger can reach. */
    private static void noEmptyControl(View view) {
        if (view.isShown() && view.hasOnClickListeners()) {
            assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() > 0 && view.getHeight() > 0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            noEmptyControl(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The empty tabs show the code's no-content message alone; the featured pane shows no word of its own. */
    @Test
    public void emptyTabsShowOnlyTheNoContentMessage() {
        View featured = openAllStores();
        RecyclerView list = featured.findViewById(R.id.store_recycler_view);
        View bar = activity.findViewById(R.id.bottombar);
        TabLayout tabs = featured.findViewById(R.id.tabLayout);
        EditorFixture.touch(tabs.getTabAt(3).view); // Favorites
        shows(list, List.of(activity.getString(R.string.no_stores_label)));
        List<String> paneWords = words(featured, new ArrayList<>()); // the pane shows the tabs' titles and the list's words alone
        paneWords.removeAll(words(list, new ArrayList<>()));
        paneWords.removeAll(words(tabs, new ArrayList<>()));
        assertEquals(List.of(), paneWords);

        ShellFixture.tapText(bar, activity.getString(R.string.updates));
        shows(list, List.of(activity.getString(R.string.icon_update), activity.getString(R.string.no_updates)));
        paneWords = words(featured, new ArrayList<>());
        paneWords.removeAll(words(list, new ArrayList<>()));
        assertEquals(List.of(), paneWords);
    }

    /** My purchases (the bottom bar's Categories, then its tab): the bought book's cover touched, and the offer its info dialog shows. */
    private TextView infoOffer(View featured, String title) {
        RecyclerView list = featured.findViewById(R.id.store_recycler_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(list, title) != null);
        EditorFixture.touch(ShellFixture.shownRow(list, title).findViewById(R.id.book_image));
        StoreFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.book_price);
    }

    /**
     * Forces and Motion ($2.99), which she bought (this test's own call sets the purchase): in My purchases its info
     * offers Download, which downloads it; touched again it offers Open, which opens the reader with no second download.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBoughtBookDownloadsFromMyPurchasesAndThenOpens() {
        store.getCatalogue().user(StoreFixture.NAS_TOKEN).purchasedContents.add("c-sci-forces");
        View featured = openAllStores();
        ShellFixture.tapText(activity.findViewById(R.id.bottombar), activity.getString(R.string.categories));
        TabLayout tabs = featured.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) { // the private tabs; My purchases among them
            if (activity.getString(R.string.my_pur_label).equals(tabs.getTabAt(i).getText())) EditorFixture.touch(tabs.getTabAt(i).view);
        }
        TextView offer = infoOffer(featured, "Forces and Motion");
        assertEquals(activity.getString(R.string.book_download), offer.getText().toString());
        EditorFixture.touch(offer);
        CouchbaseMain manager = CouchbaseMain.getInstance(activity);
        String forces = manager.generateBookDocId("book", "c-sci-forces");
        StoreFixture.waitFor(() -> manager.getBookDownLoadStatus(forces, "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS
                && LorrobexApplication.getInstance().map.isEmpty());

        StoreFixture.openedByItsOpen(activity, infoOffer(featured, "Forces and Motion"), "c-sci-forces");
        StoreFixture.idleFor(500);
        assertTrue(LorrobexApplication.getInstance().map.isEmpty()); // not queued again
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBoughtBookDownloadsFromMyPurchasesAndThenOpensOnATablet() {
        aBoughtBookDownloadsFromMyPurchasesAndThenOpens();
    }
}
