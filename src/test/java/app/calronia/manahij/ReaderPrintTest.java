/*
 * Robolectric tests for the reader's print menu item. A shadow takes the place of
 * PrintManager.print and stores the job name and document adapter in static fields. Each test
 * opens the reader on a fixture book and touches the print item. The first test then drives the
 * captured adapter through onLayout and onWrite and compares the written file with the book's PDF
 * on disk. The static fields are reset before every test so that one test never sees a job
 * captured by another.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

/** The reader's print action hands the book's PDF to the system print service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderPrintTest.PrintService.class)
public class ReaderPrintTest {

    /** The system print service: keeps the job the app hands it (Robolectric has none). */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Static, so the test body can read what the shadow captured; setUp clears them before
         * each test.
         */
        static String name;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            name = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    DocumentBook book;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the second test could pass on an adapter left over from the first
        // test.
        PrintService.name = null;
        PrintService.adapter = null;
        book = ReaderFixture.shelfBook();
    }

    /** Job: with the PRINT feature the service gets the book's three pages and its PDF, byte for byte. */
    @Test
    public void printsTheBooksPdf() throws Exception {
        // Only with this grant does touching print reach the print service; printNeedsTheFeature
        // covers the case without it.
        ReaderFixture.grant("PRINT");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.print));
        assertEquals("River Book", PrintService.name);

        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, pass its result back out.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Old attributes and the extras bundle are null. The assertion below reads info[0]
        // straight away, so the adapter must call onLayoutFinished before onLayout returns.
        PrintService.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                        info[0] = documentInfo;
                    }
                }, null);
        assertEquals(3, info[0].getPageCount());

        File out = File.createTempFile("print", ".pdf");
        PageRange[][] written = new PageRange[1][];
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
        // The next line also relies on onWriteFinished having run synchronously.
        PrintService.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        // The expected bytes come from BOOK_DIR_PATH + BOOK_ID + "/Pdf.pdf", the book's PDF as
        // stored on disk.
        assertArrayEquals(Files.readAllBytes(new File(AllConstantVariables.BOOK_DIR_PATH + ReaderFixture.BOOK_ID + "/Pdf.pdf").toPath()),
                Files.readAllBytes(out.toPath()));
        ReaderFixture.close();
    }

    /** Without the PRINT feature nothing goes to the print service. */
    @Test
    public void printNeedsTheFeature() {
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.print));
        // The adapter is still null only if print was never called on the shadow.
        assertNull(PrintService.adapter);
        ReaderFixture.close();
    }
}
