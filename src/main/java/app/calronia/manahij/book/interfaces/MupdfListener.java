/*
 * Events a MuPDF document view sends to its host: page changes and loading progress, taps, search
 * and the choice of a search result, annotation saving and removal, notes, links, mind maps,
 * internet search and closing the book.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.book.views.popup.NotesView_New;

import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.SearchResult;
import com.couchbase.lite.Document;

import java.util.ArrayList;

import page.AnnotationsData;
import page.Notes;

public interface MupdfListener {

    void viewNote(String notestext, String noteTitle, AnnotationsData hitAnnot);
    /**
     * onPageChanged and setSeekbar both carry a page number and the total page count.
     */
    void onPageChanged(int pageNo, int pagesCount);
    void onDown();
    void onSingleTap();
    void addNote(String title, String[] note, boolean isFavourite);
    void hideSearchBar();
    void closeSearchbar();
    void saveAnnotations(PageView.AnnotationDetails aniDetails, int AnnotationId);
    void removeAnnotation(AnnotationsData hitAnnoDetails);
    void removeNotes(AnnotationsData hitAnnoDetails);
    void onSearchClicked(String searchValue, String type, ArrayList<SearchResult> result);
    void onSearchListItemClicked(int i, ArrayList<SearchResult> searchResult);
    /**
     * notesAnnotation is overloaded: one form takes a Couchbase Document and the other a Notes
     * object, each with a NoteOperations value and the selected tag names.
     */
    void notesAnnotation(Document doc, NotesView_New.NoteOperations saveNote, String[] itemselectedtagNames, String s);
    void notesAnnotation(Notes notes, NotesView_New.NoteOperations showNote, String[] itemselectedtagNames, String s);
    void setSeekbar(int pageNumber, int totalPageCount);
    void pageLoadingCompleted(int pagesCount);
    void closeBook();
    void createLinkInternetSearchpage(Link linkDataSelected);
    void addMindmap(String mindmapID, boolean isCreateMindmap);
    void addInternetSearch(String search);
}
