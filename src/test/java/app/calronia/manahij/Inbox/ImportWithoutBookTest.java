/*
 * Tests the inbox Download of an export whose tabs come from a book the recipient does not have.
 * Each test opens MainActivity through tapDownload, which switches to the bottom bar's second tab,
 * waits for the first row of the right fragment's list to be an export row, taps its Download and
 * returns the dialog offering the two choices. "As tabs" opens a picker of shelves, books and
 * pages and writes the tabs into the chosen page of the bought book's data; "As pages" opens a
 * theme dialog that creates a new book. Results are read back from the database through
 * prepareBookDataDocument and compared by page titles.
 */
package app.calronia.manahij.Inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import page.BookDataModel;
import page.BookDownloadStatus;
import page.NPage;

/**
 * An export of tabs of the sender's imported book sent without that book (stubs/localserver-data/exports.json:
 * Sara's "Nile Atlas" tabs of page 2, to Omar): its Download in the inbox offers "as tabs" and "as pages".
 */
@RunWith(RobolectricTestRunner.class)
public class ImportWithoutBookTest {
    /**
     * The recipient's sign-in email, also the prefix of the content ids the import gives the tabs.
     */
    private static final String OMAR = "omar.student@school.example";
    /**
     * The export's tab titles in order; both import paths are expected to keep this order.
     */
    private static final List<String> TABS = Arrays.asList("Nile delta", "Aswan dam");
    private LocalServer server;
    /**
     * Null until tapDownload builds it, so tearDown destroys it only when it exists.
     */
    private ActivityController<MainActivity> main;
    /**
     * Opened after the sign-in, so the tests read the signed-in user's data.
     */
    private CouchbaseMain manager;

    @Before
    public void setUp() throws Exception {
        SharingFixture.closeInboxScreen();
        server = SharingFixture.startServer(false);
        SharingFixture.signIn(server, OMAR, "INXB");
        manager = SharingFixture.openDatabase();
    }

    @After
    public void tearDown() {
        // Paused, stopped and destroyed in lifecycle order before the server goes.
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    /** As tabs: the export's tabs land on the page picked in one of Omar's bought books. */
    @Test
    public void importsTheTabsOntoAPageOfABoughtBook() throws Exception {
        String bookData = boughtBook();
        EditorFixture.touch(tapDownload().findViewById(R.id.book_backup)); // "As tabs"

        // The picker is the newest dialog once "As tabs" has been touched.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.gridView);
        // The picker opens on the Purchases shelf, whose only book is the bought one.
        SharingFixture.waitFor("the bought book", () -> grid.getChildCount() == 1);
        EditorFixture.touch(grid.getChildAt(0));
        // Touching the book swaps the grid to its pages, three for the three-page PDF.
        SharingFixture.waitFor("its pages", () -> grid.getChildCount() == 3);
        EditorFixture.touch(grid.getChildAt(1)); // page 2
        EditorFixture.touch(picker.findViewById(R.id.tv_add_tabs));
        // Polls until the book data document holds a "2" key, the page id under which the imported
        // tabs are stored.
        SharingFixture.waitFor("the tabs", () -> manager.getmDatabase().getDocument(bookData).contains("2"));

        BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(bookData).toMap());
        assertTrue(data.getPagesArray().contains("2"));
        assertEquals(TABS, titles(data.getPagesMap().get("2").getEnrichmentPages()));
        // each tab's content, the sender's text, under Omar's own id
        NPage delta = data.getPagesMap().get("2").getEnrichmentPages().get(0);
        // The content id begins with the recipient's email rather than the sender's.
        assertEquals(OMAR + ".1767001000101.pageContent", delta.getContentDocId());
        assertTrue(manager.getmDatabase().getDocument(delta.getContentDocId()).getString("pageData").contains("The delta fans out"));
    }

    /** The picker's segments: each loads the shelf its label names (Creations lists Omar's own book, Purchases the bought one). */
    @Test
    public void segmentsLoadTheShelvesTheyName() throws Exception {
        boughtBook();
        // The returned intent is unused; the call is here for the "My notes" book that the
        // Creations segment is expected to list.
        EditorFixture.newBookIntent(manager, "My notes", page.CreationsType.EBE);
        EditorFixture.touch(tapDownload().findViewById(R.id.book_backup)); // "As tabs"

        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.gridView);
        android.widget.RadioGroup segments = picker.findViewById(R.id.btn_segment_group);
        SharingFixture.waitFor("the bought book", () -> grid.getChildCount() == 1);
        // Purchases is the segment checked when the picker opens.
        assertEquals("Purchases", ((android.widget.RadioButton) segments.findViewById(segments.getCheckedRadioButtonId())).getText().toString());
        for (String label : new String[]{"Creations", "Purchases"}) {
            // Buttons are found by their label rather than their index, so the order of the
            // segments does not matter.
            for (int i = 0; i < segments.getChildCount(); i++) {
                if (label.equals(((android.widget.RadioButton) segments.getChildAt(i)).getText().toString())) EditorFixture.touch(segments.getChildAt(i));
            }
            // Each shelf is expected to hold a single book: "My notes" under Creations and "River
            // Book" under Purchases.
            String title = label.equals("Creations") ? "My notes" : "River Book";
            SharingFixture.waitFor(label, () -> grid.getChildCount() == 1
                    && title.equals(((android.widget.TextView) grid.getChildAt(0).findViewById(R.id.importbooktitle)).getText().toString()));
        }
    }

    /** As pages: a new book of the chosen theme on the Creations shelf, the export's tabs its pages between cover and end. */
    @Test
    public void importsTheTabsAsPagesOfANewBook() throws Exception {
        app.calronia.manahij.AppFixture.unpackContent(); // the themes shipped in the expansion file (src/main/obb/LorrobexTemplates)
        // The "As pages" button.
        EditorFixture.touch(tapDownload().findViewById(R.id.book_backup_delete)); // "As pages"

        Dialog creation = ShadowDialog.getLatestDialog();
        // Waits both for the theme list to exist and for its first row to be bound, since the
        // touch below needs that row's radio button.
        SharingFixture.waitFor("the themes", () -> creation.findViewById(R.id.recycler_view_standard) != null
                && ((RecyclerView) creation.findViewById(R.id.recycler_view_standard)).findViewHolderForAdapterPosition(0) != null);
        EditorFixture.touch(((RecyclerView) creation.findViewById(R.id.recycler_view_standard)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_button));
        ((EditText) creation.findViewById(R.id.book_name_edit_text)).setText("Nile notes");
        EditorFixture.touch(creation.findViewById(R.id.create_book));
        // Four pages are expected: the cover, the two tabs and the end page.
        SharingFixture.waitFor("the new book", () -> !EditorFixture.creations(manager).isEmpty()
                && manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()) != null
                && ((List<?>) manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()).toMap().get("pages")).size() == 4);

        DocumentBook book = EditorFixture.creations(manager).get(0);
        assertEquals("Nile notes", book.getTitle());
        BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap());
        List<NPage> pages = new ArrayList<>();
        for (String id : data.getPagesArray()) pages.add(data.getPagesMap().get(id));
        assertEquals(Arrays.asList("Cover Page", "Nile delta", "Aswan dam", "End Page"), titles(pages));
        // The second page is the first tab, and its content holds the sender's text.
        assertTrue(manager.getmDatabase().getDocument(pages.get(1).getContentDocId()).getString("pageData").contains("The delta fans out"));
    }

    /** The mailbox opened from the bottom bar on its inbox tab (its first book listed), and the export's Download tapped. */
    private Dialog tapDownload() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        android.view.ViewGroup bottomBar = main.get().findViewById(R.id.bottom_tabs_layout);
        // More than one child is needed, because the second tab is the one touched.
        SharingFixture.waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 1);
        EditorFixture.touch(bottomBar.getChildAt(1));
        ContainerFragment container = (ContainerFragment) main.get().getSupportFragmentManager().findFragmentByTag("rightfragment");
        // instanceof is also false while the row is not yet bound (null), so the wait keeps
        // polling.
        SharingFixture.waitFor("the export's row", () -> container.recyclerView.findViewHolderForAdapterPosition(0) instanceof ExportTreeNodeBinderNew.ViewHolder);
        EditorFixture.touch(((ExportTreeNodeBinderNew.ViewHolder) container.recyclerView.findViewHolderForAdapterPosition(0)).tvDownload);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Omar's bought PDF book (3 pages) as the store leaves it on his shelf, downloaded, then opened
     * once in the reader; returns the id of its book data.
     */
    private String boughtBook() throws Exception {
        ContentData bought = new ContentData();
        bought.setPublishId("pb1");
        bought.setTitle("River Book");
        bought.setType("pdf");
        bought.setPageCount(3);
        bought.setThumbnailUrl("");
        // Stores the bought book on the purchased shelf; docId is the id of that shelf document.
        String docId = manager.getPurchasedShelfDocument(bought).getId();
        File dir = new File(AllConstantVariables.BOOK_DIR_PATH + "pb1");
        dir.mkdirs();
        try (InputStream in = ImportWithoutBookTest.class.getResourceAsStream("/reader/book.pdf")) {
            Files.copy(in, new File(dir, "Pdf.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marks the book as downloaded and extracted, as the store leaves it.
        manager.InsertDownloadStatusOfBook(docId, "bookStatus", BookDownloadStatus.EXTRACT_SUCESS);
        manager.checkBookDataDoc(manager.parseBookIDs(docId, ""));
        // The book data id built from "bookData" and the publish id, the document the tabs test
        // reads back.
        return manager.generateDocId("bookData", "pb1");
    }

    /**
     * Keeps the pages' order, so comparing the result with a list also checks the order.
     */
    private static List<String> titles(List<NPage> pages) {
        List<String> titles = new ArrayList<>();
        for (NPage page : pages) titles.add(page.getTitle());
        return titles;
    }
}
