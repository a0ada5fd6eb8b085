/*
 * Supplies one fragment per link-picker tab. Position 0 is the current book's pages and receives
 * the OnLinkClicked callback, position 1 is enrichment pages, 2 is all books and 3 is all
 * e-lessons. Positions 4 and 5 are YoutubeFragment instances built with true and false
 * respectively, each given the selected link. The tab count is the number passed to the
 * constructor.
 */
package app.calronia.manahij.link.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.fragments.AllBooksFragment;
import app.calronia.manahij.link.fragments.AllElessonsFragment;
import app.calronia.manahij.link.fragments.CurrentBookPagesFragment;
import app.calronia.manahij.link.fragments.EnrichmentPagesFragment;
import app.calronia.manahij.link.fragments.YoutubeFragment;

import page.LinkData;

public class LinkFragmentAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    LinkView.OnLinkClicked onLinkClicked;
    LinkData selectedLink;
    public LinkFragmentAdapter(FragmentManager fm, int tabCount, LinkView.OnLinkClicked onLinkClicked, LinkData selectedLink) {
        super(fm);
        this.tabCount = tabCount;
        this.onLinkClicked = onLinkClicked;
        this.selectedLink = selectedLink;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; FragmentStatePagerAdapter calls getItem when it
        // needs a page it does not already hold. getItem returns null for any position outside 0
        // to 5.
        switch (position) {
            case 0:
                CurrentBookPagesFragment pagesFragment = new CurrentBookPagesFragment();
                pagesFragment.setOnlinkClicked(onLinkClicked);
                return pagesFragment;
            case 1:
                return new EnrichmentPagesFragment();
            case 2:
                return new AllBooksFragment();

            case 3:
                return new AllElessonsFragment();

            case 4:
                return YoutubeFragment.getInstance(true, selectedLink);

            case 5:
                return YoutubeFragment.getInstance(false, selectedLink);
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
