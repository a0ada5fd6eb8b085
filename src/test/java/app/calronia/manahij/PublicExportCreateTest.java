package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import page.BookDataModel;
import page.CreationsType;

/**
 * A public export of a page and its tab, as the share view starts it: each tab drawn in the preview
 * page and captured, the zip and the captures uploaded, the export created on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicExportCreateTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(false);
    }

    @After
    public void tearDown() {
        SharingFixture.tearDown(server);
    }

    @Test
    public void createsAPublicExportWithAPageCapture() throws Exception {
        server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
        SharingFixture.signIn(server, SharingFixture.READER, "CRTTAB");
        CouchbaseMain manager = SharingFixture.openDatabase();
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class,
                EditorFixture.newBookIntent(manager, "Fractions", CreationsType.EBE));
        // a tab on the open page, made from the tab line's "+" as the user makes one
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        EditorFixture.idle();
        EditorFixture.pick(editor, "Blank page");
        DocumentBook book = editor.childStoreBook;
        BookDataModel pages = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap());
        ArrayList<String> pageNumbers = new ArrayList<>();
        pageNumbers.add(editor.selectedEnrichmentPage.getId());

        ExportEnrichments export = new ExportEnrichments(editor, pages, pageNumbers, "Fractions tabs", "For class 5A",
                book, null, null, true, true, true, true, false);
        ExportEnrichments.exportPages task = export.new exportPages(null);
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        SharingFixture.waitFor("the preview page", () -> task.webView != null
                && shadowOf(task.webView).getLastLoadedUrl() != null);
        previewPageRuns(task.webView, () -> server.publicExports().length() > 0);

        JSONObject created = server.publicExports().getJSONObject(0);
        assertEquals(book.getbId(), created.getString("publishedcontentId"));
        assertEquals("Fractions tabs", created.getString("title"));
        JSONArray uploaded = created.getJSONArray("idslist");
        assertEquals(uploaded.toString(), 2, uploaded.length());
        assertTrue(uploaded.getString(0).endsWith(".zip"));
        assertTrue(uploaded.getString(1).endsWith(".png"));
    }

    /**
     * What the preview page's script does in a real WebView: once loaded it reports ready
     * (Android.isPreviewReady), and after each page given to it (setPageData) has drawn its cards it
     * reports them loaded (Android.sendCardsLoadComplete).
     */
    static void previewPageRuns(LorrobexWebView webView, java.util.function.BooleanSupplier done) throws Exception {
        ShadowWebView preview = shadowOf(webView);
        assertTrue(preview.getLastLoadedUrl(), preview.getLastLoadedUrl().endsWith("LorrobexPreview/index.html"));
        JavaScriptInterface page = (JavaScriptInterface) preview.getJavascriptInterface("Android");
        String handled = preview.getLastLoadedUrl();
        page.isPreviewReady("");
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the export did not finish");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String url = preview.getLastLoadedUrl();
            if (url != handled && url.startsWith("javascript:setPageData(")) {
                handled = url;
                page.sendCardsLoadComplete("{}");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
