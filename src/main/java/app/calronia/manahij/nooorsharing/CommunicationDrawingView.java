/*
 * A resizable panel that inflates its layout into itself and lets the user drag the zoombtn_top
 * handle to change its size. The touch listener tracks raw screen coordinates between move events
 * and passes each step to objectMoveAndPinchUp. That method changes the view's size by the
 * opposite of the drag and moves the parent by the drag, using screen-derived minimum and maximum
 * sizes computed in init. Each accepted size is also stored on the application singleton.
 */
package app.calronia.manahij.nooorsharing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;

public class CommunicationDrawingView extends RelativeLayout {
    RelativeLayout rootLayout;
    LorrobexTextView zoombtnTop;
    int maxHeight,maxWidth, minHeight, minWidth;
    RelativeLayout.LayoutParams parms;
    Context context;
    View rootView;
    public CommunicationDrawingView(Context context) {
        super(context);
        init(context);
    }

    public CommunicationDrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunicationDrawingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommunicationDrawingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Because inflate attaches to this view, rootView is this view itself, so the 300 by 400 pixel
     * layout params set at the end become the panel's starting size.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.communication_draw_view, this, true);

        rootLayout = rootView.findViewById(R.id.root_layout);
        zoombtnTop = (LorrobexTextView)rootView.findViewById(R.id.zoombtn_top);

        zoombtnTop.setOnTouchListener(mTouchListener);

        // The bounds come from the screen size. For example, a tablet 1600 px high gets minHeight
        // 551 and maxHeight 1322, while on a phone the minimum height alone is over half the
        // screen.
        if(Utils.isTablet(context)){
            minHeight=(int)(Utils.getScreenHeight(context)/2.9f);
            minWidth=(int)(Utils.getScreenWidth(context)/2.6f);
            maxHeight=(int)(minHeight*2.4f);
            maxWidth=(int)(minWidth*2.2f);
        } else {
            minHeight=(int)(Utils.getScreenHeight(context)/1.8f);
            minWidth=(int)(Utils.getScreenWidth(context)/1.1f);
            maxHeight=(int)(minHeight*2.4f);
            maxWidth=(int)(minWidth*2.2f);
        }
        parms = new RelativeLayout.LayoutParams(300, 400);
        rootView.setLayoutParams(parms);
    }

    /**
     * Keeps the last raw touch position across events. ACTION_DOWN sets it before any move uses
     * it, and ACTION_UP resets it to 0. Returning true consumes every event, so the handle keeps
     * receiving the rest of the gesture.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX = 0;
        float previousPositionY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v.getId() == R.id.zoombtn_top) {
                int action = event.getAction();
                float x = event.getRawX();
                float y = event.getRawY();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN :
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                    case MotionEvent.ACTION_UP :
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE :
                        objectMoveAndPinchUp(x , y , previousPositionX , previousPositionY,CommunicationDrawingView.this);
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Width and height shrink by the drag delta while the parent moves by it, so the opposite edge
     * stays in place. For example, dragging the handle 20 px left turns a width of 300 into 320
     * and shifts the parent 20 px left. The casts require MarginLayoutParams and a RelativeLayout
     * parent.
     */
    public void objectMoveAndPinchUp(float x, float y, float previousPositionX, float previousPositionY, View draView) {
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) draView.getLayoutParams();
        int distX = (int)(x - previousPositionX);
        int distY = (int)(y - previousPositionY);

        RelativeLayout draViewParent = (RelativeLayout) draView.getParent();
        //Changing view width
        if((draViewParent.getWidth() > maxWidth && distX<0) || draViewParent.getWidth() <= minWidth && distX>0)
            distX = 0;
        if((draViewParent.getHeight() > maxHeight && distY<0) || draViewParent.getHeight() <= minHeight && distY>0)
            distY = 0;

        int temWidth = mLayoutParams.width - distX;
        int temHeight = mLayoutParams.height - distY;

        // The new size is applied when either dimension lies strictly inside its bounds, so one
        // dimension can move past its limit while the other is still in range.
        if((temWidth < maxWidth && temWidth > minWidth) || (temHeight < maxHeight && temHeight > minHeight)) {
            mLayoutParams.width = temWidth;
            mLayoutParams.height = temHeight;
            draView.setLayoutParams(mLayoutParams);
            draViewParent.setX(draViewParent.getX() + distX);
            draViewParent.setY(draViewParent.getY() + distY);

            LorrobexApplication.getInstance().setAlignmentWidth(temWidth);
            LorrobexApplication.getInstance().setAlignmentHight(temHeight);
        }
    }
}
