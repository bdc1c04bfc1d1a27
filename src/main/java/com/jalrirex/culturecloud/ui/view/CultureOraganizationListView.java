/*
 * A searchable two-level organization list: groups with child organizations in a pinned-header
 * expandable list, with pull-to-refresh and a keyword box. setOrganizations stores the full data
 * in allOrganizations and a working copy in displayedOrganizations, which is the list the adapter
 * reads. Each edit of the search text, and the keyboard search action, calls refreshList; it
 * rebuilds displayedOrganizations in place through filterOrganizations, notifies the adapter and
 * expands every group. refreshList relies on the adapter that updateList creates, and the text
 * listeners only call it once allOrganizations is non-empty, which only setOrganizations makes
 * true. Child clicks, refresh, and close or back are passed to the listener fields the caller
 * sets.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.adapter.OrganizationListAdapter;
import com.jalrirex.culturecloud.model.OraganizationBeanLight;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class CultureOraganizationListView extends BaseFrameLayout {
    private PinnedHeaderExpandableListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private EditText searchEditText;
    private OrganizationListAdapter organizationAdapter;
    /**
     * The adapter holds this very instance, so filterOrganizations clears and refills it rather
     * than replacing it, and notifyDataSetChanged is enough to show the new rows.
     */
    private List<OraganizationBeanLight> displayedOrganizations = new ArrayList<>();
    /**
     * Unfiltered groups from the last valid setOrganizations; every filter pass starts from here.
     */
    private List<OraganizationBeanLight> allOrganizations = new ArrayList<>();
    private ImageView backButton;
    private ImageView refreshButton;

    private Context context;
    private View inflatedView;
    private ImageView closeButton;

    public CultureOraganizationListView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CultureOraganizationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CultureOraganizationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this layout and bindViews can look up ids in it.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.view_culture_oraganization_list, this);
        bindViews(inflatedView);
    }

    private void bindViews(View view) {
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.con_listview);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.list_view_frame);
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        // Close and back do the same thing: notify the caller, hide the panel and clear the
        // keyword.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(dismissListener)){
                    dismissListener.onDismiss();
                }
                CultureOraganizationListView.this.setVisibility(GONE);
                // Clearing the text fires afterTextChanged, which refilters to the full list when
                // data is loaded, so the panel reopens unfiltered.
                searchEditText.setText("");
            }
        });
        backButton = (ImageView) view.findViewById(R.id.back_btn);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(dismissListener)){
                    dismissListener.onDismiss();
                }
                CultureOraganizationListView.this.setVisibility(GONE);
                searchEditText.setText("");
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoRefresh starts the pull-to-refresh animation, which leads to onRefreshBegin
                // below and so to refreshListener.
                refreshLayout.autoRefresh(true);
            }
        });
        bindChildClicks();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(CheckUtil.isNotNull(refreshListener)){
                    refreshListener.onRefresh(refreshLayout);
                }
            }
        });
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setLoadMoreEnable(false);

        //关键字
        searchEditText = (EditText) view.findViewById(R.id.seach_edit_text);
        searchEditText.setFocusable(true);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //软键盘搜索
                String keyword = searchEditText.getText().toString().trim();
                // The search action is handled only with a non-empty keyword and loaded data;
                // returning false otherwise leaves the key to the default editor handling. The
                // text watcher has already filtered on each edit, so the new effect here is hiding
                // the keyboard before refreshList runs again with the same keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(keyword) && CheckUtil.isValidList(allOrganizations) && allOrganizations.size() > 0) {
                    hideKeyboard(searchEditText, CultureOraganizationListView.this.context);
                    refreshList();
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
                // Runs on every edit, including deletions, so the list always matches the current
                // text.
                if(CheckUtil.isValidList(allOrganizations) && allOrganizations.size() > 0){
                    //搜索
                    refreshList();
                }
            }
        });
    }

    private void bindChildClicks() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                hideKeyboard(searchEditText, CultureOraganizationListView.this.context);
                searchEditText.clearFocus();

                // Group and child positions refer to the filtered displayedOrganizations, so the
                // object passed on is the one the user sees.
                OraganizationBeanLight obj = organizationAdapter.getChildItem(groupPosition, childPosition);
                if(CheckUtil.isNotNull(itemClickListener)){
                    itemClickListener.onItemClick(obj);
                }
                // Returning true marks the click as handled.
                return true;
            }

        });
    }

    /**
     * 收起软键盘
     *
     * @param editText
     * @param context
     */
    public void hideKeyboard(EditText editText, Context context) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method to hide only if it was not shown explicitly by the
        // user.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void refreshList() {
        //搜索
        String keywold = searchEditText.getText().toString().trim();
        filterOrganizations(keywold);
        organizationAdapter.notifyDataSetChanged();
        // Filtering can bring back groups that were never expanded, so every group is expanded
        // again after each pass.
        for (int i = 0; i < organizationAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 过滤
     * @param filterText
     */
    public void filterOrganizations(String filterText){
        // An empty keyword restores every group as the same objects from allOrganizations, with
        // their full child lists.
        if(TextUtils.isEmpty(filterText)){
            displayedOrganizations.clear();
            displayedOrganizations.addAll(allOrganizations);
            return;
        }
        // Otherwise each group is copied (id, name, coordinates) with a new child list holding
        // only children whose name contains the keyword, case-sensitively. For example, groups A
        // ["City Library", "Museum"] and B ["Art Hall"] with keyword "Library" give one group A
        // holding only "City Library"; B has no match and is dropped.
        displayedOrganizations.clear();
        for(int i = 0 ; i < allOrganizations.size() ; i ++){
            OraganizationBeanLight organizationBeanLight = allOrganizations.get(i);
            List<OraganizationBeanLight> originList = organizationBeanLight.getOrganizations();
            // A new group bean is built so that the group objects in allOrganizations keep their
            // full child lists.
            OraganizationBeanLight newOrganizationBeanLight = new OraganizationBeanLight();
            newOrganizationBeanLight.setLatitude(organizationBeanLight.getLatitude());
            newOrganizationBeanLight.setLongitude(organizationBeanLight.getLongitude());
            newOrganizationBeanLight.setId(organizationBeanLight.getId());
            newOrganizationBeanLight.setName(organizationBeanLight.getName());

            List<OraganizationBeanLight> newList = new ArrayList<>();
            newOrganizationBeanLight.setOrganizations(newList);
            for(int j = 0 ; j < originList.size() ; j ++){
                OraganizationBeanLight light = originList.get(j);
                if(light.getName().contains(filterText)){
                    newList.add(light);
                }
            }

            if(newList.size() > 0){
                displayedOrganizations.add(newOrganizationBeanLight);
            }
        }
    }

    private ItemClickListener itemClickListener;
    private RefreshListener refreshListener;
    private OpenPopupWindowListener openPopupListener;
    private DismissListener dismissListener;

    private OptionalCallback callback = null;

    /**
     * A null or empty list is ignored and the previous data stays on screen; otherwise both lists
     * receive the same element objects.
     */
    public void setOrganizations(List<OraganizationBeanLight> organizations) {
        if (!CheckUtil.isValidList(organizations)) {
            return;
        }
        displayedOrganizations.clear();
        displayedOrganizations.addAll(organizations);
        allOrganizations.clear();
        allOrganizations.addAll(organizations);
        updateList();
    }

    private void updateList() {
        String keywold = searchEditText.getText().toString().trim();
        // With a keyword present the current adapter is refiltered. Otherwise, or when no adapter
        // exists yet, a new adapter and pinned-header listener are installed over the filtered list.
        if (!TextUtils.isEmpty(keywold) && organizationAdapter != null) {
            refreshList();
        } else {
            filterOrganizations(keywold);
            // The new adapter wraps displayedOrganizations itself, so later refilters reach it
            // without another setAdapter.
            organizationAdapter = new OrganizationListAdapter(displayedOrganizations, context);
            listView.setAdapter(organizationAdapter);
            listView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {

                @Override
                public View getHeaderView() {
                    // Inflated without a parent, so layout params are set by hand to span the
                    // width.
                    View headView = LayoutInflater.from(context).inflate(R.layout.expendlist_group,
                            null);
                    headView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    return headView;
                }

                @Override
                public void configureHeader(View header, int groupPosition) {
                    // Reads the organizationAdapter field at call time, so after updateList
                    // installs a new adapter the header follows it.
                    OraganizationBeanLight group = organizationAdapter.getGroupItem(groupPosition);
                    TextView groupTitle = (TextView) header.findViewById(R.id.txt);
                    groupTitle.setText(group.getName());
                }
            });
            // The group count equals displayedOrganizations.size(), so this expands every shown
            // group.
            for (int i = 0; i < displayedOrganizations.size(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnOpenPopupWindowListener(OpenPopupWindowListener listener) {
        this.openPopupListener = listener;
    }

    public void setOnDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public interface ItemClickListener {
        void onItemClick(OraganizationBeanLight organizationBeanLight);
    }

    public interface RefreshListener {
        void onRefresh(View view);
    }

    public interface OpenPopupWindowListener {
    }

    public interface DismissListener{
        void onDismiss();
    }

    public interface OptionalCallback {


    }

    /**
     * Matches by id against the currently displayed groups, so a group removed by the filter is
     * not selected, and only the first match is used.
     */
    public void setSelectionGroup(OraganizationBeanLight organizationBeanLight){
        for(int i = 0 ; i < displayedOrganizations.size() ; i++){
            OraganizationBeanLight current = displayedOrganizations.get(i);
            if(organizationBeanLight.getId() == current.getId()){
                //找到定位组
                listView.setSelectedGroup(i);
                break;
            }
        }
    }
}
