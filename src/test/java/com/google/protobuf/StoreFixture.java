package com.google.protobuf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import com.couchbase.lite.CouchbaseMain;
import app.calronia.manahij.jsevaluator.JsEvaluator;
import storeserver.StoreServer;

/**
 * Shared setup of the store tests: the replacement store server on free ports of 127.0.0.1, the
 * app pointed at it through its settings, and the catalogue's user signed in.
 */
public final class StoreFixture {

    public static final String NAS_TOKEN = "storetest.user1.signature";

    public final StoreServer server;
    public final LorrobexApplication app;

    private StoreFixture(StoreServer server, LorrobexApplication app) {
        this.server = server;
        this.app = app;
    }

    public static StoreFixture start() throws Exception {
        StoreServer server = new StoreServer(StoreServer.defaultDataDir()).start(0, 0);
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        // let the application's start-up task end first, so it can't replace the channel below
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The start-up task built its channel before these settings existed (and, where it stops
        // early, made no preferences, channel or evaluator): the lazy preference getter and the
        // lines below set them up as the task does.
        app.getUserValue();
        // the device id every store request carries
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "store-test-device");
        app.setmJsEvaluator(new JsEvaluator(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("store_grpc_host", "127.0.0.1")
                .putString("store_grpc_port", String.valueOf(server.getGrpcPort()))
                .putString("store_grpc_tls", "false")
                .putString("rest_server_url", server.getHttpBaseUrl() + "/")
                .commit();
        app.setGrpcConnector(new GrpcConnector(app));
        app.setNASToken(NAS_TOKEN);
        // the signed-in user's shelf database and book folder, as the sign-in opens them
        app.setCBUserName("user-1@mail.example");
        new AllConstantVariables(app);
        CouchbaseMain.onNewLoginSession();
        CouchbaseMain.getInstance(app).login(false);
        Utils.createBaseDir();
        return new StoreFixture(server, app);
    }

    /** A store server, and the signed-in app pointed at it as its start-up points it (device id, gRPC settings, channel). */
    public static StoreServer startServer() throws Exception {
        StoreServer server = new StoreServer(StoreServer.defaultDataDir()).start(0, 0);
        LorrobexApplication app = LorrobexApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "store-test-device");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("store_grpc_host", "127.0.0.1")
                .putString("store_grpc_port", String.valueOf(server.getGrpcPort()))
                .putString("store_grpc_tls", "false").commit();
        app.setGrpcConnector(new GrpcConnector(app)); // the channel as the start-up builds it, from these settings
        if (app.getmJsEvaluator() == null) {
            app.setmJsEvaluator(new JsEvaluator(app)); // the evaluator the start-up makes last (the book passwords' decryption)
        }
        return server;
    }

    /** Opens the store as a storeID link does and returns the opened store's book list. */
    public static RecyclerView openBookList(ActivityController<StoreActivityGrpcNewUi> controller) {
        return bookList(controller.setup().get());
    }

    /** The open store's book list, once it lists its books. */
    public static RecyclerView bookList(StoreActivityGrpcNewUi activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        View tab = list.getChildFragmentManager().findFragmentById(R.id.book_details_grpc).getView();
        RecyclerView books = tab.findViewById(R.id.curriculum_recycler_view);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0);
        return books;
    }

    public static ActivityController<StoreActivityGrpcNewUi> storeLink(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivityGrpcNewUi.class).putExtra("storeID", storeId);
        return Robolectric.buildActivity(StoreActivityGrpcNewUi.class, intent);
    }

    /** Downloads the store book listed under the title from the store's list; returns its book document id once extracted. */
    public static String download(ActivityController<StoreActivityGrpcNewUi> shop, String title, String storeBookId) {
        EditorFixture.touch(downloadButton(openBookList(shop), title));
        CouchbaseMain shelf = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        String id = shelf.generateBookDocId("book", storeBookId);
        waitFor(() -> shelf.getBookDownLoadStatus(id, "bookStatus") == page.BookDownloadStatus.EXTRACT_SUCESS);
        return id;
    }

    /** The download button of the book's row as the list lays it out: a list row's download_book, a grid cell's book_download_grid. */
    public static TextView downloadButton(RecyclerView books, String title) {
        waitFor(() -> books.getChildCount() > 0); // as a user waits until the list shows its books
        View row = ShellFixture.shownRow(books, title);
        return row.findViewById(R.id.download_book) != null ? row.findViewById(R.id.download_book) : row.findViewById(R.id.book_download_grid);
    }

    /** The book's Open (its row's button, its info's offer), touched by a finger once it reads Open: the reader starts with the book. */
    public static void openedByItsOpen(android.app.Activity screen, TextView open, String publishId) {
        org.junit.Assert.assertEquals(screen.getString(R.string.open), open.getText().toString());
        EditorFixture.touch(open);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        org.junit.Assert.assertEquals(BookViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertEquals(publishId, BookDataHolder.getDocumentBook().getbId());
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper and the app's background work for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A store link, as the splash hands it to the shell, opens the store; as a user does, it waits until the linked
     * store shows (its access checked, its books listed).
     */
    public static ActivityController<StoreActivityGrpcNewUi> openStoreLink(ActivityController<? extends android.app.Activity> main, String storeId) {
        main.newIntent(new Intent().putExtra("storeID", storeId));
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        org.junit.Assert.assertEquals(StoreActivityGrpcNewUi.class.getName(), opened.getComponent().getClassName());
        ActivityController<StoreActivityGrpcNewUi> storeScreen = Robolectric.buildActivity(StoreActivityGrpcNewUi.class, opened).setup();
        waitFor(() -> storeScreen.get().getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        return storeScreen;
    }
}
