/*
 * Builds the link popup: a tab bar with Style at position 0 and Link at position 1, above a frame
 * whose fragment is swapped through the activity's support FragmentManager. The starting tab and
 * fragment depend on selectedLink: an existing LinkData with an empty link list opens Style,
 * anything else opens Link. Each tab selection builds a new fragment and replaces the frame's
 * content. A progress bar shows until a fragment calls onViewLoaded, and dismissal clears the
 * popup layouts and notifies the activity and the page view.
 */
package app.calronia.manahij.link;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.link.fragments.LinkFragment;
import app.calronia.manahij.link.fragments.StyleFragment;
import app.calronia.manahij.link.interfaces.OnLinkViewPopupDismiss;
import app.calronia.manahij.link.interfaces.OnViewLoaded;
import app.calronia.manahij.link.views.TabLayoutWithArrow;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;

import com.artifex.mupdf.fitz.PageView;

import org.json.JSONObject;

import page.BookDataModel;
import page.Link;
import page.LinkData;
import page.NPage;

public class LinkView extends RelativeLayout implements IpopupDismissListener, PopupListener, OnViewLoaded, TabLayoutWithArrow.OnTabSelectedListener {
    DocumentBook documentBook;
    BookDataModel bookDataModel;
    Context context;
    LayoutInflater mInflater;
    View rootLayout;
    int newPopupWidth;
    /**
     * Supplied only by the eight-argument constructor and zero otherwise; used as the popup width
     * in landscape and as the height on portrait tablets.
     */
    int newPopupHeight;
    PopupMainLayout popuplayout;
    TabLayoutWithArrow tabLayout;
    Fragment fragment = null;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    FrameLayout frameLayout;
    /**
     * Starts true and is cleared when the Link tab is set up first or selected; each new fragment
     * receives it under the key isNewLink.
     */
    boolean isNewLink = true;
    ProgressBar progressBar;
    PageView displayedView;
    OnLinkClicked onLinkClicked;
    OnLinkViewPopupDismiss onLinkViewPopupDismiss;
    LinkData selectedLink;

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * All fields are set before init because init sizes the layout from newPopupHeight and picks
     * the first tab and fragment from selectedLink.
     */
    public LinkView(Context context, PopupMainLayout popuplayout, BookDataModel bookDataModel, PageView displayedView, OnLinkClicked onLinkClicked, int newPopupHeight, LinkData selectedLink,DocumentBook documentBook) {
        super(context);
        this.popuplayout = popuplayout;
        this.bookDataModel = bookDataModel;
        this.displayedView = displayedView;
        this.onLinkClicked = onLinkClicked;
        this.newPopupHeight = newPopupHeight;
        this.selectedLink = selectedLink;
        this.documentBook=documentBook;
        init(context);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Throws ClassCastException unless the Context implements OnLinkViewPopupDismiss.
        onLinkViewPopupDismiss = (OnLinkViewPopupDismiss) context;
        mInflater = LayoutInflater.from(context);
        rootLayout = mInflater.inflate(R.layout.link_view, this, true);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        // Shown from the start; only onViewLoaded hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Landscape uses newPopupHeight as the width and two thirds of the screen height. Portrait
        // tablets use two thirds of the screen width and newPopupHeight. Portrait phones use width
        // / 1.1 and height / 1.5, so a 1080 by 1920 screen gives 981 by 1280 after the int casts.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(newPopupHeight, (int) (PopupHandler.getScreenHeight() / 1.5));
            rootLayout.setLayoutParams(param);
        } else {
            if (Utils.isTablet(context)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.5), newPopupHeight);
                rootLayout.setLayoutParams(param);
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.1), (int) (PopupHandler.getScreenHeight() / 1.5));
                rootLayout.setLayoutParams(param);
            }
        }
        tabLayout = (TabLayoutWithArrow) rootLayout.findViewById(R.id.tabLayout);
        frameLayout = (FrameLayout) rootLayout.findViewById(R.id.content);
        tabLayout.setOnTabSelectedListener(this);
        addTabsTitle(tabLayout);
        // addTabsTitle must run before the bundle is built because it may clear isNewLink, and the
        // bundle stores whatever value the flag has at that point.
        if ((fragment == null) && (rootLayout != null)) {
            // Only a non-null link list that is empty opens StyleFragment; a null selectedLink, a
            // null list or a list with entries opens LinkFragment.
            if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() == 0) {
                fragment = new StyleFragment();
            } else {
                fragment = new LinkFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("book", bookDataModel);
            bundle.putSerializable("link", selectedLink);
            bundle.putSerializable("isNewLink", isNewLink);
            bundle.putSerializable("documentBook",documentBook);
            fragment.setArguments(bundle);
            replaceFragment();
        }
    }

    private void addTabsTitle(TabLayoutWithArrow tabLayout) {
        if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() == 0) {
            addDefaultTabs(true);
        } else {
            addDefaultTabs(false);
        }
    }

    /* If true the style tab starts selected, otherwise the link tab */
    private void addDefaultTabs(boolean isNewLink) {
        if (isNewLink) {
            tabLayout.addTab(tabLayout.newTab().
                    setCustomView(getTabCustomView(getContext().getResources().getString(R.string.style))), true);
            tabLayout.addTab(tabLayout.newTab().
                    setCustomView(getTabCustomView(getContext().getResources().getString(R.string.link_word))));
        } else {
            // The Link tab opens first here, so the flag is cleared before init writes it into the
            // fragment arguments.
            this.isNewLink = false;
            tabLayout.addTab(tabLayout.newTab().
                    setCustomView(getTabCustomView(getContext().getResources().getString(R.string.style))));
            tabLayout.addTab(tabLayout.newTab().
                    setCustomView(getTabCustomView(getContext().getResources().getString(R.string.link_word))), true);
        }
    }

    /**
     * Every tab's custom view is a LorrobexTextView that starts gray; onTabSelected and
     * onTabUnselected cast it back to recolor it.
     */
    private View getTabCustomView(String tabName) {
        LorrobexTextView textView = new LorrobexTextView(getContext());
        textView.setText(tabName);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray));
        return textView;
    }

    /**
     * Picks which child of the tab layout gets a middle divider: a first link whose type is
     * neither 3 nor 4 uses child 0, while types 3 and 4 or no first link use child 1. The chosen
     * LinearLayout must carry FrameLayout.LayoutParams for the cast to succeed; it is shifted 10
     * px down and given a 2 by 1 px divider in the selected icon color.
     */
    private void addDividerBetweenTabs(TabLayoutWithArrow tabLayout) {
        LinearLayout linearLayout1 = null;
        if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0) != null) {
            if (selectedLink.getLink().get(0).getLink_type() != 4 && selectedLink.getLink().get(0).getLink_type() != 3)
                linearLayout1 = (LinearLayout) tabLayout.getChildAt(0);
            else
                linearLayout1 = (LinearLayout) tabLayout.getChildAt(1);
        } else {
            linearLayout1 = (LinearLayout) tabLayout.getChildAt(1);
        }
        if (linearLayout1 != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayout1.getLayoutParams();
            params.setMargins(0, 0, 0, -10);
            linearLayout1.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(context.getResources().getColor(R.color.selected_icon_color));
            drawable.setSize(2, 1);
            linearLayout1.setDividerPadding(0);
            linearLayout1.setDividerDrawable(drawable);
        }

    }

    /**
     * Puts the current fragment into R.id.content and adds the transaction to the back stack; the
     * Context must be an AppCompatActivity. An IllegalArgumentException is printed and otherwise
     * ignored.
     */
    private void replaceFragment() {
        try {
            fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popUpView != null && popUpView.isShown()) {
            popUpView.remove();
            popUpView.removeAllViews();
            if (popuplayout != null) {
                popuplayout.removeAllViews();
            }
            if (onLinkViewPopupDismiss != null) {
                onLinkViewPopupDismiss.onLinkViewPopupDismiss();
            }

        }
        // Runs whether or not the popup was still shown, so the page view hears about every
        // dismissal.
        displayedView.onDismissPopUp();
    }

    @Override
    public void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout popuplayout) {

    }

    @Override
    public void onDismissPopup() {
        // Only clears the popup layout; neither the activity callback nor the page view is
        // notified on this path.
        if (popuplayout != null) {
            popuplayout.removeAllViews();
        }
    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View view) {

    }

    @Override
    public void onBottomBarClick(String action, int position) {

    }

    @Override
    public void onViewLoaded() {
        // StyleFragment receives this view through setOnViewLoaded and calls back here once its
        // content is ready.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onTabSelected(TabLayoutWithArrow.Tab tab) {
        // Assumes every tab was built with getTabCustomView, which sets a LorrobexTextView.
        LorrobexTextView textView = (LorrobexTextView) tab.getCustomView();
        textView.setTextColor(getResources().getColor(R.color.selected_icon_color));

        // Positions follow the order addDefaultTabs used: 0 is Style and 1 is Link. Any other
        // position keeps the previous fragment object and replaces the frame with it again.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                fragment = new StyleFragment().getInstance(onLinkClicked, bookDataModel, this);
                ((StyleFragment) fragment).setPopuplayout(popuplayout);
                ((StyleFragment) fragment).setOnViewLoaded(this);
                ((StyleFragment) fragment).setSelectedLink(selectedLink);
                break;
            case 1:
                // Once the Link tab has been opened the flag stays false, so a later switch back
                // to Style also passes isNewLink false.
                isNewLink = false;
                fragment = new LinkFragment().getInstance(onLinkClicked, bookDataModel, selectedLink,isNewLink);
                break;
        }

        // Unlike in init, these arguments omit the link; StyleFragment gets it through
        // setSelectedLink and LinkFragment through getInstance.
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", bookDataModel);
        bundle.putSerializable("isNewLink", isNewLink);
        bundle.putSerializable("documentBook",documentBook);
        fragment.setArguments(bundle);
        replaceFragment();
    }

    @Override
    public void onTabUnselected(TabLayoutWithArrow.Tab tab) {
        // Restores the default gray set in getTabCustomView.
        LorrobexTextView textView = (LorrobexTextView) tab.getCustomView();
        textView.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onTabReselected(TabLayoutWithArrow.Tab tab) {

    }

    /**
     * Callback passed into both fragments. Its single method carries two untyped objects, a title
     * string, and JSON objects for the web-link settings and the style.
     */
    public interface OnLinkClicked {
        void onLinkAdded(Object object, Object object1, String linktitle, JSONObject webLinkSettings, JSONObject styleObject);
    }
}
