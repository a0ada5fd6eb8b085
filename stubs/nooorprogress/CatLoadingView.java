// Stand-in for CatLoadingView (the app's copy of the CatLoadingView library, not in the tree): a
// loading DialogFragment (platform FragmentManager) with a spinner and an optional title.
package nooorprogress;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading DialogFragment built in code: onCreateDialog lays out a spinner above a title view,
 * and the title and cancel setters take effect at once if the view or dialog exists, otherwise
 * when it is created.
 */
@SuppressWarnings("deprecation")
public class CatLoadingView extends DialogFragment {

    private String title;
    private boolean hideTitle = true;
    private boolean clickCancelAble = true;
    private TextView titleView;

    public CatLoadingView() {
    }

    /** Whether a tap outside or the back key closes the loader. */
    public void setClickCancelAble(boolean clickCancelAble) {
        this.clickCancelAble = clickCancelAble;
        setCancelable(clickCancelAble);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(clickCancelAble);
        }
    }

    /** The text under the spinner; hideTitle true keeps it hidden. Works before and after show. */
    public void setTitle(String title, boolean hideTitle) {
        this.title = title;
        this.hideTitle = hideTitle;
        applyTitle();
    }

    private void applyTitle() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(hideTitle || title == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        panel.setBackground(background);
        // This is a plain ProgressBar, where the library draws an animated cat.
        panel.addView(new ProgressBar(getActivity()));
        titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.DKGRAY);
        panel.addView(titleView);
        applyTitle();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(clickCancelAble);
        setCancelable(clickCancelAble);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        titleView = null;
        super.onDestroyView();
    }
}
