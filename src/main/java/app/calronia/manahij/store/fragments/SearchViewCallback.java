/*
 * Callbacks through which a search view wrapper reports settled queries, stream completion and
 * clicks on its close button.
 */
package app.calronia.manahij.store.fragments;

import androidx.appcompat.widget.SearchView;

public interface SearchViewCallback {

	void onComplete(String searchString);

	void onNext(String searchString);

	void crossClick(SearchView searchView, String searchString);
}
