package app.calronia.manahij;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.fragments.StoreSearch;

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
import org.robolectric.annotation.GraphicsMode;

import storeserver.StoreServer;

/** The store rows of store_items_layout, as the Search tab lists the stores it found. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreRowsTest {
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

    /** A word searched in the Search tab lists the store found in a row that shows no ring, as nothing loads in it. */
    @Test
    public void aFoundStoreRowShowsNoRing() {
        storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        StoreActivityGrpcNewUi activity = storeScreen.get();
        EditorFixture.touch(activity, R.id.search_layout);
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreSearch);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView();
        SearchView field = page.findViewById(R.id.search_view);
        EditorFixture.touch(field); // the search icon opens the field
        TextView text = field.findViewById(androidx.appcompat.R.id.search_src_text);
        InputConnection keyboard = text.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("الصف", 1); // the school's class, by its Arabic name
        keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = page.findViewById(R.id.main_stores_recycler_view);
        String name = store.getCatalogue().store("priv-school-c1").name;
        StoreFixture.waitFor(() -> ShellFixture.findText(found, name) != null);
        StoreFixture.idleFor(200); // drawn
        assertFalse(showsRing(ShellFixture.shownRow(found, name)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aFoundStoreRowShowsNoRingOnATablet() {
        aFoundStoreRowShowsNoRing();
    }

    private static boolean showsRing(View view) {
        boolean shown = view instanceof ProgressBar && view.isShown() && view.getHeight() > 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= showsRing(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}
