package app.calronia.manahij.Inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import app.calronia.manahij.ExportFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.networkresponse.DetailResponseData;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.networkresponse.ResponseData;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.HashMap;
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

/** The inbox of imports: an export another user sent, listed, downloaded and merged into a book. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void listsDownloadsAndMergesAnImport() throws Exception {
        JSONObject sent = ExportFixture.exportBook(server, "Fractions");
        SharingFixture.signIn(server, SharingFixture.TEACHER);
        CouchbaseMain manager = SharingFixture.openDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the inbox by book, as the inbox tab lists it, then the book's exports, as the right pane lists them
        InboxImportsResponse.ExportsMin imports = inbox(main, "ASSIGNED").get(0);
        assertEquals(sent.getString("publishId"), imports.getPublishId());
        assertEquals(Integer.valueOf(1), imports.getCount());
        ArrayList<InboxDetailResponse.ExportsByPublishId> exports = details(main, imports);
        InboxDetailResponse.ExportsByPublishId export = exports.get(0);
        assertEquals(sent.getString("zip"), export.getZip());
        imports.setArrDocExportMinList(exports);
        main.inboxDocNew.add(imports);

        // the book the export belongs to, from the book.json of its zip, created on the shelf
        ContainerFragment container = (ContainerFragment) main.getSupportFragmentManager().findFragmentByTag("rightfragment");
        DocumentBook book = container.prepareBookData(SharingFixture.zipEntryJson(export.getZip(), "book.json"));
        book.setDownloadUrl(export.getZip());
        export.setSelectedDownloadingDocumentBook(book);
        LorrobexApplication app = LorrobexApplication.getInstance();
        app.creatingBooksMap.put(book.getbId(), container.prepareBookData(book));
        export.setIsDoewloading("downloading");
        app.mappingprogressNew.put(export.getExportId(), export);
        EnrichementDownloadNew task = new EnrichementDownloadNew(main);
        List<Document> created = new ArrayList<>();
        task.new createEbeBook(imports, 0, exports, null, new HashMap<>(),
                (position, list, id, bar, map, document) -> created.add(document)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        SharingFixture.waitFor("the book", () -> !created.isEmpty());
        DocumentBook shelfBook = manager.parseBookIDs(created.get(0).getId(), "");
        container.createDocument(manager.getUser() + "." + shelfBook.getbId() + ".bookData", shelfBook);
        shelfBook = manager.parseBookIDs(created.get(0).getId(), "");

        // the export's pages merged into it, as the right pane starts it (downloadEnrichmentsForExport)
        List<Boolean> done = new ArrayList<>();
        app.calronia.manahij.store.interfaces.DownloadListener listener = (result, bar, exported) -> done.add(result);
        task.setdownloadListener(listener);
        task.setEnrichmentNew(export);
        task.setSelectedData(imports);
        task.new EnrichmentDownloads(new java.util.LinkedHashMap<>(), null, listener,
                container.prepareBookData(book), null, null, shelfBook, export).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, export.getZip());
        SharingFixture.waitFor("the merge", () -> !done.isEmpty());
        assertTrue(done.get(0));
        Document data = manager.getmDatabase().getDocument(shelfBook.getBookDataDocId());
        assertNotNull(data);
        // the book's pages are the sender's, in the sender's order
        org.json.JSONArray sentPages = SharingFixture.zipEntryJson(export.getZip(), "content.json").getJSONObject("dataDoc").getJSONArray("pages");
        assertTrue(sentPages.length() > 0);
        assertEquals(sentPages.toString(), new org.json.JSONArray((List<?>) data.toMap().get("pages")).toString());
    }

    private static ArrayList<InboxImportsResponse.ExportsMin> inbox(MainActivity main, String box) throws Exception {
        List<ArrayList<InboxImportsResponse.ExportsMin>> answer = new ArrayList<>();
        main.getImportInboxRes(0, 10, box, new ResponseData() {
            @Override
            public void onSuccess(ArrayList<InboxImportsResponse.ExportsMin> data) {
                answer.add(data);
            }

            @Override
            public void onError() {
                throw new AssertionError("the inbox failed");
            }
        });
        SharingFixture.waitFor("the inbox", () -> !answer.isEmpty());
        return answer.get(0);
    }

    private static ArrayList<InboxDetailResponse.ExportsByPublishId> details(MainActivity main, InboxImportsResponse.ExportsMin imports) throws Exception {
        List<ArrayList<InboxDetailResponse.ExportsByPublishId>> answer = new ArrayList<>();
        main.getInboxDetailRes("ASSIGNED", imports, 0, 10, new DetailResponseData() {
            @Override
            public void onSuccess(ArrayList<InboxDetailResponse.ExportsByPublishId> data) {
                answer.add(data);
            }

            @Override
            public void onError() {
                throw new AssertionError("the details failed");
            }
        });
        SharingFixture.waitFor("the exports of the book", () -> !answer.isEmpty());
        return answer.get(0);
    }
}
