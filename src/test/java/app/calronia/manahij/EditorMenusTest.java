package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.couchbase.lite.CouchbaseMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.editormenuviews.BackgroungColorView;
import app.calronia.manahij.book.views.editormenuviews.PageNumberPosition;
import app.calronia.manahij.book.views.editormenuviews.SymbolView;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import page.CreationsType;
import page.NPage;

/** The editor's menus on a page opened for editing: each sends its command to the editor's page. */
@RunWith(RobolectricTestRunner.class)
public class EditorMenusTest {
    private CouchbaseMain manager;
    private BookViewEditActivity editor;
    private WebView page;

    /** A new book with a blank page, opened in the editor from the page's edit button; the editor's page reports ready. */
    @Before
    public void setUp() {
        manager = EditorFixture.signIn();
        editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "My book", CreationsType.EBE));
        EditorFixture.grant("CRTTAB");
        PopupDetails blank = new PopupDetails();
        blank.setType("blankPage");
        blank.setText("Chapter");
        editor.addNewPage(null, blank);
        EditorFixture.idle();
        bridge(editor.webView_interaction.getPreviewWebView()).sendCardsLoadComplete("preview");
        tap("editmode");
        page = editor.webView_interaction.getEditorWebView();
        bridge(page).isEditorReady("");
        assertTrue(sent().startsWith("javascript:setPageData("));
        bridge(page).sendCardsLoadComplete("editor");
    }

    /** The page's window.Android. */
    private static JavaScriptInterface bridge(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    /** Taps on the left menu's items (touches shorter than a drag). */
    private void tap(String... items) {
        for (String item : items) {
            View v = editor.leftmenu.Editor_menus.findViewWithTag(item);
            assertNotNull(item, v);
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
            EditorFixture.idle();
        }
    }

    private String sent() {
        return shadowOf(page).getLastLoadedUrl();
    }

    private void click(View view) {
        view.performClick();
        EditorFixture.idle();
    }

    private <V extends View> V popup(Class<V> type) {
        V view = EditorFixture.find(editor.popuplayout, type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    private String stored(NPage p) {
        return manager.getmDatabase().getDocument(p.getContentDocId()).getString("pageData");
    }

    /** Text: the text menu's style panel (bold, a font), and the bar's italic, size and background colour. */
    @Test
    public void textStyled() {
        tap("textmenu", "text1");
        TextStyling panel = popup(TextStyling.class);
        click(panel.findViewById(R.id.bold));
        assertEquals("javascript:applyFontStyle({\"type\":\"Bold\"})", sent());
        click(panel.findViewById(R.id.font_size_txt));
        click(panel.findViewById(R.id.font_name_txt));
        click(row(panel, "Amiri-Regular"));
        assertEquals("javascript:changeFontFamily(\"Amiri-Regular\")", sent());

        click(editor.typography.findViewById(R.id.italic));
        assertEquals("javascript:applyFontStyle({\"type\":\"Italic\"})", sent());
        click(editor.typography.findViewById(R.id.lyt_size));
        click(row(popup(TextStyling.class), "16"));
        assertEquals("javascript:changeFontSize(16)", sent());
        click(editor.typography.findViewById(R.id.bg_color));
        click(popup(TextStyling.class).findViewWithTag("#ff4444"));
        assertEquals("javascript:changeColor(\"#ff4444\")", sent());
    }

    /** The row of the style panel's list showing text. */
    private static View row(TextStyling styling, String text) {
        androidx.recyclerview.widget.RecyclerView list = styling.findViewById(R.id.recyler_text);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(2);
            if (text.contentEquals(label.getText())) return label;
        }
        throw new AssertionError("no row " + text);
    }

    /** Symbols: the bar's symbol keyboard sends a maths symbol of the chosen category, and a text symbol. */
    @Test
    public void symbolsSent() {
        click(editor.typography.findViewById(R.id.text_symbol));
        SymbolView symbols = popup(SymbolView.class);
        click(symbols.findViewById(R.id.symbol6));
        click(EditorFixture.find(symbols.findViewById(R.id.items_view), android.widget.TextView.class));
        assertEquals("javascript:onMathSymbolClick({id: \"51\",name: \"→\",value:\"→\"})", sent());
        click(symbols.findViewById(R.id.symbol9));
        click(EditorFixture.find(symbols.findViewById(R.id.items_view), android.widget.TextView.class));
        assertEquals("javascript:onTextSymbolClick({id:9,name: \"©\",symbol:\"©\"})", sent());
    }

    /** Background: a colour from the background menu; the page's background on all pages, then off all pages. */
    @Test
    public void pageBackground() {
        tap("backgroundmenu", "background1");
        click(popup(BackgroungColorView.class).findViewWithTag("#ff4444"));
        assertEquals("javascript:setPageBackGroundStyle({\"type\":\"color\",\"bgcolor\":\"#ff4444\"})", sent());

        bridge(page).sendPageSave("{\"pageBgStyle\":{\"type\":\"color\",\"bgcolor\":\"#ff4444\"},\"cards\":[]}");
        NPage other = editor.bookdetails.getPagesMap().get(editor.bookdetails.getPagesArray().get(1));
        tap("background4");
        EditorFixture.await(() -> stored(other) != null && stored(other).contains("#ff4444"));
        assertTrue(stored(other).contains("\"pageBgStyle\":{\"type\":\"color\",\"bgcolor\":\"#ff4444\"}"));
        tap("background5");
        EditorFixture.await(() -> sent().equals("javascript:resetPageBg(\"save\")"));
        assertEquals("javascript:resetPageBg(\"save\")", sent());
        assertFalse(stored(other).contains("pageBgStyle"));
    }

    /** Page number: a position from the page menu shows this page's number there; hiding it clears the position. */
    @Test
    public void pageNumberPlaced() {
        tap("pagemenu", "page1");
        PageNumberPosition positions = popup(PageNumberPosition.class);
        click(positions.findViewById(R.id.page_bottomcenter));
        assertEquals("javascript:setPageNumber({\"value\":2,\"visible\":\"true\",\"position\":\"5\"})", sent());
        assertEquals(View.VISIBLE, positions.findViewById(R.id.page_bottomcenter_tick).getVisibility());
        tap("page3");
        assertEquals(-1, LorrobexApplication.getInstance().getSelectedEditorPostion());
    }

    /** Undo and redo go to the page; the page's empty stacks turn the buttons off and on. */
    @Test
    public void undoRedo() {
        click(editor.editor_bootom.undo);
        assertEquals("javascript:makeUndo()", sent());
        click(editor.editor_bootom.redo);
        assertEquals("javascript:makeRedo()", sent());

        bridge(page).onUndoStackEmpty("true");
        bridge(page).onRedoStackEmpty("true");
        assertFalse(editor.editor_bootom.undo.isEnabled());
        assertFalse(editor.editor_bootom.redo.isEnabled());
        bridge(page).onUndoStackEmpty("false");
        assertTrue(editor.editor_bootom.undo.isEnabled());
    }

    /** Save: the page's own save, and the menu's save (savePage()), are stored as the page's content. */
    @Test
    public void pageSaved() {
        bridge(page).sendPageSave("{\"cards\":[{\"type\":\"TEXT\"}]}");
        assertEquals("{\"cards\":[{\"type\":\"TEXT\"}]}", stored(editor.selectedPage));

        tap("savepage");
        assertEquals("savePage()", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"cards\":[]}");
        assertEquals("{\"cards\":[]}", stored(editor.selectedPage));
    }
}
