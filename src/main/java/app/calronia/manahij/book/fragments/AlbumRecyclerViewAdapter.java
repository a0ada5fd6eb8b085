/*
 * A RecyclerView adapter that shows a row of pictures the user can reorder by dragging after a
 * long press. Its source is either a list of in-memory bitmaps or a list of picked Image entries
 * loaded from file paths. A non-null images list selects the Image source for binding, counting
 * and moving. selectedFileNames is a parallel list in the same order as the shown items, and every
 * move swaps it in step. Callbacks from the item-touch contract tint the row being dragged and
 * restore it afterwards.
 */
package app.calronia.manahij.book.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ItemMoveCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.darsh.multipleimageselect.models.Image;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumRecyclerViewAdapter extends RecyclerView.Adapter<AlbumRecyclerViewAdapter.MyViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract
{
    /**
     * Bitmap source, set only by the first constructor.
     */
    ArrayList<Bitmap> data;
    /**
     * Image source, set by the second constructor or by updateData. When it is non-null it takes
     * precedence over data.
     */
    ArrayList<Image> images;
    Context context;
    /**
     * Element i names item i. The caller's list object is stored as is, so moves and clearData
     * change the caller's list too.
     */
    public ArrayList<String> selectedFileNames;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        View rowView;
        public MyViewHolder(View view)
        {
            super(view);
            this.rowView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
    /**
     * Asked to start a drag on a long press. If it is null, a long press does nothing.
     */
    StartDragListener mStartDragListener;

    /**
     * Bitmap-backed adapter; images stays null, so data drives every method.
     */
    public AlbumRecyclerViewAdapter(Context context, ArrayList<Bitmap> data, ArrayList<String> selectedFileItemId, StartDragListener startDragListener)
    {
        mStartDragListener = startDragListener;
        this.data = data;
        this.context = context;
        this.selectedFileNames = selectedFileItemId;
    }

    /**
     * Image-backed adapter; data stays null.
     */
    public AlbumRecyclerViewAdapter(Context context, ArrayList<String> selectedFileItemId, StartDragListener startDragListener,ArrayList<Image> images)
    {
        mStartDragListener = startDragListener;
        this.images = images;
        this.context = context;
        this.selectedFileNames = selectedFileItemId;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Tablets and phones get different row layouts, and both must contain an ImageView with id
        // imageView.
        if (Utils.isTablet(context)){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_row, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_row_mobile,parent,false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (images!=null)
        {
            // Loads from the trimmed file path with both disk and memory caching off, so a file
            // changed at the same path is read again. The book drawable shows on error and the
            // store drawable shows while loading.
            Image image = images.get(position);
            Glide.with(context).load(image.path.trim()).error(R.drawable.book).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(context.getResources().getDrawable(R.drawable.store)).into(holder.imageView);
        }
        else
        {
            // Each bitmap is scaled to the infobook_width by infobook_height dimensions and then
            // PNG-encoded to bytes for Glide; PNG ignores the quality value of 80. A result with
            // zero size is skipped, and the holder keeps whatever it showed before.
            Bitmap bitmap = Bitmap.createScaledBitmap(data.get(position), (int) context.getResources().getDimension(R.dimen.infobook_width), (int) context.getResources().getDimension(R.dimen.infobook_height), true);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                Glide.with(context).load(stream.toByteArray()).error(R.drawable.book).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(context.getResources().getDrawable(R.drawable.store)).into(holder.imageView);
            }
        }
        // The listener is set on every bind, replacing the one a recycled holder had. Returning
        // false leaves the long click unconsumed.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mStartDragListener != null) {
                    mStartDragListener.requestDrag(holder);
                }

                return false;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count follows the same images-first choice as binding.
        if (images!=null)
        {
            return images.size();
        }
        else
        {
            return data.size();
        }
    }

    /**
     * Moves by adjacent swaps, so every item between the two positions shifts by one place, which
     * matches notifyItemMoved. For example, moving 1 to 3 swaps (1,2) and then (2,3): the item
     * from 1 ends at 3, and the items from 2 and 3 move up to 1 and 2. selectedFileNames gets the
     * same swaps so it stays aligned.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition)
    {
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                if (images!=null)
                {
                    Collections.swap(images, i, i + 1);
                }
                else {

                    Collections.swap(data, i, i + 1);
                }
                Collections.swap(selectedFileNames, i, i + 1);
            }
        }
        else
        {
            // Moving toward the start. If both positions are equal, no swap happens, but the move
            // is still reported.
            for (int i = fromPosition; i > toPosition; i--)
            {
                if (images!=null)
                {
                    Collections.swap(images, i, i - 1);
                }
                else {
                    Collections.swap(data, i, i - 1);
                }
                Collections.swap(selectedFileNames, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * A row turns gray while it is being dragged, and onRowClear sets it back to white.
     */
    @Override
    public void onRowSelected(MyViewHolder myViewHolder)
    {
        myViewHolder.rowView.setBackgroundColor(Color.GRAY);

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder)
    {
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);

    }

    /**
     * Replaces the Image source without any notify call, so the list does not redraw until the
     * caller notifies the adapter.
     */
    public void updateData(ArrayList<Image> imagesList){
        this.images =imagesList;
    }
    /**
     * Empties the names list and the bitmap list in place. Both are the caller's list objects, so
     * the caller sees them empty as well.
     */
    public void clearData(){
        selectedFileNames.clear();
        data.clear();

    }
}
