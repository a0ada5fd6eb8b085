package app.calronia.manahij;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's jobs on a 3-page PDF book from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {

    @Test
    public void opensBookFromShelfAndTurnsPages() throws Exception {
        BookViewActivity reader = ReaderFixture.open(ReaderFixture.shelfBook());
        assertEquals(3, reader.pageCount);
        assertEquals(1, reader.currentPage);
        reader.pdf_nextpage.performClick();
        ReaderFixture.waitFor(() -> reader.currentPage == 2);
        assertEquals("2 / 3", reader.tvseekbar_pagenumber.getText().toString());
    }
}
