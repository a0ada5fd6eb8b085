/*
 * Records freehand ink and eraser strokes on a page overlay and draws them back. Each stroke is an
 * AnnotationsData record whose points are "x_y" strings plus the view size at recording time.
 * Touch events build strokes through startDraw, continueDraw and endDraw, and onDraw turns each
 * record into a smoothed path. On release, an eraser stroke removes drawing strokes whose bounds
 * overlap it. The page list is then saved through the hosting context's SaveEleDraw and, during a
 * call, published over MQTT. Strokes and erasures received as JSON from the other side are
 * rescaled from the sender's view size before they are added or applied.
 */
package app.calronia.manahij.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import page.AnnotationsData;
import page.NPage;

/**
 * The hosting Context must implement SaveEleDraw, because every constructor casts it. With any
 * other context, construction fails with ClassCastException.
 */
public class LayerDrawing extends View {
    Context mContext;
    /**
     * Type codes are kept as strings on the records. onDraw parses them as the integers 14 and 15.
     */
    public static final String ANNOT_DRAWING="14";
    public static final String ANNOT_ERASER="15";
    /**
     * Fixed stroke width for the dashed eraser trail, and the starting width of each Paint before
     * a stroke's own thickness is applied.
     */
    private static final float INK_THICKNESS=10f;
    private static final int INK_Layer_COLOR=0xff123456;
    AnnotationsData annotData;
    NPage currentPage;
    DocumentBook documentBook;
    /**
     * Opacity between 0 and 1. Only getInkOpacityColor reads it, and only 0.25, 0.5, 0.75 and 1
     * give a distinct alpha.
     */
    float opacity=1;
    public float getOpacity() {
        return this.opacity;
    }
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public LayerDrawing(Context context) {
        super(context);
        mContext=context;
        saveEleDraw=(SaveEleDraw)mContext;
    }

    public LayerDrawing(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        saveEleDraw=(SaveEleDraw)mContext;
    }

    public LayerDrawing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        saveEleDraw=(SaveEleDraw)mContext;
    }

    public LayerDrawing(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        saveEleDraw=(SaveEleDraw)mContext;
    }
    public NPage getCurrentPage() {
        return this.currentPage;
    }
    /**
     * Binds the view to a page and shares one list with it. When the page has no list, a new empty
     * one is attached to both. Only drawing strokes ("14") are rescaled; eraser records keep their
     * stored points.
     */
    public void setCurrentPage(NPage currentPage,DocumentBook documentBook) {
        this.currentPage = currentPage;
        this.documentBook=documentBook;
        if (currentPage != null && currentPage.getannotationsData()!=null) {
            setAnnotationsData(currentPage.getannotationsData());
        } else {

            ArrayList<AnnotationsData> allAnnotData = new ArrayList<>();
            if (currentPage != null) {
                currentPage.setannotationsData(allAnnotData);
            }
            setAnnotationsData(allAnnotData);
        }
        // Records with no width or a non-positive height cannot be scaled, so they are skipped.
        for (AnnotationsData annotData : annotationsData) {

            if (annotData.getWidth() == null || annotData.getHeight() <= 0) {
                continue;
            }

            // The rounded ratios are passed on, but convertToDevicePoint overwrites them, so only
            // the recorded width and height decide the new coordinates.
            float deviceX = getWidth() / annotData.getWidth();
            float deviceY = getHeight() / annotData.getHeight();
            deviceX = Math.round(deviceX);
            deviceY = Math.round(deviceY);

            // Strokes are rescaled whenever the recorded width or height differs from the view's.
            // A recorded width of 540 on a 1080 view, or 1000 on 1080, rescales the points.
            if (annotData.getPoints() != null && (annotData.getWidth() != getWidth() || annotData.getHeight() != getHeight())) {

                switch (annotData.getAnnot_type()) {

                    case ANNOT_DRAWING:
                        // Before layout the view is 0 by 0, so points and size stay as recorded
                        // and are rescaled on a later call.
                        if(getWidth()>0 && getHeight()>0){

                            String[] devPoints = processPoints(annotData,deviceX,deviceY);
                            annotData.setPoints(devPoints);
                        }

                        // Storing the view size makes a repeat call with the same size pass the
                        // size check and leave the points alone.
                        if(getWidth()>0){
                            annotData.setWidth((float)getWidth());
                        }

                        if(getHeight()>0){
                            annotData.setHeight(getHeight());
                        }

                        break;

                }

            }
        }
        invalidate();
    }
    /**
     * Maps every point of the record into the view's current size and keeps the stroke's point
     * order.
     */
    public String[] processPoints(AnnotationsData annotData,float deviceX,float deviceY) {

        // convert the points to device
        ArrayList<String> devicePoints = new ArrayList<String>();

        // get the coordinates points
        String pointCoordinates[] = annotData.getPoints();

        for (String pointCoordinate : pointCoordinates)

            devicePoints.add(convertToDevicePoint(pointCoordinate, deviceX, deviceY, annotData));


        // convert back the points to array
        String devPoints[] = new String[devicePoints.size()];

        return devicePoints.toArray(devPoints);
    }
    /**
     * Turns a point into a percentage of the recorded size, then applies that percentage to the
     * view size. For example, "270_400" recorded on 540x800 gives 50% and 50%, which on a
     * 1080x1600 view becomes "540.0_800.0". A point without "_" throws
     * ArrayIndexOutOfBoundsException.
     */
    public String convertToDevicePoint(String strPoint, float deviceX, float deviceY, AnnotationsData annotData) {

        String devPoint;
        // split the points to x and y coordinates
        String pointCoordinates[] = strPoint.split("_");

        float ratioX = ((Float.parseFloat(pointCoordinates[0]) / annotData.getWidth()) * 100);
        float ratioY = ((Float.parseFloat(pointCoordinates[1]) / annotData.getHeight()) * 100);

        deviceX = (ratioX * this.getWidth()) / 100;
        deviceY = (ratioY * this.getHeight()) / 100;

        devPoint = deviceX + "_" + deviceY;
        return devPoint;
    }
    SaveEleDraw saveEleDraw;
    /**
     * Every stroke shown by this view, in drawing order. After setCurrentPage it is the same list
     * object the page holds.
     */
    public ArrayList<AnnotationsData> annotationsData=new ArrayList<AnnotationsData>();

    public ArrayList<AnnotationsData> getAnnotationsData() {
        return this.annotationsData;
    }
    public void setAnnotationsData(ArrayList<AnnotationsData> annotationsData) {
        this.annotationsData = annotationsData;
    }
    public enum DrawingMode{
        ENABLE, DISABLE
    }
    /**
     * Touches are ignored until this is set to ENABLE.
     */
    DrawingMode drawingMode= DrawingMode.DISABLE;

    public DrawingMode getDrawingMode() {
        return this.drawingMode;
    }
    public void setDrawingMode(DrawingMode drawingMode) {
        this.drawingMode = drawingMode;
    }
    /**
     * Read once per stroke in startDraw, so toggling it mid-stroke affects only the next stroke.
     */
    public boolean eraserMode=false;

    public boolean isEraserMode() {
        return this.eraserMode;
    }
    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }
    public float ink_thickness=8f;
    public float getInk_thickness() {
        return this.ink_thickness;
    }

    public void setInk_thickness(float ink_thickness) {
        this.ink_thickness = ink_thickness;
    }

    public String ink_color="#ff4444";
    public String getInk_color() {
        return this.ink_color;
    }
    public void setInk_color(String ink_color) {
        this.ink_color = ink_color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX=event.getX();
        float eventY=event.getY();
        // only single-finger touches draw
        if(drawingMode!=null && drawingMode== DrawingMode.ENABLE && event.getPointerCount()<=1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startDraw(eventX,eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueDraw(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                    endDraw(eventX, eventY);
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }else{
            return false;
        }
    }
    /**
     * One point list per stroke started in this view, added to and never cleared. Only the last
     * list is read.
     */
    public ArrayList<ArrayList<String>> mDrawing;
    /**
     * Captures the current view size, thickness and colour on the new record. The record is added
     * to annotationsData at once, so onDraw shows the stroke while the finger is still down. Later
     * calls find this same object again through the annotData field.
     */
    public void startDraw(float eventX, float eventY) {
        annotData = new AnnotationsData(ANNOT_DRAWING);
        annotData.setUid(UserFunctions.generateAnnotationId(8));
        annotData.setWidth((float) getWidth());
        annotData.setAnnot_rect(new String[]{});
        annotData.setHeight(getHeight());
        annotData.setThickness(getInk_thickness());
        annotData.setColor(getInk_color());
        if(eraserMode) {
            annotData.setAnnot_type(ANNOT_ERASER);
        } else {
            annotData.setAnnot_type(ANNOT_DRAWING);
        }
        if (mDrawing == null) {
            mDrawing = new ArrayList<ArrayList<String>>();
        }
        ArrayList<String> pointPath=new ArrayList<>();
        pointPath.add(eventX+"_"+eventY);
        mDrawing.add(pointPath);
        annotData.setPoints(pointPath.toArray(new String[pointPath.size()]));
        annotationsData.add(annotData);
        invalidate();
    }
    public void continueDraw(float eventX, float eventY) {
        if(mDrawing!=null && mDrawing.size()>0){
            // The last list in mDrawing is the stroke in progress, and annotData is its entry in
            // annotationsData.
            ArrayList<String> pointPath=mDrawing.get(mDrawing.size() -1 );
            pointPath.add(eventX+"_"+eventY);
            // annotData is the object held in the list, so this already updates the drawn stroke.
            // The indexOf lookup writes the same array onto that same entry.
            annotData.setPoints(pointPath.toArray(new String[pointPath.size()]));
            int index=annotationsData!=null ? annotationsData.indexOf(annotData) : -1;
            if(index>=0){
                annotationsData.get(index).setPoints(pointPath.toArray(new String[pointPath.size()]));
            }
            invalidate();
        }
    }
    /**
     * The release coordinates are not added; the stroke ends at the last move point. Eraser
     * strokes go to checkIntersection. Drawing strokes are published during a call. Either way,
     * the page is then saved.
     */
    public void endDraw(float eventX, float eventY) {
        if(annotData!=null && annotData.getAnnot_type()==ANNOT_ERASER){
            checkIntersection(annotData,true);
        }else{
            if (annotationsData!=null && annotationsData.size()>0) {
				int index=annotationsData.indexOf(annotData);
				if(index>=0){
					annotationsData.get(index).setPoints(annotData.getPoints());
				}
				invalidate();
				// The application object must be a LorrobexApplication, or this cast throws
				// ClassCastException.
				LorrobexApplication applicationState = ((LorrobexApplication) mContext.getApplicationContext());
				CouchbaseMain.getInstance(mContext);
				try {
					// Only sent while the user is in a call. Any JSON or publish failure is caught
					// and printed, so the local save below still runs.
					if (applicationState.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
						JSONObject drawJson = new JSONObject();
						JSONObject operationDataJson = new JSONObject();
						// Type 10 marks a new ink stroke. Width and height go out as integers, so
						// the receiver can rescale the points from this view's size.
						operationDataJson.put("typeOfAnnotation", 10);
						operationDataJson.put("width", annotData.getWidth().intValue());
						operationDataJson.put("height", (int) annotData.getHeight());
						ArrayList<String> points = new ArrayList<String>();
						for (String point: annotData.getPoints()) {
							points.add(point);
						}
						String arr = new Gson().toJson(points);
						operationDataJson.put("points", new JSONArray(arr));
						operationDataJson.put("uid", annotData.getUid());
						JSONObject penInfo = new JSONObject();
						penInfo.put("thickness", annotData.getThickness());
						penInfo.put("color", annotData.getColor());
						// penInfo is embedded as a JSON string, not an object.
						// startDrawFromDrawingPad accepts both forms.
						operationDataJson.put("penInfo", penInfo.toString());
						// A stroke tied to a known page and book is sent as operation 4 on
						// "annotations". Otherwise it goes out as operation 15 on "paint_board".
						if(currentPage!=null && currentPage.getId()!=null && documentBook!=null && documentBook.getbId()!=null){
							operationDataJson.put("pageNumber", currentPage.getId());
							operationDataJson.put("bId", documentBook.getbId());
							drawJson.put("operation_code", 4);
							drawJson.put("topic", "annotations");
						} else {
							drawJson.put("operation_code", 15);
							drawJson.put("topic", "paint_board");
						}


						drawJson.put("operation_data", operationDataJson);
						drawJson.put("OpMsg", "CALL");

						applicationState.getMqttSubscriptionService().publishMsg(applicationState.getMainChannel(), drawJson.toString(), getContext());
						points.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
        // The page gets the current list, and its drawing flag is 1 when any record remains and 0
        // when the list is empty. It is then handed to the host for saving.
        if(currentPage!=null && saveEleDraw!=null) {
            currentPage.setannotationsData(annotationsData);
            if (annotationsData!=null && annotationsData.size() > 0) {
                currentPage.setDrawing(1);
            } else {
                currentPage.setDrawing(0);
            }
            saveEleDraw.saveEleDraw(currentPage);
        }
    }

    /**
     * Removes every drawing stroke whose bounding box overlaps the eraser's bounding box. The test
     * uses boxes, not the actual lines. For example, eraser bounds (0,0)-(100,100) and stroke
     * bounds (50,50)-(200,200) overlap, so that stroke is removed even if no line crosses.
     */
    public void checkIntersection(AnnotationsData erasingData, boolean shouldBroadCast) {
        ArrayList<String> uidList = new ArrayList<String>();
        if(annotationsData!=null && annotationsData.size()>0 && erasingData!=null && erasingData.getPoints()!=null){
            // The eraser record leaves the list first, so it is neither drawn nor tested as a
            // target.
            annotationsData.remove(erasingData);
            invalidate();
            Path eraserPath = getPathfromPoints(erasingData);
            // Iterates a shallow copy so that strokes can be removed from the live list inside the
            // loop.
            ArrayList<AnnotationsData> clonedAnnotationsData=(ArrayList<AnnotationsData>) annotationsData.clone();
            for(AnnotationsData annotData:clonedAnnotationsData){
                if (annotData.getPoints()!=null &&
                        annotData.getPoints().length > 0 && annotData.getAnnot_type()!=null && annotData.getAnnot_type().equalsIgnoreCase(ANNOT_DRAWING)) {
                    // A single-point stroke has an empty path, so it is removed only when its
                    // point lies inside the eraser's bounds.
                    if(annotData.getPoints().length<=1){
						RectF eraserRect = new RectF();
						eraserPath.computeBounds(eraserRect, true);
                        PointF mPoint=getPointFofString(annotData.getPoints()[0]);
                        if(eraserRect.contains(mPoint.x, mPoint.y)){
                            annotationsData.remove(annotData);
                            uidList.add(annotData.getUid());
                            invalidate();
                        }
                    }else{
                        Path thePath = getPathfromPoints(annotData);
                        if (thePath != null) {
                            RectF thePathBounds = new RectF();
                            thePath.computeBounds(thePathBounds, true);
                            RectF eraserPathBounds = new RectF();
                            eraserPath.computeBounds(eraserPathBounds, true);
                            // RectF.intersect narrows its receiver only when it returns true. Both
                            // boxes are rebuilt for each stroke, so one stroke's result cannot
                            // affect the next.
                            if (eraserPathBounds.intersect(thePathBounds) || thePathBounds.intersect(eraserPathBounds)) {
                                annotationsData.remove(annotData);
                                uidList.add(annotData.getUid());
                                invalidate();
                            }
                        }
                    }
                }
            }
            // The application object must be a LorrobexApplication for this cast to succeed.
            LorrobexApplication applicationState = ((LorrobexApplication) mContext.getApplicationContext());
            try {
                if(applicationState.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                    // shouldBroadCast is false for erasures received from the call, so they are
                    // not published again.
                    if(applicationState.getMainChannel()!=null && shouldBroadCast){
                        JSONObject drawJson = new JSONObject();
                        JSONObject operationDataJson=new JSONObject();
                        // Type 11 marks an erasure. uid_list names the removed strokes.
                        operationDataJson.put("typeOfAnnotation",11);
                        ArrayList<String> points=new ArrayList<String>();
                        // This reads the annotData field, not the loop variable. When endDraw
                        // calls in, that field is the eraser stroke passed as erasingData, so its
                        // points and size are sent.
                        for (String point: annotData.getPoints()) {
                            points.add(point);
                        }

                        operationDataJson.put("uid_list", new JSONArray(uidList));

                        String arr = new Gson().toJson(points);
                        operationDataJson.put("points",new JSONArray(arr));
                        operationDataJson.put("width",annotData.getWidth().intValue());
                        operationDataJson.put("height",(int)annotData.getHeight());
                        // Operation 4 is used when the host is a CreateELEBook, and operation 15
                        // on "paint_board" otherwise. The topic is added in the CreateELEBook
                        // branch only when the page and book ids are known.
                        if (getContext() instanceof CreateELEBook) {
                            drawJson.put("operation_code", 4);
							JSONObject penInfo = new JSONObject();
							penInfo.put("thickness", annotData.getThickness());
							penInfo.put("color", annotData.getColor());
                        	operationDataJson.put("penInfo", penInfo.toString());
                            if(currentPage!=null && currentPage.getId()!=null && documentBook!=null && documentBook.getbId()!=null){
                                operationDataJson.put("pageNumber", currentPage.getId());
                                operationDataJson.put("bId", documentBook.getbId());
                                drawJson.put("topic", "annotations");
                            }
                        } else {
                            drawJson.put("operation_code", 15);
                            drawJson.put("topic", "paint_board");
                        }
                        drawJson.put("operation_data", operationDataJson);
                        drawJson.put("OpMsg", "CALL");
                        applicationState.getMqttSubscriptionService().publishMsg(applicationState.getMainChannel(), drawJson.toString(), getContext());
                        points.clear();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }
    }

    /**
     * Builds the same smoothed path that onDraw draws. Each point after the first becomes a
     * quadratic curve ending at the midpoint between it and the previous point, and the last point
     * is joined with a straight line. For example, (0,0),(10,0),(10,10) gives moveTo(0,0),
     * quadTo(0,0,5,0), quadTo(10,0,10,5), lineTo(10,10).
     */
    public Path getPathfromPoints(AnnotationsData annotationData) {
        Path thePath=new Path();
        if(annotationData.getPoints()!=null){
            ArrayList<String> pathArray= new ArrayList<String>(Arrays.asList(annotationData.getPoints()));
            if(pathArray.size()>=2){
                Iterator<String> iterator = pathArray.iterator();
                PointF firstPoint=getPointFofString(iterator.next());
                // A factor of 1 leaves the coordinates unchanged.
                float thicknessFactor=1f;
                float mX=thicknessFactor*firstPoint.x;
                float mY=thicknessFactor*firstPoint.y;
                thePath.moveTo(mX, mY);
                while(iterator.hasNext())
                {
                    PointF nextPoint=getPointFofString(iterator.next());
                    float nX=thicknessFactor*nextPoint.x;
                    float nY=thicknessFactor*nextPoint.y;
                    thePath.quadTo(mX, mY, (nX +mX)/2, (nY+mY)/2);
                    mX=nX;
                    mY=nY;
                }
                thePath.lineTo(mX, mY);
            }else{
                // With one point, the result is discarded and the path stays empty.
                getPointFofString(pathArray.get(0));
            }
        }
        return thePath;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraw the layer
        if(annotationsData!=null){
            for(AnnotationsData annotData:annotationsData){
                if(annotData!=null){
                    Path mPath=new Path();
                    Paint sPaint=new Paint();
                    sPaint.setAntiAlias(true);
                    sPaint.setDither(true);
                    sPaint.setStrokeJoin(Paint.Join.ROUND);
                    sPaint.setStrokeCap(Paint.Cap.ROUND);
                    sPaint.setStyle(Paint.Style.FILL);
                    sPaint.setStrokeWidth(INK_THICKNESS);
                    switch(Integer.parseInt(annotData.getAnnot_type())){
                        case 15:
                        case 14:
                            // Eraser records are drawn as a dashed trail in a fixed colour and
                            // width. Drawing records use their own thickness and colour, and
                            // Color.parseColor throws on a colour string it cannot read.
                            if(annotData.getAnnot_type()==ANNOT_ERASER){
                                sPaint.setStrokeWidth(INK_THICKNESS);
                                sPaint.setColor(INK_Layer_COLOR);
                                sPaint.setPathEffect(new DashPathEffect(new float[]{10f, 40f}, 0));
                            } else {
                                sPaint.setStrokeWidth(annotData.getThickness());
                                sPaint.setColor(Color.parseColor(annotData.getColor()));
                                sPaint.setPathEffect(null);
                            }

                            if(annotData.getPoints()!=null){
                                ArrayList<String> pathArray= new ArrayList<String>(Arrays.asList(annotData.getPoints()));
                                if(pathArray.size()>=2){
                                    Iterator<String> iterator = pathArray.iterator();
                                    PointF firstPoint=getPointFofString(iterator.next());
                                    float thicknessFactor=1f;
                                    float mX=thicknessFactor*firstPoint.x;
                                    float mY=thicknessFactor*firstPoint.y;
                                    mPath.moveTo(mX, mY);
                                    while(iterator.hasNext())
                                    {
                                        PointF nextPoint=getPointFofString(iterator.next());
                                        float nX=thicknessFactor*nextPoint.x;
                                        float nY=thicknessFactor*nextPoint.y;
                                        mPath.quadTo(mX, mY, (nX +mX)/2, (nY+mY)/2);
                                        mX=nX;
                                        mY=nY;
                                    }
                                    mPath.lineTo(mX, mY);
                                }else{
                                    // A single point is drawn as a filled dot, with diameter equal
                                    // to the thickness, because the paint is still in FILL style
                                    // here.
                                    PointF bPoint=getPointFofString(pathArray.get(0));
                                    canvas.drawCircle(bPoint.x, bPoint.y, annotData.getThickness()/2f, sPaint);
                                }
                                // The switch to STROKE comes after the dot, so multi-point strokes
                                // are outlined rather than filled. For a single point, the path is
                                // empty and adds nothing.
                                sPaint.setStyle(Paint.Style.STROKE);
                                canvas.drawPath(mPath, sPaint);
                            }
                    }
                }
            }
        }
    }
    /**
     * Adds an alpha byte after "#" based on the opacity field. For example, "#ff4444" at 0.5
     * becomes "#80ff4444". Any opacity other than 0.25, 0.5 or 0.75 gives FF. Exact equality works
     * because these values are exactly representable.
     */
    public String getInkOpacityColor(String ink_color){
        double opacity=getOpacity();
        if(opacity==0.25){
            ink_color=ink_color.replace("#", "#40");
        }else if(opacity==0.5){
            ink_color=ink_color.replace("#", "#80");
        }else if(opacity==0.75){
            ink_color=ink_color.replace("#", "#BF");
        }else if(opacity==1){
            ink_color=ink_color.replace("#", "#FF");
        }else{
            ink_color=ink_color.replace("#", "#FF");
        }
        return ink_color;
    }
    /**
     * For a nine-character "#AARRGGBB" colour, the old alpha is dropped and replaced from the
     * argument. For example, "#80ff4444" at 0.75 becomes "#BFff4444". For a seven-character
     * colour, the alpha comes from the opacity field through getInkOpacityColor, not from the
     * argument. Other lengths leave the colour unchanged.
     */
    public void setColorOpacity(float opacity) {

        if(getInk_color().length()==9){
            String createInkColor=getInk_color().substring(3,getInk_color().length());
            double newOpacity=opacity;
            if(newOpacity==0.25){
                createInkColor="#40"+createInkColor;
            }else if(newOpacity==0.5){
                createInkColor="#80"+createInkColor;
            }else if(newOpacity==0.75){
                createInkColor="#BF"+createInkColor;
            }else if(newOpacity==1){
                createInkColor="#FF"+createInkColor;
            }else{
                createInkColor="#FF"+createInkColor;
            }
            setInk_color(createInkColor);
        }else if(getInk_color().length()==7){
            String createInkColor=getInkOpacityColor(getInk_color());
            setInk_color(createInkColor);
        }
    }
    /**
     * Returns null unless the string splits into exactly two parts. A part that is not a number
     * throws NumberFormatException.
     */
    public PointF getPointFofString(String pString){
        if(pString!=null && pString.length()>0){
            String [] pointsArr =pString.split("_");
            if(pointsArr.length==2){
                return new PointF(Float.parseFloat(pointsArr[0]),Float.parseFloat(pointsArr[1]));
            }
        }
        return null;
    }
    /**
     * Adds a stroke received from the call. penInfo may arrive as a nested object or as a JSON
     * string. The stroke is dropped, with only a redraw, when its colour cannot be parsed or any
     * point is malformed. A missing uid gets a new generated one.
     */
    public void startDrawFromDrawingPad(String jsonString) {
        try {
            JSONObject  mainObjects=new JSONObject(jsonString);
            if(mainObjects.has("operation_data")){
                JSONObject  operation_data =mainObjects.getJSONObject("operation_data");
                JSONArray pointsJsonArray=operation_data.getJSONArray("points");
                JSONObject penInfo=null;
                try{
                    penInfo=operation_data.getJSONObject("penInfo");
                }catch (Exception e){
                    penInfo=new JSONObject(operation_data.getString("penInfo"));
                }
                int height=operation_data.getInt("height");
                int width=operation_data.getInt("width");
                AnnotationsData annotationsData=new AnnotationsData(ANNOT_DRAWING);
                annotationsData.setHeight(height);
                annotationsData.setWidth((float)width);
                String color=penInfo.getString("color");
                String[] points=convertJsonArrayToStringArray(pointsJsonArray);
                if(!isParsableColor(color) || !hasDrawablePoints(points)){
                    invalidate();
                    return;
                }
                annotationsData.setColor(color);
                annotationsData.setThickness(penInfo.getInt("thickness"));
                annotationsData.setPoints(points);
                if(operation_data.has("uid")){
                    annotationsData.setUid(operation_data.getString("uid"));
                } else {
                    annotationsData.setUid(UserFunctions.generateAnnotationId(8));
                }
                annotationsData.setAnnot_rect(new String[]{});
                if(penInfo==null){
                    annotationsData.setAnnot_type(ANNOT_ERASER);
                }else{
                    annotationsData.setAnnot_type(ANNOT_DRAWING);
                }
                ArrayList<AnnotationsData> newAnnotationsData=new ArrayList<>();
                newAnnotationsData.add(annotationsData);
                this.annotationsData.addAll(newAnnotationsData);

                // Rescales every record, not just the new one. Records already at the view's size
                // map onto themselves: "540_800" recorded on 1080x1600 stays at 540.0_800.0 on a
                // 1080x1600 view.
                for (AnnotationsData annotData : this.annotationsData) {

                    if (annotData.getWidth() == null || annotData.getHeight() <= 0) {
                        continue;
                    }
                    float deviceX = getWidth() / annotData.getWidth();
                    float deviceY = getHeight() / annotData.getHeight();
                    deviceX = Math.round(deviceX);
                    deviceY = Math.round(deviceY);
                    if (annotData.getPoints() != null) {
                        if(getWidth()>0 && getHeight()>0){
                            String[] devPoints = processPoints(annotData,deviceX,deviceY);
                            annotData.setPoints(devPoints);
                        }
                        if(getWidth()>0){
                            annotData.setWidth((float)getWidth());
                        }
                        if(getHeight()>0){
                            annotData.setHeight(getHeight());
                        }
                    }

                }


            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }
    /**
     * Color.parseColor signals an unknown colour with IllegalArgumentException. Catching it turns
     * that into false.
     */
    private boolean isParsableColor(String color) {
        if (color == null) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    /**
     * Empty or null arrays are rejected. Every point must parse to an x and a y.
     */
    private boolean hasDrawablePoints(String[] points) {
        if (points == null || points.length == 0) {
            return false;
        }
        try {
            for (String point : points) {
                if (getPointFofString(point) == null) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
    /**
     * Returns null for a null array. Each element is read with optString, so elements become
     * strings whatever their JSON type.
     */
    public String[] convertJsonArrayToStringArray(JSONArray jsonArray) {
        String[] stringArray=null;
        if (jsonArray != null) {
            int len = jsonArray.length();
            stringArray = new String[len];
            for (int i = 0; i < len; i++) {
                stringArray[i] = jsonArray.optString(i);
            }
        }
        return stringArray;
    }
    /**
     * Applies an erasure received from the call to this view. The remote eraser points are
     * rescaled to this view's size and tested by bounding box, without using the sender's
     * uid_list. The eraser record is never added to annotationsData, so checkIntersection's
     * initial remove does nothing.
     */
    public void publishEraseDrawingFromDrawingPad(String jsonString) {
        LorrobexApplication applicationState = ((LorrobexApplication) mContext.getApplicationContext());
        AnnotationsData annotationsData;
        JSONArray pointsJsonArray=null;
        JSONObject  operation_data = null;
        try {
            JSONObject  mainObjects=new JSONObject(jsonString);
            annotationsData=new AnnotationsData(ANNOT_DRAWING);
            if(mainObjects.has("operation_data")){
                operation_data =mainObjects.getJSONObject("operation_data");
                pointsJsonArray=operation_data.getJSONArray("points");
                annotationsData.setWidth((float)operation_data.getInt("width"));
                annotationsData.setHeight(operation_data.getInt("height"));
            }
            annotationsData.setPoints(convertJsonArrayToStringArray(pointsJsonArray));
            checkIntersection(adjustScaleAndGetDrawingPoints(annotationsData),false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mutates and returns the same record. Its points are mapped from the recorded size to the
     * view size, and the view size is then stored on it. Before layout the points are left as they
     * are.
     */
    public AnnotationsData adjustScaleAndGetDrawingPoints(AnnotationsData annotData) {
        if (annotData.getWidth() == null || annotData.getHeight() <= 0) {
            return annotData;
        }

        float deviceX = getWidth() / annotData.getWidth();
        float deviceY = getHeight() / annotData.getHeight();
        deviceX = Math.round(deviceX);
        deviceY = Math.round(deviceY);

        if (annotData.getPoints() != null) {
            if(getWidth()>0 && getHeight()>0){
                String[] devPoints = processPoints(annotData,deviceX,deviceY);

                annotData.setPoints(devPoints);
            }

            if(getWidth()>0){
                annotData.setWidth((float)getWidth());
            }

            if(getHeight()>0){
                annotData.setHeight(getHeight());
            }
        }

        return annotData;
    }
    /**
     * True when any record is held, including an eraser stroke still in progress.
     */
    public boolean isContainsDrawing() {
        if (annotationsData!=null && annotationsData.size() > 0) {
            return true;
        }
        return false;
    }
}
