package app.calronia.manahij.store.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.ManageAccountActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.popup.UserInfo;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.googledrivesync.DownloadFileFromGoogleDrive;
import app.calronia.manahij.store.StoreFileinfoView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class PopupHandler extends RelativeLayout {

    public Context mContext;
    PopupMainLayout popupUp;
    PopUpView popup;
    private View mainView;
    RelativeLayout loginLayout;
    public PopUpView loginPopupView;
    LinearLayout login;
    LinearLayout logoutLayout;
    LinearLayout lorrobex_layout;
    LinearLayout detailsLayout;
    LinearLayout redeemLayout;
    LinearLayout manageLayout;
    LorrobexApplication lorrobexApplication;
    MyImage myImage;
    View recents_viw;
    LinearLayout languageLayout;
    LinearLayout userdetails_layout;
    LinearLayout push_layout;
    LinearLayout googleSyncLayoutDownload;
    LinearLayout unlink_layout;
    LinearLayout restoreLayout;
    LinearLayout appshare_layout;
    LinearLayout userInfoLayout;
    Switch showRecents;
    Switch showSearch;
    LorrobexRobotoRegular languagetext;
    LorrobexRobotoRegular user_textview;
    CircleImageView googleImage;
    LorrobexRobotoRegular userEmail;
    LorrobexRobotoRegular push_replication;
    LorrobexRobotoRegular drivePullReplication;
    LorrobexRobotoRegular version_number;
    LorrobexRobotoRegular organisationName;
    LorrobexRobotoRegular lastSincStatus;
    private CouchbaseMain couchBase;
    LinearLayout backupLayout;
    LorrobexRobotoRegular backup;

    public void refreshDriveFiles(File mFolderFile, Drive mDriveService, ContainerFragment containerFragment) {
        final String[] mCurrentParentId = new String[1];
        File[] mCurrentParentFile = new File[]{new File()};

        // Only the first parent is used when a file has several.
        if (mFolderFile.getParents() != null) {
            //Set parent id to current parent id
            mCurrentParentId[0] = (String) mFolderFile.getParents().get(0);
        } else {
            try {
                // With no parents the folder is treated as top level, and the root id is looked up
                // with only the id field fetched. Drive execute() calls block on network I/O, so
                // this method must run off the main thread.
                mCurrentParentId[0] = mDriveService.files().get("root").setFields("id").execute().getId();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try{
            mCurrentParentFile[0] = mDriveService.files().get(mCurrentParentId[0]).execute();

            containerFragment.setCurrentFile(mCurrentParentFile[0],false,true);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    public void showStroeFileInfoPopUp(View anchorView, ContentData contentData, PopupMainLayout popupUpLayout) {
        GravityType gravityType = GravityType.GRAVITY_RIGHT;

        StoreFileinfoView fileinfoView = new StoreFileinfoView(mContext,contentData);
        // This view is the popup content, and a new file info view is added to it on every call.
        this.addView(fileinfoView);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // This compares the space to the right of the anchor with 1/2.3 of the screen width. On a
        // 1000 px screen the threshold is 434, so an anchor at x=700 (300 px of space) opens the
        // popup to the left.
        int cunentWidth = getScreenWidth()-x;
        int totalWidth = (int) (getScreenWidth()/2.3);

        if (cunentWidth < totalWidth) {
            gravityType = GravityType.GRAVITY_LEFT;
        }

        popup = popupUpLayout.showPopupView(
                new Properties().withContentView(this).withColor(mContext.getResources().getColor(R.color.white)).withGravity(gravityType).withActionBar(false).withDismissEnable(true), anchorView,null);
    }

    public void removePopup() {
        if (popup != null) {
            // The content tag is cleared before the reference is dropped; calling again is a no-op
            // once popup is null.
            popup.remove();
            popup.setTag(R.string.content_tag, null);
            popup = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PopUpView showLoginPopup(View view, PopupMainLayout popupUpLayout, MyImage myImage, OnContentItemClick onContentItemClick) {
        final PopupMainLayout popupUpFinalLayout=popupUpLayout;
        this.popupUp=popupUpLayout;
        // It is inflated with a null parent, so the root's XML layout_* attributes are dropped;
        // the landscape branch sets its size explicitly.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.login_popup_layout, null);
        // An empty click listener makes the panel root clickable, so taps on its blank areas are
        // consumed instead of falling through to views under the popup.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loginLayout = (RelativeLayout) view1.findViewById(R.id.login_layout);
        login = (LinearLayout) view1.findViewById(R.id.button_login);
        detailsLayout = (LinearLayout) view1.findViewById(R.id.user_details_layout);
        logoutLayout = (LinearLayout) view1.findViewById(R.id.logout_layout);
        user_textview = (LorrobexRobotoRegular) view1.findViewById(R.id.username);
        googleImage = (CircleImageView) view1.findViewById(R.id.profile_image);
        redeemLayout = (LinearLayout) view1.findViewById(R.id.redeem_layout);
        manageLayout = (LinearLayout) view1.findViewById(R.id.manage_layout);
        userEmail = (LorrobexRobotoRegular) view1.findViewById(R.id.useremail);
        showRecents = (Switch) view1.findViewById(R.id.checkbox_recents);
        showSearch = (Switch) view1.findViewById(R.id.checkbox_search);
        lorrobex_layout = (LinearLayout) view1.findViewById(R.id.lorrobex_layout);
        push_layout = (LinearLayout) view1.findViewById(R.id.push_layout);
        unlink_layout = (LinearLayout) view1.findViewById(R.id.unlink_layout);
        googleSyncLayoutDownload = (LinearLayout) view1.findViewById(R.id.push_layout2);
        userdetails_layout = (LinearLayout) view1.findViewById(R.id.userdetails_layout);
        version_number = (LorrobexRobotoRegular) view1.findViewById(R.id.version_number);
        push_replication = (LorrobexRobotoRegular) view1.findViewById(R.id.push_replication);
        recents_viw = (View) view1.findViewById(R.id.recents_viw);
        appshare_layout = (LinearLayout) view1.findViewById(R.id.appshare_layout);
        organisationName = (LorrobexRobotoRegular) view1.findViewById(R.id.organisation);
        lastSincStatus = (LorrobexRobotoRegular) view1.findViewById(R.id.lastSincStatus);
        drivePullReplication = (LorrobexRobotoRegular) view1.findViewById(R.id.drive_pull_replication);
        userInfoLayout = (LinearLayout) view1.findViewById(R.id.user_info_layout);
        backupLayout=(LinearLayout) view1.findViewById(R.id.backup_layout);
        restoreLayout=(LinearLayout) view1.findViewById(R.id.restore_layout) ;
        backup=(LorrobexRobotoRegular)view1.findViewById(R.id.backup);

        // Initial switch states are set before their listeners are attached, and showRecents
        // follows the same order, so restoring them neither writes the preference back nor fires
        // onSwitchListener.
        showSearch.setChecked(lorrobexApplication.getEnableSearch());

        redeemLayout.requestFocus();

        // Chain D-pad focus through the sync rows, skipping the download row when no drive file exists
        if (Utils.getGooglePref(mContext) != null) {
            if (Utils.getGooglePref(mContext).getString("file_id", null) == null) {
                googleSyncLayoutDownload.setVisibility(View.GONE);
                push_layout.setNextFocusDownId(R.id.unlink_layout);
                unlink_layout.setNextFocusUpId(R.id.push_layout);
            } else {
                googleSyncLayoutDownload.setVisibility(View.VISIBLE);
                push_layout.setNextFocusDownId(R.id.push_layout2);
                googleSyncLayoutDownload.setNextFocusDownId(R.id.unlink_layout);
                googleSyncLayoutDownload.setNextFocusUpId(R.id.push_layout);
                unlink_layout.setNextFocusUpId(R.id.push_layout2);
            }
        }

        if (Utils.isTablet(getContext())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            loginLayout.setLayoutParams(layoutParams);
        } else {
            // Phones get a fixed width of 650 px (pixels, not dp), while tablets wrap content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(650, LinearLayout.LayoutParams.MATCH_PARENT);
            loginLayout.setLayoutParams(layoutParams);
        }
        if (lorrobexApplication.getOrganisationName() != null) {
            organisationName.setText(lorrobexApplication.getOrganisationName());
        }
        // The last-sync line stays hidden unless a non-empty timestamp is stored for the current
        // key value.
        lastSincStatus.setVisibility(View.GONE);
        String timeStamp = lorrobexApplication.getLorrobexPrefManager().getSyncCurrentTimeStamp(lorrobexApplication.getKeyvalue());
        if (timeStamp != null && !timeStamp.isEmpty()) {
            lastSincStatus.setVisibility(View.VISIBLE);
            lastSincStatus.setText(Utils.getDateFormat(timeStamp));
        }
        // The push row needs both a signed-in key value and getRedeem() returning true.
        if (lorrobexApplication.getKeyvalue() != null && lorrobexApplication.getRedeem()) {
            push_layout.setVisibility(View.VISIBLE);
        } else {
            push_layout.setVisibility(View.GONE);
        }
        setDefaultLayout();
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mngAckIntent = new Intent(mContext, ManageAccountActivity.class);
                mContext.startActivity(mngAckIntent);
            }
        });
        redeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext, true)) {
                    if (popupUpFinalLayout!=null) {
                        dismiss(popupUpFinalLayout);
                    }
                    // mainView is read at tap time, so it holds the anchor assigned later in this
                    // method.
                    showRedeemPopup(mainView, popupUpFinalLayout, PopupHandler.this.getContext(),null, view1, "");
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        push_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dismiss closes the panel before startPush. The unconditional dismiss
                // after the if also closes it when the feature check fails.
                if (UserFunctions.getFeatureValidation("SYNC")) {
                    dismiss(popupUpFinalLayout);
                    startPush(OperationCode.NONE);
                } else {
                    Utils.showLorrobexPopup(getContext());
                }
                dismiss(popupUpFinalLayout);
            }
        });
        unlink_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(popupUpFinalLayout);
                unlinkDevice();
            }
        });
        appshare_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserFunctions.getFeatureValidation("SHRE")) {
                    UserFunctions.shareApplication(getContext());
                } else {
                    Utils.showLorrobexPopup(getContext());
                }
            }
        });
        lorrobex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showLorrobexPopup(getContext());
            }
        });
        final LorrobexPreferenceManager prfManger = lorrobexApplication.getLorrobexPrefManager();
        showRecents.setChecked(prfManger.getShowRecients());
        showRecents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserFunctions.getFeatureValidation("SHWRCT")) {
                    prfManger.setShowRecients(isChecked);
                    onContentItemClick.onSwitchListener(showRecents, isChecked);
                }
            }
        });
        showSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lorrobexApplication.setEnableSearch(isChecked);
            }
        });
        googleSyncLayoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Utils.getGooglePref(mContext).getString("drive_url", null);
                if (url != null) {
                    DownloadFileFromGoogleDrive fileDownload = new DownloadFileFromGoogleDrive(url, getContext());
                    // This runs on the thread pool rather than AsyncTask's default serial
                    // executor, so the download is not queued behind other tasks.
                    fileDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        languagetext = (LorrobexRobotoRegular) view1.findViewById(R.id.language_selected);
        languageLayout = (LinearLayout) view1.findViewById(R.id.language_layout);
        this.myImage = myImage;
        this.mainView = view;
        if (popupUpFinalLayout != null) {
            dismiss(popupUpFinalLayout);
        }
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape height is the screen height divided by 1.7; for example, 1200 px gives 705
            // px.
            view1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(Utils.getScreenHeight(mContext)/1.7f)));
        }
        loginPopupView = popupUpFinalLayout.showPopupView(
                new Properties().withContentView(view1).withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).withDismissEnable(false), view,null);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUp.removeAllViews();
                // view1's width is read at tap time, after layout, so the language popup gets the
                // panel's measured width.
                showLanguagePopup(mainView, popupUpFinalLayout, myImage, view1.getWidth());
            }
        });
        if (version_number != null) {
            version_number.setText("1.2.11");
        }
        // A non-null key value means signed in, and it decides between the details layout and the
        // login layout.
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            login.setVisibility(View.GONE);
            setLoginLayout(false);
            detailsLayout.setVisibility(View.VISIBLE);
            try {
                // A failure in the image callback is only logged, so the rest of the panel still
                // gets filled.
                this.myImage.myImage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String userValue = lorrobexApplication.getUserValue();
            if (lorrobexApplication.getUserValue() != null) {
                user_textview.setText(userValue);
            } else {
                user_textview.setText("User");
            }

            String keyValue = lorrobexApplication.getKeyvalue();
            if (lorrobexApplication.getUserValue() != null) {
                userEmail.setText(keyValue);
            } else {
                userEmail.setText("email@gmail.app.calronia.manahij");
            }
            setImage(null);
            // Both buttons end the sharing session first. The positive button signs out at once,
            // and the negative button runs a push with LOGOUT_SYNC instead of calling logoutAction
            // here.
            final onCustomDismissListener dismissListener=new onCustomDismissListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onClickPositive(String keyValue, EditText editText) {

                    dismiss(popupUp);
                    Utils.endLorrobexSharingSession(getContext());
                    logoutAction();
                }

                @Override
                public void onClickNegative(EditText editText) {

                    dismiss(popupUp);
                    Utils.endLorrobexSharingSession(getContext());
                    startPush(OperationCode.LOGOUT_SYNC);

                }
            };
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(popupUp);
                    // Google prefs are cleared as soon as the sign-out dialog opens, whichever
                    // button is then chosen; commit() writes them synchronously.
                    UserFunctions.setCustomDialog(mContext,"Calronia",mContext.getString(R.string.logout_message),getResources().getString(R.string.sign_out),getResources().getString(R.string.sync_sign_out),8,dismissListener,true);
                    if (Utils.getGooglePref(mContext) != null) {
                        Utils.getGooglePref(mContext).edit().clear().commit();
                    }
                }
            });

        } else {
            login.setVisibility(View.VISIBLE);
            setLoginLayout(true);
        }
        String language = Utils.getLanguage(mContext);
        // Only "english" or "en", in any letter case, shows English; every other language value
        // shows Arabic.
        if (language.equalsIgnoreCase("english") || language.equalsIgnoreCase("en")) {
            languagetext.setText(getContext().getResources().getString(R.string.english));
        } else {
            languagetext.setText(getContext().getResources().getString(R.string.arabic));
        }

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GravityType gravityType = GravityType.GRAVITY_CENTER;
                // On phones the login panel is closed first and the user info popup opens centred.
                // On tablets the panel stays and the new popup opens to the left.
                if (!Utils.isTablet(mContext)) {
                    gravityType = GravityType.GRAVITY_CENTER;
                    if (popupUpFinalLayout != null) {
                        dismiss(popupUpFinalLayout);
                    }
                } else {
                    gravityType = GravityType.GRAVITY_LEFT;
                }
                UserInfo userInfo = new UserInfo(mContext);
                Properties prop =new Properties().withContentView(userInfo).withGravity(gravityType).withActionBar(false).withDismissEnable(false);
                PopUpView userInfoPopUpView = popupUpFinalLayout.showPopupView(prop, v,null);
                // The user info popup is kept on the application so it can still be reached after
                // this method returns.
                lorrobexApplication.setUserPopUpView(userInfoPopUpView);
                userInfo.setPopupUpLayout(popupUpFinalLayout);
                userInfo.setPopUpView(userInfoPopUpView);
            }
        });
        // With no network the Lorrobex popup is shown; when the BKUP check fails nothing happens.
        backupLayout.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(mContext,true)) {
                if (UserFunctions.getFeatureValidation("BKUP")) {
                    couchBase.getDriveRequestForBackup(mContext, true, new OnCouchBaseListener() {
                        @Override
                        public void onCouchBaseCallBackListener() {
                            if (popupUpLayout!=null) {
                                dismiss(popupUpFinalLayout);
                            }
                            // Each callback with a backup pending clears just one flag: the
                            // callback flag if it is set, otherwise the backup flag. The backup
                            // service starts in both cases.
                            if (couchBase.getBackUp()) {
                                if (couchBase.getCallBack()) {
                                    couchBase.setCallBack(false);
                                } else {
                                    couchBase.setBackUp(false);
                                }
                                Intent backgroundService = new Intent(mContext, ButtonSyncbackgroundService.class);
                                backgroundService.putExtra("backup", true);
                                mContext.startService(backgroundService);
                            }
                        }
                    });
                }
            }else {
                Utils.showLorrobexPopup(mContext);
            }
        });

        // mContext is cast to MainActivity here, so restore only works when this handler was built
        // with a MainActivity context; any other context throws ClassCastException on tap. With no
        // network nothing happens, and when the BKUP check fails the Lorrobex popup is shown.
        restoreLayout.setOnClickListener(v -> {
            if(Utils.isNetworkAvailable(mContext,true)) {
                if (UserFunctions.getFeatureValidation("BKUP")) {
                    ((MainActivity) mContext).retrieveFileinDrive();
                } else {
                    Utils.showLorrobexPopup(mContext);
                }
            }
        });


        return loginPopupView;
    }




}
