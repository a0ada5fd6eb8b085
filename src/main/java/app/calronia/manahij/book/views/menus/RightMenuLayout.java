/*
 * Builds the book viewer's right-hand tool column. init inflates layout_right_menu into this view,
 * binds its buttons, registers this class as their click handler and sizes every button, badge and
 * divider for the current orientation and for phone or tablet. onClick switches on the clicked
 * view's id, updates selection and visibility, runs feature checks through UserFunctions where
 * needed, and reports a RightMenu action to the RightMenuListener taken from the context. The
 * drawing and link buttons can be swapped for expanded tool strips by setPaint and setLink, while
 * secondary buttons sit either in the bottom_ bar, used on tablets in portrait, or in a dots
 * popup, used on phones and in tablet landscape. The fields orientation, textsize and badgeparam
 * are shared: init, recreate and recreateView refresh them, and dotview, setDotLayout and
 * createDrawingViews then read them.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.RightMenuListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ValidateBookFeatures;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import page.NPage;

/**
 * Registers itself as the OnClickListener of its own children, so one onClick switch on the view
 * id handles every button registered in init.
 */
public class RightMenuLayout extends RelativeLayout implements View.OnClickListener{
    /**
     * The button that changeMode last treated as current. changePreMode reads it to clear the
     * earlier highlight, and it is distinct from the same-named parameter of changeMode.
     */
    RelativeLayout preLayout;
    @BindView(R.id.page_editor)
    public RelativeLayout pageeditor;
    @BindView(R.id.page_editor_img)
    LorrobexTextView page_editor_img;
    @BindView(R.id.fullscreen)
    public RelativeLayout fullscreen;
    /**
     * The ids of the buttons ending in 2 (fullscreen2, share2, mindmap2, impoert2, call2,
     * public_export_layout2) are exempt from the tablet rule in onClick that closes an open dots
     * popup.
     */
    @BindView(R.id.fullscreen2)
    public RelativeLayout fullscreen2;
    @BindView(R.id.fullscreen_img)
    LorrobexTextView fullscreen_img;
    @BindView(R.id.add)
    RelativeLayout add;
    @BindView(R.id.add_img)
    LorrobexTextView add_img;
    @BindView(R.id.share)
    RelativeLayout share;
    @BindView(R.id.share2)
    RelativeLayout share2;
    /**
     * Reports BOOK_EDITOR, like bookeditor. While it is selected, setDrawVisible leaves the bottom
     * bar and dots button as they are.
     */
    @BindView(R.id.mindmap2)
    RelativeLayout mindMap2;
    @BindView(R.id.share_img)
    LorrobexTextView share_img;
    /**
     * onClick re-enables both import buttons and makes them clickable on every click outside a
     * live session, before it routes the click.
     */
    @BindView(R.id.impoert)
    RelativeLayout impoert;
    @BindView(R.id.impoert2)
    RelativeLayout impoert2;
    @BindView(R.id.impoert_img)
    LorrobexTextView impoert_img;
    @BindView(R.id.impoert_img2)
    LorrobexTextView impoert_img2;
    @BindView(R.id.call)
    RelativeLayout call;
    @BindView(R.id.call2)
    RelativeLayout call2;
    @BindView(R.id.call_img)
    LorrobexTextView call_img;
    /**
     * This divider and call_bottom_view get the 1-pixel-high, full-width params in the sizing
     * loops, and checkFeaturesAndHideViews removes both when the CALL feature fails.
     */
    @BindView(R.id.call_top_view)
    public View call_top_view;
    @BindView(R.id.call_bottom_view)
    public View call_bottom_view;
    @BindView(R.id.bookeditor_img)
    LorrobexTextView bookeditor_img;
    @BindView(R.id.bookeditor)
    RelativeLayout bookeditor;
    @BindView(R.id.bookmark)
    RelativeLayout bookmark;
    @BindView(R.id.note)
    RelativeLayout note;
    @BindView(R.id.note_img)
    LorrobexTextView note_img;
    @BindView(R.id.paint)
    public RelativeLayout paint;
    @BindView(R.id.paint_parent)
    public RelativeLayout paint_parent;
    /**
     * Bar of secondary buttons. The visibility code keeps it opposite to dots: on tablets in
     * portrait bottom_ is shown and dots is hidden, and elsewhere dots is shown and bottom_ is
     * hidden.
     */
    @BindView(R.id.bottom_)
    public LinearLayout bottom_;
    @BindView(R.id.paint_conf)
    public LorrobexTextView paint_conf;
    /**
     * Expanded drawing tool strip. While it is open, createDrawingViews hides the single paint
     * button in its place, and the collapse paths in onClick show paint again.
     */
    @BindView(R.id.paint_mode)
    public LinearLayout paint_mode;
    @BindView(R.id.paint_img_mode)
    public LorrobexTextView paint_img_mode;
    @BindView(R.id.bookmark_img)
    LorrobexTextView drawing_img;
    /**
     * Visible while the tool column is open. Clicking it sends MENU_OPEN and then runs closeMenu,
     * which hides it again.
     */
    @BindView(R.id.right_arrow)
    public LorrobexTextView rightarrow;
    @BindView(R.id.left_arrow)
    LorrobexTextView leftarrow;
    @BindView(R.id.save_as_template)
    RelativeLayout saveAsTemplate;
    /**
     * Count badge for notes, filled by noteCoutListener. In the sizing loops its params are
     * replaced by the shared badgeparam.
     */
    @BindView(R.id.note_count)
    TextView notecount;
    @BindView(R.id.editor_count)
    public TextView editor_count;

    /**
     * Container matched by id in the sizing loops. It gets the taller dotviewparam in place of
     * menuparam so the link button and its strip both fit.
     */
    @BindView(R.id.link_parent)
    public RelativeLayout link_parent;
    @BindView(R.id.link_mode)
    public LinearLayout link_mode;
    @BindView(R.id.link_img_mode)
    public LorrobexTextView link_img_mode;
    @BindView(R.id.link)
    public RelativeLayout link;
    @BindView(R.id.link_img)
    public LorrobexTextView link_img;

    @BindView(R.id.add_list_item2)
    RelativeLayout addListItem2;
    @BindView(R.id.add_img2)
    LorrobexTextView addListItemImg2;
    @BindView(R.id.link_add)
    public LorrobexTextView link_add;
    @BindView(R.id.link_remove)
    public LorrobexTextView link_remove;
    @BindView(R.id.link_export)
    public LorrobexTextView link_export;
    @BindView(R.id.erase)
    public LorrobexTextView erase;

    @BindView(R.id.views_parent)
    public RelativeLayout views_parent;
    @BindView(R.id.dots_img)
    LorrobexTextView dots_img;
    /**
     * Popup that holds the overflow buttons. setDotLayout anchors it at the bottom right, and the
     * dots click opens or closes it.
     */
    @BindView(R.id.dots_layout)
    public LinearLayout dots_layout;
    /**
     * Toggle for the overflow popup. Its selected state says whether the popup is open, and many
     * branches clear that state when they close the popup.
     */
    @BindView(R.id.dots)
    public RelativeLayout dots;
    @BindColor(R.color.blue)
    int bluecolor;

    @BindView(R.id.print)
    public RelativeLayout print;
    @BindColor(R.color.black)
    int blackcolor;
    @BindView(R.id.public_export_layout)
    RelativeLayout publicExport;
    @BindView(R.id.public_export_layout2)
    RelativeLayout publicExport2;

    private DocumentBook featureCodes;
    private boolean isdefaultfeature = true;
    /**
     * Icon text size for the current layout: 22 or 20 in portrait (tablet or phone), 14 or 15 in
     * landscape. setDotLayout also applies it to the popup's icons, so it must be set before
     * dotview runs.
     */
    int textsize;
    /**
     * Original pixel text size of the note badge. It is captured the first time a count above 99
     * shrinks the badge, and 0 means it has not been captured yet.
     */
    private float noteCountTextSize;
    private float editorCountTextSize;
    /**
     * One LayoutParams object that both count badges share. getBadgeParems rebuilds it for the
     * current orientation, and the sizing loops use it, so they call getBadgeParems first.
     */
    RelativeLayout.LayoutParams badgeparam;
    /**
     * Copy of the dots selected state after the last dots click, readable from outside.
     */
    public boolean isDotsLayoutSelected;
    private DocumentBook currentBook;

    @BindView(R.id.print_img)
    LorrobexTextView print_img;
    /**
     * Looked up by id instead of by ButterKnife. openMenu and closeMenu animate it, and init
     * leaves it GONE so the column starts collapsed.
     */
    public LinearLayout menulayout;
    /**
     * Its visibility chooses the bottom position of the column tagged "bottom" in recreate and
     * recreateView: 60 px when it is shown, 20 px otherwise or when it was never set.
     */
    private RelativeLayout subtabslayout;
    /**
     * Assigned only in init, so it stays null with the one-argument constructor. Several branches
     * check it for null before they use it.
     */
    private LorrobexApplication lorrobexApplication;
    /**
     * checkFeaturesAndHideViews replaces this with a fresh instance before it runs its
     * asynchronous feature checks.
     */
    UserFunctions userFunctions = new UserFunctions();


    public DocumentBook getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBook(DocumentBook currentBook) {
        this.currentBook = currentBook;
    }

    /**
     * Action codes passed to RightMenuListener.rightMenuLister. createDrawingViews also uses
     * DRAWING_MODE and LINK to pick the strip size and the button it hides.
     */
    public enum RightMenu {
        FULL_SCREEN,PAGE_EDITOR,SHARE,IMPORTS,DRAWING_MODE,DRAW,CALL,NOTE,BOOKMARK,CLICK_ADD,BOOK_EDITOR,MENU_OPEN,MENU_CLOSE,DRAW_CONFIG,DRAW_ERASE,SAVE_AS_TEMPLATE,DOTSVIEW,PRINT,PUBLIC_EXPORT,LINK,LINK_ADD,LINK_REMOVE,LINK_EXPORT
    }





    /**
     * Uses GONE instead of INVISIBLE so the column closes the gap left by the button.
     */
    public void showOrHideSaveAsTemplateIcon(boolean isVisible){
        if(isVisible)
            saveAsTemplate.setVisibility(View.VISIBLE);
        else
            saveAsTemplate.setVisibility(View.GONE);
    }



    /**
     * Writes the same field that changeMode sets and getView returns. It does not touch preLayout,
     * so no selection highlight is moved.
     */
    public void setPreView(RelativeLayout preView) {
        this.getLayoutview = preView;

    }

    /**
     * true removes paint, bookmark, note and call. false shows them again and also shows
     * paint_parent, which the hide branch leaves as it is. note is null-checked, while the other
     * views are used directly.
     */
    public void hideIconsForCreatedEleBook(boolean isCreatedElebook){

        if(isCreatedElebook){
            paint.setVisibility(GONE);
            bookmark.setVisibility(GONE);
            if(note != null) {
                note.setVisibility(GONE);
            }
            call.setVisibility(GONE);

        }
        else{
            paint_parent.setVisibility(VISIBLE);
            paint.setVisibility(VISIBLE);
            bookmark.setVisibility(VISIBLE);
            if(note != null) {
                note.setVisibility(VISIBLE);
            }
            call.setVisibility(VISIBLE);
        }
    }

    /**
     * Read later by recreate and recreateView to choose the bottom offset of the "bottom" column.
     */
    public void setSubtabslayout(RelativeLayout layout){
        this.subtabslayout=layout;
    }

    public void closeMenufromBook() {
    }

    /**
     * Returns both import buttons and their icons to unselected and gives both buttons the plain
     * background.
     */
    public void changeImportDisable(RelativeLayout preLayout){
        impoert.setSelected(false);
        impoert2.setSelected(false);
        impoert.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
        impoert2.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
        impoert_img.setSelected(false);
        impoert_img2.setSelected(false);
    }

    /**
     * Closes the overflow popup and clears only the dots container's selected flag. dots_img keeps
     * its state.
     */
    public void disableDotsLayout(){
        dots_layout.setVisibility(GONE);
        dots.setSelected(false);
    }

    /**
     * Runs three feature checks. The call and public export buttons are only ever hidden here,
     * never shown again, so a later success does not bring them back.
     */
    public void checkFeaturesAndHideViews() {
        // A successful CALL check leaves the views unchanged. On failure both call buttons and
        // both divider views are removed.
        if (UserFunctions.checkDirectValidateFeature("CALL",mContex)) {

        }else {
            call.setVisibility(View.GONE);
            call2.setVisibility(View.GONE);
            call_top_view.setVisibility(View.GONE);
            call_bottom_view.setVisibility(View.GONE);
        }
        userFunctions = new UserFunctions();
        // The answer arrives in a callback. The check reads getCurrentBook at call time, so
        // setCurrentBook should run before this method to check the right book.
        userFunctions.directValidateBookFeaturesWithoutShowingPopUps("ELEPUBEXPLIB", getCurrentBook(), mContex, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
                if(!isAccess) {
                    publicExport.setVisibility(View.GONE);
                    publicExport2.setVisibility(View.GONE);
                }
            }
        });
        userFunctions.directValidateBookFeaturesWithoutShowingPopUps("PRINT", getCurrentBook(), mContex, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
            }
        });
    }

    /**
     * Selects the link button and each of its direct LorrobexTextView children. Deeper descendants
     * are not changed.
     */
    public void enableLinkIcon(){
        link.setSelected(true);
        for (int i1=0; i1 < link.getChildCount(); i1++) {
            View view = link.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(true);
            }
        }

    }

    /**
     * Opposite of enableLinkIcon: clears the selected state of the link button and of its direct
     * LorrobexTextView children.
     */
    public void disableLinkIcon(){
        link.setSelected(false);
        for (int i1=0; i1 < link.getChildCount(); i1++) {
            View view = link.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(false);
            }
        }

    }

    /**
     * Stored context. The feature-checked clicks cast it to BookViewActivity, so in any other
     * context those branches throw ClassCastException at the cast.
     */
    Context mContex;
    AddPageListener addPageListener;
    /**
     * Set only when the context implements RightMenuListener. Most onClick branches call it
     * without a null check, so the hosting context needs to implement it.
     */
    RightMenuListener menusListeners;
    /**
     * Only stores the context and its listener roles. init is not called, so nothing is inflated
     * and the bound fields stay unset.
     */
    public RightMenuLayout(Context context) {
        super(context);
        this.mContex=context;
        if(mContex instanceof AddPageListener)
            addPageListener=(AddPageListener)mContex;
        if(mContex instanceof RightMenuListener)
            menusListeners=(RightMenuListener)mContex;
    }


    /**
     * init runs before mContex is assigned here, which is harmless because init stores the same
     * context itself.
     */
    public RightMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.mContex=context;
        if(mContex instanceof AddPageListener)
            addPageListener=(AddPageListener)mContex;
        if(mContex instanceof RightMenuListener)
            menusListeners=(RightMenuListener)mContex;
    }

    public RightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.mContex=context;
        if(mContex instanceof AddPageListener)
            addPageListener=(AddPageListener)mContex;
        if(mContex instanceof RightMenuListener)
            menusListeners=(RightMenuListener)mContex;
    }

    public RightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        this.mContex=context;
        if(mContex instanceof AddPageListener)
            addPageListener=(AddPageListener)mContex;
        if(mContex instanceof RightMenuListener)
            menusListeners=(RightMenuListener)mContex;
    }


    /**
     * Order matters: the layout is inflated first so ButterKnife.bind can find the children,
     * listeners come next, then the size pass, then the starting collapsed state.
     */
    private void init(Context context) {

        this.mContex=context;

        // Inflates into this view as the parent, so the children of layout_right_menu become this
        // view's children.
        inflate(context, R.layout.layout_right_menu, this);
        lorrobexApplication = LorrobexApplication.getInstance();
        context.getApplicationContext().getAssets();

        // Fills every @BindView and @BindColor field from the newly inflated children. Any of them
        // used before this line is null.
        ButterKnife.bind(this);
        menulayout=findViewById(R.id.menulayout);
        menulayout.setVisibility(VISIBLE);
        pageeditor.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        add.setOnClickListener(this);
        share.setOnClickListener(this);
        impoert.setOnClickListener(this);
        fullscreen2.setOnClickListener(this);
        mindMap2.setOnClickListener(this);
        share2.setOnClickListener(this);
        impoert2.setOnClickListener(this);
        // The second import button starts hidden.
        impoert2.setVisibility(View.GONE);
        call.setOnClickListener(this);
        call2.setOnClickListener(this);
        // This tag is overwritten with "View" as soon as onClick handles any click on this button.
        call.setTag("call");
        note.setOnClickListener(this);
        paint.setOnClickListener(this);

        bookmark.setOnClickListener(this);
        bookeditor.setOnClickListener(this);
        saveAsTemplate.setOnClickListener(this);
        rightarrow.setOnClickListener(this);
        leftarrow.setOnClickListener(this);
        paint_conf.setOnClickListener(this);
        page_editor_img.setOnClickListener(this);
        erase.setOnClickListener(this);
        paint_img_mode.setOnClickListener(this);
        link_img_mode.setOnClickListener(this);
        link.setOnClickListener(this);
        link_add.setOnClickListener(this);
        link_remove.setOnClickListener(this);
        link_export.setOnClickListener(this);
        print.setOnClickListener(this);
        publicExport.setOnClickListener(this);
        publicExport2.setOnClickListener(this);
        dots.setOnClickListener(this);

        // Sizes are chosen by orientation and device. For example, portrait tablet gives buttons
        // of 60 by 45 through toPx with a 15-pixel bottom margin and text size 22, and landscape
        // phone gives 50 by 35, a 10-pixel margin and text size 15. Margins are plain pixel values
        // because they skip toPx.
        LinearLayout.LayoutParams menuparam=null;
        LinearLayout.LayoutParams dotviewparam=null;
        RelativeLayout.LayoutParams dotparam=null;
        LinearLayout.LayoutParams linelayoutparam=null;
        // Stored in the shared field, which dotview, getBadgeParems and createDrawingViews read
        // later.
        orientation=Utils.getScreenOrientation(mContex);
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {

            if(Utils.isTablet(getContext())){
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex),Utils.toPx(45,mContex));
                menuparam.bottomMargin = 15;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 15;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(60,mContex), Utils.toPx(45,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                textsize=22;
            }else{
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex),Utils.toPx(35,mContex));
                menuparam.bottomMargin = 10;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 10;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(35,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                textsize=20;
            }

        }
        else{

            if(Utils.isTablet(getContext())){
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex),Utils.toPx(30,mContex));
                menuparam.bottomMargin = 8;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 8;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 7;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(55,mContex), Utils.toPx(30,mContex));
                dotparam.bottomMargin=1;

                textsize=14;
            }else{
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex),Utils.toPx(35,mContex));
                menuparam.bottomMargin = 10;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(90,mContex));
                dotviewparam.bottomMargin = 10;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 10;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(35,mContex));
                dotparam.bottomMargin=1;

                textsize=15;
            }

        }
        // Must run before the loop below, which assigns badgeparam to the count badges.
        getBadgeParems();

        // Walks views_parent, then each LinearLayout column, then each RelativeLayout button.
        // Every button gets menuparam and each LorrobexTextView in it gets textsize, and
        // paint_parent and link_parent are then resized again below.
        for (int i=0; i < views_parent.getChildCount(); i++) {

            View view= views_parent.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout=(LinearLayout)view;
                for (int i1=0; i1 < layout.getChildCount(); i1++) {
                    View view1=layout.getChildAt(i1);

                    if (view1 instanceof RelativeLayout) {

                        ((RelativeLayout)view1).setLayoutParams(menuparam);
                        for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                            View view2=((RelativeLayout)view1).getChildAt(i2);
                            if (view2 instanceof LorrobexTextView) {
                                ((LorrobexTextView)view2).setTextSize(textsize);
                            }
                            // Both note_count and editor_count receive the same badgeparam
                            // instance. The rule added here is already set by getBadgeParems.
                            if(view2 instanceof TextView && (view2.getId() == R.id.note_count || view2.getId() == R.id.editor_count ) ){
                                badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                                ((TextView) view2).setLayoutParams(badgeparam);
                            }

                        }


                        // The drawing container replaces menuparam with the taller dotviewparam.
                        // Its RelativeLayout children get dotparam and their icons textsize, and
                        // icons in LinearLayout children get textsize too.
                        if (((RelativeLayout)view1).getId() == R.id.paint_parent) {

                            ((RelativeLayout)view1).setLayoutParams(dotviewparam);

                            for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                                View view2=((RelativeLayout)view1).getChildAt(i2);
                                if (view2 instanceof RelativeLayout) {
                                    ((RelativeLayout)view2).setLayoutParams(dotparam);
                                    for (int i11=0; i11 < ((RelativeLayout)view2).getChildCount(); i11++) {
                                        if (((RelativeLayout)view2).getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)((RelativeLayout)view2).getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }
                                if (view2 instanceof LinearLayout) {
                                    LinearLayout linearLayout=(LinearLayout) view2;
                                    for (int i11=0; i11 < linearLayout.getChildCount(); i11++) {
                                        if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)linearLayout.getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                            }
                        }
                        else   if (((RelativeLayout)view1).getId() == R.id.link_parent) {

                            ((RelativeLayout)view1).setLayoutParams(dotviewparam);

                            for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                                View view2=((RelativeLayout)view1).getChildAt(i2);
                                if (view2 instanceof RelativeLayout) {
                                    ((RelativeLayout)view2).setLayoutParams(dotparam);
                                    for (int i11=0; i11 < ((RelativeLayout)view2).getChildCount(); i11++) {
                                        if (((RelativeLayout)view2).getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)((RelativeLayout)view2).getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                                if (view2 instanceof LinearLayout) {
                                    LinearLayout linearLayout=(LinearLayout) view2;
                                    for (int i11=0; i11 < linearLayout.getChildCount(); i11++) {
                                        if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)linearLayout.getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                            }
                        }

                    }
                    // Checked for any child type, so the divider views get the full-width,
                    // 1-pixel-high params whether or not they are layouts.
                    if (view1.getId() == R.id.call_bottom_view || view1.getId() == R.id.call_top_view
                            || view1.getId() == R.id.topView) {
                        view1.setLayoutParams(linelayoutparam);
                    }
                }

            }

        }
        // Start collapsed: the menu layout is hidden and rightarrow is shown.
        dots.setVisibility(GONE);
        menulayout.setVisibility(GONE);
        rightarrow.setVisibility(View.VISIBLE);

        // dotview positions the dots button and popup using the orientation and textsize set
        // above.
        dotview();

        // Final starting state: tablet portrait shows bottom_ and hides dots, while tablet
        // landscape and phones show dots and hide bottom_.
        if(Utils.isTablet(getContext())){
	        bottom_.setVisibility(VISIBLE);
            dots.setVisibility(GONE);
            if(orientation== Configuration.ORIENTATION_LANDSCAPE) {
                dots.setVisibility(VISIBLE);
                bottom_.setVisibility(GONE);
            }

        }else{
            dots.setVisibility(VISIBLE);
            bottom_.setVisibility(GONE);
        }
        dots_layout.setVisibility(GONE);
    }

    /**
     * Marks the note button selected before returning it, so calling this also changes how the
     * button looks.
     */
    public RelativeLayout getNoteView() {
        note.setSelected(true);
        if(note != null){
            return note;
        }
        else {
            return null;
        }
    }

    public void setisdefaultfeature(boolean isDefaultFeature){
        this.isdefaultfeature=isDefaultFeature;
    }

    /**
     * Set by closeMenu and consumed by refreshViewforFitLayout, which reopens the menu once.
     */
    boolean opend=false;
    int orientation;
    String recreate = "";
    String preCheck = "";

    /**
     * Hides views_parent, decides the bar or dots state, then slides menulayout. In landscape the
     * end of the method sets the final state: dots shown, popup closed, bottom_ hidden.
     */
    public void openMenu(){

        views_parent.setVisibility(GONE);
        orientation=Utils.getScreenOrientation(mContex);

        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
	        if(paint_mode.getVisibility()==VISIBLE){
                bottom_.setVisibility(GONE);
            }else{
                bottom_.setVisibility(VISIBLE);
            }

            if(link_mode.getVisibility()==VISIBLE){
                bottom_.setVisibility(GONE);
            }else{
                bottom_.setVisibility(VISIBLE);
            }
        }else{
	        // Portrait phones never show bottom_. Portrait tablets show it and hide dots unless
	        // the link strip is open, in which case both stay as they are.
	        if(!Utils.isTablet(mContex)){
                bottom_.setVisibility(GONE);
            }else{
                if(link_mode.getVisibility()!=VISIBLE){

                    dots.setVisibility(GONE);
                    bottom_.setVisibility(VISIBLE);
                }

            }

        }
        rightarrow.setVisibility(View.VISIBLE);
        // Gives keyboard or D-pad focus to the arrow so it can be reached without touch.
        rightarrow.requestFocus();
        // slideToRight sets menulayout to INVISIBLE before its animation starts.
        slideToRight(menulayout);
        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
            dots.setVisibility(VISIBLE);
            dots_layout.setVisibility(GONE);
            bottom_.setVisibility(GONE);

        }
        // Raises this view above its siblings in the parent's drawing order.
        bringToFront();
    }

    /**
     * Shows views_parent again and sets opend so that the next refreshViewforFitLayout call
     * reopens the menu.
     */
    public void closeMenu(){

        views_parent.setVisibility(VISIBLE);
        opend=true;
        rightarrow.setVisibility(View.GONE);
        slideToLeft(menulayout);
        pageeditor.requestFocus();

    }

    /**
     * Example: after closeMenu, opend is true, so the first call runs openMenu and clears the
     * flag, and a second call does nothing.
     */
    public void refreshViewforFitLayout() {
        if(opend){
            openMenu();
            opend=false;
        }


    }

    public void setFeatureCodes(DocumentBook book){
        this.featureCodes=book;
    }

    /**
     * true only changes the background to the highlight. false restores the plain background and
     * clears paint's selected flag. In landscape the dots button is shown unselected and the bar
     * is hidden.
     */
    public void setDrawButtonVisible(boolean isEnable){
        if(isEnable){
            paint.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode));
        }
        else{
            paint.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
            paint.setSelected(false);
        }
        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
            dots.setVisibility(VISIBLE);
            dots_img.setSelected(false);
            bottom_.setVisibility(GONE);
        }

    }

    /**
     * Sets the same visibility on link_parent and link, and closes the link strip if it was open
     * so it does not remain alone.
     */
    public void hideAndShowLinkView(int visibility){

        link_parent.setVisibility(visibility);
        link.setVisibility(visibility);
        if(link != null && link_parent != null){
            if(link_mode.getVisibility() == VISIBLE)
                link_mode.setVisibility(GONE);
        }

    }

    /**
     * The int overload shows or hides the paint button and always closes the drawing strip.
     */
    public void setDrawButtonVisible(int visible){
        if(paint != null && paint_mode != null){
            paint.setVisibility(visible);
            paint_mode.setVisibility(GONE);
        }

    }



    /**
     * 8 is View.GONE. With paint gone, focus jumps straight from bookmark to print. Otherwise the
     * chain is bookmark, paint, print, with bookeditor going up to print and down to impoert.
     */
    public void setDrawVisible(int visible){

        if(visible==8){
            bookmark.setNextFocusDownId(R.id.print);
            print.setNextFocusUpId(R.id.bookmark);
        }

        else {
            bookmark.setNextFocusDownId(R.id.paint);
            paint.setNextFocusUpId(R.id.bookmark);

            paint.setNextFocusDownId(R.id.print);
            bookeditor.setNextFocusUpId(R.id.print);
            bookeditor.setNextFocusDownId(R.id.impoert);
        }

        paint.setVisibility(visible);
        paint_mode.setVisibility(GONE);
    // Skipped while mindMap2 is selected. On tablets it restores bar or dots by orientation, and
    // on phones it only closes the popup.
    if(!mindMap2.isSelected()){
            if(Utils.isTablet(mContex)){
                bottom_.setVisibility(VISIBLE);
                dots_layout.setVisibility(GONE);
                dots.setVisibility(GONE);
                // Refreshes the shared field so the landscape check uses the current rotation.
                orientation=Utils.getScreenOrientation(mContex);
                if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    dots.setVisibility(VISIBLE);
                    dots_img.setSelected(false);
                    bottom_.setVisibility(GONE);
                }
            }else {
                dots_layout.setVisibility(GONE);
                dots.setSelected(false);
            }

        }


    }

    @Override
    public void onClick(View view) {

        // During a live session every click only shows the live-mode alert.
        if(!LorrobexApplication.getInstance().isIsinLive()){
            impoert.setEnabled(true);
            impoert.setClickable(true);
            impoert2.setEnabled(true);
            impoert2.setClickable(true);
            // Tag "View" is the default for the listener. Some branches overwrite it with "Draw",
            // "Link" or "open", and in the feature-checked branches the tag is set inside the
            // callback.
            view.setTag("View");
            // On tablets, a click on anything except the listed buttons and dots itself closes an
            // open dots popup before the action runs.
            if(view.getId() != fullscreen2.getId() && view.getId() != publicExport2.getId() && view.getId() != call2.getId() && view.getId() != impoert2.getId() && view.getId() != share2.getId() && view.getId() != mindMap2.getId() && view.getId() != dots.getId()){
                if(Utils.isTablet(mContex) && dots.isSelected()){
                    dots.setSelected(false);
                    dots_img.setSelected(false);
                    dots_layout.setVisibility(GONE);

                }
            }
            switch (view.getId()) {
                // changeMode toggles the highlight and clears the previously highlighted button,
                // then the listener is told.
                case R.id.page_editor:
                    changeMode((RelativeLayout)view);
                    menusListeners.rightMenuLister(RightMenu.PAGE_EDITOR,view);
                    break;
                // The icon stands in for its container: the highlight, tag and listener argument
                // all use pageeditor instead of the icon.
                case R.id.page_editor_img:
                    changeMode(pageeditor);
                    pageeditor.setTag("View");
                    menusListeners.rightMenuLister(RightMenu.PAGE_EDITOR,pageeditor);
                    break;
                // Both full-screen buttons report the same action, with the clicked view passed
                // through.
                case R.id.fullscreen:
                case R.id.fullscreen2:
                    changeMode((RelativeLayout)view);
                    menusListeners.rightMenuLister(RightMenu.FULL_SCREEN,view);
                    break;
                case R.id.add:
                    changeMode((RelativeLayout)view);
                    menusListeners.rightMenuLister(RightMenu.CLICK_ADD,view);
                    break;
                // Call clicks change no highlight; the listener alone handles them.
                case R.id.call:
                case R.id.call2:
                    menusListeners.rightMenuLister(RightMenu.CALL,view);
                    break;
                case R.id.note:

                    menusListeners.rightMenuLister(RightMenu.NOTE,view);
                    break;
                case R.id.bookmark:

                    menusListeners.rightMenuLister(RightMenu.BOOKMARK,view);
                    break;
                // bookeditor and mindmap2 share the BOOK_EDITOR action and both toggle their own
                // highlight.
                case R.id.bookeditor:
                case R.id.mindmap2:
                    changeMode((RelativeLayout)view);
                    menusListeners.rightMenuLister(RightMenu.BOOK_EDITOR,view);
                    break;
                // Tapping the strip's mode icon collapses the drawing strip back to the single
                // paint button, tells the listener with the icon view, then restores the bar on
                // tablets in portrait and the dots button elsewhere.
                case R.id.paint_img_mode:
                    if(lorrobexApplication!= null){
                        view.setTag("View");
                        paint_mode.setVisibility(GONE);
                        paint_parent.setVisibility(VISIBLE);
                        paint.setVisibility(VISIBLE);
                        menusListeners.rightMenuLister(RightMenu.DRAWING_MODE,view);
                        if(Utils.isTablet(mContex)){
			                bottom_.setVisibility(VISIBLE);
                            dots.setVisibility(GONE);
                            if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                                dots.setVisibility(VISIBLE);
                                bottom_.setVisibility(GONE);
                            }
                        }else {
                            bottom_.setVisibility(GONE);
                            dots.setVisibility(VISIBLE);
                        }
                    }
                    break;
                // Same collapse as paint_img_mode, gated by the DRAW feature check. Nothing
                // happens when the check fails.
                case R.id.paint_mode:{
                    UserFunctions.isValidateFeatures("DRAW", getCurrentBook(), mContex, ((BookViewActivity) mContex), new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isValidate) {
                            if (isValidate) {
                                if (lorrobexApplication != null) {
                                    view.setTag("View");
                                    paint_mode.setVisibility(GONE);
                                    paint_parent.setVisibility(VISIBLE);
                                    paint.setVisibility(VISIBLE);
                                    menusListeners.rightMenuLister(RightMenu.DRAWING_MODE,view);
                                    if(Utils.isTablet(mContex)){
                                        bottom_.setVisibility(VISIBLE);
                                        dots.setVisibility(GONE);
                                        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                                            dots.setVisibility(VISIBLE);
                                            bottom_.setVisibility(GONE);
                                        }
                                    }else {
                                        bottom_.setVisibility(GONE);
                                        dots.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    break;
                }
                // After DRAW is allowed, the click is tagged "Draw", sets up the D-pad chain for
                // the strip and closes an open link strip so only one strip shows. It then shows
                // dots and hides bottom_ on every device.
                case R.id.paint:{
                    UserFunctions.isValidateFeatures("DRAW", getCurrentBook(), mContex, ((BookViewActivity) mContex), new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isValidate) {
                            if (isValidate){
                                view.setTag("Draw");
                                menusListeners.rightMenuLister(RightMenu.DRAWING_MODE,view);
                                setPaintLayoutFocusTV();
                                if(link_mode.getVisibility() == VISIBLE){
                                    link_mode.setVisibility(GONE);

                                    link_parent.setVisibility(VISIBLE);
                                    link.setVisibility(VISIBLE);
                                }
                                bottom_.setVisibility(GONE);
                                dots.setVisibility(VISIBLE);
                            }
                        }
                    });
                break;
                }
                // createselected keeps one tool icon selected at a time, clearing the previously
                // selected one.
                case R.id.paint_conf:
                    view.setTag("Draw");
                    createselected((LorrobexTextView)view);
                    menusListeners.rightMenuLister(RightMenu.DRAW_CONFIG,view);
                    break;
                case R.id.erase:
                    view.setTag("Draw");
                    menusListeners.rightMenuLister(RightMenu.DRAW_ERASE,view);
                    break;
                // Both arrows send MENU_OPEN with tag "open". The listener runs before the
                // animation: left then opens the menu, right then closes it.
                case R.id.left_arrow:
                    view.setTag("open");
                    menusListeners.rightMenuLister(RightMenu.MENU_OPEN,view);
                    openMenu();
                    break;
                case R.id.right_arrow:
                    view.setTag("open");
                    menusListeners.rightMenuLister(RightMenu.MENU_OPEN,view);
                    closeMenu();
                    break;
                // Only allowed while the sharing state is AVAILABLE. With no current book nothing
                // happens.
                case R.id.impoert:
                case R.id.impoert2:

                    if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (getCurrentBook() != null) {

                            // The callback key decides the outcome. "notallowed_b",
                            // "notallowed_d", null and any other key do nothing. "both", "copy",
                            // "pageReference" and "overridable_both" highlight the button, store
                            // the key on the view under the R.string.copyrefernce tag and report
                            // IMPORTS.
                            new UserFunctions().validateCopyReferenceBookFeature("MLZCPY", "MLZLINK", getCurrentBook().getIsDefaultFeature(), getCurrentBook().getFeatureCodes(), getCurrentBook(), mContex, new ValidateBookFeatures() {
                                @Override
                                public void validateCode(String procedureKey) {
                                    if(procedureKey != null){
                                        switch (procedureKey){
                                            case "notallowed_b":
                                                break;
                                            case "notallowed_d":
                                                break;
                                            case "both":
                                            case "copy":
                                            case "pageReference":
                                            case "overridable_both":
                                                changeMode((RelativeLayout)view);
                                                view.setTag(R.string.copyrefernce, procedureKey);
                                                menusListeners.rightMenuLister(RightMenu.IMPORTS,view);
                                                break;
                                        }
                                    }
                                }
                            });

                        }
                    }else {
                        // In any other sharing state a single-button dialog says the feature is
                        // unavailable during a call.
                        UserFunctions.setCustomDialog(getContext(),getContext().getResources().getString(R.string.app_name),getContext().getResources().getString(R.string.feature_notavailable_in_call), getContext().getResources().getString(R.string.label_ok),"",0,null,true);
                    }

                    break;
                // A second tap on a selected dots button closes the popup. In both cases
                // isDotsLayoutSelected is updated and DOTSVIEW is sent.
                case R.id.dots:{
                    if(view.isSelected()){
                        view.setSelected(false);
                        dots_img.setSelected(false);
                        dots_layout.setVisibility(GONE);
                    }else {
                        // Unless the app is in enrichment, opening the popup first collapses both
                        // tool strips back to their single buttons.
                        if(!LorrobexApplication.getInstance().isEnrichment()){
                            paint_mode.setVisibility(GONE);
                            paint_parent.setVisibility(VISIBLE);
                            paint.setVisibility(VISIBLE);
                            if(link_mode.getVisibility() == VISIBLE){
                                link_mode.setVisibility(GONE);
                                link_parent.setVisibility(VISIBLE);
                                link.setVisibility(VISIBLE);
                            }
                        }
                        view.setSelected(true);
                        // This local variable shadows the field. dotview, called below, still
                        // reads the field value.
                        int orientation=Utils.getScreenOrientation(getContext());
                        if(Utils.isTablet(mContex)){
                            // Tablet portrait never opens the popup; it shows the bottom bar
                            // instead. Tablet landscape and phones show the popup.
                            if(orientation== Configuration.ORIENTATION_PORTRAIT){
                                dots.setVisibility(GONE);
                                bottom_.setVisibility(VISIBLE);
                            }else{
                                dots.setVisibility(VISIBLE);
                                dots_layout.setVisibility(VISIBLE);

                                dotview();
                                // Set after dotview because dotview clears dots_img's selected
                                // state.
                                dots_img.setSelected(true);
                            }
                        }else {
                            dots.setVisibility(VISIBLE);
                            dots_layout.setVisibility(VISIBLE);

                            dotview();
                            dots_img.setSelected(true);
                        }
                    }
                    isDotsLayoutSelected = view.isSelected();
                    menusListeners.rightMenuLister(RightMenu.DOTSVIEW, view);
                    break;
                }

                // The three link actions tag the view "Link" and only tell the listener, with no
                // change to the layout.
                case R.id.link_add:
                    view.setTag("Link");
                    menusListeners.rightMenuLister(RightMenu.LINK_ADD,view);
                    break;

                case R.id.link_remove:
                    view.setTag("Link");
                    menusListeners.rightMenuLister(RightMenu.LINK_REMOVE,view);
                    break;

                case R.id.link_export:
                    view.setTag("Link");
                    menusListeners.rightMenuLister(RightMenu.LINK_EXPORT,view);
                    break;

                // Collapses the link strip back to the link button, marks the icon selected,
                // reports LINK, then restores the bar on tablets in portrait and the dots button
                // elsewhere.
                case R.id.link_img_mode:

                    view.setTag("View");
                    link_mode.setVisibility(GONE);
                    link_parent.setVisibility(VISIBLE);
                    link.setVisibility(VISIBLE);
                    view.setSelected(true);
                    menusListeners.rightMenuLister(RightMenu.LINK,view);

                    if(Utils.isTablet(mContex)){
                        bottom_.setVisibility(VISIBLE);
                        dots.setVisibility(GONE);
                        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                            dots.setVisibility(VISIBLE);
                            bottom_.setVisibility(GONE);
                        }
                    }else{
                        bottom_.setVisibility(GONE);
                        dots.setVisibility(VISIBLE);
                    }

                    break;

                // Same collapse as link_img_mode, gated by the CRTLINKS feature check. Nothing
                // happens when the check fails.
                case R.id.link_mode:
                    {
                        UserFunctions.isValidateFeatures("CRTLINKS", getCurrentBook(), mContex, ((BookViewActivity) mContex), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isValidate) {
                                if (isValidate) {
                                    view.setTag("View");
                                    link_mode.setVisibility(GONE);
                                    link_parent.setVisibility(VISIBLE);
                                    link.setVisibility(VISIBLE);
                                    menusListeners.rightMenuLister(RightMenu.LINK,view);
                                    if(Utils.isTablet(mContex)){
                                        bottom_.setVisibility(VISIBLE);
                                        dots.setVisibility(GONE);
                                        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                                            dots.setVisibility(VISIBLE);
                                            bottom_.setVisibility(GONE);
                                        }
                                    }else{
                                        bottom_.setVisibility(GONE);
                                        dots.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                    break;

                // Needs an AVAILABLE sharing state and CRTLINKS. It then reports LINK tagged
                // "Link", wires the strip's focus chain, shows dots and closes the drawing strip
                // so only the link tools remain.
                case R.id.link: {
                    if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        UserFunctions.isValidateFeatures("CRTLINKS", getCurrentBook(), mContex, ((BookViewActivity) mContex), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isValidate) {
                                if (isValidate) {
                                    view.setTag("Link");
                                    menusListeners.rightMenuLister(RightMenu.LINK, view);
                                    setLinkLayoutFocusTV();
                                    bottom_.setVisibility(GONE);
                                    dots.setVisibility(VISIBLE);
                                    paint_mode.setVisibility(GONE);
                                    paint_parent.setVisibility(VISIBLE);
                                    paint.setVisibility(VISIBLE);
                                }
                            }
                        });
                    }else {
                        UserFunctions.setCustomDialog(getContext(),getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call),getResources().getString(R.string.ok),"", 0,null,true);
                    }
                    break;
                }

                case R.id.print: {
                    menusListeners.rightMenuLister(RightMenu.PRINT,view);
                    break;
                }

                case R.id.public_export_layout:
                case R.id.public_export_layout2:{
                    menusListeners.rightMenuLister(RightMenu.PUBLIC_EXPORT,view);
                    break;
                }
                // After either share button, focus moves to share2.
                case R.id.share2:
                case R.id.share:{

                    menusListeners.rightMenuLister(RightMenu.SHARE,view);

                    share2.requestFocus();
                    break;
                }

                default:
                    break;

            }

        }else{
            getAlert(getContext().getResources().getString(R.string.livem),getContext().getResources().getString(R.string.livemmsg),getContext().getResources().getString(R.string.okey));
        }

    }

    /**
     * Shows the live-session message through the shared custom dialog helper.
     */
    private void getAlert(String title,String msg,String okey){
        UserFunctions.setCustomDialog(mContex, title, msg, okey,"no",0,null,true);
    }

    boolean isEnrichment;
    /**
     * Stores and returns its argument. This is separate from LorrobexApplication.isEnrichment, which
     * the dots click reads.
     */
    public boolean isEnrichment(boolean isenrichment){
        isEnrichment=isenrichment;
        return isenrichment;
    }

    /**
     * paint_mode is made visible before createDrawingViews runs. That method hides the paint
     * button only when the strip is already visible, so this order is what replaces the button
     * with the strip.
     */
    public void setPaint(View view){

        if(lorrobexApplication!= null){
            paint_mode.setVisibility(VISIBLE);
            orientation=Utils.getScreenOrientation(mContex);
            createDrawingViews(paint_mode, RightMenu.DRAWING_MODE);

            // Phones close the popup. Tablets show the bar in portrait and the dots button in
            // landscape.
            if(!Utils.isTablet(mContex)){
                dots_layout.setVisibility(GONE);
                dots.setSelected(false);
            }else{
	            bottom_.setVisibility(VISIBLE);
                dots.setVisibility(GONE);
                if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    dots.setVisibility(VISIBLE);
                    bottom_.setVisibility(GONE);
                }
            }




            // Tags the argument so the listener can tell it came from the drawing setup.
            view.setTag("Draw");

        }

    }


    /**
     * Opens the link strip in place of the link button. A strip that is INVISIBLE rather than GONE
     * is not changed first, so createDrawingViews sees it as not visible and leaves the link
     * button shown.
     */
    public void setLink(View view){

        if(lorrobexApplication!= null){

            if(link_mode.getVisibility() == GONE)
                link_mode.setVisibility(VISIBLE);
            orientation=Utils.getScreenOrientation(mContex);
            createDrawingViews(link_mode, RightMenu.LINK);

            if(!Utils.isTablet(mContex)){
                dots_layout.setVisibility(GONE);
                dots.setSelected(false);
            }else{
	            bottom_.setVisibility(VISIBLE);
                dots.setVisibility(GONE);
                if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    dots.setVisibility(VISIBLE);
                    bottom_.setVisibility(GONE);
                }
            }

            view.setTag("Link");
        }

    }

    /**
     * Re-sizes the column after a configuration change. Unlike init, landscape uses the 55 by 30
     * sizes and text size 14 on phones and tablets alike.
     */
    public void recreate(NPage nPage){

        orientation = Utils.getScreenOrientation(mContex);
        // Run before the loop so the badges get params for the new orientation.
        getBadgeParems();

        LinearLayout.LayoutParams menuparam=null;
        LinearLayout.LayoutParams dotviewparam=null;
        RelativeLayout.LayoutParams dotparam=null;
        LinearLayout.LayoutParams linelayoutparam=null;

        if(orientation== Configuration.ORIENTATION_PORTRAIT) {

            if(Utils.isTablet(getContext())){
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex),Utils.toPx(45,mContex));
                menuparam.bottomMargin = 15;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 15;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(60,mContex), Utils.toPx(45,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                textsize=22;
            }else{
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex),Utils.toPx(35,mContex));
                menuparam.bottomMargin = 10;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 10;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(35,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                textsize=20;
            }

        }
        else{
            menuparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex),Utils.toPx(30,mContex));
            menuparam.bottomMargin = 8;

            dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex), LayoutParams.WRAP_CONTENT);
            dotviewparam.bottomMargin = 8;

            linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
            linelayoutparam.bottomMargin = 7;

            dotparam = new RelativeLayout.LayoutParams(Utils.toPx(55,mContex), Utils.toPx(30,mContex));
            dotparam.bottomMargin=1;

            textsize=14;
        }

        for (int i=0; i < views_parent.getChildCount(); i++) {

            View view= views_parent.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout=(LinearLayout)view;

                // setBottom sets the column's bottom edge directly, in pixels, rather than a
                // margin: 60 while the sub-tabs layout is shown, otherwise 20.
                if (layout.getTag() != null && layout.getTag().equals("bottom")) {
                    if (subtabslayout != null) {
                        if (subtabslayout.getVisibility() == VISIBLE)
                            layout.setBottom(60);
                        else
                            layout.setBottom(20);
                    } else
                        layout.setBottom(20);
                }

                for (int i1=0; i1 < layout.getChildCount(); i1++) {
                    View view1=layout.getChildAt(i1);

                    if (view1 instanceof RelativeLayout) {


                        ((RelativeLayout)view1).setLayoutParams(menuparam);
                        for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                            View view2=((RelativeLayout)view1).getChildAt(i2);

                            if (view2 instanceof LorrobexTextView) {
                                ((LorrobexTextView)view2).setTextSize(textsize);
                            }
                            // Same shared badgeparam as in init, now rebuilt for the current
                            // orientation.
                            if(view2 instanceof TextView && (view2.getId() == R.id.note_count || view2.getId() == R.id.editor_count ) ){
                                badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                                ((TextView) view2).setLayoutParams(badgeparam);
                            }
                        }


                        if (((RelativeLayout)view1).getId() == R.id.paint_parent) {



                            ((RelativeLayout)view1).setLayoutParams(dotviewparam);
                            for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                                View view2=((RelativeLayout)view1).getChildAt(i2);
                                if (view2 instanceof RelativeLayout) {
                                    ((RelativeLayout)view2).setLayoutParams(dotparam);
                                    for (int i11=0; i11 < ((RelativeLayout)view2).getChildCount(); i11++) {
                                        if (((RelativeLayout)view2).getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)((RelativeLayout)view2).getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }
                                if (view2 instanceof LinearLayout) {
                                    LinearLayout linearLayout=(LinearLayout) view2;
                                    for (int i11=0; i11 < linearLayout.getChildCount(); i11++) {
                                        if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)linearLayout.getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                            }
                        }
                        // This is a separate if, not an else-if as in init. The two ids differ, so
                        // the result is the same.
                        if (((RelativeLayout)view1).getId() == R.id.link_parent) {
                            ((RelativeLayout)view1).setLayoutParams(dotviewparam);
                            for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                                View view2=((RelativeLayout)view1).getChildAt(i2);
                                if (view2 instanceof RelativeLayout) {
                                    ((RelativeLayout)view2).setLayoutParams(dotparam);
                                    for (int i11=0; i11 < ((RelativeLayout)view2).getChildCount(); i11++) {
                                        if (((RelativeLayout)view2).getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)((RelativeLayout)view2).getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                                if (view2 instanceof LinearLayout) {
                                    LinearLayout linearLayout=(LinearLayout) view2;
                                    for (int i11=0; i11 < linearLayout.getChildCount(); i11++) {
                                        if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                            ((LorrobexTextView)linearLayout.getChildAt(i11)).setTextSize(textsize);

                                        }
                                    }
                                }

                            }
                        }

                    }
                    if (view1.getId() == R.id.call_bottom_view || view1.getId() == R.id.call_top_view
                            || view1.getId() == R.id.topView) {
                        view1.setLayoutParams(linelayoutparam);
                    }
                }

            }

        }

        // createDrawingViews leaves paint GONE while the drawing strip is open, so the strip is
        // resized for the new orientation. A non-null page skips both strip rebuilds.
        if (paint.getVisibility() == View.GONE && nPage == null) {
            createDrawingViews(paint_mode, RightMenu.DRAWING_MODE);
        }
        if (link.getVisibility() == View.GONE && nPage == null) {
            createDrawingViews(link_mode, RightMenu.LINK);
        }

        // Runs last so the dots button and popup use the new orientation and textsize.
        dotview();
    }
    /**
     * D-pad chain for the drawing strip: mode icon, config, erase, then down to left_arrow.
     */
    private void setPaintLayoutFocusTV() {
        paint_img_mode.requestFocus();
        paint_img_mode.setNextFocusUpId(R.id.bookmark);
        paint_img_mode.setNextFocusDownId(R.id.paint_conf);

        paint_conf.setNextFocusUpId(R.id.paint_img_mode);
        paint_conf.setNextFocusDownId(R.id.erase);

        erase.setNextFocusUpId(R.id.paint_conf);
        erase.setNextFocusDownId(R.id.left_arrow);
    }

    /**
     * D-pad chain for the link strip. It loops: link, add, remove, export, and from export back
     * down to link.
     */
    private void setLinkLayoutFocusTV() {
        link_add.setNextFocusUpId(R.id.link);
        link_add.setNextFocusDownId(R.id.link_remove);

        link_remove.setNextFocusUpId(R.id.link_add);
        link_remove.setNextFocusDownId(R.id.link_export);

        link_export.setNextFocusUpId(R.id.link_remove);
        link_export.setNextFocusDownId(R.id.link);
    }

    // Positions the dots button and its popup layout for the current device and orientation
    private void dotview(){

        // Inside this branch the device is always a tablet, so the
        // button sits 75 dp above the bottom.
        if(orientation!=Configuration.ORIENTATION_LANDSCAPE && Utils.isTablet(mContex)) {
            ViewGroup.LayoutParams dotparam=new RelativeLayout.LayoutParams(Utils.toPx(60,mContex), Utils.toPx(45,mContex));
            if(!Utils.isTablet(mContex)){
                ((RelativeLayout.LayoutParams)dotparam).bottomMargin=Utils.toPx(50,mContex);
            }else{
                ((RelativeLayout.LayoutParams)dotparam).bottomMargin=Utils.toPx(75,mContex);
            }

            ((RelativeLayout.LayoutParams)dotparam).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Aligned to the parent's bottom; the margin set above lifts it off that edge.
            dots.setLayoutParams(dotparam);
            dots_img.setSelected(false);
            // Also rebuilds the popup's own params and child sizes.
            setDotLayout();

            // In this branch the bar replaces the dots button, so the popup is closed as well.
            bottom_.setVisibility(VISIBLE);
            dots.setVisibility(GONE);
            dots_layout.setVisibility(GONE);
        }else{
            // Example: on a phone the dots button is 50 by 35 with a 60 margin, and in tablet
            // landscape the same size with a 50 margin, all through toPx.
            ViewGroup.LayoutParams dotparam=new RelativeLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(35,mContex));
            if(!Utils.isTablet(mContex)){
                ((RelativeLayout.LayoutParams)dotparam).bottomMargin=Utils.toPx(60,mContex);
            }else{
                ((RelativeLayout.LayoutParams)dotparam).bottomMargin=Utils.toPx(50,mContex);
            }

            ((RelativeLayout.LayoutParams)dotparam).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dots.setLayoutParams(dotparam);
            dots_img.setSelected(false);
            setDotLayout();
        }

        // Applies the same bar or dots rule as the end of init to whichever branch ran above.
        if(Utils.isTablet(getContext())){
	        bottom_.setVisibility(VISIBLE);
            dots.setVisibility(GONE);
            if(orientation== Configuration.ORIENTATION_LANDSCAPE) {
                dots.setVisibility(VISIBLE);
                bottom_.setVisibility(GONE);
            }

        }else{
            dots.setVisibility(VISIBLE);
            bottom_.setVisibility(GONE);
        }
    }
    /**
     * Anchors the popup to the bottom right with an end margin of 70 through toPx, and a bottom
     * margin of 45 on tablets or 55 on phones. Each RelativeLayout child is then sized and its
     * icons get textsize.
     */
    private void setDotLayout() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.setMarginEnd(Utils.toPx(70, mContex));
        if(Utils.isTablet(getContext())){
            param.bottomMargin = Utils.toPx(45, mContex);
        }else {
            param.bottomMargin = Utils.toPx(55, mContex);
        }
        dots_layout.setLayoutParams(param);
        LinearLayout.LayoutParams childParams = null;

        // Writes the shared orientation field, so any later reader sees the refreshed value.
        orientation = Utils.getScreenOrientation(mContex);

        // Only portrait tablets get the larger 60 by 45 popup buttons; all other cases use 47 by
        // 33. Every case adds a 5-pixel start margin.
        if(orientation== Configuration.ORIENTATION_PORTRAIT) {
            if (Utils.isTablet(getContext())) {
                childParams = new LinearLayout.LayoutParams(Utils.toPx(60, mContex),Utils.toPx(45, mContex));
                childParams.setMargins(5, 0, 0, 0);
            }else{
                childParams = new LinearLayout.LayoutParams(Utils.toPx(47, mContex),Utils.toPx(33, mContex));
                childParams.setMargins(5, 0, 0, 0);
            }
        }else{
            childParams = new LinearLayout.LayoutParams(Utils.toPx(47, mContex),Utils.toPx(33, mContex));
            childParams.setMargins(5, 0, 0, 0);
        }
        for (int i=0; i < dots_layout.getChildCount(); i++) {
            View view=dots_layout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                ((RelativeLayout)view).setLayoutParams(childParams);
                for (int i1=0; i1 < ((RelativeLayout)view).getChildCount(); i1++) {
                    View view1=((RelativeLayout)view).getChildAt(i1);
                    if (view1 instanceof LorrobexTextView) {
                        ((LorrobexTextView)view1).setTextSize(textsize);
                    }
                }
            }

        }
    }
    /**
     * Variant of setDotLayout with a fixed bottom margin of 100 through toPx. It reads the
     * orientation field without refreshing it and picks child size by orientation only.
     */
    private void setDotLayout2() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.setMarginEnd(Utils.toPx(70, mContex));
        param.bottomMargin = Utils.toPx(100, mContex);
        dots_layout.setLayoutParams(param);
        LinearLayout.LayoutParams childParams = null;


        if(orientation==Configuration.ORIENTATION_PORTRAIT) {
            childParams = new LinearLayout.LayoutParams(Utils.toPx(60, mContex),Utils.toPx(45, mContex));
            childParams.setMargins(5, 0, 0, 0);
        }else{
            childParams = new LinearLayout.LayoutParams(Utils.toPx(47, mContex),Utils.toPx(33, mContex));
            childParams.setMargins(5, 0, 0, 0);
        }
        for (int i=0; i < dots_layout.getChildCount(); i++) {
            View view=dots_layout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                ((RelativeLayout)view).setLayoutParams(childParams);
                for (int i1=0; i1 < ((RelativeLayout)view).getChildCount(); i1++) {
                    View view1=((RelativeLayout)view).getChildAt(i1);
                    if (view1 instanceof LorrobexTextView) {
                        ((LorrobexTextView)view1).setTextSize(textsize);
                    }
                }
            }

        }
    }
    /**
     * Uses GONE so the column closes the gap when the add button is hidden.
     */
    public void setVisibleToAddButton(boolean isVisible){
        add.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves horizontally from 0 to an offset equal to the view's height over 500 ms. With
     * fillAfter false the view ends at its own position, still INVISIBLE.
     */
    public void slideToRight(View view){
        TranslateAnimation animate = new TranslateAnimation(0,view.getHeight(),0,0);
        animate.setDuration(500);
        view.setVisibility(View.INVISIBLE);
        animate.setFillAfter(false);
        animate.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animate);
    }

    /**
     * Moves horizontally from an offset of the view's width back to 0 over 500 ms. fillAfter keeps
     * the final transform, and the view stays INVISIBLE.
     */
    public void slideToLeft(View view){
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(),0,0,0);
        animate.setDuration(500);
        view.setVisibility(View.INVISIBLE);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }

    /**
     * Example: a count of 150 stores the badge's original pixel size once and switches to 9 in the
     * default scaled unit. A later count of 5 restores the stored pixel size. Zero or negative
     * hides the badge, and a count of 99 or less before any larger count keeps the current size.
     */
    public void noteCoutListener(int count){

        if(count > 0){
            if(count > 99){
                if(noteCountTextSize == 0)
                    noteCountTextSize = notecount.getTextSize();
                notecount.setTextSize(9);
            }else if(noteCountTextSize > 0){
                notecount.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteCountTextSize);
            }
            notecount.setVisibility(View.VISIBLE);
            notecount.setText(count+"");
        }
        else{
            notecount.setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as noteCoutListener for the editor badge, with its own saved size in
     * editorCountTextSize.
     */
    public void setEnrichmentCount(int count){

        if(count > 0){
            if(count > 99){
                if(editorCountTextSize == 0)
                    editorCountTextSize = editor_count.getTextSize();
                editor_count.setTextSize(9);
            }else if(editorCountTextSize > 0){
                editor_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, editorCountTextSize);
            }
            editor_count.setVisibility(View.VISIBLE);
            editor_count.setText(count+"");
        }
        else{
            editor_count.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the orientation field, so callers set it first. Portrait gives 15 by 15 with end
     * margin 13 through toPx, top margin 4 px and right margin 20 px. Landscape gives 13 by 13,
     * 12, 2 and 18. Once set, the end margin takes precedence over rightMargin when the layout
     * direction is resolved.
     */
    public void getBadgeParems(){
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            badgeparam=new RelativeLayout.LayoutParams(Utils.toPx(15,mContex),Utils.toPx(15,mContex));
            badgeparam.setMarginEnd(Utils.toPx(13,mContex));
            badgeparam.topMargin=4;
             badgeparam.rightMargin = 20;
            badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);

        }else{
            badgeparam=new RelativeLayout.LayoutParams(Utils.toPx(13,mContex),Utils.toPx(13,mContex));
            badgeparam.setMarginEnd(Utils.toPx(12,mContex));
            badgeparam.topMargin=2;
            badgeparam.rightMargin = 18;
            badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);

        }

    }
    /**
     * Like recreate, but landscape margins are 9 pixels, portrait tablets also force the paint
     * button visible, and on tablets the paint and link containers are hidden.
     */
    public void recreateView(){

        orientation=Utils.getScreenOrientation(mContex);
        getBadgeParems();


        LinearLayout.LayoutParams menuparam=null;
        LinearLayout.LayoutParams dotviewparam=null;

        LinearLayout.LayoutParams linelayoutparam=null;

        RelativeLayout.LayoutParams dotparam=null;

        if(orientation== Configuration.ORIENTATION_PORTRAIT) {

            if(Utils.isTablet(getContext())){
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex),Utils.toPx(45,mContex));
                menuparam.bottomMargin = 15;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(60,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 15;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(60,mContex), Utils.toPx(45,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                // Only portrait tablets force the paint button visible here.
                paint.setVisibility(VISIBLE);

                textsize=22;

            }else{
                menuparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex),Utils.toPx(35,mContex));
                menuparam.bottomMargin = 10;

                dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(50,mContex), LayoutParams.WRAP_CONTENT);
                dotviewparam.bottomMargin = 10;

                dotparam = new RelativeLayout.LayoutParams(Utils.toPx(50,mContex), Utils.toPx(35,mContex));
                dotparam.bottomMargin=1;

                linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
                linelayoutparam.bottomMargin = 15;

                textsize=20;

            }

        }
        else{
            menuparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex),Utils.toPx(30,mContex));
            menuparam.bottomMargin = 9;

            dotviewparam = new LinearLayout.LayoutParams(Utils.toPx(55,mContex), LayoutParams.WRAP_CONTENT);
            dotviewparam.bottomMargin = 9;

            linelayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1,mContex));
            linelayoutparam.bottomMargin = 9;

            dotparam = new RelativeLayout.LayoutParams(Utils.toPx(55,mContex), Utils.toPx(30,mContex));
            dotparam.bottomMargin=1;

            textsize=14;
        }

        for (int i=0; i < views_parent.getChildCount(); i++) {

            View view= views_parent.getChildAt(i);
            if (view instanceof LinearLayout) {

                LinearLayout layout=(LinearLayout)view;

                // Same bottom placement as recreate: 60 px while the sub-tabs layout is visible,
                // 20 px otherwise.
                if (layout.getTag() != null && layout.getTag().equals("bottom")) {

                    if (subtabslayout != null) {
                        if (subtabslayout.getVisibility() == VISIBLE)
                            layout.setBottom(60);
                        else
                            layout.setBottom(20);
                    } else
                        layout.setBottom(20);

                }
                for (int i1=0; i1 < layout.getChildCount(); i1++) {
                    View view1=layout.getChildAt(i1);


                    if (view1 instanceof RelativeLayout) {

                        ((RelativeLayout)view1).setLayoutParams(menuparam);
                        for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                            View view2=((RelativeLayout)view1).getChildAt(i2);

                            if (view2 instanceof LorrobexTextView) {
                                ((LorrobexTextView)view2).setTextSize(textsize);
                            }

                            if(view2 instanceof TextView && (view2.getId() == R.id.note_count || view2.getId() == R.id.editor_count ) ){
                                badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                                ((TextView) view2).setLayoutParams(badgeparam);
                            }

                        }

                        if (((RelativeLayout)view1).getId() == R.id.paint_parent) {
                            // On tablets the container only gets its params and is hidden, so its
                            // children keep their earlier sizes.
                            if(Utils.isTablet(mContex)){
                                ((RelativeLayout)view1).setLayoutParams(dotviewparam);
                                ((RelativeLayout)view1).setVisibility(GONE);
                            }else {


                                ((RelativeLayout)view1).setLayoutParams(dotviewparam);
                                for (int i2=0; i2 < ((RelativeLayout)view1).getChildCount(); i2++) {
                                    View view2=((RelativeLayout)view1).getChildAt(i2);
                                    if (view2 instanceof RelativeLayout) {
                                        ((RelativeLayout)view2).setLayoutParams(dotparam);
                                        for (int i11=0; i11 < ((RelativeLayout)view2).getChildCount(); i11++) {
                                            if (((RelativeLayout)view2).getChildAt(i11) instanceof LorrobexTextView) {
                                                ((LorrobexTextView)((RelativeLayout)view2).getChildAt(i11)).setTextSize(textsize);

                                            }
                                        }
                                    }
                                    if (view2 instanceof LinearLayout) {
                                        LinearLayout linearLayout=(LinearLayout) view2;
                                        for (int i11=0; i11 < linearLayout.getChildCount(); i11++) {
                                            if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                                ((LorrobexTextView)linearLayout.getChildAt(i11)).setTextSize(textsize);

                                            }
                                        }
                                    }

                                }
                            }
                        }

                        if (((RelativeLayout)view1).getId() == R.id.link_parent) {
                            if(Utils.isTablet(mContex)){
                                ((RelativeLayout)view1).setLayoutParams(dotviewparam);
                                ((RelativeLayout)view1).setVisibility(GONE);
                            }else {

                                ((RelativeLayout) view1).setLayoutParams(dotviewparam);
                                for (int i2 = 0; i2 < ((RelativeLayout) view1).getChildCount(); i2++) {
                                    View view2 = ((RelativeLayout) view1).getChildAt(i2);
                                    if (view2 instanceof RelativeLayout) {
                                        ((RelativeLayout) view2).setLayoutParams(dotparam);
                                        for (int i11 = 0; i11 < ((RelativeLayout) view2).getChildCount(); i11++) {
                                            if (((RelativeLayout) view2).getChildAt(i11) instanceof LorrobexTextView) {
                                                ((LorrobexTextView) ((RelativeLayout) view2).getChildAt(i11)).setTextSize(textsize);

                                            }
                                        }
                                    }

                                    if (view2 instanceof LinearLayout) {
                                        LinearLayout linearLayout = (LinearLayout) view2;
                                        for (int i11 = 0; i11 < linearLayout.getChildCount(); i11++) {
                                            if (linearLayout.getChildAt(i11) instanceof LorrobexTextView) {
                                                ((LorrobexTextView) linearLayout.getChildAt(i11)).setTextSize(textsize);

                                            }
                                        }
                                    }

                                }
                            }
                        }

                    }

                    if (view1.getId() == R.id.call_bottom_view || view1.getId() == R.id.call_top_view
                            || view1.getId() == R.id.topView) {
                        view1.setLayoutParams(linelayoutparam);
                    }
                }

            }

        }

        // Unlike recreate there is no page condition: any open strip, with its button GONE, is
        // rebuilt.
        if (paint.getVisibility() == View.GONE) {
            createDrawingViews(paint_mode, RightMenu.DRAWING_MODE);
        }
        if (link.getVisibility() == View.GONE) {
            createDrawingViews(link_mode, RightMenu.LINK);
        }

        dotview();

    }

    /**
     * Both branches hide the call buttons and both public export buttons. The only difference is
     * call_top_view, which is shown for imports and hidden otherwise.
     */
    public void showCallIconFromImport(boolean isImport){
        if(isImport){
            call.setVisibility(View.GONE);
            call2.setVisibility(View.GONE);
            publicExport.setVisibility(View.GONE);
            publicExport2.setVisibility(View.GONE);
            call_top_view.setVisibility(View.VISIBLE);
            publicExport2.setVisibility(GONE);

        }else{
            call.setVisibility(View.GONE);
            call2.setVisibility(View.GONE);
            call_top_view.setVisibility(View.GONE);
            publicExport.setVisibility(View.GONE);
            publicExport2.setVisibility(View.GONE);

        }
    }

    /**
     * Last layout passed to changeMode or setPreView, returned by getView.
     */
    public RelativeLayout getLayoutview;

    public RelativeLayout getView() {
        return getLayoutview;
    }

    /**
     * Toggles the selected state and background of a menu button and remembers it in
     * getLayoutview. The selected flag goes to the last LorrobexTextView child found in the layout.
     * The bookmark button never gets the highlighted background.
     */
    public void changeMode(RelativeLayout preLayout){
        // The parameter shadows the preLayout field, so this.preLayout means the earlier button
        // and the bare name means the new one.
        this.getLayoutview = preLayout;
        LorrobexTextView lorrobexTextView=null;

        // Keeps the last LorrobexTextView child found. The layout needs at least one, because the
        // toggle below calls it directly.
        for(int i=0; i <preLayout.getChildCount(); i++){
            View v=preLayout.getChildAt(i);
               if(v instanceof LorrobexTextView){
                    lorrobexTextView = (LorrobexTextView)v;
            }

        }

        if (preLayout.isSelected()) {
                lorrobexTextView.setSelected(false);
            preLayout.setSelected(false);
            preLayout.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
        }else {
                lorrobexTextView.setSelected(true);
            preLayout.setSelected(true);

            if (preLayout.getId() != R.id.bookmark)
                preLayout.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode));
        }
        // Example: after fullscreen, pressing page_editor clears fullscreen. After bookmark,
        // pressing page_editor leaves bookmark selected, but pressing bookmark after page_editor
        // clears page_editor. Pressing the same button twice only toggles it.
        if(this.preLayout != null) {
            if (this.preLayout.getId() != preLayout.getId()) {

                    if (preLayout.getId() != R.id.bookmark && this.preLayout.getId() != R.id.bookmark) {
                    changePreMode(preLayout);
                } else if(preLayout.getId() == R.id.bookmark && this.preLayout.getId() != R.id.bookmark){
                    changePreMode(preLayout);
                }

                // Runs whenever the ids differ, even when neither condition above cleared the
                // earlier button.
                this.preLayout = preLayout;
            }
        }else{
            this.preLayout = preLayout;
        }

    }


    /**
     * Clears the earlier button: plain background, unselected container. Its LorrobexTextView
     * children stay selected only if they are tagged "mode". It then stores the new button.
     */
    public void changePreMode(RelativeLayout preLayout){
        if(this.preLayout.getId() != preLayout.getId()) {

            if (this.preLayout != null) {

                this.preLayout.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));

                for (int i = 0; i < this.preLayout.getChildCount(); i++) {
                    View v = this.preLayout.getChildAt(i);
                    if (v instanceof LorrobexTextView) {
                        if (v.getTag() != null && v.getTag().equals("mode")) {
                            ((LorrobexTextView) v).setSelected(true);
                        } else {
                            ((LorrobexTextView) v).setSelected(false);
                        }
                    }
                }
                this.preLayout.setSelected(false);
                this.preLayout=null;
            }

            this.preLayout = preLayout;

        }


    }

    /**
     * Clears the selected flag of bookmark and of its direct LorrobexTextView children only.
     */
    public void disableBookMarkIcon(){
        bookmark.setSelected(false);
        for (int i1=0; i1 < bookmark.getChildCount(); i1++) {
            View view = bookmark.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(false);
            }
        }
    }

    /**
     * Sets the selected flag of bookmark and of its direct LorrobexTextView children only.
     */
    public void showBookMarkIcon(){
        bookmark.setSelected(true);
        for (int i1=0; i1 < bookmark.getChildCount(); i1++) {
            View view = bookmark.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(true);
            }
        }
    }

    /**
     * Clears the selected flag of paint and of its direct LorrobexTextView children only.
     */
    public void disableDrawingIcon(){
        paint.setSelected(false);
        for (int i1=0; i1 < paint.getChildCount(); i1++) {
            View view = paint.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(false);
            }
        }
    }

    /**
     * Sets the selected flag of paint and of its direct LorrobexTextView children only.
     */
    public void showDrawingIcon(){
        paint.setSelected(true);
        for (int i1=0; i1 < paint.getChildCount(); i1++) {
            View view = paint.getChildAt(i1);
            if (view instanceof LorrobexTextView) {
                ((LorrobexTextView) view).setSelected(true);
            }
        }
    }

    /**
     * Tool icon selected last by createselected. Only one is selected at a time.
     */
    LorrobexTextView preTText;
    /**
     * Example: selecting A then B clears A and selects B. Selecting A again keeps it selected
     * rather than toggling it.
     */
    public void createselected(LorrobexTextView v){
        if (preTText!=null) {
            preTText.setSelected(false);
            preTText=null;
        }
        this.preTText=v;
        preTText.setSelected(true);

    }
    LorrobexTextView preTText2;
    /**
     * Toggles v. When v differs from the one stored in preTText2, the stored one is cleared and v
     * replaces it. Tapping the same view twice only toggles it.
     */
    public void createselectedNoor(LorrobexTextView v){
        if (v.isSelected()) {
            v.setSelected(false);
        }else {
            v.setSelected(true);
        }
        if (preTText2!=null) {
            if (preTText2.getId()!=v.getId()) {
                changeNoorText(v);
                preTText2 = v;
            }
        }else {
            preTText2=v;
        }

    }
    /**
     * Clears the selected flag of the previously stored view and stores v, when the ids differ.
     */
    public void changeNoorText(LorrobexTextView v){
        if (preTText2.getId()!=v.getId()) {
            if (preTText2 != null) {
                preTText2.setSelected(false);
                preTText2=null;
            }
            this.preTText2=v;

        }

    }

    /**
     * Sizes a tool strip and its icons. Example: a portrait phone drawing strip is 60 by 105
     * through toPx with 40 by 35 icons, and the link strip is 60 by 140. Landscape uses 85 or 113
     * high strips with 59 by 28 icons on any device.
     */
    public void createDrawingViews(LinearLayout view,RightMenu tag){


        LayoutParams drawparam=null;
        LinearLayout.LayoutParams drawparam1=null;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(Utils.isTablet(getContext())){
                if(tag.equals(RightMenu.DRAWING_MODE)){
                    drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(135,mContex));
                    drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(59,mContex), Utils.toPx(45,mContex));
                }else{
                    drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(180,mContex));
                    drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(59,mContex), Utils.toPx(45,mContex));
                }

            }else {
                if(tag.equals(RightMenu.DRAWING_MODE)){
                    drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(105,mContex));
                    drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(40,mContex), Utils.toPx(35,mContex));
                }else{
                    drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(140,mContex));
                    drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(40,mContex), Utils.toPx(35,mContex));
                }

            }

        }
        else{
            if(tag.equals(RightMenu.DRAWING_MODE)){
                drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(85,mContex));
                drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(59,mContex), Utils.toPx(28,mContex));
            }else{
                drawparam = new LayoutParams(Utils.toPx(60,mContex),Utils.toPx(113,mContex));
                drawparam1 = new LinearLayout.LayoutParams(Utils.toPx(59,mContex), Utils.toPx(28,mContex));
            }

        }
        // drawparam is this view's own LayoutParams type, so the parent receives RelativeLayout
        // params.
        view.setLayoutParams(drawparam);
        for (int i=0; i < view.getChildCount(); i++) {
            View view11=view.getChildAt(i);


            // Only direct LorrobexTextView children are resized.
            if (view11 instanceof LorrobexTextView) {

              ((LorrobexTextView)view11).setLayoutParams(drawparam1);
            }



        }

        // The matching button is hidden only if the strip was already visible before this call.
        // The strip itself is then always made visible.
        if(tag.equals(RightMenu.DRAWING_MODE)){
            if (view.getVisibility() == View.VISIBLE)
            paint.setVisibility(GONE);
        }else if(tag.equals(RightMenu.LINK)){
            if (view.getVisibility() == View.VISIBLE)
                link.setVisibility(GONE);
        }
        view.setVisibility(VISIBLE);


    }


    private void buttonEnableDisable(boolean isStart) {
    }


    /**
     * Closes the drawing strip without showing the paint button again.
     */
    public void setViewMod(){
        paint_mode.setVisibility(GONE);
    }
}
