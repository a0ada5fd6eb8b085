/*
 * Callbacks from the book-edit right menu: a chosen RightMenu item with its view, a reorder
 * reported as a list of uuid strings, and a flag to hide the editor menu.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;

import java.util.ArrayList;

public interface BookEditRightMenuListener {

    void rightMenuListerInBookEdit(EditBookRightMenuLayout.RightMenu rightMenu, View v);
    void itemMoved(ArrayList<String> uuidList);
    void hideEditormenu(boolean isHideMenu);
}
