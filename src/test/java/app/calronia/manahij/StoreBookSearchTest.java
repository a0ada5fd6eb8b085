package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.StoreFixture;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.googletranslation.TranslationInfoView;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDownloadStatus;

/** A free store book downloaded with its search index: searched through the index in the reader, a page translated. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookSearchTest {

    @Test
    public void indexSearchAndTranslateOfAStoreBook() throws Exception {
        StoreFixture store = StoreFixture.start();
        localserver.LocalServer server = null;
        try {
            org.robolectric.android.controller.ActivityController<com.google.protobuf.StoreActivityGrpcNewUi> shop = StoreFixture.storeLink("pub-sci-g5");
            String primer = StoreFixture.download(shop, "Science Primer", "c-sci-primer");
            CouchbaseMain shelf = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
            StoreFixture.waitFor(() -> shelf.getBookDownLoadStatus(primer, "xmlStatus") == BookDownloadStatus.DOWNLOAD_SUCESS);
            assertTrue(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/search.zip").length() > 0);
            shop.pause().stop().destroy();
            shelf.getAllBooksDocument().put(primer, shelf.parseBookIDs(primer, ""));
            DocumentBook book = shelf.parseBookIDs(primer, "");

            server = AppFixture.startServer(); // the translation service
            ReaderFixture.grant("BKSRCH", "CRTTAB", "TRANSLATE");
            BookViewActivity reader = ReaderFixture.open(book);
            assertTrue(reader.mupdf.core.getSearchJson().isJsonSearch());
            View searchButton = reader.actionBar.findViewById(R.id.search_actionbar);
            EditorFixture.touch(searchButton);
            BookViewActivityTest.search(reader, "ocean");
            ReaderFixture.waitFor(() -> reader.searchError.isShown());
            BookViewActivityTest.search(reader, "Science"); // on both pages, as the book writes it
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.getAdapter().getItemCount() == 2);
            BookViewActivityTest.search(reader, "water");
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter().getItemCount() == 1
                    && reader.searchRecyclerView.findViewHolderForAdapterPosition(0) != null);
            assertFalse(reader.searchError.isShown()); // and no "No results" beside it from the search that the tap on the field made
            // the page's row opens its matching lines, shown with it, each line its text alone; a tapped line moves to the page
            EditorFixture.touch(reader.searchRecyclerView.findViewHolderForAdapterPosition(0).itemView);
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter().getItemCount() == 2
                    && reader.searchRecyclerView.findViewHolderForAdapterPosition(1) != null);
            View row = reader.searchRecyclerView.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("", ((android.widget.TextView) row.findViewById(R.id.words_count)).getText().toString());
            View line = row.findViewById(R.id.search_page_no);
            // the index's line, kept right to left as the engine gives it, reads in reading order
            String lineText = ((android.widget.TextView) line).getText().toString();
            assertTrue(lineText, lineText.startsWith("Science Primer - page ") && lineText.endsWith(" water cycles."));
            EditorFixture.touch(line);
            ReaderFixture.waitFor(() -> reader.currentPage == 2);

            EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
            ReaderMenuTest.pickInCreatePopup(reader, "Translate");
            View popup = ReaderFixture.find(reader.popuplayout, TranslationInfoView.class);
            EditText translated = popup.findViewById(R.id.translated_text);
            ReaderFixture.waitFor(() -> translated.getText().length() > 0);
            String text = ((EditText) popup.findViewById(R.id.detected_text)).getText().toString();
            // page 2's words from the index, each spelt forwards (only an Arabic book's English spans are turned), in reading order
            assertTrue(text, text.contains("Science Primer") && text.contains("water cycles.") && !text.contains("plants"));
            EditorFixture.touch(popup.findViewById(R.id.add_as_tab));
            ReaderFixture.waitFor(() -> BookViewActivityTest.storedPage(book, 2) != null && BookViewActivityTest.storedPage(book, 2).getEnrichmentPages().size() == 1);
            assertEquals("translate", BookViewActivityTest.storedPage(book, 2).getEnrichmentPages().get(0).getType());
        } finally {
            store.stop();
            if (server != null) {
                server.stop();
            }
        }
    }

    /** A search whose letter is in words of both pages ("s": plants, Science, cycles.) leaves the index as it was: "plants" is then found on page 1 alone. */
    @Test
    public void searchOverSeveralWordsLeavesEachWordsPages() throws Exception {
        StoreFixture store = StoreFixture.start();
        try {
            org.robolectric.android.controller.ActivityController<com.google.protobuf.StoreActivityGrpcNewUi> shop = StoreFixture.storeLink("pub-sci-g5");
            String primer = StoreFixture.download(shop, "Science Primer", "c-sci-primer");
            CouchbaseMain shelf = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
            StoreFixture.waitFor(() -> shelf.getBookDownLoadStatus(primer, "xmlStatus") == BookDownloadStatus.DOWNLOAD_SUCESS);
            shop.pause().stop().destroy();
            shelf.getAllBooksDocument().put(primer, shelf.parseBookIDs(primer, ""));
            DocumentBook book = shelf.parseBookIDs(primer, "");

            ReaderFixture.grant("BKSRCH");
            BookViewActivity reader = ReaderFixture.open(book);
            EditorFixture.touch(reader.actionBar.findViewById(R.id.search_actionbar));
            BookViewActivityTest.search(reader, "s");
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.getAdapter().getItemCount() == 2);
            Object first = reader.searchRecyclerView.getAdapter();
            BookViewActivityTest.search(reader, "plants");
            ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != first && reader.total_count.getText().length() > 0);
            assertEquals("1", reader.total_count.getText().toString());
        } finally {
            store.stop();
        }
    }
}
