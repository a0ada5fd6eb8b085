/*
 * Shows a popup panel with the signed-in user's profile (name, email, organisation, photo,
 * language, and a connection-status dot) plus a set of menu rows, and handles taps on those rows.
 * initilize sizes the panel from device type and orientation, inflates the layout into this view,
 * binds the fields with ButterKnife and fills them from the LorrobexApplication singleton. Each
 * row tap goes through onClick. Most actions first close this panel with removeView and then open
 * another popup (language, redeem, settings or backup) in the same popuplayout, anchored on
 * profileView. Settings, language and backup run only while the user's sharing state is AVAILABLE;
 * otherwise an "unavailable in call" dialog is shown instead.
 */
package app.calronia.manahij.book.views.popup;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginPopUpView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {

    @BindView(R.id.language_layout)
    LinearLayout language_layout;
    @BindView(R.id.username)
    LorrobexRobotoRegular user_textview;
    @BindView(R.id.useremail)
    LorrobexRobotoRegular userEmail;

    @BindView(R.id.version_number)
    LorrobexRobotoRegular version_number;

    @BindView(R.id.organisation)
    LorrobexRobotoRegular organisation;
    
    @BindView(R.id.language_selected)
    LorrobexRobotoRegular languagetext;

    @BindView(R.id.profile_image)
    CircleImageView googleImage;

    @BindView(R.id.redeem_layout)
    LinearLayout redeem_layout;
    @BindView(R.id.lorrobex_layout)
    LinearLayout lorrobex_layout;
    @BindView(R.id.logout_layout)
    LinearLayout logout_layout;
    @BindView(R.id.communication_status)
    View callStatusView;
    @BindView(R.id.appshare_layout)
    LinearLayout appshare_layout;
    @BindView(R.id.settings_layout)
    LinearLayout settings_layout;
    @BindView(R.id.backupstore_layout)
    LinearLayout backupstore_layout;



    /**
     * Size limits computed once in initilize from the screen size at construction time.
     */
    int maxHeightDp;
    int maxwidth;
    int orientation;
    /**
     * Kept from the constructor argument and used for every utility call, inflation and Glide
     * load.
     */
    Context mContext;
    /**
     * Shared popup host; the follow-up popups are shown in it and removeView resets its background
     * and tag. It is null when one of the four standard constructors is used.
     */
    PopupMainLayout popuplayout;
    private LorrobexApplication application;
    PopupHandler mPopupHandler;

    /**
     * Anchor view and image holder handed on to every popup opened from here; both are null with
     * the standard constructors.
     */
    View profileView;
    MyImage profileImage;


    /**
     * The four standard view constructors set only the context, so popuplayout, profileView and
     * profileImage stay null.
     */
    public LoginPopUpView(Context context) {
        super(context);
        mContext = context;
        initilize();
    }

    public LoginPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initilize();
    }

    public LoginPopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initilize();
    }

    public LoginPopUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initilize();
    }

    /**
     * Constructor used when the panel is opened as a popup. It supplies the host layout, anchor
     * view and image holder that the row actions pass on.
     */
    public LoginPopUpView(LorrobexActivity context, PopupMainLayout popuplayout, View profileView, MyImage profileImage) {
        super(context);

        mContext = context;
        this.popuplayout = popuplayout;
        this.profileView=profileView;
        this.profileImage = profileImage;
        initilize();
    }

    /**
     * Order matters here: orientation and locale are read first, then the sizes are set, the
     * layout is inflated, the views are bound, and only then are the bound views filled.
     */
    private void initilize() {
        orientation = Utils.getScreenOrientation(mContext);
        Utils.setLocaleProperty(mContext);
        application = LorrobexApplication.getInstance();
        // Sizes come from the screen dimensions. On a tablet in portrait with a 2000x1200 screen,
        // the height limit is (int)(2000/2.6)=769 and the width limit is (int)(1200/3.0)=400.
        // Phones use PopupHandler's screen size instead.
        if (Utils.isTablet(getContext())) {
            if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 2.6f);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 3.0f);
            } else {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 2.2);
                maxwidth = (int) (Utils.getScreenWidth(mContext)/ 3.6f);
            }
        } else {
            if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                maxwidth = (int) (PopupHandler.getScreenWidth() / 1.3);
                maxHeightDp = PopupHandler.getScreenHeight() / 2;
            } else {
                maxwidth = (int) (PopupHandler.getScreenWidth() / 2.3);
                maxHeightDp = (int) (PopupHandler.getScreenHeight() / 1.1);
            }
        }
        // Passing this as the root attaches the inflated layout to this view and returns this. The
        // listener set on it therefore catches taps on the panel background; with no id set here,
        // those taps reach the default branch and do nothing.
        View rootView = inflate(mContext, R.layout.new_login_popup_main_layout, this);
        rootView.setOnClickListener(this);
        // Must follow inflation, because binding looks the views up by id in this view's hierarchy
        // and fails on any that are absent.
        ButterKnife.bind(this);
        settings_layout.setOnClickListener(this);
        appshare_layout.setOnClickListener(this);
        backupstore_layout.setOnClickListener(this);
        logout_layout.setOnClickListener(this);
        lorrobex_layout.setOnClickListener(this);
        redeem_layout.setOnClickListener(this);
        language_layout.setOnClickListener(this);
        mPopupHandler = new PopupHandler(mContext);

        // The backup row is hidden when UserFunctions rejects the feature code.
        if (!UserFunctions.getFeatureValidation("BKUP")){
            backupstore_layout.setVisibility(GONE);
        }
        // Profile fields are filled only when a key value is present; otherwise the layout's own
        // defaults remain. The status dot below is set in either case.
        if (application != null && application.getKeyvalue() !=null) {
            String email = null;

            try{
                // Any exception from the image holder, including a null holder, is printed and
                // ignored, so the text fields are still filled.
                profileImage.myImage(true);			} catch (Exception e) {
                e.printStackTrace();
            }
            String name = application.getUserValue();
            // A missing user name is shown as "User".
            if (application.getUserValue() != null) {
                user_textview.setText(name);
            } else {
                user_textview.setText("User");
            }
            email = application.getKeyvalue();
            if (email != null) {
                userEmail.setText(email);
            } else {
                userEmail.setText("email@gmail.app.calronia.manahij");
            }

            if (application.getOrganisationName() != null) {
                organisation.setText(application.getOrganisationName());
            } else {
                organisation.setText("");
            }

            // setImage calls myImage again, so the holder finally receives true or false depending
            // on whether a photo URL exists.
            setImage(profileImage);
            version_number.setText("V 1.2.11");
            String language= Utils.getLanguage(mContext);
            // Matches either "english" or "en" in any case, so "EN" shows the English label; any
            // other value, such as "fr", shows the Arabic label.
            if (language.equalsIgnoreCase("english")||language.equalsIgnoreCase("en")){
                languagetext.setText(getContext().getResources().getString(R.string.english));
            }
            else{
                languagetext.setText(getContext().getResources().getString(R.string.arabic));
            }
        }
        // Reads application without a null check, unlike the block above. The dot is green while
        // isMqttConnection returns true and red otherwise.
        if(this.application.isMqttConnection()){
            callStatusView.setBackground(getResources().getDrawable(R.drawable.paint_circle_green));

        }
        else{
            callStatusView.setBackground(getResources().getDrawable(R.drawable.paint_circle_red));
        }

    }

    /**
     * Stores the image holder, anchor view and this panel's current width on the application
     * singleton before the settings popup opens.
     */
    private void setLoginPopUpsValuestoNoorApplication(){
        LorrobexApplication application =  LorrobexApplication.getInstance();
        application.setProfileImage(profileImage);
        application.setProfileView(profileView);
        application.setLoginViewWidth(this.getWidth());
    }

    /**
     * Does nothing when the holder is null, not even a Glide load. With a stored photo URL, it
     * loads the trimmed URL into googleImage and reports true; otherwise it loads a fallback with
     * ic_user_image as placeholder and reports false.
     */
    public void setImage(MyImage profileImage) {
        if (profileImage != null) {
            String photourl = application.getUserImage();
            if(photourl != null) {
                Glide.with(mContext).load(photourl.trim()).into(googleImage);
                profileImage.myImage(true);
            } else {

                Glide.with(mContext).load("https://i.stack.imgur.app.calronia.manahij/dr5qp.jpg").placeholder(R.drawable.ic_user_image).into(googleImage);
                profileImage.myImage(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped row; ids not listed fall through to default and are
        // ignored.
        switch (view.getId()) {
            case R.id.language_layout:
                if (application != null && application.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    // The panel is closed before the language popup opens, which receives this
                    // panel's width so it can match it.
                    removeView();
                    mPopupHandler.showLanguagePopup(profileView, popuplayout, profileImage, this.getWidth());
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case R.id.settings_layout:
                // Unlike the language branch, this reads application without a null check.
                if (application.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    setLoginPopUpsValuestoNoorApplication();
                    getSettingsview();
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case R.id.appshare_layout:
                // Sharing needs the "SHRE" feature. Without it, the Lorrobex popup is shown instead.
                if (UserFunctions.getFeatureValidation("SHRE")) {
                    UserFunctions.shareApplication(getContext());
                } else {
                    Utils.showLorrobexPopup(getContext());
                }
                break;
            case R.id.backupstore_layout:
                if (application.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    getBackUpView();
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case R.id.logout_layout:
                // Assumes mContext is a MainActivity. While a drive backup is running, only an
                // alert is shown and the logout dialog is not opened.
                if (((MainActivity) mContext).getDriveManager() != null && ((MainActivity) mContext).getDriveManager().isBackUpOnProgress()) {
                    Utils.alert(mContext.getResources().getString(R.string.backup_in_progress), mContext);
                } else {
                    String positiveButton = getResources().getString(R.string.sign_out), negativeButton = getResources().getString(R.string.cancel), logoutMsg = mContext.getString(R.string.logout_message_new_user);
                    UserFunctions.setCustomDialog(mContext, "Calronia", logoutMsg, positiveButton, negativeButton, 8, new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String value, EditText usertxt) {
                            setImage(null);
                            removeView();
                            MainActivity.leftContainer.setVisibility(GONE);
                            MainActivity.shelfName.setText("");
                            // The topic to unsubscribe is the user's key value, so the step is
                            // skipped when the key or the subscription service is missing.
                            if(application!=null&&application.getKeyvalue()!=null&&application.getMqttSubscriptionService()!=null){
                                application.getMqttSubscriptionService().unSubScribeTopic(application.getKeyvalue(), mContext);
                            }
                            Utils.endLorrobexSharingSession(getContext());
                            profileImage.myImage(false);
                            // The Google sign-in flag is cleared only when the user confirms.
                            if (Utils.getGooglePref(mContext) != null) {
                                Utils.getGooglePref(mContext).edit().clear().commit(); //On Logout google account signed flag cleared.
                            }
                            mPopupHandler.logoutAction();
                        }

                        @Override
                        public void onClickNegative(EditText usertxt) {
                            removeView();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, true);
                }
                break;
            case R.id.lorrobex_layout:
                removeView();
                Utils.showLorrobexPopup(mContext);
                break;
            case R.id.redeem_layout:
                // Needs camera permission. When askForPermission returns false, nothing else
                // happens and the panel stays open.
                boolean hasPremission = Utils.askForPermission((MainActivity) mContext, Manifest.permission.CAMERA, LorrobexActivity.CAMERA);
                if (hasPremission) {
                    removeView();
                    // The panel is closed before the network check, so with no connection the user
                    // sees only the toast.
                    if (Utils.isNetworkAvailable(mContext, true)) {
                        mPopupHandler.showRedeemPopup(profileView, popuplayout, getContext(), null, this, "");
                    } else {
                        Toast.makeText(mContext,getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
        }
    }
    /**
     * Replaces this panel with a BackUpPopupView of the same width and wrap-content height. It is
     * shown at the bottom of popuplayout, anchored on profileView, with an action bar and
     * dismissal both turned off.
     */
    private void getBackUpView() {
        removeView();
        GravityType gravity = GravityType.GRAVITY_CENTER;
        GravityType globalGravity = GravityType.GRAVITY_BOTTOM;

            BackUpPopupView backupView = new BackUpPopupView(mContext,popuplayout,profileView,profileImage);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            backupView.setLayoutParams(params);
            // A view can have only one parent, so any existing parent is detached before the popup
            // host adds it.
            if (backupView.getParent() != null)
                ((ViewGroup) backupView.getParent()).removeView(backupView);
            Properties  mProperties= new Properties()
                    .withContentView(backupView)
                    .withGravity(globalGravity)
                    .withActionBar(false)
                    .withDismissEnable(false);
            popuplayout.showPopupView(mProperties, profileView,backupView);
        }

    /**
     * Same pattern as getBackUpView, but builds a SettingsPopupView.
     */
    private void getSettingsview() {
        removeView();
        GravityType gravity = GravityType.GRAVITY_CENTER;
        GravityType globalGravity = GravityType.GRAVITY_BOTTOM;

        SettingsPopupView backupView = new SettingsPopupView(mContext,popuplayout,profileView,profileImage);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        backupView.setLayoutParams(params);
        if (backupView.getParent() != null)
            ((ViewGroup) backupView.getParent()).removeView(backupView);
        Properties  mProperties= new Properties()
                .withContentView(backupView)
                .withGravity(globalGravity)
                .withActionBar(false)
                .withDismissEnable(false);
        popuplayout.showPopupView(mProperties, profileView,backupView);
    }

    /**
     * Resets the host's background and content tag, then removes the PopUpView that wraps this
     * panel. The cast assumes that PopUpView sits exactly two parents above this view.
     */
    private void removeView() {
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        PopUpView popUpView=((PopUpView) this.getParent().getParent());
        if (popUpView!=null)
        popUpView.remove();
    }

    /**
     * Does the same cleanup as removeView, but removes the PopUpView passed in by the dismiss
     * callback instead of looking it up.
     */
    @Override
    public void onDismiss(PopUpView popupView) {
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        popupView.remove();
    }
}
