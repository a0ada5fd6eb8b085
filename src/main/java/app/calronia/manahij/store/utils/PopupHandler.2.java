package app.calronia.manahij.store.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.googledrive.PopUpGoogleContactsGroupListViewAdapter;
import app.calronia.manahij.googledrive.PopUpSharedUserListViewAdapter;
import app.calronia.manahij.googledrive.SelectedSharedUser;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.PopupList;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PopupHandler extends RelativeLayout {
    public Context mContext;
    private CouchbaseMain couchBase;
    PopUpView popup;
    private List<PopupList> filterPopupList = new ArrayList<>();
    LorrobexApplication lorrobexApplication;

    private void prepareGoogleContactsFilterPopupData(PopUpGoogleContactsGroupListViewAdapter adapter, LinkedHashMap<String, DocumentBook> downloadedMap) {
        ArrayList<String> keysList = lorrobexApplication.getGoogleContactsGroups();
        // An empty or null group list leaves filterPopupList untouched, keeping earlier entries.
        if (keysList != null && keysList.size() != 0) {
            filterPopupList.clear();
            if (filterPopupList == null || filterPopupList.size() == 0) {
                for (String key : keysList) {
                    filterPopupList.add(new PopupList("", key, false));
                }
            }
        }
    }

    public PopUpView showMyDriveFilesMimeFilterPopup(View view, PopupMainLayout popupMainLayout, LinkedHashMap<String,
            DocumentBook> downloadedMap, SelectedSharedUser mUserGroupFilterMap, ArrayList<String> selectedMimeList,
                                                     ArrayList<String> mimeList, LinkedHashMap<String,
            ArrayList<File>> rootFolderDriveFilesList) {
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        // Setting a listener makes the root clickable, so taps on the popup background are
        // consumed here instead of reaching views beneath.
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        RecyclerView rvFilterList = (RecyclerView) filterView.findViewById(R.id.filter_recycler_view);
        TextView txtNoContent = (TextView) filterView.findViewById(R.id.drive_no_content);
        LinearLayout mEmptyLayout = (LinearLayout) filterView.findViewById(R.id.check_all_layout);
        mEmptyLayout.setVisibility(GONE);

        // filterPopupList is handed over here while still unfilled;
        // prepareMyDriveFilesMimeFilterPopupData fills it before setAdapter runs.
        PopUpSharedUserListViewAdapter adapter = new PopUpSharedUserListViewAdapter(mContext, filterPopupList, mUserGroupFilterMap);
        ViewGroup.LayoutParams mRecyclerContentParams = rvFilterList.getLayoutParams();
        // The list takes a third of the screen width, e.g. 1080 gives 360.
        mRecyclerContentParams.width = getScreenWidth() / 3;
        rvFilterList.setLayoutParams(mRecyclerContentParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvFilterList.setLayoutManager(linearLayoutManager);

        prepareMyDriveFilesMimeFilterPopupData(adapter, selectedMimeList, mimeList, rootFolderDriveFilesList);
        rvFilterList.addItemDecoration(new DividerItemDecoration(rvFilterList.getContext(), linearLayoutManager.getOrientation()));
        rvFilterList.setAdapter(adapter);

        if (filterPopupList != null && filterPopupList.size() == 0) {
            txtNoContent.setVisibility(VISIBLE);
        } else {
            txtNoContent.setVisibility(GONE);
        }
        // On phones the root view takes the list's own width and height.
        if (!Utils.isTablet(getContext())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvFilterList.getLayoutParams().width, rvFilterList.getLayoutParams().height);
            filterView.setLayoutParams(layoutParams);
        }
        popup = popupMainLayout.showPopupView(new Properties()
                        .withContentView(filterView)
                        .withColor(mContext.getResources().getColor(R.color.white))
                        .withGravity(GravityType.GRAVITY_BOTTOM)
                        .withActionBar(false)
                        .withDismissEnable(true)
                , view, null);
        return popup;
    }

    private void prepareMyDriveFilesMimeFilterPopupData(PopUpSharedUserListViewAdapter adapter, ArrayList<String> selectedMimeList, ArrayList<String> mimeList, LinkedHashMap<String, ArrayList<File>> rootFolderDriveFilesList) {
        ArrayList<String> keysList = lorrobexApplication.getMimeList();
        // With no MIME keys the shared filterPopupList is not cleared, so the popup shows whatever
        // the previous call left in it.
        if (keysList != null && keysList.size() != 0) {
            // Arguments bind by position: the second one fills the parameter named
            // selectedMimeList and the fourth fills the one named mimeList.
            getSelectedFilterListFiles(keysList, mimeList, rootFolderDriveFilesList, selectedMimeList);
        }
    }

    // Builds one filter entry per distinct MIME type name, then puts a select-all entry first.
    private void getSelectedFilterListFiles(ArrayList<String> mimeTypes,
            ArrayList<String> selectedMimeList, LinkedHashMap<String, ArrayList<File>> rootFolderDriveFilesList,
                                            ArrayList<String> mimeList) {
        boolean isSelected = false;
        filterPopupList.clear();
        if (filterPopupList == null || filterPopupList.size() == 0) {
            for (String key : mimeTypes) {
                // Several keys may map to the same display name; the duplicate check below keeps
                // one entry per name.
                String mimeTypeName = couchBase.getMimeTypeNameForPopup(key);
                // The first key always produces an entry in this branch, so every later key goes
                // through the duplicate check below.
                if (filterPopupList.size() == 0) {
                    if (selectedMimeList!=null&&selectedMimeList.size()==0){
                        if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                    mimeTypeName, true));
                        }else{
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                    mimeTypeName, isSelected));
                        }
                    }else if (selectedMimeList!=null) {
                        for (String mimeName : mimeList) {
                            if (mimeTypeName.equals(mimeName)) {
                                isSelected = true;
                                break;
                            }
                        }
                    }else {
                        isSelected = true;
                    }
                    // An empty selection list has already added its entry above; this guard stops
                    // a second add.
                    if (selectedMimeList == null || selectedMimeList.size() != 0) {
                        filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                mimeTypeName, isSelected));
                    }
                } else {
                    boolean isAllowedKey = true;
                    for (int i = 0; i < filterPopupList.size(); i++) {
                        // Matching is by substring, not equality: a name that appears inside any
                        // existing entry's text is skipped, so "PDF" is dropped once "PDF
                        // Document" is listed.
                        if (filterPopupList.get(i).getText().contains(mimeTypeName)) {
                            isAllowedKey = false;
                            break;
                        }
                    }
                    if (isAllowedKey) {
                        // With an empty selection, every entry is checked when the root folder has
                        // files and unchecked otherwise.
                        if (selectedMimeList!=null&&selectedMimeList.size()==0){
                            if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                                filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                        mimeTypeName, true));
                            }else{
                                filterPopupList.add(new PopupList(getFileIconForPopup(getContext(),mimeTypeName),
                                        mimeTypeName, false));
                            }
                        }else if (selectedMimeList!=null){
                            // isSelected outlives each key, so it must be reset here or a match
                            // from an earlier key would check this one too.
                            isSelected = false;
                            for (String mimeName : mimeList) {
                                if (mimeTypeName.equals(mimeName)) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }else {
                            isSelected = true;
                        }
                        if (selectedMimeList == null || selectedMimeList.size() != 0) {
                            filterPopupList.add(new PopupList(getFileIconForPopup(getContext(), mimeTypeName), mimeTypeName, isSelected));
                        }
                    }
                }
            }
            // When no type entry was built, the All entry is left out too, so the list stays empty
            // and the no-content text is shown.
            if(filterPopupList.size()>0) {
                if (selectedMimeList!=null&&selectedMimeList.size()==0) {
                    if (rootFolderDriveFilesList!=null&&rootFolderDriveFilesList.size()>0){
                        isSelected =true;
                        // Inserted at index 0 so it heads the list above the type entries.
                        filterPopupList.add(0,new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                    }else{
                        isSelected =false;
                        filterPopupList.add(0,new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                    }
                } else {
                    // The All entry is checked when selectedMimeList is null, or when the type
                    // entries (All not yet inserted) number the same as selectedMimeList or one
                    // fewer; e.g. 4 entries match a list of 4 or 5.
                    isSelected = selectedMimeList == null || (filterPopupList != null &&
                            (filterPopupList.size() == selectedMimeList.size() || filterPopupList.size() == (selectedMimeList.size() - 1)));
                    filterPopupList.add(0, new PopupList("" + "\ue922", getResources().getString(R.string.al), isSelected));
                }
            }
        }
    }

}
