// Stand-in for Sceneform's math.Quaternion (com.google.ar.sceneform, not served): a rotation.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * The rotation by the given angles in degrees about x, y and z, applied in the order z, x, y
     * (roll, then pitch, then yaw).
     */
    public static Quaternion eulerAngles(Vector3 eulerAngles) {
        Quaternion qx = axisAngle(1, 0, 0, eulerAngles.x);
        Quaternion qy = axisAngle(0, 1, 0, eulerAngles.y);
        Quaternion qz = axisAngle(0, 0, 1, eulerAngles.z);
        return multiply(multiply(qy, qx), qz);
    }

    private static Quaternion axisAngle(float ax, float ay, float az, float degrees) {
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(ax * s, ay * s, az * s, (float) Math.cos(half));
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
