// Stand-in for Sceneform's rendering.AnimationData (com.google.ar.sceneform, not served): one
// animation a model file names, with its length.
package com.google.ar.sceneform.rendering;

public class AnimationData {
    private final String name;
    private final long durationMs;

    AnimationData(String name, long durationMs) {
        this.name = name;
        this.durationMs = durationMs;
    }

    public String getName() {
        return name;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
