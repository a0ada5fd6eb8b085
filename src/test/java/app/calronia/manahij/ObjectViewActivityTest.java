/*
 * Builds object books on disk and opens each in ObjectViewActivity under Robolectric, checking
 * which of its three views (image, web page, media player) shows and what it loads. object() signs
 * in before reading BOOK_DIR_PATH, writes the named files into the book's folder, and returns the
 * book that open() passes in the intent's "book" extra. The object type and start file on that
 * book decide what the activity loads. Picture and video checks poll until the load lands; web
 * page URLs are read right after setup.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;
import page.ShelfTypes;

/** Objects on the shelf (image, web package, video, audio), opened the way MainActivity.openBook opens them. */
@RunWith(RobolectricTestRunner.class)
public class ObjectViewActivityTest {

    /** An object book of the given type whose folder holds the named files. */
    static DocumentBook object(String id, String type, String... files) throws Exception {
        ReaderFixture.signIn();
        File dir = new File(AllConstantVariables.BOOK_DIR_PATH + id);
        dir.mkdirs();
        for (String name : files) {
            if (name.endsWith(".png")) {
                // A 12 by 7 picture, so its 12/7 ≈ 1.71 aspect ratio can be checked after Glide
                // scales it.
                Bitmap image = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.GREEN);
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Any file other than a .png gets a small HTML body naming it, enough for a web
                // package's pages.
                Files.write(new File(dir, name).toPath(), ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        DocumentBook book = new DocumentBook();
        book.setbId(id);
        // The document id is the id with a "book_" prefix, for example "book_ob1".
        book.setcDoucmentId("book_" + id);
        book.setTitle("Object " + id);
        book.setBookType(CreationsType.OBJECT);
        book.setBookCategory(ShelfTypes.PURCHASES);
        book.setObjectType(type);
        return book;
    }

    static ObjectViewActivity open(DocumentBook book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObjectViewActivity.class);
        intent.putExtra("book", book);
        // setup() takes the activity through create, start and resume, so its views are built
        // before the test reads them.
        return Robolectric.buildActivity(ObjectViewActivity.class, intent).setup().get();
    }

    /** Job: an image object shows its picture, and only the picture. */
    @Test
    public void imageObjectShowsItsPicture() throws Exception {
        ObjectViewActivity screen = open(object("ob1", "image", "IMAGE.png"));
        // Glide sets the picture later, so the test waits until a GlideBitmapDrawable is shown.
        ReaderFixture.waitFor(() -> screen.imagesobject.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) screen.imagesobject.getDrawable()).getBitmap();
        // A 0.05 tolerance on width over height lets the picture be resized but not reshaped.
        assertEquals(12 / 7f, shown.getWidth() / (float) shown.getHeight(), 0.05f);
        assertEquals(View.VISIBLE, screen.imagesobject.getVisibility());
        assertEquals(View.GONE, screen.webviewobject.getVisibility());
        assertEquals(View.GONE, screen.mediaObject_layout.getVisibility());
        assertEquals("Object ob1", screen.actionBar.booktitle.getText().toString());
    }

    /** A web package opens its start file; without one, index.html, else index.htm. */
    @Test
    public void webObjectOpensItsStartPage() throws Exception {
        DocumentBook start = object("ob2", "ZIP", "index.html", "start.html");
        start.setStartIndexFile("start.html");
        ObjectViewActivity screen = open(start);
        assertEquals(View.VISIBLE, screen.webviewobject.getVisibility());
        assertEquals("file:///" + AllConstantVariables.BOOK_DIR_PATH + "ob2/start.html", shadowOf(screen.webviewobject).getLastLoadedUrl());

        DocumentBook index = object("ob3", "zip", "index.html");
        // The start file is the text "null", not a null reference, and the activity still falls
        // back to index.html.
        index.setStartIndexFile("null");
        assertTrue(shadowOf(open(index).webviewobject).getLastLoadedUrl().endsWith("ob3/index.html"));

        // No start file is set and only index.htm exists, so the second fallback is taken.
        DocumentBook htm = object("ob4", "zip", "index.htm");
        assertTrue(shadowOf(open(htm).webviewobject).getLastLoadedUrl().endsWith("ob4/index.htm"));
    }

    /** Job: video and audio objects play their book's file in the player. */
    @Test
    public void videoAndAudioObjectsPlayTheirFile() throws Exception {
        // No file is written: the expected path is the folder plus the type in capitals with
        // ".mp4", and the shadow player only records that path.
        ObjectViewActivity video = open(object("ob5", "VIDEO"));
        ReaderFixture.waitFor(() -> shadowOf(video.mvideo_object).getVideoPath() != null);
        assertEquals(AllConstantVariables.BOOK_DIR_PATH + "ob5/VIDEO.mp4", shadowOf(video.mvideo_object).getVideoPath());
        // START means playback was started, not just prepared.
        assertEquals(ShadowVideoView.START, shadowOf(video.mvideo_object).getCurrentVideoState());
        assertEquals(View.VISIBLE, video.mediaObject_layout.getVisibility());

        ObjectViewActivity audio = open(object("ob6", "audio"));
        ReaderFixture.waitFor(() -> shadowOf(audio.mvideo_object).getVideoPath() != null);
        // Audio follows the same pattern with ".mp3": type "audio" gives "AUDIO.mp3".
        assertEquals(AllConstantVariables.BOOK_DIR_PATH + "ob6/AUDIO.mp3", shadowOf(audio.mvideo_object).getVideoPath());
    }
}
