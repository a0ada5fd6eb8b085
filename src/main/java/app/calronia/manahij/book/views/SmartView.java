/*
 * A layout that inflates a page image above a vertical list of page-number labels. Each
 * constructor stores the inflater before calling init, because init needs it to inflate the
 * content into this view and look up both children. setPageNumbers attaches a new adapter that
 * shows one centred, rounded label per string, and setPageImage swaps the image.
 */
package app.calronia.manahij.book.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import java.util.ArrayList;

public class SmartView extends RelativeLayout implements View.OnClickListener {
    /**
     * Both child views are found in init; every public setter depends on them.
     */
    ImageView pageView ;
    RecyclerView pageListView;
    SmartViewAdapter smartViewAdapter ;
    public Context mContext ;
    LayoutInflater mInflater ;

    public SmartView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    public SmartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    public SmartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    public void init()
    {
        // With attachToRoot true the content is added to this layout and the returned view is this
        // layout, so the lookups below search its children.
        View view  = mInflater.inflate(R.layout.view_smart, this, true);
        pageView = (ImageView) view.findViewById(R.id.img_page_view);
        pageListView = (RecyclerView) view.findViewById(R.id.page_list_view);
    }

    /**
     * Creates a new adapter on each call, replacing the old one. The adapter keeps the caller's
     * list itself, not a copy.
     */
    public void setPageNumbers(ArrayList<String> pageNumbers)
    {
        smartViewAdapter = new SmartViewAdapter(mContext, pageNumbers);
        // Tells the RecyclerView that adapter changes will not alter its own size.
        pageListView.setHasFixedSize(true);
        pageListView.setAdapter(smartViewAdapter);
        pageListView.setLayoutManager(new LinearLayoutManager(mContext));
        pageListView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Takes a drawable resource id, which is passed straight to setImageResource.
     */
    public void setPageImage(int bitmapId)
    {
        pageView.setImageResource(bitmapId);
    }

    /**
     * Shows each string of the list as one label row, in list order.
     */
    public class SmartViewAdapter extends RecyclerView.Adapter<SmartViewAdapter.ViewHolder> {
        private ArrayList<String> items;
        Context aContext;

        public SmartViewAdapter(Context aContext, ArrayList<String> items)
        {
            this.items = items;
            this.aContext = aContext;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView text;
            public ViewHolder(TextView v)
            {
                super(v);
                text = v;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView built in code, with padding and margins given in pixels.
            TextView text = new TextView(aContext);
            text.setPadding(16, 8, 16, 8);

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(4,4,4,4);

            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setLayoutParams(lparams);

            text.setBackgroundResource(R.drawable.rounded_rect);
            return new ViewHolder(text);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The string becomes both the label and the row's tag, so it can be read back from the
            // view.
            String number = items.get(position);
            holder.text.setText(number);
            holder.itemView.setTag(number);
        }

        @Override
        public int getItemCount() {
            // Row count is the list's current size.
            return items.size();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
