/*
 * Shows a row of underline shape choices, each row showing its shape's icon text and tinting the
 * selected one. The selected position starts from the link's style type when the style mode is 3;
 * otherwise it keeps the int default of 0. Tapping a shape stores its position and hands that
 * shape to the context, which acts as the OnRectangleShapeClicked listener. The list is then
 * redrawn so the selected tint moves to the tapped row.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.interfaces.OnRectangleShapeClicked;
import app.calronia.manahij.link.models.LinkShape;

import java.util.ArrayList;

import page.LinkData;

public class UnderLineShapesAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    ArrayList<LinkShape> shapeArrayList;
    Context context;
    OnRectangleShapeClicked onRectangleShapeClicked;
    /**
     * Index into shapeArrayList of the selected shape; compared against each row's position in
     * getView.
     */
    int linkType;

    LinkData linkData;

    public UnderLineShapesAdapter(Context context, ArrayList<LinkShape> shapeArrayList, LinkData linkData) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.shapeArrayList = shapeArrayList;
        this.linkData = linkData;
        this.context = context;
        // The context must implement OnRectangleShapeClicked, or this cast throws
        // ClassCastException while the adapter is being built.
        this.onRectangleShapeClicked =(OnRectangleShapeClicked)context;

        if(linkData !=null && linkData.getStyle()!=null){
            // Style mode 3 carries the selected underline type
            if (linkData.getStyle().getStyleMode() == 3) {
                linkType = linkData.getStyle().getType();

            }
        }
    }

    @Override
    public int getCount() {
        return shapeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return shapeArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.link_underline_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Rows are recycled, so every branch below sets the color again; a reused row could
        // otherwise keep a stale selected tint.
        holder.shape.setText(shapeArrayList.get(position).getShapeIcon());

        // Types -1 and 0 both highlight the first shape and report it to the listener, which sets
        // linkType to 0 without redrawing the list.
        if (linkType == -1 || linkType == 0) {
            // Because this branch runs on every bind of the first row, the listener is called
            // again each time that row is redrawn, for example after notifyDataSetChanged.
            if (position == 0) {
                holder.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
                if (onRectangleShapeClicked != null) {
                    linkType = position;
                    onRectangleShapeClicked.onRectangleClicked(shapeArrayList.get(position));
                }
            }else if(position == linkType && linkData.getStyle().getStyleMode() == shapeArrayList.get(position).getStyleType()){
                holder.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            }else {
                holder.shape.setTextColor(context.getResources().getColor(R.color.icon_color));
            }
        }else if(position == linkType && (linkData == null || linkData.getStyle() == null
                || linkData.getStyle().getStyleMode() == shapeArrayList.get(position).getStyleType())){
            holder.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        }else {
            holder.shape.setTextColor(context.getResources().getColor(R.color.icon_color));
        }

        // A fresh listener is set on each bind and captures the current position, so a recycled
        // row reports the row it now shows.
        holder.shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(position);
            }
        });
        return convertView;
    }

    /**
     * With no listener this does nothing, leaving both the selection and the tint unchanged.
     */
    private void selectShape(int position) {
        if(onRectangleShapeClicked !=null) {
            linkType = position;
            onRectangleShapeClicked.onRectangleClicked(shapeArrayList.get(position));
            // Rebinding every visible row moves the selected tint to the tapped position.
            notifyDataSetChanged();
        }
    }

    /**
     * Stored in the row view's tag, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder{
        public LorrobexTextView shape;

        public ViewHolder(View v) {
            shape = (LorrobexTextView) v.findViewById(R.id.rectangle_shape);
        }
    }

}
