/*
 * A slider for the colour strip: a 30 dp thumb, rl, drawn by InnerView as a white outline, sits
 * over a SliderDraggerView. Dragging the thumb sets its left margin, clamped to 0..165 dp, and
 * scrolls cscrollView to that margin times the owner's mFactor. ColorsRead.onScrollChanged does
 * the reverse, so the thumb and the strip follow each other. intitX and initMargin are captured on
 * ACTION_DOWN and used by every later move of the same gesture.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class SliderStripView extends RelativeLayout {
    public SliderDraggerView sv;
    ObservableScrollView cscrollView;
    Context mcontext;
    Activity activity;
    ColorsRead colosRead;
    public RelativeLayout rl;
    public InnerView innerView;
    public float intitX = 0;
    public float finalX = 0;
    public int initMargin = 0;
    Paint p, p1;

    public SliderStripView(Context context, ObservableScrollView cscrollView, ColorsRead colosRead) {
        super(context);
        this.cscrollView = cscrollView;
        this.colosRead = colosRead;
        this.mcontext = context;
        activity = (Activity) context;
        sv = new SliderDraggerView(context, this.colosRead);
        // Added before rl, so the thumb is drawn above it.
        addView(sv);
        rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) toPx(30), (int) toPx(30));
        rl.setLayoutParams(params);
        innerView = new InnerView(context);
        rl.addView(innerView);
        addView(rl);
        p = new Paint();
        p1 = new Paint();

        rl.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        intitX = event.getRawX();
                        // The margin at touch-down is the base that each move adds its drag
                        // distance to.
                        initMargin = layoutParams.leftMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int leftMargin = setLefMargin(event.getRawX(), intitX);
                        layoutParams.leftMargin = leftMargin;
                        v.setLayoutParams(layoutParams);
                        // With margin 60 and mFactor 2 the strip scrolls to 120; the
                        // onScrollChanged this triggers in ColorsRead computes ceil(120 / 2) = 60
                        // again.
                        cscrollView.setScrollX((int) Math.ceil(leftMargin * SliderStripView.this.colosRead.mFactor));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release applies the same clamped margin once more as the final position.
                        int finalLmargin = setLefMargin(event.getRawX(), intitX);
                        layoutParams.leftMargin = finalLmargin;
                        v.setLayoutParams(layoutParams);
                        cscrollView.setScrollX((int) Math.ceil(finalLmargin * SliderStripView.this.colosRead.mFactor));
                        break;

                }
                // Stops the parent and its ancestors from intercepting the rest of this gesture.
                // Returning true keeps the MOVE and UP events coming to this listener.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * A drag in either direction adds the delta to initMargin once, so with
     * initMargin 50, +10 gives 60 and -10 gives 40. The result is clamped to 0..toPx(165).
     */
    private int setLefMargin(float rawX, float aIntitX) {
        // The drag distance is cut to whole pixels before the base margin is added.
        float lTextScroll_DifferenceX = (int) (rawX - aIntitX);
        float lConstructDifferenceX = initMargin;
        float lFinalMragin = lTextScroll_DifferenceX + lConstructDifferenceX;
        if (lFinalMragin < 0) {
            lFinalMragin = 0;
        }
        // The right limit is 165 dp in whole pixels, for example 330 at density 2.
        int lRightScrollValue = (int) toPx(165);
        if ((int) lFinalMragin > lRightScrollValue) {
            lFinalMragin = lRightScrollValue;
        }
        return (int) lFinalMragin;
    }


    public float toPx(float dp, Context context) {
        // Truncates to whole pixels but returns a float.
        float px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return px;
    }

    public float toPx(float dp) {
        return toPx(dp, mcontext);
    }

    class InnerView extends View {
        public InnerView(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            p.setStyle(Paint.Style.FILL);
            // The fill paint is transparent, so only the white stroke below is visible.
            p.setColor(Color.TRANSPARENT);
            p1.setStyle(Paint.Style.STROKE);
            p1.setColor(Color.WHITE);
            // A 2.5 dp stroke drawn around a 13 by 14 dp rectangle that starts at the thumb's
            // corner.
            p1.setStrokeWidth(toPx(2.5f));
            p1.setAntiAlias(true);
            canvas.drawRect(toPx(1), toPx(1), toPx(15), toPx(15), p);
            canvas.drawRect(toPx(0), toPx(0), toPx(13), toPx(14), p1);

        }

    }
}
