/*
 * Checks the stage behaviour that the mind map jobs depend on. It covers undo and redo of a
 * deleted branch, the length of the undo history, the radial menu's buttons and where it is
 * placed, the lookup of popup actions by id, a node view given its node after inflation, and
 * release of the media player. Some tests add nodes through the stage's layout instead of by
 * touch. Others build a Mindmap straight on the editor's stage and read its static menu fields.
 */
package app.calronia.manahij.mindmap;

import static app.calronia.manahij.mindmap.MindMapFixture.confirm;
import static app.calronia.manahij.mindmap.MindMapFixture.menu;
import static app.calronia.manahij.mindmap.MindMapFixture.press;
import static app.calronia.manahij.mindmap.MindMapFixture.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.couchbase.lite.DataFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.CopyOfMPNodeView;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.views.MindMapStage;

/** The editing rules the mind map jobs rest on: undo history of the stage. */
@RunWith(RobolectricTestRunner.class)
public class MindMapRulesTest {

    @Test
    public void undoOfDeleteRestoresTheWholeBranchAndRedoRemovesItAgain() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        menu(editor, root, R.id.buttonAdd);
        MPNode topic = root.m_arrChildren.get(0);
        menu(editor, topic, R.id.buttonAdd);
        MPNode subtopic = topic.m_arrChildren.get(0);

        menu(editor, topic, R.id.buttonClose);
        confirm();
        // Deleting a topic detaches the shape of every node in its branch from the stage,
        // including the subtopic's.
        assertNull(subtopic.m_shape.getParent());

        press(editor, R.id.btn_undo);
        assertTrue(root.m_arrChildren.contains(topic));
        // Undo puts back the same node objects, with the subtopic still the topic's first child.
        assertSame(subtopic, topic.m_arrChildren.get(0));
        // Both shapes are attached to the stage again, not just the nodes relinked in the tree.
        assertSame(editor.mindMapStage, topic.m_shape.getParent());
        assertSame(editor.mindMapStage, subtopic.m_shape.getParent());

        press(editor, R.id.btn_redo);
        assertNull(topic.m_shape.getParent());
        assertNull(subtopic.m_shape.getParent());
    }

    @Test
    public void undoHistoryKeepsTheNewest25Steps() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        // Thirty adds through the layout, each making one undo step.
        for (int i = 0; i < 30; i++) {
            editor.mindMapStage.mpLayout.addNewNodeOf(root.m_shape);
        }
        for (int i = 0; i < 30; i++) {
            press(editor, R.id.btn_undo);
        }
        // Thirty undos remove only the newest 25 topics, because the history holds no more than
        // that. 30 - 25 leaves 5 topics under the root.
        assertEquals(5, root.m_arrChildren.size());
    }

    /** A second tap on a topic while the map's radial menu shows puts the new menu on the stage, and hiding the menu hides it. */
    @Test
    public void menuOpenedAgainWhileShownStaysOnTheStageAndHides() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MindMapStage stage = editor.mindMapStage;
        // Built straight on the editor's stage and layout at 800 by 800. The menu it makes is the
        // static popUpLayout checked below.
        Mindmap map = new Mindmap(editor, stage.mpLayout, 800, 800, 0, 0, null, stage, null, null, false, null);
        map.openPopUpMenu(root(editor).m_shape);
        // The second open happens while the first menu still shows.
        map.openPopUpMenu(root(editor).m_shape);
        assertSame(stage, Mindmap.popUpLayout.getParent());
        // The menu is hidden through the static call, with no Mindmap instance.
        Mindmap.hideMenuItem();
        assertFalse(stage.findViewById(R.id.buttonAdd).isShown());
    }

    /** The map's radial menu on a topic offers Add and Close; on the root, Add only. */
    @Test
    public void radialMenuOffersAddAndCloseByLevel() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        Mindmap map = new Mindmap(editor, editor.mindMapStage.mpLayout, 800, 800, 0, 0, null, editor.mindMapStage, null, null, false, null);
        editor.mindMapStage.mpLayout.addNewNodeOf(root(editor).m_shape);
        map.showRadialMenu(root(editor).m_arrChildren.get(0).m_shape);
        // On a topic both buttons are enabled. On the root, Close is disabled and Add stays
        // enabled.
        assertTrue(Mindmap.btnAdd.isEnabled() && Mindmap.btnClose.isEnabled());
        map.showRadialMenu(root(editor).m_shape);
        assertTrue(Mindmap.btnAdd.isEnabled() && !Mindmap.btnClose.isEnabled());
    }

    @Test
    public void removeActionIsFoundByItsId() {
        // The REMOVE action's id looks up that same action.
        assertSame(MindmapPopupActions.PopupActions.REMOVE, MindmapPopupActions.PopupActions.get(MindmapPopupActions.PopupActions.REMOVE.id));
    }

    /** A topic view inflated from a layout takes its node afterwards and draws it. */
    @Test
    public void topicViewFromALayoutDrawsTheNodeGivenLater() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        // Built from an empty attribute set, as layout inflation would, with no node yet.
        CopyOfMPNodeView view = new CopyOfMPNodeView(editor, Robolectric.buildAttributeSet().build());
        view.setm_mpNode(root(editor));
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // The rectangle drawn has the node's width, compared as an int.
        assertEquals(root(editor).m_fWidth, (int) view.getRect().width());
    }

    /** A topic's audio, played from its dialog: closing the dialog releases the player. */
    @Test
    public void closedMediaDialogReleasesItsPlayer() {
        DataFixture.signIn("rules@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        MindMapFixture.tap(root);
        // Registers the URL with the media player shadow, with a duration of 1000 ms, so a player
        // given that source can be prepared.
        root.multimediaurl = "http://127.0.0.1/talk.mp3";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(editor,
                android.net.Uri.parse(root.multimediaurl)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        editor.mindMapStage.showVideo(2, root.m_shape);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's private mediaPlayer field is read by reflection.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(popup, "mediaPlayer");
        popup.dismiss();
        MindMapFixture.idle(100);
        // The END state is the state a media player enters after release.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
    }
}
