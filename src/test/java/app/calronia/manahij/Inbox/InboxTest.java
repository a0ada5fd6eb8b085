package app.calronia.manahij.Inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.ExportFixture;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.fragments.Inbox_LeftFragment;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.util.List;

import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The inbox of imports: an export another user sent, listed in the Mailbox and downloaded into a book. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
public class InboxTest {
    private LocalServer server;
    private DriveStubServer drive;

    @Before
    public void setUp() throws Exception {
        SharingFixture.closeInboxScreen();
        server = SharingFixture.startServer(false);
        drive = SharingFixture.startDrive();
        SharingFixture.signIn(server, SharingFixture.READER, "SHRE", "EXPTCON");
    }

    @After
    public void tearDown() {
        drive.stop();
        SharingFixture.tearDown(server);
    }

    /**
     * The teacher opens the Mailbox from the bottom bar and taps Download on the export of a created book: the book lands on
     * the shelf with the sender's pages, though the shelves' update the download brings comes late.
     */
    @Test
    public void downloadsACreatedBookFromTheMailbox() throws Exception {
        downloadsACreatedBook();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void downloadsACreatedBookFromTheMailboxOnATablet() throws Exception {
        downloadsACreatedBook();
    }

    private void downloadsACreatedBook() throws Exception {
        JSONObject sent = ExportFixture.exportBook(server, "Fractions");
        SharingFixture.signIn(server, SharingFixture.TEACHER);
        CouchbaseMain manager = SharingFixture.openDatabase();
        ExportTreeNodeBinderNew.ViewHolder row = mailboxRow();
        java.util.concurrent.CountDownLatch late = holdShelvesUpdates();
        try {
            EditorFixture.touch(row.tvDownload);
            String sentPages = SharingFixture.zipEntryJson(sent.getString("zip"), "content.json").getJSONObject("dataDoc").getJSONArray("pages").toString();
            // the book made from the export's book.json, then the export's pages merged into it
            SharingFixture.waitFor("the book with the sender's pages", () -> !EditorFixture.creations(manager).isEmpty()
                    && sentPages.equals(pagesOf(manager, EditorFixture.creations(manager).get(0))));
            assertEquals("Fractions", EditorFixture.creations(manager).get(0).getTitle());
        } finally {
            late.countDown();
        }
    }

    /** The database's change notices (the shelves' updates among them) held back until the latch returned is counted down: they come late, as under load. */
    private static java.util.concurrent.CountDownLatch holdShelvesUpdates() throws ReflectiveOperationException {
        java.lang.reflect.Field notifier = com.couchbase.lite.Database.class.getDeclaredField("NOTIFIER");
        notifier.setAccessible(true);
        java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
        ((java.util.concurrent.ExecutorService) notifier.get(null)).execute(() -> {
            try {
                late.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return late;
    }

    /**
     * The teacher deletes the export from the Mailbox (its row ticked, its box then drawn filled with the tick, the Mailbox's
     * delete, confirmed): it is gone from the server's inbox and from the Mailbox.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void deletesAnExportFromTheMailbox() throws Exception {
        ExportFixture.exportBook(server, "Fractions");
        SharingFixture.signIn(server, SharingFixture.TEACHER);
        SharingFixture.openDatabase();
        android.widget.CheckBox box = mailboxRow().exportCheckBox;
        int outline = ExportFixture.ink(box);
        EditorFixture.touch(box);
        assertTrue(box.isChecked() && ExportFixture.ink(box) > outline);
        EditorFixture.touch(container.btn_delete);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));

        String removed = "\"removedFor\":[\"" + server.user(SharingFixture.TEACHER).getString("id") + "\"]";
        SharingFixture.waitFor("the deletion on the server", () -> server.exports().toString().contains(removed));
        SharingFixture.waitFor("the Mailbox emptied", () -> container.recyclerView.getAdapter() == null || container.recyclerView.getAdapter().getItemCount() == 0);
    }

    /** The sender opens the Mailbox's Outbox and touches the Delete of her sent export, confirmed: the export is deleted on the server. */
    @Test
    public void senderDeletesASentExportFromTheOutbox() throws Exception {
        ExportFixture.exportBook(server, "Fractions");
        SharingFixture.signIn(server, SharingFixture.READER, "OUTBOX");
        SharingFixture.openDatabase();
        EditorFixture.touch(mailboxRow(true).tv_delete);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        SharingFixture.waitFor("the deletion on the server", () -> server.exports().toString().contains("\"deleted\":true"));
    }

    /** A media export the teacher sent from another device shows in her Outbox with no book-type badge text, not another type's. */
    @Test
    public void aSentMediaExportShowsNoBookTypeInTheOutbox() throws Exception {
        SharingFixture.signIn(server, SharingFixture.TEACHER, "OUTBOX");
        server.graphQl(SharingFixture.TEACHER, "mutation { createExport(data:{export:{publishId:\"harbour-sounds-1\",publishTitle:\"Harbour sounds\","
                + "publishCategory:CREATIONS,publishType:MEDIA,thumb:\"\"}}) }", null);
        SharingFixture.openDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup bottomBar = main.findViewById(R.id.bottom_tabs_layout);
        SharingFixture.waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 1);
        EditorFixture.touch(bottomBar.getChildAt(1));
        Inbox_LeftFragment mailbox = EditorFixture.fragment(main.getSupportFragmentManager(), Inbox_LeftFragment.class);
        EditorFixture.touch(mailbox.inbox_tabLayout.getTabAt(1).view);
        SharingFixture.waitFor("the media export's row", () -> app.calronia.manahij.ShellFixture.findText(mailbox.recyclerview, "Harbour sounds") != null);
        OutboxListAdaptr.MyViewHolder row = (OutboxListAdaptr.MyViewHolder) mailbox.recyclerview.findViewHolderForAdapterPosition(0);
        assertEquals("Harbour sounds", row.tv_title.getText().toString());
        assertEquals("", row.tv_users.getText().toString());
    }

    /** A pupil of the second group (Class 5A), ticked after its arrow opens it, gets the pages in their Mailbox. */
    @Test
    public void sendsPagesToAMemberOfTheSecondGroup() throws Exception {
        String pupil = "omar.student@school.example";
        JSONObject sent = ExportFixture.exportBook(server, "Fractions", "Class 5A", pupil);
        assertEquals(server.user(pupil).getString("id"), sent.getJSONArray("users").getString(0));
        SharingFixture.signIn(server, pupil);
        SharingFixture.openDatabase();
        assertEquals("Fractions pages", ((android.widget.TextView) mailboxRow().itemView.findViewById(R.id.public_export_title)).getText().toString());
    }

    /**
     * Two pages of a PDF shared into the app, the first with a tab added in the reader, sent to a pupil; her Download "As pages"
     * makes a new book whose pages are the tabs the export holds (a page with no tab brings none), between cover and end.
     */
    @Test
    public void importsTheTabOfASharedPdfsPagesAsAPage() throws Exception {
        app.calronia.manahij.AppFixture.unpackContent();
        SharingFixture.signIn(server, SharingFixture.READER, "SHRE", "EXPTCON", "CRTTAB");
        SharingFixture.openDatabase();
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        java.io.File pdf = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "Map.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            document.save(pdf);
        }
        main.newIntent(new android.content.Intent().putExtra("openPdfReader", android.net.Uri.fromFile(pdf).toString()));
        EditorFixture.idle(); // the frame that shows the question
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.no)); // the book's language
        android.content.Intent[] opened = new android.content.Intent[1];
        SharingFixture.waitFor("the reader", () -> (opened[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        app.calronia.manahij.BookViewActivity reader = EditorFixture.start(app.calronia.manahij.BookViewActivity.class, opened[0]);
        app.calronia.manahij.ReaderFixture.waitFor(() -> app.calronia.manahij.ReaderFixture.pageCount(reader) == 2);
        EditorFixture.touch(reader.findViewById(R.id.add));
        app.calronia.manahij.ReaderFixture.waitFor(() -> EditorFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class) != null);
        app.calronia.manahij.ShellFixture.tapText(EditorFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class), "Blank page");
        CouchbaseMain manager = sendToOmarAndDownload(reader, "Map");
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.book_backup_delete)); // "As pages"
        android.app.Dialog creation = ShadowDialog.getLatestDialog();
        SharingFixture.waitFor("the themes", () -> creation.findViewById(R.id.recycler_view_standard) != null
                && ((androidx.recyclerview.widget.RecyclerView) creation.findViewById(R.id.recycler_view_standard)).findViewHolderForAdapterPosition(0) != null);
        EditorFixture.touch(((androidx.recyclerview.widget.RecyclerView) creation.findViewById(R.id.recycler_view_standard)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_button));
        ((android.widget.EditText) creation.findViewById(R.id.book_name_edit_text)).setText("Map notes");
        EditorFixture.touch(creation.findViewById(R.id.create_book));
        SharingFixture.waitFor("the new book with the tab as its page", () -> !EditorFixture.creations(manager).isEmpty()
                && pagesOf(manager, EditorFixture.creations(manager).get(0)) != null && pagesOf(manager, EditorFixture.creations(manager).get(0)).split(",").length == 3);
        page.BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()).toMap());
        assertEquals("Blank page", data.getPagesMap().get(data.getPagesArray().get(1)).getTitle());
    }

    /**
     * The reader sends two pages of a store PDF (the free Science Primer, downloaded from the store) to a pupil who lacks the
     * book; the pupil's Download in her Mailbox offers the store's book, whose Download brings it onto her shelf, though the
     * shelves' update it brings comes late.
     */
    @Test
    public void downloadsTheStoreBookOfPagesSentFromTheReader() throws Exception {
        downloadsTheStoreBookOfSentPages();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void downloadsTheStoreBookOfPagesSentFromTheReaderOnATablet() throws Exception {
        downloadsTheStoreBookOfSentPages();
    }

    private void downloadsTheStoreBookOfSentPages() throws Exception {
        storeserver.StoreServer store = com.google.protobuf.StoreFixture.startServer();
        server.setStoreUrl(store.getHttpBaseUrl());
        try {
            SharingFixture.openDatabase(); // the reader's own, not the one a test before left open
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String docId = com.google.protobuf.StoreFixture.download(com.google.protobuf.StoreFixture.storeLink("pub-sci-g5"), "Science Primer", "c-sci-primer");
            main.openBook(main.manager.parseBookIDs(docId, ""), false);
            app.calronia.manahij.BookViewActivity reader = EditorFixture.start(app.calronia.manahij.BookViewActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
            app.calronia.manahij.ReaderFixture.waitFor(() -> app.calronia.manahij.ReaderFixture.pageCount(reader) == 2);
            CouchbaseMain manager = sendToOmarAndDownload(reader, "Primer");
            SharingFixture.waitFor("the store book's dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.book_price) != null);
            java.util.concurrent.CountDownLatch late = holdShelvesUpdates();
            try {
                EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.book_price));
                String book = manager.generateBookDocId("book", "c-sci-primer");
                SharingFixture.waitFor("the store's book on her shelf", () -> manager.getBookDownLoadStatus(book, "bookStatus") == page.BookDownloadStatus.EXTRACT_SUCESS);
                assertEquals("Science Primer", manager.parseBookIDs(book, "").getTitle());
            } finally {
                late.countDown();
            }
        } finally {
            store.stop();
        }
    }

    /**
     * Maya's organisation (Harbour Academy) grants learning paths (LPMB) but no Inbox (INXB): her Mailbox touched in the
     * bottom bar lists her organisation's path on its learning path tab; an export link at the start opens her Mailbox on
     * its public export tab.
     */
    @Test
    public void mailboxWithoutTheInboxFeatureListsTheLearningPaths() throws Exception {
        SharingFixture.signIn(server, "maya@harbour.example", "LPMB");
        CouchbaseMain manager = SharingFixture.openDatabase();
        SharingFixture.waitFor("the synced path", () -> manager.searchAllDocument("learningpathviewer").size() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.calronia.manahij.ShellFixture.mailboxTab(main, R.string.learningpath);
        container = (ContainerFragment) main.getSupportFragmentManager().findFragmentByTag("rightfragment");
        SharingFixture.waitFor("her path", () -> app.calronia.manahij.ShellFixture.findText(container.recyclerView, "Tides path") != null);

        SharingFixture.closeInboxScreen();
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, new android.content.Intent()
                .putExtra("storeMsg", "eid=9").putExtra("exportID", "9")).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the drawer's tabs laid out, the link's tab picked
        com.google.android.material.tabs.TabLayout tabs = ((app.calronia.manahij.store.fragments.OptionsLIstFragment) linked.getSupportFragmentManager().findFragmentByTag("options")).tablayout;
        assertEquals(linked.getString(R.string.public_export_title), tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().getTag());
    }

    /** Omar's two imports (stubs' exports.json) each show as a row of his Mailbox's Imports; a finger on each shows its export on the right. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void eachImportShowsItsExportWhenTouched() throws Exception {
        eachImportShowsItsExport();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void eachImportShowsItsExportWhenTouchedOnATablet() throws Exception {
        eachImportShowsItsExport();
    }

    private void eachImportShowsItsExport() throws Exception {
        SharingFixture.signIn(server, "omar.student@school.example");
        SharingFixture.openDatabase();
        mailboxRow();
        android.view.View imports = EditorFixture.fragment(container.getActivity().getSupportFragmentManager(), Inbox_LeftFragment.class).recyclerview;
        String[] titles = {"Red Sea Atlas", "Nile Atlas"};
        for (String title : titles) org.junit.Assert.assertNotNull(title + "'s row in view", app.calronia.manahij.ShellFixture.findText(imports, title));
        for (String title : titles) {
            app.calronia.manahij.ShellFixture.touchText(imports, title);
            SharingFixture.waitFor(title + "'s export on the right", () -> app.calronia.manahij.ShellFixture.findText(container.recyclerView, title + " tabs") != null);
        }
    }

    private ContainerFragment container;

    /** The reader's Share sends the book's first two pages to Omar (Class 5A); signed in as him, his Mailbox's Download is touched. */
    private CouchbaseMain sendToOmarAndDownload(app.calronia.manahij.BookViewActivity reader, String title) throws Exception {
        EditorFixture.tapMenu(reader, R.id.share2);
        String pupil = "omar.student@school.example";
        ExportFixture.send(server, ExportFixture.contactsOf(reader, 2), "Class 5A", pupil, title);

        SharingFixture.signIn(server, pupil);
        CouchbaseMain manager = SharingFixture.openDatabase();
        EditorFixture.touch(mailboxRow().tvDownload);
        return manager;
    }

    private static String pagesOf(CouchbaseMain manager, DocumentBook book) {
        com.couchbase.lite.Document data = manager.getmDatabase().getDocument(book.getBookDataDocId());
        return data == null ? null : new org.json.JSONArray((List<?>) data.toMap().get("pages")).toString();
    }

    private ExportTreeNodeBinderNew.ViewHolder mailboxRow() throws Exception {
        return mailboxRow(false);
    }

    private ExportTreeNodeBinderNew.ViewHolder mailboxRow(boolean outbox) throws Exception {
        return mailboxRow(Robolectric.buildActivity(MainActivity.class).setup().get(), outbox);
    }

    /** The Mailbox opened from the bottom bar of the main screen (then its Outbox tab, when asked), and the row of its first export. */
    private ExportTreeNodeBinderNew.ViewHolder mailboxRow(MainActivity main, boolean outbox) throws Exception {
        android.view.ViewGroup bottomBar = main.findViewById(R.id.bottom_tabs_layout);
        SharingFixture.waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 1);
        EditorFixture.touch(bottomBar.getChildAt(1));
        container = (ContainerFragment) main.getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (outbox) EditorFixture.touch(EditorFixture.fragment(main.getSupportFragmentManager(), Inbox_LeftFragment.class).inbox_tabLayout.getTabAt(1).view);
        SharingFixture.waitFor("the export's row", () -> container.recyclerView.findViewHolderForAdapterPosition(0) instanceof ExportTreeNodeBinderNew.ViewHolder);
        return (ExportTreeNodeBinderNew.ViewHolder) container.recyclerView.findViewHolderForAdapterPosition(0);
    }

    /**
     * While Magnets, touched on the Science Store's folder, downloads over a slow line, the reader's learning path opened by a
     * finger on it in her Mailbox's Learning path tab stays open when that download ends: Magnets does not open over it.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPathOpenedFromTheMailboxWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() throws Exception {
        openedFromTheMailboxWhileAStoreBookDownloads();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPathOpenedFromTheMailboxWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() throws Exception {
        openedFromTheMailboxWhileAStoreBookDownloads();
    }

    private void openedFromTheMailboxWhileAStoreBookDownloads() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "LPMB"); // a plan with the Mailbox's Learning path tab
        CouchbaseMain manager = SharingFixture.openDatabase();
        SharingFixture.waitFor("her synced paths", () -> manager.searchAllDocument("learningpathviewer").size() == 3);
        staysOpenWhileMagnetsDownloads("the path", app.calronia.manahij.learningpath.LearningPathActivity.class, main -> {
            app.calronia.manahij.ShellFixture.mailboxTab(main, R.string.learningpath);
            android.view.View paths = ((ContainerFragment) main.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
            SharingFixture.waitFor("her paths", () -> app.calronia.manahij.ShellFixture.findText(paths, "Reading path") != null);
            app.calronia.manahij.ShellFixture.touchText(paths, "Reading path");
        });
    }

    /** A finger's way, on the main screen, to what opens while Magnets downloads. */
    private interface Opening {
        void open(MainActivity main) throws Exception;
    }

    /** Magnets, touched on the Science Store's folder, downloads over a slow line while opening opens what in its screen; that screen stays the last opened once the download ends. */
    private void staysOpenWhileMagnetsDownloads(String what, Class<?> screen, Opening opening) throws Exception {
        storeserver.StoreServer store = com.google.protobuf.StoreFixture.startServer();
        server.setStoreUrl(store.getHttpBaseUrl());
        try {
            org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            app.calronia.manahij.ShellFixture.storeBookDownloading(main, store, "Magnets");
            opening.open(main.get());
            SharingFixture.waitFor(what + "'s screen", () -> org.robolectric.Shadows.shadowOf(main.get()).peekNextStartedActivity() != null);
            assertEquals(screen.getName(), org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            app.calronia.manahij.ShellFixture.nothingOpensAtTheDownloadsEnd(main, "Magnets opens over " + what);
        } finally {
            store.stop();
        }
    }

    /**
     * The teacher downloads the reader's Fractions from her Mailbox; the app reopened, while Magnets, touched on the Science
     * Store's folder, downloads over a slow line, her finger on the row's Open book opens Fractions' editor, which stays open
     * when that download ends: Magnets does not open over it.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBookOpenedFromTheMailboxWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() throws Exception {
        bookOpenedFromTheMailboxWhileAStoreBookDownloads();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBookOpenedFromTheMailboxWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() throws Exception {
        bookOpenedFromTheMailboxWhileAStoreBookDownloads();
    }

    private void bookOpenedFromTheMailboxWhileAStoreBookDownloads() throws Exception {
        ExportFixture.exportBook(server, "Fractions");
        SharingFixture.signIn(server, SharingFixture.TEACHER);
        CouchbaseMain manager = SharingFixture.openDatabase();
        EditorFixture.touch(mailboxRow().tvDownload);
        SharingFixture.waitFor("Fractions with the reader's pages", () -> !EditorFixture.creations(manager).isEmpty() && pagesOf(manager, EditorFixture.creations(manager).get(0)) != null);
        com.google.protobuf.StoreFixture.idleFor(1000); // the download's end shown
        container.getActivity().finish(); // the row offers Open book once the app is reopened
        staysOpenWhileMagnetsDownloads("Fractions", app.calronia.manahij.BookViewEditActivity.class, main -> EditorFixture.touch(mailboxRow(main, false).tv_book_open));
    }
}
