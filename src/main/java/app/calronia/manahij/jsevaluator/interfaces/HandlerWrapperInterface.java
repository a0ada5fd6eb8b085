package app.calronia.manahij.jsevaluator.interfaces;

/**
 * Lets callers post work to an Android Handler without holding one.
 */
public interface HandlerWrapperInterface {
    /**
     * Post an action to an Android Handler
     */
    void post(Runnable runnable);
}
