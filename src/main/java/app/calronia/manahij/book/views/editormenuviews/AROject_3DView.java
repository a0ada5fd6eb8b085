/*
 * Sends one GraphQL request for the 3D object library on a thread pool, parses the "data" part of
 * the reply with Gson, and builds a single pager page that lists the objects as tappable rows. A
 * tapped row queues a JavaScript call on the editor page and then runs the caller's callback. The
 * bound views must exist, so loadObjects may only be called after inflation.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.book.views.Ar3DObjResultsCallBack;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.store.constants.Constants;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.calronia.manahij.R;
import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Panel of the editor's 3D (AR) objects (the left menu's ar_add): a progress bar while the list
 * loads, and tabs over a pager of object groups. Its layout (layout_ar_oject_3d_view) supplies the
 * bound views (root_ar, ar_progress, addTabs, viewpager_ar); they are bound once it is inflated.
 */
public class AROject_3DView extends RelativeLayout {
    /**
     * Filled by ButterKnife in onFinishInflate; null until then.
     */
    @BindView(R.id.root_ar)
    RelativeLayout root_ar;
    @BindView(R.id.ar_progress)
    ProgressBar ar_progress;
    @BindView(R.id.addTabs)
    TabLayout addTabs;
    @BindView(R.id.viewpager_ar)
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

    /**
     * Loads the AR object library (GraphQL GET_3DOBJECT, by Make3DObjectsRequest): a tab of the
     * library over a page of its objects. The object tapped goes to the editor's page (webView) as a
     * 3D object card, update3DObjectSrc({_id, name, publicVRAssetUrl}); then picked runs.
     */
    public void loadObjects(final LorrobexWebView webView, final Runnable picked) {
        JSONObject request = new JSONObject();
        try {
            request.put("query", Constants.GET_3DOBJECT);
        } catch (JSONException e) {
            // If the request body cannot be built, nothing is sent and the progress bar is left as
            // it was.
            return;
        }
        ar_progress.setVisibility(VISIBLE);
        // THREAD_POOL_EXECUTOR lets this request run beside other AsyncTasks instead of waiting in
        // the serial queue.
        new Make3DObjectsRequest(getContext(), ar_progress, request, new Ar3DObjResultsCallBack() {
            @Override
            public void success(String responseJsonString) {
                Ar3dObject library;
                try {
                    // Only the "data" object is mapped; a malformed reply, or one Gson cannot map,
                    // throws and is dropped, so nothing is shown.
                    library = new Gson().fromJson(new JSONObject(responseJsonString).getJSONObject("data").toString(), Ar3dObject.class);
                } catch (JSONException | RuntimeException e) {
                    return;
                }
                // The list is shown only when the library and its object list are both present.
                if (library != null && library.getGetVRAsset() != null && library.getGetVRAsset().getVrasset() != null) {
                    showObjects(library.getGetVRAsset(), webView, picked);
                }
            }

            @Override
            public void Failed() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showObjects(final Ar3dObject.ARAsset library, final LorrobexWebView webView, final Runnable picked) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The whole library is one page, so there is one tab, titled with the library's
                // name.
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return library.getName();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout objects = new LinearLayout(getContext());
                objects.setOrientation(LinearLayout.VERTICAL);
                // One row per object, labelled with its category name; the padding is in raw
                // pixels.
                for (final Ar3dObject.Vrasset object : library.getVrasset()) {
                    TextView row = new TextView(getContext());
                    row.setText(object.getCategoryName());
                    row.setPadding(24, 24, 24, 24);
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject content = new JSONObject().put("_id", object.get_id()).put("name", object.getCategoryName())
                                        .put("publicVRAssetUrl", object.getUrl());
                                // The JSONObject prints as a JSON object literal, so the action
                                // reads
                                // update3DObjectSrc({"_id":...,"name":...,"publicVRAssetUrl":...})
                                // as script on the page.
                                webView.addWebViewAction("update3DObjectSrc(" + content + ")");
                            } catch (JSONException e) {
                                return;
                            }
                            // Runs only after the action has been queued; a JSON failure skips it.
                            picked.run();
                        }
                    });
                    objects.addView(row);
                }
                container.addView(objects);
                return objects;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page view is its own key object, which matches isViewFromObject.
                container.removeView((View) object);
            }
        });
        // Builds the tabs from the adapter's page titles, so it must follow setAdapter.
        addTabs.setupWithViewPager(viewPager);
    }
}
