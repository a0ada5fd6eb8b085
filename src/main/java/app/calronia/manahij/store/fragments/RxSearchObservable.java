package app.calronia.manahij.store.fragments;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns a SearchView's typing into an Observable: every text change is emitted, and submitting
 * the query completes the stream (subscribers then read the submitted query from the view and
 * observe the view again). The SearchView's query text listener is replaced by this one.
 */
public class RxSearchObservable {

    private RxSearchObservable() {
    }

    public static Observable<String> fromView(SearchView searchView) {
        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                subject.onComplete();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                subject.onNext(newText);
                return true;
            }
        });
        return subject;
    }
}
