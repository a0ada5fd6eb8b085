/*
 * A horizontal progress bar whose drawable is a layer list chosen by a rounded flag, with its
 * background and progress layers recolored from styleable attributes or from gray and blue
 * defaults. The inner RoundedProgressBarAnimation writes interpolated values into setProgress on
 * each frame. setAnimation(true) builds a 0 to 100 pass over 1500 ms and starts it, and the inner
 * class restarts the pass each time it reaches 100 while the flag stays true. The two-argument
 * animateProgress runs a single pass from the current progress.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import app.calronia.manahij.R;

public class RoundedHorizontalProgressBar extends ProgressBar implements RoundedProgressCallBack {

    RoundedProgressCallBack callBack;
    private int mBackgroundColor = Color.GRAY;
    private int mProgressColor   = Color.BLUE;
    private boolean mIsRounded = true;
    RoundedProgressBarAnimation progressBarAnimation;
    public RoundedHorizontalProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The code-only constructor reads no attributes, so the field defaults apply: rounded
     * drawable, gray background and blue progress.
     */
    private void init(Context context) {
        LayerDrawable layerDrawable ;

            if (mIsRounded) {
                layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_progress_bar_horizontal, null);
            } else {
                layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.progress_bar_horizontal, null);
            }


        setProgressDrawable(layerDrawable);
        setProgressColors(mBackgroundColor, mProgressColor);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes must be read before the drawable is chosen, because mIsRounded decides which
        // layer list is loaded.
        setUpStyleable(context, attrs);
        LayerDrawable layerDrawable;
        if (mIsRounded) {
            layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_progress_bar_horizontal, null);
        } else {
            layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.progress_bar_horizontal, null);
        }
        setProgressDrawable(layerDrawable);
        setProgressColors(mBackgroundColor, mProgressColor);
    }

    private void setUpStyleable(Context context, AttributeSet attrs) {
        // Reads by index into the RoundedHorizontalProgress styleable array. The defaults match
        // the field initializers, so missing attributes keep gray, blue and rounded.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RoundedHorizontalProgress);
        mBackgroundColor = a.getColor(0,Color.GRAY);
         mProgressColor = a.getColor(2, Color.BLUE);
        mIsRounded =a.getBoolean(1, true);
        a.recycle();
    }


    /**
     * The casts depend on the layer list. The background layer must be a GradientDrawable. The
     * progress layer must be a ScaleDrawable wrapping a GradientDrawable when rounded, or a
     * ClipDrawable otherwise. Any other shape throws ClassCastException.
     */
    public void setProgressColors(int backgroundColor, int progressColor) {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();

        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.background);
        backgroundDrawable.setColor(backgroundColor);

        if (mIsRounded) {
            ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            GradientDrawable progressDrawable = (GradientDrawable) scaleDrawable.getDrawable();
            progressDrawable.setColor(progressColor);
            setProgressDrawable(layerDrawable);
        }else {
            ClipDrawable progressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            // The clip layer is tinted with MULTIPLY rather than recolored, so the result mixes
            // the color with the layer's own pixels.
            progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            setProgressDrawable(layerDrawable);
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    boolean animation = false;

    /**
     * Overloads View.setAnimation with a flag. Passing false only clears the flag, so the running
     * pass ends at 100 without restarting instead of being cancelled at once.
     */
    public void setAnimation(boolean animate) {
      this.animation = animate;
      if (animation){
          animateProgress(1500, 0, 100);
          startAnimation(progressBarAnimation);
      }
    }

    /**
     * Only builds the animation and stores it in progressBarAnimation without starting it;
     * setAnimation starts it afterwards.
     */
    public void animateProgress(int duration, int from, int to) {
         progressBarAnimation = new RoundedProgressBarAnimation(this, from, to);
         progressBarAnimation.setDuration(duration);
    }

    /**
     * Starts one pass from the current progress to the target, such as 30 to 80 over the given
     * duration. If the target is 100 and the animation flag is set, the inner class restarts it as
     * well.
     */
    public void animateProgress(int duration,int to) {
        RoundedProgressBarAnimation progressBarAnimation = new RoundedProgressBarAnimation(this, getProgress(), to);
        progressBarAnimation.setDuration(duration);
        startAnimation(progressBarAnimation);



    }

    @Override
    public void progress() {
    }


    public class RoundedProgressBarAnimation extends Animation {
        private float mFrom;
        private float mTo;
        private ProgressBar mProgressBar;
        RoundedProgressCallBack callBack;

        public RoundedProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            mProgressBar = progressBar;
            mFrom = from;
            mTo = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The value is linear between the endpoints at the interpolated time: from 0 to 100 at
            // 0.25 gives 25, and exactly 100 appears only at time 1 for a pass ending at 100.
            float value = mFrom + (mTo - mFrom) * interpolatedTime;

            // restart while looping animation is enabled
            if (value == 100) {
                if (RoundedHorizontalProgressBar.this.animation)
                    start();

            }
            // The float is truncated, so 99.9 shows as 99.
            mProgressBar.setProgress((int) value);
        }
    }



}
