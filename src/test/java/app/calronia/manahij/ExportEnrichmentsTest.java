package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import app.calronia.manahij.nooorsharing.SharingFixture;



import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exporting pages of a book to a contact from the editor's share button: the zip on the user's Drive, the export on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExportEnrichmentsTest {
    private LocalServer server;
    private DriveStubServer drive;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(false);
        drive = SharingFixture.startDrive();
    }

    @After
    public void tearDown() {
        drive.stop();
        SharingFixture.tearDown(server);
    }

    @Test
    public void exportsPagesToAContact() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "SHRE", "EXPTCON");
        JSONObject export = ExportFixture.exportBook(server, "Fractions");
        assertEquals("Fractions pages", export.getString("title"));
        assertEquals("usr-teacher1", export.getJSONArray("users").getString(0));
        assertEquals(SharingFixture.READER, export.getString("sender"));
        JSONObject content = SharingFixture.zipEntryJson(export.getString("zip"), "content.json");
        assertTrue(content.toString(), content.getJSONArray("pages").length() > 0);
    }

    /** In the export's contacts, a group opens and closes by its name, after another group was opened by its arrow. */
    @Test
    public void opensAndClosesAGroupByItsName() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "SHRE", "EXPTCON");
        android.view.View contacts = ExportFixture.contactsOfExport("Fractions");
        ExportFixture.pickContact(contacts, "Class 5A", "Omar Nasser");
        ShellFixture.tapText(contacts, "Teachers");
        assertNotNull(ShellFixture.findText(contacts, "Sara Haddad"));
        assertNull(ShellFixture.findText(contacts, "Omar Nasser"));
        ShellFixture.tapText(contacts, "Teachers");
        assertNull(ShellFixture.findText(contacts, "Sara Haddad"));
    }
}
