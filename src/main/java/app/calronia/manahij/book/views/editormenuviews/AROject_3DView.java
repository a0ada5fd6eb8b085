package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.ButterKnife;

/**
 * Panel of the editor's 3D (AR) objects: a progress bar while the list loads, and tabs over a
 * pager of object groups. Its layout supplies the bound views (root_ar, ar_progress, addTabs,
 * viewpager_ar); they are bound once the layout is inflated.
 */
public class AROject_3DView extends RelativeLayout {
    RelativeLayout root_ar;
    ProgressBar ar_progress;
    TabLayout addTabs;
    ViewPager viewPager;

    public AROject_3DView(Context context) {
        super(context);
    }

    public AROject_3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AROject_3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
