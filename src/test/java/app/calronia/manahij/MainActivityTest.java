package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.util.HashMap;

import localserver.LocalServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import page.ShelfTypes;

/** The shell, signed in: what the splash hands on, opening books, creating a book. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    /** The shell as the splash starts it, with the extras it forwards. */
    private MainActivity relaunch(Intent extras) {
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        return main.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushNotificationOpensTheMailbox() throws Exception {
        MainActivity shell = relaunch(new Intent().putExtra("notificationData", "{\"type\":\"export\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(1, shell.optionsFragment.getBottomIndex());
        // the mailbox's second tab, the exports sent to this user
        assertEquals(1, ((app.calronia.manahij.store.fragments.OptionsLIstFragment) shell.getSupportFragmentManager()
                .findFragmentByTag("options")).tablayout.getSelectedTabPosition());
    }

    @Test
    public void storeLinkOpensTheStore() {
        HashMap<String, String> ids = new HashMap<>();
        ids.put("sId", "12");
        relaunch(new Intent().putExtra("storeID", "12").putExtra("storeIDList", ids));
        Intent store = nextStarted();
        assertEquals(com.google.protobuf.StoreActivityGrpcNewUi.class.getName(), store.getComponent().getClassName());
        assertEquals("12", store.getStringExtra("storeID"));
    }

    /** A PDF shared from another app lands on the Imports shelf and opens in the reader. */
    @Test
    public void importsASharedPdfAndOpensIt() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Lesson plan.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        relaunch(new Intent().putExtra("openPdfReader", Uri.fromFile(pdf).toString()));
        // the book's language is asked, as the Drive import asks it: no is English
        EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.no));
        Intent[] reader = new Intent[1];
        AppFixture.waitFor("the reader", () -> (reader[0] = nextStarted()) != null);
        assertEquals(BookViewActivity.class.getName(), reader[0].getComponent().getClassName());
        DocumentBook book = (DocumentBook) reader[0].getSerializableExtra("book");
        assertEquals("Lesson plan", book.getTitle());
        assertEquals(ShelfTypes.IMPORTS, book.getBookCategory());
        assertTrue(main.get().manager.getImportShelfDocument().getBookIDs().contains(book.getcDoucmentId()));
        // Opening it puts it on the Recents shelf.
        com.couchbase.lite.Document recents = main.get().manager.getmDatabase().getDocument(
                com.couchbase.lite.Shelf.generateDefaultDocId(main.get().manager.getUser(), "Recents", "00"));
        assertTrue(((java.util.List<?>) recents.toMap().get("bookIds")).contains(book.getcDoucmentId()));
    }

    /**
     * A PDF shared while the app is in Arabic, said to be English, keeps English: a search result
     * tapped in the reader moves to its page.
     */
    @Test
    public void sharedPdfKeepsTheLanguageChosenAndItsSearchResultsMove() throws Exception {
        LorrobexApplication.getInstance().setLanguage("ar");
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "River Book.pdf");
        try (java.io.InputStream in = getClass().getResourceAsStream("/reader/book.pdf")) {
            java.nio.file.Files.copy(in, pdf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        BookViewActivity reader = searchSharedPdf(pdf, "No, English", "sea");
        assertEquals("english", reader.childStoreBook.getLanguage());
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.getAdapter().getItemCount() == 2);
        reader.searchRecyclerView.scrollToPosition(1);
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.findViewHolderForAdapterPosition(1) != null);
        EditorFixture.touch(reader.searchRecyclerView.findViewHolderForAdapterPosition(1).itemView);
        ReaderFixture.waitFor(() -> reader.currentPage == 3);
    }

    /**
     * A PDF shared and said to be Arabic: a search result tapped in the reader moves to its page (an
     * imported book has no text index; its hits are found in the page text as typed).
     */
    @Test
    public void sharedArabicPdfSearchResultMovesToItsPage() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Sea.pdf");
        try (PDDocument document = new PDDocument()) {
            org.apache.pdfbox.pdmodel.font.PDType0Font font = org.apache.pdfbox.pdmodel.font.PDType0Font.load(document, new File("src/main/assets/fonts/noorv2.ttf"));
            for (String word : new String[]{"\u0643\u062a\u0627\u0628", "\u0628\u062d\u0631", "\u0646\u0647\u0631"}) { // book, sea, river
                PDPage page = new PDPage();
                document.addPage(page);
                try (org.apache.pdfbox.pdmodel.PDPageContentStream text = new org.apache.pdfbox.pdmodel.PDPageContentStream(document, page)) {
                    text.beginText();
                    text.setFont(font, 24);
                    text.newLineAtOffset(100, 700);
                    text.showText(word);
                    text.endText();
                }
            }
            document.save(pdf);
        }
        BookViewActivity reader = searchSharedPdf(pdf, "Yes, Arabic", "\u0643\u062a\u0627\u0628");
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.findViewHolderForAdapterPosition(0) != null);
        EditorFixture.touch(reader.searchRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        // an Arabic book runs backwards: its last PDF page is page 1
        ReaderFixture.waitFor(() -> reader.currentPage == 3);
    }

    /** The shared PDF, its language question answered, opened in the reader (search granted), the word searched. */
    private BookViewActivity searchSharedPdf(File pdf, String answer, String word) throws Exception {
        BookViewActivity reader = readSharedPdf(pdf, answer);
        EditorFixture.touch(reader.actionBar.findViewById(R.id.search_actionbar));
        reader.actionBar.searchEditText.setText(word);
        reader.actionBar.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return reader;
    }

    /** The shared PDF, its language question answered, opened in the reader (search granted). */
    private BookViewActivity readSharedPdf(File pdf, String answer) throws Exception {
        relaunch(new Intent().putExtra("openPdfReader", Uri.fromFile(pdf).toString()));
        ShellFixture.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer);
        Intent[] opened = new Intent[1];
        AppFixture.waitFor("the reader", () -> (opened[0] = nextStarted()) != null);
        ReaderFixture.grant("BKSRCH");
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, opened[0]).setup().get();
        ReaderFixture.waitFor(() -> reader.mupdf != null && reader.mupdf.core != null && reader.pageCount > 0);
        return reader;
    }

    /**
     * A shared PDF in the reader on a phone: Share, in the dots popup, is refused with the Lorrobex plus popup to a user
     * without the share feature (SHRE), and opens its share panel once it is granted (the book names no bookData id).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void sharedPdfOpensItsSharePanel() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Lesson plan.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        BookViewActivity reader = readSharedPdf(pdf, "No, English");
        for (int id : new int[]{R.id.dots, R.id.share2}) EditorFixture.touch(reader, id);
        EditorFixture.await(() -> reader.getSupportFragmentManager().findFragmentByTag("nooorplus") != null);
        androidx.fragment.app.DialogFragment refused = (androidx.fragment.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("nooorplus");
        assertTrue(refused != null && refused.getDialog().isShowing());
        for (int i = 0; i < 5; i++) { // the panel's pages would load meanwhile
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(null, EditorFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.BookExportView.class));
        EditorFixture.touch(refused.getDialog().findViewById(R.id.closepopup));
        ReaderFixture.grant("BKSRCH", "SHRE");
        EditorFixture.touch(reader, R.id.share2); // the dots popup stays open
        EditorFixture.await(() -> EditorFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.BookExportView.class) != null);
        assertNotNull(EditorFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.BookExportView.class));
    }

    /** A PDF book whose type is unset opens in the reader. */
    @Test
    public void opensABookWithoutATypeInTheReader() throws Exception {
        DocumentBook book = ReaderFixture.placedBook();
        book.setBookType(null);
        BookViewActivity reader = ReaderFixture.openedFrom(main.get(), book);
        assertTrue(ReaderFixture.pageCount(reader) > 0);
    }

    /** A downloaded book's cover on the Purchases shelf, touched, opens the book in the screen for its type. */
    @Test
    public void opensABookInTheScreenForItsType() throws Exception {
        Object[][] screens = {{"pdf", BookViewActivity.class, "Pdf.pdf"}, {"ebe", BookViewEditActivity.class},
                {"ele", CreateELEBook.class}, {"OLDQUIZE", QuizActivity.class}, {"IMAGE", ObjectViewActivity.class},
                {"ASSESSMENT", Assessment.class}, {"LPATH", app.calronia.manahij.learningpath.LearningPathActivity.class, "index.html"}};
        MainActivity shell = main.get();
        String run = Long.toString(System.nanoTime(), 36);
        for (Object[] screen : screens) { // as a store download does: the book on Purchases, its files extracted
            app.calronia.manahij.store_new.ContentData content = new app.calronia.manahij.store_new.ContentData();
            content.setPublishId(screen[0] + run);
            content.setTitle("Atlas " + screen[0] + run);
            content.setType((String) screen[0]);
            content.setThumbnailUrl("");
            AppFixture.write(content.getPublishId(), "cover.png", "");
            if (screen.length > 2) AppFixture.write(content.getPublishId(), (String) screen[2], ""); // what the shelf opens it by
            String id = shell.manager.getPurchasedShelf(content, "12", "", content, true, "7", 0, "", false, false).getId();
            shell.manager.InsertDownloadStatusOfBook(id, "bookStatus", page.BookDownloadStatus.EXTRACT_SUCESS);
        }
        AppFixture.waitFor("the books on Purchases", () -> shell.manager.getAllBooksDocument().values().stream()
                .filter(b -> b.getTitle() != null && b.getTitle().endsWith(run)).count() == screens.length);
        ShellFixture.touchText(shell.findViewById(R.id.fragment_left), "Purchases");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the rows' strips show their books
        for (Object[] screen : screens) {
            View cover = ShellFixture.scrollTo(shell.findViewById(R.id.fragment_right), "Atlas " + screen[0] + run);
            while (cover.findViewById(R.id.book_image_thumb) == null) cover = (View) cover.getParent();
            EditorFixture.touch(cover.findViewById(R.id.book_image_thumb));
            Intent opened = nextStarted();
            assertEquals((String) screen[0], ((Class<?>) screen[1]).getName(), opened.getComponent().getClassName());
            DocumentBook book = opened.hasExtra("book") ? (DocumentBook) opened.getSerializableExtra("book")
                    : app.calronia.manahij.enums.BookDataHolder.getDocumentBook(); // the lesson screen takes it from there
            assertEquals(screen[0] + run, book.getbId());
        }
    }
}
