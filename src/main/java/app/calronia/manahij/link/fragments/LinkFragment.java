/*
 * Lets the user pick a link target from six tabs over a non-swipeable pager filled by
 * LinkFragmentAdapter. Each tab shows a string resource as a text label. Arguments arrive in a
 * bundle that setArguments unpacks into fields, so they must be set before onCreateView, because
 * init reads them. init builds the tabs and ties tab selection to the pager page and label colour.
 * It then picks the starting tab and page from the type of the link's first entry. During pager
 * scrolls, the fragment on the current page gets the book, link and document through setBookData,
 * or the YouTube page has its async tasks cancelled.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.NonSwipeableViewPager;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PagerSlidingTabStrip;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.adapters.LinkFragmentAdapter;
import app.calronia.manahij.link.views.TabLayoutWithArrow;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import page.BookDataModel;
import page.Link;
import page.LinkData;

public class LinkFragment extends Fragment {

    PagerSlidingTabStrip pagerSlidingTabStrip;

    /**
     * String resource ids, not drawables; their order fixes each tab's position, which the
     * link-type mapping in init relies on.
     */
    ArrayList<Integer> tabIcons;

    TabLayoutWithArrow tabLayout;

    NonSwipeableViewPager viewPager;
    BookDataModel bookDataModel;

    LinkView.OnLinkClicked onLinkClicked;

    LinkData selectedLink;

    /**
     * Forwarded only to AllBooksFragment during pager scrolls.
     */
    boolean isNewLink;

    /**
     * Forwarded to CurrentBookPagesFragment and AllBooksFragment; getInstance copies it from the
     * calling instance's own field, not from a parameter.
     */
    DocumentBook documentBook;

    public LinkFragment() {

    }

    /**
     * Builds a new fragment whose bundle carries the book, the link, the new-link flag and this
     * instance's documentBook; the listener is set directly on the fragment and is not part of the
     * bundle.
     */
    public LinkFragment getInstance(LinkView.OnLinkClicked listener, BookDataModel bookDataModel, LinkData selectedLink, boolean isNewLink) {
        LinkFragment linkFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", bookDataModel);
        bundle.putSerializable("documentBook", documentBook);
        bundle.putSerializable("link", selectedLink);
        // Stored as a serialized Boolean, which setArguments reads back with getBoolean.
        bundle.putSerializable("isNewLink", isNewLink);
        linkFragment.setArguments(bundle);
        linkFragment.setLinkClickListener(listener);
        return linkFragment;
    }

    public void setLinkClickListener(LinkView.OnLinkClicked listener) {
        this.onLinkClicked = listener;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Each key is read only when present, so a missing key leaves its field untouched; the
        // bundle is read with no null check, so args must be non-null.
        super.setArguments(args);
        if (getArguments().containsKey("book")) {
            bookDataModel = (BookDataModel) getArguments().getSerializable("book");
        }
        if (getArguments().containsKey("link")) {
            selectedLink = (LinkData) getArguments().getSerializable("link");
        }
        if (getArguments().containsKey("isNewLink")) {
            isNewLink = getArguments().getBoolean("isNewLink");
        }
        if (getArguments().containsKey("documentBook")) {
            documentBook = (DocumentBook) getArguments().getSerializable("documentBook");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.link_fragment, container, false);
        init(rootView);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.activity_main_pagertabstrip);
        return rootView;
    }

    private void init(View view) {
        tabIcons = new ArrayList<>();
        tabIcons.add(R.string.page_from_book_new);
        tabIcons.add(R.string.blankpage);
        tabIcons.add(R.string.book_icon);
        tabIcons.add(R.string.lesson_icon);
        tabIcons.add(R.string.youtube);
        tabIcons.add(R.string.image);
        tabLayout = (TabLayoutWithArrow) view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(0);
        addTabsTitle(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Asks the adapter for the fragment at the current item, not at the scrolled
                // position, and pushes the current data into it; because this runs on every scroll
                // callback, the page in view is refreshed whenever the pager moves.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment instanceof CurrentBookPagesFragment) {
                    ((CurrentBookPagesFragment) fragment).setBookData(bookDataModel, selectedLink,documentBook);
                }
                else if (fragment instanceof EnrichmentPagesFragment) {
                    ((EnrichmentPagesFragment) fragment).setBookData(bookDataModel, selectedLink);
                }
                else if (fragment instanceof AllBooksFragment) {
                    ((AllBooksFragment) fragment).setBookData(bookDataModel, selectedLink, isNewLink,documentBook);
                }
                else if (fragment instanceof AllElessonsFragment) {
                    ((AllElessonsFragment) fragment).setBookData(bookDataModel, selectedLink);
                }
                else if (fragment instanceof YoutubeFragment) {
                    ((YoutubeFragment) fragment).cancelAsyncTasks(0);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayoutWithArrow.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayoutWithArrow.Tab tab) {
                // Tab positions and pager pages share one index, so selecting tab n shows page n.
                viewPager.setCurrentItem(tab.getPosition());
                LorrobexTextView noorTextView = (LorrobexTextView) tab.getCustomView();
                // The custom view is the LorrobexTextView made in getTabCustomView; the selected
                // tab turns selected_icon_color and unselected tabs go back to gray.
                noorTextView.setTextColor(getResources().getColor(R.color.selected_icon_color));
            }

            @Override
            public void onTabUnselected(TabLayoutWithArrow.Tab tab) {
                LorrobexTextView noorTextView = (LorrobexTextView) tab.getCustomView();
                noorTextView.setTextColor(getResources().getColor(R.color.gray));
            }

            @Override
            public void onTabReselected(TabLayoutWithArrow.Tab tab) {
            }
        });
        // Pick the initial tab and page from the type of the selected link
        int index = 0;
        TabLayoutWithArrow.Tab startTab;
        // Every branch first checks for a non-null first link entry, then its type picks the start
        // tab, and index is a code that the chain after setAdapter turns into a page. Traced, each
        // case lands on the page equal to its tab: type 0 same book gives tab 0 and page 0,
        // another book 2 and 2; type 1 with a publish id gives tab 3 (index 1, page 3), without
        // one tab 1 (index 5, page 1); type 2 gives 1 and 1; type 3 gives tab 5 (index 3, page 5);
        // type 4 gives 4 and 4; anything else 0 and 0.
        if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null && selectedLink.getLink().get(0).getLink_type() == 0) {
            // Strips the user prefix and the ".bookData" suffix so the id can be compared with the
            // link's publish id; for user "u", "u.42.book.bookData" becomes "42.book" and then
            // "42". replace removes every occurrence, not only those at the ends.
            String currentBookID = bookDataModel.getid().replace(CouchbaseMain.getInstance(getContext()).getUser() + ".", "").replace(".bookData", "");
            if (currentBookID.contains(".book")) {
                currentBookID = currentBookID.replace(".book", "");
            }
            // A case-insensitive match means the link points into the book currently open, so the
            // current-book pages tab is chosen.
            if (currentBookID.equalsIgnoreCase(selectedLink.getLink().get(0).getLink_publishId())) {
                // add page fragement
                startTab = tabLayout.getTabAt(0);
                index = 0;
            } else {
                startTab = tabLayout.getTabAt(2);
                index = 2;
            }
        } else if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null && selectedLink.getLink().get(0).getLink_type() == 1) {
            // add lesson tab
            if (selectedLink.getLink().get(0).getLink_publishId() != null) {
                startTab = tabLayout.getTabAt(3);
            } else {
                // add blank tab
                startTab = tabLayout.getTabAt(1);
            }
            index = selectedLink.getLink().get(0).getLink_publishId() != null ? 1 : 5;
        }  else if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null && selectedLink.getLink().get(0).getLink_type() == 2) {
            // add blank tab
            startTab = tabLayout.getTabAt(1);
            index = 5;

        } else if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null && selectedLink.getLink().get(0).getLink_type() == 3) {
            startTab = tabLayout.getTabAt(5);
            index = 3;

        } else if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null && selectedLink.getLink().get(0).getLink_type() == 4) {
            startTab = tabLayout.getTabAt(4);
            index = 4;
        } else {
            startTab = tabLayout.getTabAt(0);
            index = -1;

        }
        // startTab is non-null because addTabsTitle has already added all six tabs; only its
        // custom view is null-checked.
        LorrobexTextView startTabText = (LorrobexTextView) startTab.getCustomView();
        if (startTabText != null) {
            startTabText.setTextColor(getResources().getColor(R.color.selected_icon_color));
        }
        // The tab is selected before the pager has an adapter, so the page is set again explicitly
        // once the adapter is attached.
        startTab.select();
        // create an adapter
        final LinkFragmentAdapter adapter = new LinkFragmentAdapter
                (getChildFragmentManager(), tabLayout.getTabCount(), onLinkClicked, selectedLink);
        // The adapter gets one page per tab, the click listener and the link; setCurrentItem
        // follows this call so the pager lands on the chosen page.
        viewPager.setAdapter(adapter);
        // Maps the index code back to a page; -1 and any unknown code fall back to page 0.
        if (index == 0) {
            viewPager.setCurrentItem(0);
        } else if (index == 5) {
            viewPager.setCurrentItem(1);

        } else if (index == 1) {
            viewPager.setCurrentItem(3);
        } else if (index == 2) {
            viewPager.setCurrentItem(2);
        } else if (index == 3) {
            viewPager.setCurrentItem(5);
        } else if (index == 4) {
            viewPager.setCurrentItem(4);
        } else if (index == -1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Adds one tab per tabIcons entry, in list order, each showing that string resource as its
     * label.
     */
    private void addTabsTitle(TabLayoutWithArrow tabLayout) {

        for (int i = 0; i < tabIcons.size(); i++) {

            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabCustomView(getResources().getString(tabIcons.get(i)))));

        }
    }

    /**
     * Labels are 24sp on tablets and 17sp otherwise, centred and starting gray; init recolours the
     * starting tab.
     */
    private View getTabCustomView(String title) {
        LorrobexTextView textView = new LorrobexTextView(getContext());
        textView.setText(title);
        if (Utils.isTablet(getContext())) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray));


        return textView;
    }
}
