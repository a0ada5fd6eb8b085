/*
 * Lists plain strings in the same popup row layout as the classification filter, filling in only
 * the title. Rows are recycled through a ViewHolder kept in the view's tag. Replacing the list
 * through setNestedClassificationData redraws at once.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.ArrayList;

public class StoreFilterAdapterAtTop extends BaseAdapter {

    ArrayList<String> listData;
    Context context;
    private int clickedPosition;


    public StoreFilterAdapterAtTop(Context context, ArrayList<String> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list throws here, so a list must be supplied before the adapter is attached.
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the string. Callers read the text from listData.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Only the title and the right icon are looked up. The tick, category and back views
            // keep whatever the layout defines.
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.store_books_filter_popup_item, parent, false);
            holder.title = view.findViewById(R.id.title);
            holder.rightIcon = view.findViewById(R.id.right_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(listData.get(position));

        return view;
    }

    /**
     * Unlike the classification adapters, this method calls notifyDataSetChanged itself, so the
     * list updates immediately.
     */
    public void setNestedClassificationData(ArrayList<String> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LorrobexTextView rightIcon;
        LorrobexTextView leftIcon;
        TextView title;
    }
}
