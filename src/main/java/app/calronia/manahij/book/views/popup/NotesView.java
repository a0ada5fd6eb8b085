/*
 * Shows the notes of a book in a popup-sized panel built entirely in code. The panel has a grey
 * top bar with a mode label and a switch, a thin separator, a RecyclerView of notes and a hidden
 * message for the empty case. setContent stores the book model and the current page and fills the
 * list. The switch and a tap on the label both flip isAllpages between the current page's notes
 * and the notes of every page, then rebuild the adapter. onMeasure caps the panel at fixed
 * fractions of the screen height.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;

import java.util.ArrayList;
import java.util.List;

import page.BookDataModel;
import page.NPage;
import page.Notes;

public class NotesView extends RelativeLayout implements View.OnClickListener {
    RecyclerView notesrecycler;
    TextView v,textView;
    /**
     * ID of the top bar. The separator uses ID 2, and both IDs serve as anchors for BELOW rules.
     */
    public static final int viewId = 1;
    int maxHeightDp,maxwidth;
    Context mContext;
    BookDataModel bookDataModel;
    int mCurrentPage;
    Switch sw;
/**
 * True lists the notes of all pages; false lists only the current page.
 */
boolean isAllpages=false;
    public NotesView(Context context) {
        super(context);
        mContext = context;
        initilize();
    }

    public NotesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initilize();
    }

    public NotesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initilize();
    }

    public NotesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initilize();
    }

    private void initilize() {
        // Both limits come from the screen height: one third for the height and one quarter for
        // the width. For example, 1920 px gives 640 and 480.
        maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 3.0f);
        maxwidth = (int) (Utils.getScreenHeight(mContext) / 4.0f);
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams wrapcontentparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams parentWithId = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams parentWithId1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams parentsep = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.toPx(1.0f, mContext));
        // The 10 px top margin is given in pixels, as setMargins expects.
        parentWithId.setMargins(0, 10, 0, 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout mlayout = new RelativeLayout(mContext);
        addView(mlayout);
        LinearLayout topLayout = new LinearLayout(mContext);
        topLayout.setLayoutParams(parentParams);
        topLayout.setId(viewId);
        // A weightSum of 2, with weight 1 on both the label and the switch, splits the bar in
        // half.
        topLayout.setWeightSum(2.0f);
        topLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        mlayout.addView(topLayout);
        final TextView   page = new TextView(mContext);
        page.setText("currentpage");
        parentWithId1.weight=1.0f;
        page.setPadding(15,0,0,0);
        page.setLayoutParams(parentWithId1);
        page.setOnClickListener(this);

        topLayout.addView(page);
        sw = new Switch(mContext);
       LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.toPx(15.0f, mContext),1.0f);
sw.setPadding(2,2,2,2);
        sw.setLayoutParams(p);
        topLayout.addView(sw);

        // Switching clears the recycler's child views and rebuilds the list. The label text shows
        // the active mode.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    isAllpages = true;
                    notesrecycler.removeAllViews();

                    page.setText("allpages");

                }else {

                    notesrecycler.removeAllViews();
                    page.setText("currentpage");
                    isAllpages=false;

                }
                    // setAdapter reads bookDataModel, so setContent must have run before the
                    // switch is used.
                    setAdapter();


            }
        });

        View separatorLine = new View(mContext);
        separatorLine.setBackgroundColor(Color.parseColor("#c0c0c0"));
        separatorLine.setId(2);
        parentsep.addRule(RelativeLayout.BELOW, viewId);
        separatorLine.setLayoutParams(parentsep);
        mlayout.addView(separatorLine);

        notesrecycler = new RecyclerView(mContext);
        notesrecycler.setLayoutParams(parentWithId);
        // The rule is added after the params are set on the view. It still applies because layout
        // reads this same params object.
        parentWithId.addRule(RelativeLayout.BELOW, 2);
        notesrecycler.setVerticalScrollBarEnabled(true);
        notesrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
        mlayout.addView(notesrecycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        notesrecycler.setLayoutManager(layoutManager);
        notesrecycler.setItemAnimator(new DefaultItemAnimator());

        textView = new TextView(mContext);
        textView.setVisibility(GONE);
        textView.setGravity(Gravity.BOTTOM);
        // A top padding of one third of the height limit pushes the message down into the empty
        // list area.
        textView.setPadding(25,(maxHeightDp/3),5, 0);
        wrapcontentparams.addRule(RelativeLayout.BELOW, 2);
        wrapcontentparams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(wrapcontentparams);
        mlayout.addView(textView);

    }

    /**
     * Tints the switch with OVERLAY filters: a black thumb on a white track when checked, and the
     * reverse otherwise. getThumbDrawable and getTrackDrawable need API 16.
     */
    private void switchColor(boolean isChecked) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            sw.getThumbDrawable().setColorFilter(isChecked?Color.BLACK:Color.WHITE, PorterDuff.Mode.OVERLAY);
            sw.getTrackDrawable().setColorFilter(isChecked?Color.WHITE:Color.BLACK, PorterDuff.Mode.OVERLAY);
        }
    }



    /**
     * Ignores the parent's specs and measures with AT_MOST caps. The panel can shrink to its
     * content but never exceeds the limits set in initilize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeightDp, MeasureSpec.AT_MOST);
        int widthSpec = MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Stores the book and the page number used as the key into getPagesMap, then builds the list.
     */
    public void setContent(BookDataModel bookDataModel, int mCurrentPage) {
        this.bookDataModel = bookDataModel;
        this.mCurrentPage = mCurrentPage;
        setAdapter();
    }

    /**
     * Pages map keys are page numbers as strings, for example "3". The list is built only when the
     * current page has an entry with a non-null notes list. Otherwise the empty message shows, in
     * either mode.
     */
    private void setAdapter() {
        List<Notes> list=new ArrayList<>();
        if(bookDataModel.getPagesMap()!=null&&bookDataModel.getPagesMap().get(""+mCurrentPage)!=null) {
            textView.setVisibility(GONE);
            if(bookDataModel.getPagesMap().get(""+mCurrentPage).getNotes()==null){
                displayMsg();
            }else {
                list.clear();
                // All-pages mode walks keys 1 to getPagecount in order and concatenates their
                // notes, skipping missing pages and null lists.
                if (isAllpages) {
                    textView.setVisibility(GONE);
                    for (int j = 1; j <= bookDataModel.getPagecount(); j++) {
                        NPage pageData = bookDataModel.getPagesMap().get(j + "");
                        if (pageData != null)

                        {
                            ArrayList<Notes> notes = pageData.getNotes();
                            if (notes != null) {
                                if (notes.size() > 0) {
                                    for (int n = 0; n < notes.size(); n++) {

                                        list.add(pageData.getNotes().get(n));
                                    }
                                }
                            }

                        }

                    }
                } else {
                    // Current-page mode shows the page's own notes list object, not a copy.
                    list = bookDataModel.getPagesMap().get(mCurrentPage+"").getNotes();
                }
                // An empty result still gets an adapter, with the message shown over the empty
                // list.
                if (list != null && list.size() > 0) {
                    textView.setVisibility(GONE);
                } else {
                    displayMsg();
                }
                // Every path that reaches this line passes a non-null list, which
                // NotesAdapter.getItemCount relies on.
                notesrecycler.setAdapter(new NotesAdapter(list));
            }
        }else
        {
            displayMsg();
        }
        notesrecycler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reveals the hint view below the separator with fixed text.
     */
    private void displayMsg() {
        textView.setVisibility(VISIBLE);
        textView.setText("Curently No Notes are Added");
    }

    /**
     * Registered only on the mode label. The label's selected state acts as the toggle, with
     * selected meaning all pages.
     */
    @Override
    public void onClick(View view) {



        if (view instanceof TextView) {
            v=(TextView)view;
            if(view.isSelected())
            {
                view.setSelected(false);
                v.setText("currentpage");
                isAllpages=false;
            }
            else{
                isAllpages=true;
                v.setText("allpages");
                view.setSelected(true);
            }

            setAdapter();

        }

    }


    /**
     * Binds the title and description of each note to note_list_item_layout rows.
     */
    private  class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {

        List<Notes> notesList;

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, decription;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.note_list_item_title);
                decription = (TextView) view.findViewById(R.id.note_list_item_description);
            }
        }


        public NotesAdapter(List<Notes> notesList) {
            this.notesList = notesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout linearLayout = new LinearLayout(NotesView.this.getContext());
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_list_item_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Notes notes = notesList.get(position);
            holder.title.setText(notes.getTitle());
            holder.decription.setText(notes.getDescription());
        }

        @Override
        public int getItemCount() {
            return notesList.size();
        }
    }

}
