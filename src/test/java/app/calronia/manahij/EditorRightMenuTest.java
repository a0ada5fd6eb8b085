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

    private static <V extends View> V shows(Activity editor, Class<V> type) {
        EditorFixture.await(() -> EditorFixture.find(editor.getWindow().getDecorView(), type) != null);
        V view = EditorFixture.find(editor.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    /** On a phone, the dots popup closed by its button, or by an entry that closes it: the right menu is its column again, above the page and no wider. */
    private static void closeDots(Activity editor, int by) {
        EditorFixture.tapMenu(editor, by);
        assertTrue(editor.findViewById(R.id.right_menu).getWidth() < editor.getWindow().getDecorView().getWidth());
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
        if (phone) { // the tab line lies below the action bar, the menu below it: a touch on the page editor reaches it
            EditorFixture.touch(lesson, R.id.book_title_layout); // the action bar's views stand side by side: a touch on the title reaches it
            shows(lesson, app.calronia.manahij.book.views.popup.CreationsBookInfoView.class);
            EditorFixture.touchOver(lesson.findViewById(R.id.page_editor)); // the book's info lies over it: the touch closes it
            EditorFixture.touch(lesson, R.id.page_editor);
            shows(lesson, AlignmentView.class);
            EditorFixture.tapMenu(lesson, R.id.public_export_layout);
            shows(lesson, app.calronia.manahij.book.DrawerViewForPublicExport.class);
        } else {
            EditorFixture.tapMenu(lesson, R.id.page_editor);
            shows(lesson, AlignmentView.class);
        }
        EditorFixture.tapMenu(lesson, add);
        EditorFixture.pick(lesson, "Blank page");
        EditorFixture.tapMenu(lesson, share);
        shows(lesson, app.calronia.manahij.book.views.popup.BookExportView.class);
        if (phone) {
            closeDots(lesson, R.id.dots);
            closeDots(lesson, R.id.impoert2);
        }
        EditorFixture.tapMenu(lesson, fullscreen);
        assertEquals(PreviewActivityLandScape.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());

        BookViewEditActivity book = EditorFixture.createBook(main.get(), "My book");
        EditorFixture.grant("CRTTAB", "EXPTCON");
        if (phone) { // at the start no Download button or Undo lies over the menu: a touch on the page editor reaches it
            EditorFixture.touch(book, R.id.page_editor);
            shows(book, AlignmentView.class);
            // the dots popup opened and closed, a tap on the title beside the menu reaches it
            EditorFixture.tapMenu(book, R.id.dots);
            closeDots(book, R.id.dots);
            EditorFixture.touch(book, R.id.book_title_layout);
            shows(book, app.calronia.manahij.book.views.popup.CreationsBookInfoView.class);
        }
        EditorFixture.tapMenu(book, R.id.left_arrow); // the page list opens and is laid out
        if (!phone) {
            EditorFixture.tapMenu(book, R.id.page_editor);
            shows(book, AlignmentView.class);
        }
        EditorFixture.tapMenu(book, add);
        EditorFixture.pick(book, "Blank page");
        EditorFixture.tapMenu(book, share);
        shows(book, app.calronia.manahij.book.views.popup.BookExportView.class);
        if (phone) EditorFixture.tapMenu(book, R.id.dots); // the popup closes; the next entry's tap opens it again
        EditorFixture.tapMenu(book, fullscreen);
        android.content.Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!EditorFixture.start(PreviewActivity.class, next).isFinishing());
        server.stop();
    }
}
