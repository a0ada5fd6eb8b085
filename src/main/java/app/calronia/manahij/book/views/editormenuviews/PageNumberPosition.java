/*
 * A popup view for choosing where page numbers go: six position buttons, each with its own tick.
 * The web-view constructor inflates the layout, binds the children, hides every tick and then
 * shows the one matching the code stored in LorrobexApplication. A click stores the new code
 * there, sends it as a string to the hosting context through LeftMenuViewsListener and moves the
 * tick, so the choice lives in shared application state and a new popup shows it again. Dismissal
 * removes the popup view and leaves the stored code as it is.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup with six page-number positions, coded 1 to 6: top left, top center, top right, bottom
 * left, bottom center, bottom right. At most one tick shows at a time and follows the code stored
 * in LorrobexApplication.
 */
public class PageNumberPosition extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
    /**
     * Application singleton holding the selected position code; fetched in init and both read and
     * written by this view.
     */
    LorrobexApplication lorrobexApplication;

    /**
     * Constants follow the same order as the codes 1 to 6, so each ordinal is one less than its
     * code; TOP_RIGHT has ordinal 2 and code 3.
     */
    public enum POSTION{
        TOP_LEFT,TOP_CENTER,TOP_RIGHT,BOTTOM_LEFT,BOTTOM_CENTER,BOTTOM_RIGHT;
    }

    @BindView(R.id.page_topleft)
    LorrobexTextView page_topleft;
    @BindView(R.id.page_topcenter)
    LorrobexTextView page_topcenter;
    @BindView(R.id.page_topright)
    LorrobexTextView page_topright;
    @BindView(R.id.page_bottomleft)
    LorrobexTextView page_bottomleft;
    @BindView(R.id.page_bottomcenter)
    LorrobexTextView page_bottomcenter;
    @BindView(R.id.page_bottomright)
    LorrobexTextView page_bottomright;
    @BindView(R.id.root_pg_number)
    RelativeLayout root_pg_number;
    /**
     * Set in init by casting the context, so a context that does not implement
     * LeftMenuViewsListener makes init throw ClassCastException.
     */
    LeftMenuViewsListener menuViewsListener;

    @BindView(R.id.page_topleft_tick)
    LorrobexTextView page_topleft_tick;
    @BindView(R.id.page_topcenter_tick)
    LorrobexTextView page_topcenter_tick;
    @BindView(R.id.page_topright_tick)
    LorrobexTextView page_topright_tick;

    @BindView(R.id.page_bottomleft_tick)
    LorrobexTextView page_bottomleft_tick;
    @BindView(R.id.page_bottomcenter_tick)
    LorrobexTextView page_bottomcenter_tick;
    @BindView(R.id.page_bottomright_tick)
    LorrobexTextView page_bottomright_tick;

    /**
     * Set in init to the screen height from Utils divided by 3.3 and truncated; a height of 2000
     * gives 606.
     */
    int maxHeightDp = 0;
    /**
     * Set in init to the screen width divided by 3 and truncated; a width of 1080 gives 360.
     */
    int maxwidth = 0;
    LorrobexWebView webView;
    /**
     * Only this constructor calls init; the other two leave the popup without inflated children,
     * bound fields, web view or listener.
     */
    public PageNumberPosition(Context context, LorrobexWebView webView) {
        super(context);
        this.webView = webView;
        init(context);
    }

    public PageNumberPosition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageNumberPosition(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private  void init(Context context){
        lorrobexApplication = LorrobexApplication.getInstance();
        int screenHeight = Utils.getScreenHeight(context);
        maxHeightDp = (int) (screenHeight/3.3f);
        int screenWidth = Utils.getScreenWidth(context);
        maxwidth = (int) (screenWidth/3f);
        // With this view as root, inflate attaches the layout and returns this view, so the click
        // listener set next sits on the popup itself; onClick has no case for its id, so taps
        // outside the six positions do nothing.
        View view = inflate(context, R.layout.text_pagenumber_layout, this);
        view.setOnClickListener(this);
        ButterKnife.bind(this);
        page_bottomcenter.setOnClickListener(this);
        page_bottomleft.setOnClickListener(this);
        page_bottomright.setOnClickListener(this);

        page_topcenter.setOnClickListener(this);
        page_topleft.setOnClickListener(this);
        page_topright.setOnClickListener(this);

        // Hiding all ticks first means none shows when the stored code is -1 or any value outside
        // 1 to 6, since the switch below has no default.
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(GONE);

        if(lorrobexApplication!=null) {
            if (lorrobexApplication.getSelectedEditorPostion() != -1) {
                switch (lorrobexApplication.getSelectedEditorPostion()) {
                    case 1:
                        setTopLeft();
                        break;
                    case 2:
                        setTopCenter();
                        break;
                    case 3:
                        setTopRight();
                        break;
                    case 4:
                        setBottomLeft();
                        break;
                    case 5:
                        setBottomCenter();
                        break;
                    case 6:
                        setBottomRight();
                        break;
                }
            }
        }
        menuViewsListener = (LeftMenuViewsListener)context;
        // The root is given a fixed 320 by 250 size converted through Utils.toPx, overriding the
        // size from the layout file.
        RelativeLayout.LayoutParams root_param = new RelativeLayout.LayoutParams(Utils.toPx(320, context), Utils.toPx(250, context));
        root_pg_number.setLayoutParams(root_param);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        // Every case runs the same three steps in order: store the code, report it as a string,
        // then move the tick. Tapping bottom center stores 5, sends "5" and leaves only
        // page_bottomcenter_tick visible.
        switch (view.getId()){
            case R.id.page_topleft :
                lorrobexApplication.setSelectedEditorPostion(1);
                menuViewsListener.pageNumberPostion("1");
                setTopLeft();
                break;
            case R.id.page_topcenter :
                lorrobexApplication.setSelectedEditorPostion(2);
                menuViewsListener.pageNumberPostion("2");
                setTopCenter();
                break;
            case R.id.page_topright :
                lorrobexApplication.setSelectedEditorPostion(3);
                menuViewsListener.pageNumberPostion("3");
                setTopRight();
                break;
            case R.id.page_bottomleft :
                lorrobexApplication.setSelectedEditorPostion(4);
                menuViewsListener.pageNumberPostion("4");
                setBottomLeft();
                break;
            case R.id.page_bottomcenter :
                lorrobexApplication.setSelectedEditorPostion(5);
                menuViewsListener.pageNumberPostion("5");
                setBottomCenter();
                break;
            case R.id.page_bottomright :
                lorrobexApplication.setSelectedEditorPostion(6);
                menuViewsListener.pageNumberPostion("6");
                setBottomRight();
                break;
        }
    }

    /**
     * Each of these helpers writes all six tick visibilities rather than only the new one, so the
     * result does not depend on which tick showed before.
     */
    private void setTopCenter() {
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(VISIBLE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(GONE);
    }

    private void setTopRight() {
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(VISIBLE);
    }

    private void setTopLeft() {
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(VISIBLE);
        page_topright_tick.setVisibility(GONE);
    }

    private void setBottomRight() {
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(VISIBLE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(GONE);
    }

    private void setBottomLeft() {
        page_bottomcenter_tick.setVisibility(GONE);
        page_bottomleft_tick.setVisibility(VISIBLE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(GONE);
    }

    private void setBottomCenter() {
        page_bottomcenter_tick.setVisibility(VISIBLE);
        page_bottomleft_tick.setVisibility(GONE);
        page_bottomright_tick.setVisibility(GONE);
        page_topcenter_tick.setVisibility(GONE);
        page_topleft_tick.setVisibility(GONE);
        page_topright_tick.setVisibility(GONE);
    }

    /**
     * Builds a JSON object with fixed value, visible and position entries and sends it to the web
     * view as the argument of a setPageNumber call; string concatenation uses the object's JSON
     * text, giving setPageNumber({...}).
     */
    private void setPageNumber() {
        JSONObject jsonObjData = new JSONObject();
        try {
            jsonObjData.put("value", " ");
            jsonObjData.put("visible", "");
            jsonObjData.put("position", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.addWebViewAction("setPageNumber(" + jsonObjData + ")");
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        popUpView.remove();
    }
}
