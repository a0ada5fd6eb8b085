// Stand-in for com.cjj MaterialRefreshLayout's MaterialRefreshListener (not served): told when the
// user pulls the list down to refresh or up to load more, and when a refresh has finished.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** Pull-up at the end of the list while load-more is on. */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** A refresh or load-more was finished with finishRefresh/finishRefreshLoadMore. */
    public void onfinish() {
    }
}
