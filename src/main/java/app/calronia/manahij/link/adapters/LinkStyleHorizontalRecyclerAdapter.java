/*
 * Binds one row of link icons, where each item is either an "emoji" drawable loaded by resource
 * name through Glide or a text glyph colored from its data. Tapping a glyph builds a LinkShape
 * with style type 0 and writes the chosen id and this row's parentPosition into the shared
 * LinkData. It then notifies the host Context, which must implement OnRectangleShapeClicked. It
 * also tells the parent LinkVerticalRecylerAdapter, so an item selected in another row is redrawn.
 * previousSelectedView tracks the last highlighted glyph so it can be grayed out. flag lets the
 * default first-icon selection happen once per adapter instance.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.interfaces.OnRectangleShapeClicked;
import app.calronia.manahij.link.models.Emoji;
import app.calronia.manahij.link.models.LinkShape;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import page.LinkData;

public class LinkStyleHorizontalRecyclerAdapter extends RecyclerView.Adapter<LinkStyleHorizontalRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<Emoji.EmojiData>emojiDataList;
    int parentPosition;
    OnRectangleShapeClicked onRectangleShapeClicked;
    LinkData linkData;
    LorrobexTextView  previousSelectedView;
    LinkVerticalRecylerAdapter linkVerticalRecylerAdapter;
    OnSmilyItemClicked onSmilyItemClicked;
    RecyclerView horizontalRecyclerView;
    /**
     * linkType is the saved type only when the style mode is 0, otherwise 0. flag stays 1 until
     * the default selection has run.
     */
    int linkType, flag;

    public interface OnSmilyItemClicked{
         void onSmilyClicked();
    }
    public LinkStyleHorizontalRecyclerAdapter(Context context, int parentPosition, ArrayList<Emoji.EmojiData> emojiDatas, LinkData linkData, OnSmilyItemClicked onSmilyItemClicked, LinkVerticalRecylerAdapter linkVerticalRecylerAdapter, RecyclerView horizontalRecyclerView) {
        this.context = context;
        this.emojiDataList = emojiDatas;
        this.parentPosition = parentPosition;
        // Throws ClassCastException if the Context does not implement OnRectangleShapeClicked.
        this.onRectangleShapeClicked = (OnRectangleShapeClicked) context;
        this.linkData = linkData;
        this.onSmilyItemClicked = onSmilyItemClicked;
        this.horizontalRecyclerView = horizontalRecyclerView;
        this.linkVerticalRecylerAdapter = linkVerticalRecylerAdapter;
        if(linkData!=null){
            if(linkData.getStyle()!=null) {
                if (linkData.getStyle().getStyleMode() == 0) {//0- Smilley/icons. 1- Box shapes.
                    linkType = linkData.getStyle().getType();
                }
            }
        }
        flag =1;
    }

    @NonNull
    @Override
    public LinkStyleHorizontalRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_horizontal_item, parent , false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkStyleHorizontalRecyclerAdapter.ViewHolder holder, int position) {
        Emoji.EmojiData emojiData = emojiDataList.get(position);
        holder.shapeView.setText(emojiData.getIcon());
        // An "emoji" item hides the glyph and shows the drawable whose resource name is the icon
        // string.
        if(emojiData.getType().equalsIgnoreCase("emoji")){
            holder.smileImageView.setVisibility(View.VISIBLE);
            holder.shapeView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(getImage(emojiData.getIcon(), context))
                    .into(holder.smileImageView);
        }else{
            // With no saved icon, the first icon is selected once by default
            if(((linkType==-1) || (linkType == 0)) && (position==0) && (flag ==1)){
                   holder.shapeView.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                   // This default path writes into linkData.getStyle() and getLinkExtras(), so it
                   // needs LinkData with both present.
                   selectShape(position,emojiData, holder.shapeView);
                   flag = 0;
            }else {

                    // An item is highlighted only when the saved mode is 0, the saved type equals
                    // this item's numeric id, and the selection was made in this same row.
                    // Example: saved type 7 with parent position 2 highlights id "7" in row 2 but
                    // not id "7" in row 1. parseInt throws NumberFormatException for a non-numeric
                    // id.
                    if ((linkData != null) && (linkData.getStyle() != null) && Integer.parseInt(emojiData.getId())==linkData.getStyle().getType() && (linkData.getLinkExtras() != null) && (linkData.getLinkExtras().getParentPosition() == parentPosition) && (linkData.getStyle().getStyleMode()==0)) {
                        // Kept so that the next tap can turn this glyph gray.
                        previousSelectedView = holder.shapeView;
                        holder.shapeView.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                    }else {
                        // Color.parseColor throws IllegalArgumentException if icon_color cannot be
                        // parsed.
                        holder.shapeView.setTextColor(Color.parseColor(emojiData.getIcon_color()));
                    }
            }

            holder.smileImageView.setVisibility(View.GONE);
            holder.shapeView.setVisibility(View.VISIBLE);
            // A "more" item gets the selected color at 15sp, centered vertically. Other items get
            // back the size and gravity captured when the ViewHolder was created, because a
            // recycled holder may still carry the "more" settings.
            if(emojiData.getType().equalsIgnoreCase("more")){
                holder.shapeView.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                holder.shapeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                holder.shapeView.setGravity(Gravity.CENTER_VERTICAL);
            }else{
                holder.shapeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
                holder.shapeView.setGravity(holder.defaultGravity);
            }

        }
        holder.shapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRectangleShapeClicked != null) {
                    LinkShape linkShape = new LinkShape();
                    linkShape.setStyleType(0);// 0-Smilley
                    linkShape.setShapeId(Integer.parseInt(emojiData.getId()));
                    linkShape.setShapeIcon(emojiData.getIcon());
                    linkShape.setIconColor(emojiData.getIcon_color());
                    linkShape.setShapeTitle(emojiData.getType());
                    linkShape.setLinkId(linkData.get_id());
                    // Storing the selection in the shared LinkData is what makes the check in
                    // onBindViewHolder highlight this item on its next bind.
                    linkData.getStyle().setType(Integer.parseInt(emojiData.getId()));
                    linkData.getLinkExtras().setParentPosition(parentPosition);
                    onRectangleShapeClicked.onRectangleClicked(linkShape);

                    if (previousSelectedView!=null) {
                        // The old glyph becomes gray rather than returning to its own icon_color.
                        previousSelectedView.setTextColor(context.getResources().getColor(R.color.gray));
                    }
                    // The parent redraws the item selected before, which may sit in another row's
                    // adapter.
                    linkVerticalRecylerAdapter.setSelectionState(LinkStyleHorizontalRecyclerAdapter.this,parentPosition,position);

                    // Rebinding this position re-runs the highlight check against the updated
                    // LinkData.
                    notifyItemChanged(position);

                    previousSelectedView = holder.shapeView;

                }
            }
        });
        // A tap on an emoji image sends a shape without a link id and does not update LinkData or
        // the highlight state.
        holder.smileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRectangleShapeClicked != null) {
                    LinkShape linkShape = new LinkShape();
                    linkShape.setStyleType(0);// 0-Smilley
                    linkShape.setShapeId(Integer.parseInt(emojiData.getId()));
                    linkShape.setShapeIcon(emojiData.getIcon());
                    linkShape.setIconColor(emojiData.getIcon_color());
                    linkShape.setShapeTitle(emojiData.getType());
                    onRectangleShapeClicked.onRectangleClicked(linkShape);
                }
            }
        });

    }

    /**
     * Looks up a drawable by name in the app's own package. getIdentifier returns 0 when no
     * resource has that name.
     */
    public int getImage(String imageName, Context context) {

        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }


    @Override
    public int getItemCount() {
        return emojiDataList.size();
    }


    /**
     * Does the same as a glyph tap, except that the refresh of this item is posted to the row's
     * RecyclerView, because this runs from onBindViewHolder, where an immediate notifyItemChanged
     * is not allowed.
     */
    private void selectShape(int position, Emoji.EmojiData emojiData, LorrobexTextView shapeView){
        if (onRectangleShapeClicked != null) {
            LinkShape linkShape = new LinkShape();
            linkShape.setStyleType(0);// 0-Smilley
            linkShape.setShapeId(Integer.parseInt(emojiData.getId()));
            linkShape.setShapeIcon(emojiData.getIcon());
            linkShape.setIconColor(emojiData.getIcon_color());
            linkShape.setShapeTitle(emojiData.getType());
            linkShape.setLinkId(linkData.get_id());
            linkData.getStyle().setType(Integer.parseInt(emojiData.getId()));
            linkData.getLinkExtras().setParentPosition(parentPosition);
            onRectangleShapeClicked.onRectangleClicked(linkShape);
            if (previousSelectedView!=null) {
                previousSelectedView.setTextColor(context.getResources().getColor(R.color.gray));
            }
            linkVerticalRecylerAdapter.setSelectionState(LinkStyleHorizontalRecyclerAdapter.this,parentPosition,position);
            previousSelectedView = shapeView;
            horizontalRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        LorrobexTextView shapeView;
        ImageView smileImageView;
        float defaultTextSize;
        int defaultGravity;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            shapeView = itemView.findViewById(R.id.shape_view);
            // Read before any bind changes them, so onBindViewHolder can restore these defaults on
            // recycled holders.
            defaultTextSize = shapeView.getTextSize();
            defaultGravity = shapeView.getGravity();
            smileImageView = itemView.findViewById(R.id.smily_img_view);
        }
    }
}
