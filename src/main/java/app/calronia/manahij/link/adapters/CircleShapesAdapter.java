/*
 * Supplies the rows of a shape picker list. Each row shows a shape's icon text and is colored as
 * selected or not by comparing its position with linkType. linkType starts from the link's style
 * type when the style mode is 2, otherwise at 0. Tapping a row stores its position, reports the
 * shape to the context's OnRectangleShapeClicked listener and redraws. Rows are reused through a
 * tag-held ViewHolder1.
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

public class CircleShapesAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    ArrayList<LinkShape> shapeArrayList;
    LinkData linkData;
    Context context;
    int linkType;
    OnRectangleShapeClicked onRectangleShapeClicked;

    public CircleShapesAdapter(Context context, ArrayList<LinkShape> shapes, LinkData linkData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.shapeArrayList = shapes;
        this.linkData = linkData;
        this.context = context;
        // The context must implement OnRectangleShapeClicked, otherwise this cast throws
        // ClassCastException.
        onRectangleShapeClicked = (OnRectangleShapeClicked) context;
        if (linkData != null && linkData.getStyle() != null) {
            // Only style mode 2 restores a stored type; any other mode leaves linkType at its
            // default 0, so row 0 starts selected.
            if (linkData.getStyle().getStyleMode() == 2) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder1 holder1;
        // A row is inflated and tagged only when no recycled view is passed in; otherwise the
        // tagged holder is reused.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.link_underline_item, viewGroup, false);
            holder1 = new ViewHolder1(view);

            view.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) view.getTag();
        }
        holder1.shape.setText(shapeArrayList.get(position).getShapeIcon());

        // With no stored type, binding the first row also reports it to the listener, so the
        // listener always receives a default shape.
        if ((linkType == -1 || linkType == 0) && position == 0) {
            holder1.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            if (onRectangleShapeClicked != null) {
                // linkType is 0 afterwards, so every later bind of row 0 reports it again and
                // highlights it without the style check.
                linkType = position;
                onRectangleShapeClicked.onRectangleClicked(shapeArrayList.get(position));
            }
        } else {
            // Highlighted only when the row is the stored type and its style type matches the
            // link's style mode. Without a style, the stored type alone decides.
            if (position == linkType && (linkData == null || linkData.getStyle() == null
                    || linkData.getStyle().getStyleMode() == shapeArrayList.get(position).getStyleType())) {
                holder1.shape.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            } else {
                holder1.shape.setTextColor(context.getResources().getColor(R.color.icon_color));
            }
        }

        holder1.shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(position);
            }
        });

        return view;

    }

    /**
     * Tapping row 2 sets linkType to 2 and reports shape 2. After the redraw, row 0 falls into the
     * second branch, and row 2 is highlighted if the link's style mode equals its style type.
     * Nothing happens when no listener is attached.
     */
    private void selectShape(int position) {
        if (onRectangleShapeClicked != null) {
            linkType = position;
            onRectangleShapeClicked.onRectangleClicked(shapeArrayList.get(position));
            notifyDataSetChanged();

        }
    }

    /**
     * Holds the icon text view of one row so getView can recolor a reused row without looking it
     * up again.
     */
    class ViewHolder1 {
        public LorrobexTextView shape;

        public ViewHolder1(View view) {
            shape = (LorrobexTextView) view.findViewById(R.id.rectangle_shape);
        }
    }
}
