/*
 * Binds a list of Notes to notes_list rows, each showing the title and a checkbox that mirrors the
 * note's isChecked flag. A tap on a row's layout passes the bound position and the note at that
 * position to the OnNoteitemClickListener. The adapter never changes isChecked itself, so the box
 * changes only after the model is updated and the adapter is notified.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.OnNoteitemClickListener;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;

import java.util.ArrayList;

import page.Notes;

public class NotesListAdapter extends  RecyclerView.Adapter<NotesListAdapter.MyViewHolder> {
    ArrayList<Notes> notes;
    private Context mcontext;
    OnNoteitemClickListener actionbar;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        LorrobexRobotoMedium tv_title;
        ImageView image;
CheckBox check;
        public MyViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            tv_title = (LorrobexRobotoMedium) view.findViewById(R.id.tv_title);
            check=(CheckBox)view.findViewById(R.id.check);
        }
    }


    public NotesListAdapter(Context mcontext, ArrayList<Notes> notes, OnNoteitemClickListener actionbar) {
        this.notes = notes;
        this.mcontext = mcontext;
        this.actionbar = actionbar;
    }

    @Override
    public NotesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notes_list, parent, false);

        return new NotesListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotesListAdapter.MyViewHolder holder, final int position) {
        // The checked state is set in both directions on every bind because ViewHolders are
        // reused.
        final Notes note = notes.get(position);
        holder.tv_title.setText(note.getTitle());
            if (note.isChecked()) {
holder.check.setChecked(true);

            } else {
                holder.check.setChecked(false);
            }
// The position is captured at bind time, so the listener gets whatever note is stored at that
// index when the tap happens.
holder.layout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        actionbar.onItemClick(position, notes.get(position));
    }
});

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return notes == null ? 0 : notes.size();
    }
}
