package app.calronia.manahij;

/**
 * Told the result of CreatePublicExport: the server's response body (with data.createAppPublicExport
 * holding the new export), or null when the request failed.
 */
public interface PublicExportCallBack {

    void updatedExportId(String exportData);
}
