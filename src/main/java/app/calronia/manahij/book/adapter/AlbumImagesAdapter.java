/*
 * Shows album images loaded by URL through Glide, each row with a checkbox for picking several
 * images to delete. A long press on any image sets the shared isHideCheckBox flag to true, which
 * shows the checkboxes rather than hiding them, and reports the position to the hosting Context.
 * Checked rows are kept as adapter positions in selectedCheckboxes, and deleteSelectedItems
 * removes those indexes from the backing list. Rows pick up a new checkbox visibility only the
 * next time they are bound.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.books.AlbumData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumImagesAdapter extends RecyclerView.Adapter<AlbumImagesAdapter.ViewHolder> {

    private List<String> imagesList;
    private Context context;
    public boolean isHideCheckBox;
    OnLongPress onLongPress;
    ArrayList<Integer> selectedCheckboxes;
    View view;
    AlbumData albumData;

    public AlbumImagesAdapter(Context ctx, List<String> imagesList) {
        this.imagesList = imagesList;
        this.context = ctx;
        // The size is only a capacity hint, so the selection list starts empty.
        selectedCheckboxes = new ArrayList<>(imagesList.size());
        // The context must implement OnLongPress, or this cast throws ClassCastException when the
        // adapter is built.
        onLongPress = (OnLongPress) ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the most recently inflated row view. getCheckedItemsList only tests it for null.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
                // Surrounding whitespace is trimmed from the URL. Any exception thrown while
                // starting the load is printed, and the row is still bound.
                Glide.with(context)
                        .load(imagesList.get(position).trim())
                        .into(holder.albumImage);
            holder.albumImage.setScaleType(ImageView.ScaleType.FIT_XY);


        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.albumImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sets the flag for every row, not just this one. Returning false reports the long
                // click as not consumed.
                isHideCheckBox=true;
                onLongPress.onLongPress(position);
                return false;
            }
        });

        // A true flag means the checkbox is shown.
        if (isHideCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Clear the old listener before restoring this row's checked state, so the reused
        // holder's previous listener does not fire for the new position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so restoring the checked state here cannot add a
        // duplicate entry to selectedCheckboxes.
        holder.checkBox.setChecked(selectedCheckboxes.contains(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    selectedCheckboxes.add(position);
                } else {
                    // Drops each stored entry equal to this row's position.
                    for(int i=0;i<selectedCheckboxes.size();i++) {
                        if (selectedCheckboxes.get(i) == position) {
                            selectedCheckboxes.remove(i);
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * Only stores the flag. Visible rows change when they are next bound.
     */
    public void hideCheckBox(boolean result){
        isHideCheckBox=result;
    }

    public interface OnLongPress{
        void onLongPress(int pos);
    }

    public  List<String> deleteSelectedItems() {
        if (imagesList != null) {
            // Remove from the highest index down so earlier removals don't shift later ones
            Collections.sort(selectedCheckboxes,Collections.<Integer>reverseOrder());
            // Example: a selection of [1, 4, 2] is sorted to [4, 2, 1], so indexes 2 and 1 still
            // point at the intended items after index 4 is removed.
            for (int i = 0; i < selectedCheckboxes.size(); i++) {
                int pos=selectedCheckboxes.get(i);
                // pos is an int, so List.remove(int) removes by index, not by value.
                imagesList.remove(pos);
            }
            selectedCheckboxes.clear();
        }

        // Returns the adapter's own list, now shortened in place. If that list is null, null is
        // returned.
        return imagesList;
    }

    public  ArrayList getCheckedItemsList() {
        ArrayList checkedList=new ArrayList();
        if (view != null) {
            for (int i=0;i<imagesList.size();i++) {
               
            }
        }
            return checkedList;
    }

    /**
     * Holds the image and checkbox views looked up from album_list_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView albumImage;
        private CheckBox checkBox;
        public ViewHolder(View view) {
            super(view);
            albumImage = (ImageView) view.findViewById(R.id.album_image);
            checkBox= (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
