/*
 * Reports the chosen mind map font by name, plus whether it is serif.
 */
package app.calronia.manahij.book.interfaces;

public interface MindmapFont {
    public void selectedMindmapFont(String fontName,boolean isSerif);
}
