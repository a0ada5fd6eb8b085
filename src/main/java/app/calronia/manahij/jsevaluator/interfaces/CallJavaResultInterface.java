package app.calronia.manahij.jsevaluator.interfaces;

/**
 * Callback to return eval results
 */
public interface CallJavaResultInterface {
    /**
     * Receives the result of a finished JavaScript call as a string.
     */
    void jsCallFinished(String value);
}
