/*
 * Builds the book editor's side menu: it inflates a column of tool buttons, sizes them for tablet
 * or phone and for the screen orientation, and reports taps to the host's
 * BookEditRightMenuListener as a RightMenu value plus the tapped view. Each tap first passes a
 * live-mode guard; apart from listed exceptions it then closes the dots popup and leaves drawing
 * mode before the switch routes it. Several actions run only inside a UserFunctions feature-check
 * callback that uses the codes from setFeatureCodes. The orientation, textsize and badgeparam
 * fields carry sizing between init, recreate, dotview and createDrawingViews, while preLayout
 * tracks the highlighted button.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.EditBookTemplateAdapter;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.OnStartDragListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import page.BookDataModel;
import page.NPage;
import page.ShelfTypes;

/**
 * Side menu of book-editing tools. The hosting Context must implement AddPageListener and
 * BookEditRightMenuListener, and onSubscribeorLorrobexPlusListener for feature-gated taps, since all
 * are cast from it. Phones (Utils.isTablet false) show a dots overflow button instead of
 * add_layout, and print_layout2 instead of print.
 */
public class EditBookRightMenuLayout extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.erase)
    public LorrobexTextView erase;
    @BindView(R.id.paint_conf)
    public LorrobexTextView paint_conf;
    @BindView(R.id.print)
    public RelativeLayout print;
    @BindView(R.id.paint_parent)
    public RelativeLayout paint_parent;
    @BindView(R.id.call2)
    public RelativeLayout call2;
    @BindView(R.id.print_ebe)
    public RelativeLayout print_ebe;
    @BindView(R.id.paint)
    public RelativeLayout paintLayout;
    @BindView(R.id.dots)
    public RelativeLayout dots;
    @BindView(R.id.dots_layout)
    public LinearLayout dots_layout;
    @BindView(R.id.dots_img)
    LorrobexTextView dots_img;
    @BindView(R.id.right_arrow)
    public LorrobexTextView rightarrow;
    @BindView(R.id.left_arrow)
    LorrobexTextView leftarrow;
    @BindView(R.id.page_editor)
    public RelativeLayout pageeditor;
    @BindView(R.id.fullscreen)
    public RelativeLayout fullscreen;
    @BindView(R.id.fullscreen2)
    public RelativeLayout fullscreen2;
    @BindView(R.id.save_as_template)
    public RelativeLayout saveAsTemplate;
    @BindView(R.id.share)
    public RelativeLayout share;
    @BindView(R.id.note)
    RelativeLayout noteLayout;
    @BindView(R.id.share2)
    RelativeLayout share2;
    @BindView(R.id.add_list_item)
    public RelativeLayout addListItem;
    @BindView(R.id.add_list_item2)
    public RelativeLayout addListItem2;
    @BindView(R.id.bookmark)
    RelativeLayout bookMarkLayout;
    @BindView(R.id.mindmap)
    RelativeLayout mindMap;
    @BindView(R.id.mindmap2)
    RelativeLayout mindMap2;
    @BindView(R.id.impoert)
    RelativeLayout impoert;
    @BindView(R.id.impoert2)
    RelativeLayout impoert2;
    @BindView(R.id.call)
    public RelativeLayout call;
    @BindView(R.id.impoert_img)
    LorrobexTextView impoert_img;
    @BindView(R.id.print_img_ebe)
    LorrobexTextView print_img_ebe;
    @BindView(R.id.sideview8)
    RelativeLayout sideview8;
    @BindView(R.id.page_editor_img)
    LorrobexTextView page_editor_img;
    @BindView(R.id.fullscreen_img)
    LorrobexTextView fullscreen_img;
    @BindView(R.id.share_img)
    LorrobexTextView share_img;
    @BindView(R.id.add_img)
    LorrobexTextView addListItemImg;
    @BindView(R.id.public_export_layout)
    RelativeLayout publicExport;
    @BindView(R.id.public_export_layout2)
    RelativeLayout public_export_layout2;
    @BindView(R.id.add_img2)
    LorrobexTextView addListItemImg2;
    @BindView(R.id.save_as_template_img)
    public LorrobexTextView save_as_template_img;
    @BindView(R.id.bookmark_img)
    LorrobexTextView bookmarkImageIcon;
    @BindView(R.id.paint_img)
    LorrobexTextView paint_img;
    @BindView(R.id.paint_img_mode)
    LorrobexTextView paint_img_mode;
    @BindView(R.id.add_layout)
    LinearLayout add_layout;
    @BindView(R.id.template_recycler_view)
    public RecyclerView templateRecyclerView;
    @BindView(R.id.note_count)
    TextView notecount;
    @BindView(R.id.editor_count)
    TextView editor_count;
    @BindView(R.id.paint_mode)
    public LinearLayout paint_mode;
    @BindView(R.id.print_img)
    LorrobexTextView print_img;
    @BindView(R.id.print_img2)
    LorrobexTextView print_img2;
    @BindView(R.id.print_layout2)
    RelativeLayout print_layout2;
    /**
     * One LayoutParams instance built by getBadgeParems; init and recreate set this same object on
     * both the note and the editor count badge.
     */
    RelativeLayout.LayoutParams badgeparam;
    /**
     * The button changeMode highlighted last; changePreMode puts back its normal background when a
     * different button is chosen.
     */
    RelativeLayout preLayout;
    LinearLayoutManager layoutManager;
    /**
     * Handed to the template adapter so a row can start a drag; setStartDragListener assigns it
     * before the adapter is built.
     */
    public OnStartDragListener onStartDragListener;
    EditBookTemplateAdapter mAdapter;
    ItemTouchHelper.Callback callback;
    ItemTouchHelper mItemTouchHelper;
    public LinearLayout menulayout;
    /**
     * Last button passed to changeMode, changeMode2 or setPreView; getView returns it.
     */
    public RelativeLayout getLayoutview;
    /**
     * The single drawing-tool icon that createselected keeps selected.
     */
    LorrobexTextView preTText;
    /**
     * Configuration orientation stored by init, recreate and setDotLayout; getBadgeParems and
     * createDrawingViews read this field instead of asking the screen again.
     */
    int orientation;
    /**
     * Icon text size chosen by init or recreate, reused by setDotLayout for the popup icons.
     */
    int textsize;
    int counttextsize;
    Context mContex;
    int pageCount;
    String templateId;
    int customTemplateId;
    AddPageListener addPageListener;
    BookEditRightMenuListener menusListeners;
    private boolean isdefaultfeature = true;
    private RelativeLayout subtabslayout;
    /**
     * Set by closeMenu and cleared by refreshViewforFitLayout, which calls openMenu once while it
     * is set.
     */
    boolean opend = false;
    /**
     * Passed to the book feature checks in checkFeaturesAndHideViews and onClick; those checks
     * receive null until setFeatureCodes is called.
     */
    private DocumentBook featureCodes = null;
    DocumentBook currentBook;
    UserFunctions userFunctions = new UserFunctions();
    /**
     * Original badge text sizes in pixels, captured on first use; zero means not yet captured.
     */
    private float noteCountTextSize;
    private float enrichmentCountTextSize;

    /**
     * Only stores the context and casts it to the two listener types; it neither inflates nor
     * binds, so the view fields remain null. A host lacking either interface fails here with
     * ClassCastException.
     */
    public EditBookRightMenuLayout(Context context) {
        super(context);
        this.mContex = context;
        addPageListener = (AddPageListener) mContex;
        menusListeners = (BookEditRightMenuListener) context;
    }

    /**
     * init runs before the casts and does the inflating, binding and sizing; it also stores
     * mContex itself, so the assignment after it sets the same value again.
     */
    public EditBookRightMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.mContex = context;
        addPageListener = (AddPageListener) mContex;
        menusListeners = (BookEditRightMenuListener) context;
    }

    /**
     * Same order as the two-argument constructor; defStyleAttr only goes to the superclass.
     */
    public EditBookRightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.mContex = context;
        addPageListener = (AddPageListener) mContex;
        menusListeners = (BookEditRightMenuListener) context;
    }

    /**
     * Same order as the two-argument constructor; both style arguments only go to the superclass.
     */
    public EditBookRightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        this.mContex = context;
        addPageListener = (AddPageListener) mContex;
        menusListeners = (BookEditRightMenuListener) context;
    }

    /**
     * INVISIBLE keeps the page editor's slot, so the buttons under it do not shift up.
     */
    public void hidePageEditor(boolean sethide) {
        if (sethide) {
            pageeditor.setVisibility(View.INVISIBLE);
        } else {
            pageeditor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE removes the slot entirely; setFocusToLayoutsTV and setTvFocusForCreatedBook read this
     * visibility to decide whether the D-pad chain passes through save_as_template.
     */
    public void showSaveAsTemplateIcon(boolean isShow) {
        if (isShow) {
            saveAsTemplate.setVisibility(View.VISIBLE);
        } else {
            saveAsTemplate.setVisibility(View.GONE);
        }
    }

    /**
     * Counts above 99 shrink the badge text to 9 sp, and smaller counts get the badge's original
     * size back. Zero or a negative count hides the badge.
     */
    public void noteCoutListener(int noteCount) {
        // Captured once, before any shrink, so a later count of 99 or less can restore the
        // layout's own pixel size; setTextSize(9) is in sp. Example: 150 shows "150" at 9 sp, then
        // 12 shows "12" at the captured size.
        if (noteCountTextSize == 0) {
            noteCountTextSize = notecount.getTextSize();
        }
        if (noteCount > 0) {
            if (noteCount > 99) {
                notecount.setTextSize(9);
            } else {
                notecount.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteCountTextSize);
            }
            notecount.setVisibility(View.VISIBLE);
            notecount.setText("" + noteCount);
        } else {
            notecount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both the container and each LorrobexTextView child, so selector drawables on either follow
     * the state.
     */
    public void disableBookMarkIcon(){
        bookMarkLayout.setSelected(false);
        for(int i = 0; i<bookMarkLayout.getChildCount(); i++){
            View view = bookMarkLayout.getChildAt(i);
            if(view instanceof LorrobexTextView) {
                ((LorrobexTextView)view).setSelected(false);
            }
        }
    }

    /**
     * Selects the bookmark container and its LorrobexTextView children, the reverse of
     * disableBookMarkIcon.
     */
    public void showBookMarkIcon(){
        bookMarkLayout.setSelected(true);
        for(int i = 0; i<bookMarkLayout.getChildCount(); i++){
            View view = bookMarkLayout.getChildAt(i);
            if(view instanceof LorrobexTextView) {
                ((LorrobexTextView)view).setSelected(true);
            }
        }
    }

    /**
     * Clears the drawing button and its LorrobexTextView children, the reverse of showDrawingIcon.
     */
    public void disableDrawingIcon(){
        paintLayout.setSelected(false);
        for(int i = 0; i<paintLayout.getChildCount(); i++){
            View view = paintLayout.getChildAt(i);
            if(view instanceof LorrobexTextView) {
                ((LorrobexTextView)view).setSelected(false);
            }
        }
    }

    public void setisdefaultfeature(boolean isdefaultfeature) {
        this.isdefaultfeature = isdefaultfeature;
    }

    /**
     * Must be called before checkFeaturesAndHideViews or any gated tap for those checks to see
     * these codes.
     */
    public void setFeatureCodes(DocumentBook featureCodes) {
        this.featureCodes = featureCodes;
    }

    /**
     * Closes the dots popup only when it is showing and reports DOTSVIEW, as a closing dots tap
     * does; the selected state of dots and dots_img is left as it is here.
     */
    public void checkDotLayVisibility() {
        if(dots_layout.getVisibility()==View.VISIBLE) {
            dots_layout.setVisibility(View.GONE);
            menusListeners.rightMenuListerInBookEdit(RightMenu.DOTSVIEW, dots);
        }
    }

    /**
     * Reduces the column to the add button: the popup, drawing, bookmark, note, call, mindmap,
     * import, fullscreen and share buttons are hidden and add_layout shown. Both print buttons get
     * this as click listener again, and addListItem gets a 50 by 35 size through Utils.toPx with a
     * raw 95 px bottom margin.
     */
    public void setRightMenus() {
        dots_layout.setVisibility(View.GONE);
        add_layout.setVisibility(View.VISIBLE);
        paint_parent.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        bookMarkLayout.setVisibility(View.GONE);
        if(noteLayout!=null)
            noteLayout.setVisibility(View.GONE);
        call.setVisibility(View.GONE);
        mindMap.setVisibility(View.GONE);
        impoert.setVisibility(View.GONE);
        fullscreen.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        print.setOnClickListener(this);
        print_layout2.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex),
                Utils.toPx(35, mContex));
        layoutParams.setMargins(0, 0, 0, 95);
        addListItem.setLayoutParams(layoutParams);
        addListItem.setVisibility(View.VISIBLE);
    }

    /**
     * Applies feature checks to the call, public export and print buttons. CALL is checked first
     * and hides both call buttons when it fails. Public export is checked only in CreateELEBook.
     * Print depends on the host: BookViewEditActivity uses the direct PRTCBK check, other hosts
     * the ELEPRINT book check with featureCodes; in both, a passing check shows print_layout2 on
     * phones and print on tablets.
     */
    public void checkFeaturesAndHideViews() {
        if (!UserFunctions.checkDirectValidateFeature("CALL", mContex))
        {
            call.setVisibility(View.GONE);
            call2.setVisibility(View.GONE);
        }
        UserFunctions userFunctions = new UserFunctions();
        if (mContex instanceof CreateELEBook) {
            // This check can only hide publicExport; a granted check leaves it as it was.
            userFunctions.directValidateBookFeaturesWithoutShowingPopUps("ELEPUBEXPLIB", featureCodes, mContex, new CheckIsAccessable() {
                @Override
                public void isAccess(boolean isAccess) {
                    if (!isAccess) {
                        publicExport.setVisibility(View.GONE);
                    }
                }
            });
        }
        print.setVisibility(View.VISIBLE);
        // Example: BookViewEditActivity on a phone with PRTCBK granted ends with print_layout2
        // VISIBLE and print, print_ebe and publicExport GONE; without PRTCBK every print button is
        // GONE.
        if (mContex instanceof BookViewEditActivity) {
            print_ebe.setVisibility(View.GONE);
            print.setVisibility(View.GONE);
            publicExport.setVisibility(View.GONE);
            if (!UserFunctions.checkDirectValidateFeature("PRTCBK", mContex)) {
                print_ebe.setVisibility(View.GONE);
                print.setVisibility(View.GONE);
                print_layout2.setVisibility(View.GONE);
            } else if (!Utils.isTablet(mContex)) {
                print_layout2.setVisibility(View.VISIBLE);
                print.setVisibility(View.GONE);
            } else {
                print_layout2.setVisibility(View.GONE);
                print.setVisibility(View.VISIBLE);
            }
        } else {
            print_ebe.setVisibility(View.GONE);
            print.setVisibility(View.VISIBLE);
            UserFunctions userFunctions1 = new UserFunctions();
            // print stays VISIBLE from the line above until this callback decides; when access is
            // granted on a phone, print_layout2 takes its place.
            userFunctions1.directValidateBookFeaturesWithoutShowingPopUps("ELEPRINT", featureCodes, mContex, new CheckIsAccessable() {
                @Override
                public void isAccess(boolean isAccess) {
                    if (!isAccess) {
                        print.setVisibility(View.GONE);
                        print_layout2.setVisibility(View.GONE);
                    } else if (!Utils.isTablet(mContex)) {
                        print_layout2.setVisibility(View.VISIBLE);
                        print.setVisibility(View.GONE);
                    } else {
                        print_layout2.setVisibility(View.GONE);
                        print.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    /**
     * recreate reads this layout's visibility, so it has to be set before recreate runs.
     */
    public void setSubtabslayout(RelativeLayout subtabslayout) {
        this.subtabslayout = subtabslayout;
    }


    /**
     * Re-applies item sizes for the current orientation, storing it and walking sideview8 as init
     * does. Portrait hosts other than CreateELEBook get 60 by 45 items with text 22 on tablets or
     * 50 by 35 with text 20 on phones; every other case gets 50 by 33 with text 15, with no tablet
     * split as init has. Print visibility is settled at the end.
     */
    public void recreate() {
        LinearLayout.LayoutParams drawItemLayoutParam;
        LinearLayout.LayoutParams drawConfigItemParams;
        LinearLayout.LayoutParams drawBottomViewParam;
        RelativeLayout.LayoutParams drawItemParams;
        orientation = Utils.getScreenOrientation(mContex);
        if ((orientation == Configuration.ORIENTATION_PORTRAIT)&&!(mContex instanceof CreateELEBook)) {
            if (Utils.isTablet(getContext())) {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(45, mContex));
                drawItemLayoutParam.bottomMargin = 15;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(60, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
                drawConfigItemParams.bottomMargin = 15;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(45, mContex));
                drawItemParams.bottomMargin = 15;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 15;
                new RelativeLayout.LayoutParams(Utils.toPx(17, mContex), Utils.toPx(17, mContex)).setMargins(0, 8, 19, 0);
                textsize = 22;
                counttextsize = 12;

            } else {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemLayoutParam.bottomMargin = 10;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
                drawConfigItemParams.bottomMargin = 10;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemParams.bottomMargin = 10;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 15;
                new RelativeLayout.LayoutParams(Utils.toPx(17, mContex), Utils.toPx(17, mContex)).setMargins(0, 8, 19, 0);
                textsize = 20;
                counttextsize = 9;
            }


        } else {
            drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(33, mContex));
            drawItemLayoutParam.bottomMargin = 8;
            drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
            drawConfigItemParams.bottomMargin = 8;
            drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
            drawBottomViewParam.bottomMargin = 8;
            drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(33, mContex));
            drawItemParams.bottomMargin = 8;
            new RelativeLayout.LayoutParams(Utils.toPx(13, mContex), Utils.toPx(13, mContex)).setMargins(0, 7, 21, 0);
            counttextsize = 9;
            textsize = 15;
        }


        // sideview8 holds LinearLayout columns, each containing RelativeLayout buttons and
        // separator views. One params object is set on every button, so changing its fields later
        // would resize all of them.
        for (int z = 0; z < sideview8.getChildCount(); z++) {
            View children = sideview8.getChildAt(z);
            if (children instanceof LinearLayout) {
                LinearLayout lay = (LinearLayout) children;
                // setBottom moves the tagged column's bottom edge in pixels, 50 while the sub-tab
                // bar shows and 20 otherwise, without touching its layout params.
                if(lay.getTag()!=null&&lay.getTag().equals("bottom")) {
                    if (subtabslayout.getVisibility() == View.VISIBLE) {
                        lay.setBottom(50);
                    } else {
                        lay.setBottom(20);
                    }
                }
                for (int i = 0; i < lay.getChildCount(); i++) {
                    View chil = lay.getChildAt(i);
                    if (chil instanceof RelativeLayout) {
                        RelativeLayout rLay = (RelativeLayout) chil;
                        // Set before the paint_parent check below, which then replaces these
                        // params for that one item.
                        rLay.setLayoutParams(drawItemLayoutParam);
                        for (int j = 0; j < rLay.getChildCount(); j++) {
                            View chi = rLay.getChildAt(j);
                            if (chi instanceof LorrobexTextView) {
                                ((LorrobexTextView) chi).setTextSize(textsize);
                            }
                            // The count badges get badgeparam as the latest getBadgeParems call
                            // built it; recreate does not rebuild it. Centre gravity keeps the
                            // number in the middle of the small square.
                            if (chi instanceof TextView) {
                                if (chi.getId() == R.id.note_count || chi.getId() == R.id.editor_count) {
                                    badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    TextView textView = (TextView) chi;
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setLayoutParams(badgeparam);
                                }
                            }
                        }

                        // paint_parent holds the drawing tools: it takes the wrap-content-high
                        // config params, its RelativeLayout children take the item params, and
                        // LorrobexTextView text in both RelativeLayout and LinearLayout children
                        // gets textsize.
                        if (rLay.getId() == R.id.paint_parent) {
                            rLay.setLayoutParams(drawConfigItemParams);
                            for (int c = 0; c < rLay.getChildCount(); c++) {
                                View chith = rLay.getChildAt(c);
                                if (chith instanceof RelativeLayout) {
                                    RelativeLayout rLaysec = (RelativeLayout) chith;
                                    rLaysec.setLayoutParams(drawItemParams);
                                    for (int n = 0; n < rLaysec.getChildCount(); n++) {
                                        if (rLaysec.getChildAt(n) instanceof LorrobexTextView)
                                            ((LorrobexTextView) rLaysec.getChildAt(n)).setTextSize(textsize);
                                    }

                                }
                                if (chith instanceof LinearLayout) {
                                    LinearLayout rLaysec = (LinearLayout) chith;
                                    for (int n = 0; n < rLaysec.getChildCount(); n++) {
                                        if (rLaysec.getChildAt(n) instanceof LorrobexTextView)
                                            ((LorrobexTextView) rLaysec.getChildAt(n)).setTextSize(textsize);
                                    }

                                }
                            }
                        }
                    }
                    // Separator views, found by id, get the full-width params whose height is 1
                    // through Utils.toPx.
                    int chilID = chil.getId();
                    if (chilID == R.id.call_bottom_view || chilID == R.id.call_top_view || chilID == R.id.topView) {
                        chil.setLayoutParams(drawBottomViewParam);
                    }
                }
            }
        }
        // Phones hide print and keep print_layout2 as the feature check left it; on tablets print
        // keeps whatever visibility it already had.
        int printLayout2Visibility = print_layout2.getVisibility();
        print_layout2.setVisibility(View.GONE);
        if (!Utils.isTablet(mContex)) {
            print_layout2.setVisibility(printLayout2Visibility);
            print.setVisibility(View.GONE);
        }
    }

    /**
     * Builds badgeparam from the stored orientation field, not the current screen, so it follows
     * whichever of init, recreate or setDotLayout stored it last. Portrait gives a 15 square with
     * end margin 13 through Utils.toPx, 4 px top and 20 px right; any other value gives 13, 12, 2
     * px and 18 px.
     */
    public void getBadgeParems() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            badgeparam = new RelativeLayout.LayoutParams(Utils.toPx(15, mContex), Utils.toPx(15, mContex));
            badgeparam.setMarginEnd(Utils.toPx(13, mContex));
            badgeparam.topMargin = 4;
            badgeparam.rightMargin = 20;
            badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            badgeparam = new RelativeLayout.LayoutParams(Utils.toPx(13, mContex), Utils.toPx(13, mContex));
            badgeparam.setMarginEnd(Utils.toPx(12, mContex));
            badgeparam.topMargin = 2;
            badgeparam.rightMargin = 18;
            badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    /**
     * Inflates the menu layout into this view, binds the fields, registers this as click listener,
     * sizes every button for device and orientation, then sets the starting visibility of dots,
     * add_layout and the print buttons. Binding must follow the inflation, and every listener and
     * sizing step needs the bound fields.
     */
    private void init(Context mContex) {
        View v = inflate(mContex, R.layout.layout_right_menu_edit, this);
        if(!Utils.isTablet(mContex)){
            // swallows taps so they don't reach the views underneath on phones
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        ButterKnife.bind(this);
        menulayout = findViewById(R.id.menulayout);
        // menulayout is INVISIBLE while the buttons are set up, VISIBLE at the visibility step
        // below and finally GONE before dotview runs.
        menulayout.setVisibility(INVISIBLE);
        pageeditor.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        fullscreen2.setOnClickListener(this);
        print_layout2.setOnClickListener(this);
        addListItem2.setOnClickListener(this);
        share.setOnClickListener(this);
        impoert.setOnClickListener(this);
        call2.setOnClickListener(this);
        share2.setOnClickListener(this);
        impoert2.setOnClickListener(this);
        call.setOnClickListener(this);
        saveAsTemplate.setOnClickListener(this);
        bookMarkLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        paintLayout.setOnClickListener(this);
        addListItem.setOnClickListener(this);
        rightarrow.setOnClickListener(this);
        leftarrow.setOnClickListener(this);
        mindMap.setOnClickListener(this);
        mindMap2.setOnClickListener(this);
        paint_img_mode.setOnClickListener(this);
        erase.setOnClickListener(this);
        paint_conf.setOnClickListener(this);
        dots.setOnClickListener(this);
        publicExport.setOnClickListener(this);
        this.mContex = mContex;
        print.setOnClickListener(this);
        if (currentBook != null && currentBook.getBookCategory() == ShelfTypes.CREATIONS) {
            publicExport.setVisibility(GONE);
        }
        menulayout.setVisibility(VISIBLE);
        // The second public export button starts GONE for every host.
        public_export_layout2.setVisibility(GONE);
        LinearLayout.LayoutParams drawItemLayoutParam;
        LinearLayout.LayoutParams drawConfigItemParams;
        LinearLayout.LayoutParams drawBottomViewParam;
        RelativeLayout.LayoutParams drawItemParams;
        // Called before orientation is read on the next line, so badgeparam uses the field's value
        // at this point.
        getBadgeParems();
        orientation = Utils.getScreenOrientation(mContex);
        // Four sizing cases. Portrait outside CreateELEBook: tablets 60 by 45 with text 22, phones
        // 50 by 35 with text 19. Otherwise tablets get 50 by 33 with text 15, phones 50 by 35 with
        // text 15 and a fixed 110-high paint_parent. Example: a phone in landscape gets buttons of
        // 50 by 35 with a 10 px bottom margin and icon text 15.
        if((orientation == Configuration.ORIENTATION_PORTRAIT) && !(mContex instanceof CreateELEBook)) {
            if (Utils.isTablet(getContext())) {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(45, mContex));
                drawItemLayoutParam.bottomMargin = 15;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(60, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
                drawConfigItemParams.bottomMargin = 15;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(45, mContex));
                drawItemParams.bottomMargin = 15;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 15;
                new RelativeLayout.LayoutParams(Utils.toPx(17, mContex), Utils.toPx(17, mContex)).setMargins(0, 8, 19, 0);
                textsize = 22;
                counttextsize = 12;

            } else {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemLayoutParam.bottomMargin = 10;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
                drawConfigItemParams.bottomMargin = 10;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemParams.bottomMargin = 10;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 15;
                new RelativeLayout.LayoutParams(Utils.toPx(17, mContex), Utils.toPx(17, mContex)).setMargins(0, 8, 19, 0);
                textsize = 19;
                counttextsize = 10;
            }
        } else {
            if (Utils.isTablet(getContext())) {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(33, mContex));
                drawItemLayoutParam.bottomMargin = 8;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), ViewGroup.LayoutParams.WRAP_CONTENT);
                drawConfigItemParams.bottomMargin = 8;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 8;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(33, mContex));
                drawItemParams.bottomMargin = 8;
                new RelativeLayout.LayoutParams(Utils.toPx(13, mContex), Utils.toPx(13, mContex)).setMargins(0, 7, 17, 0);
                counttextsize = 9;
                textsize = 15;
            } else {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemLayoutParam.bottomMargin = 10;
                drawConfigItemParams = new LinearLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(110, mContex));
                drawConfigItemParams.bottomMargin = 10;
                drawBottomViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1, mContex));
                drawBottomViewParam.bottomMargin = 10;
                drawItemParams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
                drawItemParams.bottomMargin = 10;
                new RelativeLayout.LayoutParams(Utils.toPx(13, mContex), Utils.toPx(13, mContex)).setMargins(0, 7, 17, 0);
                counttextsize = 9;
                textsize = 15;
            }
        }


        // Same walk as in recreate, without the tagged bottom column and without badge gravity.
        for (int z = 0; z < sideview8.getChildCount(); z++) {
            View children = sideview8.getChildAt(z);
            if (children instanceof LinearLayout) {
                LinearLayout lay = (LinearLayout) children;
                for (int i = 0; i < lay.getChildCount(); i++) {
                    View chil = lay.getChildAt(i);
                    if (chil instanceof RelativeLayout) {
                        RelativeLayout rLay = (RelativeLayout) chil;
                        rLay.setLayoutParams(drawItemLayoutParam);
                        for (int j = 0; j < rLay.getChildCount(); j++) {
                            View chi = rLay.getChildAt(j);
                            if (chi instanceof LorrobexTextView) {
                                ((LorrobexTextView) chi).setTextSize(textsize);
                            }
                            if (chi instanceof TextView) {
                                if(chi.getId()==R.id.note_count||chi.getId()==R.id.editor_count) {
                                    badgeparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    ((TextView) chi).setLayoutParams(badgeparam);
                                }
                            }
                        }

                        if (rLay.getId() == R.id.paint_parent) {
                            rLay.setLayoutParams(drawConfigItemParams);
                            for (int c = 0; c < rLay.getChildCount(); c++) {
                                View chith = rLay.getChildAt(c);
                                if (chith instanceof RelativeLayout) {
                                    RelativeLayout rLaysec = (RelativeLayout) chith;
                                    rLaysec.setLayoutParams(drawItemParams);
                                    for (int n = 0; n < rLaysec.getChildCount(); n++) {
                                        if (rLaysec.getChildAt(n) instanceof LorrobexTextView)
                                            ((LorrobexTextView) rLaysec.getChildAt(n)).setTextSize(textsize);
                                    }

                                }
                                if (chith instanceof LinearLayout) {
                                    LinearLayout rLaysec = (LinearLayout) chith;
                                    for (int n = 0; n < rLaysec.getChildCount(); n++) {
                                        if (rLaysec.getChildAt(n) instanceof LorrobexTextView)
                                            ((LorrobexTextView) rLaysec.getChildAt(n)).setTextSize(textsize);
                                    }

                                }
                            }
                        }
                    }
                    int chilID = chil.getId();
                    if (chilID == R.id.call_bottom_view || chilID == R.id.call_top_view || chilID == R.id.topView) {
                        chil.setLayoutParams(drawBottomViewParam);
                    }
                }
            }
        }
        // call starts GONE here; checkFeaturesAndHideViews only ever hides it.
        call.setVisibility(View.GONE);
        menulayout.setVisibility(GONE);
        // dotview uses textsize, chosen just above, to size the popup icons.
        dotview();

        // Phones reach the extra actions through the dots button; tablets show add_layout in the
        // column instead.
        if (!Utils.isTablet(getContext())) {
            dots.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.GONE);
        } else {
            add_layout.setVisibility(View.VISIBLE);
            dots.setVisibility(View.GONE);
        }
        // Net result down to the end of init: print_ebe is GONE in every case, print is VISIBLE
        // only on tablets and print_layout2 only on phones. checkFeaturesAndHideViews and recreate can
        // change these later.
        print_layout2.setVisibility(View.GONE);
        if (!Utils.isTablet(mContex)) {
            print_layout2.setVisibility(View.VISIBLE);
            if (mContex instanceof BookViewEditActivity) {
                print_ebe.setVisibility(View.GONE);
            } else {
                print.setVisibility(View.GONE);
            }
            print.setVisibility(View.GONE);
        }
        if (mContex instanceof BookViewEditActivity) {
            print_ebe.setVisibility(View.GONE);
            print.setVisibility(View.GONE);
        } else {
            print_ebe.setVisibility(View.GONE);
            print.setVisibility(View.VISIBLE);
        }
        print.setVisibility(Utils.isTablet(mContex) ? View.VISIBLE : View.GONE);
        dots_layout.setVisibility(GONE);
        dots_layout.setOnClickListener(this);
    }


    /**
     * Pins the dots button to the bottom of this layout at 50 by 35 through Utils.toPx, raised 53
     * on tablets and 13 on phones, then lays out the popup. Runs from init and again each time the
     * popup opens.
     */
    private void dotview() {
        LayoutParams layoutParams_toobarLayout = new RelativeLayout.LayoutParams(Utils.toPx(50, mContex), Utils.toPx(35, mContex));
        if(Utils.isTablet(getContext())) {
            layoutParams_toobarLayout.bottomMargin = Utils.toPx(53, mContex);
        }
        else {
            layoutParams_toobarLayout.bottomMargin = Utils.toPx(13, mContex);
        }
        layoutParams_toobarLayout.addRule(ALIGN_PARENT_BOTTOM);
        dots.setLayoutParams(layoutParams_toobarLayout);
        setDotLayout();
    }

    /**
     * Anchors the popup at the bottom right, 70 in from the end and 50 up on tablets or 10 on
     * phones, all through Utils.toPx. It also reads and stores the orientation, which later
     * getBadgeParems and createDrawingViews calls use.
     */
    private void setDotLayout() {
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMarginEnd(Utils.toPx(70, mContex));
        if(Utils.isTablet(getContext())) {
            layoutParams.bottomMargin = Utils.toPx(50, mContex);
        }
        else {
            layoutParams.bottomMargin = Utils.toPx(10, mContex);
        }
        dots_layout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams drawItemLayoutParam;
        orientation = Utils.getScreenOrientation(mContex);
        // Popup items are 60 by 45 only for portrait tablets outside CreateELEBook and 47 by 33
        // otherwise, each with a 5 px left margin; one params object serves every item.
        if ((orientation == Configuration.ORIENTATION_PORTRAIT) && !(mContex instanceof CreateELEBook)) {
            if (Utils.isTablet(getContext())) {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(45, mContex));
                drawItemLayoutParam.setMargins(5,0,0,0);
            } else {
                drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(47, mContex), Utils.toPx(33, mContex));
                drawItemLayoutParam.setMargins(5,0,0,0);
            }
        } else {
            drawItemLayoutParam = new LinearLayout.LayoutParams(Utils.toPx(47, mContex), Utils.toPx(33, mContex));
            drawItemLayoutParam.setMargins(5,0,0,0);
        }

            for (int i = 0; i < dots_layout.getChildCount(); i++) {
                View chil = dots_layout.getChildAt(i);
                if (chil instanceof RelativeLayout) {
                    RelativeLayout rLay = (RelativeLayout) chil;
                    rLay.setLayoutParams(drawItemLayoutParam);
                    for (int j = 0; j < rLay.getChildCount(); j++) {
                        View chi = rLay.getChildAt(j);
                        if (chi instanceof LorrobexTextView) {
                            ((LorrobexTextView) chi).setTextSize(textsize);
                            // Phones add 10 px padding on every side of each popup icon.
                            if(!Utils.isTablet(mContex))
                            {
                                ((LorrobexTextView) chi).setPadding(10,10,10,10);
                            }
                        }


                    }
                }
            }
    }

    /**
     * Shows right_arrow, runs slideToRight on menulayout and moves focus to right_arrow; the dots
     * popup is closed and its icon deselected. slideToRight leaves menulayout INVISIBLE.
     */
    public void openMenu() {
        rightarrow.setVisibility(View.VISIBLE);
        slideToRight(menulayout);
        rightarrow.requestFocus();
        dots_img.setSelected(false);
        dots_layout.setVisibility(View.GONE);
    }

    /**
     * Marks opend so refreshViewforFitLayout can call openMenu later, hides right_arrow, runs
     * slideToLeft on menulayout, then focuses the page editor and rebuilds the D-pad focus chain
     * for the host.
     */
    public void closeMenu() {
        opend = true;
        rightarrow.setVisibility(View.GONE);
        slideToLeft(menulayout);
        pageeditor.requestFocus();
        setFocusToLayoutsTV(mContex);
    }

    /**
     * BookViewEditActivity, or any host with save_as_template VISIBLE, gets setTvFocus; otherwise
     * the chain page_editor, note, bookmark, paint, print, mindmap, share, fullscreen, call and
     * back to left_arrow is linked both ways, with fab_addtxt to the left of note.
     */
    private void setFocusToLayoutsTV(Context mContextlocal) {
        if (mContextlocal instanceof BookViewEditActivity) {
            setTvFocus();
        } else {
            int visibility = saveAsTemplate.getVisibility();
            if (visibility == View.VISIBLE) {
                setTvFocus();
            } else {
                pageeditor.setNextFocusUpId(R.id.left_arrow);
                pageeditor.setNextFocusDownId(R.id.note);
                noteLayout.setNextFocusUpId(R.id.page_editor);
                noteLayout.setNextFocusDownId(R.id.bookmark);
                noteLayout.setNextFocusLeftId(R.id.fab_addtxt);
                bookMarkLayout.setNextFocusUpId(R.id.note);
                bookMarkLayout.setNextFocusDownId(R.id.paint);
                paintLayout.setNextFocusUpId(R.id.bookmark);
                paintLayout.setNextFocusDownId(R.id.print);
                print.setNextFocusUpId(R.id.paint);
                print.setNextFocusDownId(R.id.mindmap);
                mindMap.setNextFocusUpId(R.id.print);
                mindMap.setNextFocusDownId(R.id.share);
                share.setNextFocusUpId(R.id.mindmap);
                share.setNextFocusDownId(R.id.fullscreen);
                fullscreen.setNextFocusUpId(R.id.share);
                fullscreen.setNextFocusDownId(R.id.call);
                call.setNextFocusUpId(R.id.fullscreen);
                call.setNextFocusDownId(R.id.left_arrow);
            }
        }


    }

    /**
     * Vertical D-pad order: left_arrow, page_editor, save_as_template, print, add_list_item,
     * mindmap, share, fullscreen, then back to left_arrow.
     */
    private void setTvFocus() {
        pageeditor.setNextFocusDownId(R.id.save_as_template);
        pageeditor.setNextFocusUpId(R.id.left_arrow);
        saveAsTemplate.setNextFocusDownId(R.id.print);
        saveAsTemplate.setNextFocusUpId(R.id.page_editor);
        print.setNextFocusDownId(R.id.add_list_item);
        print.setNextFocusUpId(R.id.save_as_template);
        addListItem.setNextFocusDownId(R.id.mindmap);
        addListItem.setNextFocusUpId(R.id.print);
        mindMap.setNextFocusDownId(R.id.share);
        mindMap.setNextFocusUpId(R.id.add_list_item);
        share.setNextFocusDownId(R.id.fullscreen);
        share.setNextFocusUpId(R.id.mindmap);
        fullscreen.setNextFocusUpId(R.id.share);
        fullscreen.setNextFocusDownId(R.id.left_arrow);
    }

    /**
     * Same order as setTvFocus, but save_as_template is skipped when not VISIBLE and print links
     * up straight to page_editor, so its visibility must be final before this runs.
     */
    public void setTvFocusForCreatedBook() {
        pageeditor.setNextFocusUpId(R.id.left_arrow);
        int visibility = saveAsTemplate.getVisibility();
        if (visibility == View.VISIBLE) {
            pageeditor.setNextFocusDownId(R.id.save_as_template);
            saveAsTemplate.setNextFocusDownId(R.id.print);
            saveAsTemplate.setNextFocusUpId(R.id.page_editor);
            print.setNextFocusDownId(R.id.add_list_item);
            print.setNextFocusUpId(R.id.save_as_template);
        } else {
            pageeditor.setNextFocusDownId(R.id.print);
            print.setNextFocusUpId(R.id.page_editor);
            print.setNextFocusDownId(R.id.add_list_item);
            print.setNextFocusUpId(R.id.page_editor);
        }
        addListItem.setNextFocusDownId(R.id.mindmap);
        addListItem.setNextFocusUpId(R.id.print);
        mindMap.setNextFocusDownId(R.id.share);
        mindMap.setNextFocusUpId(R.id.add_list_item);
        share.setNextFocusDownId(R.id.fullscreen);
        share.setNextFocusUpId(R.id.mindmap);
        fullscreen.setNextFocusUpId(R.id.share);
        fullscreen.setNextFocusDownId(R.id.left_arrow);
    }

    /**
     * Moves focus into the drawing tools and links them: bookmark above paint_img_mode, then
     * paint_conf, erase and back_btn below.
     */
    private void setPaintLayoutFocusTV() {
        paint_img_mode.requestFocus();
        paint_img_mode.setNextFocusUpId(R.id.bookmark);
        paint_img_mode.setNextFocusDownId(R.id.paint_conf);
        paint_conf.setNextFocusUpId(R.id.paint_img_mode);
        paint_conf.setNextFocusDownId(R.id.erase);
        erase.setNextFocusUpId(R.id.paint_conf);
        erase.setNextFocusDownId(R.id.back_btn);
    }

    /**
     * A 500 ms accelerating horizontal move from 0 to the view's height in pixels; fillAfter false
     * drops the offset at the end. The view is set INVISIBLE before the animation starts.
     */
    public void slideToRight(View mLinearLayout) {
        TranslateAnimation animate = new TranslateAnimation(0, mLinearLayout.getHeight(), 0, 0);
        animate.setDuration(500);
        mLinearLayout.setVisibility(View.INVISIBLE);
        animate.setFillAfter(false);
        animate.setInterpolator(new AccelerateInterpolator());
        mLinearLayout.startAnimation(animate);
    }

    /**
     * A 500 ms move from the view's width back to 0 that keeps its final transform; the view is
     * set INVISIBLE first, as in slideToRight.
     */
    public void slideToLeft(View mLinearLayout) {
        TranslateAnimation animate = new TranslateAnimation(mLinearLayout.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        mLinearLayout.setVisibility(View.INVISIBLE);
        animate.setFillAfter(true);
        mLinearLayout.startAnimation(animate);
    }

    @Override
    public void onClick(View v) {
        // While LorrobexApplication reports live mode, every tap only shows the live-mode alert and
        // no menu action runs.
        if (!LorrobexApplication.getInstance().isIsinLive()) {
            // Any tap except the phone overflow entries and dots itself closes an open dots popup;
            // impoert2 and print_layout2 are not excluded, so they do close it (sending DOTSVIEW, as dots does).
            if(v.getId()!=fullscreen2.getId()&&v.getId()!=call2.getId()&&v.getId()!=addListItem2.getId()&&v.getId()!=share2.getId()&&v.getId()!=mindMap2.getId()&&v.getId()!=dots.getId()) {
                if(dots.isSelected()) {
                    dots.setSelected(false);
                    dots_img.setSelected(false);
                    dots_layout.setVisibility(GONE);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.DOTSVIEW, dots);
                }
            }

            // All ids but these four leave drawing mode first, so a paint tap while already
            // drawing hides paint_mode and the feature callback shows it again. On phones this
            // also resets dots to VISIBLE and add_layout to GONE.
            if(v.getId()!=erase.getId()&&v.getId()!=paint_conf.getId()&&v.getId()!=R.id.left_arrow&&v.getId()!=R.id.right_arrow)
            {
                exitFromPaintMode();
            }

            // For the gated cases the highlight and listener call run only if and when the check's
            // callback reports access; v is captured for that callback.
            switch (v.getId()) {
                case R.id.add_list_item:
                case R.id.bookeditor:
                case R.id.add_list_item2:
                    // changeMode casts v, so every id routed to it must belong to a RelativeLayout
                    // with at least one LorrobexTextView child.
                    changeMode((RelativeLayout) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.ADD_LIST_ITEM, v);
                    break;
                case R.id.fullscreen:
                case R.id.fullscreen2:
                    changeMode((RelativeLayout) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.FULL_SCREEN, v);
                    break;
                case R.id.mindmap:
                    changeMode((RelativeLayout) v);
                    mindMap.requestFocus();
                    menusListeners.rightMenuListerInBookEdit(RightMenu.MINDMAP, v);
                    break;
                case R.id.page_editor:
                    changeMode((RelativeLayout) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.PAGE_EDITOR, v);
                    break;
                case R.id.page_editor_img:
                    changeMode(pageeditor);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.PAGE_EDITOR, pageeditor);
                    break;
                // Gated by SAVPGTPL in BookViewEditActivity and ELESAVASTPL elsewhere; the button
                // itself is never highlighted.
                case R.id.save_as_template:
                        UserFunctions.isValidateFeatures(mContex instanceof BookViewEditActivity ? "SAVPGTPL" : "ELESAVASTPL", featureCodes, getContext(), ((onSubscribeorLorrobexPlusListener) mContex), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isAccess) {
                                if (isAccess) {
                                    menusListeners.rightMenuListerInBookEdit(RightMenu.SAVE_AS_TEMPLATE, v);
                                }
                            }
                        });
                    break;
                // Highlight and listener call both wait for the ELELESSONMARK check, so a refused
                // check leaves the bookmark button as it was.
                case R.id.bookmark:
                    UserFunctions.isValidateFeatures("ELELESSONMARK", featureCodes, getContext(), ((onSubscribeorLorrobexPlusListener) mContex), new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccess) {
                            if (isAccess) {
                                changeMode((RelativeLayout) v);
                                menusListeners.rightMenuListerInBookEdit(RightMenu.BOOKMARK, v);
                            }
                        }
                    });
                    break;
                // Same pattern as bookmark, under the ELENOTE check.
                case R.id.note:
                    UserFunctions.isValidateFeatures("ELENOTE", featureCodes, getContext(), ((onSubscribeorLorrobexPlusListener) mContex), new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccess) {
                            if (isAccess) {
                                changeMode((RelativeLayout) v);
                                menusListeners.rightMenuListerInBookEdit(RightMenu.NOTE, v);
                            }
                        }
                    });
                    break;
                // erase, paint_conf and paint tag the view "Draw" before sending it, and
                // paint_img_mode tags it "View".
                case R.id.erase:
                    v.setTag("Draw");
                    menusListeners.rightMenuListerInBookEdit(RightMenu.DRAW_ERASE, v);
                    break;
                // createselected keeps paint_conf as the one selected tool icon until another icon
                // is passed to it.
                case R.id.paint_conf:
                    v.setTag("Draw");
                    createselected((LorrobexTextView) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.DRAW_CONFIG, v);
                    break;
                 // On access, swaps the paint button and add_layout for the paint_mode tool
                 // column, sizes it with createDrawingViews, hides dots on phones and moves focus
                 // into the tools. A refused check leaves only the exit from drawing mode done
                 // above.
                 case R.id.paint:
                     UserFunctions.isValidateFeatures("ELEDRAW", featureCodes, getContext(), ((onSubscribeorLorrobexPlusListener) mContex), new CheckIsAccessable() {
                         @Override
                         public void isAccess(boolean isAccess) {
                             if (isAccess) {
                                 add_layout.setVisibility(View.GONE);
                                 paint_mode.setVisibility(View.VISIBLE);
                                 createDrawingViews(paint_mode);
                                 paintLayout.setVisibility(View.GONE);
                                 v.setTag("Draw");
                                 menusListeners.rightMenuListerInBookEdit(RightMenu.PAINT, v);
                                 if (!Utils.isTablet(getContext())) {
                                     dots.setVisibility(View.GONE);
                                 }
                                 setPaintLayoutFocusTV();
                             }
                         }
                     });
                    break;
                // Leaves drawing mode. paint_img_mode already sets dots and add_layout per host;
                // the lines below repeat that, and for other hosts also hide dots. Example:
                // CreateELEBook on a phone ends with dots VISIBLE, add_layout GONE, paint_mode
                // GONE and paintLayout VISIBLE.
                case R.id.paint_img_mode:
                    v.setTag("View");
                    paint_img_mode();
                    paintLayout.requestFocus();
                    if (getContext() instanceof BookViewEditActivity) {
                        dots.setVisibility(View.GONE);
                        add_layout.setVisibility(View.VISIBLE);
                    } else if (getContext() instanceof CreateELEBook) {
                        if (!Utils.isTablet(getContext())) {
                            dots.setVisibility(View.VISIBLE);
                            add_layout.setVisibility(View.GONE);
                        } else {
                            add_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dots.setVisibility(View.GONE);
                    }
                    dots_layout.setVisibility(View.GONE);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.PAINT_IMG_MODE, v);
                    break;
                // Gated by EXPTCON in BookViewEditActivity and ELEEXPTCON elsewhere; each share
                // button toggles its own highlight.
                case R.id.share:
                case R.id.share2:
                        UserFunctions.isValidateFeatures(mContex instanceof BookViewEditActivity ? "EXPTCON" : "ELEEXPTCON", featureCodes, getContext(), ((onSubscribeorLorrobexPlusListener) mContex), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isAccess) {
                                if (isAccess) {
                                    changeMode((RelativeLayout) v);
                                    menusListeners.rightMenuListerInBookEdit(RightMenu.SHARE, v);
                                }
                            }
                        });
                    break;
                // Import runs with no feature check.
                case R.id.impoert:
                case R.id.impoert2:
                    changeMode((RelativeLayout) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.IMPORTS, v);
                    break;
                // Call buttons are not highlighted; the listener gets whichever one was tapped.
                case R.id.call2:
                case R.id.call:
                    menusListeners.rightMenuListerInBookEdit(RightMenu.CALL, v);
                    break;
                // Both arrows send MENU_OPEN with tag "open", so the listener tells them apart by
                // the view; right_arrow then runs closeMenu and left_arrow openMenu.
                case R.id.right_arrow:
                    v.setTag("open");
                    menusListeners.rightMenuListerInBookEdit(RightMenu.MENU_OPEN, v);
                    closeMenu();
                    break;
                case R.id.left_arrow:
                    v.setTag("open");
                    menusListeners.rightMenuListerInBookEdit(RightMenu.MENU_OPEN, v);
                    openMenu();
                    break;
                case R.id.dots:
                    // Toggles the overflow popup by whether it shows (other taps and the editor
                    // hide it too). Opening first leaves paint mode, then re-runs dotview so the
                    // popup is sized for the current orientation; DOTSVIEW is sent on opening and
                    // closing, so the editor sizes the menu for the popup or gives it back its column.
                    if (dots_layout.getVisibility() == View.VISIBLE) {
                        v.setSelected(false);
                        dots_img.setSelected(false);
                        dots_layout.setVisibility(View.GONE);
                        menusListeners.rightMenuListerInBookEdit(RightMenu.DOTSVIEW, v);
                    } else {
                        // paint_img_modedot drops drawing mode without changing dots or add_layout
                        // visibility.
                        paint_img_modedot();
                        v.setSelected(true);
                        dots_layout.setVisibility(View.VISIBLE);
                        dots_img.setSelected(true);
                        dotview();
                        dots.setVisibility(View.VISIBLE);
                        menusListeners.rightMenuListerInBookEdit(RightMenu.DOTSVIEW, v);
                    }
                    break;

                case R.id.mindmap2:
                    changeMode((RelativeLayout) v);
                    menusListeners.rightMenuListerInBookEdit(RightMenu.MINDMAP, v);
                    break;
                // Public export and the three print buttons go straight to the listener with no
                // highlight and no check here; checkFeaturesAndHideViews decides which print
                // button is shown.
                case R.id.public_export_layout:
                    menusListeners.rightMenuListerInBookEdit(RightMenu.PUBLIC_EXPORT, v);
                    break;
                case R.id.print:
                case R.id.print_ebe:
                case R.id.print_layout2:
                    menusListeners.rightMenuListerInBookEdit(RightMenu.PRINT, v);
                    break;
                default:
                    break;
            }
        } else {
            getAlert(getContext().getResources().getString(R.string.livem), getContext().getResources().getString(R.string.livemmsg), getContext().getResources().getString(R.string.okey));
        }
    }

    /**
     * Deselects the previous tool icon and selects v, so at most one icon passed here is selected
     * at a time.
     */
    private void createselected(LorrobexTextView v) {
        if (preTText != null) {
            preTText.setSelected(false);
            preTText = null;
        }
        preTText = v;
        preTText.setSelected(true);
    }

    /**
     * Ends drawing mode and restores the column per host: BookViewEditActivity shows add_layout
     * and hides dots, CreateELEBook shows dots on phones or add_layout on tablets, any other host
     * shows add_layout.
     */
    public void paint_img_mode() {
        if (getContext() instanceof BookViewEditActivity) {
            dots.setVisibility(View.GONE);
            add_layout.setVisibility(View.VISIBLE);

        } else if (getContext() instanceof CreateELEBook) {
            if (!Utils.isTablet(getContext())) {
                dots.setVisibility(View.VISIBLE);
                add_layout.setVisibility(View.GONE);
            } else {
                add_layout.setVisibility(View.VISIBLE);
            }
        } else {
            add_layout.setVisibility(View.VISIBLE);

        }
        paint_mode.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps paint_mode back to the paint button; dots and add_layout keep their visibility.
     */
    public void paint_img_modedot() {
        paint_mode.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When viewView differs from the previous button, that button gets the default background and
     * its LorrobexTextView children are deselected, except those tagged "mode", which are
     * selected; viewView is then recorded. preLayout must already be set, since its id is read
     * first.
     */
    public void changePreMode(RelativeLayout viewView) {
        if (preLayout.getId() != viewView.getId()) {
            if (preLayout != null) {
                preLayout.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
                for (int y = 0; y < preLayout.getChildCount(); y++) {
                    View child = preLayout.getChildAt(y);
                    if (child instanceof LorrobexTextView) {
                        if (child.getTag() != null && child.getTag().equals("mode"))
                            child.setSelected(true);
                        else
                            child.setSelected(false);
                    }
                }
                preLayout.setSelected(false);
                preLayout = null;
            }
            preLayout = viewView;
        }
    }

    public void setPreView(RelativeLayout viewView) {
        this.getLayoutview = viewView;
    }

    public RelativeLayout getView() {
        return getLayoutview;
    }

    /**
     * Toggles viewView's selection and background and records it as the view returned by getView.
     * viewView needs at least one LorrobexTextView child; the last one found is the one toggled. The
     * bookmark button keeps its background when selected.
     */
    public void changeMode(RelativeLayout viewView) {
        this.getLayoutview = viewView;
        LorrobexTextView lorrobexTextView = null;
        for (int i = 0; i < viewView.getChildCount(); i++) {
            View child = viewView.getChildAt(i);
            if (child instanceof LorrobexTextView) {
                lorrobexTextView = (LorrobexTextView) child;
            }
        }
        // A second tap on a highlighted button clears it and puts back the default background.
        if (viewView.isSelected()) {
            lorrobexTextView.setSelected(false);
            viewView.setSelected(false);
            viewView.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
        } else {
            lorrobexTextView.setSelected(true);
            viewView.setSelected(true);
            if(viewView.getId()!=R.id.bookmark)
                viewView.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode));
        }

        // Keeps one highlighted button: a different earlier button is reset through changePreMode,
        // unless the earlier one is the bookmark, which stays highlighted. Example: note
        // highlighted, tap share, note resets; bookmark highlighted, tap note, both stay
        // highlighted.
        if (preLayout != null) {
            if (preLayout.getId() != viewView.getId()) {
                if(viewView.getId()!=R.id.bookmark&&preLayout.getId()!=R.id.bookmark)
                    changePreMode(viewView);
                else if(viewView.getId()==R.id.bookmark&&preLayout.getId()!=R.id.bookmark)
                    changePreMode(viewView);
                preLayout = viewView;
            }
        } else {
            preLayout = viewView;
        }

    }
    /**
     * Same as changeMode, except that the bookmark also gets the selected background.
     */
    public void changeMode2(RelativeLayout viewView) {
        this.getLayoutview = viewView;
        LorrobexTextView lorrobexTextView = null;
        for (int i = 0; i < viewView.getChildCount(); i++) {
            View child = viewView.getChildAt(i);
            if (child instanceof LorrobexTextView) {
                lorrobexTextView = (LorrobexTextView) child;
            }
        }
        if (viewView.isSelected()) {
            lorrobexTextView.setSelected(false);
            viewView.setSelected(false);
            viewView.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
        } else {
            lorrobexTextView.setSelected(true);
            viewView.setSelected(true);
            viewView.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode));
        }
        if (preLayout != null) {
            if (preLayout.getId() != viewView.getId()) {
                if(viewView.getId()!=R.id.bookmark&&preLayout.getId()!=R.id.bookmark)
                    changePreMode(viewView);
                else if(viewView.getId()==R.id.bookmark&&preLayout.getId()!=R.id.bookmark)
                    changePreMode(viewView);
                preLayout = viewView;
            }
        } else {
            preLayout = viewView;
        }


    }

    /**
     * Clears only the bookmark container's selection and background; its icons keep their state,
     * unlike disableBookMarkIcon.
     */
    public void changeModeForBookMark(){
        bookMarkLayout.setSelected(false);
        bookMarkLayout.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg));
    }

    /**
     * Uses the orientation last stored by init, recreate or setDotLayout rather than reading it
     * again. Heights passed to toPx: 135 on tablets and 125 on phones in orientation 1, 103
     * otherwise. Only LorrobexTextView children are resized, and they share one params instance.
     */
    private void createDrawingViews(LinearLayout paintMode) {
        RelativeLayout.LayoutParams drawConfigItemParams;
        LinearLayout.LayoutParams drawItemParams;
        if ((orientation == Configuration.ORIENTATION_PORTRAIT)) {
            if (Utils.isTablet(getContext())) {
                drawConfigItemParams = new RelativeLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(135, mContex));
                drawItemParams = new LinearLayout.LayoutParams(Utils.toPx(59, mContex), Utils.toPx(45, mContex));

            } else {
                drawConfigItemParams = new RelativeLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(125, mContex));
                drawItemParams = new LinearLayout.LayoutParams(Utils.toPx(40, mContex), Utils.toPx(35, mContex));
            }
        } else {
            drawConfigItemParams = new RelativeLayout.LayoutParams(Utils.toPx(60, mContex), Utils.toPx(103, mContex));
            drawItemParams = new LinearLayout.LayoutParams(Utils.toPx(59, mContex), Utils.toPx(33, mContex));
        }
        // The whole tool column takes the config params; each tool icon inside takes the item
        // params.
        paintMode.setLayoutParams(drawConfigItemParams);

        for (int i = 0; i < paintMode.getChildCount(); i++) {
            View chil = paintMode.getChildAt(i);
            if (chil instanceof LorrobexTextView) {
                LorrobexTextView lorrobexTextView = (LorrobexTextView) chil;
                lorrobexTextView.setLayoutParams(drawItemParams);

            }
        }
    }


    /**
     * Stores the template ids and book, then builds the page list; addpage and both refreshData
     * overloads use the adapter created here, so this runs first.
     */
    public void setTemplateData(int pageCount, String templateId, BookDataModel model, int customTemplateId, DocumentBook currentBook) {
        this.templateId = templateId;
        this.pageCount = pageCount;
        this.customTemplateId = customTemplateId;
        this.currentBook = currentBook;
        initiateRecyclerView(pageCount, templateId, model);
    }

    public void initiateRecyclerView(int pageCount, String templateId, BookDataModel model) {
        if (AllConstantVariables.MY_TEMPLATES.contains("null")) {
            Utils.createBaseDir();
        }
        // Built before the adapter so it receives a listener; the listener reads mItemTouchHelper
        // when a drag starts, so it uses the helper created further down.
        setStartDragListener();
        mAdapter = new EditBookTemplateAdapter(mContex, templateId,
                model.getPagesArray(), model, onStartDragListener, menusListeners, customTemplateId, currentBook);
        layoutManager = new LinearLayoutManager(mContex);
        // On phones the list sits between top_layout and the dots button, 10 px above dots.
        if (!Utils.isTablet(mContex)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.dots);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
            layoutParams.bottomMargin = 10;
            templateRecyclerView.setLayoutParams(layoutParams);
        }
        templateRecyclerView.setLayoutManager(layoutManager);
        templateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        templateRecyclerView.setAdapter(mAdapter);
        if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null); // the new adapter's helper takes the drags
        callback = new app.calronia.manahij.book.interfaces.EnrichmentTouchHelperCallback(mAdapter, mContex);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(templateRecyclerView);
        templateRecyclerView.setNestedScrollingEnabled(false);
        // A long press on the list view itself sends REMOVE; returning false leaves the event
        // unconsumed.
        templateRecyclerView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                menusListeners.rightMenuListerInBookEdit(RightMenu.REMOVE, v);
                return false;
            }
        });
        // Replaces the listener field, while the adapter keeps the first one; both call the same
        // mItemTouchHelper field.
        setStartDragListener();
        // Replaces the plain manager set above with one whose smooth scroll takes 300 / densityDpi
        // ms per pixel. Example: at 480 dpi that is 0.625 ms per pixel, so a 1000 px scroll takes
        // about 625 ms.
        layoutManager = new LinearLayoutManager(mContex) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                final float SPEED = 300f;
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(mContex) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return SPEED / displayMetrics.densityDpi;

                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        templateRecyclerView.setLayoutManager(layoutManager);
    }

    public void setStartDragListener() {
        onStartDragListener = new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        };

    }

    /**
     * Rebuilds adapter, touch helper and layout manager from model with the stored templateId,
     * then redraws the new adapter.
     */
    public void addpage(int pageCount, BookDataModel model) {
        initiateRecyclerView(pageCount, templateId, model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the adapter the new page array, redraws every row, then clears the application's
     * from-left-menu flag.
     */
    public void refreshData(BookDataModel model) {
        mAdapter.setRefresh(model.getPagesArray());
        mAdapter.notifyDataSetChanged();
        LorrobexApplication.getInstance().setFromLeftmenu(false);
    }
    /**
     * Redraws only page's row, at the index of its id in the page array; with a null page the data
     * is updated but no row is redrawn.
     */
    public void refreshData(BookDataModel model, NPage page) {
        mAdapter.setRefresh(model.getPagesArray());
        if(page!=null)
            mAdapter.notifyItemChanged(model.getPagesArray().indexOf(page.getId()));
    }

    public void Clear_GlideCaches() {
        // This method must be called on the main thread.
        Handler handler = new Handler();
        // A zero delay runs the memory clear on this thread's looper after the current work, while
        // the disk clear below starts at once on the AsyncTask pool.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContex).clearMemory();
            }
        }, 0);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // clearing the disk cache has to run off the main thread
                Glide.get(mContex).clearDiskCache();
            }
        });
    }

    public void showMindMap(boolean show) {
        if(show)
            mindMap.setVisibility(VISIBLE);
        else
            mindMap.setVisibility(GONE);
    }

    /**
     * Same badge logic as noteCoutListener for editor_count, with 8 sp above 99. Example: 100
     * shows "100" at 8 sp, and 0 hides the badge.
     */
    public void setEnrichmentCount(int enrichmentCount) {
        if (enrichmentCountTextSize == 0) {
            enrichmentCountTextSize = editor_count.getTextSize();
        }
        if (enrichmentCount > 0) {
            if (enrichmentCount >99) {
                editor_count.setTextSize(8);
            } else {
                editor_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, enrichmentCountTextSize);
            }
            editor_count.setVisibility(View.VISIBLE);
            editor_count.setText("" + enrichmentCount);
        } else {
            editor_count.setVisibility(View.GONE);
        }
    }

    public void setAddViewVisibility(int visibility) {
        addListItem.setVisibility(visibility);
    }

    public void loadMindMap() {

    }

    /**
     * Reopens the menu once after closeMenu set opend; later calls do nothing until closeMenu runs
     * again.
     */
    public void refreshViewforFitLayout() {
        if(opend) {
            openMenu();
            opend = false;
        }
    }

    /**
     * call and publicExport end GONE in both branches. Hiding shows addListItem and hides the
     * drawing, bookmark and note buttons; showing does the reverse.
     */
    public void hideIconsForCreatedEleBook(boolean isHide) {
        if (isHide) {
            paint_parent.setVisibility(View.GONE);
            paintLayout.setVisibility(View.GONE);
            bookMarkLayout.setVisibility(View.GONE);
            if(noteLayout!=null)
                noteLayout.setVisibility(View.GONE);
            call.setVisibility(View.GONE);
            addListItem.setVisibility(View.VISIBLE);
            publicExport.setVisibility(View.GONE);
        } else {
            paint_parent.setVisibility(View.VISIBLE);
            paintLayout.setVisibility(View.VISIBLE);
            bookMarkLayout.setVisibility(View.VISIBLE);
            if(noteLayout!=null)
                noteLayout.setVisibility(View.VISIBLE);
            call.setVisibility(View.GONE);
            addListItem.setVisibility(View.GONE);
            publicExport.setVisibility(View.GONE);
        }
    }

    public void hideDrawingIcon(boolean isHide) {
        if (isHide) {
            paint_parent.setVisibility(View.GONE);
            paintLayout.setVisibility(View.GONE);
        } else {
            paintLayout.setVisibility(View.VISIBLE);
            paint_parent.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hiding the drawing group brings back add_layout on tablets or dots on phones; showing it
     * hides add_layout and leaves dots as it is.
     */
    public void hideDrawingForEnrichmentIcon(boolean isHide) {
        if (isHide) {
            paint_parent.setVisibility(View.GONE);
            if (Utils.isTablet(getContext())) {
                add_layout.setVisibility(View.VISIBLE);
            } else {
                dots.setVisibility(View.VISIBLE);
            }
        } else {
            paint_parent.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.GONE);

        }

    }


    public void showPaintRootLayout(boolean isShow) {
        if(isShow)
            paint_parent.setVisibility(View.VISIBLE);
        else
            paint_parent.setVisibility(View.GONE);
    }
    /**
     * Restores the normal column: paint button visible, tools hidden, then dots on phones or
     * add_layout on tablets.
     */
    public void exitFromPaintMode(){
        paint_mode.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
        if (!Utils.isTablet(getContext())) {
            dots.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.GONE);
        } else {
            add_layout.setVisibility(View.VISIBLE);
            dots.setVisibility(View.GONE);
        }
    }

    /**
     * Passed as the first argument of rightMenuListerInBookEdit, with the tapped view as the
     * second.
     */
    public enum RightMenu {FULL_SCREEN, PAGE_EDITOR, SHARE, IMPORTS, ADD_LIST_ITEM, MENU_OPEN, MENU_CLOSE,
            MINDMAP, BOOKMARK, REMOVE, SAVE_AS_TEMPLATE, DRAW_ERASE, DRAW_CONFIG, PAINT, NOTE,
            PAINT_IMG_MODE, DOTSVIEW, PRINT, CALL, PUBLIC_EXPORT}

    /**
     * Shows a one-button dialog through UserFunctions; onClick uses it for the live-mode alert.
     */
    private void getAlert(String title, String message, String buttonText) {
        UserFunctions.setCustomDialog(mContex, title, message, buttonText, "no", 0, null, true);
    }

    /**
     * Changes only the icon colour; selection state stays as it is.
     */
    public void setDrawingSelected(boolean selected) {
        if (selected) {
            paint_img.setTextColor(mContex.getResources().getColor(R.color.selected_icon_color));
        }
        else {
            paint_img.setTextColor(mContex.getResources().getColor(R.color.rightmenu_icon));
        }
    }

    /**
     * Affects only the dots button; the popup keeps its own visibility.
     */
    public void removeDotsLayout() {
        dots.setVisibility(View.GONE);
    }

    public void showDotsLayout() {
        dots.setVisibility(View.VISIBLE);
    }

    public void showDrawingIcon(){
        paintLayout.setSelected(true);
        for(int i = 0; i<paintLayout.getChildCount(); i++){
            View view = paintLayout.getChildAt(i);
            if(view instanceof LorrobexTextView) {
                ((LorrobexTextView)view).setSelected(true);
            }
        }

    }

    public void closeMenufromBook(){

    }
}
