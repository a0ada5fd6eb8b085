/*
 * Lets the user pick an album theme, add photos to it and save the result as a new album book.
 * getData scans the theme directory once into templatesList, which both the theme list's adapter
 * and createAlbumBook read. Pressing next hides the theme list and shows the add-images button.
 * That button opens a multi-image picker, and onActivityResult hands the result to an AsyncTask
 * that copies the photos into the book's media folder and records their file names in
 * selectedFileNAmes. Pressing create then runs CreateAlbumBook, which builds a TemplateData from
 * the selected theme and those names and stores it through CouchbaseMain.
 */
package app.calronia.manahij.book.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.OCR.PermissionUtils;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.TemplatesAdapter;
import app.calronia.manahij.book.interfaces.ItemMoveCallback;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import page.CreationsType;

/**
 * Acts as its own click listener for the next, create and add-images buttons, and as the
 * StartDragListener handed to the photo grid's adapter so that drags go through touchHelper.
 */
public class StandardAlbum extends Fragment implements View.OnClickListener, StartDragListener {

    /**
     * The first list shows the themes; the second is the grid of chosen photos, and only one of
     * the two is visible at a time.
     */
    public RecyclerView standardRecyclerView,album_recyclerView;
    TemplatesAdapter mAdapter;
    public LorrobexRobotoMedium album_next;
    ArrayList<TemplateForDisplaying> templatesList;
    public RelativeLayout createBookLayout;
    public EditText createBookEditText;
    LorrobexRobotoRegular createBook;
    /**
     * Cast from the host activity, so that activity must implement
     * StandardFragment.CreateBookClicked or onCreateView throws ClassCastException.
     */
    StandardFragment.CreateBookClicked createBookClicked;
    /**
     * Stays null until the first AlbumRecyclerViewAdapter is built in one of the image tasks, and
     * requestDrag depends on it.
     */
    ItemTouchHelper touchHelper;
    public static final int PICK_IMAGE = 101;
    public LorrobexRobotoRegular add_images_alert;
    AlbumRecyclerViewAdapter albumAdapter;
    /**
     * File names written into the book's media folder, in the order they were saved, and the
     * fallback list used when the book is created.
     */
    ArrayList<String> selectedFileNAmes = new ArrayList<>();
    /**
     * Filled only by LoadImageData, which passes it to the adapter together with
     * selectedFileNAmes.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Cast from the host activity in init and called after every create attempt, whether or not a
     * book was made.
     */
    Standard_Album.AlbumCommunicator albumCommunicator;
    boolean isFromPopup;
    DocumentBook documentBook;
    String bookTitle,author;
    View view_createlayout;
    Bundle bundle;
    /**
     * Accumulates picker results across rounds, so each SaveImageData run sees every image chosen
     * so far.
     */
    ArrayList<Image> allimages = new ArrayList<>();
    public LorrobexTextView album_fab;
    CouchbaseMain couchbase;
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Arguments are read before init and initalizeRecyclerView because the template adapter
         // takes isFromPopup, documentBook, bookTitle and author at construction time.
         bundle = getArguments();
         if (bundle != null) {
        isFromPopup = bundle.getBoolean("isFromPopup");
        documentBook = (DocumentBook) bundle.getSerializable("document");
        bookTitle = bundle.getString("title");
        author = bundle.getString("author");
        }
        View view = inflater.inflate(R.layout.layout_standardalbum, container, false);
         init(view);
        initalizeRecyclerView();
        // The activity must also implement this interface, since the cast is unchecked.
        createBookClicked = (StandardFragment.CreateBookClicked)getActivity();
        // Shadows the bundle field with the same arguments, and only index is read from it.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
        }
        return view;
    }

    /**
     * Binds the views and picks the photo grid's column count. It starts with the create-book row
     * and its divider hidden, because they appear only after photos are added.
     */
    public void init(View view){

        standardRecyclerView=view.findViewById(R.id.recycler_view_standard);
        createBookLayout=view.findViewById(R.id.create_book_layout);
        view_createlayout=view.findViewById(R.id.view_createlayout);
        createBookEditText=view.findViewById(R.id.book_name_edit_text);
        createBook=view.findViewById(R.id.create_book);
        album_next = view.findViewById(R.id.album_next);
        add_images_alert = view.findViewById(R.id.add_images_alert);
        album_fab = view.findViewById(R.id.album_fab);
        album_recyclerView = view.findViewById(R.id.album_recyclerView);
        // Holds the shared CouchbaseMain instance, and createAlbumBook saves the book only when
        // this is not null.
        couchbase = CouchbaseMain.getInstance(getContext());
        albumCommunicator = (Standard_Album.AlbumCommunicator) getActivity();
        setAlbumSpanCount();
        createBook.setOnClickListener(this);
        album_next.setOnClickListener(this);
        album_fab.setOnClickListener(this);
        view_createlayout.setVisibility(View.GONE);
        createBookLayout.setVisibility(View.GONE);
        // Caps the typed book title at 40 characters.
        createBookEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        createBookEditText.requestFocus();

    }


    /**
     * Swaps in a new GridLayoutManager, which is why onConfigurationChanged can call it again to
     * reflow the grid.
     */
    private void setAlbumSpanCount() {
        int noOfColumns = calculateNoOfColumns();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), noOfColumns);
        album_recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Works in dp, giving each photo cell the album_image_width dimension plus 40 dp. For example,
     * a 1080 px screen at density 3 is 360 dp wide; if the dimension is 300 px, that is 100 dp, so
     * a cell is 140 dp and 360/140 truncates to 2.
     */
    public int calculateNoOfColumns() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalbleWidth = (int) (dpWidth / (getResources().getDimension(R.dimen.album_image_width) / displayMetrics.density + 40));
        // Never returns fewer than 3 columns, so the 2 in that example becomes 3.
        if (scalbleWidth > 3) return scalbleWidth;
        else return 3;
    }


    /**
     * Calls getData, which also fills templatesList, so createAlbumBook can later look up the
     * selected theme.
     */
    public void initalizeRecyclerView(){

        // Passes the create-book views, the next button and the add-images button to the adapter
        // so it can change their state itself.
        mAdapter = new TemplatesAdapter((Activity)getContext(), getData(),createBookLayout,isFromPopup,documentBook,bookTitle,author,createBookEditText,true,album_next,album_fab,view_createlayout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager((Activity)getContext(), LinearLayoutManager.VERTICAL, false);
        standardRecyclerView.setLayoutManager(mLayoutManager);
        standardRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds one TemplateForDisplaying per subdirectory of ALBUM_THEMES. Each entry gets the paths
     * of that directory's front, middle and back pages and takes the directory name as its id.
     */
    public ArrayList<TemplateForDisplaying> getData(){

        // Returns the cached list after the first call, so the theme directory is read only once
        // for each fragment instance.
        if (templatesList != null) return templatesList;
        templatesList = new ArrayList<>();
        String PATH_ROOT_THEMES = AllConstantVariables.ALBUM_THEMES;
        // If the theme directory does not exist, the list stays empty and is still sorted and
        // returned.
        if (new File(PATH_ROOT_THEMES).exists()) {
            File file = new File(PATH_ROOT_THEMES);

            /* From here I load the names of the categories (directories)  */
            File themeDirs[] = file.listFiles();
            // Directory names from list() are matched to the File entries from listFiles() by
            // position, so both listings must come back in the same order.
            String[] themesNames = file.list();
            // Goes through the theme directories one at a time.
            for (int l = 0; l < themeDirs.length; l++) {
                /* From here I load the names of the files (pages) */
                String[] pageNames = themeDirs[l].list();
                File fileList[] = themeDirs[l].listFiles();

                // Subdirectories that cannot be listed are skipped and add no entry.
                if (pageNames != null) {

                    TemplateForDisplaying tempData = new TemplateForDisplaying();

                if (pageNames != null) {
                    for (int i = 0; i < pageNames.length; i++) {

                        // File names are compared case-insensitively, so FRONT_P.PNG also counts
                        // as the cover. Any other file in the directory is ignored.
                        if (pageNames[i].equalsIgnoreCase("front_P.png")) {
                            tempData.setCoverPage(fileList[i].getAbsolutePath());
                            tempData.setId(themesNames[l]);
                        }
                        if (pageNames[i].equalsIgnoreCase("page_P.png")) {
                            tempData.setMiddlePage(fileList[i].getAbsolutePath());
                            tempData.setId(themesNames[l]);
                        }
                        if (pageNames[i].equalsIgnoreCase("back_P.png")) {
                            tempData.setEndPage(fileList[i].getAbsolutePath());
                            tempData.setId(themesNames[l]);
                        }

                    }
                    // An entry is added even if none of the three page files matched, and in that
                    // case its id and paths stay unset.
                    templatesList.add(tempData);
                }
            }
            }
        }
        // Sorts numerically by id, so "2" comes before "10". An entry with a null id or the text
        // "null" compares as equal to everything.
        Collections.sort(templatesList, new Comparator<TemplateForDisplaying>() {
            @Override
            public int compare(TemplateForDisplaying o1, TemplateForDisplaying o2) {
                if (o1.getId() == null || o2.getId() == null) {
                    return 0;
                } else if (o1.getId().equalsIgnoreCase("null") || o2.getId().equalsIgnoreCase("null")) {
                    return 0;
                } else {
                    // Any id that reaches this line must be an integer string, or parseInt throws
                    // NumberFormatException.
                    return Integer.parseInt(o1.getId()) - Integer.parseInt(o2.getId());
                }
            }

        });

        return templatesList;

    }

    /**
     * Sends each of the three buttons to its own action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.album_next:
                // Moves on to choosing photos only while the user's sharing state is AVAILABLE; in
                // any other state it shows a "not available" dialog instead.
                if (LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    add_images_alert.setVisibility(View.VISIBLE);
                    album_fab.setVisibility(View.VISIBLE);
                    album_next.setVisibility(View.GONE);
                    standardRecyclerView.setVisibility(View.GONE);
                    // When this fragment sits two levels inside a FragmentDialog, it hides that
                    // dialog's tabs and shows its back button.
                    if (getParentFragment() != null)
                        if (getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment() instanceof FragmentDialog) {
                            ((FragmentDialog) getParentFragment().getParentFragment()).tabLayout.setVisibility(View.GONE);
                            ((FragmentDialog) getParentFragment().getParentFragment()).back_dialog.setVisibility(View.VISIBLE);

                        }
                    // The parent is cast to AlbumFragment without a check, and its tabs are hidden
                    // if it has any.
                    AlbumFragment albumFragment = (AlbumFragment) getParentFragment();
                    if (albumFragment != null) {
                        if (albumFragment.tabLayout != null) {
                            albumFragment.tabLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case R.id.create_book:
                String bookName = createBookEditText.getText().toString();
                // Accepts the title only if it still has text after trimming, so a name of only
                // spaces gets the error instead.
                if (bookName != null && bookName.length() > 0 && !createBookEditText.getText().toString().trim().equals("")) {
                    // createAlbumBook later reads the title from the EditText again, untrimmed,
                    // rather than using this bookName.
                    new CreateAlbumBook(bookName).execute();
                } else {
                    createBookEditText.setError(getContext().getResources().getString(R.string.please_enter_book_title));
                }
                break;

            case R.id.album_fab:
                // Opens the multi-image picker.
                Intent i = new Intent(getActivity(), AlbumSelectActivity.class);
//set limit on number of images that can be selected
                i.putExtra("limit", 30);
                // Tells the picker how many images have already been added across earlier rounds.
                i.putExtra("selected_count", allimages.size());
                // Uses request code 2000, which onActivityResult matches to start SaveImageData.
                startActivityForResult(i, 2000);
                break;

        }

    }

    /**
     * Sends each known request code to one of the two image tasks.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The PICK_IMAGE path checks only that data is present, not the result code.
        if (requestCode == PICK_IMAGE && data != null) { // code for multiple image selection

          new LoadImageData(data,StandardAlbum.this).execute();
        }
        // The picker path needs RESULT_OK and a returned intent.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
          ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            // Appends new picks to earlier ones; when nothing was picked before, the returned list
            // becomes allimages itself.
            if (allimages !=null && !(allimages.isEmpty())){
            allimages.addAll(images);}
            else allimages = images;

            // Passes the whole accumulated list, so every image chosen so far is copied again in
            // this run.
            new SaveImageData(data,StandardAlbum.this,allimages).execute();
        }


    }

    /**
     * Turns image URIs from an intent into bitmaps, saves each bitmap as a PNG in the media folder
     * and shows them in the draggable grid. It takes the multi-select path through ClipData or the
     * single-image path through getData.
     */
    public class LoadImageData extends AsyncTask<String, String, String> {
        StartDragListener startDragListener;
        Intent data;

        public LoadImageData(Intent intent, StartDragListener dragListener) {
            data = intent;
            startDragListener = dragListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog and switches the screen to the photo grid with the
            // create-book row before any decoding starts.
            UserFunctions.updateProgress(getContext(), getResources().getString(R.string.loading), "", false);

            ((Activity) getContext()).runOnUiThread(() -> {
                createBook.setVisibility(View.VISIBLE);
                album_recyclerView.setVisibility(View.VISIBLE);
                add_images_alert.setVisibility(View.GONE);
                createBookLayout.setVisibility(View.VISIBLE);
                view_createlayout.setVisibility(View.VISIBLE);
                standardRecyclerView.setVisibility(View.GONE);
            });
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            // A ClipData holds a multi-selection, and each item is decoded at reduced size through
            // decodeUri.
            if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int ii = 0; ii < clipData.getItemCount(); ii++) {
                    Uri uri = clipData.getItemAt(ii).getUri();
                    try {
                        // A null bitmap or a failing item is skipped, so the loop carries on with
                        // the rest.
                        Bitmap bitmap = decodeUri(uri);
                        if (bitmap != null) {
                            selectedBitmaps.add(bitmap);
                            saveBimapInFolder(bitmap);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A single image is loaded only if PermissionUtils.requestPermission returns true
                // for storage reading; otherwise nothing is added.
                if (data != null && data.getData() != null) {
                    if (PermissionUtils.requestPermission(getActivity(), 10, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        try {
                            Uri uri = data.getData();
                            Bitmap bitmap = null;
                            try {
                                // Unlike the ClipData path, this one loads the full-size bitmap.
                                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                                if (bitmap != null) {
                                    selectedBitmaps.add(bitmap);
                                    saveBimapInFolder(bitmap);

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                // Out-of-memory errors are caught here, so the task still goes on
                                // to update the UI.
                                Runtime.getRuntime().gc();
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Runtime.getRuntime().gc();
                        }

                    }

                }

            }
            // Both lists must have entries; if none of the images produced a saved file, the
            // screen goes back to the add-images prompt.
            if (selectedBitmaps != null && selectedBitmaps.size() > 0 && selectedFileNAmes != null && selectedFileNAmes.size() > 0) {
                // The adapter and ItemTouchHelper are built only once, and later runs just refresh
                // the existing adapter.
                if (albumAdapter == null) {
                    albumAdapter = new AlbumRecyclerViewAdapter(getContext(), selectedBitmaps, selectedFileNAmes, startDragListener);
                    ItemTouchHelper.Callback callback =
                            new ItemMoveCallback(albumAdapter);
                    touchHelper = new ItemTouchHelper(callback);

                    ((Activity) getContext()).runOnUiThread(() -> {

                        // View changes are posted to the UI thread because doInBackground runs on
                        // a background thread.
                        touchHelper.attachToRecyclerView(album_recyclerView);
                        album_recyclerView.setAdapter(albumAdapter);

                    });
                } else {
                    // Refreshes the grid only if an adapter is already attached.
                    if (album_recyclerView.getAdapter() != null) {
                        ((Activity) getContext()).runOnUiThread(() -> {
                            album_recyclerView.getAdapter().notifyDataSetChanged();

                        });
                    }
                }
            } else {
                ((Activity) getContext()).runOnUiThread(() -> {
                    view_createlayout.setVisibility(View.GONE);
                    album_recyclerView.setVisibility(View.GONE);
                    add_images_alert.setVisibility(View.VISIBLE);
                    standardRecyclerView.setVisibility(View.GONE);
                    createBookLayout.setVisibility(View.GONE);
                });

            }
            // The returned string is not read by onPostExecute, which only closes the progress
            // dialog.
            return "executed";

        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
        }
    }

    /**
     * Copies picker images into the media folder and shows the copies in the draggable grid.
     */
    public class SaveImageData extends AsyncTask<String, String, String> {
        StartDragListener startDragListener;
        Intent data;
        ArrayList<Image> images;

        public SaveImageData(Intent intent, StartDragListener dragListener, ArrayList<Image> imageList) {
            // Clears the name list in the constructor, so this run rebuilds it from the whole
            // image list in the same order as allimages.
            if (selectedFileNAmes != null) {
                selectedFileNAmes.clear();
            }
            data = intent;
            startDragListener = dragListener;
            images = imageList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog and switches the screen to the photo grid before copying
            // starts.
            UserFunctions.updateProgress(getContext(), getResources().getString(R.string.loading), "", false);

            ((Activity) getContext()).runOnUiThread(() -> {
                createBook.setVisibility(View.VISIBLE);
                album_recyclerView.setVisibility(View.VISIBLE);
                add_images_alert.setVisibility(View.GONE);
                createBookLayout.setVisibility(View.VISIBLE);
                view_createlayout.setVisibility(View.VISIBLE);
                standardRecyclerView.setVisibility(View.GONE);
            });
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            // With no images, the screen goes back to the add-images prompt.
            if (images != null && images.size() > 0) {
                Log.d("project", "doInBackground:kkkk..." + images.size());
                // Each image gets a file name that ends in its position in the list, such as _0
                // and _1, because selectedFileNAmes was cleared first.
                for (Image image : images) {
                    Log.d("project", "doInBackground:kkkk.*.." + image);
                    saveImageInFolder(image);
                }
                // Builds or refreshes the grid only if at least one file name was recorded.
                if (selectedFileNAmes != null && selectedFileNAmes.size() > 0) {
                    if (albumAdapter == null) {
                        // On the first run the adapter is built from the names and the Image list,
                        // and an ItemMoveCallback is attached so items can be dragged.
                        albumAdapter = new AlbumRecyclerViewAdapter(getContext(), selectedFileNAmes, startDragListener, images);
                        ItemTouchHelper.Callback callback =
                                new ItemMoveCallback(albumAdapter);
                        touchHelper = new ItemTouchHelper(callback);

                        ((Activity) getContext()).runOnUiThread(() -> {

                            touchHelper.attachToRecyclerView(album_recyclerView);
                            album_recyclerView.setAdapter(albumAdapter);

                        });
                    } else {
                        if (album_recyclerView.getAdapter() != null) {
                            ((Activity) getContext()).runOnUiThread(() -> {
                                // On later runs the adapter gets the grown image list on the UI
                                // thread before it is redrawn.
                                albumAdapter.updateData(images);
                                album_recyclerView.getAdapter().notifyDataSetChanged();

                            });
                        }
                    }
                }
            } else {
                ((Activity) getContext()).runOnUiThread(() -> {
                    view_createlayout.setVisibility(View.GONE);
                    album_recyclerView.setVisibility(View.GONE);
                    add_images_alert.setVisibility(View.VISIBLE);
                    standardRecyclerView.setVisibility(View.GONE);
                    createBookLayout.setVisibility(View.GONE);
                });

            }
            return "executed";

        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
        }
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Depends on touchHelper, which exists only after an image task has built the grid
        // adapter.
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Copies one picked image into BOOK_DIR_PATH/media and appends its new name to
     * selectedFileNAmes.
     */
    private void saveImageInFolder(Image uri) {
        // The picture's place in the batch keeps copies made in the same millisecond apart.
        String fileName = Utils.getTimeStamp() + "_" + selectedFileNAmes.size() + ".png";
        // Makes sure the target base directory exists before the copy.
        Utils.createNewDirectory(AllConstantVariables.TARGET_BASE_DIR_PATH);
        // Calls Utils.createBaseDir when the book path string contains "null", which it does when
        // it was built from an unset value.
        if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
            Utils.createBaseDir();
        }
        File file = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.media, fileName);

        Utils.copyFiles(uri.path, file.getPath());
        // The name is recorded whatever Utils.copyFiles does, because no result from it is
        // checked.
        selectedFileNAmes.add(fileName);

    }

    /**
     * Writes a decoded bitmap as a PNG into the same media folder.
     */
    public void saveBimapInFolder(Bitmap uri) {

        // The name is only a timestamp, so two bitmaps saved within the same tick would get the
        // same name.
        String fileName = Utils.getTimeStamp() + ".png";
        Utils.createNewDirectory(AllConstantVariables.TARGET_BASE_DIR_PATH);
        if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
            Utils.createBaseDir();
        }
        File file = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.media, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 does not change the output.
            uri.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The name is added only after the write and close succeed; on an exception the file
            // is not recorded.
            selectedFileNAmes.add(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a TemplateData for the theme selected in MainActivity and these file names, saves it
     * through CouchbaseMain and returns the parsed DocumentBook. It returns null when couchbase is
     * null.
     */
    public DocumentBook createAlbumBook(ArrayList<String> selectedFileNames) {
        Log.d("proj", "createAlbumBook:imagePaths" + selectedFileNames.size());
        if (couchbase != null) {
            TemplateData template_data = new TemplateData();
            // The context must be a MainActivity, whose selectedTemplate provides the theme id.
            TemplateForDisplaying selectedTemplate = ((MainActivity) getContext()).selectedTemplate;
            // Theme ids are matched to positions in the sorted templatesList, so id "3" reads
            // templatesList.get(2). This needs the ids to run 1, 2, 3 and so on with no gaps.
            int index = Integer.parseInt(selectedTemplate.getId()) - 1;
            template_data.setSelectedTemplate(replacePathToTemplate(templatesList.get(index)));
            String coverPath = templatesList.get(index).getCoverPage();
            // Stores the cover path relative to TARGET_BASE_DIR_PATH by removing that prefix.
            coverPath = coverPath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            template_data.setCoverPage(coverPath);
            template_data.setBookName(createBookEditText.getText().toString());
            template_data.setOwner(couchbase.getUser());
            // The creation time is saved in whole seconds since the epoch, as a string.
            template_data.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            template_data.set_id(0);
            template_data.setTemplateId("" + selectedTemplate.getId());
            // Adds 3 to the photo count, so 5 photos give a page count of 8.
            template_data.setPageCount(selectedFileNames.size() + 3);
            template_data.setCreator(LorrobexApplication.getInstance().getUserValue());
            template_data.setAuthor(LorrobexApplication.getInstance().getUserValue());
            template_data.setProducer("");
            template_data.setLanguage("Arabic");
            template_data.setDownloadUrl("");
            template_data.setActiveDays("0");
            template_data.setType("book");
            template_data.setBookId(CouchbaseMain.getTimeStamp());
            template_data.setBookType(CreationsType.ALBUM);
            template_data.setDescription(getResources().getString(R.string.sample_book_created_by_user));
            template_data.setIsEditable(1);
            template_data.setIsSharable(1);
            String selected_key = "";
            // Files the book under the activity's selected key only when that key ends with
            // "shelf"; otherwise an empty key is passed.
            if (((MainActivity) getActivity()) != null && ((MainActivity) getActivity()).getSelectedKey() != null && ((MainActivity) getActivity()).getSelectedKey().endsWith("shelf")) {
                selected_key = ((MainActivity) getActivity()).getSelectedKey();
            }
            Document bookDocument = couchbase.addAlbumCreations(template_data, selected_key, selectedFileNames);
            // Uses the saved document's id and its "shelf" field to build the DocumentBook that is
            // returned.
            DocumentBook book = couchbase.parseBookIDs(bookDocument.getId(), ((String) bookDocument.toMap().get("shelf")));
            return book;
        }
        return null;
    }

    /**
     * Copies a theme entry with its three page paths rewritten to start from DOTDOTALBUM_THEMES.
     * This keeps the original entry in templatesList unchanged.
     */
    private TemplateForDisplaying replacePathToTemplate(TemplateForDisplaying templateForDisplaying) {
        TemplateForDisplaying tempData = new TemplateForDisplaying();
        tempData.setId(templateForDisplaying.getId());
        tempData.setIsMiniBook(null);
        // Each path must be non-null, so the theme needs all three page files or this call throws
        // NullPointerException.
        tempData.setCoverPage(templateForDisplaying.getCoverPage().
                replace("/" + AllConstantVariables.TARGET_BASE_DIR_PATH, AllConstantVariables.DOTDOTALBUM_THEMES));
        tempData.setMiddlePage(templateForDisplaying.getMiddlePage().
                replace("/" + AllConstantVariables.TARGET_BASE_DIR_PATH, AllConstantVariables.DOTDOTALBUM_THEMES));
        tempData.setEndPage(templateForDisplaying.getEndPage().
                replace("/" + AllConstantVariables.TARGET_BASE_DIR_PATH, AllConstantVariables.DOTDOTALBUM_THEMES));
        return tempData;
    }


    /**
     * Saves the album book on a background thread behind a "creating book" progress dialog, then
     * reports back to the host activity.
     */
    public class CreateAlbumBook extends AsyncTask<String, String, DocumentBook> {
        String bookName;

        public CreateAlbumBook(String book) {
            bookName = book;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(getContext(), getResources().getString(R.string.creating_book), "", false);
        }

        @SuppressLint("WrongThread")
        @Override
        protected DocumentBook doInBackground(String... strings) {
            Log.d("project", "doInBackground:selectedFileNames" + selectedFileNAmes.size());
            // Uses the adapter's own selectedFileNames when it has entries, and falls back to the
            // fragment's list otherwise.
            if (album_recyclerView.getAdapter() != null && ((AlbumRecyclerViewAdapter) album_recyclerView.getAdapter()).selectedFileNames != null &&
                    ((AlbumRecyclerViewAdapter) album_recyclerView.getAdapter()).selectedFileNames.size() > 0) {
                return createAlbumBook(((AlbumRecyclerViewAdapter) album_recyclerView.getAdapter()).selectedFileNames);

            } else {
                return createAlbumBook(selectedFileNAmes);
            }
        }

        @Override
        protected void onPostExecute(DocumentBook bookId) {
            super.onPostExecute(bookId);
            // The host is notified before the progress dialog closes, even when no book was
            // created.
            if (albumCommunicator != null) {
                albumCommunicator.albumCommunicator();
            }
            UserFunctions.dismissProgress();
            // The success dialog appears only when a book was returned.
            if (bookId != null) {
                UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.calronia),
                        getContext().getResources().getString(R.string.album_created), getContext().getResources().getString(R.string.okay),
                        getContext().getResources().getString(R.string.no), 0, null, true);
            }
        }

    }

    /**
     * Empties the bitmap and file-name lists, but allimages keeps its images for the next picker
     * round.
     */
    public void clearSelectedBitmaps() {
        selectedBitmaps.clear();
        selectedFileNAmes.clear();
    }

    /**
     * Reads the image bounds first, with inJustDecodeBounds, which allocates no pixels. It then
     * decodes at one eighth of the width and height, so a 4000x3000 photo comes out at about
     * 500x375.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        int REQUIRED_SIZE = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass and the real decode each need their own stream, so the URI is opened
        // twice.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContext().getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }
        // Halve the dimensions while both stay at least REQUIRED_SIZE
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        // For example, 800x600 halves to 400x300 and then 200x150, and stops there because 150/2
        // is below 100.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
        }
        // Decode with inSampleSize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // Uses a fixed inSampleSize of 8 for every image.
        options2.inSampleSize = 8;
        InputStream imageStream = getContext().getContentResolver().openInputStream(selectedImage);
        try {
            return BitmapFactory.decodeStream(imageStream, null, options2);
        } finally {
            closeQuietly(imageStream);
        }
    }

    /**
     * Closes a stream that may be null. It prints a close failure instead of throwing, so the
     * finally blocks in decodeUri cannot replace the decode result with an exception.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width from Utils.getScreenWidth is divided by the cell dimension
            // plus 40, and there is no minimum of 3 columns here.
            int cardColumn = (int) (Utils.getScreenWidth(getContext()) / (getResources().getDimension(R.dimen.album_image_width)+40));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), cardColumn);
            album_recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            // Back in portrait, the dp-based count with its minimum of 3 is used again.
            setAlbumSpanCount();

        }
    }
}
