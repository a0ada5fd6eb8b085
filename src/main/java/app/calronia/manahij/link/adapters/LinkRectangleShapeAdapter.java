/*
 * Shows the rectangle link shapes as a list of text icons, highlights the one that matches the
 * saved box style, and reports taps to the hosting Context. The Context must implement
 * OnRectangleShapeClicked. linkType holds the selected position. selectShape updates it, fires the
 * callback and redraws the list. The onBind flag stops that redraw when selectShape runs from
 * inside onBindViewHolder.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.interfaces.OnRectangleShapeClicked;
import app.calronia.manahij.link.models.LinkShape;

import java.util.ArrayList;

import page.LinkData;

public class LinkRectangleShapeAdapter extends RecyclerView.Adapter<LinkRectangleShapeAdapter.ViewHolder> {
    Context context;
    ArrayList<LinkShape> shapeArrayList;
    int orientation;
    int clickedPos, linkType;
    public RecyclerView recyclerView;
    OnRectangleShapeClicked onRectangleShapeClicked;
    LinkData linkData;
    private boolean onBind;

    public LinkRectangleShapeAdapter(Context context, ArrayList<LinkShape> shapeArrayList, LinkData linkData, RecyclerView recyclerView) {
        this.context = context;
        // The cast throws ClassCastException if the Context does not implement
        // OnRectangleShapeClicked.
        onRectangleShapeClicked = (OnRectangleShapeClicked)context;
        this.shapeArrayList = shapeArrayList;
        this.linkData = linkData;
        orientation = Utils.getScreenOrientation(context);
        this.recyclerView = recyclerView;
        if(linkData!=null){
            if(linkData.getStyle()!=null) {
                // Only style mode 1 loads the saved type here. For any other mode linkType stays
                // 0, so the first shape is treated as selected.
                if (linkData.getStyle().getStyleMode() ==1) {
                    linkType = linkData.getStyle().getType();
                }
            }
        }

    }

    @NonNull
    @Override
    public LinkRectangleShapeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rectangle_shape_item, parent, false);

        int width = Utils.getScreenWidth(context) / 2;

        // getDimension returns pixels. The int cast truncates the value, and the ViewHolder
        // applies it as a pixel text size.
        int dimensionValue = (int) context.getResources().getDimension(R.dimen.rect_shape_size);

        return new LinkRectangleShapeAdapter.ViewHolder(view, dimensionValue);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkRectangleShapeAdapter.ViewHolder holder, int position) {
        // Calling selectShape during a bind must not call notifyDataSetChanged, because
        // RecyclerView rejects change notifications while it is laying out.
        onBind = true;
        holder.shape.setText(shapeArrayList.get(position).getShapeIcon());
        // With no LinkData or no style the mode becomes -1 and is then treated as 1, the box-shape
        // mode.
        int check_style_mode = linkData != null && linkData.getStyle() != null ? linkData.getStyle().getStyleMode() : -1;
        if(check_style_mode==-1){
            check_style_mode=1;
        }
            // With no saved shape, the first shape is selected by default
            if(((linkType==-1) || (linkType == 0)) && (position==0)){
                holder.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                // This fires the callback every time row 0 is bound while linkType is 0 or -1, not
                // only on a tap.
                selectShape(position);
            }else {
                    // A row is highlighted only when it sits at the saved position and its style
                    // type matches the mode. Example: linkType 3, mode 1, and shape 3 has style
                    // type 1, so row 3 gets the selected color.
                    if(position == linkType && (check_style_mode ==shapeArrayList.get(position).getStyleType())){
                        holder.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                    }else {
                        holder.shape.setTextColor(context.getResources().getColor(R.color.icon_color));
                    }
            }

        holder.shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(position);
            }
        });
        onBind = false;
    }

    /**
     * Does nothing without a callback. Otherwise it stores pos as the new linkType, sends that
     * shape, and outside a bind redraws every row so the old highlight clears.
     */
    private void selectShape(int pos){
        if (onRectangleShapeClicked != null) {
            clickedPos = pos;
            linkType = clickedPos;
            onRectangleShapeClicked.onRectangleClicked(shapeArrayList.get(pos));
            if(!onBind) {
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public int getItemCount() {
        return shapeArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LorrobexTextView shape;
        public ViewHolder(@NonNull View itemView, int dimensionValue) {
            super(itemView);
            shape = itemView.findViewById(R.id.rectangle_shape);
            // The size arrives in pixels, so the unit is COMPLEX_UNIT_PX rather than sp.
            shape.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
        }
    }
}
