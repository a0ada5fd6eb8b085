// Stand-in for Sceneform's Node (com.google.ar.sceneform, not served): a named object of the scene
// graph with its local position, rotation and scale and the renderable it shows. Nothing is drawn.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class Node extends NodeParent {
    private NodeParent parent;
    private String name;
    private ModelRenderable renderable;
    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion();
    private Vector3 localScale = new Vector3(1, 1, 1);

    public Node() {
    }

    /**
     * No check stops a node from becoming its own parent or the child of its own descendant, while
     * Sceneform refuses that with an IllegalArgumentException.
     */
    public void setParent(NodeParent newParent) {
        if (parent == newParent) {
            return;
        }
        if (parent != null) {
            NodeParent old = parent;
            parent = null;
            old.detach(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.attach(this);
        }
    }

    public NodeParent getParent() {
        return parent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
        changed();
    }

    public ModelRenderable getRenderable() {
        return renderable;
    }

    public void setLocalPosition(Vector3 position) {
        this.localPosition = new Vector3(position);
        changed();
    }

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalRotation(Quaternion rotation) {
        this.localRotation = new Quaternion(rotation.x, rotation.y, rotation.z, rotation.w);
        changed();
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation.x, localRotation.y, localRotation.z, localRotation.w);
    }

    public void setLocalScale(Vector3 scale) {
        this.localScale = new Vector3(scale);
        changed();
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    @Override
    void changed() {
        if (parent != null) {
            parent.changed();
        }
    }
}
