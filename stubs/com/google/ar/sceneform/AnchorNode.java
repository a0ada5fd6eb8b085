// Stand-in for Sceneform's AnchorNode (com.google.ar.sceneform, not served): a node fixed to an
// ARCore anchor (com.google.ar.core, served).
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
        changed();
    }
}
