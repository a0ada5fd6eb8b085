/*
 * Result callback: onSuccess gets InboxImportsResponse.ExportsMin rows, and onError carries no
 * cause.
 */
package app.calronia.manahij.networkresponse;

import java.util.ArrayList;

public interface ResponseData {
    void onSuccess(ArrayList<InboxImportsResponse.ExportsMin> data);
    void onError();
}
