/*
 * Provides a settings panel shown inside a popup, which sizes itself by device type and
 * orientation and sends each row tap to the host activity. Only the four-argument constructor runs
 * the setup; the other constructors just call the superclass and leave the panel empty. The two
 * switches write straight to the preference manager or to the application. The unlink, back and
 * codes rows first close the enclosing popup through removeView and then start their action.
 * removeView and onDismiss clear the popup layout's background colour and content tag before the
 * popup goes away.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ISettingsCallBack;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SettingsPopupView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
    @BindView(R.id.user_info_layout)
    LinearLayout user_info_layout;
    @BindView(R.id.codes_layout)
    LinearLayout codes_layout;
    @BindView(R.id.unlink_layout)
    LinearLayout unlink_layout;
    @BindView(R.id.settings_back_layout)
    LinearLayout settings_back_layout;
    @BindView(R.id.checkbox_recents)
    Switch showRecents;
    @BindView(R.id.checkbox_search)
    Switch showSearch;
    private LorrobexApplication application;

    int orientation;
    Context mContext;
    int maxHeightDp;

    int maxwidth;
    ISettingsCallBack settingsCallBack;
    OnContentItemClick onSwitchListener;
    PopupHandler mPopupHandler;
    PopupMainLayout popuplayout;
    MyImage profileImage;
    View profileView;

    public SettingsPopupView(Context context) {
        super(context);
    }

    public SettingsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingsPopupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The context must implement ISettingsCallBack and OnContentItemClick, or the casts throw
     * ClassCastException. The back row also casts it to LorrobexActivity.
     */
    public SettingsPopupView(Context context, PopupMainLayout popuplayout, View view, MyImage profileImage) {
        super(context);

        this.mContext = context;
        settingsCallBack = (ISettingsCallBack) mContext;
        this.popuplayout = popuplayout;
        this.profileView = view;
        this.profileImage = profileImage;
        initilize();
    }

    private void initilize() {
        // Orientation is read once, at construction, so the size limits below stay as they were
        // even after a later rotation.
        orientation = Utils.getScreenOrientation(getContext());
        Utils.setLocaleProperty(mContext);
        onSwitchListener = (OnContentItemClick)mContext;
        mPopupHandler = new PopupHandler(mContext);
        // On a tablet the limits come from Utils' screen size. For example, a portrait screen 1200
        // wide gives a width of 1200 / 3 = 400. On a phone they come from PopupHandler's screen
        // size, so 1080 wide in portrait gives (int) (1080 / 1.3) = 830.
        if (Utils.isTablet(getContext())) {


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 4.7f);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 3f);


            } else {
                maxHeightDp = (Utils.getScreenHeight(mContext) / 4);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 3.6f);


            }


        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                maxwidth = (int) (PopupHandler.getScreenWidth() / 1.3);
                maxHeightDp = PopupHandler.getScreenHeight() / 2;


            } else {


                maxwidth = (int) (PopupHandler.getScreenWidth() / 2.3);
                maxHeightDp = (int) (PopupHandler.getScreenHeight() / 1.1);


            }

        }
        application = LorrobexApplication.getInstance();

        // Inflating with this view as root attaches the layout's children here and returns this
        // view. It must run before ButterKnife.bind, which looks the ids up among those children;
        // until then every bound field is null.
        View view = inflate(getContext(), R.layout.settings_layout, this);
        // This is the panel itself. Its taps reach onClick and fall to the default case, so they
        // are taken here and do not reach whatever lies beneath.
        view.setOnClickListener(this);
        ButterKnife.bind(this);

        user_info_layout.setOnClickListener(this);
        unlink_layout.setOnClickListener(this);
        settings_back_layout.setOnClickListener(this);

        // The unlink row stays visible only while the application reports getRedeem() as true.
        if (!application.getRedeem()) {
            unlink_layout.setVisibility(GONE);
        }

        LorrobexPreferenceManager prfManger = application.getLorrobexPrefManager();
        // The saved value is applied before the listener is attached, so setting the initial state
        // does not call the listener or write the value back.
        showRecents.setChecked(prfManger.getShowRecients());
        showRecents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is saved and passed to the host only when the feature validation
                // passes. Otherwise the switch shows the new position, but the preference keeps
                // its old value.
                if (UserFunctions.getFeatureValidation("SHWRCT")) {
                    if (UserFunctions.getFeatureValidation("SHWRCT")) {
                        prfManger.setShowRecients(isChecked);
                        onSwitchListener.onSwitchListener(showRecents,isChecked);

                    }
                }
            }
        });
        codes_layout.setOnClickListener(this);
        // The search switch reads and writes the application's flag directly, without a feature
        // check.
        showSearch.setChecked(application.getEnableSearch());
        showSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setEnableSearch(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_layout:
                if (settingsCallBack!=null) {
                    // On a phone the anchor is the profile view given at construction, and on a
                    // tablet it is the tapped row. The width passed is this panel's current width,
                    // which is 0 if it has not been laid out yet.
                    if (!Utils.isTablet(mContext)){
                        settingsCallBack.settingsCallBack(profileView, getWidth());
                    }else {
                        settingsCallBack.settingsCallBack(v, getWidth());
                    }
                }
                break;
            case R.id.unlink_layout:
                // Each action row closes the popup before its action runs, so the action starts
                // with this panel already removed.
                removeView();
                mPopupHandler.unlinkDevice();
                break;

            case R.id.settings_back_layout:
                // The login popup is rebuilt from the same profile view, popup layout and image
                // that were given to this panel.
                removeView();
                ((LorrobexActivity) mContext).getLoginPopView(profileView, popuplayout, profileImage);
                break;

            case R.id.codes_layout:
                removeView();
                Utils.showAvailableFeatures(mContext);
                break;

            default:
                break;
        }
    }

    /**
     * The panel has to sit exactly two levels below a PopUpView. If it does not, the cast or the
     * parent lookup throws.
     */
    private void removeView() {
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        PopUpView popUpView = (PopUpView) getParent().getParent();
        if (popUpView != null) {
            popUpView.remove();
        }
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popuplayout !=null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        popUpView.remove();
    }
}
