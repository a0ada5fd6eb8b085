/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant that code can reference.
 */
package app.calronia.manahij;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.calronia.manahij.permission.C2D_MESSAGE";
    }
}
