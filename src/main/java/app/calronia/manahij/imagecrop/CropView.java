package app.calronia.manahij.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.calronia.manahij.R;

/**
 * Cover image cropper of the create-e-lesson dialogs. The picked image is shown under a frame (the
 * overlay, id cropme_overlay) that covers the whole view; the user moves it with one finger and
 * scales it with two. crop() returns what lies inside the frame, at the frame's size. A tap with no
 * move is a click (the dialogs open the image picker with it).
 */
public class CropView extends FrameLayout {

    private final ImageLayer imageLayer;
    private final OverlayView overlayView;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean moved;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageLayer = new ImageLayer(context);
        overlayView = new OverlayView(context);
        overlayView.setId(R.id.cropme_overlay);
        addView(imageLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                moved = true;
                imageLayer.invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the frame takes a 4:3 cover shape of the given width.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Width of the crop frame (the cropped image's width); at least 1 before layout. */
    public float getImageWidth() {
        return Math.max(1, getWidth() > 0 ? getWidth() : getMeasuredWidth());
    }

    /** Height of the crop frame (the cropped image's height); at least 1 before layout. */
    public float getImageHeight() {
        return Math.max(1, getHeight() > 0 ? getHeight() : getMeasuredHeight());
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /** Shows bitmap under the frame, placed as given (top-left at the frame's corner). */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        imageLayer.invalidate();
    }

    /** Scales the image so that it covers the whole frame, centred. */
    public void fitImage() {
        if (bitmap == null) {
            return;
        }
        float frameW = getImageWidth(), frameH = getImageHeight();
        float scale = Math.max(frameW / bitmap.getWidth(), frameH / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((frameW - bitmap.getWidth() * scale) / 2f, (frameH - bitmap.getHeight() * scale) / 2f);
        imageLayer.invalidate();
    }

    /** Draws what lies inside the frame into a new bitmap of the frame's size. */
    public void crop(OnCropListener listener) {
        if (bitmap == null || bitmap.isRecycled()) {
            listener.onFailure();
            return;
        }
        try {
            Bitmap result = Bitmap.createBitmap((int) getImageWidth(), (int) getImageHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            listener.onSuccess(result);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            listener.onFailure();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (bitmap != null && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
                        moved = true;
                    }
                    matrix.postTranslate(dx, dy);
                    imageLayer.invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private class ImageLayer extends View {
        ImageLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }
    }

    /** The crop frame; drawn red while setError(true) (no image chosen yet). */
    public static class OverlayView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean error;

        public OverlayView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        public void setError(boolean error) {
            this.error = error;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(error ? Color.RED : Color.WHITE);
            float inset = paint.getStrokeWidth() / 2f;
            canvas.drawRect(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), paint);
        }
    }
}
