/*
 * Builds a popup panel that shows the metadata of one Google Drive file and offers trash and
 * mail-share actions for it. The main constructor stores the Drive file, the filter label and the
 * popup layout, and then calls init. init inflates the frame, sizes it for the orientation and
 * device class, and calls getBookdata, which fills a details view from the file once and caches
 * it. The trash confirmation leads to deleteFile, which builds its own Drive client and sends the
 * update on a background thread, then posts the result toast back to the UI thread. onDismiss
 * tears the popup down and clears the shared dim state.
 */
package app.calronia.manahij.googledrive;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import app.calronia.manahij.drive.DriveServiceHelper;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.BookinfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Instant;

import page.BookDataModel;

/**
 * Serves as the click listener for its own views and for tree nodes, and as the dismiss listener
 * for the popup that hosts it.
 */
public class DriveFileinfoView extends RelativeLayout implements View.OnClickListener,TreeLibNode.TreeNodeClickListener, IpopupDismissListener {

    public Context mContext;
    View bookview, drive_pdfside_view, view_drive;
    LayoutInflater mInflater;
    LinearLayout contentLayout;
    CouchbaseMain couchBase;
    /**
     * The Drive file whose metadata is shown; getBookdata and deleteFile read it, and deleteFile
     * also marks it trashed locally.
     */
    File documentBook;
    private LorrobexApplication lorrobexApplication;

    /**
     * Compared in init against the shared-with-me label to decide whether the owner-only actions
     * are shown.
     */
    String filterDriveType;
    ContainerFragment fragment;
    /**
     * The popup host layout; its background and content tag are reset after a delete and on
     * dismiss.
     */
    PopupMainLayout popupUpLayout;
    TextView title, move_icon, topbarTextview;
    LorrobexTextView download_pdf, drive_share;
    AndroidTreeView tView = null;
    TreeLibNode root;
    int index = 0;

    public DriveFileinfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public DriveFileinfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DriveFileinfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * The only constructor that sets couchBase, documentBook and filterDriveType, all of which
     * init and getBookdata read, so they are assigned before init runs.
     */
    public DriveFileinfoView(Context context, File documentBook, String filterDriveType, ContainerFragment fragment, PopupMainLayout popupUpLayout) {
        super(context);
        mContext = context;
        couchBase = CouchbaseMain.getInstance(mContext);
        mInflater = LayoutInflater.from(context);
        this.documentBook=documentBook;
        lorrobexApplication=LorrobexApplication.getInstance();
        this.filterDriveType=filterDriveType;
        this.fragment=fragment;
        this.popupUpLayout=popupUpLayout;
        init();
    }

    public void init() {
        // Inflating with attachToRoot true makes this RelativeLayout the parent of the layout, so
        // the returned view is this layout itself.
        View view = mInflater.inflate(R.layout.layout_file_info, this, true);
        // An empty listener still marks the view as clickable, so taps on the panel are consumed
        // and do not reach the views behind the popup.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.contentlayout);
        move_icon = (TextView) view.findViewById(R.id.move_icon);
        topbarTextview = (TextView) view.findViewById(R.id.topbartext);
        download_pdf = (LorrobexTextView) view.findViewById(R.id.download_pdf);
        drive_pdfside_view = view.findViewById(R.id.drive_pdfside_view);
        view_drive = view.findViewById(R.id.view_drive);
        drive_share = (LorrobexTextView) view.findViewById(R.id.drive_share);

        // The panel size depends on orientation and device class. For example, a landscape tablet
        // with a 1700 px wide screen gets 1700 / 3.4 = 500 px of width. Its height is 450
        // converted by Utils.toPx when the density is from 1 up to, but not including, 1.5, and
        // otherwise comes from the per-device landscape helper.
        RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(getContext())) {
                double density = BookinfoView.getDeviceDpi(getContext());
                if (density >= 1 && density < 1.5) {
                    rLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), Utils.toPx(450, getContext())));
                } else {
                    rLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 3.4), (int) Utils.getBookInfoPopupHeightInLandscapeBasedOnDevice(getContext())));
                }
            } else {//For Mobile
                rLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth() / 1.2), (int) (PopupHandler.getScreenHeight() / 1.4)));
            }
        } else {
            if (Utils.isTablet(getContext())){//Tablet
                rLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/2.2), Utils.toPx(350, getContext())));
            }else{//For Mobile
                rLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/1.2), Utils.toPx(330, getContext())));
            }
        }
        move_icon.setVisibility(GONE);
        move_icon.setOnClickListener(this);

        // This call has to come after the findViewById calls above, because getBookdata changes
        // the visibility of download_pdf and drive_pdfside_view.
        getBookdata();

        LorrobexTextView deleteFileView = (LorrobexTextView) view.findViewById(R.id.delete_file);
        deleteFileView.requestFocus();
        // Files shared with the user hide delete, the drive view and share; in every other filter
        // these three are visible.
        if (filterDriveType.equals(this.getContext().getResources().getString(R.string.sharedme_text))) {
            deleteFileView.setVisibility(View.GONE);
            view_drive.setVisibility(GONE);
            drive_share.setVisibility(View.GONE);
        } else {
            drive_share.setVisibility(View.VISIBLE);
            deleteFileView.setVisibility(View.VISIBLE);
            view_drive.setVisibility(View.VISIBLE);
        }

        topbarTextview.setText(getResources().getString(R.string.info_drive));
    }

    /**
     * Inflates and fills the details view only on the first call, and caches it in bookview. Later
     * calls reuse the cached view as it is, so a changed documentBook would not show up until
     * bookview is cleared.
     */
    public void getBookdata() {
        if (bookview == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bookview = infalInflater.inflate(R.layout.layout_drive_info_details, contentLayout, false);
            ImageView bookimage = (ImageView) bookview.findViewById(R.id.bookimage);
            title = (TextView) bookview.findViewById(R.id.title);
            TextView typebook = (TextView) bookview.findViewById(R.id.book_type);
            TextView authorName1 = (TextView) bookview.findViewById(R.id.author_name);
            TextView onwer = (TextView) bookview.findViewById(R.id.onwer);
            TextView booksize = (TextView) bookview.findViewById(R.id.booksize);
            TextView lastseen = (TextView) bookview.findViewById(R.id.lastseen);
            TextView createdtime = (TextView) bookview.findViewById(R.id.createdtime);
            TextView lastviewed = (TextView) bookview.findViewById(R.id.lastviewed);


            // The PDF download action and its side view appear only when the Couchbase helper maps
            // the MIME type to the name "PDF".
            String mimetypeName = couchBase.getMimeTypeNameForPopup(documentBook.getMimeType());
            if (mimetypeName.equals("PDF")) {
                download_pdf.setVisibility(View.VISIBLE);
                drive_pdfside_view.setVisibility(View.VISIBLE);
            } else {
                download_pdf.setVisibility(View.GONE);
                drive_pdfside_view.setVisibility(View.GONE);
            }
            typebook.setText(this.documentBook.getMimeType());
            // Holds the first owner's display name. It stays null when the owner list is missing
            // or empty, or when that entry has no name, and the author logic further down falls
            // back on that null.
            String ownername = null;
            if (this.documentBook != null) {
                if (this.documentBook.getOwners() != null && !this.documentBook.getOwners().isEmpty()) {
                    if (this.documentBook.getOwners().get(0) != null && this.documentBook.getOwners().get(0).getDisplayName() != null) {
                        ownername = this.documentBook.getOwners().get(0).getDisplayName();
                        onwer.setText(ownername);
                    }
                }
            }

            if (this.documentBook.getCreatedTime() != null && !this.documentBook.getCreatedTime().equals("") && !this.documentBook.getCreatedTime().toString().trim().isEmpty()) {
                // Joda prints the DateTime in the default zone as yyyy-MM-ddTHH:mm:ss.SSS plus an
                // offset. Swapping T for a space and cutting at the first dot leaves yyyy-MM-dd
                // HH:mm:ss, which Utils.getDateDrive then formats.
                Instant instant = Instant.parse(this.documentBook.getCreatedTime().toStringRfc3339());
                DateTime dateTime = instant.toDateTime();
                String dateUTC8 = "" + dateTime;
                dateUTC8 = dateUTC8.replace("T", " ");
                dateUTC8 = dateUTC8.substring(0, dateUTC8.indexOf("."));
                createdtime.setText(Utils.getDateDrive(dateUTC8));

            }
            String url = this.documentBook.getThumbnailLink();

            if (url == null || (url != null && url.length() <= 0)) {
                url = "https://app.calronia.manahij.drive.google.app.calronia.manahij/thumbnail?sz=w" + "300" + "-h" + "300" + "&id=" + this.documentBook.getId();
            }

            // Files that are not folders load their thumbnail when one exists and otherwise the
            // icon link. Folders skip to the icon branch below.
            String path = null;
            if (!this.documentBook.getMimeType().contains("folder")) {
                if (this.documentBook.getThumbnailLink() != null) {
                    path = this.documentBook.getThumbnailLink();
                } else {
                    // String.replace swaps every "16" in the icon link for "128", so the request
                    // asks for the larger icon variant.
                    path = this.documentBook.getIconLink().replace("16", "128");
                }

                Glide.with(mContext).load(path.trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store).listener(new RequestListener<String, GlideDrawable>() {
                    // When the thumbnail fails, a second request loads the icon link with "16"
                    // turned into "64". Returning false lets Glide still handle the failure
                    // itself, including the error drawable, while the icon request runs on its
                    // own.
                    @Override
                    public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFirstResource) {
                        // Fall back to the file type icon when the thumbnail cannot be loaded
                        Glide.with(mContext).load(documentBook.getIconLink().replace("16", "64").trim()).into(bookimage);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {

                        return false;
                    }
                })
                        .into(bookimage);
            } else {
                // The try block catches a failure while building this request, for example when
                // the icon link is null, so a folder without an icon does not stop the rest of the
                // panel from filling.
                try {
                    Glide.with(mContext).load(this.documentBook.getIconLink().replace("16", "128").trim())
                            .placeholder(R.drawable.store)
                            .error(R.drawable.store)
                            .into(bookimage);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // Names are shortened to 20 characters plus an ellipsis. Shorter names are shown as
            // they are.
            title.setText(getSafeSubstring(this.documentBook.getName(), 20));

            // Integer division truncates the size. For example, 1536 bytes shows as 1 KB, and any
            // file under 1024 bytes shows as 0 KB.
            if (this.documentBook.getSize() != null)
                booksize.setText(this.documentBook.getSize() / 1024 + " KB");
            else {
                booksize.setText("--");
            }

            // For files owned by someone else, the sharing user's name is preferred, then the
            // owner's name, then "--". For the user's own files, the owner's name is shown, or the
            // localized "me" text when no owner name exists.
            if (!this.documentBook.getOwnedByMe()) {
                if (this.documentBook.getSharingUser() != null)
                    authorName1.setText(this.documentBook.getSharingUser().getDisplayName());
                else {
                    if (ownername != null)
                        authorName1.setText(ownername);
                    else
                        authorName1.setText("--");
                }
            } else {
                if (ownername != null)
                    authorName1.setText(ownername);
                else
                    authorName1.setText(getResources().getString(R.string.me));
            }

            // Any failure while trimming the timestamp, such as substring throwing when indexOf
            // returns -1, drops into the catch block, which shows the untrimmed ISO text instead.
            if (this.documentBook.getModifiedTime() != null) {
                try {
                    Instant instant = Instant.parse(this.documentBook.getModifiedTime().toStringRfc3339());
                    DateTime dateTime = instant.toDateTime();
                    String dateUTC8 = "" + dateTime;
                    dateUTC8 = dateUTC8.replace("T", " ");
                    dateUTC8 = dateUTC8.substring(0, dateUTC8.indexOf("."));
                    if (dateUTC8 != null && !dateUTC8.isEmpty()) {
                        lastseen.setText(Utils.getDateDrive(dateUTC8));
                    } else {
                        lastseen.setText(dateTime + "");
                    }
                } catch (Exception e) {
                    Instant instant = Instant.parse(this.documentBook.getModifiedTime().toStringRfc3339());
                    DateTime dateTime = instant.toDateTime();
                    lastseen.setText(dateTime + "");
                }
            } else
                lastseen.setText("--");
            // The last-viewed field is filled by the same steps as the last-seen field and from
            // the same modified time, so the two always show the same value.
            if (this.documentBook.getModifiedTime() != null) {
                try {
                    Instant instant = Instant.parse(this.documentBook.getModifiedTime().toStringRfc3339());
                    DateTime dateTime = instant.toDateTime();
                    String dateUTC8 = "" + dateTime;
                    dateUTC8 = dateUTC8.replace("T", " ");
                    dateUTC8 = dateUTC8.substring(0, dateUTC8.indexOf("."));
                    if (dateUTC8 != null && !dateUTC8.isEmpty()) {
                        lastviewed.setText(Utils.getDateDrive(dateUTC8));
                    } else {
                        lastviewed.setText(dateTime + "");
                    }
                } catch (Exception e) {
                    Instant instant = Instant.parse(this.documentBook.getModifiedTime().toStringRfc3339());
                    DateTime dateTime = instant.toDateTime();
                    lastviewed.setText(dateTime + "");
                }
            } else {
                lastviewed.setText("--");
            }
        }
        // Clearing first keeps exactly one details view in contentLayout, even when this method
        // runs again and re-adds the cached bookview.
        contentLayout.removeAllViews();
        contentLayout.addView(bookview);
    }

    /**
     * Returns s unchanged when it is null, empty or shorter than maxLength. A string exactly
     * maxLength long still gets "..." appended even though nothing is cut, e.g. a 20-character
     * name with maxLength 20.
     */
    private String getSafeSubstring(String s, int maxLength) {
        if (!TextUtils.isEmpty(s)) {
            if (s.length() >= maxLength) {
                return s.substring(0, maxLength) + "...";
            }
        }
        return s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onClick(TreeLibNode node, Object value) {
        // Deselecting everything before selecting the clicked node keeps at most one node selected
        // in the tree.
        tView.deselectAll();
        tView.selectNode(node, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }



    /**
     * Reuses the folder-creation dialog layout and only changes its hint, so the one text field
     * collects an email address.
     */
    private void showShareDialog() {
        View view = mInflater.inflate(R.layout.dialog_create_drivefolder, null);

        final EditText etGroupname = ((EditText) view.findViewById(R.id.folder_name));
        etGroupname.setHint("email ID");

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("Share File");
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Whatever text was typed is passed straight to ShareFile, including an empty
                // string.
                if (etGroupname.getText().toString() != null) {
                    ShareFile(etGroupname.getText().toString());
                }
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.holo_blue));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.holo_blue));
    }

    private void ShareFile(String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail. The address
        // goes into the URI, and the subject and body go in as extras.
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        Email.putExtra(Intent.EXTRA_SUBJECT, "Sharing app.calronia.manahij.drive file");
        Email.putExtra(Intent.EXTRA_TEXT,
                "Drive file sharing to the recipient");
        mContext.startActivity(Intent.createChooser(Email, "Chooser Title"));
    }


    /**
     * Asks for confirmation before trashing. Only the positive button calls deleteFile and then
     * clears the popup background and the dim state; cancel just dismisses the dialog.
     */
    public void showdialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Deleted");
        builder.setMessage("File will be moved to trash, Do you want to continue");
        builder.setPositiveButton("okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile();
                if(popupUpLayout!=null)
                    popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                Utils.removeDimStatus(getContext());
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteFile() {
        // The local copy is flagged before the remote call, so documentBook reads as trashed even
        // if the request below fails.
        documentBook.setTrashed(true);
        Set<String> SCOPES = Utils.all();
        // The credential uses the scopes from Utils.all() and an exponential back-off. The account
        // comes from the key value stored on the application, so that value has to be set before a
        // delete.
        GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
                getContext(), SCOPES)
                .setBackOff(new ExponentialBackOff());
        mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // A new Drive client is built on every delete. Its root URL comes from DriveServiceHelper
        // rather than the library default.
        final Drive mService = new com.google.api.services.drive.Drive.Builder(
                transport, jsonFactory, mCredential)
                .setRootUrl(DriveServiceHelper.getRootUrl(mCredential.getContext()))
                .setApplicationName("Drive API Android Quickstart")
                .build();


        // The request runs on a separate thread because a blocking network call on the main thread
        // would fail on Android.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // The update body carries only the trashed field, so the call changes that one
                    // property and leaves the rest of the file's metadata untouched.
                    File fileMetadata = new File();
                    fileMetadata.setTrashed(true);
                    File file = mService.files().update(documentBook.getId(), fileMetadata)
                            .execute()
                            .setTrashed(true);

                    final boolean trashed = file.getTrashed();
                    // Toasts must be shown on the UI thread
                    DriveFileinfoView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (trashed) {
                                Toast.makeText(mContext, "Moved to trash", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "Untrashed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (IOException e) {
                    // An IOException, for example from a network or authorization failure, is only
                    // printed; no toast appears and documentBook stays flagged as trashed.
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    public DriveFileinfoView setPopupData(BookDataModel bookDataModel, ArrayList<String> bookFilterFor) {
        return this;
    }

    /**
     * Removes the popup view if it is still shown, resets the host layout's background and content
     * tag, and clears the dim state. Each step is guarded so it can run whether or not the popup
     * is still attached.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popUpView != null && popUpView.isShown()) {
            popUpView.remove();
        }
        if (popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
        }
        popUpView.removeAllViews();
        Utils.removeDimStatus(getContext());
    }

    /**
     * Hides the soft keyboard for the window that holds this view; flag 0 requests no special hide
     * behaviour.
     */
    private void CloseKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
}
