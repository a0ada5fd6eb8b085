package app.calronia.manahij.networkresponse;

/**
 * Reply of the deleteExports / deleteAssignedExports mutations. The caller only checks that a
 * reply body came back.
 */
public class DeleteInboxContentResponse {
}
