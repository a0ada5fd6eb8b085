/*
 * Lists mind maps, held as DocumentBook entries, as RecyclerView cells with a title, a thumbnail
 * and edit and delete buttons. Tapping the cell or its thumbnail starts MindMapActivity for a
 * result. Renames and deletes go through the CouchbaseMain manager, and the OptionsFragment then
 * reloads its first page so the list is rebuilt from the stored data. Multi-select works as in the
 * media adapter, but selections are kept as document ids in selectedMaps, and any mode or
 * select-all change empties them first.
 */
package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MindmapRecyclerviewAdapter extends RecyclerView.Adapter<MindmapRecyclerviewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    Boolean isdrawer = true;
    /**
     * Stays 1 until a bound cell has been measured after layout; read through getCellwidth.
     */
    private int cellwidth = 1;
    boolean ismultiDeleteSelected = false;
    /**
     * Document ids of the checked maps, matched against getBookDataDocId of each row.
     */
    ArrayList<String> selectedMaps = new ArrayList<>();
    boolean isSelectAll = false;
    Context context;
    public ArrayList<DocumentBook> listviewdata;
    LinkedHashMap<String, DocumentBook> shelfdetails;
    OptionsFragment optionsFragment;
    /**
     * Obtained once in the constructor; every rename and delete made by this adapter goes through
     * it.
     */
    CouchbaseMain manager;

    // data is passed into the constructor
    public MindmapRecyclerviewAdapter(Context context, ArrayList<DocumentBook> data, LinkedHashMap<String, DocumentBook> shelfdetails, OptionsFragment optionsFragment) {
        this.context = context;
        this.listviewdata = data;
        this.shelfdetails = shelfdetails;
        this.optionsFragment = optionsFragment;
        manager = CouchbaseMain.getInstance(context);
        this.mInflater = LayoutInflater.from(context);
        ismultiDeleteSelected = false;
    }

    public void setIsdrawerOpen(Boolean isdrawer) {
        this.isdrawer = isdrawer;
    }

    public Boolean getIsdrawerOpen() {
        return isdrawer;
    }

    public void setIsMultiSelected(Boolean ismultiDeleteSelected) {
        this.ismultiDeleteSelected = ismultiDeleteSelected;
        selectedMaps.clear();
        notifyDataSetChanged();
    }

    /**
     * With true, the id of every entry in listviewdata is added, so a list of four maps yields
     * four ids; with false the selection stays empty.
     */
    public void isSelectAllMaps(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        selectedMaps.clear();
        if (isSelectAll) {
            for (DocumentBook mObject : listviewdata) {
                selectedMaps.add(mObject.getBookDataDocId());
            }
        }
        notifyDataSetChanged();
    }

    public int getCellwidth() {
        return cellwidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mindmap_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Returns the live list, so later checkbox toggles and mode changes show through to the
     * caller.
     */
    public ArrayList<String> getSelectedMaps() {
        return selectedMaps;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (cellwidth == 1) {
            // Posted so the width is read after layout; reading it during binding would give the
            // unlaid-out width.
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

        // Toggles this row's document id; the CheckBox changes its own checked state, so no rebind
        // is needed.
        holder.map_select.setOnClickListener(v -> {
            if (!selectedMaps.contains(listviewdata.get(position).getBookDataDocId())) {
                selectedMaps.add(listviewdata.get(position).getBookDataDocId());
            } else {
                selectedMaps.remove(listviewdata.get(position).getBookDataDocId());
            }
        });
        // Needed on each bind because a recycled holder keeps the checked state of its previous
        // row.
        if (selectedMaps.contains(listviewdata.get(position).getBookDataDocId())) {
            holder.map_select.setChecked(true);
        } else {
            holder.map_select.setChecked(false);
        }
        holder.media_name.setText(listviewdata.get(position).getTitle());
        // The thumbnail path is tried as stored first. If no file is there, it is retried under
        // SAVE_AS_TEMPLATES. If neither exists, the image is left empty. Caching is off so a thumbnail
        // rewritten at the same path is picked up.
        Glide.clear(holder.myImageView);
        holder.myImageView.setImageDrawable(null);
        if (listviewdata.get(position).getThumbUrl() != null) {
            File thumbPath = new File(listviewdata.get(position).getThumbUrl());
            if (!thumbPath.exists()) {
                // For a stored thumbUrl "maps/a.png" that is not found, the second try is
                // SAVE_AS_TEMPLATES followed by "maps/a.png".
                String mapurl = AllConstantVariables.SAVE_AS_TEMPLATES + listviewdata.get(position).getThumbUrl();
                File thumbImage = new File(mapurl);
                if (thumbImage.exists()) {
                    Glide.with(context).load(mapurl.trim())
                            .error(R.drawable.store).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(holder.myImageView);
                }
            } else {
                Glide.with(context)
                        .load(listviewdata.get(position).getThumbUrl().trim())
                        .error(R.drawable.store).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(holder.myImageView);
            }
        }

        // The rename dialog reads its current title through this position.
        holder.edit.setOnClickListener(v -> renameMindmap(position));
        // Deletion happens only from the positive callback of the confirmation dialog; the
        // negative and dismiss callbacks do nothing.
        holder.delete.setOnClickListener(v -> UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.calronia),
                context.getResources().getString(R.string.delete_mindmap_txt), context.getResources().getString(R.string.yes),
                context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String msgEditText, EditText newFolderName) {
                        deleteMindmap(listviewdata.get(position).getBookDataDocId());
                    }

                    @Override
                    public void onClickNegative(EditText newFolderName) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, true)
        );
        // Does the same as a click on the whole cell. The whole DocumentBook is sent under
        // "MapID", together with the title and the current screen orientation.
        holder.myImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MindMapActivity.class);
                intent.putExtra("MapID", listviewdata.get(position));
                intent.putExtra("MindMapTitle", listviewdata.get(position).getTitle());
                intent.putExtra("orientation", Utils.getScreenOrientation(context));
                LorrobexApplication.getInstance().setCurrentBookDocument(null); // a map opened now: a download's end does not open its book over it
                ((Activity) context).startActivityForResult(intent, ContainerFragment.MINDMAP);
            }
        });
    }

    /**
     * The record is deleted first, then the fragment reloads, so the refreshed list no longer
     * contains the map before the alert is shown.
     */
    final void deleteMindmap(String mapId) {
        manager.deleteMindmap(mapId);
        optionsFragment.loadFragmentAtFirstIndex();
        Utils.alert(context.getResources().getString(R.string.mindmap_deleted),context);
    }

    /**
     * Builds a rename dialog from the folder-creation layout, with the hint, button and header
     * texts replaced. The field is prefilled with the current title and the cursor is placed at
     * its end.
     */
    public void renameMindmap(int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mobjView = inflater.inflate(R.layout.createfolder_dialog,
                null, false);
        TextView title_header = (TextView) mobjView.findViewById(R.id.header);
        TextView title_action = (TextView) mobjView.findViewById(R.id.cancel_action);
        TextView closeicon = (TextView) mobjView.findViewById(R.id.closeicon);
        TextView create_action = (TextView) mobjView.findViewById(R.id.create);
        final EditText foldername = (EditText) mobjView.findViewById(R.id.etfolder);
        foldername.setHint(context.getResources().getString(R.string.label_request_mindmap_name));
        // Focus goes to the close icon, so the text field does not start out focused.
        closeicon.setFocusable(true);
        closeicon.requestFocus();
        create_action.setText(context.getResources().getString(R.string.rename));
        foldername.setText(listviewdata.get(position).getTitle());
        foldername.setSelection(listviewdata.get(position).getTitle().length());
        title_header.setText(context.getResources().getString(R.string.create_mindmap_text));
        title_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A name that is blank after trimming, such as "   ", gets an error and keeps the dialog
        // open. Any other name is saved untrimmed, so " Plan " is stored with its spaces, and the
        // list is then reloaded before the dialog closes.
        create_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foldername == null || foldername.getText().equals("")) {
                    foldername.setError(context.getResources().getString(R.string.create_mindmap_hint));
                } else {
                    String newName = foldername.getText().toString();
                    if (newName.trim().length() > 0) {
                        manager.renameMindmap(listviewdata.get(position).getBookDataDocId(), newName);
                        optionsFragment.loadFragmentAtFirstIndex();
                        dialog.dismiss();
                        Utils.alert(context.getResources().getString(R.string.mindmap_updated),context);
                    } else {
                        foldername.setError(context.getResources().getString(R.string.create_mindmap_hint));
                    }
                }
            }
        });


        // With ADJUST_NOTHING, the dialog window is neither resized nor panned when the keyboard
        // opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(mobjView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // listviewdata must not be null, since its size is read directly.
        return listviewdata.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView myImageView;
        RelativeLayout multiselect_layout;
        CheckBox map_select;
        LorrobexRobotoMedium media_name;
        LorrobexTextView edit, delete;

        ViewHolder(View itemView) {
            super(itemView);
            myImageView = (ImageView) itemView.findViewById(R.id.media_thumb_icon);
            media_name = (LorrobexRobotoMedium) itemView.findViewById(R.id.media_name);
            edit = (LorrobexTextView) itemView.findViewById(R.id.edit_mindmap);
            delete = (LorrobexTextView) itemView.findViewById(R.id.delete_mindmap);
            multiselect_layout = (RelativeLayout) itemView.findViewById(R.id.multiselect_layout);
            multiselect_layout.setVisibility(View.GONE);
            map_select = (CheckBox) itemView.findViewById(R.id.map_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MindMapActivity.class);
            intent.putExtra("MapID", listviewdata.get(getAdapterPosition()));
            intent.putExtra("MindMapTitle", listviewdata.get(getAdapterPosition()).getTitle());
            intent.putExtra("orientation", Utils.getScreenOrientation(context));
            LorrobexApplication.getInstance().setCurrentBookDocument(null); // a map opened now: a download's end does not open its book over it
            ((Activity) context).startActivityForResult(intent, ContainerFragment.MINDMAP);
        }
    }

    /**
     * Only the reference is replaced, with no notify call, and selectedMaps keeps any ids it
     * already holds.
     */
    public void setData(ArrayList<DocumentBook> listviewdata) {
        this.listviewdata = listviewdata;
    }
}
