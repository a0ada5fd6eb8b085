package app.calronia.manahij.store.fragments;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.PublicExportPage;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.ListConnectionsResponse;
import com.google.api.services.people.v1.model.Person;
import com.google.gson.Gson;

import hud.KProgressHUD;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Fragment hosting the shelf tree. Its inner tasks are non-static so they read and update the
 * fragment's adapter, nodes, couchbaseMain and selection fields.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {


    public LorrobexApplication lorrobexApplication;
    CouchbaseMain couchbaseMain;
    public TreeViewAdapter adapter;
    public int position;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    ListAnswerSheets.Answersheets selectedAnswersheet;
    String activityData;
    public ArrayList<TreeNode> nodes;


    /**
     * Reads the fragment's activityData and selectedAnswersheet, which must both be set before
     * execute. It then opens the exam preview on MainActivity.
     */
    public class LoadActivityTeacherModule extends AsyncTask<Void, Void, Void> {

        String activityId, answerSheetId;
        private String selectedActJson;
        Map<String, Object> selectedAct;
        boolean revealFeedBack = false, onSpotFeedback = false, revealScore = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // Any missing key or unreadable activityData throws out of the block. Flags read
            // before the failure keep their values; the rest stay false.
            revealFeedBack = false;
            onSpotFeedback = false;
            try {
                JSONObject act = new JSONObject(activityData);
                revealFeedBack = act.getBoolean("revealFeedBack");
                onSpotFeedback = act.getBoolean("onSpotFeedback");
                revealScore = act.getBoolean("revealScore");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (selectedAnswersheet.getStatus()) {
                case "2":
                    break;
                case "0":
                    break;
                case "3":
                    if (revealFeedBack) {

                    }
                default:
                    break;
            }

            activityId = selectedAnswersheet.getAssessmentId();

            try {
                answerSheetId = selectedAnswersheet.get_id();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("assessment", LorrobexApplication.getInstance().getTempQuestion());
                jsonObject.put("answersheet", LorrobexApplication.getInstance().getTempAnswer());
                JSONObject json = new JSONObject(jsonObject.toString());
                selectedActJson = json.toString();
                // The combined assessment and answersheet JSON is stored app-wide and also passed
                // to the preview. If building it fails, selectedActJson stays null and the preview
                // receives null.
                LorrobexApplication.getInstance().setFullExamData(selectedActJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The host must still be a MainActivity when this runs, since the launch goes through
            // that cast.
            UserFunctions.dismissProgress();
            ((MainActivity) getActivity()).launchExamPreview(activityId, activityData, answerSheetId, selectedActJson, revealFeedBack, selectedAnswersheet, onSpotFeedback, revealScore);
        }
    }

    /**
     * Downloads the structure JSON named by the item and parses it as a PublicExportPage. On an
     * IOException the result is null and the tree is left unchanged.
     */
    public class LoadPublicExportDataFromServer extends AsyncTask<Void, Void, PublicExportPage> {
        View view;
        String uriPath;
        Context mContext;
        PublicExportUserModel.PublicExportUserItem publicExportUserItem;
        TreeNode currentTree;
        RecyclerView.ViewHolder mHolder;
        ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems;
        int adapterPostion;

        public LoadPublicExportDataFromServer(Context context, PublicExportUserModel.PublicExportUserItem publicExportUserItem, RecyclerView.ViewHolder holder, int adapterPostion, TreeNode currentNode, ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems) {
            this.uriPath = uriPath;
            this.mContext = context;
            this.publicExportUserItem = publicExportUserItem;
            this.currentTree = currentNode;
            this.mHolder = holder;
            this.publicExportUserItems = publicExportUserItems;
            this.adapterPostion = adapterPostion;
        }

        @Override
        protected PublicExportPage doInBackground(Void... voids) {
            PublicExportPage publicExportPage;
            try {
                URL url = new URL(publicExportUserItem.getStructureJsonUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                if (input != null) {
                    publicExportPage = new Gson().fromJson(Utils.iStream_to_String(input), PublicExportPage.class);
                    return publicExportPage;
                }

            } catch (IOException exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PublicExportPage publicExportPage) {
            super.onPostExecute(publicExportPage);
            // The adapter may not exist yet. Without it the downloaded pages are dropped instead
            // of being attached to the item.
            if (publicExportUserItem != null && publicExportPage != null) {
                if (adapter != null) {
                    publicExportUserItem.setItems(publicExportPage.getPages());
                    // Pages are attached to the item before the tree is regenerated from the list
                    // that holds it. Only then is the fragment's nodes list passed to the adapter
                    // to expand the tapped row.
                    generateTreeData(publicExportUserItems);
                    adapter.setCurrrentNode(mHolder, adapterPostion, nodes, publicExportUserItem, currentTree, true);
                }
            }
        }
    }

    /**
     * Opens the book behind the fragment's selectedDocNew, which must be set before execute. The
     * background step resolves the shelf copy and its last page. The main-thread step picks the
     * screen by category and type.
     */
    public class openSelectedBook extends AsyncTask<Void, Integer, Void> {

        DocumentBook doc;
        View view;
        int position;
        TreeNode node;

        public openSelectedBook(TreeNode node, int position, View view) {
            this.position = position;
            this.view = view;
            this.node = node;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (selectedDocNew != null && selectedDocNew.getBook() != null) {
                    DocumentBook doc1 = selectedDocNew.getBook();
                    doc = getBookDetailsFromShelf(selectedDocNew.getBook());
                    // For purchased books the last page comes from the tapped node's pageId, or
                    // from its parent's when the node has none. It is written to the document and
                    // to both stored records. A node whose content is not an
                    // ExportDownloadFileResponse throws at the cast; the catch below then leaves
                    // doc resolved but with its last page untouched.
                    if (doc.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (node.getContent() != null) {
                            if (((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                // The last-opened value is stored as text, while the database
                                // update takes pageId as it is.
                                doc.setLastOpened(((ExportDownloadFileResponse) node.getContent()).pageId + "");
                                couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                                couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                            } else {
                                if (node.getParent().getContent() != null) {
                                    if (((ExportDownloadFileResponse) node.getParent().getContent()).pageId != null) {
                                        doc.setLastOpened(((ExportDownloadFileResponse) node.getParent().getContent()).pageId + "");
                                        couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                        couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                    }
                                }
                            }
                        }
                    } else {
                        // Other categories keep the last page of the copy that was tapped, falling
                        // back to "0" when it has none.
                        if (doc1.getLastOpened() != null)
                            doc.setLastOpened(doc1.getLastOpened());
                        else
                            doc.setLastOpened("0");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Creations of type EBE or ALBUM open in BookViewEditActivity with the book as the
                // "book" extra. Editing screens open only while the sharing state is AVAILABLE;
                // otherwise a "not available in call" dialog is shown.
                if (doc != null && doc.getBookCategory() == ShelfTypes.CREATIONS && (doc.getBookType() == CreationsType.EBE || doc.getBookType() == CreationsType.ALBUM)) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Intent bkIntent = new Intent(getContext(), BookViewEditActivity.class);
                            bkIntent.putExtra("book", doc);
                            // Started from MainActivity with BACK_CONTAINER so the result reaches
                            // that activity. With any other host nothing opens.
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(bkIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if ((doc != null && doc.getBookType() == CreationsType.NELE) || doc.getBookType() == CreationsType.OELE) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Utils.publishToOpenBook(doc, getContext(), true);
                            Intent createELEIntent = new Intent(getContext(), CreateELEBook.class);
                            // CreateELEBook receives the book through BookDataHolder, not as an
                            // intent extra, so the holder must be filled before the activity
                            // starts.
                            BookDataHolder.setData(doc, "", "", "", "");
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(createELEIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if (doc != null) {
                    // PDFs open only when UserFunctions.getBookStatus accepts the book; otherwise
                    // the tap ends with no screen.
                    if (doc != null && doc.getBookType() == CreationsType.PDF) {
                        if ((UserFunctions.getBookStatus(doc))) {
                            if (doc != null) {
                                Utils.publishToOpenBook(doc, getContext(), true);
                                Intent bookViewerIntent = new Intent(getContext(), BookViewActivity.class);
                                // When the node carries its own pageId, that page is already
                                // stored as the last opened one, so the node is not handed on.
                                // Otherwise the node goes to BookDataHolder with the book.
                                if (node.getContent() instanceof ExportDownloadFileResponse && ((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                    BookDataHolder.setData(doc, "", "", "", "");
                                } else
                                    BookDataHolder.setData(doc, "", "", "", "", node);
                                if (getContext() instanceof MainActivity)
                                    ((MainActivity) getContext()).startActivityForResult(bookViewerIntent, AllConstantVariables.BACK_CONTAINER);
                            }
                        }

                    }
                }
                // The tapped view is re-enabled and marked selected on both the success and the
                // exception path, so it can be tapped again.
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
                UserFunctions.dismissProgress();
            } catch (Exception e) {
                UserFunctions.dismissProgress();
                e.printStackTrace();
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
            }
        }
    }

    /**
     * Same flow as openSelectedBook, but the book comes from the constructor instead of
     * selectedDocNew. A change to either flow needs the same change in the other.
     */
    public class openSelectedBookExport extends AsyncTask<Void, Integer, Void> {
        DocumentBook doc;
        View view;
        int position;
        TreeNode node;
        DocumentBook docBook;

        public openSelectedBookExport(DocumentBook docBook, TreeNode node, int position, View view) {
            this.position = position;
            this.view = view;
            this.node = node;
            this.docBook = docBook;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (docBook != null) {
                    doc = getBookDetailsFromShelf(docBook);
                    if (doc.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (node.getContent() != null) {
                            if (((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                doc.setLastOpened(((ExportDownloadFileResponse) node.getContent()).pageId + "");
                                couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                                couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                            } else {
                                if (node.getParent().getContent() != null) {
                                    if (((ExportDownloadFileResponse) node.getParent().getContent()).pageId != null) {
                                        doc.setLastOpened(((ExportDownloadFileResponse) node.getParent().getContent()).pageId + "");
                                        couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                        couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                    }
                                }
                            }
                        }
                    } else {
                        if (docBook.getLastOpened() != null)
                            doc.setLastOpened(docBook.getLastOpened());
                        else
                            doc.setLastOpened("0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (doc != null && doc.getBookCategory() == ShelfTypes.CREATIONS && (doc.getBookType() == CreationsType.EBE || doc.getBookType() == CreationsType.ALBUM)) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Intent bkIntent = new Intent(getContext(), BookViewEditActivity.class);
                            bkIntent.putExtra("book", doc);
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(bkIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if ((doc != null && doc.getBookType() == CreationsType.NELE) || doc.getBookType() == CreationsType.OELE) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Utils.publishToOpenBook(doc, getContext(), true);
                            Intent createELEIntent = new Intent(getContext(), CreateELEBook.class);
                            BookDataHolder.setData(doc, "", "", "", "");
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(createELEIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if (doc != null) {
                    if (doc != null && doc.getBookType() == CreationsType.PDF) {
                        if ((UserFunctions.getBookStatus(doc))) {
                                if (doc != null) {
                                    Utils.publishToOpenBook(doc, getContext(), true);
                                    Intent bookViewerIntent = new Intent(getContext(), BookViewActivity.class);
                                    if (node.getContent() instanceof ExportDownloadFileResponse && ((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                        BookDataHolder.setData(doc, "", "", "", "");
                                    } else
                                        BookDataHolder.setData(doc, "", "", "", "", node);
                                    if (getContext() instanceof MainActivity)
                                        ((MainActivity) getContext()).startActivityForResult(bookViewerIntent, AllConstantVariables.BACK_CONTAINER);
                                }
                        }

                    }
                }
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
                UserFunctions.dismissProgress();
            } catch (Exception e) {
                UserFunctions.dismissProgress();
                e.printStackTrace();
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
            }
        }
    }

    /**
     * Fetches the signed-in account's Google contacts through the People API, with the contacts
     * scope, for the given account.
     */
    public class GetContactsTask extends AsyncTask<Void, Void, List<Person>> {
        private String answerSheetId;
        ProgressBar cloud_progress;
        private KProgressHUD progressDialog;
        HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
        final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
        Account mAccount;
        FragmentActivity activity;

        public GetContactsTask(FragmentActivity activity, Account mAccount) {
            this.mAccount = mAccount;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The inline cloud_progress bar is used only inside BookViewActivity and only when it
            // has been set; otherwise a spinning HUD is shown.
            if (getContext() instanceof BookViewActivity && cloud_progress != null) {
                cloud_progress.setVisibility(View.VISIBLE);
            } else {
                progressDialog = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressDialog.show();
            }
        }

        @Override
        protected List<Person> doInBackground(Void... voids) {
            try {
                // The account must be selected on the credential before any request, or the call
                // cannot authorize.
                GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/contacts"));
                mCredential.setSelectedAccount(mAccount);
                PeopleService service =
                        new PeopleService.Builder(
                                HTTP_TRANSPORT, JSON_FACTORY, mCredential)
                                .setApplicationName("REST API sample")
                                .build();
                // Define requested fields
                PeopleService.People.Connections.List list = service.people().connections()
                        .list("people/me")
                        .set("personFields",
                                "names,emailAddresses,addresses,birthdays,genders,phoneNumbers,photos,memberships");
                ListConnectionsResponse response = list.execute();
                List<Person> connections = response.getConnections();
                // Contacts are stored and prepared only for a non-empty list. An empty or missing
                // list leaves whatever the application already holds, yet the raw list is still
                // returned.
                if (connections != null && connections.size() != 0) {
                    lorrobexApplication.setGoogleContacts(connections);
                    prepareContacts();
                }
                return response.getConnections();
            } catch (UserRecoverableAuthIOException e) {
                // Needs user consent: the consent intent is started on the activity with request
                // code 9002 and the task returns null, so the result arrives in that activity, not
                // here.
                activity.startActivityForResult(e.getIntent(), 9002);
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Person> contacts) {
            super.onPostExecute(contacts);
            Toast.makeText(getActivity(), "contacts", Toast.LENGTH_SHORT).show();
            // Whichever indicator onPreExecute showed is cleared here; the other one is null or
            // already hidden.
            if (progressDialog != null)
                progressDialog.dismiss();
            if (cloud_progress != null)
                cloud_progress.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Vertical scrolling can be switched off, for example while a row is being dragged. When
     * enabled it still defers to LinearLayoutManager.
     */
    public class CustomLayoutManager extends LinearLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
