// Stand-in for Sceneform's animation.ModelAnimator (com.google.ar.sceneform, not served): plays one
// AnimationData of a ModelRenderable. Nothing is drawn; it runs for the animation's length.
package com.google.ar.sceneform.animation;

import android.os.SystemClock;

import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class ModelAnimator {
    private final AnimationData data;
    private final ModelRenderable renderable;
    private long startedAt = -1;

    public ModelAnimator(AnimationData data, ModelRenderable renderable) {
        this.data = data;
        this.renderable = renderable;
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    public void end() {
        startedAt = -1;
    }

    public boolean isRunning() {
        return startedAt >= 0 && SystemClock.uptimeMillis() - startedAt < data.getDurationMs();
    }
}
