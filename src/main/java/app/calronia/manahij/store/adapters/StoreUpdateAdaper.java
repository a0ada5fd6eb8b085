/*
 * Lists DocumentBook entries with an update button per row, showing title, description and cover,
 * and shows a single placeholder row when the list is null or empty. Tapping update fetches the
 * book's content detail through GrpcStoreContentDetail on the thread pool. Its callback tags the
 * button, passes the book, the new content and the holder to the Couchbase
 * updateBookContentFromUpdates routine, and rebinds all rows. Each bind reads the application-wide
 * update list, keyed by book id, to decide whether the button reads updating or update. The class
 * also has routines that open a downloaded book in the activity matching its type, some gated on
 * the sharing state or shelf category.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.store.customui.LorrobexRobotoLight;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.GrpcStoreContentDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import page.ShelfTypes;

public class StoreUpdateAdaper extends RecyclerView.Adapter<StoreUpdateAdaper.ViewHolder> {
    public Activity activity;
    ArrayList<DocumentBook> pBooks = new ArrayList<DocumentBook>();
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; the placeholder row uses 0.
     */
    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    /**
     * Used only to read the book data document when opening a learning path; couchbaseMain below
     * runs the update step.
     */
    private CouchbaseMain manager;
    CouchbaseMain couchbaseMain;
    private LorrobexApplication lorrobexApplication;
    public StoreUpdateAdaper(Activity activity, ArrayList<DocumentBook> pBooks) {
        super();
        this.activity = activity;
        // The list reference is kept as given, so changes made to it elsewhere show up after the
        // next notify.
        this.pBooks = pBooks;
        manager = CouchbaseMain.getInstance(activity);
        lorrobexApplication = LorrobexApplication.getInstance();
        couchbaseMain = CouchbaseMain.getInstance(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.empty_view_store, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_DATA) {
            View view = inflater.inflate(R.layout.store_update_list, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }
    @Override
    public int getItemViewType(int position) {
        // The type ignores position: every row is a data row when books exist, and the one row
        // counted for a null or empty list is the placeholder.
        if ((pBooks != null && pBooks.size() == 0) || (pBooks == null)) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_DATA;
        }
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The branch repeats the type check so the bind logic matches the layout chosen in
        // onCreateViewHolder.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_DATA) {
            final DocumentBook book = pBooks.get(position);
            holder.bookTitle.setText(book.getTitle());
            holder.description.setText(book.getDescription());
            // mPathName is the cover path as given when it exists, else the path under
            // TARGET_BASE_DIR_PATH when that exists. Otherwise the server thumbnail is loaded.
            String pathname = book.getCoverPage();
            File storePathFile = new File(pathname);
            String mPathName = storePathFile.exists() ? pathname : null;
            if(!storePathFile.exists()){ // if the file doesn't exist in store path then use the dynamic path
                File bookPathFile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + pathname);
                if(bookPathFile.exists()){
                    mPathName = AllConstantVariables.TARGET_BASE_DIR_PATH + pathname;
                }
            }
            if(mPathName == null){ // otherwise fall back to the server thumbnail
                mPathName = book.getServerThumbUrl();
            }
            // A recycled holder may still have a cover load pending for the book it showed before;
            // clearing it stops that bitmap from landing on this row later.
            if (holder.coverTarget != null) {
                Glide.clear(holder.coverTarget);
            }
            // Disk and memory caches are both skipped, so each bind reads the file or URL afresh
            // and a cover replaced on disk by an update is not served from cache.
            holder.coverTarget = Glide.with(activity).load(mPathName)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//no cache
                    .skipMemoryCache(true)
                    .dontAnimate() //when using placeholder - image fades in, this turns it off
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            holder.coverPage.setImageBitmap(bitmap); //image loaded to imageview
                        }
                    });
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the publish id is set on the request, taken from the book's bId.
                    ContentData data = new ContentData();
                    data.setPublishId(book.getbId());
                    new GrpcStoreContentDetail(activity, data, null, false, new GrpcStoreContentDetail.UpdatedContent() {
                        @Override
                        public void updatedContentData(final ContentData contentData) {
                            // When couchbaseMain is null the fetched content is dropped and the
                            // button stays as it was.
                            if (couchbaseMain != null) {
                                // The tag is set before the holder is handed to the update
                                // routine, which receives the holder along with the book and the
                                // new content.
                                holder.update.setTag("updating");
                                couchbaseMain.updateBookContentFromUpdates(activity, book, contentData, holder);
                                // Rebinding all rows makes each button re-read the application
                                // update list below.
                                notifyDataSetChanged();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            });
            // Button state is reset both ways on every bind because holders are recycled; for
            // example, a holder that showed an updating book and is then bound to a book missing
            // from the list comes back enabled with the upper-cased update label.
            if (lorrobexApplication.getUpdateBooksList().contains(book.getbId())) {
                holder.update.setEnabled(false);
                holder.update.setClickable(false);
                holder.update.setText(activity.getResources().getString(R.string.updating_label));
            } else {
                holder.update.setEnabled(true);
                holder.update.setClickable(true);
                holder.update.setText(activity.getResources().getString(R.string.update_label).toUpperCase());
            }
        } else if (itemViewType == VIEW_TYPE_EMPTY) {
            // The null check passes only for a layout that has this view. lorrobexTextView is
            // expected to be present in the same layout.
            if (holder.lorrobexRobotoLight != null) {
                holder.lorrobexTextView.setText(activity.getResources().getString(R.string.icon_update));
                holder.lorrobexRobotoLight.setText(activity.getResources().getString(R.string.no_updates));
            }
        }

    }
    private void openBook(DocumentBook book) {
        switch (book.getBookType()) {
            case LIQUID:
                openDownloadedBook(book);
                break;
            case PDF:
                openDownloadedBook(book);
                break;
            case NELE:
                openDownloadedBook(book);
                break;
            case OELE:
                openDownloadedBook(book);
                break;
            case QUIZ:
                openDownloadedBook(book);
                break;
            case OBJECT:
                openDownloadedBook(book);
                break;
            case ASSESSMENT:
                openDownloadedBook(book);
                break;
        }
    }
    /**
     * Picks the viewer by book type: LIQUID, NELE and OELE all go to CreateELEBook, PDF to the PDF
     * file check, QUIZ, OBJECT and ASSESSMENT to their own activities, and LEARNINGPATH to the
     * learning path screen; any other type does nothing.
     */
    public void openDownloadedBook(final DocumentBook book1) {
        switch (book1.getBookType()) {
            case LIQUID:
                getELEBOOK(book1);
                break;
            case PDF:
                getBookActivity(book1);
                break;
            case NELE:
                getELEBOOK(book1);
                break;
            case OELE:
                getELEBOOK(book1);
                break;
            case QUIZ:
                getQuiz(book1);
                break;
            case OBJECT:
                getObject(book1);
                break;
            case ASSESSMENT:
                getAssessment(book1);
                break;
            case LEARNINGPATH:
                openLearningPathBook(book1);
                break;
        }
    }
    private void getBookActivity(DocumentBook book) {
        // The PDF must sit at BOOK_DIR_PATH + bId + "/Pdf.pdf", so for bId "42" that is
        // BOOK_DIR_PATH + "42/Pdf.pdf"; if it is missing, only a short toast appears.
        String bookPath = AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Pdf.pdf";
        File file = new File(bookPath);
        if (file.exists()) {
            openPdf(book, true);
        } else {
            Toast.makeText(activity, "Book Not Available", Toast.LENGTH_SHORT).show();
        }
    }
    private void openPdf(DocumentBook book, boolean isBookExist) {
        Intent intent = new Intent(activity, BookViewActivity.class);
        // The book reaches the viewer through BookDataHolder, not through intent extras, and is
        // set before any start.
        BookDataHolder.setData(book, "", "", "", "");
        // The viewer opens only when the sharing state is AVAILABLE and the book is on the
        // PURCHASES shelf; other shelves get a dialog, and any other sharing state does nothing at
        // all.
        if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
            if (book.getBookCategory() == ShelfTypes.PURCHASES) {
                activity.startActivity(intent);
            } else
            {
                UserFunctions.setCustomDialog(activity, "Storybook", "This feature is currently not available.", "Ok", "", 0, null, true);
            }
        }
    }
    private void openLearningPathBook(DocumentBook book1) {
        if (book1 != null) {
            // The entry page is looked for at bId/index.html first and then at
            // bId/learningpathoffline/index.html, so indexFile ends up as the second path when the
            // first is missing.
            File indexFile = new File(AllConstantVariables.BOOK_DIR_PATH + book1.getbId() + "/index.html");
            if (!indexFile.exists()) {
                indexFile = new File(AllConstantVariables.BOOK_DIR_PATH + book1.getbId() + "/learningpathoffline/index.html");
            }
            // A stored data document is used only when no index page exists at either place; it is
            // converted to JSON and sent as the response extra with the name, thumb and book. With
            // an index page only the book and thumb are sent, and with neither nothing opens.
            if (book1.getBookDataDocId() != null && book1.getBookDataDocId().length() > 0
                    && manager.getmDatabase().getDocument(book1.getBookDataDocId()) != null && !indexFile.exists()) {
                HashMap<String, Object> bookData = (HashMap<String, Object>) manager.getmDatabase().getDocument(book1.getBookDataDocId()).toMap();
                Intent learningPathIntent = new Intent(activity, LearningPathActivity.class);
                String json = new JSONObject(bookData).toString();
                learningPathIntent.putExtra("response", json);
                learningPathIntent.putExtra("learningpathname", book1.getTitle());
                learningPathIntent.putExtra("learningpaththumb", book1.getCoverPage());
                learningPathIntent.putExtra("book", book1);
                activity.startActivity(learningPathIntent);
            } else if (indexFile.exists()) {
                Intent learningPathIntent = new Intent(activity, LearningPathActivity.class);
                learningPathIntent.putExtra("book", book1);
                learningPathIntent.putExtra("learningpaththumb", book1.getCoverPage());
                activity.startActivity(learningPathIntent);
            }
        }
    }
    private void getELEBOOK(DocumentBook book) {
        // This local reads the application from the activity and shadows the field of the same
        // name.
        LorrobexApplication lorrobexApplication = (LorrobexApplication) activity.getApplication();
        Intent intentObject = new Intent(activity, CreateELEBook.class);
        BookDataHolder.setData(book, "", "", "", "");
        // With no main channel every book opens; with one, books on the CREATIONS shelf get a
        // dialog instead. Results come back to the activity under the DOWNLOADER request code.
        if (lorrobexApplication.getMainChannel() == null) {
            activity.startActivityForResult(intentObject, AllConstantVariables.DOWNLOADER);
        } else {
            if (lorrobexApplication.getMainChannel() != null && book.getBookCategory() != ShelfTypes.CREATIONS) {
                activity.startActivityForResult(intentObject, AllConstantVariables.DOWNLOADER);
            } else {
                UserFunctions.setCustomDialog(activity, "Storybook", "This feature is currently not available.", "Ok", "", 0, null, true);
            }
        }
    }
    private void getObject(DocumentBook book) {
        Intent intentObject = new Intent(activity, ObjectViewActivity.class);
        intentObject.putExtra("book", book);
        activity.startActivityForResult(intentObject, AllConstantVariables.DOWNLOADER);
    }
    private void getAssessment(DocumentBook book) {
        Intent intentObject = new Intent(activity, Assessment.class);
        intentObject.putExtra("book", book);
        activity.startActivityForResult(intentObject, AllConstantVariables.DOWNLOADER);
    }
    private void getQuiz(DocumentBook book) {

        LorrobexApplication lorrobexApplication = (LorrobexApplication) activity.getApplication();
        // Quizzes follow the same AVAILABLE gate as PDFs, but here the refusal dialog uses string
        // resources and is shown for every other state.
        if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE){
            Intent intentObject = new Intent(activity, QuizActivity.class);
            intentObject.putExtra("book", book);
            activity.startActivityForResult(intentObject, AllConstantVariables.DOWNLOADER);
        }
        else{
            UserFunctions.setCustomDialog(activity, activity.getResources()
                            .getString(R.string.app_name),
                    activity.getResources().getString(R.string.feature_notavailable),
                    activity.getResources().getString(R.string.label_ok), "", 8, null, true);
        }
    }
    @Override
    public int getItemCount() {
        // A null or empty list still counts one row so the placeholder can be shown; otherwise the
        // count equals the number of books.
        return (pBooks != null && pBooks.size() > 0) ? pBooks.size() : 1;
    }
    /**
     * Used for both layouts; in a layout without the data view ids, findViewById leaves those
     * fields null, and the empty branch of the bind never touches them.
     */
    public class ViewHolder extends EmptyViewHolder implements View.OnClickListener {
        LorrobexRobotoMedium bookTitle, description;
        ImageView coverPage;
        /**
         * The pending Glide target for this holder's cover, kept so the next bind can clear it
         * first.
         */
        SimpleTarget<Bitmap> coverTarget;
        LorrobexRobotoLight update;
        public ViewHolder(View itemView) {
            super(itemView);
            update = (LorrobexRobotoLight) itemView.findViewById(R.id.update);
            bookTitle = (LorrobexRobotoMedium) itemView.findViewById(R.id.book_title);
            description = (LorrobexRobotoMedium) itemView.findViewById(R.id.description);
            coverPage = (ImageView) itemView.findViewById(R.id.cover_page);
        }
        @Override
        public void onClick(View v) {
        }
    }
}
