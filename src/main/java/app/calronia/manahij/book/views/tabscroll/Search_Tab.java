/*
 * Builds a search tab: a RelativeLayout with a search background holding one centered
 * LorrobexTextView that shows either a drawable or a text. The tab's width comes from splitting a
 * total width across itemCount tabs; without a count, the tab wraps its content. Callers create it
 * through a constructor that runs init, then set the icon or the text, and switch its state with
 * setSelection.
 */
package app.calronia.manahij.book.views.tabscroll;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.views.LorrobexTextView;

import page.EnrichmentPage;

public class Search_Tab extends RelativeLayout implements View.OnClickListener{

    /**
     * homeTabId is given to the inner text view and textId to the tab itself, both in init.
     */
    public static final int homeTabId = 2;
    public static final int textId = 3;


    public TextView titleLabel;
    private String desc;
    SearchListener onTabSelected;
    Context mContext;
    double width,height;
    int itemCount;
    LorrobexTextView iconImageView;
    boolean isSelected = false;


    /**
     * This constructor does not call init, so no inner view exists and setIconResource or setText
     * would fail on it.
     */
    public Search_Tab(Context mContext) {
        super(mContext);
        this.mContext=mContext;
    }

    public Search_Tab(Context context, double width,double height,int itemCount) {
        super(context);
        this.mContext = context;
        this.width=width;
        this.height=height;
        this.itemCount=itemCount;
        init();
    }

    /**
     * width and itemCount stay 0 here and in the constructors below, so init gives the tab
     * WRAP_CONTENT width.
     */
    public Search_Tab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public Search_Tab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public Search_Tab(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public Search_Tab(Context context, EnrichmentPage firstPage, EnrichmentPage secondPage) {
        super(context);
        this.mContext = context;
        init();
    }
    /**
     * The drawable becomes the inner view's background, so any text set earlier is drawn over it.
     */
    public void setIconResource(Drawable drawable){
        iconImageView.setBackground(drawable);
    }

    /**
     * Clearing the background makes the text replace an icon set earlier.
     */
    public void setText(String str){
        iconImageView.setText(str);
        iconImageView.setBackground(null);
    }


    public void init(){


        this.setBackgroundResource(R.drawable.qmb_search);
        // Only width is cast, so this is integer division; with no itemCount the tab wraps its
        // content instead. Example: width 1080.7 over 4 items gives 1080 / 4 = 270 px
        // per tab.
        int itemWidth = itemCount > 0 ? (int)width /itemCount : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setPadding(5,20,5,20);

        this.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams imageLP;
        // phones in landscape get a fixed small icon
        if(Utils.isTablet(getContext()) || Utils.getScreenOrientation(getContext()) != Configuration.ORIENTATION_LANDSCAPE){
            imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else {

            imageLP = new RelativeLayout.LayoutParams(40,40);
        }
        imageLP.setMargins(10,0,10,0);
        imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconImageView = new LorrobexTextView(mContext);
        iconImageView.setLayoutParams(imageLP);
        iconImageView.setId(homeTabId);
        iconImageView.setGravity(Gravity.CENTER);
        iconImageView.setPadding(5,5,5,5);
        this.addView(iconImageView,imageLP);

        this.setId(textId);

    }


    @Override
    public void onClick(View v) {

        v.getId();

    }

    /**
     * Sets the View's selected state, which drives state-list drawables, and copies it into the
     * isSelected field.
     */
    public void setSelection(boolean b){
        setSelected(b);
        this.isSelected = b;
    }

    /**
     * init does not create titleLabel, so it must be assigned before this is called.
     */
    public String getTitle() {
        return titleLabel.getText().toString();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
