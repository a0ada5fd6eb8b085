/*
 * A vertical pop-up menu built on PopupWindows. The constructor inflates the menu layout and
 * installs it as the window content. addActionItem fills the menu with one row per entry, showing
 * an icon glyph and a title, and a show method places the window near a point. At first only the
 * first six entries appear, followed by a toggle row; tapping the toggle rebuilds the list with
 * every entry, or back down to six. Row taps go to OnActionItemClickListener with the row's
 * position and index. Dismissal reaches OnDismissListener only while mDidAction is false.
 * createMenus and onClick share click, mMenu and mainlayout.
 */
package app.calronia.manahij.book.views.popupaction;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.LeftSideMenuObject;
import app.calronia.manahij.book.views.LorrobexTextView;

import com.artifex.mupdf.fitz.popupaction.PopupWindows;

import java.util.ArrayList;
import java.util.Locale;

/**
 *Popup window, shows action list as icon and text.
 */

	public class PopUpAction extends PopupWindows implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Animation style codes for setAnimStyle. The constructor starts with ANIM_AUTO.
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 5;
    public static final int ANIM_AUTO = 4;

     /**
      * Distance from the popup's left edge to the centre of the touch rectangle, computed in
      * show(View, PointF).
      */
     int arrowPos;
    /**
     * True when more screen space lies above the touch point than below it. It decides which side
     * of the point the menu goes on.
     */
    boolean onTop;

    private ImageView mArrowDown;
    private ImageView mArrowUp;
    /**
     * Measured once by the first show(View, PointF) call while still 0, then reused. The other
     * show overload measures into a local of the same name.
     */
    private int rootWidth = 0;

    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    private boolean mDidAction;
    /**
     * False while the menu is collapsed to six rows, true while every row is shown. onClick flips
     * it, and createMenus picks the toggle label from it.
     */
    boolean click=false;
    LinearLayout mainlayout;

    /**
     * Written by show(View, PointF). The other show overload declares locals that hide xPos and
     * yPos.
     */
    int xPos, yPos, left;

    PointF mevent;
    View manchor;
    ArrayList<LeftSideMenuObject.LeftSideMenu> mMenu;
    

    Context mContext;

    /**
     * Index at which the next row is inserted. Each createMenus pass resets it to 0.
     */
    private int mChildPos;
    private LayoutInflater inflater;
    private int mAnimStyle;
    
    /**
     * Constructor.
     *
     * @param context Context
     */
    public PopUpAction(Context context) {
        super(context);
        mContext=context;
        // The inflater must exist before setRootViewId runs, because that method inflates with it.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        setRootViewId(R.layout.vertical_menu_layout);
 
        mChildPos      = 0;
        mAnimStyle     = ANIM_AUTO;
    }


    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        // Inflating with a null parent drops the root's own layout attributes, which is why
        // wrap-content params are set on the next line.
        mRootView	= (ViewGroup) inflater.inflate(id, null);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // The container that createMenus fills and onClick clears.
      mainlayout=(LinearLayout)mRootView.findViewById(R.id.main);

 

        /** Define the popup window */
        setContentView(mRootView);
    }
    
    
    /**
     * Add the menu items and build the menu
     *
     * @param menu  menu items
     */
    public void addActionItem(ArrayList<LeftSideMenuObject.LeftSideMenu> menu) {

        // The list is kept so onClick can rebuild the menu later. Passing 5 as the last index
        // shows up to six rows.
        mMenu = menu;
         createMenus(mainlayout,mMenu,mContext,5);

    }

    /**
     * Appends rows for Menu entries 0 through last, then a toggle row. For example, with 9 entries
     * and last 5 it adds rows 0 to 5 plus the toggle; with last 8 it adds all nine. onClick clears
     * mainlayout before calling this again. Any exception is caught and dropped, so rows added
     * before a failure stay in place.
     */
    private void createMenus(LinearLayout mainlayout, ArrayList<LeftSideMenuObject.LeftSideMenu> Menu, Context mContext, int last) {
        try {
            mChildPos = 0;
            mRootView.setVisibility(View.VISIBLE);
            mainlayout.setVisibility(View.VISIBLE);

            mainlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            mainlayout.setPadding(5, 5, 5, 5);
            mainlayout.setOrientation(LinearLayout.VERTICAL);
            mainlayout.setBackground(mContext.getResources().getDrawable(R.drawable.popuprect));
            mainlayout.setVisibility(View.VISIBLE);

            // One asset font serves both the icon text and the title, so each icon is a character
            // of that font.
            Typeface tf = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "noorv2.ttf"));

            for (int i = 0; i < Menu.size(); i++) {
                final LeftSideMenuObject.LeftSideMenu item = Menu.get(i);

                // actionId is the entry's index in Menu. pos, captured below, is its index in
                // mainlayout. The two are equal because mChildPos starts at 0 and rises with i.
                final int actionId = i;

                LinearLayout linearLayout = new LinearLayout(mContext);

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)mContext.getResources().getDimension(R.dimen.leftmenu_hieght)));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setPadding(5, 5, 5, 5);
                linearLayout.setHorizontalGravity(Gravity.CENTER);
                LorrobexTextView imgcontent = new LorrobexTextView(mContext);

                LorrobexTextView textcontent = new LorrobexTextView(mContext);

                RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                imgcontent.setLayoutParams(params0);
                imgcontent.setTypeface(tf);
                imgcontent.setGravity(Gravity.CENTER);
                textcontent.setGravity(Gravity.CENTER);
                imgcontent.setPadding(5, 5, 5, 5);

                imgcontent.setText(item.getIcon());
                imgcontent.setTextColor(mContext.getResources().getColor(R.color.color_white));
                textcontent.setTextColor(mContext.getResources().getColor(R.color.color_white));

                textcontent.setLayoutParams(params0);
                textcontent.setPadding(5, 5, 5, 5);
                textcontent.setTypeface(tf);

                textcontent.setText(item.getTitle());

                imgcontent.setTextSize(20);
                textcontent.setTextSize(20);


                linearLayout.addView(imgcontent);
                linearLayout.addView(textcontent);


                final int pos = mChildPos;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Taps do nothing until setOnActionItemClickListener has been called.
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(PopUpAction.this, pos, actionId);
                        }
                    }
                });

                linearLayout.setFocusable(true);
                linearLayout.setClickable(true);
                mainlayout.addView(linearLayout, mChildPos);
                linearLayout.setFocusable(true);
                linearLayout.setClickable(true);
                mChildPos++;

                // Stops after the row at index last. If last is past the end, the loop simply ends
                // at the list size.
                if (i == last) {
                    break;
                }

            }
            // Toggle row that expands or collapses the menu
            TextView arrow = new TextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrow.setLayoutParams(params);
            arrow.setTag("CLICK");
            // Id 0 marks the toggle. onClick acts only on that id, and the rows keep the default
            // no-id value.
            arrow.setId(0);

            // The first label is used while collapsed and the second while expanded.
            if (click == false) {
                arrow.setText("\ue915down");
            } else {
                arrow.setText("\ue914up");

            }
            arrow.setGravity(Gravity.CENTER);
            arrow.setTextColor(mContext.getResources().getColor(R.color.color_white));
            // The toggle's taps go to this class's onClick.
            arrow.setOnClickListener(this);

            mainlayout.addView(arrow);
        } catch (Exception e) {

        }

    }


    /**
     * Set listener on an action item clicked
     *
     * @param listener  {@link OnActionItemClickListener}
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show(View anchor, MotionEvent start, MotionEvent end) {
        preShow();

        int[] location 		= new int[2];

        mDidAction = false;

        anchor.getLocationOnScreen(location);


        // Rectangle from the start point to 5 pixels beyond the end point.
        Rect rect =  new Rect((int)start.getX(), ((int)start.getY()), (int)end.getX()+5, ((int)end.getY())+5);


        mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth 		= mRootView.getMeasuredWidth();
        int rootHeight 		= mRootView.getMeasuredHeight();

        int screenWidth 	= mWindowManager.getDefaultDisplay().getWidth();

        int xPos 			= (screenWidth - rootWidth) / 2;
        int yPos	 		= rect.top;

        if (rootHeight > anchor.getTop())
        {
            yPos 	= rect.bottom;
        }

        // The window's top-left is placed at the end event's x and y.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int)end.getX(), (int)end.getY());
    }



    /**
     * Set animation style
     *
     * @param mAnimStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    public void show(View view, PointF event) {
        preShow();
        mDidAction = false;

        // Clears any height cap set by a previous show, so the measurement below sees the whole
        // menu.
        mainlayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mevent = event;
        int[] location 		= new int[2];
        view.getLocationOnScreen(location);
        left=(int)event.x;
        int top=(int)event.y;
        int right=(int)event.x;
        int bottom=(int)event.y;

        Rect rect =  new Rect(left, top, right+5, bottom+5);

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight 		= mRootView.getMeasuredHeight();

        if (rootWidth == 0)
        {
            rootWidth 		= mRootView.getMeasuredWidth();
        }

        int screenWidth 	= mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight	= mWindowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        if ((rect.left + rootWidth) > screenWidth)
        {
            xPos 				= rect.left - (rootWidth-view.getWidth());
            xPos=xPos<0?0:xPos;

            arrowPos 			= rect.centerX() - xPos;

        }
        else
        {
            if (view.getWidth() > rootWidth)
            {
                xPos =     rect.centerX() - (rootWidth/2);
            }
            else
            {

                xPos =  rect.left;
            }

            arrowPos 			= rect.centerX() - xPos;
        }

        // Space above is the touch y. Space below is the screen height minus (touch y + 5).
        int dyTop			= rect.top;
        int dyBottom		= screenHeight - rect.bottom;

        onTop				= (dyTop > dyBottom) ? true : false;


        // Above: a menu taller than the space gets yPos 15 and a height cap of the space minus the
        // view height; otherwise the menu ends at the touch y. Below: the menu starts at the
        // rectangle bottom, capped to the space below. Example: screen 1920, touch y 1200, menu
        // 900 gives dyTop 1200 > dyBottom 715, so the menu goes on top with yPos 300.
        if (onTop) {
            if (rootHeight > dyTop) {
                yPos = 15;

                mainlayout.getLayoutParams().height = dyTop - view.getHeight();
            } else {
                yPos = rect.top - rootHeight;
            }
        }
        else {
            yPos = rect.bottom;

            if (rootHeight > dyBottom) {
                mainlayout.getLayoutParams().height = dyBottom;
            }
        }

        // x is always the touch x minus 150. y is yPos plus 50 above, or plus 250 below. In the
        // examples above the window lands at 750, 350.
        if (onTop)    mWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int)event.x-150, yPos + 50);
        else    mWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int)event.x-150, yPos + 250);
    }

    /**
     * Set listener on window dismissed
     *
     * @param listener
     */
    public void setOnDismissListener(PopUpAction.OnDismissListener listener) {
        // This class does not implement its own OnDismissListener, so passing this calls the
        // overload taking PopupWindow.OnDismissListener, which routes window dismissal to
        // onDismiss below.
        setOnDismissListener(this);
        menudisplay = false;
        mDismissListener = listener;
    }



    @Override
    public void onDismiss() {
        // menudisplay is inherited state, cleared on every dismissal. The outer listener hears of
        // it only when no action was flagged.
        menudisplay = false;
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Listener for item click
     *
     */
    public interface OnActionItemClickListener {
		void onItemClick(PopUpAction popUpAction, int pos, int actionId);
    }

    /**
     * Listener for window dismiss
     *
     */
    public interface OnDismissListener {
        public void onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the toggle row has id 0. click flips before the rebuild, so the new toggle label
        // matches the new state. Expanding rebuilds with last = size-1 to show every entry, and
        // collapsing rebuilds with last 5.
        if (v.getId() == 0) {
            mainlayout.removeAllViews();

            if (click == true) {
                click = false;
                mainlayout.setVisibility(View.VISIBLE);
                createMenus(mainlayout,mMenu,mContext,5);
            } else {
                click = true;
                createMenus(mainlayout, mMenu, mContext, mMenu.size()-1);
            }

        }
    }
}
