/*
 * Backs the ListView in the classification filter popup. Each row shows a tick when its
 * Content.Classifications entry is checked, and shows the Arabic or English name depending on the
 * app language. When showChildLevelIcons is false, a category label repeats that name and the back
 * view is hidden. On a TV, rows become focusable, row 0 gets a lighter background and asks for
 * focus, and row clicks are routed to ListView.performItemClick so the list's item-click listener
 * handles remote presses too. setNestedClassificationData swaps the data without redrawing, so the
 * caller has to call notifyDataSetChanged afterwards.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.Content;
import app.calronia.manahij.store_new.StoreBookNew;

import java.util.ArrayList;

public class StoreFilterAdapter extends BaseAdapter {

    ArrayList<Content.Classifications> listData;
    StoreBookNew.AppStoreDetails currentSelectedTab;
    Context context;
    boolean showChildLevelIcons;
    TextView title;
    Content.Classifications headerItem;
    TextView selectedClassificationTitle;
    boolean isAllSelected = false;
    LorrobexApplication mApplication;

    /**
     * currentSelectedTab and showChildLevelIcons are not stored here, so they stay null and false
     * until setNestedClassificationData. The context must be an Activity whose application is a
     * LorrobexApplication.
     */
    public StoreFilterAdapter(Context context, ArrayList<Content.Classifications> listData, StoreBookNew.AppStoreDetails currentSelectedTab, boolean showChildLevelIcons, TextView selectedClassificationTitles) {
        this.context = context;
        this.listData = listData;
        this.selectedClassificationTitle = selectedClassificationTitles;
        mApplication = (LorrobexApplication) ((Activity) context).getApplication();
    }

    @Override
    public int getCount() {
        // The row count comes straight from listData, so the list must be set before the ListView
        // asks for it.
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the classification. Callers read the entry
        // from listData themselves.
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
        // INVISIBLE keeps the tick's space, so titles stay aligned whether or not a row is ticked.
        if (listData.get(position).isChecked()) {
            holder.tickMark.setVisibility(View.VISIBLE);
        } else {
            holder.tickMark.setVisibility(View.INVISIBLE);
        }

        // Both branches clear the background and set the title. They differ only in the category
        // label. The back view is hidden only in the top-level branch. In child mode its
        // visibility is left as the layout or a recycled row had it.
        if (showChildLevelIcons) {
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            if (mApplication.getLanguage()!=null && mApplication.getLanguage().equalsIgnoreCase("ar")) {
                holder.title.setText(listData.get(position).getArabicName());
            } else {
                holder.title.setText(listData.get(position).getEnglishName());
            }
            holder.filterCategory.setVisibility(View.GONE);

        } else {
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            if (mApplication.getLanguage()!=null && mApplication.getLanguage().equalsIgnoreCase("ar")) {
                holder.title.setText(listData.get(position).getArabicName());
            } else {
                holder.title.setText(listData.get(position).getEnglishName());
            }
            holder.filterCategory.setVisibility(View.VISIBLE);
            // The category label shows the same localized name as the title.
            if (mApplication.getLanguage()!=null && mApplication.getLanguage().equalsIgnoreCase("ar")) {
                holder.filterCategory.setText(listData.get(position).getArabicName());
            } else {
                holder.filterCategory.setText(listData.get(position).getEnglishName());
            }
            holder.back.setVisibility(View.GONE);
        }

        // Runs after the branches above, so on a TV these drawable backgrounds replace the
        // transparent colour.
        if (UserFunctions.isCurrentTv(context)) {
            holder.rootLayout.setFocusable(true);

            if (position != 0) {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background));
            } else {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background_light_gray));
            }
            // Row 0 asks for focus each time it is bound, so remote navigation starts at the first
            // entry after a redraw.
            if (position==0) {
                holder.rootLayout.requestFocus();
            }
            // The parent must be a ListView for this cast to hold. The click is sent with id 0 at
            // this row's position, so the ListView's item-click listener handles it the same way
            // as a touch.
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
     * Replaces the data and the display mode but does not redraw. Call notifyDataSetChanged
     * afterwards.
     */
    public void setNestedClassificationData(ArrayList<Content.Classifications> listData, boolean showChildLevelIcons, StoreBookNew.AppStoreDetails currentSelectedTab) {
        this.listData = listData;
        this.showChildLevelIcons = showChildLevelIcons;
        this.currentSelectedTab = currentSelectedTab;
    }

    /**
     * Sets the flag on every entry except index 0, which keeps its current state.
     */
    private void selectAllItems(boolean isAllSelected) {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if (i > 0) {
                    listData.get(i).setChecked(isAllSelected);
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
        LinearLayout rootLayout;
    }
}
