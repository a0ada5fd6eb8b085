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

    /** Import opens the picker of pages from a book (ImportPage), as the add popup's Page from book does; its Close closes it. */
    private static void importPages(LorrobexActivity editor, int id) {
        EditorFixture.tapMenu(editor, id);
        assertTrue(editor.importDialog.isShowing());
        View close = editor.importDialog.findViewById(R.id.tv_close);
        EditorFixture.await(() -> close.getWidth() > 0); // the dialog is laid out in its next frame
        EditorFixture.touch(close);
    }

    /** On a phone, share, full screen, add and import stand in the dots popup, their labels whole; the public export of her own lesson shows there only. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void rightMenuEntriesOpenTheirPanelsOnAPhone() throws Exception {
        openPanels(true);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-xhdpi")
    public void rightMenuEntriesOpenTheirPanelsOnATablet() throws Exception {
        openPanels(false);
    }

    /** The lesson editor's and the book editor's Mind map on a phone: the map lies whole in the window, its root and nodes in its card; a touch beside it closes it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mindMapOpensBesideTheMenuOnAPhone() throws Exception {
        mindMaps(R.id.mindmap2);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mindMapOpensBesideTheMenuOnATablet() throws Exception {
        mindMaps(R.id.mindmap);
    }

    private static void mindMaps(int entry) throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE);
        Activity lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        mindMapBesideTheMenu(lesson, entry);
        EditorFixture.close(lesson);
        mindMapBesideTheMenu(EditorFixture.createBook(main.get(), "My book"), entry);
        server.stop();
    }

    private static void mindMapBesideTheMenu(Activity editor, int entry) {
        EditorFixture.tapMenu(editor, entry);
        ReaderMenuTest.mapInItsCard(shows(editor, app.calronia.manahij.book.views.popup.MindMapView.class));
        EditorFixture.touchOver(editor.findViewById(R.id.page_editor)); // beside the map, in the menu
        assertEquals(null, EditorFixture.find(editor.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.MindMapView.class));
    }

    /** On the 320x470 phone the book editor's page list lies below the arrows that open and close it: a touch reaches each. */
    @Test
    public void bookEditorArrowsTakeTouchesOnASmallPhone() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        BookViewEditActivity book = EditorFixture.createBook(EditorFixture.main().get(), "My book");
        EditorFixture.touch(book, R.id.left_arrow);
        EditorFixture.touch(book, R.id.right_arrow);
        EditorFixture.close(book); // left as a user leaves it: the page list's thumbnails still decoding in Glide's threads are dropped, not laid out in the next test's start
        server.stop();
    }

    /** The book editor's full screen turned with the tablet: the back key still returns the page shown. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-xhdpi")
    public void fullScreenReturnsItsPageWhenTurned() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        BookViewEditActivity book = EditorFixture.createBook(EditorFixture.main().get(), "My book");
        EditorFixture.tapMenu(book, R.id.fullscreen);
        android.content.Intent next = shadowOf(book).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<PreviewActivity> preview = org.robolectric.Robolectric.buildActivity(PreviewActivity.class, next).setup();
        android.os.Bundle state = new android.os.Bundle(); // the device turned: the screen is made anew from its saved state
        preview.saveInstanceState(state).pause().stop().destroy();
        preview = org.robolectric.Robolectric.buildActivity(PreviewActivity.class, next).setup(state);
        preview.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview.get()).getResultCode());
        assertEquals(next.getStringExtra("currentPageNumber"), shadowOf(preview.get()).getResultIntent().getStringExtra("currentPageNumber"));
        preview.pause().stop().destroy();
        EditorFixture.close(book);
        server.stop();
    }

    private static void openPanels(boolean phone) throws Exception {
        int add = phone ? R.id.add_list_item2 : R.id.add_list_item, share = phone ? R.id.share2 : R.id.share, fullscreen = phone ? R.id.fullscreen2 : R.id.fullscreen,
                imports = phone ? R.id.impoert2 : R.id.impoert;
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.grant("ELEPUBEXPLIB", "ELECRTTAB", "ELEEXPTCON");
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE);
        CreateELEBook lesson = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        EditorFixture.touch(lesson, R.id.book_title_layout); // the action bar's views stand side by side: a touch on the title reaches it
        shows(lesson, app.calronia.manahij.book.views.popup.CreationsBookInfoView.class);
        EditorFixture.touchOver(lesson.findViewById(R.id.page_editor)); // the book's info lies over it: the touch closes it
        EditorFixture.tapMenu(lesson, R.id.page_editor); // the menu lies below the action bar and the tab lines: a touch reaches it
        shows(lesson, AlignmentView.class);
        if (phone) { // the panel lists her public export of the lesson: liked from its row, then closed
            server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
            server.graphQl(ShellFixture.READER, "mutation { createAppPublicExport(where:{publishId:\"" + lesson.childStoreBook.getbId()
                    + "\"}, data:{title:\"Lesson notes\"}) { _id } }", null);
            EditorFixture.tapMenu(lesson, R.id.public_export_layout);
            app.calronia.manahij.book.DrawerViewForPublicExport panel = shows(lesson, app.calronia.manahij.book.DrawerViewForPublicExport.class);
            androidx.recyclerview.widget.RecyclerView exports = panel.findViewById(R.id.treeViewList);
            EditorFixture.await(() -> exports.getChildCount() > 0 && exports.getChildAt(0).getHeight() > 0);
            EditorFixture.touch(exports.getChildAt(0).findViewById(R.id.tv_like));
            android.widget.TextView likes = exports.getChildAt(0).findViewById(R.id.no_of_likes);
            EditorFixture.await(() -> "1 Likes".contentEquals(likes.getText()));
            assertEquals("1 Likes", likes.getText().toString());
            EditorFixture.touch(panel.findViewById(R.id.tv_close));
            assertEquals(null, EditorFixture.find(lesson.getWindow().getDecorView(), app.calronia.manahij.book.DrawerViewForPublicExport.class));
        }
        EditorFixture.tapMenu(lesson, add);
        EditorFixture.pick(lesson, "Blank page");
        importPages(lesson, imports);
        if (phone) { // the dots popup closed by Import: the right menu is its column again, above the page and no wider
            assertTrue(lesson.findViewById(R.id.right_menu).getWidth() < lesson.getWindow().getDecorView().getWidth());
        }
        EditorFixture.tapMenu(lesson, fullscreen);
        assertEquals(PreviewActivityLandScape.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        EditorFixture.tapMenu(lesson, share); // the share panel lies over the menu's left half: last
        shows(lesson, app.calronia.manahij.book.views.popup.BookExportView.class);
        EditorFixture.close(lesson);

        BookViewEditActivity book = EditorFixture.createBook(main.get(), "My book");
        EditorFixture.grant("CRTTAB", "EXPTCON");
        assertTrue(!book.findViewById(R.id.note_count).isShown()); // the book editor counts no notes: no badge
        EditorFixture.touch(book, R.id.page_editor); // no Download button, Undo or action bar lies over the menu: a touch reaches it
        shows(book, AlignmentView.class);
        EditorFixture.touchOver(book.findViewById(R.id.settings)); // the page editor lies over it: the touch closes it
        EditorFixture.touch(book, R.id.settings); // the menu lies below the action bar: a touch on Settings reaches it
        if (phone) { // the dots popup opened and closed, a tap on the title beside the menu reaches it
            EditorFixture.tapMenu(book, R.id.dots);
            ReaderMenuTest.wholeLabels(book.findViewById(R.id.dots_layout));
            closeDots(book, R.id.dots);
            EditorFixture.touch(book, R.id.book_title_layout);
            shows(book, app.calronia.manahij.book.views.popup.CreationsBookInfoView.class);
            EditorFixture.touchOver(book.findViewById(R.id.left_arrow)); // the book's info lies over it: the touch closes it
        }
        EditorFixture.tapMenu(book, R.id.left_arrow); // the page list opens and is laid out
        androidx.recyclerview.widget.RecyclerView pageList = book.rightMenuLayout.templateRecyclerView; // its thumbnails stand beside the buttons, Note's row beside the cover's
        for (int page : new int[]{1, 0}) {
            EditorFixture.touch(pageList.findViewHolderForAdapterPosition(page).itemView);
            assertEquals(book.bookdetails.getPagesArray().get(page), book.selectedPage.getId());
        }
        EditorFixture.tapMenu(book, add);
        EditorFixture.pick(book, "Blank page");
        importPages(book, imports);
        EditorFixture.tapMenu(book, fullscreen);
        android.content.Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        PreviewActivity preview = EditorFixture.start(PreviewActivity.class, next); // the presentation steps by its arrows
        android.widget.TextView number = preview.findViewById(R.id.pagenumber_Preview);
        assertEquals("3 of 4", number.getText().toString());
        EditorFixture.touch(preview, R.id.next_layout);
        assertEquals("4of4", number.getText().toString());
        EditorFixture.touch(preview, R.id.back_layout);
        assertEquals("3of4", number.getText().toString());
        EditorFixture.close(preview);
        EditorFixture.tapMenu(book, share);
        shows(book, app.calronia.manahij.book.views.popup.BookExportView.class);
        server.stop();
    }
}
