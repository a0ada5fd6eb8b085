/*
 * Holds a group row for the expandable list library and finds the row's progress bar by id once,
 * when the holder is created.
 */
package app.calronia.manahij.book.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.calronia.manahij.R;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class LoadingViewHolder extends GroupViewHolder {
    ProgressBar progressBar;
    public LoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
    }
}
