package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.artifex.mupdf.fitz.OutlineActivity;
import com.artifex.mupdf.fitz.PageView;
import com.couchbase.lite.CouchbaseMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.calronia.manahij.book.models.subscription.LorrobexPlus;
import app.calronia.manahij.book.views.popup.BookinfoView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.NPage;

/** The reader's jobs on a 3-page PDF book from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {
    DocumentBook book;

    @Before
    public void setUp() throws Exception {
        book = ReaderFixture.shelfBook();
    }

    /** What the reader kept for the book, read back the way the reader reads it. */
    static NPage storedPage(DocumentBook book, int number) {
        CouchbaseMain couchbase = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        BookDataModel model = couchbase.prepareBookDataDocument(couchbase.checkBookDataDoc(book));
        return model == null ? null : model.getPagesMap().get(String.valueOf(number));
    }

    @Test
    public void opensBookFromShelfAndTurnsPages() {
        BookViewActivity reader = ReaderFixture.open(book);
        assertEquals(3, reader.pageCount);
        assertEquals(1, reader.currentPage);
        EditorFixture.touch(reader.pdf_nextpage);
        ReaderFixture.waitFor(() -> reader.currentPage == 2);
        assertEquals("2 / 3", reader.tvseekbar_pagenumber.getText().toString());
        // the outline lists the chapters; the chosen one comes back as its page + 1
        EditorFixture.touch(reader.actionBar.findViewById(R.id.settings));
        Intent outline = shadowOf(reader).getNextStartedActivity();
        assertEquals(OutlineActivity.class.getName(), outline.getComponent().getClassName());
        assertEquals(3, ((java.util.List<?>) outline.getSerializableExtra("OUTLINE")).size());
        shadowOf(reader).receiveResult(outline, 3, null);
        ReaderFixture.waitFor(() -> reader.currentPage == 3);
        // the book opens again on the page last read
        ReaderFixture.close();
        CouchbaseMain couchbase = CouchbaseMain.getInstance(reader);
        ReaderFixture.waitFor(() -> "3".equals(couchbase.checkBookDataDoc(book).get("lastOpenedPage")));
        BookViewActivity again = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> again.currentPage == 3);
    }

    @Test
    public void drawingOnAPageIsKept() {
        ReaderFixture.grant("DRAW");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.paint);
        assertTrue(reader.mupdf.isDrawingMode());
        View page = reader.mupdf.mDocView.getDisplayedView();
        float x = page.getLeft() + page.getWidth() / 4f, y = page.getTop() + page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        reader.mupdf.mDocView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.mupdf.mDocView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y + 20, 0));
        reader.mupdf.mDocView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 80, y + 40, 0));
        reader.mupdf.mDocView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 80, y + 40, 0));
        EditorFixture.touch(reader.rightMenuLayout.paint_img_mode);
        assertFalse(reader.mupdf.isDrawingMode());
        ReaderFixture.waitFor(() -> storedPage(book, 1) != null && storedPage(book, 1).getDrawingArr() != null);
        assertEquals(1, storedPage(book, 1).getDrawingArr().size());
        assertTrue(storedPage(book, 1).getDrawingArr().get(0).getPoints().length >= 2);
        // opened again, the page shows the stroke
        ReaderFixture.close();
        BookViewActivity again = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> again.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) again.mupdf.mDocView.getDisplayedView()).getAnnotationsData() != null
                && ((PageView) again.mupdf.mDocView.getDisplayedView()).getAnnotationsData().size() == 1);
    }

    /** With the labels drawn at their real widths: a note added, listed and opened; the right menu counts it beside Note, not over it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void addsListsAndOpensNotes() {
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.note));
        NotesView_New notes = ReaderFixture.find(reader.popuplayout, NotesView_New.class);
        assertNotNull(notes);
        EditorFixture.touch(notes.findViewById(R.id.fab_addtxt));
        ((EditText) notes.findViewById(R.id.title_edittext)).setText("Rivers");
        ((EditText) notes.findViewById(R.id.description_edittext)).setText("They run to the sea.");
        EditorFixture.touch(notes.findViewById(R.id.viewnotes));
        ReaderFixture.waitFor(() -> storedPage(book, 1) != null && storedPage(book, 1).getNotes() != null);
        assertEquals("Rivers", storedPage(book, 1).getNotes().get(0).getTitle());
        // the list shows the note; a tap opens it
        androidx.recyclerview.widget.RecyclerView list = notes.findViewById(R.id.note_list_rview);
        assertEquals(1, list.getAdapter().getItemCount());
        ReaderFixture.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        EditorFixture.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.note_title_layout));
        assertEquals("They run to the sea.", ((EditText) notes.findViewById(R.id.description_edittext)).getText().toString());
        EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.note)); // the notes close
        assertEquals("1", ((android.widget.TextView) reader.rightMenuLayout.findViewById(R.id.note_count)).getText().toString());
        standsApart(reader.rightMenuLayout.findViewById(R.id.note_img));
    }

    /** A note given a description and no title is kept. */
    @Test
    public void keepsANoteWithoutATitle() {
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.note));
        NotesView_New notes = ReaderFixture.find(reader.popuplayout, NotesView_New.class);
        EditorFixture.touch(notes.findViewById(R.id.fab_addtxt));
        ((EditText) notes.findViewById(R.id.description_edittext)).setText("They run to the sea.");
        EditorFixture.touch(notes.findViewById(R.id.viewnotes));
        ReaderFixture.waitFor(() -> storedPage(book, 1) != null && storedPage(book, 1).getNotes() != null);
        assertEquals("They run to the sea.", storedPage(book, 1).getNotes().get(0).getDescription());
    }

    /** Typed in the action bar's search box, with the labels drawn at their real widths: both hits' rows show at once; a second word is typed in the box after. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchesTheTextAndJumpsToAHit() {
        ReaderFixture.grant("BKSRCH");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.actionBar.findViewById(R.id.search_actionbar));
        search(reader, "sea");
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("2", reader.total_count.getText().toString());
        View second = reader.searchRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue("both rows show", second.getBottom() <= reader.searchRecyclerView.getHeight());
        EditorFixture.touch(second);
        ReaderFixture.waitFor(() -> reader.currentPage == 3);
        Object first = reader.searchRecyclerView.getAdapter();
        search(reader, "river");
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != first && reader.searchRecyclerView.getAdapter().getItemCount() > 0);
    }

    /** The same on a tablet. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchesTheTextAndJumpsToAHitOnATablet() {
        searchesTheTextAndJumpsToAHit();
    }

    /**
     * A book with a long title, its labels drawn at their real widths: Back and the title stand apart, nothing drawn over them; the search box beside the title is touched and typed into, each hit's row its text alone; the page starts below the bars.
     * A word the book lacks: the box, beside Clear and Cancel, holds it on one line, and "No results" and its count stand apart from the page arrows' words, as the hits' rows do.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void actionBarBesideALongTitle() {
        ReaderFixture.grant("BKSRCH");
        book.setTitle("Migratory Shorebirds of the Eastern Atlantic Coast");
        BookViewActivity reader = ReaderFixture.open(book);
        float[] page = textRect(ReaderFixture.shownPage(reader)), bars = textRect(reader.findViewById(R.id.rl_subtabs));
        assertTrue("the page at " + page[1] + " starts below the bars' end " + bars[3], page[1] >= bars[3]);
        standsApart(reader.actionBar.btn_back);
        standsApart(reader.actionBar.booktitle);
        EditorFixture.touch(reader.actionBar.findViewById(R.id.search_actionbar));
        search(reader, "sea");
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.findViewHolderForAdapterPosition(1) != null);
        for (int row = 0; row < 2; row++) {
            assertFalse("no empty line under the row's text", reader.searchRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.words_count).isShown());
        }
        standsApart(reader.pdf_backpage);
        search(reader, "shorebirds");
        ReaderFixture.waitFor(() -> reader.searchError.isShown());
        assertEquals(1, reader.actionBar.searchEditText.getLineCount());
        standsApart(reader.searchError);
        standsApart(reader.total_count);
    }

    /** The same on a tablet. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void actionBarBesideALongTitleOnATablet() {
        actionBarBesideALongTitle();
    }

    /** Where a view draws in its window, left, top, right, bottom: a label's lines, cut to its bounds; any other view's bounds. */
    static float[] textRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] rect = {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getLayout() != null) {
            android.widget.TextView label = (android.widget.TextView) view;
            android.text.Layout lines = label.getLayout();
            float left = Float.MAX_VALUE, right = 0, x = at[0] + label.getTotalPaddingLeft(), y = at[1] + label.getTotalPaddingTop();
            for (int i = 0; i < lines.getLineCount(); i++) {
                left = Math.min(left, lines.getLineLeft(i));
                right = Math.max(right, lines.getLineRight(i));
            }
            rect = new float[]{Math.max(rect[0], x + left), Math.max(rect[1], y + lines.getLineTop(0)),
                    Math.min(rect[2], x + right), Math.min(rect[3], y + lines.getLineBottom(lines.getLineCount() - 1))};
        }
        return rect;
    }

    /** No other words shown in the label's window lie over the label's words or touch them at its sides. */
    static void standsApart(android.widget.TextView label) {
        float[] own = textRect(label);
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(label.getRootView()));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.push(((android.view.ViewGroup) view).getChildAt(i));
            } else if (view != label && view.isShown() && view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
                float[] other = textRect(view);
                assertFalse("'" + ((android.widget.TextView) view).getText() + "' touches '" + label.getText() + "'",
                        other[0] <= own[2] && own[0] <= other[2] && other[1] < own[3] && own[1] < other[3]); // side by side, words touching are run together
            }
        }
    }

    /** A word typed in the action bar's search box as a finger reaches it, searched. */
    static void search(BookViewActivity reader, String word) {
        EditorFixture.touch(reader.actionBar.searchEditText);
        reader.actionBar.searchEditText.setText(word);
        reader.actionBar.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A book opened from the main screen, on a phone: a finger on the bar's Book info shows the book's info popup with its title,
     * without the shelf's Cloud, Upload and Delete;
     * a second touch on the title takes it away; the title shows it again, and a touch beside its card closes it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bookInfoAndTitleShowTheBooksInfo() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            MainActivity main = EditorFixture.main().get();
            book = ReaderFixture.placedBook();
            book.setServerThumbUrl(""); // a store book carries its cover's link (the info shows the placeholder)
            BookViewActivity reader = ReaderFixture.openedFrom(main, book);
            EditorFixture.touch(reader.actionBar.book_info);
            BookinfoView info = ReaderFixture.find(reader.popuplayout, BookinfoView.class);
            assertNotNull("Book info shows the book's info", info);
            assertEquals("River Book", ((android.widget.TextView) info.findViewById(R.id.title)).getText().toString());
            for (int action : new int[]{R.id.cloud, R.id.upload, R.id.delete}) { // the shelf's, which the reader can't take
                assertFalse(((android.widget.TextView) info.findViewById(action)).getText() + " shows", info.findViewById(action).isShown());
            }
            EditorFixture.touchOver(reader.actionBar.book_title_layout);
            assertNull(ReaderFixture.find(reader.popuplayout, BookinfoView.class));
            EditorFixture.touch(reader.actionBar.book_title_layout);
            info = ReaderFixture.find(reader.popuplayout, BookinfoView.class);
            assertTrue("the title shows the book's info", info != null && info.isShown());
            EditorFixture.touchOver(reader.pdf_nextpage);
            assertNull(ReaderFixture.find(reader.popuplayout, BookinfoView.class));
        } finally {
            server.stop();
        }
    }

    /** The same on a tablet. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bookInfoAndTitleShowTheBooksInfoOnATablet() throws Exception {
        bookInfoAndTitleShowTheBooksInfo();
    }

    @Test
    public void webSearchPageBecomesATabShownFullScreen() {
        ReaderFixture.grant("CRTTAB");
        BookViewActivity reader = ReaderFixture.open(book);
        // the word "river" pressed on page 1 (at about 72,70 of its 300x400 points): the selection menu's Internet search
        View page = ReaderFixture.shownPage(reader);
        EditorFixture.longPressAt(page, 72 * page.getWidth() / 300f, 70 * page.getWidth() / 300f);
        ShellFixture.tapText(reader.mupdf.quickAction.getActionItem(0).getTextView().getRootView(), reader.getString(R.string.internet_search));
        assertEquals(View.VISIBLE, reader.searchWindow.getVisibility());
        android.net.Uri searched = android.net.Uri.parse(reader.searchWindow.getWebView().getUrl());
        assertEquals("www.google.com/search", searched.getHost() + searched.getPath());
        assertEquals("river", searched.getQueryParameter("q").trim()); // the pressed word as the page's text holds it, the space before it too
        // the pane shows no Add for a search (only for YouTube): a link of the found page lifted off becomes the tab, as in ReaderMenuTest
        android.webkit.WebView pane = reader.searchWindow.getWebView();
        long t = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(pane).getWebViewClient().shouldOverrideUrlLoading(pane, "https://en.wikipedia.org/wiki/River");
        ReaderFixture.waitFor(() -> storedPage(book, 1) != null && storedPage(book, 1).getEnrichmentPages() != null);
        NPage tab = storedPage(book, 1).getEnrichmentPages().get(0);
        assertEquals("internet", tab.getType());
        assertEquals("https://en.wikipedia.org/wiki/River", tab.getDescription().getUrl());
        assertEquals(View.VISIBLE, reader.tabScrollView.getVisibility());
        EditorFixture.tapMenu(reader, R.id.fullscreen2);
        Intent full = shadowOf(reader).getNextStartedActivity();
        assertEquals(TabsLandscapeActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(tab.getId(), ((NPage) full.getSerializableExtra("selectedPage")).getId());
    }

    /** A book opens with no dialog: the menu's feature checks only hide what the user lacks (CALL). */
    @Test
    public void opensWithNoDialog() {
        BookViewActivity reader = ReaderFixture.open(book);
        assertEquals(View.GONE, reader.rightMenuLayout.findViewById(R.id.call).getVisibility());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** A tap on drawing, which the user lacks, shows the plans popup once with its plan's features; close dismisses it. */
    @Test
    public void refusedFeatureShowsThePlansPopupOnce() throws Exception {
        localserver.LocalServer server = AppFixture.startServer();
        try {
            BookViewActivity reader = ReaderFixture.open(book);
            EditorFixture.touch(reader.rightMenuLayout.paint);
            androidx.fragment.app.FragmentManager fragments = reader.getSupportFragmentManager();
            ReaderFixture.waitFor(() -> {
                androidx.recyclerview.widget.RecyclerView list = fragments.findFragmentByTag("nooorplus") == null ? null
                        : ((LorrobexPlus) fragments.findFragmentByTag("nooorplus")).getDialog().findViewById(R.id.nooorplus_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
            int shown = 0;
            for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
                shown += fragment instanceof LorrobexPlus ? 1 : 0;
            }
            assertEquals(1, shown);
            assertFalse(reader.mupdf.isDrawingMode());
            EditorFixture.touch(((LorrobexPlus) fragments.findFragmentByTag("nooorplus")).getDialog().findViewById(R.id.closepopup));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, fragments.findFragmentByTag("nooorplus"));
        } finally {
            server.stop();
        }
    }
}
