/*
 * Shows an assessment filter popup with a teacher search field, a subject search field and a
 * completed toggle shown as a tick mark. Pressing search on either keyboard, or tapping the
 * toggle, calls callback.filterCallBack with both current texts and the tick state. The Activity
 * constructor restores the previous filter values and sizes the popup by device type and
 * orientation. The other constructors never inflate the layout, and the listener interface methods
 * do nothing.
 */
package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.FilterCallback;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.treeview.treeview_library.TreeNode;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

public class FilterPopup extends RelativeLayout implements IpopupDismissListener, NodeSelection, onContactSuccess {
    public Activity mContext;
    LayoutInflater mInflater;
    LorrobexApplication lorrobexApplication;
    public FilterCallback callback;
    EditText subject_search,teachr_search;
    String teach_Search,sub_Search;
    /**
     * Initial state of the completed toggle; after init, the tick mark's visibility holds the live
     * state.
     */
    boolean isTestCompleted;
    CouchbaseMain manager;

    /**
     * Only this constructor inflates the layout. It stores the previous filter values before init
     * so init can put them back into the fields.
     */
    public FilterPopup(Activity context, String teachr_search, String sub_search, boolean testcomplited, FilterCallback callback) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        lorrobexApplication = LorrobexApplication.getInstance();
        this.callback = callback;
        this.teach_Search = teachr_search;
        this.sub_Search = sub_search;
        this.isTestCompleted = testcomplited;
        init();
        LorrobexApplication.getInstance().setUserinfo(true);
    }

    /**
     * These constructors skip init, so the views and callback stay null; clearSearchText guards
     * against that.
     */
    public FilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public void init(){
        View rootView = mInflater.inflate(R.layout.assessment_filter, this, true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The locale is set before the views are filled so any localized text matches the app
        // language.
        Utils.setLocaleProperty(mContext);
        manager = CouchbaseMain.getInstance(mContext);
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.rootView);
        subject_search = (EditText) rootView.findViewById(R.id.subject_search);
        teachr_search = (EditText) rootView.findViewById(R.id.teachr_search);

        LorrobexTextView subject_search_icon = (LorrobexTextView) rootView.findViewById(R.id.subject_icon);
        LorrobexTextView teachr_search_icon = (LorrobexTextView) rootView.findViewById(R.id.teacher_search);

        RelativeLayout testComplitedlayout = (RelativeLayout) rootView.findViewById(R.id.test_comp);
        LorrobexTextView tickMark = (LorrobexTextView) rootView.findViewById(R.id.tickmark);
        // Null or empty saved values leave the field empty, so its hint stays visible.
        if (teach_Search != null && !teach_Search.isEmpty())
            teachr_search.setText(teach_Search);
        if (sub_Search != null && !sub_Search.isEmpty())
            subject_search.setText(sub_Search);
        if (isTestCompleted)
            tickMark.setVisibility(VISIBLE);

        // Each tap flips the tick mark and then reports the new state. getComplite reads the
        // visibility after the flip, so the callback gets the toggled value.
        testComplitedlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tickMark.getVisibility() == VISIBLE) {
                    tickMark.setVisibility(GONE);
                    callback.filterCallBack(teachr_search.getText().toString(), subject_search.getText().toString(), getComplite(tickMark));
                } else {
                    tickMark.setVisibility(VISIBLE);
                    callback.filterCallBack(teachr_search.getText().toString(), subject_search.getText().toString(), getComplite(tickMark));
                }
            }
        });
        // Phones use a half-width popup that is half height in portrait and full height in
        // landscape; for example, a 1080×1920 portrait phone gives 540×960. Tablets use width/3.2
        // × height/6.8 in portrait, so 1600×2560 gives 500×376, and width/4 × height/4.5 in
        // landscape.
        if (!Utils.isTablet(mContext)) {
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                rootLayout.setLayoutParams(new LayoutParams(PopupHandler.getScreenWidth() / 2, PopupHandler.getScreenHeight() / 2));
            } else {
                rootLayout.setLayoutParams(new LayoutParams(PopupHandler.getScreenWidth() / 2, PopupHandler.getScreenHeight()));
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.2), (int) (PopupHandler.getScreenHeight() / 6.8)));

            } else {
                rootLayout.setLayoutParams(new LayoutParams((PopupHandler.getScreenWidth() / 4), (int) (PopupHandler.getScreenHeight() / 4.5)));
            }

        }


        // Only the search action triggers filtering; other editor actions are ignored.
        teachr_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    hideKeyboard(subject_search);
                    callback.filterCallBack(teachr_search.getText().toString(), subject_search.getText().toString(), getComplite(tickMark));
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        subject_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    hideKeyboard(subject_search);
                    callback.filterCallBack(teachr_search.getText().toString(), subject_search.getText().toString(), getComplite(tickMark));
                }
                return false;
            }
        });
    }


    /**
     * Hides the soft keyboard 50 ms later on the field's message queue, using that field's window
     * token.
     */
    public void hideKeyboard(final EditText edittext) {
        edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        }, 50);
    }


    /**
     * The tick mark's visibility is the only record of the completed toggle, so this reads it as
     * the filter flag.
     */
    private boolean getComplite(LorrobexTextView tick_mark) {

        return tick_mark.getVisibility() == VISIBLE;
    }

    @Override
    public void onContactLoaded(ArrayList<ContactsList> contactList) {

    }

    @Override
    public void onDismiss(PopUpView view) {

    }

    /**
     * Clears both fields and the stored initial values; the null checks cover instances built by
     * the constructors that skip init.
     */
    public void clearSearchText() {
        if (subject_search != null)
            subject_search.setText("");
        if (teachr_search != null)
            teachr_search.setText("");
        teach_Search = null;
        sub_Search = null;
    }

    @Override
    public void EnrichmentSelection(TreeNode treeNode, boolean isAllChildrenSelected) {

    }
}
