package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.popup.CreateView;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.models.DocumentBook;
import page.NPage;

/** The reader's right menu, tab line and link areas, tapped on the 3-page PDF book from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {
    DocumentBook book;

    @Before
    public void setUp() throws Exception {
        book = ReaderFixture.shelfBook();
    }

    /** A choice of the create popup the tap opened. */
    static void pickInCreatePopup(BookViewActivity reader, String entry) {
        ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, CreateView.class) != null);
        ShellFixture.tapText(ReaderFixture.find(reader.popuplayout, CreateView.class), entry);
    }

    static java.util.List<NPage> tabs(DocumentBook book) {
        NPage page = BookViewActivityTest.storedPage(book, 1);
        return page == null ? null : page.getEnrichmentPages();
    }

    /** The right menu's add and full-screen buttons: a blank page becomes a tab, shown full screen; a tap on the tab shows it too. */
    @Test
    public void addButtonMakesATabTheFullScreenButtonShows() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Blank page");
        ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
        assertEquals("blankPage", tabs(book).get(0).getType());
        EditorFixture.tapMenu(reader, R.id.fullscreen2);
        Intent full = shadowOf(reader).getNextStartedActivity();
        assertEquals(TabsLandscapeActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(tabs(book).get(0).getId(), ((NPage) full.getSerializableExtra("selectedPage")).getId());
        ShellFixture.tapText(reader.tabScrollView.horizontalScrollView, "Blank page");
        Intent tapped = shadowOf(reader).getNextStartedActivity();
        assertEquals(TabsLandscapeActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(tabs(book).get(0).getId(), ((NPage) tapped.getSerializableExtra("selectedPage")).getId());
    }

    /** The create popup's duplicate makes a tab of a copy of the page on screen (its text in the tab's own page). */
    @Test
    public void duplicateAsPageCopiesThePage() throws Exception {
        ReaderFixture.grant("CRTTAB", "CRTDUBPG");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Duplicate as page");
        ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
        NPage tab = tabs(book).get(0);
        assertEquals("duplicateAsPage", tab.getType());
        java.io.File copy = new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + book.getbId(), tab.getId() + ".html");
        assertEquals(copy.getAbsolutePath(), tab.getDescription().getUrl());
        assertTrue(new String(java.nio.file.Files.readAllBytes(copy.toPath())).contains(">Chapter</span>"));
    }

    /**
     * With the labels drawn at their real widths: the tab line's "+" opens the create popup, its choice added beside the page's tabs, none
     * under the home tab, with two tabs standing as well, counted beside the right menu's Editor; the right menu's Page editor, below the action bar, opens the page
     * editor whole in the window.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tabLinePlusAddsATabPageEditorOpens() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Blank page");
        for (int count = 2; count <= 3; count++) {
            int tabs = count;
            ReaderFixture.waitFor(() -> reader.tabScrollView.addView != null && reader.tabScrollView.addView.getParent() != null);
            EditorFixture.touch(reader.tabScrollView.addView);
            pickInCreatePopup(reader, "Blank page");
            ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == tabs);
        }
        float[] home = BookViewActivityTest.textRect(reader.tabScrollView.homeTab), line = BookViewActivityTest.textRect(reader.tabScrollView.horizontalScrollView);
        for (int i = 0; i < reader.tabScrollView.horizontalScrollView.getChildCount(); i++) { // no tab lies over another: the home tab over none of the line's tabs where the line shows them
            float[] tab = BookViewActivityTest.textRect(reader.tabScrollView.horizontalScrollView.getChildAt(i));
            assertTrue("tab " + i + " at " + tab[0] + " under the home tab to " + home[2], Math.max(tab[0], line[0]) >= home[2] || Math.min(tab[2], line[2]) <= Math.max(tab[0], line[0]));
        }
        wholeLabels(reader.rightMenuLayout);
        assertEquals("3", reader.rightMenuLayout.editor_count.getText().toString()); // the page's tabs counted beside Editor, not over it
        BookViewActivityTest.standsApart(reader.rightMenuLayout.findViewById(R.id.bookeditor_img));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.dots)); // the dots popup's labels too
        wholeLabels(reader.rightMenuLayout.findViewById(R.id.dots_layout));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.dots));
        EditorFixture.tapMenu(reader, R.id.page_editor);
        android.view.View panel = ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.AlignmentView.class);
        float[] at = BookViewActivityTest.textRect(panel);
        assertTrue("the page editor at " + at[0] + "," + at[1] + " lies whole in the window", at[0] >= 0 && at[1] >= 0
                && at[2] <= panel.getRootView().getWidth() && at[3] <= panel.getRootView().getHeight());
    }

    /**
     * The right menu's Editor and the dots popup's Mind map each open the book's mind map over the page, under the book's title, whole in the
     * window (no Save as template, which does nothing here, is shown), its root and nodes in its card; the tab's node opens the tab as the
     * page editor's map does; a touch beside the map closes it, and so does Back, the book staying open.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void editorAndMindMapOpenTheBooksMindMap() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        assertTrue(!reader.rightMenuLayout.findViewById(R.id.save_as_template).isShown());
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Blank page");
        ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
        for (int entry : new int[]{R.id.bookeditor, R.id.mindmap2}) {
            EditorFixture.tapMenu(reader, entry);
            app.calronia.manahij.book.views.popup.MindMapView map = ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.MindMapView.class);
            mapInItsCard(map);
            assertEquals("River Book", map.mindMapStage.getStageEbag().m_strNode_text);
            android.view.View tab = null;
            for (int i = 0; i < map.mindMapStage.getChildCount(); i++) {
                android.view.View node = map.mindMapStage.getChildAt(i);
                if (node instanceof app.calronia.manahij.mindmap.node.LorrobexNodeView
                        && tabs(book).get(0).getId().equals(((app.calronia.manahij.mindmap.node.LorrobexNodeView) node).m_node.enrichmentPage.getId())) tab = node;
            }
            EditorFixture.touch(tab);
            Intent opened = shadowOf(reader).getNextStartedActivity();
            assertEquals(TabsLandscapeActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(tabs(book).get(0).getId(), ((NPage) opened.getSerializableExtra("selectedPage")).getId());
            if (entry == R.id.bookeditor) {
                EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots));
            } else {
                reader.onBackPressed();
            }
            assertTrue(!map.isAttachedToWindow() && !reader.isFinishing());
        }
    }

    /** The map whole in the window, with its root and each of its nodes shown in its card (a finger reaches each without a drag). */
    static void mapInItsCard(app.calronia.manahij.book.views.popup.MindMapView map) {
        float[] at = BookViewActivityTest.textRect(map);
        assertTrue("the map at " + at[0] + "," + at[1] + " lies whole in the window", at[0] >= 0 && at[1] >= 0
                && at[2] <= map.getRootView().getWidth() && at[3] <= map.getRootView().getHeight());
        for (int i = 0; i < map.mindMapStage.getChildCount(); i++) {
            if (!(map.mindMapStage.getChildAt(i) instanceof app.calronia.manahij.mindmap.node.LorrobexNodeView)) continue;
            float[] node = EditorFixture.centreInWindow(map.mindMapStage.getChildAt(i));
            assertTrue("node " + i + " at " + node[0] + "," + node[1] + " lies in the card", node[0] >= at[0] && node[0] < at[2] && node[1] >= at[1] && node[1] < at[3]);
        }
    }

    /** The same on a tablet, where Mind map stands in the dots popup beside the menu. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void editorAndMindMapOpenTheBooksMindMapOnATablet() {
        editorAndMindMapOpenTheBooksMindMap();
    }

    /** A tab's menu's Add child, Add left sibling and Add right sibling open the create popup headed by the choice; its Back shows the tab's menu again. */
    @Test
    public void tabMenuCreatePopupHasItsBack() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Blank page");
        ReaderFixture.waitFor(() -> reader.tabScrollView.horizontalScrollView.getChildCount() > 0);
        android.view.View tab = reader.tabScrollView.horizontalScrollView.getChildAt(0);
        EditorFixture.touch(tab); // selected, it shows its add-child button, which opens its menu
        EditorFixture.touch(tab.findViewById(4));
        for (String entry : new String[]{"Add child", "Add left sibling", "Add right sibling"}) {
            EditorFixture.touch(ShellFixture.shownRow(ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.AddChildren.class), entry));
            ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, CreateView.class) != null);
            CreateView create = ReaderFixture.find(reader.popuplayout, CreateView.class);
            assertNotNull(ShellFixture.findText(create, entry));
            EditorFixture.touch(create.findViewById(R.id.back_to));
            assertTrue(ReaderFixture.find(reader.popuplayout, CreateView.class) == null);
            assertTrue(ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.AddChildren.class).isShown());
        }
    }

    /** Each menu label shown under view lies whole in its view: no line wider than it, none ending inside a word, all lines within its height. */
    static void wholeLabels(android.view.View view) {
        if (view instanceof app.calronia.manahij.book.views.LorrobexTextView && view.isShown() && ((android.widget.TextView) view).getLayout() != null) {
            android.widget.TextView label = (android.widget.TextView) view;
            android.text.Layout lines = label.getLayout();
            String text = label.getText().toString();
            for (int i = 0; i < lines.getLineCount(); i++) {
                int end = lines.getLineEnd(i);
                assertTrue(text + " lies whole in " + label.getWidth() + "x" + label.getHeight(), lines.getLineWidth(i) <= label.getWidth()
                        && (end == text.length() || Character.isWhitespace(text.charAt(end - 1))) && lines.getHeight() <= label.getHeight());
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            wholeLabels(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    /** The same on a tablet. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tabLinePlusAddsATabPageEditorOpensOnATablet() {
        tabLinePlusAddsATabPageEditorOpens();
    }

    /**
     * The create popup's Page from book and Template, with pictures drawn at their real sizes: a page picked from a purchased book becomes a
     * tab of its page image; that tab saved as a template from its menu, the Template entry lists it with its cover, and the template checked
     * makes a tab of a copy of the template's content.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pageFromBookAndTemplateMakeTabsWithContent() throws Exception {
        ReaderFixture.grant("CRTTAB", "SAVPGTPL");
        com.couchbase.lite.CouchbaseMain manager = com.couchbase.lite.CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        ImportPageTest.purchasedBook(manager);
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Page from book");
        ImportPageTest.importPage2(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
        NPage imported = tabs(book).get(0);
        assertEquals("pageFromBook", imported.getType());
        assertTrue(new java.io.File(imported.getThumbPath()).length() > 0);
        String content = manager.getmDatabase().getDocument(imported.getContentDocId()).getString("pageData");
        assertEquals(imported.getThumbPath(), new org.json.JSONObject(new org.json.JSONObject(content).getString("pageBgStyle")).getString("url"));

        // the tab tapped (shown full screen) is the selected one, which shows its add-child button
        android.view.View title = ShellFixture.findText(reader.tabScrollView.horizontalScrollView, "Page from ...");
        ShellFixture.tapText(reader.tabScrollView.horizontalScrollView, "Page from ...");
        android.view.View addChild = ((android.view.View) title.getParent()).findViewById(4);
        assertTrue(addChild.isShown());
        EditorFixture.touch(addChild);
        // the tab's menu, scrolled as a finger does to its last row
        EditorFixture.touch(ShellFixture.shownRow(ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.AddChildren.class), "Save as template"));
        ReaderFixture.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        EditorFixture.touch(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ReaderFixture.waitFor(() -> manager.searchAllDocument("pageTemplate").size() == 1);

        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Template");
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView grid = ReaderFixture.find(list.getWindow().getDecorView(), android.widget.GridView.class);
        ReaderFixture.waitFor(() -> grid.getChildCount() == 1);
        android.widget.ImageView cover = grid.getChildAt(0).findViewById(R.id.template_image);
        ReaderFixture.waitFor(() -> cover.getDrawable() != null); // the template's cover, the tab's page picture (a large one), loaded
        EditorFixture.touch(grid.getChildAt(0).findViewById(R.id.checkbox));
        EditorFixture.touch(list.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ReaderFixture.waitFor(() -> tabs(book).size() == 2);
        assertEquals("template", tabs(book).get(1).getType());
        assertEquals(content, manager.getmDatabase().getDocument(tabs(book).get(1).getContentDocId()).getString("pageData"));
        assertTrue(!tabs(book).get(1).getContentDocId().equals(manager.searchAllDocument("pageTemplate").get(0).getString("contentDocId")));
    }

    /** A link tapped in the Internet pane (the create popup's service) becomes a tab of type internet holding the link, whatever its site. */
    @Test
    public void linkTappedInTheInternetPaneMakesAnInternetTab() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, CreateView.class) != null);
        CreateView create = ReaderFixture.find(reader.popuplayout, CreateView.class);
        EditorFixture.touch(ShellFixture.findText(create, "Services"));
        EditorFixture.touch(ShellFixture.shownRow(create, "Internet"));
        android.widget.EditText words = reader.searchWindow.findViewById(R.id.btn_search_edt);
        words.setText("river");
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        EditorFixture.idle();
        android.webkit.WebView pane = reader.searchWindow.getWebView();
        String link = "https://en.wikipedia.org/wiki/River";
        // a finger lifted off a link of the found page (Robolectric's WebView draws no page, so it has no height to touch), then the WebView hands the link on
        long t = android.os.SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(pane).getWebViewClient().shouldOverrideUrlLoading(pane, link);
        ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
        assertEquals("internet", tabs(book).get(0).getType());
        assertEquals(link, tabs(book).get(0).getDescription().getUrl());
    }

    /** In drawing mode the pen settings' colour and opacity go to the strokes drawn, kept with the page; the eraser toggles. */
    @Test
    public void penSettingsAndEraser() {
        ReaderFixture.grant("DRAW");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint));
        assertTrue(reader.mupdf.isDrawingMode());
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint_conf));
        DrawingView settings = ReaderFixture.find(reader.popuplayout, DrawingView.class);
        assertNotNull(settings);
        ReaderFixture.waitFor(() -> settings.findViewWithTag("#0084ff") != null);
        for (String colour : new String[]{"#ff4444", "#b113d8", "#ffd416", "#000000", "#FF4081", "#3F51B5", "#FFFFFF", "#99cc00", "#AC517C", "#0084ff"}) {
            EditorFixture.touch(settings.findViewWithTag(colour));
            assertEquals(colour, reader.mupdf.core.INK_DEFAULTCOLOR);
        }
        EditorFixture.touch(settings.findViewById(R.id.paint_opacity_50));
        EditorFixture.tapMenu(reader, R.id.erase); // the settings close on the first touch outside them
        assertTrue(reader.mupdf.core.eraserMode);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.erase));
        assertTrue(!reader.mupdf.core.eraserMode);
        drawStroke(reader);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint_img_mode));
        ReaderFixture.waitFor(() -> BookViewActivityTest.storedPage(book, 1) != null && BookViewActivityTest.storedPage(book, 1).getDrawingArr() != null);
        assertEquals("#7f0084FF", BookViewActivityTest.storedPage(book, 1).getDrawingArr().get(0).getColor());
    }

    /** A finger's stroke across the page on screen. */
    private static void drawStroke(BookViewActivity reader) {
        android.view.View page = reader.mupdf.mDocView.getDisplayedView();
        float x = page.getLeft() + page.getWidth() / 4f, y = page.getTop() + page.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x + 40, y + 20, 0));
        reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x + 40, y + 20, 0));
    }

    /** A stroke drawn as the reader opens, before the page's stored data reaches its view, stays and is stored. */
    @Test
    public void strokeDrawnAsTheReaderOpensIsKept() throws Exception {
        ReaderFixture.grant("DRAW");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint));
        drawStroke(reader);
        for (int i = 0; i < 20; i++) { // the page views finish drawing, the page's data comes
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint_img_mode));
        ReaderFixture.waitFor(() -> BookViewActivityTest.storedPage(book, 1) != null && BookViewActivityTest.storedPage(book, 1).getDrawingArr() != null);
        assertEquals(1, BookViewActivityTest.storedPage(book, 1).getDrawingArr().size());
    }

    /** The create popup's Translate shows the page's text (a book with no text index: the cannot-translate note) and its translation, added as a tab. */
    @Test
    public void translateEntryShowsThePageTextAddedAsATab() throws Exception {
        localserver.LocalServer server = AppFixture.startServer();
        try {
            ReaderFixture.grant("CRTTAB", "TRANSLATE");
            BookViewActivity reader = ReaderFixture.open(book);
            EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
            pickInCreatePopup(reader, "Translate");
            android.view.View popup = ReaderFixture.find(reader.popuplayout, app.calronia.manahij.googletranslation.TranslationInfoView.class);
            android.widget.EditText translated = popup.findViewById(R.id.translated_text);
            ReaderFixture.waitFor(() -> translated.getText().length() > 0);
            assertEquals(reader.getString(R.string.cannot_translate), ((android.widget.EditText) popup.findViewById(R.id.detected_text)).getText().toString());
            EditorFixture.touch(popup.findViewById(R.id.add_as_tab));
            ReaderFixture.waitFor(() -> tabs(book) != null && tabs(book).size() == 1);
            assertEquals("translate", tabs(book).get(0).getType());
        } finally {
            server.stop();
        }
    }

    /**
     * A purchased PDF book, English or Arabic, made searchable in the reader (a pressed word's Search, Yes): the create
     * popup's Translate shows its page's line in reading order. The Arabic line is drawn as the page shows it, from its last
     * word at the left, each word's letters in the order they stand on the page.
     */
    @Test
    public void translateOfABookMadeSearchableReadsInReadingOrder() throws Exception {
        localserver.LocalServer server = AppFixture.startServer();
        try {
            assertEquals("The tide rises over warm sand", translatedLine("tide", "english", "The tide rises over warm sand"));
            String line = "The lantern glows beside the harbour where fishermen mend their nets at dusk"; // ten words and more: each word id its own, none taken for one holding its digits (1 in 10)
            assertEquals(line, translatedLine("lantern", "english", line));
            assertEquals("\u0643\u062a\u0627\u0628 \u0628\u062d\u0631 \u0646\u0647\u0631", // book sea river
                    translatedLine("sea", "arabic", "\u0643\u062a\u0627\u0628 \u0628\u062d\u0631 \u0646\u0647\u0631"));
        } finally {
            server.stop();
        }
    }

    /** The line on a one-page book of the language, the book made searchable, its page's Translate: the detected text, trimmed. */
    private static String translatedLine(String id, String language, String line) throws Exception {
        boolean arabic = language.equals("arabic");
        float x = 72, baseline = 700, size = 24;
        java.io.File dir = new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + id);
        dir.mkdirs();
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage();
            document.addPage(page);
            org.apache.pdfbox.pdmodel.font.PDFont font = arabic ? org.apache.pdfbox.pdmodel.font.PDType0Font.load(document, new java.io.File("src/main/assets/fonts/noorv2.ttf"))
                    : new org.apache.pdfbox.pdmodel.font.PDType1Font(org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA);
            float space = font.getStringWidth(" ") / 1000 * size;
            try (org.apache.pdfbox.pdmodel.PDPageContentStream text = new org.apache.pdfbox.pdmodel.PDPageContentStream(document, page)) {
                for (String word : (arabic ? new StringBuilder(line).reverse().toString() : line).split(" ")) {
                    text.beginText();
                    text.setFont(font, size);
                    text.newLineAtOffset(x, baseline);
                    text.showText(word);
                    text.endText();
                    x += font.getStringWidth(word) / 1000 * size + space;
                }
            }
            document.save(new java.io.File(dir, "Pdf.pdf"));
        }
        DocumentBook book = ReaderFixture.placedBook();
        book.setbId(id);
        book.setcDoucmentId("book_" + id);
        book.setLanguage(language);
        ReaderFixture.grant("BKSRCH", "CRTTAB", "TRANSLATE");
        BookViewActivity reader = ReaderFixture.open(book);
        android.view.View shown = ReaderFixture.shownPage(reader);
        float scale = shown.getWidth() / 612f; // the page's points to the view
        EditorFixture.longPressAt(shown, 80 * scale, (792 - baseline - 8) * scale);
        ShellFixture.tapText(reader.mupdf.quickAction.getActionItem(0).getTextView().getRootView(), reader.getString(R.string.action_search));
        ShellFixture.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        ReaderFixture.waitFor(() -> reader.mupdf.core.getSearchJson().isSearchZipAvailable && reader.mupdf.core.getSearchJson().isJsonSearch());
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        pickInCreatePopup(reader, "Translate");
        android.view.View popup = ReaderFixture.find(reader.popuplayout, app.calronia.manahij.googletranslation.TranslationInfoView.class);
        android.widget.EditText translated = popup.findViewById(R.id.translated_text);
        ReaderFixture.waitFor(() -> translated.getText().length() > 0);
        String detected = ((android.widget.EditText) popup.findViewById(R.id.detected_text)).getText().toString().trim();
        ReaderFixture.close();
        return detected;
    }

    /** On a phone, a real touch at the centre of the action bar's Back reaches it (no page-turn area lies over the bar): the reader finishes. */
    @Test
    public void touchOnBackFinishesTheReader() {
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader, R.id.back_btn);
        assertTrue(reader.isFinishing());
    }

    /**
     * A purchased PDF opened from the main screen: "sea" searched by the bar's Search, then a tap on the page closes the
     * search; Search is back on the bar, and "river", searched by touching it, lists its page.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void searchIsBackAfterATapOnThePage() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            MainActivity main = EditorFixture.main().get();
            ReaderFixture.grant("BKSRCH");
            BookViewActivity reader = ReaderFixture.openedFrom(main, ReaderFixture.placedBook());
            EditorFixture.touch(reader.actionBar.search_actionbar);
            BookViewActivityTest.search(reader, "sea");
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.getAdapter().getItemCount() == 2);
            EditorFixture.touch(ReaderFixture.shownPage(reader));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 100)); // the tap is told from a double tap
            assertFalse(reader.actionBar.searchLayout.isShown());
            EditorFixture.touch(reader.actionBar.search_actionbar);
            BookViewActivityTest.search(reader, "river");
            ReaderFixture.waitFor(() -> "1".equals(reader.total_count.getText().toString()) && reader.searchRecyclerView.isShown());
        } finally {
            SharingFixture.tearDown(server);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void searchIsBackAfterATapOnThePageOnATablet() throws Exception {
        searchIsBackAfterATapOnThePage();
    }

    /**
     * A PDF of long pages opened from the main screen, its pages turned by a finger's swipes back and forth while they render:
     * "sea", on pages 1 and 3, searched by the bar's Search, lists both pages.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void wordOnTwoPagesIsFoundAfterPageTurns() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            MainActivity main = EditorFixture.main().get();
            ReaderFixture.grant("BKSRCH");
            DocumentBook book = ReaderFixture.placedBook();
            longPages(new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + book.getbId(), "Pdf.pdf"));
            BookViewActivity reader = ReaderFixture.openedFrom(main, book);
            for (int turn = 0; turn < 8; turn++) {
                turnPage(reader, turn % 4 < 2);
                assertEquals(new int[]{1, 2, 1, 0}[turn % 4], reader.mupdf.mDocView.getDisplayedViewIndex()); // to pages 2, 3, 2, 1 and again
            }
            EditorFixture.touch(reader.actionBar.search_actionbar);
            BookViewActivityTest.search(reader, "sea");
            ReaderFixture.waitFor(() -> reader.total_count.getText().length() > 0);
            assertEquals("2", reader.total_count.getText().toString());
        } finally {
            SharingFixture.tearDown(server);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void wordOnTwoPagesIsFoundAfterPageTurnsOnATablet() throws Exception {
        wordOnTwoPagesIsFoundAfterPageTurns();
    }

    /** Three pages of 1500 lines of small print each (long to read and render), "sea" below them on pages 1 and 3. */
    private static void longPages(java.io.File file) throws Exception {
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.font.PDFont font = new org.apache.pdfbox.pdmodel.font.PDType1Font(org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA);
            for (int n = 1; n <= 3; n++) {
                org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage();
                document.addPage(page);
                try (org.apache.pdfbox.pdmodel.PDPageContentStream text = new org.apache.pdfbox.pdmodel.PDPageContentStream(document, page,
                        org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.OVERWRITE, false)) {
                    text.beginText();
                    text.setFont(font, 0.5f);
                    text.newLineAtOffset(20, 780);
                    for (int line = 0; line < 1500; line++) {
                        text.showText("page " + n + " line " + line + " of the long print");
                        text.newLineAtOffset(0, -0.5f);
                    }
                    text.setFont(font, 12);
                    text.newLineAtOffset(0, -15);
                    text.showText(n == 2 ? "river" : "sea");
                    text.endText();
                }
            }
            document.save(file);
        }
    }

    /** A finger's quick swipe across the page shown, over half its width, to the next page (forward) or the one before. */
    private static void turnPage(BookViewActivity reader, boolean forward) {
        android.view.View page = ReaderFixture.shownPage(reader);
        float[] centre = EditorFixture.centreInWindow(page);
        float dx = (forward ? -1 : 1) * page.getWidth() / 2f, x = centre[0] - dx / 2, y = centre[1];
        android.view.View window = page.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the page slides in
    }

    /** A short stroke: the eraser drawn far below it, across its column, leaves it; drawn across it, erases it. */
    @Test
    public void eraserTakesOnlyTheStrokeItCrosses() {
        ReaderFixture.grant("DRAW");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.paint));
        drawStroke(reader);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.erase));
        com.artifex.mupdf.fitz.PageView page = (com.artifex.mupdf.fitz.PageView) reader.mupdf.mDocView.getDisplayedView();
        float x = page.getLeft() + page.getWidth() / 4f, y = page.getTop() + page.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        float[][] erasers = {{x, y + page.getHeight() / 4f, x - 60, y + page.getHeight() / 4f}, {x + 20, y - 20, x + 20, y + 40}};
        for (float[] e : erasers) {
            reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, e[0], e[1], 0));
            reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, e[2], e[3], 0));
            reader.mupdf.mDocView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, e[2], e[3], 0));
            assertEquals(e == erasers[0] ? 1 : 0, page.getAnnotationsData().size());
        }
    }
}
