/*
 * Builds the content of a popup card that describes one learning path: cover image, name, owner, a
 * fixed type label, description and milestone. The card is inflated into the view itself. It is
 * sized from the screen size, split by orientation and by whether Utils.isTablet reports a tablet.
 * When the popup is dismissed, onDismiss removes it, resets the shared PopupMainLayout it was
 * given and clears the dim state through Utils.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.PopupHandler;

import com.bumptech.glide.Glide;

public class LearningPathInfoView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener  {

    PopupMainLayout popupUpLayout;

    LearningPathObject learningPathObject;

    Context mContext;

    /**
     * The given PopupMainLayout is emptied first so that only this card remains in it, and it is
     * kept so onDismiss can reset it.
     */
    public LearningPathInfoView(Context context, LearningPathObject learningPathObject,
                                PopupMainLayout popupMainLayout) {
        super(context);
        this.mContext = context;
        this.learningPathObject = learningPathObject;
        if(popupMainLayout.getChildCount()>0){
            popupMainLayout.removeAllViews();
        }
        popupUpLayout = popupMainLayout;
        init();
    }

    /**
     * The layout-inflation constructors leave learningPathObject and popupUpLayout null. init then
     * sizes the card but fills in no text, and onDismiss skips the layout reset.
     */
    public LearningPathInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LearningPathInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LearningPathInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_lp_info, this, true);
        // An empty listener still makes the root clickable, so the card consumes taps instead of
        // passing them to views behind it.
        view.setOnClickListener(view1 -> {

        });
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        // Sizes as fractions of PopupHandler's screen size: landscape tablet width/3.4 by
        // height/1.6, landscape phone width/1.7 by height/3, portrait tablet width/2.5 by
        // height/2, portrait phone width/1.7 by height/2. A 1920 by 1200 landscape tablet gives
        // 564 by 750.
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(Utils.isTablet(getContext())){
                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/3.4),
                        (int) (PopupHandler.getScreenHeight()/1.6)));
            }else {
                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/1.7),
                        PopupHandler.getScreenHeight()/3));
            }
        }else {
            if(Utils.isTablet(getContext())){
                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/2.5),
                        (int) (PopupHandler.getScreenHeight()/2.0)));
            }else {
                rootLayout.setLayoutParams(new LayoutParams((int) (PopupHandler.getScreenWidth()/1.7),
                        PopupHandler.getScreenHeight()/2));
            }
        }
        LinearLayout layout_desc = (LinearLayout) findViewById(R.id.layout_desc);
        LinearLayout layout_milestone = (LinearLayout) findViewById(R.id.layout_milestone);
        // Both sections are made visible before the null check, so they stay visible even when no
        // learning path was given.
        layout_desc.setVisibility(View.VISIBLE);
        layout_milestone.setVisibility(View.VISIBLE);
        LorrobexRobotoRegular description = (LorrobexRobotoRegular) findViewById(R.id.description);
        LorrobexRobotoRegular milestone = (LorrobexRobotoRegular) findViewById(R.id.milestone);

        if (learningPathObject == null) {
            return;
        }
        description.setText(learningPathObject.getDescription());
        milestone.setText(learningPathObject.getMilestone());

        ImageView bookimage = (ImageView) view.findViewById(R.id.bookimage);
        LorrobexRobotoRegular lpName = (LorrobexRobotoRegular) view.findViewById(R.id.import_book_title);
        TextView bookType = (TextView) view.findViewById(R.id.book_type);
        TextView ownerName = (TextView) view.findViewById(R.id.author_name);
        // Glide loads the trimmed thumbnail string and shows the store drawable while loading and
        // on failure. It decodes the image to infobook_width by 80 pixels.
        Glide.with(mContext).load(learningPathObject.getThumbNail().trim()).placeholder(R.drawable.store).override((int) getResources().getDimension(R.dimen.infobook_width), 80).error(R.drawable.store).into(bookimage);
        lpName.setText(learningPathObject.getLearningPathName());
        ownerName.setText(learningPathObject.getOwnerName());
        // The type label is always the lp string resource, never a value taken from the learning
        // path.
        bookType.setText(mContext.getResources().getString(R.string.lp));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(PopUpView pop) {
        pop.remove();
        if(popupUpLayout != null) {
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag, null);
            pop.removeAllViews();
        }
        Utils.removeDimStatus(getContext());
    }
}
