// Stand-in for Sceneform's math.Vector3 (com.google.ar.sceneform, not served): three floats.
package com.google.ar.sceneform.math;

/**
 * Sceneform's add, subtract and length methods are absent.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
