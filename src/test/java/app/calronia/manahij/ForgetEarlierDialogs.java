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
    /** The window manager that the running test's windows join. */
    private static Object earlierWindows;

    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : new String[] {"progressDialog", "alertDialog"}) {
                Field field = UserFunctions.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            // an earlier test's windows go, as a new process has none: Robolectric gives each test a new WindowManagerGlobal and
            // drops the earlier one with its windows still attached (the new one is empty here), so a post of the earlier test
            // that landed after the main looper's reset (a task's result, a database change) laid out the earlier book editor in
            // the next test's start, before its application was set (its autosized labels read it); they are removed from the
            // window manager that they joined
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            if (earlierWindows != null) {
                Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(earlierWindows))) {
                    try {
                        global.getMethod("removeView", android.view.View.class, boolean.class).invoke(earlierWindows, view, true);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // a window whose traversal the looper's reset dropped throws at the end, for want of its barrier, once its views are detached
                    }
                }
            }
            earlierWindows = global.getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
