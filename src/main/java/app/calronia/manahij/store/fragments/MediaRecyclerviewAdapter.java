/*
 * Shows media files named in a String array as RecyclerView cells, each with its name and a
 * thumbnail chosen by file extension. Tapping a thumbnail starts the ShowMedia activity for that
 * file. In multi-select mode each cell shows a checkbox layer, and the checked file names are kept
 * in selectedMaps. That list is emptied whenever the mode or the select-all state changes. The
 * width of a bound cell is captured after layout and read through getCellwidth.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaRecyclerviewAdapter extends RecyclerView.Adapter<MediaRecyclerviewAdapter.ViewHolder> {
    
    private LayoutInflater mInflater;
    /**
     * File names relative to APPLICATION_MEDIA; set to null by clear(), after which getItemCount
     * reports 0.
     */
    public String[] mData = new String[0];
    Context context;
    /**
     * A cellwidth of 1 means no cell has been measured yet; onBindViewHolder keeps posting a
     * measurement while it stays 1.
     */
    private int cellwidth = 1, cachedHeight;
    private int mSeekPosition = 0;
    boolean ismultiDeleteSelected = false;
    /**
     * Holds file names, not positions, so checks survive rebinding; rows with equal names in mData
     * share one selection state because contains and remove compare by equals.
     */
    ArrayList<String> selectedMaps = new ArrayList<>();
    boolean isSelectAll = false;
    Boolean isdrawer = true;
    
    // data is passed into the constructor
    MediaRecyclerviewAdapter(Context context, String[] data) {
        this.mInflater = LayoutInflater.from(context);
        ismultiDeleteSelected = false;
        this.context = context;
        this.mData = data;
    }
    
    /**
     * Returns the live list rather than a copy, so the caller sees later toggles and clears.
     */
    public ArrayList<String> getSelectedMedia() {
        return selectedMaps;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.media_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }
    
    /**
     * Switching mode either way drops the current selection and rebinds every cell so the checkbox
     * layer visibility and check states are redrawn.
     */
    public void setIsMultiSelected(Boolean ismultiDeleteSelected) {
        this.ismultiDeleteSelected = ismultiDeleteSelected;
        selectedMaps.clear();
        notifyDataSetChanged();
    }
    
    /**
     * With true, selectedMaps is refilled with every name in mData, for example all three of
     * "a.png", "b.mp3" and "c.mp4"; with false it stays empty.
     */
    public void isSelectAllMedia(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        selectedMaps.clear();
        if (isSelectAll) {
            selectedMaps.addAll(new ArrayList<>(Arrays.asList(mData)));
        }
    
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (cellwidth == 1) {
            // Posted because the view has not been laid out during binding; the runnable runs
            // after layout, when getWidth returns the real width.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    cellwidth = holder.itemView.getWidth();
                }
            });
        }
        
        if (ismultiDeleteSelected) {
            holder.multiselect_layout.setVisibility(View.VISIBLE);
        } else {
            holder.multiselect_layout.setVisibility(View.GONE);
        }
        // Set again on every bind because the holder is reused; it only edits selectedMaps, and
        // the CheckBox flips its own checked state on the click.
        holder.media_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedMaps.contains(mData[position])) {
                    selectedMaps.add(mData[position]);
                } else {
                    selectedMaps.remove(mData[position]);
                }
            }
        });
        // Set explicitly each time because a recycled holder still carries the checked state of
        // the item it showed before.
        if (selectedMaps.contains(mData[position])) {
            holder.media_select.setChecked(true);
        } else {
            holder.media_select.setChecked(false);
        }
        if (mData != null) {
            // For the name "clip.mp4" this is APPLICATION_MEDIA followed by "clip.mp4"; only the
            // image and video branches load from it.
            String mediaPath = AllConstantVariables.APPLICATION_MEDIA + mData[position];
            
            holder.media_name.setText(mData[position]);
    
            // The ".mp3" match lower-cases the name first, like the image checks. Audio shows
            // only the placeholder because nothing is loaded from "".
            if (mData[position].toLowerCase().endsWith(".mp3")) {
                Glide.with(context).load("").placeholder(context.getResources().getDrawable(R.drawable.audio_thumb)).into(holder.myImageView);
            } else if (mData[position].toLowerCase().endsWith(".png")
                    || mData[position].toLowerCase().endsWith(".jpeg") || mData[position].toLowerCase().endsWith(".jpg")) {
                // Disk and memory caches are skipped so an image rewritten under the same name is
                // read from the file again.
                Glide.with(context)
                    .load(mediaPath.trim()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                        .placeholder(context.getResources().getDrawable(R.drawable.image_thumb)).into(holder.myImageView);
            }  else {
                // Every name that is not .mp3, .png, .jpeg or .jpg, such as "clip.mp4", lands here
                // and gets the video placeholder.
                Glide
                    .with(context)
                    .load(mediaPath.trim())
                    .override(100, Integer.MIN_VALUE)
                    .placeholder(context.getResources().getDrawable(R.drawable.video_thumb))
                    .into(holder.myImageView);
            }
            
            holder.myImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("mediaFile", mData[position]);
                    ((MainActivity)context).getSupportFragmentManager();
                    Intent showMedia = new Intent(context, ShowMedia.class);
                    // Only the bare file name is sent under "mediaFile", not mediaPath.
                    showMedia.putExtra("mediaFile", mData[position]);
                    context.startActivity(showMedia);
                }
            });
        }
    }
    
    // total number of cells
    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.length;
        } else {
            return 0;
        }
    }

    /**
     * No notify call is made here, so the list on screen changes only when the adapter is next
     * notified.
     */
    public void clear() {
        mData = null;
    }
    
    public void setIsdrawerOpen(Boolean isdrawer) {
        this.isdrawer = isdrawer;
    }
    
    public Boolean getIsdrawerOpen() {
        return isdrawer;
    }
    
    public int getCellwidth() {
        return cellwidth;
    }
    
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView myImageView;
        RelativeLayout multiselect_layout;
        CheckBox media_select;
        LorrobexRobotoMedium media_name;
        
        ViewHolder(View itemView) {
            super(itemView);
            myImageView = (ImageView) itemView.findViewById(R.id.media_thumb_icon);
            media_name = (LorrobexRobotoMedium) itemView.findViewById(R.id.media_name);
            multiselect_layout = (RelativeLayout) itemView.findViewById(R.id.multiselect_layout);
            multiselect_layout.setVisibility(View.GONE);
            media_select = (CheckBox) itemView.findViewById(R.id.media_select);
        }
    }
    
}
