/*
 * Runs a content search screen that switches between a panel of past keywords and a paged result
 * list. A keyword comes from the keyboard's search action, a tapped history entry, or the launch
 * hint when the box is empty. doSearch moves that keyword to the front of the history, resets the
 * page and calls requestSearch with firstPageCallback. Pull-to-refresh reuses that callback, while
 * load-more wraps loadMoreCallback in a searchSerial check so that pages for an older keyword are
 * dropped. keyword, page, contentList and historyList are shared by every path, and the back key
 * returns from results to history before it closes the screen.
 */
package com.jalrirex.app.search.ui.act;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.search.R;
import com.jalrirex.app.search.adapter.SearchHistoryAdapter;
import com.jalrirex.app.search.data.history.SearchHistoryUtil;
import com.jalrirex.protollib.model.Search;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_search/Search")
public class SearchActivity extends BaseActivity implements SearchHistoryAdapter.OnDeleteListener {

    private View resultLayout;
    private View historyLayout;
    private EditText searchEditText;   //搜索框
    private ListView listView;  //结果列表
    private ContentListAdapter resultAdapter;
    private NoScrollListView historyListView; //历史记录列表
    private SearchHistoryAdapter historyAdapter;
    /**
     * Read from the launch extras and used both as the input box hint and as the keyword when the
     * user submits an empty box.
     */
    private String hint;
    private String keyword; //关键词
    private LoadingView loadingView;
    private View contentLayout;
    private PtrClassicFrameLayout pullToRefresh;
    /**
     * Backing list of resultAdapter: a first-page response replaces its contents and a load-more
     * response appends to them.
     */
    private ArrayList<ContentStruct> contentList = new ArrayList<>();
    /**
     * Next page number to request: set back to 1 on a new search or refresh, then set to nowpage +
     * 1 after any response that reports more pages.
     */
    private int page = 1;
    /**
     * Incremented only by doSearch, so a load-more request that captured an older value knows its
     * keyword has since been replaced.
     */
    private int searchSerial = 0;
    /**
     * Most recent keyword first; the same list object backs historyAdapter, so changes here show
     * after notifyDataSetChanged.
     */
    private List<String> historyList = new ArrayList<String>();
    private LinearLayout noDataLayout;
    private Button cancelButton;
    private Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        context = this;
        // Without extras, hint stays null, so an empty submission later falls through to the
        // empty-keyword toast.
        if (getIntent().getExtras() != null) {
            hint = getIntent().getExtras().getString("hint");
        }
        pageName = "搜索";
        initContent();
    }

    private void initContent() {
        findViews();
        setupViews();
    }

    public void findViews() {
        resultLayout = findViewById(R.id.search_result_layout);
        historyLayout = findViewById(R.id.search_history_layout);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.clearn_btn);
        clearButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.seach_edit_text);
        historyListView = (NoScrollListView) findViewById(R.id.sousuolishi);

        contentLayout = findViewById(R.id.content_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        pullToRefresh = (PtrClassicFrameLayout) findViewById(R.id.pulltorefresh);
        listView = (ListView) findViewById(R.id.listview);
        pullToRefresh.setLoadMoreEnable(true);
        // A refresh restarts at page 1 with the current keyword and turns load-more back on in
        // case the last page had turned it off.
        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestSearch(firstPageCallback);
                if (!pullToRefresh.isLoadMoreEnable()) {
                    pullToRefresh.setLoadMoreEnable(true);
                }
            }
        });
        pullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Captured before the request; if doSearch runs before the reply arrives,
                // searchSerial no longer matches and the reply is ignored.
                final int serial = searchSerial;
                requestSearch(new JsonResultCallback<SingleResult<ContentListResult>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (serial == searchSerial) {
                            loadMoreCallback.onError(call, e);
                        }
                    }

                    @Override
                    public void onResponse(SingleResult<ContentListResult> response) {
                        if (serial == searchSerial) {
                            loadMoreCallback.onResponse(response);
                        }
                    }
                });
            }
        });
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);

    }

    public void setupViews() {
        if (CheckUtil.isValidString(hint)) {
            searchEditText.setHint(hint);
        }
        historyAdapter = new SearchHistoryAdapter(historyList, context);
        historyAdapter.setOnDeleteListener(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), 0);
                // Setting non-empty text does not bring the history back, because afterTextChanged
                // only reacts to empty text.
                keyword = (String) adapterView.getItemAtPosition(i);
                searchEditText.setText(keyword);
                doSearch();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                    // Example: input "   " trims to "", which is not a valid string, so the search
                    // runs with the hint instead.
                    keyword = searchEditText.getText().toString().trim();
                    if (!CheckUtil.isValidString(keyword)) {
                        keyword = hint; //当没有输入时，使用默认的关键字来搜索
                    }
                    doSearch();
                    // Returning true consumes the search action; other editor actions fall through
                    // to the default handling.
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings back the history panel; typing text leaves both panels
                // as they are until a search runs.
                if (!CheckUtil.isValidString(searchEditText.getText().toString().trim())) {
                    resultLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        resultAdapter = new ContentListAdapter(contentList, context);
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Drops rapid repeat taps so that a single item does not open twice.
                if (TouchHelper.isFastClick()) {
                    return;
                }
                // The current keyword and page name go along with the tapped item to the
                // destination screen.
                JumpHelper.jumpFromContent(context, (ContentStruct) arg0.getItemAtPosition(arg2), pageName, keyword);

            }
        });

        // updateHistoryVisibility below ends in showContent, so the loading view is replaced again
        // within this same setup pass.
        showLoading();
        // When the stored history is non-empty, it is loaded once for the check and again for the
        // copy into the shared list.
        if (CheckUtil.isValidList(SearchHistoryUtil.loadHistory())) {
            historyList.addAll(SearchHistoryUtil.loadHistory());
        }
        updateHistoryVisibility();

        showKeyboardDelayed();

    }

    // 延迟弹出键盘
    private void showKeyboardDelayed() {
        // The 100 ms delay gives the window time to lay out before the focus request and the
        // forced keyboard show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                if (CheckUtil.isNotNull(inputMgr)) {
                    inputMgr.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 100);
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Hides the keyboard before finishing so that it does not stay on screen over the previous
        // page.
        if (id == R.id.cancel) {// 取消搜索
            // 隐藏软键盘
            InputMethodManager manager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
            this.finish();
        } else if (id == R.id.clearn_btn) {// 清除搜索历史记录
            // Clears both the stored history and the in-memory list, then hides the panel through
            // updateHistoryVisibility.
            SearchHistoryUtil.clearHistory();
            historyList.clear();
            updateHistoryVisibility();
        }
    }

    /**
     * 根据历史记录数量，判断是否显示
     */
    private void updateHistoryVisibility() {
        // The adapter is only notified when entries remain; an empty list just hides the panel.
        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // Always ends by swapping the loading view out for the content layout.
        showContent();
    }

    private void doSearch() {
        // With an empty or null keyword, nothing is saved or requested; only a toast is shown.
        if (CheckUtil.isValidString(keyword)) {
            SearchHistoryUtil.saveKeyword(keyword);
            // Moves an existing keyword to the front instead of duplicating it: with [a, b, c],
            // searching b gives [b, a, c].
            if (!historyList.contains(keyword)) { //关键字之前不存在，直接添加
                historyList.add(0, keyword);
                historyAdapter.notifyDataSetChanged();
            } else { //若存在，先删除再从新加入
                historyList.remove(keyword);
                historyList.add(0, keyword);
                historyAdapter.notifyDataSetChanged();

            }
            // The progress indicator shown here is hidden by either branch of firstPageCallback.
            showProgress2();
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // Resetting the page and bumping the serial before the request means any load-more
            // still in flight for the previous keyword is discarded.
            page = 1;
            searchSerial++;
            requestSearch(firstPageCallback);
            //发送数据统计
            Search search = new Search();
            search.setKeyword(keyword);
            MATool.getInstance().sendActionLog(context, pageName, "search",
                    JSONHelper.toJSON(search));
        } else {
            AppUtil.showShortToast(context, "关键字不能为空");
        }
    }

    public void requestSearch(JsonResultCallback<SingleResult<ContentListResult>> callback) {
        // Fetches one page of 15 items for keyword and page, sorted by "id" and limited to the
        // listed fields; refresh and load-more also pass through this keyword check.
        if (CheckUtil.isValidString(keyword)) {
            ContentApi.getInstance().searchContent(keyword, "id", page, 15,
                    "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl",
                    callback);
        } else {
            AppUtil.showShortToast(context, "关键字不能为空");
        }
    }
    /**
     * Handles page 1 for both a new search and a pull-to-refresh, replacing the list rather than
     * appending to it.
     */
    JsonResultCallback<SingleResult<ContentListResult>> firstPageCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            pullToRefresh.refreshComplete();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<ContentListResult> response) {
            pullToRefresh.refreshComplete();
            hideProgress2();
            // A null response switches the loading view to its error state and leaves the list
            // unchanged.
            if (response == null) { //没有数据什么都不做
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // The list is cleared before the data check, so a successful empty result empties
                // the list and shows the no-data layout.
                contentList.clear();
                // 请求成功
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) { //返回数据
                    contentList.addAll(response.getData().getLists());
                    noDataLayout.setVisibility(View.GONE);
                } else {//没有数据
                    AppUtil.showShortToast(context, "无数据");
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                resultAdapter.notifyDataSetChanged();
                // Scrolls back to the top, since the list now holds a new first page.
                listView.setSelection(0);
                try {
                    // Example: nowpage 2 of 5 pages sets page to 3 and keeps load-more on; nowpage
                    // 5 of 5 turns it off. Any exception here, such as missing data or pagebar, is
                    // only printed.
                    if (response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                        pullToRefresh.loadMoreComplete(false);
                    } else {
                        page = response.getData().getPagebar().getNowpage() + 1;
                        pullToRefresh.setLoadMoreEnable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                loadingView.showError();
                AppUtil.showShortToast(context, response.getMessage());
            }

        }
    };

    /**
     * Reached only through the serial-checking wrapper in the load-more listener; it appends the
     * next page to contentList.
     */
    JsonResultCallback<SingleResult<ContentListResult>> loadMoreCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            pullToRefresh.setLoadMoreFail();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<ContentListResult> response) {
            // The finished state is reported first; the paging check below may then turn load-more
            // off when the last page has been reached.
            pullToRefresh.loadMoreComplete(true);
            if (response == null) { //没有数据什么都不做
                Logger.error("--------->response==null");
                return;
            }

            if (response.getCode() == 0) {
                // 请求成功
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) { //返回数据
                    // An empty page leaves the list as it was, but the pagebar check below still
                    // runs.
                    contentList.addAll(response.getData().getLists());
                }
                resultAdapter.notifyDataSetChanged();
                try {
                    if (response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                        pullToRefresh.loadMoreComplete(false);
                    } else {
                        page = response.getData().getPagebar().getNowpage() + 1;
                        pullToRefresh.setLoadMoreEnable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AppUtil.showShortToast(context, response.getMessage());
            }

        }
    };

    /**
     * Shows the spinner and hides the content layout; showContent reverses this.
     */
    public void showLoading() {
        loadingView.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only toggles when the content layout is hidden, so repeated calls do nothing.
     */
    public void showContent() {
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemDelete(String keyward) {
        historyList.remove(keyward);
        if (historyList.size() <= 0) { //若关键字被删完，则不在显示历史
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 捕捉返回键的按事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With results showing, the first back press clears the box and returns to history,
            // and the next one finishes; the key-down event is consumed in both cases.
            if (resultLayout.getVisibility() == View.VISIBLE) { //若搜索结果显示，先返回历史
                searchEditText.setText("");
                resultLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);

            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
