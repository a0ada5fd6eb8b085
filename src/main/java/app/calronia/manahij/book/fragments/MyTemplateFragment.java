/*
 * Lets the user build a book template from three page images (cover, middle page and back) and
 * lists saved book templates so one can be chosen when creating a book. Each slot's image comes
 * either from the system image picker, returned through onActivityResult, or from a saved
 * "pageTemplate" document chosen in a grid and applied with the add button. The three bitmap
 * fields are the shared state: isAllPagesAreSelected reads them to decide whether to show the name
 * box and whether a save may run. SaveCustomTemplate writes the images to disk, stores a
 * "bookTemplate" document in Couchbase Lite and resets the editor. displayMyTemplatesList reloads
 * and shows those documents, and a click in that list fills contentDocIDs for the create-book
 * callback.
 */
package app.calronia.manahij.book.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.MyTemplatesAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, so each button wired in init ends up in onClick, which
 * dispatches on the view id.
 */
public class MyTemplateFragment extends Fragment implements View.OnClickListener {
    /**
     * These values serve both as request codes for the image picker and as slot numbers.
     * showSavedTemplatesList and getBitMAp use the matching literals 1, 2 and 3 for the same
     * slots.
     */
    public static final int COVER_PAGE = 1;
    public static final int MIDDLE_PAGE = 2;
    public static final int END_PAGE = 3;


    /**
     * Current image for each slot. Null means the slot is empty, and isAllPagesAreSelected needs
     * all three to be non-null.
     */
    Bitmap coverPageBitmap ;
    Bitmap middlePageBitmap ;
    Bitmap endPageBitmap ;

    /**
     * Id of the page-template document a slot's image was taken from. A gallery pick sets it to
     * null, and the value is written into the saved template's properties for that slot.
     */
    String middlePageContentDocId;
    String coverPageContentDocId;
    String endPageContentDocId;
    DocumentBook documentBook;

    LorrobexTextView coverpage_gallery, middlepage_gallery, endpage_gallery;
    LorrobexTextView coverpage_template, middlepage_template, endpage_template;
    LorrobexTextView image_backbtn;
    LorrobexTextView bookcover_icon, bookpage_icon, backcover_icon;
    RelativeLayout prv_tv_checkbox;
    RelativeLayout imagesRootLayout, saveButtonLayout, booktemplate_layout, select_template_layout, create_theme_bottomlayout;
    LorrobexRobotoMedium themeText;
    LorrobexRobotoRegular tv_add_template, notemplates_message;
    EditText booktheme_edittext, bookNameEdt;
    Button save, create_newtemplate, cancel;
    ImageView coverPage, middlePage, endPage;
    FloatingActionButton floatingActionButton;
    RecyclerView myTemplatesRecyclerView;
    GridView savedTemplates;
    ProgressBar export_prog_temp;
    TextView notext_View;
    MyTemplatesAdapter mAdapter ;
    /**
     * Content ids in cover, page, back order. The last click in the list or the last save fills
     * it, and the create-book button passes it on.
     */
    ArrayList<String> contentDocIDs = new ArrayList<>();

    /**
     * Set in onCreateView. Every list reload checks it for null first, so nothing is loaded before
     * the view exists.
     */
    CouchbaseMain manager;
    /**
     * Grid entry clicked last in the page-template picker. getBitMAp reads its content id when the
     * chosen image is applied to a slot.
     */
    SaveAdTemplate selectedTemplate;
    /**
     * Timestamp set at the start of each save. It names the folder that holds the images and is
     * copied into the stored template by prepareTemplateDataToStoreInCouchDB.
     */
    String templateId;
    TemplatesGridAdaptor templatesGridAdaptor = null;
    /**
     * Template picked last in the grid. A second click on an equal entry clears it, which
     * deselects that entry.
     */
    SaveAdTemplate preselectedTemplate;
    /**
     * Name typed for the new template. The save task uses it only when it is non-empty, and
     * onPostExecute resets it to "".
     */
    private String themeName;
    /**
     * True after a grid pick and false after a gallery pick. setImageToView skips its name-box
     * update while this is true, and selectorrdeselectThemE colours the labels only while it is
     * true.
     */
    boolean isFromTempAdapter = false;
    /**
     * Image paths saved by the save task, relative to the base directory, in cover, page, back
     * order. prepareTemplateDataToStoreInCouchDB reads them at indices 0 to 2.
     */
    ArrayList<String> imageUrls;
    RelativeLayout rl_bottom;
    Bitmap bitmap;
    LorrobexApplication lorrobexApplication;
    /**
     * Read from the arguments. When true the floating button is hidden, so the editor cannot be
     * opened and the empty-list message is not shown.
     */
    boolean isFromPopup;
    View view_createlayout;
    RelativeLayout createBookLayout;
    StandardFragment.CreateBookClicked createBookClicked;
    LorrobexRobotoRegular createBook;
    private String bookName;
    /**
     * Position taken from the "index" argument and passed unchanged to createBookClicked. It is 0
     * when the argument is absent.
     */
    int index;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Only the
     * application singleton is fetched here.
     */
    public MyTemplateFragment() {
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    /**
     * Order matters here: init must bind the views before the visibility calls, and manager must
     * be set before the first list load. The host activity has to implement
     * StandardFragment.CreateBookClicked, or the cast throws ClassCastException. Missing argument
     * keys fall back to false, null and 0.
     */
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.layout_my_templates, container, false);
        init(view);
        imageUrls = new ArrayList<>();
        manager = CouchbaseMain.getInstance(getActivity());
        createBookClicked = (StandardFragment.CreateBookClicked) getActivity();
        Bundle args = getArguments();
        if (args != null){
            isFromPopup = args.getBoolean("isFromPopup");
            documentBook = (DocumentBook) args.getSerializable("document");
        }
        if (args != null){
            index = args.getInt("index");
        }

        if (isFromPopup){
            floatingActionButton.setVisibility(View.GONE);
        }else {

            floatingActionButton.setVisibility(View.VISIBLE);

        }

        if (manager != null) {
            displayMyTemplatesList();
        }
        return view;

    }

    /**
     * Binds every view and hides the page-template picker, its grid, its progress bar and its
     * bottom bar until a template button opens them. All buttons except tv_add_template get this
     * fragment as listener; tv_add_template gets its listener in showSavedTemplatesList.
     */
    private void init(View view) {

        imagesRootLayout = view.findViewById(R.id.images_root_layout);
        coverPage = view.findViewById(R.id.cover_page);
        middlePage = view.findViewById(R.id.book_page);
        endPage = view.findViewById(R.id.back_page);
        floatingActionButton = view.findViewById(R.id.fab);
        saveButtonLayout = view.findViewById(R.id.save_button_layout);
        myTemplatesRecyclerView = view.findViewById(R.id.my_templates_recycler_view);
        createBookLayout = view.findViewById(R.id.create_book_layout);
        createBook = view.findViewById(R.id.create_book);
        coverpage_gallery = view.findViewById(R.id.bookcover_gallery);
        middlepage_gallery = view.findViewById(R.id.bookpage_gallery);
        endpage_gallery = view.findViewById(R.id.backcover_gallery);
        themeText = view.findViewById(R.id.themeText);
        booktemplate_layout = view.findViewById(R.id.booktemplate_layout);
        select_template_layout = view.findViewById(R.id.select_template_layout);
        select_template_layout.setVisibility(View.GONE);
        savedTemplates = view.findViewById(R.id.savedTemplates);
        savedTemplates.setVisibility(View.GONE);
        export_prog_temp = view.findViewById(R.id.export_prog_temp);
        export_prog_temp.setVisibility(View.GONE);
        tv_add_template = view.findViewById(R.id.tv_add_template);
        notemplates_message = view.findViewById(R.id.notemplates_message);
        rl_bottom = view.findViewById(R.id.rl_bottom);
        rl_bottom.setVisibility(View.GONE);
        coverpage_template = view.findViewById(R.id.bookcover_template);
        middlepage_template = view.findViewById(R.id.bookpage_template);
        endpage_template = view.findViewById(R.id.backcover_template);
        image_backbtn = view.findViewById(R.id.image_backbtn);
        bookcover_icon = view.findViewById(R.id.bookcover_icon);
        bookpage_icon = view.findViewById(R.id.bookpage_icon);
        backcover_icon = view.findViewById(R.id.backcover_icon);
        create_theme_bottomlayout = view.findViewById(R.id.create_theme_bottomlayout);
        booktheme_edittext = view.findViewById(R.id.booktheme_edittext);
        view_createlayout = view.findViewById(R.id.view_createlayout);
        bookNameEdt = view.findViewById(R.id.book_name_edit_text);
        // On phones the title field uses a text size of 15, which setTextSize(float) takes as
        // scaled pixels; tablets keep the layout's size.
        if (!Utils.isTablet(getActivity())) {
            bookNameEdt.setTextSize(15);
        }
        save = view.findViewById(R.id.save);
        create_newtemplate = view.findViewById(R.id.create_newtemplate);
        cancel = view.findViewById(R.id.cancel);
        coverpage_gallery.setOnClickListener(MyTemplateFragment.this);
        middlepage_gallery.setOnClickListener(this);
        endpage_gallery.setOnClickListener(this);
        coverpage_template.setOnClickListener(this);
        middlepage_template.setOnClickListener(this);
        endpage_template.setOnClickListener(this);
        image_backbtn.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        save.setOnClickListener(this);
        create_newtemplate.setOnClickListener(this);
        cancel.setOnClickListener(this);
        createBook.setOnClickListener(this);
        notext_View = view.findViewById(R.id.notemplates);

    }

    /**
     * Public way back to the editor's create-theme screen. It does nothing until onCreateView has
     * set manager, then recolours the template labels and reloads the list.
     */
    public void setasDefault() {
        if (manager != null) {
            getCreateTheme();
            selectorrdeselectThemE();
            displayMyTemplatesList();
        }
    }

    /**
     * Gallery buttons start the picker with the slot's request code. Template buttons first colour
     * the slot's labels, then open the saved-page grid for slot 1, 2 or 3.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookcover_gallery) {

            pickImageFromGallery(COVER_PAGE);

        } else if (view.getId() == R.id.bookpage_gallery) {

            pickImageFromGallery(MIDDLE_PAGE);

        } else if (view.getId() == R.id.backcover_gallery) {

            pickImageFromGallery(END_PAGE);

        } else if (view.getId() == R.id.bookcover_template) {
            setTextColorToSelectedIcon(coverpage_template,coverpage_gallery);
            showSavedTemplatesList(1);

        } else if (view.getId() == R.id.bookpage_template) {
            setTextColorToSelectedIcon(middlepage_template, middlepage_gallery);
            showSavedTemplatesList(2);

        } else if (view.getId() == R.id.backcover_template) {
            setTextColorToSelectedIcon(endpage_template, endpage_gallery);
            showSavedTemplatesList(3);

        } else if (view.getId() == R.id.image_backbtn) {
            // The header shows the select_theme text only while the page-template grid is open. In
            // that case back returns to the editor; otherwise it closes the editor and shows the
            // list again.
            if (themeText.getText().toString().equalsIgnoreCase(
                    getActivity().getResources().getString(R.string.select_theme))) {
                getCreateTheme();
                selectorrdeselectThemE();
            } else {
                setCancelBtnLayout();
            }

        } else if (view.getId() == R.id.fab) {
            //add the book theme
            if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                // Reached only while the sharing state is AVAILABLE. The button toggles: with the
                // editor open it closes it and reloads the list. Otherwise it opens an emptied
                // editor, but only if either feature check passes; if both fail it shows a popup
                // instead.
                notext_View.setVisibility(View.GONE);
                UserFunctions.hideKeyboardWithEditText(getContext(), booktheme_edittext);
                UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
                bookNameEdt.setText("");
                if (imagesRootLayout.getVisibility()== View.VISIBLE){
                    imagesRootLayout.setVisibility(View.GONE);
                    saveButtonLayout.setVisibility(View.GONE);
                    floatingActionButton.setVisibility(View.VISIBLE);
                    myTemplatesRecyclerView.setVisibility(View.VISIBLE);
                    displayMyTemplatesList();

                }else if (UserFunctions.getFeatureValidation("CRTBKTM") || UserFunctions.getFeatureValidation("CRTWBK")){
                    // The slots are emptied before the editor is shown, so a new template always
                    // starts with no images.
                    setDefaultImageView();
                    imagesRootLayout.setVisibility(View.VISIBLE);
                    floatingActionButton.setVisibility(View.GONE);
                    saveButtonLayout.setVisibility(View.GONE);
                    myTemplatesRecyclerView.setVisibility(View.GONE);
                    createBookLayout.setVisibility(View.GONE);
                    view_createlayout.setVisibility(View.GONE);
                    setDefaultViews();
                }else {
                    Utils.showLorrobexPopup(getContext());
                }

            } else {
                UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok),
                        "", 0, null, true);
            }


        } else if (view.getId() == R.id.save) {

            // The save button reuses whatever themeName already holds. That is null before the
            // first save and "" after any save, and in both cases no name is set on the template.
            saveTheme();

        } else if (view.getId() == R.id.create_newtemplate) {

            // The name is trimmed before the length check, so "   " counts as empty and gets the
            // error instead of starting a save.
            themeName = booktheme_edittext.getText().toString();
            themeName = themeName.trim();
            if (themeName != null && themeName.length() > 0) {

                saveTheme();

            } else {

                booktheme_edittext.setText("");
                if (themeName != null && themeName.length() <= 0) {

                    booktheme_edittext.setError(getContext().getResources().getString(R.string.enter_theme_name));

                }

            }

        } else if (view.getId() == R.id.cancel) {
            setCancelBtnLayout();
        } else if (view.getId() == R.id.create_book) {

            // The blank check uses the trimmed text, but the untrimmed text is passed on. For
            // example " Maths " passes the check and is sent with its spaces.
            String bookName = bookNameEdt.getText().toString();
            if (bookName != null && bookName.length() > 0 && !bookNameEdt.getText().toString().trim().equals("")) {

                UserFunctions.hideKeyboardWithEditText(getContext(), booktheme_edittext);
                UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
                bookNameEdt.setError(null);
                // contentDocIDs holds what the last list click or the last save put there, and is
                // empty if neither has happened.
                createBookClicked.createBookClicked(bookName, index, true, contentDocIDs);

            } else {

                bookNameEdt.setError(getContext().getResources().getString(R.string.please_enter_book_title));

            }


        }
    }

    /**
     * Runs only when the last image came from the template grid. Each slot's template label is
     * highlighted if the slot holds a bitmap; the gallery labels are left unchanged.
     */
    private void selectorrdeselectThemE() {
        if (isFromTempAdapter) {
            if (coverPageBitmap != null) {
                coverpage_template.setTextColor(getContext().getColor(R.color.selected_icon_color));
            } else {
                coverpage_template.setTextColor(getContext().getColor(R.color.text_color));
            }
            if (middlePageBitmap != null) {
                middlepage_template.setTextColor(getContext().getColor(R.color.selected_icon_color));
            } else {
                middlepage_template.setTextColor(getContext().getColor(R.color.text_color));
            }
            if (endPageBitmap != null) {
                endpage_template.setTextColor(getContext().getColor(R.color.selected_icon_color));
            } else {
                endpage_template.setTextColor(getContext().getColor(R.color.text_color));
            }
        }
    }

    /**
     * Gives all six source labels the normal colour, so a newly opened editor shows no slot as
     * filled.
     */
    private void setDefaultViews() {
        coverpage_template.setTextColor(getContext().getColor(R.color.text_color));
        coverpage_gallery.setTextColor(getContext().getColor(R.color.text_color));
        middlepage_gallery.setTextColor(getContext().getColor(R.color.text_color));
        middlepage_template.setTextColor(getContext().getColor(R.color.text_color));
        endpage_template.setTextColor(getContext().getColor(R.color.text_color));
        endpage_gallery.setTextColor(getContext().getColor(R.color.text_color));

    }

    /**
     * usedLabel is the label just used and otherLabel is the other source label for the same
     * slot; otherLabel is always reset to the normal colour.
     */
    private void setTextColorToSelectedIcon(final LorrobexTextView usedLabel,LorrobexTextView otherLabel) {

        if (usedLabel != null && otherLabel != null) {

            // The tag must be set and start with "cover", "page" or "back", or no slot is matched
            // and usedLabel gets the normal colour; a null tag throws.
            String currentActionStringValue = usedLabel.getTag().toString();

            // The highlight depends on whether the slot actually holds a bitmap, not only on the
            // click. Tapping a template button for an empty slot leaves its label in the normal
            // colour.
            boolean isImageSelected = false;
            if (currentActionStringValue.startsWith("cover")) {
                if (coverPageBitmap != null) {
                    isImageSelected = true;
                }

            } else if (currentActionStringValue.startsWith("page")) {

                if (middlePageBitmap != null) {
                    isImageSelected = true;
                }

            } else if (currentActionStringValue.startsWith("back")) {

                if (endPageBitmap != null) {
                    isImageSelected = true;
                }

            }

            if (isImageSelected) {

                usedLabel.setTextColor(getContext().getColor(R.color.selected_icon_color));

            } else {

                usedLabel.setTextColor(getContext().getColor(R.color.text_color));

            }
            otherLabel.setTextColor(getContext().getColor(R.color.text_color));
            // The name box appears only when all three slots are filled. Its text and error are
            // cleared each time it is shown.
            if (isAllPagesAreSelected()) {
                create_theme_bottomlayout.setVisibility(View.VISIBLE);
                booktheme_edittext.setText("");
                booktheme_edittext.setError(null);
            } else {
                create_theme_bottomlayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Resets both labels of one slot to the normal colour. The save task uses it after a
     * successful store.
     */
    private void setTextColorToUnSelectedIcon(LorrobexTextView curReqText, LorrobexTextView textView) {
        curReqText.setTextColor(getContext().getColor(R.color.text_color));
        textView.setTextColor(getContext().getColor(R.color.text_color));
    }

    /**
     * The save runs on AsyncTask's shared thread pool, so file writes and the database insert stay
     * off the main thread. With any slot empty it shows a toast and saves nothing.
     */
    private void saveTheme() {
        UserFunctions.hideKeyboardWithEditText(getContext(), booktheme_edittext);
        UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
        if (isAllPagesAreSelected()) {
            SaveCustomTemplate saveCustomTemplate = new SaveCustomTemplate();
            saveCustomTemplate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.select_all_images), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Closes the editor, empties all three slots and reloads the list. The content-id fields are
     * not touched here.
     */
    @SuppressLint("RestrictedApi")
    private void setCancelBtnLayout() {
        saveButtonLayout.setVisibility(View.GONE);
        imagesRootLayout.setVisibility(View.GONE);
        booktheme_edittext.setText("");
        create_theme_bottomlayout.setVisibility(View.GONE);
        myTemplatesRecyclerView.setVisibility(View.VISIBLE);
        floatingActionButton.setVisibility(View.VISIBLE);
        setDefaultImageView();
        displayMyTemplatesList();
    }

    /**
     * Clears the slot bitmaps and the path list, then shows the placeholder icons in place of the
     * three image views.
     */
    private void setDefaultImageView() {
        coverPageBitmap = null;
        middlePageBitmap = null;
        endPageBitmap = null;
        imageUrls.clear();
        coverPage.setVisibility(View.GONE);
        endPage.setVisibility(View.GONE);
        middlePage.setVisibility(View.GONE);
        bookcover_icon.setVisibility(View.VISIBLE);
        bookpage_icon.setVisibility(View.VISIBLE);
        backcover_icon.setVisibility(View.VISIBLE);
    }

    /**
     * A single-element array lets the anonymous listeners below write the chosen bitmap, since
     * captured locals must be effectively final. A requestCode outside 1 to 3 leaves both labels
     * null, and setTextColorToSelectedIcon then does nothing.
     */
    private void showSavedTemplatesList(final int requestCode) {
        create_theme_bottomlayout.setVisibility(View.GONE);
        final Bitmap[] trmplateBitmap = {null};
        LorrobexTextView currentRequestedTextview = null, lorrobexTextView = null;
        switch (requestCode) {
            case 1:
                currentRequestedTextview = coverpage_template;
                lorrobexTextView = coverpage_gallery;
                break;
            case 2:
                currentRequestedTextview = middlepage_template;
                lorrobexTextView = middlepage_gallery;
                break;
            case 3:
                currentRequestedTextview = endpage_template;
                lorrobexTextView = endpage_gallery;
                break;
        }
        final LorrobexTextView finalCurrentRequestedTextview = currentRequestedTextview;
        final LorrobexTextView finalLorrobexTextView = lorrobexTextView;
        List<Document> result;
        // Only page templates whose thumbnail file still exists on disk are listed. Each kept
        // document must hold non-null contentDocId, name, type and owner, or toString throws.
        result = manager.searchAllDocument("pageTemplate");
        final ArrayList<SaveAdTemplate> templatesList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            SaveAdTemplate mTemplate = new SaveAdTemplate();
            Document document = manager.getmDatabase().getDocument(result.get(i).getId());
            Map<String, Object> map = document.toMutable().toMap();
            if (map.get("thumbnail") != null) {
                File file = new File(map.get("thumbnail").toString());
                if (file.exists()) {
                    mTemplate.setCoverPage(map.get("thumbnail").toString());
                    mTemplate.setContentDocId(map.get("contentDocId").toString());
                    mTemplate.setName(map.get("name").toString());
                    mTemplate.setType(map.get("type").toString());
                    mTemplate.setOwner(map.get("owner").toString());
                    templatesList.add(mTemplate);
                }
            }
        }

        if (templatesList.size() > 0) {
            savedTemplates.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            notemplates_message.setVisibility(View.GONE);
            export_prog_temp.setVisibility(View.VISIBLE);
            TemplatesGridAdaptor templatesGridAdaptor = new TemplatesGridAdaptor(getContext(), templatesList, export_prog_temp, new OnItemClickListener() {
                @Override
                public void onItemClick(RelativeLayout prv, int position) {
                    try {
                        // A second click on the same entry hides its checkmark and clears the
                        // choice. A click on another entry decodes its thumbnail and moves the
                        // checkmark: the previous checkmark layout is hidden and the new one is
                        // kept in prv_tv_checkbox.
                        selectedTemplate = templatesList.get(position);

                        if (preselectedTemplate != null && preselectedTemplate.equals(selectedTemplate)) {

                            prv.setVisibility(View.GONE);
                            trmplateBitmap[0] = null;
                            preselectedTemplate = null;
                        } else {

                            isFromTempAdapter = true;
                            preselectedTemplate = selectedTemplate;
                            try {
                                // If decoding runs out of memory, it tries once more after asking
                                // for garbage collection. A second failure ends in the empty catch
                                // below.
                                trmplateBitmap[0] = BitmapFactory.decodeFile(selectedTemplate.getCoverPage());
                            } catch (OutOfMemoryError out) {
                                System.gc();
                                trmplateBitmap[0] = BitmapFactory.decodeFile(selectedTemplate.getCoverPage());
                            }
                            if (prv_tv_checkbox != null) {
                                prv_tv_checkbox.setVisibility(View.GONE);
                            }
                            prv_tv_checkbox = prv;
                            prv_tv_checkbox.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {

                    }

                }
            });
            savedTemplates.setAdapter(templatesGridAdaptor);

            // The progress bar is hidden after 80 ms by a Handler on the calling thread, whether
            // or not the grid has finished drawing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    export_prog_temp.setVisibility(View.GONE);
                }
            }, 80);


        } else {

            export_prog_temp.setVisibility(View.GONE);
            savedTemplates.setVisibility(View.GONE);
            notemplates_message.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);

        }

        // The listener is replaced each time the grid opens, so it applies the bitmap chosen in
        // this opening to this call's slot. With nothing chosen it shows a dialog instead.
        tv_add_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trmplateBitmap[0] != null) {

                    getBitMAp(trmplateBitmap[0], requestCode);
                    setTextColorToSelectedIcon(finalCurrentRequestedTextview, finalLorrobexTextView);
                    getCreateTheme();
                } else {
                    UserFunctions.setCustomDialog(getActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.select_temp), getResources().getString(R.string.label_ok),
                            "", 0, null, true);
                }

            }
        });

        // Setting this header text is what lets the back button know the grid is open.
        themeText.setText(getActivity().getResources().getString(R.string.select_theme));
        select_template_layout.setVisibility(View.VISIBLE);
        booktemplate_layout.setVisibility(View.GONE);

    }

    /**
     * Puts the bitmap into the slot and records the id of the grid entry it came from, read from
     * selectedTemplate. A null bitmap or a code outside 1 to 3 changes nothing.
     */
    private void getBitMAp(Bitmap bitmap, int requestCode) {
        if (bitmap != null) {
            switch (requestCode) {
                case 1:
                    coverPageBitmap = bitmap;
                    bookcover_icon.setVisibility(View.GONE);
                    coverPage.setVisibility(View.VISIBLE);
                    coverPageContentDocId = selectedTemplate.getContentDocId();
                    setImageToView(coverPage, coverPageBitmap);
                    break;
                case 2:
                    middlePageBitmap = bitmap;
                    bookpage_icon.setVisibility(View.GONE);
                    middlePage.setVisibility(View.VISIBLE);
                    middlePageContentDocId = selectedTemplate.getContentDocId();
                    setImageToView(middlePage, middlePageBitmap);
                    break;
                case 3:
                    endPageBitmap = bitmap;
                    backcover_icon.setVisibility(View.GONE);
                    endPage.setVisibility(View.VISIBLE);
                    endPageContentDocId = selectedTemplate.getContentDocId();
                    setImageToView(endPage, endPageBitmap);
                    break;
            }
        }
    }

    /**
     * Returns from the grid to the editor and sets the header to the create-theme text. The name
     * box is shown only if all three slots are filled.
     */
    private void getCreateTheme() {

        select_template_layout.setVisibility(View.GONE);
        booktemplate_layout.setVisibility(View.VISIBLE);
        themeText.setText(getActivity().getResources().getString(R.string.create_theme));
        if (isAllPagesAreSelected()) {
            create_theme_bottomlayout.setVisibility(View.VISIBLE);
            booktheme_edittext.setText("");
            booktheme_edittext.setError(null);
        } else {
            create_theme_bottomlayout.setVisibility(View.GONE);
        }


    }

    /**
     * The chooser result goes to this fragment's onActivityResult with the same request code,
     * which picks the slot.
     */
    private void pickImageFromGallery(int requestcode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), requestcode);
    }

    /**
     * The list adapter reports a click as a position string, which is parsed and looked up in
     * templates. contentDocIDs is then rebuilt in cover, page, back order, and MainActivity is
     * told only when the context is one.
     */
    public void initializeRecyclerView(final ArrayList<MyTemplate> templates) {

        onItemClick itemClicked = new onItemClick() {

            @Override
            public void onItemClick(String result) {
                int position = Integer.parseInt(result);
                MyTemplate myTemplate = templates.get(position);
                contentDocIDs.clear();
                contentDocIDs.add(myTemplate.getCover().getContentDocId());
                contentDocIDs.add(myTemplate.getPage().getContentDocId());
                contentDocIDs.add(myTemplate.getBack().getContentDocId());

                if (getContext() instanceof MainActivity) {

                    ((MainActivity) getContext()).selectedMyTemplate(myTemplate);

                }
            }
        };
        mAdapter = new MyTemplatesAdapter(getActivity(), templates, createBookLayout, isFromPopup, documentBook, itemClicked, view_createlayout);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        myTemplatesRecyclerView.setLayoutManager(mLayoutManager);
        myTemplatesRecyclerView.setAdapter(mAdapter);

        // The empty-list view is used only when the floating button is visible, which is never the
        // case when the fragment is opened from the popup.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            notext_View.setVisibility(View.GONE);
        } else {
            if (floatingActionButton.getVisibility() == View.VISIBLE) {
                myTemplatesRecyclerView.setVisibility(View.GONE);
                select_template_layout.setVisibility(View.GONE);
                notext_View.setVisibility(View.VISIBLE);
                notext_View.bringToFront();
                savedTemplates.setVisibility(View.GONE);
                imagesRootLayout.setVisibility(View.GONE);
                saveButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * resultCode is not checked; a result counts only when data and its Uri are non-null. A
     * gallery image clears its slot's content id, because the image comes from no page template.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COVER_PAGE && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {

                Bitmap bitmap = convertUriToBitmap(selectedImage);
                if (bitmap != null) {
                    coverPageContentDocId = null;
                    coverPageBitmap = bitmap;
                    isFromTempAdapter = false;
                    setImageToView(coverPage, coverPageBitmap);
                    setTextColorToSelectedIcon(coverpage_gallery,coverpage_template);
                }
            }
        } else if (requestCode == MIDDLE_PAGE && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // Here setImageToView runs before the flag is cleared, but
                // setTextColorToSelectedIcon repeats the all-pages check, so the name box still
                // ends up correct.
                Bitmap bitmap = convertUriToBitmap(selectedImage);
                if (bitmap != null) {
                    middlePageBitmap = bitmap;
                    middlePageContentDocId = null;
                    setImageToView(middlePage, middlePageBitmap);
                    isFromTempAdapter = false;
                    setTextColorToSelectedIcon(middlepage_gallery,middlepage_template);
                }

            }
        } else if (requestCode == END_PAGE && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                Bitmap bitmap = convertUriToBitmap(selectedImage);
                if (bitmap != null) {
                    endPageBitmap = bitmap;
                    endPageContentDocId = null;
                    setImageToView(endPage, endPageBitmap);
                    isFromTempAdapter = false;
                    setTextColorToSelectedIcon(endpage_gallery,endpage_template);
                }

            }
        }
    }

    /**
     * Loads the image at full size through MediaStore. An IOException is logged and null is
     * returned, and callers leave the slot unchanged on null.
     */
    private Bitmap convertUriToBitmap(Uri selectedImageUri) {
        Bitmap bitmap = null;
        try {
            //Getting the uri and converting as bitmap
            bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The view is matched by identity, and any view other than the cover or middle view is treated
     * as the back page. The name-box update is skipped while the last pick came from the template
     * grid.
     */
    private void setImageToView(ImageView imageView, Bitmap bmap) {

        if (imageView == coverPage) {
            bookcover_icon.setVisibility(View.GONE);
            coverPage.setVisibility(View.VISIBLE);
        } else if (imageView == middlePage) {
            bookpage_icon.setVisibility(View.GONE);
            middlePage.setVisibility(View.VISIBLE);
        } else {
            backcover_icon.setVisibility(View.GONE);
            endPage.setVisibility(View.VISIBLE);
        }
        imageView.setImageBitmap(bmap);
        if (!isFromTempAdapter) {
            if (isAllPagesAreSelected()) {
                create_theme_bottomlayout.setVisibility(View.VISIBLE);
                booktheme_edittext.setText("");
                booktheme_edittext.setError(null);
            } else {
                create_theme_bottomlayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The single rule for a complete template: all three slot bitmaps must be set.
     */
    private boolean isAllPagesAreSelected() {

        return (coverPageBitmap != null && middlePageBitmap != null && endPageBitmap != null);
    }

    /**
     * Saves the current three images as a new book template. onPreExecute shows a progress dialog
     * on the main thread, doInBackground writes the files and the document, and onPostExecute
     * empties the editor.
     */
    public class SaveCustomTemplate extends AsyncTask {

        ProgressDialog pdia;
        Document document = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.hideKeyboardWithEditText(getContext(), booktheme_edittext);
            UserFunctions.hideKeyboardWithEditText(getContext(), bookNameEdt);
            pdia = new ProgressDialog(getContext());
            pdia.setMessage(getContext().getResources().getString(R.string.saving_template));
            pdia.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The bitmaps are checked again because they are fields the main thread can change
            // while the task waits.
            if (coverPageBitmap != null && middlePageBitmap != null && endPageBitmap != null) {
                templateId = CouchbaseMain.getTimeStamp();
                // Utils.createBaseDir is called when the templates path string contains the text
                // "null", before the folder is created.
                if (AllConstantVariables.MY_TEMPLATES.contains("null")) {
                    Utils.createBaseDir();
                }

                String dirPath = AllConstantVariables.MY_TEMPLATES;
                File customDir = new File(dirPath);
                customDir.mkdirs();
                if (customDir.exists()) {
                    // Each save gets its own folder named after the timestamp id, holding the
                    // images written as front_P, page_P and back_P.
                    String template_Path = dirPath + "/" + templateId;
                    File folder = new File(template_Path);
                    folder.mkdirs();
                    if (folder.exists()) {

                        String coverPath = Utils.saveImageToPath(coverPageBitmap, template_Path, "front_P");
                        String middelpagePath = Utils.saveImageToPath(middlePageBitmap, template_Path, "page_P");
                        String backPagePath = Utils.saveImageToPath(endPageBitmap, template_Path, "back_P");
                        // Paths are stored relative to the base directory. For example, with base
                        // "B", a returned path "B/t/front_P" is stored as "/t/front_P". The add
                        // order gives the cover, page, back indices that
                        // prepareTemplateDataToStoreInCouchDB reads.
                        imageUrls.add(coverPath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                        imageUrls.add(middelpagePath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                        imageUrls.add(backPagePath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));

                    }
                }

                // If either folder could not be made, the list stays empty and no document is
                // stored.
                if (imageUrls != null && imageUrls.size() > 0) {

                    MyTemplate myTemplate = prepareTemplateDataToStoreInCouchDB(imageUrls);
                    if (themeName != null && themeName.length() > 0) {
                        myTemplate.setTemplateName(themeName);
                    }

                    if (manager != null && myTemplate != null) {

                        document = manager.addMyTemplatesToCDB(myTemplate);

                    }

                }

                // View changes must run on the main thread, so they are posted from here. They
                // take place only when the insert returned a document.
                getActivity().runOnUiThread(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        if (document != null) {
                            imagesRootLayout.setVisibility(View.GONE);
                            saveButtonLayout.setVisibility(View.GONE);
                            create_theme_bottomlayout.setVisibility(View.GONE);
                            myTemplatesRecyclerView.setVisibility(View.VISIBLE);
                            floatingActionButton.setVisibility(View.VISIBLE);
                            setTextColorToUnSelectedIcon(coverpage_template, coverpage_gallery);
                            setTextColorToUnSelectedIcon(middlepage_template, middlepage_gallery);
                            setTextColorToUnSelectedIcon(endpage_template, endpage_gallery);
                            displayMyTemplatesList();
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the main thread even when nothing was stored. It empties the slots, the path
         * list and the name, and dismisses the dialog.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            imageUrls.clear();
            coverPageBitmap = null;
            middlePageBitmap = null;
            endPageBitmap = null;
            coverPage.setVisibility(View.GONE);
            endPage.setVisibility(View.GONE);
            middlePage.setVisibility(View.GONE);
            themeName = "";
            notext_View.setVisibility(View.GONE);
            booktheme_edittext.setText("");
            bookcover_icon.setVisibility(View.VISIBLE);
            bookpage_icon.setVisibility(View.VISIBLE);
            backcover_icon.setVisibility(View.VISIBLE);
            if (pdia.isShowing()) {
                pdia.dismiss();
            }
        }
    }

    /**
     * The type "bookTemplate" is what displayMyTemplatesList searches for. TemplateProperties is
     * an inner class, so each one is created through a spare MyTemplate instance. contentDocIDs is
     * refreshed here, so a book created right after the save uses this template's ids.
     */
    private MyTemplate prepareTemplateDataToStoreInCouchDB(ArrayList<String> imageUrls) {
        MyTemplate myTemplate = new MyTemplate();
        myTemplate.set_id(CouchbaseMain.getTimeStamp());
        myTemplate.setType("bookTemplate");
        myTemplate.setOwner(manager.getUser());
        myTemplate.setTemplateId(templateId);

        MyTemplate temp = new MyTemplate();
        MyTemplate.TemplateProperties coverProperties = temp.new TemplateProperties();
        coverProperties.setThumbUrl(imageUrls.get(0));
        coverProperties.setContentDocId(coverPageContentDocId);
        coverProperties.setType(0);
        myTemplate.setCover(coverProperties);

        temp = new MyTemplate();
        MyTemplate.TemplateProperties pageProperties = temp.new TemplateProperties();
        pageProperties.setThumbUrl(imageUrls.get(1));
        pageProperties.setContentDocId(middlePageContentDocId);
        pageProperties.setType(0);
        myTemplate.setPage(pageProperties);

        temp = new MyTemplate();
        MyTemplate.TemplateProperties backProperties = temp.new TemplateProperties();
        backProperties.setThumbUrl(imageUrls.get(2));
        backProperties.setContentDocId(endPageContentDocId);
        backProperties.setType(0);
        myTemplate.setBack(backProperties);
        contentDocIDs.clear();
        contentDocIDs.add(coverPageContentDocId);
        contentDocIDs.add(middlePageContentDocId);
        contentDocIDs.add(endPageContentDocId);
        return myTemplate;
    }

    /**
     * A null or empty result shows the no-templates view, but only while the floating button is
     * visible; a non-empty result rebuilds the adapter.
     */
    public void showSavedThemesList(List<Document> result) {

        if (result != null && result.size() > 0) {
            ArrayList<MyTemplate> myTemplates;
            myTemplates = prepareMyThemeplatesData(result);
            initializeRecyclerView(myTemplates);
        } else {

            if (floatingActionButton.getVisibility() == View.VISIBLE) {
                myTemplatesRecyclerView.setVisibility(View.GONE);
                notext_View.setVisibility(View.VISIBLE);
                notext_View.bringToFront();
                saveButtonLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reloads every "bookTemplate" document.
     */
    private void displayMyTemplatesList() {
        if (manager != null) {
            List<Document> result = manager.searchAllDocument("bookTemplate");
            showSavedThemesList(result);
        }
    }

    /**
     * Documents without a templateName are skipped. Kept ones must have non-null owner, type and
     * templateId. Each part map is wrapped in a JSONObject, and a missing key ends parsing of the
     * remaining parts, but the template is still added.
     */
    public ArrayList<MyTemplate> prepareMyThemeplatesData(List<Document> result) {
        ArrayList<MyTemplate> mMyTemplatesList = null;
        if (manager != null) {
            mMyTemplatesList = new ArrayList<>();

            for (int i = 0; i < result.size(); i++) {
                MyTemplate template = new MyTemplate();
                Document document = manager.getmDatabase().getDocument(result.get(i).getId());
                Map<String, Object> thumbnailAttachments = manager.getmDatabase().getDocument(result.get(i).getId()).toMap();
                if (thumbnailAttachments != null && thumbnailAttachments.get("templateName") != null) {
                    template.setOwner(thumbnailAttachments.get("owner").toString());
                    template.setType(thumbnailAttachments.get("type").toString());
                    template.set_id(document.getId());
                    template.setTemplateId(thumbnailAttachments.get("templateId").toString());
                    template.setTemplateName(thumbnailAttachments.get("templateName").toString());

                    MyTemplate.TemplateProperties coverTemplate = new MyTemplate().new TemplateProperties();
                    MyTemplate.TemplateProperties pageTemplate = new MyTemplate().new TemplateProperties();
                    MyTemplate.TemplateProperties backpagetemplate = new MyTemplate().new TemplateProperties();

                    try {
                        HashMap<String, String> covertemp = (HashMap) thumbnailAttachments.get("cover");
                        JSONObject cover = new JSONObject(covertemp);
                        coverTemplate.setContentDocId(cover.getString("contentDocId"));
                        coverTemplate.setThumbUrl(cover.getString("thumbUrl"));
                        coverTemplate.setType(cover.getInt("type"));
                        template.setCover(coverTemplate);

                        HashMap<String, String> pageTemp = (HashMap) thumbnailAttachments.get("page");
                        JSONObject page = new JSONObject(pageTemp);
                        pageTemplate.setContentDocId(page.getString("contentDocId"));
                        pageTemplate.setThumbUrl(page.getString("thumbUrl"));
                        pageTemplate.setType(page.getInt("type"));
                        template.setPage(pageTemplate);

                        HashMap<String, String> backTemp = (HashMap) thumbnailAttachments.get("back");
                        JSONObject back = new JSONObject(backTemp);
                        backpagetemplate.setContentDocId(back.getString("contentDocId"));
                        backpagetemplate.setThumbUrl(back.getString("thumbUrl"));
                        backpagetemplate.setType(back.getInt("type"));
                        template.setBack(backpagetemplate);
                    } catch (Exception e) {

                    }
                    mMyTemplatesList.add(template);
                }
            }
        }
        // The returned list is in the reverse of the query order.
        return reverseTempArray(mMyTemplatesList);
    }

    /**
     * The last index k is fixed and the last element is moved to position x on each pass. Example:
     * [A,B,C,D], k=3, gives [D,A,B,C], then [D,C,A,B], then [D,C,B,A]. Lists of size 0 or 1 are
     * left as they are.
     */
    public ArrayList<MyTemplate> reverseTempArray(ArrayList<MyTemplate> myTemplatesList) {
        int k = myTemplatesList.size() - 1;
        for (int x = 0; x < k; x++) {
            myTemplatesList.add(x, myTemplatesList.remove(k));
        }
        return myTemplatesList;
    }

    /**
     * This can be called before onCreateView, so a null floating button means the views are not
     * bound and nothing is done. On becoming visible it returns to list mode and unchecks the list
     * row at the adapter's selected position if that row is on screen. It then reloads the list
     * and resets the label colours.
     */
    @SuppressLint("RestrictedApi")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && floatingActionButton != null) {
            floatingActionButton.setVisibility(View.VISIBLE);

            imagesRootLayout.setVisibility(View.GONE);
            saveButtonLayout.setVisibility(View.GONE);
            create_theme_bottomlayout.setVisibility(View.GONE);
            bookNameEdt.setError(null);
            if (myTemplatesRecyclerView != null && myTemplatesRecyclerView.getAdapter() != null) {
                if (myTemplatesRecyclerView.findViewHolderForAdapterPosition(((MyTemplatesAdapter) myTemplatesRecyclerView.getAdapter()).selectedPosition) != null) {

                    MyTemplatesAdapter.ViewHolder holder = (MyTemplatesAdapter.ViewHolder) myTemplatesRecyclerView.findViewHolderForAdapterPosition(((MyTemplatesAdapter) myTemplatesRecyclerView.getAdapter()).selectedPosition);
                    holder.radioButton.setChecked(false);
                }
            }
            createBookLayout.setVisibility(View.GONE);
            view_createlayout.setVisibility(View.GONE);
            myTemplatesRecyclerView.setVisibility(View.VISIBLE);

            displayMyTemplatesList();
            coverpage_gallery.setTextColor(getContext().getColor(R.color.text_color));
            coverpage_template.setTextColor(getContext().getColor(R.color.text_color));
            middlepage_gallery.setTextColor(getContext().getColor(R.color.text_color));
            middlepage_template.setTextColor(getContext().getColor(R.color.text_color));
            endpage_gallery.setTextColor(getContext().getColor(R.color.text_color));
            endpage_template.setTextColor(getContext().getColor(R.color.text_color));


        }
    }

    /**
     * TemplatesGridAdaptor calls back with the checkmark layout of the clicked cell and its
     * position in the list passed to it.
     */
    interface OnItemClickListener {
        void onItemClick(RelativeLayout prv, int position);
    }
}
