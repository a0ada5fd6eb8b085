/*
 * Restyles its RadioButton children whenever the group finishes inflating or gains or loses a
 * child, so buttons added in code get the same look as those in the layout. Each button gets a
 * fresh two-state background and a text colour list, both built from one tint.
 */
package app.calronia.manahij.book.views.segmentedview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as one segmented control: each button loses its round check mark
 * and becomes a bordered segment, filled when checked. Checking and the check listener are those
 * of RadioGroup.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int TINT_COLOR = Color.parseColor("#33B5E5");
    private static final int CHECKED_TEXT_COLOR = Color.WHITE;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateBackground();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateBackground();
    }

    /** Styles every radio button as a segment. */
    public void updateBackground() {
        // A 1dp border, converted to pixels for this screen.
        int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Other children are left untouched.
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            // Removes the round check mark, leaving only text on the segment background.
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);

            // New drawables are made for each button, so no two buttons share one drawable.
            GradientDrawable checked = new GradientDrawable();
            checked.setColor(TINT_COLOR);
            checked.setStroke(border, TINT_COLOR);
            GradientDrawable unchecked = new GradientDrawable();
            unchecked.setColor(Color.TRANSPARENT);
            unchecked.setStroke(border, TINT_COLOR);
            StateListDrawable background = new StateListDrawable();
            // Order matters: the empty state set matches every state, so the checked entry must
            // come first or it would never be used.
            background.addState(new int[]{android.R.attr.state_checked}, checked);
            background.addState(new int[]{}, unchecked);
            button.setBackground(background);

            // Text is white on the filled checked segment and tint-coloured on the others.
            button.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{CHECKED_TEXT_COLOR, TINT_COLOR}));
        }
    }
}
