/*
 * Hosts a floating drawing panel: it inflates a phone or tablet layout holding a LayerDrawing
 * surface, four colour swatches, an eraser toggle, a save button and a drag handle. Swatch and
 * eraser clicks set the ink colour or eraser mode on the LayerDrawing, then selectView repaints
 * the swatch borders from setSelectLayoutIndex. init derives pixel size limits from screen size,
 * orientation and device type, and the handle's touch listener turns raw finger movement into
 * width and height changes inside those limits. Saving disables drawing, captures the layer as a
 * bitmap, notifies the activity's SaveEleDraw and writes the image under the user's media folder.
 */
package app.calronia.manahij.book.views.popup;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.treeview_library.TreeNode;

import com.artifex.mupdf.SaveEleDraw;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import page.NPage;

/**
 * Must sit inside a RelativeLayout: the resize methods cast getParent() to RelativeLayout and cast
 * this view's layout params to RelativeLayout or margin layout params.
 */
public class ResizableView extends RelativeLayout implements OnClickListener,SaveEleDraw{

    public Context mContext;
    LayoutInflater mInflater;
    /**
     * Outcome of checkingSharingAccess: stays true unless some enrichment page in the tree is
     * marked not sharable.
     */
    boolean notshare = true;
    View rootView;
    CardView contentlayout;
    LorrobexTextView eraseIcon;
    RelativeLayout colorRed,colorBlue,colorPink,colorPurple, eraser,saveDrawing;
    RelativeLayout paintRootLayout;
    View color1_view,color2_view,color3_view,color4_view;
    LorrobexApplication lorrobexApplication;
    /**
     * Border colour that marks the selected swatch in selectView.
     */
    String stroke = "#000000";
    int _xDelta;
    int _yDelta;
    /**
     * Optional layout given to the first constructor; when present the panel starts at 50 by 50,
     * its minimum width follows this layout's width, and upward resizes reposition it above the
     * panel.
     */
    RelativeLayout videoView;
    RelativeLayout parentLayout;
    boolean changeViewType = true;
    boolean isFilterDataActive = false;
    List<TreeNode> selectedNodes = null;
    /**
     * Found by id in init; every click handler and setPaintColor dereference it, so
     * setLayerDrawing must not be given null.
     */
    public LayerDrawing layerDrawing;
    ArrayList<String> filterlist = new ArrayList<>();
    SaveEleDraw saveEleDraw;
    DrawingView.OnPaintViewItemClickListener onPaintViewItemClickListener;
    /**
     * Hex colour fed to getInkOpacityColor; starts red to match index 0.
     */
    String selectedColor = "#ff4444";
    /**
     * Button index read by selectView: 0 to 3 are the colours in onClick order, 4 is the eraser, 5
     * is save.
     */
    int setSelectLayoutIndex = 0;
    LorrobexTextView zoombtn;
    /**
     * Idle border colour of each swatch; these match the hex values onClick assigns for red, blue,
     * pink and purple.
     */
    String color1 = "#ff4444";
    String color2 = "#91BFF2";
    String color3 = "#F48FCA";
    String color4 = "#CE93E7";

    public LayerDrawing getLayerDrawing() {
        return layerDrawing;
    }

    public void setLayerDrawing(LayerDrawing layerDrawing) {
        this.layerDrawing = layerDrawing;
    }

    /**
     * Only this constructor sets videoView; the XML constructors leave it null, so those panels
     * start at the tablet minimum or the phone 500 square.
     */
    public ResizableView(Context context, RelativeLayout videoResizableLayout) {
        super(context);
        this.videoView = videoResizableLayout;
        init(context);
    }

    public ResizableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ResizableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The answer is carried in notshare, not in the return value: the flag is reset to true,
     * addAllNpages clears it if any enrichment page at any depth has getIsSharable() == 0, and the
     * returned boolean is always true.
     */
    private boolean checkingSharingAccess(NPage page){

        notshare = true;
        return addAllNpages(page.getEnrichmentPages());
    }

    /**
     * Recurses depth-first into each page's children. break only ends the current level's loop, so
     * outer levels keep scanning after a nested call clears notshare, but nothing here sets it
     * back to true.
     */
    private boolean addAllNpages(ArrayList<NPage> pages){

        for(int i = 0; i < pages.size(); i++){

            if (pages.get(i).getIsSharable() == 0){
                notshare = false;
                break;
            }
            if (pages.get(i).getChildren().size()>0){
                addAllNpages(pages.get(i).getChildren());
            }
        }
        return true;
    }

    /**
     * Pixel limits computed once in init from screen size; both resize methods test the parent's
     * size against them.
     */
    int minHeight,minWidth;
    int maxHeight,maxWidth;

    /**
     * Must run before any click or touch handling, since it binds every child view and computes
     * the size limits. The cast assumes any activity other than LearningPathActivity implements
     * SaveEleDraw; for LearningPathActivity saveEleDraw stays null and the save task skips the
     * callback.
     */
    public void init(Context context) {
        this.mContext = context;
        if(!((MainActivity.staticMainActivityContext instanceof LearningPathActivity)))
        saveEleDraw = (SaveEleDraw) MainActivity.staticMainActivityContext;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts must define every id looked up below, or the listener and background calls
        // that follow fail on null.
        if(!Utils.isTablet(getContext())) {
            rootView = mInflater.inflate(R.layout.layout_resizable_mobile, this, true);
        }
        else
            rootView = mInflater.inflate(R.layout.layout_resizable, this, true);

        contentlayout = rootView.findViewById(R.id.contentlayout);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        layerDrawing = (LayerDrawing) rootView.findViewById(R.id.drawing_layout);
        // Animates child changes of this view; the CHANGING type is enabled separately on
        // parentLayout at the end of init.
        LayoutTransition lt5 = new LayoutTransition();
        setLayoutTransition(lt5);
        colorRed = rootView.findViewById(R.id.color_red);
        colorBlue = rootView.findViewById(R.id.color_blue);
        colorPink = rootView.findViewById(R.id.color_pink);
        colorPurple = rootView.findViewById(R.id.color_purple);
        eraser = rootView.findViewById(R.id.eraser);
        saveDrawing = rootView.findViewById(R.id.save_draw);
        paintRootLayout = rootView.findViewById(R.id.paint_root_layout);
        color1_view = rootView.findViewById(R.id.paint_opacity_25);
        color2_view = rootView.findViewById(R.id.paint_opacity_50);
        color3_view = rootView.findViewById(R.id.paint_opacity_75);
        color4_view = rootView.findViewById(R.id.paint_opacity_100);
        eraseIcon = (LorrobexTextView)rootView.findViewById(R.id.erase_icon);
        colorRed.setOnClickListener(this);
        colorBlue.setOnClickListener(this);
        colorPink.setOnClickListener(this);
        colorPurple.setOnClickListener(this);
        eraser.setOnClickListener(this);
        saveDrawing.setOnClickListener(this);
        rootView.setOnClickListener(this);

        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        if(lorrobexApplication.getLanguage()!=null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), mContext);
        }
        String rotation = Utils.getRotation(mContext);// Retrieves the screen rotation, i.e. landscape or portrait
        // Border width in pixels shared by all swatch strokes; selectView uses the same value.
        int converted = (5);
        GradientDrawable gradientDrawable = (GradientDrawable) color1_view.getBackground();
        gradientDrawable.setStroke(converted, Color.parseColor(stroke));
        // Starts on red, matching the initial selectedColor and setSelectLayoutIndex of 0.
        selectView(0);
        previousSelectedView =colorRed.getChildAt(0);

        // Any rotation string other than portrait or reverse portrait counts as landscape. In
        // landscape maxHeight is derived from the screen width, not its height.
        if(!rotation.equals("portrait") && !rotation.equals("reverse portrait")) {

            // It's landscape orientation
            if(Utils.isTablet(getContext())) {
                this.minHeight = (int) (Utils.getScreenHeight(mContext) / 2f);
            }
            else {
                this.minHeight = (int) (Utils.getScreenHeight(mContext) / 1.5f);
            }
            this.minWidth = (int) (Utils.getScreenWidth(mContext) / 2.8f);

            this.maxHeight = (int) (Utils.getScreenWidth(mContext) / 1.1f);
            this.maxWidth = (Utils.getScreenWidth(mContext));
        }else {
            if(!Utils.isTablet(getContext())) {
                // Screen height divided by 0.3 is about 3.3 screen heights, so in
                // objectMoveAndPinchUp the screen-height check is the effective height cap on
                // portrait phones.
                this.maxHeight = (int) (Utils.getScreenHeight(mContext) / 0.3f);
                this.minHeight = (int) (Utils.getScreenHeight(mContext) / 2.1f);
                this.minWidth = (int) (Utils.getScreenWidth(mContext) / 1.1f);
                this.maxWidth = (int) (this.minWidth * 2f);
            }else {
                // Example for a 1200 by 1920 portrait tablet: minHeight 600, maxHeight 1440,
                // minWidth 480, maxWidth 1056.
                this.minHeight = (int) (Utils.getScreenHeight(mContext) / 3.2f);
                this.maxHeight = (int) (this.minHeight * 2.4f);
                this.minWidth = (int) (Utils.getScreenWidth(mContext) / 2.5f);
                this.maxWidth = (int) (this.minWidth * 2.2f);
            }
        }

        zoombtn = rootView.findViewById(R.id.zoombtn);
        // Publishes the maxima on the application singleton; objectMoveAndPinchDown reads them
        // back as its size bound.
        LorrobexApplication.getInstance().setScreenhight(maxHeight);
        LorrobexApplication.getInstance().setScreenwidth(maxWidth);
        zoombtn.setOnTouchListener(mTouchListener);

        RelativeLayout.LayoutParams parms;

        // With a videoView the panel starts at 50 by 50 pixels; otherwise tablets start at the
        // computed minimum and phones at Utils.toPx(500f) in both dimensions.
        if(videoView !=null){
            parms = new RelativeLayout.LayoutParams(50, 50);
        }else{

            if (Utils.isTablet(mContext)){
                parms = new RelativeLayout.LayoutParams(minWidth, minHeight);
            }else{
                parms = new RelativeLayout.LayoutParams(Utils.toPx(500f, mContext), Utils.toPx(500f, mContext));
            }
        }
        rootView.setLayoutParams(parms);
        // The CHANGING transition type exists from API 16. parentLayout must already carry a
        // LayoutTransition from its layout, because getLayoutTransition() is dereferenced without
        // a check.
        if (Build.VERSION.SDK_INT >= 16)
            parentLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Each branch updates the LayerDrawing first, then records the button index so the closing
     * selectView call repaints the swatch borders and eraser icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.color_red:
                layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                selectedColor = "#ff4444";
                setPaintColor();
                setSelectLayoutIndex = 0;
                previousSelectedView = colorRed.getChildAt(0);
                break;
            case R.id.color_blue:
                layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                selectedColor = "#91BFF2";
                setPaintColor();
                setSelectLayoutIndex = 1;
                previousSelectedView = colorBlue.getChildAt(0);
                break;
            case R.id.color_pink:
                layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                selectedColor = "#F48FCA";
                setPaintColor();
                setSelectLayoutIndex = 2;
                previousSelectedView = colorPink.getChildAt(0);
                break;
            case R.id.color_purple:
                layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                selectedColor = "#CE93E7";
                setPaintColor();
                setSelectLayoutIndex = 3;
                previousSelectedView = colorPurple.getChildAt(0);
                break;
            case R.id.eraser:
                // Eraser state is read from the icon colour: selectView(4) is the only step that
                // paints it selected_icon_color, so clicking the eraser while it is highlighted
                // switches back to red ink at index 0.
                if(eraseIcon.getCurrentTextColor() != getResources().getColor(R.color.selected_icon_color)){
                    layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                  if(layerDrawing != null){
                        layerDrawing.eraserMode = true;
                  }
                    setSelectLayoutIndex = 4;
                    previousSelectedView = eraser.getChildAt(0);
                }else{
                    if(layerDrawing != null){
                        layerDrawing.eraserMode = false;
                    }
                    layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                    selectedColor = "#ff4444";
                    setPaintColor();
                    setSelectLayoutIndex = 0;
                }
                break;
            case R.id.save_draw:
                // Drawing is disabled before saving, and the task starts only when the layer
                // reports content. Index 5 clears every swatch highlight and turns the eraser icon
                // black, so the next eraser click enables erasing.
                layerDrawing.setDrawingMode(LayerDrawing.DrawingMode.DISABLE);
                if(layerDrawing.isContainsDrawing())
                    new saveDrawnTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else {
                    Toast.makeText(getContext(), getResources().getString(R.string.drawing_not_added_msg), Toast.LENGTH_LONG).show();
                }
                setSelectLayoutIndex = 5;
                previousSelectedView = saveDrawing.getChildAt(0);
                break;
        }
        selectView(setSelectLayoutIndex);
    }
    public int getSelectedIndex() {
        return setSelectLayoutIndex;
    }

    public void setSelectedLayoutIndex(int setSelectLayoutIndex) {
        this.setSelectLayoutIndex = setSelectLayoutIndex;
    }

    /**
     * Tints the background of the child at position gray and every other child of paintRootLayout
     * white with DST_ATOP; a position outside the child range leaves all of them white.
     */
    public void setSelectLayout(int position){

        for (int i= 0;i < paintRootLayout.getChildCount();i++){
            if (i == position){
                paintRootLayout.getChildAt(i).getBackground().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.DST_ATOP);
            } else{
                paintRootLayout.getChildAt(i).getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.DST_ATOP);
            }
        }
    }

    /**
     * First child of the button last chosen in onClick; init starts it at the red button's child.
     */
    View previousSelectedView;
    /**
     * Gives the chosen swatch the black stroke border and every other swatch a border in its own
     * colour. Positions 4 and 5 highlight no swatch; 4 also paints the eraser icon
     * selected_icon_color, while positions 0 to 3 and 5 reset it to black. Any other position
     * changes nothing.
     */
    public void selectView(int position){

        int converted = (5);
        GradientDrawable gradientDrawablecolor_view1 = (GradientDrawable) color1_view.getBackground();
        GradientDrawable gradientDrawablecolor_view2 = (GradientDrawable) color2_view.getBackground();
        GradientDrawable gradientDrawablecolor_view3 = (GradientDrawable) color3_view.getBackground();
        GradientDrawable gradientDrawablecolor_view4 = (GradientDrawable) color4_view.getBackground();

        if (position == 0){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(stroke));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(color2));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(color3));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(color4));
            eraseIcon.setTextColor(getResources().getColor(R.color.black));
        } else if (position == 1){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(color1));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(stroke));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(color3));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(color4));
            eraseIcon.setTextColor(getResources().getColor(R.color.black));
        } else if (position == 2){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(color1));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(color2));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(stroke));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(color4));
            eraseIcon.setTextColor(getResources().getColor(R.color.black));
        } else if (position == 3){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(color1));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(color2));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(color3));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(stroke));
            eraseIcon.setTextColor(getResources().getColor(R.color.black));
        } else if (position == 4){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(color1));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(color2));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(color3));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(color4));
            eraseIcon.setTextColor(getResources().getColor(R.color.selected_icon_color));
        }else if (position == 5){
            gradientDrawablecolor_view1.setStroke(converted, Color.parseColor(color1));
            gradientDrawablecolor_view2.setStroke(converted, Color.parseColor(color2));
            gradientDrawablecolor_view3.setStroke(converted, Color.parseColor(color3));
            gradientDrawablecolor_view4.setStroke(converted, Color.parseColor(color4));
            eraseIcon.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Turns erasing off and sets ink through getInkOpacityColor, so selectedColor must already
     * hold the new hex value when this is called.
     */
    public void setPaintColor() {
        layerDrawing.eraserMode = false;
        layerDrawing.setInk_color(layerDrawing.getInkOpacityColor(selectedColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * x1 and y1 hold the last raw screen position; each move resizes by the difference from it and
     * then replaces it, so deltas are per event, not measured from the drag start.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float x1 = 0,y1 = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // With a video layout present the minimum width follows the video's current width on
            // every touch event.
            if (videoView != null)
                minWidth = videoView.getWidth();
            if (view.getId() == R.id.zoombtn) {
                // Raw screen coordinates are used because the handle moves with the view being
                // resized, which would shift view-relative coordinates.
                final float X = motionEvent.getRawX();
                final float Y = motionEvent.getRawY();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        y1 = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        x1 = 0;
                        y1 = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchUp(X, Y, x1, y1, ResizableView.this);
                        x1 = X;
                        y1 = Y;
                        break;
                }
            }
            if (view.getId() == R.id.zoombtn2){
                final float X = motionEvent.getRawX();
                final float Y = motionEvent.getRawY();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        y1 = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        x1 = 0;
                        y1 = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        objectMoveAndPinchDown(X,Y,x1,y1, ResizableView.this);

                        x1 = X;
                        y1 = Y;
                        break;
                }
            }

            // Returning true consumes the down event, which is needed for the later move events to
            // reach this listener.
            return true;
        }
    };

    /**
     * Resizes for a drag where moving left widens and moving down heightens. A step applies when
     * either new dimension is within its inclusive min-max range and both fit the sizes stored on
     * the application singleton. Example: 600 by 400, finger moves 10 left and 8 down, so dx is
     * -10 and dy is 8, giving 610 by 408 with the parent shifted 10 left.
     */
    public void objectMoveAndPinchDown(float x3,float y3,float x4,float y4,View view){
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        int differentiateWidth = (int) (x3 - x4);
        int differentiateHeight = (int) (y3 - y4);
        RelativeLayout Rmain= (RelativeLayout) getParent();

        // The horizontal step is dropped when growing (dx < 0) with the parent already wider than
        // maxWidth, or shrinking (dx > 0) with it at or below minWidth.
        if(((Rmain.getWidth() > maxWidth) && (differentiateWidth < 0)) || (Rmain.getWidth() <= minWidth) && (differentiateWidth > 0)) {
            differentiateWidth = 0;
        }
        // Here height grows with dy > 0, so this test is the mirror of the one in
        // objectMoveAndPinchUp.
        if(((Rmain.getHeight() > maxHeight) && (differentiateHeight > 0)) || (Rmain.getHeight() <= minHeight)&& (differentiateHeight < 0)) {
            differentiateHeight = 0;
        }

        int newX = lParams.width - (differentiateWidth);
        int newY = lParams.height + differentiateHeight;

        if(((newX<=maxWidth && newX>=minWidth) || (newY<=maxHeight && newY >=minHeight)) && ((float)newX<=LorrobexApplication.getInstance().getScreenwidth()) && ((float)newY<=LorrobexApplication.getInstance().getScreenhight())) {

            lParams.width = newX ;
            lParams.height =newY;

            view.setLayoutParams(lParams);
            // Moving the parent by dx keeps its right edge in place while the width changes on the
            // left.
            Rmain.setX(Rmain.getX()+differentiateWidth);
            // Records the accepted size on the application singleton for other code to read.
            LorrobexApplication.getInstance().setAlignmentUpWidth((float)newX);
            LorrobexApplication.getInstance().setAlignmentUpHight((float)newY);

        }

    }

    /**
     * Resizes for the zoombtn drag: both deltas are subtracted from the current size, so moving
     * left widens and moving up heightens. Example: 600 by 400 with a move of 10 left and 8 up
     * gives dx -10 and dy -8, so 610 by 408. A step applies when either dimension lies strictly
     * inside its min-max range and both stay within the screen size from Utils.
     */
    public void objectMoveAndPinchUp(float x3,float y3,float x4,float y4,View view){
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        int differentiateWidth = (int) (x3 - x4);
        int differentiateHeight = (int) (y3 - y4);
        RelativeLayout Rmain = (RelativeLayout) getParent();

        if(((Rmain.getWidth() > maxWidth) && (differentiateWidth < 0)) || (Rmain.getWidth() <= minWidth) && (differentiateWidth > 0)) {
            differentiateWidth = 0;
        }
        // Drops the vertical step when growing (dy < 0) with the parent already taller than
        // maxHeight, or shrinking with it at or below minHeight.
        if(((Rmain.getHeight() > maxHeight) && (differentiateHeight < 0)) || (Rmain.getHeight() <= minHeight)&& (differentiateHeight > 0)) {
            differentiateHeight = 0;
        }

        int newX = lParams.width - (differentiateWidth);
        int newY = lParams.height - differentiateHeight;

        if(((newX<maxWidth && newX>minWidth)|| (newY<maxHeight && newY >minHeight)) && newX <= Utils.getScreenWidth(getContext()) && newY <= Utils.getScreenHeight(getContext())) {

            lParams.width = newX ;
            lParams.height =newY;
            view.setLayoutParams(lParams);
            // Keeps the video layout directly above the panel: its top is set to the parent's Y
            // minus its own height, offset by its container's Y.
            if (videoView != null)
                videoView.setY(Rmain.getY() - videoView.getHeight()+((RelativeLayout) videoView.getParent()).getY());
        }

    }

    /**
     * Resets the inflated root to the minimum size computed in init, discarding any resize done by
     * dragging.
     */
    public void setLayParams(){
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(minWidth,minHeight);
        rootView.setLayoutParams(parms);
    }

    /**
     * Does nothing; the save task notifies the activity's SaveEleDraw held in saveEleDraw, not
     * this view.
     */
    @Override
    public void saveEleDraw(NPage actualNPage) {

    }
    /**
     * Started on THREAD_POOL_EXECUTOR so it runs beside other AsyncTasks instead of queuing behind
     * them on the default serial executor; the capture and the file write both happen on the UI
     * thread callbacks.
     */
    private class saveDrawnTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap captured;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captures the drawing layer as a bitmap on the UI thread.
            captured = Utils.getBitmapFromView(layerDrawing,getContext(), false);
        }
        @Override
        protected Bitmap doInBackground(Void... Void) {
            // Hands the bitmap captured in onPreExecute to onPostExecute.
            return captured;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The activity is notified with a null page and the toast is shown before the file is
            // written. Nothing is reported or written when no bitmap was produced.
            if (bitmap == null)
                return;
            if(saveEleDraw != null)
                saveEleDraw.saveEleDraw(null);
            Toast toast = Toast.makeText(getContext(),"Drawing saved",Toast.LENGTH_LONG);
            if (!Utils.isTablet(getContext()))
                toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

            if(bitmap!=null) {
                // Target is the base directory plus the current user name and the media folder
                // name; Utils.saveBitmap receives this path unchanged.
                String saveImagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + LorrobexApplication.getInstance().getCBUserName() + File.separator + AllConstantVariables.media;
                Utils.saveBitmap(bitmap, saveImagePath);
            }
        }
    }
}
