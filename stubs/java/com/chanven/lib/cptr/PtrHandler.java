// Replacement for chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrHandler): the refresh
// callbacks of a PtrFrameLayout.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward pull may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A refresh has started (pulled past the header or autoRefresh); end it with refreshComplete. */
    void onRefreshBegin(PtrFrameLayout frame);
}
