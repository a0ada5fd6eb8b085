package app.calronia.manahij.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.store.constants.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients behind APIInterface, one per base URL, with Gson for the JSON
 * bodies. The REST/GraphQL hosts named in the code are reached through the server setting
 * "rest_server_url" (a preference of that name, else the string resource of that name, for
 * example "http://127.0.0.1:8080/"): its scheme, host and port replace those of the URL the code
 * gives, the path stays. With no setting the URL is used as given.
 */
public class APIClient {

    /** Name of the preference, and of the string resource, that points the REST calls at a server. */
    public static final String SERVER_SETTING = "rest_server_url";

    private static final Map<String, Retrofit> clients = new HashMap<>();

    /** The client for the app's own service, Constants.RETROFIT_API_BASE_URL. */
    public static Retrofit getClient() {
        return getClient(Constants.RETROFIT_API_BASE_URL);
    }

    public static synchronized Retrofit getClient(String baseUrl) {
        String url = getServerUrl(baseUrl);
        Retrofit retrofit = clients.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    // the calls act for the signed-in user: they carry the user's session token, as the app's GraphQL requests do
                    .client(new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
                        String token = LorrobexApplication.getInstance() == null ? null : LorrobexApplication.getInstance().getNASToken();
                        return chain.proceed(token == null ? chain.request()
                                : chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
                    }).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(url, retrofit);
        }
        return retrofit;
    }

    /**
     * The given URL with the scheme, host and port of the server setting (path, query and
     * fragment kept); the URL itself when no server is set.
     */
    public static String getServerUrl(String url) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        String server = application == null ? null : getSetting(application, SERVER_SETTING);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri target = Uri.parse(server);
        Uri given = Uri.parse(url);
        if (target.getScheme() == null || target.getAuthority() == null || given.getAuthority() == null) {
            return url;
        }
        return given.buildUpon().scheme(target.getScheme()).encodedAuthority(target.getEncodedAuthority()).build().toString();
    }

    /**
     * A server setting: the preference of that name in the default preferences, else the string
     * resource of that name; null when neither is set.
     */
    public static String getSetting(Context context, String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString(name, null);
        if (TextUtils.isEmpty(value)) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            value = id != 0 ? context.getString(id) : null;
        }
        return TextUtils.isEmpty(value) ? null : value.trim();
    }
}
