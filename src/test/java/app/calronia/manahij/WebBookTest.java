/*
 * One Robolectric end-to-end test of web-book creation. It starts a local server, opens
 * MainActivity, grants two permission codes and creates "Web finds" from the create dialog, which
 * must start WebBookActivity. It then searches for "river", simulates a lifted finger followed by
 * a link load, presses done, and waits for the stored creation. Finally it checks that the book
 * data has four pages with the link as an internet page at index 2. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.couchbase.lite.CouchbaseMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.store.models.DocumentBook;
import localserver.LocalServer;
import page.BookDataModel;
import page.NPage;

@RunWith(RobolectricTestRunner.class)
public class WebBookTest {

    /** D1 web book: made from the create dialog's web-book tab, a link of a found page added as a tab, then done: a book of cover, search page, result page and end page. */
    @Test
    public void searchResultsBecomeBookPages() throws Exception {
        LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        try {
            ActivityController<MainActivity> main = EditorFixture.main();
            CouchbaseMain manager = main.get().manager;
            EditorFixture.grant("CRTBK", "CRTWBK");
            EditorFixture.createInDialog(main.get(), "Web finds", 1);
            // The dialog's result is read as the next activity MainActivity started, and
            // EditorFixture.start then brings it up by hand.
            android.content.Intent opened = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(WebBookActivity.class.getName(), opened.getComponent().getClassName());
            WebBookActivity web = EditorFixture.start(WebBookActivity.class, opened);

            ((android.widget.EditText) web.searchWindow.findViewById(R.id.btn_search_edt)).setText("river");
            EditorFixture.touch(web.searchWindow.tv_search);
            // a finger lifted off a link of the found page (Robolectric's WebView draws no page), then the WebView hands the link on
            WebView pane = web.searchWindow.getWebView();
            // Neither WebView has a JavaScript interface named "Android", so the link cannot come
            // from a script call and has to arrive through the touch and the WebViewClient.
            assertNull(shadowOf(pane).getJavascriptInterface("Android"));
            assertNull(shadowOf(web.webView).getJavascriptInterface("Android"));
            long t = android.os.SystemClock.uptimeMillis();
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            // The client is called directly with the link URL, because the shadow WebView does no
            // navigation of its own.
            shadowOf(pane).getWebViewClient().shouldOverrideUrlLoading(pane, "https://example.org/page");
            EditorFixture.touch(web.actionBar.findViewById(R.id.tv_done));
            // The condition waits for exactly one creation, a non-null book data id, and that
            // document saved in the database. Checking only the count could read the book before
            // its data is written.
            EditorFixture.await(() -> EditorFixture.creations(manager).size() == 1 && EditorFixture.creations(manager).get(0).getBookDataDocId() != null
                    && manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()) != null);

            DocumentBook made = EditorFixture.creations(manager).get(0);
            assertEquals("Web finds", made.getTitle());
            // The stored map is parsed into a BookDataModel: getPagesArray gives the page order
            // and getPagesMap gives each page by its key.
            BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(made.getBookDataDocId()).toMap());
            // Four pages means cover, search page, result page and end page, so index 2 is the
            // found link's page.
            assertEquals(4, data.getPagesArray().size());
            NPage found = data.getPagesMap().get(data.getPagesArray().get(2));
            assertEquals("internet", found.getType());
            assertEquals("https://example.org/page", found.getDescription().getUrl());
            // The activity lifecycle is ended here, before the server is stopped in finally.
            main.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
