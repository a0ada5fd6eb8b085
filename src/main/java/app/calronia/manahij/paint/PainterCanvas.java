package app.calronia.manahij.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Free-hand drawing surface of an e-lesson page. Strokes are drawn into a bitmap the size of the
 * view; each finished stroke is recorded in an UndoManager as the picture before and after it, so
 * undo and redo restore those pictures. The drawing is written out as a PNG with saveBitmap. A
 * host that is a PaintCallBack is told when the user starts to draw.
 */
public class PainterCanvas extends View {

    private static final String PAINT_OBJECT_TYPE = "paint";

    /** Where the page's drawing is stored; set by the host and read when saving. */
    public String objContentPath;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Path currentPath = new Path();
    private final UndoManager undoManager;

    private Bitmap drawingBitmap;
    private Canvas drawingCanvas;
    private float lastX;
    private float lastY;
    private boolean drawingExists;
    private boolean changed;
    private boolean undoEnabled;
    private boolean redoEnabled;
    private byte[] pictureBeforeStroke;

    public PainterCanvas(Context context) {
        this(context, null);
    }

    public PainterCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(6f);
        undoManager = new UndoManager(null, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resized);
        if (drawingBitmap != null) {
            canvas.drawBitmap(drawingBitmap, 0, 0, bitmapPaint);
        }
        drawingBitmap = resized;
        drawingCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingBitmap != null) {
            canvas.drawBitmap(drawingBitmap, 0, 0, bitmapPaint);
        }
        canvas.drawPath(currentPath, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getContext() instanceof PaintCallBack) {
                    ((PaintCallBack) getContext()).startedPaint();
                }
                pictureBeforeStroke = toPng(drawingBitmap);
                currentPath.reset();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(x, y);
                drawingCanvas.drawPath(currentPath, strokePaint);
                currentPath.reset();
                drawingExists = true;
                changed = true;
                recordStroke(pictureBeforeStroke, toPng(drawingBitmap));
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void recordStroke(byte[] before, byte[] after) {
        undoManager.setUndoRedoAction(pictureAction(before, "before"));
        undoManager.setUndoRedoAction(pictureAction(after, "after"));
    }

    private static UndoRedoObjectAction pictureAction(byte[] picture, String state) {
        UndoRedoObjectData data = new UndoRedoObjectData();
        data.setuRObjDataType(PAINT_OBJECT_TYPE);
        data.setPaintBuffer(picture);
        UndoRedoObjectAction action = new UndoRedoObjectAction();
        action.setRuObject(data);
        action.setRuObjActionName(PAINT_OBJECT_TYPE);
        action.setRuObjState(state);
        return action;
    }

    private static byte[] toPng(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Puts back the picture an undo/redo entry holds. */
    public void performUndoRedoActioForObjects(UndoRedoObjectAction action) {
        if (action == null || action.getRuObject() == null
                || !PAINT_OBJECT_TYPE.equals(action.getRuObject().getuRObjDataType()) || drawingCanvas == null) {
            return;
        }
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        byte[] picture = action.getRuObject().getPaintBuffer();
        if (picture != null) {
            Bitmap restored = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            if (restored != null) {
                drawingCanvas.drawBitmap(restored, 0, 0, bitmapPaint);
            }
        }
        drawingExists = picture != null;
        changed = true;
        invalidate();
    }

    /** Told by the undo history whether an undo and a redo can be done now. */
    public void setUndoRedoBtnEnableOrDisable(boolean undoEnabled, boolean redoEnabled) {
        this.undoEnabled = undoEnabled;
        this.redoEnabled = redoEnabled;
    }

    /** Softens the stroke edges: a radius of 0 or less draws sharp strokes. */
    public void setPresetBlur(BlurMaskFilter.Blur style, int radius) {
        strokePaint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, style) : null);
        invalidate();
    }

    /** Wipes everything drawn. */
    public void clearView() {
        currentPath.reset();
        if (drawingCanvas != null) {
            drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawingExists = false;
        changed = true;
        invalidate();
    }

    /** Forgets the strokes after they were saved; the next drawing starts empty. */
    public void clearDrawingPoints() {
        currentPath.reset();
        pictureBeforeStroke = null;
        drawingExists = false;
    }

    public boolean isDrawingExists() {
        return drawingExists;
    }

    /** Marks the drawing as changed or as saved. */
    public void changed(boolean changed) {
        this.changed = changed;
    }

    /** Writes the drawing as a PNG file at localPath. */
    public void saveBitmap(String localPath) throws FileNotFoundException {
        if (drawingBitmap == null) {
            return;
        }
        FileOutputStream out = new FileOutputStream(localPath);
        try {
            drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
