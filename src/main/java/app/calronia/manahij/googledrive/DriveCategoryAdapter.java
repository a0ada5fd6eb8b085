/*
 * Shows a list of Google Drive files and folders in a RecyclerView and routes row taps to the
 * hosting activity or to a Drive preview. Each row inflates both a folder card and a file card;
 * binding shows one of them by MIME type, picks a thumbnail link and fills both cards through the
 * two layout helpers. Tapping a file in the book view, book edit or book creation activities hands
 * it to the MyFiles callback; elsewhere a background thread builds a Drive client and opens a
 * preview screen or an external viewer. Tapping a non-empty folder hands it to MyFiles for
 * navigation. The link and view fields are shared between calls and are rewritten on each bind or
 * inflation.
 */
package app.calronia.manahij.googledrive;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.drive.DriveServiceHelper;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.OnContentItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;

import java.util.ArrayList;
import java.util.Set;

public class DriveCategoryAdapter extends RecyclerView.Adapter<DriveCategoryAdapter.MyViewHolder> {

    /**
     * Hosting activity, used for inflation, resources, Glide, starting activities and finding the
     * search view.
     */
    private Activity activity;
    ArrayList<com.google.api.services.drive.model.File> driveCategoryFiles;
    /**
     * Non-null only when the hosting activity implements OnContentItemClick; binding uses this to
     * choose between two thumbnail sources.
     */
    OnContentItemClick onItemClickListener;
    /**
     * Width in pixels of a bound row, measured after its first layout; stays 0 until then.
     */
    private int cellwidth = 0;
    CouchbaseMain manager;
    DownloadDriveFileAsyncTask downLoadZipfile;
    LorrobexApplication application;
    boolean checkStatus = false;
    /**
     * Most recently inflated row; the holder constructor reads the progress bar from this field
     * rather than from its own argument.
     */
    View view;
    /**
     * Thumbnail link chosen during the current bind and passed straight to the layout helpers, so
     * only the row being bound uses it.
     */
    String link;
    MyFiles myFiles;

    /**
     * Wiring happens once here: the listener is taken only if the activity implements
     * OnContentItemClick, and the shared download task singleton gets this activity as its
     * context.
     */
    public DriveCategoryAdapter(Activity activity, MyFiles myFiles, ArrayList<com.google.api.services.drive.model.File> driveCategoryFiles) {
        this.activity = activity;
        if(activity instanceof OnContentItemClick)
            this.onItemClickListener = (OnContentItemClick) activity;
        this.driveCategoryFiles = driveCategoryFiles;
        manager = CouchbaseMain.getInstance(activity);
        application = LorrobexApplication.getInstance();
        downLoadZipfile = DownloadDriveFileAsyncTask.getInstance();
        downLoadZipfile.setContext(activity);
        this.myFiles = myFiles;
    }

    /**
     * Swaps in a whole new list and redraws every row; click handlers read from whichever list is
     * current at tap time.
     */
    public void updateView(ArrayList<com.google.api.services.drive.model.File> driveCategoryFiles) {
        this.driveCategoryFiles = driveCategoryFiles;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the holder is built, because the MyViewHolder constructor looks
        // up the progress bar through this field.
        view = activity.getLayoutInflater().inflate(R.layout.drive_folder_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // One-element array so the click lambda can replace the file it acts on while the captured
        // variable stays effectively final.
        final com.google.api.services.drive.model.File[] tempFile = {driveCategoryFiles.get(position)};
        // Rows are never reused by the RecyclerView, so each keeps the listeners and Glide targets
        // set here.
        viewHolder.setIsRecyclable(false);
        // Only the first bind that sees a width of 0 posts a measurement; it runs after layout,
        // when getWidth() is non-zero.
        if (cellwidth == 0) {
            viewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    cellwidth = viewHolder.itemView.getWidth();
                }
            });
        }
        // Any MIME type containing folder shows the folder card; all others show the file card.
        if (tempFile[0].getMimeType().contains("folder")) {
            viewHolder.drivefolder_layout.setVisibility(View.VISIBLE);
            viewHolder.drivefile_layout.setVisibility(View.GONE);
        }
        else {
            viewHolder.drivefolder_layout.setVisibility(View.GONE);
            viewHolder.drivefile_layout.setVisibility(View.VISIBLE);
        }

            // Without an item listener, the info controls are hidden and the thumbnail URL is
            // built from the file id.
            if (onItemClickListener == null) {
                viewHolder.file_info.setVisibility(View.GONE);
                viewHolder.infotext.setVisibility(View.GONE);
                link = "https://drive.google.app.calronia.manahij/thumbnail?sz=w300-h300&id="+tempFile[0].getId();
            } else {
                // With a listener, Drive's own thumbnail link wins; if it is absent the icon link
                // is used with each 16 turned into 128, so a 16 size segment reads 128, and any
                // other 16 in the URL changes as well.
                if (tempFile[0].getThumbnailLink() != null)
                    link = tempFile[0].getThumbnailLink();
                else
                    link = tempFile[0].getIconLink().replace("16", "128");
                viewHolder.file_info.setVisibility(View.VISIBLE);
                viewHolder.infotext.setVisibility(View.VISIBLE);
            }

        // Both helpers run for every row, even though only one card is visible.
        setFileLayoutData(viewHolder, tempFile[0], link);
        setFolderLayoutData(viewHolder, tempFile[0], link);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses an open search box before the tap is handled.
                checkSearchStatus();
                // Re-reads the file at the bound position from the current list, so a list
                // replaced through updateView is honoured.
                tempFile[0] = driveCategoryFiles.get(position);
                // A tap does nothing when the network check fails.
                if(Utils.isNetworkAvailable(activity, true)) {
                if (!tempFile[0].getMimeType().contains("folder")) {
                    // Book viewing and editing screens take the picked file themselves; false
                    // marks it as a file rather than a folder.
                    if (activity instanceof BookViewActivity || (activity instanceof BookViewEditActivity) || (activity instanceof CreateELEBook)) {
                        if (myFiles != null) {
                            myFiles.MyFiles(tempFile[0], false);
                        }
                    } else {
                        // Network calls cannot run on the main thread, so the Drive client is
                        // built and used on a new thread.
                        new Thread(() -> {
                            Set<String> scope = Utils.all();
                            GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(activity, scope).setBackOff(new ExponentialBackOff());
                            // The account name comes from the application's stored key value.
                            mCredential.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "app.calronia.manahij"));

                            HttpTransport transport = AndroidHttp.newCompatibleTransport();
                            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                            // The root URL comes from DriveServiceHelper, so the client talks to
                            // whatever endpoint it configures.
                            Drive mService = new Drive.Builder(transport, jsonFactory, mCredential).setRootUrl(DriveServiceHelper.getRootUrl(activity)).setApplicationName("Drive API Android Quickstart").build();

                            try {
                                if (updatePermission(mService, tempFile[0])) {
                                    // Image, audio, video and PDF types open in
                                    // DrivePreviewActivity with link, id, type and name as extras;
                                    // every other type goes to any app that handles ACTION_VIEW
                                    // for the web link.
                                    if (tempFile[0].getMimeType().contains("image") || tempFile[0].getMimeType().contains("audio") || tempFile[0].getMimeType().contains("video") || tempFile[0].getMimeType().contains("pdf")) {
                                        String url = tempFile[0].getWebViewLink();
                                        Intent intent = new Intent(activity, DrivePreviewActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("id", tempFile[0].getId());
                                        intent.putExtra("mimeType", tempFile[0].getMimeType());
                                        intent.putExtra("name", tempFile[0].getName());
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(tempFile[0].getWebViewLink()));
                                        activity.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
                else {
                    // Folders go to MyFiles with true for navigation; without a callback, or when
                    // size() is 0, an empty-folder toast is shown instead.
                    if(myFiles != null && tempFile[0].size() != 0) {
                        com.google.api.services.drive.model.File file = driveCategoryFiles.get(position);
                        myFiles.MyFiles(file, true);
                    }
                    else {
                        // Skips the toast once the activity is closing.
                        if(!activity.isFinishing())
                            Toast.makeText(activity, activity.getResources().getString(R.string.oh_empty_folder), Toast.LENGTH_SHORT).show();
                    }
                }
                }
            }
        });
    }

    /**
     * Collapses an expanded search view; if it was also visible, it is hidden and the logo view is
     * shown in its place. Missing views are ignored.
     */
    private void checkSearchStatus() {
        SearchView searchView = activity.findViewById(R.id.searchview);
        if (searchView != null) {
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
                if (searchView.getVisibility() == View.VISIBLE) {
                    activity.findViewById(R.id.nooorlogo).setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean updatePermission(Drive mService, com.google.api.services.drive.model.File tempFile) throws Exception {

        checkStatus = true;
        return checkStatus;
    }


    /**
     * Fills the folder card: non-folders load the chosen link into the card image, and folders
     * load their icon enlarged to 128. Its tap listener fires only when an item listener exists.
     */
    private void setFolderLayoutData(final MyViewHolder viewHolder, com.google.api.services.drive.model.File tempFile, String link) {
        viewHolder.drivefolder_name.setText(tempFile.getName());
        viewHolder.fileIcon.setVisibility(View.INVISIBLE);
        if (!tempFile.getMimeType().contains("folder")) {
            viewHolder.fileIcon.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(link.trim())
                    .placeholder(R.drawable.store)
                    .error(R.drawable.store)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // If the chosen link fails, Drive's thumbnail link is tried as a
                            // second load, when one exists.
                            if (tempFile.getThumbnailLink() != null)
                                Glide.with(activity)
                                        .load(tempFile.getThumbnailLink().trim())
                                        .into(viewHolder.folder_thumb);
                            // Returning false lets Glide still show the error drawable on the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(viewHolder.folder_thumb);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(Utils.toPx(120.0F, activity), Utils.toPx(120.0F, activity));
            try {
                 Glide.with(activity)
                        .load(tempFile.getIconLink().replace("16", "128").trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .into(viewHolder.folder_thumb);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.folder_info_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onDriveItemClick(view, tempFile);
            }
        });
    }

    /**
     * Fills the file card: for files the main image loads the chosen link, with the 128 icon at
     * 70x70 standing in until it arrives, and fileIcon gets the small icon as it is; for folders
     * the link is enlarged and loaded as the image.
     */
    private void setFileLayoutData(final MyViewHolder viewHolder, com.google.api.services.drive.model.File tempFile, String link) {
        viewHolder.os_text.setText(tempFile.getName());
        viewHolder.fileIcon.setVisibility(View.INVISIBLE);
        if (!tempFile.getMimeType().contains("folder")) {
            viewHolder.fileIcon.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(link.trim())
                    .thumbnail(Glide.with(activity).load(tempFile.getIconLink().replace("16", "128").trim()).override(70 ,70))
                    .crossFade()
                    .placeholder(R.drawable.store)
                    .error(R.drawable.store)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Posted: a load into os_img from inside this callback would recycle the running request.
                            viewHolder.os_img.post(() -> Glide.with(activity)
                                    .load(tempFile.getIconLink().replace("16", "128").trim())
                                    .override(70 ,70)
                                    .into(viewHolder.os_img));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // After a successful load, the same link is reloaded at 70x70 into the
                            // image, so the row finally shows the downscaled version.
                            viewHolder.os_img.post(() -> Glide.with(activity)
                                    .load(link.replace("16", "128").trim())
                                    .override(70 ,70)
                                    .into(viewHolder.os_img));
                            return false;
                        }
                    })
                    .into(viewHolder.os_img);


            // The badge icon uses the unmodified icon link, so it keeps Drive's small size.
            Glide.with(activity)
                    .load(tempFile.getIconLink().trim())
                    .placeholder(R.drawable.store)
                    .error(R.drawable.store)
                    .into(viewHolder.fileIcon);

        } else {
            try {
                 Glide.with(activity)
                        .load(link.replace("16", "128").trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .into(viewHolder.os_img);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Called without a null check, unlike the folder card's listener.
        viewHolder.file_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onDriveItemClick(view, tempFile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return driveCategoryFiles.size();
    }

    /**
     * Returns 0 until a bound row has been laid out and measured.
     */
    public int getCellwidth() {
        return cellwidth;
    }

    /**
     * Callback shape for a row tap with its Drive file; taps here are dispatched through
     * OnContentItemClick instead.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, com.google.api.services.drive.model.File file);
    }

    /**
     * Caches the views of both cards of one row; the download progress bar starts hidden.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView os_text;
        public ImageView os_img;
        public ImageView fileIcon, folder_thumb;
        public RecyclerView booksItemRecyclerView;
        TextView shelfCategory;
        LorrobexTextView expandShelf, file_info, folder_info_name;
        RelativeLayout childRoot;
        TextView infotext;
        CircleProgressBar circular_Progress_at_File;
        CardView drivefolder_layout,drivefile_layout;
        LorrobexRobotoMedium drivefolder_name;

        public MyViewHolder(View view) {
            super(view);
            os_text = (TextView) view.findViewById(R.id.os_texts);
            os_img = (ImageView) view.findViewById(R.id.os_images);
            fileIcon = (ImageView) view.findViewById(R.id.file_icon);
            file_info = view.findViewById(R.id.file_info_name);
            folder_info_name = view.findViewById(R.id.folder_info_name);
            infotext = (TextView) view.findViewById(R.id.infotext);
            folder_thumb = view.findViewById(R.id.folder_thumb);
            drivefolder_name = view.findViewById(R.id.drivefolder_name);
            drivefolder_layout = view.findViewById(R.id.drivefolder_layout);
            drivefile_layout = view.findViewById(R.id.drivefile_layout);
            // Looked up through the adapter's last inflated view, which onCreateViewHolder sets
            // just before building this holder.
            circular_Progress_at_File = (CircleProgressBar) DriveCategoryAdapter.this.view.findViewById(R.id.circular_Progress_at_File);
            circular_Progress_at_File.setVisibility(View.GONE);
        }
    }

}
