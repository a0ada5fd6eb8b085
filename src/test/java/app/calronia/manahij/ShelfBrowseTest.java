/*
 * Robolectric tests that drive the signed-in main shell as its user does: books are made through
 * ShellFixture, shelves are picked in the drawer (fragment_left), and the right pane (the
 * "rightfragment" ContainerFragment) is switched between grid and list, sorted, filtered, put in
 * Select mode or reordered by dragging. Each test gets a fresh local server and signed-in activity
 * for the READER user, and tearDown ends both. Most titles carry a base-36 nanoTime suffix, so a
 * text search finds only the books and folders that test made. The static helpers walk view trees
 * or scroll adapters to find the drawer's list, a visible text or a row's position.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.LeftFragmentContentAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.couchbase.lite.CBLDocumentConstants;

/** The shelves browsed as the user does it: All in the drawer, grid and list, sorted by title, filtered. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBrowseTest {
    /**
     * Started for each test in setUp and stopped in tearDown, after the activity is gone.
     */
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The server is up before the shell signs in, and both use the same READER account.
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        // The activity goes through pause, stop and destroy before the server stops, the reverse
        // of the order in setUp.
        main.pause().stop().destroy();
        server.stop();
    }

    private DocumentBook createBook(String title) throws Exception {
        return ShellFixture.createBook(main.get(), title);
    }

    /** The titles of the list's rows in their order (shelf rows and book rows). */
    private static List<String> rows(ContainerFragment pane) {
        // Map values keep their iteration order, and a null value stays as a null entry rather
        // than being dropped, so indexOf on the result compares display positions. The cast holds
        // only while the pane shows the list, so callers switch with grid_view first.
        return ((BookShelfListAdapter) pane.recyclerView.getAdapter()).getShelfData().values().stream()
                .map(doc -> doc == null ? null : doc.getTitle()).collect(Collectors.toList());
    }

    /** A shelf the user picks in the drawer stays picked when the shelves change just after (a book made on it). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void pickedShelfStaysPickedWhenTheShelvesChange() throws Exception {
        MainActivity shell = main.get();
        // The id of the Creations shelf, which is also the key getSelectedKey reports once
        // Creations is picked.
        String creations = shell.manager.getCreatedShelfDocument().getcDoucmentId();
        ShellFixture.touchText(shell.findViewById(R.id.fragment_left), "Creations");
        assertEquals(creations, shell.getSelectedKey());
        DocumentBook book = createBook("Poems");
        // The book only counts as on Creations once shelfdetails lists it. The 100 ms idle then
        // lets work posted after that change run before the selection is checked again.
        AppFixture.waitFor("the book on Creations", () -> shell.shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(creations, shell.getSelectedKey());
    }

    /** The shelf the user picks in the drawer stays highlighted when the shelves change just after (a book made on it). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void pickedShelfStaysHighlightedWhenTheShelvesChange() throws Exception {
        MainActivity shell = main.get();
        String creations = shell.manager.getCreatedShelfDocument().getcDoucmentId();
        ShellFixture.touchText(shell.findViewById(R.id.fragment_left), "Creations");
        DocumentBook book = createBook("Poems");
        AppFixture.waitFor("the book on Creations", () -> shell.shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.TextView title = (android.widget.TextView) ShellFixture.findText(shelfList(shell.findViewById(R.id.fragment_left)), "Creations");
        // The title's colour is read from the drawer's shelf list itself, so this checks what is
        // drawn and not only the stored key.
        assertEquals(shell.getColor(R.color.top_selected_text_bg), title.getCurrentTextColor());
    }

    @Test
    public void browsesAllShelvesAsGridAndListSortedAndFiltered() throws Exception {
        MainActivity shell = main.get();
        // Base 36 keeps the suffix short, for example a nanoTime of 1,000,000 gives "lfls".
        String run = Long.toString(System.nanoTime(), 36); // the shelf outlives a test in the process
        createBook("Zeta" + run);
        createBook("Alpha" + run);
        DocumentBook moved = createBook("Mid" + run);
        String folder = shell.manager.generateDocId("shelf");
        // The order argument of the shelf count plus one puts the new folder after every existing
        // shelf.
        shell.manager.AddFolder(folder, "Geography" + run, "Geography" + run, "", new ArrayList<>(), shell.shelfdetails.size() + 1);
        EditorFixture.await(() -> shell.shelfdetails.containsKey(folder)); // as a user waits, the clock goes on
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        // dragBook reports whether the drop was taken. The wait after it covers the folder's book
        // list still being null or stale when the drag returns.
        assertTrue(ShellFixture.dragBook(shell, "Mid" + run, "Geography" + run, folder));
        EditorFixture.await(() -> shell.shelfdetails.get(folder).getBookIDs() != null
                && shell.shelfdetails.get(folder).getBookIDs().contains(moved.getcDoucmentId()));

        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        // Picking All sets the selected key to the All string itself. In grid mode the pane then
        // uses VerticalListAdapter, which lists the folder among the shelves.
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), shell.getString(R.string.al));
        assertEquals(shell.getString(R.string.al), shell.getSelectedKey());
        assertTrue(pane.recyclerView.getAdapter() instanceof VerticalListAdapter);
        assertTrue(pane.getCurrentShelf().containsKey(folder));

        // grid_view switches the pane to its list adapter, which rows() needs. It is touched again
        // at the end to come back to the grid.
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        assertTrue(rows(pane).containsAll(List.of("Zeta" + run, "Alpha" + run, "Geography" + run, "Mid" + run)));

        // Touching the title column sorts rows by title, so "Alpha…" ends up before "Zeta…".
        EditorFixture.touch(pane.getView().findViewById(R.id.title)); // the list header's title column
        List<String> sorted = rows(pane);
        assertTrue(sorted.indexOf("Alpha" + run) < sorted.indexOf("Zeta" + run));

        EditorFixture.touch(shell.findViewById(R.id.filter));
        ShellFixture.tapText(shell.findViewById(R.id.popup), "Geography" + run); // unticks the folder
        // Mid sits in the Geography folder, so unticking that folder hides Mid while the books
        // left on Creations stay.
        assertFalse(rows(pane).contains("Mid" + run));
        assertTrue(rows(pane).containsAll(List.of("Alpha" + run, "Zeta" + run)));

        EditorFixture.touchOver(shell.findViewById(R.id.grid_view)); // a touch outside the filter popup closes it
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        // Back on the grid after the second toggle.
        assertTrue(pane.recyclerView.getAdapter() instanceof VerticalListAdapter);
    }

    /** Job: on a phone and a tablet, Creations shown as a list lays its books' rows out one under another, each inside the list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void listShowsSeveralBooksOneUnderAnotherOnAPhone() throws Exception {
        listShowsSeveralBooksOneUnderAnother();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void listShowsSeveralBooksOneUnderAnotherOnATablet() throws Exception {
        listShowsSeveralBooksOneUnderAnother();
    }

    private void listShowsSeveralBooksOneUnderAnother() throws Exception {
        MainActivity shell = main.get();
        // A fresh suffix for each call, so the phone and tablet runs find only their own three
        // books.
        String run = Long.toString(System.nanoTime(), 36);
        List<String> titles = List.of("Ant" + run, "Bee" + run, "Cat" + run);
        for (String title : titles) createBook(title);
        ShellFixture.touchText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        // Lets pending layout finish so child positions are final before they are read.
        EditorFixture.idle();
        RecyclerView list = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        List<String> shown = new ArrayList<>();
        // The bottom of the row before, so each row can be checked for overlap with the one above.
        int above = 0;
        for (int i = 0; i < list.getChildCount(); i++) { // the rows as the list lays them out, top to bottom
            View row = list.getChildAt(i);
            android.widget.TextView name = row.findViewById(R.id.book_name);
            // A row counts only if it starts at or below the previous bottom and ends within the
            // list. For example, rows at 0–120 and 120–240 in an 891-px list both count, while a
            // row at 100–220 after one ending at 120 does not.
            if (name != null && row.getTop() >= above && row.getBottom() <= list.getHeight()) shown.add(name.getText().toString());
            // Updated for every child, including rows without a book name, so overlap is judged
            // against whatever was laid out just above.
            above = row.getBottom();
        }
        assertTrue("the books' rows one under another inside the list: " + shown, shown.containsAll(titles));
    }

    /** Job: on a phone and a tablet, a list row's tick box shows only while Select is on, and a finger on it ticks its book. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void listRowsTickBoxShowsOnlyWhileSelectingOnAPhone() throws Exception {
        listRowsTickBoxShowsOnlyWhileSelecting();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void listRowsTickBoxShowsOnlyWhileSelectingOnATablet() throws Exception {
        listRowsTickBoxShowsOnlyWhileSelecting();
    }

    private void listRowsTickBoxShowsOnlyWhileSelecting() throws Exception {
        MainActivity shell = main.get();
        String title = "Ant" + Long.toString(System.nanoTime(), 36);
        DocumentBook book = createBook(title);
        ShellFixture.touchText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        AppFixture.waitFor("the book's row in the list", () -> ShellFixture.findText(shell.findViewById(R.id.fragment_right), title) != null);
        // In list mode the tick box must exist but stay hidden until Select mode is on.
        android.widget.CheckBox box = ShellFixture.shownRow(shell.findViewById(R.id.fragment_right), title).findViewById(R.id.book_select);
        assertFalse("the box outside the select mode", box.isShown());
        // reset_shelf is the select icon, and turns Select mode on.
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        // Looked up again rather than reusing the earlier reference, so the touch and the check
        // act on the row shown after the mode change.
        box = ShellFixture.shownRow(shell.findViewById(R.id.fragment_right), title).findViewById(R.id.book_select);
        EditorFixture.touch(box);
        // getSelectedBook maps to collections of ids, and the book may sit under any key, so every
        // value is searched.
        assertTrue(box.isChecked() && shell.getSelectedBook().values().stream().anyMatch(ids -> ids.contains(book.getcDoucmentId())));
    }

    /** A default shelf shows its books by kind: Creations lists the created book under its E-book row. */
    @Test
    public void creationsShowsTheCreatedBook() throws Exception {
        MainActivity shell = main.get();
        String title = "Essay" + Long.toString(System.nanoTime(), 36);
        DocumentBook book = createBook(title);
        String creations = shell.manager.getCreatedShelfDocument().getcDoucmentId();
        AppFixture.waitFor("the book on Creations", () -> shell.shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));

        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        assertEquals(creations, shell.getSelectedKey());
        // On a default shelf the pane keys each kind's row as the shelf id plus a suffix, and
        // "_EBE" is the E-book row that holds the created book.
        DocumentBook ebooks = pane.getCurrentShelf().get(creations + "_EBE");
        assertTrue(ebooks.getBookIDs().contains(book.getcDoucmentId()));
        // the row's strip shows its first page of books a second after it is made
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(shows(pane.getView(), title));
    }

    /**
     * A depth-first search that succeeds at the first TextView with the exact text whose isShown
     * is true, which needs every ancestor to be visible as well.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The drawer's shelf list. */
    private static RecyclerView shelfList(View view) {
        // The first RecyclerView, in depth-first order, whose adapter is the drawer's
        // LeftFragmentContentAdapter. It returns null if the tree has none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LeftFragmentContentAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shelfList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the adapter position of the row titled title. Each position is scrolled to and given a
     * 50 ms frame, because findViewHolderForAdapterPosition returns null for rows that are not
     * laid out. A missing title fails the test with an AssertionError.
     */
    private static int row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((android.widget.TextView) holder.itemView.findViewById(R.id.title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** In reorder mode a folder dragged above another keeps that place: the drop stores the new order. */
    @Test
    public void reordersFoldersByDragging() throws Exception {
        MainActivity shell = main.get();
        String run = Long.toString(System.nanoTime(), 36);
        String[] folders = dragLowerAboveUpper(shell, run);

        // The drop writes new SEQUENCE values to the stored folder documents, so Lower
        // (folders[1]) must now have the smaller one.
        assertTrue(shell.manager.getmDatabase().getDocument(folders[1]).getInt(CBLDocumentConstants.SEQUENCE)
                < shell.manager.getmDatabase().getDocument(folders[0]).getInt(CBLDocumentConstants.SEQUENCE));
    }

    /** A folder dragged above another in reorder mode stays there in the drawer once the user leaves reorder mode. */
    @Test
    public void draggedFolderKeepsItsPlaceAfterReorderMode() throws Exception {
        MainActivity shell = main.get();
        String run = Long.toString(System.nanoTime(), 36);
        String[] folders = dragLowerAboveUpper(shell, run);
        // Waits until the in-memory shelfOrder matches the stored order before leaving reorder
        // mode, so the drawer is redrawn from the new order.
        AppFixture.waitFor("the new order on the screen", () -> shell.shelfdetails.get(folders[1]).getShelfOrder() < shell.shelfdetails.get(folders[0]).getShelfOrder());
        EditorFixture.touch(shell.optionsFragment.getView().findViewById(R.id.reorder)); // leaves reorder mode

        RecyclerView list = shelfList(shell.findViewById(R.id.fragment_left));
        // The row positions are read after reorder mode ends, so the drawer must still show the
        // dragged order.
        assertTrue("Lower above Upper in the drawer", row(list, "Lower" + run) < row(list, "Upper" + run));
    }

    /** Adds folders Upper and Lower, enters reorder mode and drags Lower's handle onto Upper; gives their ids, Upper's first. */
    private static String[] dragLowerAboveUpper(MainActivity shell, String run) throws Exception {
        String first = shell.manager.generateDocId("shelf");
        // Orders 100 and 101 place Upper above Lower before the drag.
        shell.manager.AddFolder(first, "Upper" + run, "Upper", "", new ArrayList<>(), 100);
        String second = shell.manager.generateDocId("shelf");
        shell.manager.AddFolder(second, "Lower" + run, "Lower", "", new ArrayList<>(), 101);
        AppFixture.waitFor("the folders on the shelf", () -> shell.shelfdetails.containsKey(first) && shell.shelfdetails.containsKey(second));

        // Turns reorder mode on, which gives each drawer row the reorder_icon handle that the drag
        // below uses.
        EditorFixture.touch(shell.optionsFragment.getView().findViewById(R.id.reorder));
        RecyclerView list = shelfList(shell.findViewById(R.id.fragment_left));
        // Both positions are found before scrolling, because row() scrolls through the whole list
        // as it searches.
        int from = row(list, "Lower" + run);
        int to = row(list, "Upper" + run);
        list.scrollToPosition(Math.max(from, to)); // both rows in sight
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        EditorFixture.drag(((LeftFragmentContentAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(from)).reorder_icon,
                list.findViewHolderForAdapterPosition(to).itemView, false); // the row's handle takes the drag at its touch
        // Upper's id comes first and Lower's second, which is how callers index folders[0] and
        // folders[1].
        return new String[] {first, second};
    }
}
