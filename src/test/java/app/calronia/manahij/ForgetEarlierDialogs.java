package app.calronia.manahij;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.calronia.manahij.store.utils.UserFunctions;

/**
 * Each test starts the app afresh, as a new process would: the progress and message dialogs that
 * UserFunctions keeps in static fields are forgotten. They belong to windows of an earlier test,
 * which stay attached; Robolectric resets the main looper's queue between tests and its sync barrier
 * tokens start again, so dismissing such a dialog (a window with a traversal still scheduled) removed
 * the barrier of the same number that a live window of this test holds, and that window's next
 * traversal threw "synchronization barrier token has not been posted or has already been removed".
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class ForgetEarlierDialogs implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : new String[] {"progressDialog", "alertDialog"}) {
                Field field = UserFunctions.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            // an earlier test's windows go, as a new process has none: a traversal one of them still had scheduled ran in
            // the next test's start, before its application was set (a layout listener reading the display threw)
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = windows.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(windows))) {
                try {
                    windows.getClass().getMethod("removeView", android.view.View.class, boolean.class).invoke(windows, view, true);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a window whose removal needs the earlier test's application stays
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
