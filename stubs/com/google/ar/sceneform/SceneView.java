// Stand-in for Sceneform's SceneView (com.google.ar.sceneform, not served): the view that holds a
// Scene. A renderer is not rebuilt: it shows its background only, and keeps the scene and the
// resumed/paused/destroyed state.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SceneView extends FrameLayout {

    private final Scene scene = new Scene(this);
    private boolean resumed;
    private boolean destroyed;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public void resume() throws Exception {
        if (destroyed) {
            throw new IllegalStateException("SceneView was destroyed");
        }
        resumed = true;
        scene.requestUpdate();
    }

    public void pause() {
        resumed = false;
    }

    public void destroy() {
        resumed = false;
        destroyed = true;
    }

    boolean isResumed() {
        return resumed;
    }
}
