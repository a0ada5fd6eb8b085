/*
 * Builds a horizontal strip of equal-width, centred, single-line text tabs from a list of labels,
 * with one-pixel dividers between them, and reports taps to a listener. Every constructor runs
 * init, which sets the strip's layout, orientation and starting background. setBottomtext then
 * adds one tab per label, giving each tab its list index as both id and tag. onClick recolours
 * every tab so only the tapped one shows as selected, then passes the view, the stored popup name
 * and the index to the listener.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupBottomBarListener;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private PopupBottomBarListener listener;
    /**
     * Labels and popup name saved by setBottomtext; popupname is handed back to the listener on
     * every tap.
     */
    List<String> bottomtext;
    String popupname;
    int padding;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public void setPopuplistener(PopupBottomBarListener listener){
        this.listener=listener;
    }
    public void init(){
        // RelativeLayout params that wrap content, so the bar takes the size of its tabs.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setBackground(getResources().getDrawable(R.drawable.bottombar_bg));
    }


    /**
     * Appends tabs without clearing existing children and returns this for chaining; bottomtext
     * must not be null because size() is called on it. Text size is 20 for a non-default bar, and
     * 15 on tablets or 12 elsewhere for the default bar.
     */
    public BottomBar setBottomtext(String popupname,List<String>bottomtext,PopupBottomBarListener listener,boolean isDefaultBottomBar,boolean isHighLightTab){
        this.bottomtext=bottomtext;
        this.popupname=popupname;
        setPopuplistener(listener);
        for (int i=0;i<bottomtext.size();i++){
            LorrobexTextView textView=new LorrobexTextView(getContext());
            padding = Utils.getDimens(getContext(),12);
            textView.setPadding(0,10,2,10);
            textView.setSingleLine();

            textView.setTextColor(getResources().getColor(R.color.bottombar_icon_color));
            // Weight 1 on every tab splits the width evenly; dividers have a fixed width of 1 and
            // no weight, so they take no share.
            LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight=1;
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(layoutParams);
            if(!isDefaultBottomBar){
                Utils.setTextSizeUnit(textView, 20);
            }
            else
            {
                if(Utils.isTablet(getContext())){
                    Utils.setTextSizeUnit(textView, 15);
                }else {
                    Utils.setTextSizeUnit(textView, 12);
                }
            }
            // The tag is the index that onClick parses back. Labels [A,B,C] give children A,
            // divider, B, divider, C, with tags 0, 1 and 2 on the tabs.
            textView.setId(i);
            textView.setText(bottomtext.get(i));
            textView.setTag(i);
            addView(textView);
            textView.setBackground(getResources().getDrawable(R.drawable.tv_button_background_bottombar_rect));
            textView.setFocusable(true);
            textView.setOnClickListener(this);
            // Only the first tab is coloured and focused, and only when highlighting is requested.
            if (i==0 && isHighLightTab){
                textView.setTextColor(getResources().getColor(R.color.selected_icon_color));
                textView.requestFocus();

            }
            // Replaces init's background as soon as one label exists; with an empty list the init
            // background stays.
            setBackground(getResources().getDrawable(R.drawable.bottombar_rect));
            // Adds a divider after every tab but the last, so n labels get n-1 dividers.
            if (i!=(bottomtext.size()-1)){
                View dummyview=new View(getContext());
                dummyview.setLayoutParams(new LayoutParams(1,ViewGroup.LayoutParams.MATCH_PARENT));
                dummyview.setBackground(getResources().getDrawable(R.drawable.bottombar_rect2));
                addView(dummyview);
            }
        }



        return this;
    }

    @Override
    public void onClick(View v) {
        int childcount =this.getChildCount();
        for (int i=0;i<childcount;i++){
            // Dividers are plain Views, so this check limits recolouring to the tabs.
            if (this.getChildAt(i) instanceof LorrobexTextView){
                LorrobexTextView nooTxt = (LorrobexTextView) this.getChildAt(i);
                if (nooTxt==v){
                    nooTxt.setTextColor(getResources().getColor(R.color.text_selected));
                }else {
                    nooTxt.setTextColor(getResources().getColor(R.color.popup_border_not_active_text));

                }
            }
        }
        // With no listener set, a tap only recolours the tabs.
        if (listener!=null){
            listener.onClickBottombar(v,popupname,Integer.parseInt(v.getTag().toString()));
        }
    }
}
