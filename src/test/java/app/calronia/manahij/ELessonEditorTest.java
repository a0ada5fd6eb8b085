package app.calronia.manahij;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class ELessonEditorTest {

    /** D3: a new e-lesson (NELE) opens in the e-lesson editor with its pages stored. */
    @Test
    public void newLessonOpensInEditor() {
        CouchbaseMain manager = EditorFixture.signIn();
        CreateELEBook editor = EditorFixture.start(CreateELEBook.class, EditorFixture.newBookIntent(manager, "Lesson", CreationsType.NELE));
        assertNotNull(editor.bookdetails);
        assertTrue(editor.bookdetails.getPagesArray().size() > 0);
    }

    /**
     * G3: present a lesson of three pages: the right menu's full screen opens PreviewActivityLandScape on the
     * showing (last) page, its drawer listing the page's tab, and steps back and forth through the lesson's pages.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void lessonPresentedLandscape() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE); // a lesson on the Creations shelf
        CreateELEBook editor = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        EditorFixture.grant("ELECRTTAB");
        for (int i = 0; i < 2; i++) { // two more pages from the right menu's add entry (in the dots popup on a phone)
            EditorFixture.tapMenu(editor, R.id.add_list_item2);
            EditorFixture.pick(editor, "Blank page");
        }
        EditorFixture.touchOver(editor.tabScrollView.findViewById(R.id.adview_id)); // the add popup lies over the page: a touch closes it
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");
        EditorFixture.tapMenu(editor, R.id.fullscreen2);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        org.junit.Assert.assertEquals(PreviewActivityLandScape.class.getName(), next.getComponent().getClassName());

        PreviewActivityLandScape preview = EditorFixture.start(PreviewActivityLandScape.class, next);
        assertTrue(!preview.isFinishing());
        androidx.recyclerview.widget.RecyclerView drawer = EditorFixture.find(preview.drawerViewEle, androidx.recyclerview.widget.RecyclerView.class);
        org.junit.Assert.assertEquals(1, drawer.getAdapter().getItemCount());
        android.view.View back = preview.findViewById(R.id.back_layout), forward = preview.findViewById(R.id.next_layout);
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, back.getVisibility());
        org.junit.Assert.assertEquals(android.view.View.INVISIBLE, forward.getVisibility());
        EditorFixture.touch(back);
        org.junit.Assert.assertEquals("2of3", ((android.widget.TextView) preview.findViewById(R.id.pagenumber_Preview)).getText().toString());
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, forward.getVisibility());
        server.stop();
    }

    /** OCR tab of a lesson page against the local server (tesseract): the two lines on the page's picture become the tab's content. */
    @Test
    public void ocrTabReadsThePageImage() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        android.preference.PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putString("vision_root_url", server.baseUrl()).commit();
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE);
        CreateELEBook editor = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        // the page's picture: two lines of text
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(640, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.fillRect(0, 0, 640, 200);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 40));
        g.drawString("River of the Nile", 30, 70);
        g.drawString("Green palm trees", 30, 150);
        java.io.File picture = new java.io.File(main.get().getCacheDir(), "nile.png");
        javax.imageio.ImageIO.write(image, "png", picture);
        editor.selectedEnrichmentPage.setThumbPath(picture.getPath());

        EditorFixture.grant("ELECRTTAB", "OCR");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "OCR");
        java.util.function.Supplier<com.couchbase.lite.Document> content = () ->
                main.get().manager.getmDatabase().getDocument(editor.tabScrollView.tabData.get(0).getContentDocId());
        EditorFixture.await(() -> content.get() != null && content.get().getString("pageData").startsWith("<p>"));
        org.junit.Assert.assertEquals("<p>River of the Nile</p><p>Green palm trees</p>", content.get().getString("pageData"));
        server.stop();
    }

    /**
     * Her own lesson's public export panel (phone): the header on one line, "Downloaded" whole, the row no higher than the
     * list with its own words, Like, date and Download; a word of the export's title finds it; after its thumbnail loads
     * the export's pages, its Download brings the export's tab into the lesson's page, in the editor and stored, and the row offers it again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = EditorFixture.Keyboard.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void publicExportPanelFindsAndDownloadsHerExport() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = mainWithHerLesson(server);
        CreateELEBook lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        String bookId = lesson.childStoreBook.getbId(), pageId = lesson.bookdetails.getPagesArray().get(0);
        // her export of the lesson: the zip of its first page with a tab, as ExportEnrichments packs and uploads it
        org.json.JSONObject tab = new org.json.JSONObject().put("pageId", "tab-river").put("title", "River tab").put("pageType", "blankPage")
                .put("level", 0).put("isPage", 0).put("enrichmentPages", new org.json.JSONArray());
        org.json.JSONObject first = new org.json.JSONObject().put("pageId", pageId).put("title", "Page 1").put("pageType", "blankPage")
                .put("level", 0).put("isPage", 1).put("enrichmentPages", new org.json.JSONArray().put(tab));
        java.io.File folder = new java.io.File(main.get().getCacheDir(), bookId + "_1700000000");
        folder.mkdirs();
        java.nio.file.Files.write(new java.io.File(folder, "content.json").toPath(), new org.json.JSONObject()
                .put("pages", new org.json.JSONArray().put(first)).put("content", new org.json.JSONArray()).toString().getBytes("UTF-8"));
        new Zip().zipFolder(folder + "/", folder + ".zip", folder.getName());
        app.calronia.manahij.store_new.tasks.FileUploader upload =
                new app.calronia.manahij.store_new.tasks.FileUploader(server.baseUrl() + "uploadpublicexport", "UTF-8");
        upload.addFilePart(new java.io.File(folder + ".zip"));
        String zipUrl = new org.json.JSONObject(String.join("", upload.finish())).getJSONArray("uploadedFiles").getJSONObject(0).getString("url");
        server.graphQl(ShellFixture.READER, "mutation { createAppPublicExport(where:{publishId:\"" + bookId + "\"}, data:{title:\"River notes\","
                + " author:\"Sara Haddad\", description:\"Tabs of chapter one\", publicExportFrom:APP, uploadedMultipartUrls:[\"" + zipUrl + "\"],"
                + " pubExptStructJson:{pages:[{pageId:\"" + pageId + "\", title:\"Page 1\", children:[{id:\"tab-river\", type:\"blankPage\", title:\"River tab\", children:[]}]}]}}) { _id } }", null);

        EditorFixture.tapMenu(lesson, R.id.public_export_layout);
        EditorFixture.await(() -> EditorFixture.find(lesson.getWindow().getDecorView(), app.calronia.manahij.book.DrawerViewForPublicExport.class) != null);
        android.view.View panel = EditorFixture.find(lesson.getWindow().getDecorView(), app.calronia.manahij.book.DrawerViewForPublicExport.class);
        androidx.recyclerview.widget.RecyclerView exports = panel.findViewById(R.id.treeViewList);
        EditorFixture.await(() -> exports.getChildCount() > 0);
        org.junit.Assert.assertEquals(1, ((android.widget.TextView) panel.findViewById(R.id.filter_exports)).getLineCount());
        android.widget.TextView downloaded = panel.findViewById(R.id.downloaded);
        org.junit.Assert.assertTrue("Downloaded whole", downloaded.getLineCount() == 1 && downloaded.getLayout().getEllipsisCount(0) == 0
                && downloaded.getLayout().getLineWidth(0) <= downloaded.getWidth() - downloaded.getTotalPaddingLeft() - downloaded.getTotalPaddingRight());
        android.view.View row = exports.getChildAt(0);
        org.junit.Assert.assertTrue(row.getHeight() + " of " + exports.getHeight(), row.getHeight() < exports.getHeight());
        for (int id : new int[]{R.id.tv_like, R.id.tv_date, R.id.tv_download}) org.junit.Assert.assertTrue(row.findViewById(id).getHeight() > 0);
        for (String placeholder : new String[]{"Page title", "Enrich count", "Public export desc", "Public export author", "Public export title"}) {
            org.junit.Assert.assertNull(placeholder, ShellFixture.findText(row, placeholder));
        }
        org.junit.Assert.assertNotNull(ShellFixture.findText(row, "River notes"));

        android.widget.EditText search = panel.findViewById(R.id.btn_search_edt); // a word of the title, typed with the keyboard up, finds the export
        EditorFixture.touch(search);
        EditorFixture.showKeyboard(lesson, lesson.getWindow().getDecorView().getHeight() * 2 / 5);
        search.setText("river");
        EditorFixture.await(() -> exports.getAdapter().getItemCount() > 0 && exports.getChildCount() > 0);
        org.junit.Assert.assertEquals(1, exports.getAdapter().getItemCount());
        EditorFixture.touch(exports.getChildAt(0).findViewById(R.id.tv_nameStart)); // its thumbnail loads the export's pages: Download shows
        EditorFixture.await(() -> exports.getChildAt(0).findViewById(R.id.tv_download).isShown());
        EditorFixture.touch(exports.getChildAt(0).findViewById(R.id.tv_download));
        java.util.function.Supplier<String> tabs = () -> lesson.bookdetails.getPagesMap().get(pageId).getEnrichmentPages().stream()
                .map(page.NPage::getId).collect(java.util.stream.Collectors.joining(","));
        EditorFixture.await(() -> tabs.get().contains("tab-river"));
        org.junit.Assert.assertTrue(tabs.get(), tabs.get().contains("tab-river"));
        org.junit.Assert.assertTrue(String.valueOf(main.get().manager.getmDatabase().getDocument(main.get().manager.generateDocId("bookData", bookId)).toMap().get(pageId)).contains("tab-river"));
        EditorFixture.idle(); // the row tells it: Download again, and the page's tab strip shows the tab
        org.junit.Assert.assertTrue(lesson.tabScrollView.tabData.stream().anyMatch(t -> "tab-river".equals(t.getId())));
        org.junit.Assert.assertEquals(lesson.getString(R.string.label_redownload), ((android.widget.TextView) exports.getChildAt(0).findViewById(R.id.tv_download)).getText().toString());
        server.stop();
    }

    /**
     * Her lesson's public export panel with her two exports: "lava" typed a letter at a time (each letter before the last one's
     * answer) lists "Lava fields" once, whichever prefix's answer comes last; its Clear lists each of the two once.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = EditorFixture.Keyboard.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void publicExportPanelListsEachExportOnce() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = mainWithHerLesson(server);
        CreateELEBook lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        android.view.View panel = exportPanel(server, lesson, "Lava fields", "Desert walk");
        androidx.recyclerview.widget.RecyclerView exports = panel.findViewById(R.id.treeViewList);
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        java.util.function.IntConsumer lists = rows -> { // she waits for the list, then every request the panel made has its answer given to it
            EditorFixture.await(() -> exports.getAdapter() != null && exports.getAdapter().getItemCount() == rows && requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            EditorFixture.idle();
            org.junit.Assert.assertEquals(rows, exports.getAdapter().getItemCount());
        };
        lists.accept(2);
        android.widget.EditText search = panel.findViewById(R.id.btn_search_edt);
        EditorFixture.touch(search);
        EditorFixture.showKeyboard(lesson, lesson.getWindow().getDecorView().getHeight() * 2 / 5);
        for (String letter : new String[]{"l", "a", "v", "a"}) search.append(letter);
        lists.accept(1);
        org.junit.Assert.assertNotNull(ShellFixture.findText(exports.getChildAt(0), "Lava fields"));
        EditorFixture.touch(panel.findViewById(R.id.clear_text));
        lists.accept(2);
        server.stop();
    }

    /** Her lesson's public export panel: an Arabic word of an export's title, typed in the search, finds that export. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = EditorFixture.Keyboard.class)
    public void publicExportPanelFindsAnArabicTitle() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        CreateELEBook lesson = EditorFixture.openCreation(mainWithHerLesson(server).get(), "Lesson", CreateELEBook.class);
        android.view.View panel = exportPanel(server, lesson, "حقول الحمم", "Desert walk");
        androidx.recyclerview.widget.RecyclerView exports = panel.findViewById(R.id.treeViewList);
        EditorFixture.await(() -> exports.getAdapter() != null && exports.getAdapter().getItemCount() == 2);
        android.widget.EditText search = panel.findViewById(R.id.btn_search_edt);
        EditorFixture.touch(search);
        EditorFixture.showKeyboard(lesson, lesson.getWindow().getDecorView().getHeight() * 2 / 5);
        search.setText("الحمم");
        EditorFixture.await(() -> exports.getAdapter().getItemCount() == 1 && exports.getChildCount() > 0);
        org.junit.Assert.assertEquals(1, exports.getAdapter().getItemCount());
        assertNotNull(ShellFixture.findText(exports.getChildAt(0), "حقول الحمم"));
        server.stop();
    }

    /** Her lesson's public export panel, opened from its menu once the server holds an export of the lesson under each title. */
    private static android.view.View exportPanel(localserver.LocalServer server, CreateELEBook lesson, String... titles) throws Exception {
        for (String title : titles) {
            server.graphQl(ShellFixture.READER, "mutation { createAppPublicExport(where:{publishId:\"" + lesson.childStoreBook.getbId()
                    + "\"}, data:{title:\"" + title + "\", publicExportFrom:APP}) { _id } }", null);
        }
        EditorFixture.tapMenu(lesson, R.id.public_export_layout);
        EditorFixture.await(() -> EditorFixture.find(lesson.getWindow().getDecorView(), app.calronia.manahij.book.DrawerViewForPublicExport.class) != null);
        return EditorFixture.find(lesson.getWindow().getDecorView(), app.calronia.manahij.book.DrawerViewForPublicExport.class);
    }

    /** The main screen of a teacher whose organisation may export publicly, with the editor features and her lesson on the Creations shelf. */
    private static org.robolectric.android.controller.ActivityController<MainActivity> mainWithHerLesson(localserver.LocalServer server) throws Exception {
        server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.grant("ELEPUBEXPLIB", "ELECRTTAB");
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE);
        return main;
    }

    /** Her lesson opened from the Creations shelf, a blank page added from the tab strip's add and opened for editing from the left menu; the editor's page reports ready. */
    private static CreateELEBook lessonPageInEditor(MainActivity main) {
        EditorFixture.newBookIntent(main.manager, "Lesson", CreationsType.NELE);
        CreateELEBook editor = EditorFixture.openCreation(main, "Lesson", CreateELEBook.class);
        EditorFixture.grant("ELECRTTAB");
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");
        EditorFixture.finishPageLoads();
        android.view.View edit = editor.leftmenu.Editor_menus.findViewWithTag("editmode");
        EditorFixture.await(() -> edit.getWidth() > 0);
        EditorFixture.touch(edit);
        JavaScriptInterface page = (JavaScriptInterface) org.robolectric.Shadows.shadowOf(editor.webView_interaction.getEditorWebView()).getJavascriptInterface("Android");
        page.isEditorReady("");
        page.sendCardsLoadComplete("editor");
        return editor;
    }

    /** A text card's text touched on the lesson's page: the page gives its styles, the keyboard shows and brings up the typography bar above it. */
    private static void typeInText(CreateELEBook editor) {
        ((JavaScriptInterface) org.robolectric.Shadows.shadowOf(editor.webView_interaction.getEditorWebView()).getJavascriptInterface("Android"))
                .sendCardProperties("{\"fontSize\":\"16\",\"fontName\":\"Amiri-Regular\",\"bold\":\"false\",\"italic\":\"false\"}");
        EditorFixture.showKeyboard(editor, editor.getWindow().getDecorView().getHeight() * 2 / 5);
    }

    /** Typing in a lesson page's text card, the typography bar's Symbol (over the left menu's column) sends a symbol of each category to the page. */
    @Test
    @org.robolectric.annotation.Config(shadows = EditorFixture.Keyboard.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lessonSymbolsSent() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            CreateELEBook editor = lessonPageInEditor(EditorFixture.main().get());
            typeInText(editor);
            EditorMenusTest.symbolOfEachCategorySent(editor.typography, editor.popuplayout, editor.webView_interaction.getEditorWebView());
        } finally {
            server.stop();
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = EditorFixture.Keyboard.class, qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lessonSymbolsSentOnATablet() throws Exception {
        lessonSymbolsSent();
    }

    /** Text sizes with the keyboard up on a lesson's page: each size of the left menu's style panel and of the typography bar's size panel reaches the page. */
    @Test
    @org.robolectric.annotation.Config(shadows = EditorFixture.Keyboard.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lessonTextSizesWithTheKeyboardUp() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            CreateELEBook editor = lessonPageInEditor(EditorFixture.main().get());
            typeInText(editor);
            EditorMenusTest.textSizesTouched(editor, editor.leftmenu, editor.typography, editor.popuplayout, editor.webView_interaction.getEditorWebView());
        } finally {
            server.stop();
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = EditorFixture.Keyboard.class, qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lessonTextSizesWithTheKeyboardUpOnATablet() throws Exception {
        lessonTextSizesWithTheKeyboardUp();
    }

    /** A book and a lesson, each opened from the Creations shelf and closed at once (its page still loading): no progress dialog stays over the shelf. */
    @Test
    public void editorsClosedAtOnceLeaveNoProgress() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            MainActivity main = EditorFixture.main().get();
            EditorFixture.newBookIntent(main.manager, "Atlas", CreationsType.EBE);
            EditorFixture.close(EditorFixture.openCreation(main, "Atlas", BookViewEditActivity.class));
            EditorFixture.newBookIntent(main.manager, "Lesson", CreationsType.NELE);
            EditorFixture.close(EditorFixture.openCreation(main, "Lesson", CreateELEBook.class));
            EditorFixture.idle();
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                org.junit.Assert.assertFalse("a progress dialog shows over the shelf", dialog instanceof android.app.ProgressDialog && dialog.isShowing());
            }
        } finally {
            server.stop();
        }
    }
}
