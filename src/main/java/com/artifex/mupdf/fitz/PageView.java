/*
 * Shows one document page as stacked child views: a full-page image rendered in the background
 * through mCore into mEntireBm, an optional sharper patch for the visible area when zoomed, and
 * overlays that paint search hits, text selection, annotations and links. Page units map to view
 * pixels by one factor, mSourceScale times getWidth() over mSize.x, which hit tests, ink paths and
 * eraser checks reuse. setPage must run before the overlay and selection methods, since it sets
 * mSize and mSourceScale and creates the overlays. Text selection fills selectedTextArray, which
 * addAnnotaion turns into stored annotations; startDraw, continueDraw and endDraw record ink
 * strokes.
 */
package com.artifex.mupdf.fitz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import page.AnnotationsData;
import page.LinkData;
import page.NPage;

/**
 * Implements the annotation callback through addAnnotaion, which turns the current text selection
 * into stored markup annotations.
 */
public class PageView extends ViewGroup implements IpdfAnnotationsCallBacks{
	/**
	 * Annotation type codes kept as strings in AnnotationsData; the annotation layer switches on
	 * them, and saveAnnotation creates highlight, underline and strikeout entries from the
	 * matching int codes 8, 9 and 11.
	 */
	public static final String ANNOT_DRAWING = "14", ANNOT_ERASER = "15", ANNOT_HIGHLIGHT = "8", ANNOT_UNDERLINE = "9", ANNOT_STRIKEOUT = "11",
			ANNOT_NOTE = "24";
	/**
	 * ARGB ints handed to Paint.setColor by the overlays; PROGRESS_DIALOG_DELAY is the Handler
	 * delay in milliseconds before the busy spinner is shown.
	 */
	private static final int
			SELECTION_COLOR = 0x802572AC,
			BOX_COLOR = 0x804411FF,
			HIGHLIGHT_COLOR = 0x8088FFEB,
			UNDERLINE_COLOR = 0xFF0100FE,
			STRIKE_OUT_COLOR = 0xFFFE0405,
			NOTE_COLOR = 0x80FFFF21,
			LINK_COLOR = 0x80FF8888,
			BACKGROUND_COLOR = 0xFFFFFFFF,
			PROGRESS_DIALOG_DELAY = 200;
	/**
	 * Eraser strokes are painted at this width times the current view scale, whatever thickness
	 * the stroke data carries.
	 */
	private static final float INK_THICKNESS = 10f;
	/**
	 * Fallback colour for ink strokes whose data has no colour string, and the fixed colour of
	 * eraser strokes.
	 */
	private static final int INK_Layer_COLOR = 0xFF123456;

	/**
	 * Colour strings in #AARRGGBB form that saveAnnotation stores on new markup annotations; the
	 * annotation layer paints markup with the int constants above, not with the stored string.
	 */
	private static final String kPDFHighlight="#8088ffeb";
	private static final String kPDFNote="#80ffff21";
	private static final String kPDFUnderline="#000100fe";
	private static final String kPDFStrikeout="#00fe0405";
	private static final String kPDFLink="#802097ff";
	public final MuPDFCore mCore;
	protected final Context mContext;
	/**
	 * Created on the constructing thread; its only use here posts the delayed reveal of the busy
	 * spinner.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Zero after reinit; blank and setPage set it, and the render and link tasks read it when they
	 * run.
	 */
	public int mPageNumber;
	private Runnable changeReporter;
	/**
	 * Parent-sized bitmap that receives the full-page render; only its top-left mSize region is
	 * drawn into, since mSize never exceeds the parent size.
	 */
	private Bitmap mEntireBm;
	/**
	 * Scales the mSize-sized render to the laid-out width and height; rebuilt in onLayout whenever
	 * the view size changes.
	 */
	private Matrix mEntireMat;
	private AsyncTask<Void, Void, Link[]> mGetLinkInfo;
	private CancellableAsyncTask<Void, Void> mDrawEntire;
	private ImageView mEntire;
	/**
	 * Page size in view pixels at zoom 1, fitted inside the parent; used as the base for every
	 * zoom factor.
	 */
	protected Point mSize;
	protected float mSourceSize;
	private float mScale = 1.0f;
	private android.graphics.Rect mHighlightingRect = new android.graphics.Rect();
	/**
	 * View size at the moment the current patch finished rendering; a layout at any other size
	 * discards the patch.
	 */
	private Point mPatchViewSize;
	/**
	 * Area of the current patch relative to the view's top-left corner, in view pixels.
	 */
	private android.graphics.Rect mPatchArea;
	private ImageView mPatch;
	/**
	 * The bitmap passed to the constructor, drawn into by every high-quality patch render.
	 */
	private Bitmap mPatchBm;
	private CancellableAsyncTask<Void, Void> mDrawPatch;
	/**
	 * Search hits in page units, scaled to view pixels at draw time.
	 */
	private Quad[] mSearchBoxes;
	protected Link[] mLinks;
	/**
	 * Page-space selection box; while it is non-null every draw of the search overlay reruns the
	 * text-selection walk.
	 */
	RectF mSelectBox;
	protected ArrayList<ArrayList<PointF>> mDrawingPoints = new ArrayList<>();
	ArrayList<PointF> mDrawPoints = new ArrayList<>();
	/**
	 * One list of "x_y" page-unit strings per ink stroke; the last list is the stroke currently
	 * being drawn.
	 */
	private ArrayList<ArrayList<String>> mDrawing = new ArrayList<>();
	public ArrayList<LinkData> linkDataArrayList = new ArrayList<>();
	/**
	 * annotationsData is what the annotation layer paints, in page units; removedAnnotationsData
	 * collects the entries an eraser stroke deleted.
	 */
	public ArrayList<AnnotationsData> annotationsData = new ArrayList<>(), removedAnnotationsData = new ArrayList<>();
    /**
     * Copied from mCore.getLanguage() in setPage; when true pageText reverses span order in each
     * line and text selection takes the branch that reads x ranges left to right.
     */
    public boolean isEnglish = false;
	Annotation[] annotationList;
    /**
     * Minus one means no annotation is selected; hitData sets it.
     */
    private int mSelectedAnnotationIndex = -1;
    ArrayList<AnnotationsData> mapOfAnnotationsData = new ArrayList<>();
    /**
     * Spans touched by the current selection, rebuilt on each selection pass.
     */
    protected ArrayList<StructuredText.TextSpan> mSelection = null;
    /**
     * Copy of mSelection sorted by span bottom, filled only by
     * arrangeRectsInAcsendingBottomOrderSpan.
     */
    protected ArrayList<StructuredText.TextSpan> mSelecterList = null;
    IViewertoPdfCallBacks viewertoPdfCallBack;
    public View mAnnotationsLayer, mSearchView;
	public LinkDrag linkLayout;
    public RectF mItemSelectBox;
    /**
     * Allocates the full-page bitmap at parent size up front; mSize stays null until blank or
     * setPage runs, and onMeasure, onLayout and every scale calculation read it.
     */
    public PageView(Context context, MuPDFCore core, Point parentSize, Bitmap sharedHqBm, IViewertoPdfCallBacks viewertoPdfCallBack) {
		super(context);
		mContext = context;
		mCore = core;
		mParentSize = parentSize;
		setBackgroundColor(BACKGROUND_COLOR);
		mEntireBm = Bitmap.createBitmap(parentSize.x, parentSize.y, Bitmap.Config.ARGB_8888);
		// The same object the caller passed in, not a copy, so releaseBitmaps recycles the
		// caller's bitmap too.
		mPatchBm = sharedHqBm;
		mEntireMat = new Matrix();
		this.viewertoPdfCallBack = viewertoPdfCallBack;

	}

	public ArrayList<AnnotationsData> getAnnotationsData() {
		return annotationsData;
	}

	/**
	 * Swaps the list reference; the annotation layer, hitData and eraser checks all use whichever
	 * list is set when they next run.
	 */
	public void setAnnotationsData(ArrayList<AnnotationsData> annotationsData) {
		this.annotationsData = annotationsData;
	}

	public ArrayList<LinkData> getLinkDataArrayList() {
		return linkDataArrayList;
	}

	public void setLinkDataArrayList(ArrayList<LinkData> linkDataArrayList) {
		this.linkDataArrayList = linkDataArrayList;
	}

	public StructuredText.TextBlock[] getTextBlocks() {
		return textBlocks;
	}

	/**
	 * Returns the view to an empty state: asks all three background tasks to stop, clears both
	 * images and drops patch, search and link data, while keeping bitmaps and overlays for reuse.
	 */
	private void reinit() {
		// Cancel pending render task
		if (mDrawEntire != null) {
			mDrawEntire.cancel();
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel();
			mDrawPatch = null;
		}

		if (mGetLinkInfo != null) {
			// AsyncTask.cancel(true) keeps onPostExecute from running, so a finished link lookup
			// cannot overwrite mLinks after the reset.
			mGetLinkInfo.cancel(true);
			mGetLinkInfo = null;
		}

		// Hides search boxes and link drawing until setPage clears the flag again.
		mIsBlank = true;
		mPageNumber = 0;

		// Gives onMeasure and onLayout a usable size before any page has been set.
		if (mSize == null)
			mSize = mParentSize;

		if (mEntire != null) {
			mEntire.setImageBitmap(null);
			mEntire.invalidate();
		}

		if (mPatch != null) {
			mPatch.setImageBitmap(null);
			mPatch.invalidate();
		}

		mPatchViewSize = null;
		mPatchArea = null;

		mSearchBoxes = null;
		mLinks = null;
	}
	
	/**
	 * Resets the view and removes the spinner but keeps both bitmaps, so the view can show another
	 * page later.
	 */
	public void releaseResources() {
		reinit();

		if (mBusyIndicator != null) {
			removeView(mBusyIndicator);
			mBusyIndicator = null;
		}
	}

	/**
	 * Recycles both bitmaps after a reset; mPatchBm is the shared bitmap from the constructor, so
	 * anything else holding it loses it as well.
	 */
	public void releaseBitmaps() {
		reinit();
		if (mEntireBm != null)
			mEntireBm.recycle();
		mEntireBm = null;

		if (mPatchBm != null)
			mPatchBm.recycle();
		mPatchBm = null;
	}
	
	/**
	 * Shows an immediate spinner for a page whose render has not started; unlike setPage, there is
	 * no delay before it appears.
	 */
	public void blank(int page) {
		reinit();
		
		mPageNumber = page;

		if (mBusyIndicator == null) {
			mBusyIndicator = new ProgressBar(mContext);
			mBusyIndicator.setIndeterminate(true);
			addView(mBusyIndicator);
		}

		setBackgroundColor(BACKGROUND_COLOR);
	}
	
	private boolean mIsBlank;
	private ProgressBar mBusyIndicator;


    /**
     * Returns zero for an empty list instead of dividing by zero; for [2, 4] the sum 6 divided by
     * size 2 gives 3.
     */
    private float calculateAverage(ArrayList <Float> marks) {
        float sum = 0;
        if(!marks.isEmpty()) {
            for (Float mark : marks) {
                sum += mark;
            }
            return sum / marks.size();
        }
        return sum;
    }

	/**
	 * Loads a page into the view: resets cached text, fits the page into the parent, starts link
	 * lookup and full-page rendering in the background, and creates the three overlays on first
	 * use.
	 */
	public void setPage(int page, PointF size) {
		// Cancel pending render task
		if (mDrawEntire != null) {
			mDrawEntire.cancel();
			mDrawEntire = null;
		}

		mIsBlank = false;

		if (mSearchView !=null)
		mSearchView.invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if(linkLayout!=null)
			linkLayout.invalidate();

		// Without a document the method stops here with mIsBlank already false and the page number
		// unchanged.
		if (mCore == null || mCore.doc == null)
			return;


		isEnglish =mCore.getLanguage();
		// Drops the cached text and page object so pageText loads them again for the new page
		// number.
		textBlocks = null;
		pdfPage=null;
		mPageNumber = page;
		// The page image view is created once and reused for every later page.
		if (mEntire == null) {
			mEntire = new OpaqueImageView(mContext);
			mEntire.setScaleType(ImageView.ScaleType.MATRIX);
			addView(mEntire);
		}

		 // Fits the page inside the parent while keeping its aspect ratio; a 612 by 792 page in a
		 // 1080 by 1920 parent gives min(1.7647, 2.4242) = 1.7647 and a size of 1080 by 1397 after
		 // truncation.
		 mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);

		Point newSize = new Point((int) (size.x * mSourceScale),
					(int) (size.y * mSourceScale));
			mSize = newSize;

		mEntire.setImageBitmap(null);
		mEntire.invalidate();

        // Get the link info in the background
        mGetLinkInfo = new AsyncTask<Void, Void, Link[]>() {
            @Override
            @SuppressLint("WrongThread")
            protected com.artifex.mupdf.fitz.Link[] doInBackground(Void... v) {
                return getLinkInfo();
            }


            @Override
            protected void onPostExecute(Link[] v) {
                mLinks = v;
                if (mSearchView != null) {
                    mSearchView.invalidate();
                }
                if (mAnnotationsLayer != null) {
                    mAnnotationsLayer.invalidate();
                }
                if (linkLayout != null) {
                    linkLayout.invalidate();
                }
            }
        };

        mGetLinkInfo.execute();

		// Renders the whole page at mSize into mEntireBm, patch origin 0,0 covering the full size.
		mDrawEntire = new CancellableAsyncTask<Void, Void>(getDrawPageTask(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y)) {

			@Override
			public void onPreExecute() {
				setBackgroundColor(BACKGROUND_COLOR);
				mEntire.setImageBitmap(null);
				mEntire.invalidate();

				// The spinner is added invisible and shown only after PROGRESS_DIALOG_DELAY, so
				// fast renders never flash it; the runnable checks the field again because
				// onPostExecute may already have removed the spinner and set the field to null.
				if (mBusyIndicator == null) {
					mBusyIndicator = new ProgressBar(mContext);
					mBusyIndicator.setIndeterminate(true);
					addView(mBusyIndicator);
					mBusyIndicator.setVisibility(INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (mBusyIndicator != null)
								mBusyIndicator.setVisibility(VISIBLE);
						}
					}, PROGRESS_DIALOG_DELAY);
				}
			}

			@Override
			public void onPostExecute(Void result) {
				// Once the image is in place the white background gives way to transparent, and
				// the callback learns which page finished loading.
				removeView(mBusyIndicator);
				mBusyIndicator = null;
				mEntire.setImageBitmap(mEntireBm);
				mEntire.invalidate();
				setBackgroundColor(Color.TRANSPARENT);
				viewertoPdfCallBack.pageLoaded(mPageNumber);

			}
		};

		mDrawEntire.execute();
		
		// Created once; its onDraw reads the view's fields at draw time, so other methods change
		// what it shows by setting fields and calling invalidate.
		if (mSearchView == null) {
			mSearchView = new View(mContext) {
				@Override
				protected void onDraw(final Canvas canvas) {
					super.onDraw(canvas);
					
					// Work out current total scale factor
					// from source to view
					final float scale = mSourceScale * getWidth() / mSize.x;
                    // Pushes the current scale and unzoomed size into the core on every draw, so
                    // its values track the latest zoom.
                    mCore.setScalevalue(scale);
                    mCore.setPageViewHeight(mSize.y);
                    mCore.setPageViewWidth(mSize.x);
                    final Paint paint = new Paint();
                    if (!mIsBlank && mSearchBoxes != null) {
                        paint.setColor(LINK_COLOR);
                        // When the core holds an index list only the boxes at those indices are
                        // painted, so indexes [0, 2] over four boxes paint boxes 0 and 2;
                        // otherwise every box is painted.
                        if (mCore.getIndexOfStrings() != null && mCore.getIndexOfStrings().size() > 0) {
                            ArrayList<Integer> indexes = mCore.getIndexOfStrings();
                            for (int i = 0; i < mSearchBoxes.length; i++) {
                                if (indexes.contains(i)) {
                                    Quad search = mSearchBoxes[i];
                                    // Corners are joined upper-left, lower-left, lower-right,
                                    // upper-right and closed, so rotated or skewed quads fill as
                                    // drawn in the page.
                                    android.graphics.Path mPath = new android.graphics.Path();
                                    mPath.moveTo(search.ul_x * scale, search.ul_y * scale);
                                    mPath.lineTo(search.ll_x * scale, search.ll_y * scale);
                                    mPath.lineTo(search.lr_x * scale, search.lr_y * scale);
                                    mPath.lineTo(search.ur_x * scale, search.ur_y * scale);
                                    mPath.close();
                                    canvas.drawPath(mPath, paint);
                                }
                            }
                        } else {
                            for (Quad search : mSearchBoxes) {
                                android.graphics.Path mPath = new android.graphics.Path();
                                mPath.moveTo(search.ul_x * scale, search.ul_y * scale);
                                mPath.lineTo(search.ll_x * scale, search.ll_y * scale);
                                mPath.lineTo(search.lr_x * scale, search.lr_y * scale);
                                mPath.lineTo(search.ur_x * scale, search.ur_y * scale);
                                mPath.close();
                                canvas.drawPath(mPath, paint);
                            }
                        }
                    }

                    if (!mIsBlank && mLinks != null && mHighlightLinks) {
                    }
                    // mRect holds the long-pressed word in page units from selectWord; LongPress
                    // gates the drawing.
                    if (mRect != null && !mRect.isEmpty() && LongPress == true) {
                        paint.setColor(SELECTION_COLOR);
                        canvas.drawRect(mRect.left * scale,
                                mRect.top * scale,
                                mRect.right * scale,
                                mRect.bottom * scale,
                                paint);

                    }

                    // Each draw walks the text again, and processStart empties the result lists
                    // first, so the lists always reflect the current box rather than piling up
                    // across draws.
                    if (mSelectBox !=null) {
                        paint.setColor(SELECTION_COLOR);
                        processSelectedText(new TextSelection() {

                            // Called once per span, so each span's selected characters collect
                            // into a fresh rectangle.
                            public void startLine() {
                                mRect = new RectF();
                            }

                            // Draws each span rectangle once and adds it to mRectSelectedWord;
                            // contains compares with RectF.equals, so a rectangle equal to an
                            // earlier one is skipped.
                            public void endLine() {
                                paint.setColor(SELECTION_COLOR);
                                if (!listOfSelectedCharsendLines.contains(mRect)) {
                                    mRectSelectedWord.union(mRect);
                                    listOfSelectedCharsendLines.add(mRect);
                                    canvas.drawRect(mRect.left * scale,
                                            mRect.top * scale,
                                            mRect.right * scale,
                                            mRect.bottom * scale,
                                            paint);
                                }

                            }

                            // Records each span once and grows the span rectangle by every
                            // selected character that belongs to a span with text.
                            public void onWord(StructuredText.TextSpan span, RectF worldRect, Rect charAt) {
                                if (!mSelection.contains(span)) {
                                    mSelection.add(span);
                                }
                                if (!span.getText().isEmpty()) {
                                    mRect.union(worldRect);
                                }
                            }

                            // Resets the selection lists at the start of each walk.
                            public void processStart() {
                                mSelection = new ArrayList<>();
                                listOfSelectedChars = new ArrayList<>();
                                listOfSelectedCharsendLines = new ArrayList<>();
                                selectedTextArray = new ArrayList<>();
                            }

                            public void processEnds() {
                            }

                            // Called after every text line; turns the line's union rectangle into
                            // "left_top_right_bottom" with two decimals, such as
                            // "12.50_30.00_80.25_42.00", then starts a new one, and lines with
                            // nothing selected add nothing.
                            @Override
                            public void endLineRect() {
                                DecimalFormat dfs = new DecimalFormat("##.00");
                                if (!mRectSelectedWord.isEmpty()) {

                                    if (!listOfSelectedChars.contains(mRectSelectedWord))
                                        listOfSelectedChars.add(mRectSelectedWord);

                                    StringBuilder mRect = new StringBuilder();

                                    // Locale.US keeps the decimal point a dot on every device,
                                    // which getRectFromString needs when it splits on "_" and
                                    // parses each part.
                                    mRect.append(String.format(Locale.US, "%.2f", mRectSelectedWord.left)).append("_").append(String.format(Locale.US, "%.2f", mRectSelectedWord.top));

                                    mRect.append("_");
                                    mRect.append(String.format(Locale.US, "%.2f", mRectSelectedWord.right)).append("_").append(String.format(Locale.US, "%.2f", mRectSelectedWord.bottom));

                                    selectedTextArray.add(mRect.toString());
                                    mRectSelectedWord = new RectF();
                                }
                            }

                            @Override
                            public void startLineRect() {

                            }

                        });

                    }
                }
            };
			addView(mSearchView);
		}
		
		// Created once; repaints every entry of annotationsData on each draw, converting its page
		// coordinates with the current view scale.
		if (mAnnotationsLayer == null) {
			mAnnotationsLayer = new View(mContext) {
				@Override
				protected void onDraw(final Canvas canvas) {
					super.onDraw(canvas);
					// Work out current total scale factor
					// from source to view
					final float scale = mSourceScale * getWidth() / mSize.x;

					final Paint paint = new Paint();
					paint.setColor(INK_Layer_COLOR);

					if (annotationsData != null) {
						for(AnnotationsData mData : annotationsData){
							if(mData != null) {
								Path mPath = new Path() ;
								// A fresh paint per annotation, so colour, width and dash settings
								// from one stroke never carry over to the next.
								Paint mLocalPaint = new Paint();
								mLocalPaint.setAntiAlias(true);
								mLocalPaint.setDither(true);
								mLocalPaint.setStrokeJoin(Paint.Join.ROUND);
								mLocalPaint.setStrokeCap(Paint.Cap.ROUND);
								mLocalPaint.setStyle(Paint.Style.FILL);
								mLocalPaint.setStrokeWidth(INK_THICKNESS * scale);
								switch (mData.getAnnot_type()) {
									case ANNOT_DRAWING:	case ANNOT_ERASER:

										if (mData.getAnnot_type() == ANNOT_ERASER) {
											mLocalPaint.setStrokeWidth(INK_THICKNESS * scale);
											mLocalPaint.setColor(INK_Layer_COLOR);
											// Eraser strokes show as a dashed line, 10 pixels
											// drawn and 40 skipped, in the fixed ink-layer colour.
											mLocalPaint.setPathEffect(new DashPathEffect(new float[]{10, 40}, 0));
										}
										else {
											mLocalPaint.setStrokeWidth(mData.getThickness() * scale);
											// Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and
											// throws IllegalArgumentException on anything else.
											if (mData.getColor() == null)
												mLocalPaint.setColor(INK_Layer_COLOR);
											else
												mLocalPaint.setColor(Color.parseColor(mData.getColor()));
											mLocalPaint.setPathEffect(null);
										}

										if(mData.getPoints() != null) {
											// Points are "x_y" strings in page units; each segment
											// becomes a quadratic curve with the previous point as
											// control and the midpoint as end, so (0,0), (10,0),
											// (10,10) at scale 1 gives moveTo(0,0),
											// quadTo(0,0,5,0), quadTo(10,0,10,5), lineTo(10,10).
											ArrayList<String> list = new ArrayList<>(Arrays.asList(mData.getPoints()));
											if (list.size() >= 2) {
												Iterator it = list.iterator();
												PointF mPointF = getPointFofString((String) it.next());
												float mX = mPointF.x * scale;
												float mY = mPointF.y * scale;

												mPath.moveTo(mX, mY);
												while (it.hasNext()) {
													PointF mPointF2 = getPointFofString((String) it.next());
													float mX2 = mPointF2.x * scale;
													float mY2 = mPointF2.y * scale;
													mPath.quadTo(mX, mY, (mX2 + mX) / 2, (mY2 + mY) / 2);
													mX = mX2;
													mY = mY2;
												}
												mPath.lineTo(mX, mY);
											} else {
												PointF mPointF = getPointFofString(list.get(0));
												float mX2 = mPointF.x * scale;
												float mY2 = mPointF.y * scale;
												canvas.drawCircle(mX2, mY2, mData.getThickness() * scale / 2, mLocalPaint);
											}
											// The style switches to STROKE only after a dot has
											// been drawn filled, so the path is outlined while the
											// dot stays solid.
											mLocalPaint.setStyle(Paint.Style.STROKE);
											canvas.drawPath(mPath, mLocalPaint);
										}
										break;
									// Each rectangle gets a line through its vertical middle, top
									// 100 and bottom 112 giving y = 106 times scale; the width of
									// 5 pixels does not follow zoom.
									case ANNOT_STRIKEOUT:
										paint.setColor(STRIKE_OUT_COLOR);
										paint.setStrokeWidth(5);
										if(mData.getAnnot_rect() != null) {
											for (RectF mRectF : getRectFromString(mData.getAnnot_rect())) {
												canvas.drawLine(mRectF.left * scale, (mRectF.top + mRectF.bottom) / 2 * scale, mRectF.right * scale,
														(mRectF.top + mRectF.bottom) / 2 * scale, paint);
											}
										}
										break;
									// Fills each rectangle in the fixed highlight colour, whatever
									// colour the annotation stores.
									case ANNOT_HIGHLIGHT:
										paint.setColor(HIGHLIGHT_COLOR);
										if(mData.getAnnot_rect() != null) {
											for (RectF mRectF : getRectFromString(mData.getAnnot_rect())) {
												canvas.drawRect(mRectF.left * scale,
														mRectF.top * scale,
														mRectF.right * scale,
														mRectF.bottom * scale,
														paint);
											}
										}
										break;
									// Draws a line along the bottom edge of each rectangle in the
									// fixed underline colour.
									case ANNOT_UNDERLINE:
										paint.setColor(UNDERLINE_COLOR);
										paint.setStrokeWidth(5);
										if(mData.getAnnot_rect() != null) {
											for (RectF mRectF : getRectFromString(mData.getAnnot_rect())) {
												canvas.drawLine(mRectF.left * scale, mRectF.bottom * scale, mRectF.right * scale, mRectF.bottom * scale, paint);
											}
										}
										break;
									// Fills each note rectangle in the fixed note colour.
									case ANNOT_NOTE:	// NOTE ICON
										paint.setColor(NOTE_COLOR);
										if(mData.getAnnot_rect() != null) {
											for (RectF mRectF : getRectFromString(mData.getAnnot_rect())) {
												canvas.drawRect(mRectF.left * scale,
														mRectF.top * scale,
														mRectF.right * scale,
														mRectF.bottom * scale,
														paint);
											}
										}

										break;
								}
							}
						}
					}

				}
			};
			addView(mAnnotationsLayer);
		}

		// Created once with this view's list and scales; later pages only repaint it.
		if(linkLayout == null){
			linkLayout = new LinkDrag(mContext, this.getViewScale()/2, mSourceScale, mSize, linkDataArrayList, this);
			addView(linkLayout);
		} else{
			linkLayout.invalidate();
		}

		// Makes the parent measure and lay out the view again, since mSize may have changed.
		requestLayout();
	}
	private boolean mHighlightLinks;
    /**
     * Cached page object and text blocks, cleared by setPage and refilled by pageText.
     */
    public PDFPage pdfPage;
    StructuredText.TextBlock[] textBlocks;

    /**
     * Loads the page once and rebuilds the text blocks from its structured text on every call,
     * numbering blocks and lines and, when isEnglish is set, reversing span order in each line;
     * any exception is printed and the cached page, possibly null, is returned.
     */
    public PDFPage pageText(){
        try {
            if (pdfPage == null) {
                pdfPage = (PDFPage) mCore.doc.loadPage(this.mPageNumber,Document.fileNamepath,Document.isEnglish, Document.bookId, Document.userId);

            }
            if (mCore != null && pdfPage != null) {
                if (pdfPage.toStructuredText() != null) {
                    textBlocks = (assigningBlockandLineNumberToText(pdfPage.toStructuredText().getBlocks()));
                    if (isEnglish) {
                        textBlocks = orderRectsData(textBlocks);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return pdfPage ;
    }
    /**
     * Numbers blocks and lines from 1 across the whole page; the line counter is never reset per
     * block, so blocks holding 2 and 1 lines give line numbers 1, 2, 3 and block numbers 1, 2.
     * Null blocks are skipped without taking a number.
     */
    private StructuredText.TextBlock[] assigningBlockandLineNumberToText(StructuredText.TextBlock[] data) {

        if(data == null)
            return data;
        int tBlock=0,tLine=0;
        for(StructuredText.TextBlock textBlock:data){
            if(textBlock == null)
                continue;

            tBlock++;

            for(StructuredText.TextLine line: textBlock.lines){
                tLine++;

                if(line != null) {
                    line.blockNo = tBlock;
                }
                for(StructuredText.TextSpan textSpan: line.spans){

                    textSpan.lineNo = tLine;
                    for(StructuredText.TextChar charText: textSpan.chars){

                    }

                }


            }

        }

        return data;
    }



    /**
     * A new processor per call; the walk reads mUpperLeft, mLowerLeft and mLongSelectBox, so the
     * selection setters must have run first.
     */
    protected void processSelectedText(TextSelection selector) {

            TextSelectionProcesser mTextSelect = new TextSelectionProcesser();
            mTextSelect.select(selector);

    }

	/**
	 * Boxes are in page units; the search overlay scales them when it next draws.
	 */
	public void setSearchBoxes(Quad searchBoxes[]) {
		mSearchBoxes = searchBoxes;
		if(mSearchView !=null)
		mSearchView.invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}

	}

	/**
	 * Parses "x_y" into a PointF, so "12.5_40" gives (12.5, 40); null, empty input or anything
	 * other than two parts gives null, and a non-numeric part throws NumberFormatException.
	 */
	public PointF getPointFofString(String point){
		if(point != null && point.length() > 0) {
			String mArr[] = point.split("_");
			if(mArr.length == 2)
				return new PointF(Float.parseFloat(mArr[0]), Float.parseFloat(mArr[1]));
		}
		return null;
	}
	/**
	 * Same parsing but truncated toward zero, so "12.9_-3.7" gives (12, -3).
	 */
	public android.graphics.Point getPointofString(String point){
		if(point != null && point.length() > 0) {
			String mArr[] = point.split("_");
			if(mArr.length == 2)
				return new android.graphics.Point((int) Float.parseFloat(mArr[0]), (int) Float.parseFloat(mArr[1]));
		}
		return null;
	}
	/**
	 * Parses each "left_top_right_bottom" entry; entries with fewer than four parts are skipped
	 * and extra parts ignored. The catch sits outside the loop, so a parse error ends it:
	 * ["1_2_3_4", "x_2_3_4", "5_6_7_8"] yields only the first rectangle.
	 */
	public ArrayList<RectF> getRectFromString(String mArray[]){
		ArrayList<RectF> mRectArray = new ArrayList<>();
		try {
			if (mArray != null && mArray.length > 0) {
				for (int i = 0; i < mArray.length; i++) {

					if (mArray[i] != null) {
						String rect[] = mArray[i].toString().split("_");
						if (rect.length > 3) {
							RectF mRect = new RectF();
							mRect.set(Float.parseFloat(rect[0]), Float.parseFloat(rect[1]), Float.parseFloat(rect[2]), Float.parseFloat(rect[3]));
							mRectArray.add(mRect);
						}
					}
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return mRectArray;
	}
	/**
	 * Same parsing as getRectFromString, with each edge cast to int so the result is truncated
	 * toward zero.
	 */
	public ArrayList<android.graphics.Rect> getRectFromStringRect(String mArray[]){
		ArrayList<android.graphics.Rect> mRectArray = new ArrayList<>();
		try {
			if (mArray != null && mArray.length > 0) {
				for (int i = 0; i < mArray.length; i++) {

					if (mArray[i] != null) {
						String rect[] = mArray[i].toString().split("_");
						if (rect.length > 3) {
							RectF mRect = new RectF();
							mRect.set(Float.parseFloat(rect[0]), Float.parseFloat(rect[1]), Float.parseFloat(rect[2]), Float.parseFloat(rect[3]));
							android.graphics.Rect mTemp = new android.graphics.Rect();
							mTemp.set((int)mRect.left, (int)mRect.top, (int)mRect.right, (int)mRect.bottom);
							mRectArray.add(mTemp);
						}
					}
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return mRectArray;
	}

	/**
	 * Stores the flag and repaints every overlay that exists.
	 */
	public void setLinkHighlighting(boolean f) {
		mHighlightLinks = f;
		if(mSearchView !=null)
		mSearchView.invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x, y;
		switch(MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			x = mSize.x;
			break;
		case MeasureSpec.AT_MOST:
			x = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			x = MeasureSpec.getSize(widthMeasureSpec);
			break;
		default:
			x = 0;
		}
		switch(MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			y = mSize.y;
			break;
		case MeasureSpec.AT_MOST:
			y = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			y = MeasureSpec.getSize(heightMeasureSpec);
			break;
		default:
			y = 0;
		}

		setMeasuredDimension(x, y);

		if (mBusyIndicator != null) {
			// The spinner may take at most half the smaller parent side, 540 pixels for a 1080 by
			// 1920 parent; OR-ing AT_MOST with the size forms the same spec as
			// MeasureSpec.makeMeasureSpec.
			int limit = Math.min(mParentSize.x, mParentSize.y)/2;
			mBusyIndicator.measure(MeasureSpec.AT_MOST | limit, MeasureSpec.AT_MOST | limit);
		}
	}

	private Point mParentSize;
	protected float mSourceScale;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every child is laid out over the whole view except the patch, which sits at its own
		// area.
		int w = right-left;
		int h = bottom-top;

		if (mEntire != null) {
			if (mEntire.getWidth() != w || mEntire.getHeight() != h) {
				// Scales the render from mSize to the new layout size, for example 2.0
				// horizontally when w is 2160 and mSize.x is 1080.
				mEntireMat.setScale(w/(float)mSize.x, h/(float)mSize.y);
				mEntire.setImageMatrix(mEntireMat);
				mEntire.invalidate();
			}
			mEntire.layout(0, 0, w, h);
		}

		if (mSearchView !=null) {
			mSearchView.layout(0, 0, w, h);
		}
		if (mAnnotationsLayer !=null) {
			mAnnotationsLayer.layout(0, 0, w, h);
		}
		if (linkLayout != null) {
			linkLayout.layout(0, 0, w, h);
		}

		// A patch rendered at another view size no longer lines up, so it is dropped until
		// updateHq renders a new one.
		if (mPatchViewSize != null) {
			if (mPatchViewSize.x != w || mPatchViewSize.y != h) {
				// Zoomed since patch was created
				mPatchViewSize = null;
				mPatchArea = null;
				if (mPatch != null) {
					mPatch.setImageBitmap(null);
					mPatch.invalidate();
				}
			} else {
				mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
			}
		}

		if (mBusyIndicator != null) {
			int bw = mBusyIndicator.getMeasuredWidth();
			int bh = mBusyIndicator.getMeasuredHeight();

			// Centres the spinner; w 1080 and bw 100 give left 490 and right 590.
			mBusyIndicator.layout((w-bw)/2, (h-bh)/2, (w+bw)/2, (h+bh)/2);
		}
	}

	/**
	 * Renders a sharper patch for the part of a zoomed page that the parent shows. With the view
	 * at (-500,-300) sized 2160 by 2794 in a 1080 by 1920 parent, the intersection (0,0,1080,1920)
	 * shifted by (500,300) gives patch area (500,300,1580,2220).
	 */
	public void updateHq(boolean update) {
		android.graphics.Rect viewArea = new android.graphics.Rect(getLeft(),getTop(),getRight(),getBottom());
		// Either dimension matching the unzoomed size counts as not zoomed, and the current patch
		// is cleared instead.
		if (viewArea.width() == mSize.x || viewArea.height() == mSize.y) {
			// If the viewArea's size matches the unzoomed size, there is no need for an hq patch
			if (mPatch != null) {
				mPatch.setImageBitmap(null);
				mPatch.invalidate();
			}
		} else {
			final Point patchViewSize = new Point(viewArea.width(), viewArea.height());
			final android.graphics.Rect patchArea = new android.graphics.Rect(0, 0, mParentSize.x, mParentSize.y);

			// Intersect and test that there is an intersection
			if (!patchArea.intersect(viewArea))
				return;

			// Offset patch area to be relative to the view top left
			patchArea.offset(-viewArea.left, -viewArea.top);

			// Compares with the last finished patch, since mPatchArea and mPatchViewSize are set
			// only in onPostExecute.
			boolean area_unchanged = patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize);

			// If being asked for the same area as last time and not because of an update then nothing to do
			if (area_unchanged && !update)
				return;

			// A same-area request with update set re-renders through updatePage; any other request
			// draws the patch from scratch.
			boolean completeRedraw = !(area_unchanged && update);

			// Stop the drawing of previous patch if still going
			if (mDrawPatch != null) {
				mDrawPatch.cancel();
				mDrawPatch = null;
			}

			// Create and add the image view if not already done
			if (mPatch == null) {
				mPatch = new OpaqueImageView(mContext);
				mPatch.setScaleType(ImageView.ScaleType.MATRIX);
				addView(mPatch);
                if (mSearchView !=null) {
                   mSearchView.bringToFront();
                }
                if (mAnnotationsLayer !=null) {
                    mAnnotationsLayer.bringToFront();
                }
				if (linkLayout != null) {
					linkLayout.bringToFront();
				}
			}

			CancellableTaskDefinition<Void, Void> task;

			if (completeRedraw)
				task = getDrawPageTask(mPatchBm, patchViewSize.x, patchViewSize.y,
							patchArea.left, patchArea.top,
							patchArea.width(), patchArea.height());
			else
				task = getUpdatePageTask(mPatchBm, patchViewSize.x, patchViewSize.y,
						patchArea.left, patchArea.top,
						patchArea.width(), patchArea.height());

			mDrawPatch = new CancellableAsyncTask<Void, Void>(task) {

				// Area and size are stored only once rendering finishes, so a cancelled render
				// never leaves a patch placed at an area it was not drawn for.
				public void onPostExecute(Void result) {
					mPatchViewSize = patchViewSize;
					mPatchArea = patchArea;
					mPatch.setImageBitmap(mPatchBm);
					mPatch.invalidate();
					// Lay out the patch right away in its new area
					mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
				}
			};

			mDrawPatch.execute();
		}
	}

	public void setChangeReporter(Runnable reporter) {
		changeReporter = reporter;
	}

	/**
	 * Re-renders the full page through updatePage without the spinner, then forces the patch to
	 * refresh the same area.
	 */
	public void update() {
		// Cancel pending render task
		if (mDrawEntire != null) {
			mDrawEntire.cancel();
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel();
			mDrawPatch = null;
		}

		// Render the page in the background
		mDrawEntire = new CancellableAsyncTask<Void, Void>(getUpdatePageTask(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y)) {

			@Override
			public void onPostExecute(Void result) {
				mEntire.setImageBitmap(mEntireBm);
				mEntire.invalidate();
			}
		};

		mDrawEntire.execute();

		updateHq(true);
	}

	/**
	 * Stops any patch render and clears the patch image; the full-page image stays.
	 */
	public void removeHq() {
		// Stop the drawing of the patch if still going
		if (mDrawPatch != null) {
			mDrawPatch.cancel();
			mDrawPatch = null;
		}

		// And get rid of it
		mPatchViewSize = null;
		mPatchArea = null;
		if (mPatch != null) {
			mPatch.setImageBitmap(null);
			mPatch.invalidate();
		}
	}

	public int getPage() {
		return mPageNumber;
	}
	/**
	 * Returns the cached page or loads it through pageText, which also builds the text blocks.
	 */
	public PDFPage getPDFPage() {
		if (pdfPage != null)
			return pdfPage;
		return pageText();
	}
	/**
	 * x and y are in parent coordinates; removing the view's offset and dividing by the scale
	 * gives page units, so scale 2, left -100 and x 300 give (300 + 100) / 2 = 200. The first link
	 * whose bounds contain the point wins.
	 */
	public Link hitLink(float x, float y) {
		float scale = mSourceScale*getWidth()/(float)mSize.x;
		float docRelX = (x - getLeft())/scale;
		float docRelY = (y - getTop())/scale;


		if (mLinks != null)
			for (Link l: mLinks)
				if (l.bounds.contains(docRelX, docRelY))
					return l;

		return null;
	}
	public int getmSelectedAnnotationIndex() {
		return mSelectedAnnotationIndex;
	}

	public void setmSelectedAnnotationIndex(int mSelectedAnnotationIndex) {
		this.mSelectedAnnotationIndex = mSelectedAnnotationIndex;
	}
    AnnotationsData selectedAnno = null;
	/**
	 * Returns every annotation with a rectangle containing the point, converting the point to page
	 * units as hitLink does; an annotation whose rectangles both match is added twice, and the
	 * last match sets the selection box. With no match it clears the selection and returns null.
	 */
	public ArrayList<AnnotationsData> hitData(float x, float y) {
        mapOfAnnotationsData.clear();
		float scale = mSourceScale*getWidth()/(float)mSize.x;
		float docRelX = (x - getLeft())/scale;
		float docRelY = (y - getTop())/scale;

		selectedAnno = null;

		if (annotationsData != null) {
			int index = 0;
			// Iterates a shallow copy of the list, so changes to annotationsData during the scan
			// do not disturb the loop.
			ArrayList<AnnotationsData> mAnnotationsArray = (ArrayList<AnnotationsData>)annotationsData.clone();
			if (mAnnotationsArray != null)
				for (AnnotationsData l : mAnnotationsArray) {
					if (l != null && l.getAnnot_rect() != null && l.getAnnot_type() != ANNOT_DRAWING) {
						for (RectF mRect : getRectFromString(l.getAnnot_rect())) {
							if (mRect.contains(docRelX, docRelY)) {
								mSelectedAnnotationIndex = index;
								setItemSelectBox(mRect);
								selectedAnno = l;
								mapOfAnnotationsData.add(l);
							}
						}
						// Counts only entries that passed the filter above, so the stored index is
						// a position among those entries, not in annotationsData.
						index++;
					}
				}

			if(!mapOfAnnotationsData.isEmpty())
				return mapOfAnnotationsData;
			mSelectedAnnotationIndex = -1;
			setItemSelectBox(null);
		}
		return null;
	}
    /**
     * The shared page-to-view factor; it is zero until the view has a width.
     */
    public float getViewScale(){
        float scale = mSourceScale*getWidth()/(float)mSize.x;
        return scale;
    }

	/**
	 * Builds the background job that draws the given region of the page into bm; the cookie goes
	 * through to the core so the job can be stopped.
	 */
	protected CancellableTaskDefinition<Void, Void> getDrawPageTask(final Bitmap bm, final int sizeX, final int sizeY,
			final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
		return new MuPDFCancellableTaskDefinition<Void, Void>() {
			public Void doInBackground(Cookie cookie, Void ... params) {
				// Clear the bitmap first on API 11-13
				if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14)
					bm.eraseColor(Color.TRANSPARENT);
				mCore.drawPage(bm, mPageNumber, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight, cookie);
				return null;
			}
		};
	}

	/**
	 * Same as getDrawPageTask but calls updatePage instead of drawPage.
	 */
	protected CancellableTaskDefinition<Void, Void> getUpdatePageTask(final Bitmap bm, final int sizeX, final int sizeY,
			final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
		return new MuPDFCancellableTaskDefinition<Void, Void>() {
			public Void doInBackground(Cookie cookie, Void ... params) {
				// Clear the bitmap first on API 11-13
				if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14)
					bm.eraseColor(Color.TRANSPARENT);
				mCore.updatePage(bm, mPageNumber, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight, cookie);
				return null;
			}
		};
	}

	/**
	 * Runs on the link task's worker thread.
	 */
	protected Link[] getLinkInfo() {
		return mCore.getPageLinks(mPageNumber);
	}

	/**
	 * Tells the framework the view paints all its pixels, so nothing behind it needs drawing.
	 */
	@Override
	public boolean isOpaque() {
		return true;
	}

	/**
	 * String.matches needs the whole string to match the class, so one character outside it gives
	 * false; "+" makes an empty string false, and a null argument throws NullPointerException.
	 */
	public static boolean isEnglish(String s){
		return  s.matches("[A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u20ac\u017e\u00c2\u00a2\\\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00a9\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u00a2\\ \\\n\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u2026\u00e2\u20ac\u0153\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u009d\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u008d\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b0\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b1\\u00E0-\\u00FC]+$") ;
	}
	/**
	 * One rectangle shared by every instance, reused by isReallyVisible on the UI thread.
	 */
	private static final android.graphics.Rect visRect = new android.graphics.Rect();
	/**
	 * Increased for each block walked in the second selection branch and never reset here.
	 */
	int selectedBlockCount = 0;

	/**
	 * The loop keeps the last block whose box contains the point, not the first. When isEnglish is
	 * false the block's box becomes mLongSelectBox, which the selection walk then uses to choose
	 * blocks.
	 */
	private StructuredText.TextBlock blockContainingPoint(StructuredText.TextBlock[] textblocks, PointF p) {
		StructuredText.TextBlock l = null;

        if(textblocks != null){

			for (StructuredText.TextBlock textblock : textblocks) {
				if (textblock.bbox.contains(p.x, p.y)) {
					l = textblock;
                }
			}
			if(l != null && !isEnglish) {
                mlineBox = new RectF(l.bbox.x0, l.bbox.y0, l.bbox.x1, l.bbox.y1);
                mLongSelectBox = mlineBox;

            }
		}
		return l;
	}

	/**
	 * Returns the first line whose box contains the point, or null.
	 */
	private StructuredText.TextLine lineContainingPoint(StructuredText.TextLine[] textlines, PointF p) {
		if (textlines != null)
			for (StructuredText.TextLine textline : textlines) {
				if (textline.bbox.contains(p.x, p.y)) {

				   return  textline;
				}
			}
		return null;
	}

	/**
	 * A span matches only when both its box and the rectangle of one of its characters contain the
	 * point, so gaps between characters inside the span box return nothing.
	 */
	private StructuredText.TextSpan spanContainingPoint(StructuredText.TextSpan[] textspans, PointF p) {
		if (textspans != null)
			for (StructuredText.TextSpan textspan : textspans) {
                if(textspan.bbox.contains(p.x, p.y)){

                    for (int i = 0; i < textspan.chars.length; i++) {
                        if (textspan.chars[i].getQuadToRect().contains(p.x, p.y)) {

                            return textspan;
                        }
                    }
                }
			}
		return null;
	}

	/**
	 * Takes screen coordinates, removes the view's position on screen and divides by the view
	 * scale; location (0,200), point (500,700) and scale 2 give (250,250) after int truncation.
	 */
	private android.graphics.Point screenToPage(int x, int y) {
		int[] p = new int[2];
		this.getLocationOnScreen(p);
		x -= p[0];
		y -= p[1];

		final double factor = getFactor();
		return new android.graphics.Point((int) (x / factor), (int) (y / factor));
	}

	/**
	 * Multiplies page units by the view scale without adding the view's offset, so the result is
	 * relative to the view itself.
	 */
	public android.graphics.Point pageToView(int dx, int dy) {
		getFactor();
		double scale = mSourceScale*getWidth()/(float)mSize.x;
		return new android.graphics.Point((int) (dx * scale), (int) (dy * scale));
	}

	private double getFactor() {
		return getViewScale();
	}

	/**
	 * Uses the last span of mSelecterList, the one with the lowest bottom edge after sorting; the
	 * corner is bottom-right when the core's language flag is true and bottom-left otherwise.
	 */
	public android.graphics.Point getSelectionStartSpan() {
		if(mSelecterList == null)
			return null;
		if(mSelecterList.size() == 0)
			return null;
		StructuredText.TextSpan rectAll = mSelecterList.get(mSelecterList.size()-1);

		RectF mRectF = new RectF(rectAll.textSpan.x0, rectAll.textSpan.y0, rectAll.textSpan.x1, rectAll.textSpan.y1);
        if(mCore.getLanguage())
            return new android.graphics.Point((int) mRectF.right, (int) (mRectF.bottom));
		return new android.graphics.Point((int) mRectF.left, (int) (mRectF.bottom));
	}

	/**
	 * Uses the first span of mSelecterList, the one with the highest bottom edge; bottom-left when
	 * the language flag is true, bottom-right otherwise.
	 */
	public android.graphics.Point getSelectionEndSpan() {
		if(mSelecterList == null)
			return null;
		if(mSelecterList.size() == 0)
			return null;
		StructuredText.TextSpan rectAll = mSelecterList.get(0);
        RectF mRectF = new RectF(rectAll.textSpan.x0, rectAll.textSpan.y0, rectAll.textSpan.x1, rectAll.textSpan.y1);
		if(mCore.getLanguage())
            return new android.graphics.Point((int) mRectF.left, (int) (mRectF.bottom));
            return new android.graphics.Point((int) mRectF.right, (int) (mRectF.bottom));
	}
	/**
	 * Reads the last rectangle of listOfSelectedChars, which is the lowest one only after
	 * arrangeRectsInAcsendingBottomOrder has sorted it; coordinates are truncated and made
	 * non-negative.
	 */
	public android.graphics.Point getSelectionStart() {
		if(listOfSelectedChars == null)
			return null;
		if(listOfSelectedChars.size() == 0)
			return null;

		RectF mRectF = listOfSelectedChars.get(listOfSelectedChars.size()-1);
        if(mCore.getLanguage())
	        return new android.graphics.Point(Math.abs((int) mRectF.right),Math.abs((int) (mRectF.bottom)));
        return new android.graphics.Point(Math.abs((int) mRectF.left),Math.abs((int) (mRectF.bottom)));
    }

	/**
	 * Reads the first rectangle of listOfSelectedChars, with the same corner rule mirrored.
	 */
	public android.graphics.Point getSelectionEnd() {
		if(listOfSelectedChars == null)
			return null;
		if(listOfSelectedChars.size() == 0)
			return null;
		RectF mRectF = listOfSelectedChars.get(0);
        if(mCore.getLanguage())
            return new android.graphics.Point(Math.abs((int) mRectF.left),Math.abs((int) (mRectF.bottom)));
        return new android.graphics.Point(Math.abs((int) mRectF.right),Math.abs((int) (mRectF.bottom)));
    }

	/**
	 * getLocalVisibleRect returns false when no part of the view is visible.
	 */
	public boolean isReallyVisible() {
		return getLocalVisibleRect(visRect);
	}
	/**
	 * Clears selection spans, boxes and result strings and repaints; LongPress and
	 * listOfSelectedCharsendLines are left as they are.
	 */
	protected void removeSelection() {
		mSelection = new ArrayList<>();
		if (mRect != null) {
			mRect = null;
		}
		if (mSelectBox != null) {
			mSelectBox = null;
		}
        listOfSelectedChars = new ArrayList<>();
        selectedTextArray = new ArrayList<>();
		if(mSearchView !=null)
		mSearchView.invalidate();
		invalidate();
	}

	public android.graphics.Point screenToPage(android.graphics.Point aScreenPoint) {
		return screenToPage(aScreenPoint.x, aScreenPoint.y);
	}
	/**
	 * Builds the result from the current selection strings: type 24 is reported without being
	 * saved, other types go through saveAnnotation. With no selection the details object comes
	 * back empty.
	 */
	@Override
	public AnnotationDetails addAnnotaion(int annot_type) {
		AnnotationDetails mDetails = new AnnotationDetails();
		if(selectedTextArray != null && selectedTextArray.size()>0) {
			final String mArr[] = selectedTextArray.toArray(new String[selectedTextArray.size()]);
			if (annot_type != 24) {
				saveAnnotation(annot_type, mArr);
			}
			mDetails.setAnnotationsData(annotationsData);
			mDetails.setAddedAnnotations(mArr);
			// builder holds the text taken by the last selectWord call.
			mDetails.setSelectedText(builder.toString());
		}
		return mDetails;
	}

	/**
	 * Removes by equals and repaints the overlays.
	 */
	public void unSelectAnnotation(AnnotationsData mData) {
		annotationsData.remove(mData);
		invalidateAnnotations();
	}

	public ArrayList<StructuredText.TextSpan> getallSelectesTextSpans(){
		return mSelection;
	}
	/**
	 * Shows the link and annotation overlays and raises the annotation layer above the others.
	 */
	public void setVisibleAnnotationLayer(){
		if (linkLayout != null) {
			linkLayout.setVisibility(VISIBLE);
		}

		if(mAnnotationsLayer!=null) {
			mAnnotationsLayer.setVisibility(VISIBLE);
			mAnnotationsLayer.bringToFront();
		}
	}
	public void setVisibleGoneAnnotationLayer(){
		if (linkLayout != null) {
			linkLayout.setVisibility(GONE);
		}
		if(mAnnotationsLayer!=null) {
			mAnnotationsLayer.setVisibility(GONE);
			mAnnotationsLayer.bringToFront();
		}
	}

	/**
	 * Only works once the link overlay exists; otherwise returns null.
	 */
	public ArrayList<LinkData>  addLink(DocReaderView docReaderView){
		if(linkDataArrayList != null){
			if(linkLayout != null) {
				return linkLayout.addmLinArray(docReaderView);
			}
		}
		return null;
	}

	public boolean isLinkActive(){
		if(linkDataArrayList != null){
			if(linkLayout != null && linkLayout.getSelectedLink() != null) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Removes only the first link and only when its link string is empty but not null.
	 */
	public void removeLink(){
		if(linkDataArrayList != null && !linkDataArrayList.isEmpty() && linkDataArrayList.get(0).getLink() != null && linkDataArrayList.get(0).getLink().isEmpty() &&	linkLayout != null){
			linkDataArrayList.remove(0);
			linkLayout.invalidate();
		}
	}

	/**
	 * Replaces, at the same position, the entry in the page's list whose id equals mLinkData's id,
	 * or appends when none matches; entries with a null id never match.
	 */
	public void saveLink(LinkData mLinkData, NPage npage){
		ArrayList<LinkData> mArray = npage.getLinkDataArrayList();
		if(mArray == null)
			mArray = new ArrayList<>();

		boolean flag = false;
		for(LinkData mLinkData1 : mArray) {
			if (mLinkData1.get_id() != null && mLinkData1.get_id().equals(mLinkData.get_id())) {
				mArray.set(mArray.indexOf(mLinkData1), mLinkData);
				flag = true;
				break;
			}
		}
		if(!flag)
		mArray.add(mLinkData);

	}


	/**
	 * Builds a new list without the first entry whose id matches, then swaps it in; at most one
	 * entry is removed, and a null id on mLinkData matches nothing.
	 */
	public ArrayList<LinkData> deleteLink(LinkData mLinkData) {
		if (linkDataArrayList == null)
			linkDataArrayList = new ArrayList<>();

		ArrayList<LinkData> mArray = new ArrayList(linkDataArrayList);
		for (LinkData mLinkData1 : linkDataArrayList) {
			if (mLinkData1.get_id() != null && mLinkData1.get_id().equals(mLinkData.get_id())) {
				mArray.remove(mLinkData1);
				break;
			}
		}
		linkDataArrayList = mArray;
		linkLayout.invalidate();
		return linkDataArrayList;
	}

	public void onDismissPopUp(){
		if(linkDataArrayList != null){
			if(linkLayout != null) {
				linkLayout.dismissPopup();
			}
		}
	}


    /**
     * Selection corners compared directly with text line boxes, so they must be in page units.
     */
    android.graphics.Point mUpperLeft = null;
    android.graphics.Point mLowerLeft = null;

    /**
     * Stores the corners as given and makes mSelectBox non-null, which starts the selection walk
     * on the next draw; mSearchView must already exist, so call this only after setPage.
     */
    public void setSelection(android.graphics.Point a, android.graphics.Point b) {
        mUpperLeft = a;
        mLowerLeft = b;

        mRect = new RectF();
		mSelectBox =new RectF(mUpperLeft.x, mUpperLeft.y, mLowerLeft.x, mLowerLeft.y);
		mSearchView.invalidate();
		invalidate();

		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
    }

    /**
     * Set by selectWord; lets the search overlay paint the long-pressed word in mRect.
     */
    public boolean LongPress = false;
	public boolean sameLine = false;
	/**
	 * Finds the word under a parent-space point by descending block, line and span, loading text
	 * first if needed, and returns the span's non-whitespace bounds in page units truncated to
	 * ints, or null when any level misses. It also appends the bounds to the selection lists.
	 */
	public android.graphics.Rect selectWord(PointF p) {
		// Work out current total scale factor
		// from source to view
		final float scale = mSourceScale * getWidth() / (float) mSize.x;
		float docRelX = (p.x-getLeft()) / scale;
		float docRelY = (p.y-getTop()) / scale;

		p = new PointF(docRelX, docRelY);
		LongPress = true;
		if (getTextBlocks() == null) {
			pageText();
		}
		StructuredText.TextBlock s = blockContainingPoint(getTextBlocks(), p);
		if (s == null)
			return null;
		StructuredText.TextLine l = lineContainingPoint(s.lines, p);
		if (l == null)
			return null;
		StructuredText.TextSpan c = spanContainingPoint(l.spans, p);
		if (c == null)
			return null;
		mRect = new RectF();
		mSelection = new ArrayList<>();
		Rect rect = new Rect();
		for (int i = 0; i < c.chars.length; i++) {
			if (!c.chars[i].isWhitespace()) {
				// The span is added once per non-whitespace character, so mSelection can hold it
				// several times.
				mSelection.add(c);
				rect.union(c.chars[i].quad.toRect());
				mRect.union(c.chars[i].getQuadToGrapicRect());
			}
		}
		// Appends rather than replaces, so earlier selections stay until removeSelection clears
		// the lists.
		listOfSelectedChars.add(mRect);
		StringBuilder mRectString = new StringBuilder();
		mRectString.append(String.format(Locale.US, "%.2f", mRect.left)).append("_").append(String.format(Locale.US, "%.2f", mRect.top));

		mRectString.append("_");
		mRectString.append(String.format(Locale.US, "%.2f", mRect.right)).append("_").append(String.format(Locale.US, "%.2f", mRect.bottom));

		selectedTextArray.add(mRectString.toString());
		// When isEnglish is false the text is reversed character by character, so "abc" becomes
		// "cba".
		builder = new StringBuilder();
		if (isEnglish) {
			// Only this branch sets mLongSelectBox to the word; otherwise blockContainingPoint has
			// already set it to the whole block.
			mLongSelectBox = mRect;
			builder.append(c.getText());
		}else {
            builder.append(c.getText());
            builder.reverse();
        }
		LongPressspan = c;
		selectedRectinLongPress = new android.graphics.Rect((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
		return new android.graphics.Rect((int) rect.x0, (int) rect.y0, (int) rect.x1, (int) rect.y1);
	}
	android.graphics.Rect selectedRectinLongPress;
	public StringBuilder builder = new StringBuilder();
	/**
	 * Height of the last long-pressed word in page units; selectWord must have found a word first.
	 */
	public int offsetHieght(){
		return (selectedRectinLongPress.bottom-selectedRectinLongPress.top);
	}
	/**
	 * mRect is shared: selectWord fills it and the selection walk replaces it with each span's
	 * rectangle.
	 */
	RectF mRect = new RectF(), mRectSelectedWord = new RectF();
    RectF mLongSelectBox = new RectF();
    public RectF mlineBox = new RectF();

	public StructuredText.TextSpan LongPressspan;

	public ArrayList<RectF> listOfSelectedChars = new ArrayList<>(), listOfSelectedCharsendLines = new ArrayList<>();
	/**
	 * Sorts by bottom edge truncated to int; the sort is stable, so bottoms 30.9 and 30.1 both
	 * compare as 30 and keep their order.
	 */
	public void arrangeRectsInAcsendingBottomOrder(){

		Collections.sort(listOfSelectedChars, new Comparator<RectF>() {
			@Override
			public int compare(RectF lhs, RectF rhs) {
				Integer lhsBottom =  (int) lhs.bottom;
				Integer rhsBottom = (int) rhs.bottom;
				return lhsBottom.compareTo(rhsBottom);
			}
		});
	}
	/**
	 * Sorts a copy, leaving mSelection in walk order; mSelection must be non-null.
	 */
	public void arrangeRectsInAcsendingBottomOrderSpan(){

		mSelecterList = (ArrayList<StructuredText.TextSpan>) mSelection.clone();
		Collections.sort(mSelecterList, new Comparator<StructuredText.TextSpan>() {
			@Override
			public int compare(StructuredText.TextSpan lhs, StructuredText.TextSpan rhs) {
				Integer lhsBottom =  (int) lhs.getQuadToGrapicRect().bottom;
				Integer rhsBottom = (int) rhs.getQuadToGrapicRect().bottom;
				return lhsBottom.compareTo(rhsBottom);
			}
		});
	}

	/**
	 * Page units to parent coordinates, truncated; scale 2, left -100 and x 300 give 500.
	 */
	public PointF getPageToViewPoint(float inWidth, float inHeight) {
		float x = inWidth * getViewScale() + getLeft();
		float y = inHeight * getViewScale() + getTop();
		return new PointF((int) x, (int) y);
	}
	public PointF getPageToViewPointF(float inWidth, float inHeight) {
		float x = inWidth * getViewScale() + getLeft();
		float y = inHeight * getViewScale() + getTop();
		return new PointF((int) x, (int) y);
	}

	/**
	 * Inverse of getPageToViewPoint, with the result truncated to whole page units.
	 */
	public PointF getViewToPagePoint(float x, float y) {
		x = (x-getLeft()) / getViewScale();
		y = (y-getTop()) / getViewScale();
		return new PointF((int) x, (int) y);
	}

	/**
	 * One "left_top_right_bottom" string per selected line or long-pressed word, read by
	 * addAnnotaion.
	 */
	public List<String> selectedTextArray = new ArrayList<>();

	/**
	 * Reverses the first lengthOfArray entries in place and returns the same array, so [a, b, c]
	 * becomes [c, b, a]; each entry is also printed to standard output.
	 */
	public StructuredText.TextSpan[] reverse(StructuredText.TextSpan[]arrayValue,int lengthOfArray)
	{
		//Logic to swap the last value with the first in the array
		for(int i=0;i<lengthOfArray/2;i++ )
		{
			StructuredText.TextSpan temp = arrayValue[i];
			arrayValue[i] = arrayValue[lengthOfArray-i-1];
			arrayValue[lengthOfArray-i-1] = temp;
		}
		for(int i=0;i<lengthOfArray;i++)
		{
			System.out.println(arrayValue[i]);
		}

		return arrayValue;
	}
	/**
	 * Reverses the span order of every line in place and returns the same array.
	 */
	private  StructuredText.TextBlock[] orderRectsData(StructuredText.TextBlock[] data) {

		for(StructuredText.TextBlock textBlock:data){

			for(StructuredText.TextLine line: textBlock.lines){
                int len = line.spans.length;
                line.spans = reverse(line.spans, len);
			}

		}

		return data;
	}


    /**
     * Starts an ink or eraser stroke: the annotation gets a new id, the page size and the core's
     * current thickness and colour, and is appended to annotationsData at once so the layer paints
     * it while drawing goes on. The first point is stored raw in mDrawPoints and in page units in
     * mDrawing.
     */
    public void startDraw(float x, float y) {
		annotData = new AnnotationsData(ANNOT_DRAWING);
		annotData.setUid(MuPDFCore.generateAnnotationId(8));
		annotData.setWidth(mCore.getPageWidth());
		annotData.setAnnot_rect(new String[]{});
		annotData.setHeight(mCore.getPageHeight());
		annotData.setThickness(mCore.getInk_thickness());
		annotData.setColor(mCore.getINK_COLOR());
        if (mCore !=null && mCore.eraserMode) {
            annotData.setAnnot_type(ANNOT_ERASER);
        } else {
            annotData.setAnnot_type(ANNOT_DRAWING);
        }
		mDrawPoints.add(new PointF(x, y));
		float scale = mSourceScale * getWidth() / (float) mSize.x;
		x = (x - getLeft()) / scale;
		y = (y - getTop()) / scale;
		if (mDrawing == null)
			mDrawing = new ArrayList<>();
		ArrayList<String> mArr = new ArrayList<>();
		mArr.add(x+"_"+y);
		mDrawing.add(mArr);
		annotData.setPoints(mArr.toArray(new String[mArr.size()]));
		annotationsData.add(annotData);
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();

	}

	/**
	 * Appends a page-unit point to the newest stroke and copies the full point array to both
	 * annotData and the last annotation; after cancelDraw has nulled mDrawing nothing happens
	 * until the next startDraw.
	 */
	public void continueDraw(float x, float y) {
		float scale = mSourceScale * getWidth() / (float) mSize.x;
		x = (x - getLeft()) / scale;
		y = (y - getTop()) / scale;
		if (mDrawing != null && mDrawing.size() > 0) {
			ArrayList<String> mArr = mDrawing.get(mDrawing.size() - 1);
			mArr.add(x + "_" + y);
			annotData.setPoints(mArr.toArray(new String[mArr.size()]));
			annotationsData.get(annotationsData.size() - 1).setPoints(mArr.toArray(new String[mArr.size()]));
			if(mAnnotationsLayer!=null)
				mAnnotationsLayer.invalidate();
		}

	}

	AnnotationsData annotData;
	/**
	 * removedAnnotationsData is reset on every call. An eraser stroke removes what it touches and
	 * reports the removed list. Other strokes are reported only when insideView is set and the
	 * stroke has points.
	 */
	public void endDraw(float x, float y, boolean insideView) {
		// The removed list is replaced before any checks, so each call reports only its own
		// deletions.
		removedAnnotationsData = new ArrayList<>();
		if(annotData != null && annotData.getAnnot_type() == ANNOT_ERASER) {
			checkLineIntersection(annotData);
			viewertoPdfCallBack.onStopDrawing(removedAnnotationsData);
		} else {
			if (insideView && annotData != null && annotData.getPoints() != null && annotData.getPoints().length > 0 && annotationsData != null) {

				if (annotationsData.size() > 0) {

					annotationsData.get(annotationsData.size() - 1).setPoints(annotData.getPoints());
				}
				if (mAnnotationsLayer != null)
					mAnnotationsLayer.invalidate();
				viewertoPdfCallBack.onStopDrawing(annotData);
			}
		}
	}

	/**
	 * Codes 8, 9 and 11 add a markup annotation holding the selection rectangles and the page
	 * size; any other code adds nothing, though the layer still repaints.
	 */
	public void saveAnnotation(int annot_type, String[] mArr) {
		if(annotationsData == null)
			annotationsData = new ArrayList<>();

		switch (annot_type) {
			case 8:
				AnnotationsData mAnnotation = new AnnotationsData("8");
				mAnnotation.setColor(kPDFHighlight);
				mAnnotation.setAnnot_rect(mArr);
				mAnnotation.setHeight(mCore.getPageHeight());
				mAnnotation.setWidth(mCore.getPageWidth());
				annotationsData.add(mAnnotation);
				break;
			case 9:
				mAnnotation = new AnnotationsData("9");
				mAnnotation.setColor(kPDFUnderline);
				mAnnotation.setAnnot_rect(mArr);
				mAnnotation.setHeight(mCore.getPageHeight());
				mAnnotation.setWidth(mCore.getPageWidth());
				annotationsData.add(mAnnotation);
				break;
			case 11:
				mAnnotation = new AnnotationsData("11");
				mAnnotation.setColor(kPDFStrikeout);
				mAnnotation.setAnnot_rect(mArr);
				mAnnotation.setHeight(mCore.getPageHeight());
				mAnnotation.setWidth(mCore.getPageWidth());
				annotationsData.add(mAnnotation);
				break;
		}
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();

	}

	/**
	 * Erases by bounding boxes: after removing the eraser itself, any drawing whose smoothed path
	 * bounds meet the eraser path bounds is removed and recorded, and other eraser entries are
	 * dropped too. A clone is iterated so removals do not break the loop.
	 */
	public void checkIntersection(AnnotationsData eraserData){
		if(annotationsData != null && annotationsData.size()>0 && eraserData != null && eraserData.getPoints() != null ) {
			annotationsData.remove(eraserData);
			if (mAnnotationsLayer != null)
				mAnnotationsLayer.invalidate();
			Path eraser = getPathfromPoints(eraserData);
			ArrayList<AnnotationsData> clonedList = (ArrayList<AnnotationsData>) annotationsData.clone();
			for (AnnotationsData el : clonedList) {
				if(el.getAnnot_type().equalsIgnoreCase(ANNOT_ERASER)) {
					annotationsData.remove(el);
					removedAnnotationsData.add(el);
				}
				if (el.getPoints() != null && el.getPoints().length > 0 && el.getAnnot_type() != null && el.getAnnot_type().equalsIgnoreCase(ANNOT_DRAWING)) {
					if (el.getPoints().length > 1) {
						Path pathfromPoints = getPathfromPoints(el);
						if (pathfromPoints != null) {
							RectF rectF = new RectF();
							pathfromPoints.computeBounds(rectF, true);
							RectF mRect = new RectF();
							eraser.computeBounds(mRect, true);
							// RectF.intersect changes mRect only when it returns true, so the
							// second test runs on the unchanged rectangle.
							if (mRect.intersect(rectF) || rectF.intersect(mRect)) {
								annotationsData.remove(el);
								removedAnnotationsData.add(el);
								if (mAnnotationsLayer != null)
									mAnnotationsLayer.invalidate();
								Toast.makeText(getContext(), "invalidate1", Toast.LENGTH_SHORT).show();

							}
						}
					} else {
						RectF mRect = new RectF();
						eraser.computeBounds(mRect, true);
						Path mPath = new Path();
						PointF mPoint = getPointFofString(el.getPoints()[0]);
						mPath.addCircle(mPoint.x, mPoint.y, (el.getThickness()) / 2, Path.Direction.CW);
						RectF rectF = new RectF();
						mPath.computeBounds(rectF, true);
						if (mRect.contains(mPoint.x, mPoint.y) || mRect.intersect(rectF) || rectF.intersect(mRect)) {
							annotationsData.remove(el);
							removedAnnotationsData.add(el);
							if (mAnnotationsLayer != null)
								mAnnotationsLayer.invalidate();
							Toast.makeText(getContext(), "invalidate2", Toast.LENGTH_SHORT).show();

						}
					}
				}
			}
			if (mAnnotationsLayer != null) {
				mAnnotationsLayer.invalidate();
				Toast.makeText(getContext(), "invalidate3", Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * The eraser used by endDraw treats the stroke as one segment from its first to its last point
	 * and removes each drawing it touches, running segment, nearby-point and bounds tests in turn;
	 * removed entries and any other eraser entries go into removedAnnotationsData.
	 */
	public void checkLineIntersection(AnnotationsData eraserData){
		if(annotationsData != null && annotationsData.size()>0 && eraserData != null && eraserData.getPoints() != null ) {
			annotationsData.remove(eraserData);
			if (mAnnotationsLayer != null)
				mAnnotationsLayer.invalidate();
			// The rectangle holds the eraser's first and last points as left-top and right-bottom,
			// unsorted, so it stands for the segment between them.
			RectF eraser = getPathfromRect(eraserData);
			ArrayList<AnnotationsData> clonedList = (ArrayList<AnnotationsData>) annotationsData.clone();
			for (AnnotationsData el : clonedList) {
				if(el.getAnnot_type().equalsIgnoreCase(ANNOT_ERASER)) {
					annotationsData.remove(el);
					removedAnnotationsData.add(el);
				}
				if (el.getPoints() != null && el.getPoints().length > 0 && el.getAnnot_type() != null && el.getAnnot_type().equalsIgnoreCase(ANNOT_DRAWING)) {
					if (el.getPoints().length > 1) {
						if(isLineintersect(el, getPathfromRect(eraserData))){
							annotationsData.remove(el);
							removedAnnotationsData.add(el);
							if (mAnnotationsLayer != null)
								mAnnotationsLayer.invalidate();
							continue;
						}
						// Strokes of at most four points that no segment crossed get two further
						// chances: a near-match of points, then overlapping path bounds.
						if (el.getPoints().length <= 4) {
							boolean flag = false;
							if (getPath_FromRect_TinyDots(el, eraserData)) {
								annotationsData.remove(el);
								removedAnnotationsData.add(el);
								if (mAnnotationsLayer != null)
									mAnnotationsLayer.invalidate();
								flag = true;
							}
							if (!flag) {
								Path pathfromPoints = getPathfromPoints(el);
								Path mPath1  = getPathfromPoints(eraserData);
								if (pathfromPoints != null) {
									RectF rectF = new RectF();
									pathfromPoints.computeBounds(rectF, true);
									RectF mRect = new RectF();
									mPath1.computeBounds(mRect, true);
									if (mRect.intersect(rectF) || rectF.intersect(mRect)) {
										annotationsData.remove(el);
										removedAnnotationsData.add(el);
										if (mAnnotationsLayer != null)
											mAnnotationsLayer.invalidate();
									}
								}
							}
						}
					} else {
						// A one-point drawing becomes a zero-length segment at that point.
						PointF mPoint_1 = getPointFofString(el.getPoints()[0]);
						RectF ptRect = new RectF(mPoint_1.x, mPoint_1.y, mPoint_1.x, mPoint_1.y);
						if (line_segment_intersection(ptRect.left, ptRect.top, ptRect.right, ptRect.bottom, eraser.left, eraser.top, eraser.right, eraser.bottom)
								|| line_segment_intersection(ptRect.left, ptRect.top, ptRect.right, ptRect.bottom, eraser.left, eraser.top, eraser.right, eraser.bottom)) {
							annotationsData.remove(el);
							removedAnnotationsData.add(el);
							if (mAnnotationsLayer != null)
								mAnnotationsLayer.invalidate();
							continue;
						}

						boolean flag = false;
						if (el.getPoints().length <= 3) {
							if (getPath_FromRect_TinyDots(el, eraserData)) {
								annotationsData.remove(el);
								removedAnnotationsData.add(el);
								if (mAnnotationsLayer != null)
									mAnnotationsLayer.invalidate();
								flag = true;
							}
						}
						if (!flag) {
							Path eraser_ = getPathfromPoints(eraserData);
							RectF mRect = new RectF();
							eraser_.computeBounds(mRect, true);
							Path mPath = new Path();
							PointF mPoint = getPointFofString(el.getPoints()[0]);
							// The dot's centre and radius are scaled to view pixels so they match
							// the eraser bounds, which getPathfromPoints builds in view pixels.
							mPoint.set(mPoint.x * getViewScale(), mPoint.y * getViewScale());
							mPath.addCircle(mPoint.x, mPoint.y, (el.getThickness()) * getViewScale() / 2, Path.Direction.CW);
							RectF rectF = new RectF();
							mPath.computeBounds(rectF, true);
							if (mRect.contains(mPoint.x, mPoint.y) || mRect.intersect(rectF) || rectF.intersect(mRect)) {
								annotationsData.remove(el);
								removedAnnotationsData.add(el);
								if (mAnnotationsLayer != null) {
									mAnnotationsLayer.invalidate();
								}
							}
						}
					}
				}
			}
			if (mAnnotationsLayer != null) {
				mAnnotationsLayer.invalidate();
			}
		}
	}

	/**
	 * Builds the same smoothed curve as the annotation layer, in view pixels; with fewer than two
	 * points the path stays empty.
	 */
	public Path getPathfromPoints(AnnotationsData mDataInput) {

		Path mPath = new Path();
			if(mDataInput.getPoints() != null) {
				float scale = mSourceScale * getWidth() / (float) mSize.x;
				ArrayList<String> list = new ArrayList<>(Arrays.asList(mDataInput.getPoints()));
				if (list.size() >= 2) {
					Iterator it = list.iterator();
					PointF mPointF = getPointFofString((String) it.next());

					float mX = mPointF.x * scale;
					float mY = mPointF.y * scale;

					mPath.moveTo(mX, mY);
					while (it.hasNext()) {
						PointF mPointF2 = getPointFofString((String) it.next());
						float mX2 = mPointF2.x * scale;
						float mY2 = mPointF2.y * scale;
						mPath.quadTo(mX, mY, (mX2 + mX) / 2, (mY2 + mY) / 2);
						mX = mX2;
						mY = mY2;
					}
					mPath.lineTo(mX, mY);
				} else if (list.size() >= 1) {
					getPointFofString(list.get(0));
				}
			}
		return mPath;
	}

	/**
	 * Points ["0_0", "5_5", "10_2"] at scale 2 give (0, 0, 20, 4), first and last point only; one
	 * point gives a zero-size rectangle and null points an all-zero one.
	 */
	public RectF getPathfromRect(AnnotationsData mDataInput) {
		RectF mRect = new RectF();
		Path mPath = new Path();
		if(mDataInput.getPoints() != null) {
			float scale = mSourceScale * getWidth() / (float) mSize.x;
			ArrayList<String> list = new ArrayList<>(Arrays.asList(mDataInput.getPoints()));
			if (list.size() >= 2) {
					PointF mPointF = getPointFofString(list.get(0));
					PointF mPointF2 = getPointFofString(list.get(list.size()-1));
					mRect.set(mPointF.x * scale, mPointF.y * scale, mPointF2.x * scale, mPointF2.y * scale);
			} else {
				PointF mPointF = null;
				if (list.size() >= 1)
					mPointF = getPointFofString(list.get(0));
				mRect.set(mPointF.x * scale, mPointF.y * scale, mPointF.x * scale, mPointF.y * scale);
			}
		}
		return mRect;
	}

	/**
	 * Compares truncated page coordinates of every stroke point with every eraser point, allowing
	 * offsets of up to a few units diagonally, vertically and horizontally. True if any pair matches.
	 */
	public boolean getPath_FromRect_TinyDots(AnnotationsData mDataInput, AnnotationsData mDataInputRect) {
		if(mDataInputRect.getPoints() != null ) {
			if(mDataInput.getPoints() != null ){
				ArrayList<Boolean> isIntersecting = new ArrayList<>();
				ArrayList<String> list = new ArrayList<>(Arrays.asList(mDataInput.getPoints()));
				ArrayList<String> rectDots = new ArrayList<>(Arrays.asList(mDataInputRect.getPoints()));
				for(int i=0;i<list.size() ;i++) {
					PointF mPointF = getPointFofString(list.get(i));
					// Offsets are applied to truncated page coordinates: a stroke point (10.7,
					// 20.2) yields checks such as (13, 23), which an eraser point (13.9, 23.1)
					// equals after truncation.
					PointF mPointF_Check = new PointF((int)mPointF.x, (int)mPointF.y);
					PointF mPointF_Check2 = new PointF((int)mPointF.x+2, (int)mPointF.y+2);
					PointF mPointF_Check3 = new PointF((int)mPointF.x-2, (int)mPointF.y-2);
					PointF mPointF_Check4 = new PointF((int)mPointF.x+1, (int)mPointF.y+1);
					PointF mPointF_Check5 = new PointF((int)(mPointF.x-1), (int)mPointF.y-1);
					PointF mPointF_Check6 = new PointF((int)(mPointF.x+3), (int)(mPointF.y+3));
					PointF mPointF_Check7 = new PointF((int)(mPointF.x-3), (int)(mPointF.y-3));
					PointF mPointF_Check11 = new PointF((int)(mPointF.x+1), (int)mPointF.y-1);
					PointF mPointF_Check12 = new PointF((int)mPointF.x, (int)(mPointF.y-1));
					PointF mPointF_Check13 = new PointF((int)mPointF.x, (int)(mPointF.y-2));
					PointF mPointF_Check14 = new PointF((int)mPointF.x, (int)(mPointF.y-3));
					PointF mPointF_Check15 = new PointF((int)mPointF.x, (int)(mPointF.y+1));
					PointF mPointF_Check16 = new PointF((int)mPointF.x, (int)(mPointF.y+2));
					PointF mPointF_Check17 = new PointF((int)mPointF.x, (int)(mPointF.y+3));
					PointF mPointF_Check8 = new PointF((int)(mPointF.x+1), (int)mPointF.y);
					PointF mPointF_Check9 = new PointF((int)(mPointF.x+2), (int)mPointF.y);
					PointF mPointF_Check10 = new PointF((int)(mPointF.x+3), (int)mPointF.y);
					PointF mPointF_Check18 = new PointF((int)(mPointF.x+4), (int)mPointF.y);
					for(int j=0;j<rectDots.size() ;j++){
						PointF mPointF2 = getPointFofString(rectDots.get(j));
						PointF mPointFRect = new PointF((int)mPointF2.x, (int)mPointF2.y);
						if(mPointFRect.equals(mPointF_Check) || mPointFRect.equals(mPointF)
								|| mPointFRect.equals(mPointF_Check18)
								|| mPointFRect.equals(mPointF_Check2) || mPointFRect.equals(mPointF_Check3)
							|| mPointFRect.equals(mPointF_Check4)  || mPointFRect.equals(mPointF_Check5)
							|| mPointFRect.equals(mPointF_Check6)  || mPointFRect.equals(mPointF_Check7)
								|| mPointFRect.equals(mPointF_Check11)  || mPointFRect.equals(mPointF_Check12)
								|| mPointFRect.equals(mPointF_Check13)  || mPointFRect.equals(mPointF_Check14)
								|| mPointFRect.equals(mPointF_Check15)  || mPointFRect.equals(mPointF_Check16)
								|| mPointFRect.equals(mPointF_Check17)  || mPointFRect.equals(mPointF_Check8)
								|| mPointFRect.equals(mPointF_Check9) || mPointFRect.equals(mPointF_Check10)) {
							isIntersecting.add(true);
						}
					}
				}
				if(!isIntersecting.isEmpty())
					return true;
			}
		}
		return false;

	}
	/**
	 * Tests each consecutive stroke segment, scaled to view pixels, against the eraser segment and
	 * stops at the first hit; points (0,0) and (10,10) against an eraser from (0,10) to (10,0)
	 * cross at (5,5) and return true.
	 */
	public boolean isLineintersect(AnnotationsData mDataInput, RectF mDataInputRect) {
		RectF mRect = new RectF();
		if(mDataInput.getPoints() != null) {
			boolean isIntersecting = false;
			float scale = mSourceScale * getWidth() / (float) mSize.x;
			ArrayList<String> list = new ArrayList<>(Arrays.asList(mDataInput.getPoints()));
			if (list.size() >= 2) {
				for (int i = 1; i < list.size(); i++) {
					PointF mPointF = getPointFofString(list.get(i - 1));
					PointF mPointF2 = getPointFofString(list.get(i));
					mRect.set(mPointF.x * scale, mPointF.y * scale, mPointF2.x * scale, mPointF2.y * scale);
					if(line_segment_intersection(mRect.left, mRect.top, mRect.right, mRect.bottom, mDataInputRect.left, mDataInputRect.top, mDataInputRect.right, mDataInputRect.bottom)
						|| mRect.contains(mDataInputRect) || mDataInputRect.contains(mRect) ){
						isIntersecting = true;
						break;
					}
				}
			} else {
				PointF mPointF = null;
				if (list.size() >= 1)
					mPointF = getPointFofString(list.get(0));
				mRect.set(mPointF.x * scale, mPointF.y * scale, mPointF.x * scale, mPointF.y * scale);
				if(line_segment_intersection(mRect.left, mRect.top, mRect.right, mRect.bottom, mDataInputRect.left, mDataInputRect.top, mDataInputRect.right, mDataInputRect.bottom)){
					isIntersecting = true;
				}
			}
			return isIntersecting;
		}
		return false;
	}

	/**
	 * Inclusive range test with eps slack; p must be the lower bound and r the upper.
	 */
	public boolean between(float p, float q, float r) {
		return p - eps <= q && q <= r + eps;
	}
	// find the intersection between two line segments given their end points
	public boolean line_segment_intersection(float a, float b, float c, float d, float p, float q, float r, float s) {
		float cross1 = a * d - b * c;
		float dxPQ = p - r;
		float dxAC = a - c;
		float cross2 = p * s - q * r;
		float dyPQ = q - s;
		float dyAC = b - d;
		float det = dxAC * dyPQ - dxPQ * dyAC;
		float x = (cross1 * dxPQ - dxAC * cross2) / det;
		float y = (cross1 * dyPQ - dyAC * cross2) / det;
		if (x != 0 && y != 0) {
			if (a >= c) {
				if (!between(c, x, a))
					return false;
			} else if (!between(a, x, c)) {
				return false;
			}
			if (b >= d) {
				if (!between(d, y, b))
					return false;
			} else if (!between(b, y, d)) {
				return false;
			}
			if (p >= r) {
				if (!between(r, x, p))
					return false;
			} else if (!between(p, x, r)) {
				return false;
			}
			if (q >= s) {
				if (!between(s, y, q))
					return false;
			} else if (!between(q, y, s)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Drops the recorded strokes and repaints; the annotation startDraw appended stays in
	 * annotationsData.
	 */
	public void cancelDraw() {
		mDrawing = null;
        if(mSearchView !=null)
		mSearchView.invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
	}

	public void invalidateView() {
		mDrawing = null;
        if(mSearchView !=null)
		mSearchView.invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
	}

    /**
     * Stores the rectangle of the hit annotation and repaints each overlay.
     */
    public void setItemSelectBox(RectF rect) {
        mItemSelectBox = rect;
        if (mSearchView !=null)
            mSearchView.invalidate();
        if (mAnnotationsLayer !=null)
            mAnnotationsLayer.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
    }

	/**
	 * Raises the annotation layer above the other overlays before repainting.
	 */
	public void invalidateAnnotations() {
		if (mAnnotationsLayer !=null) {
			mAnnotationsLayer.bringToFront();
			mAnnotationsLayer.invalidate();
		}
		if (mSearchView !=null)
			mSearchView.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
	}

	/**
	 * Clears search hits and repaints the search and link overlays.
	 */
	public void invalidateSearch() {
		mSearchBoxes = null;
        if (mSearchView !=null)
            mSearchView.invalidate();
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
    }
	/**
	 * Hides the annotation layer instead of repainting it; setVisibleAnnotationLayer shows it
	 * again.
	 */
	public void invalidateAll() {
        if (mSearchView !=null)
            mSearchView.invalidate();
        if (mAnnotationsLayer !=null)
            mAnnotationsLayer.setVisibility(View.GONE);
		if (linkLayout != null) {
			linkLayout.invalidate();
		}
	}

	public void removeSelectedLink() {
		if (linkLayout != null) {
			linkLayout.removeSelectedLink();
		}
	}

	/**
	 * Converts both corners from parent coordinates to page units as selectWord does; RectF keeps
	 * its arguments as given, so page corners (10,20) and (50,80) become RectF(50, 80, 10, 20).
	 */
	public void setSelection2(android.graphics.Point a, android.graphics.Point b) {
		mUpperLeft = a;
		mLowerLeft = b;

		mRect = new RectF();
		final float scale = mSourceScale * getWidth() / (float) mSize.x;
		float docRelX0 = (mUpperLeft.x - getLeft()) / scale;
		float docRelY0 = (mUpperLeft.y - getTop()) / scale;
		float docRelX1 = (mLowerLeft.x - getLeft()) / scale;
		float docRelY1 = (mLowerLeft.y - getTop()) / scale;

		if (docRelX0 > docRelX1) {
			if (docRelY0 <= docRelY1)
				mSelectBox = new RectF(docRelX1, docRelY1, docRelX0, docRelY0);
			else
				mSelectBox = new RectF(docRelX0, docRelY0, docRelX1, docRelY1);
		} else {
			if (docRelY0 <= docRelY1)
				mSelectBox = new RectF(docRelX1, docRelY1, docRelX0, docRelY0);
			else
				mSelectBox = new RectF(docRelX1, docRelY0, docRelX0, docRelY1);
		}

		mSearchView.invalidate();
		invalidate();
		if(mAnnotationsLayer!=null)
			mAnnotationsLayer.invalidate();

	}

	/**
	 * Stops the link overlay's animation when the host is torn down.
	 */
	public  void onDestroy() {
		if (linkLayout != null) {
			linkLayout.stopAnimation();
		}
	}

	public void setSelectedLink(LinkData selectedLink) {
		if (linkLayout != null) {
			linkLayout.setSelectedLink(selectedLink);
		}
	}

	/**
	 * Empties and nulls both lists; the annotation layer, hitData and link methods check for null
	 * before using them.
	 */
	public void clearData() {
		if(linkDataArrayList != null)  {
			linkDataArrayList.clear();
			linkDataArrayList = null;
		}
		if(annotationsData != null)  {
			annotationsData.clear();
			annotationsData = null;
		}
	}

	/**
	 * Tolerance used by between when testing whether an intersection lies on a segment.
	 */
	double eps = 1e-7;

	/**
	 * Walks the text blocks and reports selected characters to a TextSelection in a fixed order:
	 * processStart, then for each chosen line startLine, onWord per character and endLine for
	 * every span, then endLineRect; processEnds comes last. Without loaded text it returns right
	 * after processStart.
	 */
	public class TextSelectionProcesser {

		TextSelection mWalker;

		public TextSelectionProcesser() {
		}

		public void select(TextSelection tw) {
			mWalker = tw;
			tw.processStart();

			if(getTextBlocks() == null)
				return;

				  for (StructuredText.TextBlock s: getTextBlocks()) {


					// A block is walked only when mLongSelectBox lies horizontally inside it; a
					// line between the corners is taken whole, so corners (50,100) and (200,140)
					// take every character of a line spanning y 110 to 120.
					if(isEnglish) {

						// checking for block not for lines
						if (mLongSelectBox.left >= s.bbox.x0 && mLongSelectBox.right <= s.bbox.x1) {


								for (StructuredText.TextLine l : s.lines) {
									boolean inUpperLine = l.bbox.contains(mUpperLeft.x, mUpperLeft.y);
									boolean inLowerLine = l.bbox.contains(mLowerLeft.x, mLowerLeft.y);

									//is line inside selection rectangle
									boolean inBetween = l.bbox.y0 >= mUpperLeft.y && l.bbox.y1 <= mLowerLeft.y;
									float leftX = Float.NEGATIVE_INFINITY;
									float rightX = Float.POSITIVE_INFINITY;
									// Both corners on one line keep characters between their x
									// values; a first line keeps characters from the upper corner
									// rightward, a last line up to the lower corner.
									if (inUpperLine && inLowerLine) {
										leftX = Math.min(mUpperLeft.x, mLowerLeft.x);
										rightX = Math.max(mUpperLeft.x, mLowerLeft.x);
									} else if (inUpperLine) {
										leftX = mUpperLeft.x;
									} else if (inLowerLine)
										rightX = mLowerLeft.x;

									for (StructuredText.TextSpan r : l.spans) {
										mWalker.startLine();
										for (StructuredText.TextChar c : r.chars) {
											if (inUpperLine && inLowerLine) {
												if ((c.getQuadToRect().x0 >= leftX) && (c.getQuadToRect().x1 <= rightX)) {
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

												}
											} else if (inUpperLine) {
												if (c.getQuadToRect().x0 >= leftX)
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

											} else if (inLowerLine) {
												if (c.getQuadToRect().x1 <= rightX) {
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
												}

											} else if (inBetween)
												mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

										}
										mWalker.endLine();
									}
									mWalker.endLineRect();
								}
						}
					} else {
						// checking for block not for lines
						if (mLongSelectBox.right >= s.bbox.x0 && mLongSelectBox.left <= s.bbox.x1) {
								for (StructuredText.TextLine l : s.lines) {
									boolean inUpperLine = l.bbox.contains(mUpperLeft.x, mUpperLeft.y);
									if(!inUpperLine && l.bbox.contains(mUpperLeft.x-5, mUpperLeft.y))
										inUpperLine = true;
									boolean inLowerLine = l.bbox.contains(mLowerLeft.x, mLowerLeft.y);
									if(!inLowerLine && l.bbox.contains(mLowerLeft.x+5, mLowerLeft.y))
										inLowerLine = true;
									//is line inside selection rectangle
									boolean inBetween = l.bbox.y0 <= mUpperLeft.y && l.bbox.y1 >= mLowerLeft.y;
									float leftX = Float.NEGATIVE_INFINITY;
									float rightX = Float.POSITIVE_INFINITY;
									// leftX is the larger and rightX the smaller x, so on a single
									// line a character is kept when its range overlaps the span
									// between the corners.
									if(inUpperLine && inLowerLine){
										leftX =  Math.max(mUpperLeft.x,mLowerLeft.x);
										rightX =  Math.min(mUpperLeft.x,mLowerLeft.x);
									}
									else if( inUpperLine )
										leftX = mUpperLeft.x;
									else if( inLowerLine )
										rightX = mLowerLeft.x;
									else if( l.bbox.y0 == mUpperLeft.y && l.bbox.y1 == mLowerLeft.y) {
										leftX = Math.max(mUpperLeft.x,mLowerLeft.x);
										rightX =  Math.min(mUpperLeft.x,mLowerLeft.x);
									}

									for (StructuredText.TextSpan r : l.spans) {
										mWalker.startLine();
										for (StructuredText.TextChar c : r.chars) {
											if (inUpperLine && inLowerLine) {
												if ((c.getQuadToRect().x0 <= leftX) && (c.getQuadToRect().x1 >= rightX) && !r.getText().isEmpty()) {
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
												}
											} else if (inUpperLine) {
												if (c.getQuadToRect().x0 >= leftX && !r.getText().isEmpty())
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
											} else if (inLowerLine) {
												if (c.getQuadToRect().x1 <= rightX && !r.getText().isEmpty())
													mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
											} else if (inBetween && !r.getText().isEmpty())
												mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
										}
										mWalker.endLine();
									}
									mWalker.endLineRect();
								}
							selectedBlockCount++;
						}
					}
				}

			tw.processEnds();
		}




	}
	/**
	 * Same walk as TextSelectionProcesser, except that the first branch takes x limits from
	 * mSelectBox instead of the corner points.
	 */
	public class TextSelectionProcesser2 {

		TextSelection mWalker;

		public TextSelectionProcesser2() {
		}

		public void select(TextSelection tw) {
			mWalker = tw;
			tw.processStart();

			if(getTextBlocks() == null)
				return;

			for (StructuredText.TextBlock s: getTextBlocks()) {
				if(isEnglish) {

					// checking for block not for lines
					if (mLongSelectBox.left >= s.bbox.x0 && mLongSelectBox.right <= s.bbox.x1) {
						for (StructuredText.TextLine l : s.lines) {
							boolean inUpperLine = l.bbox.contains(mUpperLeft.x, mUpperLeft.y);
							boolean inLowerLine = l.bbox.contains(mLowerLeft.x, mLowerLeft.y);

							//is line inside selection rectangle
							boolean inBetween = l.bbox.y0 >= mUpperLeft.y && l.bbox.y1 <= mLowerLeft.y;
							float leftX = Float.NEGATIVE_INFINITY;
							float rightX = Float.POSITIVE_INFINITY;
							if (inUpperLine && inLowerLine) {
								leftX = Math.min(mSelectBox.left, mSelectBox.right);
								rightX = Math.max(mSelectBox.left, mSelectBox.right);
							} else if (inUpperLine) {
								leftX = mSelectBox.left;
							} else if (inLowerLine)
								rightX = mSelectBox.right;

							for (StructuredText.TextSpan r : l.spans) {
								mWalker.startLine();
								for (StructuredText.TextChar c : r.chars) {
									if (inUpperLine && inLowerLine) {
										if ((c.getQuadToRect().x0 >= leftX) && (c.getQuadToRect().x1 <= rightX)) {
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

										}
									} else if (inUpperLine) {
										if (c.getQuadToRect().x0 >= leftX)
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

									} else if (inLowerLine) {
										if (c.getQuadToRect().x1 <= rightX) {
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
										}

									} else if (inBetween)
										mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);

								}
								mWalker.endLine();
							}
							mWalker.endLineRect();
						}
					}
				} else {
					// checking for block not for lines
					if (mLongSelectBox.right >= s.bbox.x0 && mLongSelectBox.left <= s.bbox.x1) {
						for (StructuredText.TextLine l : s.lines) {
							boolean inUpperLine = l.bbox.contains(mUpperLeft.x, mUpperLeft.y);
							if(!inUpperLine && l.bbox.contains(mUpperLeft.x-5, mUpperLeft.y))
								inUpperLine = true;
							boolean inLowerLine = l.bbox.contains(mLowerLeft.x, mLowerLeft.y);
							if(!inLowerLine && l.bbox.contains(mLowerLeft.x+5, mLowerLeft.y))
								inLowerLine = true;
							//is line inside selection rectangle
							boolean inBetween = l.bbox.y0 <= mUpperLeft.y && l.bbox.y1 >= mLowerLeft.y;
							float leftX = Float.NEGATIVE_INFINITY;
							float rightX = Float.POSITIVE_INFINITY;
							if(inUpperLine && inLowerLine){
								leftX =  Math.max(mUpperLeft.x,mLowerLeft.x);
								rightX =  Math.min(mUpperLeft.x,mLowerLeft.x);
							}
							else if( inUpperLine )
								leftX = mUpperLeft.x;
							else if( inLowerLine )
								rightX = mLowerLeft.x;
							else if( l.bbox.y0 == mUpperLeft.y && l.bbox.y1 == mLowerLeft.y) {
								leftX = Math.max(mUpperLeft.x,mLowerLeft.x);
								rightX =  Math.min(mUpperLeft.x,mLowerLeft.x);
							}

							for (StructuredText.TextSpan r : l.spans) {
								mWalker.startLine();
								for (StructuredText.TextChar c : r.chars) {
									if (inUpperLine && inLowerLine) {
										if ((c.getQuadToRect().x0 <= leftX) && (c.getQuadToRect().x1 >= rightX) && !r.getText().isEmpty()) {
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
										}
									} else if (inUpperLine) {
										if (c.getQuadToRect().x0 >= leftX && !r.getText().isEmpty())
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
									} else if (inLowerLine) {
										if (c.getQuadToRect().x1 <= rightX && !r.getText().isEmpty())
											mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
									} else if (inBetween && !r.getText().isEmpty())
										mWalker.onWord(r, c.getQuadToGrapicRect(), l.bbox);
								}
								mWalker.endLine();
							}
							mWalker.endLineRect();
						}
						selectedBlockCount++;
					}
				}
			}

			tw.processEnds();
		}

	}
	/**
	 * Callbacks for the selection walk; onWord receives the span, the character rectangle and the
	 * bounds of the line that holds it.
	 */
	public interface TextSelection
	{
		void processStart();

		void startLine();
		void startLineRect();

		void endLineRect();
		void onWord(StructuredText.TextSpan span, RectF bbox, Rect charAt);

		void endLine();

		void processEnds();
	}

	/**
	 * Result of addAnnotaion: the selection strings used, the annotation list after saving, and
	 * the selected text.
	 */
	public class AnnotationDetails {

		String addedAnnotations[];
		ArrayList<AnnotationsData> annotationsData;
		String selectedText;

		public String[] getAddedAnnotations() {
			return addedAnnotations;
		}

		public void setAddedAnnotations(String[] addedAnnotations) {
			this.addedAnnotations = addedAnnotations;
		}

		public String getSelectedText() {
			return selectedText;
		}

		public void setSelectedText(String selectedText) {
			this.selectedText = selectedText;
		}

		public ArrayList<AnnotationsData> getAnnotationsData() {
			return annotationsData;
		}

		public void setAnnotationsData(ArrayList<AnnotationsData> annotationsData) {
			this.annotationsData = annotationsData;
		}
	}

	public void deleteAnnotations(Annotation[] annotations){

	}
}
