/*
 * Result callback: onSuccess gets the detail rows, and onError carries no cause.
 */
package app.calronia.manahij.networkresponse;

import java.util.ArrayList;

public interface DetailResponseData {
    void onSuccess(ArrayList<InboxDetailResponse.ExportsByPublishId> data);

    void onError();
}
