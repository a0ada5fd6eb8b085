/*
 * Builds the dialogs that add a contact group, add a contact and edit a contact, and keeps a
 * RecyclerView of contact groups in step with them. All of these actions change the group list
 * held by LorrobexApplication.getGrps(), store the change through the CouchbaseMain manager, then
 * call displayContacts, which builds a new adapter from Gmail contacts plus those groups. Row
 * actions from that adapter come back through downloadListener: edit opens UpdateContact, and
 * delete removes a contact or starts a group deletion. Group deletion and contact creation run as
 * AsyncTasks that write to the store in doInBackground and change the shared list in
 * onPostExecute. The context passed in must be a FragmentActivity, because the constructor and the
 * dialogs cast it.
 */
package app.calronia.manahij.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.ContactsGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.interfaces.ContactCallback2;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class ContactDialogs {
    ContactCallback2 contactCallback2;
   Context mContext;
    LorrobexApplication lorrobexApplication;
    CouchbaseMain manager;
    RecyclerView contact_recycler;
    /**
     * Found by the tag "rightfragment" in the constructor and left null when no such fragment
     * exists, so every use is null-checked.
     */
    ContainerFragment containerFragment;
    /**
     * Passed to each ContactsGenreAdapter built in displayContacts, so edits and deletes on list
     * rows are handled by the methods below.
     */
    ContactCallback downloadListener = new ContactCallback() {

        @Override
        public void updateContact(ContactsList contacts, ExpandableGroup group) {
            // Opens the edit dialog; the stored change and list refresh happen only when that
            // dialog is confirmed.
            UpdateContact(contacts,group);
        }

        @Override
        public void deleteContact(ContactsList contacts,ExpandableGroup group) {
            // Scans every group whose title equals the row's group title and removes the first
            // item with the same uid; the break stops the loop right after remove(i), so the
            // shifted indexes are never read.
            ArrayList<ContactTypes> grps=lorrobexApplication.getGrps();
            for(ContactTypes grp:grps){
                if(grp.getTitle().equals(group.getTitle())) {
                    for(int i=0;i<grp.getItems().size();i++){
                        ContactsList selectedContact=grp.getItems().get(i);
                        if(selectedContact.getUid().equals(contacts.getUid())){
                            grp.getItems().remove(i);
                            break;
                        }
                    }

                }
            }
            // The list is rebuilt from the changed group list before the stored contact is
            // deleted, and both steps run on the calling thread.
            displayContacts(contact_recycler);
            manager.deleteContact(contacts);
            if(containerFragment!=null){
                containerFragment.setselectedContactAdaptor(false);
            }

        }

        @Override
        public void deleteGroup(ContactTypes group,ExpandableGroup contacts) {
            // The group titled "Calronia" cannot be deleted; only a message is shown.
            if(group.getTitle().equals("Calronia")){
                UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.grp_permission), null, mContext.getResources().getString(R.string.ok), "", 0, null, true);
            }else{
                // The thread pool executor lets this deletion run alongside other AsyncTasks
                // instead of waiting in the default serial queue.
                new deletingGroups(group).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void updateGroup(ContactTypes group,ExpandableGroup contacts) {

        }

        @Override
        public void updateProgress(ArrayList<ContactsList> contactsList,ArrayList<ContactsList> alreadyThere) {

        }

        @Override
        public void updatedSuccessfully() {

        }
    };

    public ContactCallback2 getContactCallback2() {
        return contactCallback2;
    }

    public void setContactCallback2(ContactCallback2 contactCallback2) {
        this.contactCallback2 = contactCallback2;
    }

    public ContactDialogs(Context mContext,RecyclerView contact_recycler,ContactCallback2 contactCallback2){
        this.mContext=mContext;
        lorrobexApplication = LorrobexApplication.getInstance();
        manager=CouchbaseMain.getInstance(mContext);
        this.contact_recycler=contact_recycler;
        this.contactCallback2=contactCallback2;
        if(contactCallback2!=null){
            setContactCallback2(contactCallback2);
        }



        // Casting to FragmentActivity throws ClassCastException for any other kind of context, so
        // this class can only be built from such an activity.
        FragmentManager manager2 = ((FragmentActivity) mContext).getSupportFragmentManager();
        if(manager2!=null) {
            containerFragment = (ContainerFragment) manager2.findFragmentByTag("rightfragment");
        }

    }
    /**
     * The new group goes into the shared group list and is drawn into the recycler passed here,
     * while later refreshes from callbacks use the recycler given to the constructor.
     */
    public void createGrpDialog(RecyclerView contacts_recycler){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_grp);
        RelativeLayout rl_layout = (RelativeLayout) dialog.findViewById(R.id.rl_layout);
        final EditText et_GrpName = (EditText) dialog.findViewById(R.id.tv_name);
        LorrobexRobotoRegular tv_add = (LorrobexRobotoRegular) dialog.findViewById(R.id.tv_add);
        LorrobexTextView close = (LorrobexTextView) dialog.findViewById(R.id.close);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                String grpname = et_GrpName.getText().toString();
                // An empty or whitespace-only name, for example "   ", only turns the field border
                // red; nothing is stored.
                if(grpname.isEmpty()||et_GrpName.getText().toString().trim().equals("")){
                    et_GrpName.setBackgroundResource(R.drawable.border_red);
                }else{
                    if(grpname!=null &&!grpname.isEmpty()&& !et_GrpName.getText().toString().trim().equals("")){
                        // The duplicate check ignores case, so "Family" is refused when "family"
                        // already exists.
                        boolean exist=checkGroupExist(grpname);
                        if(!exist) {
                            et_GrpName.setBackgroundResource(R.drawable.border_black);
                            ContactTypes catTypes = new ContactTypes(grpname, new ArrayList<ContactsList>());
                            // The group document is created first so that its id can be set on the
                            // in-memory group, because contact creation and group deletion find
                            // groups by that id.
                            Document grpDoc=manager.createGroup(grpname,manager.getTimeStamp());
                            catTypes.setContactGroupId(grpDoc.getId());
                            lorrobexApplication.getGrps().add(catTypes);
                            // Clearing the text fires the TextWatcher below, which resets the
                            // border to grey for the next entry.
                            et_GrpName.getText().clear();
                            dismissKeyBoard(v);
                            displayContacts(contacts_recycler);
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.grp_status), null, mContext.getResources().getString(R.string.ok), "", 0, null, true);
                        }else {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.grp_name_exist), null, mContext.getResources().getString(R.string.ok), "", 0, null, true);
                        }
                    }
                }
                 }catch (Exception e){

                }
            }
        });
        // Any edit resets the border to grey, which removes the red mark from a failed check.
        et_GrpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_GrpName.setBackgroundResource(R.drawable.border_grey);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        final int deviceWidth = Utils.getScreenWidth(mContext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog takes a fixed share of the screen width, for example 1800 px / 1.8 = 1000 px.
        lp.width = (int) (deviceWidth / 1.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The dialog is not shown while the activity is finishing, because showing a window for an
        // activity that is going away can throw.
        if(!((Activity)mContext).isFinishing( ))
        dialog.show();
    }
    public void createContactDialog(RecyclerView contacts_recycler){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_add_contact);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        final Spinner tv_title = (Spinner) dialog.findViewById(R.id.tv_title);
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);
        Button tv_add = (Button) dialog.findViewById(R.id.btn_add);
        LorrobexTextView close = (LorrobexTextView) dialog.findViewById(R.id.close);
        // The spinner rows come from the store's groups, while creatingContact later indexes the
        // application's group list with the same spinner position.
        final ArrayList<ContactTypes> types=manager.getGroupAndConatcts();
        CustomAdapter adapter = new CustomAdapter(mContext, types);
        tv_title.setAdapter(adapter);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                String fetchtitle = tv_title.getSelectedItem().toString();
                String fetchemail = tv_email.getText().toString().toLowerCase();
                String fetchname = tv_name.getText().toString();
                // Only one field is marked at a time: the name is checked first, and the email is
                // checked only when the name is present, while the other field is set to black.
                if (fetchname.isEmpty() || tv_name.getText().toString().trim().equals("")) {
                    tv_name.setBackgroundResource(R.drawable.border_red);
                    tv_email.setBackgroundResource(R.drawable.border_black);
                } else if(fetchemail.isEmpty() || !Utils.CheckValidEmail(fetchemail)){
                    tv_email.setBackgroundResource(R.drawable.border_red);
                    tv_name.setBackgroundResource(R.drawable.border_black);
                }
                else{
                    // An email equal to the application's getKeyvalue() value gets an alert and is
                    // not added.
                    if (fetchemail.equalsIgnoreCase(LorrobexApplication.getInstance().getKeyvalue())) {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_alert), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);
                    } else {
                        // CustomAdapter.getItem returns the position, so the selected item's text
                        // is its index; the third row gives "2", which selects types.get(2).
                        int id = Integer.parseInt(tv_title.getSelectedItem().toString());
                        ContactTypes grptypes = types.get(id);
                        String grpid = grptypes.getContactGroupId();
                        // Duplicates are checked only within the selected group, by its group id
                        // and the lowercased email.
                        boolean alreadyexi = Utils.isContactExists(grpid,fetchemail);
                        if (alreadyexi) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_exits), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);
                        } else {
                            ContactsList contacts = new ContactsList();
                            contacts.setName(fetchname);
                            contacts.setEmail(fetchemail);
                            // Storing and adding to the list happen in creatingContact, which
                            // keeps the dialog open and clears its fields when it finishes.
                            new creatingContact(tv_title.getSelectedItemPosition(),contacts,tv_email,tv_name,contacts_recycler,v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                }catch (Exception e){

                }
            }
        });
        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_name.setBackgroundResource(R.drawable.border_grey);
            }
        });
        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_email.setBackgroundResource(R.drawable.border_grey);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width depends on orientation; on a 1200 px wide screen, landscape gives 1200 / 1.2 =
        // 1000 px and portrait gives 1200 / 1.5 = 800 px.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            lp.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
        }else {
            lp.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        if(!((Activity)mContext).isFinishing( ))
        dialog.show();
    }
    /**
     * Spinner adapter that shows one group title per row and uses the position as both item and
     * id, which the add handler parses back to an index.
     */
    public class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ImageView image;
        String[] filesList;
        TextView tv_pageno;
        LorrobexTextView tv_checkbox;
        String filePath;
        int currCount;
        ArrayList<ContactTypes> types;
        public CustomAdapter(Context context, ArrayList<ContactTypes> types) {
            mInflater = LayoutInflater.from(context);
            this.types=types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row view is reused as it is, and only its title text is reset below.
                convertView = mInflater.inflate(R.layout.grp_title, parent, false);
            }
            LorrobexRobotoMedium tv_grp_title = (LorrobexRobotoMedium) convertView.findViewById(R.id.tv_title);
            // BaseAdapter's default drop-down view also uses getView, so the closed spinner and
            // its drop-down list show the same layout.
            tv_grp_title.setText(types.get(position).getTitle());
            return convertView;
        }
    }
    /**
     * Gmail contacts always take index 0, and the application's group objects follow, so the
     * adapter holds the same item lists that the dialogs change.
     */
    public void displayContacts(RecyclerView contacts_recycler){
        try {
            ArrayList<ContactTypes> providers = new ArrayList<>();
            providers.add(new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
            if (lorrobexApplication.getGrps().size() > 0) {
                providers.addAll(lorrobexApplication.getGrps());
            }
            ContactsGenreAdapter adapter = new ContactsGenreAdapter(providers, mContext, downloadListener, false,getContactCallback2());
            // Earlier choices are cleared before the first non-empty group is chosen below.
            adapter.clearChoices();
            if (providers.size() > 0) {
                // Stops at the first group with items: it expands that group, selects its first
                // contact and, in MainActivity, passes it to doCallUser. For example, with Gmail
                // empty and the next group holding two contacts, index 0 clears the selection and
                // index 1 is expanded.
                for (int q = 0; q < providers.size(); q++) {
                    ContactTypes type = providers.get(q);
                    if (type.getItems().size() > 0) {
                        adapter.toggleGroup(q);
                        ContactsList contactsList = type.getItems().get(0);
                        adapter.selectedContact = contactsList;
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).doCallUser(contactsList, true);
                        }
                        break;
                    } else {
                        // Each empty group met before a non-empty one clears the application's
                        // selected contact, so when no group has contacts nothing stays selected.
                        if (mContext instanceof MainActivity) {
                            if (lorrobexApplication != null) {
                                lorrobexApplication.setSelectedContact(null);
                            }
                        }
                    }
                }
            }
            // The adapter is attached only after the default selection is set, so the first draw
            // already shows it.
            contacts_recycler.setAdapter(adapter);
            if(containerFragment!=null){
                containerFragment.setselectedContactAdaptor(false);
            }
        }catch (Exception e){
        }
    }
    /**
     * Edits the name and email of one contact. The contact is found by group id and uid in the
     * shared group list, changed in place there, then stored and redrawn.
     */
    private void UpdateContact(ContactsList contacts,ExpandableGroup contactsList){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_update_contact);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);
        LorrobexTextView btn_rename = (LorrobexTextView) dialog.findViewById(R.id.btn_rename);
        LorrobexTextView btn_cancel = (LorrobexTextView) dialog.findViewById(R.id.btn_cancel);
        // The fields start with the current values, so confirming without edits writes the same
        // data back.
        tv_email.setText(contacts.getEmail());
        tv_name.setText(contacts.getName());
        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                tv_email.setBackgroundResource(R.drawable.border_grey);
            }
        });
        btn_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                String contactEmail = tv_email.getText().toString().toLowerCase();
                String contactName = tv_name.getText().toString();
                if (contactName.isEmpty() || tv_name.getText().toString().trim().equals("")) {
                    tv_name.setBackgroundResource(R.drawable.border_red);
                    tv_email.setBackgroundResource(R.drawable.border_black);
                } else if(contactEmail.isEmpty() || !Utils.CheckValidEmail(contactEmail)){
                    tv_email.setBackgroundResource(R.drawable.border_red);
                    tv_name.setBackgroundResource(R.drawable.border_black);
                }
                else{
                    // Groups are matched by the contact's group id here, while the delete callback
                    // matches groups by title.
                    for(ContactTypes grp:lorrobexApplication.getGrps()){
                        if(grp.getContactGroupId().equals(contacts.getGroupId())) {
                            for(int i=0;i<grp.getItems().size();i++){
                                ContactsList selectedContact=grp.getItems().get(i);
                                if(selectedContact.getUid().equals(contacts.getUid())){
                                    // The shared list entry is changed in place before it is
                                    // stored, so the redraw below shows the new values even before
                                    // the write is read back.
                                    selectedContact.setName(contactName);
                                    selectedContact.setEmail(contactEmail);
                                    manager.updateContact(selectedContact);
                                    break;
                                }
                            }
                        }
                    }
                    displayContacts(contact_recycler);
                    dialog.dismiss();
                    dismissKeyBoard(v);
                }
            } catch (Exception e){

            }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Landscape tablets get screen width / 1.2 and landscape phones width / 2.5; on a 2000 px
        // landscape phone that is 800 px, and portrait uses width / 1.5.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(mContext)) {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            } else {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
            }
        }else {
            lp.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
    private void dismissKeyBoard(View viewFocus) {
        // Hides the soft keyboard for the window that holds the given view, so the view must still
        // be attached when this is called.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
    }
    // Case-insensitive check against the titles of the existing groups
    private boolean checkGroupExist(String grpname){
        // The input is lowercased once and compared with each lowercased title, returning on the
        // first match; an empty group list gives false.
        String name = grpname.toLowerCase();
        for(ContactTypes grp:lorrobexApplication.getGrps()){
            if(grp.getTitle().toLowerCase().equals(name.toLowerCase())){
                return true;
            }
        }
        return false;
    }
    /**
     * Deletes one group, running the store step off the UI thread and the list change on it.
     */
    public class deletingGroups extends AsyncTask<Void,Void,Void>{
        ContactTypes group;
        public deletingGroups(ContactTypes group){
            this.group=group;

        }
    /**
     * Deletes the stored group off the UI thread, then removes it from the shared group list on
     * the UI thread.
     */
    @Override
        protected Void doInBackground(Void... voids) {
        // A group without a stored id is not deleted from the store, and for such a group the list
        // step below is skipped as well.
        if(group!=null &&group.getContactGroupId()!=null) {
            manager.deleteGroup(group);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(group!=null &&group.getContactGroupId()!=null) {
            // The loop runs over a copy so that removing from the shared list while iterating does
            // not throw ConcurrentModificationException; every entry with the same group id is
            // removed.
            ArrayList<ContactTypes> AddGroupArr = new ArrayList<>();
            AddGroupArr.addAll(lorrobexApplication.getGrps());
            for(ContactTypes ctypeGrp:AddGroupArr){
                if(ctypeGrp.getContactGroupId().equals(group.getContactGroupId())){
                    lorrobexApplication.getGrps().remove(ctypeGrp);
                }
            }
        }
        // Runs even when nothing was removed, so the recycler always gets a new adapter.
        displayContacts(contact_recycler);
    }
}
    /**
     * Adds one contact to the group at a spinner position in the shared group list, writing it to
     * the store in the background and then updating the list and clearing the dialog fields on the
     * UI thread.
     */
    public class creatingContact extends AsyncTask<Void,Void,Void>{
        int position;
        ContactsList contact;
        EditText tv_email,tv_name;
        RecyclerView recyclerView;
        View view;
        /**
         * Set only when the store write happened, and it controls whether onPostExecute adds the
         * contact to the list.
         */
        boolean created;
        public creatingContact(int position,ContactsList contact, EditText tv_email,EditText tv_name,RecyclerView recyclerView,View view){
            this.position=position;
            this.contact=contact;
            this.tv_name=tv_name;
            this.tv_email=tv_email;
            this.recyclerView=recyclerView;
            this.view=view;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // If the group list has become shorter than the spinner position, for example after a
            // deletion, nothing is created and created stays false.
            if(lorrobexApplication.getGrps().size()>position){
                if(lorrobexApplication.getGrps().get(position).getItems()!=null){
                    Document doc = manager.createContact(lorrobexApplication.getGrps().get(position).getContactGroupId(), contact.getName(), contact.getEmail(),manager.getTimeStamp());
                    // The stored document's id becomes the contact's uid, which the update and
                    // delete paths use to find it later.
                    contact.setUid(doc.getId());
                    contact.setGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                    created=true;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The group list is changed here, on the UI thread.
            if(created && lorrobexApplication.getGrps().size()>position){
                // The cast requires getItems to return an ArrayList; the new contact is appended
                // to that same list object.
                ArrayList<ContactsList> contacts=(ArrayList<ContactsList>)lorrobexApplication.getGrps().get(position).getItems();
                contacts.add(contact);
                // A new group object wraps the same list with the old title and id and replaces
                // the old one at the same index, so the adapter built next sees a fresh group.
                ContactTypes i= new ContactTypes(lorrobexApplication.getGrps().get(position).getTitle(), contacts);
                i.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                if(lorrobexApplication.getGrps().size()>position) {
                    i.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                    lorrobexApplication.getGrps().remove(position);
                    lorrobexApplication.getGrps().add(position, i);
                }
            }
            // The fields are cleared but the dialog stays open, so another contact can be entered
            // right away.
            tv_email.getText().clear();
            tv_name.getText().clear();
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_update), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
            displayContacts(recyclerView);
            dismissKeyBoard(view);
        }
    }
}
