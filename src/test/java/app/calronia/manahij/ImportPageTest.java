package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

@RunWith(RobolectricTestRunner.class)
public class ImportPageTest {

    /** A purchased PDF on the shelf whose features allow copying pages, as the shelf lists it. */
    static void purchasedBook(CouchbaseMain manager) throws Exception {
        File dir = new File(AllConstantVariables.BOOK_DIR_PATH + "pb1");
        new File(dir, "thumbnails").mkdirs();
        try (InputStream in = ImportPageTest.class.getResourceAsStream("/reader/book.pdf")) {
            Files.copy(in, new File(dir, "Pdf.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DocumentBook book = new DocumentBook();
        book.setbId("pb1");
        book.setcDoucmentId("book_pb1");
        book.setTitle("River Book");
        book.setCoverPage("");
        book.setPageCount(3);
        book.setBookType(CreationsType.PDF);
        book.setBookCategory(ShelfTypes.PURCHASES);
        book.setIsDefaultFeature(false);
        book.setFeatureCodes(new ArrayList<>(java.util.Collections.singletonList("MLZCPY")));
        manager.getAllBooksDocument().put("book_pb1", book);
    }

    /** In the import dialog: the purchased book, then its page 2, then Add. */
    static void importPage2(Dialog dialog) {
        importPages(dialog, 1);
    }

    /** In the import dialog: the purchased book's cell, then the cells of the pages (0 the first), each touched at its centre, then Add. */
    static void importPages(Dialog dialog, int... cells) {
        GridView grid = dialog.findViewById(R.id.gridView1);
        EditorFixture.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1); // laid out in its next frame
        EditorFixture.touch(grid.getChildAt(0));
        File thumb = new File(AllConstantVariables.BOOK_DIR_PATH + "pb1/thumbnails/2.png");
        EditorFixture.await(() -> thumb.exists() && grid.getChildCount() == 3);
        // Each thumbnail drawn meanwhile redraws the grid, and a tap that lands before its next frame is lost: the finger taps again while the page shows no tick.
        for (int cell : cells) {
            for (int tap = 0; tap < 3 && !ticked(grid, cell); tap++) EditorFixture.touch(grid.getChildAt(cell));
        }
        EditorFixture.touch(dialog.findViewById(R.id.tv_add));
    }

    /** Whether the grid's cell shows its page ticked. */
    private static boolean ticked(GridView grid, int cell) {
        return grid.getContext().getString(R.string.checkbox_select).contentEquals(((android.widget.TextView) grid.getChildAt(cell).findViewById(R.id.checkBox)).getText());
    }

    /** No dialog stays over the editor once the pages are added (a user waits at most 10 s). */
    private static void noDialogStays() {
        java.util.function.BooleanSupplier shown = () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
        EditorFixture.await(() -> { EditorFixture.finishPageLoads(); return !shown.getAsBoolean(); }); // the page the editor shows loads meanwhile
        assertFalse("a dialog stays: " + org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(java.util.stream.Collectors.toList()), shown.getAsBoolean());
    }

    /** The right menu's add (in the phone's dots popup; the book's CRTTAB, the lesson's ELECRTTAB), then the create popup's "Page from book". */
    private static void pageFromBook(android.app.Activity editor) {
        EditorFixture.grant("CRTTAB", "ELECRTTAB");
        EditorFixture.tapMenu(editor, editor.findViewById(R.id.add_list_item).isShown() ? R.id.add_list_item : R.id.add_list_item2); // a tablet's menu shows add, a phone's dots popup holds it
        EditorFixture.pick(editor, "Page from book");
    }

    /** "Page from book": a page picked from a purchased book in the import dialog becomes a new page, its image stored. */
    @Test
    public void pageImportedFromPurchasedBook() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        purchasedBook(manager);
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "Mine", CreationsType.EBE));

        pageFromBook(editor);
        importPage2(editor.importDialog);

        EditorFixture.await(() -> stored(manager, editor.childStoreBook).getPagesArray().size() == 4);
        BookDataModel book = stored(manager, editor.childStoreBook);
        NPage imported = book.getPagesMap().get(book.getPagesArray().get(2));
        assertEquals("pageFromBook", imported.getType());
        assertTrue(new File(imported.getThumbPath()).length() > 0);
        assertNotNull(manager.getmDatabase().getDocument(imported.getContentDocId()));
        noDialogStays();
    }

    /** On a tablet, in a book made from the shelf: two pages picked by their cells' centres are both added, and no dialog stays after Add. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void twoPagesImportedOnATablet() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        CouchbaseMain manager = main.get().manager;
        purchasedBook(manager);
        BookViewEditActivity editor = EditorFixture.createBook(main.get(), "Mine");

        pageFromBook(editor);
        importPages(editor.importDialog, 0, 1);

        EditorFixture.await(() -> stored(manager, editor.childStoreBook).getPagesArray().size() == 5);
        BookDataModel book = stored(manager, editor.childStoreBook);
        assertEquals(5, book.getPagesArray().size());
        for (int i = 2; i < 4; i++) assertEquals("pageFromBook", book.getPagesMap().get(book.getPagesArray().get(i)).getType());
        noDialogStays();
        main.pause().stop().destroy();
        server.stop();
    }

    /** The same in the e-lesson editor: the page is appended to the lesson. */
    @Test
    public void pageImportedIntoLesson() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        purchasedBook(manager);
        CreateELEBook editor = EditorFixture.start(CreateELEBook.class, EditorFixture.newBookIntent(manager, "Lesson", CreationsType.NELE));
        int before = stored(manager, editor.childStoreBook).getPagesArray().size();

        pageFromBook(editor);
        importPage2(editor.importDialog);

        EditorFixture.await(() -> stored(manager, editor.childStoreBook).getPagesArray().size() == before + 1);
        BookDataModel lesson = stored(manager, editor.childStoreBook);
        NPage imported = lesson.getPagesMap().get(lesson.getPagesArray().get(before));
        assertEquals("pageFromBook", imported.getType());
        assertTrue(new File(imported.getThumbPath()).length() > 0);
    }

    private static BookDataModel stored(CouchbaseMain manager, DocumentBook book) {
        return manager.prepareBookDataDocument(manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap());
    }
}
