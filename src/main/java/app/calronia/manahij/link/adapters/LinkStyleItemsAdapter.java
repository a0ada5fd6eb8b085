/*
 * Fills a list with a fixed 20 items, each showing the pdf_icon string, independent of any data.
 * The Context is used only to read that string.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

public class LinkStyleItemsAdapter extends RecyclerView.Adapter<LinkStyleItemsAdapter.ViewHolder> {

    Context context;

    public LinkStyleItemsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public LinkStyleItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_style_adapter_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkStyleItemsAdapter.ViewHolder holder, int position) {
        // Every row shows the same icon text, whatever its position.
        holder.icon.setText(context.getResources().getString(R.string.pdf_icon));
    }

    @Override
    public int getItemCount() {
        // A constant count, so this list never grows or shrinks with data.
        return 20;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public LorrobexTextView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            icon=(LorrobexTextView)itemView.findViewById(R.id.icon);
        }
    }
}
