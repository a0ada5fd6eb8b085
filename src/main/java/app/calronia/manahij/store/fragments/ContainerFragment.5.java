package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.activitymodule.ActivityFullDetailsAdapter;
import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentUserReport;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.fragments.assessementutils.LorrobexProgressbar;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.learningpath.GetLearningPathDataCallback;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.learningpath.SendLearningPathRequest;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    CouchbaseMain couchbaseMain;

    public LorrobexApplication lorrobexApplication;

    public void showLearningPathView(LearningPathObject selectedPathDocument, boolean isForLPDocument, final LorrobexTextView view) {
        // The request runs on the shared thread pool, not AsyncTask's default serial queue, so it
        // does not wait behind other tasks. A null response is ignored, with no message and no
        // change to the view.
        new SendLearningPathRequest(getContext(), selectedPathDocument.getLearningPathId(), true, new GetLearningPathDataCallback() {
            @Override
            public void learningPathData(String learningPathData) {
                if (learningPathData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(learningPathData);
                        JSONObject dataAreaObj = jsonObject.getJSONObject("data");
                        // A response without data.getLearningPath throws here. The catch below
                        // re-enables the tapped view and shows the "not available" dialog.
                        JSONObject getLearningPathObj = dataAreaObj.getJSONObject("getLearningPath");
                        if (!isForLPDocument) {
                            // When the path is only being viewed, its JSON is passed as a string
                            // to LearningPathActivity and nothing is stored.
                            Intent intent = new Intent(getContext(), LearningPathActivity.class);
                            intent.putExtra("response", getLearningPathObj + "");
                            intent.putExtra("learningpathname", selectedPathDocument.getLearningPathName());
                            intent.putExtra("learningpaththumb", selectedPathDocument.getThumbNail());
                            getContext().startActivity(intent);
                        } else {
                            String toastMesg = "";
                            ContentData data = new ContentData();
                            if (getLearningPathObj.toString() != null && getLearningPathObj.toString().length() > 0) {

                                data.setTitle(selectedPathDocument.getLearningPathName());
                                data.setPublishId(selectedPathDocument.getLearningPathId());
                                data.setType(selectedPathDocument.getType());
                                data.setPageCount(1);
                                data.setThumbnailUrl(selectedPathDocument.getThumbNail());
                                // An "ar" language setting picks both the Arabic toast text and
                                // the "Arabic" language tag. Any other setting, including none,
                                // uses English.
                                if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                                    toastMesg = "مسار التعلم مضاف إلى رف الاستيراد";
                                    data.setLanguage("Arabic");
                                } else {
                                    toastMesg = "Learning Path Added To Import Shelf";
                                    data.setLanguage("English");
                                }
                                if (getLearningPathObj.has("description")) {
                                    data.setDescription(getLearningPathObj.getString("description"));
                                }
                                data.setAuthor(LorrobexApplication.getInstance().getUserValue());
                                // Both documents are created first so their ids exist before
                                // updateBookDataID links the import-shelf entry to the stored path
                                // data.
                                Document importDoc = couchbaseMain.getImportedShelf(data);
                                Document lpDoc = couchbaseMain.createLpBookDtaDocument(data,selectedPathDocument.getLearningPathId(),getLearningPathObj.toString(),selectedPathDocument.getCreatedAt(),data.getUpdatedAt() );
                                couchbaseMain.updateBookDataID(importDoc.getId(),lpDoc.getId());
                                if (lorrobexApplication.getLanguage() != null) {
                                    UserFunctions.changeLang(lorrobexApplication.getLanguage(), getActivity());
                                }
                                // getContext() is cast to Activity here. The toast is skipped when
                                // that activity is already finishing.
                                if (!((Activity) getContext()).isFinishing()) {
                                    Toast toast = Toast.makeText(getContext(), toastMesg, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (view != null) {
                            view.setEnabled(true);
                            view.setTextColor(getContext().getResources().getColor(R.color.black));
                        }
                        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.lp_not_available), "", getContext().getResources().getString(R.string.ok), "", 0, null, false);
                        e.printStackTrace();
                    }
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    EnrichementDownloadNew enrichTask;

    DownloadBookCallBackNew downloadSuccessNew;

    DownloadListener downloadListener;

    DownloadCreatedBCallBack downloadBookSuccess;

    public int inboxLeftSelection;

    public InboxImportsResponse.ExportsMin selectedDocNew;

    private void downloadEnrichmentsForExport(InboxDetailResponse.ExportsByPublishId enrichmentNew, CircleProgressBar circularPrgressBar, DocumentBook selectedData) {
        // The shared enrichTask is configured before the null check, so its listener and callbacks
        // are set even when there is nothing to download.
        enrichTask.setdownloadListener(downloadListener);
        enrichTask.setEnrichmentNew(enrichmentNew);
        enrichTask.setCircularPrgressBar(circularPrgressBar);
        enrichTask.setdownloadBCallBack(downloadBookSuccess);
        enrichTask.setSelectedData(selectedDocNew);
        if (enrichmentNew != null) {
            if (enrichmentNew.getSelectedDownloadingDocumentBook() != null && enrichmentNew.getZip() != null && !enrichmentNew.getZip().isEmpty()) {
                // A zip URL starts a real download on the thread pool. This needs both the zip and
                // a selected book; prepareBookData is given that book.
                enrichTask.new EnrichmentDownloads(shelfdetails, circularPrgressBar, downloadListener, prepareBookData(enrichmentNew.getSelectedDownloadingDocumentBook()), downloadSuccessNew, downloadBookSuccess, selectedData,enrichmentNew).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, enrichmentNew.getZip());
            } else if (enrichmentNew.getExportId() != null) {
                // Without a zip, an export that has an id is recorded against the book under
                // publicExportIds. Its progress entry is dropped, and the inbox and tree are
                // redrawn with no download.
                enrichmentNew.setDownloadType(1);
                couchbaseMain.InsertPublicExport(selectedData.getbId(), "publicExportIds", enrichmentNew.getExportId());
                if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) != null) {
                    lorrobexApplication.mappingprogressNew.remove(enrichmentNew.getExportId());
                }
                ((MainActivity) getContext()).invalidateContent(inboxLeftSelection);
                exportTreeViewAdapterNew.notifyDataSetChanged();
            }
        }
    }

    View bookshelf_header;

    LinkedHashMap<String, DocumentBook> shelfdetails;

    public TreeViewAdapter adapter;

    TreeViewAdapterNew exportTreeViewAdapterNew;

    LinkedHashMap<String, ArrayList<File>> list_folder;

    private MyFiles myFiles;

    private List<File> allFiles;

    public GoogleDriveAdapter driveAdapter;

    public RecyclerView recyclerView;

    String activityDataNewDAtaNewData, activityData;

    private ActivityContent activityContent;

    public LorrobexProgressbar assesse_fragment_progress;

    public RelativeLayout emptyView;

    public LorrobexTextView no_content_text_image;

    ActivityInboxFullDetailsAdapter activityFullDetailsAdapter;

    public TextView no_content_text;

    public LinearLayout inbox_header;

    AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedassessmentsObj;

    ListAnswerSheets.Answersheets selectedAnswersheet;

    public void clearActivityOldData() {
        rootTextview.setText("");
    }

    TextView rootTextview;

    /**
     * All other shelf views are hidden before one of the detail lists is shown. ASSESSMENT_OUTBOX
     * shows the assignment report; every other content type shows the inbox answer sheet.
     */
    public void showActivityDetails(ListAnswerSheets.Answersheets selectedAnswerSheets, ActivityContent activityContent, String assessmentObj, AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedAssessmentsObj) {
        this.activityContent = activityContent;
        Utils.setLocaleProperty(getActivity());
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
        no_content_text.setVisibility(View.GONE);
        no_content_text_image.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);
        bookshelf_header.setVisibility(View.GONE);
        updateVisibilityOfAddButton(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        rootTextview.setText("");
        if (activityContent == ActivityContent.ASSESSMENT_OUTBOX) {
            showSelectedActivityOutBoxDetails(selectedAssessmentsObj, assessmentObj);
        } else {
            showSelectedActivityInboxDetails(selectedAnswerSheets, assessmentObj);
        }
    }

    private void showSelectedActivityOutBoxDetails(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedassessmentsObj, String assessmentObj) {
        this.selectedassessmentsObj = selectedassessmentsObj;
        if (selectedassessmentsObj != null) {
            AssignedAssessmentUserReport report = null;
            try {
                JSONObject jsonObject = new JSONObject(assessmentObj);
                report = new Gson().fromJson(jsonObject.getString("data"), AssignedAssessmentUserReport.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LinkedHashMap<String, ArrayList<AssignedAssessmentUserReport.AssessmentsObj>> list_assessment = new LinkedHashMap<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_AssessmentsObj = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_completed = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_overdue = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_ongoing = new ArrayList<>();
            if (!report.getAssessments().isEmpty()) {
                // Group the assessments by their status code
                for (AssignedAssessmentUserReport.AssessmentsObj obj : report.getAssessments()) {
                    String status_String = obj.getStatus();
                    switch (status_String) {
                        case "0":
                            list_AssessmentsObj.add(obj);
                            break;
                        case "1":
                            list_overdue.add(obj);
                            break;
                        case "2":
                            list_ongoing.add(obj);
                            break;
                        case "3":
                            list_completed.add(obj);
                            break;
                    }

                }
                // Insertion order sets the display order of the groups: overdue ("1") first, then
                // "0", ongoing ("2") and completed ("3"). A status outside "0" to "3" joins no
                // group, but it is still in the full list handed to the adapter. If there are no
                // assessments, the map stays empty.
                list_assessment.put("1", list_overdue);
                list_assessment.put("0", list_AssessmentsObj);
                list_assessment.put("2", list_ongoing);
                list_assessment.put("3", list_completed);
            }
            ActivityFullDetailsAdapter adapter = new ActivityFullDetailsAdapter(report.getAssessments(), getActivity(), selectedassessmentsObj, list_assessment);
            if (selectedassessmentsObj.getName() != null) {
                rootTextview.setText(selectedassessmentsObj.getName());
            } else {
                rootTextview.setText("");
            }
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            assesse_fragment_progress.setVisibility(View.GONE);
        } else {
            assesse_fragment_progress.setVisibility(View.GONE);
        }
    }

    private void showSelectedActivityInboxDetails(ListAnswerSheets.Answersheets selectedAnswerSheets, String assessmentObj) {
        this.selectedAnswersheet = selectedAnswerSheets;
        // This field keeps the last payload even when it fails the checks below, so UpdateStatus
        // can redraw with it. activityData is set only for a non-empty payload that comes with an
        // answer sheet.
        this.activityDataNewDAtaNewData = assessmentObj;
        if (assessmentObj != null && assessmentObj.length() > 0 && selectedAnswerSheets != null) {
            this.activityData = assessmentObj;
            try {
                // getBoolean throws if revealFeedBack is absent. The catch below then only hides
                // the progress bar, and the list is left unchanged.
                JSONObject jsonObject = new JSONObject(assessmentObj);
                // Get revealFeedBack
                boolean revealFeedBack = jsonObject.getBoolean("revealFeedBack");
                final Map<String, Object> list_Item = JsonHashMapConvertionUtil.jsonToMap(jsonObject);
                if (selectedAnswerSheets.getStatus() != null) {
                    // A status of the literal text "null" is shown as "0". A real null status
                    // leaves the map's own status entry as it came from the JSON.
                    if (selectedAnswerSheets.getStatus().equals("null")) {
                        list_Item.put("status", "0");
                    } else {
                        list_Item.put("status", selectedAnswerSheets.getStatus());
                    }

                }
                // The score is shown in one of four forms. The text "null" shows as "0". A value
                // containing ".0" drops whole-number fractions ("12.00" becomes "12"). A value
                // with no dot is passed through unchanged ("12" stays "12"). Any other decimal is
                // rounded to two places ("8.333" becomes "8.33", "7.5" becomes "7.50").
                if (selectedAnswerSheets.getScore().equals("null")) {
                    list_Item.put("score", "" + String.format(Locale.US, "0"));
                } else if (selectedAnswerSheets.getScore().contains(".0")) {
                    // split() takes a regex, so the dot is swapped for "@" first; a plain "."
                    // would match every character and leave no parts. Only the text after the
                    // first dot is compared, so "7.0" and "7.00" both become "7", while "7.05"
                    // becomes "7.05".
                    String[] str = selectedAnswerSheets.getScore().replace(".", "@").split("@");
                    if (str[1].equals("0") || str[1].equals("00")) {
                        list_Item.put("score", String.format(Locale.US, "" + (int) Double.parseDouble(selectedAnswerSheets.getScore())));
                    } else {
                        list_Item.put("score", String.format(Locale.US, "%.2f", Double.parseDouble(selectedAnswerSheets.getScore())));
                    }

                } else if (!selectedAnswerSheets.getScore().contains(".")) {
                    // Here the score itself is the format string, so it is passed through as
                    // typed.
                    list_Item.put("score", String.format(Locale.US, selectedAnswerSheets.getScore()));
                } else {
                    list_Item.put("score", String.format(Locale.US, "%.2f", Double.parseDouble(selectedAnswerSheets.getScore())));
                }
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                activityFullDetailsAdapter = new ActivityInboxFullDetailsAdapter(list_Item, new ActivityInboxFullDetailsAdapter.ActivityButtonOnClickListener() {
                    @Override
                    public void onActivityStateBtnClick() {
                        boolean isNetworkAvailable = Utils.isNetworkAvailable(getActivity(), true);
                        if (isNetworkAvailable){
                            ((MainActivity) getActivity()).launchExamPreview(selectedAnswersheet.getAssessmentId(), activityData, selectedAnswersheet.get_id(), "", revealFeedBack, selectedAnswersheet, false,false);
                        }
                    }
                }, getActivity());
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                recyclerView.setAdapter(activityFullDetailsAdapter);
                assesse_fragment_progress.setVisibility(View.GONE);
            } catch (Exception e) {
                assesse_fragment_progress.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            // The empty view is hidden only when the previous data is an empty string. A null
            // activityData leaves the screen unchanged.
            if (activityData != null && activityData.isEmpty()) {
                setVisibleOfEmptyView(View.GONE);
            }
        }
    }

    public void resetOrUpdateData(final ListAnswerSheets.Answersheets selectedAnswerSheets, final JSONObject data) throws JSONException {
        // JSON parsing runs on a plain background thread. Every view change is posted back through
        // runOnUiThread, because views may only be touched on the UI thread.
        new Thread(() -> {
            if (activityData != null) {
                try {
                    JSONObject actJson = new JSONObject(activityData);
                    Map<String, Object> list_map = JsonHashMapConvertionUtil.jsonToMap(actJson);
                    // This value is read from the data held before this update. The preview button
                    // launched below receives it, not the new data's revealFeedBack.
                    boolean isRevealed = actJson.getBoolean("revealFeedBack");
                    // Each of the four flags is overwritten from data, whether or not the key was
                    // already present. data must carry all four booleans; if one is missing, a
                    // JSONException ends the update and the list is not rebuilt.
                    if (list_map.get("revealFeedBack") != null) {
                        list_map.put("revealFeedBack", data.getBoolean("revealFeedBack"));
                    } else {
                        list_map.put("revealFeedBack", data.getBoolean("revealFeedBack"));
                    }
                    if (list_map.get("revealScore") != null) {
                        list_map.put("revealScore", data.getBoolean("revealScore"));
                    } else {
                        list_map.put("revealScore", data.getBoolean("revealScore"));
                    }
                    if (list_map.get("startAssessment") != null) {
                        list_map.put("startAssessment", data.getBoolean("startAssessment"));
                    } else {
                        list_map.put("startAssessment", data.getBoolean("startAssessment"));
                    }
                    if (list_map.get("endAssessment") != null) {
                        list_map.put("endAssessment", data.getBoolean("endAssessment"));
                    } else {
                        list_map.put("endAssessment", data.getBoolean("endAssessment"));
                    }
                    getActivity().runOnUiThread(() -> {
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setVisibility(View.VISIBLE);
                        // activityData is replaced only on the UI thread, just before the adapter
                        // is rebuilt. The button launched later therefore passes the new data.
                        activityData = data.toString();
                        activityFullDetailsAdapter = new ActivityInboxFullDetailsAdapter(list_map, new ActivityInboxFullDetailsAdapter.ActivityButtonOnClickListener() {
                            @Override
                            public void onActivityStateBtnClick() {
                                boolean isNetworkAvailable = Utils.isNetworkAvailable(getActivity(), true);
                                if (isNetworkAvailable){
                                    ((MainActivity) getActivity()).launchExamPreview(selectedAnswerSheets.getAssessmentId(), activityData, selectedAnswerSheets.get_id(), "", isRevealed, selectedAnswerSheets, false,false);
                                }
                            }
                        }, getActivity());
                        recyclerView.setAdapter(activityFullDetailsAdapter);
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void UpdateStatus(ListAnswerSheets.Answersheets selectedAnserSheet) {
        showSelectedActivityInboxDetails(selectedAnserSheet, activityDataNewDAtaNewData);
    }


    public void setVisibleOfEmptyView(int visibility) {
        recyclerView.setVisibility(visibility);
        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
        no_content_text.setVisibility(visibility == 0 ? 1 : 0);
        no_content_text_image.setVisibility(visibility != 0 ? 0 : 1);
    }

    /**
     * This returns a new list holding the same ExportBook objects, so adding or removing entries
     * does not touch the caller's list. An empty input gives an empty list.
     */
    private ArrayList<ExportBook> getList(ArrayList<ExportBook> publicexportdetails) {
        ArrayList<ExportBook> newExportBookslist = new ArrayList<ExportBook>();
        for (int i = 0; i < publicexportdetails.size(); i++) {
            newExportBookslist.add(publicexportdetails.get(i));
        }
        return newExportBookslist;
    }


    public void searchQueryOnDriveFiles(String newText) {
        // The previous results are cleared before the empty check. With no Drive files loaded, the
        // method returns with an empty map and no view refresh.
        list_folder.clear();
        if (allFiles.size() == 0)
            return;
        ArrayList<File> folderFile = new ArrayList<File>();
        ArrayList<File> files = new ArrayList<File>();
        // The folder label decides the filter. My Drive keeps files owned by the user. Shared with
        // me keeps files not owned by the user. Google Drive keeps everything, and also matches on
        // the sharer's name or email. A file whose ownership is null is left out of the first two.
        // Matching is a case-insensitive substring test, so an empty query matches every file in
        // that view.
        String selection = ((TextView) getActivity().findViewById(R.id.folder_name)).getText().toString();
        for (File driveFile : allFiles) {
            if (selection.equals(getResources().getString(R.string.mydrive_text))) {
                if (driveFile.getOwnedByMe() != null && driveFile.getOwnedByMe() == true && (driveFile.getName().toLowerCase().contains(newText.toLowerCase()) || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase()))) {
                    // Any file whose MIME type contains "folder" is listed under Folders;
                    // everything else goes under Files.
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
            if (selection.equalsIgnoreCase(getResources().getString(R.string.sharedme_text))) {
                if (driveFile.getOwnedByMe() != null && driveFile.getOwnedByMe() == false &&
                        (driveFile.getName().toLowerCase().contains(newText.toLowerCase()) || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase()))) {
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
            if (selection.equals(getResources().getString(R.string.googledrive_text))) {
                if (driveFile.getName().toLowerCase().contains(newText.toLowerCase())
                        || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase())
                        || (driveFile.getSharingUser() != null && driveFile.getSharingUser().getDisplayName().toLowerCase().contains(newText.toLowerCase()))
                        || (driveFile.getSharingUser() != null && driveFile.getSharingUser().getEmailAddress().toLowerCase().contains(newText.toLowerCase()))) {
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
        }
        // Folders are put in before files, so the linked map shows them first. An empty group gets
        // no heading.
        if (folderFile.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.folders), folderFile);
        }
        if (files.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.files), files);
        }
        // The adapter is built on the first search and attached to the list. Later searches
        // refresh that same adapter in place.
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                driveAdapter.refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0)
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                else
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.image));
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0)
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            else
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
    }

}
