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
    public void lessonPresentedLandscape() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        org.robolectric.android.controller.ActivityController<MainActivity> main = EditorFixture.main();
        EditorFixture.newBookIntent(main.get().manager, "Lesson", CreationsType.NELE); // a lesson on the Creations shelf
        CreateELEBook editor = EditorFixture.openCreation(main.get(), "Lesson", CreateELEBook.class);
        EditorFixture.grant("ELECRTTAB");
        for (int i = 0; i < 2; i++) { // two more pages from the right menu's add button
            editor.rightMenuLayout.addListItem.performClick();
            EditorFixture.idle();
            EditorFixture.pick(editor, "Blank page");
        }
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        EditorFixture.idle();
        EditorFixture.pick(editor, "Blank page");
        editor.rightMenuLayout.fullscreen.performClick();
        EditorFixture.idle();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        org.junit.Assert.assertEquals(PreviewActivityLandScape.class.getName(), next.getComponent().getClassName());

        PreviewActivityLandScape preview = EditorFixture.start(PreviewActivityLandScape.class, next);
        assertTrue(!preview.isFinishing());
        androidx.recyclerview.widget.RecyclerView drawer = EditorFixture.find(preview.drawerViewEle, androidx.recyclerview.widget.RecyclerView.class);
        org.junit.Assert.assertEquals(1, drawer.getAdapter().getItemCount());
        android.view.View back = preview.findViewById(R.id.back_layout), forward = preview.findViewById(R.id.next_layout);
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, back.getVisibility());
        org.junit.Assert.assertEquals(android.view.View.INVISIBLE, forward.getVisibility());
        back.performClick();
        EditorFixture.idle();
        org.junit.Assert.assertEquals("2of3", ((android.widget.TextView) preview.findViewById(R.id.pagenumber_Preview)).getText().toString());
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, forward.getVisibility());
        server.stop();
    }
}
