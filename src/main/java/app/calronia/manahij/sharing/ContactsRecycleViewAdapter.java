/*
 * Binds each contact's email to a row that holds a text view and a call icon. Taps on that icon
 * are forwarded to a CallBtnClickListenr together with the row's contact. The adapter keeps the
 * list it was given rather than a copy, so its row count and contents follow that list.
 */
package app.calronia.manahij.sharing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import java.util.List;

public class ContactsRecycleViewAdapter extends RecyclerView.Adapter<ContactsRecycleViewAdapter.MyViewHolder> {

    private List<Contact> contactList;
    private CallBtnClickListenr mCallBtnClickListenr;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView contactEmail;
        public ImageView callBtn;

        public MyViewHolder(View view) {
            super(view);
            contactEmail = (TextView) view.findViewById(R.id.contact_name);
            callBtn = (ImageView) view.findViewById(R.id.call_contact);
        }
    }

    public ContactsRecycleViewAdapter(List<Contact> contactList, CallBtnClickListenr callBtnClickListenr) {

        // Held by reference, so changes made to this list only appear on screen after the adapter
        // is notified.
        this.contactList = contactList;
        this.mCallBtnClickListenr = callBtnClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewChild = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contact, parent, false);

        return new MyViewHolder(viewChild);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The click listener is replaced on every bind, so a recycled row always reports the
        // contact at its current position, not the one it showed before.
        Contact contact = contactList.get(position);
        holder.contactEmail.setText(contact.getEmail());

        holder.callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the call icon do nothing.
                if (mCallBtnClickListenr != null) {
                    mCallBtnClickListenr.onCallBtnClick(contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public interface CallBtnClickListenr {

        void onCallBtnClick(Contact contact);
    }
}
