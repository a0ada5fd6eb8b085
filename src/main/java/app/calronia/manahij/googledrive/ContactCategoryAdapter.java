/*
 * Shows a list of contacts from the Google People API in a RecyclerView, one row per Person,
 * filling a circular photo, display name, phone number and email for each. The hosting Activity
 * supplies the list and the layout inflater, and becomes the click listener if it implements
 * OnContentItemClick. Rows are built in onCreateViewHolder and filled in onBindViewHolder, which
 * reads the Person at the bound position. The Couchbase manager, application and download-task
 * singletons are fetched in the constructor but not used by the binding code.
 */
package app.calronia.manahij.googledrive;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.PRDownloadBooksTask;
import app.calronia.manahij.store.interfaces.OnContentItemClick;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.services.drive.model.File;
import com.google.api.services.people.v1.model.EmailAddress;
import com.google.api.services.people.v1.model.Name;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.people.v1.model.PhoneNumber;
import com.google.api.services.people.v1.model.Photo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Item count is the size of the list passed to the constructor, so that list must not be null and
 * later changes to it show only after the adapter is notified.
 */
public class ContactCategoryAdapter extends RecyclerView.Adapter<ContactCategoryAdapter.MyViewHolder>{

    private Activity activity;
    View view;
    String language, listKey;
    private boolean isListView;
    ArrayList<Person> driveCategoryFiles;
    OnContentItemClick onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, File file);
    }
    CouchbaseMain manager;
    LorrobexApplication application;
    PRDownloadBooksTask downLoadZipfile;
    int progress;
    boolean isDownloaded;
    public ContactCategoryAdapter(Activity activity, ArrayList<Person> driveCategoryFiles) {
        this.activity = activity;
        // The listener is only set when the Activity implements OnContentItemClick; otherwise it
        // stays null.
        if (activity instanceof OnContentItemClick) {
            onItemClickListener = (OnContentItemClick) activity;
        }
        this.driveCategoryFiles = driveCategoryFiles;
        manager = CouchbaseMain.getInstance(activity);
        application = LorrobexApplication.getInstance();
        downLoadZipfile =PRDownloadBooksTask.getInstance();

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflation also overwrites the shared view field, so it only ever holds the most
        // recently created row.
        view = activity.getLayoutInflater().inflate(R.layout.google_contact_item_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Person contactPerson = driveCategoryFiles.get(position);





        String url = null;
        // Only the first photo is used; when the photos list is present, it is assumed to hold at
        // least one entry, otherwise get(0) throws.
        if (contactPerson.getPhotos() != null) {
            Photo photo = contactPerson.getPhotos().get(0);
            url=photo.getUrl();}
        // With no photo URL the default user drawable is loaded, so a recycled row never keeps the
        // previous contact's image.
        if (url != null) {
            Glide.with(activity).load(url.trim()).into(holder.DisplayImage);
        } else {
            Glide.with(activity).load(R.drawable.ic_user_image).into(holder.DisplayImage);
        }

        // Each field sets its visibility in both branches because holders are reused: a row hidden
        // for one contact must be shown again for the next. INVISIBLE keeps the row's space,
        // unlike GONE, so rows keep one height.
        if(contactPerson.getNames()==null||contactPerson.getNames().size()==0) {
            holder.Displayname.setVisibility(View.INVISIBLE);
        }else {
            holder.Displayname.setVisibility(View.VISIBLE);
            holder.Displayname.setText(contactPerson.getNames().get(0).getDisplayName());
        }


        if(contactPerson.getPhoneNumbers()==null||contactPerson.getPhoneNumbers().size()==0) {
            holder.ContactNumber.setVisibility(View.INVISIBLE);
        }else {
            holder.ContactNumber.setVisibility(View.VISIBLE);
            // The canonical form of the first number is shown; for a number that has no canonical
            // form this may set null text.
            holder.ContactNumber.setText(contactPerson.getPhoneNumbers().get(0).getCanonicalForm());
        }
        if(contactPerson.getEmailAddresses()==null||contactPerson.getEmailAddresses().size()==0) {
            holder.ContactEmail.setVisibility(View.INVISIBLE);
        }else {
            holder.ContactEmail.setVisibility(View.VISIBLE);
            holder.ContactEmail.setText(contactPerson.getEmailAddresses().get(0).getValue());
        }



    }

    @Override
    public int getItemCount() {
        return driveCategoryFiles.size();
    }
    /**
     * Caches the four bound views once per row; ContactType is declared but never looked up or
     * set.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Displayname,ContactNumber,ContactEmail,ContactType;
        CircleImageView DisplayImage;

        public MyViewHolder(View view) {
            super(view);
            Displayname=(TextView)view.findViewById(R.id.contact_displayName);
            DisplayImage=(CircleImageView)view.findViewById(R.id.contact_image);
            ContactNumber=(TextView)view.findViewById(R.id.contact_number);
            ContactEmail=(TextView)view.findViewById(R.id.contact_email);


        }
    }
}
