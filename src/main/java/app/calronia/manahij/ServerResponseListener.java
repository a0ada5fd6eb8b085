/*
 * Receives a server response as text, tagged with its request kind.
 */
package app.calronia.manahij;

public interface ServerResponseListener {

    void onServerResponse(String serverResponse, ServerRequestEnum serverRequestEnum);
}
