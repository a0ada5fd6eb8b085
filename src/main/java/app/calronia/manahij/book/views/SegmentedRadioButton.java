/*
 * A RadioGroup that, once inflated, gives its children segment backgrounds by position, so a row
 * of radio buttons looks like one segmented control. Backgrounds are assigned only once, after
 * inflation; children added in code later keep whatever background they have.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import app.calronia.manahij.R;

public class SegmentedRadioButton extends RadioGroup {
    public SegmentedRadioButton(Context context) {
        super(context);
    }

    public SegmentedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set when exactly two children exist at inflation time.
     */
    boolean hasTwo = false;

    /**
     * Children from XML exist only once inflation has finished, so backgrounds are applied here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        changeButtonsImages();
    }

    private void changeButtonsImages(){

        int count = super.getChildCount();
        if (count == 2)
            hasTwo = true;

        // With three children: child 0 is left, child 1 middle and child 2 right. With two there
        // is no middle. A single child gets the unselected-left image, and zero children get
        // nothing.
        if (count > 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left1);
            for (int i = 1; i < count - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle1);
            }
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right1);
        } else if (count == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_unselect_left);
        }
    }
}
