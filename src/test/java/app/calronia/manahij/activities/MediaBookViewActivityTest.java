package app.calronia.manahij.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;
import page.ShelfTypes;

/** A media (album) book from the shelf: its pictures page by page. */
@RunWith(RobolectricTestRunner.class)
public class MediaBookViewActivityTest {
    // Robolectric's legacy graphics cannot decode file: URIs in ImageView.setImageURI (no
    // ImageDecoder), so the pictures are the app's own drawables, which the same call resolves.
    static final String RES = "android.resource://app.calronia.manahij/drawable/";

    static MediaBookViewActivity open(Intent intent) {
        MediaBookViewActivity screen = Robolectric.buildActivity(MediaBookViewActivity.class, intent).setup().get();
        ReaderFixture.waitFor(() -> screen.viewPager.getChildCount() > 0);
        return screen;
    }

    /** Job: the album stored for the book (as AlbumActivity saves it) opens on its first picture and pages on. */
    @Test
    public void albumFromTheShelfPagesThroughItsPictures() {
        CouchbaseMain manager = ReaderFixture.signIn();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(RES + "image_thumb", RES + "video_thumb", RES + "audio_thumb"));
        Document album = manager.createAlbumDataDocument(urls, "Trip", "al1");
        DocumentBook book = new DocumentBook();
        book.setbId("al1");
        book.setcDoucmentId("book_al1");
        book.setTitle("Trip");
        book.setBookType(CreationsType.ALBUM);
        book.setBookCategory(ShelfTypes.CREATIONS);
        book.setBookDataDocId(album.getId());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaBookViewActivity.class);
        intent.putExtra("book", book);
        MediaBookViewActivity screen = open(intent);
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        android.view.View first = screen.viewPager.getChildAt(screen.viewPager.getChildCount() - 1);
        assertEquals("1/3", ((TextView) first.findViewById(R.id.pagno_Txt)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.iv_pages)).getDrawable());

        EditorFixture.touch(screen.findViewById(R.id.btn_Next));
        assertEquals(1, screen.viewPager.getCurrentItem());
        EditorFixture.touch(screen.findViewById(R.id.btn_Last));
        assertEquals(2, screen.viewPager.getCurrentItem());
        EditorFixture.touch(screen.findViewById(R.id.btn_Next));
        assertEquals(2, screen.viewPager.getCurrentItem());
        EditorFixture.touch(screen.findViewById(R.id.btn_Start));
        assertEquals(0, screen.viewPager.getCurrentItem());

        // the edit icon hands the pictures to the album editor
        EditorFixture.touch(screen.findViewById(R.id.album_edit));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(urls, edit.getSerializableExtra("data"));
    }

    /** The editor's preview (AlbumActivity.preview) shows the pictures it hands over. */
    @Test
    public void previewShowsTheHandedPictures() {
        ReaderFixture.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaBookViewActivity.class);
        intent.putExtra("view_mode", "preview");
        intent.putExtra("data", new ArrayList<>(Arrays.asList(RES + "image_thumb")));
        assertEquals(1, open(intent).viewPager.getAdapter().getCount());
    }
}
