package app.calronia.manahij.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over an activity. The keyboard is taken
 * as open when the visible part of the window is more than 15% shorter than the window.
 */
public class KeyboardVisibilityEvent {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    /**
     * Starts watching the activity's window; the listener hears each change of the keyboard
     * state, with the keyboard's height in pixels (0 when closed). The returned Unregistrar stops
     * the watching.
     */
    public static Unregistrar registerEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View rootView = activity.findViewById(android.R.id.content).getRootView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasOpen = false;

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                int windowHeight = rootView.getHeight();
                int keyboardHeight = windowHeight - visibleFrame.bottom;
                boolean isOpen = keyboardHeight > windowHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen, isOpen ? keyboardHeight : 0);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new Unregistrar() {
            @Override
            public void unregister() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }
}
