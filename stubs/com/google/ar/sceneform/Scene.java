// Stand-in for Sceneform's Scene (com.google.ar.sceneform, not served): the root of a SceneView's
// node tree. No renderer runs, so there are no per-frame ticks: the update listeners are told
// whenever the scene changes and when its view resumes, always on the main thread.
package com.google.ar.sceneform;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final SceneView view;
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean updatePending;
    private long lastUpdateNanos;

    Scene(SceneView view) {
        this.view = view;
    }

    public SceneView getView() {
        return view;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        updateListeners.remove(listener);
    }

    @Override
    void changed() {
        requestUpdate();
        view.postInvalidate();
    }

    /** One update for any number of changes made before it runs. */
    void requestUpdate() {
        if (updatePending) {
            return;
        }
        updatePending = true;
        main.post(() -> {
            updatePending = false;
            if (!view.isResumed()) {
                return;
            }
            long now = System.nanoTime();
            FrameTime frameTime = new FrameTime(now, lastUpdateNanos == 0 ? 0 : now - lastUpdateNanos);
            lastUpdateNanos = now;
            for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
                listener.onUpdate(frameTime);
            }
        });
    }
}
