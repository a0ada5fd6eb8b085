/*
 * Shows the book templates found on local storage as a vertical list and passes a typed book name
 * to the host activity. onCreateView reads the fragment arguments first, because the adapter built
 * in initalizeRecyclerView is handed the popup flag, document, title and author. getData scans one
 * directory per template, maps its cover, middle and back page images onto one entry each, and
 * sorts the entries by their numeric directory name. The host activity must implement
 * CreateBookClicked. setUserVisibleHint resets the name box and the selected template each time
 * the fragment is shown again.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.adapter.TemplatesAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class StandardFragment extends Fragment implements View.OnClickListener{

    Bundle bundle;
    /**
     * Set only from the "isFromPopup" argument; it picks the flag passed to the adapter.
     */
    boolean isFromPopup;
    DocumentBook documentBook;
    String bookTitle;
    String author;
    RecyclerView standardRecyclerView;
    TemplatesAdapter mAdapter;
    RelativeLayout createBookLayout;
    LorrobexRobotoRegular createBook;
    EditText createBookEditText;
    int index;
    /**
     * The host activity, cast in onCreateView; it receives the typed book name.
     */
    CreateBookClicked createBookClicked;
    /**
     * Cached result of getData, built on the first call.
     */
    ArrayList<TemplateForDisplaying> templatesList;
    HashMap<Integer, ArrayList> listData;
    View rootView;


    /**
     * Implemented by the host activity; this fragment always passes false for fromPopup and null
     * for fileNames.
     */
    public interface CreateBookClicked{
        public void createBookClicked(String title,int index,boolean fromPopup,ArrayList<String> fileNames);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before init and initalizeRecyclerView, since the adapter constructor takes these
        // values.
        bundle = getArguments();
        if (bundle != null) {
            isFromPopup = bundle.getBoolean("isFromPopup");
            documentBook = (DocumentBook) bundle.getSerializable("document");
            bookTitle = bundle.getString("title");
            author = bundle.getString("author");
        }

        View view = inflater.inflate(R.layout.layout_standard, container, false);
        init(view);
        initalizeRecyclerView();
        // A host activity that does not implement CreateBookClicked makes this cast throw
        // ClassCastException.
        createBookClicked = (CreateBookClicked) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the "index" key is absent.
            index = bundle.getInt("index");
        }
        return view;
    }

    public void init(View view) {
        standardRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_standard);
        createBookLayout = (RelativeLayout) view.findViewById(R.id.create_book_layout);
        createBookEditText = (EditText) view.findViewById(R.id.book_name_edit_text);
        createBook = (LorrobexRobotoRegular) view.findViewById(R.id.create_book);
        createBook.setOnClickListener(this);
        // The create panel starts hidden; setUserVisibleHint hides it again whenever the fragment
        // becomes visible.
        createBookLayout.setVisibility(View.GONE);
        /* To limit number of character to 40 length */
        createBookEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        createBookEditText.requestFocus();
    }


    public void initalizeRecyclerView() {
        // Both branches differ only in the boolean, which always equals isFromPopup.
        if (isFromPopup) {
            mAdapter = new TemplatesAdapter(getActivity(), getData(), createBookLayout,true,documentBook,bookTitle,author,createBookEditText);
        } else {
            mAdapter = new TemplatesAdapter(getActivity(), getData(), createBookLayout,false,documentBook,bookTitle,author,createBookEditText);
        }
        // Vertical, non-reversed layout, so entries keep the order getData sorted them into.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        standardRecyclerView.setLayoutManager(layoutManager);
        standardRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds the template list once. Any later call returns the list already built.
     */
    public ArrayList<TemplateForDisplaying> getData() {
        if (templatesList != null) {
            return templatesList;
        }
        templatesList = new ArrayList<>();
        String templatePath = AllConstantVariables.TEMPLATES;
        File templatepathFile = new File(templatePath);
        // If the templates directory is missing, the list stays empty and is still cached.
        if (templatepathFile.exists()) {
            File file = new File(templatePath);
            File[] files = file.listFiles();
            String[] fileName = file.list();
            // fileName[i] is taken as the name of files[i]; both arrays come from listing the same
            // directory.
            for (int i = 0; files != null && i < files.length; i++) {
                String[] templateNames = files[i].list();
                File[] templateFiles = files[i].listFiles();
                // list() gives null for a plain file, so only subdirectories become templates.
                if (templateNames != null) {
                    // One entry per subdirectory, added even when none of the three page images is
                    // found; its id then stays unset.
                    TemplateForDisplaying saveAdTemplate = new TemplateForDisplaying();
                    if (templateNames != null) {
                        for (int j = 0; j < templateNames.length; j++) {
                            // Names match case-insensitively, so "FRONT_p.PNG" also sets the cover
                            // page.
                            if (templateNames[j].equalsIgnoreCase("front_P.png")) {
                                saveAdTemplate.setCoverPage(templateFiles[j].getAbsolutePath());
                                // The id is the directory name, set whenever any of the three
                                // images is found.
                                saveAdTemplate.setId(fileName[i]);
                            }
                            if (templateNames[j].equalsIgnoreCase("page_P.png")) {
                                saveAdTemplate.setMiddlePage(templateFiles[j].getAbsolutePath());
                                saveAdTemplate.setId(fileName[i]);
                            }
                            if (templateNames[j].equalsIgnoreCase("back_P.png")) {
                                saveAdTemplate.setEndPage(templateFiles[j].getAbsolutePath());
                                saveAdTemplate.setId(fileName[i]);
                            }
                        }
                        templatesList.add(saveAdTemplate);
                    }
                }
            }
        }
        // Ids are compared as integers, so "3" sorts before "12" (3 - 12 = -9), where string order
        // would put "12" first.
        Collections.sort(templatesList, new Comparator<TemplateForDisplaying>() {
            @Override
            public int compare(TemplateForDisplaying lhs, TemplateForDisplaying rhs) {
                // A null id or the text "null" on either side counts as equal (0); any other id
                // must be an integer string, or parseInt throws NumberFormatException.
                if (lhs.getId() != null && rhs.getId() != null && !lhs.getId().equalsIgnoreCase("null") && !rhs.getId().equalsIgnoreCase("null")) {
                    return Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId());
                }
                return 0;
            }
        });

        return templatesList;
    }

    /**
     * Clears the adapter's sparArray; it does nothing before initalizeRecyclerView has created the
     * adapter.
     */
    protected void clearData() {
        if (mAdapter != null) {
            mAdapter.sparArray.clear();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_book:
                // Book creation runs only while the user's sharing state is AVAILABLE; otherwise a
                // dialog explains the feature is unavailable.
                if (LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    String bookName = createBookEditText.getText().toString();
                    // A name of only spaces fails the trim check and gets the error; a valid name
                    // is passed on untrimmed.
                    if (bookName != null && bookName.length() > 0 && !createBookEditText.getText().toString().trim().equals("")) {
                        createBookEditText.setError(null);
                        createBookClicked.createBookClicked(bookName, index, false, null);
                    } else {
                        createBookEditText.setError(getContext().getResources().getString(R.string.please_enter_book_title));
                    }
                } else {
                    UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }

                break;

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null checks cover calls made before onCreateView has bound the views.
        if (isVisibleToUser) {
            if (createBookLayout != null) {
                createBookLayout.setVisibility(View.GONE);
            }
            if (createBookEditText != null) {
                createBookEditText.setText("");
                createBookEditText.setError(null);
            }

            if (standardRecyclerView != null) {
                if (standardRecyclerView.getAdapter() != null) {
                    // findViewHolderForAdapterPosition returns null for a row not currently laid
                    // out, so only a visible selected row is unchecked; the stored radio button is
                    // cleared either way.
                    if (standardRecyclerView.findViewHolderForAdapterPosition(((TemplatesAdapter) standardRecyclerView.getAdapter()).selectedPosition) != null) {
                        ((TemplatesAdapter.ViewHolder) standardRecyclerView.findViewHolderForAdapterPosition(((TemplatesAdapter) standardRecyclerView.getAdapter()).selectedPosition)).radioButton.setChecked(false);
                    }
                    ((TemplatesAdapter) standardRecyclerView.getAdapter()).selectedRadioButton = null;
                }
            }
        }
    }
}
