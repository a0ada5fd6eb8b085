/*
 * Works like StoreFilterAdapter, but over protobuf ClassificationExtra items. The tick comes from
 * getIsChecked, and the title comes from getClassificationName with no language switch. When
 * showChildLevelIcons is false, the category label repeats that name and the back view is hidden.
 * On a TV, rows are focusable, row 0 gets a lighter background and asks for focus, and row clicks
 * are forwarded to ListView.performItemClick so the list's item-click listener handles them.
 * setNestedClassificationData replaces the items and mode without redrawing; the caller must call
 * notifyDataSetChanged.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.Content;

import com.google.protobuf.ClassificationExtra;

import java.util.ArrayList;

public class StoreFilterAdapterGrpc extends BaseAdapter {

    ArrayList<ClassificationExtra> listData;
    StoreDetailGroup currentSelectedTab;
    Context context;
    boolean showChildLevelIcons;
    TextView title;
    Content.Classifications headerItem;
    TextView selectedClassificationTitle;
    boolean isAllSelected = false;
    LorrobexApplication mApplication;

    /**
     * currentSelectedTab and showChildLevelIcons stay null and false until
     * setNestedClassificationData. The context must be an Activity whose application is a
     * LorrobexApplication.
     */
    public StoreFilterAdapterGrpc(Context context, ArrayList<ClassificationExtra> listData, StoreDetailGroup currentSelectedTab, boolean showChildLevelIcons, TextView selectedClassificationTitles) {
        this.context = context;
        this.listData = listData;
        this.selectedClassificationTitle = selectedClassificationTitles;
        mApplication = (LorrobexApplication) ((Activity) context).getApplication();
    }

    @Override
    public int getCount() {
        // The count comes directly from listData, which must not be null when the ListView asks
        // for it.
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the ClassificationExtra. Callers index into listData for the
        // item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.store_books_filter_popup_item, parent, false);
            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.title);
            holder.rightIcon = view.findViewById(R.id.right_icon);
            holder.tickMark = view.findViewById(R.id.tick_mark);
            holder.filterCategory = view.findViewById(R.id.category);
            holder.back = view.findViewById(R.id.back);
            holder.rootLayout = view.findViewById(R.id.root_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // INVISIBLE rather than GONE keeps the tick's space, so unticked titles line up with
        // ticked ones.
        if (listData.get(position).getIsChecked()) {
            holder.tickMark.setVisibility(View.VISIBLE);
        } else {
            holder.tickMark.setVisibility(View.INVISIBLE);
        }

        // Both branches show the same name. Child mode hides the category label and leaves the
        // back view's visibility as the layout or a recycled row had it. The other branch shows
        // the label and hides the back view.
        if (showChildLevelIcons) {
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.title.setText(listData.get(position).getClassificationName());
            holder.filterCategory.setVisibility(View.GONE);

        } else {
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.title.setText(listData.get(position).getClassificationName());
           holder.filterCategory.setVisibility(View.VISIBLE);

            holder.filterCategory.setText(listData.get(position).getClassificationName());

            holder.back.setVisibility(View.GONE);
        }

        // Applied after the background colour above, so on a TV these drawables take its place.
        if (UserFunctions.isCurrentTv(context)) {
            holder.rootLayout.setFocusable(true);

            if (position != 0) {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background));
            } else {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background_light_gray));
            }
            // Each bind of row 0 requests focus again, so remote navigation starts at the top
            // after every redraw.
            if (position==0) {
                holder.rootLayout.requestFocus();
            }
            // The parent is cast to ListView, so this adapter must be attached to one. The click
            // goes out with id 0 at the bound position.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });
        }
        return view;
    }

    /**
     * Does not redraw. Call notifyDataSetChanged after this so the new items and mode are shown.
     */
    public void setNestedClassificationData(ArrayList<ClassificationExtra> listData, boolean showChildLevelIcons, StoreDetailGroup currentSelectedTab) {
        this.listData = listData;
        this.showChildLevelIcons = showChildLevelIcons;
        this.currentSelectedTab = currentSelectedTab;
    }

    /**
     * Every entry except index 0 gets the given flag. The first entry keeps its own state.
     */
    private void selectAllItems(boolean isAllSelected) {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if (i > 0) {
                    listData.get(i).setIsChecked(isAllSelected);
                }
            }
        }

    }

    private static class ViewHolder {
        LorrobexTextView rightIcon;
        LorrobexTextView tickMark;
        TextView title;
        LorrobexTextView back;
        TextView filterCategory;
        RelativeLayout rootLayout;
    }
}
