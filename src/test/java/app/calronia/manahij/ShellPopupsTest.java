package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.Shelf;

import java.io.File;
import java.time.Duration;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The signed-in shell: its shelf items and profile popup rows tapped (book info, favourite, user info,
 * codes, backup), a redeem link, the user's files paths, what the start starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellPopupsTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app.calronia.manahij.drive.DriveFixture.signOut(); // as in a new process, Google's sign-in store holds no account of an earlier test
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private View popup() {
        return main.get().findViewById(R.id.popup);
    }

    /** The shelf item showing the title, after its drawer row is tapped. */
    private View shelfItem(String shelf, String title) throws Exception {
        return ShellFixture.shelfItem(main.get(), shelf, title);
    }

    /** A PDF bought from the store with the feature codes, on the Purchases shelf; its Info tapped opens its info popup. */
    private void purchasedBookInfo(String... featureCodes) throws Exception {
        ShellFixture.purchase(main.get(), featureCodes);
        ShellFixture.tapText(shelfItem("Purchases", "River Atlas"), "Info");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shelf's info popup of a bought book (it loads no feature codes) shows no arrow to an empty page of codes, and
     * its details whole, down to the store row, which opens the book's store page, and no row the code never fills: on a
     * phone and on a tablet.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bookInfoShowsItsRowsAndItsStoreRowOpensTheStorePage() throws Exception {
        bookInfoShowsItsRowsAndOpensTheStorePage();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bookInfoShowsItsRowsAndItsStoreRowOpensTheStorePageOnATablet() throws Exception {
        bookInfoShowsItsRowsAndOpensTheStorePage();
    }

    private void bookInfoShowsItsRowsAndOpensTheStorePage() throws Exception {
        purchasedBookInfo();
        assertFalse(popup().findViewById(R.id.expand_icon_layout).isShown());
        assertFalse(popup().findViewById(R.id.collapse_layout).isShown());
        for (int row : new int[]{R.id.lastseen, R.id.description, R.id.booksize, R.id.xml_version, R.id.pages, R.id.store}) {
            android.widget.TextView text = popup().findViewById(row);
            assertTrue(text.getText() + " shows whole", text.isShown() && text.getHeight() >= text.getLineHeight());
        }
        assertEquals(null, ShellFixture.findText(popup(), "Editable"));
        ShellFixture.touchScrolledTo(popup().findViewById(R.id.store));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(9000, started.requestCode);
        assertEquals(com.google.protobuf.StoreActivityGrpcNewUi.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("12", started.intent.getStringExtra("storeID"));
    }

    /** The star of a shelf item puts the book on the Favourites shelf, and a second tap takes it off. */
    @Test
    public void favouriteStarTogglesTheFavouritesShelf() throws Exception {
        DocumentBook book = ShellFixture.createBook(main.get(), "Poems");
        String creations = main.get().manager.getCreatedShelfDocument().getcDoucmentId();
        AppFixture.waitFor("the book on Creations", () -> main.get().shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));
        String favourites = Shelf.generateDefaultDocId(main.get().manager.getUser(), "Favourites", "04");

        EditorFixture.touch(shelfItem("Creations", "Poems").findViewById(R.id.fav));
        AppFixture.waitFor("the book on Favourites", () -> favourites(favourites).contains(book.getcDoucmentId()));
        EditorFixture.touch(shelfItem("Creations", "Poems").findViewById(R.id.fav));
        AppFixture.waitFor("the book off Favourites", () -> !favourites(favourites).contains(book.getcDoucmentId()));
    }

    /** A creation's info popup shows no title of its own; the drawer's shelf rows show one symbol each beside their names. */
    @Test
    public void creationInfoAndShelfRowsShowNoPlaceholderWord() throws Exception {
        DocumentBook book = ShellFixture.createBook(main.get(), "Poems");
        String creations = main.get().manager.getCreatedShelfDocument().getcDoucmentId();
        AppFixture.waitFor("the book on Creations", () -> main.get().shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));
        EditorFixture.touch(shelfItem("Creations", "Poems").findViewById(R.id.infolayout));
        android.widget.TextView title = popup().findViewById(R.id.topbartext);
        assertTrue(title.isShown());
        assertEquals("", title.getText().toString());
        int rows = 0; // the drawer's shown icons: its shelf rows' and its tabs'
        for (java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(main.get().findViewById(R.id.fragment_left))); !views.isEmpty(); ) {
            View view = views.pop();
            if (view.getId() == R.id.icon && view.isShown()) {
                String icon = ((android.widget.TextView) view).getText().toString();
                assertEquals("icon " + icon + " is one symbol", 1, icon.codePointCount(0, icon.length()));
                rows++;
            }
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.push(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        assertTrue(rows > 4); // four tabs and the shelves
    }

    private List<?> favourites(String id) {
        com.couchbase.lite.Document shelf = main.get().manager.getmDatabase().getDocument(id);
        return shelf == null ? List.of() : (List<?>) shelf.toMap().get("bookIds");
    }

    /** The profile popup's user info row shows the user's details from the server, its card whole in the window. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void userInfoRowShowsTheUsersDetails() throws Exception {
        userInfoShowsTheUsersName();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void userInfoRowShowsTheUsersDetailsOnATablet() throws Exception {
        userInfoShowsTheUsersName();
    }

    private void userInfoShowsTheUsersName() throws Exception {
        ShellFixture.touchProfileRow(main.get(), R.id.user_info_layout);
        EditText name = (EditText) popup().findViewById(R.id.name_edit_text);
        AppFixture.waitFor("the user's name", () -> name.getText().length() > 0);
        assertEquals(server.user(ShellFixture.READER).getString("name"), name.getText().toString());
        View card = (View) EditorFixture.find(popup(), app.calronia.manahij.book.views.popup.UserInfo.class).getParent();
        float[] at = BookViewActivityTest.textRect(card);
        assertTrue("the card at " + at[0] + "," + at[1] + " to " + at[2] + "," + at[3], at[0] >= 0 && at[1] >= 0
                && at[2] <= card.getRootView().getWidth() && at[3] <= card.getRootView().getHeight());
    }

    /** With the server out of reach the user info row's lookup fails: its progress goes, leaving the popup to the user. */
    @Test
    public void userInfoRowOutOfReachLeavesNoProgressShown() throws Exception {
        server.stop();
        ShellFixture.touchProfileRow(main.get(), R.id.user_info_layout);
        AppFixture.waitForTasks("the user's lookup");
        EditorFixture.idle();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse("a progress still shows", progress instanceof android.app.ProgressDialog && progress.isShowing());
    }

    /** Saving a name of only spaces, which the server refuses, tells the user the details were not updated. */
    @Test
    public void userInfoSavedWithABlankNameTellsItWasNotUpdated() throws Exception {
        String before = server.user(ShellFixture.READER).getString("name");
        ShellFixture.touchProfileRow(main.get(), R.id.user_info_layout);
        EditText name = (EditText) popup().findViewById(R.id.name_edit_text);
        AppFixture.waitFor("the user's name", () -> name.getText().length() > 0);
        name.setText("   ");
        EditorFixture.touch(popup().findViewById(R.id.upgrade));
        AppFixture.waitForTasks("the update");
        EditorFixture.idle();
        assertEquals(main.get().getString(R.string.detailtsfail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.user(ShellFixture.READER).getString("name"));
    }

    /** The profile popup's Share-app row (the organisation grants SHRE) offers the app's link to other apps. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAppRowSharesTheAppsLink() {
        shareAppRowShares();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAppRowSharesTheAppsLinkOnATablet() {
        shareAppRowShares();
    }

    private void shareAppRowShares() {
        ShellFixture.touchProfileRow(main.get(), R.id.appshare_layout);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.calronia.manahij.store.constants.Constants.APP_SHARE_URL,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The profile popup's search switch and Plus row show their words; the row opens the Plus offer, unpaid: on a phone and on a tablet. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void plusRowOpensTheOffer() throws Exception {
        plusRowOpensTheUnpaidOffer();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void plusRowOpensTheOfferOnATablet() throws Exception {
        plusRowOpensTheUnpaidOffer();
    }

    private void plusRowOpensTheUnpaidOffer() throws Exception {
        EditorFixture.touch(main.get().findViewById(R.id.profile_image));
        android.widget.TextView search = popup().findViewById(R.id.checkbox_search);
        assertTrue(search.isShown());
        assertEquals(main.get().getString(R.string.search), search.getText().toString());
        android.view.ViewGroup plus = popup().findViewById(R.id.lorrobex_layout);
        assertEquals(main.get().getString(R.string.subscribe), ((android.widget.TextView) plus.getChildAt(0)).getText().toString());
        ShellFixture.touchScrolledTo(plus);
        app.calronia.manahij.book.models.subscription.LorrobexPlus offer = (app.calronia.manahij.book.models.subscription.LorrobexPlus)
                main.get().getSupportFragmentManager().findFragmentByTag("nooorplus");
        assertNotNull(offer);
        AppFixture.waitFor("the offer", () -> offer.getDialog() != null && offer.getDialog().isShowing());
        EditorFixture.idle();
        assertEquals(main.get().getString(R.string.subscribe), ((android.widget.TextView) offer.getDialog().findViewById(R.id.subscribe)).getText().toString());
    }

    /** The feature-codes row opens the list of the account's feature codes, sized once to the screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void featureCodesRowOpensTheCodesList() {
        ShellFixture.touchProfileRow(main.get(), R.id.codes_layout);
        // the dialog lays out and settles (a window resized on every layout pass never does)
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 200 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        AvailableFeatures codes = (AvailableFeatures) main.get().getSupportFragmentManager().findFragmentByTag("availablefeatures");
        assertNotNull(codes);
        assertTrue(codes.getDialog().isShowing());
        assertEquals((int) (Utils.getScreenHeight(main.get()) / 1.13f), codes.getDialog().getWindow().getAttributes().height);
    }

    /** With BKUP granted, the backup row starts the backup service once Drive access is granted. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void backupRowStartsTheBackup() throws Exception {
        ReaderFixture.grant("BKUP");
        ShellFixture.touchProfileRow(main.get(), R.id.backup_layout);
        Intent[] service = new Intent[1];
        AppFixture.waitFor("the backup service", () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && service[0].getComponent().getClassName().endsWith("ButtonSyncbackgroundService"));
        assertTrue(service[0].getBooleanExtra("backup", false));
    }

    /** With BKUP granted, the restore row looks for the backup on Drive and tells the user that none is there. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void restoreRowLooksForTheBackupOnDrive() throws Exception {
        drivestub.DriveStubServer drive = app.calronia.manahij.drive.DriveFixture.startDrive();
        try {
            ReaderFixture.grant("BKUP");
            // Google's sign-in screen keeps the account it answered with, which the Drive manager reads
            com.google.android.gms.auth.api.signin.internal.zzp.zzd(main.get()).zzc(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN,
                    ShellFixture.googleAnswer(ShellFixture.READER).getParcelableExtra("googleSignInAccount"));
            ShellFixture.touchProfileRow(main.get(), R.id.restore_layout);
            AppFixture.waitFor("no backup on Drive", () -> ShadowDialog.getLatestDialog() != null && ShellFixture.findText(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(R.string.no_backup)) != null);
        } finally {
            app.calronia.manahij.drive.DriveFixture.signOut();
            drive.stop();
        }
    }

    /** A redeem link (handed on by the splash) opens the redeem popup with its code, whose button links the device. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void redeemLinkRedeemsItsCode() throws Exception {
        server.addRedeemCode("SCHOOL-2025", "org-calronia");
        org.robolectric.Robolectric.buildActivity(LorrobexSplashScreenActivity.class,
                new Intent("share.calronia").putExtra("msg_from_browser", "redeem=SCHOOL-2025")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.pause().stop().destroy();
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class, forwarded).setup();
        android.app.Dialog redeem = ShadowDialog.getLatestDialog();
        assertEquals("SCHOOL-2025", ((EditText) redeem.findViewById(R.id.redeem_code_edt)).getText().toString());
        EditorFixture.touch(redeem.findViewById(R.id.redeem_btn));
        AppFixture.waitFor("the device linked", () -> LorrobexApplication.getInstance().getRedeem());
    }

    /** A PDF shared from another app while the shell shows, said to be English: the imported book the reader opens. */
    private DocumentBook sharePdf(String title) throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), title + ".pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            document.save(pdf);
        }
        main.newIntent(new Intent().putExtra("openPdfReader", android.net.Uri.fromFile(pdf).toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame that shows the question
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.no)); // the book's language
        Intent[] reader = new Intent[1];
        AppFixture.waitFor("the reader", () -> (reader[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return (DocumentBook) reader[0].getSerializableExtra("book");
    }

    /** Signed in, an imported PDF goes under the user's own folder. */
    @Test
    public void importedFilesGoUnderTheUsersFolder() throws Exception {
        DocumentBook book = sharePdf("Map");
        File userDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ShellFixture.READER);
        assertTrue(new File(userDir, book.getbId()).isDirectory());
    }

    /**
     * Of two imported PDFs, each one's Info shows that book's own import popup (the first closed by a touch outside it),
     * whose Delete takes that book off the Imports shelf, files and all: on a phone and on a tablet.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void importedBookInfoShowsAndDeletesTheBookTappedOnAPhone() throws Exception {
        importedBookInfoShowsAndDeletesTheBookTapped();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void importedBookInfoShowsAndDeletesTheBookTappedOnATablet() throws Exception {
        importedBookInfoShowsAndDeletesTheBookTapped();
    }

    private void importedBookInfoShowsAndDeletesTheBookTapped() throws Exception {
        DocumentBook atlas = sharePdf("Atlas");
        // An import is named by its epoch second (DownloadDriveFileAsyncTask): as a user, share the next one a second later
        AppFixture.waitFor("the next second", () -> System.currentTimeMillis() / 1000 > Long.parseLong(atlas.getbId()));
        DocumentBook botany = sharePdf("Botany");
        EditorFixture.touch(shelfItem("Imports", "Atlas").findViewById(R.id.infolayout));
        EditorFixture.touchOver(main.get().findViewById(R.id.profile_image)); // a touch outside the popup
        EditorFixture.touch(shelfItem("Imports", "Botany").findViewById(R.id.infolayout));
        android.view.ViewGroup handler = EditorFixture.find(popup(), app.calronia.manahij.store.utils.PopupHandler.class);
        assertEquals(1, handler.getChildCount());
        assertTrue(handler.getChildAt(0) instanceof app.calronia.manahij.book.views.popup.ImportBookInfoView);
        assertEquals("Botany", ((android.widget.TextView) handler.findViewById(R.id.import_book_title)).getText().toString());

        EditorFixture.touch(handler.findViewById(R.id.delete));
        ShellFixture.touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(R.string.yes));
        AppFixture.waitFor("Botany off the Imports shelf", () -> !main.get().manager.getImportShelfDocument().getBookIDs().contains(botany.getcDoucmentId()));
        assertTrue(main.get().manager.getImportShelfDocument().getBookIDs().contains(atlas.getcDoucmentId()));
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + botany.getbId()).exists());
    }

    /** Signed in, the start fetches the Liquid bundles, starts the app session service and schedules the daily usage read. */
    @Test
    public void signInStartsTheBundlesAndUsageServices() throws Exception {
        File dir = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH);
        AppFixture.waitFor("the bundles", () -> new File(dir, "Mathjax/MathJax.js").exists()
                && new File(dir, "fonts/fonts.css").exists() && new File(dir, "Mindmap/mindmap.css").exists());
        boolean session = false;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            session |= started.getComponent().getClassName().equals(app.calronia.manahij.nooorevents.GetAppSessionService.class.getName());
        }
        assertTrue(session);
        android.app.AlarmManager alarms = (android.app.AlarmManager) main.get().getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertEquals(app.calronia.manahij.nooorevents.AlarmService.class.getName(),
                shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
    }
}
