/*
 * Shows one group of subscription features as a single list row: a header with the group's name
 * above a nested grid of that group's features. The group is picked once, in the constructor, by
 * an index into the map's keys in insertion order. The inner grid's content comes from
 * NooorsubGridAdapter, and its column count is worked out from the screen width and an icon-width
 * dimension. Each cell is padded by ItemOffsetDecoration.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LorrobexPlusAdapter extends RecyclerView.Adapter<LorrobexPlusAdapter.ViewHolder> {
    /**
     * Replaced in the constructor by the map passed in; keyset is built from that same map, so
     * each entry in keyset is a key here.
     */
    private LinkedHashMap<String, ArrayList<Feature>> featuresGroup=new LinkedHashMap<String,ArrayList<Feature>>();
    Context context;
    ArrayList<String> keyset;
    HashMap<String,String> icons;
    int currentPosition;
    boolean isAvailableFeatures;

    public LorrobexPlusAdapter(Context context, LinkedHashMap<String, ArrayList<Feature>> featureLinkedHashMap,
                            HashMap<String,String> icons, int adapterPosition, boolean isAvailableFeatures) {
        super();
        this.featuresGroup = featureLinkedHashMap;
        this.context=context;
        LinkedHashMap<String,ArrayList<Feature>> inorderNooorplus=new LinkedHashMap<String,ArrayList<Feature>>();
       if(featureLinkedHashMap==null){
           inorderNooorplus=new LinkedHashMap<String, ArrayList<Feature>>();
       }else{
           inorderNooorplus=featureLinkedHashMap;
       }
       // Copies the keys in the LinkedHashMap's insertion order, so index n picks the n-th group
       // added; a null map gives an empty list.
       keyset=new ArrayList<String>(inorderNooorplus.keySet());
       this.icons=icons;
       // Index into keyset of the one group this adapter shows; it must be below the number of
       // keys when the row is bound.
       currentPosition=adapterPosition;
       this.isAvailableFeatures = isAvailableFeatures;

    }
    @Override
    public LorrobexPlusAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nooorplus_subitems, viewGroup,false);
        return new LorrobexPlusAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row position is not used: with a count of one it is always 0, and the group comes
        // from currentPosition instead.
        ArrayList<Feature> features=featuresGroup.get(keyset.get(currentPosition));
        NooorsubGridAdapter nooorsubGridAdapter=new NooorsubGridAdapter(context,features,icons,isAvailableFeatures);
        holder.lorrobex_recyclerview.setAdapter(nooorsubGridAdapter);
        float width;
        // Portrait uses 1/1.1 of the screen width and landscape 1/1.7, then divides by the icon
        // width in pixels; for example 1080/1.1 = 981.8, divided by 120 is 8.18, so the grid gets
        // 8 columns.
        if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            width=Utils.getScreenWidth(context)/1.1f;
            width= width/context.getResources().getDimension(R.dimen.nooorplus_icon_width);
        }else{
            width=Utils.getScreenWidth(context)/1.7f;
            width= width/context.getResources().getDimension(R.dimen.nooorplus_icon_width);
        }
        // The cast truncates toward zero, and GridLayoutManager rejects a span count below 1, so
        // the usable width must be at least one icon width.
        GridLayoutManager layoutManager=new GridLayoutManager(context,(int)width);
        holder.lorrobex_recyclerview.setLayoutManager(layoutManager);
        // Pads every cell on all sides by the item_offset dimension.
        holder.lorrobex_recyclerview.addItemDecoration(new ItemOffsetDecoration(context,R.dimen.item_offset));
        holder.header.setText(keyset.get(currentPosition));
    }

    @Override
    public int getItemCount() {
        // Always one row, holding the single group chosen in the constructor.
        return 1;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
       RecyclerView lorrobex_recyclerview;
       TextView header;
        public ViewHolder(View itemView) {
            super(itemView);
            lorrobex_recyclerview=(RecyclerView)itemView.findViewById(R.id.subitems_grid);
             header=(TextView)itemView.findViewById(R.id.header);
        }
    }

    /**
     * Puts the same offset on all four sides of each item, so two neighbouring cells end up twice
     * the offset apart.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            // getDimensionPixelSize turns the dimension resource into whole pixels for the int
            // constructor.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overwrites whatever offsets the superclass set.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
