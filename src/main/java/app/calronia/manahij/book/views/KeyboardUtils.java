/*
 * Wraps KeyboardVisibilityEvent's callback in the smaller SoftKeyboardToggleListener, so callers
 * learn only whether the keyboard is open and never its height.
 */
package app.calronia.manahij.book.views;

import android.app.Activity;

import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Tells a listener when the soft keyboard is shown or hidden over an activity, through
 * KeyboardVisibilityEvent.
 */
public class KeyboardUtils {

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        // Each call registers one more wrapper for the activity; this class keeps no reference to
        // it and has no way to remove it.
        KeyboardVisibilityEvent.registerEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int keyboardHeight) {
                listener.onToggleSoftKeyboard(isOpen);
            }
        });
    }

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }
}
