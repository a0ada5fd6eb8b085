/*
 * Callback that receives book password content. Its boxed Void return type means implementations
 * can only return null.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.manahij.store_new.tasks.BookPasswordContent;

public interface PasswordRequestCallback {
    Void passwordRequestCallback(BookPasswordContent store);
}
