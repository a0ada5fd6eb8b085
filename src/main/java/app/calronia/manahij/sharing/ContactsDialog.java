/*
 * Shows a list of contacts that can't be cancelled and reports the user's pick through
 * ContactsSelectionResponseListener. The constructor copies the given list, and onCreate connects
 * a RecyclerView adapter whose row taps come back into onCallBtnClick. The cancel button reports
 * null before closing the dialog.
 */
package app.calronia.manahij.sharing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;

import java.util.ArrayList;

public class ContactsDialog extends Dialog implements ContactsRecycleViewAdapter.CallBtnClickListenr {

    Button cancelBtn;
    RecyclerView mContactsView;
    ArrayList<Contact> mContacts = new ArrayList<Contact>();
    ContactsSelectionResponseListener mContactsSelectionResponseListener;

    public ContactsDialog(@NonNull Context context, ArrayList<Contact> contactsList, ContactsSelectionResponseListener contactsSelectionResponseListener) {
        super(context);

        // Copies the entries into the dialog's own list, so adding or removing items in the
        // caller's list later does not change the rows shown.
        mContacts.addAll(contactsList);
        this.mContactsSelectionResponseListener = contactsSelectionResponseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_contacts);
        // The back key and outside taps can't close the dialog, so the cancel button is the only
        // way to leave without choosing a contact.
        setCancelable(false);

        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        mContactsView = (RecyclerView) findViewById(R.id.contacts_list);

        // The dialog passes itself as the click listener, so each row's call button ends up in
        // onCallBtnClick.
        ContactsRecycleViewAdapter contactsRecycleViewAdapter = new ContactsRecycleViewAdapter(mContacts, this);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext());
        mContactsView.setLayoutManager(verticalLayoutManager);
        mContactsView.setItemAnimator(new DefaultItemAnimator());
        mContactsView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mContactsView.setAdapter(contactsRecycleViewAdapter);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mContactsSelectionResponseListener != null) {
                    // A null contact tells the listener that the user backed out without choosing
                    // anyone.
                    mContactsSelectionResponseListener.onContactSelected(null);
                }
                dismiss();
            }
        });
    }


    @Override
    public void onCallBtnClick(Contact contact) {

        LorrobexApplication app = (LorrobexApplication) getContext().getApplicationContext();
        // If the chosen contact's email equals the application's stored key value, a toast is
        // shown and the dialog stays open. Any other contact is passed to the listener and the
        // dialog closes.
        if (contact.getEmail().equals(app.getKeyvalue())) {

            Toast.makeText(getContext(), "You selected your self--", Toast.LENGTH_LONG).show();
        } else {
            if (contact != null) {
                if (mContactsSelectionResponseListener != null) {

                    mContactsSelectionResponseListener.onContactSelected(contact);
                }
            }
            dismiss();
        }
    }


    public interface ContactsSelectionResponseListener {

        void onContactSelected(Contact contact);

        void onMultipleContactsSelected(ArrayList<Contact> selectedContactsList);
    }

}
