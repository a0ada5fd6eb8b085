/*
 * An empty LifecycleObserver with no callbacks, so registering it does nothing.
 */
package app.calronia.manahij.nooorevents;

import androidx.lifecycle.LifecycleObserver;

public class CheckAppState implements LifecycleObserver {

}
