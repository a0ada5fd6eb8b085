/*
 * Loads the next page of a RecyclerView when scrolling reaches the end of a list laid out by a
 * LinearLayoutManager. Subclasses supply the loading flag, the last-page flag and the load action.
 * On each scroll event the listener reads the layout's counts and calls loadMoreItems only when
 * neither flag is set.
 */
package app.calronia.manahij.store.loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;


    /**
     * Supports only LinearLayoutManager.
     */
    protected PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 10 visible children from position 40 with 50 items gives 50 >= 50, so a
            // load starts. This check runs on every scroll event, so isLoading must turn true
            // before loadMoreItems returns, or the next scroll starts another load.
            if ( (visibleItemCount + firstVisibleItemPosition) >=
                    totalItemCount) {
                // Reaching the end triggers loading of the next page.
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalPageCount();
}
