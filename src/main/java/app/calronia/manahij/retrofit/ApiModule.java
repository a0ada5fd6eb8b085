/*
 * Fetches a single exports count with a GraphQL-style POST and hands the number to a callback
 * supplied by the caller. getExportsCount builds the JSON request body and enqueues the call
 * asynchronously through Retrofit. The anonymous Callback unwraps the response and passes the
 * count to ExpCountCallBack.expCount.
 */
package app.calronia.manahij.retrofit;

import android.content.Context;

import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.ExportsCountResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiModule {

    Context mContext;

    public ApiModule(Context context) {
        this.mContext = context;
    }

    public void getExportsCount(ExpCountCallBack expCountCallBack) {

        APIInterface apii = APIClient.getClient("https://api.publisher.example/").create(APIInterface.class);
        JsonObject gsonObject = new JsonObject();
        // The body is a JSON object whose "query" field asks only for exportsCount, which is the
        // field onResponse reads back.
        gsonObject.addProperty("query", "query expo{  exportsCount}");
        Call<ExportsCountResponse> call = apii.doGetExportCount(gsonObject);

        call.enqueue(new Callback<ExportsCountResponse>() {
            @Override
            public void onResponse(Call<ExportsCountResponse> call, Response<ExportsCountResponse> response) {
                // The callback runs only when the response, its body and the body's data are all
                // present. In any other case nothing is reported, and a failed call is only
                // cancelled, with no callback at all.
                if (response != null && response.body() != null) {
                    ExportsCountResponse respdata = response.body();
                    if (expCountCallBack != null && respdata.getData() != null) {
                        int expcount = respdata.getData().getExportsCount();
                        expCountCallBack.expCount(expcount);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExportsCountResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    public interface ExpCountCallBack {

        void expCount(int exportcount);
    }
}
