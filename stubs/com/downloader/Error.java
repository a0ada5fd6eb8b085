// Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader, not served): why a download
// failed, either the server answered with an error status or the connection failed.
package com.downloader;

public class Error {
    private boolean serverError;
    private boolean connectionError;
    private int responseCode;
    private String message;
    private Throwable cause;

    public static Error server(int responseCode, String message) {
        Error error = new Error();
        error.serverError = true;
        error.responseCode = responseCode;
        error.message = message;
        return error;
    }

    public static Error connection(Throwable cause) {
        Error error = new Error();
        error.connectionError = true;
        error.cause = cause;
        // Because the message is set here, getServerErrorMessage returns the cause's text for a
        // connection error too, unlike PRDownloader, which sets that message only for a server
        // error.
        error.message = String.valueOf(cause);
        return error;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerErrorMessage() {
        return message;
    }

    public Throwable getConnectionException() {
        return cause;
    }

    @Override
    public String toString() {
        return "Error{server=" + serverError + ", connection=" + connectionError + ", " + message + "}";
    }
}
