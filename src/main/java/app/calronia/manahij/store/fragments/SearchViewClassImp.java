/*
 * Watches a SearchView through an RxJava pipeline and reports each settled, normalised query to a
 * SearchViewCallback on the main thread. The close button clears the text, subscribes again and
 * reports the click. Stream completion reports the last query and resubscribes.
 * setListenersForSearchView must be called once to start observing and to attach the click
 * handlers.
 */
package app.calronia.manahij.store.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SearchViewClassImp {

    /**
     * Set true only when the query stream completes; after that, tapping the search icon
     * subscribes again.
     */
    private boolean isOnCompleted;
    /**
     * Last query the pipeline emitted, reported on completion; reset to empty at each new
     * subscription.
     */
    private String searchString;
    String queryString = "";

    SearchView searchView;
    SearchViewCallback searchViewCallback;

    public SearchViewClassImp(SearchView searchView, SearchViewCallback searchViewCallback){
        this.searchView = searchView;
        this.searchViewCallback = searchViewCallback;
    }

    public void setListenersForSearchView(){
        observeSearchView();

        // With text present, the close button clears it and reports the now-empty query. With no
        // text, it reports an empty string, drops focus and hides itself.
        ImageView cancelShopSearch = (ImageView)searchView.findViewById(R.id.search_close_btn);
        cancelShopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchView.getQuery() != null && !searchView.getQuery().toString().trim().isEmpty()) {
                    searchString = "";
                    searchView.setQuery("", false);
                    observeSearchView();
                    searchViewCallback.crossClick(searchView, searchView.getQuery().toString().trim());
                } else {
                    searchViewCallback.crossClick(searchView, "");
                    observeSearchView();
                    searchView.clearFocus();
                    searchView.findViewById(R.id.search_close_btn).setVisibility(View.GONE);
                }
            }
        });

        // A tap anywhere on the view expands it into an editable field.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnCompleted){
                    observeSearchView();
                }
            }
        });

    }

    /**
     * Subscribes to the text stream built by RxSearchObservable.fromView. A value is emitted only
     * after 400 ms with no newer one, so typing "ab" then "abc" quickly yields only "abc". Values
     * are then lowercased and trimmed, and a repeat is dropped: "books" followed by "Books " gives
     * one emission. The work is subscribed on the io scheduler, and the observer runs on the main
     * thread.
     */
    private void observeSearchView() {
        searchString = "";
        RxSearchObservable.fromView(searchView)

                .debounce(400, TimeUnit.MILLISECONDS)
                .map(s -> s.toLowerCase().trim())
                .distinctUntilChanged()
                .switchMap(query -> {
                    return Observable.just(query);

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(String searchStr) {
                        searchString = searchStr;
                        queryString = searchStr;
                        searchViewCallback.onNext(searchStr);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reports the last query, marks completion, and subscribes again at once
                        // so typing keeps being observed.
                        searchView.clearFocus();
                        searchViewCallback.onComplete(searchString);
                        isOnCompleted = true;
                        observeSearchView();
                        queryString = "";
                    }

                    // After a 10 second delay on the current thread's Looper, drops focus and
                    // reports the given query as complete, but only if the application reports its
                    // assessments as loaded.
                    private void observeAndClose(final String str) {
                        if (LorrobexApplication.getInstance().getAssementsLoaded()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchView.clearFocus();
                                    searchViewCallback.onComplete(str);
                                    queryString = "";
                                }
                            }, 10000);
                        }
                    }
                });
    }
}
