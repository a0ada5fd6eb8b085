/*
 * Popup menu of link actions (delete, edit and view) inflated from link_options into this
 * RelativeLayout. The hosting Context must implement OnLinkOptionClicked. Each button press tags
 * the pressed view with its action name and hands it, with the rectangle view the menu was opened
 * for, to that activity. The view row is hidden unless isLinkAdded is true, which only the
 * six-argument constructor can set. When the popup is dismissed, onDismiss resets backgrounds,
 * hides the menu and clears the popup view and popup layout.
 */
package app.calronia.manahij.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.link.interfaces.OnLinkOptionClicked;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;

import page.BookDataModel;
import page.NPage;

public class LinkOptions extends RelativeLayout implements IpopupDismissListener, PopupListener, View.OnClickListener {
    DocumentBook childStoreBook;
    BookDataModel bookDataModel;
    Context context;
    LayoutInflater mInflater;
    LorrobexRobotoRegular edit, deleteLink;
    LorrobexRobotoRegular view;
    RelativeLayout view_layout, menu_parent;
    View rootLayout;
    OnLinkOptionClicked onLinkOptionClicked;
    /**
     * The on-page view this menu was opened for; it is passed back unchanged with every option
     * click.
     */
    View rectView;
    boolean isLinkAdded = false;

    PopupMainLayout popuplayout;

    public LinkOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fields are set before init runs because init reads isLinkAdded to decide whether the view
     * row stays visible; the AttributeSet constructors leave it false, so they always hide that
     * row.
     */
    public LinkOptions(Context context, PopupMainLayout popuplayout, BookDataModel mBookDataModel, DocumentBook mstorebook, View rectView,boolean isLinkAdded) {
        super(context);
        this.popuplayout = popuplayout;
        this.bookDataModel = mBookDataModel;
        this.childStoreBook = mstorebook;
        this.rectView = rectView;
        this.isLinkAdded = isLinkAdded;
        init(context);
    }

    public LinkOptions(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LinkOptions(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
            this.context = context;
            // Throws ClassCastException if the Context does not implement OnLinkOptionClicked, so
            // the menu can only be built from such an activity.
            onLinkOptionClicked = (OnLinkOptionClicked) context;
            mInflater = LayoutInflater.from(context);
            rootLayout = mInflater.inflate(R.layout.link_options, this, true);
            // An empty listener makes the root clickable, so taps on the menu background are
            // consumed here instead of reaching views behind it.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            deleteLink = (LorrobexRobotoRegular) rootLayout.findViewById(R.id.delete);
            menu_parent = (RelativeLayout) rootLayout.findViewById(R.id.menu_parent);
            view = (LorrobexRobotoRegular) rootLayout.findViewById(R.id.view);
            edit= (LorrobexRobotoRegular) rootLayout.findViewById(R.id.edit);
            view_layout = (RelativeLayout) rootLayout.findViewById(R.id.view_layout);
            deleteLink.setOnClickListener(this);
            view.setOnClickListener(this);
            edit.setOnClickListener(this);
            if(!isLinkAdded) {
                view_layout.setVisibility(GONE);
            }
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        view_layout.setBackground(null);
        menu_parent.setBackgroundColor(getResources().getColor(R.color.white));
        // The menu is hidden even when the popup view is already gone; the removal steps below run
        // only for a popup still on screen.
        rootLayout.setVisibility(GONE);
        if (popUpView != null && popUpView.isShown()) {
            popUpView.remove();
            rootLayout.setVisibility(GONE);
            popUpView.removeAllViews();
            if (popuplayout != null) {
                popuplayout.removeAllViews();
            }
        }

    }

    @Override
    public void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout popuplayout) {

    }

    @Override
    public void onClick(View v) {
        // The tag carries the action name with the view, so one callback method serves all three
        // buttons; a view with any other id keeps its old tag and is still forwarded.
        if (v.getId() == R.id.delete) {
            v.setTag("delete");
        } else if (v.getId() == R.id.edit) {
            v.setTag("edit");
        } else if (v.getId() == R.id.view) {
            v.setTag("view");

        }
        if (onLinkOptionClicked != null)
            onLinkOptionClicked.onLinkOptionClicked(v, rectView);
    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View view) {

    }

    @Override
    public void onBottomBarClick(String action, int position) {

    }

}
