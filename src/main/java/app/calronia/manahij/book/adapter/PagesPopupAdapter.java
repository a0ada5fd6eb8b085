/*
 * Feeds a RecyclerView popup that works in two modes, chosen by isfilteractive. In page mode each
 * row is a book page, taken from pageNumbers or numbered 1..listcounttodisplay, and bindData looks
 * it up in the book's pages map to show counts for notes, enrichments and links, and icons for
 * bookmark, drawing and annotation. In filter mode each row is a title from filterdata, and rows 0
 * to 5 show and toggle six boolean flags that callers read or set through the accessors. A row
 * click toggles the matching flag in filter mode, then passes the clicked view to the
 * OnItemClickListener.
 */
package app.calronia.manahij.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import page.BookDataModel;
import page.NPage;

public class PagesPopupAdapter extends RecyclerView.Adapter<PagesPopupAdapter.ViewHolder> {
    Context context;
    ArrayList<String> keyset;
    /**
     * Row count in page mode when pageNumbers is null; the rows then stand for pages 1 through
     * this value.
     */
    int listcounttodisplay;
    /**
     * When non-null, page mode lists exactly these page numbers in this order, and its size
     * overrides listcounttodisplay.
     */
    ArrayList<Integer> pageNumbers=null;
    /**
     * Snapshot of the pages map keys, rebuilt in the constructor and in setFilterData; bindData
     * tests membership here before each map lookup.
     */
    ArrayList<String> pageArray;
    /**
     * True selects filter mode (filterdata rows) over page mode; setFilterData and changedata both
     * flip it rather than set it, so each call switches mode.
     */
    private Boolean isfilteractive=false;
    /**
     * filterdata holds the filter row titles, and a title's index decides which flag its row
     * controls; filterlist gathers the titles of selected filter rows as they are bound.
     */
    ArrayList<String> filterdata,filterlist=new ArrayList<>();
    private boolean isDrawing=false;
    private boolean isEnrichment=false;
    private boolean isNotes= false;
    private boolean hasLinks= false;
    private boolean isBookmark=false;
    private boolean isAnnotation=false;

    /**
     * Set to true whenever a filter row at position 0 to 5 is bound, whatever that row's flag
     * holds; nothing in this class sets it back to false.
     */
    public boolean isSelectedatleastone=false;

    private BookDataModel bookdata;

    public PagesPopupAdapter(TreeSet<String> keyset, int size, BookDataModel bookdatamodel, ArrayList<String> filtertitle, Context context, OnItemClickListener onItemClickListener) {
        this.bookdata=bookdatamodel;
        this.listcounttodisplay =size;
        this.filterdata=filtertitle;
        this.context=context;
        this.onItemClickListener = onItemClickListener;
        // Ids are the row positions (see getItemId), which keeps each row's id the same across
        // notifyDataSetChanged calls.
        setHasStableIds(true);
        Set<String> pageMap = bookdatamodel.getPagesMap().keySet();

        pageArray = new ArrayList<String>(pageMap);
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void setDrawing(boolean isDrawing) {
        this.isDrawing = isDrawing;
    }

    public boolean isEnrichment() {
        return isEnrichment;
    }

    public void setEnrichment(boolean isEnrichment) {
        this.isEnrichment = isEnrichment;
    }

    public boolean isNotes() {
        return isNotes;
    }

    public void setNotes(boolean isNotes) {
        this.isNotes = isNotes;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    public void setBookmark(boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public boolean isAnnotation() {
        return isAnnotation;
    }

    public void setAnnotation(boolean isAnnotation) {
        this.isAnnotation = isAnnotation;
    }

    public boolean hasLinks() {
        return hasLinks;
    }

    public void setLinks(boolean hasLinks) {
        this.hasLinks = hasLinks;
    }

    public Boolean getIsfilteractive() {
        return isfilteractive;
    }

    public void setIsfilteractive(Boolean isfilteractive) {
        this.isfilteractive = isfilteractive;
    }

    /**
     * Supplies the page numbers to list and the row count, rebuilds the key snapshot and redraws.
     * While filter mode is on, getItemCount still prefers filterdata, so the new list only shows
     * when the flip leaves isfilteractive false.
     */
    public void setFilterData(ArrayList<Integer> pageNumbers,int size){
        isfilteractive=!isfilteractive;
       this.pageNumbers =pageNumbers;
        this.listcounttodisplay =size;
        Set<String> pageMap = bookdata.getPagesMap().keySet();

        pageArray = new ArrayList<String>(pageMap);
        notifyDataSetChanged();
    }
    OnItemClickListener onItemClickListener;

    /**
     * @return      An interface that can be triggered from our adapter's onClickListener
     */
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Copies the keys into keyset, flips the mode, sets the row count and redraws all rows.
     */
    public void changedata(TreeSet<String> keySet, int size) {
        this.keyset = new ArrayList<String>(keySet);

        isfilteractive=!isfilteractive;
        this.listcounttodisplay =size;
        notifyDataSetChanged();
    }
    /**
     * Only the row count changes; any exception raised while updating or refreshing is caught and
     * dropped.
     */
    public void changeListData(TreeSet<String> keySet, int size) {
        try {
            this.listcounttodisplay =size;
            notifyDataSetChanged();
        }catch (Exception e){}
    }

    /**
     * Sets all six flags to one value, so in filter mode every row redraws as either all checked
     * or all unchecked.
     */
    public void checkAll(Boolean isChecked){
        isDrawing=isChecked;
        isEnrichment=isChecked;
        isNotes=isChecked;
        isBookmark=isChecked;
        isAnnotation=isChecked;
        hasLinks=isChecked;
        notifyDataSetChanged();
    }

    /**
     * True only when all six flags are set; getAllfilterFalse is true only when none is, and
     * getisfilterActive when at least one is. With only notes on: false, false and true
     * respectively.
     */
    public Boolean getAllfilterTrue(){
        return isDrawing && isEnrichment && isNotes && isBookmark && isAnnotation && hasLinks;
    }
    public boolean getisfilterActive(){
        boolean isAtleastOneTrue=false;
        if (isDrawing){
            isAtleastOneTrue=true;
        }

        if (isEnrichment){
            isAtleastOneTrue=true;
        }

        if (isNotes){
            isAtleastOneTrue=true;
        }

        if (hasLinks){
            isAtleastOneTrue=true;
        }

        if (isBookmark){
            isAtleastOneTrue=true;
        }

        if (isAnnotation){
            isAtleastOneTrue=true;
        }
        return isAtleastOneTrue;
    }

    public Boolean getAllfilterFalse(){
        return !isDrawing && !isEnrichment && !isNotes && !isBookmark && !isAnnotation && !hasLinks;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pagesitem,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Page mode never shows the selection mark.
        if (!isfilteractive){
            holder.selectedtxt.setVisibility(View.GONE);
            bindData(holder,position);
        }else {
            // Filter rows describe a category, not a page, so every page badge is hidden and the
            // title comes from filterdata at this position.
            holder.txtHeader.setText(filterdata.get(position));
            holder.notescount.setVisibility(View.GONE);
            holder.enrichmentcount.setVisibility(View.GONE);
            holder.linkcount.setVisibility(View.GONE);
            holder.bookmarkicon.setVisibility(View.GONE);
            holder.drawingicon.setVisibility(View.GONE);
            holder.annotate.setVisibility(View.GONE);
            holder.selectedtxt.setVisibility(View.VISIBLE);
            // Reads the flag tied to this row's position; rows past 5 are never selected.
            boolean isSelected=getBooleanByPos(position);
            if (Boolean.valueOf(isSelected)){
                holder.selectedtxt.setVisibility(View.VISIBLE);
                // Shows a glyph in the selected color, drawn with the font that setTypeFace loads
                // from the app assets.
                holder.selectedtxt.setText("\uEC05");
                holder.selectedtxt.setTextColor(context.getResources().getColor(R.color.text_selected));
                setTypeFace(holder.selectedtxt);
                // Holds each selected title once; an unselected row removes its title below.
                if (!filterlist.contains(holder.txtHeader.getText().toString())) {
                    filterlist.add(holder.txtHeader.getText().toString());
                }
            }else
            {
                holder.selectedtxt.setVisibility(View.GONE);
                filterlist.remove(holder.txtHeader.getText().toString());
            }
        }

        // The listener keeps the position from bind time; this holds because every change in this
        // class goes through notifyDataSetChanged, which rebinds all rows.
        holder.contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClicked(v,position);
            }
        });



    }

    /**
     * Builds a new Typeface from the font asset on every call, meaning once per selected row
     * bound.
     */
    private void setTypeFace(TextView txtview) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/noorv2.ttf");
        txtview.setTypeface(tf);
    }
    /**
     * Filter mode wins, then pageNumbers, then the plain count. With six filter titles and filter
     * mode on, six rows show even if pageNumbers has forty entries.
     */
    @Override
    public int getItemCount() {
        if (isfilteractive) {
            return filterdata.size();
        }
        else if (pageNumbers !=null){
            return pageNumbers.size();
        }else {
            return listcounttodisplay;
        }
    }

    /**
     * Fills one page row from the pages map. Both branches repeat the same badge logic; they
     * differ only in where the page number comes from.
     */
    private void bindData(@NonNull ViewHolder holder, int position) {
        NPage page;
        if (pageNumbers !=null) {
            // A page missing from the map leaves the badges and header as the layout or an earlier
            // bind left them; only the tag below is still set.
            if (pageArray.contains("" + pageNumbers.get(position))) {
                page = bookdata.getPagesMap().get("" + pageNumbers.get(position));
                if (page.getNotes() != null && page.getNotes().size() > 0) {
                    holder.notescount.setVisibility(View.VISIBLE);
                    // Badge text shrinks as the count gains digits: 5 notes give 10sp, 42 give
                    // 8sp, 150 give 6sp. The same steps apply to enrichments and links.
                    if (page.getNotes().size() > 99) {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getNotes().size() > 9) {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.notescount.setText("" + page.getNotes().size());
                } else {
                    holder.notescount.setVisibility(View.GONE);
                }
                if (page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                    holder.enrichmentcount.setVisibility(View.VISIBLE);
                    if (page.getEnrichmentPages().size() > 99) {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getEnrichmentPages().size() > 9) {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.enrichmentcount.setText("" + page.getEnrichmentPages().size());
                } else {
                    holder.enrichmentcount.setVisibility(View.GONE);
                }
                if (page != null && page.getLinkDataArrayList() != null && page.getLinkDataArrayList().size() > 0) {
                    holder.linkcount.setVisibility(View.VISIBLE);
                    if (page.getLinkDataArrayList().size() > 99) {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getLinkDataArrayList().size() > 9) {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.linkcount.setText("" + page.getLinkDataArrayList().size());
                } else {
                    holder.linkcount.setVisibility(View.GONE);
                }
                // Bookmarks, drawing and annotations are numbers; any non-zero value shows the
                // icon, while null or zero hides it.
                if (page.getBookmarks() != null && page.getBookmarks().intValue() != 0) {
                    holder.bookmarkicon.setVisibility(View.VISIBLE);
                } else {
                    holder.bookmarkicon.setVisibility(View.GONE);
                }
                if (page.getDrawing() != null && page.getDrawing().intValue() != 0) {
                    holder.drawingicon.setVisibility(View.VISIBLE);
                } else {
                    holder.drawingicon.setVisibility(View.GONE);
                }
                if (page.getAnnotations() != null && page.getAnnotations().intValue() != 0) {
                    holder.annotate.setVisibility(View.VISIBLE);
                } else {
                    holder.annotate.setVisibility(View.GONE);
                }
                // The header is the page string resource followed directly by the number, so page
                // 12 appends "12" to the resource text.
                holder.txtHeader.setText(context.getResources().getString(R.string.page) + String.valueOf(pageNumbers.get(position)));
            }
            // The tag goes on contentlayout, the same view that onItemClick receives, so the
            // listener can tell which page was tapped.
            holder.contentlayout.setTag("" + String.valueOf(pageNumbers.get(position)));
        }
        else{
            // Without pageNumbers, position 0 is page "1", position 1 is page "2", and so on.
            if (pageArray.contains("" + (position + 1))) {
                page = bookdata.getPagesMap().get("" + (position + 1));
                if (page.getNotes() != null && page.getNotes().size() > 0) {
                    holder.notescount.setVisibility(View.VISIBLE);
                    if (page.getNotes().size() > 99) {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getNotes().size() > 9) {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.notescount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.notescount.setText("" + page.getNotes().size());
                } else {
                    holder.notescount.setVisibility(View.GONE);
                }
                if (page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                    holder.enrichmentcount.setVisibility(View.VISIBLE);
                    if (page.getEnrichmentPages().size() > 99) {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getEnrichmentPages().size() > 9) {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.enrichmentcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.enrichmentcount.setText("" + page.getEnrichmentPages().size());
                } else {
                    holder.enrichmentcount.setVisibility(View.GONE);
                }
                if (page != null && page.getLinkDataArrayList() != null && page.getLinkDataArrayList().size() > 0) {
                    holder.linkcount.setVisibility(View.VISIBLE);
                    if (page.getLinkDataArrayList().size() > 99) {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                    } else if (page.getLinkDataArrayList().size() > 9) {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    } else {
                        holder.linkcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    holder.linkcount.setText("" + page.getLinkDataArrayList().size());
                } else {
                    holder.linkcount.setVisibility(View.GONE);
                }
                if (page.getBookmarks() != null && page.getBookmarks().intValue() != 0) {
                    holder.bookmarkicon.setVisibility(View.VISIBLE);
                } else {
                    holder.bookmarkicon.setVisibility(View.GONE);
                }
                if (page.getDrawing() != null && page.getDrawing().intValue() != 0) {
                    holder.drawingicon.setVisibility(View.VISIBLE);
                } else {
                    holder.drawingicon.setVisibility(View.GONE);
                }
                if (page.getAnnotations() != null && page.getAnnotations().intValue() != 0) {
                    holder.annotate.setVisibility(View.VISIBLE);
                } else {
                    holder.annotate.setVisibility(View.GONE);
                }
            }
            // Unlike the pageNumbers branch, the header and tag are set even when the page has no
            // entry in the map.
            holder.txtHeader.setText(context.getResources().getString(R.string.page) + (position + 1));
            holder.contentlayout.setTag("" + (position + 1));
        }
    }

    /**
     * Maps a filter row to its flag: 0 bookmark, 1 annotation, 2 notes, 3 drawing, 4 enrichment, 5
     * links. viewClicked uses the same order, and the filterdata titles must follow it for rows to
     * match their flags.
     */
    private boolean getBooleanByPos(int position) {
        switch (position){
            case 0:
                isSelectedatleastone=true;
                 return isBookmark;
            case 1:
                isSelectedatleastone=true;
                 return isAnnotation;
            case 2:
                isSelectedatleastone=true;
                 return isNotes;
            case 3:
                isSelectedatleastone=true;
                 return isDrawing;
            case 4:
                isSelectedatleastone=true;
                 return isEnrichment;
            case 5:
                isSelectedatleastone=true;
                 return hasLinks;
            default:
                return false;
        }
    }

    /**
     * In filter mode, toggles the flag for the tapped row (rows past 5 change nothing) and
     * redraws. The listener is then called in both modes.
     */
    private void viewClicked(View v, final int position) {
        if (getIsfilteractive()){
            switch (position) {
                case 0:
                    isBookmark = !isBookmark;
                    break;
                case 1:
                    isAnnotation = !isAnnotation;
                    break;
                case 2:
                    isNotes = !isNotes;
                    break;
                case 3:
                    isDrawing = !isDrawing;
                    break;
                case 4:
                    isEnrichment = !isEnrichment;
                    break;
                case 5:
                    hasLinks = !hasLinks;
                    break;
            }
            notifyDataSetChanged();
        }
        if (onItemClickListener!=null){
            onItemClickListener.onItemClick(v);
        }
    }

    @Override
    public long getItemId( int position )
    {
        // Stable ids need a fixed id per row; the position serves as that id.
        return position;
    }

    @Override
    public int getItemViewType( int position )
    {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }
    /**
     * Finds the row's views once when the row is inflated; the header size comes from
     * Utils.textSize in sp.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView txtHeader;
        public View layout;
        LorrobexTextView notescount,enrichmentcount,linkcount,bookmarkicon,drawingicon,annotate;
        public TextView selectedtxt;
        RelativeLayout contentlayout;

        public ViewHolder(final View v) {
            super(v);
            layout = v;
            txtHeader = (TextView) v.findViewById(R.id.pagename);
            notescount= v.findViewById(R.id.notescount);
            enrichmentcount= v.findViewById(R.id.enrichmentcount);
            linkcount= v.findViewById(R.id.linkcount);
            bookmarkicon= v.findViewById(R.id.bookmark);
            drawingicon= v.findViewById(R.id.drawingicon);
            annotate= v.findViewById(R.id.annotate);
            selectedtxt=v.findViewById(R.id.selectedtxt);
            contentlayout=v.findViewById(R.id.layout);
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.textSize);
        }
    }


}
