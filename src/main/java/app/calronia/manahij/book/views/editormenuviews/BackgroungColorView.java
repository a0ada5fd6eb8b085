/*
 * Popup view for choosing a page background color. It hosts a ViewPagerAdapter in color mode with
 * swatches on page 0 and a gradient on page 1. Each chosen color is wrapped into a JSON object
 * with type "color" and the hex string as bgcolor, then sent to the LorrobexWebView through
 * setPageBackGroundStyle. Two dot images track the current page, and tapping a dot switches to it.
 * Only the (Context, LorrobexWebView) constructor calls init; the other constructors leave the
 * ButterKnife fields unbound and the adapter unset.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.ViewPagerAdapter;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroungColorView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, IpopupDismissListener {

    LorrobexWebView webView;
    Context mContext;
    @BindView(R.id.bcpager)
    ViewPager bcpager;
    @BindView(R.id.bcviewPagerDots)
    LinearLayout bcviewPagerDotsindicator;
    private ImageView[] dots;

    private int dotsCount;
    int maxHeightDp, maxwidth;
    /**
     * These match the ids 0 and 1 given to the dots, so onClick can route dot taps to pages.
     */
    public static final int bgcrl = 0, bgcrl1 = 1;
    private ViewPagerAdapter mAdapter;

    public BackgroungColorView(Context context, LorrobexWebView webView) {
        super(context);
        this.webView = webView;
        init(context);
    }

    public BackgroungColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroungColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackgroungColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context) {
        this.mContext = context;
        // Example: a 2000px-tall, 1080px-wide screen gives 800 and 720.
        maxHeightDp = (int) (Utils.getScreenHeight(context) / 2.5F);
        maxwidth = (int) (Utils. getScreenWidth(context) / 1.5F);

        View view = inflate(context, R.layout.text_backgroundcolor_layout, this);
        view.setOnClickListener(this);
        ButterKnife.bind(this);
        // Fixes the popup content at 280×160dp.
        LayoutParams params = new LayoutParams(Utils.toPx(280, context), Utils.toPx(160, context));
        RelativeLayout bgrootl = (RelativeLayout) findViewById(R.id.background_root);
        bgrootl.setOnClickListener(this);
        bgrootl.setLayoutParams(params);
        // Layout value 7 gives two rows of five swatches; isReset false means no stored color is
        // highlighted or saved.
        mAdapter = new ViewPagerAdapter(context, 7, false, webView, new OnItemClickListener() {

            @Override
            public void onItemClick(View v) {
                JSONObject bgobj = new JSONObject();
                BackGroungPropertires propertires = new BackGroungPropertires();

                try {
                    bgobj.put("type", "color");
                    bgobj.put("bgcolor", v.getTag().toString());
                    propertires.setImage(false);
                    propertires.setPath(v.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example call: setPageBackGroundStyle({"type":"color","bgcolor":"#ff4444"}).
                webView.addWebViewAction("setPageBackGroundStyle(" + bgobj + ")");
            }

            @Override
            public void onItemClick(View view, PopupDetails popupDetails) {

            }
        });

        //Set ViewPager Adapter
        bcpager.setAdapter(mAdapter);
        bcpager.setCurrentItem(0);
        bcpager.setOnPageChangeListener(this);
        setUiPageViewController(); // dots indicator
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDismiss(PopUpView popupView) {
        // Clears the stored gradient coordinates to -1 before removing the popup.
        LorrobexApplication.getInstance().setDradientX(-1);
        LorrobexApplication.getInstance().setDradientY(-1);
        popupView.remove();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * notifyDataSetChanged rebuilds both pages because the adapter returns POSITION_NONE. All dots
     * are then reset to inactive before the selected one is marked, so exactly one dot shows as
     * active.
     */
    @Override
    public void onPageSelected(int position) {
        //Change active tab
        mAdapter.notifyDataSetChanged();
        dotsCount = mAdapter.getCount();

        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot_inactive));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case bgcrl:
                bcpager.setCurrentItem(0);
                break;

            case bgcrl1:
                bcpager.setCurrentItem(1);
                break;
        }
    }

    //Dots Indicator
    private void setUiPageViewController() {
        // dots has a fixed size of 2, matching the adapter's two pages, and dot 0 starts active to
        // match setCurrentItem(0). Each dot's id is its page index, and the 4px margins are raw
        // pixels.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[2];

        for (int i = 0; i < 2; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot_inactive));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            dots[i].setOnClickListener(this);
            dots[i].setId(i);
            bcviewPagerDotsindicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }
}
