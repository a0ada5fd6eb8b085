package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;

@RunWith(RobolectricTestRunner.class)
public class BookTabsTest {
    private localserver.LocalServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> main;
    private CouchbaseMain manager;
    private BookViewEditActivity editor;

    /** A book made from the shelf's create dialog, open in its editor. */
    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = EditorFixture.main();
        manager = main.get().manager;
        editor = EditorFixture.createBook(main.get(), "Tabs");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private NPage storedPage() {
        BookDataModel book = manager.prepareBookDataDocument(
                manager.getmDatabase().getDocument(editor.childStoreBook.getBookDataDocId()).toMap());
        return book.getPagesMap().get(editor.selectedEnrichmentPage.getId());
    }

    /** D2: "+" on the tab line, then a blank page from the create popup: a new tab of the page, stored. */
    @Test
    public void blankTabIsAddedAndStored() {
        EditorFixture.grant("CRTTAB");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");

        assertEquals(1, editor.tabScrollView.tabData.size());
        NPage stored = storedPage();
        assertEquals(1, stored.getEnrichmentPages().size());
        assertEquals("blankPage", stored.getEnrichmentPages().get(0).getType());
        assertNotNull(manager.getmDatabase().getDocument(stored.getEnrichmentPages().get(0).getContentDocId()));
    }

    /** Duplicate as page: the tab gets its own copy of the page's stored content. */
    @Test
    public void duplicateCopiesPageContent() {
        EditorFixture.grant("CRTTAB", "CRTDUBPG");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Duplicate as page");

        NPage tab = storedPage().getEnrichmentPages().get(0);
        assertEquals("duplicateAsPage", tab.getType());
        assertTrue(!tab.getContentDocId().equals(editor.selectedEnrichmentPage.getContentDocId()));
        assertEquals(manager.getmDatabase().getDocument(editor.selectedEnrichmentPage.getContentDocId()).getString("pageData"),
                manager.getmDatabase().getDocument(tab.getContentDocId()).getString("pageData"));
    }

    /** Delete from a tab's menu, confirmed in the dialog: the tab leaves the line and the stored page. */
    @Test
    public void deletedTabLeavesStoredPage() {
        EditorFixture.grant("CRTTAB");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");
        EditorFixture.tabMenu(editor, (QMBTab) editor.tabScrollView.horizontalScrollView.getChildAt(0), "Delete");
        EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes));

        assertEquals(0, editor.tabScrollView.tabData.size());
        assertEquals(0, storedPage().getEnrichmentPages().size());
    }

    /** Without the CRTTAB feature in the stored permissions, "+" opens no create popup. */
    @Test
    public void noTabsWithoutFeature() throws Exception {
        EditorFixture.grant();
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        // The check answers at once (the plans dialog it opens is not followed here).
        assertNull(editor.createPopup);
        AppFixture.waitForTasks("the plans dialog's request");
    }

    /** Tabs as a lesson: the page's tabs become the pages of a new e-lesson on the Creations shelf. */
    @Test
    public void tabsSavedAsLesson() {
        EditorFixture.grant("CRTTAB", "SAVTBSLSS");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");

        // The right menu's page editor shows the page's tabs; its bottom bar offers them as an e-lesson.
        EditorFixture.tapMenu(editor, R.id.page_editor);
        android.view.View bar = EditorFixture.find(editor.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.AlignmentView.class).findViewById(R.id.bottombar);
        android.view.View asLesson = null;
        for (int i = 0; i < ((android.view.ViewGroup) bar).getChildCount(); i++) {
            android.view.View tab = ((android.view.ViewGroup) bar).getChildAt(i);
            if (tab instanceof android.widget.TextView && editor.getString(R.string.ele).contentEquals(((android.widget.TextView) tab).getText())) asLesson = tab;
        }
        assertNotNull(asLesson);
        EditorFixture.touch(asLesson);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditorFixture.find(ask.getWindow().getDecorView(), android.widget.EditText.class).setText("My lesson");
        EditorFixture.touch(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The lesson's book document is pointed at its data, and its pages written, in the background.
        EditorFixture.await(() -> EditorFixture.creations(manager).size() == 2 && EditorFixture.creations(manager).get(0).getBookDataDocId() != null
                && manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()) != null
                && !manager.prepareBookDataDocument(manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()).toMap()).getPagesArray().isEmpty());

        app.calronia.manahij.store.models.DocumentBook lesson = EditorFixture.creations(manager).get(0);
        assertEquals("My lesson", lesson.getTitle());
        assertEquals(CreationsType.NELE, lesson.getBookType());
        BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(lesson.getBookDataDocId()).toMap());
        assertEquals(1, data.getPagesArray().size());
    }

    /** A Google Docs tab: the remote page the plain web view shows gets no bridge to the app; the editor's own page keeps it. */
    @Test
    public void serviceTabPageGetsNoAppBridge() {
        serviceTab("Google Docs");
        assertNull(org.robolectric.Shadows.shadowOf(editor.webView_interaction.getWebView()).getJavascriptInterface("Android"));
        assertNotNull(org.robolectric.Shadows.shadowOf(editor.webView_interaction.getEditorWebView()).getJavascriptInterface("Android"));
    }

    /** The plain web view awaiting a Maps page (loadPlaneWebContent, as the editor's loadSearchPage calls it): the page finishing leaves the screen free; the app hears of it two seconds on. */
    @Test
    public void mapsPageLoadDoesNotHoldTheScreen() {
        serviceTab("Maps");
        EditorFixture.finishPageLoads();
        NPage maps = editor.tabScrollView.tabData.get(0);
        boolean[] heard = {false};
        editor.webView_interaction.webView.loadUrl(maps.getDescription().getUrl());
        editor.webView_interaction.loadPlaneWebContent(maps, () -> heard[0] = true);
        long start = System.currentTimeMillis();
        EditorFixture.finishPageLoads();
        assertTrue(System.currentTimeMillis() - start < 1500);
        EditorFixture.idle();
        assertTrue(heard[0]);
    }

    /** "+" on the tab line, then the entry of the create popup's Services. */
    private void serviceTab(String entry) {
        EditorFixture.grant("CRTTAB");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        android.view.View create = EditorFixture.find(editor.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.CreateView.class);
        EditorFixture.touch(ShellFixture.findText(create, "Services"));
        EditorFixture.touch(ShellFixture.shownRow(create, entry));
    }

    /** OCR tab: the page image goes to the Vision server of the vision_root_url setting; a refused request is reported as "Response Error". */
    @Test
    public void ocrErrorIsReported() throws Exception {
        java.util.List<String> asked = ocr(403, "{\"error\":{\"code\":403,\"message\":\"denied\"}}",
                () -> "Response Error".equals(alertText()));
        assertEquals(java.util.Collections.singletonList("POST /v1/images:annotate"), asked);
        assertEquals("Response Error", alertText());
        assertEquals("ocr", editor.tabScrollView.tabData.get(0).getType());
    }

    /** OCR tab: the text Vision reads on the page image is kept as the tab's content (assets/ocr.js). */
    @Test
    public void ocrTextBecomesTheTabsContent() throws Exception {
        String word = "{\"symbols\":[{\"text\":\"H\"},{\"text\":\"i\",\"property\":{\"detectedBreak\":{\"type\":\"SPACE\"}}}]}";
        String answer = "{\"responses\":[{\"fullTextAnnotation\":{\"text\":\"Hi Nile\",\"pages\":[{\"blocks\":[{\"paragraphs\":[{\"words\":["
                + word + ",{\"symbols\":[{\"text\":\"N\"},{\"text\":\"i\"},{\"text\":\"l\"},{\"text\":\"e\"}]}]}]}]}]}}]}";
        ocr(200, answer, () -> ocrContent().contains("<p>Hi Nile</p>"));
        assertTrue(ocrContent(), ocrContent().contains("<p>Hi Nile</p>"));
    }

    private String ocrContent() {
        com.couchbase.lite.Document content = manager.getmDatabase().getDocument(editor.tabScrollView.tabData.get(0).getContentDocId());
        return content == null ? "" : content.toMap().toString();
    }

    /** Picks the OCR tab for the page's image with Vision answering status and body; returns the requests Vision got. */
    private java.util.List<String> ocr(int status, String answer, java.util.function.BooleanSupplier done) throws Exception {
        java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.selectedEnrichmentPage.setThumbPath(image.getPath());
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer vision = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        vision.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = answer.getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        vision.start();
        // The Vision server of the setting README names (vision_root_url), given by preference.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("vision_root_url", "http://127.0.0.1:" + vision.getAddress().getPort() + "/").commit();
        try {
            EditorFixture.grant("CRTTAB", "OCR");
            EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
            EditorFixture.pick(editor, "OCR");
            EditorFixture.await(done);
        } finally {
            vision.stop(0);
        }
        return asked;
    }

    private static String alertText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog == null ? null : (android.widget.TextView) dialog.findViewById(R.id.lang_text);
        return text == null ? null : text.getText().toString();
    }
}
