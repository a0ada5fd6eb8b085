/*
 * Uses the same row layout, binding and tap toggling as ContactsAdapter. Here the stored owner is
 * typed as BookExport, not a plain Context.
 */
package app.calronia.manahij.book.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.popup.BookExport;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;

/**
 * Contact picker held by a BookExport. Selection lives on each ContactsList and is mirrored
 * through LorrobexApplication's checked contact calls.
 */
public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.MyViewHolder> {

    BookExport ctx;
    ArrayList<ContactsList> contactsList;

    public ContactsListAdapter(BookExport ctx, ArrayList<ContactsList> contactsList){
        this.contactsList = contactsList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The click listener captures this contact object, so a tap toggles the contact bound
        // here, whatever its position later becomes.
        final ContactsList contact = contactsList.get(position);
        holder.title.setText(contact.getName());
        holder.tv_mailId.setText(contact.getEmail());

        // Each bind sets the checkbox from isSelected, clearing any state left over from a reused
        // holder.
        if(contact.isSelected()){
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unselecting removes the contact from the application-wide checked set, and
                // selecting adds it, keeping that set matched to the flags.
                if(contact.isSelected()){
                    contact.setSelected(false);
                    LorrobexApplication.getInstance().removeCheckedContact(contact);
                }
                else {
                    contact.setSelected(true);
                    LorrobexApplication.getInstance().addCheckedContact(contact);
                }

                // Rebinds every row, which redraws the checkbox of the tapped contact from its new
                // flag.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        LorrobexRobotoRegular title;
        LorrobexRobotoRegular tv_mailId;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            title  = (LorrobexRobotoRegular) view.findViewById(R.id.title);
            checkBox  = (CheckBox) view.findViewById(R.id.check);
            tv_mailId  = (LorrobexRobotoRegular) view.findViewById(R.id.tv_mailId);
        }
    }

    /**
     * Replaces the list reference, so the caller's later edits to that same list show on the next
     * refresh.
     */
    public void updateList(ArrayList<ContactsList> contactsLists){
        contactsList = contactsLists;
        notifyDataSetChanged();
    }
}
