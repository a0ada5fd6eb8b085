package app.calronia.manahij;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.android.vending.expansion.downloader.Constants;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import page.CreationsType;

/**
 * Shared setup of the quiz, exam, learning path and link tests: a book of the given type with files
 * in its folder under the app's BOOK_DIR_PATH, as a download leaves it; the expansion (OBB) file
 * where the device keeps it, and the app's first-run unpacking of it;
 * the local replacement server (stubs/localserver) the app is pointed at; bounded waits for the app's
 * background work.
 */
public final class AppFixture {
    private AppFixture() {
    }

    /** Points the app's paths at this test's files dir (the paths are static, tests come and go). */
    public static void resetPaths() {
        new AllConstantVariables(RuntimeEnvironment.getApplication());
        // The app's start reads the signed-in user (getKeyvalue), which loads the application's
        // preferences; the screens tested here come after it (and the application's background
        // setup may stop before it loads them).
        ((LorrobexApplication) RuntimeEnvironment.getApplication()).getKeyvalue();
    }

    /** The expansion file the build makes from src/main/obb (build/prepare.sh). */
    private static final File OBB = new File("target/obb/main.8.app.calronia.manahij.obb");

    /**
     * Does what Play does on install: puts the app's expansion (OBB) file into
     * external storage + Constants.EXP_PATH + package, where CopyFilesToAssets looks for it.
     */
    public static void placeObb() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.EXP_PATH
                + RuntimeEnvironment.getApplication().getPackageName());
        dir.mkdirs();
        Files.copy(OBB.toPath(), new File(dir, OBB.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The OBB in place, then the first-run unpacking as MainActivity starts it, waited for (at most 10 s). */
    public static void unpackContent() throws Exception {
        placeObb();
        new CopyFilesToAssets(RuntimeEnvironment.getApplication())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
    }

    public static DocumentBook book(String bId, String title, CreationsType type) {
        DocumentBook book = new DocumentBook();
        book.setbId(bId);
        book.setTitle(title);
        book.setBookType(type);
        book.setCoverPage(bId + "/cover.png");
        book.setServerThumbUrl("");
        return book;
    }

    public static File write(String bId, String name, String text) throws IOException {
        File file = new File(AllConstantVariables.BOOK_DIR_PATH + bId + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Starts the local server on a free port of 127.0.0.1 and points the app's REST/GraphQL calls at it. */
    public static LocalServer startServer() throws IOException {
        LocalServer server = new LocalServer();
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
        return server;
    }

    /**
     * Runs the main looper until the app's background tasks have ended: a test ends its own requests before its server
     * stops, as one cut off as it connects can hang on a connection the stopping server never answers, and with it every
     * later task of the app's serial queue.
     */
    public static void waitForTasks(String what) throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(what, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
