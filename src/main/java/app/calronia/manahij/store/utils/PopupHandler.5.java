package app.calronia.manahij.store.utils;

import android.accounts.Account;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.EbeBookInfoPopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.googledrive.DownloadDriveFileAsyncTask;
import app.calronia.manahij.googledrive.DriveFileinfoView;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

/**
 * Hosts the info popups: each show method adds its info view as a child of this layout, then
 * passes the whole layout to the popup as its content. The latest popup is kept in popup so click
 * handlers and early returns can reach it.
 */
public class PopupHandler extends RelativeLayout {
    public Context mContext;
    PopUpView popup;

    public PopUpView showCreationsEBEBookTitleInfo(Context context, View pos, DocumentBook bookID, PopupMainLayout popupUpLayout,
                                                   LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook bookID1, boolean isPickerBook) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;
        // When any book argument or the document id is missing, nothing is added and the previous
        // popup, possibly null, is returned.
        if (bookID1 == null || bookID1.getcDoucmentId() == null || bookID == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(isPickerBook,mContext, bookID, mainCategories, bookID1, 0, null, popupUpLayout);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        pos.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        // left is the distance from the anchor to the right screen edge. With a 1200 px screen and
        // an anchor at x = 800, left is 400, which is under 600, so the popup opens to the left.
        int left = getScreenWidth() - xPos;
        if (left < getScreenWidth()/2) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        // On phones the side placement is overridden: the popup is centred and the layout behind
        // it gets a half-transparent black overlay, with the status bar dimmed to match.
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), pos, creationsBookInfoView);
        return popup;

    }

    public PopUpView showCreationsEBEInfo(Context context, View pos, DocumentBook bookID, PopupMainLayout popupUpLayout,
                                          LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook bookID1, int selectedPosition, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        if (bookID1 == null || bookID1.getcDoucmentId() == null || bookID == null) {
            return popup;
        }
        EbeBookInfoPopUpView ebeBookInfoPopUpView = new EbeBookInfoPopUpView(mContext, bookID, mainCategories, bookID1, null, popupUpLayout, shareUserId);
        addView(ebeBookInfoPopUpView);
        int[] location = new int[2];
        pos.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        // Threshold is screen width / 1.8, truncated. A 1200 px screen gives 666, so an anchor at
        // x = 600 (left = 600) flips the popup to the left.
        int popup_width = (int) (getScreenWidth() / 1.8);
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }

        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), pos, ebeBookInfoPopUpView);
        // Called only after showPopupView and only on phones, when the centred popup is already
        // attached.
        if(!Utils.isTablet(mContext)) {
            ebeBookInfoPopUpView.updateView();
        }
        return popup;
    }

    public PopUpView showCreationsELEInfo(Context context, View pos, DocumentBook bookID, PopupMainLayout popupUpLayout,
                                          LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook bookID1, int selectedPosition, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        if (bookID1 == null || bookID1.getcDoucmentId() == null || bookID == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(mContext, bookID, mainCategories, bookID1, selectedPosition, null, popupUpLayout, shareUserId);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        pos.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        // Integer division, so odd widths round down: 1081 px gives 540.
        int popup_width = getScreenWidth() / 2;
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }

        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), pos, creationsBookInfoView);
        return popup;
    }

    public PopUpView showCreationsELEBookTitleInfo(Context context, View pos, DocumentBook bookID, PopupMainLayout popupUpLayout,
                                                   LinkedHashMap<String, DocumentBook> mainCategories, DocumentBook bookID1, int type) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;
        if (bookID1 == null || bookID1.getcDoucmentId() == null || bookID == null) {
            return popup;
        }
        CreationsBookInfoView creationsBookInfoView = new CreationsBookInfoView(false, mContext, bookID, mainCategories, bookID1, type, null, popupUpLayout);
        addView(creationsBookInfoView);
        int[] location = new int[2];
        pos.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        if (left < getScreenWidth()/2) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(context)) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(context);
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), pos, creationsBookInfoView);
        return popup;

    }
    static String selectedLanguage;
    public PopUpView showDriveFileInfoPopUp(View pos, File documentBook,  PopupMainLayout popupUpLayout, ContainerFragment fragment, String shareUserId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;
        // Static, so every instance sees the language from the most recent call.
        selectedLanguage = Utils.getLanguage(mContext);
        DriveFileinfoView driveFileinfoView = new DriveFileinfoView(mContext, documentBook,shareUserId,fragment,popupUpLayout);
        addView(driveFileinfoView);
        int[] location = new int[2];
        pos.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int left = getScreenWidth() - xPos;
        // Threshold is screen width / 2.3, truncated: 1200 px gives 521.
        int popup_width = (int) (getScreenWidth() / 2.3);
        if (left < popup_width) {
            gravity = GravityType.GRAVITY_LEFT;
        }
        if(!Utils.isTablet(getContext())) {
            popupUpLayout.setBackgroundColor(Color.parseColor("#80000000"));
            Utils.setDimStatusBar(getContext());
            gravity = GravityType.GRAVITY_CENTER;
        }
        popup =
                popupUpLayout.showPopupView(new Properties()
                        .withContentView(this)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(gravity) // with this option you can specify location of popup on the screen (top,bottom,left,right)
                        .withActionBar(false)
                        .withDismissEnable(true), pos, (IpopupDismissListener) driveFileinfoView);
        // These ids are looked up in this layout, so they must belong to the child added above.
        // Download is greyed out when a file named by the Drive id already exists in
        // BOOK_DIR_PATH.
        if(documentBook!=null && documentBook.getId()!=null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getId()).exists()) {
            findViewById(R.id.download_pdf).setEnabled(false);
            ((LorrobexTextView) findViewById(R.id.download_pdf)).setTextColor(getResources().getColor(R.color.black_overlay));
        } else {
            findViewById(R.id.download_pdf).setEnabled(true);
            ((LorrobexTextView) findViewById(R.id.download_pdf)).setTextColor(getResources().getColor(R.color.text_color));
        }
        findViewById(R.id.delete_file).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is removed and the overlay cleared before the confirm dialog appears,
                // so the dialog stands alone.
                popup.remove();
                if (fragment != null) {
                    showDriveFileToTrashdialog(fragment,documentBook);
                }if(popupUpLayout!=null) {
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getContext());
            }
        });
        findViewById(R.id.drive_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing and the popup stays open.
                if(Utils.isNetworkAvailable(getContext(), true)) {
                    popup.remove();
                    if (fragment != null) {
                        // Sharing is gated by the "SHRE" feature flag; without it a different
                        // popup is shown.
                        if(UserFunctions.getFeatureValidation("SHRE")) {
                            showShareDialog(documentBook);
                        } else {
                            Utils.showLorrobexPopup(getContext());
                        }
                    }
                    if(popupUpLayout!=null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(getContext());
                }

            }
        });

         findViewById(R.id.download_pdf).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // File existence is checked again at tap time, not taken from the enabled state
                // set when the popup opened.
                if(Utils.isNetworkAvailable(getContext(), true)) {
                    popup.remove();
                    //download pdf file
                    if (documentBook != null && documentBook.getId() != null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getId()).exists()) {
                        UserFunctions.setCustomDialog(mContext, getResources().getString(R.string.infor), getResources().getString(R.string.bookavail), getResources().getString(R.string.label_ok), "", 0, null, true);
                    } else {
                        if (fragment != null) {
                            // Import is gated by the "IMPT" feature flag.
                            if (UserFunctions.getFeatureValidation("IMPT")) {
                                setLanguage(documentBook);
                            } else {
                                Utils.showLorrobexPopup(getContext());
                            }
                        }
                    }
                    if (popupUpLayout != null) {
                        popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(getContext());
                }
            }
        });
        return popup;

    }
    //Asyntask to download pdf/book from google drive
    DownloadDriveFileAsyncTask downLoadZipfile;
    /**
     * Asks which language to import the file in: yes downloads as "arabic", no as "english".
     */
    private void setLanguage(File documentBook) {
        Utils.setLocaleProperty(getContext());
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog ignores outside taps; back dismisses it with no download started.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.setlanguage);
        // Half the screen width and a third of its height.
        dialog.getWindow().setLayout(Utils.getScreenWidth(getContext())/2, Utils.getScreenHeight(getContext())/3);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDrivePDF("arabic",documentBook);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDrivePDF("english",documentBook);
            }
        });
        dialog.show();

        // Returning true consumes every key, not only back, so no key reaches the dialog's default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dialog.dismiss();
                return true;
            }
        });
    }

    /**
     * Uses the shared downLoadZipfile field, which must be assigned before this runs. The file
     * name, book and language are set before the task starts.
     */
    private void downloadDrivePDF(String language, File documentBook) {
        String downloadUrl = documentBook.getWebContentLink();
        downLoadZipfile.setFileName(documentBook.getName());
        downLoadZipfile.setImportedBook(documentBook);
        downLoadZipfile.setLanguage(language);
        // The MainActivity flag is raised before the task is queued.
        if(getContext() instanceof MainActivity) {
            ((MainActivity)getContext()).isDownloadingDriveFile = true;
        }
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting on the
        // serial default executor.
        downLoadZipfile.new DownLoadZipfile(true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{downloadUrl});
    }

    private void showShareDialog(File documentBook) {
        UserFunctions.setEdittextCustomDialog(mContext, mContext.getResources().getString(R.string.share_file), getContext().getString(R.string.email_address), true,getContext().getString(R.string.enter_email_toShare), "", mContext.getResources().getString(R.string.okay), mContext.getResources().getString(R.string.cancel), new onCustomDismissListener() {
            @Override
            public void onClickPositive(String userInputData, EditText input) {
                // Empty or malformed addresses only get a toast and no request is sent.
                if(userInputData!=null && !userInputData.isEmpty() && isEmailValid(userInputData)) {
                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
                    // Needs a Google account already signed in on this device.
                    credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(getContext()).getAccount());

                    HttpTransport transport = AndroidHttp.newCompatibleTransport();
                    JsonFactory jsonFactory = new GsonFactory();
                    final Drive googleDriveService = new Drive.Builder(transport, jsonFactory, credential)
                            .setApplicationName("LORROBEX")
                            .build();

                    // Grants edit access to the one address entered.
                    final Permission userPermission = new Permission()
                            .setType("user")
                            .setRole("writer")
                            .setEmailAddress(userInputData);

                    // The Drive request is network I/O, so it runs off the main thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                googleDriveService.permissions().create(documentBook.getId(), userPermission)
                                        .setFields("id")
                                        .execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                    // The status dialog is shown right away without waiting for the request. A
                    // failed request is only logged.
                    UserFunctions.setCustomDialog(mContext, null, mContext.getResources().getString(R.string.share_status), mContext.getResources().getString(R.string.ok),"", 0, null, true);
                }else {
                    Toast.makeText(getContext(), getResources().getString(R.string.drive_emailAlert), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onClickNegative(EditText input) {

            }

            @Override
            public void onDismiss() {

            }
        });
    }
    public static boolean isEmailValid(String email) {
        String  EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    private void showDriveFileToTrashdialog(ContainerFragment fragment, File documentBook) {
        UserFunctions.setCustomDialog(mContext, getContext().getResources().getString(R.string.delete_dialog_text), getContext().getResources().getString(R.string.file_will_be_moved_to_trash_do_you_want_to_continue), getContext().getResources().getString(R.string.okay), getContext().getResources().getString(R.string.cancel), 1, new onCustomDismissListener() {
            @Override
            public void onClickPositive(String userInputData, EditText input) {
                // With no network the trash call is skipped, but the popup is still removed.
                if(Utils.isNetworkAvailable(mContext, true))
                    moveDriveFileToTrash(fragment,documentBook);

                removePopup();
            }

            @Override
            public void onClickNegative(EditText input) {
                removePopup();
            }

            @Override
            public void onDismiss() {

            }
        }, true);
    }
    LorrobexApplication lorrobexApplication;
    private void moveDriveFileToTrash(ContainerFragment fragment, File documentBook) {
        // Scopes come from Utils.all(). The account type passed here is the app package.
        Set<String> SCOPES = Utils.all();
        GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
                getContext(), SCOPES)
                .setBackOff(new ExponentialBackOff());
        mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        final Drive mService = new Drive.Builder(
                transport, jsonFactory, mCredential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
        // Runs on a worker thread, so UI work below is posted back with runOnUiThread.
        Thread thread = new Thread() {
            public void run() {
                // The local object is marked trashed before the request, whatever its outcome.
                documentBook.setTrashed(true);
                File fileMetaData = new File();
                // Only the trashed flag is sent, so other metadata on the server is left
                // unchanged.
                fileMetaData.setTrashed(true);
                Boolean updatedTrashStatus = null;
                try {
                    // setTrashed(true) is applied to the response before reading it back, so the
                    // result is true whenever execute returns without throwing.
                    updatedTrashStatus = mService.files().update(documentBook.getId(), fileMetaData).execute().setTrashed(true).getTrashed();
                } catch (IOException e) {
                    isTrashedException = true;
                    e.printStackTrace();
                }
                // On success the file is dropped from the application's list, the listing is
                // refreshed and the error flag is cleared for the next call.
                if (updatedTrashStatus != null && updatedTrashStatus) {
                    lorrobexApplication.removeTrashedDriveFiles(documentBook);
                    refreshDriveFiles(documentBook,mService, fragment);
                    isTrashedException = false;
                } else if (isTrashedException) {
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "The user does not have sufficient permissions for this file.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        thread.start();

    }
    /**
     * Instance field written by the worker thread and checked in the same run; it stays true until
     * a later trash call succeeds.
     */
    boolean isTrashedException = false;
}
