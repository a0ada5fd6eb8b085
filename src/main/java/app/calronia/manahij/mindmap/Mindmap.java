/*
 * Drives an interactive mind-map editor on top of a MindMapStage: it loads a map from a file and
 * lets the user tap, double-tap and drag nodes. The current selection lives in the static fields
 * nodeProp and clickedMpnodeView, which the tap, edit and move handlers all read. A single tap on
 * a node adds a radial menu of add, close and expand buttons to the stage. A double tap shows a
 * text field whose edits are written into the selected node and laid out again. Text edits and
 * drags are recorded in an MPUndoManager, which initializeLayout creates together with the gesture
 * listener and move detector, so it must run before any gesture arrives.
 */
package app.calronia.manahij.mindmap;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.BidiFormatter;
import android.text.Editable;
import android.text.Html;
import android.text.TextDirectionHeuristics;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.MapState;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.gestures.MoveGestureDetector;
import app.calronia.manahij.mindmap.layouts.MPLayout;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.undoredo.MPUndoManager;
import app.calronia.manahij.mindmap.undoredo.MPUndoObject;
import app.calronia.manahij.mindmap.views.MindMapButton;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.xml.DetectHtml;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import page.LinkData;

public class Mindmap {

    MindMapStage mindMapStage;

    Context context;

    /**
     * Gates the single-tap menu and the double-tap editor; initializeLayout overwrites it with its
     * mindmapVisible argument.
     */
    public boolean enableTouch = true;
    public MyGestureListener myGestureListener;

    boolean isEnglish=false;
    MoveGestureDetector mMoveDetector;

    EditText enterTopicName;

    Bitmap bitmapScale;
    /**
     * The radial menu currently attached to mindMapStage. Being static, it is shared by every
     * Mindmap instance; hideMenuItem only hides it, and openPopUpMenu later removes a hidden one
     * and builds it again.
     */
    public static View popUpLayout;
    int tabID;

    /**
     * Rebuilt on each showRadialMenu call; animateRadialMenu animates whichever set was built
     * last.
     */
    static MindMapButton btnAdd,btnClose,btnExpand;

    int pageNumber;
    int BID;
    RelativeLayout popup_container;
    PopupWindow popup;
    RelativeLayout parentRelativeLayout;
    Rect drawingBounds;
    RectF ebagBounds,visibleRectangle;
    BidiFormatter bidiFormatter=BidiFormatter.getInstance();
    InputMethodSubtype inputMethodSubtype;
    InputMethodManager inputMethodManager;
    /**
     * Static selection state read by the tap, edit, notes and move handlers; this class reads it
     * but never assigns it.
     */
    public static MPNode nodeProp;
    public static MPNodeView clickedMpnodeView;
    public EditText overLayerEdittext=null;
    int width,height;
    int measuredWidth = 0;
    int measuredHeight = 0;
    /**
     * addtextUndo holds a pending text-edit record from focus gain to focus loss; mpuobj holds a
     * drag record from onMoveBegin to onMoveEnd.
     */
    MPUndoObject addtextUndo,mpuobj;
    int centerX,centerY;

    TwoDScrollView m_twoDScroll;

    RelativeLayout m_canvasView;

    /**
     * Running drag position in map units, kept as floats so small scaled deltas add up before
     * being truncated into X and Y.
     */
    private float mx;
    private float my;
    private float mScaleFactor = 1.f;
    boolean isMoved=false;
    /**
     * Subtracted from the dragged position in onMove; this class never assigns them, so they stay
     * 0 here.
     */
    int _xDelta = 0;
    int _yDelta = 0;

    MPUndoManager mPUndoManager;
    boolean isLink;
    LinkData linkData;

    /**
     * Only stores references and builds nothing. The mpLayout and canvasView arguments are not
     * kept; later code uses mindMapStage.mpLayout instead, and the detector passed in is replaced
     * in initializeLayout.
     */
    public Mindmap(Context mcontext, MPLayout mpLayout, int w, int h, int dpPx, int dpPxBottom, MoveGestureDetector mMoveDetector,
                                    MindMapStage mindMapStage, TwoDScrollView m_twoDScroll, RelativeLayout canvasView, boolean isLink, LinkData linkData){
        this.context = mcontext;
        this.width = w;
        this.height = h;
        this.centerX = dpPx;
        this.centerY = dpPxBottom;
        this.mMoveDetector = mMoveDetector;
        this.mindMapStage = mindMapStage;
        this.m_twoDScroll = m_twoDScroll;
        this.isLink=isLink;
        this.linkData=linkData;
    }

    public void initializeLayout(int width, int height, boolean mindmapVisible, boolean enable) {

        // The same flag both enables touch handling here and tells the stage whether the map is
        // visible.
        this.enableTouch=mindmapVisible;
        myGestureListener = new MyGestureListener(context);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A first snapshot of the keyboard subtype; afterTextChanged and openPopNotes read it
        // again before each use, so a keyboard switch is picked up.
        inputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();

        this.width = width;
        this.height = height;

        mindMapStage.initMindmapStage(context,mindmapVisible,null,null,false,enable);
        mindMapStage.setIsLink(isLink,linkData);
        // Built after initMindmapStage, so it takes mindMapStage.mpLayout as it stands after the
        // stage is set up.
        mPUndoManager=new MPUndoManager(mindMapStage.mpLayout,mindMapStage);

        // Replaces any detector given to the constructor with one that reports to MoveListener.
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
    }
    public void loadMap(String filePath, boolean isLoadXmlOrJson) {
        // true loads JSON on the shared thread pool executor, so it can run beside other
        // AsyncTasks; false loads XML with execute(), which queues on the default serial executor.
        if (isLoadXmlOrJson) {
            mindMapStage.new LoadJsonData(context, filePath, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mindMapStage.new LoadXmlData(filePath, false).execute();
        }
    }

    /**
     * Inflates a fresh editor on every call and puts it in popup_container in place of the one
     * shown before, so popup_container must be non-null by then.
     */
    public void showTopicEditText(){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View topicLayout = inflater.inflate(R.layout.mi_topicedittext, null);

        popup_container.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams prms=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prms.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        prms.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        popup_container.removeAllViews();
        popup_container.addView(topicLayout, prms);

        enterTopicName = (EditText) topicLayout.findViewById(R.id.editTextTopicName);


        // Without a selection, the field starts empty.
        if(clickedMpnodeView !=null && nodeProp != null){
            enterTopicName.setText(nodeProp.getM_strNode_text());
        }
        enterTopicName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterTopicName.requestFocus();
            }
        });

        // Attached only while the field has focus, so the setText prefill above runs before any
        // watcher exists and is not written back to the node.
        final TextWatcher addtextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clickedMpnodeView != null && nodeProp != null) {
                    // The text written in this branch is always overwritten by the Arabic-content
                    // check that follows. The stored direction is therefore decided by the text
                    // itself, and the keyboard check only moves focus. For example, "Topic" is
                    // stored LTR-wrapped, while any text containing an Arabic letter is stored
                    // RTL-wrapped.
                    inputMethodSubtype =inputMethodManager.getCurrentInputMethodSubtype();
                    if (inputMethodSubtype.getLocale().equals("ar")) {
                        enterTopicName.requestFocus(View.FOCUS_LEFT);
                        clickedMpnodeView.getm_mpNode().setM_strNode_text(bidiFormatter.unicodeWrap(enterTopicName.getText().toString(),TextDirectionHeuristics.RTL));
                    }else{
                        clickedMpnodeView.getm_mpNode().setM_strNode_text(bidiFormatter.unicodeWrap(enterTopicName.getText().toString(), TextDirectionHeuristics.LTR));
                    }
                    if(HasArabicCharacters(enterTopicName.getText().toString()))
                    {
                        clickedMpnodeView.getm_mpNode().setM_strNode_text(bidiFormatter.unicodeWrap(enterTopicName.getText().toString(),TextDirectionHeuristics.RTL));
                    }else
                    {
                        clickedMpnodeView.getm_mpNode().setM_strNode_text(bidiFormatter.unicodeWrap(enterTopicName.getText().toString(), TextDirectionHeuristics.LTR));
                    }
                    clickedMpnodeView.refreshDrawableState();
                    clickedMpnodeView.invalidate();
                    // Lays the map out again from the edited node, so a longer or shorter label
                    // resizes the node and its neighbours.
                    mindMapStage.mpLayout.setLayout(nodeProp);
                }else{
                    // With no selected node, typing only shows a hint; an empty field shows
                    // nothing.
                    if(enterTopicName.getText().toString().length()>0){
                        Toast.makeText(context, "Select Topic", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        enterTopicName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // The radial menu is hidden while text is being edited.
                    hideMenuItem();

                    enterTopicName.addTextChangedListener(addtextWatcher);
                    //add this code to track the undo record
                    addtextUndo = new MPUndoObject();
                    // objold is a copy taken before any typing, while objnew is the live node, so
                    // the record ends up holding both the old and the final text.
                    addtextUndo.objold = nodeProp.copy();
                    addtextUndo.objnew = nodeProp;
                    addtextUndo.keyType = UndoOperationKey.UndoOperationKey_textEditing;
                }else
                {
                    enterTopicName.removeTextChangedListener(addtextWatcher);
                    // An undo step is added only when the text actually changed, for example from
                    // "Topic" to "Topic 1". Clearing addtextUndo afterwards stops a later focus
                    // loss from adding the same record again.
                    if(addtextUndo !=null && !addtextUndo.objold.getM_strNode_text().equals(nodeProp.getM_strNode_text()))
                    {
                        HasArabicCharacters(nodeProp.m_strNode_text);
                        mPUndoManager.addUndoOperations(addtextUndo);
                        addtextUndo = null;
                    }

                }
            }
        });


    }

    /**
     * Static, so any code can close the shared menu; a menu that is not visible is left as it is.
     */
    public static void hideMenuItem(){
        if(popUpLayout != null && popUpLayout.getVisibility() == View.VISIBLE){
            popUpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a GestureDetector that turns confirmed single taps into the radial menu and double
     * taps into the topic editor. onTouch returns false without forwarding the event, so these
     * callbacks fire only when events are fed to gDetector.onTouchEvent.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener  implements View.OnTouchListener {

        MPNodeView view;
        Context context;
        GestureDetector gDetector;


        public MyGestureListener() {
            super();
        }

        public MyGestureListener(Context context) {
            this(context, null);
        }

        public MyGestureListener(Context context, GestureDetector gDetector) {
            // When no detector is given, one is created with this listener; the double-tap
            // listener is then set on whichever detector is used.
            if (gDetector == null)
                gDetector = new GestureDetector(context, this);

            this.context = context;
            this.gDetector = gDetector;
            this.gDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (enableTouch) {

                        // Recorded on every confirmed tap while touch is enabled, even when no
                        // menu is opened.
                        singleTap = true;
                        // The menu opens only for nodes whose m_iLevelId is not -1.
                        if (nodeProp.m_iLevelId != -1) {
                            if (enableTouch) {
                                showOptionPopup(e);
                            }

                        }
                    }

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    doubleTap = true;
                    // Refreshes the visible and map bounds before the editor opens; returning
                    // false leaves the event unconsumed.
                    calculateBounds();
                    if (clickedMpnodeView != null && nodeProp != null && enableTouch){
                        showTopicEditText();
                    }

                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        /**
         * Opens the menu for the node in the view field, using the tap position in that view's own
         * coordinates.
         */
        public void showOptionPopup(MotionEvent e) {

            float xs = e.getRawX() / TwoDScrollView.scaleFactor;
            float ys = e.getRawY() / TwoDScrollView.scaleFactor;

            Point localPoint = new Point();
            localPoint.x = (int) e.getX();
            localPoint.y = (int) e.getY();

            if (view != null) {
                // A tap inside the node's area stored under key "1" (the same entry openPopNotes
                // places the notes from) opens no menu; a tap outside every area returns "" and
                // opens it.
                String positionXY = logposition(localPoint, nodeProp);
                if (!positionXY.equals("1")) {
                    openPopUpMenu(view);
                }
                // Keeps the scroll container from taking over the rest of this gesture once a node
                // has been tapped.
                if (mindMapStage.getParent() != null)
                    mindMapStage.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }

    }


    public void calculateBounds() {

        // The map bounds are recomputed before being read, so ebagBounds reflects the current node
        // positions; drawingBounds is the part of the stage visible on screen, in stage
        // coordinates.
        mindMapStage.getStageEbag().setMapBounds();
        drawingBounds = new Rect();
        mindMapStage.getLocalVisibleRect(drawingBounds);
        visibleRectangle = new RectF(drawingBounds);
        ebagBounds = mindMapStage.getStageEbag().getMapBounds();

    }

    // Arabic, Arabic Supplement and Arabic presentation-form ranges
    public boolean HasArabicCharacters(String s) {
        // The pattern is compiled on each call, and find() returns true at the first matching
        // character anywhere. "abc ب" gives true, while "abc" and "" give false.
        return Pattern.compile("[\u0600-\u06ff]|[\u0750-\u077f]|[\ufb50-\ufc3f]|[\ufe70-\ufefc]").matcher(s).find();
    }

    // popup option menus for maps
    public void openPopUpMenu(View view) {

        int[] loc_int = new int[2];
        MPNodeView focusedView = (MPNodeView) view;

        // p holds the node's on-screen position; the margins below use the node's map coordinates
        // instead.
        view.getLocationOnScreen(loc_int);
        p = new Point();

        p.x = loc_int[0];
        p.y = loc_int[1];

        // A hidden menu is detached and dropped, so the branch below builds and places a fresh
        // one.
        if (popUpLayout != null && popUpLayout.getVisibility() == View.GONE) {
            mindMapStage.removeView(popUpLayout);
            popUpLayout = null;
        }

        if (popUpLayout == null) {
            popUpLayout = showRadialMenu(focusedView);
            // The PopupWindow is only configured here; the menu becomes visible by being added to
            // mindMapStage as a child.
            popup = new PopupWindow(context);
            popup.setContentView(popUpLayout);

            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setWidth(100);
            popup.setHeight(500);
            popup.setFocusable(true);

            RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(130, 180);
            prms.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (focusedView.m_node.m_fWidth <= 220) {
                // Centres the 150-unit-wide menu on the node's x. With m_fX = 400, leftMargin =
                // 400 - 75 = 325, whatever the node's width.
                prms.leftMargin = ((int) focusedView.m_node.m_fX - popUpLayout.getLayoutParams().width/2);
            } else {
                prms.leftMargin = ((int) focusedView.m_node.m_fX - popUpLayout.getLayoutParams().width/2);
            }

            // With m_fY = 200, a menu height of 160 and m_fHeight = 60, topMargin = 200 - 80 + 30
            // - 10 = 140, centring the menu on the node's middle.
            prms.topMargin = ((int) focusedView.m_node.m_fY - popUpLayout.getLayoutParams().height/2 + focusedView.m_node.m_fHeight / 2)-10;

            mindMapStage.addView(popUpLayout, prms);
        } else if (popUpLayout != null) {

            // A menu that is already visible is rebuilt for the new node and placed to the node's
            // right instead of centred on it.
            mindMapStage.removeView(popUpLayout);
            popUpLayout = showRadialMenu(focusedView);
            RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(130, 180);

            if (focusedView.m_node.m_fWidth <= 220) {
                // Narrow nodes (width 220 or less) get the menu 10 units past the view's right
                // edge; wider ones get it a seventh of the way into the view.
                prms.leftMargin = ((int) focusedView.m_node.m_fX + view.getWidth() + 10);

            } else {
                prms.leftMargin = ((int) focusedView.m_node.m_fX + view.getWidth() / 7);
            }
            prms.topMargin = ((int) focusedView.m_node.m_fY - popUpLayout.getHeight()/2 + focusedView.m_node.m_fHeight / 2);
            prms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mindMapStage.addView(popUpLayout, prms);
            popUpLayout.setVisibility(View.VISIBLE);
            popUpLayout.bringToFront();

            popUpLayout.invalidate();

        }
    }

    /**
     * Reacts only to the add button: for a node with a parent it hides the menu. A tap on the
     * root, or on expand or close, leaves the menu as it is.
     */
    public View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.buttonAdd) {
                if (nodeProp.m_parentNode !=null) {
                    popUpLayout.setVisibility(View.GONE);
                }
                MPNode node = clickedMpnodeView.m_node;
            }

        }
    };
    /**
     * Builds the three menu buttons, all 60 by 60 and centred in a 150 by 160 container, so they
     * start stacked on one another and only the animation spreads them out.
     */
    public RelativeLayout showRadialMenu(MPNodeView focusedView) {

        RelativeLayout rl =new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150,160);
        rl.setLayoutParams(params);

        btnAdd = new MindMapButton(context);
        btnAdd.setBackgroundResource(R.drawable.lorrobex_add);
        btnAdd.setId(R.id.buttonAdd);
        btnAdd.setWidth(40);
        btnAdd.setHeight(40);

        btnClose = new MindMapButton(context);
        btnClose.setId(R.id.buttonClose);
        btnClose.setBackgroundResource(R.drawable.lorrobex_close);
        btnClose.setWidth(40);
        btnClose.setHeight(40);

        btnExpand = new MindMapButton(context);
        btnExpand.setId(R.id.buttonExpand);
        btnExpand.setBackgroundResource(R.drawable.lorrobex_expand);
        btnExpand.setWidth(40);
        btnExpand.setHeight(40);

        // The root (level 0) cannot be closed.
        if(focusedView.m_node.m_iLevelId==0){
            btnClose.setEnabled(false);
        }else{
            btnClose.setEnabled(true);
        }

        if(focusedView.m_node==null){
            btnAdd.setEnabled(false);
            btnClose.setEnabled(false);
        }else{
            btnAdd.setEnabled(true);
        }
        // Right-side nodes and the root put the expand button on the right; other nodes put it on
        // the left. The add order also differs, and while the buttons overlap at the centre the
        // one added later is drawn on top.
        if (focusedView.m_node.m_isRightnode || focusedView.m_node.m_iLevelId==0) {

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(60,60);
            params3.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnAdd.setLayoutParams(params3); // causes layout update

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(60,60);
            params5.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnClose.setLayoutParams(params5); // causes layout update

            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(60,60);
            params7.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnExpand.setLayoutParams(params7); // causes layout update

            rl.addView(btnAdd, params3);
            rl.addView(btnClose, params5);
            rl.addView(btnExpand, params7);

            animateRadialMenu(true);

        } else {

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(60,60);
            params3.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnAdd.setLayoutParams(params3); // causes layout update

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(60,60);
            params5.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnClose.setLayoutParams(params5); // causes layout update

            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(60,60);
            params7.addRule(RelativeLayout.CENTER_IN_PARENT);

            btnExpand.setLayoutParams(params7); // causes layout update

            rl.addView(btnClose, params5);
            rl.addView(btnAdd, params3);
            rl.addView(btnExpand, params7);

            animateRadialMenu(false);

        }

        btnExpand.setOnClickListener(popupClickListener);
        btnAdd.setOnClickListener(popupClickListener);
        btnClose.setOnClickListener(popupClickListener);

        return rl;
    }

    /**
     * Moves the buttons from their stacked start over 300 ms: add goes up to -60, close goes down
     * to +60, and expand moves sideways to +30 for right-side nodes or -30 for left-side ones.
     */
    public static void animateRadialMenu(boolean isRightNode){

        if (isRightNode) {
            ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(btnAdd, "translationY", 10, -60);
            contentViewAnimator.setDuration(300);
            contentViewAnimator.start();

            ObjectAnimator contentViewAnimator1 = ObjectAnimator.ofFloat(btnExpand, "translationX", 10, 30);
            contentViewAnimator1.setDuration(300);
            contentViewAnimator1.start();

            ObjectAnimator contentViewAnimator2 = ObjectAnimator.ofFloat(btnClose, "translationY", 10, 60);
            contentViewAnimator2.setDuration(300);
            contentViewAnimator2.start();

        } else {
            ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(btnAdd, "translationY", 10, -60);
            contentViewAnimator.setDuration(300);
            contentViewAnimator.start();

            ObjectAnimator contentViewAnimator1 = ObjectAnimator.ofFloat(btnExpand, "translationX", 10, -30);
            contentViewAnimator1.setDuration(300);
            contentViewAnimator1.start();

            ObjectAnimator contentViewAnimator2 = ObjectAnimator.ofFloat(btnClose, "translationY", 10, 60);
            contentViewAnimator2.setDuration(300);
            contentViewAnimator2.start();
        }

    }

    /**
     * Last on-screen node position, written by openPopUpMenu and openPopNotes.
     */
    Point p;

    // shows the additional notes of a node
    public void openPopNotes(Activity activity, View view) {

        int[] loc_int = new int[2];
        MPNodeView touchedView = (MPNodeView) view;
        view.getLocationOnScreen(loc_int);
        p = new Point();

        p.x = loc_int[0];
        p.y = loc_int[1];

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        layout = inflater.inflate(R.layout.mi_layout_popup_notes, null);

        TextView notesText = (TextView) layout.findViewById(R.id.textNotes);

        inputMethodSubtype =inputMethodManager.getCurrentInputMethodSubtype();
        // Notes are right-aligned only when the keyboard subtype's locale string equals "ar";
        // otherwise they are centred.
        if(inputMethodSubtype.getLocale().equals("ar")){
            notesText.setGravity(Gravity.RIGHT);
        }else{
            notesText.setGravity(Gravity.CENTER);
        }

        // Notes recognised as HTML are rendered as styled text; anything else is shown as it is.
        if (DetectHtml.isHtml(nodeProp.getM_strNode_Notes())) {
            notesText.setText(Html.fromHtml(nodeProp.getM_strNode_Notes()));
        } else {
            notesText.setText(nodeProp.getM_strNode_Notes());
        }

        popup = new PopupWindow(activity);
        popup.setContentView(layout);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(350);
        popup.setHeight(350);
        popup.setFocusable(true);
        // show the notes above the node
        RectF prevArrowRect = nodeProp.propertiesPositions.get("1");
        // With p = (100, 600), the key "1" area's right = 50 and bottom = 95, and scale 2: x = 100
        // - 195 + 100 = 5, y = 600 + 100 - 350 = 350.
        popup.showAtLocation(touchedView, Gravity.NO_GRAVITY, (int) (p.x - 195 + prevArrowRect.right * TwoDScrollView.scaleFactor), (int) ((p.y + (prevArrowRect.bottom - 45) * TwoDScrollView.scaleFactor) - 350));
    }


    /**
     * Returns the key of the first stored area containing the point, in the map's iteration order,
     * so overlapping areas resolve by that order; it returns "" when none contains it.
     */
    public String logposition(Point payload, MPNode m_node) {

        Iterator iterator = m_node.propertiesPositions.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry) iterator.next();
            String key = pair.getKey().toString();
            RectF count = (RectF) pair.getValue();
            if (count.contains(payload.x, payload.y)) {
                return key;
            }

        }
        return "";
    }

    int i = 0,tempX=0,tempY=0;
    public boolean singleTap = false;
    boolean doubleTap = false;
    /**
     * Last truncated drag position, before the offsets are subtracted.
     */
    int X = 0;
    int Y = 0;

    /**
     * Handles a drag of the selected node: onMoveBegin snapshots it for undo, onMove moves its
     * view and node position frame by frame, and onMoveEnd settles it into the layout and records
     * the undo step.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {

            // isMoved is reset so that a press with no movement does not reposition the node at
            // the end.
            isMoved=false;
            mindMapStage.getStageEbag().m_impstate = MapState.MPStateBeginDragDrop;
            mpuobj=new MPUndoObject();
            mpuobj.objold = nodeProp.copy();
            if(nodeProp.m_parentNode != null && nodeProp.m_parentNode.m_arrChildren !=null){
                // The node's old index among its siblings is kept so that onMoveEnd can detect a
                // reorder inside the same parent.
                mpuobj.oldObjIndex = nodeProp.m_parentNode.m_arrChildren.indexOf(nodeProp);
            }
            mpuobj.objnew=nodeProp;
            mpuobj.keyType=UndoOperationKey.UndoOperationKey_changeNodePosition;
            // The drag starts from the node's place; onMove adds the fingers' movement to it.
            mx = nodeProp.m_fX;
            my = nodeProp.m_fY;
            return super.onMoveBegin(detector);
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            // Only nodes with a parent are settled back into the layout; the root keeps whatever
            // its view was given.
            if(nodeProp.m_parentNode != null) {

                mindMapStage.getStageEbag().m_impstate = MapState.MPStateEndDragDrop;
                mindMapStage.getStageEbag().m_currNodeBeingDragged = null;
                if(isMoved){
                    // Asks the layout to re-place the node after a real movement, before the map
                    // is laid out again from it.
                    mindMapStage.mpLayout.changeNodePositionOf(nodeProp);
                }

                isMoved=false;

                nodeProp.m_isCurrShapeBeingDragged = false;
                mindMapStage.mpLayout.setLayout(nodeProp);

                mindMapStage.getStageEbag().m_impstate = MapState.MPStateNormal;
            }

            if(mpuobj != null){
                MPNode old=mpuobj.objold;
                MPNode newer=mpuobj.objnew;
                // The drag is recorded when the node changed index or parent. For example, a move
                // from index 2 to index 0 is recorded, while a drop back at index 2 under the same
                // parent is not, unless the map uses the free layout, where the position itself is
                // the change.
                if ((newer.m_parentNode != null && newer.m_parentNode.m_arrChildren !=null &&
                        mpuobj.oldObjIndex != newer.m_parentNode.m_arrChildren.indexOf(newer))
                        || old.m_parentNode != newer.m_parentNode) {
                    mPUndoManager.addUndoOperations(mpuobj);
                }else if(mindMapStage.getStageEbag().m_iMapLayout == MapLayoutType.MPLayout_FreeMap){
                    mPUndoManager.addUndoOperations(mpuobj);
                }
            }

            super.onMoveEnd(detector);
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {

            // With no selected view there is nothing to move, and the event still counts as
            // handled.
            if (clickedMpnodeView == null)
                return true;

            PointF d = detector.getFocusDelta();
            float dx = d.x;
            float dy = d.y;
            // isMoved becomes true on any frame that moves; other frames leave it unchanged.
            if (dx != 0 || dy != 0) {
                isMoved = true;
            }
            // The movement is on the screen; the map is drawn scaled by the scroll view's factor.
            mx += dx / TwoDScrollView.scaleFactor;
            my += dy / TwoDScrollView.scaleFactor;
            X = (int) mx;
            Y = (int) my;
            mindMapStage.getStageEbag().m_impstate = MapState.MPStateBeingDragging;
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) clickedMpnodeView.getLayoutParams();
            lParams.leftMargin = (X - _xDelta);
            lParams.topMargin = (Y - _yDelta);
            lParams.rightMargin = (-250);
            lParams.bottomMargin = (-250);
            // For the root (level 0) only its view's margins change; its stored coordinates and
            // the layout are left untouched.
            if (nodeProp.m_iLevelId != 0) {

                nodeProp.m_isCurrShapeBeingDragged = true;

                nodeProp.m_fX = (X - _xDelta);
                nodeProp.m_fY = (Y - _yDelta);
                mindMapStage.getStageEbag().m_currNodeBeingDragged = nodeProp;
                mindMapStage.mpLayout.setLayout(nodeProp);
            }

            return true;
        }


    }
}
