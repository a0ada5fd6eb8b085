package com.google.protobuf;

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

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;

/** A store link (the splash's storeID extra) opens the store's book list; a free book downloads from there. */
@RunWith(RobolectricTestRunner.class)
public class StoreDeepLinkTest {

    private StoreFixture store;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private RecyclerView openBookList(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivityGrpcNewUi.class).putExtra("storeID", storeId);
        StoreActivityGrpcNewUi activity = Robolectric.buildActivity(StoreActivityGrpcNewUi.class, intent).setup().get();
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
            System.out.println("ROW " + i + " " + name.getText() + " / " + ((TextView) holder.itemView.findViewById(R.id.download_book)).getText());
            if (title.contentEquals(name.getText())) {
                return holder.itemView.findViewById(R.id.download_book);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aStoreLinkOpensTheStoresBookList() {
        RecyclerView books = openBookList("pub-sci-g5");
        row(books, "Science Primer");
    }

    @Test
    public void aFreeBookDownloadsAndUnpacksIntoTheBookFolder() {
        RecyclerView books = openBookList("pub-sci-g5");
        row(books, "Science Primer").performClick();
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(pdf::exists);
        assertTrue(pdf.length() > 0);
    }
}
