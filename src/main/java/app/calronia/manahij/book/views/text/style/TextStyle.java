/*
 * Builds a text-formatting panel with six style buttons for bold, italic, underline and left,
 * right and center alignment, plus a generated list of font-family rows. Every click on a button
 * or a font row first calls the host's onStyleClick with TEXTSTYLE.CLEAR and the clicked view,
 * then updates the local highlight state. The pre* fields hold the last highlighted button, font
 * text and check mark. createselected and createselectedbg each clear what the other set, so
 * picking a font removes the last button's highlight and picking a style hides the font check
 * mark.
 */
package app.calronia.manahij.book.views.text.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;

import butterknife.BindView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TextStyle extends RelativeLayout implements View.OnClickListener, LeftMenuViewsListener {
    LorrobexTextView bold, italic, underline, left,right,center;
    LinearLayout fontfam;
    LinearLayout mainmenulayout;
    LorrobexTextView fontfamchilds;
    ImageView check;
    /**
     * Font names shown as rows, in insertion order; a repeated name yields a separate row with the
     * same tag.
     */
    ArrayList<String> fontfamily = new ArrayList<>();
    private OnTextStyleItemClickListener mItemClickListener;
    /**
     * Last highlighted items: preImage and preLorrobexTextView belong to a font row,
     * preLorrobexTextViewbg to a style button.
     */
    ImageView preImage;
    LorrobexTextView preLorrobexTextView,preLorrobexTextViewbg;

    LeftMenuViewsListener textListener;
    /**
     * Filled in by TextStyle_ViewBinding from the view with id bookmark.
     */
    @BindView(R.id.bookmark)
    RelativeLayout bookmark;

    public TextStyle(Context context) {
        super(context);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    public TextStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        textListener = (LeftMenuViewsListener) context;
    }

    /**
     * Runs before textListener is assigned, but the click handlers it installs only read
     * textListener at click time.
     */
    private void init(Context context) {
        fontfamily.add("New Roman");
        fontfamily.add("Vardana");
        fontfamily.add("Roboto");
        fontfamily.add("palatino");
        fontfamily.add("New Roman");
        fontfamily.add("Vardana");
        fontfamily.add("Roboto");
        fontfamily.add("lucida");
        fontfamily.add("New Roman 2");
        fontfamily.add("Ne w Vardana");
        fontfamily.add("Roboto");
        fontfamily.add("palatino");
        inflate(context, R.layout.text_style, this);
        bold = (LorrobexTextView) findViewById(R.id.bold);
        italic = (LorrobexTextView) findViewById(R.id.italic);
        underline = (LorrobexTextView) findViewById(R.id.underline);
        left = (LorrobexTextView) findViewById(R.id.left);
        right= (LorrobexTextView) findViewById(R.id.right);
        center = (LorrobexTextView) findViewById(R.id.center);
        bold.setTag("bold");
        italic.setTag("italic");
        underline.setTag("underline");
        left.setTag("left");
        right.setTag("right");
        center.setTag("center");

        bold.setOnClickListener(this);
        italic.setOnClickListener(this);
        underline.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        center.setOnClickListener(this);
        // createMenus appends every row to mainmenulayout, so that layout must be looked up first.
        mainmenulayout = (LinearLayout) findViewById(R.id.fontfamily);
        createMenus(fontfamily, context);
    }

    /**
     * For each name, adds one horizontal row to mainmenulayout: a text label with weight 1.2 and a
     * hidden check mark with weight 1.0, out of a weight sum of 2, sized by the leftmenu_hieght
     * and leftmenu_hieghtf dimensions. The fields fontfam, fontfamchilds and check serve as
     * scratch references and point at the last row's views after the loop.
     */
    private void createMenus(ArrayList<String> menuItems, Context context) {
        fontfam = new LinearLayout(context);
        for (int i = 0; i < menuItems.size(); i++) {
            fontfam = new LinearLayout(context);
            fontfam.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.leftmenu_hieght), Gravity.CENTER));
            fontfam.setWeightSum(2f);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1.2f;
            fontfamchilds = new LorrobexTextView(context);
            fontfamchilds.setTextSize(16);
            fontfamchilds.setLayoutParams(param);
            fontfamchilds.setText(menuItems.get(i));
            fontfamchilds.setGravity(Gravity.LEFT);
            fontfamchilds.setPadding(10, 10, 10, 10);
            fontfamchilds.setTextColor(getResources().getColorStateList(R.drawable.menu_text_selector));
            check = new ImageView(context);
            // This params object is replaced a few lines below by param1, which right-aligns the
            // check mark.
            check.setLayoutParams(param);
            check.setPadding(5, 5, 5, 5);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0,
                    (int) getResources().getDimension(R.dimen.leftmenu_hieghtf), Gravity.RIGHT);
            param1.gravity = Gravity.RIGHT;
            param1.weight = 1.0f;

            check.setLayoutParams(param1);
            check.setImageResource(R.drawable.checkmark);
            check.setVisibility(GONE);

            // The row carries its font name as its tag, and the row itself is the view passed to
            // onStyleClick.
            fontfam.setTag(menuItems.get(i));
            fontfam.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textListener != null) {
                        textListener.onStyleClick(TextStyling.TEXTSTYLE.CLEAR, v);
                        // Rebinds the shared scratch fields to the clicked row and its children.
                        fontfam = (LinearLayout) v;
                        int vieCount = fontfam.getChildCount();
                        for (int i = 0; i < vieCount; i++) {
                            View viewcount = fontfam.getChildAt(i);
                            if (viewcount instanceof ImageView) {
                                check = (ImageView) viewcount;
                                check.setVisibility(VISIBLE);
                            } else if (viewcount instanceof LorrobexTextView) {
                                fontfamchilds = (LorrobexTextView) viewcount;
                            }
                            // Runs once per child. Rows add the text first, so the first pass may
                            // pair it with a check mark held from another row. The last pass,
                            // after the ImageView, pairs this row's text with its own check mark,
                            // and that state is what remains.
                            createselected(fontfamchilds, check);
                        }
                    }
                }
            });

            fontfam.addView(fontfamchilds);
            fontfam.addView(check);
            mainmenulayout.addView(fontfam);
        }

    }
    /**
     * Clears the previous font selection and check mark and resets the last style button to
     * text_style_bg. It then selects the given text and shows the given check mark, so both
     * arguments must be non-null.
     */
    private void createselected(LorrobexTextView view, ImageView image) {
        if (preLorrobexTextView != null) {
            preLorrobexTextView.setSelected(false);
            preLorrobexTextView = null;
        }
        if (preLorrobexTextViewbg != null) {
            preLorrobexTextViewbg.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
            preLorrobexTextView = null;
        }
        if (preImage != null) {
            preImage.setVisibility(GONE);
            preImage = null;
        }
        preLorrobexTextView = view;
        preLorrobexTextView.setSelected(true);
        preImage = image;
        preImage.setVisibility(VISIBLE);
    }
    /**
     * Clears any font selection and check mark, resets the previous button to text_style_bg, then
     * gives the clicked button the text_style_blue_bg highlight; clicking the same button twice
     * resets it and highlights it again.
     */
    private void createselectedbg(LorrobexTextView view) {
        if (preLorrobexTextView != null) {
            preLorrobexTextView.setSelected(false);
            preLorrobexTextView = null;
        }
        if (preImage != null) {
            preImage.setVisibility(GONE);
            preImage = null;
        }
        if (preLorrobexTextViewbg != null) {
            preLorrobexTextViewbg.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
            preLorrobexTextViewbg = null;
        }
        preLorrobexTextViewbg = view;
        preLorrobexTextViewbg.setBackground(getResources().getDrawable(R.drawable.text_style_blue_bg));
    }

    @Override
    public void onClick(View v) {
        // Only the six style buttons are handled, so the cast below always receives a
        // LorrobexTextView; any other view falls through to default.
        switch (v.getId()) {
            case R.id.bold:
            case R.id.italic:
            case R.id.underline:
            case R.id.left:
            case R.id.right:
            case R.id.center:
                if (textListener != null) {
                    textListener.onStyleClick(TextStyling.TEXTSTYLE.CLEAR, v);
                }
                createselectedbg((LorrobexTextView) v);
                break;
            default:
                break;
        }
    }

    public void setOnActionItemClickListener(OnTextStyleItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * These LeftMenuViewsListener callbacks are empty here.
     */
    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE textstyle, View v) {

    }

    @Override
    public void forwardbackward(JSONObject jsonObject) {

    }

    @Override
    public void searchResultforMedia(String path, Bitmap bitmap) {

    }

    @Override
    public void searchResultforMediaImages(String path) {

    }

    @Override
    public void pageNumberPostion(String number) {

    }

    public interface OnTextStyleItemClickListener {
        void onStyleClick(View v);
    }
}
