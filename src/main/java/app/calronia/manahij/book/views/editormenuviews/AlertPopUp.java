/*
 * Permission prompt view that reuses the setlanguage layout, filling its title, message and two
 * buttons from string resources. OK calls onClickPositive(null, null) and Cancel calls
 * onClickNegative(null) on the onCustomDismissListener. Only the (Context,
 * onCustomDismissListener) constructor sets that listener; views built any other way show the
 * prompt but ignore button taps. onDismiss does nothing.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.store.utils.onCustomDismissListener;

public class AlertPopUp extends RelativeLayout implements IpopupDismissListener, View.OnClickListener {
    Context mContext;
    onCustomDismissListener onCustomDismissListener;

    public AlertPopUp(Context context) {
        super(context);
        initz(context);
    }

    public AlertPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initz(context);
    }

    public AlertPopUp(Context mContext, onCustomDismissListener onCustomDismissListener) {
        super(mContext);
        this.onCustomDismissListener = onCustomDismissListener;
        initz(mContext);
    }

    public AlertPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initz(context);
    }

    public AlertPopUp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initz(context);
    }

    private void initz(Context mContext) {
        this.mContext = mContext;
        // Inflating into this returns this, so the whole popup gets this click listener; taps
        // outside the buttons match no case in onClick and are ignored.
        inflate(this.mContext, R.layout.setlanguage, this).setOnClickListener(this);
        TextView titel = (TextView) findViewById(R.id.lang_text);
        titel.setText(mContext.getResources().getString(R.string.gdrive_permission_text2));
        TextView titel1 = (TextView) findViewById(R.id.title_lang);
        titel1.setText(mContext.getResources().getString(R.string.gdrive_file_permission));
        TextView ok = (TextView) findViewById(R.id.yes);
        TextView cancel = (TextView) findViewById(R.id.no);
        ok.setText(mContext.getResources().getString(R.string.ok));
        cancel.setText(mContext.getResources().getString(R.string.cancel));

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }


    @Override
    public void onDismiss(PopUpView popupView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                if (onCustomDismissListener != null) {
                    // Both callbacks receive null arguments, so implementations must not rely on
                    // them.
                    onCustomDismissListener.onClickPositive(null, null);
                }
                break;
            case R.id.no:
                if (onCustomDismissListener != null) {
                    onCustomDismissListener.onClickNegative(null);
                }
                break;
        }
    }
}
