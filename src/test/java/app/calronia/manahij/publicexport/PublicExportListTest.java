/*
 * Two Robolectric tests follow a teacher's public export of store book pb1 from the local server
 * to the reader's app. The export is created first through a GraphQL mutation as the teacher. Then
 * the reader signs in, bought books are written to the Purchases shelf, and MainActivity starts
 * with the export id in its intent extras, as a shared link arrives. The first test checks which
 * books and exports the mailbox lists. The second test uploads a real zip, taps the export's
 * download button and checks what was merged into the book's stored document.
 */
package app.calronia.manahij.publicexport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;

import com.couchbase.lite.CouchbaseMain;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The public exports of a bought book: a shared link (eid) opens the mailbox's public export tab,
 * which lists the user's books that have public exports and the exports of the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicExportListTest {
    /**
     * The local server is started again for each test; the broker is not asked for, since nothing
     * here uses MQTT.
     */
    private LocalServer server;
    /**
     * Stays null when a test fails before building the activity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(false);
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed before the server stops and the Firebase
        // instances are cleared for the next test.
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    @Test
    public void sharedLinkOpensThePublicExportsOfABoughtBook() throws Exception {
        // the teacher's public export of pages of a store book
        server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
        // The export is created as the teacher before the reader signs in, and is tied to
        // publishId pb1. The returned _id becomes the eid of the link the activity is started
        // with.
        JSONObject created = server.graphQl(SharingFixture.TEACHER, "mutation { createAppPublicExport(where:{publishId:\"pb1\"},"
                + " data:{title:\"River notes\", author:\"Sara Haddad\", description:\"Tabs of chapter one\", exportType:PDF,"
                + " status:REQUESTED, publicExportFrom:APP}) { _id } }", null);
        String exportId = created.getJSONObject("data").getJSONObject("createAppPublicExport").getString("_id");

        // signIn grants the feature code INXB on the server and then stores the purchase-history
        // answer as the app's features.
        SharingFixture.signIn(server, SharingFixture.READER, "INXB");
        CouchbaseMain manager = SharingFixture.openDatabase();
        // two bought books on the shelf, one of them with a public export
        buy(manager, "pb1", "River Book");
        // pb2 has no public export, so it must not be listed: the assertions below expect one
        // book.
        buy(manager, "pb2", "Desert Book");

        // the link as the splash screen forwards it (LorrobexSplashScreenActivity, "eid=...")
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("storeMsg", "eid=" + exportId).putExtra("exportID", exportId)).setup();
        // the mailbox selects its public export tab a moment after its tabs are laid out
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The mailbox's right pane is the ContainerFragment tagged rightfragment. Its nodes fill
        // asynchronously, so waitFor runs the main looper for up to 10 s until they appear.
        ContainerFragment container = (ContainerFragment) main.get().getSupportFragmentManager().findFragmentByTag("rightfragment");
        SharingFixture.waitFor("the public exports", () -> container.nodes != null && !container.nodes.isEmpty());

        // One node, River Book in the folder name and one adapter item: only pb1, the book with an
        // export, is shown.
        assertEquals(1, container.nodes.size());
        assertEquals("River Book", ((android.widget.TextView) main.get().findViewById(app.calronia.manahij.R.id.folder_name)).getText().toString());
        PublicExportsListAdapter books = (PublicExportsListAdapter) findList(main.get()).getAdapter();
        assertEquals(1, books.getItemCount());
    }

    @Test
    public void downloadsAPublicExportIntoTheBoughtBook() throws Exception {
        // the teacher's public export: the zip of a page and its tab, as ExportEnrichments packs and uploads it
        server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
        // The teacher's user id becomes the pageOwner of both the page and its tab.
        String teacherId = server.user(SharingFixture.TEACHER).getString("id");
        // The tab sits inside the page's enrichmentPages, so the zip carries one page with one
        // nested enrichment.
        JSONObject tab = new JSONObject().put("pageId", "tab-river").put("title", "River tab").put("pageType", "blankPage")
                .put("level", 0).put("isPage", 0).put("pageOwner", teacherId).put("enrichmentPages", new org.json.JSONArray());
        JSONObject page = new JSONObject().put("pageId", "1").put("title", "Page 1").put("pageType", "pdf").put("level", 0)
                .put("isPage", 1).put("pageOwner", teacherId).put("enrichmentPages", new org.json.JSONArray().put(tab));
        // The folder's name is passed to zipFolder below as the third argument, alongside the
        // folder path and the zip's path.
        java.io.File folder = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pb1_1700000000");
        folder.mkdirs();
        java.nio.file.Files.write(new java.io.File(folder, "content.json").toPath(), new JSONObject()
                .put("pages", new org.json.JSONArray().put(page)).put("content", new org.json.JSONArray()).toString().getBytes("UTF-8"));
        new app.calronia.manahij.Zip().zipFolder(folder + "/", folder + ".zip", folder.getName());
        app.calronia.manahij.store_new.tasks.FileUploader upload =
                new app.calronia.manahij.store_new.tasks.FileUploader(server.baseUrl() + "uploadpublicexport", "UTF-8");
        upload.addFilePart(new java.io.File(folder + ".zip"));
        // finish returns the response as lines, which are joined back into one JSON object. The
        // url of the first uploaded file is then referenced by the export below.
        String zipUrl = new JSONObject(String.join("", upload.finish())).getJSONArray("uploadedFiles").getJSONObject(0).getString("url");
        // Unlike the first test, this mutation lists the uploaded zip in uploadedMultipartUrls, so
        // the export has a file to download.
        JSONObject created = server.graphQl(SharingFixture.TEACHER, "mutation { createAppPublicExport(where:{publishId:\"pb1\"},"
                + " data:{title:\"River notes\", author:\"Sara Haddad\", description:\"Tabs of chapter one\", exportType:PDF,"
                + " status:REQUESTED, publicExportFrom:APP, uploadedMultipartUrls:[\"" + zipUrl + "\"]}) { _id } }", null);
        String exportId = created.getJSONObject("data").getJSONObject("createAppPublicExport").getString("_id");

        // the reader's bought book, as the store leaves it on the shelf
        SharingFixture.signIn(server, SharingFixture.READER, "INXB");
        CouchbaseMain manager = SharingFixture.openDatabase();
        buy(manager, "pb1", "River Book");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("storeMsg", "eid=" + exportId).putExtra("exportID", exportId)).setup();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ContainerFragment container = (ContainerFragment) main.get().getSupportFragmentManager().findFragmentByTag("rightfragment");
        SharingFixture.waitFor("the public exports", () -> container.nodes != null && !container.nodes.isEmpty());

        // the export's download button, as the reader taps it
        SharingFixture.waitFor("the export's row", () -> container.recyclerView.findViewHolderForAdapterPosition(0) != null);
        PublicExportTreeNodeBinder.ViewHolder row = (PublicExportTreeNodeBinder.ViewHolder) container.recyclerView.findViewHolderForAdapterPosition(0);
        app.calronia.manahij.EditorFixture.touch(row.tvDownload);
        PublicExportUserModel.PublicExportUserItem item = (PublicExportUserModel.PublicExportUserItem) container.nodes.get(0).getContent();
        // The wait ends once the item's download status leaves 2, and the test then requires it to
        // be exactly 1.
        SharingFixture.waitFor("the download", () -> item.getDownloadStatus() != 2);

        assertEquals(1, item.getDownloadStatus());
        // The book's document id is generated from bookData and pb1. Its pages list must hold only
        // 1, the page id from content.json.
        java.util.Map<String, Object> stored = manager.getmDatabase().getDocument(manager.generateDocId("bookData", "pb1")).toMap();
        assertEquals(java.util.Collections.singletonList("1"), stored.get("pages"));
        // The page's entry under key 1 holds the merged enrichments. The tab's pageId tab-river is
        // expected under the key id, together with the export's zip password from the server.
        java.util.Map<?, ?> merged = (java.util.Map<?, ?>) ((java.util.List<?>) ((java.util.Map<?, ?>) stored.get("1")).get("enrichmentPages")).get(0);
        assertEquals("tab-river", merged.get("id"));
        assertEquals(server.publicExports().getJSONObject(0).getString("zippassword"), merged.get("zipPassword"));
    }

    /** A book bought in the store, on the Purchases shelf as the store's purchase leaves it. */
    private static void buy(CouchbaseMain manager, String id, String title) {
        // A minimal pdf book with three pages and an empty thumbnail URL.
        // getPurchasedShelfDocument is called only to write it to the shelf; its return value is
        // ignored.
        app.calronia.manahij.store_new.ContentData bought = new app.calronia.manahij.store_new.ContentData();
        bought.setPublishId(id);
        bought.setTitle(title);
        bought.setType("pdf");
        bought.setPageCount(3);
        bought.setThumbnailUrl("");
        manager.getPurchasedShelfDocument(bought);
    }

    /**
     * The left list lives in a child fragment, so each top-level fragment's children are searched
     * for the PublicExport_LeftFragment. An AssertionError is thrown if none is found.
     */
    private static androidx.recyclerview.widget.RecyclerView findList(MainActivity main) {
        for (androidx.fragment.app.Fragment options : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment fragment : options.getChildFragmentManager().getFragments()) {
                if (fragment instanceof app.calronia.manahij.book.fragments.PublicExport_LeftFragment) {
                    return ((app.calronia.manahij.book.fragments.PublicExport_LeftFragment) fragment).recyclerview;
                }
            }
        }
        throw new AssertionError("no public export list");
    }
}
