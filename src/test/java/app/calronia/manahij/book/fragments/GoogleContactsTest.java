package app.calronia.manahij.book.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.googledrive.GoogleContactsAdapter;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.adapters.VerticalListAdapter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The Google contacts of the account signed in with Google, from the People API on this machine. */
@RunWith(RobolectricTestRunner.class)
public class GoogleContactsTest {
    /** The account whose Google contacts the server keeps (stubs/localserver-data/google-contacts.json). */
    private static final String STUDENT = "lina.student@school.example";
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(STUDENT);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        // the sign-in store is a singleton that outlives the test's application
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
        SharingFixture.tearDown(server);
    }

    @Test
    public void signingInWithGoogleShowsTheAccountsGoogleContacts() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        RecyclerView pane = signInWithGoogle(shell, STUDENT, "Sara Haddad");
        // one strip, "Google Contacts", holding the account's two contacts: name, phone and email as the server keeps them
        List<String> shown = texts(pane, new ArrayList<>());
        assertEquals(1, pane.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("Google Contacts"));
        assertTrue(shown.toString(), shown.contains("+962791234567") && shown.contains("sara.teacher@school.example"));
        assertEquals(2, ((RecyclerView) pane.findViewById(R.id.books_item_recycler_view)).getAdapter().getItemCount());
        // the account's contact groups, for the groups filter
        assertTrue(LorrobexApplication.getInstance().getGoogleContactsGroups().contains("5a1c3b2e0f6d4a71"));
    }

    /**
     * Job: she signs in on the Shelf, her Google contacts take the pane; she makes a book, and one touch on the Shelf tab
     * (the one shown) puts her shelf back, with her book. Phone and tablet.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void theShelfTabPutsTheShelfBackAfterTheGoogleContactsOnAPhone() throws Exception {
        theShelfTabPutsTheShelfBack();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void theShelfTabPutsTheShelfBackAfterTheGoogleContactsOnATablet() throws Exception {
        theShelfTabPutsTheShelfBack();
    }

    private void theShelfTabPutsTheShelfBack() throws Exception {
        AppFixture.unpackContent();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        RecyclerView pane = signInWithGoogle(shell, STUDENT, "Sara Haddad");
        AppFixture.waitFor("the sign-in chain", () -> shell.manager.isDatabaseOpen() && LorrobexApplication.getInstance().getAppFeatures() != null);
        ShellFixture.createBook(shell, "Tide tables");
        ShadowChoreographer.setPaused(false);
        assertTrue("the Google contacts hold the pane", pane.getAdapter() instanceof GoogleContactsAdapter);

        EditorFixture.touch(((ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(0)); // the Shelf tab
        EditorFixture.idle();
        assertTrue("the shelf is back, not " + pane.getAdapter(), pane.getAdapter() instanceof VerticalListAdapter);
        ShellFixture.shownRow(pane, "Tide tables"); // her book, on her shelf
        assertNull(ShellFixture.findText(pane, "Sara Haddad"));
    }

    /**
     * Job: she signs in, sees her Google contacts, the Shelf tab puts her shelf back, she signs out; she signs in again in
     * the same session, then another user with Google contacts does: each sign-in shows that user's Google contacts, and
     * the Shelf tab the shelf again. Phone and tablet.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void eachSignInOfTheSessionShowsThatUsersGoogleContactsOnAPhone() throws Exception {
        eachSignInShowsThatUsersGoogleContacts();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void eachSignInOfTheSessionShowsThatUsersGoogleContactsOnATablet() throws Exception {
        eachSignInShowsThatUsersGoogleContacts();
    }

    private void eachSignInShowsThatUsersGoogleContacts() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        String[][] users = {{STUDENT, "Sara Haddad"}, {STUDENT, "Sara Haddad"}, {"sara.teacher@school.example", "Omar Nasser"}};
        for (String[] user : users) { // her email, one of her Google contacts
            RecyclerView pane = signInWithGoogle(shell, user[0], user[1]);
            AppFixture.waitFor("the sign-in chain", () -> shell.manager.isDatabaseOpen() && LorrobexApplication.getInstance().getAppFeatures() != null);
            EditorFixture.touch(((ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(0)); // the Shelf tab
            EditorFixture.idle();
            assertTrue(user[0] + "'s shelf is back, not " + pane.getAdapter(), pane.getAdapter() instanceof VerticalListAdapter);
            ShellFixture.touchProfileRow(shell, R.id.logout_layout);
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        }
    }

    /**
     * The profile icon, then its popup's login row, touched; Google's sign-in screen keeps the account on the device and
     * answers with it: the right pane's list, once it shows the account's Google contacts.
     */
    private static RecyclerView signInWithGoogle(MainActivity shell, String email, String contact) throws Exception {
        ShellFixture.touchProfileRow(shell, R.id.button_login);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", email).put("tokenId", email)
                .put("email", email).put("displayName", email.substring(0, email.indexOf('@'))).put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000))
                .put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray()).toString());
        zzp.zzd(shell).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account); // the sign-in store (memory and disk)
        Intent signIn = shadowOf(shell).getNextStartedActivityForResult().intent;
        shadowOf(shell).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        RecyclerView pane = shell.getSupportFragmentManager().findFragmentByTag("rightfragment").getView().findViewById(R.id.recycler_view);
        SharingFixture.waitFor(email + "'s Google contacts", () -> pane.getAdapter() instanceof GoogleContactsAdapter
                && texts(pane, new ArrayList<>()).contains(contact));
        return pane;
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
