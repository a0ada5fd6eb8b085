package app.calronia.manahij;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Shared setup of the reader tests: a PDF book on the shelf (src/test/resources/reader/book.pdf,
 * 3 pages "Chapter One/Two/Three" with an outline, a link to page 3 and a web link on page 1),
 * opened the way MainActivity.openBook opens it, and bounded waits for the reader's background work.
 */
public final class ReaderFixture {
    public static final String BOOK_ID = "rb1";

    private ReaderFixture() {
    }

    /** Signs the test user in the way the app stores it and opens the user's database. */
    public static CouchbaseMain signIn() {
        LorrobexApplication app = LorrobexApplication.getInstance();
        // The application's background set-up stops at the Firebase options (no API key here)
        // before it creates the preferences; the app's lazy getter creates them.
        app.getUserValue();
        app.setCBUserName("reader.test@mail.example");
        new AllConstantVariables(app);
        CouchbaseMain.onNewLoginSession();
        CouchbaseMain manager = CouchbaseMain.getInstance(app);
        manager.login(false);
        Utils.createBaseDir();
        return manager;
    }

    /** The shelf entry of the test book, its PDF placed where the reader looks for it. */
    public static DocumentBook shelfBook() throws Exception {
        signIn();
        return placedBook();
    }

    /** The test book's shelf entry (a purchased PDF), its PDF placed in the signed-in user's book folder. */
    public static DocumentBook placedBook() throws Exception {
        File dir = new File(AllConstantVariables.BOOK_DIR_PATH + BOOK_ID);
        dir.mkdirs();
        try (InputStream in = ReaderFixture.class.getResourceAsStream("/reader/book.pdf")) {
            Files.copy(in, new File(dir, "Pdf.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DocumentBook book = new DocumentBook();
        book.setbId(BOOK_ID);
        book.setcDoucmentId("book_" + BOOK_ID);
        book.setTitle("River Book");
        book.setLanguage("english");
        book.setBookType(CreationsType.PDF);
        book.setBookCategory(ShelfTypes.PURCHASES);
        return book;
    }

    /** Grants feature codes through the stored permissions the purchase-history query writes. */
    public static void grant(String... codes) {
        StringBuilder features = new StringBuilder();
        for (String code : codes) {
            features.append(features.length() > 0 ? "," : "").append("{\"code\":\"").append(code).append("\"}");
        }
        LorrobexApplication.getInstance().setAppFeatures("{\"data\":{\"appPremissions\":{\"appFeatures\":[" + features + "]}}}");
    }

    static ActivityController<BookViewActivity> controller;

    /** Leaves the reader the way the back key does (pause, stop, destroy). */
    public static void close() {
        controller.pause().stop().destroy();
    }

    /** Starts the reader with the intent MainActivity.openBook builds and waits for the first page. */
    public static BookViewActivity open(DocumentBook book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookViewActivity.class);
        intent.putExtra("book", book);
        controller = Robolectric.buildActivity(BookViewActivity.class, intent).setup();
        BookViewActivity activity = controller.get();
        waitFor(() -> activity.mupdf != null && activity.mupdf.core != null && activity.pageCount > 0);
        return activity;
    }

    /** Opens book as the main screen does (MainActivity.openBook), starts the reader it asks for and waits for the first page. */
    public static BookViewActivity openedFrom(MainActivity main, DocumentBook book) {
        main.openBook(book, false);
        BookViewActivity reader = EditorFixture.start(BookViewActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        waitFor(() -> reader.mupdf != null && reader.mupdf.core != null && reader.pageCount > 0);
        return reader;
    }

    /** The page the reader shows, once it is laid out at its page's size (PageAdapter blanks it until its sizing task ends). */
    public static android.view.View shownPage(BookViewActivity reader) {
        waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof com.artifex.mupdf.fitz.PageView
                && reader.mupdf.mDocView.getDisplayedView().getWidth() > 0 && !blank(reader.mupdf.mDocView.getDisplayedView()));
        return reader.mupdf.mDocView.getDisplayedView();
    }

    private static boolean blank(android.view.View page) {
        try {
            java.lang.reflect.Field blank = com.artifex.mupdf.fitz.PageView.class.getDeclaredField("mIsBlank");
            blank.setAccessible(true);
            return blank.getBoolean(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of pages the reader shows (for tests outside this package). */
    public static int pageCount(BookViewActivity reader) {
        return reader.pageCount;
    }

    /** The first view of the type under root (popups hold their content views deep inside). */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and background tasks until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
