package app.calronia.manahij.store.fragments;

import android.accounts.Account;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.CustomDialogs.LorrobexCustomDialog;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows local media from the app folder or Google Drive listings (My Drive and shared with me) in
 * one RecyclerView, switching between the media grid, the Drive adapter and an empty-state text.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {
    CouchbaseMain couchbaseMain;
    public Dialog dialog;
    public LorrobexApplication lorrobexApplication;
    GoogleAccountCredential mCredential;
    public DriveRequest driveRequest;
    private List<File> allFiles;
    private MyFiles myFiles;
    MediaRecyclerviewAdapter grid_recycleradapter;
    public GoogleDriveAdapter driveAdapter;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public RelativeLayout emptyView;

    public RelativeLayout rootlayout;
    public RecyclerView recyclerView;
    File MinecurrentParent, myDriveFile;
    File saveDriveFileID;
    List<File> childs;
    boolean checkMedia;
    /**
     * Maps section title to entries; LinkedHashMap insertion order is the on-screen section order.
     */
    LinkedHashMap<String, ArrayList<File>> list_folder;
    Boolean islandscape;
    ArrayList<String> googleDriveFilterList;
    List<String> myList;
    ArrayList<String> endWithType;
    TextView rootTextview;
    File currentParent;
    private List<File> myFilesList;

    private void loadLorrobexImages(String type) {
        myList.clear();
        checkMedia = true;
        endWithType.clear();
        if (type.equalsIgnoreCase("images")) {
            endWithType.add("png");
            endWithType.add("jpeg");
            endWithType.add("jpg");
        } else if (type.equalsIgnoreCase("video")) {
            endWithType.add("mp4");
            endWithType.add("mov");
        } else {
            endWithType.add("mp3");
        }
        java.io.File folder = new java.io.File(AllConstantVariables.APPLICATION_MEDIA);

        java.io.File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (int file = 0; file < listOfFiles.length; file++) {
                String fileName = listOfFiles[file].getAbsolutePath();
                String selectedexts = null;
                // The extension is taken after the last dot of the full path and lowercased before
                // the check, so "photo.JPG" matches "jpg"; with no dot, or a dot only at index 0,
                // no extension is found and the file is skipped.
                int selectedi = fileName.lastIndexOf('.');
                if (selectedi > 0) {
                    selectedexts = fileName.substring(selectedi + 1);
                }
                if (selectedexts != null && endWithType.contains(selectedexts.toLowerCase())) {

                    myList.add(listOfFiles[file].getName());

                }
            }
        }
        // The old grid adapter is cleared before a new one is built or the empty state is shown.
        if (grid_recycleradapter != null)
            grid_recycleradapter.clear();
        if (myList.toArray(new String[myList.size()]).length > 0) {
            no_content_text.setVisibility(View.GONE);
            no_content_text_image.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(0);
            grid_recycleradapter = new MediaRecyclerviewAdapter(getContext(), myList.toArray(new String[myList.size()]));
            recyclerView.setVisibility(View.VISIBLE);
            expandView(recyclerView, grid_recycleradapter);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);


        } else {
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text_image.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // Empty-state text is set only for types containing "images", "audio" or "video"; any
            // other type keeps the text shown before.
            if (type.contains("images")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.image));
                no_content_text.setText(getContext().getResources().getString(R.string.no_image_files));
            } else if (type.contains("audio")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.audio_icon));
                no_content_text.setText(getContext().getResources().getString(R.string.no_audio_files));
            } else if (type.contains("video")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.video_icon));
                no_content_text.setText(getContext().getResources().getString(R.string.no_video_files));
            }
        }
    }

    public void expandView(RecyclerView recyclerView, MediaRecyclerviewAdapter recyclerviewAdapter) {

        // Runs only for local media, which loadLorrobexImages flags through checkMedia.
        if (checkMedia == true) {
            recyclerView.setLayoutManager(new AutoFitGridLayoutManager(getContext(), recyclerviewAdapter.getCellwidth(), recyclerviewAdapter.getIsdrawerOpen()));
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setHasFixedSize(true);

            int spanCount = getSpanCount(islandscape);
            // This GridLayoutManager replaces the one set above, so the span count from
            // getSpanCount decides the columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(recyclerviewAdapter);
        }
    }


    public void createDialog() {
        final LorrobexCustomDialog mAlert = new LorrobexCustomDialog(getContext(), false, 0);

        mAlert.setTitle("Login");
        mAlert.setMessage(getResources().getString(R.string.please_login_to_check_my_drive_files));
        mAlert.setPositveButton(getResources().getString(R.string.okay), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mAlert != null) {
                    mAlert.dismiss();
                }
            }
        });
        mAlert.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mAlert != null) {
                    mAlert.dismiss();
                }
            }
        });
        mAlert.show();
        // Both buttons only dismiss the dialog; the no button is made visible after show().
        mAlert.setNoButtonVisibility(View.VISIBLE);
    }

    private void sharedWithmeFiles() {
        rootlayout.setVisibility(View.GONE);
        list_folder.clear();

        // Without the store, the application or its key value nothing is loaded and the list stays
        // cleared.
        if (couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            // A cached non-empty shared-with-me list is reused; only a missing or empty cache
            // starts a Drive request.
            if (lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0) {
                sharedFile(lorrobexApplication.getSharedWithMeFiles());
            } else {
                // The account name is the stored key value and the account type is the app package
                // string.
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));

                driveRequest = new DriveRequest(getActivity(), mCredential, new MyDriveFiles() {
                    @Override
                    public void myDriveFiles(List<File> files, File parent, boolean isMyDesk) {
                        // Kept in allFiles so later filtering in getSelectedSharedUserFiles works
                        // on this result.
                        ContainerFragment.this.allFiles = files;
                        sharedFile(files);
                    }
                }, false, "sharedwithme", null);
                driveRequest.execute();
            }
        }
    }

    private void sharedFile(List<File> allFiles) {
        ArrayList<File> folderArrayList = new ArrayList<>();
        ArrayList<File> filesArrayList = new ArrayList<>();
        ArrayList<String> sharedUserArrayList = new ArrayList<>();

        if (allFiles != null) {

            for (File files : allFiles) {
                // Only entries whose parents are null are grouped; all others are left out of both
                // sections.
                if (files != null && files.getParents() == null) {
                    if (files.getMimeType().contains("folder")) {
                        folderArrayList.add(files);
                    } else {
                        filesArrayList.add(files);
                    }
                    if (files.getSharingUser() != null) {
                        String sharedUserName = files.getSharingUser().getDisplayName();
                        if (sharedUserArrayList.size() == 0) {
                            sharedUserArrayList.add(sharedUserName);

                        } else {
                            Boolean duplicates = false;
                            for (String name : sharedUserArrayList) {
                                // A name is skipped when any name already listed contains it as a
                                // substring, e.g. "Ann" after "Anna"; otherwise it is added once.
                                if (name.contains(sharedUserName)) {
                                    duplicates = false;
                                    break;
                                } else {
                                    duplicates = true;
                                }
                            }
                            if (duplicates) {
                                sharedUserArrayList.add(sharedUserName);
                            }
                        }
                    }
                }
            }
        }

        // Stored even when nothing matched, so each load resets the sharer list, possibly to
        // empty.
        lorrobexApplication.setSharedUserList(sharedUserArrayList);


        if (folderArrayList.size() != 0 || filesArrayList.size() != 0) {
            if (folderArrayList.size() != 0)
                list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
            if (filesArrayList.size() != 0)
                list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);

        }
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
                driveAdapter.refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }

            } else {
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                if (driveAdapter != null) {
                    driveAdapter.refreshView(list_folder, myFiles);
                }
            }
        } else {
            // The first adapter is created here but attached to the RecyclerView only when there
            // is something to show.
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
            } else {
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
    }

    public void prepareMimeList(List<File> fileList) {
        ArrayList<String> mimeType = new ArrayList<>();
        for (File file : fileList) {

            String mimeTypes = file.getMimeType();
            if (mimeType.size() == 0) {
                mimeType.add(mimeTypes);

            } else {
                Boolean duplicates = false;
                for (String name : mimeType) {
                    // Same rule as for sharer names: a type is added only if no listed type
                    // contains it, so an exact repeat is dropped.
                    if (name.contains(mimeTypes)) {
                        duplicates = false;
                        break;
                    } else {
                        duplicates = true;
                    }
                }
                if (duplicates) {

                    mimeType.add(mimeTypes);
                }
            }
        }

        lorrobexApplication.setMimeList(mimeType);
    }

    public void prepareDriveListByCategory(List<File> fileList, boolean isMyDrive) {
        if (list_folder != null) {
            list_folder.clear();
            ArrayList<File> folderArrayList = new ArrayList<>();
            ArrayList<File> filesArrayList = new ArrayList<>();
            ArrayList<File> forQuickAccess = new ArrayList<>();
            // Walks the childs field, which setGoogleDriveDatatoList fills just before calling in;
            // a mime type containing "folder" sends an entry to Folders.
            for (File files : childs) {
                if (files.getMimeType().contains("folder")) {

                    folderArrayList.add(files);
                } else {

                    filesArrayList.add(files);
                }
            }

            if (childs != null && childs.size() > 0) {
                prepareMimeList(childs);
            }
            if (folderArrayList.size() != 0 || filesArrayList.size() != 0) {
                try {

                    forQuickAccess = getSortedList(filesArrayList);
                } catch (
                        ParseException e)

                {
                    e.printStackTrace();
                }

                // Quick access shows at most the first 10 entries
                if (forQuickAccess != null && forQuickAccess.size() != 0 && isMyDrive && rootlayout.getVisibility() == View.GONE) {
                    ArrayList<File> quickaccess = new ArrayList<>();
                    for (int j = 0; j < ((forQuickAccess.size() <= 10 ? forQuickAccess.size() : 10)); j++) {
                        quickaccess.add(forQuickAccess.get(j));
                    }
                    // Inserted before Folders and Files, so the LinkedHashMap shows quick access
                    // first; it holds files only, never folders, and only at the My Drive root,
                    // where the back row is hidden.
                    list_folder.put(getContext().getResources().getString(R.string.quick_access), quickaccess);
                }
                if (folderArrayList.size() != 0) {
                    list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
                }
                if (filesArrayList.size() != 0) {
                    list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);
                }

                if (driveAdapter != null) {
                    driveAdapter.refreshView(list_folder, myFiles);
                    if (list_folder != null && list_folder.size() == 0) {
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                    } else {
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                    }
                } else {
                    driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
                    if (list_folder != null && list_folder.size() == 0) {
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                    } else {
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                    }
                    if (list_folder.size() > 0) {
                        recyclerView.setAdapter(driveAdapter);
                        no_content_text.setVisibility(View.GONE);
                        no_content_text_image.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        updateVisibilityOfAddButton(0);
                    } else {
                        if (getContext() != null) {
                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        }
                    }
                }
            }
        }
    }


    // Collects the files whose modified time is earlier than that of the file before them
    private ArrayList<File> getSortedList(ArrayList<File> sort) throws ParseException {
        ArrayList<File> comparingList = new ArrayList<>();
        // Starts at 1 so each file is compared with the one before it; a list of 0 or 1 files
        // gives an empty result.
        for (int i = 1; i < sort.size(); i++) {


            // Times are compared as text after "T" becomes a space and "Z" is dropped; text order
            // follows time order while both strings share one layout, such as "yyyy-MM-dd
            // HH:mm:ss.SSS".
            String selectedModifiedData = sort.get(i).getModifiedTime().toStringRfc3339().replace("Z", "").replace("T", " ");
            String previousModifiedData = sort.get(i - 1).getModifiedTime().toStringRfc3339().replace("Z", "").replace("T", " ");

            if (selectedModifiedData != null && previousModifiedData != null) {
                try {
                    int k = selectedModifiedData.compareTo(previousModifiedData);
                    if (k < 0) {
                        comparingList.add(sort.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        }


        return comparingList;
    }

    public void setGoogleDriveDatatoList(List<File> files, File currentFile, boolean isMyDrive) {
        // Cleared first so each call rebuilds the sections; when couchbaseMain is null the map
        // stays empty.
        list_folder.clear();

        if (couchbaseMain != null) {
            this.allFiles = files;
            couchbaseMain.setAllDriveFiles(allFiles);

            if (isMyDrive) {
                if (getActivity() != null && (TextView) getActivity().findViewById(R.id.folder_name) != null) {
                    ((TextView) getActivity().findViewById(R.id.folder_name)).setText(getActivity().getResources().getString(R.string.mydrive_text));
                }

                MinecurrentParent = currentFile;
                myDriveFile = currentFile;

                currentParent = myDriveFile;
                // A folder named exactly "My Drive" is remembered in saveDriveFileID.
                if (currentParent != null && currentParent.getName() != null && currentParent.getName().equals("My Drive")) {
                    saveDriveFileID = currentParent;
                }
                // The back row with the folder name shows only for a current folder that has
                // parents and is either not named "My Drive" or is of kind "drive#file".
                if (currentParent != null && currentParent.getName() != null && !currentParent.getName().equals("My Drive") && currentParent.getParents() != null) {
                    rootlayout.setVisibility(View.VISIBLE);
                    rootTextview.setText(currentParent.getName());
                } else if (currentParent != null && currentParent.getName() != null && currentParent.getKind() != null && currentParent.getKind().equals("drive#file") && currentParent.getParents() != null) {
                    rootlayout.setVisibility(View.VISIBLE);
                    rootTextview.setText(currentParent.getName());
                } else {
                    rootlayout.setVisibility(View.GONE);
                }
                if (myFilesList == null) {
                    // myFilesList is set only on the first call and becomes the same list object
                    // as files, so adding currentFile below also adds it to files and allFiles.
                    myFilesList = files;
                    if (currentFile != null && currentFile.getId() != null && lorrobexApplication.getMyDriveFile() != null && lorrobexApplication.getMyDriveFile().getId() != null) {

                        // currentFile is appended only when its id differs, ignoring case, from
                        // the app's My Drive file.
                        if (!currentFile.getId().equalsIgnoreCase(lorrobexApplication.getMyDriveFile().getId()))

                            myFilesList.add(currentFile);
                    }

                }
                // Falls back to the app's My Drive file when no current folder was passed.
                if (myDriveFile == null) {
                    myDriveFile = lorrobexApplication.getMyDriveFile();
                }

                // Without an id, childs keeps the value from the previous call.
                if (myDriveFile != null && myDriveFile.getId() != null) {
                    childs = couchbaseMain.getChildsOfParent(myDriveFile.getId(), files);
                }


                prepareDriveListByCategory(childs, isMyDrive);

            } else {

                sharedWithmeFiles();
            }
        }
    }

    public void getSelectedSharedUserFiles(String selectedUser, ArrayList<String> selectedList) {
        googleDriveFilterList = selectedList;
        Log.e("caling", "calling");
        // "All" or its localized label resets the source to all My Drive files before filtering.
        if (selectedUser.equals("All") || selectedUser.equalsIgnoreCase(getActivity().getResources().getString(R.string.al)))
            allFiles = lorrobexApplication.getMyDriveFiles();
        // The header title picks the filter branch; any title other than the shared-with-me, My
        // Drive, Google Drive or "Cloud" labels leaves the result empty.
        String folderName = ((TextView) getActivity().findViewById(R.id.folder_name)).getText().toString();
        list_folder.clear();
        ArrayList<File> folderArrayList = new ArrayList<>();
        ArrayList<File> filesArrayList = new ArrayList<>();
        ArrayList<File> forQuickAccess = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (allFiles != null && files.size() == 0) {
            if (folderName.equals(getResources().getString(R.string.sharedme_text))) {

                for (File file : allFiles) {
                    for (String selectedString : selectedList) {
                        if (!selectedString.equals(getResources().getString(R.string.al))) {
                            String getMimeType = couchbaseMain.getMimeTypeForPopup(getContext(), selectedString);
                            if (file.getMimeType().trim().contains(getMimeType) && checkFileAlreadyAdded(files, file)) {
                                files.add(file);

                            } else if (file.getSharingUser() != null && file.getSharingUser().getDisplayName() != null) {
                                String sharingUser = file.getSharingUser().getDisplayName();
                                if (sharingUser.equals(selectedString) && checkFileAlreadyAdded(files, file)) {
                                    files.add(file);
                                }
                            }
                        }
                    }
                }
            } else if (folderName.equals(getResources().getString(R.string.mydrive_text)) || folderName.equals(getResources().getString(R.string.googledrive_text)) || folderName.equals("Cloud")) {
                for (File file : allFiles) {
                    for (String selectedString : selectedList) {
                        if (!selectedString.equals("All")) {
                            String getMimeType = couchbaseMain.getMimeTypeForPopup(getContext(), selectedString);
                            String filemimetype = file.getMimeType().trim();
                            String convertedMimeCountt = couchbaseMain.getMimeTypeNameForPopup(filemimetype);
                            // A My Drive file matches by raw or converted mime type and must sit
                            // directly in currentParent, compared on its first parent id ignoring
                            // case.
                            if ((filemimetype.contains(getMimeType) || convertedMimeCountt.contains(getMimeType)) && file.getParents() != null && file.getParents().get(0) != null) {
                                if (currentParent != null && currentParent.getId() != null && file.getParents().get(0).equalsIgnoreCase(currentParent.getId())) {
                                    files.add(file);
                                }

                            }
                        }
                    }
                }
            }
        }
        for (File files1 : files) {

            if (files1.getMimeType().contains("folder")) {

                folderArrayList.add(files1);
            } else {

                filesArrayList.add(files1);
            }
        }
        // Quick access shows here only when every file in allFiles passed the filter, and unlike
        // the My Drive listing it is not capped at 10 entries.
        if (files.size() == allFiles.size()) {
            try {

                forQuickAccess = getSortedList(filesArrayList);
            } catch (
                    ParseException e)

            {
                e.printStackTrace();
            }

            if (forQuickAccess != null && forQuickAccess.size() != 0 && rootlayout.getVisibility() == View.GONE) {
                list_folder.put(getContext().getResources().getString(R.string.quick_access), forQuickAccess);
            }
        }
        if (folderArrayList.size() != 0) {

            list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
        }
        if (filesArrayList.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);

        }

        if (recyclerView.getAdapter() instanceof GoogleDriveAdapter) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ((GoogleDriveAdapter) recyclerView.getAdapter()).refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);

            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
        // Called last with the section sizes, after the list and the empty state are updated.
        prepareSelectedGroupContacts(selectedUser, folderArrayList.size(), filesArrayList.size());
    }


    /**
     * Returns the live map, which each load clears and refills.
     */
    public LinkedHashMap<String, ArrayList<File>> getFilesList() {

        return list_folder;
    }

}
