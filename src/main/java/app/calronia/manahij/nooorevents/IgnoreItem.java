/*
 * A plain public-field holder of an app name, package name and creation time.
 */
package app.calronia.manahij.nooorevents;

public class IgnoreItem {
    public String mName;

    public String mPackageName;

    public long mCreated;
}
