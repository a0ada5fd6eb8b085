/*
 * Hosts a three-tab dialog for creating a book, web book or album. onCreateView inflates the
 * layout, builds the tabs through addTabs, puts a BookFragment in the container, and then swaps
 * child fragments as tabs change. The tab listener checks a feature for each of the first two tabs
 * and passes the tab index to the new child as "top_index". A layout listener and a keyboard
 * listener share the keyboard flag and the measured screen size, and both resize the dialog window
 * through setDialogHeight. The back button brings back the tab bar and resets an album child's
 * selection state.
 */
package app.calronia.manahij.book.fragments;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.KeyboardUtils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.android.material.tabs.TabLayout;

public class FragmentDialog extends DialogFragment implements View.OnClickListener {
    LorrobexTextView closeDialog;
    public LorrobexTextView back_dialog;
    public TabLayout tabLayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment fragment;
    RelativeLayout createBookLayout;

    /**
     * Set by the keyboard toggle listener and read on each global layout pass, so a relayout keeps
     * the size chosen for the current keyboard state.
     */
    boolean iskeyboardVisible = false;
    RadioButtonCallBack radioButtonCallBack;

    /**
     * Screen size taken from the activity and refreshed on every global layout pass; the keyboard
     * listener reuses the last values, which stay 0 until the first pass.
     */
    int height, width;
    int keyBoardHeight;
    /**
     * A separate Dialog built in onCreateView, distinct from the one getDialog() returns; onDetach
     * dismisses it.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, null, false);
        Utils.setLocaleProperty(getContext());

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adjust-resize makes the fragment's own window content resize when the soft keyboard
        // opens, which brings the relayouts the listener below reacts to.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_dialog);
        // On phones the separate dialog is sized to screen width / 1.1 at full height, e.g. a
        // width of 1080 gives 981.
        if (!Utils.isTablet(getContext()))
            dialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth() / 1.1), PopupHandler.getScreenHeight());

        getDialog().setCanceledOnTouchOutside(false);

        tabLayout = view.findViewById(R.id.sliding_tabs);
        final RelativeLayout rootLayout = view.findViewById(R.id.root_layout);
        createBookLayout = view.findViewById(R.id.create_book_layout);
        closeDialog = view.findViewById(R.id.close_dialog);
        back_dialog = view.findViewById(R.id.back_dialog);
        closeDialog.setOnClickListener(this);
        back_dialog.setOnClickListener(this);
        closeDialog.requestFocus();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The tabs are built before the listener is attached, so selecting tab 0 inside addTabs
        // does not run it; the first BookFragment is committed directly and gets no "top_index"
        // argument.
        addTabs();

        fragment = new BookFragment();
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions 0 and 1 both load a BookFragment and differ only in the feature code
                // checked and the "top_index" passed. A failed check dismisses the dialog, shows a
                // popup and returns before any transaction.
                switch (tab.getPosition()) {
                    case 0:
                        if(UserFunctions.getFeatureValidation("CRTBK")) {
                            fragment = new BookFragment();
                        }else {
                            getDialog().dismiss();
                            Utils.showLorrobexPopup(getContext());
                            return;
                        }
                        break;
                    case 1:
                        if(UserFunctions.getFeatureValidation("CRTWBK")) {
                            fragment = new BookFragment();
                        }else {
                            getDialog().dismiss();
                            Utils.showLorrobexPopup(getContext());
                            return;
                        }
                        break;
                    case 2:
                        fragment = new AlbumFragment();
                        break;
                }
                // Each new child gets the tab position as "top_index" and replaces whatever is in
                // the container.
                Bundle bundle = new Bundle();
                bundle.putInt("top_index", tab.getPosition());
                fragment.setArguments(bundle);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.container, fragment);
                ft.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after every layout pass and uses height / 1.7 with the keyboard up and height / 1.2
        // otherwise, e.g. a 1920 px screen gives 1129 or 1600.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                height = Utils.getHeight(getActivity());
                width = Utils.getWidth(getActivity());
                if (iskeyboardVisible) {
                    setDialogHeight((int) (height / 1.7), getDialog());
                } else {
                    setDialogHeight((int) (height / 1.2), getDialog());
                }

            }
        });
        // Stores the new keyboard state and resizes at once with the same ratios, using the height
        // and width from the last layout pass.
        KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                iskeyboardVisible = isVisible;
                if (isVisible) {
                    setDialogHeight((int) (height / 1.7), getDialog());
                } else {
                    setDialogHeight((int) (height / 1.2), getDialog());
                }
            }
        });

        return view;
    }

    /**
     * Applies the given height and a width of width / 1.2 to the window, e.g. a width of 1080
     * gives 900; does nothing when the dialog is null.
     */
    private void setDialogHeight(int i, Dialog dialog) {
        if (dialog != null) {
            dialog.getWindow().setLayout((int) (width / 1.2), i);
        }
    }

    /**
     * Clears existing tabs first so repeated calls do not duplicate them. It then adds book, web
     * book and album in that order, which matches the positions the tab listener switches on.
     */
    public void addTabs() {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        try {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.book)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.web_book)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.album)));
            if (Utils.isTablet(getContext()))
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            }
            // On API 23 and up this reaches into the TabLayout's child views. The first child
            // holds the tab strip, its third child is the album tab, and that tab's second child
            // is taken as its label, which gets the album text size, one line and no caps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout tabLayouts = (LinearLayout) ll.getChildAt(2);
                TextView tab3 = (TextView) tabLayouts.getChildAt(1);
                tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.album_tabmenu_txtsize));
                tab3.setSingleLine(true);
                tab3.setAllCaps(false);
            }
        } catch (Exception e) {
            // Any failure in building or styling, such as a cast of an unexpected child, is
            // printed, and the first tab is still selected below.
            e.printStackTrace();
        }

        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dismisses the separate dialog built in onCreateView when the fragment leaves its
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Close dismisses the fragment's own dialog; back returns from a nested album step to the
        // tab view.
        if (view.getId() == R.id.close_dialog) {
            getDialog().dismiss();
        } else if (view.getId() == R.id.back_dialog) {
            tabLayout.setVisibility(View.VISIBLE);
            back_dialog.setVisibility(View.GONE);
            // Only the first child fragment is checked; if it is an AlbumFragment, its inner tab
            // bar is shown again.
            if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null && getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().get(0) instanceof AlbumFragment) {
                AlbumFragment albumFragment = (AlbumFragment) getChildFragmentManager().getFragments().get(0);
                albumFragment.tabLayout.setVisibility(View.VISIBLE);
            }
            if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null && getChildFragmentManager().getFragments().size() > 0) {
                // The casts throw ClassCastException when the first child is not an AlbumFragment
                // or its inner fragment is not a StandardAlbum. The catch prints it, leaving only
                // the visibility changes above. A null inner fragment skips the reset.
                try {
                    AlbumFragment albumFragment = (AlbumFragment) getChildFragmentManager().getFragments().get(0);
                    StandardAlbum standardAlbum = (StandardAlbum) albumFragment.fragment;
                    if (standardAlbum != null) {
                        // Resets the album screen to its starting state: the standard list is
                        // shown, the album list and create-book form are hidden, the text is
                        // cleared, and selected images and adapter data are dropped.
                        standardAlbum.add_images_alert.setVisibility(View.GONE);
                        standardAlbum.album_fab.setVisibility(View.GONE);
                        standardAlbum.album_next.setVisibility(View.VISIBLE);
                        standardAlbum.standardRecyclerView.setVisibility(View.VISIBLE);
                        standardAlbum.album_recyclerView.setVisibility(View.GONE);
                        standardAlbum.createBookEditText.setText("");
                        standardAlbum.createBookLayout.setVisibility(View.GONE);
                        standardAlbum.clearSelectedBitmaps();
                        if (standardAlbum.albumAdapter != null)
                            standardAlbum.albumAdapter.clearData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A single-method callback type; the fragment holds one in radioButtonCallBack.
     */
    public interface RadioButtonCallBack {
        void radioButtonCallBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows or hides the create-book layout. It reads createBookLayout, which is assigned in
     * onCreateView, so it must be called after the view exists.
     */
    public void enableCreateBookLayout(boolean isEnable) {
        if (isEnable)
            createBookLayout.setVisibility(View.VISIBLE);
        else
            createBookLayout.setVisibility(View.GONE);
    }
}
