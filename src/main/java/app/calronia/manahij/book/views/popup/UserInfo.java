/*
 * Provides a profile form popup with name, id and phone fields. init sets the application's
 * user-info flag, inflates user_info and wires the click handling. It then starts an asynchronous
 * request whose callback fills the fields when a user comes back. Tapping the upgrade button hides
 * the keyboard and, when a name has been entered, closes the popup and sends an update request
 * carrying the three field values and the PopUpView given through setPopUpView. The context must
 * be an Activity that implements GetUserInfoCallback, because init casts it to both.
 */
package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.GetUserInfoCallback;
import app.calronia.manahij.store_new.tasks.GetUserInfoRequest;
import app.calronia.manahij.store_new.tasks.UserUpdateRequest;

public class UserInfo extends RelativeLayout implements View.OnClickListener {
    public Context mContext;
    LayoutInflater mInflater;
    RelativeLayout parentLayout;
    Button upgrade;
    EditText nameEdt, phoneEdt, idEdt;
    DisplayMetrics metrics;
    GetUserInfoCallback getUserInfoCallback;
    PopupMainLayout popupUpLayout;
    PopUpView popUpView;

    public PopUpView getPopUpView() {
        return popUpView;
    }

    public void setPopUpView(PopUpView popUpView) {
        this.popUpView = popUpView;
    }

    public UserInfo(Context context) {
        super(context);

        mContext = context;

        init();
    }

    public UserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        init();
    }

    public UserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        init();

    }

    public UserInfo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;

        init();

    }

    public void init() {
        LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
        // The flag is set to true here at creation and again when the popup is closed through
        // removeView.
        lorrobexApplication.setUserinfo(true);

        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.user_info, this, true);

        parentLayout = view.findViewById(R.id.parentLayout);


        upgrade = (Button) view.findViewById(R.id.upgrade);
        nameEdt = (EditText) view.findViewById(R.id.name_edit_text);
        idEdt = (EditText) view.findViewById(R.id.id_edit_text);
        phoneEdt = (EditText) view.findViewById(R.id.phone_edit_text);

        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int len = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int len = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        idEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int len = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This cast throws ClassCastException unless the context implements GetUserInfoCallback.
        // The fetch below uses its own anonymous callback instead.
        getUserInfoCallback = (GetUserInfoCallback) mContext;

        upgrade.setOnClickListener(this);

        // The whole panel sends its taps to onClick, where only the upgrade id does anything, so
        // other taps stop here.
        view.setOnClickListener(this);
        // The display metrics come from the activity's window manager, which requires mContext to
        // be an Activity.
        metrics = new DisplayMetrics();

        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(getContext(), new GetUserInfoCallback() {
            @Override
            public void getUserInfo(app.calronia.manahij.models.UserInfo userInfo) {
                // A null result leaves the three fields as the layout defined them.
                if (userInfo != null) {
                    nameEdt.setText(userInfo.getName());
                    idEdt.setText(userInfo.getUserTypeId());
                    phoneEdt.setText(userInfo.getMobileNo());
                }
            }
        });
        // The thread-pool executor runs the request alongside other AsyncTasks rather than waiting
        // in the default serial queue.
        getUserInfoRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * setLayoutParams is called again after the width changes so the view requests a new layout
     * with that width.
     */
    private void setViewParams(int widthPx) {

        parentLayout.getLayoutParams().width = widthPx;

        parentLayout.setLayoutParams(parentLayout.getLayoutParams());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upgrade) {
            // The values are read before the keyboard is hidden and focus is cleared, so they are
            // exactly what was typed when the button was tapped.
            String name = nameEdt.getText().toString();
            String id = idEdt.getText().toString();
            String phone = phoneEdt.getText().toString();

            ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
            ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdt.getWindowToken(), 0);

            nameEdt.clearFocus();
            phoneEdt.clearFocus();
            // A name is required. With an empty name the popup stays open and nothing is sent,
            // while empty id and phone values are sent as they are.
            if (name != null && name.length() > 0) {
                removeView();
                // This passes the popUpView field set through setPopUpView, which stays null if
                // that setter was never called. It is not the popup that removeView just removed.
                UserUpdateRequest userUpdateRequest = new UserUpdateRequest(getContext(), name, id, phone, popUpView);
                userUpdateRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }

    }

    private void removeView() {
        // This local variable hides the field. The popup is found two parents up, so the panel
        // must sit exactly two levels inside a PopUpView.
        PopUpView popUpView = (PopUpView) this.getParent().getParent();
        if (popUpView != null) {
            LorrobexApplication.getInstance().setUserinfo(true);
            popUpView.remove();
        }
    }

    public void setPopupUpLayout(PopupMainLayout layout) {
        popupUpLayout = layout;
    }
}
