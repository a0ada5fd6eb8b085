/*
 * Drives the mind map editor, the Mind maps tab of the main screen and the book editor's map pages
 * through taps, drags and dialog buttons. Each test then checks the node tree, meaning children,
 * parent links, x positions and layout type, or the map list that Couchbase stores. Every test
 * signs a user in first. Tests that need a saved map build it with savedMapWithOneTopic. Tests
 * that need the list open MainActivity and touch child 3 of bottom_tabs_layout, the Mind maps tab.
 */
package app.calronia.manahij.mindmap;

import static app.calronia.manahij.EditorFixture.touch;
import static app.calronia.manahij.ShellFixture.shownRow;
import static app.calronia.manahij.mindmap.MindMapFixture.confirm;
import static app.calronia.manahij.mindmap.MindMapFixture.doubleTap;
import static app.calronia.manahij.mindmap.MindMapFixture.drag;
import static app.calronia.manahij.mindmap.MindMapFixture.idle;
import static app.calronia.manahij.mindmap.MindMapFixture.menu;
import static app.calronia.manahij.mindmap.MindMapFixture.press;
import static app.calronia.manahij.mindmap.MindMapFixture.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.DataFixture;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.store.fragments.OptionsFragment;

/** The mind map jobs, each from its starter through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class MindMapJobsTest {

    /** A map saved from the editor with one topic under the root, the editor left by its back button; returns its list row. */
    private static MindMap.Maps savedMapWithOneTopic(String title) {
        // The root text is also the title, so the list entry read at the end carries it.
        org.robolectric.android.controller.ActivityController<MindMapActivity> screen = MindMapFixture.newMap(title);
        MindMapActivity editor = screen.get();
        // Tapping the root and pressing Add puts exactly one topic under the root.
        menu(editor, root(editor), R.id.buttonAdd);
        press(editor, R.id.btn_save);
        press(editor, R.id.btn_back);
        // The editor goes through its whole lifecycle before the next screen is built.
        screen.pause().stop().destroy(); // finished: its window goes
        // Returns the first entry of the stored list. Only a caller that has saved one map gets
        // the map it just made.
        return CouchbaseMain.getInstance(editor).getMindmapMapArray().get(0);
    }

    @Test
    public void newMapStartsFromTheRootTextAndSwitchesThroughTheFourLayouts() {
        DataFixture.signIn("maps@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        assertEquals("Plan", root.m_strNode_text);
        assertEquals("Plan", ((TextView) editor.findViewById(R.id.mindmap_title)).getText().toString());
        menu(editor, root, R.id.buttonAdd);
        menu(editor, root, R.id.buttonAdd);
        MPNode first = root.m_arrChildren.get(0), second = root.m_arrChildren.get(1);
        // A new map starts circular. The first topic goes right of the root and the second goes
        // left, as the x comparisons show.
        assertEquals(MapLayoutType.MPLayout_CircularMap, root.m_iMapLayout);
        assertTrue(first.m_fX > root.m_fX && second.m_fX < root.m_fX);

        // Each press moves the layout one step through the cycle Circular, Right, Left, Free and
        // back to Circular. Each step is checked by where both topics lie against the root's x.
        press(editor, R.id.btn_map_style);
        assertEquals(MapLayoutType.MPLayout_RightMap, root.m_iMapLayout);
        assertTrue(first.m_fX > root.m_fX && second.m_fX > root.m_fX);
        press(editor, R.id.btn_map_style);
        assertEquals(MapLayoutType.MPLayout_LeftMap, root.m_iMapLayout);
        assertTrue(first.m_fX < root.m_fX && second.m_fX < root.m_fX);
        press(editor, R.id.btn_map_style);
        // The free layout keeps no placement rule, so only its type is checked.
        assertEquals(MapLayoutType.MPLayout_FreeMap, root.m_iMapLayout);
        press(editor, R.id.btn_map_style);
        assertEquals(MapLayoutType.MPLayout_CircularMap, root.m_iMapLayout);
    }

    @Test
    public void topicsAreAddedRenamedMovedAndDeletedWithUndoAndRedo() {
        DataFixture.signIn("maps@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        menu(editor, root, R.id.buttonAdd);
        menu(editor, root, R.id.buttonAdd);
        MPNode budget = root.m_arrChildren.get(0), venue = root.m_arrChildren.get(1);

        // A double tap opens the rename dialog, whose yes button stores the edited text.
        doubleTap(budget);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Budget");
        touch(rename.findViewById(R.id.yes));
        // The assertion message is the node's text, so a failure shows what was stored.
        assertTrue(budget.m_strNode_text, budget.m_strNode_text.contains("Budget"));

        // Moves the finger by the gap between the two topics plus 5 pixels, so the drop lands just
        // off the target's centre. For example, with budget at (300,200) and venue at (300,400),
        // the drag is (5,-195).
        drag(venue, budget.m_fX - venue.m_fX + 5, budget.m_fY - venue.m_fY + 5);
        assertSame(budget, venue.m_parentNode);
        // Undo takes back the reparenting: venue leaves budget and returns to the root's children.
        press(editor, R.id.btn_undo);
        assertSame(root, venue.m_parentNode);
        assertTrue(root.m_arrChildren.contains(venue));

        // Close opens a confirm dialog, and only its yes button deletes the topic.
        menu(editor, budget, R.id.buttonClose);
        confirm();
        assertFalse(root.m_arrChildren.contains(budget));
        press(editor, R.id.btn_undo);
        assertTrue(root.m_arrChildren.contains(budget));
        // Redo repeats the delete after the undo restored it.
        press(editor, R.id.btn_redo);
        assertFalse(root.m_arrChildren.contains(budget));
    }

    @Test
    public void topicDraggedLeftOntoAnotherBecomesItsChild() {
        DataFixture.signIn("maps@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Plan").get();
        MPEbag root = root(editor);
        menu(editor, root, R.id.buttonAdd);
        menu(editor, root, R.id.buttonAdd);
        MPNode right = root.m_arrChildren.get(0), left = root.m_arrChildren.get(1);
        // The right-hand topic is dropped on the left-hand one. The assertion shows that the drop
        // target becomes the parent, whichever side it lies on.
        drag(right, left.m_fX - right.m_fX + 5, left.m_fY - right.m_fY + 5);
        assertSame(left, right.m_parentNode);
    }

    @Test
    public void savedMapIsListedAndReopensFromItsListRow() {
        CouchbaseMain manager = DataFixture.signIn("maps@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("Trip").get();
        menu(editor, root(editor), R.id.buttonAdd);
        // One press after the default circular layout gives the right map. The reopened map must
        // come back with that layout.
        press(editor, R.id.btn_map_style);
        press(editor, R.id.btn_save);

        List<MindMap.Maps> list = manager.getMindmapMapArray();
        assertEquals(1, list.size());
        assertEquals("Trip", list.get(0).getTitle());
        // The editor's result intent carries the saved map under "MapID", equal to the content
        // document id in the list.
        assertEquals(list.get(0).getContentDocId(),
                org.robolectric.Shadows.shadowOf(editor).getResultIntent().getStringExtra("MapID"));
        // Saving also writes a thumbnail file at the stored path.
        assertTrue(new File(list.get(0).getThumbUrl()).isFile());

        // the map's row in the Mind maps tab's list: a touch on its picture opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        touch(((LinearLayout) main.findViewById(R.id.bottom_tabs_layout)).getChildAt(3));
        idle(500);
        // There is one saved map, so the first picture found belongs to it.
        touch(main.findViewById(R.id.media_thumb_icon));
        // The activity that main asked to start is built from its intent here, to reopen the map.
        MindMapActivity reopened = Robolectric.buildActivity(MindMapActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls until the saved topic appears under the reopened root, since the map loads after
        // the activity is set up.
        DataFixture.waitFor("the saved map to load", () -> root(reopened).m_arrChildren.size() == 1);
        assertEquals("Trip", root(reopened).m_strNode_text);
        assertEquals(MapLayoutType.MPLayout_RightMap, root(reopened).m_iMapLayout);
        // "Main Topic" is the text the editor gave the topic that Add created.
        assertEquals("Main Topic", root(reopened).m_arrChildren.get(0).m_strNode_text);
    }

    /** A saved map read back as the book editor reads it keeps its own id and name, not its parent folder's id or its description. */
    @Test
    public void savedMapIsReadBackWithItsIdAndName() {
        CouchbaseMain manager = DataFixture.signIn("maps@mail.example");
        MindMapActivity editor = MindMapFixture.newMap("A trip to the sea").get();
        press(editor, R.id.btn_save);
        // Parses the stored content with the stage's own parser and false as its flag, so the ids
        // and text compared come from storage, not from the live tree.
        MPEbag stored = editor.mindMapStage.parsingSemaNodeJson(manager.getMindmapContent(manager.getMindmapMapArray().get(0).getContentDocId()), false);
        assertEquals(root(editor).m_iId, stored.m_iId);
        assertEquals("A trip to the sea", stored.m_strNode_text);
    }

    @Test
    public void mapIsRenamedAndDeletedFromTheMapList() {
        CouchbaseMain manager = DataFixture.signIn("maps@mail.example");
        String mapId = savedMapWithOneTopic("Trip").getContentDocId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        // The tab bar is looked up inside the options fragment shown in fragment_left.
        OptionsFragment options = (OptionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        touch(((LinearLayout) options.getView().findViewById(R.id.bottom_tabs_layout)).getChildAt(3));
        idle(500);

        // With one map in the list, the first edit button found is that map's.
        touch(main.findViewById(R.id.edit_mindmap));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etfolder)).setText("Holiday");
        touch(rename.findViewById(R.id.create));
        idle(300);
        // The new name is in storage as soon as the dialog's create button is pressed.
        assertEquals("Holiday", manager.getMindmapMapArray().get(0).getTitle());
        // Pressing yes on the update notice clears it before the delete button is touched.
        confirm(); // "Mind map updated"

        touch(main.findViewById(R.id.delete_mindmap));
        confirm();
        idle(300);
        assertTrue(manager.getMindmapMapArray().isEmpty());
        // The map's document is gone from the database itself, not only from the list.
        assertNull(manager.getmDatabase().getDocument(mapId));
    }

    /** Job: on a phone and on a tablet, the Mind maps list's select icon shows the tick boxes; Delete removes the ticked map, the other stays. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void tickedMapIsDeletedOnAPhone() {
        tickedMapIsDeleted();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tickedMapIsDeletedOnATablet() {
        tickedMapIsDeleted();
    }

    private void tickedMapIsDeleted() {
        CouchbaseMain manager = DataFixture.signIn("maps@mail.example");
        // Two maps, so the test can show that only the ticked one goes.
        savedMapWithOneTopic("Trip");
        savedMapWithOneTopic("Walk");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        touch(((LinearLayout) main.findViewById(R.id.bottom_tabs_layout)).getChildAt(3));
        idle(500);
        // Before select mode is turned on, a row's tick box is not shown.
        assertFalse(shownRow(main.findViewById(R.id.fragment_right), "Trip").findViewById(R.id.map_select).isShown());
        // The reset_shelf icon is the list's select icon. After it, the Trip row's tick box can be
        // touched.
        touch(main.findViewById(R.id.reset_shelf));
        touch(shownRow(main.findViewById(R.id.fragment_right), "Trip").findViewById(R.id.map_select));
        touch(main.findViewById(R.id.delete_selected));
        // Only Walk is left in storage after Delete.
        assertEquals(List.of("Walk"), manager.getMindmapMapArray().stream().map(MindMap.Maps::getTitle).collect(java.util.stream.Collectors.toList()));
    }

    /** Job: in the book editor a saved map is added as a page from the create popup's Mind map list; the left menu's edit mode edits it and its back button stores the edits. */
    @Test
    public void mapEmbeddedInAPagePlaysAndKeepsItsEdits() throws Exception {
        // Starts a local server as the sharing fixture's reader. The finally block tears it down
        // even when an assertion fails.
        localserver.LocalServer server = app.calronia.manahij.ShellFixture.startServer(app.calronia.manahij.nooorsharing.SharingFixture.READER);
        try {
            MainActivity main = EditorFixture.main().get();
            CouchbaseMain manager = main.manager;
            // The map is saved before the book exists, so the create popup's Mind map list has an
            // entry to show.
            MindMap.Maps map = savedMapWithOneTopic("Trip");
            BookViewEditActivity editor = EditorFixture.createBook(main, "Atlas");
            org.robolectric.shadows.ShadowChoreographer.setPaused(false); // frames run as they come again, after the create dialog's
            // Grants the named rights, as they stand, that the create popup's tab and mind map
            // entries check.
            EditorFixture.grant("CRTTAB", "CRTMM");
            EditorFixture.tapMenu(editor, R.id.add_list_item2);
            EditorFixture.pick(editor, "Mind map");
            GridView maps = editor.mindmapDialog.findViewById(R.id.mindmapgrid);
            // Waits until the grid has made its one map cell.
            EditorFixture.await(() -> maps.getChildCount() == 1);
            touch(maps.getChildAt(0).findViewById(R.id.mindmap_img)); // the map's picture: its tap is the grid's item click

            // The map page's player is searched for inside the editor's mindmaplayout.
            MindMapPlayer1 player = EditorFixture.find(editor.mindmaplayout, MindMapPlayer1.class);
            DataFixture.waitFor("the page's map to play", () -> root(player).m_arrChildren.size() == 1);
            // Edit mode comes first, so the player's topic menu accepts Add. The second menu entry
            // then leaves map edit mode, which stores the edits.
            EditorFixture.tapLeftMenu(editor, "editmode");
            menu(player, root(player), R.id.buttonAdd);
            EditorFixture.tapLeftMenu(editor, "mindmapeditmode");

            MPEbag stored = player.mindMapStage.parsingSemaNodeJson(manager.getMindmapContent(map.getContentDocId()), false);
            // Reads the count one level below the stored tree's first child. It is 2 only if the
            // edit made in the player was saved to the map's content.
            assertEquals(2, stored.m_arrChildren.get(0).m_arrChildren.size());
        } finally {
            app.calronia.manahij.nooorsharing.SharingFixture.tearDown(server);
        }
    }

    /** Job: a map made from the Mind maps tab's add button shows in the tab's list once its editor closes. */
    @Test
    public void newMapShowsInTheMapListWhenItsEditorCloses() {
        DataFixture.signIn("maps@mail.example");
        // Grants the CRTMM right and sets the user value before the main screen is built.
        app.calronia.manahij.EditorFixture.grant("CRTMM");
        app.calronia.manahij.LorrobexApplication.getInstance().setUserValue("Maps");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        OptionsFragment options = (OptionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        touch(((LinearLayout) options.getView().findViewById(R.id.bottom_tabs_layout)).getChildAt(3));
        idle(500);
        androidx.recyclerview.widget.RecyclerView list = ((app.calronia.manahij.store.fragments.ContainerFragment)
                main.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        // An empty map list keeps its recycler view gone.
        assertEquals(android.view.View.GONE, list.getVisibility());

        // the add button, its mind map row, the name dialog
        touch(main.findViewById(R.id.fab_addtxt));
        touch(main.findViewById(R.id.layout_addebe));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etfolder)).setText("Plan");
        touch(name.findViewById(R.id.create));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
        // Request code 222 is the one the list's result handling receives below.
        assertEquals(222, started.requestCode);

        // the editor, a topic added, saved and closed
        MindMapActivity editor = Robolectric.buildActivity(MindMapActivity.class, started.intent).setup().get();
        idle(100);
        menu(editor, root(editor), R.id.buttonAdd);
        press(editor, R.id.btn_save);
        press(editor, R.id.btn_back);
        // Robolectric does not hand results back on its own, so the editor's result code and
        // intent are given to main here, with the intent that started the editor.
        org.robolectric.Shadows.shadowOf(main).receiveResult(started.intent, org.robolectric.Shadows.shadowOf(editor).getResultCode(),
                org.robolectric.Shadows.shadowOf(editor).getResultIntent());
        idle(300);
        // Once the result is handled, the list shows and holds the one new map, titled Plan.
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Plan", ((app.calronia.manahij.store.fragments.MindmapRecyclerviewAdapter) list.getAdapter()).listviewdata.get(0).getTitle());
    }
}
