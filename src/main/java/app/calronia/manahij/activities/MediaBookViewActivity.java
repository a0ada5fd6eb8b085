/*
 * Shows a book's pages as full-screen images in a ViewPager, and lets the user step through them
 * with start, previous, next and last buttons. onCreate fills filesList with image URI strings and
 * only then builds the pager. The list comes from a Couchbase document named by the DocumentBook
 * passed as the "book" extra or, in preview mode, from the "data" extra. The inner adapter reads
 * filesList directly and inflates one page per entry; tapping a page toggles both control bars,
 * and each page's number label follows the button bar's visibility. onResume records the book as
 * recent once per instance, and the action bar can pass the same list on to AlbumActivity.
 */
package app.calronia.manahij.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.models.books.AlbumData;
import app.calronia.manahij.book.models.subscription.LorrobexPlus;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.mindmap.views.CircleButton;
import app.calronia.manahij.store.models.DocumentBook;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MediaBookViewActivity extends AppCompatActivity implements View.OnClickListener, ActionbarListener {
    /**
     * Bar holding the navigation buttons; whether it is shown also decides whether page-number
     * labels are visible.
     */
    RelativeLayout layout1;
    /**
     * Bar holding the close button, hidden and shown together with layout1 when a page is tapped.
     */
    LinearLayout layout;
    /**
     * Image URI strings, one per page; the adapter's page count is its size. It starts empty and
     * may be replaced by a list from the document or the intent, which can be null.
     */
    ArrayList<String> filesList = new ArrayList<>();
    ViewPager viewPager;
    /**
     * Page the pager opens on in setupViewPager; it holds its default 0 unless assigned.
     */
    int pageNumber;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    private ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<AlbumData> albumData;
    Document document = null;
    CouchbaseMain manager;
    /**
     * Guards onResume so the book is added to the recent list only on the first resume of this
     * activity instance.
     */
    private boolean addtoRecent = true;
    private DocumentBook documentBook;
    String bookId;
    /**
     * Target length in pixels for the longer image side in getThumbnail.
     */
    private int THUMBNAIL_SIZE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_book_view);
        // init only uses findViewById, so it can run before ButterKnife.bind; actionBar is filled
        // by bind, so the action-bar calls must come after it.
        init();
        ButterKnife.bind(this);
        actionBar.hideSearchAndMoreIcons();
        actionBar.showEditIcon(true);
        manager = CouchbaseMain.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            documentBook = (DocumentBook) intent.getSerializableExtra("book");
            // The document id must be non-null and non-empty before the database is queried.
            if (documentBook != null && documentBook.getBookDataDocId() != null && documentBook.getBookDataDocId().length() > 0) {
                document = manager.getmDatabase().getDocument(documentBook.getBookDataDocId());
                if (this.documentBook != null && document != null) {
                    bookId = documentBook.getbId();
                    // Unchecked cast: if the document has no "imageUrls" entry this yields null,
                    // and the pager is then not set up.
                    filesList = (ArrayList<String>) document.toMap().get("imageUrls");
                }
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Preview mode replaces any list loaded from the book document; equalsIgnoreCase
            // returns false when "view_mode" is absent.
            if ("preview".equalsIgnoreCase(bundle.getString("view_mode"))) {
                filesList = (ArrayList<String>) bundle.get("data");
            }
        }
        // When filesList is null the pager is never created, and the null checks in onClick rely
        // on this.
        if (filesList != null) {
            setupViewPager();
        }
    }

    public void init() {
        CircleButton btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        AppCompatImageView btnPrev = findViewById(R.id.btn_Prev);
        btnPrev.setOnClickListener(this);

        AppCompatImageView btnNext = findViewById(R.id.btn_Next);
        btnNext.setOnClickListener(this);

        AppCompatImageView btnStart = findViewById(R.id.btn_Start);
        btnStart.setOnClickListener(this);

        AppCompatImageView btnLast = findViewById(R.id.btn_Last);
        btnLast.setOnClickListener(this);

        layout1 = findViewById(R.id.btnlayout);
        layout = findViewById(R.id.closeLayout);
    }

    public void setupViewPager() {


        // The adapter keeps no copy of the list and reads filesList on every call, so a replaced
        // list needs notifyDataSetChanged before the pager sees a new count.
        viewpagerAdapter vpadpater = new viewpagerAdapter(this);
        viewPager = findViewById(R.id.fullscreenview);
        viewPager.setAdapter(vpadpater);
        viewPager.setCurrentItem(pageNumber);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Start:
                if (filesList != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.btn_Prev:
                if (filesList != null) {
                    // ViewPager clamps the index to the valid range, so Prev on page 0 or Next on
                    // the last page leaves the page unchanged.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.btn_Next:
                if (filesList != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.btn_Last:
                if (filesList != null) {
                    // For an empty list this asks for page -1, which ViewPager clamps to 0.
                    viewPager.setCurrentItem(filesList.size() - 1);
                }
                break;
            case R.id.btnClose:
                onBackPressed();
                break;
        }

    }

    /**
     * Uses the View-based PagerAdapter callbacks; each page's inflated view is also its key
     * object.
     */
    class viewpagerAdapter extends PagerAdapter {

        Context context;

        public viewpagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return filesList.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.media_image, null);

            final TextView txtview = view.findViewById(R.id.pagno_Txt);

            // Labels are 1-based: position 2 in a 5-image list shows "3/5".
            txtview.setText((position + 1) + "/" + filesList.size());
            // A new page copies the button bar's current visibility so its label matches the
            // controls.
            if (layout1.isShown()) {
                txtview.setVisibility(View.VISIBLE);
            } else {
                txtview.setVisibility(View.GONE);
            }

            final ImageView iv_pages = view.findViewById(R.id.iv_pages);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                // The stored string is trimmed before parsing; any failure is only printed, and
                // the page is left without an image.
                iv_pages.setImageURI(Uri.parse(filesList.get(position).trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping the page toggles the navigation controls and page number
            iv_pages.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            // Hides everything only when both bars are showing. The other branch
                            // restores both bars and the page number.
                            if (layout.isShown() && layout1.isShown()) {

                                layout.setVisibility(View.GONE);
                                layout1.setVisibility(View.GONE);
                                // Only this page's label changes here; other pages catch up in
                                // setPrimaryItem or when they are instantiated.
                                txtview.setVisibility(View.GONE);

                            } else {
                                layout.setVisibility(View.VISIBLE);
                                layout1.setVisibility(View.VISIBLE);
                                txtview.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                    // Returning true for every event, ACTION_DOWN included, is what keeps the
                    // gesture's ACTION_UP coming to this listener.
                    return true;
                }
            });

            ((ViewPager) collection).addView(view, 0);

            // The inflated page, already added to the pager, is returned as the key that
            // isViewFromObject matches.
            return view;
        }

        /**
         * Removes the page view that instantiateItem returned as the key.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Assumes the media_image root is a RelativeLayout whose child at index 1 is the
            // page-number TextView; any other layout throws ClassCastException.
            RelativeLayout layout = (RelativeLayout) object;
            // Re-syncs the current page's label with the button bar, since neighbouring pages may
            // have been created or toggled while the bars were in another state.
            if (getCount() > 0) {
                TextView textView = (TextView) layout.getChildAt(1);
                if (layout1.isShown()) {

                    textView.setVisibility(View.VISIBLE);

                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state of its own.
            return null;
        }

    }

    @Override
    public void actionBarListener(int ActionBarListener, View v) {
        // Code 0 closes the screen; 43 opens AlbumActivity with the same book and image list and
        // then closes this one; other codes are ignored.
        switch (ActionBarListener) {
            case 0:
                finish();
                break;
            case 43:
                Intent intent = new Intent(MediaBookViewActivity.this, AlbumActivity.class);
                intent.putExtra("book", documentBook);
                intent.putExtra("data", filesList);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Decodes in two passes, first bounds only and then a subsampled bitmap; the stream is
     * reopened for the second pass because the first pass consumes it.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = this.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // Both dimensions come back -1 when the stream cannot be decoded, and null is returned.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // The division is integer division, done before the conversion to double: a 450-pixel
        // longest side gives 450 / 100 = 4, a 350-pixel side gives 3, and any side up to 100 gives
        // 1.0.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // With ratio 3.0 the sample size is 2, so a 350-pixel side decodes to about 175 pixels.
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two: 7.0 gives 4 and 8.0 gives 8; anything below 1
     * floors to 0, which becomes 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the id from getcDoucmentId, not the bookId field.
        if (documentBook != null && addtoRecent) {
            addBookToRecent(documentBook.getcDoucmentId());
            addtoRecent = false;
        }
    }

    private void addBookToRecent(String bookId) {
        // Does nothing when the id or the database manager is missing.
        if (bookId != null && manager != null)
            manager.addBookToRecent(bookId);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only for the subscription request code, and only while the
        // fragment tagged "nooorplus" is showing its dialog; otherwise it is dropped.
        if(requestCode== Utils.NOOORPLUS_SUB){
            LorrobexPlus fragment = (LorrobexPlus) getSupportFragmentManager().findFragmentByTag("nooorplus");
            if(fragment!=null && fragment.getDialog()!=null && fragment.getDialog().isShowing()){
                fragment.onSubscriptionResult(requestCode, resultCode, data);
            }
        }
    }
}
