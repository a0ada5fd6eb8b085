/*
 * Opens a store through a storeID link with StoreFixture, waits for its book list, then drives the
 * filter popup by touch and checks that the list shrinks to the picked classification's book. The
 * titles helper binds every adapter position into a new holder, so it counts all listed items, not
 * only the rows laid out on screen. Each test starts the fixture's server first and, at the end,
 * destroys any activity it built before stopping the server.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;

/** The book list's filter popup narrows the list to the books of the picked classification. */
@RunWith(RobolectricTestRunner.class)
public class StoreFilterTest {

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

    /**
     * The cast is unchecked because getAdapter returns a wildcard type and the bind calls below
     * need a concrete holder type.
     */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView books) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) books.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created per position with that position's own view type, so mixed row
            // layouts each get the right holder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(books, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.store_name);
            // Positions whose layout has no store_name view add no title, so they don't count
            // toward the sizes checked below.
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void pickingAClassificationListsOnlyItsBooks() {
        controller = StoreFixture.storeLink("pub-sci-g5");
        RecyclerView books = StoreFixture.openBookList(controller);
        StoreActivityGrpcNewUi activity = controller.get();
        // The unfiltered list must first show two titled books; the later count of one then proves
        // the filter removed one.
        StoreFixture.waitFor(() -> titles(books).size() == 2);

        EditorFixture.touch(activity, R.id.filter_books);
        View popup = activity.findViewById(R.id.popup);
        // The classification view may only appear once the looper runs, so the test waits for it
        // instead of touching at once.
        StoreFixture.waitFor(() -> popup.findViewById(R.id.classification_one) != null);
        EditorFixture.touch(popup.findViewById(R.id.classification_one));
        // The entry is found by its shown text, "Physics", inside the classification's list view.
        EditorFixture.touch(ShellFixture.findText(popup.findViewById(R.id.store_books_filter_list_view), "Physics"));

        // The list refreshes asynchronously after the pick, so the test waits for one title rather
        // than checking straight away.
        StoreFixture.waitFor(() -> titles(books).size() == 1);
        assertEquals("Forces and Motion", titles(books).get(0));
    }
}
