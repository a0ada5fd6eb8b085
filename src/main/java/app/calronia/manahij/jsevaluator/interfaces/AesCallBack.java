/*
 * Reports an outcome through one of two methods: success string or failure string.
 */
package app.calronia.manahij.jsevaluator.interfaces;

public interface AesCallBack {
    void sucessResult(String jsonKeyString);
    void failureResult(String failureResult);
}
