/*
 * Moves a ProgressBar linearly from one value to another and calls the given callback whenever the
 * interpolated value equals exactly 100.
 */
package app.calronia.manahij.store;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class RoundedProgressBarAnimation extends Animation {
    private float mFrom;
    private float mTo;
    private ProgressBar mProgressBar;
    RoundedProgressCallBack callBack;

    public RoundedProgressBarAnimation(ProgressBar progressBar, float from, float to, RoundedProgressCallBack callBack) {
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
        this.callBack=callBack;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float value = mFrom + (mTo - mFrom) * interpolatedTime;
        // The callback may be null. With from 0 and to 100 it fires at interpolated time 1, before
        // that final progress is set.
        if (callBack!=null && value==100){
            callBack.progress();

        }
        mProgressBar.setProgress((int) value);
    }
}
