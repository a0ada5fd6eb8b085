/*
 * Retrofit declaration that posts an org.json JSONArray and reads the reply as a String. Both
 * types need a matching converter on the Retrofit instance.
 */
package app.calronia.manahij.network.interfaces;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MqttApiInterface {

    @POST("/nfs/mqtt/pub")
    Call<String> publishMsg(@Body JSONArray mqttmsg);

}
