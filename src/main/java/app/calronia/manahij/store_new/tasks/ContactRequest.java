package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Fetches the contacts of the user's organisation (groups with their users) through the app's
 * GraphQL service, keeps the reply on the application (setJsonContacts) and hands the groups, as
 * an ArrayList of ContactTypes without the user's own entry, to the listener. A failed request
 * calls onFailure.
 */
public class ContactRequest extends AsyncTask<Void, Void, ArrayList<ContactTypes>> {

    /**
     * Type of the listener fields some requests keep for contact results.
     */
    public interface ContactsResponseListener {
    }

    static final String CONTACTS_QUERY = "query{ appPremissions(uuid: \"%s\") { publicExportsPerDay privateExportsPerDay contacts { users { id name type email organizationId groupId } groups { id name organizationId } } } }";

    private final Context context;
    private final ApiCallBackListener listener;
    private Exception failure;

    public ContactRequest(Context context, ApiCallBackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ContactTypes> doInBackground(Void... voids) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        try {
            String deviceId = application.getDEVICE_ID() != null ? application.getDEVICE_ID() : "";
            TaskRequest request = new TaskRequest(String.format(CONTACTS_QUERY, deviceId), context, null, null, null);
            HttpResponse response = request.makeRequest();
            if (response == null) {
                throw new java.io.IOException("No response from the contacts service");
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new java.io.IOException("Empty response from the contacts service");
            }
            JSONObject jsonContacts = new JSONObject(request.fromStream(entity.getContent()));
            if (!jsonContacts.has("data")) {
                throw new java.io.IOException("Contacts reply without data: " + jsonContacts);
            }
            application.setJsonContacts(jsonContacts);
            return Utils.updatingContacts(jsonContacts, application.getKeyvalue());
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ContactTypes> groups) {
        super.onPostExecute(groups);
        if (listener == null) {
            return;
        }
        if (groups != null) {
            listener.onSuccess(groups);
        } else {
            listener.onFailure(failure);
        }
    }
}
