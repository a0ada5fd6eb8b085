package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calronia.manahij.nooorsharing.SharingFixture;

import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Exporting pages to a contact from the share panel, from the main screen in the book editor, the lesson editor
 * and the reader: two pages picked by their tiles, a member of a group opened by its name, a title and a message;
 * the export (what the member's Mailbox lists) holds those two pages. Each tap a touch at a shown view's centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ExportEnrichmentsTest {
    private static final String PUPIL = "omar.student@school.example";
    private LocalServer server;
    private DriveStubServer drive;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        drive = SharingFixture.startDrive();
    }

    @After
    public void tearDown() {
        drive.stop();
        SharingFixture.tearDown(server);
    }

    /** The signed-in main screen, with the features of the creations and their exports. */
    private MainActivity main() throws Exception {
        MainActivity main = EditorFixture.main().get();
        EditorFixture.grant("CRTBK", "EXPTCON", "ELEEXPTCON", "SHRE");
        return main;
    }

    /** A book made through the main screen's create dialog: its editor. */
    private BookViewEditActivity book() throws Exception {
        BookViewEditActivity editor = EditorFixture.createBook(main(), "Fractions");
        org.robolectric.shadows.ShadowChoreographer.setPaused(false); // frames run as they come again, after the create dialog's
        EditorFixture.grant("CRTBK", "EXPTCON", "SHRE");
        return editor;
    }

    /** The share panel the host shows sends its first two pages (of the pages it lists) to the pupil of Class 5A. */
    private void sendsTwoPages(android.app.Activity host, int pages) throws Exception {
        android.view.View panel = ExportFixture.contactsOf(host, pages);
        android.widget.GridView tiles = panel.findViewById(R.id.gridView);
        String first = picked(tiles, 0), second = picked(tiles, 1);
        JSONObject export = ExportFixture.send(server, panel, "Class 5A", PUPIL, "Fractions");
        assertEquals(server.user(PUPIL).getString("id"), export.getJSONArray("users").getString(0));
        JSONArray sent = SharingFixture.zipEntryJson(export.getString("zip"), "content.json").getJSONArray("pages");
        assertEquals(2, sent.length());
        assertEquals(first, sent.getJSONObject(0).getString("title"));
        assertEquals(second, sent.getJSONObject(1).getString("title"));
        // the one document the export names, her export count, is pushed to the Sync Gateway
        AppFixture.waitFor("the export count on the Sync Gateway", () -> server.pushedDocs(ShellFixture.READER).length() > 0);
        JSONObject pushed = server.pushedDocs(ShellFixture.READER);
        assertEquals(1, pushed.length());
        assertEquals("exportCount", pushed.getJSONObject(pushed.keys().next()).getString("type"));
    }

    /** The right menu's entry of the dots popup (Share, Add on a phone), the popup opened unless it shows. */
    private static void menu(android.app.Activity host, int entry) {
        android.view.View item = host.findViewById(entry);
        if (!item.isShown()) EditorFixture.touch(host, R.id.dots);
        EditorFixture.await(() -> item.isShown() && item.getHeight() > 0); // the popup is laid out in the frame after the menu's
        EditorFixture.touch(item);
    }

    private static String picked(android.widget.GridView tiles, int position) {
        return ((android.widget.TextView) tiles.getChildAt(position).findViewById(R.id.iv_page)).getText().toString();
    }

    /** A book made from the main screen: its editor's share panel sends two of its three pages. */
    @Test
    public void bookEditorSendsTwoPickedPages() throws Exception {
        BookViewEditActivity editor = book();
        menu(editor, R.id.share2);
        sendsTwoPages(editor, 3);
    }

    /** The same on a tablet, where Share stands in the right menu itself. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void bookEditorSendsTwoPickedPagesOnATablet() throws Exception {
        BookViewEditActivity editor = book();
        EditorFixture.touch(editor, R.id.share);
        sendsTwoPages(editor, 3);
    }

    /** Her own lesson's share panel closes by its Close; opened again, it sends two pages. */
    @Test
    public void lessonEditorPanelClosesAndSendsTwoPages() throws Exception {
        MainActivity main = main();
        EditorFixture.newBookIntent(main.manager, "Lesson", page.CreationsType.NELE);
        CreateELEBook lesson = EditorFixture.openCreation(main, "Lesson", CreateELEBook.class);
        EditorFixture.grant("ELECRTTAB", "ELEEXPTCON");
        menu(lesson, R.id.add_list_item2); // a second page, from the right menu's add entry
        EditorFixture.pick(lesson, "Blank page");
        EditorFixture.touchOver(lesson.findViewById(R.id.dots)); // the create popup stays open: a touch beside it closes it
        menu(lesson, R.id.share2);
        EditorFixture.await(() -> ExportFixture.panel(lesson) != null && ExportFixture.panel(lesson).isShown());
        EditorFixture.touch(ExportFixture.panel(lesson).findViewById(R.id.close));
        assertNull(ExportFixture.panel(lesson));
        menu(lesson, R.id.share2);
        sendsTwoPages(lesson, 2);
    }

    /** A purchased PDF opened from the main screen: the reader's share panel lists the book's three pages and sends two. */
    @Test
    public void readerSendsTwoPagesOfAPurchasedPdf() throws Exception {
        MainActivity main = main();
        BookViewActivity reader = ReaderFixture.openedFrom(main, ReaderFixture.placedBook());
        EditorFixture.tapMenu(reader, R.id.share2); // shown, but the reader's page view lies over its right menu and takes a touch there
        sendsTwoPages(reader, 3);
    }

    /**
     * In the export's contacts, a group opened by its arrow shows its arrow open and a ticked member her tick (her box
     * drawn filled, not as the outline of her unticked classmate's), and her group's box unticked until her classmate is ticked too; then a group opens and closes by its name.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void opensAndClosesAGroupByItsName() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "SHRE", "EXPTCON");
        android.view.View contacts = ExportFixture.contactsOfExport("Fractions");
        ExportFixture.pickContact(contacts, "Class 5A", "Omar Nasser");
        android.view.View group = genre(contacts, "Class 5A");
        assertTrue(group.findViewById(R.id.list_item_genre_arrow_down).isShown() && !group.findViewById(R.id.list_item_genre_arrow).isShown());
        assertTrue(ExportFixture.ink(box(contacts, "Omar Nasser")) > ExportFixture.ink(box(contacts, "Lina Karim")));
        assertFalse("Class 5A ticked for one of its members", ((android.widget.CheckBox) group.findViewById(R.id.checkBox)).isChecked());
        ExportFixture.touchText(contacts, "Lina Karim"); // and her classmate: the whole group
        assertTrue(((android.widget.CheckBox) genre(contacts, "Class 5A").findViewById(R.id.checkBox)).isChecked());
        ExportFixture.touchText(contacts, "Teachers");
        assertNotNull(ShellFixture.findText(contacts, "Sara Haddad"));
        assertNull(ShellFixture.findText(contacts, "Omar Nasser"));
        ExportFixture.touchText(contacts, "Teachers");
        assertNull(ShellFixture.findText(contacts, "Sara Haddad"));
    }

    /** The row of the group showing this name. */
    private static android.view.View genre(android.view.View contacts, String name) {
        android.view.View group = ShellFixture.findText(contacts, name);
        while (group.findViewById(R.id.list_item_genre_arrow) == null) group = (android.view.View) group.getParent();
        return group;
    }

    /** The box of the contact showing this name. */
    private static android.view.View box(android.view.View contacts, String name) {
        android.view.View row = ShellFixture.findText(contacts, name);
        while (row.findViewById(R.id.checkBox) == null) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.checkBox);
    }
}
