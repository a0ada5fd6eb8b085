package app.calronia.manahij.store.utils;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.googletranslation.TranslationInfoView;
import app.calronia.manahij.googletranslation.TranslationListViewAdapter;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.googletranslation.onTranslateText;
import app.calronia.manahij.link.LinkOptions;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.OpenLink;
import app.calronia.manahij.link.OpenMediaLink;
import app.calronia.manahij.link.fragments.StyleFragment;
import app.calronia.manahij.link.views.LinkColorPicker;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.PopupList;

import com.artifex.mupdf.fitz.PageView;
import java.util.ArrayList;
import java.util.List;

import page.BookDataModel;
import page.LinkData;

/**
 * Popup factory for store and book screens. Most methods add a content view to this layout and
 * show the layout itself as the popup; the two list popups show an inflated layout instead.
 * mContext is read by every method, so it has to be assigned before any popup is shown.
 */
public class PopupHandler extends RelativeLayout {

    /**
     * Entries are only ever appended, never cleared, so each showTranslationLanguagePopup call on
     * the same instance adds its languages after those already in the list.
     */
    private List<PopupList> filterPopupList = new ArrayList<>();
    public Context mContext;
    PopUpView popup ;
    int maxHeightDp,maxwidth;
    LorrobexApplication lorrobexApplication;

    public PopUpView showSortBooksPopup(View v,  ArrayList<String> sortByList, PopupMainLayout popupMainLayout, int downloadFilterVisibility, int selectedIndex, boolean checkDownloadFilter, boolean isFiltered, PopUpSortListViewAdapter.ItemClick itemClick, boolean sortBySmall){
        lorrobexApplication = LorrobexApplication.getInstance();
        View popUpView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) popUpView.findViewById(R.id.filter_recycler_view);
        RelativeLayout subActionBarLayout = (RelativeLayout) popUpView.findViewById(R.id.download_filter);
        TextView noBooksText = (TextView) popUpView.findViewById(R.id.nobookstext);
        LorrobexRobotoRegular filterTitle = (LorrobexRobotoRegular) popUpView.findViewById(R.id.title);
        LorrobexTextView rightArrowIcon = (LorrobexTextView) popUpView.findViewById(R.id.right_icon);
        LinearLayout popupActionBarLayout = (LinearLayout) popUpView.findViewById(R.id.check_all_layout);
        // Runs before the adapter is built and the no_files string is read, so any locale it sets
        // is in place for them.
        if(lorrobexApplication.getLanguage()!=null){
            UserFunctions.changeLang(lorrobexApplication.getLanguage(),mContext);
        }
        popupActionBarLayout.setVisibility(View.GONE);

        PopUpSortListViewAdapter adapter = new PopUpSortListViewAdapter(mContext, sortByList, selectedIndex, checkDownloadFilter, itemClick, sortBySmall);
        if(sortBySmall) {
            subActionBarLayout.setVisibility(View.GONE);
        }else {
            subActionBarLayout.setVisibility(downloadFilterVisibility);

            Switch filterSwitch = popUpView.findViewById(R.id.switch_filter);
            // Set before the listener is attached, so restoring the saved state does not fire
            // filterOn; only a later user toggle reaches itemClick.
            filterSwitch.setChecked(isFiltered);

            filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClick != null) {
                        itemClick.filterOn(isChecked);
                    }
                }
            });
        }
        // Consumes clicks so they don't reach the views behind the popup
        popUpView.setOnClickListener(view -> {

        });
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagers);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), linearLayoutManagers.getOrientation()));
        mRecyclerView.setAdapter(adapter);
        // Small mode fixes the width at 140dp; otherwise the list's layout width is used.
        int w = sortBySmall? Utils.toPx(140,getContext()):mRecyclerView.getLayoutParams().width;
        // Fewer than 15 entries keep the list's layout height; 15 or more, or a null list, cap it
        // at screen height / 1.9, e.g. 1000 px on a 1900 px screen.
        if(sortByList != null && sortByList.size()<15) {
            popUpView.setLayoutParams(new LinearLayout.LayoutParams(w, mRecyclerView.getLayoutParams().height));
        }else {
            popUpView.setLayoutParams(new LinearLayout.LayoutParams(w, (int) (getScreenHeight()/1.9f)));
        }
        // A null or empty list shows the no-files text instead of rows.
        if(sortByList != null && sortByList.size() > 0){
            noBooksText.setVisibility(View.GONE);
        }else{
            noBooksText.setText(mContext.getResources().getString(R.string.no_files));
            noBooksText.setVisibility(VISIBLE);
        }

        Properties properties=new Properties().withContentView(popUpView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_BOTTOM)
                .withActionBar(false)
                .withDismissEnable(true);
        // The host layout is made visible before the popup is shown in it.
        popupMainLayout.setVisibility(VISIBLE);
        popup = popupMainLayout.showPopupView(properties,v,null);
        return popup;
    }

    public PopUpView showTranslationLanguagePopup(View view, PopupMainLayout mPopupMainLayout, List<String> mLanguageList, onItemClick listener){
        View popUpView = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) popUpView.findViewById(R.id.filter_recycler_view);
        LorrobexRobotoRegular filterTitle = (LorrobexRobotoRegular) popUpView.findViewById(R.id.title);
        LorrobexTextView rightArrowIcon = (LorrobexTextView) popUpView.findViewById(R.id.right_icon);
        LinearLayout popupActionBarLayout = (LinearLayout) popUpView.findViewById(R.id.check_all_layout);
        popupActionBarLayout.setVisibility(View.GONE);
        // The adapter is given the shared list before it is filled; preparePopupData notifies it
        // once the languages are added.
        TranslationListViewAdapter adapter = new TranslationListViewAdapter(mContext, filterPopupList, listener);
        preparePopupData(adapter, mLanguageList);
        popUpView.setLayoutParams(new RelativeLayout.LayoutParams(Utils.toPx(130,mContext), Utils.toPx(240,mContext)));
        popUpView.setOnClickListener(view1 -> {

        });
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagers);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), linearLayoutManagers.getOrientation()));
        mRecyclerView.setAdapter(adapter);
        Properties properties=new Properties().withContentView(popUpView)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_LEFT)
                .withActionBar(false)
                .withDismissEnable(false);
        // Dismiss is disabled here, so this language list stays open when the user taps outside
        // it.
        popup = mPopupMainLayout.showPopupView(properties,view,null);
        return popup;
    }

    private void preparePopupData(TranslationListViewAdapter adapter, List<String> mLanguageList) {
        for(String txt : mLanguageList){
            // Each language is stored as the second field, unselected.
            PopupList popupList = new PopupList("",txt,"",false);
            filterPopupList.add(popupList);
        }
        adapter.notifyDataSetChanged();
    }

    public PopUpView showTranslationPopUpView(View view, Context context, String selectedText, String originalTextId, onTranslateText translateText, PopupMainLayout mPopupMainLayout, String fullTextId){
        TranslationInfoView view1 = new TranslationInfoView(context, mPopupMainLayout, translateText, fullTextId, selectedText, originalTextId);

        // Portrait caps the size at height / 1.5 and width / 1.3; otherwise at height / 2 and
        // width / 1.5. Example: 1600 px high gives 1066 portrait, 800 landscape.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.5);
            maxwidth = (int) (Utils.getScreenWidth(mContext) / 1.3);
        }else{
            maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 2);
            maxwidth = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        if (mPopupMainLayout!=null){
            mPopupMainLayout.setBackgroundColor(Color.TRANSPARENT);
            Utils.setDimStatusBar(context);
            view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popup = mPopupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(GravityType.GRAVITY_CENTER)
                .withActionBar(false)
                .withDismissEnable(true),view,(IpopupDismissListener)view1);

        return popup;
    }

    public PopUpView showLinkPopup(View view, PopupMainLayout popUpMainLayout, BookDataModel bookDataModel, PageView pageView, LinkView.OnLinkClicked pageClickListener, LinkData ld, DocumentBook book){
        int orientation = Utils.getScreenOrientation(getContext());
        int x = (int) view.getX();
        int y = (int) view.getY();
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        GravityType gravityType;
        int maxHeight;
        // Orientation value 1 places the popup above or below the view and caps it at half the
        // screen height; any other value places it left or right with a cap of screen height /
        // 1.5.
        if(orientation==1){
            maxHeight = getScreenHeight()/2;
            // With t = screenHeight - b, t always equals y, the view's position inside its parent.
            // Example: screenHeight 2000, y 600, height 200 gives b 1400, t 600, and 800 < 1400
            // chooses bottom.
            int b = screenHeight - y; //bottom space
            int t = screenHeight - b; //top space
            if(view.getLayoutParams().height +t < b){
                gravityType = GravityType.GRAVITY_BOTTOM;
            }else {
                gravityType = GravityType.GRAVITY_TOP;
            }
            // Shrink the popup when it fits neither above nor below the view
            if(view.getLayoutParams().height + maxHeight + Utils.toPx(40,getContext()) >= b &&
                    view.getLayoutParams().height + maxHeight + Utils.toPx(40,getContext()) >= t){
                int minusHeight;
                // The view's own height is used only below 150 px, otherwise a flat 120; 35dp is
                // added either way. Example: height 100 at density 2 gives 100 + 70 = 170 taken
                // off maxHeight.
                if(view.getLayoutParams().height<150){
                    minusHeight = view.getLayoutParams().height;
                    minusHeight += Utils.toPx(35,getContext());
                }else{
                    minusHeight = 120;
                    minusHeight += Utils.toPx(35,getContext());
                }
                maxHeight = maxHeight - minusHeight;
            }
        }else{
            maxHeight = (int) (getScreenHeight()/1.5);
            int r = screenWidth - x; //right space
            int l = screenWidth - r; //left space
            if(r>l){
                gravityType = GravityType.GRAVITY_RIGHT;
            }else {
                gravityType = GravityType.GRAVITY_LEFT;
            }
            // Only a right-placed popup is shrunk, and only by the view's width, when that width
            // plus maxHeight reaches the space on the right.
            if(view.getLayoutParams().width + maxHeight >= r && gravityType==GravityType.GRAVITY_RIGHT){
                int minusHeight;

                minusHeight = view.getLayoutParams().width;

                maxHeight = maxHeight - minusHeight;

            }
        }

        LinkView view1 = new LinkView(mContext, popUpMainLayout, bookDataModel, pageView, pageClickListener, maxHeight,ld,book);
        addView(view1);
        // On non-tablets the gravity chosen above is discarded and the popup is always centred;
        // the other link popups below follow the same rule, and maxHeight is still passed to
        // LinkView first.
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popUpMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);
        return popup;
    }

    public PopUpView openLinkPopup( View view, PopupMainLayout popupMainLayout, BookDataModel bookDataModel, DocumentBook bookPagePosting, DocumentBook linkBook, LinkData linkData){
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        OpenLink view1 = new OpenLink(mContext, popupMainLayout,bookDataModel,bookPagePosting,linkBook,linkData);
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        if(Utils.getScreenOrientation(getContext())==1) {
            int maxHeight = (int) (getScreenHeight() / 4.8);
            int top = (int) linkData.getRect().top;
            float bottom = linkData.getRect().bottom;
            // Placement follows the link rectangle's top, not the anchor's screen location.
            // Example: screen height 2000 in orientation 1 gives a threshold of 416, so a rect top
            // of 400 (400 + 60 = 460) opens above.
            if(top+60>maxHeight){
                gravityType = GravityType.GRAVITY_TOP;
            }
        }else {
            int maxHeight = (int) (getScreenHeight() / 3.0);
            int top = (int) linkData.getRect().top;
            float bottom = linkData.getRect().bottom;
            if(top+60>maxHeight){
                gravityType = GravityType.GRAVITY_TOP;
            }
        }
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);
        // The popup only exists once showPopupView returns, so it is handed to the overlay
        // afterwards.
        view1.setPopUpView(popup);
        return popup;
    }

    public PopUpView openLinkBookDownloadPopup(View view, PopupMainLayout popupMainLayout, LinkData linkData, int pageType, DocumentBook book) {
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        OpenLink overlay = new OpenLink(mContext, popupMainLayout,linkData, pageType,book);
        addView(overlay);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int screenWidth = getScreenWidth();
        int maxHeight = (int) (getScreenHeight() / 4.2);
        // Opens above when less than screen height / 4.2 remains below the anchor, e.g. under 500
        // px on a 2100 px screen.
        if(getScreenHeight()-y1<maxHeight){
            gravityType = GravityType.GRAVITY_TOP;
        }

        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,overlay);
        // Same as in openLinkPopup: the overlay gets the popup after it is shown.
        overlay.setPopUpView(popup);
        return popup;
    }

    public PopUpView openLinkMediaPopup(View view, PopupMainLayout popupMainLayout, LinkData linkData, BookDataModel bookDataModel, DocumentBook book, boolean isExternal){
        OpenMediaLink view1 = new OpenMediaLink(mContext, popupMainLayout,linkData,bookDataModel,book, isExternal);
        addView(view1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y1 = location[1];
        int maxHeight = (int) (getScreenHeight()/3.2);
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        // Opens above when less than screen height / 3.2 remains below the anchor.
        if(getScreenHeight()-y1<maxHeight){
            gravityType = GravityType.GRAVITY_TOP;
        }
        if(!Utils.isTablet(getContext())){
            gravityType = GravityType.GRAVITY_CENTER;
        }
        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,view1);

        return popup;
    }

    public PopUpView openLinkOptions(View view, PopupMainLayout popupMainLayout, BookDataModel bookDataModel, DocumentBook book, int height, boolean isEnabled) {
        GravityType gravityType = GravityType.GRAVITY_TOP;
        LinkOptions linkOptions = new LinkOptions(mContext, popupMainLayout,bookDataModel,book,view, isEnabled);
        addView(linkOptions);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int maxHeight = (int) (getScreenWidth()/2.1);
        // Opens below when less than screen width / 2.1 remains to the right of the anchor; there
        // is no non-tablet centring in this method.
        if(getScreenWidth()-x1<maxHeight){
            gravityType = GravityType.GRAVITY_BOTTOM;
        }
        // This check runs after the width check and wins over it: if the anchor's screen y plus
        // height passes the screen bottom, the popup goes above even when the width check chose
        // below.
        int maxHeight2 = y1+height;
        if(maxHeight2>getScreenHeight()){
            gravityType = GravityType.GRAVITY_TOP;
        }

        popup = popupMainLayout.showPopupView(new Properties().withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.black))
                .withGravity(gravityType)
                .withActionBar(false)
                .withDismissEnable(true)
                .setPopupType(10),view,linkOptions);
        return popup;
    }

    public PopUpView openLinkColorPicker(View view, PopupMainLayout popupMainLayout, StyleFragment styleFragment) {
        GravityType gravityType = GravityType.GRAVITY_TOP;
        LinkColorPicker linkColorPicker = new LinkColorPicker(mContext,popupMainLayout, styleFragment);
        addView(linkColorPicker);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        int maxHeight = (int) (getScreenWidth()/ 2.1);
        // Opens below when less than screen width / 2.1 remains to the right of the anchor;
        // otherwise it stays above.
        if(getScreenWidth()-x1<maxHeight){
            gravityType = GravityType.GRAVITY_BOTTOM;
        }
        popup = popupMainLayout.showPopupView(new Properties()
                .withContentView(PopupHandler.this)
                .withColor(mContext.getResources().getColor(R.color.white))
                .withGravity(gravityType)
                .withActionBar(false)
                .setPopupType(10)
                .withDismissEnable(true),view,linkColorPicker);
        return popup;
    }
}
