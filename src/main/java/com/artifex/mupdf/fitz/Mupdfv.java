/*
 * Hosts a PDF reader in a RelativeLayout and ties popup menus for text selection and for existing
 * annotations to it. init must be called first: it creates the dialog builder and both menus and
 * opens the file into a MuPDFCore. Unless the document reports 0 or -1 pages, and once any
 * password check passes, initializeFragement adds a DocReaderView with a PageAdapter, a layer for
 * selection handles, and a SearchTask that highlights each hit. The selection menu turns clicks
 * into annotation codes or drawing-mode changes on the displayed PageView. removeAnnotation
 * rebuilds the annotation menu for a selected annotation and keeps it in a one-element list that
 * this menu's handler reads. Every interface callback except removeAnnotation is empty.
 */
package com.artifex.mupdf.fitz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdf.fitz.popupaction.ActionItem;
import com.artifex.mupdf.fitz.popupaction.QuickAction;

import java.util.ArrayList;

import page.AnnotationsData;
import page.BookDataModel;

/**
 * View for presenting and annotating a PDF document.
 */
public class Mupdfv extends RelativeLayout implements IViewertoPdfCallBacks {


    /**
     * Action ids for the popup items; prepareMenu's listener matches the clicked item's own id and
     * prepareHilightMenu's listener matches the id passed to it, so ids must stay unique within
     * one menu.
     */
    private static final int ID_HIGHLIGHT = 1;
    private static final int ID_COPY = 2;
    private static final int ID_UNDERLINE = 3;
    private static final int ID_INK = 4;
    private static final int ID_STRIKE_OUT = 5;
    private static final int ID_SEARCH = 6;
    private static final int ID_NOTE = 7;
    private static final int ID_UNHILIGHT = 8;
    private static final int ID_UNSTRIKE_OUT = 9;
    private static final int ID_UNUNDERLINE = 10;
    private static final int ID_SPEECH = 11;
    private static final int ID_UNNOTE = 12;
    private static final int ID_VIEW_NOTE = 13;
    private static final int ID_INFO = 14;
    private static final int ID_INTERNET_SEARCH = 15;
    private static final int ID_MINDMAP = 16;
    private static final int ID_NEWTAB = 17;
    private static final int ID_NEWLINK = 18;
    private static final int ID_COPYLINK = 19;

    /**
     * Every constructor sets this. init, the menus and the password dialog all read it.
     */
    android.content.Context mContext;



    /**
     * Rebuilt on every prepareHilightMenu call; removeAnnotation relabels unhighlightItem right
     * after rebuilding it.
     */
    ActionItem unhighlightItem,  viewNote;
    /**
     * quickAction is built by prepareMenu; quickActionHilight is replaced each time
     * prepareHilightMenu runs, so a reference kept from an earlier call points at a discarded
     * menu.
     */
    public QuickAction quickAction, quickActionHilight;

    /**
     * Created in init; requestPassword builds its dialog from it, so init must run before any
     * password prompt.
     */
    private AlertDialog.Builder mAlertBuilder;
    private EditText mPasswordView;


    /**
     * File name after the last slash of the opened path, set by openFile.
     */
    private String mFileName;

    /**
     * Null until initializeFragement or setmDocView assigns it; isDrawingMode and
     * setAlwaysViewMode need it set.
     */
    public DocReaderView mDocView;

    /**
     * The opened document; openFile assigns it directly as well as returning it, and init clears
     * it for a document with zero pages.
     */
    public MuPDFCore core;

    /**
     * Passed to the MuPDFCore constructor in openFile, so it must be set before init to take
     * effect.
     */
    public String mLanguage = "arabic";

    private SearchTask mSearchTask;
    public boolean removeAnnotation;
    int currentPageNumber;

    /**
     * One-element list holding the annotation last passed to removeAnnotation; the annotation
     * menu's click handler acts on its first element.
     */
    private ArrayList<AnnotationsData>  annotationsInSelectedPosition;


    public Mupdfv(android.content.Context context) {
        super(context);
        mContext = context;
    }

    public Mupdfv(android.content.Context context,  AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Mupdfv(android.content.Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public Mupdfv(android.content.Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public MuPDFCore getCore() {
        return core;
    }

    public void setCore(MuPDFCore core) {
        this.core = core;
    }

    public DocReaderView getmDocView() {
        return mDocView;
    }

    public void setmDocView(DocReaderView mDocView) {
        this.mDocView = mDocView;
    }

    /**
     * Must run once before the view is used. If core is still null after both open attempts, or
     * the document reports 0 or -1 pages, the method returns with no page view and no error shown.
     */
    public   void init(String filePath){

        mAlertBuilder = new AlertDialog.Builder(mContext);
        prepareMenu();
        prepareHilightMenu(false);

        // Uri.decode turns percent escapes back into characters, for example %20 into a space,
        // before the path reaches MuPDFCore.
        core = openFile(Uri.decode(filePath), "YOUR_PDF_PASSWORD");

        if (core == null) {
            core = openFile(Uri.decode(filePath), "YOUR_PDF_PASSWORD");
        }
        // A zero-page document is dropped here, so the check below never sees a zero count; a
        // count of -1 still takes the empty branch but leaves core set.
        if (core != null && core.countPages() == 0) {
            core = null;
        }
        if (core != null && core.countPages() == 0 || core != null && core.countPages() == -1) {

        }
        else {

            if (core != null) {
                if (core.needsPassword()) {
                    // The built-in password string is neither "null" nor empty, so this always
                    // tries it first and shows the prompt only if it is rejected.
                    if ("YOUR_PDF_PASSWORD".equalsIgnoreCase("null") || "YOUR_PDF_PASSWORD".isEmpty()) {
                        requestPassword(filePath);
                    } else {
                        if (core.authenticatePassword("YOUR_PDF_PASSWORD"))
                            initializeFragement(filePath);
                        else
                            requestPassword(filePath);
                    }

                } else {
                    initializeFragement(filePath);
                }


            }

        }

    }


    /**
     * Shows a modal password prompt built from mAlertBuilder. A correct entry builds the page
     * view; a wrong one opens a fresh prompt with a new EditText, and this repeats until success
     * or Cancel. Cancel closes the prompt and leaves the layout without a page view. core must
     * already hold the opened document.
     */
    public void requestPassword(final String mFilePath) {
        mPasswordView = new EditText(mContext);
        // The password input type plus the transformation method mask characters as they are
        // typed.
        mPasswordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog alert = mAlertBuilder.create();
        alert.setTitle("Enter password");
        alert.setView(mPasswordView);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (core.authenticatePassword(mPasswordView.getText().toString()))
                    initializeFragement(mFilePath);
                else
                    requestPassword(mFilePath);
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    /**
     * Builds the visible reader: a DocReaderView filling the layout with a PageAdapter over core,
     * then an empty layer, then a layer for selection handles. The handle layer is added last, so
     * it draws above the pages. Also creates the search task that jumps to and highlights each
     * hit. core must be open and authenticated before this runs.
     */
    public void initializeFragement(String filePath){

        RelativeLayout layout = new RelativeLayout(mContext);
        mDocView = new DocReaderView(mContext,  this) {
            @Override
            protected void onMoveToChild(int i) {
                // Page changes are ignored while no document is open.
                if (core == null)
                    return;
                super.onMoveToChild(i);
            }

            @Override
            protected void onTapMainDocArea() {

            }

            @Override
            protected void onDocMotion() {

            }

        };

        mDocView.setMode(DocReaderView.Mode.Viewing);
        mDocView.setCore(core);

       mDocView.setAdapter(new  PageAdapter(mContext, core,this));
        addView(mDocView, new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(layout);

        RelativeLayout layoutHandle =new RelativeLayout(mContext);
        addView(layoutHandle);
        // Handles are attached to their own layer and then hidden until a selection shows them.
        mDocView.setupHandles(layoutHandle);
        mDocView.showSelectionHandles(false);

        mSearchTask = new SearchTask(mContext, core) {
            @Override
            public void onTextFound(SearchTaskResult result) {
                SearchTaskResult.set(result);
                // Ask the ReaderView to move to the resulting page
                mDocView.setDisplayedViewIndex(result.pageNumber);
                // Make the ReaderView act on the change to mSearchTaskResult
                // via overridden onChildSetup method.
                mDocView.resetupChildren();

                // add a highlight annotation (type 8) over each search hit
                for( Quad item  : result.searchBoxes ) {
                    // Annotations go onto core.page_2, not onto the PageView on screen, with one
                    // annotation per Quad in searchBoxes.
                    PDFAnnotation annot = ((PDFPage) core.page_2).createAnnotation(8);
                    annot.setRect(new Rect(item.toRect()));

                    // A highlight multiplies its colour into the page, so gray 0.8 darkens the hit
                    // as black at alpha 50 of 255 would and the text stays readable.
                    annot.setColor(new float[]{0.8f, 0.8f, 0.8f});

                }
                ((PDFPage) core.page_2).update();

            }
        };
        // Ends setup in viewing mode with links enabled, whatever mode the steps above left.
        mDocView.setMode(
                DocReaderView.Mode.Viewing);
        mDocView.setLinksEnabled(
                true);
    }

    /**
     * Opens path into a MuPDFCore after recording the file name: "books/a.pdf" gives "a.pdf", and
     * a path with no slash is kept whole. Any Exception or OutOfMemoryError from the constructor
     * is printed and becomes a null return, leaving the field core unchanged.
     */
    private MuPDFCore openFile(String path, String password) {
        int lastSlashPos = path.lastIndexOf('/');
        String fileName = lastSlashPos == -1
                ? path
                : path.substring(lastSlashPos+1);
        mFileName = new String(fileName);

        System.out.println("Trying to open "+path);
        try {


            core = new MuPDFCore(getContext(), path,password, mLanguage);
        }
        catch (Exception e) {
            System.out.println(e);
            return null;
        }
        catch (java.lang.OutOfMemoryError e) {
            //  out of memory is not an Exception, so we catch it separately.
            System.out.println(e);
            return null;
        }
        return core;
    }

    /**
     * Builds the text-selection menu; init calls it before any selection can open it. Its listener
     * resets the reader to viewing, acts on the chosen item, then always clears the selection and
     * hides the menu.
     */
    public void prepareMenu() {
        //here we are initializing our action items

        ActionItem copy = new ActionItem(ID_COPY, mContext.getString(R.string.action_copy),mContext.getString(R.string.action_copy));
        ActionItem highlight = new ActionItem(ID_HIGHLIGHT, mContext.getString(R.string.action_highlight), "h");
        ActionItem underline = new ActionItem(ID_UNDERLINE, mContext.getString(R.string.action_underline), "u");
        ActionItem markup = new ActionItem(ID_INK, "Ink", "\ue93b");
        ActionItem strikeOut = new ActionItem(ID_STRIKE_OUT, mContext.getString(R.string.action_strikeout), "s");
        ActionItem note = new ActionItem(ID_NOTE, mContext.getString(R.string.action_note), "n");
        ActionItem search = new ActionItem(ID_SEARCH, mContext.getString(R.string.action_search), "ss");
        ActionItem startSpeech = new ActionItem(ID_SPEECH, mContext.getString(R.string.action_text_to_speech), "sp");
        ActionItem info = new ActionItem(ID_INFO, "Info", "\ue911");
        ActionItem internetSearch = new ActionItem(ID_INTERNET_SEARCH, mContext.getString(R.string.internet_search), "ins");
        ActionItem mindmap = new ActionItem(ID_MINDMAP, mContext.getString(R.string.action_mindmap), "mp");

        //use setSticky to keep quickaction dialog opened
        highlight.setSticky(true);
        copy.setSticky(true);

        //create QuickAction, the second param defines the layout orientation
        quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);


        //add action items into QuickAction

        quickAction.addActionItem(copy);
        // With copy added just above, eight items appear in this order, so the listener's position
        // 1 is highlight and position 7 is underline.
        quickAction.addActionItem(highlight);
        quickAction.addActionItem(note);
        quickAction.addActionItem(search);
        quickAction.addActionItem(internetSearch);
        quickAction.addActionItem(mindmap);
        quickAction.addActionItem(strikeOut);
        quickAction.addActionItem(underline);



        //Set listener for action item clicked
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The item is looked up by position and its own id is switched on, so pos must
                // match the add order above.
                ActionItem actionItem = quickAction.getActionItem(pos);

                // The page now shown receives the annotation; the cast assumes the displayed view
                // is a PageView.
                PageView pageView= (PageView) mDocView.getDisplayedView();
                // Viewing is restored before the switch, so only the ID_COPY and ID_SEARCH cases
                // leave the reader in drawing mode.
                mDocView.setMode(DocReaderView.Mode.Viewing);

                switch (actionItem.getActionId()) {


                    // Codes 8, 11, 9 and 24 here are the same type strings that removeAnnotation
                    // matches when an existing annotation is selected.
                    case ID_HIGHLIGHT:
                        if (pageView != null) {
                            // highlight annotation
                            pageView.addAnnotaion(8);
                             }

                        break;
                    case ID_STRIKE_OUT:

                        if (pageView != null) {
                            // strike-out annotation
                            pageView.addAnnotaion(11);
                              }
                        break;
                    case ID_UNDERLINE:

                        if (pageView != null) {
                            // underline annotation
                            pageView.addAnnotaion(9);

                        }

                        break;
                    // Enters drawing mode with core.eraserMode off; the ID_SEARCH case below does
                    // the same with eraserMode on.
                    case ID_COPY:
                                mDocView.setMode(
                                        DocReaderView.Mode.Drawing);
                                mDocView.showSelectionHandles(false);

                                pageView.removeSelection();
                                core.eraserMode = false;

                        break;

                    case ID_SEARCH:

                        mDocView.setMode(DocReaderView.Mode.Drawing);
                        mDocView.showSelectionHandles(false);

                        pageView.removeSelection();
                        core.eraserMode = true;

                        break;

                    case ID_NOTE:
                        //add note


                        if (pageView != null) {
                             pageView.addAnnotaion(24);


                   }
                        break;


                    // The internet search and mind map items reach only the shared steps below the
                    // switch.
                    default:
                        break;
                }
                // Every click ends here: handles are hidden, the selection is removed and the menu
                // flag is cleared before dismissal, whichever item ran.
                mDocView.showSelectionHandles(false);

                pageView.removeSelection();

                quickAction.menudisplay = false;
                quickAction.dismiss();

            }
        });

        //set listnener for on dismiss event
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps menudisplay false however the menu closes.
                quickAction.menudisplay = false;
            }
        });
    }


    /**
     * Returns without action when either point is missing; otherwise it sets the menu's animation
     * style to automatic.
     */
    public void showMenu(Point start, Point end, DragHandle handle) {

        if (start == null || end == null)
        {
            return;
        }
        float scale = getResources().getDisplayMetrics().density;

        int x = start.x;

        int dialogxPosition = ((end.x - start.x) / 2) ;

        quickAction.setAnimStyle(QuickAction.ANIM_AUTO);

    }
    /**
     * Removes nothing itself: it rebuilds quickActionHilight for the selected annotation's type
     * and records the annotation for that menu's click handler.
     */
    @Override
    public  void removeAnnotation(AnnotationsData data, DragHandle handle, ArrayList<AnnotationsData>  InCurrentPageAnnotation ){

        // The list is replaced before the null check, so it always holds exactly this call's data,
        // null included.
        annotationsInSelectedPosition=new  ArrayList<AnnotationsData>();
        annotationsInSelectedPosition.add(data);
        if(data == null || mDocView == null){
            return;
        }
        PageView pageView= (PageView) mDocView.getDisplayedView();
        if(pageView!=null&& data.getAnnot_type()!=null&& data.getAnnot_rect()!=null){

           //****selected annot request, use this method for location***//
            ArrayList<RectF>  arrayListRects=  pageView.getRectFromString(data.getAnnot_rect());

            // Types 8, 9 and 11 get the plain menu relabelled un-highlight, un-underline or
            // un-strike; 24 gets the note menu with a view-note item. Any other type keeps the
            // menu the previous call, or init, built.
            switch (data.getAnnot_type()){
                case  "8":
                    prepareHilightMenu(false);
                    unhighlightItem.getTextView().setText( mContext.getString(R.string.action_un_highlight));

                    break;
                case "9":
                    prepareHilightMenu(false);
                    unhighlightItem.getTextView().setText(mContext.getString(R.string.action_un_underline));

                    break;
                case  "11":
                    prepareHilightMenu(false);

                    unhighlightItem.getTextView().setText( mContext.getString(R.string.action_un_strike));
                    break;
                case "24":

                    prepareHilightMenu(true);
                    unhighlightItem.getTextView().setText(mContext.getString(R.string.action_un_note));
                    unhighlightItem.setActionId(ID_UNNOTE);
                    break;


            }
            if(arrayListRects!= null && arrayListRects.size() >0){

                pageView.getPageToViewPointF(pageView.mItemSelectBox.left, pageView.mItemSelectBox.top);

                // Reading menudisplay can throw only if quickActionHilight is null; any exception
                // is shown as a short toast instead of propagating.
                try {
                    boolean isOk=quickActionHilight.menudisplay;
                }catch (Exception  e){

                    //unable to show marker poup
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                }

                quickActionHilight.setAnimStyle(QuickAction.ANIM_AUTO);
            }
        }
    }
    /**
     * ****prepare menu for a selected annotation
     * *  @param has_future_note  whether the annotation is a note
     */
    public void prepareHilightMenu( boolean has_future_note) {

        if(has_future_note== true){
            unhighlightItem = new ActionItem(ID_UNNOTE, mContext.getString(R.string.action_un_highlight), "\ue93b");
        }else {
            unhighlightItem = new ActionItem(ID_UNHILIGHT, mContext.getString(R.string.action_un_highlight), "\ue93b");
        }
        viewNote = new ActionItem(ID_VIEW_NOTE, mContext.getString(R.string.action_view_note), "\uec45");

        //use setSticky to keep quickaction dialog opened
        viewNote.setSticky(true);
        unhighlightItem.setSticky(true);


        //create QuickAction, the second param defines the layout orientation
        quickActionHilight = new QuickAction(mContext, QuickAction.HORIZONTAL);

        //add action items into QuickAction
        quickActionHilight.addActionItem(unhighlightItem);

        if(has_future_note== true){
            quickActionHilight.addActionItem(viewNote);
        }


        //Set listener for action item clicked
        quickActionHilight.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                //here we can filter which action item was clicked with pos or actionId parameter
                PageView pageView= (PageView) mDocView.getDisplayedView();

                // Switches on the actionId argument, unlike the selection menu, which reads the
                // item's own id; all three cases call unSelectAnnotation on the recorded
                // annotation.
                switch (actionId) {

                    case ID_UNHILIGHT:
                        if (annotationsInSelectedPosition != null   && annotationsInSelectedPosition.size() > 0 ) {

                            pageView.unSelectAnnotation(annotationsInSelectedPosition.get(0));
                        }
                        break;

                    case  ID_UNNOTE:
                        if (annotationsInSelectedPosition != null   && annotationsInSelectedPosition.size() > 0 ) {

                            pageView.unSelectAnnotation(annotationsInSelectedPosition.get(0));
                        }
                        break;
                    case ID_VIEW_NOTE:
                        if (annotationsInSelectedPosition != null   && annotationsInSelectedPosition.size() > 0 ) {

                            pageView.unSelectAnnotation(annotationsInSelectedPosition.get(0));
                        }
                        break;


                }

                // The flag is cleared and the menu dismissed for any id, including ones no case
                // matches.
                quickActionHilight.menudisplay = false;

                quickActionHilight.dismiss();
            }
        });

        //set listnener for on dismiss event
        quickActionHilight.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                quickActionHilight.menudisplay = false;
            }
        });
    }




    /**
     * The interface callbacks from here through showMenu(DragHandle) are empty, so those events
     * cause no action in this view.
     */
    @Override
    public  void  onSingleTapForClearSearch(){

    }

    @Override
    public  void loadLink(final  Link link, DragHandle handle){

    }

    @Override
    public   void  duplicatePage(String notesText){
    }

    @Override
    public   void ondown(){

    }
    @Override
    public void onStopDrawing(AnnotationsData path) {
    }

    @Override
    public void onStopDrawing(ArrayList<AnnotationsData> path) {

    }

    @Override
    public void pageLoaded(int pageIndex) {
    }

    @Override
    public void onSearchHide() {

    }

    @Override
    public void showMenu(DragHandle handle) {
    }

    /**
     * Always returns null; updatePdfNote below likewise always returns an empty array.
     */
    public String getCompleteText() {
        return null;
    }


    /**
     * Requires mDocView to be set, unlike setDrawingMode, which checks for null.
     */
    public boolean isDrawingMode() {
        return mDocView.getMode() == DocReaderView.Mode.Drawing ;
    }
    /**
     * Toggles the mode: Viewing becomes Drawing, and any other mode returns to Viewing through
     * setAlwaysViewMode. Does nothing before the reader exists.
     */
    public void setDrawingMode() {

        if(mDocView != null){

            if(mDocView.getMode() == DocReaderView.Mode.Viewing){
                mDocView.setMode(DocReaderView.Mode.Drawing );
            }else{
                setAlwaysViewMode();
            }
        }
    }

    /**
     * Needs mDocView set; there is no null check here.
     */
    public void setAlwaysViewMode() {
        mDocView.setMode(DocReaderView.Mode.Viewing);
    }

    public void clearSelection(String message) {

    }
    public String[] updatePdfNote() {

        return new String[0];
    }

    public void clearDrawing() {

    }

    public void setCurrentPage(int page, boolean isFromAnnotation) {



    }

    /**
     * Stores the page number as given, with no range check.
     */
    public void setCurrentPageNumber(int currentPage) {
        this.currentPageNumber = currentPage;
    }
    public void setBookDetails(BookDataModel book) {
    }
}
