/*
 * Shows a grid of downloaded lesson-type books and, when one is picked, replaces the grid with a
 * mind map built from that book's stored pages. onCreateView first checks the hosting
 * BookViewActivity's selectedLink: if its first link resolves to a book document that is neither
 * PDF nor EBE, the mind map opens at once; otherwise GetAllEleBooks scans every book document off
 * the main thread and fills the adapter. Item clicks and the back layout switch between the two
 * views. The back action reruns the scan and drops the cached MindMapView, so the next pick builds
 * a new one. The fragment casts its context to BookViewActivity, so it only works inside that
 * activity.
 */
package app.calronia.manahij.link.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.MindMapView;
import app.calronia.manahij.link.adapters.AllEleBooksRecyclerAdapter;
import app.calronia.manahij.link.interfaces.LinkOnEleClicked;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.CreationsType;
import page.LinkData;
import page.NPage;

public class AllElessonsFragment extends Fragment implements View.OnClickListener {

    RecyclerView allBooksRecyclerView;
    /**
     * Default of 3 columns stays in landscape, because initializeRecyclerView only changes it in
     * portrait.
     */
    int spanCount = 3;
    AllEleBooksRecyclerAdapter allEleBooksRecyclerAdapter;
    RelativeLayout mindMapLayout, backLayout;
    /**
     * Cached while non-null: createMindMapView reconfigures this instance instead of building
     * another, and onClick clears it.
     */
    MindMapView mindMapView;
    LorrobexRobotoMedium bookTitle;
    CouchbaseMain couchbaseMain;
    String selectedBookId;
    LorrobexRobotoRegular no_ele_books;
    BookDataModel bookData;
    /**
     * Only assigned through setBookData and passed to the adapter when the scan finishes; it stays
     * null if setBookData was not called first.
     */
    LinkData linkData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutview = inflater.inflate(R.layout.all_elessons_fragment_layout, container, false);
        mindMapLayout = layoutview.findViewById(R.id.mindmap_layout);
        couchbaseMain = CouchbaseMain.getInstance(getActivity());
        bookTitle = layoutview.findViewById(R.id.book_title);
        backLayout = layoutview.findViewById(R.id.back_layout);
        no_ele_books = layoutview.findViewById(R.id.no_ele_books);
        backLayout.setOnClickListener(this);
        initializeRecyclerView(layoutview);
        if(getArguments()!=null) {
            if(getArguments().getSerializable("book")!=null){
                bookData = (BookDataModel) getArguments().getSerializable("book");
            }
        }
        // Each check guards one step of reaching the first link's publish id, and any missing step
        // falls back to the full book list.
        if(couchbaseMain!=null
                && ((BookViewActivity)getContext()).selectedLink!=null
                && ((BookViewActivity)getContext()).selectedLink.getLink()!=null
                && ((BookViewActivity)getContext()).selectedLink.getLink().size()>0
                && ((BookViewActivity)getContext()).selectedLink.getLink().get(0)!=null
                && ((BookViewActivity)getContext()).selectedLink.getLink().get(0).getLink_publishId()!=null){
            final String link_publishId = ((BookViewActivity)getContext()).selectedLink.getLink().get(0).getLink_publishId();
            // The document id is derived from the "book" prefix and the publish id; a book not in
            // the all-books map yields null and also falls back to the list.
            String bookDocId = couchbaseMain.generateBookDocId("book",link_publishId);
            DocumentBook documentBook = couchbaseMain.getAllBooksDocument().get(bookDocId);
            // PDF and EBE books take the list path instead of opening a mind map directly.
            if(documentBook!=null && !documentBook.getBookType().equals(CreationsType.PDF)&&!documentBook.getBookType().equals(CreationsType.EBE)) {
                onLoadMindmapOnEleBookClicked(documentBook);
            }else{
                new GetAllEleBooks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else {
            new GetAllEleBooks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        return layoutview;
    }

    private void initializeRecyclerView(View layoutView) {
        allBooksRecyclerView= layoutView.findViewById(R.id.all_elessons_recycler_view);
        if(allBooksRecyclerView!=null) {
            if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                // && binds tighter than ||, so this reads (width 1500–1600 and density 3.0) or not
                // a tablet. For example, a phone in portrait gets 2 columns, a 1536-wide tablet at
                // density 3.0 gets 2, and other tablets get 3.
                if ((Utils.getScreenWidth(getContext()) >= 1500 && Utils.getScreenWidth(getContext()) <= 1600)
                        && (getContext().getResources().getDisplayMetrics().density == 3.0) || (!Utils.isTablet(getContext())))
                    spanCount = 2;
                else
                    spanCount = 3;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            allBooksRecyclerView.setLayoutManager(gridLayoutManager);
            allBooksRecyclerView.setHasFixedSize(true);
        }
    }
    /**
     * onPreExecute runs on the UI thread and gets a fresh store instance and an empty list.
     * doInBackground filters the books, and onPostExecute shows either the grid or the
     * placeholder.
     */
    private class GetAllEleBooks extends AsyncTask<Void,Void,ArrayList<DocumentBook>>{
        CouchbaseMain couchbaseMain;
        ArrayList<DocumentBook> eleDocsList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             couchbaseMain = CouchbaseMain.getInstance(getContext());
             eleDocsList = new ArrayList<>();

        }

        @Override
        protected ArrayList<DocumentBook> doInBackground(Void... voids) {
            HashMap<String, DocumentBook> allBooksDocs = couchbaseMain.getAllBooksDocument();
            for (Map.Entry<String, DocumentBook> entry : allBooksDocs.entrySet()) {
                DocumentBook documentBook = entry.getValue();
                // Only NELE, OELE and LIQUID books are kept, and only when the download status
                // built from their ContentData reports true.
                if (documentBook != null && (documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE || documentBook.getBookType() == CreationsType.LIQUID)) {
                    ContentData contentData = new ContentData();
                    contentData = couchbaseMain.setChildStoreBookData(contentData, documentBook);
                    if (UserFunctions.getBookDownloadStatus(couchbaseMain, contentData)) {
                        eleDocsList.add(entry.getValue());
                    }
                }
            }
            return eleDocsList;
        }

        @Override
        protected void onPostExecute(ArrayList<DocumentBook> eleDocsList) {
            super.onPostExecute(eleDocsList);
            // A null or empty result shows the no_ele_books placeholder and hides the grid.
            if(eleDocsList!=null && eleDocsList.size()>0) {
                no_ele_books.setVisibility(View.GONE);
                allBooksRecyclerView.setVisibility(View.VISIBLE);
                // Every item click goes to onLoadMindmapOnEleBookClicked, the same path used for a
                // direct link in onCreateView.
                allEleBooksRecyclerAdapter = new AllEleBooksRecyclerAdapter(eleDocsList, getContext(),linkData, new LinkOnEleClicked() {
                    @Override
                    public void onEleClicked(DocumentBook eBBook) {
                        onLoadMindmapOnEleBookClicked(eBBook);
                    }
                });
                if(allBooksRecyclerView!=null){
                    allBooksRecyclerView.setAdapter(allEleBooksRecyclerAdapter);
                }
            }else{
                no_ele_books.setVisibility(View.VISIBLE);
                allBooksRecyclerView.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Only stores the values; linkData takes effect the next time GetAllEleBooks builds an
     * adapter.
     */
    public void setBookData(BookDataModel bookData, LinkData linkData) {
        this.bookData = bookData;
        this.linkData = linkData;

    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_layout) {
            // Rescans instead of reusing the old adapter, so the list reflects the current
            // download state.
            new GetAllEleBooks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            backLayout.setVisibility(View.GONE);
            allBooksRecyclerView.setVisibility(View.VISIBLE);
            mindMapLayout.setVisibility(View.GONE);
            mindMapLayout.removeAllViews();
            // Clearing the cache makes createMindMapView construct a new view next time instead of
            // reconfiguring the detached one.
            mindMapView = null;

        }

    }
    /**
     * Views are switched before the page data is built. If createPurchasedkDataModel returns null,
     * no mind map is added, but the title still updates.
     */
    private void onLoadMindmapOnEleBookClicked(DocumentBook eBBook) {
        allBooksRecyclerView.setVisibility(View.GONE);
        no_ele_books.setVisibility(View.GONE);
        mindMapLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        selectedBookId = eBBook.getbId();
        BookDataModel bdm = createPurchasedkDataModel(eBBook);
        if(bdm!=null){
            ViewGroup mMindmapView = createMindMapView(true, bdm, ((BookViewActivity)getContext()).selectedLink,eBBook);
            if(mindMapLayout!=null){
                mindMapLayout.removeAllViews();
            }
            mindMapLayout.addView(mMindmapView);
        }
        bookTitle.setText(eBBook.getTitle());
    }
    /**
     * When a view is cached, it is reconfigured and redrawn. Otherwise a new view is built only if
     * the book has a last opened page. In both cases the stage is marked as a lesson book and
     * given the model.
     */
    private ViewGroup createMindMapView(boolean storeBook, BookDataModel selectedBookDM, LinkData linkData, DocumentBook eBBook) {
        HashMap<String, NPage> pagematHashMap = selectedBookDM.getPagesMap();
        if (mindMapView != null) {
            mindMapView.setCurrentBookDataModel(selectedBookDM);
            mindMapView.setCurrentPageNo(selectedBookDM.getLastOpenedPage() + "");
            mindMapView.setPageMap(storeBook);
            mindMapView.setLink(true, linkData);
            mindMapView.invalidate();
        } else {
            if (selectedBookDM != null && selectedBookDM.getLastOpenedPage() != null) {
                mindMapView = new MindMapView(getContext(), selectedBookDM, selectedBookDM.getLastOpenedPage(), storeBook, true, true, linkData, eBBook);
                mindMapView.setCurrentBookDataModel(selectedBookDM);
                mindMapView.setCurrentPageNo(selectedBookDM.getLastOpenedPage() + "");
                mindMapView.setPageMap(storeBook);
            }
        }

        if(mindMapView!= null) {
            mindMapView.mindMapStage.setELeBookTrue(true);
            mindMapView.mindMapStage.setBookDataModel(selectedBookDM);
        }
        return mindMapView;
    }

    /**
     * Rebuilds a BookDataModel from the book's data document in the database. "pages" holds the
     * ordered page keys, and each key maps to a page object. Any exception makes the method return
     * null.
     */
    private BookDataModel createPurchasedkDataModel(DocumentBook eBBook) {

        try {
            Gson gson = new Gson();
            NPage nPage = null;
            HashMap<String, NPage> pagesMap = new HashMap<>();
            BookDataModel bookdata = new BookDataModel(eBBook.getTitle(), eBBook.getStoreId(), eBBook.getbId(), "", 3, "english", eBBook.getAuthor(), eBBook.getAuthor(), eBBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdata.setid(eBBook.getBookDataDocId());
            bookdata.setType("bookData");
            bookdata.setBookType(eBBook.getBookType());
            bookdata.setCategoryType(eBBook.getBookCategory());
            String bookdatapath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + eBBook.getbId() + "/Data/Lesson.xml";
            CouchbaseMain couchaseInstance = CouchbaseMain.getInstance(getContext());
            Document doc = couchaseInstance.getmDatabase().getDocument(eBBook.getBookDataDocId());
            ArrayList<String> pagesArray = (ArrayList<String>) doc.toMap().get("pages");
            for (int i = 0; i < pagesArray.size(); i++) {
                // Each page value is converted to NPage through a Gson JSON-tree round trip.
                nPage = gson.fromJson(gson.toJsonTree(doc.toMap().get(pagesArray.get(i))), NPage.class);
                pagesMap.put(pagesArray.get(i), nPage);
            }
            bookdata.setPagesArray(pagesArray);
            // The max id equals the page count; for example, 5 page keys give 5.
            bookdata.setPageMaxId(pagesArray.size());
            bookdata.setPagesMap(pagesMap);
            // The last key in the list becomes the opened page. An empty list throws here, which
            // the catch turns into a null result.
            bookdata.setLastOpenedPage(pagesArray.get(pagesArray.size() - 1));
            return bookdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
