package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.OnStartDragListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import page.BookDataModel;
import page.NPage;

/**
 * The page list in the book editor's right menu: one row per page of the book (in the order of the
 * book's pages array) with its thumbnail and number. A tap opens the page in the editor (the
 * editor is the NPageSelection); a long press starts dragging the row, and a drop stores the new
 * page order in the book's bookData document and tells the menu listener.
 */
public class EditBookTemplateAdapter extends RecyclerView.Adapter<EditBookTemplateAdapter.ViewHolder> {

    private final Context context;
    private final String templateId;
    private ArrayList<String> pagesArray;
    private final BookDataModel model;
    private final OnStartDragListener dragListener;
    private final BookEditRightMenuListener menuListener;
    private final int customTemplateId;
    private final DocumentBook currentBook;

    public EditBookTemplateAdapter(Context context, String templateId, ArrayList<String> pagesArray, BookDataModel model,
                                   OnStartDragListener dragListener, BookEditRightMenuListener menuListener, int customTemplateId, DocumentBook currentBook) {
        this.context = context;
        this.templateId = templateId;
        this.pagesArray = pagesArray != null ? pagesArray : new ArrayList<>();
        this.model = model;
        this.dragListener = dragListener;
        this.menuListener = menuListener;
        this.customTemplateId = customTemplateId;
        this.currentBook = currentBook;
    }

    /** The book's page list changed (pages added, removed or reloaded). */
    public void setRefresh(ArrayList<String> pagesArray) {
        this.pagesArray = pagesArray != null ? pagesArray : new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.setBackgroundColor(Color.WHITE);
        int height = (int) (110 * context.getResources().getDisplayMetrics().density);
        row.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        row.addView(number, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row, thumb, number);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NPage page = pageAt(position);
        holder.number.setText(String.valueOf(position + 1));
        String thumb = page != null ? thumbFile(page.getThumbPath()) : null;
        if (thumb != null && new File(thumb).exists()) {
            // Thumbnails are rewritten under the same name when a page changes, so none is cached.
            Glide.with(context).load(new File(thumb)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.thumb);
        } else {
            Glide.clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            NPage selected = pageAt(index);
            if (selected != null && context instanceof NPageSelection) {
                ((NPageSelection) context).nPageSelected(selected, index, false, false);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // The cover page keeps its place.
            if (dragListener != null && holder.getAdapterPosition() > 0) {
                dragListener.onStartDrag(holder);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return pagesArray.size();
    }

    /**
     * Moves a page from fromPosition to toPosition (the cover page stays first) and stores the new
     * order.
     */
    public boolean onItemMove(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder) {
        if (fromPosition <= 0 || toPosition <= 0 || fromPosition >= pagesArray.size() || toPosition >= pagesArray.size()) {
            return false;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(pagesArray, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(pagesArray, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
        if (model != null && model.getPagesArray() != pagesArray) {
            model.getPagesArray().clear();
            model.getPagesArray().addAll(pagesArray);
        }
        if (model != null && currentBook != null && currentBook.getBookDataDocId() != null) {
            CouchbaseMain.getInstance(context).updateEBEBookdata(currentBook.getBookDataDocId(), model.getPagesMap(), model, model.getLastOpenedPage());
        }
        if (menuListener != null) {
            menuListener.itemMoved(new ArrayList<>(pagesArray));
        }
        return true;
    }

    /** Swiping is off in this list; a dismissed row is only taken out of the view. */
    public void onItemDismiss(int position) {
        if (position >= 0 && position < pagesArray.size()) {
            notifyItemChanged(position);
        }
    }

    private NPage pageAt(int position) {
        if (model == null || model.getPagesMap() == null || position < 0 || position >= pagesArray.size()) {
            return null;
        }
        return model.getPagesMap().get(pagesArray.get(position));
    }

    /** Thumbnail paths are absolute, or relative to a book folder ("../../" = the files base). */
    private static String thumbFile(String thumbPath) {
        if (thumbPath == null || thumbPath.isEmpty()) {
            return null;
        }
        if (thumbPath.startsWith("/")) {
            return thumbPath;
        }
        String base = AllConstantVariables.TARGET_BASE_DIR_PATH != null ? AllConstantVariables.TARGET_BASE_DIR_PATH : "";
        return base + thumbPath.replace("../../", "");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView number;

        ViewHolder(LinearLayout itemView, ImageView thumb, TextView number) {
            super(itemView);
            this.thumb = thumb;
            this.number = number;
        }
    }
}
