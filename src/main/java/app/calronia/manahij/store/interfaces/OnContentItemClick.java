/*
 * Callbacks for content lists: book clicks and long presses, each paired with the selected shelf
 * item. It also covers a switch toggle, a Drive file click and a learning-path item click.
 */
package app.calronia.manahij.store.interfaces;

import android.view.View;

import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.store.models.DocumentBook;

import com.google.api.services.drive.model.File;

public interface OnContentItemClick {
    void onItemClick(View v, DocumentBook doc, DocumentBook selectedBookShelfItem);

    /**
     * isChecked is a boxed Boolean, so it may be null and unboxing it would throw.
     */
    void onSwitchListener(View v, Boolean isChecked);

    void onDriveItemClick(View v, File file);

    void onItemLongPressed(View v, DocumentBook documentBook, DocumentBook selectedBookShelfItem);

    void onLPItemClick(View v, LearningPathObject lpObj);
}
