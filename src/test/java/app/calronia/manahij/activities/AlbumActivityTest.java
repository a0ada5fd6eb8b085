/*
 * A Robolectric test that stores an album creation built from a filled TemplateData and opens
 * AlbumActivity on the DocumentBook parsed from it. It feeds a freshly written PNG back as the
 * chooser's result, confirms, and polls the database until the book's data document lists image
 * URLs. imagesOf resolves the book's data document id on each call and returns null until that
 * document exists, which is what the polling relies on. buttonLabelled finds buttons by their
 * visible text by walking the whole view tree.
 */
package app.calronia.manahij.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** D4: an album made as StandardAlbum makes it; an image picked in AlbumActivity is copied into the book and stored. */
    @Test
    public void pickedImageIsStoredInAlbum() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        TemplateData data = new TemplateData();
        data.setBookName("Holidays");
        data.setOwner(manager.getUser());
        data.setCreatedTime("1");
        data.setTemplateId("1");
        data.setCoverPage("");
        data.setCreator("User");
        data.setAuthor("User");
        data.setProducer("");
        data.setLanguage("Arabic");
        data.setDownloadUrl("");
        data.setActiveDays("0");
        data.setType("book");
        // The book id comes from the manager's timestamp helper rather than a fixed string.
        data.setBookId(CouchbaseMain.getTimeStamp());
        data.setBookType(CreationsType.ALBUM);
        data.setDescription("");
        data.setPageCount(3);
        data.setIsEditable(1);
        data.setIsSharable(1);
        // The returned document's id and its "shelf" field are parsed into the DocumentBook that
        // the activity receives under "book".
        com.couchbase.lite.Document document = manager.addAlbumCreations(data, "", new ArrayList<>());
        DocumentBook book = manager.parseBookIDs(document.getId(), (String) document.toMap().get("shelf"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        intent.putExtra("book", book);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // A real 8x8 PNG is written to the cache directory, so the stored copy's size can later be
        // compared against it.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorFixture.touch(buttonLabelled(album, "+"));
        // The intent that the "+" button started for a result is captured and answered with
        // RESULT_OK and the file's URI, as a picker would answer.
        Intent chooser = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The label is resolved through the activity's own resources, so it matches the text the
        // button actually shows.
        EditorFixture.touch(buttonLabelled(album, album.getString(android.R.string.ok)));

        // The book document is pointed at the album data in the background.
        EditorFixture.await(() -> imagesOf(manager, document.getId()) != null);
        // The list is read again after the wait, which has already confirmed that it is non-null.
        List<?> images = imagesOf(manager, document.getId());
        assertEquals(1, images.size());
        // Each entry is a URI string, and its path locates the copy; the copy must exist and have
        // the same length as the picked file.
        File copy = new File(Uri.parse((String) images.get(0)).getPath());
        assertTrue(copy.exists());
        assertEquals(picked.length(), copy.length());
        // Confirming also finishes the activity.
        assertTrue(album.isFinishing());
    }

    /**
     * The shelf passed is empty, and the book data id is looked up again on each call. A missing
     * data document yields null, so the await keeps polling instead of failing.
     */
    private static List<?> imagesOf(CouchbaseMain manager, String bookDocId) {
        DocumentBook stored = manager.parseBookIDs(bookDocId, "");
        com.couchbase.lite.Document data = manager.getmDatabase().getDocument(stored.getBookDataDocId());
        return data == null ? null : (List<?>) data.toMap().get("imageUrls");
    }

    /**
     * Returns the first button, in tree order, whose text equals the label; contentEquals compares
     * the String with the button's CharSequence. When no button matches, an AssertionError that
     * names the label fails the test.
     */
    private static Button buttonLabelled(Activity activity, String label) {
        List<Button> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), buttons);
        for (Button button : buttons) if (label.contentEquals(button.getText())) return button;
        throw new AssertionError("no button " + label);
    }

    /**
     * Pre-order depth-first walk: a view is added before its children, so buttons appear in layout
     * order.
     */
    private static void collect(android.view.View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }
}
