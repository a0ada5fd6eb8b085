/*
 * Shows a two-tab media picker, "Image" and "Inline Image", and drives an editor page in a WebView
 * by loading javascript: URLs into it. Only the constructor that takes a WebView runs init, which
 * inflates the layout, binds the pager and label row, builds the adapter and creates the two tab
 * labels. Tapping a label moves the pager and sends addMediaToContent. setImagePath sends
 * toggleSelection for the current page and forwards the path to the adapter. Page changes move the
 * highlight to the matching label, and onMeasure caps the panel's size from the screen dimensions.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.ViewPagerAdapter;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMedia extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, IpopupDismissListener{

    Context mContext;
    private ViewPagerAdapter mAdapter;
    /**
     * Size caps computed once in init from the screen size and applied as AT_MOST limits in
     * onMeasure.
     */
    int maxwidth,maxHeightDp;
    /**
     * Each constant is both the view id of a tab label and that tab's pager index, so onClick can
     * match a tapped label to its page.
     */
    public static final int imageid=0;
    /**
     * One label per pager page, indexed by page position in onPageSelected; it exists only after
     * setUiPageViewController runs.
     */
    private TextView[] names;
    public static final int inlineimageid=1;
    WebView webView;
    @BindView(R.id.pager)
    ViewPager imedia_pager;

    @BindView(R.id.viewPagerNames)
    LinearLayout pager_indicator;

    private int dotsCount;


    public TextMedia(Context context, WebView webview) {
        super(context);
        webView=webview;
        init(context);

    }

    public TextMedia(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TextMedia(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextMedia(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context) {
        mContext = context;
        // Example: a 1920-pixel-high screen gives 1920 / 2.2 = 872 after truncation, and a
        // 1080-wide screen gives 1080 / 1.7 = 635.
        maxHeightDp= (int) ((float) (Utils.getScreenHeight(context)) / 2.2f);
        maxwidth= (int) (Utils.getScreenWidth(context) / 1.7f);
        // Inflation must come before ButterKnife.bind, which looks up the pager and label
        // container among the inflated children.
        inflate(context, R.layout.text_media_layout, this);

        ButterKnife.bind(this);

        // The adapter receives webView, so the field must be assigned before init runs, as the
        // WebView constructor does.
        mAdapter = new ViewPagerAdapter(context,0,false,webView, new OnItemClickListener() {
              @Override
            public void onItemClick(View view, PopupDetails details) {
            }
             @Override
            public void onItemClick(View view) {
                Toast.makeText(context,view.getTag().toString(),Toast.LENGTH_SHORT).show();
            }
        });

        imedia_pager.setAdapter(mAdapter);
        imedia_pager.setCurrentItem(0);
        imedia_pager.setOnPageChangeListener(this);
        // The labels are created last, after the pager has its adapter and listener.
        setUiPageViewController();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the content be smaller than the caps but never larger, whatever size the
        // parent offers.
        final int WIDTH_SPEC = MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.AT_MOST);
        final int HEIGHT_SPEC = MeasureSpec.makeMeasureSpec(maxHeightDp,MeasureSpec.AT_MOST);
        super.onMeasure(WIDTH_SPEC,HEIGHT_SPEC);

    }



    @Override
    public void onPageSelected(int position) {
        mAdapter.notifyDataSetChanged();
        // The loop indexes names by the adapter's count, which must not exceed the two labels
        // created in setUiPageViewController.
        dotsCount = mAdapter.getCount();
        for (int i = 0; i < dotsCount; i++) {
            names[i].setBackground(getResources().getDrawable(R.drawable.bottom_border));
        }
        names[position].setBackground(getResources().getDrawable(R.drawable.bottom_border_media));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Label 0 selects page 0 and sends addMediaToContent(0); label 1 selects page 1 and sends
        // a full inline-image description.
        switch (v.getId()){
            case imageid:
                imedia_pager.setCurrentItem(0);
                callJavaScriprtFunction(prepareTextMediaJson());
                break;
            case inlineimageid:
                imedia_pager.setCurrentItem(1);
                callJavaScriprtFunction(prepareTextMediaInLineJson());
                break;
        }

    }

    public void setImagePath(String imagePath) {
        // The path and page index are wrapped in double quotes so both arrive as string literals.
        // For example, path a.png on page 1 loads javascript:toggleSelection("a.png","1").
        if(imedia_pager.getCurrentItem()==0) {
            callJavaScriprtFunction(prepareTextMediaImage("\"" + imagePath + "\"", "\"0\""));
        }
        else{
            callJavaScriprtFunction(prepareTextMediaImage("\"" + imagePath + "\"", "\"1\""));
        }
        mAdapter.setImage(imagePath);
    }

    /**
     * Callers pass arguments that are already quoted; this only joins them into a call expression.
     */
    public String prepareTextMediaImage(String imagePath, String position) {
        StringBuilder internalJavascript = new StringBuilder();
        internalJavascript.append("toggleSelection(").append(imagePath).append(",").append(position).append(")");
        return internalJavascript.toString();
    }

    public String prepareTextMediaInLineJson() {
        JSONObject jsonObject = new JSONObject();
        String goonPageJson = "";
        try {
            jsonObject.put("icon", "icon-InlineImage");
            jsonObject.put("iconText", "I");
            jsonObject.put("imagePath", "library/assets/media/defaultImage.png");
            jsonObject.put("name", "Inline Image");
            jsonObject.put("toolTip", "PROP_PARAGRAPH_INLINE-IMAGE");
            jsonObject.put("type", "Media");
            jsonObject.put("url", "");
            jsonObject.put("urlLink", "components/general/text/templates/lqd.inlineimage.tmpl");
            StringBuilder internalJavascript = new StringBuilder();
            // The serialized JSON is inserted as the call's argument, so the script receives an
            // object literal.
            internalJavascript.append("addMediaToContent(").append(jsonObject.toString()).append(")");
            goonPageJson=internalJavascript.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goonPageJson;
    }

    public String prepareTextMediaJson() {
        StringBuilder internalJavascript = new StringBuilder();
        // imageid is the number 0, so this always produces addMediaToContent(0).
        internalJavascript.append("addMediaToContent(").append(imageid).append(")");
        return internalJavascript.toString();
    }

    private void setUiPageViewController() {
        names=new TextView[2];
        for (int i = 0; i < 2; i++) {
            // create a new textview
            names[i] = new TextView(mContext);
            names[i].setBackground(getResources().getDrawable(R.drawable.bottom_border));
            // Width 0 with weight 1 makes the two labels split the container's width equally.
            final LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
            lparams.setMargins(0, 10, 0,10);
            lparams.gravity=Gravity.CENTER_VERTICAL;
            lparams.gravity=Gravity.CENTER_HORIZONTAL;
            names[i].setGravity(Gravity.CENTER);
            names[i].setPadding(5, 5, 5, 5);
            names[i].setOnClickListener(this);
            // The index doubles as the view id, which onClick switches on.
            names[i].setId(i);
            if(i==0) {
                names[i].setText("Image");
            }
            else{
                names[i].setText("Inline Image");
            }
            pager_indicator.addView(names[i], lparams);
        }
        // The first label starts highlighted to match setCurrentItem(0) in init.
        names[0].setBackground(getResources().getDrawable(R.drawable.bottom_border_media));
    }

    public void callJavaScriprtFunction(String s) {
        // Runs the script in the WebView's current page; webView must be non-null, so only
        // instances built with the WebView constructor can call this.
        webView.loadUrl("javascript:" + s);
    }


    @Override
    public void onDismiss(PopUpView popUpView) {
        popUpView.remove();
    }
}
