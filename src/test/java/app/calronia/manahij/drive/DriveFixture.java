package app.calronia.manahij.drive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.calronia.manahij.LorrobexApplication;
import page.CreationsType;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.book.models.books.TemplateData;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;

import java.io.File;
import java.util.function.BooleanSupplier;

import drivestub.DriveStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the Drive tests: the local Drive, a signed-in Google account, stored grants. */
public final class DriveFixture {
    public static final String EMAIL = "reader@school.example";

    private DriveFixture() {
    }

    /** Starts the local Drive over a fresh folder and points the app at it. */
    public static DriveStubServer startDrive() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drive-" + System.nanoTime());
        DriveStubServer server = new DriveStubServer(folder, 0).start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DriveServiceHelper.ROOT_URL_SETTING, server.getRootUrl()).commit();
        return server;
    }

    /** The user signed in with Google and the NAS, holding the given app feature codes. */
    public static void signIn(String... features) throws Exception {
        LorrobexApplication app = LorrobexApplication.getInstance();
        // the paths are static and tests come and go: point them at this test's files dir
        new app.calronia.manahij.book.models.AllConstantVariables(app);
        app.getKeyvalue(); // loads the preferences, as the app's early readers do
        app.setKeyValue(EMAIL);
        app.setUserValue("Reader");
        app.setNASToken("token-reader");
        app.setCBUserName("reader");
        JSONArray codes = new JSONArray();
        for (String code : features) {
            codes.put(new JSONObject().put("code", code));
        }
        app.setAppFeatures(new JSONObject().put("data", new JSONObject()
                .put("appPremissions", new JSONObject().put("appFeatures", codes))).toString());
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "1").put("email", EMAIL)
                .put("displayName", "Reader").put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "1")
                .put("grantedScopes", new JSONArray()).toString());
        // the sign-in store (memory and disk), as Google's sign-in screen keeps the account: it is a
        // singleton that outlives the test's application, and GoogleSignIn reads its memory copy
        zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }

    /** Signs the Google account out of the sign-in store again, as the app's logout does. */
    public static void signOut() {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    /** A creation on the shelf, as the mini book creation makes it, with one file in its folder. */
    public static DocumentBook createBook(CouchbaseMain manager, String bookId, String title) throws Exception {
        TemplateData td = new TemplateData();
        td.setBookName(title);
        td.setTemplateId("1");
        td.setOwner(manager.getUser());
        td.setCreatedTime(CouchbaseMain.getTimeStamp());
        td.setBookId(bookId);
        td.setAuthor("Reader");
        td.setProducer("");
        td.setLanguage("Arabic");
        td.setDownloadUrl("");
        td.setActiveDays("0");
        td.setType("book");
        td.setBookType(CreationsType.EBE);
        td.setDescription("");
        td.setPageCount(3);
        td.setIsEditable(1);
        td.setIsSharable(1);
        File dir = new File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + bookId);
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "page1.html").toPath(), "<p>one</p>".getBytes("UTF-8"));
        Document doc = manager.addCreations(td, CreationsType.EBE, "", false);
        DocumentBook book = new DocumentBook();
        book.setcDoucmentId(doc.getId());
        return manager.parseDocumentAsDBook(doc, book, true);
    }

    /** The files of the account's Drive on the local server: each file's resource, by name. */
    public static java.util.Map<String, JSONObject> driveFiles(DriveStubServer server) throws Exception {
        java.util.Map<String, JSONObject> files = new java.util.TreeMap<>();
        File[] metas = new File(new File(server.getFolder(), EMAIL), "meta").listFiles();
        for (File meta : metas == null ? new File[0] : metas) {
            JSONObject file = new JSONObject(new String(java.nio.file.Files.readAllBytes(meta.toPath()), "UTF-8"));
            files.put(file.optString("name"), file);
        }
        return files;
    }

    /** The content of a file on the local Drive. */
    public static byte[] driveContent(DriveStubServer server, JSONObject file) throws Exception {
        return java.nio.file.Files.readAllBytes(new File(new File(new File(server.getFolder(), EMAIL), "content"), file.getString("id")).toPath());
    }

    /** Runs the main looper until the condition holds (at most the given seconds). */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
