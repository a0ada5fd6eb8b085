package app.calronia.manahij.networkresponse;

/**
 * Reply of the createExport mutation. The caller only checks that a reply body came back.
 */
public class CreateExportResponse {
}
