/*
 * Lists contacts with name, email and a checkbox. Selection lives on each ContactsList object.
 * Tapping a row flips that object's flag and adds or removes the contact in LorrobexApplication's
 * checked contacts, so the choice outlives this adapter. The checkbox has no listener of its own:
 * its state is driven by row taps and a full rebind. updateList swaps in a new list and redraws.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {

    Context ctx;
    ArrayList<ContactsList> contactsList;

    public ContactsAdapter(Context ctx, ArrayList<ContactsList> contactsList){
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

        final ContactsList contact = contactsList.get(position);
        holder.title.setText(contact.getName());
        holder.tv_mailId.setText(contact.getEmail());

        // Both branches set the checkbox, so a recycled holder never keeps the previous contact's
        // state.
        if(contact.isSelected()){
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag and the application's checked contacts change together, so they stay in
                // step as long as nothing else edits either one.
                if(contact.isSelected()){
                    contact.setSelected(false);
                    LorrobexApplication.getInstance().removeCheckedContact(contact);
                }
                else {
                    contact.setSelected(true);
                    LorrobexApplication.getInstance().addCheckedContact(contact);
                }

                // A full rebind redraws the checkbox from the updated flag.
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
     * Stores the caller's list reference, not a copy.
     */
    public void updateList(ArrayList<ContactsList> contactsLists){
        contactsList = contactsLists;
        notifyDataSetChanged();
    }
}
