/*
 * Builds a popup panel that lists links in a vertical RecyclerView through ExportLinksAdapter.
 * When its export button is tapped and the network is available, it starts a LinkServices task on
 * the selected links and passes it the OnLinkExported callback. The panel's size depends on
 * orientation and on whether the device is a tablet. The link list, book and callback are stored
 * before init runs, because init builds the adapter from them. Only the four-argument constructor
 * supplies them, so the other constructors hand null to the adapter.
 */
package app.calronia.manahij.link.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.link.adapters.ExportLinksAdapter;
import app.calronia.manahij.link.apis.LinkServices;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;

import page.LinkData;

public class ExportLinks extends RelativeLayout implements View.OnClickListener {
    Context context;
    LayoutInflater layoutInflater;

    ExportLinksAdapter exportLinksAdapter;
    RecyclerView exportLinksRecyclerView;
    TextView link_export;

    /**
     * Keeps the task started by the last click so a later click can cancel it first.
     */
    LinkServices linkServices;

    ArrayList<LinkData> linkarray;
    OnLinkExported onLinkExported;
    DocumentBook documentBook;

    public ExportLinks(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.setLocaleProperty(context);
        init(context);
    }

    public ExportLinks(Context context, ArrayList<LinkData> linkarray, DocumentBook documentBook, OnLinkExported onLinkExported) {
        super(context);
        this.linkarray = linkarray;
        this.onLinkExported = onLinkExported;
        this.documentBook = documentBook;
        Utils.setLocaleProperty(context);
        init(context);
    }

    public ExportLinks(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Utils.setLocaleProperty(context);
        init(context);
    }

    public ExportLinks(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Utils.setLocaleProperty(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        View contentview = layoutInflater.inflate(R.layout.link_exports, this, true);
        link_export = contentview.findViewById(R.id.link_export);
        link_export.setOnClickListener(this);

        // Landscape takes fractions of the screen, so 1920 by 1080 gives 1066 by 720 pixels.
        // Portrait uses half the height, with half the width on tablets or a fixed 250 dp on
        // phones.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentview.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.8), (int) (PopupHandler.getScreenHeight() / 1.5)));
        } else {
            if (Utils.isTablet(getContext())) {
                contentview.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 2, PopupHandler.getScreenHeight() / 2));
            } else {
                contentview.setLayoutParams(new RelativeLayout.LayoutParams(Utils.toPx(250, getContext()), PopupHandler.getScreenHeight() / 2));
            }
        }
        exportLinksRecyclerView = contentview.findViewById(R.id.exports_links_recycler_view);
        initializeExoirtLinksRecyclerView(exportLinksRecyclerView);
    }

    private void initializeExoirtLinksRecyclerView(RecyclerView recyclerView) {
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        exportLinksAdapter = new ExportLinksAdapter(getContext(), linkarray, documentBook);
        recyclerView.setAdapter(exportLinksAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.link_export) {
            // When the network check fails, the click does nothing further.
            if (Utils.isNetworkAvailable(getContext(), true)) {
                // An empty or missing selection shows a dialog asking the user to pick a link
                // instead of exporting.
                if (exportLinksAdapter != null && exportLinksAdapter.getSelectedLinks() != null && exportLinksAdapter.getSelectedLinks().size() > 0) {
                    if (linkServices != null) {
                        // Cancels an export from an earlier click before starting another one.
                        linkServices.cancel(true);
                        linkServices = null;
                    }

                    // Copies the selection's values into a new list that is handed to the task.
                    ArrayList<LinkData> linkArray = new ArrayList<LinkData>(exportLinksAdapter.getSelectedLinks().values());
                    if (linkArray.size() > 0) {
                        linkServices = new LinkServices(getContext(), linkArray, 1, null, onLinkExported);
                        // The thread-pool executor lets this task run alongside other AsyncTasks
                        // instead of waiting on the default serial queue.
                        linkServices.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    UserFunctions.setCustomDialog(context,getResources().getString(R.string.calronia),context.getResources().getString(R.string.select_link_to_export),getResources().getString(R.string.ok),"",0,null,true);
                }
            }
        }
    }

    /**
     * Callback handed to LinkServices together with the selected links.
     */
    public interface OnLinkExported {
        void onLinkExported(ArrayList<LinkData> linkData);
    }
}
