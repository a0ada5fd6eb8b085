/*
 * Shows a page image together with a vertical list of page-number chips. Every constructor stores
 * the context and inflater and then calls init, which inflates view_smart and finds the image and
 * the RecyclerView, so both setters need init to have run. setPageNumbers builds a fresh adapter
 * over the given pageNo list. The adapter builds each row in code and tints its rounded background
 * with the page's colour.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import java.util.ArrayList;

public class SmartView extends RelativeLayout {
  SmartViewAdapter smartViewAdapter;
  RecyclerView pageListView;
  ImageView pageView;
  public Context mContext;
  LayoutInflater mInflater;

  public SmartView(Context context) {
    super(context);
    mContext = context;
    mInflater = LayoutInflater.from(context);

    init();
  }

  public SmartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    mInflater = LayoutInflater.from(context);

    init();
  }

  public SmartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    mInflater = LayoutInflater.from(context);

    init();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public SmartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    mContext = context;
    mInflater = LayoutInflater.from(context);

    init();
  }

  public void init() {
    // Because attachToRoot is true, the call returns this view, so the lookups below search the
    // newly added children.
    View smartView = mInflater.inflate(R.layout.view_smart, this, true);
    pageView = smartView.findViewById(R.id.img_page_view);
    pageListView = smartView.findViewById(R.id.page_list_view);
  }

  public void setPageNumbers(ArrayList<pageNo> pageList) {

    // The adapter keeps the same list object. Each call replaces the adapter, the layout manager
    // and the animator, which drops the previous list.
    smartViewAdapter = new SmartViewAdapter(mContext, pageList);
    // Tells the RecyclerView that changes to its items do not change its own size, so item updates
    // skip relayout of the list itself.
    pageListView.setHasFixedSize(true);
    pageListView.setAdapter(smartViewAdapter);
    pageListView.setLayoutManager(new LinearLayoutManager(mContext));
    pageListView.setItemAnimator(new DefaultItemAnimator());
  }

  public void setPageImage(int img) {
    pageView.setImageResource(img);
  }

  public class SmartViewAdapter extends RecyclerView.Adapter<SmartViewAdapter.ViewHolder> {


    private ArrayList<pageNo> items;
    Context aContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
      public TextView text;

      public ViewHolder(TextView v) {
        super(v);
        text = v;
      }
    }

    public SmartViewAdapter(Context context, ArrayList<pageNo> items) {
      this.items = items;
      aContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

      // Each row is a plain TextView made in code. Padding and margins are raw pixel values, and
      // the -2 left margin moves each row two pixels to the left.
      TextView v = new TextView(aContext);
      v.setPadding(8, 8, 8, 8);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(-2, 4, 0, 4);
      v.setGravity(Gravity.CENTER_HORIZONTAL);
      v.setLayoutParams(layoutParams);
      v.setTypeface(v.getTypeface(), Typeface.BOLD);
      v.setBackgroundResource(R.drawable.smart_view_rounded_rect);


      ViewHolder vh = new ViewHolder(v);
      return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {

      pageNo page = items.get(position);
      holder.text.setText(page.pageno);
      holder.text.setTextColor(Color.WHITE);
      // mutate() gives this row its own drawable state, so tinting it does not recolour other rows
      // that share the resource. The cast requires smart_view_rounded_rect to be a shape drawable.
      GradientDrawable bgShape = (GradientDrawable) holder.text.getBackground().mutate();
      bgShape.setColor(page.color);

      // The bound pageNo is stored on the row, so code that holds only the view can reach its
      // page.
      holder.itemView.setTag(page);


    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }
}
