package app.calronia.manahij.book.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Shelf;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;

/** A created book's pages exported to a PDF (as the book's info popup starts it), then added to the shelf or shared. */
@RunWith(RobolectricTestRunner.class)
public class ConvertPDFTest {
    CouchbaseMain manager;
    DocumentBook book;

    @Before
    public void setUp() {
        manager = ReaderFixture.signIn();
        TemplateData td = EditorFixture.template(manager, "Rivers", CreationsType.EBE);
        new File(AllConstantVariables.BOOK_DIR_PATH + td.getBookId()).mkdirs();
        Document doc = manager.addCreations(td, CreationsType.EBE, "", true);
        book = manager.parseBookIDs(doc.getId(), "");
    }

    /** In the book's editor, the title opens the book's info popup; its PDF button starts the export: the viewer's intent. */
    Intent export() {
        EditorFixture.grant("SVEPDF", "PRINT");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookViewEditActivity.class).putExtra("book", book);
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, open);
        EditorFixture.touch(editor.findViewById(R.id.book_title_layout));
        EditorFixture.touch(EditorFixture.find(editor.getWindow().getDecorView(), CreationsBookInfoView.class).findViewById(R.id.pdf));
        ReaderFixture.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(ConvertPDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    /** Job: the exported PDF goes on the Imports shelf and opens in the reader with one page per book page. */
    @Test
    public void exportedPdfIsAddedToTheShelfAndReads() {
        Intent viewer = export();
        File pdf = new File((File) viewer.getSerializableExtra("root"), "Pdf.pdf");
        assertTrue(pdf.length() > 0);
        ConvertPDFViewActivity screen = Robolectric.buildActivity(ConvertPDFViewActivity.class, viewer).setup().get();
        EditorFixture.touch(screen.addtoshelf_convert);
        // the "added" message's OK returns to the book with the added result
        EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals("addedtoshelf", shadowOf(screen).getResultIntent().getStringExtra("added"));
        assertTrue(screen.isFinishing());

        Document shelf = manager.getmDatabase().getDocument(Shelf.generateDefaultDocId(manager.getUser(), "Imports", "03"));
        List<?> ids = (List<?>) shelf.toMap().get("bookIds");
        String id = manager.generateBookDocId("book", viewer.getStringExtra("bookid"));
        assertTrue(ids.contains(id));
        DocumentBook added = manager.parseBookIDs(id, "");
        assertEquals("Rivers", added.getTitle());
        assertEquals(CreationsType.PDF, added.getBookType());
        int pages = ((List<?>) manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap().get("pages")).size();
        assertEquals(pages, added.getPageCount());

        BookViewActivity reader = ReaderFixture.open(added);
        assertEquals(pages, ReaderFixture.pageCount(reader));
        ReaderFixture.close();
    }

    /** Job: a page id listed without its page data is left out, and the book's other pages still export. */
    @Test
    public void pageListedWithoutItsDataIsLeftOut() throws Exception {
        com.couchbase.lite.MutableDocument data = manager.getmDatabase().getDocument(book.getBookDataDocId()).toMutable();
        java.util.ArrayList<Object> pages = new java.util.ArrayList<>((List<?>) data.toMap().get("pages"));
        pages.add("99");
        data.setValue("pages", pages);
        manager.getmDatabase().save(data);
        Intent viewer = export();
        assertTrue(new File((File) viewer.getSerializableExtra("root"), "Pdf.pdf").length() > 0);
    }

    /**
     * Job: sharing hands a copy named after the book to another app and drops the export folder.
     * Needs the app's FileProvider (authority app.calronia.manahij.provider) in the manifest.
     */
    @Test
    public void sharedPdfGoesToAnotherApp() throws Exception {
        Intent viewer = export();
        File root = (File) viewer.getSerializableExtra("root");
        ConvertPDFViewActivity screen = Robolectric.buildActivity(ConvertPDFViewActivity.class, viewer).setup().get();
        // another app that takes PDFs
        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(mail);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(mail, filter);
        EditorFixture.touch(screen.share_convert);

        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertNotNull(shared);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("Rivers.pdf"));
        assertTrue(new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "/sharedpdf_files/Rivers.pdf").length() > 0);
        assertTrue(!root.exists());
        assertTrue(screen.isFinishing());
    }
}
