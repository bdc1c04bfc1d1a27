/*
 * Drives the search screen. A keyword typed and sent with the IME search action fetches matching
 * rows, shows the result layout and is saved to SearchHistoryUtil newest first. Blank input is
 * refused with a toast, and history rows can be deleted from the list. setUp opens a fresh screen
 * through ARouter before each test.
 */
package com.jalrirex.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.search.data.history.SearchHistoryUtil;
import com.jalrirex.app.search.ui.act.SearchActivity;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity screen;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        screen = Hosts.open(ARouter.getInstance().build("/universal_search/Search"));
        input = screen.findViewById(R.id.seach_edit_text);
    }

    /** The result rows, without the load-more footer the refresh layout adds. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when a header or footer is added;
        // unwrapping it makes getCount and getItem cover only result rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Setting the text and firing IME_ACTION_SEARCH stands in for pressing the keyboard's search
     * key.
     */
    private void search(String keyword) {
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordShowsMatchingRowsAndIsKeptNewestFirst() throws Exception {
        final ListView results = screen.findViewById(R.id.listview);
        search("公园");
        Backend.waitFor(() -> rows(results).getCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_result_layout).getVisibility());
        // Each row must contain the keyword in its title, description or keywords joined together,
        // and the assertion message shows that joined text.
        for (int i = 0; i < rows(results).getCount(); i++) {
            ContentStruct row = (ContentStruct) rows(results).getItem(i);
            assertTrue(row.getTitle() + row.getDescription() + row.getKeywords(),
                    (row.getTitle() + row.getDescription() + row.getKeywords()).contains("公园"));
        }

        search("地铁");
        // The wait ends only when the first row belongs to the new search, because rows from the
        // previous search stay in the list until then.
        Backend.waitFor(() -> ((ContentStruct) rows(results).getItem(0)).getTitle().contains("地铁"));
        // The newest keyword comes first: the second search is listed before the first.
        assertEquals(Arrays.asList("地铁", "公园"), SearchHistoryUtil.loadHistory());
    }

    @Test
    public void emptyKeywordIsRefusedAndHistoryRowsCanBeDeleted() throws Exception {
        // Whitespace-only input counts as empty. It is refused without a request, so the toast can
        // be checked at once.
        search("   ");
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.search_result_layout).getVisibility());

        SearchHistoryUtil.saveKeyword("供暖");
        SearchHistoryUtil.saveKeyword("图书馆");
        // History is shown when the screen opens, so a new screen is opened after the two keywords
        // are saved.
        screen = Hosts.open(ARouter.getInstance().build("/universal_search/Search"));
        ListView history = screen.findViewById(R.id.sousuolishi);
        Backend.waitFor(() -> history.getChildCount() == 2);
        // Row 0 holds the newest keyword, the one saved second; deleting it leaves only the one
        // saved first in storage and in the adapter.
        history.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("供暖"), SearchHistoryUtil.loadHistory());
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void deletingAKeywordWithNoStoredHistoryDoesNothing() {
        // After clearHistory, loadHistory returns null rather than an empty list, and removing a
        // keyword leaves it null.
        SearchHistoryUtil.clearHistory();
        SearchHistoryUtil.removeKeyword("供暖");
        assertEquals(null, SearchHistoryUtil.loadHistory());
    }
}
