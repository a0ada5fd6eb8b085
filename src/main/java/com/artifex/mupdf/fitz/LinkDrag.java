/*
 * Draws the links of one page over the page view and lets the user create, select, move and resize
 * a link's rectangle by touch. Rectangles are held in link units and multiplied by scale to reach
 * view pixels; each link's placement is also stored as a string of halved, underscore-joined
 * coordinates that getRectFromString reads and that the touch and remove paths write back. onDraw
 * walks the page view's shared list, styling unselected links by style mode and type and drawing
 * the selected one with eight handles and a link icon whose hit box, linkRect, onTouchEvent then
 * tests. A handler tick every 350 ms runs animateLink, which steps each link's alpha or scale for
 * its fade, twinkle or zoom effect, and redraws. Taps are reported through the context, which must
 * implement OnLinkClicked, since it is cast to it.
 */
package com.artifex.mupdf.fitz;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import page.Emoji;
import page.LinkData;
import page.LinkExtras;

/**
 * Acts as its own Handler.Callback: the runnable built in init sends a message on each tick, and
 * handleMessage answers it by advancing the animation and redrawing.
 */
public class LinkDrag extends View implements Handler.Callback {

    /**
     * These paints are shared by every link; each draw step recolors or restyles them, so a color,
     * alpha or path effect set for one link stays until the next link's drawing overwrites it.
     */
    private Paint mBorderPaint, mLinesPaint, mcirclePaint,
            mFillPaint, mTextPaint, mCircleShapePaint, mFillcirclePaint;
    /**
     * currentLinkdata is the link hit by the current gesture and is cleared when the gesture ends;
     * selectedLink is the link being edited. The code compares the two by id, not by identity.
     */
    private LinkData currentLinkdata, selectedLink;

    /**
     * Last touch point of the drag, in link units; each resize or move method takes its delta from
     * it and then replaces it, so every ACTION_MOVE applies only the movement since the previous
     * event.
     */
    private android.graphics.Point mActiveDragPoint;
    /**
     * Returned by getIntersectionRectIndex when no link's padded rect or the icon box contains the
     * point.
     */
    private final int INVALID_INDEX = -1;
    /**
     * Rect of the link hit by ACTION_DOWN, null between gestures; the resize and move methods
     * change this object in place rather than building a new one.
     */
    private RectF mActiveRect;
    /**
     * toPx returns its argument truncated to an int, so these are plain link units: lineLength 50,
     * boundRadius 8, minimum size 60 by 40. maxWidth and maxHeight stay 0 unless the pageView
     * constructor sets them.
     */
    private int lineLength = toPx(50, getContext()), boundRadius = toPx(8, getContext()), maxWidth, maxHeight,
            minWidth = toPx(60, getContext()), minHeight = toPx(40, getContext());
    /**
     * Default new-link rect runs from 500,500 to 660,590, that is 160 by 90; the pageView
     * constructor keeps this size but recenters it on the page.
     */
    private float left = toPx(500, getContext());
    private float top = toPx(500, getContext());
    private float right = left + toPx(160, getContext()), bottom = top + toPx(90, getContext());
    /**
     * Movement codes chosen on ACTION_DOWN, held in movmentType2 and dispatched on ACTION_MOVE.
     * Corners are numbered 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, and each middle
     * code names the two corners of the edge it moves.
     */
    private final int MOVE_LEFT_TOP = 1;
    private final int MOVE_TOP_RIGHT = 2;
    private final int MOVE_BOTTOM_LEFT = 3;
    private final int MOVE_RIGHT_BOTTOM = 4;
    private final int MOVE_1_2_MIDDLE = 5;
    private final int MOVE_2_4_MIDDLE = 6;
    private final int MOVE_3_4_MIDDLE = 7;
    private final int MOVE_1_3_MIDDLE = 8;
    /**
     * REPOSITION shifts the whole rect; LINK_TOUCH marks a tap on the selected link's icon, which
     * opens or closes the popup instead of dragging.
     */
    private final int REPOSITION = 9;
    private final int LINK_TOUCH = 10;
    private final int STROKE_WIDTH = toPx(3, getContext());
    DocReaderView mDocView;
    android.graphics.Point mSize;
    /**
     * isPopupActive flips on each accepted icon tap and is cleared by any drag. isLinkTouch is set
     * by getIntersectionRectIndex when the hit came through the icon box, and while it is true
     * ACTION_MOVE does nothing.
     */
    Boolean isPopupActive = false, isLinkTouch = false;
    RectF touchrect;
    int clickCount = 0;
    Handler mHandler;
    /**
     * Icon hit box in view pixels, rebuilt on every drawLinkIcon call; it stays null until the
     * first icon is drawn.
     */
    android.graphics.Rect linkRect;
    String selectedRectLinkId, linkIcon, iconColor;
    /**
     * View pixels per link unit. The value -1 means not yet known, and onDraw then derives it once
     * from the view width; the scale constructor sets it directly.
     */
    float scale = -1;
    /**
     * Icon taps that come within 1500 ms of the last accepted one are consumed without toggling
     * the popup.
     */
    private long mLastClickTime = 0;
    PageView pageView;
    Runnable mEvent;
    /**
     * Period, in milliseconds, of the animation tick that mEvent reposts.
     */
    private static final int mDelay = 350;
    float mSourceScale;
    /**
     * movmentType2 is -1 when ACTION_DOWN picked no action, and then ACTION_MOVE's switch matches
     * no case.
     */
    int movmentType2, textSize = toPx(7, getContext());
    int c = 200;
    /**
     * Alpha change per fade tick. getAlpha overwrites it for each link's color just before that
     * link is stepped; a color that falls to getAlpha's default leaves the previous link's value.
     */
    private int FADE_STEP = 10;
    int max_animation = 10;
    /**
     * Dash and gap lengths for the rounded-rectangle styles; setRectangleStyle reassigns both
     * before each use, so these initial values are never drawn with.
     */
    float value1 = scale * 5;
    float value2 = scale * 5;
    /**
     * Corner radii of every rounded rect; style 1 types reset them to 10, 15, 20 or 25, and the
     * selected-link border reuses whatever value was set last.
     */
    int rx = 5, ry = 5;
    /**
     * Last color applied by changeLinkColor; falls back to the default string when a link has no
     * color.
     */
    String changedColor = "#8059a9ff";
    long startTime;
    private static final int FADE_MILLISECONDS = 3000;
    android.graphics.Path mPath;
    static final int MAX_DURATION = 500;
    long duration;


    /**
     * init runs while pageView is still null, so no list is created for it here; the scale
     * assigned afterwards replaces -1, so onDraw will not derive its own.
     */
    public LinkDrag(android.content.Context context, float scaleFactor) {
        super(context);
         init();
        this.scale = scaleFactor;
    }



    /**
     * point is the top-left of the tapped area in the parent's pixels, the view position plus
     * pageView's left and top; width and height are in pixels. ispopup is true for a tap on the
     * selected link's icon and false for a tap on another link.
     */
    public interface OnLinkClicked {
        public void onLinkClicked(PointF point, int width, int height, LinkData ld, boolean ispopup);

    }

    public LinkData getSelectedLink() {
        return selectedLink;
    }

    /**
     * The list entry whose id matches, ignoring case, is swapped to index 0, and the entry that
     * was there takes its old slot: selecting C in [A, B, C] gives [C, B, A]. Edit mode is set on
     * the argument itself; null only clears the selection.
     */
    public void setSelectedLink(LinkData selectedLink) {
        if (selectedLink != null) {
            ArrayList<LinkData> mLinks = pageView.getLinkDataArrayList();
            LinkData currentLinkData = null;
            for (LinkData ld : mLinks) {
                if (ld.get_id().equalsIgnoreCase(selectedLink.get_id())) {
                    currentLinkData = ld;
                    break;
                }
            }
            if (currentLinkData != null) {
                int index = mLinks.indexOf(currentLinkData);
                Collections.swap(mLinks, index, 0);
            }
            selectedLink.getLinkExtras().setIseditMode(true);
            // Unselected, it was drawn (and hit) as its shape; selected, it is drawn from its stored place.
            selectedLink.setRect(null);
        }
        this.selectedLink = selectedLink;
        invalidate();

    }

    /**
     * maxWidth is two thirds of pageView's width, truncated (900 gives 600), and maxHeight half
     * its height; both are read once here, so a pageView not yet laid out reports 0 for both.
     */
    public LinkDrag(android.content.Context context, float scaleFactor, float src_scale, android.graphics.Point mSize, ArrayList<LinkData> linkDataArrayList, final PageView pageView) {
        super(context);
        this.mSourceScale = src_scale;
        this.mSize = mSize;
        this.pageView = pageView;
        maxWidth = (int) (pageView.getWidth() / 1.5);
        maxHeight = (pageView.getHeight() / 2);
        // A new area starts in the middle of the page, its link icon beside it: the page is
        // mSize / src_scale points, and a link unit is a point (src_scale below 1) or half of one.
        float units = src_scale < 1.0 ? 1 / src_scale : 2 / src_scale, width = right - left, height = bottom - top;
        // With mSize 1000 by 1400 and src_scale 0.5, units is 2 and the page is 2000 by 2800; left
        // is (2000 - 160 - 50 - 48) / 2 = 871 and top is (2800 - 90) / 2 = 1355, leaving room to
        // the right for the line and icon circle.
        left = (mSize.x * units - width - lineLength - boundRadius * 6) / 2;
        top = (mSize.y * units - height) / 2;
        right = left + width;
        bottom = top + height;

        // Called after pageView is assigned so that init can give pageView an empty list when it
        // has none.
        init();
    }

    public LinkDrag(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkDrag(android.content.Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Stores docView and switches it into Link mode, then brings this view to the front so it gets
     * touches first. When pageView has no list, the returned list is a new one that is not set on
     * pageView. A selection with an empty list falls through to the add branch.
     */
    public ArrayList<LinkData> addmLinArray(DocReaderView docView) {

        ArrayList<LinkData> mLinks = pageView.getLinkDataArrayList();
        this.mDocView = docView;
        if (mLinks == null) {
            mLinks = new ArrayList<>();
        }
        // When a link is already selected, this call deselects it. A link that is still
        // unconfigured (no targets, or no style mode and type) is removed (the page's list may
        // have been read again since it was added). Otherwise a new link is added in the middle
        // of the page and selected.
        if (selectedLink != null && mLinks.size() > 0) {
            if ((selectedLink.getLink() != null && selectedLink.getLink().size() > 0) || (selectedLink.getStyle() != null && selectedLink.getStyle().getStyleMode() != -1 && selectedLink.getStyle().getType() != -1)) {
                selectedLink = null;
            } else {
                mLinks.remove(selectedLink);
                selectedLink = null;
            }

        } else {
            // The id comes from MuPDFCore.getTimeStamp, and the rect uses the default edges
            // truncated to whole units.
            LinkData ld = new LinkData();
            ld.set_id(MuPDFCore.getTimeStamp());
            RectF r = new RectF((int) left, (int) top, (int) right, (int) bottom);
            // Default rectangle string, halved and kept to two decimals, in the form
            // "left_top_right_bottom". With 500, 500, 660, 590 it reads
            // "250.00_250.00_330.00_295.00", and getRectFromString with factor 1 turns that back
            // into 500, 500, 660, 590.
            String uriPosition = String.format(Locale.US, String.format(Locale.US, "%.2f", left / 2) + "_" + String.format(Locale.US, "%.2f", top / 2)) + "_" +
                    String.format(Locale.US, "%.2f", right / 2) + "_" + String.format(Locale.US, "%.2f", bottom / 2);
            // The style's rectangle is a one-element array; onDraw reads only element 0.
            ld.getStyle().setRectangle(new String[]{uriPosition});
            ld.getLinkExtras().setIseditMode(true);
            ld.getStyle().setColor("#8059a9ff");
            ld.setRect(r);
            // Invariant used elsewhere: the link being created or edited sits at index 0.
            // Hit testing walks the list from index 0, so the selected link wins where rects
            // overlap.
            mLinks.add(0, ld);
            selectedLink = ld;
        }
        docView.setMode(DocReaderView.Mode.Link);
        invalidate();
        bringToFront();
        return mLinks;
    }

    /**
     * Closes the popup. A selected link that is configured, meaning it has targets or a style mode
     * other than -1, is also deselected; unlike addmLinArray, the type is not checked here. An
     * unconfigured link stays selected.
     */
    public void dismissPopup() {
        if (selectedLink != null) {
            isPopupActive = false;
            if ((selectedLink.getLink() != null && selectedLink.getLink().size() > 0) || (selectedLink.getStyle() != null && selectedLink.getStyle().getStyleMode() != -1)) {
                selectedLink = null;
            }
        } else if (isPopupActive) {
            isPopupActive = false;
        }
        invalidate();
    }

    /**
     * Returns Configuration.orientation, one of the ORIENTATION_ constants.
     */
    public static int getScreenOrientation(android.content.Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Any exception in the drawing loop is caught and printed once, so the rest of that frame's
     * links are skipped and the next invalidate tries again.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = null;
        float scaleFactor = 1.0f;
        super.onDraw(canvas);
        try {
            // With mSourceScale 0.5, width 1080 and mSize.x 540 this gives 0.5 * 1080 / 540 = 1.0;
            // with mSourceScale 1.5 and mSize.x 810 it gives 1.5 * 1080 / 810 / 2 = 1.0, matching
            // the half-point link unit used above 1.
            if (scale == -1) {
                if (mSourceScale < 1.0) {
                    scale = mSourceScale * (getWidth()) / mSize.x;
                } else {
                    scale = mSourceScale * (getWidth()) / mSize.x / 2;
                }

            }
            float handleRadius = boundRadius * scale;
            ArrayList<LinkData> mLinks = pageView.getLinkDataArrayList();
            for (LinkData ld : mLinks) {
                r = ld.getRect();
                // scaleFactor is page height over the height stored with the link, kept in (0, 2]:
                // a page height of 1000 and a style height of 500 give 2, and 400 gives 2.5,
                // clamped to 2. A link with style height 0 reuses the previous link's factor,
                // since the variable is declared outside the loop.
                if (ld.getStyle() != null && ld.getStyle().getHeight() != 0) {
                    scaleFactor = pageView.mCore.getPageHeight() / ld.getStyle().getHeight();
                    if (scaleFactor <= 0)
                        scaleFactor = 1.0f;
                    if (scaleFactor > 2) {
                        scaleFactor = 2;
                    }
                    ld.getLinkExtras().setScaleFactor(scaleFactor);
                }
                // A missing rect, or one with a zero right or bottom (such as the empty RectF
                // getRectFromString returns for bad input), is rebuilt from the stored string. A
                // link with neither ends the loop, so links after it are not drawn this pass.
                if (r == null || (r != null && (r.right == 0 || r.bottom == 0.0))) {
                    if (ld.getStyle() != null && ld.getStyle().getRectangle() != null && ld.getStyle().getRectangle().length > 0) {
                        r = getRectFromString(ld.getStyle().getRectangle()[0].toString(), scaleFactor);
                        ld.setRect(r);
                    } else {
                        break;
                    }
                }
                if (selectedLink != null && ld.get_id().equals(selectedLink.get_id())) {
                    mBorderPaint.setStyle(Paint.Style.STROKE);
                    mBorderPaint.setPathEffect(null);

                    // In edit mode the link's own color is ignored; the border and fill use the
                    // fixed link-view colors so the editing state looks the same for every link.
                    if (ld.getLinkExtras().isIseditMode()) {
                        mBorderPaint.setColor(getResources().getColor(R.color.linkview_lines));
                        mFillPaint.setColor(getResources().getColor(R.color.linkview_bg));
                        if ((ld.getStyle().getStyleMode() == 1) || (ld.getStyle().getStyleMode() == 2 && ld.getLinkExtras().isIseditMode())) {
                            canvas.drawRoundRect(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale, rx, ry, mBorderPaint);
                        }
                    } else if (ld.getStyle() != null&&ld.getStyle().getColor()!=null) {
                        changeLinkColor(ld.getStyle().getColor(), ld.getLinkExtras().getCurrentAlpha());
                        setRectangleStyle(ld.getStyle().getStyleMode(), ld.getStyle().getType(), canvas, r, ld, ld.getLinkExtras().getScale(), scaleFactor);
                    }

                    // Style modes other than 1 and 2 get a plain rounded border around the whole
                    // rect while selected; mode 4 outside edit mode draws it in translucent gray.
                    if (ld.getStyle() != null && ld.getStyle().getStyleMode() != 1 && ld.getStyle().getStyleMode() != 2) {
                        if (ld.getStyle().getStyleMode() == 4 && !ld.getLinkExtras().isIseditMode()) {
                            mBorderPaint.setColor(getResources().getColor(R.color.gray_trans));
                        }
                        canvas.drawRoundRect(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale, rx, ry, mBorderPaint);
                    }

                    // Eight handles sit on the four corners and the four edge midpoints. All eight
                    // are filled white first and then outlined, so no fill covers an outline drawn
                    // earlier.
                    if (ld.getStyle() != null && ld.getLinkExtras().isIseditMode()) {
                        canvas.drawRoundRect(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale, rx, ry, mFillPaint);
                        canvas.drawCircle(r.left * scale, r.top * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.right * scale, r.top * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.right * scale, r.bottom * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.left * scale, r.bottom * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.left * scale, (r.top + (r.bottom - r.top) / 2) * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle((r.left + (r.right - r.left) / 2) * scale, r.top * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.right * scale, (r.top + (r.bottom - r.top) / 2) * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle((r.left + (r.right - r.left) / 2) * scale, r.bottom * scale, handleRadius, mFillcirclePaint);
                        canvas.drawCircle(r.left * scale, r.top * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle(r.right * scale, r.top * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle(r.right * scale, r.bottom * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle(r.left * scale, r.bottom * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle(r.left * scale, (r.top + (r.bottom - r.top) / 2) * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle((r.left + (r.right - r.left) / 2) * scale, r.top * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle(r.right * scale, (r.top + (r.bottom - r.top) / 2) * scale, handleRadius, mcirclePaint);
                        canvas.drawCircle((r.left + (r.right - r.left) / 2) * scale, r.bottom * scale, handleRadius, mcirclePaint);
                        // In edit mode the connector line starts boundRadius to the right of the
                        // edge, clear of the middle-right handle.
                        drawLinkIcon(canvas, r, false);
                    } else { //on selected then drawLinkIcon
                        drawLinkIcon(canvas, r, true);
                    }
                } else if (ld.getLink() != null && ld.getLink().size() > 0 && ld.getLink().get(0) != null && ld.getLink().get(0).getLink_type() == 4) {
                    if (ld != null && ld.getStyle() != null && ld.getStyle().getColor() != null && ld.getStyle().getColor().length() > 0) {
                        mTextPaint.setColor(Color.parseColor(ld.getStyle().getColor()));
                    } else {
                        mTextPaint.setColor(getResources().getColor(R.color.red));
                    }
                    if (ld.getLinkExtras().getCurrentAlpha() >= 0) {
                        mTextPaint.setAlpha(ld.getLinkExtras().getCurrentAlpha());

                    }
                    // On a density 2 screen 30 dp is 60 px: a rect 90 high at scale 1 takes the
                    // fixed 25 dp (50 px) size, while one 45 high takes 45 / 1.5 = 30. Screens
                    // under density 1.5 use 55 dp. Both are multiplied by the zoom animation
                    // scale.
                    if (r.height() > toPx1(30, getContext()) * scale) {
                        if (getResources().getDisplayMetrics().density < 1.5) {
                            mTextPaint.setTextSize(toPx1(55, getContext())*scale*ld.getLinkExtras().getScale());
                        } else {
                            mTextPaint.setTextSize(toPx1(25, getContext())*scale*ld.getLinkExtras().getScale());
                        }
                    } else {
                        mTextPaint.setTextSize(r.height() / 1.5f * scale*ld.getLinkExtras().getScale());
                    }
                    // ascent is negative, so subtracting half of descent plus ascent moves the
                    // baseline down to center the glyph: ascent -20 and descent 5 shift it by 7.5
                    // px.
                    canvas.drawText(getResources().getString(R.string.youtube), (r.left + r.width() / 2) * scale, (r.top + r.height() / 2) * scale
                            - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                    // For an unselected link larger than 40 dp either way, r is pulled in around
                    // its center to 50 dp: at density 1 a 200 by 100 rect gets dw 75 and dh 25 and
                    // becomes 50 by 50. A side already under 50 dp gets a negative delta and
                    // grows.
                    if ((selectedLink==null||!selectedLink.get_id().equals(ld.get_id()))&&(r.width() > toPx1(40, getContext()) || r.height() > toPx1(40, getContext()))) {
                        int dw = (int) ((r.width() - toPx1(50, getContext()))/2);
                        int dh = (int) ((r.height() - toPx1(50, getContext()))/2);
                        r.left += dw;
                        r.top += dh;
                        r.right -= dw;
                        r.bottom -= dh;
                    }
                } else if (ld.getLink() != null && ld.getLink().size() > 0 && ld.getLink().get(0) != null && ld.getLink().get(0).getLink_type() == 3) {
                    if (ld != null && ld.getStyle() != null && ld.getStyle().getColor() != null && ld.getStyle().getColor().length() > 0) {
                        mTextPaint.setColor(Color.parseColor(ld.getStyle().getColor()));
                    }else {
                        mTextPaint.setColor(getResources().getColor(R.color.red));
                    }
                    if (ld.getLinkExtras().getCurrentAlpha() >= 0) {
                        mTextPaint.setAlpha(ld.getLinkExtras().getCurrentAlpha());
                    }
                    if (r.height() > toPx1(30, getContext()) * scale) {
                        if (getResources().getDisplayMetrics().density < 1.5) {
                            mTextPaint.setTextSize(toPx1(55, getContext())*scale*ld.getLinkExtras().getScale());
                        } else {
                            mTextPaint.setTextSize(toPx1(25, getContext())*scale*ld.getLinkExtras().getScale());
                        }
                    } else {
                        mTextPaint.setTextSize(r.height() / 1.5f * scale*ld.getLinkExtras().getScale());
                    }
                    canvas.drawText(getResources().getString(R.string.image), (r.left + r.width() / 2) * scale, (r.top + r.height() / 2) * scale
                            - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                    if ((selectedLink==null||!selectedLink.get_id().equals(ld.get_id()))&&(r.width() > toPx1(40, getContext()) || r.height() > toPx1(40, getContext()))) {
                        int dw = (int) ((r.width() - toPx1(50, getContext()))/2);
                        int dh = (int) ((r.height() - toPx1(50, getContext()))/2);
                        r.left += dw;
                        r.top += dh;
                        r.right -= dw;
                        r.bottom -= dh;
                    }
                } else {
                    changeLinkColor(ld.getStyle().getColor(), ld.getLinkExtras().getCurrentAlpha());
                    setRectangleStyle(ld.getStyle().getStyleMode(), ld.getStyle().getType(), canvas, r, ld, ld.getLinkExtras().getScale(), scaleFactor);
                    // A mode 0 icon link, or one without targets, gets no corner badge; the others
                    // get drawLinkLevel's link glyph.
                    if (ld.getStyle() == null || ld.getStyle().getStyleMode() == 0 || ld.getLink() == null || ld.getLink().size() <= 0) {
                        continue;
                    } else {
                        drawLinkLevel(canvas, ld, r);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Parses the color with Color.parseColor, which accepts #RRGGBB or #AARRGGBB. When
     * currentAlpha is 0 or more it replaces the alpha taken from the string on every paint; -1,
     * the value animateLink treats as unset, keeps the string's alpha.
     */
    public void changeLinkColor(String color, int currentAlpha) {
        if (color != null) {
            changedColor = color;
        } else {
            changedColor = "#8059a9ff";
        }
        mBorderPaint.setColor(Color.parseColor(changedColor));
        mLinesPaint.setColor(Color.parseColor(changedColor));
        mFillPaint.setColor(Color.parseColor(changedColor));
        mCircleShapePaint.setColor(Color.parseColor(changedColor));
        mTextPaint.setColor(Color.parseColor(changedColor));
        if (currentAlpha >= 0){
            mBorderPaint.setAlpha(currentAlpha);
            mLinesPaint.setAlpha(currentAlpha);
            mFillPaint.setAlpha(currentAlpha);
            mTextPaint.setAlpha(currentAlpha);
            mCircleShapePaint.setAlpha(currentAlpha);
        }
    }

    /**
     * Decodes twice: first with inJustDecodeBounds to read only the size, then for real with the
     * sample size calculateInSampleSize picks from that size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A 1000 by 800 image asked for at 200 by 200 halves to 500 by 400; 2 keeps 250 by 200 at
        // or above the request, 4 would give 125, so the loop stops at 4.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The paint is center-aligned, so the link glyph is centered horizontally on the rect's right
     * edge and vertically on its bottom edge, straddling the corner. Text size is 25 dp under
     * density 1.5 and 13 dp otherwise, times scale and the zoom scale.
     */
    private void drawLinkLevel(Canvas canvas, LinkData ld, RectF r) {
        if (ld != null && ld.getStyle() != null && ld.getStyle().getColor() != null && ld.getStyle().getColor().length() > 0) {
            mTextPaint.setColor(Color.parseColor(ld.getStyle().getColor()));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.red));
        }
        if (ld.getLinkExtras().getCurrentAlpha() >= 0) {
            mTextPaint.setAlpha(ld.getLinkExtras().getCurrentAlpha());

        }
        if (getResources().getDisplayMetrics().density < 1.5) {
            mTextPaint.setTextSize(toPx1(25, getContext())*scale*ld.getLinkExtras().getScale());
        } else {
            mTextPaint.setTextSize(toPx1(13, getContext())*scale*ld.getLinkExtras().getScale());
        }
        canvas.drawText(getResources().getString(R.string.link_icon), r.right * scale, r.bottom * scale
                - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    /**
     * style is the link's style mode: 0 icon, 1 rounded rectangle, 2 circle, 3 or 4 underline,
     * with -1 read as 1 and a type of -1 as 0. Any other mode, or a type outside that mode's
     * switch, draws nothing. scale_ is the zoom animation scale.
     */
    private void setRectangleStyle(int style, int type, Canvas canvas, RectF r, LinkData ld, float scale_, float scaleFactor) {

        if (style == -1)
            style = 1;

        if (type == -1)
            type = 0;
        // Icon mode looks the type up with getIconCode; the name also overwrites the linkIcon
        // field that setLinkShape sets.
        if (style == 0) {
            linkIcon = getIconCode(String.valueOf(ld.getStyle().getType()));
            // && binds tighter than ||, so a non-null name containing mi or emoji is drawn as the
            // drawable resource of that name; any other name is drawn as a font glyph.
            if (linkIcon != null && linkIcon.contains("mi") || (linkIcon != null && linkIcon.contains("emoji"))) {
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), getImage(linkIcon, getContext()));
                // The bitmap is scaled to 100 link units square in pixels; in a 200 by 160 rect,
                // dw is 50 and dh is 30, so it sits centered.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (100 * this.scale), (int) (100 * this.scale), true);
                Paint paint = new Paint();
                float dw = (r.width() - 100) / 2;
                float dh = (r.height() - 100) / 2;
                canvas.drawBitmap(bitmap, (r.left + dw) * this.scale, ((r.top + dh)) * this.scale, paint);
                // An unselected icon link larger than 100 units either way has r cut down to the
                // 100 by 100 square the bitmap covers.
                if ((selectedLink==null||!selectedLink.get_id().equals(ld.get_id()))&&(r.width() > 100 || r.height() > 100)) {
                    r.left += dw;
                    r.top += dh;
                    r.right = r.left + 100;
                    r.bottom = r.top + 100;
                }
            } else {
                // Glyph icons use the same size rule as the youtube and image labels; an unknown
                // type gives a null code and no glyph.
                mTextPaint.setStrokeWidth(1);
                if (r.height() > toPx1(30, getContext()) * scale) {
                    if (getResources().getDisplayMetrics().density < 1.5) {
                        mTextPaint.setTextSize(toPx1(55, getContext())*this.scale*scale_);
                    } else {
                            mTextPaint.setTextSize(toPx1(25, getContext())*this.scale*scale_);
                    }
                } else {
                    mTextPaint.setTextSize(r.height() / 1.5f * this.scale*scale_);
                }
                String iconCode = getIconCode(String.valueOf(ld.getStyle().getType()));
                if (iconCode != null) {
                    canvas.drawText(iconCode, (r.left + r.width() / 2) * this.scale, (r.top + r.height() / 2) * this.scale
                            - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                }
                // An unselected glyph link larger than 50 dp either way is pulled in around its
                // center to 50 dp, by the same arithmetic as the labels above.
                if ((selectedLink==null||!selectedLink.get_id().equals(ld.get_id())) && ((r.width() > toPx1(50, getContext()) || r.height() > toPx1(50, getContext())))) {
                    int dw = (int) ((r.width() - toPx1(50, getContext()))/2);
                    int dh = (int) ((r.height() - toPx1(50, getContext()))/2);
                    r.left += dw;
                    r.top += dh;
                    r.right -= dw;
                    r.bottom -= dh;
                }
            }
        } else if (style == 1) {
            // The left and top edges are divided by scale_ and the right and bottom multiplied, so
            // the zoom animation swells the rect outward: left 100 and right 200 at scale 1 and
            // scale_ 1.02 give about 98.04 to 204.
            mBorderPaint.setStrokeWidth(3);
            switch (type) {
                // Type 0 is filled and bordered, type 1 is a solid border, and types 2 to 7 are
                // dashed borders whose dash, gap and corner radius grow with the type.
                case 0:
                    value1 = 0 * scale;
                    value2 = 0 * scale;
                    rx = 10;
                    ry = 10;
                    mBorderPaint.setPathEffect(null);
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mFillPaint);
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 1:
                    value1 = 0 * scale;
                    value2 = 0 * scale;
                    rx = 10;
                    ry = 10;
                    mBorderPaint.setPathEffect(null);
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 2:
                    value1 = 12 * scale;
                    value2 = 8 * scale;
                    rx = 10;
                    ry = 10;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 3:
                    value1 = 2 * scale;
                    value2 = 2 * scale;
                    rx = 10;
                    ry = 10;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 4:
                    value1 = 6 * scale;
                    value2 = 4 * scale;
                    rx = 10;
                    ry = 10;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 5:
                    value1 = 8 * scale;
                    value2 = 12 * scale;
                    rx = 15;
                    ry = 15;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 6:
                    value1 = 8 * scale;
                    value2 = 12 * scale;
                    rx = 20;
                    ry = 20;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
                case 7:
                    value1 = 8 * scale;
                    value2 = 12 * scale;
                    rx = 25;
                    ry = 25;
                    mBorderPaint.setPathEffect(new DashPathEffect(new float[]{value1, value2}, 0));
                    canvas.drawRoundRect(r.left * scale / scale_, r.top * scale / scale_, r.right * scale * scale_, r.bottom * scale * scale_, rx, ry, mBorderPaint);
                    break;
            }

        } else if (style == 2) {

            // The circle's radius is half the shorter side. For an unselected link in 100,100 to
            // 300,180, the height 80 gives radius 40; the rect becomes the square 220,100 to
            // 300,180, set back on the link so hit testing uses it, and the circle is centered at
            // 260,140.
            RectF newRect = null;
            int radius = 0;
            if (r.height() >= r.width()) {
                radius = (int) (r.width() / 2);
            } else {
                radius = (int) (r.height() / 2);
            }
            if ((selectedLink==null||!selectedLink.get_id().equals(ld.get_id())) && ((r != null && (r.height() > radius * 2)) || r.width() > radius * 2)) {
                newRect = new RectF(r.right - (radius * 2), (r.top + r.bottom) / 2 - radius, r.right, (r.top + r.bottom) / 2 + radius);
                ld.setRect(newRect);
            } else {
                newRect = r;
            }
            // Type 0 fills the circle; the others stroke it with different dashes and widths.
            switch (type) {
                case 0:
                    mCircleShapePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 1:
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{0, 0}, 1));
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 2:
                    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 1);
                    mCircleShapePaint.setPathEffect(dashPathEffect);
                    mCircleShapePaint.setStrokeWidth(3);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 3:
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 1));
                    mCircleShapePaint.setStrokeWidth(3);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 4:
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{13, 13}, 1));
                    mCircleShapePaint.setStrokeWidth(3);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 5:
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{15, 25}, 50));
                    mCircleShapePaint.setStrokeWidth(6);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 6:
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 50));
                    mCircleShapePaint.setStrokeWidth(6);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
                case 7:
                    mCircleShapePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 50));
                    mCircleShapePaint.setStrokeWidth(6);
                    mCircleShapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle((newRect.right - radius) * this.scale, ((newRect.top + newRect.bottom) / 2) * this.scale, radius * this.scale * scale_, mCircleShapePaint);
                    break;
            }
        } else if (style == 3 || style == 4) {
            // An unselected underline link is cut to a strip 30 units high along its bottom edge
            // and set back on the link, so only that strip is hit-tested; the selected link keeps
            // its full rect.
            RectF newRect = null;
            if (selectedLink==null||!selectedLink.get_id().equals(ld.get_id())) {
                newRect = new RectF(r.left, r.bottom - 30, r.right, r.bottom);
                ld.setRect(newRect);
            } else {
                newRect = r;
            }
            r = newRect;
            switch (type) {
                case 0:
                    mLinesPaint.setStrokeWidth(2);
                    // Type 0 draws a solid line with drawLine; types 1 to 14 draw a path along the
                    // bottom edge with their own dash pattern, and the effect set stays on
                    // mLinesPaint afterwards.
                    canvas.drawLine(r.left * scale / scale_, (r.top + r.height()) * scale, r.right * scale * scale_, (r.top + r.height()) * scale, mLinesPaint);
                    break;
                case 1:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 2:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 3:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 4:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(3);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{15, 8}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 5:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(3);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{14, 12}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 6:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{3, 9}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 7:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 8:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 9:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{10, 2}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 10:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{14, 3}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 11:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 12:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 13:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{7, 2}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
                case 14:
                    mPath = new android.graphics.Path();
                    mPath.moveTo(r.left * scale / scale_, (r.bottom) * scale);
                    mPath.lineTo(r.right * scale * scale_, (r.bottom) * scale);
                    mLinesPaint.setStyle(Paint.Style.STROKE);
                    mLinesPaint.setStrokeWidth(2);
                    mLinesPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
                    canvas.drawPath(mPath, mLinesPaint);
                    break;
            }
        }
    }

    /**
     * With right 660, top 500, height 90, scale 1, lineLength 50 and boundRadius 8, the line runs
     * from 660 to 710 at y 545, and the icon circle has radius 24 and center 734. isExits true
     * starts the line at the edge itself.
     */
    private void drawLinkIcon(Canvas canvas, RectF r, boolean isExits) {
        if (isExits) {
            canvas.drawLine(r.right * scale, (r.top + (r.height() / 2)) * (scale), (r.right + lineLength) * scale, (r.top + (r.height() / 2)) * (scale), mcirclePaint);
        } else {
            canvas.drawLine((r.right + boundRadius) * scale, (r.top + (r.height() / 2)) * (scale), (r.right + lineLength) * scale, (r.top + (r.height() / 2)) * (scale), mcirclePaint);
        }
        float radius = boundRadius * 3 * scale;
        canvas.drawCircle(((r.right + lineLength) * scale) + radius, (r.top + (r.height() / 2)) * (scale), radius, mcirclePaint);
        // Text size is 30 dp under density 1.5, otherwise the link_icon_size dimension; both are
        // multiplied by scale.
        mTextPaint.setColor(getResources().getColor(R.color.linkview_lines));
        if (getResources().getDisplayMetrics().density < 1.5) {
            mTextPaint.setTextSize(toPx1(30, getContext()) * scale);

        } else {
            mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.link_icon_size) * scale);
        }
        canvas.drawText(getResources().getString(R.string.link_icon), ((r.right + lineLength) * scale) + radius / 1.1f, ((r.top + r.height() / 2)) * (scale)
                - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        // The box pads the circle by 2 * boundRadius pixels, unscaled. For the example above,
        // linkRect runs from 694,505 to 774,585 in view pixels, which is why
        // getIntersectionRectIndex multiplies the touch point by scale before testing it.
        int hitPopUpPadding = (int) (boundRadius * 2.0f);
        linkRect = new android.graphics.Rect((int) (((r.right + lineLength) * scale - hitPopUpPadding)), (int) (((r.top + r.height() / 2)) * (scale) - radius - hitPopUpPadding),
                (int) (((r.right + lineLength) * scale) + radius * 2 + hitPopUpPadding), (int) ((r.top + r.height() / 2 + boundRadius * 3) * (scale) + hitPopUpPadding));

    }

    /**
     * Builds the paints, the handler and the tick runnable, and starts the tick. When pageView is
     * already set but has no list, pageView is given an empty one, so onDraw and the hit tests
     * never see null.
     */
    private void init() {
        boundRadius = toPx(8, getContext());
        if (pageView != null && pageView.getLinkDataArrayList() == null) {
            pageView.setLinkDataArrayList(new ArrayList<LinkData>());
        }
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getResources().getColor(R.color.linkview_lines));
        mBorderPaint.setStrokeWidth(STROKE_WIDTH);

        mLinesPaint = new Paint();
        mLinesPaint.setAntiAlias(true);
        mLinesPaint.setStyle(Paint.Style.STROKE);
        mLinesPaint.setColor(getResources().getColor(R.color.linkview_lines));
        mLinesPaint.setStrokeWidth(STROKE_WIDTH);

        mcirclePaint = new Paint();
        mcirclePaint.setAntiAlias(true);
        mcirclePaint.setStyle(Paint.Style.STROKE);
        mcirclePaint.setColor(getResources().getColor(R.color.linkview_lines));
        mcirclePaint.setStrokeWidth(STROKE_WIDTH);

        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(getResources().getColor(R.color.linkview_bg));

        mCircleShapePaint = new Paint();
        mCircleShapePaint.setAntiAlias(true);
        mCircleShapePaint.setStyle(Paint.Style.FILL);
        mCircleShapePaint.setColor(getResources().getColor(R.color.linkview_bg));

        mFillcirclePaint = new Paint();
        mFillcirclePaint.setAntiAlias(true);
        mFillcirclePaint.setStyle(Paint.Style.FILL);
        mFillcirclePaint.setColor(getResources().getColor(R.color.white));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getResources().getColor(R.color.linkview_lines));
        // The asset is loaded on each init call; every glyph drawn through mTextPaint, including
        // the icon codes, depends on this font.
        Typeface noorTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/noorv2.ttf");
        mTextPaint.setTypeface(noorTypeFace);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        invalidate();

        // new Handler(Callback) binds to the Looper of the thread running the constructor, so the
        // ticks arrive on that thread.
        mHandler = new Handler(this);

        // The runnable schedules its next run before sending its message, so ticking continues
        // every mDelay ms until stopAnimation removes it. obtainMessage leaves what at 0, the
        // value handleMessage checks.
        mEvent = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(mEvent, mDelay);
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);
            }
        };

        startAnimation();
    }

    /**
     * Coordinates are converted to link units before hit testing. Returning false from ACTION_DOWN
     * means this view gets no more events of that gesture, so the touch goes to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        event.getActionIndex();
        // Dividing by scale turns view pixels into link units: with scale 0.5, a touch 300 px from
        // the left lands at 600.
        final float x = (event.getX() - getLeft()) / this.scale;
        final float y = (event.getY() - getTop()) / this.scale;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down that hits no link while no rect is active is not consumed.
                if (!lookForIntersection(new android.graphics.Point((int) x, (int) y)) && mActiveRect == null) {
                    return false;
                }
                // While a link is selected, a touch that lands on a different link is not
                // consumed, and lets go of that link.
                if (mActiveRect != null && selectedLink != null && currentLinkdata != null && !currentLinkdata.get_id().equals(selectedLink.get_id())) {
                    mActiveRect = null;
                    currentLinkdata = null;
                    return false;
                }
                movmentType2 = -1;
                // Touches on the selected link either toggle its popup, when the icon was hit, or
                // choose a resize or move by where the finger lands.
                if (selectedLink != null && currentLinkdata != null && currentLinkdata.get_id().equals(selectedLink.get_id())) {
                    if (isLinkTouch) {
                        movmentType2 = LINK_TOUCH;
                        // A second icon tap within 1500 ms is consumed without changing anything.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                            return true;
                        } else {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            if (linkRect != null) {
                                if (mActiveRect != null) {
                                    // The assignment inside the condition flips isPopupActive.
                                    // Opening writes the rect back as the inverse of
                                    // getRectFromString: left 600 with factor 1.5 gives 600 / 1.5
                                    // / 2 = 200.00. The rect is then cleared so onDraw rebuilds it
                                    // from that string. The callback is skipped in full-screen
                                    // mode.
                                    if (isPopupActive = !isPopupActive) {
                                        String uriPosition = String.format(Locale.US, String.format(Locale.US, "%.2f", mActiveRect.left / currentLinkdata.getLinkExtras().getScaleFactor() / 2) + "_"
                                                + String.format(Locale.US, "%.2f", mActiveRect.top / currentLinkdata.getLinkExtras().getScaleFactor() / 2)) + "_"
                                                + String.format(Locale.US, "%.2f", (mActiveRect.right / currentLinkdata.getLinkExtras().getScaleFactor() / 2)) + "_"
                                                + String.format(Locale.US, "%.2f", mActiveRect.bottom / currentLinkdata.getLinkExtras().getScaleFactor() / 2);
                                        currentLinkdata.getStyle().setRectangle(new String[]{uriPosition});
                                        currentLinkdata.setRect(null);
                                        PointF pp = new PointF(linkRect.left + pageView.getLeft(), linkRect.top + pageView.getTop());
                                        OnLinkClicked linkHandler = (OnLinkClicked) getContext();
                                        if (linkHandler != null && !pageView.mCore.isFullScreenMode())
                                            linkHandler.onLinkClicked(pp, linkRect.width(), linkRect.height(), currentLinkdata, true);
                                    } else {
                                        // Closing the popup through the icon also deselects the
                                        // link.
                                        if (currentLinkdata != null) {
                                            selectedLink = null;
                                        }
                                    }
                                    invalidate();
                                }
                            }

                        }
                        return true;
                    }
                    // The rect is split into quarters. For 500,500 to 660,590, a touch at 510,505
                    // is in the left quarter and the top quarter, giving MOVE_LEFT_TOP; one at
                    // 580,545 is in the middle, giving REPOSITION. A touch exactly on a left or
                    // right band edge leaves -1, and its drag does nothing.
                    if (x < (this.mActiveRect.left + this.mActiveRect.width() / 4)) {
                        if (y < (this.mActiveRect.top + this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_LEFT_TOP;
                        } else if (y > this.mActiveRect.bottom - (this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_BOTTOM_LEFT;
                        } else if (y < (this.mActiveRect.top + this.mActiveRect.height() / 2 + this.mActiveRect.height() / 4) &&
                                y > (this.mActiveRect.top + this.mActiveRect.height() / 2 - this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_1_3_MIDDLE;
                        }
                    } else if (x > (this.mActiveRect.right - this.mActiveRect.width() / 4)) {
                        if (y < (this.mActiveRect.top + this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_TOP_RIGHT;
                        } else if (y > this.mActiveRect.bottom - (this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_RIGHT_BOTTOM;
                        } else if (y < (this.mActiveRect.top + this.mActiveRect.height() * 3 / 4) &&
                                y > (this.mActiveRect.top + this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_2_4_MIDDLE;
                        }
                    } else if ((this.mActiveRect.left + this.mActiveRect.width() * 3 / 4) > x && x > (this.mActiveRect.left + this.mActiveRect.width() / 4)) {
                        if (y < (this.mActiveRect.top + this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_1_2_MIDDLE;
                        } else if (y > this.mActiveRect.bottom - (this.mActiveRect.height() / 4)) {
                            movmentType2 = MOVE_3_4_MIDDLE;
                        } else {
                            movmentType2 = REPOSITION;
                        }
                    } else {
                        movmentType2 = REPOSITION;
                    }
                } else {
                    // A tap on an unselected link reports that link's area in pixels with ispopup
                    // false and starts no drag.
                    if (currentLinkdata != null && mActiveRect != null) {
                        PointF pp = new PointF(mActiveRect.left * scale + pageView.getLeft(), mActiveRect.top * scale + pageView.getTop());
                        OnLinkClicked linkHandler = (OnLinkClicked) getContext();
                        if (linkHandler != null && !pageView.mCore.isFullScreenMode())
                            linkHandler.onLinkClicked(pp, (int) (mActiveRect.width() * scale),
                                    (int) (mActiveRect.height() * scale), currentLinkdata, false);

                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied only to a hit, non-empty rect and never during an icon touch.
                // Each method checks its own limits and sets the delta to 0 rather than clamping,
                // so a rejected step is dropped whole.
                if (mActiveRect != null && mActiveRect.height() > 0 && mActiveRect.width() > 0 && !isLinkTouch) {
                    isPopupActive = false;
                    final android.graphics.Point pt = new android.graphics.Point((int) x, (int) y);
                    switch (movmentType2) {
                        case MOVE_1_3_MIDDLE:
                            resizeLeft_13(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case REPOSITION:
                            moveRect(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_LEFT_TOP:
                            resizeLeft_1(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_BOTTOM_LEFT:
                            resizeLeft_3(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_TOP_RIGHT:
                            resizeright_2(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_RIGHT_BOTTOM:
                            resizeright_4(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_2_4_MIDDLE:
                            resizeright_24(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_1_2_MIDDLE:
                            resizeMiddle_12(pt, mActiveDragPoint, mActiveRect);
                            break;
                        case MOVE_3_4_MIDDLE:
                            resizeMiddle_34(pt, mActiveDragPoint, mActiveRect);
                            break;
                    }
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!lookForIntersection(new android.graphics.Point((int) x, (int) y))) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted pointer ends the drag only when the event's point is over a link;
                // otherwise the drag state stays.
                final int index = getIntersectionRectIndex(new android.graphics.Point((int) x, (int) y));
                if (index != INVALID_INDEX) {
                    mActiveDragPoint = null;
                    mActiveRect = null;
                    currentLinkdata = null;
                    isLinkTouch = false;
                }
                break;
            // Both the end and the cancel of a gesture drop all drag state, so the next down
            // starts fresh.
            case MotionEvent.ACTION_UP:
                mActiveDragPoint = null;
                isLinkTouch = false;
                mActiveRect = null;
                currentLinkdata = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mActiveDragPoint = null;
                isLinkTouch = false;
                mActiveRect = null;
                currentLinkdata = null;
                break;
        }

        return true;
    }

    /**
     * The first hit of a gesture becomes the active rect; a later hit while one is active, such as
     * a second pointer, is reported true but does not replace it.
     */
    private boolean lookForIntersection(final android.graphics.Point pt) {
        int index = getIntersectionRectIndex(pt);
        ArrayList<LinkData> mRects = pageView.getLinkDataArrayList();

        if (index != INVALID_INDEX) {
            if (mActiveRect == null) {
                this.mActiveDragPoint = pt;
                mActiveRect = mRects.get(index).getRect();
                currentLinkdata = mRects.get(index);
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the list from index 0, so where padded rects overlap the selected link, kept at index
     * 0, wins. As a side effect it sets isLinkTouch, true only for a hit through the icon box.
     */
    private int getIntersectionRectIndex(final android.graphics.Point pt) {
        ArrayList<LinkData> mRects = pageView.getLinkDataArrayList();
        for (LinkData ld : mRects) {
            if (ld.getRect() == null)
                continue;
            RectF r = ld.getRect();
            if (r == null)
                continue;
            touchrect = new RectF(r);
            // Padding is 2 * boundRadius = 16 units, so 500,500 to 660,590 is hit anywhere in
            // 484,484 to 676,606 and the handles on its edges can be grabbed.
            int padding = (int) (boundRadius * 2.0f);
            touchrect.left = touchrect.left - padding;
            touchrect.top = touchrect.top - padding;
            touchrect.right = touchrect.right + padding;
            touchrect.bottom = touchrect.bottom + padding;
            if (touchrect.contains(pt.x, pt.y)) {
                int index = mRects.indexOf(ld);
                isLinkTouch = false;
                return index;
            } else if (linkRect != null && selectedLink != null) {
                if (linkRect.contains((int) (pt.x * scale), (int) (pt.y * scale))) {
                    int index = mRects.indexOf(ld);
                    isLinkTouch = true;
                    return index;
                }
            }
        }

        return INVALID_INDEX;
    }


    /**
     * Each axis is checked on its own: a step that would put left or top under 10 units, or the
     * right edge plus the icon radius of 24, or the bottom, past the view in pixels, drops that
     * axis only. Dragging 500..660 by 20 gives 520..680.
     */
    private void moveRect(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        float radius = boundRadius * 3;
        if ((mActiveRect.left + deltaX < 10) || ((mActiveRect.right + radius + deltaX) * scale > getWidth())) {
            deltaX = 0;
        }
        if ((mActiveRect.top + deltaY < 10) || ((mActiveRect.bottom + deltaY) * scale > getHeight())) {
            deltaY = 0;
        }
        mActiveRect.set(mActiveRect.left + deltaX, mActiveRect.top + deltaY, mActiveRect.right + deltaX, mActiveRect.bottom + deltaY);
        this.mActiveDragPoint = pt;
    }

    /**
     * Moves left by dx and top by dx / ratio, where ratio is width over height truncated to an
     * int, at least 1. A 160 by 90 rect has ratio 1, so dx -10 gives 490,490 to 660,590; with
     * ratio 3, integer division turns dx 5 into a top change of 1.
     */
    private void resizeLeft_1(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int ratio = (int) (mActiveRect.width() / mActiveRect.height());
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if (ratio == 0) {
            ratio = 1;
        }
        // The step is refused when left would go under 10, when the shifted right would pass the
        // view, when width would drop below minWidth or height below minHeight, or when growing
        // while already past both maxima.
        if ((mActiveRect.left + deltaX < 10) || (mActiveRect.right + deltaX) * scale > getWidth() || Math.abs(mActiveRect.right - (mActiveRect.left + deltaX)) < (minWidth)
                || Math.abs(mActiveRect.bottom - (mActiveRect.top + deltaX / ratio)) < (minHeight) || ((deltaX < 0) && mActiveRect.height() > (maxHeight) && mActiveRect.width() > (maxWidth))) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left + deltaX, mActiveRect.top + deltaX / ratio, mActiveRect.right, mActiveRect.bottom);
        this.mActiveDragPoint = pt;
    }

    /**
     * The bottom-left corner moves left by dx and bottom by minus dx / ratio, so dragging left
     * also grows the rect downward: ratio 1 and dx -10 turn 500..590 into left 490, bottom 600.
     * The left limit is checked in pixels here.
     */
    private void resizeLeft_3(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int ratio = (int) (mActiveRect.width() / mActiveRect.height());
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;

        if (ratio == 0) {
            ratio = 1;
        }
        if ((mActiveRect.left + deltaX) * scale < 10 || (mActiveRect.bottom - deltaX / ratio) * scale > getHeight() || Math.abs(mActiveRect.right - (mActiveRect.left + deltaX)) < (minWidth)
                || Math.abs(mActiveRect.bottom - deltaX / ratio - mActiveRect.top) < (minHeight) || ((deltaX < 0) && mActiveRect.height() > (maxHeight))) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left + deltaX, mActiveRect.top, mActiveRect.right, mActiveRect.bottom - deltaX / ratio);
        this.mActiveDragPoint = pt;
    }

    /**
     * Only the left edge moves. The width after the step, current width minus dx, must stay at
     * least minWidth, and growing is refused once width exceeds maxWidth.
     */
    private void resizeLeft_13(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if (((mActiveRect.left + deltaX < 10) || (mActiveRect.right + deltaX) * scale > getWidth())
                || ((Math.abs(mActiveRect.right - mActiveRect.left) - deltaX) < minWidth)
                || ((deltaX < 0) && mActiveRect.width() > maxWidth)) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left + deltaX, mActiveRect.top, mActiveRect.right, mActiveRect.bottom);
        this.mActiveDragPoint = pt;
    }

    /**
     * Right moves by dx and top by minus dx / ratio, so dragging right also grows upward: ratio 1
     * and dx 10 give right 670, top 490. The step is refused when top minus the raw dx would fall
     * below 0.
     */
    private void resizeright_2(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int ratio = (int) (mActiveRect.width() / mActiveRect.height());
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if (ratio == 0) {
            ratio = 1;
        }
        if (((mActiveRect.top - deltaX) < 0) || ((mActiveRect.right + deltaX) * scale > getWidth())
                || ((Math.abs((mActiveRect.right + deltaX) - mActiveRect.left) < minWidth))
                || ((Math.abs(mActiveRect.bottom - (mActiveRect.top - deltaX / ratio)) < minHeight))
                || ((deltaX > 0) && mActiveRect.height() > maxHeight)) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left, mActiveRect.top - deltaX / ratio, mActiveRect.right + deltaX, mActiveRect.bottom);
        this.mActiveDragPoint = pt;
    }

    /**
     * Right and bottom both grow by dx and dx / ratio, so dragging right by 10 at ratio 1 gives
     * right 670, bottom 600; the step is refused at or past the view's right edge.
     */
    private void resizeright_4(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int ratio = (int) (mActiveRect.width() / mActiveRect.height());
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if (ratio == 0) {
            ratio = 1;
        }
        if (((mActiveRect.bottom + deltaX / ratio) * scale > getHeight()) || ((mActiveRect.right + deltaX) * scale) >= getWidth()
                || (Math.abs(mActiveRect.right + deltaX - mActiveRect.left) < (minWidth))
                || (Math.abs(mActiveRect.bottom + deltaX / ratio - mActiveRect.top) < (minHeight))
                || ((deltaX > 0) && mActiveRect.height() > maxHeight)) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left, mActiveRect.top, mActiveRect.right + deltaX, mActiveRect.bottom + deltaX / ratio);
        this.mActiveDragPoint = pt;
    }

    /**
     * Only the right edge moves; the minimum-width check applies only while the rect is under both
     * maxima, and growing is refused once width exceeds maxWidth.
     */
    private void resizeright_24(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int deltaX = pt.x - mActiveDragPoint.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if (((mActiveRect.right + deltaX) * scale >= getWidth())
                || (Math.abs(mActiveRect.right - mActiveRect.left) + deltaX < minWidth && mActiveRect.width() < maxWidth && mActiveRect.height() < maxHeight)
                || ((deltaX > 0) && mActiveRect.width() > maxWidth)) {
            deltaX = 0;
        }
        mActiveRect.set(mActiveRect.left, mActiveRect.top, mActiveRect.right + deltaX, mActiveRect.bottom);
        this.mActiveDragPoint = pt;
    }

    /**
     * Only the top moves, by dy: dy -10 turns top 500 into 490. && binds tighter than ||, so the
     * minimum-height test applies only while the rect is under both maxima.
     */
    private void resizeMiddle_12(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int deltaX = mActiveDragPoint.x;
        int deltaX1 = pt.x;
        int deltaY = pt.y - mActiveDragPoint.y;

        if (((mActiveRect.top + deltaY) < 10)
                || (((Math.abs(mActiveRect.bottom - (mActiveRect.top))) - deltaY) < minHeight) && mActiveRect.width() < maxWidth && mActiveRect.height() < maxHeight
                || ((deltaY < 0) && (mActiveRect.height() > maxHeight))) {
            deltaY = 0;
        }
        mActiveRect.set(mActiveRect.left, mActiveRect.top + deltaY, mActiveRect.right, mActiveRect.bottom);
        this.mActiveDragPoint = pt;
    }

    /**
     * Only the bottom moves, by dy; the step is refused past the view's bottom in pixels, below
     * minHeight, or when growing past maxHeight.
     */
    private void resizeMiddle_34(final android.graphics.Point pt, final android.graphics.Point mActiveDragPoint, RectF mActiveRect) {
        int deltaX = mActiveDragPoint.x;
        int deltaX1 = pt.x;
        int deltaY = pt.y - mActiveDragPoint.y;
        if ((((mActiveRect.bottom + deltaY) * scale) > getHeight()) || ((Math.abs(mActiveRect.bottom - mActiveRect.top) + deltaY < minHeight))
                || ((deltaY > 0) && (mActiveRect.height() > maxHeight))) {
            deltaY = 0;
        }

        mActiveRect.set(mActiveRect.left, mActiveRect.top, mActiveRect.right, mActiveRect.bottom + deltaY);
        this.mActiveDragPoint = pt;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            animateLink();
            invalidate();
        }
        return false;
    }

    /**
     * Stores the values only; setRectangleStyle overwrites linkIcon while drawing icon links.
     */
    public void setLinkShape(String linkIcon, String iconColor, String selectedRectLinkId) {
        this.linkIcon = linkIcon;
        this.iconColor = iconColor;
        this.selectedRectLinkId = selectedRectLinkId;
    }


    private void startAnimation() {
        mHandler.postDelayed(mEvent, mDelay);
    }

    /**
     * Removes the pending tick so the runnable stops reposting itself; startAnimation, through
     * init, must run again to resume.
     */
    public void stopAnimation() {
        mHandler.removeCallbacks(mEvent);
    }

    /**
     * Called once per tick for every link: it creates missing extras, then stores the alpha and
     * zoom scale that onDraw applies. getAlpha also sets FADE_STEP for the link just before it is
     * stepped.
     */
    private void animateLink() {
        ArrayList<LinkData> mLinks = pageView != null ? pageView.getLinkDataArrayList() : null;
        if(mLinks==null)
            return;
        for (LinkData ld : mLinks) {
            if (ld.getLinkExtras() == null) {
                ld.setLinkExtras(new LinkExtras());
            }
            int currentAlpha = ld.getLinkExtras().getCurrentAlpha();
            int baseAlpha = 255;
            if(ld.getStyle()!=null&&ld.getStyle().getColor()!=null)
            baseAlpha = getAlpha(ld.getStyle().getColor());
            // An alpha of -1 means not yet animated, so the link starts from the full alpha of its
            // color.
            currentAlpha = (currentAlpha == -1) ? baseAlpha : currentAlpha;
            switch (ld.getStyle().getAnimationId()) {
                // Fade runs alpha between 0 and the base in FADE_STEP steps: with base 127 and
                // step 7 it reaches 1 after 18 ticks and is clamped to 0 on the 19th, then rises
                // to 126 and is clamped to 127 on the 19th, about 6.65 s each way.
                case 0://fadein
                    if (ld.getLinkExtras().isFadeOut()) {
                        if (currentAlpha <= 0) {
                            ld.getLinkExtras().setFadeOut(false);
                        } else {
                            currentAlpha = (currentAlpha - FADE_STEP);
                            if (currentAlpha <= 0) {
                                ld.getLinkExtras().setFadeOut(false);
                                currentAlpha = 0;
                            }
                        }
                    } else {
                        if (currentAlpha >= baseAlpha) {
                            ld.getLinkExtras().setFadeOut(true);
                        } else {
                            currentAlpha = (currentAlpha + FADE_STEP);
                            if (currentAlpha >= baseAlpha) {
                                ld.getLinkExtras().setFadeOut(true);
                                currentAlpha = baseAlpha;
                            }
                        }
                    }
                    ld.getLinkExtras().setCurrentAlpha(currentAlpha);
                    ld.getLinkExtras().setScale(1);
                    break;
                // Twinkle switches between fully clear and the base alpha on every tick, that is
                // every 350 ms.
                case 1: //twinkle
                    if (currentAlpha > 0) {
                        ld.getLinkExtras().setCurrentAlpha(0);
                    } else {
                        ld.getLinkExtras().setCurrentAlpha(baseAlpha);
                    }
                    ld.getLinkExtras().setScale(1);
                    break;
                // Zoom moves the scale by 0.005 per tick between 0.98 and 1.02, about eight ticks
                // each way, and clamps at either end before turning around.
                case 2: // zoom
                    float scale_ = ld.getLinkExtras().getScale();
                    if (ld.getLinkExtras().isZoomIn()) {
                        if (scale_ < 1.02f) {
                            scale_ = (float) (scale_ + 0.005);
                            if (scale_ >= 1.02f) {
                                ld.getLinkExtras().setZoomIn(false);
                                scale_ = 1.02f;
                            }
                        } else {
                            ld.getLinkExtras().setZoomIn(false);
                        }
                    } else {
                        if (scale_ > 0.98f) {
                            scale_ = (float) (scale_ - 0.005);
                            if (scale_ <= 0.98f) {
                                ld.getLinkExtras().setZoomIn(true);
                                scale_ = 0.98f;
                            }
                        } else {
                            ld.getLinkExtras().setZoomIn(true);
                        }
                    }
                    ld.getLinkExtras().setCurrentAlpha(baseAlpha);
                    ld.getLinkExtras().setScale(scale_);
                    break;
                // None keeps the base alpha and scale 1, so the link is drawn steadily.
                case 3:// none
                    ld.getLinkExtras().setCurrentAlpha(baseAlpha);
                    ld.getLinkExtras().setScale(1);
                    break;
            }
        }


    }

    /**
     * Reads only the first three characters, case-sensitively, so the color needs at least three;
     * #80, #40, #BF and #FF map to 127, 64, 191 and 255 with their own fade step, and anything
     * else returns 255 without changing FADE_STEP.
     */
    private int getAlpha(String color) {
        String OpacityValue = color.substring(0, 3);
        switch (OpacityValue) {
            case "#80":
                FADE_STEP = 7;
                return 127;
            case "#40":
                FADE_STEP = 5;
                return 64;
            case "#BF":
                FADE_STEP = 10;
                return 191;
            case "#FF":
                FADE_STEP = 13;
                return 255;
            default:
                return 255;
        }
    }

    /**
     * Parts are joined by underscores, and each of the first four is multiplied by 2 *
     * scaleFactor: "100_50_200_120" with factor 1.5 gives 300, 150, 600, 360. Fewer than four
     * parts, a parse error or an empty string give an empty RectF, which onDraw treats as missing.
     */
    public RectF getRectFromString(String selectedFilePath, float scaleFactor) {
        RectF r = new RectF();
        if (selectedFilePath != null && selectedFilePath.length() > 0) {
            try {
                String[] rects = selectedFilePath.split("_");
                if (rects.length > 3) {
                    RectF rect = new RectF();
                    rect.set(Float.parseFloat(rects[0]) * scaleFactor * 2, Float.parseFloat(rects[1]) * scaleFactor * 2,
                            Float.parseFloat(rects[2]) * scaleFactor * 2, Float.parseFloat(rects[3]) * scaleFactor * 2);
                    r = rect;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Converts dp to pixels with the display density and truncates: 30 dp at density 2 is 60.
     */
    public static int toPx1(float dp, final android.content.Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the value truncated to an int without consulting the display, unlike toPx1; the
     * view's default sizes are built with it.
     */
    public static int toPx(float dp, final android.content.Context context) {
        return (int) dp;
    }

    /**
     * Converts sp to pixels with the display's scaled density, so the user's font size setting is
     * included.
     */
    public static int toPxText(float dp, final android.content.Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The write-back reads the rect and scale factor from selectedLink but stores the string on
     * the list entry whose id matches case-sensitively; with no match, nothing is written.
     */
    public void removeSelectedLink() {

        ArrayList<LinkData> mLinks = pageView.getLinkDataArrayList();
        if (selectedLink != null && mLinks.size() > 0) {
            // A configured link has its current rect written back to its style string, using the
            // same inverse as in onTouchEvent, before it is deselected. An unconfigured one is
            // removed.
            if ((selectedLink.getLink() != null && selectedLink.getLink().size() > 0) || (selectedLink.getStyle() != null && selectedLink.getStyle().getStyleMode() != -1)) {
                if (selectedLink.getRect() != null) {
                    LinkData checkLinkdata1 = null;
                    for (LinkData ld : mLinks) {
                        if (ld.get_id().equals(selectedLink.get_id())) {
                            checkLinkdata1 = ld;
                            break;
                        }
                    }
                    if (checkLinkdata1 != null) {
                        String uriPosition = String.format(Locale.US, String.format(Locale.US, "%.2f", selectedLink.getRect().left / selectedLink.getLinkExtras().getScaleFactor() / 2) + "_"
                                + String.format(Locale.US, "%.2f", selectedLink.getRect().top / selectedLink.getLinkExtras().getScaleFactor() / 2)) + "_"
                                + String.format(Locale.US, "%.2f", (selectedLink.getRect().right / selectedLink.getLinkExtras().getScaleFactor() / 2)) + "_"
                                + String.format(Locale.US, "%.2f", selectedLink.getRect().bottom / selectedLink.getLinkExtras().getScaleFactor() / 2);
                        checkLinkdata1.getStyle().setRectangle(new String[]{uriPosition});
                    }
                }
                selectedLink = null;
                invalidate();
            } else {
                mLinks.remove(selectedLink);
                selectedLink = null;
                invalidate();
            }

        }
    }

    /**
     * A 12 sp glyph in the asset font is centered on red and laid out at exactly 40 by 40 before
     * being drawn into the bitmap.
     */
    public Bitmap convertTtfToPng(String input, android.content.Context context) {
        TextView textView = new TextView(context);
        // The text is drawn into a 40 x 40 ARGB bitmap.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/noorv2.ttf");
        textView.setTypeface(font);
        textView.setBackgroundColor(Color.RED);
        textView.setText(input);
        textView.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        textView.layout(0, 0, 40, 40);
        Bitmap bitmap1 = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        // The background is drawn once on its own and again by textView.draw; with no background
        // the bitmap starts white.
        Drawable d = textView.getBackground();
        if (d != null) {
            d.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        textView.draw(canvas);
        return bitmap1;
    }

    /**
     * Resolves a drawable by name in the app's package; getIdentifier returns 0 when no such
     * drawable exists.
     */
    public int getImage(String imageName, android.content.Context context) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Type 0 is looked up as 1. The five lists are searched in order, book, elesson, enrichments,
     * media, then emoji, and the first case-insensitive id match wins; each element must be an
     * Emoji.EmojiData. The result is null when MuPDFCore.emoji is null or nothing matches.
     */
    private String getIconCode(String icon) {
        if (icon.equals("0")) {
            icon = "1";
        }
        if (MuPDFCore.emoji != null) {
            ArrayList book = MuPDFCore.emoji.getBook();
            ArrayList elesson = MuPDFCore.emoji.getElesson();
            ArrayList enrichments = MuPDFCore.emoji.getEnrichments();
            ArrayList media = MuPDFCore.emoji.getMedia();
            ArrayList emoji = MuPDFCore.emoji.getEmoji();

            for (Object aBook : book) {
                if (((Emoji.EmojiData) aBook).getId().equalsIgnoreCase(icon)) {
                    return ((Emoji.EmojiData) aBook).getIcon();
                }
            }

            for (Object aElesson : elesson) {
                if (((Emoji.EmojiData) aElesson).getId().equalsIgnoreCase(icon)) {
                    return ((Emoji.EmojiData) aElesson).getIcon();
                }
            }

            for (Object aEnrichments : enrichments) {
                if (((Emoji.EmojiData) aEnrichments).getId().equalsIgnoreCase(icon)) {
                    return ((Emoji.EmojiData) aEnrichments).getIcon();
                }
            }

            for (Object aMedia : media) {
                if (((Emoji.EmojiData) aMedia).getId().equalsIgnoreCase(icon)) {
                    return ((Emoji.EmojiData) aMedia).getIcon();
                }
            }

            for (Object anEmoji : emoji) {
                if (((Emoji.EmojiData) anEmoji).getId().equalsIgnoreCase(icon)) {
                    return ((Emoji.EmojiData) anEmoji).getIcon();
                }
            }
        }

        return null;
    }

    /**
     * 15 is Configuration.SCREENLAYOUT_SIZE_MASK and 3 is SCREENLAYOUT_SIZE_LARGE, so large and
     * xlarge screens count as tablets; a null context gives false.
     */
    public static boolean isTablet(android.content.Context context) {
        return context != null ? (context.getResources().getConfiguration().screenLayout & 15) >= 3 : false;
    }
}
