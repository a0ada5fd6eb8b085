package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.storem.StoreListCurrculumAdapter;

/** Curriculum stores: the list of curriculum stores, and picking one files its books under the Smart Curriculum shelf. */
@RunWith(RobolectricTestRunner.class)
public class StoreCurriculumTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        store.stop();
    }

    @Test
    public void pickingACurriculumStoreFilesItsBooksUnderTheCurriculumShelf() {
        controller = Robolectric.buildActivity(StoreActivityGrpcNewUi.class).setup();
        StoreActivityGrpcNewUi activity = controller.get();
        StoreResponseEvent[] loaded = new StoreResponseEvent[1];
        new GetCurriculmStores(activity, new GetCurriculmStores.AllStores() {
            @Override
            public void totalStores(StoreResponseEvent storeResponseEvent) {
                loaded[0] = storeResponseEvent;
            }

            @Override
            public void errorInStores() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        StoreFixture.waitFor(() -> loaded[0] != null);
        List<StoreGrpc> stores = loaded[0].getStoreList();
        assertEquals(1, stores.size());
        assertEquals("pub-lang", stores.get(0).getStoreId());

        // the curriculum dialog's list, with the shell's progress view it shows while a store loads
        // (the rows are bound, not laid out: the row layout's placeholder root is not yet the
        // RelativeLayout the adapter sizes the logo for)
        MainActivity.assesse_progress_ = new View(activity);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new View(activity));
        dialog.show();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new StoreListCurrculumAdapter(activity, new ArrayList<>(stores), dialog));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // the app's default language is Arabic, so the store's Arabic name shows
        assertEquals(store.server.getCatalogue().store("pub-lang").arabicName, ((TextView) row.itemView.findViewById(R.id.schooltitle)).getText().toString());
        row.itemView.performClick();

        CouchbaseMain shelf = CouchbaseMain.getInstance(activity);
        String storeShelf = shelf.getUser() + ".pub-lang.shelf";
        StoreFixture.waitFor(() -> !dialog.isShowing() && shelf.getmDatabase().getDocument(storeShelf) != null
                && shelf.getmDatabase().getDocument(shelf.generateBookDocId("book", "c-arabic-reader")) != null);
        Document book = shelf.getmDatabase().getDocument(shelf.generateBookDocId("book", "c-arabic-reader"));
        assertEquals("Arabic Reader", book.getString("title"));
        Document folder = shelf.getmDatabase().getDocument(storeShelf);
        assertNotNull(folder);
        assertTrue(String.valueOf(folder.toMap()), String.valueOf(folder.toMap()).contains(book.getId()));
    }
}
