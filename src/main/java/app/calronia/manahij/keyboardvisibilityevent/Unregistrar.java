package app.calronia.manahij.keyboardvisibilityevent;

/**
 * Paired with one registration; unregister releases everything that registration set up.
 */
public interface Unregistrar {
    /**
     * Unregister all callbacks and listeners established by
     * this {@link Unregistrar}'s corresponding registration call.
     */
    void unregister();
}
