// Stand-in for KProgressHUD (the app's copy of the KProgressHUD library, not in the tree): a small
// progress dialog with a spinner or a pie that fills with setProgress/setMaxProgress, a label and a
// details label.
package hud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    /**
     * This stub has only two styles; the library's Style also offers ANNULAR_DETERMINATE and
     * BAR_DETERMINATE, which code built against this stub cannot select.
     */
    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private String detailsLabel;
    private boolean cancellable = true;
    private int maxProgress = 100;
    private int progress;

    private Dialog dialog;
    private TextView labelView;
    private TextView detailsView;
    private PieView pieView;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
            labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        if (detailsView != null) {
            detailsView.setText(detailsLabel);
            detailsView.setVisibility(detailsLabel == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (pieView != null) {
            pieView.invalidate();
        }
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (pieView != null) {
            pieView.invalidate();
        }
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            if (dialog == null) {
                dialog = buildDialog();
            }
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        int indicatorSize = (int) (48 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        background.setCornerRadius(10 * density);
        panel.setBackground(background);

        View indicator;
        if (style == Style.PIE_DETERMINATE) {
            pieView = new PieView(context);
            indicator = pieView;
        } else {
            indicator = new ProgressBar(context);
        }
        panel.addView(indicator, new LinearLayout.LayoutParams(indicatorSize, indicatorSize));

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        panel.addView(labelView);
        detailsView = new TextView(context);
        detailsView.setTextColor(Color.LTGRAY);
        detailsView.setGravity(Gravity.CENTER);
        panel.addView(detailsView);
        setLabel(label);
        setDetailsLabel(detailsLabel);

        Dialog built = new Dialog(context);
        built.requestWindowFeature(Window.FEATURE_NO_TITLE);
        built.setContentView(panel);
        Window window = built.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        built.setCancelable(cancellable);
        return built;
    }

    /** A circle that fills clockwise with progress / maxProgress. */
    private final class PieView extends View {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        PieView(Context context) {
            super(context);
            fill.setColor(Color.WHITE);
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = ring.getStrokeWidth();
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(oval, ring);
            float fraction = maxProgress <= 0 ? 0 : Math.min(1f, Math.max(0f, (float) progress / maxProgress));
            canvas.drawArc(oval, -90, 360 * fraction, true, fill);
        }
    }
}
