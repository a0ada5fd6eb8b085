package app.calronia.manahij.nooorevents;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of Firebase Analytics (its backend can't be reached here): keeps each logged event,
 * name and parameters, so a test can read what the app sent.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsRecorder {
    static final List<String> names = java.util.Collections.synchronizedList(new ArrayList<>());
    static final List<Bundle> params = java.util.Collections.synchronizedList(new ArrayList<>());
    static final List<Thread> threads = java.util.Collections.synchronizedList(new ArrayList<>()); // each event's sender

    static void clear() {
        names.clear();
        params.clear();
        threads.clear();
    }

    @Implementation
    protected final void logEvent(String name, Bundle bundle) {
        params.add(bundle);
        threads.add(Thread.currentThread());
        names.add(name); // last: a test waiting on the names finds the rest there
    }
}
