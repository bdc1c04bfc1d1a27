// Replacement for chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.OnLoadMoreListener):
// called when the list reaches its end (or the footer is clicked) and more items may be loaded.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
