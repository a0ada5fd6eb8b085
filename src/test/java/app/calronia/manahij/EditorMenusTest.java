package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.editormenuviews.BackgroungColorView;
import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import app.calronia.manahij.book.views.editormenuviews.MediaSelectionView;
import app.calronia.manahij.book.views.editormenuviews.PageNumberPosition;
import app.calronia.manahij.book.views.editormenuviews.SymbolView;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import app.calronia.manahij.book.views.editormenuviews.media.AudioView;
import app.calronia.manahij.book.views.editormenuviews.media.MediaBrowserActivity;
import page.NPage;

/** The editor's menus on a page opened for editing: each sends its command to the editor's page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = EditorFixture.Keyboard.class)
public class EditorMenusTest {
    private localserver.LocalServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> main;
    private CouchbaseMain manager;
    private BookViewEditActivity editor;
    private WebView page;
    /** The picker the editor started last (gallery, crop). */
    private ShadowActivity.IntentForResult started;

    /** A book made from the shelf's create dialog with a blank page, opened in the editor from the page's edit button; the editor's page reports ready. */
    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = EditorFixture.main();
        manager = main.get().manager;
        editor = EditorFixture.createBook(main.get(), "My book");
        EditorFixture.grant("CRTTAB");
        EditorFixture.tapMenu(editor, Utils.isTablet(editor) ? R.id.add_list_item : R.id.add_list_item2);
        EditorFixture.pick(editor, "Blank page");
        bridge(editor.webView_interaction.getPreviewWebView()).sendCardsLoadComplete("preview");
        tap("editmode");
        page = editor.webView_interaction.getEditorWebView();
        bridge(page).isEditorReady("");
        assertTrue(sent().startsWith("javascript:setPageData("));
        bridge(page).sendCardsLoadComplete("editor");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    /** The page's window.Android. */
    private static JavaScriptInterface bridge(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    /** Taps on the left menu's items (touches shorter than a drag). */
    private void tap(String... items) {
        EditorFixture.tapLeftMenu(editor, items);
    }

    private String sent() {
        return shadowOf(page).getLastLoadedUrl();
    }

    private void click(View view) {
        EditorFixture.touch(view);
    }

    private <V extends View> V popup(Class<V> type) {
        V view = EditorFixture.find(editor.popuplayout, type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    private String stored(NPage p) {
        return manager.getmDatabase().getDocument(p.getContentDocId()).getString("pageData");
    }

    /** AR object: with 3DLIB, the AR menu's add lists the server's AR library, its card whole in the window; the object tapped goes to the page as a 3D object card. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void arObjectAdded() throws Exception {
        EditorFixture.grant("CRTTAB", "3DLIB");
        tap("ar_menu", "ar_add");
        app.calronia.manahij.book.views.editormenuviews.AROject_3DView panel = popup(app.calronia.manahij.book.views.editormenuviews.AROject_3DView.class);
        float[] card = BookViewActivityTest.textRect((View) panel.getParent());
        assertTrue("the card at " + card[0] + "," + card[1] + " to " + card[2] + "," + card[3], card[0] >= 0 && card[1] >= 0
                && card[2] <= panel.getRootView().getWidth() && card[3] <= panel.getRootView().getHeight());
        EditorFixture.await(() -> EditorFixture.find(panel.findViewById(R.id.viewpager_ar), android.widget.TextView.class) != null
                && EditorFixture.find(panel.findViewById(R.id.viewpager_ar), android.widget.TextView.class).getWidth() > 0); // the AR library, laid out
        ShellFixture.tapText(panel, "Car");
        assertTrue(sent(), sent().startsWith("javascript:update3DObjectSrc("));
        org.json.JSONObject car = new org.json.JSONObject(sent().substring("javascript:update3DObjectSrc(".length(), sent().length() - 1));
        assertEquals("Car", car.getString("name"));
        assertEquals(server.baseUrl() + "files/models/car.zip", car.getString("publicVRAssetUrl"));
        assertEquals(null, EditorFixture.find(editor.popuplayout, app.calronia.manahij.book.views.editormenuviews.AROject_3DView.class));
    }

    /** The same on a tablet. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void arObjectAddedOnATablet() throws Exception {
        arObjectAdded();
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

        typeInText();
        EditorFixture.touchOver(editor.typography.findViewById(R.id.bullet_bullet)); // a touch beside the style panel closes it
        click(editor.typography.findViewById(R.id.italic));
        assertEquals("javascript:applyFontStyle({\"type\":\"Italic\"})", sent());
        click(editor.typography.findViewById(R.id.lyt_size));
        click(row(popup(TextStyling.class), "16"));
        assertEquals("javascript:changeFontSize(16)", sent());
        EditorFixture.touchOver(editor.typography.findViewById(R.id.bullet_bullet)); // closes the size panel
        click(editor.typography.findViewById(R.id.bg_color));
        click(popup(TextStyling.class).findViewWithTag("#ff4444"));
        assertEquals("javascript:changeColor(\"#ff4444\")", sent());
    }

    /** Text: the style panel's Text color, a colour picked: the colour is sent, and shown on Text color. */
    @Test
    public void textColourShownOnItsControl() {
        tap("textmenu", "text1");
        click(popup(TextStyling.class).findViewById(R.id.text_color));
        click(popup(TextStyling.class).findViewWithTag("#ff4444"));
        assertEquals("javascript:changeColor(\"#ff4444\")", sent());
        assertEquals(0xffff4444, ((android.graphics.drawable.ColorDrawable) popup(TextStyling.class).findViewById(R.id.text_color).getBackground()).getColor());
    }

    /** Text: the typography bar's background colour is picked, then cleared with the panel's Clear. */
    @Test
    public void textBackgroundCleared() {
        typeInText();
        click(editor.typography.findViewById(R.id.bg_color));
        click(popup(TextStyling.class).findViewWithTag("#ff4444"));
        assertEquals("javascript:changeColor(\"#ff4444\")", sent());
        click(popup(TextStyling.class).findViewById(R.id.clear_bg_erase));
        assertEquals("javascript:clearColor()", sent());
    }

    /** A mind map's style panel (its choices go to a MindmapFont) shows its font list, then the font sizes; a size touched is sent. */
    @Test
    public void sizesListedAfterTheMindMapFontList() {
        java.util.List<String> chosen = new java.util.ArrayList<>();
        TextStyling panel = new TextStyling(editor, editor.webView_interaction.getEditorWebView(), null, editor.popuplayout, (font, serif) -> chosen.add(font));
        panel.getView("mindmapfontname", null, editor.leftmenu); // its rows are not drawn here: the fontfamily/ assets they load are not in the project
        panel.getView("fontsize", null, editor.leftmenu);
        tap("textmenu");
        editor.showInLayout(editor.popuplayout, editor.leftmenu.Editor_menus.findViewWithTag("text2"), panel, app.calronia.manahij.book.views.popup.PopupWindow.GravityType.GRAVITY_BOTTOM);
        EditorFixture.idle();
        click(row(panel, "16"));
        assertEquals("javascript:changeFontSize(16)", sent());
        assertEquals("[16]", chosen.toString());
    }

    /** A mind map's style panel after its font list: its Font name lists the bundled fonts, and one touched is sent. */
    @Test
    public void fontNamesListedAfterTheMindMapFontList() {
        TextStyling panel = new TextStyling(editor, editor.webView_interaction.getEditorWebView(), null, editor.popuplayout, (font, serif) -> { });
        panel.getView("mindmapfontname", null, editor.leftmenu); // its rows are not drawn here (see above)
        panel.getView("fontsize", null, editor.leftmenu);
        tap("textmenu");
        editor.showInLayout(editor.popuplayout, editor.leftmenu.Editor_menus.findViewWithTag("text2"), panel, app.calronia.manahij.book.views.popup.PopupWindow.GravityType.GRAVITY_BOTTOM);
        EditorFixture.idle();
        click(panel.findViewById(R.id.font_name_txt));
        click(row(panel, "Amiri-Regular"));
        assertEquals("javascript:changeFontFamily(\"Amiri-Regular\")", sent());
    }

    /** A number picker as a layout declares it (the attribute constructor): a number typed, then Increase and Decrease touched. */
    @Test
    public void numberPickerFromALayoutCounts() {
        app.calronia.manahij.book.views.editormenuviews.NumberPicker picker = new app.calronia.manahij.book.views.editormenuviews.NumberPicker(
                editor, org.robolectric.Robolectric.buildAttributeSet().build());
        tap("textmenu");
        editor.showInLayout(editor.popuplayout, editor.leftmenu.Editor_menus.findViewWithTag("text2"), picker, app.calronia.manahij.book.views.popup.PopupWindow.GravityType.GRAVITY_BOTTOM);
        EditorFixture.idle();
        android.widget.EditText number = picker.findViewById(R.id.editTxt_number);
        number.setText("3");
        click(picker.findViewById(R.id.button_increase));
        click(picker.findViewById(R.id.button_increase));
        click(picker.findViewById(R.id.button_decrease));
        assertEquals("4", number.getText().toString());
    }

    /** A number picker whose number is cleared: Increase counts on from 0. */
    @Test
    public void numberPickerCountsOnFromAClearedNumber() {
        app.calronia.manahij.book.views.editormenuviews.NumberPicker picker = new app.calronia.manahij.book.views.editormenuviews.NumberPicker(editor);
        tap("textmenu");
        editor.showInLayout(editor.popuplayout, editor.leftmenu.Editor_menus.findViewWithTag("text2"), picker, app.calronia.manahij.book.views.popup.PopupWindow.GravityType.GRAVITY_BOTTOM);
        EditorFixture.idle();
        android.widget.EditText number = picker.findViewById(R.id.editTxt_number);
        number.setText("");
        click(picker.findViewById(R.id.button_increase));
        assertEquals("1", number.getText().toString());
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

    /** Subscript and superscript: in the typography bar and in the text menu's style panel, each reads its own word and sends its own style. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void subscriptAndSuperscriptReadTheirWords() {
        typeInText();
        View strip = editor.typography.findViewById(R.id.horizontalScrollView), xsquare = strip.findViewById(R.id.xsquare);
        if (xsquare.getRight() > strip.getWidth()) swipe(strip, xsquare.getRight() - strip.getWidth() + 20); // the strip of styles swiped to bring both in
        scriptsSent(() -> editor.typography, "applyMathStyle({\"type\":\"subscript\"})", "applyMathStyle({\"type\":\"superscript\"})");
        tap("textmenu", "text1");
        scriptsSent(() -> popup(TextStyling.class), "applyFontStyle({\"type\":\"subScript\"})", "applyFontStyle({\"type\":\"superScript\"})");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void subscriptAndSuperscriptReadTheirWordsOnATablet() {
        subscriptAndSuperscriptReadTheirWords();
    }

    /** A finger's swipe leftwards by dx along the strip, from its right end, slowed to a stop before it lifts (no fling). */
    private static void swipe(View strip, float dx) {
        float[] centre = EditorFixture.centreInWindow(strip);
        float x = centre[0] + strip.getWidth() / 2f - 10, y = centre[1];
        View window = strip.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x - dx * Math.min(i, 10) / 10f, y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x - dx, y, 0));
        EditorFixture.idle();
    }

    /** The two buttons of what buttons shows (the style panel opens again for the style touched). */
    private void scriptsSent(java.util.function.Supplier<View> buttons, String subscript, String superscript) {
        android.widget.TextView x2 = buttons.get().findViewById(R.id.x2);
        assertEquals("Subscript", x2.getText().toString());
        click(x2);
        assertEquals("javascript:" + subscript, sent());
        android.widget.TextView xsquare = buttons.get().findViewById(R.id.xsquare);
        assertEquals("Superscript", xsquare.getText().toString());
        click(xsquare);
        assertEquals("javascript:" + superscript, sent());
    }

    /** Symbols: typing in a text card, the bar's symbol keyboard sends a symbol of each category (maths symbols; the ninth, text symbols). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void symbolsSent() throws Exception {
        typeInText();
        symbolOfEachCategorySent(editor.typography, editor.popuplayout, page);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-xhdpi")
    public void symbolsSentOnATablet() throws Exception {
        symbolsSent();
    }

    /**
     * The typography bar's Symbol touched, then each category and its first symbol, which reaches the page as its category sends it;
     * the page's handler of that call (its line of the editor page, run by Rhino up to the text it inserts) puts in what the key shows.
     */
    static void symbolOfEachCategorySent(View typography, View popups, WebView page) throws Exception {
        java.util.regex.Matcher handlers = java.util.regex.Pattern.compile("function on\\w+SymbolClick\\(.*")
                .matcher(new String(java.nio.file.Files.readAllBytes(new File(AllConstantVariables.TARGET_EDITOR).toPath()), "UTF-8"));
        StringBuilder script = new StringBuilder("var inserted; function insertText(value) { inserted = value; }\n");
        while (handlers.find()) script.append(handlers.group()).append('\n');
        EditorFixture.touch(typography.findViewById(R.id.text_symbol));
        SymbolView symbols = EditorFixture.find(popups, SymbolView.class);
        assertNotNull("the symbol keyboard", symbols);
        int[] categories = {R.id.symbol1, R.id.symbol2, R.id.symbol3, R.id.symbol4, R.id.symbol5, R.id.symbol6, R.id.symbol7, R.id.symbol8, R.id.symbol9};
        for (int category = 0; category < categories.length; category++) {
            EditorFixture.touch(symbols.findViewById(categories[category]));
            android.widget.TextView first = EditorFixture.find(symbols.findViewById(R.id.items_view), android.widget.TextView.class);
            EditorFixture.touch(first);
            assertEquals(category == 8 ? "javascript:onTextSymbolClick({id:9,name: \"" + first.getText() + "\",symbol:\"" + first.getTag() + "\"})"
                    : "javascript:onMathSymbolClick({id: \"" + category + "1\",name: \"" + first.getText() + "\",value:\"" + first.getTag() + "\"})",
                    shadowOf(page).getLastLoadedUrl());
            org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
            try {
                assertEquals(first.getText().toString(), org.mozilla.javascript.Context.toString(js.evaluateString(js.initStandardObjects(),
                        script + shadowOf(page).getLastLoadedUrl().substring("javascript:".length()) + "; inserted", "page", 1, null)));
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }
        assertEquals("javascript:onTextSymbolClick({id:9,name: \"©\",symbol:\"©\"})", shadowOf(page).getLastLoadedUrl());
    }

    /** Text sizes with the keyboard up: each size of the left menu's style panel and of the typography bar's size panel reaches the page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void textSizesWithTheKeyboardUp() {
        typeInText();
        textSizesTouched(editor, editor.leftmenu, editor.typography, editor.popuplayout, page);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void textSizesWithTheKeyboardUpOnATablet() {
        textSizesWithTheKeyboardUp();
    }

    /**
     * With the keyboard up: the left menu's text entry, its style panel's Font size, then the typography bar's size button;
     * each panel opens above the bar (not under it) and each of its sizes, touched above the keyboard, reaches the page.
     */
    static void textSizesTouched(Activity editor, app.calronia.manahij.book.views.menus.Leftmenu leftmenu, View typography, View popups, WebView page) {
        for (String item : new String[]{"textmenu", "text1"}) {
            View entry = leftmenu.Editor_menus.findViewWithTag(item);
            EditorFixture.await(() -> entry.getWidth() > 0);
            EditorFixture.touch(entry);
        }
        EditorFixture.touch(EditorFixture.find(popups, TextStyling.class).findViewById(R.id.font_size_txt));
        sizesTouched(editor, typography, popups, page);
        EditorFixture.touchOver(typography.findViewById(R.id.text_image)); // a touch beside the panel closes it
        EditorFixture.touch(typography.findViewById(R.id.lyt_size));
        sizesTouched(editor, typography, popups, page);
    }

    private static void sizesTouched(Activity editor, View typography, View popups, WebView page) {
        TextStyling panel = EditorFixture.find(popups, TextStyling.class);
        android.graphics.Rect aboveKeyboard = new android.graphics.Rect();
        editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(aboveKeyboard);
        int[] at = new int[2];
        typography.findViewById(R.id.text_symbol).getLocationInWindow(at);
        int barTop = at[1];
        typography.findViewById(R.id.lyt_size).getLocationInWindow(at);
        barTop = Math.min(barTop, at[1]);
        panel.getLocationInWindow(at);
        assertTrue("the panel's bottom " + (at[1] + panel.getHeight()) + " lies above the typography bar's top " + barTop, at[1] + panel.getHeight() <= barTop);
        androidx.recyclerview.widget.RecyclerView list = panel.findViewById(R.id.recyler_text);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            EditorFixture.idle(); // a frame: the list lays out the row
            android.widget.TextView label = list.findViewHolderForAdapterPosition(i).itemView.findViewById(2);
            label.getLocationInWindow(at);
            assertTrue("size " + label.getText() + " at y " + at[1] + " lies above the keyboard's top " + aboveKeyboard.bottom, at[1] + label.getHeight() / 2 < aboveKeyboard.bottom);
            EditorFixture.touch(label);
            assertEquals("javascript:changeFontSize(" + label.getText() + ")", shadowOf(page).getLastLoadedUrl());
        }
    }

    /** A text card's text touched on the page: the page gives the styles there (its script's sendCardProperties), the keyboard shows and brings up the bar above it. */
    private void typeInText() {
        bridge(page).sendCardProperties("{\"fontSize\":\"16\",\"fontName\":\"Amiri-Regular\",\"bold\":\"false\",\"italic\":\"false\"}");
        EditorFixture.showKeyboard(editor, editor.getWindow().getDecorView().getHeight() * 2 / 5);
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

    /** Background image: the background menu's image entry opens the media popup; a gallery photo (cropped), stored in the book's media, becomes the page's background. */
    @Test
    public void pageBackgroundImage() throws Exception {
        tap("backgroundmenu", "background2");
        galleryTab(popup(MediaSelectionView.class), LorrobexActivity.CAPTURE_GALLERY);
        receive(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo.png"))));
        File cropped = png("cropped.png");
        receive(Activity.RESULT_OK, new Intent().putExtra("imagepath", cropped.getPath()));
        assertEquals("javascript:setPageBackGroundStyle(" + new org.json.JSONObject().put("type", "image").put("url", "../../" + mediaFile(cropped)) + ")", sent());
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

    /** An image card: selected, its media popup's gallery tab picks a photo (cropped), stored in the book's media and set on the card. */
    @Test
    public void imageCardGetsGalleryImage() throws Exception {
        tap("mediamenu", "imagemenu");
        assertEquals("javascript:leftMenuAction(21)", sent());
        selectCard("{\"type\":\"IMAGE\",\"id\":\"c1\"}");
        galleryTab(popup(MediaSelectionView.class), LorrobexActivity.CAPTURE_GALLERY);
        receive(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo.png"))));
        File cropped = png("cropped.png");
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        receive(Activity.RESULT_OK, new Intent().putExtra("imagepath", cropped.getPath()));
        assertEquals("javascript:updateImageSrc(\"../../" + mediaFile(cropped) + "\")", sent());
    }

    /** A video card: the popup's gallery tab picks a video, copied into the book's media and set on the card. */
    @Test
    public void videoCardGetsGalleryVideo() throws Exception {
        tap("mediamenu", "videomenu");
        assertEquals("javascript:leftMenuAction(22)", sent());
        selectCard("{\"type\":\"VIDEO\",\"id\":\"c1\",\"props\":{\"videoFile\":{\"mediaUrl\":\"\",\"thumbUrl\":\"null\"}}}");
        galleryTab(popup(MediaSelectionView.class), LorrobexActivity.VIDEO_GALLERY);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        receive(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("javascript:updateVideoSrc(" + new org.json.JSONObject().put("videoUrl", "../../" + mediaFile(video)).put("srcType", "MyGallery") + ")", sent());
    }

    /** After the video card's gallery picker came back empty, a video picked from the left menu's internet video search: no file of the editor's is stored as the book's video. */
    @Test
    public void webVideoAfterAnEmptyGalleryPickStoresNoFile() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("google_api_root_url", server.baseUrl()).commit();
        tap("mediamenu", "videomenu");
        selectCard("{\"type\":\"VIDEO\",\"id\":\"c1\",\"props\":{\"videoFile\":{\"mediaUrl\":\"\",\"thumbUrl\":\"null\"}}}");
        galleryTab(popup(MediaSelectionView.class), LorrobexActivity.VIDEO_GALLERY);
        receive(Activity.RESULT_CANCELED, null);
        tap("internet_vedio");
        started = shadowOf(editor).getNextStartedActivityForResult();
        MediaBrowserActivity browser = org.robolectric.Robolectric.buildActivity(MediaBrowserActivity.class, started.intent).setup().get();
        ((android.widget.EditText) browser.findViewById(R.id.search_et)).setText("apple orchard");
        EditorFixture.idle(); // the screen lays out
        click(browser.findViewById(R.id.browser_search));
        android.widget.GridView results = browser.findViewById(R.id.browser_list);
        EditorFixture.await(() -> results.getChildCount() > 0);
        click(results.getChildAt(0));
        receive(Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        assertEquals(0, new File(AllConstantVariables.APPLICATION_MEDIA).list().length);
    }

    /** An audio card: its popup lists the book's recordings; the one picked is set on the card. */
    @Test
    public void audioCardGetsRecording() throws Exception {
        File recording = new File(AllConstantVariables.APPLICATION_MEDIA, "talk.mp3");
        recording.getParentFile().mkdirs();
        java.nio.file.Files.write(recording.toPath(), new byte[]{'I', 'D', '3'});
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(recording.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        tap("mediamenu", "audiomenu");
        assertEquals("javascript:leftMenuAction(10)", sent());
        selectCard("{\"type\":\"AUDIO\",\"id\":\"c1\"}");
        androidx.recyclerview.widget.RecyclerView list = popup(AudioView.class).findViewById(R.id.audiolist);
        click(list.getChildAt(0));
        assertEquals("javascript:updateAudioSrc(" + org.json.JSONObject.quote("../../" + mediaFile(recording)) + ",\"MyGallery\")", sent());
    }

    /** Two audio cards played one after the other: the first card's player is stopped and released when the second starts. */
    @Test
    public void secondAudioCardStopsTheFirst() throws Exception {
        java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String name : new String[]{"talk.mp3", "song.mp3"}) {
            File recording = new File(AllConstantVariables.APPLICATION_MEDIA, name);
            recording.getParentFile().mkdirs();
            java.nio.file.Files.write(recording.toPath(), new byte[]{'I', 'D', '3'});
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(recording.getPath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125000, 0));
            bridge(page).sendAudioCard(new org.json.JSONObject().put("url", "../../" + recording.getPath().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""))
                    .put("cardId", name).put("webview", "editor").toString());
            EditorFixture.idle();
        }
        assertEquals(2, players.size());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /** The audio menu's audio entry adds an audio card, not a text card. */
    @Test
    public void audioEntryAddsAudioCard() {
        tap("mediamenu", "audiomenu", "audio");
        assertEquals("javascript:leftMenuAction(10)", sent());
    }

    /** A recording cut off before any audio (no duration) is listed at 00:00 and can still be picked. */
    @Test
    public void audioCardGetsRecordingWithoutDuration() throws Exception {
        File recording = new File(AllConstantVariables.APPLICATION_MEDIA, "talk.mp3");
        recording.getParentFile().mkdirs();
        java.nio.file.Files.write(recording.toPath(), new byte[0]);
        tap("mediamenu", "audiomenu");
        selectCard("{\"type\":\"AUDIO\",\"id\":\"c1\"}");
        androidx.recyclerview.widget.RecyclerView list = popup(AudioView.class).findViewById(R.id.audiolist);
        assertEquals("00:00", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        click(list.getChildAt(0));
        assertEquals("javascript:updateAudioSrc(" + org.json.JSONObject.quote("../../" + mediaFile(recording)) + ",\"MyGallery\")", sent());
    }

    /** A text image (typed in a text card, the keyboard up): its menu's inline image takes a gallery photo, at the default size. */
    @Test
    public void textImageGetsGalleryImage() throws Exception {
        typeInText();
        bridge(page).sendTextMediaContent("{\"contentType\":\"inlineImage\",\"url\":\"\",\"width\":100,\"height\":100,\"comment\":\"\"}");
        EditorFixture.idle();
        click(popup(TextStyling.class).findViewWithTag("textimageinlinemenu"));
        galleryTab(popup(MediaSelectionView.class), LorrobexActivity.CAPTURE_GALLERY);
        receive(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo.png"))));
        File cropped = png("cropped.png");
        receive(Activity.RESULT_OK, new Intent().putExtra("imagepath", cropped.getPath()));
        assertEquals("javascript:updateTextMediaProperties(" + new org.json.JSONObject().put("url", "../../" + mediaFile(cropped))
                .put("comment", "").put("width", "100").put("height", "100") + ")", sent());
    }

    /** The page adds the card and selects it, as its script does after leftMenuAction. */
    private void selectCard(String card) {
        bridge(page).sendInitClick(card);
        bridge(page).sendCardObject(card);
        EditorFixture.idle();
    }

    /** Taps the media popup's gallery tab (its second tab), then its page's image, which starts a picker for requestCode. */
    private void galleryTab(MediaSelectionView media, int requestCode) {
        click(((com.google.android.material.tabs.TabLayout) media.findViewById(R.id.tabs)).getTabAt(1).view);
        androidx.viewpager.widget.ViewPager pager = media.findViewById(R.id.viewpager_media);
        for (int i = 0; i < 3; i++, EditorFixture.idle()) pager.computeScroll(); // the pager scrolls to the page on the frames it draws (Robolectric draws none)
        click(media.findViewWithTag(1));
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
    }

    /** The started picker's result comes back; the next started picker, if any, is kept. */
    private void receive(int resultCode, Intent result) {
        shadowOf(editor).receiveResult(started.intent, resultCode, result);
        EditorFixture.idle();
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        if (next != null) started = next;
    }

    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2050c0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The book's media folder holds one file, a copy of source: its path relative to the files folder. */
    private static String mediaFile(File source) throws Exception {
        File[] files = new File(AllConstantVariables.APPLICATION_MEDIA).listFiles();
        assertEquals(1, files.length);
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(source.toPath()), java.nio.file.Files.readAllBytes(files[0].toPath())));
        return files[0].getPath().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
    }
}
