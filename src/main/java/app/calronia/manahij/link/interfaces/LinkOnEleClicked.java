/*
 * Callback that reports which document a clicked element refers to.
 */
package app.calronia.manahij.link.interfaces;

import app.calronia.manahij.store.models.DocumentBook;

public interface LinkOnEleClicked {
    void onEleClicked(DocumentBook document);
}
