/*
 * Names the kinds of store requests, from public, private and subscribed lists to detail,
 * hierarchy, access, search, auto and history requests.
 */
package app.calronia.manahij.store.loadmore;

public enum StoreRequestTypeGrpc {
    BOTH,PRIVATE,PUBLIC,SUBSCRIBED,STORE_DETAIL,STORE_DETAIL_CLASSIFICATIONS,STORE_HIERARCHY,STORE_ACCESS
    ,STORE_ACCESS_AND_HIREARCHY,STORE_AUTO,STORE_NAME_SEARCH,SINGLE_STORE,CONTENT_AUTO,CONTENT_AUTO_RESULT,ALL_SUB_STORES,SEARCH_HISTORY
}
