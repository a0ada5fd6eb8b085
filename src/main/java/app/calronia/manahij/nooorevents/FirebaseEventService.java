/*
 * Takes a book, a map of page events, the time spent and a book type from each start intent's
 * extras. A single worker thread then sends one analytics bundle per page through LorrobexEvents,
 * pausing between pages. The four fields carry over between starts: a missing extra, or a time
 * that is not positive, keeps the earlier start's value. Starts run on the executor one after
 * another, in the order they arrive.
 */
package app.calronia.manahij.nooorevents;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseEventService extends Service {
    /**
     * These fields are written only on the executor thread, and each start can overwrite them
     * before they are read again.
     */
    HashMap<String, PageEvent> pageEventList;
    DocumentBook childStoreBook;
    long timeSpentOnBook;
    String bookType;
    final ExecutorService sender = Executors.newSingleThreadExecutor();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // The extras are read on the main thread; the Runnable captures this Bundle and reads it
        // later on the worker.
        final Bundle bundle = intent.getExtras();

        // Each start is handled on the worker thread, one after another, not on the main thread.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                if (bundle.getSerializable("book") != null) {
                    childStoreBook = (DocumentBook) bundle.getSerializable("book");
                }
                if (bundle.getSerializable("page_event_list") != null) {
                    pageEventList = (HashMap<String, PageEvent>) bundle.getSerializable("page_event_list");
                }
                // getLong returns 0 when the key is absent, so a missing time and a zero time both
                // leave timeSpentOnBook unchanged.
                if (bundle.getLong("time_spent_on_book") > 0) {
                    timeSpentOnBook = bundle.getLong("time_spent_on_book");
                }

                if (bundle.getString("book_type") != null) {
                    bookType = bundle.getString("book_type");
                }

                // With the 200 ms pause per page, ten pages take about two seconds; the service
                // stops once the last start's pages are sent.
                sendFirebaseLogs();

                stopSelf(startId);
            }
        });
        // Not restarted when the process is killed while sending (it would get no intent).
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        // shutdown lets tasks that were already queued run to completion, but the executor takes
        // no new ones.
        sender.shutdown();
        super.onDestroy();
    }

    private void sendFirebaseLogs() {
        LorrobexEvents lorrobexEvents = new LorrobexEvents(this);
        if (pageEventList != null) {
            // HashMap keys have no defined order, so pages are sent in no particular sequence.
            Iterator iterator = pageEventList.keySet().iterator(); //get a set of all key
            while (iterator.hasNext()) {
                Bundle bundle = new Bundle();
                // The book type string is the key, and the time spent on the book is its value.
                bundle.putLong(bookType, timeSpentOnBook);
                // Whenever a page map is present, a book must have arrived with this start or an
                // earlier one, because its id goes into every bundle.
                bundle.putString(LorrobexEvents.BOOKID, childStoreBook.getbId());
                PageEvent pageEvent = pageEventList.get(iterator.next());
                // The long page time is cast to int, so a value above Integer.MAX_VALUE wraps
                // around.
                bundle.putInt(LorrobexEvents.TIME_SPENT_ON_PAGE, (int) pageEvent.getTimeSpentOnPage());
                bundle.putString(LorrobexEvents.PAGEID, pageEvent.getPageId());

                Log.e("logs...", bundle.toString());

                lorrobexEvents.sendBookDataLog(bundle);

                try {
                    // The pause runs on the worker thread, not the main thread. If the sleep is
                    // interrupted, the stack trace is printed and the loop goes on with the next
                    // page.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
