package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookEditorTest {
    private CouchbaseMain manager;

    @Before
    public void setUp() {
        manager = EditorFixture.signIn();
    }

    /** D1: the shelf's create button makes a new EBE book and opens it in the book editor. */
    @Test
    public void createBookOpensEditor() {
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent("My book", "1"));
        assertEquals("My book", editor.childStoreBook.getTitle());
    }
}
