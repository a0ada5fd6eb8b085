/*
 * Shows a row of link color swatches sized from half the screen width; the last swatch also
 * carries a "more" image and label. A selected swatch is drawn with a black stroke, and every
 * other swatch with a stroke in its own color. Before any tap, the selection is the swatch at
 * selectedRecentColorPostion when a link and that index are given, and otherwise the first swatch.
 * After a tap, selectedPosition decides instead. Every tap is passed to MoreColorClicked with the
 * tapped color and lastView, and removeDefaultSelection writes a custom color into the
 * second-to-last slot and selects it.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.interfaces.MoreColorClicked;
import app.calronia.manahij.link.interfaces.OnLinkColorClick;
import app.calronia.manahij.link.models.LinkColor;

import java.util.ArrayList;

import page.LinkData;

public class LinkColorsAdapter extends RecyclerView.Adapter<LinkColorsAdapter.ViewHolder> {
    Context context;
    ArrayList<LinkColor> colorsList;
    MoreColorClicked moreColorClicked;
    OnLinkColorClick onLinkColorClick;
    /**
     * -1 means no recent color was given, so the first swatch is selected by default.
     */
    int selectedRecentColorPostion = -1;
    int orientation;
    /**
     * Stays -1 until a swatch is tapped or removeDefaultSelection runs; while it is -1,
     * onBindViewHolder uses the initial selection rule.
     */
    public int selectedPosition = -1;
    /**
     * Refers to the view of the second-to-last swatch, and is only set once that row has been
     * bound.
     */
    View lastView;
    LinkData selectedLink;
    int popupWidth;
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View colorView;
        ImageView moreImageView;
        LorrobexTextView moreTextView;
        public ViewHolder(View v, int popupWidth, int orientation) {
            super(v);
            colorView = v.findViewById(R.id.color_item);
            moreTextView = (LorrobexTextView) v.findViewById(R.id.more_txt_view);
            moreImageView = (ImageView) v.findViewById(R.id.more_image_view);
            // A swatch is a twelfth of popupWidth in portrait and a sixteenth otherwise. On a 1080
            // px wide screen, popupWidth is 540, giving 45 px in portrait and 33 px in landscape
            // after integer division.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                moreImageView.getLayoutParams().width = popupWidth/12;
                moreImageView.getLayoutParams().height = popupWidth/12;
                colorView.getLayoutParams().width = popupWidth/12;
                colorView.getLayoutParams().height = popupWidth/12;
            } else {
                moreImageView.getLayoutParams().width = popupWidth/16;
                moreImageView.getLayoutParams().height = popupWidth/16;
                colorView.getLayoutParams().width = popupWidth/16;
                colorView.getLayoutParams().height = popupWidth/16;
            }
        }
    }

    public LinkColorsAdapter(Context context, ArrayList<LinkColor> colorsList, LinkData selectedLink, int selectedRecentColorPostion, MoreColorClicked moreColorClicked) {
        this.context = context;
        this.colorsList = colorsList;
        // The context must implement OnLinkColorClick, or this cast throws ClassCastException when
        // the adapter is built.
        onLinkColorClick = (OnLinkColorClick) context;
        // popupWidth is half the screen width, and swatch sizes are derived from it.
        popupWidth = Utils.getScreenWidth(context)/2;
        this.moreColorClicked = moreColorClicked;
        this.selectedLink = selectedLink;
        this.selectedRecentColorPostion = selectedRecentColorPostion;
        orientation = Utils.getScreenOrientation(context);
    }

    @Override
    public LinkColorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_color_item, parent, false);
        return new LinkColorsAdapter.ViewHolder(v, popupWidth, orientation);
    }

    @Override
    public void onBindViewHolder(LinkColorsAdapter.ViewHolder holder, final int position) {
        // With no tap yet, the recent-color index is used only when both a link and an index are
        // present; otherwise position 0 gets the black stroke.
        if (selectedPosition == -1) {
            if (selectedLink != null && selectedRecentColorPostion != -1) {
                if (position == selectedRecentColorPostion) {
                    setDefaultColorSelction(colorsList.get(position).getLinkColor(), holder);
                } else {
                    setNoColorSelction(colorsList.get(position).getLinkColor(), holder);
                }
            } else {
                if (position == 0) {
                    setDefaultColorSelction(colorsList.get(position).getLinkColor(), holder);
                } else {
                    setNoColorSelction(colorsList.get(position).getLinkColor(), holder);
                }
            }
        } else if (selectedPosition == position) {
            setDefaultColorSelction(colorsList.get(position).getLinkColor(), holder);
        } else if (selectedPosition == 1000) {
            setNoColorSelction(colorsList.get(position).getLinkColor(), holder);
        }else {
            setNoColorSelction(colorsList.get(position).getLinkColor(), holder);
        }
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing unless both listeners are set. The "color" tag tells the
                // receiver that a swatch was tapped rather than the more controls.
                if (onLinkColorClick != null && moreColorClicked != null) {
                    view.setTag("color");
                    selectedPosition = position;
                    moreColorClicked.onMoreColorClicked(view, colorsList.get(position).getLinkColor(), lastView);
                    // Rebinds every row so that the previous swatch loses its black stroke.
                    notifyDataSetChanged();
                }
            }
        });
        if (position == colorsList.size() - 2) {
            lastView = holder.colorView;
        }

        // The more image and label are visible only on the final row. Their listeners are attached
        // on every row but can only be tapped where they are shown.
        if (position == colorsList.size() - 1){
            holder.moreImageView.setVisibility(View.VISIBLE);
            holder.moreTextView.setVisibility(View.VISIBLE);
        } else {
            holder.moreImageView.setVisibility(View.GONE);
            holder.moreTextView.setVisibility(View.GONE);
        }
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreColorClicked != null) {
                    // The "more" tag is set only on the final row's view.
                    if(position == colorsList.size() - 1) {
                        view.setTag("more");
                    }
                    moreColorClicked.onMoreColorClicked(view, colorsList.get(position).getLinkColor(), lastView);
                }
            }
        });
        holder.moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreColorClicked != null) {
                    if(position == colorsList.size() - 1) {
                        view.setTag("more");
                    }
                    moreColorClicked.onMoreColorClicked(view, colorsList.get(position).getLinkColor(), lastView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
     * swatch background must be a GradientDrawable for the cast to succeed. The stroke is 5 px
     * wide.
     */
    private void setDefaultColorSelction(String colorValue, LinkColorsAdapter.ViewHolder viewHolder) {
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.colorView.getBackground();
        gradientDrawable.setColor(Color.parseColor(colorValue));
        gradientDrawable.setStroke(5, Color.parseColor("#000000"));
    }

    /**
     * Uses a stroke in the fill color, so the swatch shows no visible border.
     */
    private void setNoColorSelction(String colorValue, LinkColorsAdapter.ViewHolder viewHolder) {
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.colorView.getBackground();
        gradientDrawable.setColor(Color.parseColor(colorValue));
        gradientDrawable.setStroke(5, Color.parseColor(colorValue));
    }

    /**
     * Needs at least two colors. With 10 colors, index 8 receives colorHex and becomes the
     * selected swatch.
     */
    public void removeDefaultSelection(String colorHex)
    {
        colorsList.get(colorsList.size()-2).setLinkColor(colorHex);
        selectedPosition = colorsList.size()-2;
        notifyDataSetChanged();
    }

}
