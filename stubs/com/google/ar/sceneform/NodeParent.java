// Stand-in for Sceneform's NodeParent (com.google.ar.sceneform, not served): a scene or node that
// holds child nodes.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NodeParent {
    private final List<Node> children = new ArrayList<>();

    public void addChild(Node child) {
        child.setParent(this);
    }

    public void removeChild(Node child) {
        if (child.getParent() == this) {
            child.setParent(null);
        }
    }

    public List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    void attach(Node child) {
        if (!children.contains(child)) {
            children.add(child);
            changed();
        }
    }

    void detach(Node child) {
        if (children.remove(child)) {
            changed();
        }
    }

    /** Something under this parent changed. */
    void changed() {
    }
}
