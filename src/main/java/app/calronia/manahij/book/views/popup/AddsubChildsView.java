/*
 * Shows a size-capped popup list of sub-levels, where each row shows a level label, a title and a
 * count, and one chosen row can be highlighted. setSubChildsData builds the adapter from the list,
 * so it must run before updateHighlightPosition. updateHighlightPosition rebinds rows against the
 * shared highlightPosition field that onBindViewHolder reads. Row clicks go to the hosting context
 * as an AddPageListener, with a level index and a page. onMeasure caps width and height from the
 * screen size, and getHieght can also clip the inner layout to half the screen after the next
 * layout pass.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.models.popup.SubChildsList;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import java.util.ArrayList;

public class AddsubChildsView extends RelativeLayout implements IpopupDismissListener,View.OnClickListener {
    Context mContext;
    /**
     * Set only in the single-argument constructor, which requires the context to implement
     * AddPageListener because it casts the context.
     */
    AddPageListener addPageListener;
    LinearLayout relativeLayout;
    /**
     * Height and width caps computed in init from the screen size and applied in onMeasure.
     */
    int maxHeightDp;
    int maxwidth;
    SubChildsAdapter subChildsadapter;
    RecyclerView subchilds;
    ArrayList<SubChildsList> subChildsLists;
    /**
     * Replaced by half the screen height when the getHieght listener fires.
     */
    int minHieght = 700;
    /**
     * Row index drawn with the selected background; -1 means no row is highlighted.
     */
    int highlightPosition = -1;

    /**
     * Callback type for row clicks carrying the clicked view; the version built in
     * setSubChildsData shows the view's tag in a toast.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public AddsubChildsView(Context context) {
        super(context);
        addPageListener = (AddPageListener) context;
        init(context);
    }

    public AddsubChildsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddsubChildsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddsubChildsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The inflated root gets this view as its click listener, whose onClick does nothing, so
        // taps on the popup body are consumed here instead of passing to the parent.
        inflate(context, R.layout.sub_childs, this).setOnClickListener(this);
        relativeLayout = findViewById(R.id.subchilds);
        this.mContext = context;
        String rotation = Utils.getRotation(mContext);
        // Height is always the screen height divided by 1.7, e.g. 1920 gives 1129; only width
        // changes, e.g. 1080 / 3.2 = 337 in portrait and 1920 / 4.5 = 426 in landscape.
        if(rotation.equals("portrait") || rotation.equals("reverse portrait")){
            maxHeightDp = (int) (Utils.getScreenHeight(mContext)/1.7f);
            maxwidth = (int) (Utils.getScreenWidth(mContext)/3.2f);
        } else {
            maxHeightDp = (int) (Utils.getScreenHeight(mContext)/1.7f);
            maxwidth = (int) (Utils.getScreenWidth(mContext)/4.5f);
        }
        subchilds = findViewById(R.id.recyclerview_subchilds);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(context);
        subchilds.setLayoutManager(linearlayoutManager);
        subchilds.setItemAnimator(new DefaultItemAnimator());
        subchilds.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Clipping to the outline keeps rows inside the shape of the list's background outline.
        subchilds.setClipToOutline(true);

    }
    /**
     * Requires setSubChildsData to have been called with a non-null list, or subChildsadapter is
     * null. The previously highlighted row and the row at position are rebound.
     */
    public void updateHighlightPosition(int position){
        // Example: with row 2 highlighted, calling with 5 rebinds rows 2 and 5; calling with 5
        // again rebinds only row 5.
        int previousPosition = this.highlightPosition;
        this.highlightPosition = position;
        if (previousPosition != -1 && previousPosition != position){
            subChildsadapter.notifyItemChanged(previousPosition);
        }
        subChildsadapter.notifyItemChanged(position);
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * A null list is stored but keeps any earlier adapter and its list on screen; each non-null
     * call creates a new adapter, rebinding every row from the new list.
     */
    public void setSubChildsData(ArrayList<SubChildsList> subChildsLists){
        this.subChildsLists = subChildsLists;
        if (subChildsLists != null){
            OnItemClickListener onItemclick = new OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    Toast.makeText(getContext(),view.getTag().toString(),Toast.LENGTH_LONG).show();
                }
            };
            subChildsadapter = new SubChildsAdapter(subChildsLists,onItemclick);
            subchilds.setAdapter(subChildsadapter);
        }
    }

    /**
     * Adds a one-shot layout listener to the inner layout; nothing changes until the next layout
     * pass, and calling this twice adds two listeners that each run once.
     */
    public void getHieght(){
        final int[] hte = new int[1];
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the height cap is applied only
                        // once; below Jelly Bean only the older removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            relativeLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            relativeLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        // Half the screen height, e.g. 960 on a 1920 px screen.
                        minHieght = Utils.getScreenHeight(mContext)/2;
                        relativeLayout.getMeasuredWidth();
                        hte[0] = relativeLayout.getMeasuredHeight();
                        // The new params are RelativeLayout params with wrap-content width, so
                        // earlier width and rules on the inner layout are replaced; e.g. a 1200 px
                        // measure on a 1920 px screen becomes 960, while a layout at or under half
                        // the screen is left alone.
                        if (relativeLayout.getMeasuredHeight() > minHieght){
                            ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minHieght);
                            relativeLayout.setLayoutParams(params);
                        }
                    }
                });
    }


    @Override
    public void onDismiss(PopUpView mView) {
        mView.remove();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and replaced by AT_MOST caps, so the view can shrink to
        // its content but never exceeds maxwidth by maxHeightDp, e.g. at most 337 by 1129 on a
        // 1080 by 1920 portrait screen.
        int hms = MeasureSpec.makeMeasureSpec(maxHeightDp, MeasureSpec.AT_MOST);
        int wms = MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.AT_MOST);
        super.onMeasure(wms, hms);
    }

    /**
     * Binds the stored list into rows and reads the outer highlightPosition and addPageListener
     * directly, so it depends on being an inner class of this view.
     */
    private class SubChildsAdapter extends RecyclerView.Adapter<SubChildsAdapter.ViewHolder> implements View.OnClickListener{
        ArrayList<SubChildsList> Lists;
        OnItemClickListener onItemClickListener;
        int postion;
        public SubChildsAdapter(ArrayList<SubChildsList> subChildsLists, OnItemClickListener onItemclick) {
            this.Lists = subChildsLists;
            this.onItemClickListener = onItemclick;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView level_sub_childs,label_sub_childs,count_sub_childs;
            LinearLayout level;
            public ViewHolder(View itemView) {
                super(itemView);
                level_sub_childs = itemView.findViewById(R.id.level_sub_childs);
                level = itemView.findViewById(R.id.level);
                label_sub_childs = itemView.findViewById(R.id.label_sub_childs);
                count_sub_childs = itemView.findViewById(R.id.count_sub_childs);
            }
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_list_row, parent, false);
            ViewHolder viewHolder = new SubChildsAdapter.ViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int finalPosition) {
            try{
                // Any failure while binding, such as an index out of range or a count background
                // that is not a GradientDrawable, is swallowed, leaving the row only partly
                // filled.
                SubChildsList data = Lists.get(finalPosition);
                // Both branches set a background because recycled holders keep whatever a previous
                // row set.
                if (finalPosition == highlightPosition){
                    holder.level.setBackground(getResources().getDrawable(R.drawable.rounded_rect_selectmode));
                }else {
                    holder.level.setBackgroundColor(getResources().getColor(R.color.child_border));
                }
                holder.count_sub_childs.setText(String.valueOf((data.getCount())));
                holder.label_sub_childs.setText((data.getTabel()).toString());
                // The cast requires the count view's background to be a GradientDrawable, which is
                // then recolored with a fill and a 1 px white stroke.
                GradientDrawable drawable = (GradientDrawable) holder.count_sub_childs.getBackground();
                drawable.setColor(Color.parseColor("#11834c"));
                drawable.setStroke(1, getResources().getColor(R.color.white));
                // A level of 2 shows as L2, and that same text becomes the row's tag below.
                holder.level_sub_childs.setText("L"+String.valueOf((data.getLevel())));
                // Stores the level label in the tag
                holder.level.setTag(holder.level_sub_childs.getText());
                // Clicks also print the position; with 4 rows, position 0 sends level index 3 and
                // position 3 sends 0, together with that row's page.
                holder.level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println(""+finalPosition);
                        // The level index is counted from the end of the list
                        addPageListener.loadSelectedLevel((Lists.size()-(finalPosition+1)),Lists.get(finalPosition).getPage());
                    }
                });
            }catch (Exception ex){
            }
        }

        @Override
        public int getItemCount() {
            // Lists is not null here because an adapter is only built from a non-null list.
            return Lists.size();
        }

        // Forwards item clicks to the listener
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(v);
            }
        }
    }


}
