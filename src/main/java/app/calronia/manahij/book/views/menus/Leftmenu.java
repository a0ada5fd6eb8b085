/*
 * Builds and runs a floating, draggable column of icon buttons for the book editor, with its menu
 * sets read from the asset "leftmenu.json" into a LeftSideMenuObject. createMenus and
 * createMenusateditor turn one list of items into a vertical LinearLayout of LorrobexTextView
 * buttons inside Editor_menus, tagging each button with the string that getAllChildEvents later
 * switches on. One shared touch listener tells short taps from drags: a tap passes a feature check
 * and then goes to getAllChildEvents, which either rebuilds the column with another menu set or
 * selects the button and reports a numeric code through iconsstate. A drag moves Editor_menus and
 * clamps it between the action bar and the content layout set by setHeight. The selected button
 * (preLorrobexTextView), the "media" button and the live-mode flag in LorrobexApplication are the
 * state these paths share.
 */
package app.calronia.manahij.book.views.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.legacy.widget.Space;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.models.LeftSideMenuObject;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Leftmenu extends RelativeLayout implements LeftMenuListener {

	//menu
	public final String MAINMENU="Mmainmenu";
	/**
	 * These strings are compared with each button's tag, which is the item's onclick value or its
	 * title. Many of them are case labels in getAllChildEvents, so they must stay final with
	 * literal values, and no two case labels may hold the same text.
	 */
	public final String BACKTOMAIN = "mainmenu";
	public final String EDITORBACK="editbutton";
	public final String MINDMAPEDITORBACK = "mindmapeditmode";
	public final String SAVEPAGE="savepage";
	public final String LIVEPREVIEW="LivePreview";
	public final String PREVIEW="preview";
	public final String EDITENTER="editmode";
	public final String CLICK_CLEAR="clearmenu";
	public final String CLICK_TEXT="textmenu";
	public final String CLICK_MEADIA="mediamenu";
	public final String CLICK_SHAPES="shapesmenu";
	public final String CLICK_VIDEO="videomenu";
	public final String CLICK_IMAGE="imagemenu";
	public final String CLICK_PAGE="pagemenu";
	public final String CLICK_BACKGROUND="backgroundmenu";
	public final String CLICK_QUESTION="questionmenu";
	public final String CLICK_AUDIO="audiomenu";
	public final String CLICK_WEB="webmenu";
	public final String CLICK_TEXTIMAGE="textimagemenu";
	public final String CLICK_TEXTIMAGEINLINEMENUCHILD="textimagemenuchild";
	public final String CLICK_TEXTIMAGEINLINEMENU="textimageinlinemenu";
	public final String CLICK_QUESTION1="question1menu";
	public final String CLICK_QUESTION2="question2menu";
	public final String CLICK_BACKGROUND1="background1menu";


	//CHILDMENU
	public final String ADD_DRAWING = "adddrawing";
	/**
	 * Child-menu tags: these are the leaf buttons inside a submenu, and most of them select the
	 * button and report a code rather than open another menu.
	 */
	public final String ENABLED_DRAWING= "enabledrawing";
	public final String CLEAR_TEXT="drawingsettings";
	public final String CLEAR_DRAWING="cleardrawing";
	public final String TEXT_STYLE = "text1";
	public final String TEXT_SIZE = "text2";
	public final String TEXT_COLOR = "text3";
	public final String TEXT4="text4";
	public final String TEXTIMAGE="textimage";
	public final String TEXTIMAGEINLINE="textimageinline";
	public final String TEXT_PLUS="textplus";
	public final String SHAPE_RECT="shaperect";
	public final String SHAPE_CIRCLE="shapecircle";
	public final String DRAWING="drawing";
	public final String CAMERA="camera";
	public final String GALLERY = "gallery";
	public final String CLOUD = "cloud";
	public final String INTERNET="web";
	public final String INTERNET_VEDIO = "internet_vedio";
	public final String INTERNET_IMAGE="internet_image";
	public final String AUDIO="audio";
	public final String IMAGE_PLUS="imageplus";
	public final String ADUIO1="audio1";
	public final String ADUIO2="audio2";
	public final String VIDEO_PLUS="videoplus";
	public final String VIDEO1 ="camera_vedio";
	public final String VIDEO2 ="gallery_vedio";
	/**
	 * Holds the same text as CLOUD, so a button tagged with this value takes the CLOUD case in
	 * getAllChildEvents.
	 */
	public final String VIDEO3 ="cloud";
	public final String MINDMAP="com/lorrobex/mindmap";
	public final String MINDMAP2="mindmapmenu";
	public final String MINDMAP3="mindmap1";
	public final String MINDMAP4="mindmap2";
	public final String PAGE1="page1";
	public final String PAGE2="page2";
	public final String PAGE3="page3";
	public final String PAGE4="page4";
	public final String BACKGROUND1="background1";
	public final String BACKGROUND2="background2";
	public final String BACKGROUND3="background3";
	public final String BACKGROUND4="background4";
	public final String BACKGROUND5="background5";
	public final String WEB1="web1";
	public final String WEB2="web2";
	public final String QUESTION1="question1";
	public final String QUESTION2="question2";
	public final String QUESTION21="question11";
	public final String QUESTION22="question22";
	public final String TEXTIMAGECHILD1="textimagechild";
	public final String TEXTIMAGECHILD12="textimagechild2";
	public final String TEXTIMAGECHILD11="mageinline";
	public final String TEXTIMAGECHILD22="mageinline2";
	public final String BACKGROUND11="background11";
	public final String BACKGROUND22="background22";
	public final String BACKGROUND33="background33";

	/**
	 * Tags for the AR submenu and its buttons, which getAllChildEvents handles after the 3DLIB
	 * feature check.
	 */
	public final String ARMenu = "ar_menu";
	public final String ARADD = "ar_add";
	public final String AR_BACK = "ar_back";
	public final String ARSETTINGS = "ar_settings";

	/**
	 * All menu sets parsed from leftmenu.json; each menu change picks one of its lists and
	 * rebuilds the column from it.
	 */
	LeftSideMenuObject lmobj;
	/**
	 * Scratch reference to the button being built; both builders reassign it for every item, so
	 * after a build it points at the last button created.
	 */
	LorrobexTextView sidemenuchilds;
	/**
	 * The vertical column currently shown inside Editor_menus; createMenus replaces it with a new
	 * LinearLayout on every call.
	 */
	LinearLayout mainmenulayout;
	Context mContext;
	/**
	 * Read in intz right after the first build, before any layout pass, so it holds 0 at that
	 * point.
	 */
	int calculatedheight=0;

    /**
     * One listener instance shared by every button; setTouch must create it before the first menu
     * is built, or the buttons would get a null listener.
     */
    OnTouchListener onTouchListener;
	int orientation;
	int maxHeight;
	boolean isEnrichment;
	View pr_Ar=null;
	/**
	 * The single selected button; createselected clears the old one before it marks a new one, so
	 * at most one button is selected through this path.
	 */
	LorrobexTextView preLorrobexTextView;
	RelativeLayout contentlayout;
	int contentlayouttop;
	/**
	 * A touch shorter than this many milliseconds between down and up counts as a tap, and a
	 * longer one counts as a drag.
	 */
	private final int MAX_CLICK_DURATION = 130;
	private final int MAX_CLICK_DISTANCE = 50;
	/**
	 * Time of the last ACTION_DOWN in milliseconds, used on ACTION_UP to measure how long the
	 * touch lasted.
	 */
	private long startClickTime;
	private int _xDelta;
	private int _yDelta;
	/**
	 * Set to true when a tap is dispatched and back to false when a drag ends.
	 */
	boolean isEditorMove=false;
	/**
	 * The button chosen as the default for the current submenu; createMenusateditor selects it and
	 * passes it to the listener.
	 */
	View media;
    ActionbarLayout actionBar;
	/**
	 * Screen height passed to setHeight; the drag handler uses it as the lower limit of its first
	 * clamping pass.
	 */
	private int heightleft;
	int mmaxWidth;
	/**
	 * When true, the first button keeps its plain background, and the edit-mode entry opens the
	 * mind-map edit menu instead of the main menu.
	 */
	boolean isMindMapEnrichment = false;
	/**
	 * Book passed to UserFunctions.isValidateFeatures before a tap is acted on.
	 */
	DocumentBook childStoreBook;


	/**
	 * Receiver of every code sent by iconsstate. It is set only when the context implements
	 * LeftMenuListener, and iconsstate uses it without a null check, so the hosting activity has
	 * to implement that interface.
	 */
	LeftMenuListener dleftmenulistener;
	/**
	 * Each constructor takes the listener from the context when it can, then runs intz to inflate
	 * the view and build the first menu.
	 */
	public Leftmenu(Context context) {
		super(context);
		if (context instanceof LeftMenuListener){
			dleftmenulistener = (LeftMenuListener) context;
		}
		this.mContext=context;
		intz(context);
	}

	/**
	 * Same setup as the one-argument constructor; mContext is assigned inside intz, so it is still
	 * set here.
	 */
	public Leftmenu(Context context,AttributeSet attrs) {
		super(context,attrs);
		if (context instanceof LeftMenuListener){
			dleftmenulistener = (LeftMenuListener) context;
		}
		intz(context);
	}

	/**
	 * Same setup, for creation with a default style attribute.
	 */
	public Leftmenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (context instanceof LeftMenuListener){
			dleftmenulistener = (LeftMenuListener) context;
		}
		intz(context);
	}

	/**
	 * Same setup, for creation with a default style attribute and resource.
	 */
	public Leftmenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if (context instanceof LeftMenuListener){
			dleftmenulistener = (LeftMenuListener) context;
		}
		intz(context);
	}

    /**
     * Touch state for the drag handler: dx and dy hold the gap between the finger's raw position
     * and the menu's position at ACTION_DOWN, so a move keeps the same grab point under the
     * finger.
     */
    float x, y,x1, y1,x2,y2;
	float dx, dy;
	float xCoOrdinate, yCoOrdinate;
	int recButtonFirstX, recButtonFirstY, recButtonLastX, recButtonLastY;
	RelativeLayout.LayoutParams parms;

	AttributeSet attrs;
	/**
	 * The order matters: the layout must be inflated before findViewById can find Editor_menus,
	 * setTouch must run before createMenus hands out the listener, and lmobj must be parsed before
	 * any list is read. If the asset cannot be read, loadJSONFromAsset returns null, Gson gives
	 * null for null input, and the getEditbutton call throws.
	 */
	private void intz(Context context) {
        mContext=context;
		inflate(context, R.layout.leftmenu_layout, this);
        Editor_menus = findViewById(R.id.Editor_menus);
		// Screen orientation and size are sampled once here; createMenus reads the orientation
		// again on each call, but createMenusateditor uses this stored value.
		orientation = Utils.getScreenOrientation(context);
		maxHeight = Utils.getScreenHeight(mContext);
		mmaxWidth = Utils.getScreenWidth(mContext);
        setTouch();
		Gson gson =new GsonBuilder().setPrettyPrinting().create();
		lmobj=gson.fromJson(loadJSONFromAsset(), LeftSideMenuObject.class);
		// The first column shown is the edit-button set, with no preselected item and no feature
		// filtering.
		createMenus(lmobj.getEditbutton(), getContext(), false, false);//initial setStart
		calculatedheight=mainmenulayout.getHeight();
	}

	/**
	 * Container inflated from leftmenu_layout. Its size is reset on every build, and it is the
	 * view that drags move through setX and setY.
	 */
	public RelativeLayout Editor_menus;

	/**
	 * Clears Editor_menus and rebuilds it from one menu list: it sizes the container, creates a
	 * new column, then adds one button and at most one divider per item. isdefaultimgslect
	 * preselects the second item, and checkFeatures turns on the AR filter below. Tags, visibility
	 * rules and the media choice are all set here, so getAllChildEvents and createMenusateditor
	 * depend on this pass.
	 */
	@SuppressLint("ResourceType")
	private void createMenus(ArrayList<LeftSideMenuObject.LeftSideMenu> mainmenu,Context context,boolean isdefaultimgslect, boolean checkFeatures)//CRETING MAIN MENUS
	{
		orientation = Utils.getScreenOrientation(context);
		Editor_menus.removeAllViews();

		// With the filter on and the 3DLIB feature not granted, items titled "ar_render" (in any
		// case) are removed through the iterator. This changes the list object that was passed in,
		// not a copy of it.
		if (checkFeatures){
			if (!UserFunctions.checkDirectValidateFeature("3DLIB", mContext)){
				Iterator<LeftSideMenuObject.LeftSideMenu> menuIterator = mainmenu.iterator();
				while (menuIterator.hasNext()){
					String leftSideMenuitemTitle = menuIterator.next().getTitle();
                    if (leftSideMenuitemTitle.equalsIgnoreCase("ar_render")){
						menuIterator.remove();
					}
				}
			}
		}

		RelativeLayout.LayoutParams Editor_menusparams = null;
		// A one-item menu gets a fixed container height on phones and on landscape tablets, and
		// wraps its content otherwise. For example, a phone in portrait gets a size of
		// Utils.toPx(50) by Utils.toPx(40). Longer menus always wrap their height to the buttons.
		if(mainmenu.size()==1){
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (Utils.isTablet(getContext())) {
						Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(67, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
					} else {
						Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContext), Utils.toPx(40, context));
					}
				} else {
					if (Utils.isTablet(getContext())) {
						Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(55, context), Utils.toPx(40, context));
					} else {
						Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(40, context), Utils.toPx(33, context));
					}

				}
		}else{
			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.isTablet(getContext())){
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(67, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			}else{
				if(Utils.isTablet(getContext())) {
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(55, context), RelativeLayout.LayoutParams.WRAP_CONTENT);

				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(38, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			}
		}
		Editor_menus.setLayoutParams(Editor_menusparams);

		// A new column is created for each build; the old one was removed with the rest of
		// Editor_menus' children above.
		mainmenulayout =new LinearLayout(context);
		Editor_menus.addView(mainmenulayout);
		mainmenulayout.removeAllViews();
        RelativeLayout.LayoutParams topMenulayoutparams;
		// The 9-pixel top margin on phones is in raw
		// pixels and is not passed through Utils.toPx.
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
			if(Utils.isTablet(getContext())) {
				topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(62, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else{
				topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(45, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				topMenulayoutparams.setMargins(0, 9, 0, 0);
			}
		}else{
			if(Utils.isTablet(getContext())) {
				topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(50, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else{
				topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(33, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				topMenulayoutparams.setMargins(0, 9, 0, 0);
			}
		}
		mainmenulayout.setLayoutParams(topMenulayoutparams);
		mainmenulayout.setOrientation(LinearLayout.VERTICAL);
		mainmenulayout.setGravity(Gravity.CENTER);
		mainmenulayout.setClipToPadding(true);
		mainmenulayout.setVisibility(View.VISIBLE);

		Space space =new Space(getContext());
		View view2=null;
		int size = mainmenu.size();
		for(int i=0;i<size;i++)
		{
			LeftSideMenuObject.LeftSideMenu mainMenuitem = mainmenu.get(i);
			sidemenuchilds = new LorrobexTextView(context);
			// The item's icon is shown as the button's text, and the text size sets how large it
			// appears.
			sidemenuchilds.setText(mainMenuitem.getIcon());
			if (Utils.isTablet(getContext())) {
			sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
			}else{
				sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			sidemenuchilds.setGravity(Gravity.CENTER);
			String mainMenuitemTitle = mainMenuitem.getTitle();
            // Only the first item (i == 0) gets the top-left corner background. Edit-button and
            // save-page items, and mind-map enrichment mode, keep the default background.
            if (!mainMenuitemTitle.equalsIgnoreCase(EDITORBACK) && !mainMenuitemTitle.equalsIgnoreCase(SAVEPAGE) && i==0 && !isMindMapEnrichment){
				if(Utils.isTablet(context)) {
					sidemenuchilds.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu));
				}else{
					sidemenuchilds.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu_mobile));
				}
			}
			String mainMenuitemOnClick = mainMenuitem.getOnclick();
			// An onclick value that is empty or a single space falls back to the title as the tag.
			// Either way, the tag is the key that getAllChildEvents switches on. Every item needs
			// a non-null onclick, because equals is called on it.
			if (mainMenuitemOnClick.equals("") || mainMenuitemOnClick.equals(" ")){
				sidemenuchilds.setTag(mainMenuitem.getTitle());
			}else {
				sidemenuchilds.setTag(mainMenuitem.getOnclick());
			}

            // Items titled camera_vedio, camera or audio2 become the media view; if several match,
            // the last one in the list wins.
            if (mainMenuitemTitle.equalsIgnoreCase(VIDEO1)){
				setMedia(sidemenuchilds);
			}else if (mainMenuitemTitle.equalsIgnoreCase(CAMERA)){
				setMedia(sidemenuchilds);
			}else if (mainMenuitemTitle.equalsIgnoreCase(ADUIO2)){
				setMedia(sidemenuchilds);
			}

			// The color state list changes the text color when setSelected is called, so selecting
			// a button is visible only through this selector.
			sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
			if(sidemenuchilds!=null){
				sidemenuchilds.setOnTouchListener(onTouchListener);
			}

			// Outside BookViewActivity and enrichment mode, "page", background4 and background5
			// are shown unless the context is CreateELEBook, which hides "page" only. Inside
			// BookViewActivity or enrichment mode, all three are hidden. For example, a "page"
			// item in CreateELEBook ends up GONE, while in any other editing context it ends up
			// VISIBLE.
			if(!(context instanceof BookViewActivity) && !(isEnrichment)){
				if(!(context instanceof CreateELEBook) && !isEnrichment){
					if (mainMenuitemTitle.equalsIgnoreCase("page")){
						sidemenuchilds.setVisibility(VISIBLE);
					}
					if (mainMenuitemTitle.equalsIgnoreCase(BACKGROUND4)){
						sidemenuchilds.setVisibility(VISIBLE);
					}
					if (mainMenuitemTitle.equalsIgnoreCase(BACKGROUND5)){
						sidemenuchilds.setVisibility(VISIBLE);
					}
				}else if (mainMenuitemTitle.equalsIgnoreCase("page")){
					sidemenuchilds.setVisibility(GONE);
				}
			}else{
				if (mainMenuitemTitle.equalsIgnoreCase("page")){
					sidemenuchilds.setVisibility(GONE);
				}
				if (mainMenuitemTitle.equalsIgnoreCase(BACKGROUND4)){
					sidemenuchilds.setVisibility(GONE);
				}
				if (mainMenuitemTitle.equalsIgnoreCase(BACKGROUND5)){
					sidemenuchilds.setVisibility(GONE);
				}
			}

			// Button size depends on orientation and device class. For example, a tablet in
			// portrait gets Utils.toPx(62) by Utils.toPx(50), and a phone in landscape gets
			// Utils.toPx(40) by Utils.toPx(26). On tablets in landscape, setTextSize(18) is in sp,
			// the default unit of the one-argument overload.
			RelativeLayout.LayoutParams BtnLayoutparams;
			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				if (Utils.isTablet(getContext())){
					BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(62, context), Utils.toPx(50, context));
				}else {
					BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(45, context), Utils.toPx(33, context));
				}
			}else{
				if (Utils.isTablet(getContext())) {
					BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(50, context), Utils.toPx(35, context));
					sidemenuchilds.setTextSize(18);
				}else{
					if (orientation == Configuration.ORIENTATION_PORTRAIT){
						sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}else {
						sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					}
					BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(40, context), Utils.toPx(26, context));
				}
			}
			sidemenuchilds.setLayoutParams(BtnLayoutparams);

			// Index 1 is the second button, so a one-item list is never preselected.
			// createselected also clears the button that was selected before.
			if(isdefaultimgslect && i==1){
				createselected(sidemenuchilds);
				sidemenuchilds.setSelected(true);
			}

			// A 1-pixel grey divider goes after each button except the last, and no divider is
			// added for a one-item menu. For example, a 4-item list produces button, divider,
			// button, divider, button, divider, button.
			view2 = new View(context);
			RelativeLayout.LayoutParams text2params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
			view2.setLayoutParams(text2params);
			view2.setBackgroundColor(Color.parseColor("#d8d8d8"));
			mainmenulayout.addView(sidemenuchilds);
            pr_Ar=view2;
			if(mainmenu.size()!=1){
				// In BookViewActivity or enrichment mode, the divider is hidden after any title
				// containing background3 or background4. Because contains is used, "background33"
				// also matches background3.
				if(context instanceof BookViewActivity || isEnrichment){
					if(mainMenuitemTitle.contains(BACKGROUND3)){
						view2.setVisibility(GONE);
					}
					if(mainMenuitemTitle.contains(BACKGROUND4)){
						view2.setVisibility(GONE);
					}
					if(i!=mainmenu.size()-1){
						mainmenulayout.addView(view2);
					}
				}else {
					if(i!=mainmenu.size()-1){
						mainmenulayout.addView(view2);
					}
				}
			 }
			}
	}
 	/**
 	 * Stores the button that createMenusateditor selects and reports; both builders set it, and
 	 * nothing clears it.
 	 */
 	public void setMedia(View media){
 		this.media  = media;
	}
	public View getMediaView(){
 		return media;
	}

   	/**
   	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. On an
   	 * IOException it prints the trace and returns null.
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

   	public boolean isEnrichment() {
		return isEnrichment;
	}

	/**
	 * Sets the enrichment flag and returns the new value. The flag only affects menus built after
	 * this call.
	 */
	public boolean isEnrichment(boolean isEnrichment) {
		this.isEnrichment = isEnrichment;
		return isEnrichment;
	}

	/**
	 * Moves the selection to ntview. Passing null just clears the previous selection, which
	 * happens when getMediaView() has never been set.
	 */
	private void createselected(LorrobexTextView ntview) {
        if (preLorrobexTextView != null) {
            preLorrobexTextView.setSelected(false);
			preLorrobexTextView=null;
        }
		if (ntview != null) {
            preLorrobexTextView = ntview;
            preLorrobexTextView.setSelected(true);
		}
   }

   /**
    * Shows the main menu with the AR filter turned on.
    */
   public void setMainMenu(){
		createMenus(lmobj.getMainmenu(), getContext(), false, true);
	}

   /**
    * Ignored while the app is in live mode, so live mode keeps the menu at its current visibility.
    */
   public void setVisibilityOfView(int i)
   {
	   if (!LorrobexApplication.getInstance().isIsinLive()){
		   Editor_menus.setVisibility(i);
	   }
   }

   /**
    * 8 and 0 are View.GONE and View.VISIBLE. The column is rebuilt only when shown: as the
    * text-image menu when isTextImage is true, and as the edit-button menu otherwise.
    */
   public void setFloatingMenuVisibility(boolean isImage, boolean isTextImage){
	   int iseImage = 8;
	   if(isImage){
		   iseImage = 0;
	   }
	   Editor_menus.setVisibility(iseImage);
	   Editor_menus.bringToFront();
	   if (isImage){
		   if (isTextImage){
			   createMenus(lmobj.getTextimagemenu(), getContext(), false, false);
		   }else {
			   createMenus(lmobj.getEditbutton(), getContext(), false, false);
		   }
	   }
   }

	/**
	 * Maps 0 to 8 onto the image, video, audio, web, text, mind-map, clear, shapes and AR menus;
	 * any other value does nothing. Index 7 builds the shapes menu, but createMenusateditor has no
	 * case 7, so nothing is preselected or reported for it.
	 */
	public void MediaMenus(int i, JSONObject jsonObject){
		switch (i){
			case 0:
				createMenusateditor(lmobj.getImagemenu(), getContext(), i, jsonObject);
				break;
			case 1:
				createMenusateditor(lmobj.getVideomenu(), getContext(), i, jsonObject);
				break;
			case 2:
				createMenusateditor(lmobj.getAudiomenu(), getContext(), i, jsonObject);
				break;
			case 3:
				createMenusateditor(lmobj.getWebmenu(), getContext(), i, jsonObject);
				break;
			case 4:
				createMenusateditor(lmobj.getTextmenu(), getContext(), i, jsonObject);
				break;
			case 5:
				createMenusateditor(lmobj.getMindmapmenu(), getContext(), i, jsonObject);
				break;
			case 6:
				createMenusateditor(lmobj.getClearmenu(), getContext(), i, jsonObject);
				break;
			case 7:
				createMenusateditor(lmobj.getShapesmenu(),getContext(), i, jsonObject);
				break;
			case 8:
				createMenusateditor(lmobj.getAr_menu(),getContext(), i, jsonObject);
				break;
			default:
				break;
		}
	}

	@SuppressLint("ResourceType")
	private void createMenusateditor(ArrayList<LeftSideMenuObject.LeftSideMenu> editbutton, Context context,int i,JSONObject jsonObject)
	{
		RelativeLayout.LayoutParams Editor_menusparams = null;
		if(editbutton.size()==1){
			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.isTablet(getContext())){
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(67, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContext), Utils.toPx(40, context));
				}
			}else{
				if(Utils.isTablet(getContext())) {
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(55, context), Utils.toPx(40, context));
				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(40, context), Utils.toPx(33, context));
				}

			}
		}else{
			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.isTablet(getContext())){
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(67, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(50, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			}else{
				if(Utils.isTablet(getContext())) {
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(55, context), RelativeLayout.LayoutParams.WRAP_CONTENT);

				}else{
					Editor_menusparams = new RelativeLayout.LayoutParams(Utils.toPx(38, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
			}
		}
		Editor_menus.setLayoutParams(Editor_menusparams);
		if (mainmenulayout==null) {
			mainmenulayout = new LinearLayout(context);
			Editor_menus.addView(mainmenulayout);
		} else {
			mainmenulayout.removeAllViews();
			RelativeLayout.LayoutParams topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(62, context), RelativeLayout.LayoutParams.WRAP_CONTENT);

			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.isTablet(getContext())) {
					topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(62, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(45, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
					topMenulayoutparams.setMargins(0, 9, 0, 0);
				}
			}else{
				if(Utils.isTablet(getContext())) {
					topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(50, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
				}else{
					topMenulayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(33, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
					topMenulayoutparams.setMargins(0, 9, 0, 0);
				}
			}
			mainmenulayout.setLayoutParams(topMenulayoutparams);
			mainmenulayout.setOrientation(LinearLayout.VERTICAL);
			mainmenulayout.setGravity(Gravity.CENTER);
			mainmenulayout.setClipToPadding(true);
			mainmenulayout.setVisibility(View.VISIBLE);

			Space space =new Space(getContext());
			int size = editbutton.size();
			for(int j=0;j<size;j++)
			{

				LeftSideMenuObject.LeftSideMenu menuObject = editbutton.get(j);
				sidemenuchilds = new LorrobexTextView(context);

				sidemenuchilds.setText(menuObject.getIcon());
				if (Utils.isTablet(getContext())) {
					sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
				}else{
					sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				sidemenuchilds.setGravity(Gravity.CENTER);
				String menuObjectTitle = menuObject.getTitle();
	            // The corner background here is always the tablet drawable, even on phones.
	            if (!menuObjectTitle.equalsIgnoreCase(EDITORBACK) && !menuObjectTitle.equalsIgnoreCase(SAVEPAGE) && j==0){
					sidemenuchilds.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu));
				}
				if (menuObject.getOnclick().equals("") || menuObject.getOnclick().equals(" ")){
					sidemenuchilds.setTag(menuObject.getTitle());
				}else {
					sidemenuchilds.setTag(menuObject.getOnclick());
				}

	            // Titles listed here become the media view, and the last match in the list wins.
	            // media is not reset before the loop, so if nothing in this list matches, the view
	            // from an earlier build is selected and reported below. An add-drawing item is
	            // selected straight away instead.
	            if (menuObjectTitle.equalsIgnoreCase(VIDEO1)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(CAMERA)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(ADUIO2)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(WEB2)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(TEXT_SIZE)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(SHAPE_CIRCLE)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(MINDMAP4)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(CLEAR_TEXT)){
					setMedia(sidemenuchilds);
				}else if (menuObjectTitle.equalsIgnoreCase(ADD_DRAWING)){
					createselected(sidemenuchilds);
					sidemenuchilds.setSelected(true);
				}else if (menuObjectTitle.equalsIgnoreCase(ARSETTINGS)){
					setMedia(sidemenuchilds);
				}
				sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
				if(sidemenuchilds!=null){
					sidemenuchilds.setOnTouchListener(onTouchListener);
				}

				RelativeLayout.LayoutParams BtnLayoutparams;
				if(orientation==Configuration.ORIENTATION_PORTRAIT){
					if (Utils.isTablet(getContext())){
						BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(62, context), Utils.toPx(50, context));
					}else {
						BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(45, context), Utils.toPx(33, context));
					}
				}else{
					if (Utils.isTablet(getContext())) {
						BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(50, context), Utils.toPx(35, context));
						sidemenuchilds.setTextSize(18);
					}else{
						if (orientation == Configuration.ORIENTATION_PORTRAIT){
							sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						}else {
							sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						}
						BtnLayoutparams = new RelativeLayout.LayoutParams(Utils.toPx(40, context), Utils.toPx(26, context));
					}
				}

				sidemenuchilds.setLayoutParams(BtnLayoutparams);
				View view = new View(context);
				RelativeLayout.LayoutParams text2params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
				view.setLayoutParams(text2params);
				view.setBackgroundColor(Color.parseColor("#d8d8d8"));
				mainmenulayout.addView(sidemenuchilds);
				if(editbutton.size()!=1){
					if(j!=editbutton.size()-1){
						mainmenulayout.addView(view);
					}
				}
			}
		}
		// Each menu index sends its own fixed code with the media view and the caller's JSON. For
		// example, MediaMenus(1, json) builds the video menu, selects the camera_vedio button if
		// it exists, and calls iconsstate(3, thatButton, json).
		switch (i){
			case 0:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(6,getMediaView(),jsonObject);
				break;
			case 1:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(3,getMediaView(),jsonObject);
				break;
			case 2:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(11,getMediaView(),jsonObject);
				break;
			case 3:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(30,getMediaView(),jsonObject);
				break;
			case 4:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(1,getMediaView(),jsonObject);
				break;
			case 5:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(70,getMediaView(),jsonObject);
				break;
			case 6:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(18,getMediaView(),jsonObject);
				break;
			case 8:
				createselected((LorrobexTextView) getMediaView());
				iconsstate(113,getMediaView(),jsonObject);
				break;
		}
	}
    /**
     * Forwards a code, the view that caused it and an optional JSON payload to the context's
     * listener.
     */
    public void iconsstate(int i,View v,JSONObject jsonObject){
		dleftmenulistener.leftMenuListener(i, v, jsonObject);
	}

	/**
	 * Creates the shared listener. ACTION_DOWN records the start time and grab offset and returns
	 * true so that the move and up events follow. ACTION_MOVE drags Editor_menus with the finger.
	 * ACTION_UP snaps X back to 0 and then either dispatches a tap or clamps the Y of a drag.
	 */
	private void setTouch(){
		onTouchListener = new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int widthDifference = recButtonLastX - recButtonFirstX;
				int heightDifference = recButtonLastY - recButtonFirstY;

				int eid = event.getActionMasked();
				switch (eid) {
					case MotionEvent.ACTION_MOVE:
						x = event.getX();
						y = event.getY();
						// The menu follows the finger only while its new X would be greater than
						// 0; otherwise the event is consumed without moving it.
						if (event.getRawX()-dx > 0)
						{
							Editor_menus.setX(event.getRawX()-dx);
							Editor_menus.setY(event.getRawY() - dy);
						}else {
							return true;
						}
						break;
					case MotionEvent.ACTION_DOWN:

						startClickTime = Calendar.getInstance().getTimeInMillis();
						dx =  event.getRawX() - Editor_menus.getX();
						dy = event.getRawY() - Editor_menus.getY();
						x=event.getX();
						y=event.getY();


						xCoOrdinate = Editor_menus.getX() - event.getRawX();
						yCoOrdinate = Editor_menus.getY() - event.getRawY();

						parms = (RelativeLayout.LayoutParams) Editor_menus.getLayoutParams();
						return true;
					case MotionEvent.ACTION_UP:
						// Measured from ACTION_DOWN, so a touch held past the limit counts as a
						// drag even if the finger never moved.
						long clickDuration = Calendar.getInstance().getTimeInMillis()-startClickTime;
						Editor_menus.setX(0);
						float xDiff = event.getY() - x;
						float yDiff = event.getY() - y;
						if(clickDuration < MAX_CLICK_DURATION){
							// A tap is acted on only after UserFunctions.isValidateFeatures grants
							// access through its callback, and only once the application reports
							// that loading is complete. CreateELEBook uses a different feature key
							// from the two book-view activities, and a tap in any other context
							// does nothing.
							if (v!=null){
                                if (mContext instanceof BookViewActivity) {
                                    CheckIsAccessable doc = new CheckIsAccessable() {
                                        @Override
                                        public void isAccess(boolean isAccess) {
                                            if (isAccess) {
                                                if (LorrobexApplication.getInstance().isLoadCompleted()) {
                                                    getAllChildEvents(v);
                                                }
                                            }
                                        }
                                    };
                                    UserFunctions.isValidateFeatures("CRTTAB", getChildStoreBook(),mContext,(BookViewActivity)mContext,doc);
                                } else if (mContext instanceof BookViewEditActivity) {
                                    CheckIsAccessable doc = new CheckIsAccessable() {
                                        @Override
                                        public void isAccess(boolean isAccess) {
                                            if (isAccess) {
                                                if (LorrobexApplication.getInstance().isLoadCompleted()) {
                                                    getAllChildEvents(v);
                                                }
                                            }
                                        }
                                    };
                                    UserFunctions.isValidateFeatures("CRTTAB", getChildStoreBook(),mContext,(BookViewEditActivity)mContext,doc);
                                } else if (mContext instanceof CreateELEBook) {
                                    CheckIsAccessable doc = new CheckIsAccessable() {
                                        @Override
                                        public void isAccess(boolean isAccess) {
                                            if (isAccess) {
                                                if (LorrobexApplication.getInstance().isLoadCompleted()) {
                                                    getAllChildEvents(v);
                                                }
                                            }
                                        }
                                    };
                                    UserFunctions.isValidateFeatures("ELECRTTAB", getChildStoreBook(),mContext,(CreateELEBook)mContext,doc);
                                }
                            }
							Log.e("onCLick", "8");
							return false;
						}else{
							// a drag
                            isEditorMove = false;
                            Editor_menus.setX(0);
                            // The first pass limits y using heightleft, and the second pass limits
                            // it between the action bar's bottom and the content layout's bottom.
                            // The second pass overrides the first. For example, with action bar
                            // bottom 120, content bottom 1800, menu height 400, heightleft 2000, y
                            // 1600 and event.getY() 20, the first pass sets Y to 1600. The second
                            // finds 20 + 1600 + 400 > 1800 and sets Y to 1400. setHeight must be
                            // called before a drag ends, since actionBar and contentlayout are
                            // read here.
                            float y = event.getRawY() - dy;
                            int FULL_HEIGHT_OF_SCREEN = (heightleft - Editor_menus.getHeight()) - 100;
                            if (y <= Editor_menus.getHeight()) {
                                Editor_menus.setY(Editor_menus.getHeight());
                            } else if (FULL_HEIGHT_OF_SCREEN >= y) {
                                Editor_menus.setY(y);
                            } else {
                                Editor_menus.setY(y - Editor_menus.getHeight());
                                Editor_menus.setY(y);
                            }

                            if (y <= actionBar.getBottom()) {
                                Editor_menus.setY(actionBar.getBottom());
                            } else if (contentlayout.getBottom() <= y) {
                                Editor_menus.setY(contentlayout.getBottom() / 2);
                            } else if (event.getY() + Editor_menus.getY() + Editor_menus.getHeight() > contentlayout.getBottom()) {
                                Editor_menus.setY(contentlayout.getBottom() - Editor_menus.getHeight());
                            } else {
                                Editor_menus.setY(y);
                            }

                            return true;
                        }
					default:
						break;
				}
				return false;
			}
		};
	}


	/**
	 * Snaps the menu back to the left edge without changing its Y.
	 */
	public void setEditor() {
		Editor_menus.setX(0);
	}

	/**
	 * Handles a tapped button by its tag. The edit-back tag is handled even in live mode: it
	 * rebuilds the edit-button menu and turns live mode off. Any other tag in live mode shows an
	 * alert. Otherwise, tags that open a submenu hide the column, rebuild it from another list and
	 * report a code. Leaf tags select the button and report a code. Some leaf tags are first
	 * checked against an application flag, and an alert is shown when the flag is off. A tag with
	 * no case does nothing.
	 */
	private void getAllChildEvents(View v) {
		isEditorMove=true;
        // Safe to cast because both builders only ever attach the touch listener to LorrobexTextView
        // items. Their tags are always Strings, which the switch below relies on.
        LorrobexTextView ntview = (LorrobexTextView) v;
        if(v.getTag().equals(EDITORBACK)){
			mainmenulayout.setVisibility(GONE);
			createMenus(lmobj.getEditbutton(), getContext(), false, false);
			LorrobexApplication.getInstance().setIsinLive(false);
			iconsstate(63,v,null);
		}else if(!LorrobexApplication.getInstance().isIsinLive()){
			// The tag must be non-null, since a switch on a null String throws.
			switch ((String) v.getTag())
			{
				case MINDMAPEDITORBACK:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getEditbutton(), getContext(), false, false);
					iconsstate(107,v,null);

					break;
				case EDITORBACK:
				case BACKTOMAIN:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getMainmenu(), getContext(), false, true);
					iconsstate(64,v,null);
					break;
				case EDITENTER:
					boolean isEditable = true;
					if(getContext() instanceof LorrobexActivity){
						isEditable=((LorrobexActivity)getContext()).checkIsEditable();
					}
					// The editable check only applies when the context is a LorrobexActivity; any
					// other context is treated as editable. Mind-map enrichment goes to the
					// mind-map edit menu instead of the main menu.
					if (isEditable) {
						if (isMindMapEnrichment){
							mainmenulayout.setVisibility(GONE);
							createMenus(lmobj.getMindmapeditbutton(), getContext(), false, false);
							iconsstate(134,v,null);
						}else {
							mainmenulayout.setVisibility(GONE);
							createMenus(lmobj.getMainmenu(), getContext(), false, true);
							iconsstate(34,v,null);
						}
					}
					else{
						getAlert(getContext().getResources().getString(R.string.uneditable),getContext().getResources().getString(R.string.uneditablemsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case SAVEPAGE:
					createselected(ntview);
					iconsstate(60,v,null);
					return;

				case LIVEPREVIEW:
					createselected(ntview);
					iconsstate(61,v,null);
					return;

				case PREVIEW:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getEditbutton(), getContext(), false, false);
					createselected(ntview);
					iconsstate(62,v,null);
					return;

				case CLICK_CLEAR:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getClearmenu(), getContext(), false, false);
					iconsstate(101,v,null);
					break;
				case CLICK_TEXT:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getTextmenu(), getContext(), true, false);
					iconsstate(20,v,null);
					break;
				case CLICK_MEADIA:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getMediamenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_SHAPES:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getShapesmenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_IMAGE:
					// For image, video and audio, the listener is told before the new column is
					// built, so during that call the old buttons are still the ones in the layout.
					mainmenulayout.setVisibility(GONE);
					iconsstate(21,v,null);
					createMenus(lmobj.getImagemenu(), getContext(), true, false);
					break;
				case CLICK_VIDEO:
					mainmenulayout.setVisibility(GONE);
					iconsstate(22,v,null);
					createMenus(lmobj.getVideomenu(), getContext(), true, false);
					break;
				case CLICK_PAGE:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getPagemenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_BACKGROUND:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getBackgroundmenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_QUESTION:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getQuestionmenu(), getContext(), false, false);
					iconsstate(64,v,null);

					break;
				case CLICK_AUDIO:
					mainmenulayout.setVisibility(GONE);
					iconsstate(10,v,null);
					createMenus(lmobj.getAudiomenu(), getContext(), true, false);
					break;
				case CLICK_WEB:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getWebmenu(), getContext(), true, false);
					iconsstate(29,v,null);
					break;
				case CLICK_TEXTIMAGE:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getTextimagemenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_TEXTIMAGEINLINEMENU:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getTextimageinlinemenu(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_TEXTIMAGEINLINEMENUCHILD:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getTextimagemenuchild(), getContext(), false, false);
					iconsstate(64,v,null);
					break;
				case CLICK_QUESTION1:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getQuestion1menu(), getContext(), false, false);
					iconsstate(64,v,null);

					break;
				case CLICK_QUESTION2:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getQuestion2menu(), getContext(), false, false);
					iconsstate(64,v,null);

					break;
				case CLICK_BACKGROUND1:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getBackground1menu(), getContext(), false, false);
					iconsstate(64,v,null);

					break;

				case ARMenu:
					// AR needs the 3DLIB feature and API level N or later; below N an alert is
					// shown and the menu does not change.
					if (UserFunctions.checkValidateFeature("3DLIB",mContext)){
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            getAlert(mContext.getResources().getString(R.string.calronia), mContext.getResources().getString(R.string.ar_msg), getContext().getResources().getString(R.string.okey));
                            return;
                        }
                        mainmenulayout.setVisibility(GONE);
                        createMenus(lmobj.getAr_menu(), getContext(), false, false);
                        iconsstate(114, v, null);
                    }
					break;
				case ARADD:
					createselected(ntview);
					iconsstate(112,v,null);
					break;
				case ARSETTINGS:
					createselected(ntview);
					iconsstate(113,v,null);
					break;
				case ADD_DRAWING:
					createselected(ntview);
					iconsstate(102,v,null);
					break;

				case ENABLED_DRAWING:
					createselected(ntview);
					iconsstate(103,v,null);
					break;
				case CLEAR_TEXT:
					createselected(ntview);
					iconsstate(18,v,null);
					createselected(ntview);
					break;
				case CLEAR_DRAWING:
					iconsstate(19,v,null);
					break;

				case TEXT_STYLE:
					createselected(ntview);
					iconsstate(0,v,null);
					break;

				case TEXT_SIZE:
					createselected(ntview);
					iconsstate(1,v,null);
					break;
				case TEXT_COLOR:
					createselected(ntview);
					iconsstate(2,v,null);

					break;
				case SHAPE_RECT:
					createselected(ntview);
					iconsstate(14,v,null);
					break;
				case SHAPE_CIRCLE:
					createselected(ntview);
					iconsstate(15,v,null);
					break;
				case DRAWING:
					createselected(ntview);
					iconsstate(16,v,null);
					break;
				case CAMERA:
						// Camera, camera_vedio, web2, audio2, mindmap2 and page2 each proceed only
						// when their application flag is set, and show an explanatory alert
						// otherwise.
						if (LorrobexApplication.getInstance().isMediaImage()) {
							createselected(ntview);
							iconsstate(6,v,null);
							return;
						} else {
							getAlert(getContext().getResources().getString(R.string.image1), getContext().getResources().getString(R.string.imagemsg2), getContext().getResources().getString(R.string.okey));
						}
					break;
				case GALLERY:
					createselected(ntview);
					iconsstate(7,v,null);
					break;
				case CLOUD:
					createselected(ntview);
					iconsstate(8,v,null);
					break;
				case INTERNET:
					createselected(ntview);
					iconsstate(9,v,null);
					break;
				case MINDMAP:
					createselected(ntview);
					iconsstate(17,v,null);
					break;

				case INTERNET_IMAGE:
					createselected(ntview);
					iconsstate(25,v,null);
					break;

				case AUDIO:
					createselected(ntview);
					iconsstate(10,v,null);
					break;
				case TEXT_PLUS:
					createselected(ntview);
					iconsstate(20,v,null);
					break;
				case VIDEO_PLUS:
					createselected(ntview);
					iconsstate(22,v,null);
					break;
				case IMAGE_PLUS:
					createselected(ntview);
					iconsstate(21,v,null);
					break;
				case VIDEO1:
					if (LorrobexApplication.getInstance().isVedio()) {
						createselected(ntview);
						iconsstate(3, v, null);
						return;
					}else {
						getAlert(getContext().getResources().getString(R.string.video), getContext().getResources().getString(R.string.videomsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case VIDEO2:
					createselected(ntview);
					iconsstate(4,v,null);
					break;
				case INTERNET_VEDIO:
					createselected(ntview);
					iconsstate(5,v,null);
					break;
				case WEB1:
					createselected(ntview);
					iconsstate(29,v,null);
					break;
				case WEB2:
					if (LorrobexApplication.getInstance().isText()) {
						createselected(ntview);
						iconsstate(30,v,null);
						return;
					}else {
						getAlert(getContext().getResources().getString(R.string.webcard), getContext().getResources().getString(R.string.webcardmsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case PAGE1:
					// Choosing page1 sets the page-number flag, which is what later allows page2
					// to run instead of showing its alert.
					LorrobexApplication.getInstance().setPageNumberApplied(true);
					createselected(ntview);
					iconsstate(23,v,null);
					break;
				case PAGE2:
					if (LorrobexApplication.getInstance().isPageNumberApplied()) {
						createselected(ntview);
						iconsstate(24,v,null);
						return;
					}
					else{
						getAlert(getContext().getResources().getString(R.string.pagenmbr), getContext().getResources().getString(R.string.pagenmbrmsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case PAGE3:
					createselected(ntview);
					iconsstate(65,v,null);
					break;
				case PAGE4:
					createselected(ntview);
					iconsstate(66,v,null);
					break;
				case BACKGROUND1:
					createselected(ntview);
					iconsstate(26,v,null);
					break;
				case BACKGROUND2:
					createselected(ntview);
					iconsstate(27,v,null);
					break;
				case BACKGROUND3:
					iconsstate(28,v,null);
					break;
				case BACKGROUND4:
					createselected(ntview);
					iconsstate(51,v,null);
					break;
				case BACKGROUND5:
					createselected(ntview);
					iconsstate(50,v,null);
					break;
				case QUESTION1:
					createselected(ntview);
					iconsstate(47,v,null);
					break;

				case QUESTION22:
					createselected(ntview);
					iconsstate(31,v,null);
					break;

				case QUESTION21:
					createselected(ntview);
					iconsstate(46,v,null);
					break;

				case QUESTION2:
					String stringJSON = textTrueOrFlase();
					createselected(ntview);
					iconsstate(32,v,null);
					break;
				case TEXT4:
					createselected(ntview);
					iconsstate(33,v,null);
					break;
				case ADUIO1:
					createselected(ntview);
					iconsstate(10,v,null);
					break;
				case ADUIO2:
					if (LorrobexApplication.getInstance().isIsaudio()) {
						createselected(ntview);
						iconsstate(11,v,null);
						return;
					} else{
						getAlert(getContext().getResources().getString(R.string.audiocard), getContext().getResources().getString(R.string.audiocardmsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case MINDMAP2:
					mainmenulayout.setVisibility(GONE);
					createMenus(lmobj.getMindmapmenu(), getContext(), true, false);
					iconsstate(71,v,null);
					break;
				case MINDMAP3:
					createselected(ntview);
					iconsstate(71,v,null);
					break;
				case MINDMAP4:
					if (LorrobexApplication.getInstance().isMindmap()) {
						createselected(ntview);
						iconsstate(70,v,null);
						return;
					}else{
						getAlert(getContext().getResources().getString(R.string.mindmapc), getContext().getResources().getString(R.string.mindmapcmsg), getContext().getResources().getString(R.string.okey));
					}
					break;
				case TEXTIMAGECHILD1:
					createselected(ntview);
					iconsstate(48,v,null);
					break;
				case TEXTIMAGECHILD11:
					createselected(ntview);
					iconsstate(49,v,null);
					break;
				case TEXTIMAGECHILD12:
					createselected(ntview);
					iconsstate(35,v,null);
					break;
				case TEXTIMAGECHILD22:
					createselected(ntview);
					iconsstate(36,v,null);
					break;
				// These two tags only move the selection and send nothing to the listener.
				case BACKGROUND11:
					createselected(ntview);
					break;
				case BACKGROUND22:
					createselected(ntview);
					break;
				case BACKGROUND33:
					createselected(ntview);
					iconsstate(52,v,null);
					break;
			}
			return;
		}else{
			getAlert(getContext().getResources().getString(R.string.livem), getContext().getResources().getString(R.string.livemmsg), getContext().getResources().getString(R.string.okey));


		}
	}
	/**
	 * Shows a one-button dialog through UserFunctions.setCustomDialog with fixed extra arguments.
	 */
	private void getAlert(String title, String msg, String btn) {
		UserFunctions.setCustomDialog(mContext,title,msg,btn,"no",0,null,true);
	}

    /**
     * Stores the limits used by drag clamping: the screen height, the action bar and the content
     * layout. This must be called before any drag ends.
     */
    public void setHeight(int heighttemp,ActionbarLayout ab,RelativeLayout lay) {
		heightleft=heighttemp;
		contentlayout=lay;
		actionBar=ab;
		contentlayouttop=contentlayout.getTop();
    }
    /**
     * Builds a call string of the form addQuestionToContent({...}) around a JSON description of a
     * true/false question. If building the JSON throws, an empty string is returned.
     */
    public String textTrueOrFlase() {
		String qnText1 = "";
		JSONObject jsonObj1 = new JSONObject();
		try {
			jsonObj1.put("icon", "question_answer");
			jsonObj1.put("qName","TRUE OR FALSE");
			jsonObj1.put("qType", "TrueFalse");
			jsonObj1.put("name", "icon-TrueOrFalse");
			jsonObj1.put("toolTip", "PROP_PARAGRAPH_TRUEORFALSE");
			jsonObj1.put("type", "Question");
			jsonObj1.put("url", "components/general/text/templates/lqd.trueorfalse.question.tmpl.html");
			jsonObj1.put("imagePath", "library/assets/questions/truefalse.png");
			qnText1 = "addQuestionToContent("+ jsonObj1.toString()+")";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qnText1;
	}

    /**
     * Returns from the mind-map menus to the edit-button menu without notifying the listener.
     */
    public void mindmapBack() {
	    mainmenulayout.setVisibility(GONE);
	    createMenus(lmobj.getEditbutton(), getContext(), false, false);
    }

	/**
	 * Rebuilds after a configuration change: the main menu (with the AR filter) when the saved
	 * preference says editor orientation, and the edit-button menu otherwise.
	 */
	public void recreate(){
		if (LorrobexApplication.getInstance().getLorrobexPrefManager().isEDitorOrientation()){
			createMenus(lmobj.getMainmenu(), getContext(), false, true);
		}else {
			createMenus(lmobj.getEditbutton(), getContext(), false, false);
		}
	}

	/**
	 * Must be set before the next build, since both the first-button background and the edit-mode
	 * entry read it.
	 */
	public void setMindMap(boolean isEnrichment) {
		isMindMapEnrichment = isEnrichment;
	}

	public DocumentBook getChildStoreBook() {
		return childStoreBook;
	}

	/**
	 * Sets the book that later taps pass to the feature check.
	 */
	public void setCurrentBook(DocumentBook currentBook) {
		this.childStoreBook = currentBook;
	}

	/**
	 * Does nothing here; the codes from this view go to the context's listener through iconsstate.
	 */
	@Override
	public void leftMenuListener(int i,View v,JSONObject jsonObject) {

	}
}
