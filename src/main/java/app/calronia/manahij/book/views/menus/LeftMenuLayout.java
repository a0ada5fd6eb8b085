/*
 * Builds a floating, draggable side menu of icon buttons and reports taps on them to the hosting
 * Context as numeric codes. init inflates an overlay, parses the menu definitions from the
 * leftmenu.json asset with Gson, adds the overlay to the WindowManager in setTouchlistener, and
 * fills it through createMenus. One touch listener is shared by all menu items and tells taps from
 * drags: a drag moves the overlay window, and a tap either rebuilds the list with a submenu or
 * marks the item selected. In both tap cases iconsstate passes a code on to the host. The
 * orientation read at init, the selected item and the registered media item are state that the
 * public menu-switching methods share.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.legacy.widget.Space;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.models.LeftSideMenuObject;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visible buttons live in mFloatingView, which is a separate window, and not among this
 * RelativeLayout's own children. This class implements LeftMenuListener with an empty body, so
 * every code from iconsstate goes outward through dleftmenulistener.
 */
public class LeftMenuLayout extends RelativeLayout implements View.OnClickListener,LeftMenuListener {

    /**
     * Vertical container inside editor_menu that holds the current menu's items and separators. It
     * is created on the first build and then cleared and refilled on each later build.
     */
    LinearLayout mainmenulayout;
    /**
     * mFloatingView is the inflated overlay root that setTouchlistener adds to the WindowManager.
     * media is the item last passed to setMedia, which createMenusateditor selects.
     */
    private View mFloatingView, media;
    /**
     * sidemenuchilds is reassigned for each item that is built, so after a build it refers to the
     * last item of the menu.
     */
    LorrobexTextView sidemenuchilds,live_preview,undo,redo;
    Context mContext;
    /**
     * Read once in init. Later rebuilds keep using this value even if the device rotates
     * afterwards.
     */
    int orientation;
    /**
     * Set through isEnrichment(boolean). When true, createMenus applies the same hiding rules it
     * uses inside BookViewActivity.
     */
    boolean isEnrichment;
    /**
     * Created in setTouchlistener and shared by every menu item. It stays null if setTouchlistener
     * throws before reaching its assignment.
     */
    View.OnTouchListener onTouchListener;
    RelativeLayout rl;
    LinearLayout livebuttons;
    WindowManager mWindowManager;
    /**
     * The one item currently marked selected through createselected, or null when there is none.
     */
    LorrobexTextView preLorrobexTextView;
    RelativeLayout editor_menu;
    boolean islivebuttonsVisible=false;
    /**
     * Menu definitions parsed from leftmenu.json. Each getter returns the item list for one menu.
     */
    LeftSideMenuObject lmobj;
    @BindView(R.id.pop)
    PopupMainLayout popuplayout;
    PopUpView addpopup;
    /**
     * The hosting Context, cast to LeftMenuListener in each constructor. iconsstate forwards every
     * code to it.
     */
    LeftMenuListener dleftmenulistener;
    AttributeSet attrs;

    /**
     * Tag strings matched by the touch handler's switch. An item's tag is its JSON onclick value,
     * or its title when onclick is blank, so these values must equal those strings exactly for a
     * tap to act. A tag that matches no case is ignored.
     */
    public final String MAINMENU ="Mmainmenu",BACKTOMAIN="mainmenu",EDITORBACK="editbutton", SAVEPAGE="savepage", LIVEPREVIEW="LivePreview",PREVIEW="preview", EDITENTER="editmode", CLICK_CLEAR="clearmenu"
            ,CLICK_TEXT="textmenu", CLICK_MEADIA="mediamenu", CLICK_SHAPES="shapesmenu"
            ,CLICK_VIDEO="videomenu",CLICK_IMAGE="imagemenu",CLICK_PAGE="pagemenu",CLICK_BACKGROUND="backgroundmenu"
            ,CLICK_QUESTION="questionmenu",CLICK_AUDIO="audiomenu",CLICK_WEB="webmenu",CLICK_TEXTIMAGE="textimagemenu",CLICK_TEXTIMAGEINLINEMENUCHILD="textimagemenuchild"
            , CLICK_TEXTIMAGEINLINEMENU="textimageinlinemenu",CLICK_QUESTION1="question1menu"
            ,CLICK_QUESTION2="question2menu",CLICK_BACKGROUND1="background1menu"

            ,ADD_DRAWING="adddrawing",ENABLED_DRAWING="enabledrawing", CLEAR_TEXT="drawingsettings", CLEAR_DRAWING="cleardrawing", TEXT_STYLE="text1", TEXT_SIZE="text2", TEXT_COLOR="text3",TEXT4="text4"
            ,TEXTIMAGE="textimage",TEXTIMAGEINLINE="textimageinline",TEXT_PLUS="textplus",SHAPE_RECT="shaperect",SHAPE_CIRCLE="shapecircle",DRAWING="drawing",CAMERA="camera"
            , GALLERY="gallery", CLOUD="cloud", INTERNET="web", INTERNET_VEDIO="internet_vedio"
            ,INTERNET_IMAGE="internet_image", AUDIO="audio", IMAGE_PLUS="imageplus",ADUIO1="audio1",ADUIO2="audio2",VIDEO_PLUS="videoplus"
            , VIDEO1="camera_vedio", VIDEO2="gallery_vedio", VIDEO3="cloud", MINDMAP="com/lorrobex/mindmap", MINDMAP2="mindmapmenu",MINDMAP3="mindmap1",MINDMAP4="mindmap2", PAGE1="page1"
            , PAGE2="page2", PAGE3="page3", PAGE4="page4", BACKGROUND1="background1", BACKGROUND2="background2", BACKGROUND3="background3",BACKGROUND4="background4"
            ,BACKGROUND5="background5" , WEB1="web1", WEB2="web2"
            , QUESTION1="question1", QUESTION2="question2", QUESTION21="question11", QUESTION22="question22"
            ,TEXTIMAGECHILD1="textimagechild", TEXTIMAGECHILD12="textimagechild2"
            ,TEXTIMAGECHILD11="mageinline", TEXTIMAGECHILD22="mageinline2"
            ,BACKGROUND11="background11",BACKGROUND22="background22", BACKGROUND33="background33";

    /**
     * Every constructor needs a Context that implements LeftMenuListener. Otherwise the cast
     * throws ClassCastException before init runs.
     */
    public LeftMenuLayout(Context context) {
        super(context);
        dleftmenulistener = (LeftMenuListener) context;
        init(context);
    }

    public LeftMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs=attrs;
        dleftmenulistener = (LeftMenuListener) context;
        init(context);
    }

    public LeftMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.attrs=attrs;
        dleftmenulistener = (LeftMenuListener) context;
        init(context);
    }

    public LeftMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        dleftmenulistener = (LeftMenuListener) context;
        this.attrs=attrs;
        init(context);
    }
   /**
    * Order matters here. Views are looked up first, then setTouchlistener adds the window and
    * creates the shared listener, and only then does createMenus attach that listener to each
    * item. Because this runs from the constructor, isEnrichment is still false for this first
    * build.
    */
   private void init(Context context){
        this.mContext=context;
       LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied. The overlay
        // gets its size from the WindowManager params instead.
        mFloatingView = inflater.inflate(R.layout.dynamic_left_menu, null);
       orientation = Utils.getScreenOrientation(context);
            rl = mFloatingView.findViewById(R.id.dynamic);
            livebuttons = (LinearLayout) mFloatingView.findViewById(R.id.livebuttons);
            livebuttons.setVisibility(GONE);
            // editor_menu is the container that createMenus resizes, and every menu item ends up
            // inside it.
            editor_menu=(RelativeLayout) mFloatingView.findViewById(R.id.Editor_menus);
            undo=(LorrobexTextView) mFloatingView.findViewById(R.id.undo);
            redo=(LorrobexTextView) mFloatingView.findViewById(R.id.redo);
            live_preview=(LorrobexTextView) mFloatingView.findViewById(R.id.live_preview);
            // live_preview gets the LIVEPREVIEW tag, but its presses arrive through onClick. The
            // shared touch listener is never attached to it.
            live_preview.setTag(LIVEPREVIEW);
            live_preview.setOnClickListener(this);
            undo.setOnClickListener(this);
            redo.setOnClickListener(this);
            // Pretty printing only affects serialization, so parsing through fromJson is
            // unchanged.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // If the asset cannot be read, loadJSONFromAsset returns null, Gson yields null, and
            // the createMenus call below throws on lmobj.
            lmobj=gson.fromJson(loadJSONFromAsset(), LeftSideMenuObject.class);

       // Any exception from adding the window or building the listener is swallowed here. In that
       // case onTouchListener can remain null, and the items built next are given a null touch
       // listener.
       try {
           setTouchlistener(mContext);
       }catch (Exception e){

       }
            // On this first call mainmenulayout is still null, so createMenus creates and
            // attaches the container before building the buttons, which get the touch listener.
            createMenus(lmobj.getEditbutton(), getContext(), false);




   }


    /**
     * Rebuilds the overlay's item list from one menu definition. editor_menu is sized by
     * orientation and item count, and the container is reset. Each item then becomes a
     * LorrobexTextView tagged for the touch handler, followed by a separator except after the last
     * one. With setDefaultState true, the item at index 1 is preselected, and lists with fewer
     * than two items get no default selection.
     */
    private void createMenus(ArrayList<LeftSideMenuObject.LeftSideMenu> leftsidemenu, Context context,boolean setDefaultState) {
        LayoutParams  opcitytParams;
        // A single-item menu in landscape gets a fixed height of 40 through Utils.toPx instead of
        // wrapping. Portrait uses width 67 with a wrapped height whatever the item count.
        if (leftsidemenu.size() == 1) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(67f,mContext),LayoutParams.WRAP_CONTENT));
            } else {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(55f,context),Utils.toPx(40f,context)));
            }

        }else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(67f, mContext), LayoutParams.WRAP_CONTENT));
            } else {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(55f, context), LayoutParams.WRAP_CONTENT));
            }
        }
        // The first call creates the container. Every call then clears it and rebuilds all
        // the items.
        if (mainmenulayout==null) {
            mainmenulayout = new LinearLayout(context);
            editor_menu.addView(mainmenulayout);
        }
        {
            mainmenulayout.removeAllViews();
            // The container width follows the item width set further down: 62 in portrait and 50
            // in landscape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                opcitytParams = new LayoutParams(Utils.toPx(62f,context),LayoutParams.WRAP_CONTENT);
            }else {
                opcitytParams=new LayoutParams(Utils.toPx(50f,context),LayoutParams.WRAP_CONTENT);
            }
            mainmenulayout.setLayoutParams(opcitytParams);
            mainmenulayout.setOrientation(LinearLayout.VERTICAL);
            mainmenulayout.setGravity(Gravity.CENTER);
            mainmenulayout.setClipToPadding(true);
            mainmenulayout.setVisibility(VISIBLE);
            Space spacer = new Space(getContext());
            for (int i = 0; i < leftsidemenu.size(); i++) {
                LeftSideMenuObject.LeftSideMenu cur_object = leftsidemenu.get(i);
                sidemenuchilds = new LorrobexTextView(context);
                sidemenuchilds.setText(cur_object.getIcon());
                // The size is in sp. Landscape replaces it with 18 sp further down.
                sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP,Utils.menuIconSize);
                sidemenuchilds.setGravity(Gravity.CENTER);
                // The top-left corner background goes only on the first item. Even there it is
                // skipped when that item is the edit or save button.
                if (!cur_object.getTitle().equalsIgnoreCase(EDITORBACK) && !cur_object.getTitle().equalsIgnoreCase(SAVEPAGE)) {
                    if (i == 0) {
                        sidemenuchilds.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu));

                    }
                }

                // Blank means exactly empty or a single space, and then the tag falls back to the
                // title. Example: title "gallery" with onclick " " gets the tag "gallery" and
                // reaches the GALLERY case, while onclick "textmenu" reaches CLICK_TEXT whatever
                // the title. Both getters must return non-null, because equals is called on them
                // directly.
                if (cur_object.getOnclick().equals("") || cur_object.getOnclick().equals(" ")) {
                    sidemenuchilds.setTag(cur_object.getTitle());
                } else {
                    sidemenuchilds.setTag(cur_object.getOnclick());
                }
                // Items titled camera_vedio, camera or audio2 are recorded as the media view. If
                // several match, the last one wins. If none matches, media keeps the view from an
                // earlier build.
                if (cur_object.getTitle().equalsIgnoreCase("camera_vedio")) {
                    setMedia(sidemenuchilds);
                } else if (cur_object.getTitle().equalsIgnoreCase("camera")) {
                    setMedia(sidemenuchilds);
                } else if (cur_object.getTitle().equalsIgnoreCase("audio2")) {
                    setMedia(sidemenuchilds);
                }
                // Colors come from a state list, so the setSelected calls in createselected change
                // how the item looks.
                sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
                if(sidemenuchilds!=null) {
                    // All items share the single listener. The view passed to onTouch tells the
                    // handler which item was hit.
                    sidemenuchilds.setOnTouchListener(onTouchListener);
                }
                // Inside BookViewActivity or in enrichment mode, the page, background4 and
                // background5 items are hidden. Otherwise they are made visible explicitly.
                // Visibility is the only thing this block changes.
                if(context instanceof BookViewActivity || isEnrichment) {
                    if (cur_object.getTitle().equalsIgnoreCase("page")) {
                        sidemenuchilds.setVisibility(GONE);
                    }
                    if (cur_object.getTitle().equalsIgnoreCase("background4")) {
                        sidemenuchilds.setVisibility(GONE);
                    }
                    if (cur_object.getTitle().equalsIgnoreCase("background5")) {
                        sidemenuchilds.setVisibility(GONE);
                    }
                }else {
                    if (cur_object.getTitle().equalsIgnoreCase("page")) {
                        sidemenuchilds.setVisibility(VISIBLE);
                    }
                    if (cur_object.getTitle().equalsIgnoreCase("background4")) {
                        sidemenuchilds.setVisibility(VISIBLE);
                    }
                    if (cur_object.getTitle().equalsIgnoreCase("background5")) {
                        sidemenuchilds.setVisibility(VISIBLE);
                    }
                }
                // Items are 62 by 50 in portrait and 50 by 35 in landscape, both through
                // Utils.toPx. Landscape also lowers the text to 18 sp, replacing menuIconSize.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    opcitytParams= new LayoutParams(Utils.toPx(62f,context),Utils.toPx(50f,context));
                } else {
                    opcitytParams= new LayoutParams(Utils.toPx(50f,context),Utils.toPx(35f,context));
                    sidemenuchilds.setTextSize(18f);
                }
                sidemenuchilds.setLayoutParams(opcitytParams);

                // createselected first clears any earlier selection, so after this build only the
                // item at index 1 is selected. Example: CLICK_TEXT passes true, so the text menu
                // opens with its second item highlighted.
                if (setDefaultState && (i == 1 )){
                    createselected(sidemenuchilds);
                    sidemenuchilds.setSelected(true);
                }

                View separator = new View(context);
                separator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 1));
                separator.setBackgroundColor(Color.parseColor("#d8d8d8"));
                mainmenulayout.addView(sidemenuchilds);
                // Separators go between items only. In the BookViewActivity or enrichment case,
                // separators after titles containing background3 or background4 are still added,
                // but as GONE. Because contains also matches substrings, a title such as
                // background33 hides its separator too.
                if ((leftsidemenu.size() != 1)) {
                    if ((context instanceof BookViewActivity)||isEnrichment) {
                        if(cur_object.getTitle().contains("background3")){
                            separator.setVisibility(GONE);
                        }
                        if(cur_object.getTitle().contains("background4")){
                            separator.setVisibility(GONE);
                        }
                        if (i != leftsidemenu.size() - 1) {
                            mainmenulayout.addView(separator);
                        }
                    } else if (i != leftsidemenu.size() - 1) {
                        mainmenulayout.addView(separator);
                    }
                }
            }
        }
    }


    /**
     * Builds a two-state color list: selectedTextColor while pressed, defaultTextColor otherwise.
     * The pressed entry must come first, because a ColorStateList picks the first state set that
     * matches and the empty set matches every state. Example: selectorText(ctx, Color.BLACK,
     * Color.RED) gives red while pressed and black otherwise.
     */
    private ColorStateList selectorText(Context context, int defaultTextColor, int selectedTextColor) {
        int[][] states = new int[][]{
                new int[]{ android.R.attr.state_pressed}, // pressed
                new int[]{}, // default
        };
        int[] colors = new int[]{
                selectedTextColor,
                defaultTextColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);

        return colorList;
    }

    /**
     * Reads the whole leftmenu.json asset as a UTF-8 string. The buffer is sized by available()
     * and filled by a single read call. On IOException the stack trace is printed and null is
     * returned.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("leftmenu.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * A setter that also returns the new value. It only affects builds made after it is called, so
     * the menu built in init always uses false.
     */
    public boolean isEnrichment(boolean value) {
        isEnrichment = value;
        return isEnrichment;
    }

    /**
     * Keeps a single selection: the previously selected item is deselected before the new one is
     * selected. Passing null only clears the current selection, which happens in
     * createMenusateditor when no media view has been registered.
     */
    private void createselected(LorrobexTextView view){
        if (preLorrobexTextView!=null){
            preLorrobexTextView.setSelected(false);
            preLorrobexTextView=null;
        }
        if(view!=null) {
            preLorrobexTextView = view;
            view.setSelected(true);
        }
    }

    /**
     * Forwards a numeric action code, the chosen view and an optional JSON payload to the host.
     * Every notification in this class goes through here.
     */
    public void iconsstate(int num,View v,JSONObject obj){
        dleftmenulistener.leftMenuListener(num,v,obj);
    }

    /**
     * Moves the overlay to the left edge at half the display height. The view must already be
     * attached, or updateViewLayout throws. The new values are copied into the attached params
     * object, which the touch listener also uses for later taps and drags.
     */
    public void updateWindowParams(Context context) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        params.x = 0;
        // Same type and flags as the params used when the overlay was first added; only y differs.
        // Example: on a 1920-pixel-high display y becomes 960, where the first add used 640.
        params.y = mWindowManager.getDefaultDisplay().getHeight()/2;
        WindowManager.LayoutParams attachedParams = (WindowManager.LayoutParams) mFloatingView.getLayoutParams();
        attachedParams.copyFrom(params);
        mWindowManager.updateViewLayout(mFloatingView, attachedParams);
    }

    /**
     * Adds the overlay window and builds the shared touch listener. The listener keeps a reference
     * to this method's params and writes x and y into it while dragging, so every move of the
     * overlay goes through that one object.
     */
    public void setTouchlistener(Context context){
        // TYPE_PHONE makes this a system overlay window, and FLAG_NOT_FOCUSABLE keeps key input
        // going to the window beneath. TRANSLUCENT lets the overlay have transparent pixels.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        params.x = 0;
        // Starts at the left edge, one third of the way down the display. Example: a
        // 1920-pixel-high display gives y = 640.
        params.y = mWindowManager.getDefaultDisplay().getHeight()/3;
        // Add the view to the window.
        if(mFloatingView.getParent()!=null) {
            ((ViewGroup)mFloatingView.getParent()).removeView(mFloatingView);
        }
        mWindowManager.addView(mFloatingView, params);

        // One instance serves every item, so the fields below are shared per gesture across all
        // items. ACTION_DOWN resets them at the start of each gesture.
        onTouchListener = new OnTouchListener() {
            // A tap must end within 200 ms of ACTION_DOWN and within 10 pixels of the last
            // recorded position on each axis.
            private final int MAX_CLICK_DURATION = 200;
            private final int MAX_CLICK_DISTANCE = 10;
            int recButtonFirstX=0;
            int recButtonFirstY=0;
            int recButtonLastX=0;
            int recButtonLastY=0;
            private long startClickTime;
            boolean touchconsumedbyMove = false;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Computed from the positions stored before this event is handled. On ACTION_MOVE
                // they give the offset from the down point as of the previous event.
                int rectWidth = recButtonLastX - recButtonFirstX;
                int rectHeight = recButtonLastY - recButtonFirstY;

                switch (event.getActionMasked()) {
                    // Both corners start at the touch point. Returning true is needed to keep
                    // receiving the MOVE and UP events of this gesture.
                    case MotionEvent.ACTION_DOWN:
                        recButtonLastX = (int)event.getRawX();
                        recButtonLastY = (int)event.getRawY();
                        recButtonFirstX = recButtonLastX;
                        recButtonFirstY = recButtonLastY;
                        startClickTime= Calendar.getInstance().getTimeInMillis();
                        return true;
                    // Extra fingers going down or up are ignored. The break leads to the final
                    // return false.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        //We are checking if the from motion down to motion release hasn't that much distance. And also the time elapsed
                        // between these two events was short
                        int differenceX= (int) (event.getRawX()-recButtonLastX);
                        int differenceY= (int) (event.getRawY()-recButtonLastY);
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // Example: down at (100, 500) and up at (104, 503) after 120 ms gives
                        // differences 4 and 3 and a duration under 200, so it counts as a tap. The
                        // same release after 250 ms does not, and only the snap to x = 0 happens.
                        // Differences are measured from the last MOVE position, not from the down
                        // point.
                        if (clickDuration < MAX_CLICK_DURATION && (Math.abs(differenceX) < MAX_CLICK_DISTANCE) && (Math.abs(differenceY) < MAX_CLICK_DISTANCE)) {
                            // Every tap snaps the overlay back to the left edge and keeps its
                            // current y.
                            params.x = 0;
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            Log.v("", "On Item Clicked:: ");
                            if (view != null) {
                                LorrobexTextView iconview = (LorrobexTextView) view;
                             // editbutton is checked before the live-mode test, so it is handled
                             // even in live mode. It rebuilds the edit-button menu and clears the
                             // application's live flag before sending code 63. getTag must be
                             // non-null here.
                             if(iconview.getTag().equals("editbutton")){
                                 mainmenulayout.setVisibility(GONE);
                                 createMenus(lmobj.getEditbutton(), getContext(), false);
                                 LorrobexApplication.getInstance().setIsinLive(false);
                                 iconsstate(63, view, null);
                             }else {
                                 if (!LorrobexApplication.getInstance().isIsinLive()) {
                                     // The tag is cast to String, which every tag set by
                                     // createMenus and createMenusateditor is. Submenu cases
                                     // rebuild the item list and notify the host. Leaf cases mark
                                     // the tapped item selected and send its code.
                                     switch ((String) view.getTag()) {
                                         case SAVEPAGE:
                                             createselected(iconview);
                                             iconsstate(60, view, null);
                                             break;
                                         case LIVEPREVIEW:
                                             createselected(iconview);
                                             iconsstate(61, view, null);
                                             break;
                                         case BACKTOMAIN:
                                         case EDITORBACK:
                                             // Hiding the container before a rebuild is repeated
                                             // in every menu-switching case, and createMenus makes
                                             // it visible again. BACKTOMAIN and EDITORBACK both
                                             // return to the main menu with code 64, the code most
                                             // submenu openings send.
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getMainmenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case PREVIEW:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getEditbutton(), getContext(), false);
                                             createselected(iconview);
                                             iconsstate(62, view, null);
                                             break;
                                         // Entering edit mode shows the main menu and sends code
                                         // 34.
                                         case EDITENTER:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getMainmenu(), getContext(), false);
                                             iconsstate(34, view, null);
                                             break;
                                         case CLICK_CLEAR:
                                             mainmenulayout.setVisibility(GONE);
                                             // setDefaultState is true here and for text, video,
                                             // image, audio, web and MINDMAP2, so those menus open
                                             // with their second item selected.
                                             createMenus(lmobj.getClearmenu(), getContext(), true);
                                             iconsstate(101, view, null);
                                             break;
                                         case CLICK_TEXT:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getTextmenu(), getContext(), true);
                                             iconsstate(20, view, null);
                                             break;
                                         case CLICK_MEADIA:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getMediamenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_SHAPES:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getShapesmenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         // Video, image and audio notify the host before
                                         // rebuilding, while the other submenu cases rebuild
                                         // first. For codes 22, 21 and 10 the new list therefore
                                         // does not exist yet when the host is called.
                                         case CLICK_VIDEO:
                                             mainmenulayout.setVisibility(GONE);
                                             iconsstate(22, view, null);
                                             createMenus(lmobj.getVideomenu(), getContext(), true);
                                             break;
                                         case CLICK_IMAGE:
                                             mainmenulayout.setVisibility(GONE);
                                             iconsstate(21, view, null);
                                             createMenus(lmobj.getImagemenu(), getContext(), true);
                                             break;
                                         case CLICK_PAGE:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getPagemenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_BACKGROUND:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getBackgroundmenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_QUESTION:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getQuestionmenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_AUDIO:
                                             mainmenulayout.setVisibility(GONE);
                                             iconsstate(10, view, null);
                                             createMenus(lmobj.getAudiomenu(), getContext(), true);

                                             break;
                                         case CLICK_WEB:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getWebmenu(), getContext(), true);
                                             iconsstate(29, view, null);
                                             break;
                                         case CLICK_TEXTIMAGE:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getTextimagemenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_TEXTIMAGEINLINEMENU:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getTextimageinlinemenu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_TEXTIMAGEINLINEMENUCHILD:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getTextimagemenuchild(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_QUESTION1:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getQuestion1menu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_QUESTION2:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getQuestion2menu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case CLICK_BACKGROUND1:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getBackground1menu(), getContext(), false);
                                             iconsstate(64, view, null);
                                             break;
                                         case ADD_DRAWING:
                                             createselected(iconview);
                                             iconsstate(102, view, null);
                                             break;
                                         case ENABLED_DRAWING:
                                             createselected(iconview);
                                             iconsstate(103, view, null);
                                             break;
                                         case CLEAR_TEXT:
                                             createselected(iconview);
                                             iconsstate(18, view, null);
                                             break;
                                         case CLEAR_DRAWING:
                                             createselected(iconview);
                                             iconsstate(19, view, null);
                                             break;
                                         // Codes are only passed through. What each one does is
                                         // decided by the host's leftMenuListener.
                                         case TEXT_STYLE:
                                             createselected(iconview);
                                             iconsstate(0, view, null);
                                             break;
                                         case TEXT_SIZE:
                                             createselected(iconview);
                                             iconsstate(1, view, null);
                                             break;
                                         case TEXT_COLOR:
                                             createselected(iconview);
                                             iconsstate(2, view, null);
                                             break;
                                         case TEXT4:
                                             createselected(iconview);
                                             iconsstate(33, view, null);
                                             break;
                                         case TEXT_PLUS:
                                             createselected(iconview);
                                             iconsstate(20, view, null);
                                             break;
                                         case SHAPE_RECT:
                                             createselected(iconview);
                                             iconsstate(14, view, null);
                                             break;
                                         case SHAPE_CIRCLE:
                                             createselected(iconview);
                                             iconsstate(15, view, null);
                                             break;
                                         case DRAWING:
                                             createselected(iconview);
                                             iconsstate(16, view, null);
                                             break;
                                         // The camera action runs only when the application
                                         // reports an image card. Otherwise a dialog is shown and
                                         // nothing is selected or sent. VIDEO1, MINDMAP4, ADUIO2
                                         // and WEB2 follow the same pattern, each with its own
                                         // flag.
                                         case CAMERA:
                                             if (LorrobexApplication.getInstance().isMediaImage()) {
                                                 createselected(iconview);
                                                 iconsstate(6, view, null);
                                             } else {
                                                 getAlert("Image", "Please add or select any Image Card ", "Okay");
                                             }
                                             break;
                                         case GALLERY:
                                             createselected(iconview);
                                             iconsstate(7, view, null);
                                             break;
                                         case CLOUD:
                                             createselected(iconview);
                                             iconsstate(8, view, null);
                                             break;
                                         case INTERNET:
                                             createselected(iconview);
                                             iconsstate(9, view, null);
                                             break;
                                         case AUDIO:
                                             createselected(iconview);
                                             iconsstate(10, view, null);
                                             break;
                                         // VIDEO_PLUS and IMAGE_PLUS send 22 and 21, the same
                                         // codes as CLICK_VIDEO and CLICK_IMAGE, but they only
                                         // select the item instead of rebuilding the list.
                                         case VIDEO_PLUS:
                                             createselected(iconview);
                                             iconsstate(22, view, null);
                                             break;
                                         case IMAGE_PLUS:
                                             createselected(iconview);
                                             iconsstate(21, view, null);
                                             break;
                                         case VIDEO1:
                                             if (LorrobexApplication.getInstance().isVedio()) {
                                                 createselected(iconview);
                                                 iconsstate(3, view, null);
                                             } else {
                                                 getAlert("Video", "Please add or select any Video Card ", "Okay");
                                             }
                                             break;
                                         case VIDEO2:
                                             createselected(iconview);
                                             iconsstate(4, view, null);
                                             break;

                                         case INTERNET_VEDIO:
                                             createselected(iconview);
                                             iconsstate(5, view, null);
                                             break;
                                         case INTERNET_IMAGE:
                                             createselected(iconview);
                                             iconsstate(25, view, null);
                                             break;
                                         case MINDMAP:
                                             createselected(iconview);
                                             iconsstate(17, view, null);
                                             break;
                                         // MINDMAP2 opens the mindmap submenu with a default
                                         // selection and sends code 71, the same code MINDMAP3
                                         // sends as a leaf.
                                         case MINDMAP2:
                                             mainmenulayout.setVisibility(GONE);
                                             createMenus(lmobj.getMindmapmenu(), getContext(), true);
                                             iconsstate(71, view, null);
                                             break;
                                         case MINDMAP3:
                                             createselected(iconview);
                                             iconsstate(71, view, null);
                                             break;
                                         case MINDMAP4:
                                             if (LorrobexApplication.getInstance().isMindmap()) {
                                                 createselected(iconview);
                                                 iconsstate(70, view, null);
                                             } else {
                                                 getAlert(" Mindmap Card", "Please add or select any Mindmap Card ", "Okay");
                                             }
                                             break;
                                         case PAGE1:
                                             createselected(iconview);
                                             iconsstate(23, view, null);
                                             break;
                                         case PAGE2:
                                             createselected(iconview);
                                             iconsstate(24, view, null);
                                             break;
                                         case PAGE3:
                                             createselected(iconview);
                                             iconsstate(65, view, null);
                                             break;
                                         case PAGE4:
                                             createselected(iconview);
                                             iconsstate(66, view, null);
                                             break;
                                         // AUDIO and ADUIO1 both send 10, the same code
                                         // CLICK_AUDIO sends. Only the view passed along differs.
                                         case ADUIO1:
                                             createselected(iconview);
                                             iconsstate(10, view, null);
                                             break;
                                         case ADUIO2:
                                             if (LorrobexApplication.getInstance().isIsaudio()) {
                                                 createselected(iconview);
                                                 iconsstate(11, view, null);
                                             } else {
                                                 getAlert(" Audio Card", "Please add or select any Audio Card ", "Okay");
                                             }
                                             break;
                                         case BACKGROUND1:
                                             createselected(iconview);
                                             iconsstate(26, view, null);
                                             break;
                                         case BACKGROUND2:
                                             createselected(iconview);
                                             iconsstate(27, view, null);
                                             break;
                                         case BACKGROUND3:
                                             createselected(iconview);
                                             iconsstate(28, view, null);
                                             break;
                                         case BACKGROUND4:
                                             createselected(iconview);
                                             iconsstate(51, view, null);
                                             break;
                                         case BACKGROUND5:
                                             createselected(iconview);
                                             iconsstate(50, view, null);
                                             break;
                                         // WEB1 sends 29, the same code CLICK_WEB sends after its
                                         // rebuild.
                                         case WEB1:
                                             createselected(iconview);
                                             iconsstate(29, view, null);
                                             break;
                                         case WEB2:
                                             if (LorrobexApplication.getInstance().isText()) {
                                                 createselected(iconview);
                                                 iconsstate(30, view, null);
                                                 // The break inside the if skips the alert when the
                                                 // flag is set.
                                                 break;
                                             }
                                             getAlert("Web Card", "Please add or select any Web Card ", "Okay");
                                             break;
                                         case QUESTION1:
                                             createselected(iconview);
                                             iconsstate(47, view, null);
                                             break;
                                         case QUESTION21:
                                             createselected(iconview);
                                             iconsstate(46, view, null);
                                             break;
                                         case QUESTION2:
                                             textTrueOrFlase();
                                             createselected(iconview);
                                             iconsstate(32, view, null);
                                             break;
                                         case QUESTION22:
                                             createselected(iconview);
                                             iconsstate(31, view, null);
                                             break;

                                         case TEXTIMAGECHILD1:
                                             createselected(iconview);
                                             iconsstate(48, view, null);
                                             break;
                                         case TEXTIMAGECHILD11:
                                             createselected(iconview);
                                             iconsstate(49, view, null);
                                             break;
                                         case TEXTIMAGECHILD12:
                                             createselected(iconview);
                                             iconsstate(35, view, null);
                                             break;
                                         case TEXTIMAGECHILD22:
                                             createselected(iconview);
                                             iconsstate(36, view, null);
                                             break;
                                         // BACKGROUND11 and BACKGROUND22 only change the
                                         // selection. No code is sent to the host.
                                         case BACKGROUND11:
                                             createselected(iconview);
                                             break;
                                         case BACKGROUND22:
                                             createselected(iconview);
                                             break;
                                         case BACKGROUND33:
                                             createselected(iconview);
                                             iconsstate(52, view, null);
                                             break;

                                     }
                                 } else {
                                     // In live mode, every tag except editbutton only shows this
                                     // dialog.
                                     getAlert("  Live Mode", "It is in Live Mode ", "Okay");
                                 }
                             }
                            }
                            // Returning false passes the UP on to the item's own onTouchEvent.
                            return false;
                        } else {
                            // A long press, or a release far from the last position, counts as the
                            // end of a drag: the overlay snaps to the left edge and the event is
                            // consumed.
                            params.x = 0;
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                        }
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are taken from the previous event, and then the last position
                        // moves forward. Example: down at (100, 500); MOVE to (110, 505) and then
                        // (130, 510) see offsets (0, 0) and (10, 5), both under 25, so nothing
                        // moves. MOVE to (140, 515) sees (30, 10), so the window shifts by (10,
                        // 5). Movement before the 25-pixel threshold is crossed is never applied.
                        int difference_X = (int) event.getRawX() - recButtonLastX;
                        int difference_Y = (int) event.getRawY() - recButtonLastY;
                        recButtonLastX = (int) event.getRawX();
                        recButtonLastY = (int) event.getRawY();

                        if ((Math.abs(rectWidth) < 25) && (Math.abs(rectHeight) < 25)) {

                            touchconsumedbyMove = false;
                        } else {

                            //Pointer is doing a swipe
                            if (event.getPointerCount() == 1) {

                                //Move button
                                params.x = params.x + difference_X;
                                params.y= params.y + difference_Y;
                                touchconsumedbyMove = true;
                                mWindowManager.updateViewLayout(mFloatingView, params);
                            }

                            //More than one finger => no consumption
                            else {
                                touchconsumedbyMove = false;
                            }
                        }

                        // Returning true while dragging consumes the MOVE. Returning false leaves
                        // it to the view.
                        return touchconsumedbyMove;

                    // ACTION_CANCEL and any other action land here and are not consumed. The
                    // stored positions stay until the next ACTION_DOWN.
                    default:
                        return false;
                }
                return false;
            }
        };

        // When this runs from init no items exist yet, so sidemenuchilds is null, and createMenus
        // attaches the listener as it builds each item. On a later call, only the last built item
        // is updated here.
        if(sidemenuchilds!=null) {
            sidemenuchilds.setOnTouchListener(onTouchListener);
        }
    }


    /**
     * Shows a dialog through UserFunctions with the given title, message and positive button text.
     * Every alert in this class passes the same remaining arguments.
     */
    private void getAlert(String title,String message,String positiveButton){
        UserFunctions.setCustomDialog(mContext,title,message,positiveButton ,"no",
                0,null,true);
    }

    /**
     * Only the undo, redo and live-preview buttons are registered here, so the cast to
     * LorrobexTextView holds.
     */
    @Override
    public void onClick(View view) {
        LorrobexTextView iconview=(LorrobexTextView)view;
        // undo and redo toggle their own selected state on each click and both send code 60, so
        // the host can tell them apart only by the view. These buttons manage their selection
        // outside createselected, so selecting a menu item does not clear them.
        switch (view.getId()){
            case R.id.undo:
                if(iconview.isSelected()){
                    iconview.setSelected(false);
                }else{
                    iconview.setSelected(true);
                }
                iconsstate(60,view,null);
                break;
            case R.id.redo:
                if(iconview.isSelected()){
                    iconview.setSelected(false);
                }else{
                    iconview.setSelected(true);
                }
                iconsstate(60,view,null);
                break;
            case R.id.live_preview:
                // live_preview notifies the host only when it turns on, with code 61. A click that
                // turns it off just clears the selection.
                if(iconview.isSelected()){
                    iconview.setSelected(false);
                }else{
                    iconsstate(61,view,null);
                    iconview.setSelected(true);

                }

                break;
            default:break;
        }
    }
    /**
     * Rebuilds with the main menu and no default selection. The overlay's visibility is left as it
     * is.
     */
    public void setMainMenu(){createMenus(lmobj.getMainmenu(), getContext(), false);}
    /**
     * Removes the overlay window. The getParent check skips the call when the view has no parent.
     */
    public void removeFloatingView(){
        if(mFloatingView.getParent()!=null){
            mWindowManager.removeView(mFloatingView);
        }
    }

    /**
     * Hides or shows the whole overlay without rebuilding its items.
     */
    public void setVisibilityOfView(int visibility){
        mFloatingView.setVisibility(visibility);
    }
    /**
     * Showing rebuilds either the text-image menu or the edit-button menu, replacing whatever was
     * there. Hiding leaves the current items in place for the next show. bringToFront runs in both
     * cases.
     */
    public void setFloatingMenuVisibility(boolean visibility,boolean isTextImage){
        mFloatingView.setVisibility(visibility ? VISIBLE : GONE);
        mFloatingView.bringToFront();
        if(visibility) {
            if(isTextImage) {
                createMenus(lmobj.getTextimagemenu(), getContext(), false);
            }else {
                createMenus(lmobj.getEditbutton(), getContext(), false);
            }
        }
    }

    /**
     * MediaMenu and VedioMenu force the overlay visible before rebuilding, while AudioMenu and
     * TextCardMenu only rebuild. None of them preselects an item or notifies the host.
     */
    public void MediaMenu(){
        mFloatingView.setVisibility(VISIBLE);
        mFloatingView.bringToFront();
        createMenus(lmobj.getImagemenu(), getContext(), false);
    }
    public void AudioMenu(){
        createMenus(lmobj.getAudiomenu(), getContext(), false);
    }
    public void TextCardMenu(){
        createMenus(lmobj.getTextmenu(), getContext(), false);
    }

    public void VedioMenu(){
        mFloatingView.setVisibility(VISIBLE);
        mFloatingView.bringToFront();
        createMenus(lmobj.getVideomenu(), getContext(), false);
    }
    /**
     * Maps a media type to a menu getter and passes the JSON payload on: 0 getImagemenu, 1
     * getVideomenu, 2 getAudiomenu, 3 getWebmenu, 4 getTextmenu, 5 getMindmapmenu, 6 getClearmenu.
     * Any other value does nothing. Type 6 rebuilds the menu but sends no code, because
     * createMenusateditor's final switch has no case for it.
     */
    public void MediaMenus(int mediaType, JSONObject object){
        switch (mediaType){
            case 0:
                createMenusateditor(lmobj.getImagemenu(),getContext(), mediaType,object);
                break;
            case 1:
                createMenusateditor(lmobj.getVideomenu(),getContext(), mediaType,object);
                break;
            case 2:
                createMenusateditor(lmobj.getAudiomenu(),getContext(), mediaType,object);
                break;
            case 3:
                createMenusateditor(lmobj.getWebmenu(),getContext(), mediaType,object);
                break;
            case 4:
                createMenusateditor(lmobj.getTextmenu(),getContext(), mediaType,object);
                break;
            case 5:
                createMenusateditor(lmobj.getMindmapmenu(),getContext(), mediaType,object);
                break;
            case 6:
                createMenusateditor(lmobj.getClearmenu(),getContext(), mediaType,object);
                break;
        }

    }

    /**
     * Like createMenus, but it opens a menu for the host with a chosen item already active. It
     * does no page or background hiding and no default selection, and it checks more titles for
     * setMedia. After building, it selects the media view and sends its code with the given
     * payload. If mainmenulayout is still null it only creates the container and builds no items,
     * yet the final switch still runs.
     */
    private void createMenusateditor(ArrayList<LeftSideMenuObject.LeftSideMenu> leftsidemenu, Context context,int mediatyp,JSONObject object) {

        LayoutParams  opcitytParams;
        if (leftsidemenu.size() == 1) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(67f,mContext),LayoutParams.WRAP_CONTENT));
            } else {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(55f,context),Utils.toPx(40f,context)));
            }

        }else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(67f,mContext),LayoutParams.WRAP_CONTENT));
            } else {
                editor_menu.setLayoutParams(new LayoutParams(Utils.toPx(55f,context), LayoutParams.WRAP_CONTENT));
            }
        }
        if (mainmenulayout==null) {
            mainmenulayout = new LinearLayout(context);
            editor_menu.addView(mainmenulayout);
        }else{
            mainmenulayout.removeAllViews();
            opcitytParams = new LayoutParams(Utils.toPx(62f,context),LayoutParams.WRAP_CONTENT);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                opcitytParams = new LayoutParams(Utils.toPx(62f,context),LayoutParams.WRAP_CONTENT);
            }else {
                opcitytParams=new LayoutParams(Utils.toPx(50f,context), LayoutParams.WRAP_CONTENT);
            }
            mainmenulayout.setLayoutParams(opcitytParams);
            mainmenulayout.setOrientation(LinearLayout.VERTICAL);
            mainmenulayout.setGravity(Gravity.CENTER);
            mainmenulayout.setClipToPadding(true);
            mainmenulayout.setVisibility(VISIBLE);
            Space spacer = new Space(getContext());
            for (int i = 0; i < leftsidemenu.size(); i++) {
                LeftSideMenuObject.LeftSideMenu cur_object = leftsidemenu.get(i);
                sidemenuchilds = new LorrobexTextView(context);
                sidemenuchilds.setText(cur_object.getIcon());
                sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP,Utils.menuIconSize);
                sidemenuchilds.setGravity(Gravity.CENTER);
                if (!cur_object.getTitle().equalsIgnoreCase(EDITORBACK) && !cur_object.getTitle().equalsIgnoreCase(SAVEPAGE)) {
                    if (i == 0) {
                        sidemenuchilds.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu));

                    }
                }

                if (cur_object.getOnclick().equals("") || cur_object.getOnclick().equals(" ")) {
                    sidemenuchilds.setTag(cur_object.getTitle());
                } else {
                    sidemenuchilds.setTag(cur_object.getOnclick());
                }
                // Adds web2, text2 and mindmap2 to the titles createMenus records, so each menu
                // MediaMenus opens can register its own media item. The last matching item in the
                // list wins.
                if (cur_object.getTitle().equalsIgnoreCase("camera_vedio")) {
                    setMedia(sidemenuchilds);
                } else if (cur_object.getTitle().equalsIgnoreCase("camera")) {
                    setMedia(sidemenuchilds);
                } else if (cur_object.getTitle().equalsIgnoreCase("audio2")) {
                    setMedia(sidemenuchilds);
                }else if (cur_object.getTitle().equalsIgnoreCase("web2")) {
                    setMedia(sidemenuchilds);
                }else if (cur_object.getTitle().equalsIgnoreCase("text2")) {
                    setMedia(sidemenuchilds);
                }
                else if (cur_object.getTitle().equalsIgnoreCase("mindmap2")) {
                    setMedia(sidemenuchilds);
                }
                sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
                if(sidemenuchilds!=null) {
                    sidemenuchilds.setOnTouchListener(onTouchListener);
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    opcitytParams= new LayoutParams(Utils.toPx(62f,context),Utils.toPx(50f,context));
                } else {
                    opcitytParams= new LayoutParams(Utils.toPx(50f,context),Utils.toPx(35f,context));
                    sidemenuchilds.setTextSize(18f);
                }
                sidemenuchilds.setLayoutParams(opcitytParams);

                View separator = new View(context);
                separator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 1));
                separator.setBackgroundColor(Color.parseColor("#d8d8d8"));
                mainmenulayout.addView(sidemenuchilds);
                // Separators go between items, with no exceptions by title.
                if ((leftsidemenu.size() != 1)) {
                    if (i != leftsidemenu.size() - 1) {
                        mainmenulayout.addView(separator);
                    }
                }
            }
        }
        // Selects the registered media item and sends the same codes the touch handler uses for
        // CAMERA, VIDEO1, ADUIO2, WEB2, TEXT_SIZE and MINDMAP4: 6, 3, 11, 30, 1 and 70. Those
        // constants' values equal the titles checked above. Unlike a tap, no application flag is
        // checked, and the payload is passed on. Example: MediaMenus(1, obj) builds the video
        // menu, and its camera_vedio item is selected and sent with code 3 and obj.
        switch (mediatyp){
            case 0:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(6, getMediaView(), object);
                break;
            case 1:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(3, getMediaView(), object);
                break;
            case 2:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(11, getMediaView(), object);
                break;
            case 3:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(30, getMediaView(), object);
                break;
            case 4:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(1, getMediaView(), object);
                break;

            case 5:
                createselected((LorrobexTextView) getMediaView());
                iconsstate(70, getMediaView(), object);
                break;
        }
    }
    /**
     * Overwritten by each matching item during a build and never set back to null by this class,
     * so it can refer to an item from an earlier menu.
     */
    public void setMedia(View view){
        this.media=view;
    }
    public View getMediaView(){
        return media;
    }
    /**
     * Builds a JavaScript call string that passes a fixed true-or-false question description as a
     * JSON object literal, in the form addQuestionToContent({...}). If a put throws JSONException,
     * the trace is printed and an empty string is returned.
     */
    public String textTrueOrFlase() {
        JSONObject jsonObject = new JSONObject();
        String jsParams="";
        try {
            jsonObject.put("icon", "question_answer");
            jsonObject.put("qName","TRUE OR FALSE");
            jsonObject.put("qType","TrueFalse");
            jsonObject.put("name","icon-TrueOrFalse");
            jsonObject.put("toolTip","PROP_PARAGRAPH_TRUEORFALSE");
            jsonObject.put("type","Question");
            jsonObject.put("url","components/general/text/templates/lqd.trueorfalse.question.tmpl.html");
            jsonObject.put("imagePath","library/assets/questions/truefalse.png");
            jsParams = "addQuestionToContent("+jsonObject.toString()+")";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParams;
    }
    /**
     * Returns a fixed call that passes the string '0' to addQuestionToContent.
     */
    public String textFillUp(){
        String jsParams;
        jsParams = "addQuestionToContent('0')";

        return jsParams;
    }

    /**
     * Builds a standalone vertical menu from a definition list and returns it without attaching it
     * anywhere or adding the touch listener. Container and button sizes come from dimension
     * resources rather than Utils.toPx.
     */
    private LinearLayout createIVMenus(ArrayList<LeftSideMenuObject.LeftSideMenu> leftsidemenu, Context context){
        LinearLayout linearLayout=new LinearLayout(context);
        LayoutParams relativeParams = new LayoutParams((int) getResources().getDimension(R.dimen.leftmenu_width),LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(0,1,3,3);
        linearLayout.setLayoutParams(relativeParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.leftside_menubackground));
        linearLayout.setVisibility(VISIBLE);
        for (int i=0;i<leftsidemenu.size();i++){
            LeftSideMenuObject.LeftSideMenu cur_object=leftsidemenu.get(i);
            LorrobexTextView button =new LorrobexTextView(context);
            button.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.leftmenu_width),(int)getResources().getDimension(R.dimen.leftmenu_hieght)));
            button.setText(cur_object.getIcon());
            button.setGravity(Gravity.CENTER);
            if(!cur_object.getTitle().equalsIgnoreCase(EDITORBACK)) {
                // Every item except the edit button needs a color string that Color.parseColor
                // accepts, such as "#RRGGBB". Otherwise parseColor throws
                // IllegalArgumentException.
                button.setBackgroundColor(Color.parseColor(cur_object.getColor()));
            }
            // The first item always takes its onclick value as its tag, even when it is blank. The
            // rest fall back to the title, as in createMenus.
            if(i == 0){
                button.setTag(cur_object.getOnclick());
            }else {
                if(cur_object.getOnclick().equals("") || cur_object.getOnclick().equals(" ")) {
                    button.setTag(cur_object.getTitle());
                }else {
                    button.setTag(cur_object.getOnclick());
                }
            }
            View separator=new View(context);
            relativeParams=new LayoutParams(LayoutParams.WRAP_CONTENT,1);
            // These separators are indented 15 pixels from the left, unlike the ones in
            // createMenus.
            relativeParams.leftMargin+=15;
            separator.setLayoutParams(relativeParams);
            separator.setBackgroundColor(Color.parseColor("#d8d8d8"));
            linearLayout.addView(button);
            if(i!=leftsidemenu.size()-1) {
                linearLayout.addView(separator);
            }

        }
        return linearLayout;
    }



    /**
     * Required by LeftMenuListener but left empty. The host, not this view, receives the codes
     * through dleftmenulistener.
     */
    @Override
    public void leftMenuListener(int state, View view, JSONObject object) {

    }


    /**
     * Every override only calls the SimpleOnGestureListener default, so this behaves exactly like
     * the base class, and each boolean callback returns false.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }


}
