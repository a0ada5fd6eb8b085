package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sign-in, the profile and settings popups, language, redeem and unlink, manage account, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
    }

    @After
    public void tearDown() {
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

    /** A redeem code read from a QR code links the device, as a typed one does. */
    @Test
    public void redeemsACodeFromAQrCode() throws Exception {
        main = ShellFixture.signedInMain(ShellFixture.READER);
        server.addRedeemCode("SCHOOL-2025", "org-calronia");
        main.get().onActivityResult(app.calronia.manahij.store.utils.PopupHandler.RC_BARCODE_CAPTURE, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("barcode", "SCHOOL-2025"));
        AppFixture.waitFor("the device linked", () -> LorrobexApplication.getInstance().getRedeem());
    }
}
