/*
 * A ViewPager adapter with one page for each string in the given list. Every page is the same
 * inflated mediaselectionview layout, and the strings themselves are never read. getItemPosition
 * returns POSITION_NONE, so after notifyDataSetChanged the pager destroys and rebuilds every page.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MediaSelectionViewAdapter extends PagerAdapter implements View.OnClickListener{

    private Context mContext;
    ArrayList<String> childscount;
    WebView webView;
    OnItemClickListener onItemClickListener;
    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return childscount.size();
    }

    public MediaSelectionViewAdapter(Context context, ArrayList<String> children, WebView webView, OnItemClickListener onItemClickListener) {
        this.childscount=children;
        this.mContext = context;
        this.onItemClickListener=onItemClickListener;
        this.webView = webView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mediaselectionview,container,false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the mediaselectionview layout's root to be a RelativeLayout; any other
        // root type throws ClassCastException here and in isViewFromObject.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so no page view is reused across a data change.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {

    }
}
