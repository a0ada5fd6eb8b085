package app.calronia.manahij.store.utils;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.barcode.BarcodeZxingScanner;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.enums.AppLoginState;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.enums.UserLoginState;
import app.calronia.manahij.googledrivesync.SyncUserDataAsynckTask;
import app.calronia.manahij.graphql.NasResponse;
import app.calronia.manahij.graphql.SendReedemToNASTask;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.PopupAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.PopupList;
import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.gms.common.api.GoogleApiClient;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Account popups for the store screen: login state, language list and redeem dialog, plus the
 * sign-out sequence. State is read from and reset on lorrobexApplication and couchBase.
 */
public class PopupHandler extends RelativeLayout {


    public Context mContext;
    MyImage myImage;

    private CouchbaseMain couchBase;

    LorrobexApplication lorrobexApplication;
    GoogleApiClient mGoogleApiClient;

    CircleImageView googleImage;
    private List<PopupList> filterPopupList = new ArrayList<>();

    LinearLayout redeemLayout, userdetails_layout, lorrobex_layout;
    RelativeLayout loginLayout;

    LinearLayout login, detailsLayout;
    NasResponse mNasResponse;
    LinearLayout logoutLayout;

    EditText redeemEdTxt;

    View recents_viw;

    LorrobexRobotoRegular user_textview, userEmail, version_number;

    // Pushes the current user's data; a null code also starts the user data sync task.
    public void startPush(OperationCode code) {
        // When the network check fails, nothing is pushed and no progress dialog is shown.
        if (Utils.isNetworkAvailable(mContext, true)) {
            UserFunctions.updateProgress(mContext, "Syncing ...", "", false);
            couchBase.startPushReplicationForCurrentUser(new ArrayList<>(), false, mContext, code);
            // Only a null code also starts the user data sync task. The LOGOUT_SYNC push from the
            // sign-out dialog runs replication only.
            if (code == null) {
                new SyncUserDataAsynckTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void unlinkDevice() {
        // While a sharing call is active on a live main channel, the user is asked to end sharing
        // first. No unlink dialog is shown in that case.
        if (LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL
                && LorrobexApplication.getInstance().getMainChannel() != null) {
            Utils.showEndLorrobexSharingConformationDialog(getContext());
        } else {
            UserFunctions.setCustomDialog(mContext, "Calronia", mContext.getString(R.string.unlink_message),
                    mContext.getString(R.string.unregister), mContext.getString(R.string.cancel), 8,
                    new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String addNotesText, EditText notesTxt) {
                            ((MainActivity) mContext).unLinkDevice();
                            lorrobexApplication.getMqttSubscriptionService()
                                    .unSubScribeTopic(lorrobexApplication.getKeyvalue(), mContext);
                        }

                        @Override
                        public void onClickNegative(EditText notesTxt) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, true);
        }
    }

    /**
     * Picks visibility by login state: a null getKeyvalue() means logged out. Every view is
     * null-checked because any of them may not have been inflated yet. redeemLayout is only shown
     * when logged in and is left as it was when logged out.
     */
    private void setDefaultLayout() {

        if (detailsLayout != null)
            detailsLayout.setVisibility(VISIBLE);
        if (lorrobexApplication.getKeyvalue() == null) {
            if (logoutLayout != null)
                logoutLayout.setVisibility(GONE);
            if (userdetails_layout != null)
                userdetails_layout.setVisibility(GONE);
            if (login != null)
                login.setVisibility(VISIBLE);
            if (recents_viw != null)
                recents_viw.setVisibility(GONE);
            if (lorrobex_layout != null)
                lorrobex_layout.setVisibility(GONE);
        } else {
            if (logoutLayout != null)
                logoutLayout.setVisibility(VISIBLE);
            if (userdetails_layout != null)
                userdetails_layout.setVisibility(VISIBLE);
            if (login != null)
                login.setVisibility(GONE);
            if (recents_viw != null)
                recents_viw.setVisibility(VISIBLE);
            if (redeemLayout != null)
                redeemLayout.setVisibility(VISIBLE);
            if (lorrobex_layout != null)
                lorrobex_layout.setVisibility(VISIBLE);
        }
    }

    /**
     * true gives a plain white background; false gives the top bar drawable.
     */
    private void setLoginLayout(boolean isLoggedOut) {
        if (isLoggedOut) {
            loginLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            loginLayout.setBackground(getContext().getResources().getDrawable(R.drawable.popuptopbar_bg));
        }
    }

    public void userInfo(View view, PopupMainLayout popupLayout) {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.user_info, null);
        // A click listener makes the view clickable, so taps are consumed here and do not reach
        // views behind the popup.
        popupView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });
        popupLayout.showPopupView(new Properties().withContentView(popupView)
                        .withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_LEFT).withActionBar(false).withDismissEnable(true),
                view, null);
    }

    public void showLanguagePopup(View viewmain, final PopupMainLayout popupUpLayout, final MyImage myImage, int width) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View popupView = inflater.inflate(R.layout.language_popup_layout, null);
        popupView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });
        RecyclerView popup_list = (RecyclerView) popupView.findViewById(R.id.language_recycler_view);
        LinearLayout backbutton = (LinearLayout) popupView.findViewById(R.id.language_back_layout);
        // Must run before the adapter is built on filterPopupList. The list is cleared first, so
        // reopening the popup does not duplicate entries.
        prepareLanguagePopupData();
        RelativeLayout mainLayout = (RelativeLayout) popupView.findViewById(R.id.parent_layout);
        PopupAdapter mAdapter = new PopupAdapter(mContext, filterPopupList, null, popupUpLayout);
        popup_list.setLayoutManager(new LinearLayoutManager(mContext));
        popup_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        popup_list.setItemAnimator(new DefaultItemAnimator());
        ViewGroup.LayoutParams params = popup_list.getLayoutParams();
        params.width = width;
        mainLayout.setLayoutParams(params);
        popup_list.setAdapter(mAdapter);
        // Initial focus on the back button gives D-pad navigation a starting point.
        backbutton.requestFocus();

        popupUpLayout.showPopupView(new Properties().withContentView(popupView)
                        .withColor(mContext.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).withDismissEnable(true),
                viewmain, null);


        // Back replaces this popup with the login popup. mContext must be a LorrobexActivity; any
        // exception is only logged.
        backbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    popupUpLayout.removeAllViews();
                    ((LorrobexActivity) mContext).getLoginPopView(viewmain, popupUpLayout, myImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds two unselected entries that share one icon.
     */
    private void prepareLanguagePopupData() {
        filterPopupList.clear();
        String[] menu = {"\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "English"};
        for (int i = 0; i < menu.length; i++) {
            filterPopupList.add(new PopupList("\uec45", menu[i], false));
        }
    }

    /**
     * A null argument keeps the previously set callback. Nothing is loaded until one has been set.
     * The callback gets true only when a stored user image URL exists.
     */
    public void setImage(MyImage myImage) {
        if (myImage != null) {
            this.myImage = myImage;
        }
        if (this.myImage != null) {
            String url = lorrobexApplication.getUserImage();
            if (url != null) {
                Glide.with(mContext).load(url.trim()).into(googleImage);
                this.myImage.myImage(true);
            } else {
                Glide.with(mContext).load("https://i.stack.imgur.app.calronia.manahij/dr5qp.jpg").placeholder(R.drawable.ic_user_image).into(googleImage);
                this.myImage.myImage(false);
            }
        }
    }


    /**
     * Stores the response for later use and shows the redeem dialog.
     */
    public void showRedeemPopup(final View v, final PopupMainLayout popupLayout, final Context context, final NasResponse mNasResponse, View finalview, String redeemCode) {
        this.mNasResponse = mNasResponse;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View redeemView = inflater.inflate(R.layout.redeem_layout, null, false);
        // The width is a quarter of the screen, e.g. a 1920 px wide screen gives 480 px.
        dialog.getWindow().setLayout(PopupHandler.getScreenWidth()/4, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LorrobexTextView qr_code = (LorrobexTextView) redeemView.findViewById(R.id.qr_code);
        LinearLayout redeemBtn = (LinearLayout) redeemView.findViewById(R.id.redeem_btn);
        redeemEdTxt = (EditText) redeemView.findViewById(R.id.redeem_code_edt);
        if (redeemCode != null && redeemCode.length() > 0 ) {
            redeemEdTxt.setText(redeemCode);
        } else {
            dialog.dismiss();
        }
        // On TV the QR button is made INVISIBLE rather than GONE, so it still takes up its space
        // in the layout.
        if (UserFunctions.isCurrentTv(context)) {
            qr_code.setVisibility(View.INVISIBLE);
        } else {
            qr_code.setVisibility(View.VISIBLE);
        }
        // Puts the caret after any prefilled code.
        redeemEdTxt.setSelection(redeemEdTxt.getText().length());
        redeemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        redeemEdTxt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN submits, so releasing the key does not submit a second time.
                // DPAD_CENTER is consumed; other keys return false so normal text entry keeps
                // working.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            String redeemCode = redeemEdTxt.getText().toString();
                            // Submitting needs a non-empty code and a NAS token. The result goes
                            // to mContext, which must implement NasReedemResponseListener.
                            if (redeemCode != null && redeemCode.length() > 0 && lorrobexApplication.getNASToken() != null) {
                                redeemView.setVisibility(View.GONE);
                                dialog.dismiss();
                                new SendReedemToNASTask(mContext, redeemEdTxt.getText().toString(), lorrobexApplication.getNASToken(), lorrobexApplication.getDEVICE_ID(),"", (SendReedemToNASTask.NasReedemResponseListener) mContext).execute();
                            } else {
                                // A missing token closes the dialog. An empty code keeps it open
                                // so the user can type one.
                                if(lorrobexApplication.getNASToken()==null) {
                                    redeemView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                    Toast.makeText(context, "NASToken Issue", Toast.LENGTH_LONG).show();

                                }else {
                                    Toast.makeText(context, getContext().getResources().getString(R.string.enter_redeem_code), Toast.LENGTH_LONG).show();
                                }
                            }
                            return true;
                    }

                }
                return false;
            }
        });
        redeemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the network check fails.
                if (Utils.isNetworkAvailable(mContext,true)) {
                    String redeemCode = redeemEdTxt.getText().toString();
                    if (redeemCode != null && redeemCode.length() > 0 && lorrobexApplication.getNASToken() != null) {
                        redeemView.setVisibility(View.GONE);
                        dialog.dismiss();
                        new SendReedemToNASTask(mContext, redeemEdTxt.getText().toString(), lorrobexApplication.getNASToken(), lorrobexApplication.getDEVICE_ID(),"", (SendReedemToNASTask.NasReedemResponseListener) mContext).execute();
                    } else {
                        if(lorrobexApplication.getNASToken()==null) {
                            redeemView.setVisibility(View.GONE);
                            dialog.dismiss();
                            Toast.makeText(context, "NASToken Issue", Toast.LENGTH_LONG).show();

                        }else {
                            Toast.makeText(context, getContext().getResources().getString(R.string.enter_redeem_code), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });


        qr_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner only opens if camera permission is already granted, but the dialog
                // closes either way. The scan result reaches the activity with request code 9001.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), BarcodeZxingScanner.class);
                    ((Activity) mContext).startActivityForResult(intent,9001);
                }
                dialog.dismiss();
            }
        });

        // Keeps the dialog from being resized or moved when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(redeemView);

        Window wind = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.x = 13;
        wind.setGravity(Gravity.CENTER);

        dialog.show();
    }


    /**
     * Keeps the client for logoutAction. In the logged-in branch every step is inside try, so a
     * missing view only logs.
     */
    public void updateLoginPopup(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            try {
                setDefaultLayout();
                setImage(null);
                login.setVisibility(GONE);
                detailsLayout.setVisibility(VISIBLE);
                setLoginLayout(false);

                if (lorrobexApplication.getUserValue() != null) {
                    user_textview.setText(lorrobexApplication.getUserValue());
                } else {
                    user_textview.setText("User");
                }
                String userEmailText = lorrobexApplication.getKeyvalue();
                if (lorrobexApplication.getUserValue() != null) {
                    userEmail.setText(userEmailText);
                } else {
                    userEmail.setText("email@gmail.app.calronia.manahij");
                }

                if (version_number != null)
                    version_number.setText("1.2.11");
                // Positive signs out. Negative runs a LOGOUT_SYNC push instead.
                final onCustomDismissListener onCustomDismissListener = new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String addNotesText, EditText notesTxt) {
                        logoutAction();
                    }

                    @Override
                    public void onClickNegative(EditText notesTxt) {
                        startPush(OperationCode.LOGOUT_SYNC);
                    }

                    @Override
                    public void onDismiss() {

                    }
                };

                logoutLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        UserFunctions.setCustomDialog(mContext, "Calronia", mContext.getString(R.string.logout_message), "Sign Out",
                                mContext.getString(R.string.sync_synout),0, onCustomDismissListener,true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Logged-out branch: shows the login entry and the white header, null-checked because
            // the views may not exist yet.
            try {
                if (login != null)
                    login.setVisibility(VISIBLE);
                if (loginLayout != null)
                    setLoginLayout(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void logoutAction() {
        // This unsubscribe reads getKeyvalue(), so it has to run before setKeyValue(null) further
        // down.
        if (lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            ((LorrobexActivity) mContext).unSubscribeTopic();
        }
        lorrobexApplication.setMqttConnection(false);
        try {
            // Asks a running book download to stop with "signout". Any failure is swallowed so
            // that sign-out still goes on.
            PRDownloadBooksTaskNewUI mPRownloadBooksTask = PRDownloadBooksTaskNewUI.getInstance();
            if (mPRownloadBooksTask != null)
                mPRownloadBooksTask.getDownLoadZipfile("", "signout");
        } catch (Exception e) {
        }
        try {
            lorrobexApplication.getLorrobexPrefManager().setShowRecients(false);
            lorrobexApplication.setFilterData(null);
            // Clears the pending push document ids so nothing queued for this user is pushed after
            // logout.
            couchBase.getPushDocIds().clear();
            lorrobexApplication.setUserID("");
            lorrobexApplication.setAppFeatures(null);
            lorrobexApplication.setOrganisationName(null);
            lorrobexApplication.setSubscription(null);
            lorrobexApplication.setStudentRole(null);
            lorrobexApplication.map.clear();
            lorrobexApplication.mappingprogressNew.clear();
            lorrobexApplication.creatingBooksMap.clear();
            lorrobexApplication.setAppFeatures(null);
            lorrobexApplication.appLoginState = AppLoginState.LOGOUT;
            LorrobexActivity.clearNotifications(mContext);
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                mGoogleApiClient.clearDefaultAccountAndReconnect();

            // The key is cleared only after the topic unsubscribe and before couchBase clearData
            // and logout.
            lorrobexApplication.setKeyValue(null);
            couchBase.clearData();
            CouchbaseMain.mUserLoginState = UserLoginState.LOGOUT;
            couchBase.logout();
            lorrobexApplication.setUserImage(null);
            lorrobexApplication.setUserValue(null);
            if (myImage != null) {
                myImage.myImage(false);
            }
            ((MainActivity) mContext).resetData();
            ((MainActivity) mContext).checkAndDisconnectCall();
            signOut();
            lorrobexApplication.getRedeem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
