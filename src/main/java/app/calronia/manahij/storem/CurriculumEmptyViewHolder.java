/*
 * Holds the add button for an empty curriculum list row.
 */
package app.calronia.manahij.storem;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

public class CurriculumEmptyViewHolder extends RecyclerView.ViewHolder {
   public LorrobexTextView fab_xtstoreadd;
    public CurriculumEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        // The button must have the fab_xtstoreadd id in the inflated row layout.
        fab_xtstoreadd = itemView.findViewById(R.id.fab_xtstoreadd);
    }
}
