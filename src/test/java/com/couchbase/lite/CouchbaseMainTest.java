/*
 * Exercises CouchbaseMain on a database opened for a signed-in user through DataFixture.signIn.
 * The tests save purchased books and folders, then reopen the database, switch users or delete
 * everything, and read the stored documents back. Every test signs in first because each manager
 * call depends on the database that login opens. The asserted ids show that a book document is
 * keyed as user, publish id and "book", joined by dots. The query tests also reuse purchase to
 * make books.
 */
package com.couchbase.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

/** The shelf's books and folders are kept in the signed-in user's database. */
@RunWith(RobolectricTestRunner.class)
public class CouchbaseMainTest {

    /**
     * Builds the content a purchase carries. Only the publish id and title vary, and they are what
     * the assertions read back as bId and title; the type "pdf" and the author are fixed.
     */
    static ContentData purchase(String publishId, String title) {
        ContentData content = new ContentData();
        content.setPublishId(publishId);
        content.setTitle(title);
        content.setType("pdf");
        content.setAuthor("A. Author");
        return content;
    }

    @Test
    public void bookAndFolderAreReadBackAfterTheDatabaseIsReopened() {
        CouchbaseMain manager = DataFixture.signIn("reader@mail.example");
        String bookId = manager.getPurchasedShelfDocument(purchase("42", "Algebra")).getId();
        // The AddFolder arguments are the folder id, English title, Arabic title, an empty parent
        // id, no child ids and shelf order 3. The title, Arabic title and order are read back
        // below.
        manager.AddFolder("reader.folder1", "Maths", "Riyadiyat", "", new ArrayList<String>(), 3);

        manager.closeDB();
        manager.login(false);

        DocumentBook book = manager.parseBookIDs(bookId, "");
        assertEquals("reader@mail.example.42.book", bookId);
        assertEquals("Algebra", book.getTitle());
        assertEquals("42", book.getbId());
        // The purchases shelf's document id is the user followed by "01.Purchases". Parsed as a
        // folder with the last argument true, it is expected to list the purchased book's id and
        // resolve that book's title.
        DocumentBook purchases = manager.parseDocumentAsFolder(
                manager.getmDatabase().getDocument("reader@mail.example.01.Purchases"), new DocumentBook(), true);
        assertEquals(Arrays.asList(bookId), purchases.getBookIDs());
        assertEquals("Algebra", purchases.getBooks().get(0).getTitle());
        DocumentBook folder = manager.parseDocumentAsFolder(
                manager.getmDatabase().getDocument("reader.folder1"), new DocumentBook(), false);
        assertEquals("Maths", folder.getTitle());
        assertEquals("Riyadiyat", folder.getArabicTitle());
        // A folder made by AddFolder is expected to carry shelf type "Created", the value the
        // created-shelf search in CouchbaseQueryTest also matches.
        assertEquals("Created", folder.getShelfType());
        assertEquals(3, folder.getShelfOrder());
    }

    /**
     * The same book id is looked up under three sign-ins. Under the second user, parseBookIDs
     * returns null and no "book" documents exist. Signing in as the first user again brings the
     * book back, so switching users changes the open database without losing the first user's
     * data.
     */
    @Test
    public void eachSignedInUserGetsOwnDatabase() {
        CouchbaseMain manager = DataFixture.signIn("first@mail.example");
        String bookId = manager.getPurchasedShelfDocument(purchase("7", "Physics")).getId();

        manager = DataFixture.signIn("second@mail.example");
        assertNull(manager.parseBookIDs(bookId, ""));
        assertTrue(manager.searchAllDocument("book").isEmpty());

        manager = DataFixture.signIn("first@mail.example");
        assertEquals("Physics", manager.parseBookIDs(bookId, "").getTitle());
    }

    /** An export sent to her, named in her inbox document (as the sync brings both), is listed with its book, as a public one is. */
    @Test
    public void inboxListsTheBookOfAnExportSentToHer() throws Exception {
        CouchbaseMain manager = DataFixture.signIn("reader@mail.example");
        java.util.HashMap<String, Object> export = new java.util.HashMap<>();
        export.put("exportId", "teacher.1.export");
        export.put("owner", "teacher@mail.example");
        export.put("contentURL", "https://files.example/1.zip");
        // The export's nested book map holds the title that both inbox listings are expected to
        // show.
        export.put("book", new java.util.HashMap<>(java.util.Map.of("title", "Fractions", "bId", "9")));
        manager.getmDatabase().save(new MutableDocument("teacher.1.export").setData(export));
        // The inbox document maps a book id ("9") to that book's senders and to its exports keyed
        // by export id. Each export names its recipients, and here the recipients include the
        // signed-in user.
        java.util.Map<String, Object> inbox = java.util.Map.of("9", java.util.Map.of("senders", Arrays.asList("teacher@mail.example"),
                "bids", java.util.Map.of("teacher.1.export", java.util.Map.of("receipents", Arrays.asList("reader@mail.example")))));
        // The inbox is saved under the id generateStaticDocId builds for "inboxBids", the same id
        // that parseInBoxDocument is given below.
        manager.getmDatabase().save(new MutableDocument(manager.generateStaticDocId("inboxBids")).setData(inbox));

        assertEquals("Fractions", manager.parseInBoxDocument(manager.generateStaticDocId("inboxBids"), false)
                .getExportInboxDocs().get(0).getBook().getTitle());
        // The public path takes the inbox map and the exports directly, wrapped as
        // PublicExportDocModel, instead of reading them from the database. Both paths must yield
        // the same book title.
        assertEquals("Fractions", manager.parsePublicInboxDocument(inbox, Arrays.asList(
                new app.calronia.manahij.Inbox.PublicExportDocModel("teacher.1.export", export))).getExportInboxDocs().get(0).getBook().getTitle());
    }

    /** A book made from her own template is saved under the id its bookData and last page are written for. */
    @Test
    public void bookFromHerTemplateIsSavedUnderItsOwnBookId() {
        CouchbaseMain manager = DataFixture.signIn("reader@mail.example");
        app.calronia.manahij.book.models.books.MyTemplate template = new app.calronia.manahij.book.models.books.MyTemplate();
        template.setBookId("77");
        template.setBookName("My notes");
        template.setType("book");
        template.setBookType(page.CreationsType.EBE);
        template.setTemplateId("5");

        Document book = manager.createMyTemplateDocument(template, null, null);

        assertEquals("reader@mail.example.77.book", book.getId());
        assertEquals("reader@mail.example.77.bookData", book.getString("bookDataDocId"));
    }

    /** A book queued for download, the first one too, is listed among the downloading books. */
    @Test
    public void queuedBooksAreListedAsDownloading() {
        CouchbaseMain manager = DataFixture.signIn("reader@mail.example");
        String first = manager.getPurchasedShelfDocument(purchase("42", "Algebra")).getId();
        String second = manager.getPurchasedShelfDocument(purchase("43", "Geometry")).getId();
        manager.addDownloadingBookToDatabase(first, false);
        manager.addDownloadingBookToDatabase(second, false);

        ArrayList<DocumentBook> downloading = manager.getDownloadingBooksFromDatabase();
        assertEquals(2, downloading.size());
        // The book queued later is listed first: "Geometry", added second, is expected at index 0
        // and "Algebra" at index 1.
        assertEquals("Geometry", downloading.get(0).getTitle());
        assertEquals("Algebra", downloading.get(1).getTitle());
    }

    /** Deleting all documents removes the open database. */
    @Test
    public void deleteAllDocumentsRemovesTheOpenDatabase() {
        CouchbaseMain manager = DataFixture.signIn("reader@mail.example");
        manager.getPurchasedShelfDocument(purchase("42", "Algebra"));

        // deleteAllDocuments is expected to return true. Logging in again is what reopens a
        // database for the same user, and the book search then finds nothing saved before the
        // delete.
        assertTrue(manager.deleteAllDocuments());
        manager.login(false);
        assertTrue(manager.searchAllDocument("book").isEmpty());
    }
}
