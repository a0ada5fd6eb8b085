/*
 * Callback pair for a request: success receives the response as a JSON string, and Failed takes no
 * arguments.
 */
package app.calronia.manahij.book.views;

public interface Ar3DObjResultsCallBack {

    public void success(String responseJsonString);
    public void Failed();
}
