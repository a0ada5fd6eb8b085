/*
 * Shows an album screen made of a tab strip and a child-fragment container, and puts a
 * StandardAlbum into that container. onCreateView inflates the layout, applies the locale setting,
 * builds the single tab and commits the first StandardAlbum. It registers itself as tab listener
 * only after that, so selecting the tab inside addTabs does not start a second transaction. Each
 * later call to onTabSelected commits a page into the container again.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;

import com.google.android.material.tabs.TabLayout;

public class AlbumFragment extends Fragment implements TabLayout.OnTabSelectedListener{

    public TabLayout tabLayout;
    View borderView;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate( R.layout.layout_album , container , false );
        // The tab strip and its border are always made visible here, whatever visibility the
        // layout gives them.
        tabLayout = (TabLayout) rootView.findViewById(R.id.album_tabs);
        borderView =rootView.findViewById(R.id.border_view);
        Utils.setLocaleProperty(getContext());
        tabLayout.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.VISIBLE);
        // Tabs are built before this fragment becomes the listener, so selecting tab 0 here does
        // not call onTabSelected.
        addTabs();
        fragment = new StandardAlbum();
        // The child fragment manager keeps the StandardAlbum inside this fragment's own container
        // rather than the activity's.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment);
        fragmentTransaction.commit();
        tabLayout.addOnTabSelectedListener(this);
        return rootView;
    }
    /**
     * Removes any existing tabs, adds the single standard tab and selects position 0. Starting
     * from empty means a repeated call still leaves exactly one tab, and an exception while adding
     * it is only printed.
     */
    public void addTabs()
    {
        if (tabLayout!=null)
        {

            tabLayout.removeAllTabs();
        }

        try{
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.standard)));
            tabLayout.setTabGravity(Gravity.CENTER);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }

    /**
     * Position 0 is the only tab, and it gets a fresh StandardAlbum that replaces whatever the
     * container holds. For any other position the field keeps its previous fragment, which is
     * committed again.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if(tab.getPosition() == 0){
            fragment = new StandardAlbum();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment);
        fragmentTransaction.commit();
    }

    /**
     * Leaving or reselecting a tab needs no work.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
