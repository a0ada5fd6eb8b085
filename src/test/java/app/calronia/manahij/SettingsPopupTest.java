package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.drive.DriveFixture;
import app.calronia.manahij.store.constants.Constants;

import drivestub.DriveStubServer;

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

/** The profile popup of the signed-in shell (touched at its rows' centre): its settings, the language popup, manage account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SettingsPopupTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private LorrobexApplication app;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        app = LorrobexApplication.getInstance();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private android.view.View popup() {
        return main.get().findViewById(R.id.popup);
    }

    /** The search switch is stored; the recents switch needs the SHWRCT feature, which this user lacks. */
    @Test
    public void settingsSwitchesAreStoredAsTheFeaturesAllow() {
        boolean recents = app.getLorrobexPrefManager().getShowRecients(), search = app.getEnableSearch();
        ShellFixture.touchProfileRow(main.get(), R.id.checkbox_search);
        assertEquals(!search, app.getEnableSearch());
        EditorFixture.touch(popup().findViewById(R.id.checkbox_recents));
        assertEquals(recents, app.getLorrobexPrefManager().getShowRecients());
    }

    /**
     * Choosing English (after Back, and the language row again) asks to restart; yes stores the language and restarts the app
     * from its launcher: the splash, then the main screen, whose drawer and pane show the signed-in user's shelves and book at once.
     */
    @Test
    public void languageChangeIsStoredAndRestartsTheApp() {
        EditorFixture.newBookIntent(main.get().manager, "Fractions", page.CreationsType.EBE);
        EditorFixture.shelvesStill();
        Intent restart = changeTheLanguageToEnglish();
        main.pause().stop().destroy();
        android.app.Activity splash = Robolectric.buildActivity(LorrobexSplashScreenActivity.class, restart).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        EditorFixture.shelvesStill();
        assertTrue(ShellFixture.findText(main.get().findViewById(R.id.fragment_left), "Creations").isShown());
        EditorFixture.await(() -> ShellFixture.findText(main.get().findViewById(R.id.fragment_right), "Fractions") != null); // the shelf's strip lays out its books
        assertTrue(ShellFixture.findText(main.get().findViewById(R.id.fragment_right), "Fractions").isShown());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void languageChangeIsStoredAndRestartsTheAppOnATablet() {
        changeTheLanguageToEnglish();
    }

    private Intent changeTheLanguageToEnglish() {
        assertEquals("ar", app.getLanguage());
        ShellFixture.touchProfileRow(main.get(), R.id.language_layout);
        EditorFixture.touch(popup().findViewById(R.id.language_back_layout)); // Back: the profile popup again
        ShellFixture.touchScrolledTo(popup().findViewById(R.id.language_layout));
        android.view.View english = ShellFixture.findText(popup(), "English");
        org.junit.Assert.assertNotNull("English shows beside Arabic, with no scrolling", english);
        EditorFixture.touch((android.view.View) english.getParent());
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals("en", app.getLanguage());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LorrobexSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.get().isFinishing());
        return restart;
    }

    /** With SYNC granted on a linked device, the sync row puts the user's data on Drive; then the download row shows. */
    @Test
    public void syncRowPutsTheUserDataOnDrive() throws Exception {
        DriveStubServer drive = DriveFixture.startDrive();
        try {
            server.grantFeature(ShellFixture.READER, "SYNC");
            org.json.JSONObject features = server.graphQl(ShellFixture.READER,
                    String.format(Constants.APP_FEATURE_ALLPURCHASE, "", ""), null);
            features.getJSONObject("data").put("updatedTime", String.valueOf(System.currentTimeMillis()));
            app.setAppFeatures(features.toString()); // as the purchase-history query stores them
            app.setRedeem(true);

            // the user's media, which the sync puts in the zip
            java.io.File photo = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH
                    + "/" + app.getCBUserName() + "/Media/photo.png");
            photo.getParentFile().mkdirs();
            java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});

            EditorFixture.touch(main.get().findViewById(R.id.profile_image)); // the popup, now with the sync row
            assertEquals(android.view.View.GONE, popup().findViewById(R.id.push_layout2).getVisibility());
            EditorFixture.touch(popup().findViewById(R.id.push_layout));
            String zip = app.getCBUserName() + ".zip";
            AppFixture.waitFor("the sync's message", () -> ShadowDialog.getLatestDialog() != null && ShellFixture.findText(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(R.string.sync_status)) != null);
            assertTrue(DriveFixture.driveFiles(drive).containsKey(zip) && Utils.getGooglePref(main.get()).getString("drive_url", null) != null);
            AppFixture.waitFor("her documents on the Sync Gateway", () -> server.pushedDocs(ShellFixture.READER).length() == main.get().manager.checkDocumentCount());
            ShellFixture.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok"); // the message the user reads, closed
            EditorFixture.touch(main.get().findViewById(R.id.profile_image));
            assertEquals(android.view.View.VISIBLE, popup().findViewById(R.id.push_layout2).getVisibility());
        } finally {
            drive.stop();
        }
    }

    /** The manage-account row opens the account page. */
    @Test
    public void manageAccountOpensTheAccountPage() {
        ShellFixture.touchProfileRow(main.get(), R.id.manage_layout);
        Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManageAccountActivity.class.getName(), manage.getComponent().getClassName());
        ManageAccountActivity page = Robolectric.buildActivity(ManageAccountActivity.class, manage).setup().get();
        assertFalse(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().isEmpty());
    }
}
