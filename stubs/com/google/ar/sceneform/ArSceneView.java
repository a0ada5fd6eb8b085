// Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform, not served): the SceneView of an
// ArFragment. No camera or ARCore session is run.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

public class ArSceneView extends SceneView {

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
