package app.calronia.manahij.keyboardvisibilityevent;

/**
 * Receives the new open state together with the keyboard's current height.
 */
public interface KeyboardVisibilityEventListener {
    /**
     * Visibility Event Callback.
     *
     * @param isOpen True if the keyboard is visible.
     * @param keyboardHeight - keyboard height
     */
    void onVisibilityChanged(boolean isOpen,int keyboardHeight);
}
