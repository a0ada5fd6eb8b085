package com.couchbase.lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;

/** Shared setup of the data and mind map tests: a signed-in user's open database, bounded waits. */
public final class DataFixture {
    private DataFixture() {
    }

    /**
     * Waits for the app's start-up work, stores the user as sign-in does ("cbusername") and logs in
     * as MainActivity does, which opens the database named after that user.
     */
    public static CouchbaseMain signIn(String user) {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        waitFor("the app's preferences and inbox (LorrobexApplication.InitilaizeData)", () -> app.getApplicationInbox() != null);
        app.setCBUserName(user);
        new AllConstantVariables(app);
        CouchbaseMain.onNewLoginSession();
        CouchbaseMain manager = CouchbaseMain.getInstance(app);
        manager.login(false);
        return manager;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
