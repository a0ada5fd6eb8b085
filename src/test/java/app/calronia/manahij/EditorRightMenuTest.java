package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.views.popup.AlignmentView;
import page.CreationsType;

/** The editors' right menus on a phone and on a tablet: each entry is tapped only once it is shown, and opens its panel or screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorRightMenuTest {

    /** Taps the right menu's entry, through the dots popup when it stands there, after checking that it is shown. */
    private static void tap(Activity editor, int id) {
        View menu = editor.findViewById(R.id.right_menu), entry = menu.findViewById(id);
        if (!entry.isShown() && entry.getParent() == menu.findViewById(R.id.dots_layout)) tap(editor, R.id.dots);
        assertTrue(editor.getResources().getResourceEntryName(id) + " is shown", entry.isShown());
        entry.performClick();
        EditorFixture.idle();
    }

    private static <V extends View> V shows(Activity editor, Class<V> type) {
        EditorFixture.await(() -> EditorFixture.find(editor.getWindow().getDecorView(), type) != null);
        V view = EditorFixture.find(editor.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    /** On a phone, share, full screen and add stand in the dots popup; the public export of her own lesson shows there only. */
    @Test
    public void rightMenuEntriesOpenTheirPanelsOnAPhone() throws Exception {
        openPanels(true);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void rightMenuEntriesOpenTheirPanelsOnATablet() throws Exception {
        openPanels(false);
    }

    private static void openPanels(boolean phone) throws Exception {
        int add = phone ? R.id.add_list_item2 : R.id.add_list_item, share = phone ? R.id.share2 : R.id.share, fullscreen = phone ? R.id.fullscreen2 : R.id.fullscreen;
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.grant("ELEPUBEXPLIB", "ELECRTTAB", "ELEEXPTCON");
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE);
        CreateELEBook lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        if (phone) {
            tap(lesson, R.id.public_export_layout);
            shows(lesson, app.calronia.manahij.book.DrawerViewForPublicExport.class);
        }
        tap(lesson, R.id.page_editor);
        shows(lesson, AlignmentView.class);
        for (int i = 0; i < 2; i++) { // two more pages from the add entry
            tap(lesson, add);
            EditorFixture.pick(lesson, "Blank page");
        }
        tap(lesson, share);
        shows(lesson, app.calronia.manahij.book.views.popup.BookExportView.class);
        tap(lesson, fullscreen);
        PreviewActivityLandScape preview = EditorFixture.start(PreviewActivityLandScape.class, shadowOf(lesson).getNextStartedActivity());
        for (String page : new String[]{"2of3", "1of3"}) {
            assertTrue(preview.findViewById(R.id.back_layout).isShown());
            preview.findViewById(R.id.back_layout).performClick();
            EditorFixture.idle();
            assertEquals(page, ((android.widget.TextView) preview.findViewById(R.id.pagenumber_Preview)).getText().toString());
        }

        BookViewEditActivity book = EditorFixture.createBook(main.get(), "My book");
        EditorFixture.grant("CRTTAB", "EXPTCON");
        tap(book, R.id.left_arrow); // the page list opens and is laid out
        tap(book, R.id.page_editor);
        shows(book, AlignmentView.class);
        tap(book, add);
        EditorFixture.pick(book, "Blank page");
        tap(book, share);
        shows(book, app.calronia.manahij.book.views.popup.BookExportView.class);
        tap(book, fullscreen);
        assertEquals(PreviewActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
