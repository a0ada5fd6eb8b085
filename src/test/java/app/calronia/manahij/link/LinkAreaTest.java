package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.fitz.PageView;
import com.couchbase.lite.CouchbaseMain;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.link.views.ExportLinks;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.LinkData;
import page.NPage;

/** Link areas on a page of the reader's 3-page PDF book: made, styled, kept and followed. */
@RunWith(RobolectricTestRunner.class)
public class LinkAreaTest {
    DocumentBook book;

    @Before
    public void setUp() throws Exception {
        book = ReaderFixture.shelfBook();
        pages(book, PDRectangle.LETTER);
    }

    /** The book's pages at A4, as a user's PDF book has them. */
    static void a4Pages(DocumentBook book) throws Exception {
        pages(book, PDRectangle.A4);
    }

    /** The book's pages at the size of a user's PDF book (US Letter, A4, 5x8 in). */
    static void pages(DocumentBook book, PDRectangle size) throws Exception {
        java.io.File pdf = new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Pdf.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.Loader.loadPDF(pdf)) {
            document.getPages().forEach(page -> page.setMediaBox(size));
            document.save(pdf);
        }
    }

    /** The page as the reader keeps it in the book's data document. */
    NPage storedPage(int number) {
        CouchbaseMain couchbase = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        BookDataModel model = couchbase.prepareBookDataDocument(couchbase.checkBookDataDoc(book));
        return model == null ? null : model.getPagesMap().get(String.valueOf(number));
    }

    /** The link button (CRTLINKS granted) opens the editor on a new area; it is styled, pointed at page 3 and kept. */
    @Test
    public void linkAreaIsStyledPointedAtAPageAndKept() throws Exception {
        BookViewActivity reader = openWithLinks(false);
        LinkView editor = addArea(reader);
        LinkData area = reader.selectedLink;
        assertNotNull(area);
        // a new area opens on the Style tab; a colour choice goes to the area. The tab sets up its
        // swatches from a pool thread (LoadUi), then its colour strip: tapped before, a swatch has no colour
        ReaderFixture.waitFor(() -> editor.findViewById(R.id.link_colors_recycler_view) != null
                && ((RecyclerView) editor.findViewById(R.id.link_colors_recycler_view)).getAdapter() != null);
        String before = area.getStyle().getColor();
        EditorFixture.touch(editor.findViewById(R.id.paint_opacity_25));
        assertNotEquals(before, area.getStyle().getColor());
        // the Link tab lists the book's pages; a tap on page 3 makes the target
        pointAtPage(editor, area, 3);
        ReaderFixture.waitFor(() -> storedPage(1) != null && storedPage(1).getLinkDataArrayList() != null);
        LinkData stored = storedPage(1).getLinkDataArrayList().get(0);
        assertEquals(0, stored.getLink().get(0).getLink_type());
        assertEquals("3", stored.getLink().get(0).getLink_pageId());
        assertEquals(area.getStyle().getColor(), stored.getStyle().getColor());
    }

    /** Back from link mode by the panel's Link row, a tap on a link to a page of the same book (on the shelf) offers "go to" and jumps there. */
    @Test
    public void linkToAPageOfTheSameBookJumpsThere() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData area = pointAtPage(reader, 3);
        ReaderFixture.waitFor(() -> storedPage(1) != null && storedPage(1).getLinkDataArrayList() != null);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode)); // the panel's Link row: back to following links
        assertNull(ReaderFixture.find(reader.popuplayout, LinkView.class));
        assertTrue(reader.rightMenuLayout.findViewById(R.id.link).isShown());
        assertEquals(com.artifex.mupdf.fitz.DocReaderView.Mode.Viewing, reader.mupdf.mDocView.getMode());
        tapArea(reader, area);
        OpenLink popup = ReaderFixture.find(reader.popuplayout, OpenLink.class);
        assertNotNull(popup);
        View go = popup.findViewById(R.id.goto_link);
        assertNotEquals(reader.getString(R.string.book_download), ((android.widget.Button) go).getText().toString());
        EditorFixture.touch(go);
        ReaderFixture.waitFor(() -> "3 / 3".equals(reader.tvseekbar_pagenumber.getText().toString()));
    }

    /** Back to following links, a tap where the selected area's link icon was drawn (beside the area) opens no link. */
    @Test
    public void tapWhereTheLinkIconWasOpensNoLink() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        pointAtPage(reader, 3);
        android.graphics.Rect icon = new android.graphics.Rect((android.graphics.Rect) field(drawnLayer(reader), "linkRect"));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode)); // back to following links
        com.artifex.mupdf.fitz.LinkDrag layer = drawnLayer(reader);
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        finger(layer, at[0] + icon.centerX(), at[1] + icon.centerY(), 0);
        assertNull(ReaderFixture.find(reader.popuplayout, OpenLink.class));
    }

    /** A finger's tap at the centre of the area where the page's link layer draws it (the layer's scale is set on its first draw). */
    public static void tapArea(BookViewActivity reader, LinkData area) throws Exception {
        dragArea(reader, area, 0);
    }

    /** A finger put down at the centre of the area, moved up by dy px a step at a time, and lifted (dy 0: a tap). */
    static void dragArea(BookViewActivity reader, LinkData area, float dy) throws Exception {
        com.artifex.mupdf.fitz.LinkDrag layer = drawnLayer(reader);
        float scale = (float) field(layer, "scale");
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        finger(layer, at[0] + area.getRect().centerX() * scale, at[1] + area.getRect().centerY() * scale, dy);
    }

    /** The page's link layer, drawn (it sets its scale and the selected area's icon as it draws), once the page has its size. */
    static com.artifex.mupdf.fitz.LinkDrag drawnLayer(BookViewActivity reader) {
        com.artifex.mupdf.fitz.LinkDrag layer = ((PageView) ReaderFixture.shownPage(reader)).linkLayout;
        layer.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return layer;
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void finger(View layer, float x, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        layer.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10 && dy != 0; step++) {
            layer.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 16, android.view.MotionEvent.ACTION_MOVE, x, y - dy * step / 10, 0));
        }
        layer.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
        EditorFixture.idle();
    }

    /** On a phone, on a 5x8 in page, a new area and its link icon lie on the page shown, and a finger's tap on the icon opens the area's editor. */
    @Test
    public void newAreaAndItsLinkIconLieOnThePage() throws Exception {
        pages(book, new PDRectangle(360, 576));
        newAreaAndItsLinkIconLieOnThePageShown();
    }

    /** The same on a tablet, on a US Letter page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void newAreaAndItsLinkIconLieOnThePageOnATablet() throws Exception {
        newAreaAndItsLinkIconLieOnThePageShown();
    }

    private void newAreaAndItsLinkIconLieOnThePageShown() throws Exception {
        BookViewActivity reader = openWithLinks(false);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_add));
        com.artifex.mupdf.fitz.LinkDrag layer = drawnLayer(reader);
        float scale = (float) field(layer, "scale");
        android.graphics.RectF area = reader.selectedLink.getRect();
        android.graphics.RectF page = new android.graphics.RectF(0, 0, layer.getWidth(), layer.getHeight());
        assertTrue(page.contains(area.left * scale, area.top * scale, area.right * scale, area.bottom * scale));
        assertTrue(page.contains(new android.graphics.RectF((android.graphics.Rect) field(layer, "linkRect"))));
        assertNotNull(openEditor(reader));
    }

    /** At a finger's pace, in link mode (the link button), the panel's Add puts a new area on the page; a tap on its link icon opens its editor. */
    static LinkView addArea(BookViewActivity reader) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        View link = reader.rightMenuLayout.findViewById(R.id.link);
        if (link.isShown()) {
            EditorFixture.touch(link);
        }
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_add));
        return openEditor(reader);
    }

    /** A finger's tap on the link icon drawn beside the selected area, at a finger's pace (LinkDrag takes icon taps 1.5 s apart): the area's editor opens. */
    static LinkView openEditor(BookViewActivity reader) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        com.artifex.mupdf.fitz.LinkDrag layer = drawnLayer(reader);
        android.graphics.Rect icon = (android.graphics.Rect) field(layer, "linkRect");
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        finger(layer, at[0] + icon.centerX(), at[1] + icon.centerY(), 0);
        ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, LinkView.class) != null);
        return ReaderFixture.find(reader.popuplayout, LinkView.class);
    }

    /** The link panel's export button opens the export panel listing the book's link areas. */
    @Test
    public void linkExportOpensTheExportPanel() throws Exception {
        BookViewActivity reader = openWithLinks(false);
        pointAtPage(reader, 3);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_export));
        ExportLinks panel = ReaderFixture.find(reader.popuplayout, ExportLinks.class);
        assertNotNull(panel);
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.exports_links_recycler_view)).getAdapter().getItemCount());
    }

    /** Page 1 given a tab (the right menu's add, Blank page): the Link tab's enrichment pages list it, with its number and its count of tabs. */
    @Test
    public void pageWithATabIsListedAmongEnrichmentPages() throws Exception {
        ReaderFixture.grant("CRTLINKS", "CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class) != null);
        app.calronia.manahij.ShellFixture.tapText(ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class), "Blank page");
        ReaderFixture.waitFor(() -> storedPage(1) != null && storedPage(1).getEnrichmentPages() != null);
        LinkView editor = openLinkTargets(reader);
        EditorFixture.touch(((app.calronia.manahij.link.views.TabLayoutWithArrow) editor.findViewById(R.id.content).findViewById(R.id.tabLayout)).getTabAt(1).view);
        ReaderFixture.waitFor(() -> {
            RecyclerView pages = editor.findViewById(R.id.current_book_enrichments_recycler_view);
            return pages != null && pages.findViewHolderForAdapterPosition(0) != null;
        });
        View row = ((RecyclerView) editor.findViewById(R.id.current_book_enrichments_recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_pageno)).getText().toString());
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.annotetag2)).getText().toString());
    }

    /** Two link areas placed apart on a page: in link mode a touch selects the first again, a finger moves it and its link icon opens its editor (its place is kept); an editor closed with no target leaves no area; the second gets its own target; back to following links, a touch on each follows its own. */
    @Test
    public void twoLinkAreasArePlacedApartAndEachFollowed() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData first = pointAtPage(reader, 3);
        addArea(reader);
        EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots)); // a touch beside the editor closes it, no target chosen
        assertNull(ReaderFixture.find(reader.popuplayout, LinkView.class));
        assertEquals(1, ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.size());
        String placed = first.getStyle().getRectangle()[0];
        tapArea(reader, first);
        dragArea(reader, first, 200);
        openEditor(reader);
        EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots));
        assertNull(ReaderFixture.find(reader.popuplayout, LinkView.class));
        ReaderFixture.waitFor(() -> !placed.equals(storedPage(1).getLinkDataArrayList().get(0).getStyle().getRectangle()[0]));
        LinkData second = pointAtPage(reader, 2);
        assertNotSame(first, second);
        ReaderFixture.waitFor(() -> storedPage(1).getLinkDataArrayList().size() == 2);
        java.util.Set<String> targets = new java.util.HashSet<>();
        for (LinkData link : storedPage(1).getLinkDataArrayList()) {
            targets.add(link.getLink().get(0).getLink_pageId());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("2", "3")), targets);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode)); // back to following links
        tapArea(reader, first);
        assertTrue(first.getRect().bottom < second.getRect().top);
        assertEquals("Page 3", title(reader));
        EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots)); // closes the link's popup
        tapArea(reader, second);
        assertEquals("Page 2", title(reader));
        EditorFixture.touch(ReaderFixture.find(reader.popuplayout, OpenLink.class).findViewById(R.id.goto_link));
        ReaderFixture.waitFor(() -> "2 / 3".equals(reader.tvseekbar_pagenumber.getText().toString()));
    }

    /** After Next page and Previous page, the link area of page 1 still answers a touch. */
    @Test
    public void linkAreaAnswersAfterPagingAwayAndBack() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData area = pointAtPage(reader, 3);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode)); // back to following links
        EditorFixture.touch(reader.pdf_nextpage);
        ReaderFixture.waitFor(() -> "2 / 3".equals(reader.tvseekbar_pagenumber.getText().toString()));
        EditorFixture.touch(reader.pdf_backpage);
        ReaderFixture.waitFor(() -> "1 / 3".equals(reader.tvseekbar_pagenumber.getText().toString()));
        tapArea(reader, area);
        assertEquals("Page 3", title(reader));
    }

    /** In link mode a touch selects an area and a finger moves it; back to following links by the panel's Link row, its new place is kept and a touch on it follows it. */
    @Test
    public void movedAreaIsKeptLeavingLinkModeAndFollowed() throws Exception {
        movedAreaIsKeptLeavingLinkModeAndFollowedOnScreen();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void movedAreaIsKeptLeavingLinkModeAndFollowedOnATablet() throws Exception {
        movedAreaIsKeptLeavingLinkModeAndFollowedOnScreen();
    }

    private void movedAreaIsKeptLeavingLinkModeAndFollowedOnScreen() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData area = pointAtPage(reader, 3);
        ReaderFixture.waitFor(() -> storedPage(1) != null && storedPage(1).getLinkDataArrayList() != null);
        String placed = storedPage(1).getLinkDataArrayList().get(0).getStyle().getRectangle()[0];
        tapArea(reader, area);
        dragArea(reader, area, 200);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
        assertNotEquals(placed, storedPage(1).getLinkDataArrayList().get(0).getStyle().getRectangle()[0]);
        tapArea(reader, area);
        assertEquals("Page 3", title(reader));
    }

    /**
     * Back in link mode no area is added; Add twice leaves no area without a target; Remove after an Add that made no area
     * removes nothing; an existing area touched is selected, and Remove deletes it; then the other one the same.
     */
    @Test
    public void addAndRemoveTouchOnlyTheirOwnArea() throws Exception {
        addAndRemoveTouchOnlyTheirOwnAreaOnScreen();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void addAndRemoveTouchOnlyTheirOwnAreaOnATablet() throws Exception {
        pages(book, new PDRectangle(360, 576));
        addAndRemoveTouchOnlyTheirOwnAreaOnScreen();
    }

    private void addAndRemoveTouchOnlyTheirOwnAreaOnScreen() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData[] areas = twoAreasBackInLinkMode(reader);
        LinkData area = areas[0], other = areas[1];
        assertEquals(2, ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.size());
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_add));
        tapArea(reader, other); // refused while the new area is selected
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_add));
        assertEquals(2, ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.size());
        tapArea(reader, area);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_remove));
        assertEquals(other.get_id(), storedPage(1).getLinkDataArrayList().get(0).get_id());
        tapArea(reader, other);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_add));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_remove));
        assertEquals(1, storedPage(1).getLinkDataArrayList().size());
        tapArea(reader, other);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_remove));
        assertTrue(storedPage(1).getLinkDataArrayList().isEmpty());
    }

    /** Two areas apart, to pages 3 and 2, then back to link mode by the Link row after following links. */
    private static LinkData[] twoAreasBackInLinkMode(BookViewActivity reader) throws Exception {
        LinkData area = pointAtPage(reader, 3);
        tapArea(reader, area);
        dragArea(reader, area, 300); // apart from where a new area starts
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
        LinkData other = pointAtPage(reader, 2);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link));
        return new LinkData[] {area, other};
    }

    /** In link mode with one area selected, a touch on the other is refused: the first stays held and a finger moves it; back to following links, a touch on it follows its own link. */
    @Test
    public void refusedTouchOnAnotherAreaLeavesTheSelectedOneHeld() throws Exception {
        refusedTouchOnAnotherAreaLeavesTheSelectedOneHeldOnScreen();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void refusedTouchOnAnotherAreaLeavesTheSelectedOneHeldOnATablet() throws Exception {
        pages(book, new PDRectangle(360, 576));
        refusedTouchOnAnotherAreaLeavesTheSelectedOneHeldOnScreen();
    }

    private void refusedTouchOnAnotherAreaLeavesTheSelectedOneHeldOnScreen() throws Exception {
        BookViewActivity reader = openWithLinks(true);
        LinkData[] areas = twoAreasBackInLinkMode(reader);
        LinkData area = areas[0], other = areas[1];
        tapArea(reader, area);
        tapArea(reader, other); // refused while the first is selected
        float top = area.getRect().top;
        dragArea(reader, area, 100);
        assertTrue(area.getRect().top < top);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
        tapArea(reader, area);
        assertEquals("Page 3", title(reader));
    }

    /**
     * The book opened with links granted (on the shelf when asked: its links then go to its pages), once its page's link layer
     * is made: the page view makes it once it has the page's size, read on a pool thread after the view is laid out (a tap
     * before that adds nothing).
     */
    private BookViewActivity openWithLinks(boolean onShelf) {
        if (onShelf) {
            CouchbaseMain couchbase = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
            couchbase.getAllBooksDocument().put(couchbase.generateBookDocId("book", book.getbId()), book);
        }
        ReaderFixture.grant("CRTLINKS");
        BookViewActivity reader = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkLayout != null);
        return reader;
    }

    /** The title the link's popup shows (its target page), without its direction marks. */
    static String title(BookViewActivity reader) {
        return ((android.widget.TextView) ReaderFixture.find(reader.popuplayout, OpenLink.class).findViewById(R.id.book_title)).getText().toString().replaceAll("[\\u200e\\u200f\\u202a-\\u202e]", "");
    }

    /** Taps the link button once the page's link layer is made, and opens the editor's Link tab with its kinds of target. */
    public static LinkView openLinkTargets(BookViewActivity reader) throws Exception {
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkLayout != null);
        LinkView editor = addArea(reader);
        EditorFixture.touch(editor.tabLayout.getTabAt(1).view);
        ReaderFixture.waitFor(() -> editor.findViewById(R.id.content).findViewById(R.id.tabLayout) != null);
        return editor;
    }

    /** Taps the link button and points the area the editor opens on at the page (Link tab). */
    static LinkData pointAtPage(BookViewActivity reader, int number) throws Exception {
        LinkView editor = addArea(reader);
        LinkData area = reader.selectedLink;
        pointAtPage(editor, area, number);
        return area;
    }

    /** The editor's Link tab: a touch on the page makes it the area's target. */
    static void pointAtPage(LinkView editor, LinkData area, int number) throws Exception {
        EditorFixture.touch(editor.tabLayout.getTabAt(1).view);
        ReaderFixture.waitFor(() -> {
            RecyclerView pages = editor.findViewById(R.id.current_book_pages_recycler_view);
            if (pages == null || pages.getAdapter() == null) {
                return false;
            }
            pages.scrollToPosition(number - 1);
            return pages.findViewHolderForAdapterPosition(number - 1) != null;
        });
        RecyclerView pages = editor.findViewById(R.id.current_book_pages_recycler_view);
        EditorFixture.touch(pages.findViewHolderForAdapterPosition(number - 1).itemView.findViewById(R.id.iv_page));
        ReaderFixture.waitFor(() -> area.getLink() != null && !area.getLink().isEmpty());
    }

    /** The Link tab's YouTube search lists its videos as rows; a tap on a title points the area at that video, kept as type 4, and a tap on the area opens the media popup, whose player plays it full screen. */
    @Test
    public void videoFoundInTheLinkEditorBecomesTheTarget() throws Exception {
        localserver.LocalServer server = new localserver.LocalServer();
        server.start(0);
        android.preference.PreferenceManager.getDefaultSharedPreferences(LorrobexApplication.getInstance()).edit()
                .putString("google_api_root_url", server.baseUrl()).commit();
        try {
            ReaderFixture.grant("CRTLINKS");
            BookViewActivity reader = ReaderFixture.open(book);
            LinkView editor = openLinkTargets(reader);
            LinkData area = reader.selectedLink;
            EditorFixture.touch(((app.calronia.manahij.link.views.TabLayoutWithArrow) editor.findViewById(R.id.content).findViewById(R.id.tabLayout)).getTabAt(4).view);
            ReaderFixture.waitFor(() -> editor.findViewById(R.id.browser_search_edt) != null);
            ((android.widget.EditText) editor.findViewById(R.id.browser_search_edt)).setText("apple orchard");
            EditorFixture.touch(editor.findViewById(R.id.browser_search));
            EditorFixture.touch(videoTitle(editor));
            ReaderFixture.waitFor(() -> storedPage(1) != null && storedPage(1).getLinkDataArrayList() != null);
            assertEquals(4, area.getLink().get(0).getLink_type());
            assertEquals("apl0Orchd02", area.getLink().get(0).getLink_url());
            assertEquals(4, storedPage(1).getLinkDataArrayList().get(0).getLink().get(0).getLink_type());
            // drawn as a small mark, the area keeps its place when a touch selects it and its link icon opens its editor
            String placed = storedPage(1).getLinkDataArrayList().get(0).getStyle().getRectangle()[0];
            tapArea(reader, area);
            openEditor(reader);
            EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots));
            assertEquals(placed, storedPage(1).getLinkDataArrayList().get(0).getStyle().getRectangle()[0]);
            // back to following links, a tap on the video's area opens the media popup, not the book-link one
            EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
            tapArea(reader, ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.get(0));
            assertNotNull(ReaderFixture.find(reader.popuplayout, OpenMediaLink.class));
            // its player's full-screen button plays the video full screen; a touch beside the popup closes it
            EditorFixture.touch(app.calronia.manahij.ShellFixture.findText(reader.popuplayout, "[ ]"));
            android.content.Intent player = org.robolectric.Shadows.shadowOf(reader).getNextStartedActivity();
            assertEquals(MediaFullScreenActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("apl0Orchd02", player.getStringExtra("videoID"));
            EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots));
            assertNull(ReaderFixture.find(reader.popuplayout, OpenMediaLink.class));
            assertEquals(null, ReaderFixture.find(reader.popuplayout, OpenLink.class));
        } finally {
            server.stop();
        }
    }

    /** A video link's editor opened again: its YouTube tab searches the link's words again, and a tap on the linked video's title picks it again and closes the editor. */
    @Test
    public void linkedVideoIsPickedAgainInItsEditor() throws Exception {
        localserver.LocalServer server = new localserver.LocalServer();
        server.start(0);
        android.preference.PreferenceManager.getDefaultSharedPreferences(LorrobexApplication.getInstance()).edit()
                .putString("google_api_root_url", server.baseUrl()).commit();
        try {
            ReaderFixture.grant("CRTLINKS");
            BookViewActivity reader = ReaderFixture.open(book);
            LinkView editor = openLinkTargets(reader);
            LinkData area = reader.selectedLink;
            EditorFixture.touch(((app.calronia.manahij.link.views.TabLayoutWithArrow) editor.findViewById(R.id.content).findViewById(R.id.tabLayout)).getTabAt(4).view);
            ReaderFixture.waitFor(() -> editor.findViewById(R.id.browser_search_edt) != null);
            ((android.widget.EditText) editor.findViewById(R.id.browser_search_edt)).setText("apple orchard");
            EditorFixture.touch(editor.findViewById(R.id.browser_search));
            EditorFixture.touch(videoTitle(editor));
            String picked = area.getLink().get(0).getLink_id();

            tapArea(reader, area);
            LinkView again = openEditor(reader);
            EditorFixture.touch(again.tabLayout.getTabAt(1).view);
            ReaderFixture.waitFor(() -> again.findViewById(R.id.content).findViewById(R.id.tabLayout) != null);
            EditorFixture.touch(((app.calronia.manahij.link.views.TabLayoutWithArrow) again.findViewById(R.id.content).findViewById(R.id.tabLayout)).getTabAt(4).view);
            ReaderFixture.waitFor(() -> again.findViewById(R.id.browser_search_edt) != null);
            android.widget.TextView title = videoTitle(again);
            assertEquals("apple orchard", ((android.widget.EditText) again.findViewById(R.id.browser_search_edt)).getText().toString());
            EditorFixture.touch(title);
            assertNull(ReaderFixture.find(reader.popuplayout, LinkView.class));
            assertNotEquals(picked, area.getLink().get(0).getLink_id());
            assertEquals("apl0Orchd02", area.getLink().get(0).getLink_url());
        } finally {
            server.stop();
        }
    }

    /** The title of the first row the editor's YouTube search lists, once shown. */
    static android.widget.TextView videoTitle(LinkView editor) {
        ReaderFixture.waitFor(() -> {
            RecyclerView rows = editor.findViewById(R.id.browser_list);
            return rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null;
        });
        android.widget.TextView title = ((RecyclerView) editor.findViewById(R.id.browser_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_browser);
        assertEquals("A year in an apple orchard", title.getText().toString());
        return title;
    }
}
