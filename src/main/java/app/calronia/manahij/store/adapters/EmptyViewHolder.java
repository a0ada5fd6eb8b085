/*
 * Holds the text and spinner views of an empty or loading row, found by id in the given item view.
 */
package app.calronia.manahij.store.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoLight;

import com.github.ybq.android.spinkit.SpinKitView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public LorrobexTextView lorrobexTextView;
    public LorrobexRobotoLight lorrobexRobotoLight;
    public SpinKitView spinKitView;
    /**
     * A field stays null when the inflated layout lacks its id, which lets subclasses reuse this
     * holder for data layouts and test for null.
     */
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        lorrobexTextView = itemView.findViewById(R.id.no_content_text_image);
        lorrobexRobotoLight = itemView.findViewById(R.id.no_content_text);
        spinKitView = itemView.findViewById(R.id.spin_kit);
    }
}
