/*
 * Listener that is handed a new list of path strings to update with.
 */
package app.calronia.manahij.learningpath;

import java.util.ArrayList;

public interface LPChangeListener {
    public void updateLPDoc(ArrayList<String> pathArray);
}
