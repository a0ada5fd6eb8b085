/*
 * Shows a vertical seek bar whose thumb is a bitmap rendered from an inflated layout that displays
 * the current progress number. init inflates the text_size layout into this view and builds the
 * detached thumb view once. It then installs a change listener that calls getThumb on every
 * progress change, so each new thumb image is drawn from that one shared view. The hosting Context
 * must implement LeftMenuViewsListener, because every constructor casts it after init runs.
 */
package app.calronia.manahij.book.views.text.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;

import org.json.JSONObject;

public class TextSize extends RelativeLayout implements LeftMenuViewsListener {
    RelativeLayout mseekbar;
    VerticalSeekBar sb_seekslider;
    OnTextSizeItemClickListener mItemClickListener;
    LeftMenuViewsListener textListener;
    /**
     * Thumb layout inflated with no parent and reused by every getThumb call; its tvProgress text
     * is overwritten each time.
     */
    View thumbView;

    /**
     * The cast throws ClassCastException if the context is not a LeftMenuViewsListener; it runs
     * after init, so textListener is still null while init runs.
     */
    public TextSize(Context context) {
        super(context);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    private void init(Context context) {

        inflate(context, R.layout.text_size, this);
        mseekbar = (RelativeLayout) findViewById(R.id.seek);
        sb_seekslider = (VerticalSeekBar) findViewById(R.id.sb_seekslider);
        // A null parent with false keeps the thumb view out of the view hierarchy; it exists only
        // to be drawn into bitmaps.
        thumbView = LayoutInflater.from(context).inflate(R.layout.layout_seekbar_thumb, null, false);
        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText("0");

        sb_seekslider.setThumb(getThumb(0));
        sb_seekslider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Replaces the whole thumb drawable on each step: moving to 42 renders a fresh
                // bitmap showing 42.
                seekBar.setThumb(getThumb(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // Renders the thumb layout, showing the current progress, into a rotated bitmap drawable
    public Drawable getThumb(int progress) {

        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText("" + progress);

        // UNSPECIFIED lets the thumb layout report its natural size, which becomes the bitmap
        // size; a zero width or height would make createBitmap throw.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        toString();
        thumbView.setRotation(360 - 90);

        Bitmap bitmap = Bitmap.createBitmap(
                thumbView.getMeasuredWidth(),
                thumbView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The view has no parent, so it must be laid out by hand before draw, or it would draw
        // with zero bounds.
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }

    public void setOnActionItemClickListener(OnTextSizeItemClickListener listener) {
        mItemClickListener = listener;

    }

    public interface OnTextSizeItemClickListener {
        void onSizeClick(int size);
    }

    /**
     * Returning true reports every touch event as consumed.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return true;
        }

    };

    /**
     * The LeftMenuViewsListener callbacks below do nothing in this view.
     */
    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE textstyle, View v) {

    }

    @Override
    public void forwardbackward(JSONObject jsonObject) {

    }

    @Override
    public void searchResultforMedia(String path, Bitmap bitmap) {

    }

    @Override
    public void searchResultforMediaImages(String path) {

    }

    @Override
    public void pageNumberPostion(String number) {

    }
}
