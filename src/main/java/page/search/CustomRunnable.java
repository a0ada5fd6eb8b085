/*
 * Runs a PDF text search off the UI thread against a MuPDFCore. When the query was not typed, it
 * first turns the selected text spans into a query string and posts that string, with the current
 * page results, to the callback on the UI thread. In both cases it then hands the query to the
 * search engine, which reports progress through the same callback. setUiThreadCallback must be
 * called before run, because run reads the weak reference without checking it for null before
 * starting the search.
 */
package page.search;

import android.app.Activity;

import com.artifex.mupdf.fitz.MuPDFCore;
import com.artifex.mupdf.fitz.StructuredText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomRunnable implements Runnable {
    private WeakReference<UiThreadCallback> uiThreadCallbackWeakReference;
    MuPDFCore muPDFCore;
    ArrayList<StructuredText.TextSpan> selectedText;
    String typedText;
    int currentPageNumber;
    Activity activity;
    boolean isTypedText;

    public CustomRunnable(Activity activity, MuPDFCore mupdfCore, ArrayList<StructuredText.TextSpan> selectedText, int currentPageNumber, String typedText, boolean isTypedText) {
        this.muPDFCore = mupdfCore;
        this.selectedText = selectedText;
        this.currentPageNumber = currentPageNumber;
        this.activity = activity;
        this.isTypedText = isTypedText;
        this.typedText = typedText;
    }

    public void run() {
        try {
            // Interruption is checked only here, before any work. Thread.interrupted clears the
            // flag, and the jump to the catch reports the current results as completed.
            if (Thread.interrupted())
                throw new InterruptedException();

            if (!isTypedText) {
                if(selectedText!=null)
                    typedText = muPDFCore.getNormalTextFromJsEncodedWords(selectedText, currentPageNumber + "");

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (uiThreadCallbackWeakReference != null && uiThreadCallbackWeakReference.get() != null)
                            uiThreadCallbackWeakReference.get().publisMessage(typedText, muPDFCore.getSearchJson().pdf_searchEngine.getPageResults());
                    }
                });
            }
            muPDFCore.getSearchJson().pdf_searchEngine.parseSearchPagesFromType(activity, typedText, muPDFCore.getSearchJson(), uiThreadCallbackWeakReference.get(), muPDFCore);

        } catch (InterruptedException e) {
            e.printStackTrace();

            if (uiThreadCallbackWeakReference != null && uiThreadCallbackWeakReference.get() != null)
                uiThreadCallbackWeakReference.get().searchCompleted(muPDFCore.getSearchJson().pdf_searchEngine.getPageResults(), true);

        }
    }

    /**
     * The callback is held weakly, so a pending search does not keep it alive. The UI-thread posts
     * check get() for null before each use.
     */
    public void setUiThreadCallback(UiThreadCallback uiThreadCallback) {
        this.uiThreadCallbackWeakReference = new WeakReference<>(uiThreadCallback);
    }
}
