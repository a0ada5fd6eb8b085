/*
 * Builds the backup and restore popup: it sizes itself from device type and orientation, binds its
 * rows through ButterKnife, and fills the backup and sync status lines. Those lines come from
 * stored preferences and from a drive query whose callback updates the same fields. Taps start a
 * drive backup or restore when the network is up and the BKUP feature is allowed, go back to the
 * login popup, or close the popup by removing the enclosing PopUpView two levels up. onDismiss
 * also clears the host layout's background and content tag. Only the four-argument constructor
 * builds the content; the others leave the view empty.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ISettingsCallBack;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.interfaces.UpdateUserInfoCallback;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;

public class BackUpPopupView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
    @BindView(R.id.sync_layout)
    LinearLayout sync_layout;
    @BindView(R.id.backup_layout)
    LinearLayout backup_layout;
    @BindView(R.id.restore_layout)
    LinearLayout restore_layout;
    @BindView(R.id.backup_back_layout)
    LinearLayout backup_back_layout;
    @BindView(R.id.lastSincStatusdate)
    LorrobexRobotoRegular lastSincStatusdate;
    @BindView(R.id.lastSincStatustime)
    LorrobexRobotoRegular lastSincStatustime;
    @BindView(R.id.backup_Statusdate)
    LorrobexRobotoRegular backup_Statusdate;
    @BindView(R.id.backup_Statustime)
    LorrobexRobotoRegular backup_Statustime;
    LorrobexPreferenceManager prfManger;
    PopupHandler mPopupHandler;
    ISettingsCallBack settingsCallBack;
    Context mContext;
    PopupMainLayout popuplayout;
    View profileView;
    MyImage profileImage;
    /**
     * Screen orientation read in initilize and used to pick the size caps.
     */
    int orientation;
    int maxHeightDp;
    int maxwidth;

    /**
     * Only this constructor runs initilize. The context must implement ISettingsCallBack and be a
     * MainActivity and a LorrobexActivity, because it is cast to all three.
     */
    public BackUpPopupView(Context context, PopupMainLayout popuplayout, View v, MyImage profileImage) {
        super(context);
        mContext = context;
        settingsCallBack= (ISettingsCallBack) mContext;
        this.popuplayout = popuplayout;
        this.profileView = v;
        this.profileImage = profileImage;
        initilize();
    }

    public BackUpPopupView(Context context) {
        super(context);
    }

    public BackUpPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackUpPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackUpPopupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initilize() {
        orientation = Utils.getScreenOrientation(mContext);
        Utils.setLocaleProperty(mContext);
        mPopupHandler = new PopupHandler(mContext);
        // Tablets scale from the Utils screen sizes, phones from PopupHandler's; e.g. a 1536 by
        // 2048 portrait tablet gets 512 wide by 365 high, and a 1080 by 1920 portrait phone gets
        // 830 by 960.
        if (Utils.isTablet(getContext())){
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                maxHeightDp = (int) (Utils.getScreenHeight(mContext)/5.6f);
                maxwidth = (int) (Utils.getScreenWidth(mContext)/3.0f);
            } else {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext)/4.3);
                maxwidth = (int) (Utils.getScreenWidth(mContext)/3.6f);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                maxwidth = (int) (PopupHandler.getScreenWidth() / 1.3);
                maxHeightDp = PopupHandler.getScreenHeight() / 2;
            } else {
                maxwidth = (int) (PopupHandler.getScreenWidth() / 2.3);
                maxHeightDp = (int) (PopupHandler.getScreenHeight() / 1.1);
            }
        }
        // Inflation must come before ButterKnife.bind, which looks up the annotated views in the
        // inflated tree and fails if any is absent; the listener calls below need those bound
        // fields.
        View v = inflate(mContext, R.layout.backup_restore_layout, this);
        v.setOnClickListener(this);
        ButterKnife.bind(this);
        restore_layout.setOnClickListener(this);
        backup_layout.setOnClickListener(this);
        backup_back_layout.setOnClickListener(this);
        // All four status fields start hidden; each is shown only once a time is known, or the
        // time field alone shows NA.
        lastSincStatusdate.setVisibility(GONE);
        lastSincStatustime.setVisibility(GONE);
        backup_Statusdate.setVisibility(GONE);
        backup_Statustime.setVisibility(GONE);
        LorrobexApplication application = LorrobexApplication.getInstance();
        prfManger = LorrobexApplication.getInstance().getLorrobexPrefManager();
        // The drive query below requires the context to be a MainActivity, and its callback may
        // fill the backup fields after the stored-value branch below has run.
        String lastSyncTimeStamp = prfManger.getSyncCurrentTimeStamp(application.getKeyvalue());
        ((MainActivity)mContext).getDriveManager().getLastBackUpTime(new UpdateUserInfoCallback() {
            @Override
            public void onUpdateCompleted(String date) {
                // Null or empty dates are ignored; a date equal to the stored one returns early,
                // since the stored-time branch renders that same value.
                if(date != null && date.length() > 0){
                    if (prfManger.getLastBackupTime() != null && prfManger.getLastBackupTime().equals(date)){
                        return;
                    }
                    // The UTC timestamp is reformatted with a $ between date and time so one
                    // string carries both parts; the raw date is saved even when parsing fails.
                    String bkpTime = Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date, "dd MMM yy$hh:mm a");
                    prfManger.setLastBackupTime(date);

                    if (bkpTime != null) {
                        // split takes a regex, so the $ is escaped; unescaped it would match the
                        // end of the string and not split.
                        String[] bkp = bkpTime.split("\\$");
                        backup_Statusdate.setText(bkp[0]);
                        backup_Statustime.setVisibility(View.VISIBLE);
                        backup_Statustime.setText(bkp[1]);
                        backup_Statusdate.setVisibility(View.VISIBLE);
                    }else{
                        backup_Statustime.setVisibility(VISIBLE);
                        backup_Statustime.setText("NA");
                    }
                }
            }
        });
        if (prfManger.getLastBackupTime() != null) {
            String bkpTime = Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", prfManger.getLastBackupTime(), "dd MMM yy$hh:mm a");
            if (bkpTime != null) {
                String[] bkp = bkpTime.split("\\$");
                backup_Statusdate.setText(bkp[0]);
                backup_Statustime.setVisibility(View.VISIBLE);
                // If the formatted text has no $, the array has one element and reading index 1
                // throws; the catch keeps the date visible and leaves the time text unchanged.
                if(bkp!=null && bkp.length>0) {
                    try {
                        backup_Statustime.setText(bkp[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                backup_Statusdate.setVisibility(View.VISIBLE);
            }
        }else{
            backup_Statustime.setVisibility(VISIBLE);
            backup_Statustime.setText("NA");
        }
        // Sync time uses the same split with @ as the separator; a formatted string without @ is
        // shown whole in the time field and the date stays hidden.
        if (lastSyncTimeStamp != null && !lastSyncTimeStamp.isEmpty()) {
            String[] date = null;
            String dateString = Utils.getDateFormat(lastSyncTimeStamp);

            if(dateString.contains("@")){
                dateString =  Utils.getDateFormat(lastSyncTimeStamp);
                date = dateString.split("@");
                lastSincStatusdate.setText(date[0]);
                lastSincStatustime.setVisibility(View.VISIBLE);
                lastSincStatustime.setText(date[1]);
                lastSincStatusdate.setVisibility(View.VISIBLE);
            } else {
                lastSincStatustime.setVisibility(VISIBLE);
                lastSincStatustime.setText(dateString);
            }
        }
    }

    @Override
    public void onDismiss(PopUpView mView) {
        // popuplayout is set only by the four-argument constructor, hence the null check before
        // its background and content tag are reset.
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        mView.remove();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_back_layout:
                // The popup is removed before the login popup is reopened with the same profile
                // view, host layout and image, which requires the context to be a
                // LorrobexActivity.
                removeView();
                ((LorrobexActivity) mContext).getLoginPopView(profileView, popuplayout, profileImage);
                break;
            case R.id.sync_layout:
                removeView();
                break;
            case R.id.backup_layout:
                // Without network nothing happens here and the popup stays open.
                Boolean isNetworkAvailable = Utils.isNetworkAvailable(mContext, true);
                if (isNetworkAvailable == true) {
                    if (UserFunctions.getFeatureValidation("BKUP")) {
                        // Drive access is requested first, and the file is created only from the
                        // permission callback, which can run after the popup is gone.
                        CouchbaseMain.getInstance(mContext).getDriveRequestForBackup(mContext, true, new OnPermissionGranted() {
                            @Override
                            public void onGranted() {
                                ((MainActivity) mContext).createFileinDrive();
                            }
                        });
                    } else {
                        Utils.showLorrobexPopup(mContext);
                    }
                    removeView();
                }
                break;
            case R.id.restore_layout:
                Boolean isNetworkAvailable1 = Utils.isNetworkAvailable(mContext, true);
                if (isNetworkAvailable1 == true) {
                    if (UserFunctions.getFeatureValidation("BKUP")) {
                        ((MainActivity) mContext).retrieveFileinDrive();
                    } else {
                        Utils.showLorrobexPopup(mContext);
                    }
                }
                 // Unlike backup, restore closes the popup even when the network check failed.
                 removeView();
                break;
        }
    }

    private void removeView() {
        // Requires this view to sit two levels under a PopUpView, as the cast fails for any other
        // grandparent.
        PopUpView popUpView = (PopUpView) getParent().getParent();
        if (popUpView != null) popUpView.remove();
    }
}
