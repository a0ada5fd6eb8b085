package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Posts the continents/countries GraphQL query with the user's NAS token and hands the raw reply
 * (null when the request failed) to the listener on the main thread.
 */
public class ContinentsRequest extends AsyncTask<Void, Void, String> {

    public interface ContinentsResponse {
        void continentsResponse(String strResponse);
    }

    private final String query;
    private final Context context;
    private final String nasToken;
    private final ContinentsResponse continentsResponse;

    public ContinentsRequest(String query, Context context, String nasToken, ContinentsResponse continentsResponse) {
        this.query = query;
        this.context = context;
        this.nasToken = nasToken;
        this.continentsResponse = continentsResponse;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return StoreLanguagesRequest.postGraphQl(query, nasToken);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (continentsResponse != null) {
            continentsResponse.continentsResponse(response);
        }
    }
}
