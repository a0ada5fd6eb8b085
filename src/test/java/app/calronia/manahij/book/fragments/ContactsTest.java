package app.calronia.manahij.book.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.ExportFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab of the main screen: the organisation's contacts, by group, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(SharingFixture.READER);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    @Test
    public void listsTheOrganisationsContactsByGroup() throws Exception {
        OptionsLIstFragment options = contactsTab();
        LorrobexApplication app = LorrobexApplication.getInstance();

        // the groups and users the server keeps for the organisation, without the user signed in
        List<String> shown = new ArrayList<>();
        for (ContactTypes group : app.getGroups()) {
            for (ContactsList contact : group.getContacts()) {
                shown.add(contact.getEmail());
            }
        }
        assertTrue(shown.toString(), shown.contains(SharingFixture.TEACHER));
        assertTrue(shown.toString(), !shown.contains(SharingFixture.READER));
        // the groups, the first one open, in the left list
        assertTrue(contactsPane(options).recyclerview.getAdapter().getItemCount() > app.getGroups().size());
        // the first contact of the first group is the one the right pane shows
        assertNotNull(app.getSelectedContact());
        assertEquals(app.getGroups().get(0).getContacts().get(0).getEmail(), app.getSelectedContact().getEmail());
    }

    /** A tap on a group's name, after another group was opened by its arrow, opens that group and a second tap closes it. */
    @Test
    public void opensAndClosesAGroupByItsName() throws Exception {
        android.view.View pane = contactsPane(contactsTab()).getView();
        app.calronia.manahij.ExportFixture.pickContact(pane, "Class 5A", "Omar Nasser");
        ShellFixture.tapText(pane, "Teachers");
        assertNotNull(ShellFixture.findText(pane, "Sara Haddad"));
        assertNull(ShellFixture.findText(pane, "Omar Nasser"));
        ShellFixture.tapText(pane, "Teachers");
        assertNull(ShellFixture.findText(pane, "Sara Haddad"));
    }

    /**
     * Sara (Calronia School), Maya (Harbour Academy), then Sara again, each signed in by the profile popup after the other
     * signed out: the share panel of a book she makes and the Contacts tab list her own organisation's groups, not the other's.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachUserSeesOnlyHerOrganisationAfterTheOtherSignsOut() throws Exception {
        onlyHerOrganisation(false);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachUserSeesOnlyHerOrganisationAfterTheOtherSignsOutOnATablet() throws Exception {
        onlyHerOrganisation(true);
    }

    private void onlyHerOrganisation(boolean tablet) throws Exception {
        AppFixture.unpackContent();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        android.view.ViewGroup bottomBar = shell.findViewById(R.id.bottom_tabs_layout);
        String[][] users = {{SharingFixture.TEACHER, "Class 5A", "Year 6"}, {"maya@harbour.example", "Year 6", "Class 5A"}, {SharingFixture.TEACHER, "Class 5A", "Year 6"}};
        for (String[] user : users) { // her email, a group of her organisation, a group of the other
            ShellFixture.touchProfileRow(shell, R.id.button_login);
            ShellFixture.answerSignIn(shell, user[0]);
            AppFixture.waitFor("the sign-in of " + user[0], () -> shell.manager.isDatabaseOpen() && LorrobexApplication.getInstance().getAppFeatures() != null);
            BookViewEditActivity editor = EditorFixture.createBook(shell, "Fractions");
            ShadowChoreographer.setPaused(false); // frames run as they come again, after the create dialog's
            EditorFixture.grant("CRTBK", "EXPTCON", "SHRE");
            if (tablet) EditorFixture.touch(editor, R.id.share);
            else EditorFixture.tapMenu(editor, R.id.share2);
            android.view.View panel = ExportFixture.contactsOf(editor, 3);
            assertNotNull(user[0] + "'s share panel", ShellFixture.findText(panel, user[1]));
            assertNull(user[0] + "'s share panel", ShellFixture.findText(panel, user[2]));
            EditorFixture.close(editor);

            EditorFixture.touch(bottomBar.getChildAt(2)); // Contacts
            OptionsLIstFragment options = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
            AppFixture.waitFor(user[0] + "'s organisation in Contacts", () -> contactsPane(options) != null
                    && ShellFixture.findText(contactsPane(options).getView(), user[1]) != null);
            assertNull(user[0] + "'s Contacts", ShellFixture.findText(contactsPane(options).getView(), user[2]));
            EditorFixture.touch(bottomBar.getChildAt(0)); // back to the shelf, where she signs out
            ShellFixture.touchProfileRow(shell, R.id.logout_layout);
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        }
        AppFixture.waitForTasks("the requests of the sign-out");
    }

    /** The Contacts tab of the main screen, opened by the bottom bar's contacts button once the contacts have loaded. */
    private OptionsLIstFragment contactsTab() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        SharingFixture.openDatabase();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        android.view.ViewGroup bottomBar = shell.findViewById(app.calronia.manahij.R.id.bottom_tabs_layout);
        SharingFixture.waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 2);
        // the contacts button of the bottom bar
        app.calronia.manahij.EditorFixture.touch(bottomBar.getChildAt(2));
        LorrobexApplication app = LorrobexApplication.getInstance();
        SharingFixture.waitFor("the organisation's contacts", () -> app.getGroups() != null && !app.getGroups().isEmpty());
        OptionsLIstFragment options = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        // the pane starts with an empty list, redrawn when the contacts request answers; the groups
        // can already be on the application before that (ContainerFragment.onContactLoaded)
        SharingFixture.waitFor("the contacts list", () -> contactsPane(options) != null
                && contactsPane(options).recyclerview.getAdapter() != null
                && contactsPane(options).recyclerview.getAdapter().getItemCount() > 0);
        return options;
    }

    private static Contacts_LeftFragment contactsPane(OptionsLIstFragment options) {
        for (androidx.fragment.app.Fragment fragment : options.getChildFragmentManager().getFragments()) {
            if (fragment instanceof Contacts_LeftFragment && fragment.getView() != null) {
                return (Contacts_LeftFragment) fragment;
            }
        }
        return null;
    }

    /** Signed out, the user touches Contacts, then signs in by the profile popup: the pane shows her organisation's tabs and groups at once. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signingInWhileContactsShowsFillsThePane() throws Exception {
        signInOnContacts();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signingInWhileContactsShowsFillsThePaneOnATablet() throws Exception {
        signInOnContacts();
    }

    private void signInOnContacts() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(2)); // Contacts
        ShellFixture.touchProfileRow(shell, R.id.button_login);
        ShellFixture.answerSignIn(shell, SharingFixture.TEACHER);
        OptionsLIstFragment options = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        AppFixture.waitFor("Sara's groups in Contacts", () -> contactsPane(options) != null
                && ShellFixture.findText(contactsPane(options).getView(), "Class 5A") != null);
        assertEquals(2, contactsPane(options).contactsTabLayout.getTabCount()); // Organisation and My contacts
        AppFixture.waitForTasks("the requests of the sign-in");
    }
}
