/*
 * Hosts two pages, standard and my-template, in a ViewPager with a sliding tab strip, and also
 * swaps a child container when a TabLayout tab is selected. Every page is created by getFragment
 * as a new StandardFragment or MyTemplateFragment, carrying an "index" taken from the "top_index"
 * argument. getFragment records the latest instance of each kind in a field. Scrolling the pager
 * or switching tabs uses those fields to reset pages, calling clearData on the standard page and
 * setasDefault on the template page. The pager adapter and the tab listener both go through
 * getFragment, so each of their calls creates a new instance and overwrites the stored one.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PagerSlidingTabStrip;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class BookFragment extends Fragment implements TabLayout.OnTabSelectedListener{

    TabLayout tabLayout;
    View headerView;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    LorrobexTextView title, arrowButton;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    private MyPageAdapter pageAdapter;
    private ViewPager pager;
    /**
     * The field shares its class's name. It holds the latest template page from getFragment and
     * stays null until one is made.
     */
    MyTemplateFragment MyTemplateFragment;
    /**
     * Latest standard page from getFragment; null until one is made.
     */
    StandardFragment standardFragment;
    /**
     * Passed to every page as "index"; it stays 0 when the fragment has no arguments.
     */
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate( R.layout.layout_book, container, false );
        tabLayout= (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        Utils.setLocaleProperty(getContext());
        pagerSlidingTabStrip = rootView.findViewById(R.id.activity_main_pagertabstrip);
        Bundle bundle = getArguments();
        if (bundle!=null)
            index = bundle.getInt("top_index");
        pager = rootView.findViewById(R.id.activity_main_pager);
        // The child fragment manager makes this fragment the owner of the pager's pages.
        pageAdapter = new MyPageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        pagerSlidingTabStrip.setViewPager(pager);
        // Phones get the smaller left_topmenu_txtsize text size; tablets keep the size the strip
        // already has.
        if (!Utils.isTablet(getContext()))
        {
            pagerSlidingTabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.left_topmenu_txtsize));
        }
        tabLayout.addOnTabSelectedListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This runs on every scroll frame, not once per page change. While swiping, the
            // keyboard is hidden, both stored pages are reset and the indicator colour is
            // reapplied repeatedly.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                hideSoftKeyboard();
                if (standardFragment!=null)
                {
                    standardFragment.clearData();
                }
                if (MyTemplateFragment !=null)
                {
                    MyTemplateFragment.setasDefault();
                }
                pagerSlidingTabStrip.setIndicatorTextColor(getResources().getColor(R.color.selected_icon_color));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return  rootView;

    }

    /**
     * Rebuilds the TabLayout with the standard and my-template tabs and selects the first one. An
     * exception while adding the tabs is only printed.
     */
    public void addTabs()
    {
        if (tabLayout!=null)
        {

            tabLayout.removeAllTabs();
        }

      try{
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.standard)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.my_template)));
            tabLayout.setTabGravity(Gravity.CENTER);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }
    /**
     * Needs an attached activity and a created view. It hides the keyboard for this fragment's
     * window token with no flags.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    /**
     * getFragment is called first only for its side effect. It builds a new page for the position
     * and stores it in standardFragment or MyTemplateFragment, and the cases below commit that
     * stored page into the container; its return value is not used.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        getFragment(tab.getPosition());

        switch (tab.getPosition()) {
            case 0: {

                // Switching to the standard tab first resets the template page.
                if (MyTemplateFragment !=null)
                {
                    MyTemplateFragment.setasDefault();
                }
                 // This is the instance, with its "index", that getFragment stored just above
                 // in standardFragment.
                 Fragment fragment = standardFragment;
                standardFragment= (StandardFragment) fragment;
                 FragmentManager fragmentManager = getChildFragmentManager();
                 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                 fragmentTransaction.replace(R.id.container,fragment);
                 fragmentTransaction.commit();
                break;
            }

            case 1: {
                // Switching to the template tab clears the standard page's data before the
                // replace.
                if (standardFragment!=null)
                {
                    standardFragment.clearData();
                }
                // The committed page is the instance, with its "index", that getFragment stored
                // in the MyTemplateFragment field.
                Fragment fragment = MyTemplateFragment;
             FragmentManager fragmentManager = getChildFragmentManager();
             FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
             fragmentTransaction.replace(R.id.container,fragment);
             fragmentTransaction.commit();
             break;
            }


        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    /**
     * Titles in page order: 0 is standard and 1 is my template. Any other i throws
     * IndexOutOfBoundsException.
     */
    public String getFragmentTitle(int i) {
        ArrayList al = new ArrayList();
        al.add(getResources().getString(R.string.standard));
        al.add(getResources().getString(R.string.my_template));
        return (String) al.get(i);
    }

    /**
     * Returns a new page for 0 or 1, with arguments {"index": index}, and for any other position
     * returns the fragment field. For example, with top_index 3, getFragment(1) clears the current
     * standard page and returns a MyTemplateFragment whose arguments hold index 3.
     */
    private Fragment getFragment(int pos) {
       Fragment fragment = this.fragment;
       Bundle args = new Bundle();
        args.putInt("index",index);

        switch (pos) {
            case 0:
                fragment = new StandardFragment();
                fragment.setArguments(args);
                standardFragment= (StandardFragment) fragment;
                break;

            case 1:
                if (standardFragment!=null)
                {
                    standardFragment.clearData();
                }
                fragment = new MyTemplateFragment();
                fragment.setArguments(args);
                MyTemplateFragment = (MyTemplateFragment) fragment;
                break;

        }

        return fragment;
    }

    /**
     * Two fixed pages. getItem goes through getFragment, so pages the pager creates are also
     * recorded in the fields; titles come from getFragmentTitle.
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {

            return getFragment(pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return getFragmentTitle(pos);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
