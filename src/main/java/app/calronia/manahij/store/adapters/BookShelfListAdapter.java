/*
 * Shows shelves in a RecyclerView as shelf title rows, each followed by rows for the books on that
 * shelf, and opens, downloads or cancels a book when its row is touched. getAllDocuments flattens
 * the shelf map into shelfBook: a shelf's own key marks a title row, and each key of the form
 * shelf document id, '$', book id marks a book row whose document comes from allbooksDoc,
 * optionally reordered by the sort settings. getItemViewType and onBindViewHolder read rows from
 * that map by position. Book taps either open the matching activity or start a download through
 * the shared PRDownloadBooksTaskNewUI, whose downloadCallBackListener redraws the list and opens
 * the application's pending current book once it is on the device. The application's map from book
 * id to ContentData is shared download state: an entry makes a row show progress and blocks
 * opening, and its status string picks the waiting or downloading display.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomViewToList;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.interfaces.OpenBook;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.RefreshDataWhenCancel;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import page.CreationsType;
import page.ShelfTypes;

/**
 * Row types are VIEW_TITLE for shelf keys and VIEW_ITEM for child keys. Both use one ViewHolder
 * class whose fields are filled by type, so title holders have null book views and book holders
 * have null title views.
 */
public class BookShelfListAdapter extends RecyclerView.Adapter<BookShelfListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * shelfdata is the shelf map as given by the caller and is reread by sortBooksBy. shelfBook is
     * the flattened row list built from it, with keys in display order, and is the only source for
     * item count, row type and bound document.
     */
    LinkedHashMap<String, DocumentBook> shelfdata,shelfBook=new LinkedHashMap<String, DocumentBook>();
    /**
     * Maps a book id to its book document; child rows take their documents from here, so a book id
     * missing from it yields a null document and a hidden row.
     */
    HashMap<String, DocumentBook> allbooksDoc;
    /**
     * Stored as view tags in onCreateViewHolder and read back in the ViewHolder constructor to
     * choose which child views to look up.
     */
    private final int VIEW_ITEM = 1,VIEW_TITLE = 0;
    /**
     * Only "Title", "LastSeen" and "type" reorder books; null or any other value keeps each
     * shelf's stored order.
     */
    String sortedBy=null;
    boolean isAscending = false;
    /**
     * Overwritten from the show-recents preference each time getAllDocuments runs.
     */
    boolean showrecents=false;
    com.couchbase.lite.CouchbaseMain manager;
    boolean isSelectAll;
    Boolean isMultiselected = false;
    OnContentItemClick onItemClickListener;
    PRDownloadBooksTaskNewUI downLoadZipfile;
    LorrobexApplication application;
    ArrayList<Store> accessableStores;
    /**
     * Maps a shelf key to the chosen document ids, and is fetched again from MainActivity on every
     * book-row bind.
     */
    HashMap<String, ArrayList<String>> selectedBooks;
    RecyclerView parentRecycler;

    /**
     * allbooksDoc and application are assigned before shelfBook is built, because getAllDocuments
     * looks up child books and the recents preference through them.
     */
    public BookShelfListAdapter(Activity activity, OnContentItemClick onItemClickListener, LinkedHashMap<String, DocumentBook> shelfdata, RecyclerView parentRecycler, View view, HashMap<String, DocumentBook> allbooksDoc, ArrayList<Store> accessableStores, Boolean isMultiselected) {
        this.activity = activity;
        this.allbooksDoc=allbooksDoc;
        this.shelfdata=shelfdata;
        manager = CouchbaseMain.getInstance(activity);
        this.isMultiselected=isMultiselected;
        this.onItemClickListener = onItemClickListener;
        downLoadZipfile=PRDownloadBooksTaskNewUI.getInstance();
        application= LorrobexApplication.getInstance();
        // Builds the initial row list; sortedBy is still null here, so books keep their shelf
        // order.
        shelfBook.putAll(getAllDocuments(shelfdata));
        this.accessableStores=accessableStores;
        this.isSelectAll=false;
        this.parentRecycler=parentRecycler;
    }

    /**
     * Walks shelfBook in row order and returns the index of the first row whose book id equals
     * bookid, ignoring case. If nothing matches, the loop runs out and the index of the last row
     * is returned; an empty map returns -1. For rows A, B, C and bookid B the result is 1.
     */
    private int getPosition(String bookid){
        int position =-1;
        for(Map.Entry<String, DocumentBook> sPTemp : shelfBook.entrySet()) {
            position++;
            if(sPTemp.getValue().getbId().equalsIgnoreCase(bookid)){
                break;
            }
        }
        return position;
    }



    public void setStoresId(ArrayList<Store> accessableStores) {
        this.accessableStores = accessableStores;
    }

    /**
     * Returns a new map and leaves shelfBook untouched, so callers clear and refill shelfBook with
     * it. Each shelf is copied under its own key and followed by one entry per book id, keyed as
     * shelf document id, '$', book id. For shelf S with document id d and books x and y the result
     * is S, d$x, d$y. A shelf whose key contains "Recents" is dropped together with all its books
     * when the preference hides recents.
     */
    public LinkedHashMap<String, DocumentBook> getAllDocuments(LinkedHashMap<String, DocumentBook> shelfdata) {
        ArrayList<String> array_booksID = new ArrayList<>(shelfdata.keySet());
        LinkedHashMap<String, DocumentBook> finalBooksID = new LinkedHashMap<>();
        // The preference, not any value set on the field earlier, decides the recents filter for
        // this build and for later binds.
        showrecents=application.getLorrobexPrefManager().getShowRecients();
        for (String key : array_booksID) {
            DocumentBook doc = shelfdata.get(key);
            if(key!=null && key.contains("Recents") && !showrecents){
                continue;
            }

            finalBooksID.put(key,doc);
            // Copied so that sorting never reorders the shelf document's own list.
            ArrayList<String> booksIDs=new ArrayList<>();
            if(doc.getBookIDs()!=null) {
                booksIDs.addAll(doc.getBookIDs());
            }
            if (sortedBy!=null&&sortedBy.equals("Title")) {
                booksIDs = sortListByTitle(booksIDs);
            } else if (sortedBy!=null&&sortedBy.equals("LastSeen")) {
                booksIDs = sortListByLastSeen(booksIDs);
            } else if(sortedBy!=null&&sortedBy.equals("type")){
                booksIDs = sortListByType(booksIDs);
            }
            if(booksIDs!=null){
                for(String id:booksIDs){
                    // A book id absent from allbooksDoc is still added with a null document, so
                    // the row exists and onBindViewHolder hides it.
                    finalBooksID.put(doc.getcDoucmentId()+"$"+id, allbooksDoc.get(id));
                }
            }
        }

        return finalBooksID;
    }

    /**
     * Runs an exchange sort on a copy. For each position i, every later j is compared with i and
     * swapped in when out of order, so after pass i the smallest title (ascending) or the largest
     * sits at i. Ascending ['B','A','C']: at i=0, B>A swaps to A,B,C and A<C stays; at i=1, B<C
     * stays. Ids missing from allbooksDoc never swap and keep their slot. String.compareTo is
     * case-sensitive, so uppercase titles order before lowercase ones.
     */
    public ArrayList<String> sortListByTitle(ArrayList<String> array_booksID) {
        ArrayList<String> sortedBooksID = new ArrayList<>();
        sortedBooksID.addAll(array_booksID);
        for (int i = 0; i < sortedBooksID.size(); i++) {
            for (int j = i + 1; j < sortedBooksID.size(); j++) {
                if(isAscending){
                    if (allbooksDoc.containsKey(sortedBooksID.get(i)) && allbooksDoc.containsKey(sortedBooksID.get(j)) &&
                            allbooksDoc.get(sortedBooksID.get(i)).getTitle().compareTo(allbooksDoc.get(sortedBooksID.get(j)).getTitle())>0) {
                        Collections.swap(sortedBooksID, i, j);
                    }
                }else {
                    if (allbooksDoc.containsKey(sortedBooksID.get(i)) && allbooksDoc.containsKey(sortedBooksID.get(j)) &&
                            allbooksDoc.get(sortedBooksID.get(i)).getTitle().compareTo(allbooksDoc.get(sortedBooksID.get(j)).getTitle())<0) {
                        Collections.swap(sortedBooksID, i, j);
                    }
                }
            }
        }
        return sortedBooksID;
    }

    /**
     * Uses the same exchange sort as sortListByTitle but compares the CreationsType constant names
     * as strings, so the order is alphabetical by name, not by declaration order. Books with no
     * type, or with no entry in allbooksDoc, do not swap. Any exception returns the caller's list
     * unsorted.
     */
    public ArrayList<String> sortListByType(ArrayList<String> array_booksID) {
        ArrayList<String> sortedBooksID = new ArrayList<>();
        sortedBooksID.addAll(array_booksID);
        try {
            for (int i = 0; i < sortedBooksID.size(); i++) {
                for (int j = i + 1; j < sortedBooksID.size(); j++) {
                    if(isAscending){
                        if (allbooksDoc.containsKey(sortedBooksID.get(i)) && allbooksDoc.containsKey(sortedBooksID.get(j)) &&
                                allbooksDoc.get(sortedBooksID.get(i)).getBookType()!=null && allbooksDoc.get(sortedBooksID.get(j)).getBookType()!=null
                                && allbooksDoc.get(sortedBooksID.get(i)).getBookType().name().compareTo(allbooksDoc.get(sortedBooksID.get(j)).getBookType().name())>0) {
                            Collections.swap(sortedBooksID, i, j);
                        }
                    }else {
                        if (allbooksDoc.containsKey(sortedBooksID.get(i)) && allbooksDoc.containsKey(sortedBooksID.get(j)) &&
                                allbooksDoc.get(sortedBooksID.get(i)).getBookType()!=null && allbooksDoc.get(sortedBooksID.get(j)).getBookType()!=null &&
                                allbooksDoc.get(sortedBooksID.get(i)).getBookType().name().compareTo(allbooksDoc.get(sortedBooksID.get(j)).getBookType().name())<0) {
                            Collections.swap(sortedBooksID, i, j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            sortedBooksID=array_booksID;
        }
        return sortedBooksID;
    }

    /**
     * Uses the same exchange sort, ordered by modifiedAt read as a long number; ascending puts the
     * smallest value first. Pairs where either side is missing, empty or the text "null" are left
     * in place. The caller's list is replaced only after every comparison finishes. If a compared
     * value is not a plain number, Long.parseLong throws, the outer catch logs it, and the
     * caller's order is returned unchanged.
     */
    public ArrayList<String> sortListByLastSeen(ArrayList<String> array_booksID) {
        ArrayList<String> sortedBooksID = new ArrayList<>();
        try {
            sortedBooksID.addAll(array_booksID);
            for (int i = 0; i < sortedBooksID.size(); i++) {
                for (int j = i + 1; j < sortedBooksID.size(); j++) {

                    if(allbooksDoc!=null && allbooksDoc.containsKey(sortedBooksID.get(i)) && allbooksDoc.containsKey(sortedBooksID.get(j)) &&
                            allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt()!=null && allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt()!=null
                            && !(allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt().equals("")) && !(allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt().equals(""))
                            && !(allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt().equals("null"))
                            && !(allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt().equals("null"))) {
                        // A parse failure here is only logged and does not stop the comparison;
                        // the order comes from the Long.parseLong calls below.
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        try {
                            input.parse(allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt());
                            input.parse(allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }if (isAscending) {
                            if (Long.parseLong(allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt()) > Long.parseLong(allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt())) {
                                Collections.swap(sortedBooksID, i, j);
                            }
                        } else {
                            if (Long.parseLong(allbooksDoc.get(sortedBooksID.get(i)).getModifiedAt()) < Long.parseLong(allbooksDoc.get(sortedBooksID.get(j)).getModifiedAt())) {
                                Collections.swap(sortedBooksID, i, j);
                            }
                        }
                    }
                }
            }
            array_booksID=sortedBooksID;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return array_booksID;
    }
    /**
     * allbooksDoc and isMultiselected are replaced before the rebuild because getAllDocuments
     * reads allbooksDoc for child books. shelfdata is stored afterwards so that a later
     * sortBooksBy rebuilds from this data. The current sort settings apply to the new rows.
     */
    public void refreshView(LinkedHashMap<String, DocumentBook> data,HashMap<String, DocumentBook> allbooksDoc , boolean isMultiSelected, boolean isSelectAll) {
        this.allbooksDoc=allbooksDoc;
        // Cleared in place rather than replaced, so the map handed out by getShelfData stays the
        // adapter's live row list.
        shelfBook.clear();
        this.isMultiselected=isMultiSelected;
        shelfBook.putAll(getAllDocuments(data));
        shelfdata=data;
        this.isSelectAll=isSelectAll;
        notifyDataSetChanged();
    }

    /**
     * Only toggles the checkbox column; the selection itself lives in MainActivity and is read
     * back on each bind.
     */
    public void enableDisableBookSelect(boolean isMultiSelected) {
         this.isMultiselected=isMultiSelected;
         notifyDataSetChanged();
    }




    /**
     * Stores the flag and redraws; the ticked state in onBindViewHolder comes from MainActivity's
     * selected books.
     */
    public void isSelectAllBooks(boolean isSelectAll) {
        this.isSelectAll=isSelectAll;
        notifyDataSetChanged();

    }

    /**
     * The int is the value from getItemViewType: VIEW_ITEM inflates the book row and anything else
     * the shelf row. The tag must be set before ViewHolder is constructed, because its constructor
     * reads the tag to pick views.
     */
    @Override
    public BookShelfListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i== VIEW_ITEM) {
                // create a new view
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.book_shelf_items_listview, viewGroup, false);
                v.setTag(VIEW_ITEM);
                return new ViewHolder(v);

        } else {
                // create a new view
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.book_shelf, viewGroup, false);
                v.setTag(VIEW_TITLE);
                return new ViewHolder(v);

        }
    }


    /**
     * Keys are copied into a list on each bind to index the LinkedHashMap by position, which costs
     * a pass over all rows per bind. Book rows fill the title, cover, type badge, last-seen date,
     * favourite state and download state, and attach click handlers that capture this position and
     * document. Title rows show either the shelf name or a horizontal navigation list.
     */
    @Override
    public void onBindViewHolder(BookShelfListAdapter.ViewHolder viewHolder, int position) {

        ArrayList<String> array_booksID = new ArrayList<>(shelfBook.keySet());
        DocumentBook document = shelfBook.get(array_booksID.get(position));

        // Only book holders have parentlayout, so this hides book rows whose document is missing
        // from allbooksDoc. A title row with a null document goes on to the title branch.
        if (document == null && viewHolder.parentlayout!=null) {
            viewHolder.parentlayout.setVisibility(View.GONE);
            return;
        }

        if (viewHolder.viewType == VIEW_ITEM) {
            // Recent books are also hidden one by one, on top of the shelf-level Recents filter in
            // getAllDocuments.
            if (!showrecents && document!=null && document.isRecent()) {
                viewHolder.parentlayout.setVisibility(View.GONE);
                return;
            }

            viewHolder.parentlayout.setVisibility(View.VISIBLE);
            if(isMultiselected){
                viewHolder.multiselect_layout.setVisibility(View.VISIBLE);
            }else {
                viewHolder.multiselect_layout.setVisibility(View.GONE);
            }
            // This cast requires the hosting activity to be MainActivity.
            selectedBooks = ((MainActivity)activity).getSelectedBook();

            // Select all puts the books it ticks into selectedBooks, so a box unticked after it shows unticked.
            if(selectedBooks!= null && selectedBooks.size()>0){

                    ArrayList<String> selectedBook = null;

                    // A key 'd$x' splits into d and x. selectedBooks is looked up by the part
                    // before '$', and the ticked check uses this row's document id.
                    String[] array = array_booksID.get(position).split("\\$");
                    if (array.length == 2) {
                        selectedBook = selectedBooks.get(array[0]);
                    }
                    if (selectedBook != null && selectedBook.contains(document.getcDoucmentId())) {
                        viewHolder.book_select.setChecked(true);
                    } else {
                        viewHolder.book_select.setChecked(false);
                    }
            }else {
                viewHolder.book_select.setChecked(false);
            }

            viewHolder.book_name.setText(document.getTitle());
                String thumbUrl = document.getCoverPage();
                if (thumbUrl != null && !thumbUrl.isEmpty()) {
                    // For purchases, a cover path that is not a file itself but exists under
                    // TARGET_BASE_DIR_PATH loads from there. In every other case, including a path
                    // that exists as given, the server thumbnail URL is used.
                    if (document.getBookCategory() != null && document.getBookCategory() == ShelfTypes.PURCHASES) {
                        if ((!(new File(thumbUrl)).exists())&&(new File(AllConstantVariables.TARGET_BASE_DIR_PATH + thumbUrl)).exists()) {
                            thumbUrl =AllConstantVariables.TARGET_BASE_DIR_PATH+thumbUrl;
                        } else {
                            thumbUrl = document.getServerThumbUrl();
                        }
                        // Disk caching is off, so a cover rewritten under the same path is read
                        // again.
                        Glide.with(activity)
                                .load(thumbUrl.trim())
                                .placeholder(R.drawable.store).error(R.drawable.store)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(viewHolder.imageViewTarget);
                    } else {
                        // Relative paths get TARGET_BASE_DIR_PATH prefixed. http URLs and paths
                        // already under the base directory are kept as they are, and paths
                        // starting with Templates are resolved against BOOK_DIR_PATH.
                        if ((thumbUrl !=null && !thumbUrl.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)) && !thumbUrl.startsWith("http") && !thumbUrl.startsWith("Templates")) {
                            thumbUrl = AllConstantVariables.TARGET_BASE_DIR_PATH + thumbUrl;
                        } else if (thumbUrl != null && thumbUrl.startsWith("Templates")) {
                            thumbUrl = AllConstantVariables.BOOK_DIR_PATH+document.getCoverPage();
                        }
                        // Memory and disk caching are both off here, so each bind reloads the
                        // cover.
                        Glide.with(activity)
                                .load(thumbUrl.trim())
                                .placeholder(R.drawable.store).error(R.drawable.store).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(viewHolder.imageViewTarget);
                    }
                }
            // Sets the badge text by CreationsType. Types not listed here, such as LIQUID, WEBBOOK
            // and MINDMAP, keep whatever text the recycled view held.
            if(document.getBookType() == CreationsType.PDF||document.getBookType() == CreationsType.EBE)
                viewHolder.type.setText("EBE");
            else if(document.getBookType() == CreationsType.NELE||document.getBookType() == CreationsType.OELE)
                viewHolder.type.setText("ELE");
            else if(document.getBookType() == CreationsType.ALBUM)
                viewHolder.type.setText("ALB");
            else if(document.getBookType() == CreationsType.QUIZ)
                viewHolder.type.setText("QZ");
            else if(document.getBookType() == CreationsType.OBJECT)
                viewHolder.type.setText("OBJ");
            else if(document.getBookType() == CreationsType.ASSESSMENT)
                viewHolder.type.setText("ASMT");
            else if(document.getBookType() == CreationsType.LEARNINGPATH)
                viewHolder.type.setText("LP");
            // Sets the badge colour by shelf category; other categories keep the previous colour.
            if (document.getBookCategory() != null) {
                if (document.getBookCategory() == ShelfTypes.PURCHASES) {
                    viewHolder.type.setBackgroundColor(activity.getResources().getColor(R.color.booktype_red));
                }else if (document.getBookCategory() == ShelfTypes.CREATIONS) {
                    viewHolder.type.setBackgroundColor(activity.getResources().getColor(R.color.booktype_green));
                }else if (document.getBookCategory() == ShelfTypes.IMPORTS) {
                    viewHolder.type.setBackgroundColor(activity.getResources().getColor(R.color.booktype_orange));
                }
            }
            // modifiedAt is read as a long and formatted by Utils.getDate. Text that is not a
            // number throws and shows NA, as does a null or empty value.
            try{
                if(document.getModifiedAt()!=null && !document.getModifiedAt().equals("")){
                    viewHolder.lastseen.setText(Utils.getDate(Long.parseLong(""+document.getModifiedAt()),"dd-MM-yy|hh:mm aa"));
                }else {
                    viewHolder.lastseen.setText("NA");;
                }
            }catch (Exception e){
                viewHolder.lastseen.setText("NA");;
            }

            // isFavourite is an int flag, where 1 means favourite.
            if (document.isFavourite() == 1) {
                viewHolder.fav_value.setText(activity.getResources().getString(R.string.favorites_fill));
                viewHolder.fav_value.setTextColor(activity.getResources().getColor(R.color.Fav_selected));
            } else {
                viewHolder.fav_value.setText(activity.getResources().getString(R.string.favorites));
                viewHolder.fav_value.setTextColor(activity.getResources().getColor(R.color.book_title));
            }



            // Passes the checkbox, the book and its shelf document (looked up by the key part
            // before '$') to the listener, which owns the selection change.
            viewHolder.book_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] array = array_booksID.get(position).split("\\$");
                    if(array.length==2) {
                        DocumentBook documentBook = shelfBook.get(array[0]);
                        onItemClickListener.onItemClick(viewHolder.book_select, document, documentBook);
                    }
                }
            });


            // The label flips at once from the document's current flag, but the document value is
            // not changed here. The listener gets the view, the book and the shelf document only
            // when the shelf key is present in shelfBook.
            viewHolder.fav_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (document.isFavourite() == 1) {
                        viewHolder.fav_value.setText(activity.getResources().getString(R.string.favorites));
                        viewHolder.fav_value.setTextColor(activity.getResources().getColor(R.color.book_title));
                    } else {
                        viewHolder.fav_value.setText(activity.getResources().getString(R.string.favorites_fill));
                        viewHolder.fav_value.setTextColor(activity.getResources().getColor(R.color.Fav_selected));
                    }
                    if(onItemClickListener!= null){
                        String[] array = array_booksID.get(position).split("\\$");
                        if(array.length>1 && array[0]!=null && shelfBook.containsKey(array[0])) {
                            DocumentBook documentBook = shelfBook.get(array[0]);
                            onItemClickListener.onItemClick(viewHolder.fav_value, document, documentBook);
                        }
                    }
                }
            });
            // Cancel handler for the progress view. It acts only while the view's tag still equals
            // this book's id, which is reset on every bind, and it disables the view until the
            // cancel callback re-enables it.
            View.OnClickListener downloadClick = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if(view.getTag().toString().equalsIgnoreCase(document.getbId())) {
                        boolean isDownloding=false;
                        view.setEnabled(false);
                        // isDownloding is true only for an active download (downloading,
                        // requesting or processing); a queued waiting entry reaches
                        // cancelBookDownload with false.
                        if(application.map.get(document.getbId())!=null) {
                            ContentData con = application.map.get(document.getbId());
                            if (con.getIsDownloading().equalsIgnoreCase("downloading")
                                    || con.getIsDownloading().equalsIgnoreCase("requesting")
                                    || con.getIsDownloading().equalsIgnoreCase("processing")) {
                                isDownloding=true;
                            }
                        }
                        UserFunctions.cancelBookDownload(manager, false, document,
                                activity, new RefreshDataWhenCancel() {
                                    @Override
                                    public void refreshData() {
                                        view.setEnabled(true);
                                        viewHolder.show_progress_view.setToDownloadStateInitial();
                                        // When Utils.checkMultiShelf returns true the whole list
                                        // is redrawn; otherwise only this row is.
                                        if(Utils.checkMultiShelf(document,manager)){
                                            BookShelfListAdapter.this.notifyDataSetChanged();
                                        }else{
                                            BookShelfListAdapter.this.notifyItemChanged(position);
                                        }

                                    }
                                }, view,isDownloding,viewHolder.show_progress_view);
                    }
                }
            };

            // These tags tie the views to this book id for the tag check in downloadClick.
            viewHolder.isDownloaded.setTag(document.getbId());
            viewHolder.show_progress_view.setTag(document.getbId());
            // Clears the downloader's progress-bar list, then registers this progress view under
            // the book id in circleProgressBarslist.
            downLoadZipfile.setCircularProgressBarList(null);
            getProgressReletedToBook(document.getbId(),viewHolder.show_progress_view);
            // An entry in application.map means the book is queued or downloading: the progress
            // view appears and the name stops opening the book.
            if (application.map.get(document.getbId()) != null) {
                viewHolder.show_progress_view.setOnClickListener(downloadClick);
                viewHolder.show_progress_view.setVisibility(View.VISIBLE);
                viewHolder.show_progress_view.setTag(document.getbId());
                final ContentData pcontent = application.map.get(document.getbId());
                downLoadZipfile.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_LIST);
                // Any other status, including waiting, is drawn as waiting, and the document's
                // status is set to match.
                if (!pcontent.getIsDownloading().equalsIgnoreCase("downloading")
                        && !pcontent.getIsDownloading().equalsIgnoreCase("requesting")
                        && !pcontent.getIsDownloading().equalsIgnoreCase("processing")
                        ) {

                    viewHolder.show_progress_view.updateWaitingState();
                    viewHolder.isDownloaded.setVisibility(View.VISIBLE);
                    document.setIsDownloading("waiting");
                } else {
                    // For an active download, this row's handler becomes the downloader's cancel
                    // listener. Progress goes either to every registered view for the book, when
                    // checkMultiShelf returns true, or to this view alone.
                    downLoadZipfile.setCancelListener(downloadClick);
                    if(Utils.checkMultiShelf(document,manager)){
                        downLoadZipfile.setMultiViewsinList(getProgressOfBookListView());
                        downLoadZipfile.setDownloadStatusRelativeLayoutListView(null);
                    }else {
                        downLoadZipfile.setMultiViewsinList(null);
                        downLoadZipfile.setDownloadStatusRelativeLayoutListView(viewHolder.show_progress_view);
                    }
                    downLoadZipfile.setContext(activity);
                    viewHolder.show_progress_view.updateDownloadingState();
                    viewHolder.isDownloaded.setVisibility(View.VISIBLE);
                    downLoadZipfile.setDownloadCallBackListener(downloadCallBackListener);
                    document.setIsDownloading("downloading");
                }
                viewHolder.book_name.setClickable(false);
            } else {
                // With no map entry the status is cleared. For purchases the download marker shows
                // until UserFunctions.getBookStatus reports the book as present; other categories
                // hide it, and a null category leaves it as it was.
                viewHolder.book_name.setClickable(true);
                viewHolder.show_progress_view.setVisibility(View.GONE);
                document.setIsDownloading("");
                if (document.getBookCategory() != null) {
                    if (document.getBookCategory() == ShelfTypes.PURCHASES) {
                        boolean isAvailable = UserFunctions.getBookStatus(document);
                        if (isAvailable) {
                            viewHolder.isDownloaded.setVisibility(View.GONE);
                        } else {
                            viewHolder.isDownloaded.setVisibility(View.VISIBLE);
                        }
                    }else {
                        viewHolder.isDownloaded.setVisibility(View.GONE);
                    }
                }
            }

            // The cover opens the book as its name does: a purchase not yet downloaded is
            // downloaded first.
            View.OnClickListener openClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs for every tap before the type switch, including taps that then return
                    // because a download is pending.
                    Utils.publishToOpenBook(document, activity, true);
                    switch (document.getBookType()) {
                        case LIQUID:
                        case NELE:
                        case OELE:
                        case QUIZ:
                        case OBJECT:
                        case PDF:
                            // A tap on a book that is downloading or waiting does nothing.
                            ContentData localContent = application.map.get(document.getbId());
                            if (localContent != null && localContent.getIsDownloading() != null &&
                                    (localContent.getIsDownloading().equals("downloading") ||
                                            localContent.getIsDownloading().equals("waiting"))) {
                                return;
                            }
                            ContentData data = new ContentData();
                            // ContentData is filled from the document through the manager before
                            // the book is either opened or downloaded.
                            manager.setChildStoreBookData(data, document);
                            if (document.getBookCategory() == ShelfTypes.PURCHASES) {
                                boolean isAvailable = UserFunctions.getBookStatus(document);
                                if (isAvailable) {
                                    openBook(document, data, viewHolder);
                                } else {
                                    // Recorded in the database before the storage and network
                                    // checks in downloadBooks.
                                    manager.addDownloadingBookToDatabase(document.getcDoucmentId(), false);
                                    downloadBooks(document, viewHolder, data,position);
                                }
                            }else {
                                // Non-purchases open straight away; gotoExistedBooks does its own
                                // in-progress check.
                                gotoExistedBooks(document.getBookType(), document, data, viewHolder);
                            }
                            break;
                        case EBE:
                        case WEBBOOK:
                            // Opens with request code 909 only while the sharing state is
                            // AVAILABLE; otherwise a dialog is shown if the activity is not
                            // finishing.
                            if (application != null && application.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                                application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                                Intent editebookIntent = new Intent(activity, BookViewEditActivity.class);
                                editebookIntent.putExtra("book", document);
                                activity.startActivityForResult(editebookIntent, 909);
                            }else {
                                if(!activity.isFinishing())
                                    UserFunctions.setCustomDialog(activity, "Example Books", "This feature is currently not available.", "Ok", "", 0, null,true);
                            }
                            break;
                        case ALBUM:
                            application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                            Intent bookviewIntent = new Intent(activity, BookViewEditActivity.class);
                            bookviewIntent.putExtra("book", document);
                            activity.startActivity(bookviewIntent);
                            break;
                        case MINDMAP:
                            application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                            Intent mindmapIntent = new Intent(activity, MindMapActivity.class);
                            mindmapIntent.putExtra("book", document);
                            mindmapIntent.putExtra("view_mode", "");
                            mindmapIntent.putExtra("orientation", Utils.getScreenOrientation(activity));
                            activity.startActivity(mindmapIntent);
                            break;
                        case ASSESSMENT:
                            // Assessments open without clearing the current book document, unlike
                            // the other branches of this switch.
                            Intent assessIntent = new Intent(activity, Assessment.class);
                            assessIntent.putExtra("book", document);
                            activity.startActivity(assessIntent);
                            break;
                        case LEARNINGPATH:
                            application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                            openLearningPathBook(document);
                            break;
                    }
                }
            };
            viewHolder.book_name.setOnClickListener(openClick);
            viewHolder.bookimage.setOnClickListener(openClick);
        } else if (viewHolder.viewType == VIEW_TITLE) {

            // A shelf with no books, or a Recents shelf while recents are hidden, collapses its
            // layout and stops.
            if (document != null) {
                if (document.getBookIDs() == null || document.getBookIDs().size() == 0) {
                    viewHolder.layout_to_hide.setVisibility(View.GONE);
                    return;
                }
                if (!showrecents && array_booksID.get(position).contains("Recents")) {
                    viewHolder.layout_to_hide.setVisibility(View.GONE);
                    return;
                }

                viewHolder.layout_to_hide.setVisibility(View.VISIBLE);

                viewHolder.title.setText(document.getTitle());
            }

                // This check repeats for a null document, which skips the block above; here the
                // Recents check depends only on the key.
                if (!showrecents && array_booksID.get(position).contains("Recents")) {
                    viewHolder.layout_to_hide.setVisibility(View.GONE);
                    return;
                }

                viewHolder.layout_to_hide.setVisibility(View.VISIBLE);

                // A shelf whose type is "Created", compared ignoring case, shows a horizontal
                // ShelfNavigationAdapter over the whole shelfdata map instead of its title. The
                // layout manager and adapter are recreated on every bind of this row.
                if(document!=null && document.getShelfType()!=null && document.getShelfType().toLowerCase().equalsIgnoreCase("Created".toLowerCase())){
                    viewHolder.shelfChilds.setVisibility(View.VISIBLE);
                    viewHolder.title.setVisibility(View.GONE);
                    LinearLayoutManager llm = new LinearLayoutManager(activity);
                    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    viewHolder.shelfChilds.setLayoutManager(llm);
                    viewHolder.navigationAdapter = new ShelfNavigationAdapter(activity, shelfdata,document,null);
                    viewHolder.shelfChilds.setAdapter(viewHolder.navigationAdapter);
                }else {
                    viewHolder.shelfChilds.setVisibility(View.GONE);
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(document.getTitle());
                }

        }

    }
    /**
     * Looks for index.html in the book folder, then in its learningpathoffline subfolder. With no
     * file but a stored database document, that document goes to LearningPathActivity as JSON
     * text; when a file exists, the book itself is passed instead. With neither a file nor a
     * stored document, or a null document, nothing opens.
     */
    private void openLearningPathBook(DocumentBook document) {
        if (document != null) {
            File file = new File(AllConstantVariables.BOOK_DIR_PATH+document.getbId()+"/index.html");
            if (!file.exists()) {
                file = new File(AllConstantVariables.BOOK_DIR_PATH+document.getbId()+"/learningpathoffline/index.html");
            }
            if (document.getBookDataDocId() != null && document.getBookDataDocId().length() > 0
                    && manager.getmDatabase().getDocument(document.getBookDataDocId()) != null && !file.exists()) {
                Map<String, Object> content = manager.getmDatabase().getDocument(document.getBookDataDocId()).toMap();
                Intent learningIntent = new Intent(activity, LearningPathActivity.class);
                learningIntent.putExtra("response", new JSONObject(content).toString());
                learningIntent.putExtra("learningpathname", document.getTitle());
                learningIntent.putExtra("learningpaththumb", document.getCoverPage());
                activity.startActivity(learningIntent);
            } else if (file.exists()) {
                Intent learningIntent = new Intent(activity, LearningPathActivity.class);
                learningIntent.putExtra("book", document);
                learningIntent.putExtra("learningpaththumb", document.getCoverPage());
                activity.startActivity(learningIntent);
            }
        }
    }

    /**
     * Shared by every row and handed to the downloader whenever a download is started or shown;
     * each callback redraws the whole list.
     */
    DownloadCallBackListener downloadCallBackListener =new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String bookID,String path) {
            // A null book id skips the redraw but still checks the pending book below.
            if(bookID!=null) {
                BookShelfListAdapter.this.notifyDataSetChanged();
            }
            DocumentBook openBook = LorrobexApplication.getInstance().getCurrentBookDocument();
            // The pending book opens once it is on the device (a book touched while another downloads
            // waits for its own end). It is cleared before it is opened, so later progress callbacks do
            // not open it again.
            if(openBook!= null && UserFunctions.getBookStatus(openBook)) {
                LorrobexApplication.getInstance().setCurrentBookDocument(null);
                ((MainActivity) BookShelfListAdapter.this.activity).openBook(openBook, true);
                LorrobexApplication.getInstance().setBookUpdatedNewly(false);
            }
        }

        @Override
        public void downloadSuccess() {
            BookShelfListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void downloadCancel() {
            BookShelfListAdapter.this.notifyDataSetChanged();
        }

    };
    /**
     * With a map entry the book is not opened: downloading or waiting shows a 'Please Wait' toast,
     * and any other status does nothing. Without one, the pending current book is cleared and the
     * ordinal selects the opener; ordinals not listed do nothing.
     */
    private void gotoExistedBooks(CreationsType bookType,DocumentBook document,ContentData data,ViewHolder holder) {
        ContentData cData = application.map.get(document.getbId());
        if (cData != null) {
            if (cData.getIsDownloading().equals("downloading") ||
                    cData.getIsDownloading().equals("waiting")) {
                setStatus(holder);
            }
        } else {
            application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
            // cases are CreationsType ordinals
            switch (bookType.ordinal()) {
                case 12:
                    getAssessment(document);
                    break;
                case 10:
                case 3:
                case 2:
                    getELEBOOK(document);
                    break;
                case 0:
                    // Imported books skip the password step.
                    if (document.getBookCategory() == ShelfTypes.IMPORTS) {
                        getBookActivity(document);
                    } else {
                        // The password comes from manager.getPassword, falling back to the
                        // pdfPassword field of the document with the book's cDoucmentId when that
                        // is null or empty. A value that is still empty asks the user through
                        // Utils.getPasswordRequest, and the book opens only from that callback.
                        String bookpassword = manager.getPassword(document.getbId());
                        if (bookpassword == null || (bookpassword != null && bookpassword.isEmpty())) {
                            bookpassword = manager.getBookPassword(document.getcDoucmentId(), "pdfPassword");
                        }

                        if (bookpassword.isEmpty()) {
                            Utils.getPasswordRequest(data, activity, manager, new OpenBook() {
                                @Override
                                public void openBook() {
                                    downloadThumbs(document, data);
                                    getBookActivity(document);
                                }
                            });
                        } else {
                            downloadThumbs(document, data);
                            getBookActivity(document);
                        }
                    }
                    break;
                case 4:
                    getQuiz(document);
                    break;
                case 6:
                    getObject(document);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs thumbnail extraction only when thumbnails.zip exists in the book folder. The target
     * folder is named by the ContentData publish id, not by the book id.
     */
    private void downloadThumbs(DocumentBook document,ContentData data) {
        String userguideTempPath = AllConstantVariables.BOOK_DIR_PATH + data.getPublishId() + "/";
        String thumblistfile =  AllConstantVariables.BOOK_DIR_PATH + document.getbId() + "/" + "thumbnails.zip";
        if (new File(thumblistfile).exists()) {
            downLoadZipfile.runThumsExtraction(data, userguideTempPath);
        }
    }

    private void setStatus(ViewHolder holder) {
        Toast.makeText(activity, "Please Wait", Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens a book that is already present through the same path as non-purchases.
     */
    private void openBook(DocumentBook document, ContentData data, ViewHolder holder) {
        CreationsType bookType = document.getBookType();
        gotoExistedBooks(bookType, document, data, holder);
    }


    /**
     * Checks storage first and then the network. With no network nothing is started here; with
     * full storage a toast is shown.
     */
    private void downloadBooks(DocumentBook document, ViewHolder holder, ContentData data, int position) {
        boolean isInternalStorage = Utils.checkInternalStorageAvailability();
        if (isInternalStorage) {
            boolean isNetworkAvailable = Utils.isNetworkAvailable(activity, true);
            if(isNetworkAvailable) {
                downloadBook(document, holder, data,position);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing if the book already has a map entry. Otherwise the book becomes the
     * application's current book document, so the download callback opens it when the download
     * ends. If other downloads are in the map, this one is queued as waiting under the trimmed id;
     * if the map is empty, it starts now and its row is redrawn.
     */
    private void downloadBook(DocumentBook document, ViewHolder holder, ContentData data,int position) {
        manager.setBookType(document, data);
        if (application.map.get(document.getbId()) == null) {
            application.setCurrentBookDocument(document); // the touched book: the download's callback opens it when it ends
            if (application.map.size() > 0) {
                if (application.map.get(document.getbId()) != null) {
                    holder.show_progress_view.setVisibility(View.VISIBLE);
                }
                waitingPublish(data, document, holder);
                application.map.put(document.getbId().trim(), data);
                downLoadZipfile.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_LIST);
            } else {
                downloadPublish(data, document, holder);
                notifyItemChanged(position);
            }
        }


    }


    /**
     * The ContentData status ends as requesting and the document's status as downloading. The
     * downloader is pointed at this book, listener and progress view. The map entry is added
     * before the pre-check, so rows bound during the request already show progress. The download
     * itself starts only when UserFunctions.preCheckOfBookDownloadStatusNEW returns false.
     */
    private void downloadPublish(ContentData data, DocumentBook document, ViewHolder holder) {
        data.setIsDownloading("downloading");
        data.setIsDownloading("requesting");
        document.setIsDownloading("downloading");
        downLoadZipfile.setContext(activity);
        downLoadZipfile.setCurrentBook(data);
        downLoadZipfile.setDownloadCallBackListener(downloadCallBackListener);
        downLoadZipfile.setCircularProgressBarList(null);
        data.setIsDownloading("requesting");
        downLoadZipfile.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_LIST);
        holder.show_progress_view.setVisibility(View.VISIBLE);
        downLoadZipfile.setDownloadStatusRelativeLayoutListView(holder.show_progress_view);
        application.map.put(document.getbId(), data);
        if (!UserFunctions.preCheckOfBookDownloadStatusNEW(data, manager, true, downLoadZipfile, activity)) {

            downLoadZipfile.startDownload(data.getmPath());
        }
    }

    /**
     * Hands the book to CreateELEBook through BookDataHolder, with empty action, keyword, response
     * and description strings, rather than through intent extras. An AVAILABLE sharing state opens
     * it. Otherwise it opens for any category except CREATIONS, with prepareOpenBookJSON called
     * after the start, and creations get a not-available dialog.
     */
    private void getELEBOOK(DocumentBook document) {
        LorrobexApplication myApplication = (LorrobexApplication) activity.getApplication();
        Intent intent = new Intent(activity, CreateELEBook.class);
        final String mJsonResponse = "";
        final String ActionName = "", keywords = "", documentDescription = "";
        BookDataHolder.setData(document, ActionName, keywords, mJsonResponse, documentDescription);
        if (myApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE)
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
        else if(myApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE && document.getBookCategory()!=ShelfTypes.CREATIONS){
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
            manager.prepareOpenBookJSON(document,manager.getCBUUser());
        } else {
            UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable), activity.getResources().getString(R.string.label_ok), "", 8, null, true);
        }
    }
    /**
     * Quizzes open only while sharing is AVAILABLE; otherwise a not-available dialog is shown.
     */
    private void getQuiz(DocumentBook document) {
        LorrobexApplication myApplication = (LorrobexApplication) activity.getApplication();
        if (myApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE){
            Intent intent = new Intent(activity, QuizActivity.class);
            intent.putExtra("book",document);
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
        }else {
            UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable), activity.getResources().getString(R.string.label_ok), "", 8, null, true);
        }

    }
    /**
     * Objects open with no sharing-state check, using the DOWNLOADER request code like the other
     * openers.
     */
    private void getObject(DocumentBook document) {
        Intent intent = new Intent(activity, ObjectViewActivity.class);
        intent.putExtra("book",document);
        activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
    }
    /**
     * Same as getObject, but opens Assessment.
     */
    private void getAssessment(DocumentBook document) {
        Intent intent = new Intent(activity, Assessment.class);
        intent.putExtra("book",document);
        activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
    }
    /**
     * Marks both the ContentData and the document as waiting, which makes openClick ignore taps
     * and makes the next bind draw the waiting state.
     */
    private void waitingPublish(ContentData data, DocumentBook document, ViewHolder holder) {
        holder.show_progress_view.setVisibility(View.VISIBLE);
        holder.show_progress_view.updateWaitingState();
        data.setIsDownloading("waiting");
        document.setIsDownloading("waiting");
    }

    /**
     * Opens through MainActivity only when Pdf.pdf exists in the book folder; otherwise shows a
     * 'Book Not Available' toast.
     */
    private void getBookActivity(DocumentBook document) {
        String path = AllConstantVariables.BOOK_DIR_PATH + document.getbId() + "/Pdf.pdf";
        if (new File(path).exists()) {
            ((MainActivity) activity).openBook(document, true);
        } else {
            Toast.makeText(activity, "Book Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts every flattened row, including rows that bind hides with GONE.
     */
    @Override
    public int getItemCount() {
        return shelfBook.size();
    }
    /**
     * Rebuilds the key list on each call to index the LinkedHashMap by position.
     */
    @Override
    public int getItemViewType(int position) {
        ArrayList<String> array_booksID = new ArrayList<>(shelfBook.keySet());
        // Row type comes only from the key. Child keys "<shelf document id>$<book id>" bind as
        // book rows. Every other key binds as a shelf title row.
        return array_booksID.get(position).contains("$") ? VIEW_ITEM : VIEW_TITLE;
    }

    /**
     * Returns the live shelfBook map, not a copy; refreshes clear and refill it in place.
     */
    public LinkedHashMap<String, DocumentBook>  getShelfData() {
        return shelfBook;
    }

    /**
     * getAllDocuments reloads showrecents from the preference before filtering, so the stored
     * preference, not the argument, decides which rows are built. The shelfdata argument is used
     * for this build only; the field keeps the earlier map for sortBooksBy.
     */
    public void onChangeRecent(Boolean showrecent,LinkedHashMap<String, DocumentBook> shelfdata) {
        this.showrecents = showrecent;
        LinkedHashMap<String, DocumentBook> booksID=getAllDocuments(shelfdata);
        shelfBook.clear();
        shelfBook.putAll(booksID);
        notifyDataSetChanged();
    }

    /**
     * Sets the order and direction, then rebuilds from the stored shelfdata; the recognised keys
     * are Title, LastSeen and type.
     */
    public void sortBooksBy(String sortBy,Boolean isAscending) {
        this.isAscending=isAscending;
        this.sortedBy = sortBy;
        shelfBook.clear();
        shelfBook.putAll(getAllDocuments(shelfdata));
        notifyDataSetChanged();
    }



    /**
     * Maps a book id to every progress view registered for it during binds; the map is handed to
     * the downloader for books where checkMultiShelf returns true.
     */
    HashMap<String, ArrayList<DownloadStatusCustomViewToList>> circleProgressBarslist = new HashMap<String, ArrayList<DownloadStatusCustomViewToList>>();

    public HashMap<String, ArrayList<DownloadStatusCustomViewToList>> getProgressOfBookListView() {
        return circleProgressBarslist;
    }

    /**
     * Adds the view to the book's list once, creating the list on first use, and returns that
     * list.
     */
    public ArrayList<DownloadStatusCustomViewToList> getProgressReletedToBook(String bookId, DownloadStatusCustomViewToList view) {
        ArrayList<DownloadStatusCustomViewToList> progressbars = new ArrayList<DownloadStatusCustomViewToList>();
        if (circleProgressBarslist == null) {
            circleProgressBarslist = new HashMap<String, ArrayList<DownloadStatusCustomViewToList>>();
        }
        progressbars = circleProgressBarslist.get(bookId);
        if (progressbars == null) {
            progressbars = new ArrayList<DownloadStatusCustomViewToList>();
        }
        if (!progressbars.contains(view)) {
            progressbars.add(view);
            circleProgressBarslist.put(bookId, progressbars);
        }
        return progressbars;
    }


    /**
     * The tag set in onCreateViewHolder picks which views are looked up, and fields for the other
     * row type stay null. Book rows start with the multiselect area hidden and the download marker
     * shown; shelf rows hide the expand control and their nested books list.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView info,type;
        ShelfNavigationAdapter navigationAdapter;
        TextView lastseen;
        TextView fav_value;
        ImageView bookimage;
        TextView book_name;
        GlideDrawableImageViewTarget imageViewTarget = null;
        int viewType;
        RelativeLayout parentlayout,multiselect_layout;
        CheckBox book_select;
        RelativeLayout isDownloaded;
        RecyclerView recyclerView;
        public RecyclerView shelfChilds;
        DownloadStatusCustomViewToList show_progress_view;
        TextView expand_shelf,title;
        LinearLayout layout_to_hide;
        public ViewHolder(View itemView) {
            super(itemView);

            if (Integer.parseInt(itemView.getTag().toString()) == VIEW_ITEM) {
                viewType= VIEW_ITEM;
                info = itemView.findViewById(R.id.info_value);
                type = itemView.findViewById(R.id.booktype);
                lastseen = itemView.findViewById(R.id.lastseen_value);
                fav_value = itemView.findViewById(R.id.fav_value);
                bookimage = itemView.findViewById(R.id.bookimage);
                book_name = itemView.findViewById(R.id.book_name);
                parentlayout = itemView.findViewById(R.id.parentlayout);
                book_select = itemView.findViewById(R.id.book_select);
                multiselect_layout = itemView.findViewById(R.id.multiselect_layout);
                show_progress_view=itemView.findViewById(R.id.show_progress_view);
                multiselect_layout.setVisibility(View.GONE);
                isDownloaded=itemView.findViewById(R.id.isDownloaded);
                isDownloaded.setVisibility(View.VISIBLE);
                imageViewTarget = new GlideDrawableImageViewTarget(bookimage);

            } else  {
                viewType = VIEW_TITLE;
                title = itemView.findViewById(R.id.book_category);
                shelfChilds = itemView.findViewById(R.id.shelfChilds);
                recyclerView = (RecyclerView)itemView.findViewById(R.id.books_item_recycler_view);
                expand_shelf = itemView.findViewById(R.id.expand_shelf);
                expand_shelf.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
               layout_to_hide = itemView.findViewById(R.id.layout_to_hide);
            }
        }

    }
}
