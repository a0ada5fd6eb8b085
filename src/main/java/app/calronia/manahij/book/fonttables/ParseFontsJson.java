package app.calronia.manahij.book.fonttables;

import android.content.Context;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.network.APIClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.File;

public class ParseFontsJson {

    /*To Download the fonttables.json from the server*/
    /**
     * Log tag
     */
    private static final String TAG = "Parsing";
    /**
     * The json server url
     */
    private final String URL_STRING_REQ = "https://www.fonttables.example/fonttables/fonttables.json";
    /**
     * The request priority of the volley
     */
    private Request.Priority priority = Request.Priority.HIGH;
    /**
     * The context of the calling activity (activity reference)
     */
    Context context;
    /**
     * a callback stub form the calling activity
     */
    fonttablescallback fonttablescallback;
    /**
     * A reference to the volley queue
     */
    LorrobexApplication manahijApp;
    File srcDir;

    /**
     * Constructor
     *
     * @param context   context of the calling activity
     * @param callback  a callback stub form the calling activity
     * @param sourceDir the source dir that is passed back to the callback
     */

    public ParseFontsJson(Context context, fonttablescallback callback, File sourceDir) {
        this.context = context;
        // The context's application must be a LorrobexApplication, or this cast throws
        // ClassCastException.
        manahijApp = (LorrobexApplication) this.context.getApplicationContext();
        fonttablescallback = callback;
        this.srcDir = sourceDir;
    }

    /**
     * Requests the json from the server and passes the response to the callback
     */
    public void parseJson() {
        // Volley delivers the response on the main thread.
        StringRequest movieReq = new StringRequest(Request.Method.GET,
                APIClient.getServerUrl(URL_STRING_REQ), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // Any exception thrown by the callback is logged here.
                try {
                    if (fonttablescallback != null)
                        fonttablescallback.response(response, srcDir);
                    else return;

                } catch (Exception e) {
                    VolleyLog.e(e, "Error while processing response");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the callback is never told, so it receives nothing.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            @Override
            public Priority getPriority() {
                return priority;
            }
        };

        // Adding request to request queue
        if (manahijApp != null)
            manahijApp.addToRequestQueue(movieReq);
    }
}
