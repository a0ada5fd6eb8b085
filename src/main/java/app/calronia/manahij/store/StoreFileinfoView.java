/*
 * Builds a file info panel by inflating a header layout into itself, titling it "File Info" and
 * routing clicks from the five action labels and the move icon to its own onClick. When a
 * ContentData item is supplied, getBookdata inflates a details view once and fills its cover image
 * through Glide, plus its title, author and type. It then hides the page, language and editable
 * rows and makes the details view the sole child of the content area. Tree node clicks go to the
 * AndroidTreeView held in tView.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import page.BookDataModel;

/**
 * Panel showing the details of one ContentData item. init() shows the details only when
 * documentBook is set, which only the ContentData constructor does.
 */
public class StoreFileinfoView  extends RelativeLayout implements View.OnClickListener, TreeLibNode.TreeNodeClickListener {

    public Context mContext;
    TreeLibNode root;
    LorrobexTextView edit,share,importBook,commmunication,annotation;
    LayoutInflater mInflater;
    private LorrobexApplication lorrobexApplication;

    LinearLayout contentLayout;
    TextView move_icon;
    LorrobexRobotoMedium topbarTextview;
    AndroidTreeView tView = null;
    View bookview;

    int index = 0;
    CouchbaseMain couchBase;
    ContentData documentBook;

    public StoreFileinfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }
    public StoreFileinfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StoreFileinfoView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();

    }

    /**
     * This is the only constructor that sets documentBook, the Couchbase instance and the
     * application reference. They are assigned before init() because init checks documentBook.
     */
    public StoreFileinfoView(final Context context, ContentData documentBook) {
        super(context);
        this.mContext = context;
        couchBase = CouchbaseMain.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.documentBook = documentBook;
        lorrobexApplication = LorrobexApplication.getInstance();
        init();
    }

    public void init() {
        // With attachToRoot true the returned view is this panel itself, so the lookups below
        // search this view's tree.
        View view = mInflater.inflate(R.layout.layout_book_info, this, true);
        // A listener, even an empty one, makes the panel clickable, so taps on its empty areas are
        // consumed here rather than reaching views beneath it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });
        contentLayout = view.findViewById(R.id.contentlayout);
        move_icon = view.findViewById(R.id.move_icon);
        topbarTextview= view.findViewById(R.id.topbartext);
        // The move icon is hidden but still wired, so showing it later is enough to enable its
        // clicks.
        move_icon.setVisibility(View.GONE);
        move_icon.setOnClickListener(this);
        // Runs before the action labels are looked up; getBookdata touches only contentLayout,
        // which is already assigned.
        if (documentBook != null) {
            getBookdata();
        }
        edit =  view.findViewById(R.id.edit);
        share =  view.findViewById(R.id.share);
        importBook =  view.findViewById(R.id.import_book);
        commmunication =view.findViewById(R.id.communication);
        annotation=  view.findViewById(R.id.annotation);
        edit.setOnClickListener(this);
        share.setOnClickListener(this);
        importBook.setOnClickListener(this);
        commmunication.setOnClickListener(this);
        annotation.setOnClickListener(this);

        topbarTextview.setText("File Info");


    }

    public StoreFileinfoView setPopupData(BookDataModel model,ArrayList<String> gridList) {
        return this;
    }

    public void getBookdata(){
        // The details view is inflated, filled once and cached. Later calls reuse it without
        // reading documentBook again, so changes to the item after the first call are not shown.
        if(bookview == null){
            // Inflated against contentLayout to get its layout params but not attached, since it
            // is added below after the old children are removed.
            bookview = ((LayoutInflater) mContext.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_book_info_details, contentLayout, false);
            ImageView bookimage = bookview.findViewById(R.id.bookimage);
            TextView title =  bookview.findViewById(R.id.title);
            TextView book_type = bookview.findViewById(R.id.book_type);
            TextView language = bookview.findViewById(R.id.language);
            TextView iseditable = bookview.findViewById(R.id.iseditable);
            TextView author_name =bookview.findViewById(R.id.author_name);
            TextView pages =bookview.findViewById(R.id.pages);
            TextView booksize =bookview.findViewById(R.id.booksize);
            TextView lastseen = bookview.findViewById(R.id.lastseen);
            TextView description =bookview.findViewById(R.id.description);

            ((LinearLayout)bookview.findViewById(R.id.page_layout)).setVisibility(GONE);
            language.setVisibility(View.GONE);
            iseditable.setVisibility(View.GONE);

            // Requires a non-null thumbnail URL, because trim() is called on it; surrounding
            // whitespace is stripped before Glide loads it.
            Glide.with(mContext).load(documentBook.getThumbnailUrl().trim()).into(bookimage);
            title.setText(documentBook.getTitle());
            author_name.setText(documentBook.getAuthor());
            book_type.setText(documentBook.getType());


        }
        // Clearing first keeps the cached view from being added twice, which would throw because
        // it already has a parent.
        contentLayout.removeAllViews();

        contentLayout.addView(bookview);

    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(TreeLibNode node, Object value) {
        // tView must be non-null here. Clearing all selections first leaves the clicked node as
        // the only selected one.
        tView.deselectAll();
        tView.selectNode(node, true);
    }
    @Override
    public void onClick(final View v) {
        v.getId();

    }



}
