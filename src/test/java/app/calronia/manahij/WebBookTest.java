package app.calronia.manahij;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.couchbase.lite.CouchbaseMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;

@RunWith(RobolectricTestRunner.class)
public class WebBookTest {

    /** D1 web book: a search result added as a tab, then done: a book of cover, search page, result page and end page. */
    @Test
    public void searchResultsBecomeBookPages() {
        CouchbaseMain manager = EditorFixture.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBookActivity.class);
        intent.putExtra("selectedTemplate", EditorFixture.template(manager, "Web finds", CreationsType.EBE));
        WebBookActivity web = EditorFixture.start(WebBookActivity.class, intent);

        Description result = new Description();
        result.url = "https://example.org/page";
        PopupDetails details = new PopupDetails();
        details.setText("Example");
        web.updatingTabDetails(result, null, 0, web.tabScrollView.enrichmentPage, details, new NPage(), 0, null, false, null);
        web.actionBarListener(65, null);
        EditorFixture.await(() -> EditorFixture.creations(manager).size() == 1 && EditorFixture.creations(manager).get(0).getBookDataDocId() != null
                && manager.getmDatabase().getDocument(EditorFixture.creations(manager).get(0).getBookDataDocId()) != null);

        DocumentBook book = EditorFixture.creations(manager).get(0);
        assertEquals("Web finds", book.getTitle());
        BookDataModel data = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap());
        assertEquals(4, data.getPagesArray().size());
        NPage found = data.getPagesMap().get(data.getPagesArray().get(2));
        assertEquals("internet", found.getType());
        assertEquals("https://example.org/page", found.getDescription().getUrl());
    }
}
