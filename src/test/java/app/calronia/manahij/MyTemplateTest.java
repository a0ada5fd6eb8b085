package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.calronia.manahij.book.fragments.MyTemplateFragment;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.NPage;

/** My templates: in the create-book dialog, a template saved from three pictures, then a book made from it; a page saved as a template, used in a book and a lesson. */
@RunWith(RobolectricTestRunner.class)
public class MyTemplateTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The data layer is a process-wide singleton: a new one for this test's application.
        CouchbaseMain.onNewLoginSession();
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        // The user's folders (static paths) for this user, as EditorFixture sets them.
        new app.calronia.manahij.book.models.AllConstantVariables(LorrobexApplication.getInstance());
        // Frames spaced out: the create-book dialog sets its window size on every layout pass, which asks
        // for the next pass.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    /** Picks a picture for a slot through the gallery intent the slot's button starts. */
    private void pick(MyTemplateFragment fragment, int button, File picture) {
        EditorFixture.touch(fragment.getView().findViewById(button));
        ShadowActivity shadow = shadowOf(main.get());
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        run();
    }

    /**
     * Runs the main looper a frame at a time, with the background results posted to it, until done holds
     * (at most 10 s).
     */
    private static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        } while (System.currentTimeMillis() < end);
    }

    /** A few frames: the dialog is laid out (its pager makes its pages). */
    private static void frames() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void run() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(12, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** D1 with a template: three pictures saved as "My template", then a book created from it opens with the template's pages. */
    @Test
    public void bookMadeFromSavedTemplate() throws Exception {
        EditorFixture.grant("CRTBK", "CRTBKTM");
        EditorFixture.touch(main.get().findViewById(R.id.fab_addtxt));
        EditorFixture.touch(main.get().findViewById(R.id.layout_addebe));
        Fragment book = fragment(main.get().getSupportFragmentManager(), app.calronia.manahij.book.fragments.BookFragment.class);
        ShellFixture.tapText(book.getView().findViewById(R.id.activity_main_pagertabstrip), main.get().getString(R.string.my_template));
        androidx.viewpager.widget.ViewPager pager = book.getView().findViewById(R.id.activity_main_pager);
        for (int i = 0; i < 10; i++, frames()) pager.computeScroll(); // the pager scrolls to the page on the frames it draws (Robolectric draws none)
        MyTemplateFragment templates = fragment(book.getChildFragmentManager(), MyTemplateFragment.class);
        android.view.View view = templates.getView();

        EditorFixture.touch(view.findViewById(R.id.fab));
        pick(templates, R.id.bookcover_gallery, picture("front.png"));
        pick(templates, R.id.bookpage_gallery, picture("page.png"));
        pick(templates, R.id.backcover_gallery, picture("back.png"));
        ((android.widget.EditText) view.findViewById(R.id.booktheme_edittext)).setText("Bright");
        EditorFixture.touch(view.findViewById(R.id.create_newtemplate));
        androidx.recyclerview.widget.RecyclerView list = view.findViewById(R.id.my_templates_recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        frames(); // the list lays out its row
        EditorFixture.touch(((app.calronia.manahij.book.adapter.MyTemplatesAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).radioButton);
        ((android.widget.EditText) view.findViewById(R.id.book_name_edit_text)).setText("Bright book");
        EditorFixture.touch(view.findViewById(R.id.create_book));

        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BookViewEditActivity.class.getName(), opened.getComponent().getClassName());
        DocumentBook created = (DocumentBook) opened.getSerializableExtra("book");
        assertEquals("Bright book", created.getTitle());
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, opened);
        CouchbaseMain manager = main.get().manager;
        BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(editor.childStoreBook.getBookDataDocId()).toMap());
        // The cover, page and back show the template's pictures (stored relative to the book, "../../<user>/Templates/...").
        String[] names = {"front_P.png", "page_P.png", "back_P.png"};
        for (int i = 0; i < 3; i++) {
            String thumb = data.getPagesMap().get(data.getPagesArray().get(i)).getThumbPath();
            File file = new File(app.calronia.manahij.book.models.AllConstantVariables.TARGET_BASE_DIR_PATH + thumb.replace("../../", ""));
            assertEquals(new File(app.calronia.manahij.book.models.AllConstantVariables.MY_TEMPLATES + created.getTemplateId(), names[i]), file);
            assertTrue(thumb, android.graphics.BitmapFactory.decodeFile(file.getPath()) != null);
        }
    }

    /** The page's content as stored. */
    private String content(String contentDocId) {
        return main.get().manager.getmDatabase().getDocument(contentDocId).getString("pageData");
    }

    /** The right menu's add (in the phone's dots popup), Template, the first saved template checked, OK: the new page shows; then its edit, saved by the page. */
    private static NPage templatePageEdited(android.app.Activity editor, app.calronia.manahij.book.views.menus.Leftmenu leftMenu, WebView page, String edit) {
        EditorFixture.tapMenu(editor, R.id.add_list_item2);
        EditorFixture.pick(editor, "Template");
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView grid = EditorFixture.find(list.getWindow().getDecorView(), android.widget.GridView.class);
        EditorFixture.await(() -> grid.getChildCount() == 1);
        EditorFixture.touch(grid.getChildAt(0).findViewById(R.id.checkbox));
        EditorFixture.touch(list.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        java.util.function.Supplier<android.view.View> editMode = () -> leftMenu.Editor_menus.findViewWithTag("editmode");
        EditorFixture.await(() -> { EditorFixture.finishPageLoads(); return editMode.get() != null && editMode.get().isShown() && editMode.get().getWidth() > 0; }); // the menu is built for the page once it has loaded
        android.view.ViewGroup popups = editor.findViewById(R.id.popuplayout), screen = (android.view.ViewGroup) popups.getParent();
        if (popups.getChildCount() > 0 && screen.indexOfChild(popups) > screen.indexOfChild(leftMenu)) EditorFixture.touchOver(editMode.get()); // the create popup (the lesson's) stays over the menu: a touch closes it
        EditorFixture.touch(editMode.get());
        JavaScriptInterface script = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
        script.sendCardsLoadComplete("editor"); // the editor's page draws the page's data it was given (setPageData) and says so, as its script does
        script.sendPageSave(edit);
        EditorFixture.idle();
        return ((LorrobexActivity) editor).selectedPage;
    }

    /** A page saved as a template, then a page from that template in the book and in a lesson, each edited: the template and the other's page keep their content. */
    @Test
    public void templatePageEditedInTwoBooksLeavesTheTemplate() throws Exception {
        AppFixture.unpackContent();
        BookViewEditActivity fauna = EditorFixture.createBook(main.get(), "Fauna");
        EditorFixture.grant("CRTTAB", "ELECRTTAB", "SAVPGTPL");
        EditorFixture.tapMenu(fauna, R.id.add_list_item2);
        EditorFixture.pick(fauna, "Blank page");
        EditorFixture.tapMenu(fauna, R.id.save_as_template);
        EditorFixture.touch(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        String template = main.get().manager.searchAllDocument("pageTemplate").get(0).getString("contentDocId"), saved = content(template);

        String faunaEdit = "{\"cards\":[{\"type\":\"TEXT\",\"text\":\"edited in my fauna book\"}]}";
        NPage faunaPage = templatePageEdited(fauna, fauna.leftmenu, fauna.webView_interaction.getEditorWebView(), faunaEdit);
        assertEquals(faunaEdit, content(faunaPage.getContentDocId()));
        assertEquals(saved, content(template));
        EditorFixture.close(fauna);

        EditorFixture.newBookIntent(main.get().manager, "Lesson", page.CreationsType.NELE); // a lesson on the Creations shelf
        CreateELEBook lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        String lessonEdit = "{\"cards\":[{\"type\":\"TEXT\",\"text\":\"edited in my lesson\"}]}";
        NPage lessonPage = templatePageEdited(lesson, lesson.leftmenu, lesson.webView_interaction.getEditorWebView(), lessonEdit);
        assertEquals(lessonEdit, content(lessonPage.getContentDocId()));
        assertEquals(saved, content(template));
        assertEquals(faunaEdit, content(faunaPage.getContentDocId()));
    }
}
