package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import app.calronia.manahij.store.utils.UserFunctions;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the profile popup's rows (touched at their centre, on a phone and on a tablet), redeem, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AccountTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private org.robolectric.android.controller.ServiceController<app.calronia.manahij.nooorsharing.MQTTSubscriptionService> mqtt;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
        if (main != null) main.pause().stop().destroy();
        server.stop();
    }

    /** The Google account goes to the server's sign-in, then the sync session opens the user's shelves. */
    @Test
    public void signsInWithTheGoogleAccount() throws Exception {
        main = ShellFixture.signedInMain(ShellFixture.READER);
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertEquals(ShellFixture.READER, app.getKeyvalue());
        assertNotNull(app.getNASToken());
        assertTrue(main.get().shelfdetails.values().stream().anyMatch(s -> "Creations".equals(s.getTitle())));
    }

    /** The profile icon, its login row, Google's screen answering with the account; returns when signed in. */
    private void signInByTaps(String email) throws Exception {
        MainActivity shell = main.get();
        EditorFixture.touch(shell.findViewById(R.id.profile_image));
        View popup = shell.findViewById(R.id.popup);
        for (int unset : new int[]{R.id.username, R.id.useremail, R.id.organisation}) { // signed out, the popup names no one
            assertEquals("", ((android.widget.TextView) popup.findViewById(unset)).getText().toString());
        }
        ShellFixture.touchScrolledTo(popup.findViewById(R.id.button_login));
        ShellFixture.answerSignIn(shell, email);
        AppFixture.waitFor("the sign-in of " + email, () -> shell.manager.isDatabaseOpen()
                && LorrobexApplication.getInstance().getAppFeatures() != null);
    }

    /**
     * Two users of two organisations, one after the other: each signs in as herself (her id,
     * organisation and features); the sign-out between keeps the server settings and leaves no
     * one's folders in the drawer.
     */
    @Test
    public void eachUserSignsInAsHerselfAfterTheOtherSignsOut() throws Exception {
        signInSignOutAndSignInAgain();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void eachUserSignsInAsHerselfAfterTheOtherSignsOutOnATablet() throws Exception {
        signInSignOutAndSignInAgain();
    }

    private void signInSignOutAndSignInAgain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        LorrobexApplication app = LorrobexApplication.getInstance();
        signInByTaps("sara.teacher@school.example");
        assertEquals("usr-teacher1", app.getUserID());
        assertEquals("org-calronia", app.getOrgId());
        assertTrue(UserFunctions.getFeatureValidation("INXB"));
        assertNotNull(ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Creations"));

        ShellFixture.touchProfileRow(main.get(), R.id.logout_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals(server.baseUrl(), PreferenceManager.getDefaultSharedPreferences(shell).getString("rest_server_url", null));
        assertNull(ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Creations"));

        signInByTaps("maya@harbour.example");
        assertEquals("usr-harbour1", app.getUserID());
        assertEquals("org-harbour", app.getOrgId());
        assertTrue(UserFunctions.getFeatureValidation("SHWRCT"));
        assertFalse(UserFunctions.getFeatureValidation("INXB"));
    }

    /** "Sync and sign out": every document of hers reaches the Sync Gateway, then she is signed out and the progress goes. */
    @Test
    public void syncAndSignOutPushesHerDocumentsThenSignsHerOut() throws Exception {
        syncAndSignOut();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void syncAndSignOutPushesHerDocumentsThenSignsHerOutOnATablet() throws Exception {
        syncAndSignOut();
    }

    private void syncAndSignOut() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        signInByTaps("sara.teacher@school.example");
        AppFixture.waitFor("her two paths pulled", () -> shell.manager.searchAllDocument("learningpathviewer").size() == 2);
        java.util.Set<String> hers = new java.util.TreeSet<>();
        for (com.couchbase.lite.Result row : com.couchbase.lite.QueryBuilder.select(com.couchbase.lite.SelectResult.expression(com.couchbase.lite.Meta.id))
                .from(com.couchbase.lite.DataSource.database(shell.manager.getmDatabase())).execute()) {
            hers.add(row.getString("id"));
        }
        ShellFixture.touchProfileRow(shell, R.id.logout_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.no)); // Sync and sign out
        AppFixture.waitFor("her sign-out", () -> LorrobexApplication.getInstance().getKeyvalue() == null && !shell.manager.isDatabaseOpen()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        java.util.Set<String> pushed = new java.util.TreeSet<>();
        server.pushedDocs("sara.teacher@school.example").keys().forEachRemaining(pushed::add);
        assertEquals(hers, pushed);
        assertNull(ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Creations"));
    }

    /**
     * Omar's Mailbox shows the export sent to him; his sign-out leaves none of it shown, Sara's Mailbox then shows none
     * of it, and its Learning Path tab (a tab his features left out) her own paths: on a phone and on a tablet.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mailboxShowsOnlyTheNextUsersDataAfterASignOut() throws Exception {
        mailboxAfterASignOut();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mailboxShowsOnlyTheNextUsersDataAfterASignOutOnATablet() throws Exception {
        mailboxAfterASignOut();
    }

    private void mailboxAfterASignOut() throws Exception {
        server.grantFeature("sara.teacher@school.example", "LPMB");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        View drawer = shell.findViewById(R.id.fragment_left);
        signInByTaps("omar.student@school.example");
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1));
        AppFixture.waitFor("his export in the Mailbox", () -> ShellFixture.findText(drawer, "Nile Atlas") != null);

        ShellFixture.touchProfileRow(shell, R.id.logout_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertNull(ShellFixture.findText(shell.getWindow().getDecorView(), "Nile Atlas"));
        signInByTaps("sara.teacher@school.example");
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1));
        EditorFixture.idle();
        assertNull(ShellFixture.findText(shell.getWindow().getDecorView(), "Nile Atlas"));
        ShellFixture.mailboxTab(shell, R.string.learningpath);
        AppFixture.waitFor("her paths", () -> ShellFixture.findText(shell.getWindow().getDecorView(), "Reading path") != null);
    }

    /** Sara's assessment opened in her Mailbox names the header; after her sign-out the next user's header names none of it. */
    @Test
    public void headerShowsNothingOfHerAssessmentAfterASignOut() throws Exception {
        headerAfterASignOut();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void headerShowsNothingOfHerAssessmentAfterASignOutOnATablet() throws Exception {
        headerAfterASignOut();
    }

    private void headerAfterASignOut() throws Exception {
        server.grantFeature("sara.teacher@school.example", "ASMB");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        signInByTaps("sara.teacher@school.example");
        for (androidx.fragment.app.Fragment page : ShellFixture.mailboxTab(shell, R.string.title_activity_assessment).getChildFragmentManager().getFragments()) {
            if (page instanceof app.calronia.manahij.book.fragments.Activity_LeftFragment) { // her Outbox
                View outbox = ((com.google.android.material.tabs.TabLayout) page.getView().findViewById(R.id.activity_tabs)).getTabAt(1).view;
                AppFixture.waitFor("her Outbox tab laid out", () -> outbox.getHeight() > 0); // in full runs it had no height yet
                EditorFixture.touch(outbox);
            }
        }
        View header = (View) shell.findViewById(R.id.profile_image).getParent(); // the drawer's rows have views of these ids too
        android.widget.TextView name = header.findViewById(R.id.activity_name);
        AppFixture.waitFor("her assessment in the header", () -> "Fractions quiz".equals(name.getText().toString()) && header.findViewById(R.id.activity_more).isShown());

        ShellFixture.touchProfileRow(shell, R.id.logout_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        signInByTaps("maya@harbour.example");
        EditorFixture.idle();
        assertEquals("", name.getText().toString());
        assertFalse(header.findViewById(R.id.activity_more).isShown());
    }

    /**
     * A wrong code typed in the redeem popup is refused; a right one applies at once: the
     * organisation's features, its name on the profile popup and its redeem batch's books
     * (offered for public export).
     */
    @Test
    public void redeemCodeAppliesItsOrganisationAtOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mqtt_broker_host", "127.0.0.1")
                .putString("mqtt_broker_port", String.valueOf(server.startBroker(0))).commit();
        redeemAWrongThenARightCode();
        // the MQTT service the redeem starts again listens on the new organisation's topics: a notice of an export sent there reaches her
        assertEquals("org-calronia", LorrobexApplication.getInstance().getOrgId());
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!app.calronia.manahij.nooorsharing.MQTTSubscriptionService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        mqtt = Robolectric.buildService(app.calronia.manahij.nooorsharing.MQTTSubscriptionService.class, started).create().startCommand(0, 1);
        AppFixture.waitFor("the MQTT connection", LorrobexApplication.getInstance()::isMqttConnection);
        Thread.sleep(500); // the broker's acknowledgement of the subscription, on this machine
        java.util.List<android.content.Intent> notices = new java.util.ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                notices.add(intent);
            }
        }, new android.content.IntentFilter("app.calronia.manahij.mqttnotification"));
        app.calronia.manahij.nooorsharing.SharingFixture.publishAs(server, "sara.teacher@school.example", "org-calronia/usr-harbour1/qos0",
                new org.json.JSONObject().put("t", "exprt").put("m", new org.json.JSONObject().put("t", "exprt")));
        AppFixture.waitFor("the export notice on the new organisation's topic", () -> !notices.isEmpty());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void redeemCodeAppliesItsOrganisationAtOnceOnATablet() throws Exception {
        redeemAWrongThenARightCode();
    }

    private void redeemAWrongThenARightCode() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        LorrobexApplication app = LorrobexApplication.getInstance();
        signInByTaps("maya@harbour.example");
        assertFalse(UserFunctions.getFeatureValidation("INXB"));
        server.addRedeemCode("SCHOOL-2025", "org-calronia");
        redeem("HARBOUR-0000");
        AppFixture.waitFor("the code refused", () -> "Invalid redeem code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getRedeem());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the sign-in
        redeem("SCHOOL-2025");
        AppFixture.waitFor("the organisation's features and books", () -> UserFunctions.getFeatureValidation("INXB")
                && app.isBookIdExistsInRedeenBatch("c-water-lesson") && "Calronia School".equals(app.getOrganisationName()));
        assertEquals("", server.user("maya@harbour.example").getString("groupId")); // she left her old organisation's group (Year 6)
        EditorFixture.touch(shell.findViewById(R.id.profile_image));
        View organisation = shell.findViewById(R.id.popup).findViewById(R.id.organisation);
        assertTrue(organisation.isShown() && organisation.getHeight() > 0);
        assertEquals("Calronia School", ((android.widget.TextView) organisation).getText().toString());
    }

    /** The redeem row, the code typed, the popup's Redeem button. */
    private void redeem(String code) {
        ShellFixture.touchProfileRow(main.get(), R.id.redeem_layout);
        android.app.Dialog redeem = ShadowDialog.getLatestDialog();
        View field = redeem.findViewById(R.id.redeem_code_edt), button = redeem.findViewById(R.id.redeem_btn);
        assertNotNull("the dialog's own background", ((View) field.getParent()).getBackground()); // its window's is clear
        assertTrue("Redeem under the code", button.getTop() >= field.getBottom());
        ((android.widget.EditText) field).setText(code);
        EditorFixture.touch(button);
    }

    /** An e-mail the server does not know signs in as a user of no organisation, with no feature. */
    @Test
    public void newEmailSignsInWithNoFeature() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        signInByTaps("stranger@nowhere.example");
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertEquals("", app.getOrgId());
        assertFalse(UserFunctions.getFeatureValidation("CRTFLD"));
        assertFalse(UserFunctions.getFeatureValidation("INXB"));
    }

    /** A redeem code read from a QR code links the device, as a typed one does. */
    @Test
    public void redeemsACodeFromAQrCode() throws Exception {
        main = ShellFixture.signedInMain(ShellFixture.READER);
        server.addRedeemCode("SCHOOL-2025", "org-calronia");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user let the app use the camera
        ShellFixture.touchProfileRow(main.get(), R.id.redeem_layout);
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.qr_code));
        android.content.Intent scanner = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        shadowOf(main.get()).receiveResult(scanner, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("barcode", "SCHOOL-2025"));
        AppFixture.waitFor("the device linked", () -> LorrobexApplication.getInstance().getRedeem());
    }

    /**
     * Signed out, the Mailbox opened (its tabs those of no one's features); then Sara signs in: her Mailbox has the
     * Assessment and Learning Path tabs her features give, and her paths: on a phone and on a tablet.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mailboxOpenedSignedOutShowsTheNextUsersTabs() throws Exception {
        mailboxOpenedSignedOut();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mailboxOpenedSignedOutShowsTheNextUsersTabsOnATablet() throws Exception {
        mailboxOpenedSignedOut();
    }

    private void mailboxOpenedSignedOut() throws Exception {
        server.grantFeature("sara.teacher@school.example", "LPMB");
        server.grantFeature("sara.teacher@school.example", "ASMB");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1));
        EditorFixture.idle();
        signInByTaps("sara.teacher@school.example");
        com.google.android.material.tabs.TabLayout tabs = ShellFixture.mailboxTab(shell, R.string.learningpath).tablayout;
        java.util.List<Object> titles = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getCustomView().getTag());
        assertEquals(java.util.Arrays.asList("Imports", "Public Export", shell.getString(R.string.assessment), shell.getString(R.string.learningpath)), titles);
        AppFixture.waitFor("her paths", () -> ShellFixture.findText(shell.getWindow().getDecorView(), "Reading path") != null);
    }
}
