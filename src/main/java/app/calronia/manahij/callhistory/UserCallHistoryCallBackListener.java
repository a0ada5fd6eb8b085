/*
 * Receives the outcomes of call history writes, either success with the server reply or failure
 * with an error message, and of reads as a list.
 */
package app.calronia.manahij.callhistory;

import java.util.ArrayList;

public interface UserCallHistoryCallBackListener {

    void callDocWriteOperationFailed(CallHistoryDocument callHistoryDocument, String message);

    void callDocumentInsertUpdateSuccessResponse(CallHistoryDocument callHistoryDocument, String resposnse);

    void callDocReadRespons(ArrayList<CallHistoryDocument> callHistoryDocuments);
}
