/*
 * Hosts a media search panel for picking either videos or web images as a link, depending on
 * isAsVideoFragment. init wires the search field, buttons and list, then hands them to the shared
 * MediaSearch object. searchClicked starts a MediaSearch_web task on the thread pool. The
 * fragment's onClick starts the tasks that page forward or back. When the user picks a result, the
 * search-task callback or onBrowseMediaItemClicked builds a JSON object with url, name and key and
 * passes it to BookViewActivity.onLinkAdded. The host activity must be a BookViewActivity, because
 * every result callback casts getContext() to it.
 */
package app.calronia.manahij.link.fragments;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.editormenuviews.MediaSearch;
import app.calronia.manahij.book.views.editormenuviews.MediaSelectionView;
import app.calronia.manahij.book.views.editormenuviews.OnImagesListener;
import app.calronia.manahij.link.interfaces.OnBrowseMediaItemClicked;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.ButterKnife;

import com.artifex.mupdf.fitz.popupaction.ActionItem;
import com.artifex.mupdf.fitz.popupaction.QuickAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import page.Link;
import page.LinkData;

public class YoutubeFragment extends Fragment implements View.OnClickListener {

    RelativeLayout bootmLayout_nextprev;
    LorrobexTextView browser_clean, browser_search,browser_prev,browser_next;
    EditText browser_search_edt;
    LorrobexTextView back_media;
    /**
     * Comes from MediaSearch.getInstance() in init. searchClicked gives it this fragment's list,
     * result label, activity, item callback and page bar, and later code reads its page state
     * (currentJSONData, isCancel) through it.
     */
    MediaSearch mediaSearch;
    ProgressBar browser_progress;
    RecyclerView browser_list;
    TextView results_search;
    /**
     * Holds only the task started by searchClicked; cancelAsyncTasks and addDataThroughEdit cancel
     * it. The page tasks started from onClick are not stored here.
     */
    MediaSearch.MediaSearch_web mediaAsync;
    boolean isloaded=false;
    /**
     * Set only by setArguments from the "linkData" entry that getInstance writes. cancelAsyncTasks
     * compares the type of its first Link with this fragment's mode.
     */
    LinkData selectedLink;

    RecyclerView youtubeSearchRecyclerView;
    EditText searchEdTxt;
    /**
     * True runs video searches and false runs image searches. In init and cancelAsyncTasks, link
     * type 4 goes with video mode and link type 3 with images. It defaults to true when the
     * arguments carry no "isVideo" key.
     */
    boolean isAsVideoFragment = true;

    public YoutubeFragment() {
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so a field set only
     * here would be lost; writing the flag into the arguments bundle lets setArguments restore it.
     */
    @SuppressLint("ValidFragment")
    public YoutubeFragment(boolean isAsVideoFragment) {
        this.isAsVideoFragment = isAsVideoFragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideo", isAsVideoFragment);
        setArguments(bundle);
    }

    /**
     * Builds the fragment through the no-argument constructor and puts both values only in the
     * bundle; the setArguments override below copies them into isAsVideoFragment and selectedLink.
     */
    public static YoutubeFragment getInstance(boolean isVideo, LinkData selectedLink) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideo", isVideo);
        bundle.putSerializable("linkData", selectedLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // This override runs whenever arguments are attached, including when the framework
        // recreates the fragment, so the flag and link come back from the bundle. getInstance
        // stores both there; the boolean constructor stores the flag only.
        if (getArguments().containsKey("isVideo"))
            isAsVideoFragment = getArguments().getBoolean("isVideo");
        if (getArguments().containsKey("linkData"))
            selectedLink = (LinkData) getArguments().getSerializable("linkData");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.youtube_fragment, container, false);
        // All listeners and the automatic replay of a saved search are set up here, before the
        // view is returned, so the fields they use are never null once the view exists.
        init(view);
        return view;
    }

    private void init(View view) {

        // Every view below is still looked up with findViewById on the inflated view, not through
        // the bound activity.
        ButterKnife.bind(getActivity());

        browser_search_edt = (EditText) view.findViewById(R.id.browser_search_edt);
        mediaSearch = MediaSearch.getInstance();
        back_media = (LorrobexTextView) view.findViewById(R.id.back_media);
        browser_prev = (LorrobexTextView) view.findViewById(R.id.browser_prev);
        browser_next = (LorrobexTextView) view.findViewById(R.id.browser_next);
        browser_progress = (ProgressBar) view.findViewById(R.id.browser_progress);
        // The same bar is passed to every search task, and cancelAsyncTasks hides it again when it
        // stops a task.
        browser_progress.setVisibility(View.GONE);
        browser_list = (RecyclerView) view.findViewById(R.id.browser_list);
        browser_clean = (LorrobexTextView) view.findViewById(R.id.browser_clean);
        results_search = (TextView) view.findViewById(R.id.results_search);
        results_search.setText(" ");
        // Only the page buttons use this fragment's onClick; every other control gets its own
        // anonymous listener.
        browser_prev.setOnClickListener(this);
        browser_next.setOnClickListener(this);

        bootmLayout_nextprev = (RelativeLayout) view.findViewById(R.id.bootmLayout_nextprev);

        browser_search_edt.setText("");

        browser_search = (LorrobexTextView) view.findViewById(R.id.browser_search);

        browser_search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Runs when the keyboard's search action is pressed. browser_clean is visible only
                // while the field holds text (the watcher below sets this), so its visibility
                // serves as the non-empty check here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!browser_search_edt.getText().equals("")) {
                        if (browser_clean.getVisibility() == View.VISIBLE) {
                            // Resets the shared result index to 0 before a fresh query, as the
                            // search button and addDataThroughEdit also do.
                            mediaSearch.currentJSONData=0;
                            try {
                                searchClicked(isAsVideoFragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false means the action is not marked as consumed, so the editor's
                // default handling of the key still runs.
                return false;
            }
        });

        // Keeps the UI in step with the text length. Typing a first character shows the clear
        // button and the list; deleting the last one (length 0) hides the clear button, the page
        // bar and the list.
        browser_search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    browser_clean.setVisibility(View.VISIBLE);
                } else {
                    browser_clean.setVisibility(View.GONE);
                    bootmLayout_nextprev.setVisibility(View.GONE);
                }
                if (s.length() == 0) {
                    browser_list.setVisibility(View.GONE);
                } else {
                    browser_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same path as the keyboard search action, but the toast text comes from a string
        // resource.
        browser_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!browser_search_edt.getText().equals("")) {
                    if (browser_clean.getVisibility() == View.VISIBLE) {
                        mediaSearch.currentJSONData=0;
                        try {
                            searchClicked(isAsVideoFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        browser_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the watcher above, which hides the list and the page bar.
                // resetLinkSearchAdapter then clears the results held in mediaSearch.
                browser_search_edt.setText("");
                browser_clean.setVisibility(View.GONE);
                mediaSearch.resetLinkSearchAdapter();

            }
        });

        // Replaces the usual long-press menu with a one-item QuickAction popup whose item pastes
        // clipboard text into the search field.
        browser_search_edt.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard =
                        (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                // The item id 21 is passed to the listener as actionId, but the listener below
                // does not check it.
                ActionItem paste = new ActionItem(21, getActivity().getString(R.string.action_paste), "\uea24");
                final QuickAction quickAction_multiselect = new QuickAction(getActivity(), QuickAction.HORIZONTAL);
                quickAction_multiselect.addActionItem(paste);
                try {
                    // Checks each step in turn: service, primary clip, first item, its text, and a
                    // length above zero. The paste listener is attached only if all of them pass;
                    // the popup is shown either way.
                    if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null && clipboard.getPrimaryClip().getItemAt(0).getText() != null && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0) {
                        // The text is captured when the popup opens, so the paste inserts the
                        // clipboard contents from that moment even if the clipboard changes later.
                        final String clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

                        // Prepare listener
                        quickAction_multiselect.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                if (clipText != null && !clipText.isEmpty()) {
                                    browser_search_edt.setText(clipText);
                                    // Puts the cursor after the pasted text, e.g. at index 5 for
                                    // "hello".
                                    browser_search_edt.setSelection(clipText.length());
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_paste_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    quickAction_multiselect.showAtViewStart(browser_search_edt);
                    quickAction_multiselect.setAnimStyle(QuickAction.ANIM_AUTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the EditText's own long-press
                // handling does not also run.
                return true;

            }
        });
        // Reads the link selected in the host activity, not this fragment's selectedLink. If its
        // first Link is type 4 the saved search is replayed as a video search, and if it is type 3
        // as an image search. For any other type the panel starts empty.
        if(getActivity() instanceof BookViewActivity && ((BookViewActivity)getActivity()).selectedLink!=null && ((BookViewActivity)getActivity()).selectedLink.getLink() != null) {
            ArrayList<Link> arrayList = ((BookViewActivity) getActivity()).selectedLink.getLink();
            if(arrayList != null && arrayList.size() > 0) {
                Link link = arrayList.get(0);
                if(link.getLink_type() == 4) {
                    addDataThroughEdit(link, true);
                }else if(link.getLink_type() == 3) { //google images
                    addDataThroughEdit(link, false);
                }
            }

        }
    }

    /**
     * Runs on every search, so the list gets a new vertical LinearLayoutManager each time;
     * setHasFixedSize tells the RecyclerView that adapter changes do not resize it.
     */
    private void initializeRecyclerView(RecyclerView list) {
        list.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(linearLayoutManager);
    }

    /**
     * Needs a connection: with no network it only hides the keyboard and starts nothing. Otherwise
     * it loads this fragment's views and callback into mediaSearch before the task starts, then
     * runs the query on the thread pool executor so it does not wait behind other AsyncTasks on
     * the default serial executor.
     */
    private void searchClicked(boolean isVideo) {
        UserFunctions.hideKeyboardWithEditText(getContext(), browser_search_edt);
        if (Utils.isNetworkAvailable(getContext(), true)) {
            UserFunctions.hideKeyboardWithEditText(getContext(), browser_search_edt);
            mediaSearch.setViedo(isVideo);
            initializeRecyclerView(browser_list);
            mediaSearch.setBrowserRecyclerView(browser_list);
            mediaSearch.setResults_text(results_search);
            mediaSearch.setmActivity(getActivity());
            mediaSearch.setonBrowseMediaItemClicked(onBrowseMediaItemClicked);
            mediaSearch.setBootmLayout_nextprev(bootmLayout_nextprev);
            if(isVideo) {
                // The video form of the constructor takes two token strings, left empty for a
                // first search; onClick passes "nextPageToken" or "prevPageToken" in these places
                // to request other pages.
                mediaAsync = mediaSearch.new MediaSearch_web("", "", isVideo, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev,  getContext(), new OnBrowseMediaItemClicked() {
                    @Override
                    public void OnBrowsedItemClicked(boolean isVideo, String url, String name, String key) {
                        JSONObject contentData = new JSONObject();
                        try {
                            if (url.contains("http://www.youtube.com/embed/"))
                                url = url.replace("http://www.youtube.com/embed/", "");
                            contentData.put("url", url);
                            contentData.put("name", name);
                            contentData.put("key", key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((BookViewActivity)YoutubeFragment.this.getContext()).onLinkAdded(((BookViewActivity)YoutubeFragment.this.getContext()).selectedEnrichmentPage, null, ((BookViewActivity)YoutubeFragment.this.getContext()).childStoreBook.getbId(), null, contentData);
                    }
                }, true);
                mediaAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else{
                // The image form of the constructor takes no page tokens and receives the activity
                // instead of getContext().
                mediaAsync = mediaSearch.new MediaSearch_web(isVideo, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev,  getActivity(), new OnBrowseMediaItemClicked() {
                    @Override
                    public void OnBrowsedItemClicked(boolean isVideo, String url, String name, String key) {
                        JSONObject contentData = new JSONObject();
                        try {
                            contentData.put("url", url);
                            contentData.put("name", name);
                            contentData.put("key", key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((BookViewActivity)YoutubeFragment.this.getContext()).onLinkAdded(((BookViewActivity)YoutubeFragment.this.getContext()).selectedEnrichmentPage, null, ((BookViewActivity)YoutubeFragment.this.getContext()).childStoreBook.getbId(), contentData, null);
                    }
                }, true);
                mediaAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * mediaSearch receives this listener through setonBrowseMediaItemClicked. It chooses the
     * payload by the fragment's isAsVideoFragment, not by the isVideo argument it receives. It
     * builds the same url/name/key object as the search-task callbacks, with the same prefix
     * stripping for video and the same argument position for each mode.
     */
    OnBrowseMediaItemClicked onBrowseMediaItemClicked = new OnBrowseMediaItemClicked() {
        @Override
        public void OnBrowsedItemClicked(boolean isVideo, String url, String name, String key) {
            if(!isAsVideoFragment) {
                JSONObject contentData = new JSONObject();
                try {
                    contentData.put("url", url);
                    contentData.put("name", name);
                    contentData.put("key", key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((BookViewActivity)YoutubeFragment.this.getContext()).onLinkAdded(((BookViewActivity)YoutubeFragment.this.getContext()).selectedEnrichmentPage, null, ((BookViewActivity)YoutubeFragment.this.getContext()).childStoreBook.getbId(), contentData, null);
            } else {
                JSONObject contentData = new JSONObject();
                try {
                    if (url.contains("http://www.youtube.com/embed/"))
                        url = url.replace("http://www.youtube.com/embed/", "");
                    contentData.put("url", url);
                    contentData.put("name", name);
                    contentData.put("key", key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((BookViewActivity)YoutubeFragment.this.getContext()).onLinkAdded(((BookViewActivity)YoutubeFragment.this.getContext()).selectedEnrichmentPage, null, ((BookViewActivity)YoutubeFragment.this.getContext()).childStoreBook.getbId(), null, contentData);
            }
        }
    };

    /**
     * Replays a saved link's search. It first stops this fragment's task and any task that
     * mediaSearch still holds, so old results do not arrive after the new query. isCancel records
     * whether mediaSearch held such a task.
     */
    public void addDataThroughEdit(Link link, boolean isVideo) {
        cancelAsyncTasks(0);
        if (mediaAsync != null)
            mediaAsync.cancel(true);
        mediaSearch.setJson();
        if (mediaSearch.getMediaSearch_web() != null) {
            mediaSearch.isCancel = true;
            mediaSearch.getMediaSearch_web().cancel(true);
        } else {
            mediaSearch.isCancel = false;
        }
        if (link != null && browser_search_edt != null && browser_clean != null && mediaSearch != null) {
            // The saved key stores spaces as "%20", so "solar%20system" is shown and searched as
            // "solar system". An empty or null key leaves the field and results untouched.
            String str = link.getLink_searchedKey();
            if (str != null && str.length() > 0) {
                browser_search_edt.setText(str.replace("%20", " "));
                browser_clean.setVisibility(View.VISIBLE);
                mediaSearch.currentJSONData = 0;
                searchClicked(isVideo);
                // Runs right after searchClicked has started the task, so the adapter refreshes
                // before new results arrive.
                mediaSearch.notifyDataSetChanged();
            }
        } else if (mediaSearch != null && browser_clean != null && browser_search_edt != null) {
            browser_search_edt.setText("");
            browser_clean.setVisibility(View.GONE);
            mediaSearch.resetLinkSearchAdapter();
        }
    }

    /**
     * First stops a search task that is still pending or running: it hides its progress bar,
     * clears isCancel and drops the reference. Then it matches the selected link's type against
     * the mode. A mismatch (video mode with type 3, or image mode with type 4) clears the field
     * and results. A matching type with text in the field runs the search again. No link, or type
     * -1, just clears.
     */
    public void cancelAsyncTasks(int flag) {

        // A finished task fails this check and stays referenced; addDataThroughEdit cancels it
        // separately.
        if (mediaAsync != null && (mediaAsync.getStatus() == AsyncTask.Status.PENDING || mediaAsync.getStatus() == AsyncTask.Status.RUNNING)) {
            mediaAsync.cancel(true);
            mediaAsync.browser_progress.setVisibility(View.GONE);
            mediaSearch.isCancel = false;
            mediaAsync = null;
        }
        if (selectedLink != null && selectedLink.getLink() != null && selectedLink.getLink().size() > 0 && selectedLink.getLink().get(0).getLink_type() != -1) {
            if ((isAsVideoFragment && selectedLink.getLink().get(0).getLink_type() == 3) || (!isAsVideoFragment && selectedLink.getLink().get(0).getLink_type() == 4)) {
                if (browser_search_edt != null) browser_search_edt.setText("");
                if (browser_clean != null) browser_clean.setVisibility(View.GONE);
                if (mediaSearch != null){
                    mediaSearch.currentJSONData = 0;
                    mediaSearch.resetLinkSearchAdapter();
                }
                browser_progress.setVisibility(View.GONE);
            } else if (browser_search_edt.getText().length() > 0) {
                if (browser_clean != null) {
                    browser_clean.setVisibility(View.VISIBLE);
                    searchClicked(isAsVideoFragment);
                }
            }
        } else {
            if (browser_search_edt != null) browser_search_edt.setText("");
            if (browser_clean != null) browser_clean.setVisibility(View.GONE);
            if (mediaSearch != null) mediaSearch.resetLinkSearchAdapter();
        }
    }

    /**
     * The page buttons do nothing unless they are in the selected state. Both are taken out of
     * that state before a page request starts, so later taps are ignored until something selects
     * them again.
     */
    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.browser_next:
                    if(v.isSelected()) {
                        browser_next.setSelected(false);
                        browser_prev.setSelected(false);
                        // The page tasks use the constructor that takes a view callback, so each
                        // item view they pass back goes to sendProps instead of to onLinkAdded.
                        mediaSearch.setLink(true);
                        if(isAsVideoFragment) {
                            // getVnext reports whether another video page exists; if none does,
                            // the next button is disabled and no task starts.
                            if (mediaSearch.getVnext()) {
                                browser_next.setEnabled(true);
                                browser_prev.setEnabled(true);
                                mediaSearch.new MediaSearch_web("nextPageToken", "", isAsVideoFragment, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev, getActivity(), new MediaSelectionView.getselectedView() {
                                    @Override
                                    public void getselectedView(View v) {
                                        sendProps(v);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                browser_next.setEnabled(false);
                            }
                        } else{
                            // Image paging uses getnext instead of the video page check and passes
                            // no page tokens.
                            if (mediaSearch.getnext()) {
                                browser_prev.setEnabled(true);
                                mediaSearch.new MediaSearch_web(isAsVideoFragment, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev,  getContext(), new MediaSelectionView.getselectedView() {
                                    @Override
                                    public void getselectedView(View v) {
                                        sendProps(v);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                browser_next.setEnabled(false);
                            }
                        }
                    }
                    break;
                case R.id.browser_prev:
                    // Unlike next, prev calls setLink(true) before the selected-state check, so it
                    // is set even when the tap is then ignored.
                    mediaSearch.setLink(true);
                    if(v.isSelected()) {
                        browser_next.setSelected(false);
                        browser_prev.setSelected(false);
                        if(isAsVideoFragment){
                            if (mediaSearch.getVPre()) {
                                browser_prev.setEnabled(true);
                                // "prevPageToken" goes in the second token place, where next
                                // passes "nextPageToken" in the first.
                                mediaSearch.new MediaSearch_web("", "prevPageToken", isAsVideoFragment, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev, getContext(), new MediaSelectionView.getselectedView() {
                                    @Override
                                    public void getselectedView(View v) {
                                        sendProps(v);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                browser_prev.setEnabled(false);
                            }
                        } else {
                            if (mediaSearch.getPrev()) {
                                browser_prev.setEnabled(true);
                                browser_next.setEnabled(true);
                                mediaSearch.new MediaSearch_web(isAsVideoFragment, browser_progress, browser_search_edt.getText().toString(), browser_next, browser_prev, getContext(), new MediaSelectionView.getselectedView() {
                                    @Override
                                    public void getselectedView(View v) {
                                        sendProps(v);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                browser_prev.setEnabled(false);
                            }
                        }
                    }
                    break;
            }
    }

    /**
     * Acts only in image mode: it saves the image named by the view's tag through
     * saveAndSetGoogleImages, with a listener that ignores the result. It uses execute(), so the
     * task runs on the default serial executor rather than the thread pool used for searches.
     */
    private void sendProps(View view) {
        if (!isAsVideoFragment)
            mediaSearch.new saveAndSetGoogleImages(view.getTag().toString(), new OnImagesListener() {
                @Override
                public void imageslistener(String fileName, Bitmap bitmap) {

                }
            }, browser_progress, false).execute();
    }
}
