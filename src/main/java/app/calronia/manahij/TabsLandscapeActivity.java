/*
 * Shows a book page's enrichment pages as a swipeable pager, with one PreviewEnrichmentFragment
 * per page. onCreate reads the serialized page and the selected page from the intent, builds the
 * adapter over the page's enrichment list and jumps to the selected page's position without
 * animation. While the user swipes, the listener gets the fragment at the current position from
 * the adapter and tells it to load that position's page. The ActionbarListener and WebViewCallBack
 * methods, along with the other public page methods, have empty bodies, so those calls have no
 * effect on this screen.
 */
package app.calronia.manahij;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.book.fragments.PreviewEnrichmentFragment;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import page.NPage;

public class TabsLandscapeActivity extends LorrobexActivity implements ActionbarListener, WebViewCallBack {
    @BindView(R.id.bookview_root)
    RelativeLayout bookview_root;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Holds the fragment most recently created by the adapter's getItem, which need not be the
     * visible one.
     */
    PreviewEnrichmentFragment previewEnrichmentFragment;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    /**
     * Holds the enrichment pages of the incoming page. It is null when the intent has no "book"
     * extra, and the pager then shows nothing.
     */
    ArrayList<NPage> nPages;
    private int currentPageNumber;
    public boolean parentTab;
    NPage bookpagesObject;
    NPage selectedPage;

    /**
     * Returns a new fragment on each call, which getItem relies on to give every position its own
     * fragment.
     */
    public static PreviewEnrichmentFragment getInstance() {

        return new PreviewEnrichmentFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_landscape);
        ButterKnife.bind(this);
        // selectedPage is read only when the book extra is present, and it may still be null.
        if (getIntent().getSerializableExtra("book") != null) {
            bookpagesObject = (NPage) getIntent().getSerializableExtra("book");
            selectedPage =(NPage) getIntent().getSerializableExtra("selectedPage");
        }
        if (bookpagesObject != null) {
            nPages = bookpagesObject.getEnrichmentPages();
        }

        // The adapter is built even when nPages is null; getCount then returns 0.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), nPages);


        // The adapter is attached before setCurrentItem so that the target position exists.
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // The tab chosen in the reader is the one shown first.
        if (nPages != null && selectedPage != null && selectedPage.getId() != null) {
            for (int i = 0; i < nPages.size(); i++) {
                if (selectedPage.getId().equals(nPages.get(i).getId())) {
                    // false skips the scroll animation. If no id matches, the pager stays at
                    // position 0.
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
        // onPageScrolled fires on each scroll frame, so loadSearchPage can be called many times
        // during a single swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Toast.makeText(getApplicationContext(), "..." + position, Toast.LENGTH_SHORT).show();
                // The fragment shown at this position is looked up from the adapter.
                Object item = mMyFragmentPagerAdapter.instantiateItem(mViewPager, position);
                // instantiateItem returns the fragment already held for that position or makes one
                // through getItem. nPages is non-null here, because with a null list getCount is 0
                // and there is no page to scroll.
                if (item instanceof PreviewEnrichmentFragment) {
                    ((PreviewEnrichmentFragment) item).loadSearchPage(nPages.get(position));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Replaces the adapter with a new one and records one extra fragment. getItem never reads that
     * fragments list, so pages are still made from nPages.
     */
    public void intializeViewPager(ViewPager viewPager) {
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(super.getSupportFragmentManager(), nPages);
        mMyFragmentPagerAdapter.addFragment(Fragment.instantiate(this, PreviewEnrichmentFragment.class.getName()));
        viewPager.setAdapter(mMyFragmentPagerAdapter);

    }

    public void displayingChilds(NPage currentPage) {

    }

    public void importPageAsTab(Context context, NPage page, ArrayList<PageNumbers> pageNumbers, PopupDetails parentPopup, AddChildren.AddChild childPage, int type, NPage pageName, boolean isParent, boolean islPlearning, final TabScrollView mTabScrollView, final SubTabScrollView sTabScrollView, final String gId, QMBTab qmbTab) {

    }

    public void loadSearchPage(NPage NPage, boolean loading, QMBTab qmbTab) {

    }

    @Override
    public void actionBarListener(int type, View v) {

    }

    @Override
    public void learningPathStatus(String status) {

    }

    @Override
    public void sendCardsLoadComplete(String message) {

    }

    @Override
    public void onUndoStackEmpty(String value) {

    }

    @Override
    public void onRedoStackEmpty(String value) {

    }

    @Override
    public void onResetStage(String value) {

    }

    @Override
    public void sendCardObject(JSONObject card_obj) {

    }

    @Override
    public void getCardObject(JSONObject cardObj) {

    }

    @Override
    public void sendBrowserCall(String call) {

    }

    @Override
    public void sendDeleteCard(String message) {

    }

    @Override
    public void sendPageSave(String pageContent, boolean isFirstSave) {

    }

    @Override
    public void sendAudioCard(String message) {

    }

    @Override
    public void stopPlayingAudio(String audio) {

    }

    @Override
    public void setCardProperties(JSONObject card_obj) {

    }

    @Override
    public void sendCardProperties(JSONObject carObj) {

    }

    @Override
    public void isEditorReady(String value) {

    }

    @Override
    public void showStatusMessage(String message) {

    }

    @Override
    public void resetSelectedCards(boolean reseted) {

    }

    @Override
    public void sendInitClick(String isClicked) {

    }

    @Override
    public void isPreviewReady(String ready) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void sendLivePreviewState(String state) {

    }

    @Override
    public void sendBookObject(String dataObj) {

    }



    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
     * getItem may be called again for the same position.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<NPage> nPages;
        private List<Fragment> fragments = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<NPage> nPages) {
            super(fm);
            this.nPages = nPages;
        }

        @Override
        public Fragment getItem(int position) {
            // As a side effect, this also overwrites the activity's previewEnrichmentFragment
            // field.
            previewEnrichmentFragment = TabsLandscapeActivity.getInstance();
            if (previewEnrichmentFragment != null) {
                Bundle args = new Bundle();
                String index = String.valueOf((position));
                // The fragment receives its page under the "nPage" key; the page is passed as a
                // Serializable, as the intent extra already is.
                args.putSerializable("nPage", nPages.get(position));
                previewEnrichmentFragment.setArguments(args);

            }

            return previewEnrichmentFragment; // instantiate a fragment
        }


        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            if (this.nPages != null) {
                return this.nPages.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page instead of
            // keeping existing fragments.
            return POSITION_NONE;
        }
    }


}
