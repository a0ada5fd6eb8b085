/*
 * Shows a fixed-size, non-cancelable dialog with a four-page swipeable pager of feature slides, a
 * row of page-indicator dots and two clickable views. onCreate inflates the layout, attaches the
 * inner adapter and a page-change listener, and wires the subscribe and back views to listeners
 * stored earlier. The page-change listener redraws the dots through addBottomDots each time a page
 * is selected. The button setters only store listeners, so they must run before the dialog is
 * first shown for onCreate to pick them up.
 */
package app.calronia.manahij.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;

public class LorrobexAppFeatureDialog extends Dialog {

    public Context context;
    public String title;
    public String message;
    private Button btn_subscribe;
    LorrobexTextView relLayout;
    public int icon = 0;
    /**
     * Rebuilt on every page change by addBottomDots, with one entry per slide.
     */
    private TextView[] dots;
    private LinearLayout dotsLayout;
    public String btYesText, btNoText ;
    /**
     * Attached to its view only inside onCreate, so a replacement assigned after creation does not
     * reach the view; null leaves the view without a click handler.
     */
    public View.OnClickListener btListener = null;
    public View.OnClickListener relLayoutBtListener = null;

    public LorrobexAppFeatureDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LorrobexAppFeatureDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    public LorrobexAppFeatureDialog(Context context, String title, String message, String btYesText, String btNoText){
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.btYesText = btYesText;
        this.btNoText = btNoText;
    }
    protected LorrobexAppFeatureDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close this dialog.
        setCancelable(false);
        setContentView(R.layout.app_feature_dialog);
        // The window takes the screen width divided by 1.2 and the height divided by 1.5,
        // truncated to int; on a 1080 x 1920 screen that is 900 x 1280.
        getWindow().setLayout((int) (Utils.getScreenWidth(context)/1.2),(int) (Utils.getScreenHeight(context)/1.5));

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btn_subscribe = (Button) findViewById(R.id.btn_subscribe);
        btn_subscribe.setOnClickListener(btListener);

        relLayout = (LorrobexTextView) findViewById(R.id.btn_back);
        relLayout.setOnClickListener(relLayoutBtListener);

        // Marks the first page before any selection event arrives.
        addBottomDots(0);


    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setIcon(int icon){
        this.icon = icon;
    }

    public int getIcon(){
        return icon;
    }

    /**
     * Calls dismiss before storing the listener; the listener reaches the button only when
     * onCreate runs, so this must be called before the dialog is first shown.
     */
    public void setSubscribeButton( View.OnClickListener listener){
        dismiss();
        this.btListener = listener;
    }

    /**
     * Same rule as setSubscribeButton, for the back view.
     */
    public void setBackButton(View.OnClickListener listener){
        dismiss();
        this.relLayoutBtListener = listener;
    }

    /**
     * Only onPageSelected acts; scroll progress and scroll-state events are ignored.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds all four dots from scratch: every dot gets the inactive colour for the current
     * page, then the current dot gets that page's active colour. For page 2, dots 0, 1 and 3 use
     * inactive[2] and dot 2 uses active[2]. Both colour arrays need at least four entries, and
     * currentPage must be below 4.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[4];

        int[] colorsActive = context.getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.array_dot_inactive);

        // Clears the earlier dots so repeated calls do not append extra views.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(25);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }


    /**
     * Supplies four slides from one layout that differ only in their background drawable.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.appfeature_slide, container, false);
            RelativeLayout viewPagerLayout = (RelativeLayout)view.findViewById(R.id.img_layout);

            // Positions 0 to 2 get their own drawable; any other position, here only 3, gets the
            // fourth.
            if(position == 0)
                viewPagerLayout.setBackgroundResource(R.drawable.nplus1);
            else if(position == 1)
                viewPagerLayout.setBackgroundResource(R.drawable.nplus2);
            else if(position ==2)
                viewPagerLayout.setBackgroundResource(R.drawable.nplus3);
            else
                viewPagerLayout.setBackgroundResource(R.drawable.nplus4);

            // The pager expects the view added to the container and returned as the page key,
            // which isViewFromObject then compares by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added once the pager drops that page.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
