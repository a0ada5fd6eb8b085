// Stand-in for Sceneform's SkeletonNode (com.google.ar.sceneform, not served): a node for an
// animated model.
package com.google.ar.sceneform;

public class SkeletonNode extends Node {
    public SkeletonNode() {
    }
}
