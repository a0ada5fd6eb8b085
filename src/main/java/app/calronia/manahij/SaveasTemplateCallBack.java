/*
 * Callback with one method, saveAsTemplate, which takes no arguments.
 */
package app.calronia.manahij;

public interface SaveasTemplateCallBack {
    void saveAsTemplate();
}
