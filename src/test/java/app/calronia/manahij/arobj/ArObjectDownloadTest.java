/*
 * Drives an e-lesson screen in Robolectric, from a lesson written to disk through an AR model
 * fetched from a local test server and shown on the page. Each test starts its own server and
 * stops it afterwards. The test opens the lesson, then stands in for the web engine: it finishes
 * the page load and answers the page's script with one AR object. It then waits for the download,
 * and checks the unpacked model file, the preview's place and the scene's node.
 */
package app.calronia.manahij.arobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.store.models.DocumentBook;

import com.google.ar.sceneform.SceneView;

import java.io.File;

import localserver.LocalServer;

import lorrobex.arrenderer.ObjectPreview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import page.CreationsType;
import page.ShelfTypes;

/** An e-lesson page with an AR object: its model files are downloaded and the model is previewed on the page. */
@RunWith(RobolectricTestRunner.class)
public class ArObjectDownloadTest {
    /**
     * Started anew before each test and stopped after it, so no test reuses another's server.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job: the page names an AR object (window.vrAsset3Dobject); its zip is fetched, unpacked into the lesson's Media folder and shown. */
    @Test
    public void downloadsAndPreviewsThePagesArObject() throws Exception {
        EditorFixture.signIn();
        // a purchased lesson as its download unpacks it (Data/Lesson.xml and its pages), opened at its page
        String bookId = "arl1";
        // The lesson's XML names one tab, whose Url must match the page file written next for the
        // page to be found.
        AppFixture.write(bookId, "Data/Lesson.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Lesson Title=\"Cars\">"
                + "<MTab Title=\"Cars\" Url=\"Data/pages/cars.html\"></MTab></Lesson>");
        AppFixture.write(bookId, "Data/pages/cars.html", "<html><head lang=\"en\"></head><body>Cars</body></html>");
        DocumentBook book = new DocumentBook();
        book.setbId(bookId);
        book.setcDoucmentId("book_" + bookId);
        book.setTitle("Cars");
        book.setType("book");
        book.setLanguage("English");
        book.setBookType(CreationsType.NELE);
        book.setBookCategory(ShelfTypes.PURCHASES);
        // The same book goes both into the holder and into the intent's "book" extra.
        BookDataHolder.setDocumentBook(book);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateELEBook.class).putExtra("book", book); // as MainActivity.openBook
        CreateELEBook lesson = EditorFixture.start(CreateELEBook.class, open);
        // Waits until the activity has registered at least one page event.
        EditorFixture.await(() -> !lesson.pageEventList.isEmpty()); // the lesson shows its page

        WebView web = EditorFixture.find(lesson.findViewById(android.R.id.content), LorrobexWebViewInteraction.class).webView;
        ShadowWebView shadow = shadowOf(web);
        // The base URL proves the page was loaded from the lesson's own folder on disk, not from a
        // remote address.
        String shown = shadow.getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(shown, shown.endsWith(bookId + "/Data/pages/cars.html") && shadow.getLastLoadDataWithBaseURL().data.contains("Cars"));
        // Robolectric's WebView runs no page, so the test reports the load finished itself; the
        // script the app then evaluates gets its answer two lines on.
        shadow.getWebViewClient().onPageFinished(web, shown); // the engine's part
        JSONObject car = new JSONObject().put("name", "car").put("position", "width: 200px; height: 100px; left: 15px; top: 40px")
                .put("publicVRAssetUrl", server.baseUrl() + "files/models/car.zip");
        // The answer is a JSON array string with one object; its URL points the download at the
        // local server.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(new JSONArray().put(car).toString());

        // A toast reading ArSuccess marks the download and unpacking as done.
        AppFixture.waitFor("the model files", () -> "ArSuccess".equals(ShadowToast.getTextOfLatestToast()));
        // The model is expected under Media, in a folder named after the object's name, "car".
        assertTrue(new File(AllConstantVariables.BOOK_DIR_PATH + bookId + "/Media/car/car.sfb").isFile());
        ObjectPreview preview = EditorFixture.find(web, ObjectPreview.class);
        // The expected X, 30, differs from the 15px left in the position string.
        assertEquals(30f, preview.getX(), 0f);
        SceneView scene = preview.findViewById(lorrobex.arrenderer.R.id.sceneView);
        // The model loads asynchronously, so the scene has no child until it is placed.
        AppFixture.waitFor("the model in the scene", () -> scene.getScene().getChildren().size() > 0);
        assertEquals("car", scene.getScene().getChildren().get(0).getName());
    }
}
