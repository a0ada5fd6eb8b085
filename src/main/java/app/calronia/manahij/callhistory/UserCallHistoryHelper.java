/*
 * Reads and writes per-user call history. Reads target Firestore paths of the form
 * user_call_history/<user id>/incoming_calls or outgoing_calls. They fetch either the whole
 * collection once or a timestamp range sorted newest first. The documents are copied out, parsed
 * on a background task tagged with the call direction, and passed to the shared listener; a failed
 * read yields an empty list. Writes serialize the document with Gson and POST it as JSON through
 * OkHttp on a background task, then report success or failure. After an update, but not after a
 * create, they clear the application's current call history.
 */
package app.calronia.manahij.callhistory;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.network.APIClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserCallHistoryHelper {

    FirebaseFirestore firebaseFirestore;
    UserCallHistoryCallBackListener userCallHistoryCallBackListener;

    /**
     * The listener may be null; every callback checks for it, so with no listener the results are
     * dropped without notice.
     */
    public UserCallHistoryHelper(UserCallHistoryCallBackListener userCallHistoryCallBackListener,  FirebaseFirestore firebaseFirestore) {
        this.userCallHistoryCallBackListener = userCallHistoryCallBackListener;
        this.firebaseFirestore = firebaseFirestore;
    }

    // Methods for call history
    public void createCallDocument(CallHistoryDocument callHistoryDocument) {
        // Passing true makes the upload add an isNewCall field to the request body.
        UploadCallDocument uploadCallDocument = new UploadCallDocument(callHistoryDocument, true);
        uploadCallDocument.execute();
    }

    public void updateCallDocument(CallHistoryDocument callHistoryDocument) {
        // Passing false leaves out the new-call marker and makes the task clear the application's
        // current call history once it finishes.
        UploadCallDocument uploadCallDocument = new UploadCallDocument(callHistoryDocument, false);
        uploadCallDocument.execute();
    }

    public void getUserIncomingCallHistoryDocuments(String currentUserId) {
        // Reads the whole incoming collection with a single get, unfiltered and in Firestore's
        // default order by document ID.
        CollectionReference reference = firebaseFirestore.collection(String.format("user_call_history/%s/incoming_calls", currentUserId));
        getDocumentsFromCallCollections(reference, CallType.INCOMING_CALL);
    }

    public void getUserIncomingCallHistoryDocuments(String currentUserId, long startTimestamp, long endTimestamp) {
        // Both bounds are inclusive. With start 1000 and end 2000, documents stamped 1000, 1500
        // and 2000 are returned in the order 2000, 1500, 1000.
        Query query = firebaseFirestore.collection(String.format("user_call_history/%s/incoming_calls", currentUserId))
                .whereGreaterThanOrEqualTo("timestamp", startTimestamp).whereLessThanOrEqualTo("timestamp", endTimestamp)
                .orderBy("timestamp", Query.Direction.DESCENDING);
        getDocumentsFromCollectionsUsingQuery(query, CallType.INCOMING_CALL);
    }

    public void getUserOutGoingCallHistoryDocuments(String userId) {
        CollectionReference reference = firebaseFirestore.collection(String.format("user_call_history/%s/outgoing_calls", userId));
        getDocumentsFromCallCollections(reference, CallType.OUTGOING_CALL);
    }

    public void getUserOutgoingCallHistoryDocuments(String userId, long startTimeStamp, long endTimeStamp) {
        // Same range and ordering as the incoming query, applied to the outgoing collection.
        Query query = firebaseFirestore.collection(String.format("user_call_history/%s/outgoing_calls", userId))
                .whereGreaterThanOrEqualTo("timestamp", startTimeStamp).whereLessThanOrEqualTo("timestamp", endTimeStamp)
                .orderBy("timestamp", Query.Direction.DESCENDING);
        getDocumentsFromCollectionsUsingQuery(query, CallType.OUTGOING_CALL);
    }

    private void getDocumentsFromCollectionsUsingQuery(Query reference, CallType callType) {
        // One read: the listener is removed at its first answer, so none is left behind to fire
        // again on later changes to the matching documents.
        final ListenerRegistration[] registration = new ListenerRegistration[1];
        registration[0] = reference.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                registration[0].remove();
                // An error reaches the listener as an empty list, the same as a query that matched
                // nothing.
                if (e != null) {
                    if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocReadRespons(new ArrayList<CallHistoryDocument>());
                } else {
                    // Snapshots are collected on the listener's callback and handed to a
                    // background task for parsing.
                    ArrayList<DocumentSnapshot> snapshots = new ArrayList<>();
                    for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()) {
                        snapshots.add(documentSnapshot);
                    }
                    ParseCallDocumentsResponse parseCallDocumentsResponse = new ParseCallDocumentsResponse(snapshots, callType);
                    parseCallDocumentsResponse.execute();
                }
            }
        });
    }

    private void getDocumentsFromCallCollections(CollectionReference reference, CallType callType) {
        reference.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Only a successful task's result is read. Any other outcome gives the listener an
                // empty list.
                if (task != null && task.isSuccessful()) {
                    ArrayList<DocumentSnapshot> snapshots = new ArrayList<>();
                    for (DocumentSnapshot snapshot: task.getResult()) {
                        snapshots.add(snapshot);
                    }
                    ParseCallDocumentsResponse parseCallDocumentsResponse = new ParseCallDocumentsResponse(snapshots, callType);
                    parseCallDocumentsResponse.execute();
                } else {
                    if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocReadRespons(new ArrayList<CallHistoryDocument>());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocReadRespons(new ArrayList<CallHistoryDocument>());
            }
        });
    }

    /**
     * Converts copied snapshots into call history objects off the main thread and delivers them in
     * snapshot order.
     */
    private class ParseCallDocumentsResponse extends AsyncTask<Void, Void, Void> {

        ArrayList<DocumentSnapshot> documentSnapshots;
        ArrayList<CallHistoryDocument> callHistoryDocuments;
        CallType callType;

        public ParseCallDocumentsResponse(ArrayList<DocumentSnapshot> documentSnapshots, CallType callType) {
            this.callType = callType;
            // Keeps its own copy, so the caller's list is not shared with the background thread.
            this.documentSnapshots = new ArrayList<>();
            this.documentSnapshots.addAll(documentSnapshots);
            this.callHistoryDocuments = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (DocumentSnapshot snapshot : documentSnapshots) {
                // Each snapshot goes from a map to JSON text to a Gson object. This loop has no
                // catch, so any conversion error is not handled here.
                JSONObject jsonObject = new JSONObject(snapshot.getData());
                Gson gson = new Gson();
                CallHistoryDocument callHistoryDocument = null;
                callHistoryDocument = gson.fromJson(jsonObject.toString(), CallHistoryDocument.class);
                callHistoryDocument.setCallStatus(callHistoryDocument.callStatus);
                // The direction comes from the collection that was read, overriding any direction
                // in the stored data.
                callHistoryDocument.setCallType(callType);
                callHistoryDocuments.add(callHistoryDocument);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after parsing, so the listener can touch the UI.
            if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocReadRespons(callHistoryDocuments);
        }
    }

    /**
     * Sends one call document to the server on a background thread and reports the outcome on the
     * main thread.
     */
    private class UploadCallDocument extends AsyncTask<Void, Void, Void> {

        CallHistoryDocument callHistoryDocument;
        boolean isSuccess;
        String responseMsg;
        boolean isNewCall;

        public UploadCallDocument(CallHistoryDocument callHistoryDocument, boolean isNewCall) {
            this.callHistoryDocument = callHistoryDocument;
            // Starts as true and is set to false only when an exception is thrown.
            this.isSuccess = true;
            this.isNewCall = isNewCall;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                final OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json");
                Gson gson = new Gson();
                // Gson output is wrapped in a JSONObject so that extra fields can be added before
                // sending.
                JSONObject jsonObject = new JSONObject(gson.toJson(callHistoryDocument));
                if (isNewCall) {
                    jsonObject.put("isNewCall", true);
                }
                RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
                Request request = new Request.Builder()
                        .url(APIClient.getServerUrl("https://call-functions.example/createOrUpdateCallDoc"))
                        .post(body)
                        .addHeader("content-type", "application/json")
                        .build();

                // A blocking call, which is acceptable here only because it runs in the
                // background.
                Response response = client.newCall(request).execute();
                isSuccess = true;
                // Any HTTP status that does not throw counts as success, and the reply body is
                // passed on as the message.
                responseMsg = new String(response.body().bytes());
            } catch (Exception exception) {
                exception.printStackTrace();
                // The exception's message becomes the failure text given to the listener.
                responseMsg = exception.getLocalizedMessage();
                isSuccess = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isSuccess) {
                if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocumentInsertUpdateSuccessResponse(callHistoryDocument, responseMsg);
            } else {
                if (userCallHistoryCallBackListener != null) userCallHistoryCallBackListener.callDocWriteOperationFailed(callHistoryDocument, responseMsg);
            }
            // Runs whether the update succeeded or failed. A create leaves the current call
            // history in place.
            if (!isNewCall) {
                LorrobexApplication.getInstance().setCurrentCallHistory(null);
            }
        }
    }
}
