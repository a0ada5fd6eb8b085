/*
 * Reports which RightMenuLayout.RightMenu item was chosen, along with the clicked view.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import app.calronia.manahij.book.views.menus.RightMenuLayout;

public interface RightMenuListener {

    void rightMenuLister(RightMenuLayout.RightMenu rightMenu, View v);
}
