/*
 * Callback with one argument-free method, curriculumData, that returns nothing.
 */
package app.calronia.manahij.interfaces;

public interface CurriculumDataDialog {
    void curriculumData();
}
