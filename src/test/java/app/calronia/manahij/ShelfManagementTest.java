package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import app.calronia.manahij.enums.AppLoginState;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Shelf;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in shelf managed: folders added, renamed, deleted, books moved and favoured; logout. */
@RunWith(RobolectricTestRunner.class)
public class ShelfManagementTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private CouchbaseMain manager;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        manager = main.get().manager;
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    /** A book made on the create-book tab, as the editor receives it. */
    private DocumentBook createBook(String title) throws Exception {
        return ShellFixture.createBook(main.get(), title);
    }

    /** A folder as the left pane's create-folder dialog adds it. */
    private String addFolder(String title) {
        String id = manager.generateDocId("shelf");
        manager.AddFolder(id, title, title, "", new ArrayList<>(), main.get().shelfdetails.size() + 1);
        return id;
    }

    private Document doc(String id) {
        return manager.getmDatabase().getDocument(id);
    }

    private static List<?> bookIds(Document shelf) {
        return (List<?>) shelf.toMap().get("bookIds");
    }

    /** Drags the book's cover on Creations onto the target showing targetText (ShellFixture.dragBook); what the drop reports. */
    private boolean drop(DocumentBook dragged, String targetText, String targetId) throws InterruptedException {
        ShellFixture.tapText(main.get().findViewById(R.id.fragment_left), "Creations");
        AppFixture.waitFor("the book's cell on Creations and the target", () -> { // as its user waits for them: the shelf's update a creation brings may come after the touch
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out
            return ShellFixture.findText(main.get().findViewById(R.id.fragment_right), dragged.getTitle()) != null
                    && ShellFixture.findText(main.get().getWindow().getDecorView(), targetText) != null;
        });
        return ShellFixture.dragBook(main.get(), dragged.getTitle(), targetText, targetId);
    }

    @Test
    public void createFolderDialogAddsAFolder() throws Exception {
        EditorFixture.touch(main.get().findViewById(R.id.fab_addtxt));
        EditorFixture.touch(main.get().findViewById(R.id.layout_addfolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etfolder)).setText("Science");
        EditorFixture.touch(dialog.findViewById(R.id.create));
        AppFixture.waitFor("the new folder", () -> manager.searchAllDocument("shelf").stream()
                .anyMatch(shelf -> "Science".equals(shelf.getString("title"))));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renamesAndDeletesAFolder() {
        String folder = addFolder("Maths");
        manager.Editfile("Algebra", folder);
        assertEquals("Algebra", doc(folder).getString("title"));
        manager.DeleteDocument(folder, null, main.get());
        assertNull(doc(folder));
    }

    @Test
    public void droppingABookOnAFolderMovesIt() throws Exception {
        DocumentBook book = createBook("Notes");
        // the shelf open in the drawer: a created folder, or else Creations
        String creations = doc(book.getcDoucmentId()).getString("refShelfId");
        creations = creations.isEmpty() ? manager.getCreatedShelfDocument().getcDoucmentId() : creations;
        String folder = addFolder("Physics");
        assertTrue(drop(book, "Physics", folder));
        assertEquals(folder, doc(book.getcDoucmentId()).getString("refShelfId"));
        assertTrue(bookIds(doc(folder)).contains(book.getcDoucmentId()));
        assertFalse(bookIds(doc(creations)).contains(book.getcDoucmentId()));
    }

    @Test
    public void droppingABookOnABookMakesAFolderOfBoth() throws Exception {
        DocumentBook first = createBook("First");
        DocumentBook second = createBook("Second");
        assertTrue(drop(first, "Second", second.getcDoucmentId()));
        String folder = doc(first.getcDoucmentId()).getString("refShelfId");
        assertEquals(folder, doc(second.getcDoucmentId()).getString("refShelfId"));
        Document shelf = doc(folder);
        assertEquals(main.get().getString(R.string.new_folder), shelf.getString("title"));
        assertTrue(bookIds(shelf).containsAll(List.of(first.getcDoucmentId(), second.getcDoucmentId())));
    }

    @Test
    public void favouriteTogglesTheBookOnTheFavouritesShelf() throws Exception {
        DocumentBook book = createBook("Poems");
        String favourites = Shelf.generateDefaultDocId(manager.getUser(), "Favourites", "04");
        manager.addDeleteBookTofav(favourites, book);
        assertTrue(bookIds(doc(favourites)).contains(book.getcDoucmentId()));
        assertEquals(1, doc(book.getcDoucmentId()).getInt("isFavorite"));
        manager.addDeleteBookTofav(favourites, book);
        assertFalse(bookIds(doc(favourites)).contains(book.getcDoucmentId()));
        assertEquals(0, doc(book.getcDoucmentId()).getInt("isFavorite"));
    }

    /** The profile popup's sign-out row, then yes. */
    private void signOut() {
        ShellFixture.touchProfileRow(main.get(), R.id.logout_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    @Test
    public void logoutClearsTheUserAndClosesTheShelf() {
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertNotNull(app.getKeyvalue());
        signOut();
        assertNull(app.getKeyvalue());
        assertNull(app.getAppFeatures());
        assertEquals(AppLoginState.LOGOUT, app.appLoginState);
    }

    /** Logging out while the shelves show as a list empties the list. */
    @Test
    public void logoutFromTheListView() throws Exception {
        MainActivity shell = main.get();
        createBook("Atlas");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), shell.getString(R.string.al));
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        app.calronia.manahij.store.fragments.ContainerFragment pane = (app.calronia.manahij.store.fragments.ContainerFragment)
                shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        assertTrue(pane.recyclerView.getAdapter() instanceof app.calronia.manahij.store.adapters.BookShelfListAdapter);
        signOut();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // frames: the drawer lays out
        assertNull(LorrobexApplication.getInstance().getKeyvalue());
        assertTrue(((app.calronia.manahij.store.adapters.BookShelfListAdapter) pane.recyclerView.getAdapter()).getShelfData().isEmpty());
    }

    /** The tick box of the book's cell on the open shelf. */
    private CheckBox box(String title) {
        return ShellFixture.tickBox(main.get().findViewById(R.id.fragment_right), title);
    }

    /** Job: on Creations the select icon shows the tick boxes and the delete bar; Delete removes the ticked book, Select all ticks the rest. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectsAndDeletesBooksOnAPhone() throws Exception {
        selectsAndDeletesBooks();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectsAndDeletesBooksOnATablet() throws Exception {
        selectsAndDeletesBooks();
    }

    private void selectsAndDeletesBooks() throws Exception {
        MainActivity shell = main.get();
        DocumentBook alpha = createBook("Alpha"), beta = createBook("Beta");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(box("Alpha"));
        EditorFixture.touch(shell.findViewById(R.id.delete_selected));
        assertNull(doc(alpha.getcDoucmentId()));
        assertNotNull(doc(beta.getcDoucmentId()));
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(shell.findViewById(R.id.select_all));
        assertTrue(box("Beta").isChecked());
        EditorFixture.touch(shell.findViewById(R.id.delete_selected));
        assertNull(doc(beta.getcDoucmentId()));
    }

    /** Job: a ticked book stays when the select icon is touched again, and when "+" is touched, which opens its menu. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheSelectionDeletesNothingOnAPhone() throws Exception {
        leavingTheSelectionDeletesNothing();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheSelectionDeletesNothingOnATablet() throws Exception {
        leavingTheSelectionDeletesNothing();
    }

    private void leavingTheSelectionDeletesNothing() throws Exception {
        MainActivity shell = main.get();
        DocumentBook alpha = createBook("Alpha");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        for (int leaveBy : new int[]{R.id.reset_shelf, R.id.fab_addtxt}) {
            EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
            EditorFixture.touch(box("Alpha"));
            EditorFixture.touch(shell.findViewById(leaveBy));
            assertFalse(box("Alpha").isShown() || shell.findViewById(R.id.delete_layout).isShown());
        }
        assertNotNull(doc(alpha.getcDoucmentId()));
        assertTrue(shell.findViewById(R.id.layout_addfolder).isShown());
    }

    /**
     * Job: a folder's own shelf of three books expanded by its arrow, beside its sub-folder's shelf: Select all ticks those
     * three; one unticked again shows unticked once the shelf is folded back, as the sub-folder's book does; Delete removes
     * the two ticked books only.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectAllOnAnExpandedShelfDeletesOnlyWhatItTicksOnAPhone() throws Exception {
        selectAllOnAnExpandedShelfDeletesOnlyWhatItTicks();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectAllOnAnExpandedShelfDeletesOnlyWhatItTicksOnATablet() throws Exception {
        selectAllOnAnExpandedShelfDeletesOnlyWhatItTicks();
    }

    /** The arrow of the shelf showing the book's cell on the open folder. */
    private android.view.View arrow(String title) {
        android.view.View row = ShellFixture.scrollTo(main.get().findViewById(R.id.fragment_right), title);
        while (row.findViewById(R.id.expand_shelf) == null) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.expand_shelf);
    }

    private void selectAllOnAnExpandedShelfDeletesOnlyWhatItTicks() throws Exception {
        MainActivity shell = main.get();
        String physics = addFolder("Physics"), optics = manager.generateDocId("shelf");
        manager.AddFolder(optics, "Optics", "Optics", physics, new ArrayList<>(), 1);
        List<DocumentBook> books = new ArrayList<>();
        for (String title : new String[]{"Atoms", "Bonds", "Cells", "Dunes"}) books.add(createBook(title));
        for (DocumentBook book : books) { // each moved as its info popup's Move to does
            String home = doc(book.getcDoucmentId()).getString("refShelfId");
            home = home == null || home.isEmpty() ? manager.getCreatedShelfDocument().getcDoucmentId() : home;
            manager.moveBook(book, shell.shelfdetails.get(book == books.get(3) ? optics : physics), home);
        }
        EditorFixture.shelvesStill();
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Physics");
        EditorFixture.touch(arrow("Atoms"));
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(shell.findViewById(R.id.select_all));
        assertTrue(box("Atoms").isChecked() && box("Bonds").isChecked() && box("Cells").isChecked());
        EditorFixture.touch(box("Bonds"));
        EditorFixture.touch(arrow("Atoms")); // folded back: every shelf of the folder shows again
        assertFalse("the unticked book shows ticked", box("Bonds").isChecked());
        assertFalse("the sub-folder's book, hidden at Select all, shows ticked", box("Dunes").isChecked());
        EditorFixture.touch(shell.findViewById(R.id.delete_selected));
        assertNull(doc(books.get(0).getcDoucmentId()));
        assertNull(doc(books.get(2).getcDoucmentId()));
        assertNotNull(doc(books.get(1).getcDoucmentId()));
        assertNotNull(doc(books.get(3).getcDoucmentId()));
    }

    /** Job: shown as a list, after Select all a box unticked again shows unticked once the list is drawn again (sorted by its title column); Delete keeps its book. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBoxUntickedAfterSelectAllStaysUntickedInTheListOnAPhone() throws Exception {
        aBoxUntickedAfterSelectAllStaysUntickedInTheList();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBoxUntickedAfterSelectAllStaysUntickedInTheListOnATablet() throws Exception {
        aBoxUntickedAfterSelectAllStaysUntickedInTheList();
    }

    private void aBoxUntickedAfterSelectAllStaysUntickedInTheList() throws Exception {
        MainActivity shell = main.get();
        DocumentBook alpha = createBook("Alpha"), beta = createBook("Beta");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(shell.findViewById(R.id.select_all));
        EditorFixture.touch(box("Beta"));
        EditorFixture.touch(shell.getSupportFragmentManager().findFragmentByTag("rightfragment").getView().findViewById(R.id.title));
        assertFalse(box("Beta").isChecked());
        EditorFixture.touch(shell.findViewById(R.id.delete_selected));
        assertNull(doc(alpha.getcDoucmentId()));
        assertNotNull(doc(beta.getcDoucmentId()));
    }

    /** Job: a database notice on the open shelf while a book is ticked (another book marked a favourite) keeps the mode, its bar and the tick; Delete removes the ticked book. Another shelf picked leaves the mode. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshOfTheShelfKeepsTheSelectionOnAPhone() throws Exception {
        aRefreshOfTheShelfKeepsTheSelection();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshOfTheShelfKeepsTheSelectionOnATablet() throws Exception {
        aRefreshOfTheShelfKeepsTheSelection();
    }

    private void aRefreshOfTheShelfKeepsTheSelection() throws Exception {
        MainActivity shell = main.get();
        DocumentBook alpha = createBook("Alpha"), beta = createBook("Beta"), gamma = createBook("Gamma");
        String favourites = Shelf.generateDefaultDocId(manager.getUser(), "Favourites", "04");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        for (DocumentBook ticked : new DocumentBook[]{alpha, beta}) { // on the grid, then on the list
            EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
            EditorFixture.touch(box(ticked.getTitle()));
            int favourite = doc(gamma.getcDoucmentId()).getInt("isFavorite");
            manager.addDeleteBookTofav(favourites, gamma); // a database notice: the open shelf refreshed
            AppFixture.waitFor("the shelf's refresh", () -> manager.getAllBooksDocument().get(gamma.getcDoucmentId()).getIsFavourite() != favourite);
            EditorFixture.idle();
            assertTrue(box(ticked.getTitle()).isShown() && box(ticked.getTitle()).isChecked() && shell.findViewById(R.id.delete_layout).isShown());
            EditorFixture.touch(shell.findViewById(R.id.delete_selected));
            assertNull(doc(ticked.getcDoucmentId()));
            assertNotNull(doc(gamma.getcDoucmentId()));
            EditorFixture.touch(shell.findViewById(R.id.grid_view));
        }
        manager.addDeleteBookTofav(favourites, gamma); // on Favourites again
        AppFixture.waitFor("Favourites in the drawer", () -> ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Favourites") != null);
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(box("Gamma"));
        ShellFixture.shelfItem(shell, "Favourites", "Gamma"); // another shelf, as its user waits for Gamma on it: the selection left
        assertFalse(box("Gamma").isShown() || shell.findViewById(R.id.delete_layout).isShown());
    }

    /**
     * Job: Maya, whose organisation (Harbour Academy) has no Inbox (INXB), makes three books; one deleted by its Info -> Delete
     * -> Yes on Creations leaves the other two showing on the shelf.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookDeletedByItsInfoWithoutTheInboxLeavesTheShelfShowingOnAPhone() throws Exception {
        aBookDeletedByItsInfoWithoutTheInboxLeavesTheShelfShowing();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookDeletedByItsInfoWithoutTheInboxLeavesTheShelfShowingOnATablet() throws Exception {
        aBookDeletedByItsInfoWithoutTheInboxLeavesTheShelfShowing();
    }

    private void aBookDeletedByItsInfoWithoutTheInboxLeavesTheShelfShowing() throws Exception {
        MainActivity shell = main.get();
        signOut(); // and signed in again as Maya
        String maya = "maya@harbour.example";
        server.setAccountEmail(maya);
        ShellFixture.touchProfileRow(shell, R.id.button_login);
        ShellFixture.answerSignIn(shell, maya);
        AppFixture.waitFor("her sign-in", () -> shell.manager.isDatabaseOpen() && LorrobexApplication.getInstance().getAppFeatures() != null);
        createBook("Alpha");
        DocumentBook beta = createBook("Beta");
        createBook("Gamma");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        android.view.View cell = ShellFixture.scrollTo(shell.findViewById(R.id.fragment_right), "Beta");
        while (cell.findViewById(R.id.infolayout) == null) cell = (android.view.View) cell.getParent();
        EditorFixture.touch(cell.findViewById(R.id.infolayout));
        ShellFixture.touchScrolledTo(shell.findViewById(R.id.popup).findViewById(R.id.delete));
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        EditorFixture.shelvesStill();
        EditorFixture.idle(); // the inbox's reload after the delete ends
        assertNull(shell.manager.getmDatabase().getDocument(beta.getcDoucmentId()));
        for (String title : new String[]{"Alpha", "Gamma"}) assertNotNull(title + " shows", ShellFixture.scrollTo(shell.findViewById(R.id.fragment_right), title));
    }

    /** Job: the shelf's Info of a bought book and of a lesson shows Cloud, Upload and Delete whole; Delete -> Yes deletes each book's files. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoShowsTheShelfsActionsOnAPhone() throws Exception {
        infoShowsTheShelfsActions();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoShowsTheShelfsActionsOnATablet() throws Exception {
        infoShowsTheShelfsActions();
    }

    private void infoShowsTheShelfsActions() throws Exception {
        MainActivity shell = main.get();
        ShellFixture.purchase(shell);
        EditorFixture.newBookIntent(manager, "Lesson", page.CreationsType.NELE); // a lesson on the Creations shelf
        for (String[] book : new String[][]{{"Purchases", "River Atlas"}, {"Creations", "Lesson"}}) {
            android.view.View item = ShellFixture.shelfItem(shell, book[0], book[1]); // as its user waits for the book on the shelf
            java.io.File files = new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH
                    + manager.getAllBooksDocument().values().stream().filter(b -> book[1].equals(b.getTitle())).findFirst().get().getbId());
            assertTrue(files.isDirectory());
            EditorFixture.touch(item.findViewById(R.id.infolayout));
            android.view.View popup = shell.findViewById(R.id.popup);
            for (int action : new int[]{R.id.cloud, R.id.upload, R.id.delete}) {
                android.widget.TextView shown = popup.findViewById(action);
                assertTrue(book[1] + "'s " + shown.getText() + " shows whole", shown.isShown() && shown.getHeight() >= shown.getLineHeight());
            }
            ShellFixture.touchScrolledTo(popup.findViewById(R.id.delete));
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
            AppFixture.waitFor(book[1] + " deleted", () -> !files.exists());
        }
    }

    /** Job: the shelf's select icon and its bar, on, show on none of the Mailbox's and Contacts' pages. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShelfsSelectStaysOnTheShelfOnAPhone() throws Exception {
        theShelfsSelectStaysOnTheShelf();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShelfsSelectStaysOnTheShelfOnATablet() throws Exception {
        theShelfsSelectStaysOnTheShelf();
    }

    private void theShelfsSelectStaysOnTheShelf() throws Exception {
        MainActivity shell = main.get();
        createBook("Alpha");
        EditorFixture.grant("CRTBK", "CRTFLD", "IMPT", "ASMB"); // and the Mailbox's Assessment page
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        android.view.ViewGroup bottomBar = shell.findViewById(R.id.bottom_tabs_layout);
        EditorFixture.touch(bottomBar.getChildAt(1)); // the Mailbox, on Imports
        assertNoSelect(shell, "Imports");
        com.google.android.material.tabs.TabLayout tabs = ShellFixture.mailboxTab(shell, R.string.title_activity_assessment).tablayout;
        assertEquals(shell.getString(R.string.title_activity_assessment), tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().getTag());
        assertNoSelect(shell, "Assessment");
        EditorFixture.touch(bottomBar.getChildAt(2)); // Contacts
        assertNoSelect(shell, "Contacts");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Calls".equals(tabs.getTabAt(i).getCustomView().getTag())) EditorFixture.touch(tabs.getTabAt(i).view);
        }
        assertEquals("Calls", tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().getTag());
        assertNoSelect(shell, "Calls");
    }

    private static void assertNoSelect(MainActivity shell, String page) {
        EditorFixture.idle();
        assertFalse(page, shell.findViewById(R.id.reset_shelf).isShown() || shell.findViewById(R.id.delete_layout).isShown());
    }

    /**
     * Job: a bought book whose page 2 has a web tab and a mind map tab (its book naming its data, as a synced book does),
     * deleted by its Info -> Delete -> Yes on Purchases: the web tab's content goes with it, the mind map stays.
     */
    @Test
    public void deletingABoughtBookKeepsTheMindMapOfItsPage() throws Exception {
        MainActivity shell = main.get();
        ShellFixture.purchase(shell);
        DocumentBook book = manager.getAllBooksDocument().values().stream().filter(b -> "River Atlas".equals(b.getTitle())).findFirst().get();
        String web = manager.getUser() + ".11.pageContent", map = manager.getUser() + ".12.pageContent";
        manager.getmDatabase().save(new com.couchbase.lite.MutableDocument(web).setString("type", "pageContent").setString("pageData", "{}"));
        manager.createMindMapDocument(map, "{}", book.getcDoucmentId());
        page.NPage pageTwo = new page.NPage();
        pageTwo.setId("2");
        pageTwo.setEnrichmentPages(new ArrayList<>());
        for (String[] tab : new String[][]{{"11", "web", web}, {"12", "mindmap", map}}) {
            page.NPage enrichment = new page.NPage();
            enrichment.setId(tab[0]);
            enrichment.setType(tab[1]);
            enrichment.setContentDocId(tab[2]);
            pageTwo.getEnrichmentPages().add(enrichment);
        }
        page.BookDataModel data = new page.BookDataModel();
        data.setid(manager.generateDocId("bookData", book.getbId()));
        data.setPagesArray(new ArrayList<>());
        data.setPagecount(3);
        manager.updatePDFBookdata(data, "2", pageTwo, false);
        manager.updateDocumentWithContentId(book.getcDoucmentId(), data.getid(), 0);
        AppFixture.waitFor("the book naming its data", () -> data.getid().equals(doc(book.getcDoucmentId()).getString("bookDataDocId")));
        EditorFixture.shelvesStill();
        EditorFixture.touch(ShellFixture.shelfItem(shell, "Purchases", "River Atlas").findViewById(R.id.infolayout));
        ShellFixture.touchScrolledTo(shell.findViewById(R.id.popup).findViewById(R.id.delete));
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        AppFixture.waitFor("the web tab's content deleted", () -> doc(web) == null);
        assertNotNull("the page's mind map", doc(map));
    }
}
