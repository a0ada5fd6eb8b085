package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;

/** A store link (the splash's storeID extra) opens the store's book list; a free book downloads from there. */
@RunWith(RobolectricTestRunner.class)
public class StoreDeepLinkTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;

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

    private RecyclerView openBookList(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivityGrpcNewUi.class).putExtra("storeID", storeId);
        controller = Robolectric.buildActivity(StoreActivityGrpcNewUi.class, intent).setup();
        StoreActivityGrpcNewUi activity = controller.get();
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        View tab = list.getChildFragmentManager().findFragmentById(R.id.book_details_grpc).getView();
        RecyclerView books = tab.findViewById(R.id.curriculum_recycler_view);
        StoreFixture.waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0);
        return books;
    }

    /** The download button of the book's row, bound by the list's adapter as the list binds it. */
    @SuppressWarnings("unchecked")
    private static TextView row(RecyclerView books, String title) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) books.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(books, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.store_name);
            if (title.contentEquals(name.getText())) {
                return holder.itemView.findViewById(R.id.download_book);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aStoreLinkOpensTheStoresBookList() {
        RecyclerView books = openBookList("pub-sci-g5");
        assertEquals("Free", row(books, "Science Primer").getText().toString());
    }

    @Test
    public void anUnpaidBookShowsItsPriceAndTappingItDownloadsNothing() {
        RecyclerView books = openBookList("pub-sci-g5");
        TextView buy = row(books, "Forces and Motion");
        assertEquals("$2.99", buy.getText().toString());
        buy.performClick();
        StoreFixture.idleFor(3000);
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces").exists()
                && new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces/Pdf.pdf").exists());
    }

    @Test
    public void aFreeBookDownloadsAndUnpacksIntoTheBookFolder() {
        RecyclerView books = openBookList("pub-sci-g5");
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        row(books, "Science Primer").performClick();
        StoreFixture.waitFor(() -> pdf.length() > 0);
        assertTrue(pdf.length() > 0);
    }
}
