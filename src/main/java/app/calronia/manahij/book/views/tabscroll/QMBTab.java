/*
 * Builds one tab as a RelativeLayout of views chained left to right by id: a child-count badge, a
 * thin divider, an icon glyph, an ellipsized title and a right-aligned arrow. Every constructor
 * runs init, which creates these views, so the setters only work on views that already exist.
 * addChildIconVisibility fills the tab from an EnrichmentPage and records hasChilds, which
 * setHighlighted later reads when the list selects or deselects tabs. addChildIconVisibility needs
 * lorrobexApplication, which only the onTabSelected constructor sets. Saved state holds only the
 * superclass state, wrapped in a Bundle.
 */
package app.calronia.manahij.book.views.tabscroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebBookActivity;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.UserFunctions;

import page.EnrichmentPage;

/**
 * Click handling here depends on highlighted, which the list sets through setHighlighted when it
 * selects a tab.
 */
public class QMBTab extends RelativeLayout implements View.OnClickListener {
    EnrichmentPage parentEnrichment;
    EnrichmentPage childEnrichment;

    Context mContext;
    public TextView titleLabel;
    public LorrobexTextView iconImageView;
    public LorrobexTextView addChildview;
    LorrobexTextView preLorrobexTextView;
    public TextView sub_child_count;
    public View dividerView;
    onTabSelected onTabSelected;
    /**
     * Ids referenced by the RelativeLayout rules in init; they must stay distinct within this tab,
     * and rules may name an id whose view is added later because rules are resolved at layout
     * time.
     */
    public static final int childId = 4;
    public static final int homeTabId = 2;
    public static final int textId = 3;
    public static final int divider_Icon = 5;
    public static final int count_sub_child = 1;
    boolean isSelected = false;
    /**
     * Set by addChildIconVisibility and read by setHighlighted to decide whether to show the badge
     * again.
     */
    boolean hasChilds = false;
    /**
     * Icon-font glyph shown by init and for pages titled Home; addChildIconVisibility can replace
     * it with a popup icon.
     */
    private String homeIcon = "\uec78";
    String foregroundColor;
    String normalColor;
    // The normal flat background color. white
    String innerBackgroundColor;
    // The color of the tab when it is selected
    String highlightColor;
    // Track if we are highlighted / active tab or not
    public boolean highlighted = false;
    // If can be closed the close button is shown
    boolean closable;

    Button closeButton;

    /**
     * Holds the frame the list's rearrangeTabs computes for this tab before it adjusts the tab's X
     * position.
     */
    RectF orgFrame;
    private LorrobexApplication lorrobexApplication;

    public String getHomeIconText() {
        return homeIcon;
    }

    public void setHomeIconText(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public QMBTab(Context context) {
        super(context);
        mContext =context;
        init();
    }

    public QMBTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        init();
    }

    public QMBTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        init();
    }

    public QMBTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext =context;
        init();
    }

    /**
     * Only this constructor sets lorrobexApplication, which addChildIconVisibility needs when looking
     * up popup details.
     */
    public QMBTab(Context context, onTabSelected onTabSelected) {
        super(context);
        mContext =context;
        this.onTabSelected =onTabSelected;
        lorrobexApplication=(LorrobexApplication)mContext.getApplicationContext();
        init();
    }

    public QMBTab(Context context , EnrichmentPage enrichmentPage, EnrichmentPage enrichmentPage1) {
        super(context);
        parentEnrichment = enrichmentPage;
        childEnrichment = enrichmentPage1;
        mContext =context;
        init();
    }

    public EnrichmentPage getParentEnrichment() {
        return parentEnrichment;
    }

    public void setParentEnrichment(EnrichmentPage parentEnrichment) {
        this.parentEnrichment = parentEnrichment;
    }

    public RectF getOrgFrame() {
        return orgFrame;
    }

    public void setOrgFrame(RectF orgFrame) {
        this.orgFrame = orgFrame;
    }

    /**
     * Besides setting the title, this recolors the icon, so calling it after
     * addChildIconVisibility overrides the green or popup color.
     */
    public void setTitleLabel(String text) {
        titleLabel.setText(text);
        titleLabel.setGravity(Gravity.LEFT);
        iconImageView.setTextColor(getResources().getColor(R.color.holo_blue));
        titleLabel.setPadding(2, 4, 5, 4);
        titleLabel.setSingleLine(true);
    }

    public void setIconResource(int drawableId) {
        iconImageView.setText("\uec78");

    }

    /**
     * Tablets get a 195dp-wide tab with 15sp text and a 20sp arrow; phones get 135dp by 25dp with
     * 12sp text and a 16sp arrow.
     */
    public void init() {
        this.setBackgroundResource(R.drawable.qmb_back);
        int textSize, arrowSize;
        LayoutParams params, params1;
        if (Utils.isTablet(getContext())) {
            params = new LayoutParams(Utils.toPx(195F, mContext), LayoutParams.WRAP_CONTENT);
            params1 = new LayoutParams(Utils.toPx(45F, mContext), Utils.toPx(38F, mContext));
            textSize = 15;
            arrowSize = 20;
        } else {
            params = new LayoutParams(Utils.toPx(135F, mContext), Utils.toPx(25F, mContext));
            params1 = new LayoutParams(Utils.toPx(30F, mContext), Utils.toPx(25F, mContext));
            textSize = 12;
            arrowSize = 16;
        }

        params.setMargins(0, 0, 3, 0);
        this.setPadding(0, 1, 15, 0);
        this.setLayoutParams(params);
        // Initializing the count text

        params1.setMargins(Utils.toPx(-1F, mContext), 0, 0, 0);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        sub_child_count = new TextView(mContext);
        sub_child_count.setId(count_sub_child);
        sub_child_count.setText("2");
        sub_child_count.setBackgroundResource(R.drawable.ic_green);
        sub_child_count.setGravity(Gravity.CENTER);
        sub_child_count.setTextColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the badge in the layout, so the divider and icon, which
        // are positioned right of it, do not jump.
        sub_child_count.setVisibility(View.INVISIBLE);
        sub_child_count.setPadding(Utils.toPx(4F, mContext), 0, Utils.toPx(4F, mContext), 0);
        addView(sub_child_count, params1);
        // Width is dropped to 10dp after adding, so a hidden badge leaves only a small gap;
        // addChildIconVisibility widens it when the page has children.
        sub_child_count.getLayoutParams().width = Utils.toPx(10F, mContext);

        /* divider icon */
        addBarIcon();


        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.setMargins(Utils.toPx(10F, mContext), 4, 2, 4);
        params2.addRule(RelativeLayout.RIGHT_OF, divider_Icon);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);

        iconImageView = new LorrobexTextView(mContext);
        iconImageView.setLayoutParams(params2);
        iconImageView.setId(homeTabId);
        iconImageView.setText(getHomeIconText());
        iconImageView.setPadding(2, 4, 2, 4);

        addView(iconImageView, params2);

        titleLabel = new TextView(mContext);
        titleLabel.setId(textId);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleLabel.setTextColor(Color.BLACK);
        titleLabel.setPadding(2, 2, 2, 2);
        titleLabel.setGravity(Gravity.LEFT);

        LayoutParams params22 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleLabel.setSingleLine(true);
        params22.setMargins(1, 1, 1, 1);
        // The title sits between the icon and the arrow, and END ellipsizing cuts a long title
        // before it can overlap the arrow.
        params22.addRule(RelativeLayout.RIGHT_OF, homeTabId);
        params22.addRule(RelativeLayout.LEFT_OF, childId);
        params22.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLabel.setLayoutParams(params22);

        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleLabel, params22);

        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addChildview = new LorrobexTextView(mContext);
        addChildview.setId(childId);
        addChildview.setTextSize(TypedValue.COMPLEX_UNIT_SP, arrowSize);
        addChildview.setPadding(3, 4, 2, 0);
        addChildview.setText("\ue915");
        addChildview.setVisibility(VISIBLE);
        params5.setMargins(4, 4, Utils.toPx(10F, mContext), 0);
        // -1 is RelativeLayout.TRUE, which pins the arrow to the tab's right edge.
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);

        addChildview.setGravity(Gravity.CENTER_VERTICAL);
        addChildview.setLayoutParams(params5);

        // Replaces the padding set earlier with 4dp on every side.
        addChildview.setPadding(Utils.toPx(4F, mContext), Utils.toPx(4F, mContext), Utils.toPx(4F, mContext), Utils.toPx(4F, mContext));
        addView(addChildview, params5);

    }

    /**
     * INVISIBLE keeps the arrow's space, so the title width does not change when the arrow is
     * hidden.
     */
    public void showArrowInHomeTab(boolean show) {
        if (show) {
            addChildview.setVisibility(VISIBLE);
        } else {
            addChildview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates a 2dp by 32dp grey bar right of the badge; it starts hidden and nothing in this
     * class shows it.
     */
    private void addBarIcon() {
        dividerView = new View(mContext);
        LayoutParams params9 = new LayoutParams(Utils.toPx(2F, mContext), Utils.toPx(32F, mContext));
        params9.addRule(RelativeLayout.RIGHT_OF, count_sub_child);
        dividerView.setLayoutParams(params9);
        dividerView.setBackgroundColor(Color.parseColor("#d3d3d3"));
        dividerView.setId(divider_Icon);
        params9.setMargins(1, 4, 1, 4);
        params9.addRule(RelativeLayout.RIGHT_OF, count_sub_child);
        params9.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(dividerView, params9);
        dividerView.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Only the highlighted tab reacts; each click flips the arrow's selected state and its text.
     * Example: unselected shows topbutton and becomes selected, the next click shows bottombutton
     * and becomes unselected.
     */
    public void addChildClick(View v) {
        if (highlighted) {
            LorrobexTextView lorrobexTextView = (LorrobexTextView) v;
            if (lorrobexTextView.isSelected())
                lorrobexTextView.setText(R.string.bottombutton);
            else
                lorrobexTextView.setText(R.string.topbutton);

            lorrobexTextView.setSelected(!lorrobexTextView.isSelected());
        }

    }

    public void addChildCountClick(View v) {
        if (highlighted) {
        }

    }


    public void didSelectTab(QMBTab tabItem) {
    }


    /**
     * Keeps the field and the View's own selected state in step.
     */
    public void setSelection(boolean select) {
        this.setSelected(select);
        this.isSelected = select;
    }


    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Titles longer than 10 characters are cut to 10 plus an ellipsis, e.g. "Mathematics Unit"
     * becomes "Mathematic..."; a title of exactly 10 characters is kept whole.
     */
    public void addChildIconVisibility(boolean isVisible, EnrichmentPage enrichmentPage) {
        String content = "";
        if (enrichmentPage.getTitle().length() > 10) {
            content = enrichmentPage.getTitle().substring(0, 10) + "...";
        } else {
            content = enrichmentPage.getTitle();
        }
        titleLabel.setText(content);
        // The icon's params object is edited in place and then set again at 651 so the new left
        // margin is applied.
        LayoutParams layoutParams = (LayoutParams) iconImageView.getLayoutParams();
        // With 3 children the badge reads 3, widens to 45dp on tablets or 30dp on phones, and the
        // icon margin shrinks to 1dp; with none the badge goes back to 10dp, hidden, with a 5dp
        // margin.
        if (enrichmentPage.getChildren().size() > 0) {

            hasChilds = true;
            sub_child_count.setText(String.valueOf(enrichmentPage.getChildren().size()));
            if (Utils.isTablet(getContext())) {
                sub_child_count.getLayoutParams().width = Utils.toPx(45F, mContext);
            } else {
                sub_child_count.getLayoutParams().width = Utils.toPx(30F, mContext);
            }
            sub_child_count.setVisibility(VISIBLE);
            layoutParams.leftMargin = Utils.toPx(1F, mContext);
        } else {
            hasChilds = false;
            sub_child_count.getLayoutParams().width = Utils.toPx(10F, mContext);
            sub_child_count.setVisibility(INVISIBLE);
            layoutParams.leftMargin = Utils.toPx(5F, mContext);
        }
        iconImageView.setLayoutParams(layoutParams);
        // A page titled Home in any letter case gets the home glyph and no arrow, and hasChilds is
        // cleared so setHighlighted never shows its badge.
        if (enrichmentPage.getTitle().equalsIgnoreCase("Home")) {
            iconImageView.setText(getHomeIconText());
            addChildview.setVisibility(INVISIBLE);
            hasChilds = false;
        } else {
            addChidIndicationButton(isVisible);
            sub_child_count.setBackgroundResource(R.drawable.ic_green);
            iconImageView.setTextColor(getResources().getColor(R.color.green_fab));

        }


        // Runs on both branches, so every tab ends with the green badge background.
        sub_child_count.setBackgroundResource(R.drawable.ic_green);
        // This needs lorrobexApplication, so the tab must come from the onTabSelected constructor.
        // Popup details are applied last, so they override both the home glyph and the green
        // color.
        PopupDetails popUpDetails = UserFunctions.getPopUpDetails(enrichmentPage.getType(), lorrobexApplication.getAllPopups());
        // Popup details are matched by page type; the color is optional, but a match always
        // replaces the icon text. Liquid pages only get the purple icon when no popup matches
        // their type.
        if (popUpDetails != null) {
            if (popUpDetails.getColor() != null) {
                iconImageView.setTextColor(Color.parseColor(popUpDetails.getColor()));
            }
            iconImageView.setText(popUpDetails.getIcon());
        } else {
            // Liquid pages get their own icon
            if (enrichmentPage != null && enrichmentPage.getType() != null && enrichmentPage.getType().equalsIgnoreCase("liquidPage")) {
                iconImageView.setTextColor(Color.parseColor("#9B3BE7"));
                iconImageView.setText(mContext.getString(R.string.public_export));
            }
        }
    }

    /**
     * Inside WebBookActivity the arrow is always hidden; elsewhere it follows isVisible.
     */
    private void addChidIndicationButton(boolean isVisible) {
        if (mContext instanceof WebBookActivity) {
            addChildview.setVisibility(INVISIBLE);
        } else {
            addChildview.setText("\ue915");
            addChildview.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Unlike the private overload, this one always shows the arrow and does not check the activity
     * type.
     */
    protected void addChidIndicationButton() {
        addChildview.setText("\ue915");
        addChildview.setVisibility(VISIBLE);
    }


    /**
     * The list's selectTab calls this on each visible child, with true only for the chosen tab.
     */
    public void setHighlighted(boolean highlight) {
        highlighted = highlight;
        this.setSelected(highlight);

        // Deselecting resets the arrow text to bottombutton unless the title is exactly Home, so
        // the tab shows that glyph again when it is highlighted next.
        if (!highlight) {
            if (!titleLabel.getText().equals("Home")) {
                addChildview.setText(getResources().getString(R.string.bottombutton));
            }
        }
        // The arrow's visibility follows the highlight, so only the selected tab shows its arrow.
        addChidIndicationButton(highlight);
        // This only ever shows the badge; hiding it is left to addChildIconVisibility.
        if (hasChilds && !titleLabel.getText().equals("Home"))
            sub_child_count.setVisibility(View.VISIBLE);
    }

    /**
     * Same screen-coordinate frame as the list's getViewFrame, built from getLocationOnScreen plus
     * the current width and height.
     */
    private Rect getViewFrame() {
        int[] coords = new int[2];
        this.getLocationOnScreen(coords);
        return new Rect(coords[0],
                coords[1],
                coords[0] + this.getWidth(),
                coords[1] + this.getHeight());
    }

    public void layoutSubviews() {
    }


    // Hook for subclasses; does nothing here.
    public void tabAdded() {


    }


    public QMBTab didSelectCloseButton(Button sender) {
        return this;
    }

    /**
     * Returns the displayed text, which may be the truncated form set by addChildIconVisibility
     * rather than the page's full title.
     */
    public String getTitle() {
        return titleLabel.getText().toString();
    }


    /**
     * Only the superclass state is stored, under the superState key that onRestoreInstanceState
     * reads back.
     */
    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is passed to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }
}
