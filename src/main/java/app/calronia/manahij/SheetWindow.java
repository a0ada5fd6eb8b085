/*
 * Shows a dialog listing the user's Google Drive files of one kind (spreadsheet, Google Doc,
 * presentation or any other type string), and turns a picked file into a new tab. Files come from
 * an asynchronous DriveRequest, are stored in CouchbaseMain and filtered back out by a type key,
 * then shown in a grid through DriveCategoryAdapter. Picking a file asks for confirmation. A
 * background thread then adds an "anyone can read" permission to the file in a batched Drive call,
 * and on success hands its web view link to the context's SearchListener.createTab. The loaded
 * list and its type key stay in fields between calls so that reopening for the same type reuses
 * them.
 */
package app.calronia.manahij;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.googledrive.DriveCategoryAdapter;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.store.fragments.MyDriveFiles;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import page.Description;
import page.NPage;

/**
 * One instance can open the dialog many times, and its fields carry the loaded file list and the
 * last picked file from one call to the next.
 */
public class SheetWindow {

    private CouchbaseMain couchbaseMain;
    private LorrobexApplication lorrobexApplication;
    private GridLayoutManager gridLayout;
    String[] SCOPES = { DriveScopes .DRIVE_APPDATA };
    Dialog popup;
    Point size;
    RecyclerView recyclerview;
    DriveCategoryAdapter driveAdapter;
    /**
     * Cleared and refilled under the single key "Files" on every open, and only while reqFiles is
     * non-empty.
     */
    LinkedHashMap<String, ArrayList<File>> list_folder = new LinkedHashMap<String, ArrayList<File>>();
    /**
     * Files currently shown in the grid; they are kept across opens and are valid only for the
     * type key held in loadedMimeType.
     */
    ArrayList<File> reqFiles = new ArrayList<>();
    String mimeType;
    /**
     * Type key that reqFiles was last loaded for; comparing it with mimeType decides whether the
     * cached list is thrown away.
     */
    String loadedMimeType;
    Context ctx;
    private MyFiles myFiles;
    DriveRequest driveRequest;
    String head;
    SearchListener listener;
    RelativeLayout sheet_layout_nofiles,sheet_main_layout;
    TextView textView_title;
    DismissGoogleSPD dismissGoogleSPD;
    /**
     * File last picked in the grid; the background thread reads it after the confirmation dialog
     * closes.
     */
    File currentParent;
    /**
     * Written by the batch callback inside updatePermission and read straight after the batch runs
     * to give that method its result.
     */
    boolean checkStatus=false;
    /**
     * The context is cast to SearchListener here, so passing one that does not implement it throws
     * ClassCastException at construction. The grid uses three columns on tablets and two
     * otherwise.
     */
    public SheetWindow(Context ctx, DismissGoogleSPD dismissGoogleSPD) {
        this.ctx = ctx;
        listener = (SearchListener) this.ctx;
        couchbaseMain=CouchbaseMain.getInstance(ctx);
        this.dismissGoogleSPD = dismissGoogleSPD;
        lorrobexApplication = LorrobexApplication.getInstance();
        if (Utils.isTablet(ctx)) {
            gridLayout = new GridLayoutManager(this.ctx, 3);
        } else {
            gridLayout = new GridLayoutManager(this.ctx, 2);
        }
    }

    /**
     * Maps the popup type to a filter key and a title, builds the pick callback, shows the dialog,
     * then either starts a Drive load or reuses the cached list. The position, page and tab
     * arguments are not used here; they are only passed on to createTab once a file is granted.
     */
    public void sheetDialogWindow(Point size, final PopupDetails popupdetails, final AddChildren.AddChild addChild, final int position, final NPage childEnrichment, final TabScrollView tabScrollView, final SubTabScrollView subtab_Scroll, final String pageNumber, final boolean asPage) {
        // A null type from popupdetails would throw here, because equals is called on it.
        if (popupdetails.getType().equals("spreadSheet")) {
            mimeType = "spread";
            head=ctx.getResources().getString(R.string.spreedsheet);
        }else if (popupdetails.getType().equals("googleDocs")) {
            mimeType = "application/vnd.google-apps.document";
            head=ctx.getResources().getString(R.string.googledoc);
        }else if(popupdetails.getType().equals("presentation")) {
            mimeType = "presentation";
            head=ctx.getResources().getString(R.string.googlepresentation);
        }else{
            // other types use the type itself as mime type and the popup text as header
            mimeType=popupdetails.getType();
            head=popupdetails.getText();
        }
        this.size = size;

        // Handed to every adapter built below; the adapter calls it with the file the user picks.
        myFiles = new MyFiles() {
            @Override
            public void MyFiles(final File currentParent, boolean isFile) {
                if(couchbaseMain!=null){
                    SheetWindow.this.currentParent=currentParent ;
                    // Asks before changing the file's sharing; only the positive button does any
                    // work, and cancel or dismiss leave the file untouched.
                    UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.gdrive_file_permission), ctx.getResources().getString(R.string.gdrive_permission_text), ctx.getResources().getString(R.string.ok), ctx.getResources().getString(R.string.cancel), 1, new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String str, EditText et) {
                            // The list dialog closes first, so the tab or the error toast appears
                            // without it.
                            popup.dismiss();
                            // Drive calls block on the network, so they run on a new thread
                            // instead of the UI thread.
                            new Thread(() -> {
                                // This credential uses the full scope set from Utils.all(), not
                                // the app-data scope used for listing, because it has to change
                                // permissions on the user's own file.
                                final Set<String> selectedScopes = Utils.all();
                                GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(ctx, selectedScopes).setBackOff(new ExponentialBackOff());
                                mCredential.setSelectedAccount(new android.accounts.Account(lorrobexApplication.getKeyvalue(),"app.calronia.manahij"));
                                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                                Drive mService = new com.google.api.services.drive.Drive.Builder(transport, jsonFactory, mCredential).setApplicationName("Drive API Android Quickstart").setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(mCredential.getContext())).build();

                                try {
                                    // True only if the batch callback reported success; a failed
                                    // permission create returns false instead of throwing.
                                    boolean granted=updatePermission(mService,SheetWindow.this.currentParent);
                                    // Both the toast and createTab touch views, so they are posted
                                    // back through couchbaseMain.runOnUiThread.
                                    couchbaseMain.runOnUiThread(() -> {
                                        if (granted) {
                                            Description description=new Description();
                                            // Reads the field set when the file was picked, not
                                            // the callback parameter, so a newer pick before this
                                            // runs would change which link is used.
                                            description.url=SheetWindow.this.currentParent.getWebViewLink();
                                            description.key=popupdetails.getType();
                                            listener.createTab(description, addChild, position, childEnrichment, popupdetails, tabScrollView, subtab_Scroll, pageNumber, asPage);
                                        }else {
                                            Toast.makeText(ctx,"Unable to access/change file permission",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } catch (UserRecoverableAuthIOException e) {
                                    ((Activity)ctx).startActivityForResult(e.getIntent(), 1005);
                                } catch (final Exception e) {
                                    // Any other failure, including network errors from the batch,
                                    // gives the same toast as a refused permission.
                                    e.printStackTrace();
                                    couchbaseMain.runOnUiThread(() -> Toast.makeText(ctx,"Unable to access/change file permission",Toast.LENGTH_LONG).show());
                                }
                            }).start();
                        }

                        @Override
                        public void onClickNegative(EditText et) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, true);
                }
            }
        };

        popup = new Dialog(ctx);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The background is set twice; the transparent drawable set a few lines later is the one
        // that stays.
        popup.getWindow().setBackgroundDrawable( new ColorDrawable(ctx.getResources().getColor(R.color.semi_transparent)));
        View layout = LayoutInflater.from(ctx).inflate(R.layout.sheet_type, null);
        popup.setCancelable(false);
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button button = (Button) layout.findViewById(R.id.btn_add);
        recyclerview = (RecyclerView) layout.findViewById(R.id.wv_search);
        textView_title=(TextView)layout.findViewById(R.id.tv_title);
        LorrobexTextView tv_close = (LorrobexTextView) layout.findViewById(R.id.tv_close);
        sheet_main_layout = (RelativeLayout) layout.findViewById(R.id.sheet_main_layout);
        sheet_layout_nofiles = (RelativeLayout) layout.findViewById(R.id.sheet_layout_nofiles);
        textView_title.setText(head);

        popup.setContentView(layout);
        // The window takes 1/1.2 of the given size in each direction; for example, 1200 by 900
        // gives 1000 by 750.
        popup.getWindow().setLayout((int) (this.size.x / 1.2), (int) (this.size.y / 1.2));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this close button notifies dismissGoogleSPD; a cancel by touching outside
                // just dismisses the dialog.
                if (dismissGoogleSPD != null) {
                    dismissGoogleSPD.dismmis();
                }
                popup.dismiss();
            }
        });
        popup.setCanceledOnTouchOutside(true);

        popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        if (popup != null) {
            popup.show();
        }

        // For example, opening for spreadsheets loads and caches a list, and a later open for
        // googleDocs throws that list away so Drive is queried again.
        if (!mimeType.equals(loadedMimeType)) {
            reqFiles = new ArrayList<>();
        }
        // Drive is queried only on the first open for a type; later calls for the same type on
        // this instance reuse the cached reqFiles and skip the network.
        if (reqFiles.size() == 0) {  // query Google Drive only while no files are loaded
            // This local array hides the SCOPES field; listing asks only for the app-data scope.
            String SCOPES[] = {DriveScopes.DRIVE_APPDATA};
            GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(ctx, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
            mCredential.setSelectedAccount(new android.accounts.Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
            // The request runs asynchronously, so this method returns before the callback fills
            // the grid.
            new DriveRequest(ctx, mCredential, new MyDriveFiles() {
                @Override
                public void myDriveFiles(List<File> result, File currentFolder, boolean isRoot) {

                    // The full Drive result is stored in CouchbaseMain first, and openFiles then
                    // filters it by the current type key.
                    couchbaseMain.setAllDriveFiles(result);
                    reqFiles = couchbaseMain.openFiles(mimeType);
                    // Records which type the new list belongs to, so a reopen for the same type
                    // takes the cached path.
                    loadedMimeType = mimeType;
                    // A presentation search that finds nothing retries with the "powerpoint" key
                    // before showing the empty state.
                    if (mimeType.equals("presentation") && reqFiles.size() == 0) {
                        reqFiles = couchbaseMain.openFiles("powerpoint");
                    }
                    // An empty result hides the grid and shows the no-files layout instead.
                    if (reqFiles.size() == 0) {
                        recyclerview.setVisibility(View.GONE);
                        sheet_layout_nofiles.setVisibility(View.VISIBLE);
                    } else {
                        recyclerview.setVisibility(View.VISIBLE);
                        sheet_layout_nofiles.setVisibility(View.GONE);
                        driveAdapter = new DriveCategoryAdapter((Activity) ctx, myFiles, reqFiles);
                        recyclerview.setLayoutManager(gridLayout);
                        recyclerview.setAdapter(driveAdapter);
                    }

                }
            }, true, "", null).execute();
        }
        // This runs right after the request is started. On a fresh load reqFiles is still empty,
        // so nothing is set here and the callback builds the adapter later; on a cached reopen
        // this is what fills the grid.
        list_folder.clear();
        if (reqFiles.size() != 0) {
            list_folder.put("Files", reqFiles);
            driveAdapter = new DriveCategoryAdapter((Activity) ctx, myFiles, reqFiles);
            recyclerview.setLayoutManager(gridLayout);
            recyclerview.setAdapter(driveAdapter);
        }




    }

    /**
     * Any message containing "User canceled" is replaced by a fixed cancellation text; all other
     * messages are shown unchanged.
     */
    private void showAlert(String error) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        if (!error.isEmpty() && error.contains("User canceled")) {
            dialog.setMessage("payment cancelled by the user");
        } else {
            dialog.setMessage(error);
        }

        dialog.setNeutralButton("OK", null);
        dialog.create().show();
    }

    /**
     * Queues one permission create in a batch and runs it synchronously on the calling thread. The
     * callback then sets checkStatus before execute returns, and that value becomes the result.
     * Errors from execute propagate to the caller.
     */
    private boolean updatePermission(Drive service, File file) throws Exception {
        JsonBatchCallback<Permission> callback = new JsonBatchCallback<Permission>() {
            @Override
            public void onFailure(GoogleJsonError e,
                                  HttpHeaders responseHeaders)
                    throws IOException {
                checkStatus=false;
            }

            @Override
            public void onSuccess(Permission permission,
                                  HttpHeaders responseHeaders)
                    throws IOException {
                checkStatus=true;
            }
        };
        BatchRequest batch = service.batch();
        // Type "anyone" with role "reader" lets anyone with the link view the file, which the web
        // view link opened in the tab depends on.
        Permission userPermission = new Permission()
                .setType("anyone")
                .setRole("reader");
        // No notification email is sent, and only the id field of the new permission is requested
        // back.
        service.permissions().create(file.getId(), userPermission)
                .setSendNotificationEmail(false)
                .setFields("id")
                .queue(batch, callback);

        batch.execute();
        return checkStatus;
    }


    /**
     * Closes the dialog if it was ever built and then notifies dismissGoogleSPD, the same way the
     * close button does.
     */
    public void dismissSheetWindow() {
        if (popup != null)
            popup.dismiss();
        if (dismissGoogleSPD != null){
            dismissGoogleSPD.dismmis();
        }
    }

}
