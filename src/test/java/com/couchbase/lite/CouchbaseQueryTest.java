/*
 * Checks CouchbaseMain's document queries on a signed-in user's database. It covers the
 * created-shelf and book searches, the live query of default shelves, and the parent link written
 * when a folder is saved under another. The live-query and parent tests poll through
 * DataFixture.waitFor, which idles the main looper. Their results come from a listener or from
 * work that may finish after the call returns.
 */
package com.couchbase.lite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.ShelfTypes;

/** The queries and shelf rules of CouchbaseMain, evaluated by the Couchbase Lite replacement. */
@RunWith(RobolectricTestRunner.class)
public class CouchbaseQueryTest {

    /**
     * Reduces documents to their ids in order, so search results compare directly with a list of
     * strings.
     */
    private static List<String> ids(List<Document> docs) {
        List<String> out = new ArrayList<>();
        for (Document d : docs) {
            out.add(d.getId());
        }
        return out;
    }

    @Test
    public void createdShelfSearchFindsFoldersButNotDefaultShelvesOrBooks() {
        CouchbaseMain manager = DataFixture.signIn("shelves@mail.example");
        manager.getPurchasedShelfDocument(CouchbaseMainTest.purchase("1", "Book one"));
        manager.AddFolder("a.folder", "Folder A", "Folder A", "", new ArrayList<String>(), 3);
        manager.AddFolder("b.folder", "Folder B", "Folder B", "", new ArrayList<String>(), 4);

        // (type = shelf AND shelfType = created) OR shelfType = Created; books have no shelfType.
        assertEquals(Arrays.asList("a.folder", "b.folder"),
                ids(manager.searchAllCreatedShelfDocument("shelf", "Created")));
        // The purchased book is the only match for the "book" type; neither folder is returned by
        // this search.
        assertEquals(Arrays.asList("shelves@mail.example.1.book"), ids(manager.searchAllDocument("book")));
    }

    @Test
    public void purchasedShelfLiveQueryReportsTheDefaultShelvesOfCategoryZero() {
        CouchbaseMain manager = DataFixture.signIn("live@mail.example");
        // The purchases shelf is saved with category "01", giving the id ending in "01.Purchases".
        // Only that id is expected in the live query's rows: not the Creations shelf and not the
        // created folder.
        manager.AddUpdateShelf("Purchases", new ArrayList<String>(), "01", ShelfTypes.PURCHASES, 2);
        manager.AddUpdateShelf("Creations", new ArrayList<String>(), "02", ShelfTypes.CREATIONS, 3);
        manager.AddFolder("c.folder", "Folder", "Folder", "", new ArrayList<String>(), 4);

        final AtomicReference<List<String>> seen = new AtomicReference<>();
        // The listener collects the "id" column of each result row. seen stays null until the
        // first change arrives, which is the condition waitFor polls for.
        manager.getPurchasedDefaultSelf().addChangeListener(change -> {
            List<String> rows = new ArrayList<>();
            for (Result r : change.getResults()) {
                rows.add(r.getString("id"));
            }
            seen.set(rows);
        });
        DataFixture.waitFor("the live query's first results", () -> seen.get() != null);
        assertEquals(Arrays.asList("live@mail.example.01.Purchases"), seen.get());
    }

    @Test
    public void folderSavedUnderAParentIsAddedToTheParentsChildren() {
        CouchbaseMain manager = DataFixture.signIn("nested@mail.example");
        manager.AddFolder("p.folder", "Parent", "Parent", "", new ArrayList<String>(), 3);
        manager.AddFolder("k.folder", "Child", "Child", "p.folder", new ArrayList<String>(), 4);

        // The parent's children list is polled rather than read once, so an update applied after
        // AddFolder returns is still seen.
        DataFixture.waitFor("the parent's children to list the new folder", () -> {
            Object children = manager.getmDatabase().getDocument("p.folder").toMap().get("children");
            return Arrays.asList("k.folder").equals(children);
        });
        // The child folder itself records its parent's id "p.folder" in parentId.
        assertEquals("p.folder", manager.getmDatabase().getDocument("k.folder").getString("parentId"));
    }
}
