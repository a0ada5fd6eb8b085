/*
 * Supplies the pages of a tabbed pager. Position 0 gets a new RectangleShapesFragment and every
 * other position gets null. getCount returns the tabCount passed in by the caller.
 */
package app.calronia.manahij.link.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calronia.manahij.link.fragments.RectangleShapesFragment;

public class LinkStylePagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    public LinkStylePagerAdapter(@NonNull FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0:

                return new RectangleShapesFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
