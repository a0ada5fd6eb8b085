package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.editormenuviews.MediaSearch;
import app.calronia.manahij.book.views.editormenuviews.media.MediaBrowserActivity;
import page.CreationsType;

/** The editor's web search for an image or a YouTube video (left menu, MediaBrowserActivity, the editor's result). */
@RunWith(RobolectricTestRunner.class)
public class MediaWebSearchTest {
    private LocalServer server;
    private BookViewEditActivity editor;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("google_api_root_url", server.baseUrl()).commit();
        editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(EditorFixture.signIn(), "Pictures", CreationsType.EBE));
        EditorFixture.grant("CRTTAB");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An image found by its words is picked, and the editor stores it in the book's media folder. */
    @Test
    public void pickedImageIsStoredForThePage() {
        GridView results = search("imagemenu", "internet_image", LorrobexActivity.GET_IMAGE_ACTIVITY_REQUEST_CODE, "red apple");
        assertEquals(1, results.getAdapter().getCount());
        Intent picked = pick(results);
        assertTrue(picked.getStringExtra("imageresponse"), picked.getStringExtra("imageresponse").startsWith(server.baseUrl()));

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, picked);
        File media = new File(AllConstantVariables.APPLICATION_MEDIA);
        // the file shows before the task has written it whole (a part read may throw): wait until it reads as the found image
        EditorFixture.await(() -> {
            try {
                return media.list() != null && media.list().length == 1
                        && BitmapFactory.decodeFile(media.listFiles()[0].getPath()).getWidth() == 40;
            } catch (RuntimeException partlyWritten) {
                return false;
            }
        });
        Bitmap image = BitmapFactory.decodeFile(media.listFiles()[0].getPath());
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        assertEquals(0xffc81e1e, image.getPixel(5, 5));
    }

    /** A video found by its words is picked: its embed address and thumbnail reach the editor. */
    @Test
    public void pickedVideoReachesTheEditor() {
        GridView results = search("videomenu", "internet_vedio", LorrobexActivity.GET_VIDEO_ACTIVITY_REQUEST_CODE, "apple orchard");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("A year in an apple orchard", ((TextView) results.getChildAt(0).findViewById(R.id.textView_browser)).getText().toString());
        Intent picked = pick(results);
        assertEquals("http://www.youtube.com/embed/apl0Orchd02", picked.getStringExtra("searchmessagearray"));
        assertEquals(12, ((Bitmap) picked.getParcelableExtra("thump")).getWidth());

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertEquals("http://www.youtube.com/embed/apl0Orchd02", ShadowToast.getTextOfLatestToast());
    }

    /** A video search started through MediaSearch's task without page tokens asks for the first page and lists its video. */
    @Test
    public void videoSearchWithoutPageTokensListsTheFirstPage() {
        MediaSearch search = MediaSearch.getInstance();
        TextView paging = new TextView(editor);
        search.setViedo(true);
        search.setBrowser_list(new GridView(editor));
        search.setResults_text(paging);
        search.setLink(false);
        search.isCancel = false;
        search.currentJSONData = 0;
        search.new MediaSearch_web(true, new android.widget.ProgressBar(editor), "orchard", new LorrobexTextView(editor),
                new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        EditorFixture.await(() -> paging.getTag() != null);
        assertEquals("Page 1 of  10", paging.getText().toString());
        assertEquals("http://www.youtube.com/embed/apl0Orchd02", search.SearchMessageArray.get(0));
    }

    /** A video search of two words started through the task that encodes an image query asks for those words and lists their video. */
    @Test
    public void videoSearchOfTwoWordsListsItsVideo() {
        MediaSearch search = videoSearch(new GridView(editor));
        search.new MediaSearch_web(true, new android.widget.ProgressBar(editor), "apple orchard", new LorrobexTextView(editor),
                new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        EditorFixture.await(() -> search.getResults_text().getTag() != null);
        assertEquals("Page 1 of  10", search.getResults_text().getText().toString());
        assertEquals("[http://www.youtube.com/embed/apl0Orchd02]", search.SearchMessageArray.toString());
    }

    /** A video search whose results hold a channel (no video id) lists only the video, its title with its own thumbnail and id. */
    @Test
    public void videoSearchWithAChannelListsTheVideoOnly() {
        GridView grid = new GridView(editor);
        MediaSearch search = videoSearch(grid);
        search.new MediaSearch_web("", "", true, new android.widget.ProgressBar(editor), "volcano", new LorrobexTextView(editor),
                new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        EditorFixture.await(() -> search.getResults_text().getTag() != null);
        assertEquals(1, grid.getAdapter().getCount());
        android.view.View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("How a volcano erupts", ((TextView) row.findViewById(R.id.textView_browser)).getText().toString());
        assertEquals("vlc0Erupt01", row.getTag(R.string.bitmapthumb));
        assertEquals("[http://www.youtube.com/embed/vlc0Erupt01]", search.SearchMessageArray.toString());
    }

    /** A new video search started while results show: once it starts the grid holds none of the old rows, whose lists it refills. */
    @Test
    public void newVideoSearchLeavesNoOldRowsWhileItLoads() throws Exception {
        GridView grid = new GridView(editor);
        MediaSearch search = videoSearch(grid);
        search.new MediaSearch_web("", "", true, new android.widget.ProgressBar(editor), "o", new LorrobexTextView(editor),
                new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        EditorFixture.await(() -> search.getResults_text().getTag() != null);
        assertTrue(grid.getCount() > 1);

        java.util.List<Runnable> fetch = new java.util.ArrayList<>();
        search.currentJSONData = 0;
        search.new MediaSearch_web("", "", true, new android.widget.ProgressBar(editor), "apple orchard", new LorrobexTextView(editor),
                new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(fetch::add);
        Thread worker = new Thread(fetch.get(0));
        worker.start();
        worker.join();
        assertEquals(0, grid.getCount());
        EditorFixture.await(() -> grid.getCount() == 1);
        assertEquals("apl0Orchd02", grid.getAdapter().getView(0, null, grid).getTag(R.string.bitmapthumb));
    }

    /** An image result picked from the media popup's search is downloaded into the book's media and handed on with its picture. */
    @Test
    public void downloadedImageResultComesWithItsPicture() {
        Object[] got = new Object[2];
        MediaSearch.getInstance().new saveAndSetGoogleImages(server.baseUrl() + "files/media-search/red-apple.png", (file, bitmap) -> {
            got[0] = file;
            got[1] = bitmap;
        }, null, false).execute();
        EditorFixture.await(() -> got[0] != null);
        assertEquals(40, BitmapFactory.decodeFile((String) got[0]).getWidth());
        assertEquals(40, ((Bitmap) got[1]).getWidth());
        assertEquals(0xffc81e1e, ((Bitmap) got[1]).getPixel(5, 5));
    }

    /** An image search for a typed web address opens that address (here a local listener that answers nothing) and ends with No results. */
    @Test
    public void imageSearchForAnAddressOpensIt() throws Exception {
        try (java.net.ServerSocket site = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            site.setSoTimeout(10000);
            MediaSearch search = MediaSearch.getInstance();
            TextView paging = new TextView(editor);
            search.setViedo(false);
            search.setBrowser_list(new GridView(editor));
            search.setResults_text(paging);
            search.setLink(false);
            search.isCancel = false;
            search.setJson();
            int toasts = ShadowToast.shownToastCount();
            search.new MediaSearch_web(false, new android.widget.ProgressBar(editor), "https://127.0.0.1:" + site.getLocalPort() + "/apple.json", new LorrobexTextView(editor),
                    new LorrobexTextView(editor), editor, view -> { }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            site.accept().close();
            EditorFixture.await(() -> "No results".equals(paging.getText().toString()));
            assertEquals("No results", paging.getText().toString());
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }

    /** The shared search set up for a video search into the grid, from no results, with a new paging label. */
    private MediaSearch videoSearch(GridView grid) {
        MediaSearch search = MediaSearch.getInstance();
        search.setViedo(true);
        search.setmActivity(editor);
        search.setBrowser_list(grid);
        search.setResults_text(new TextView(editor));
        search.setLink(false);
        search.isCancel = false;
        search.currentJSONData = 0;
        return search;
    }

    /**
     * The page resets its stage (as its script does), which shows the left menu's main menu; the
     * media menu, its submenu and the entry are tapped, and the search screen that entry starts
     * searches the words: its grid once filled.
     */
    private GridView search(String submenu, String entry, int requestCode, String words) {
        EditorFixture.finishPageLoads(); // the editor's pages load first
        JavaScriptInterface page = (JavaScriptInterface) shadowOf(editor.webView_interaction.getEditorWebView()).getJavascriptInterface("Android");
        page.sendCardsLoadComplete("{}");
        page.onResetStage();
        EditorFixture.idle();
        EditorFixture.tapLeftMenu(editor, "mediamenu", submenu, entry);
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaBrowserActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);

        MediaBrowserActivity browser = Robolectric.buildActivity(MediaBrowserActivity.class, started.intent).setup().get();
        ((EditText) browser.findViewById(R.id.search_et)).setText(words);
        EditorFixture.touch(browser.findViewById(R.id.browser_search));
        GridView results = browser.findViewById(R.id.browser_list);
        EditorFixture.await(() -> results.getChildCount() > 0);
        return results;
    }

    private static Intent pick(GridView results) {
        EditorFixture.touch(results.getChildAt(0));
        ShadowActivity browser = shadowOf((Activity) results.getContext());
        assertEquals(Activity.RESULT_OK, browser.getResultCode());
        return browser.getResultIntent();
    }
}
