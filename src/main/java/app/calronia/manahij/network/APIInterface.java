/*
 * Declares the Retrofit calls the app makes. Most post a caller-built Gson JsonObject to a "css"
 * or "graphql" path and get a typed reply, one refreshes a token, and two take a full URL for file
 * downloads. Paths resolve against the base URL of whichever Retrofit instance creates this
 * interface.
 */
package app.calronia.manahij.network;

import app.calronia.manahij.RefreshTokenApi;
import app.calronia.manahij.models.PublicLinksData;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.networkresponse.CreateExportResponse;
import app.calronia.manahij.networkresponse.DeleteInboxContentResponse;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.networkresponse.ExportsCountResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponseNew;
import app.calronia.manahij.networkresponse.InboxImportsResponseNew;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * A leading slash resolves against the host root and drops any path segment of the base URL.
     * The relative "css" and "graphql" paths keep that segment.
     */
    @POST("/")
    Call<RefreshTokenApi> getRefreshToken(@Body JsonObject refreshToken);

    @POST("/")
    Call<PublicLinksData> getAllPublicLinks(@Body PublicLinksData publicLinksData);

    @POST("css")
    Call<InboxImportsResponseNew> doGetListResources(@Body JsonObject inboxImportsRequestNew);

    /**
     * Returns the raw JsonObject, so the caller parses the reply itself.
     */
    @POST("graphql")
    Call<JsonObject> doGetAssignedAssessementReport( @Body JsonObject inboxAssessmentRequest);

    @POST("css")
    Call<InboxDetailResponseNew> doGetInboxDetail(@Body JsonObject inboxDetailRequest);

    @POST("css")
    Call<DeleteInboxContentResponse> doDeleteInboxContent(@Body JsonObject inboxDeleteContentRequest);

    @Streaming
    @POST
    Call<ResponseBody> downlloadFile(@Url String fileurl);

    @GET
    Call<List<ExportDownloadFileResponse>> downloadExportFile(@Url String downloadUrl);

    @POST("css")
    Call<ExportsCountResponse> doGetExportCount(@Body JsonObject exportsCountRequestModes);

    @POST("css")
    Call<CreateExportResponse> createExport(@Body JsonObject createExportRequest);

    @POST("css")
    Call<AssignedExportUsersResponse> doGetExportAssignedUsers(@Body JsonObject inboxReportRequest);

}
