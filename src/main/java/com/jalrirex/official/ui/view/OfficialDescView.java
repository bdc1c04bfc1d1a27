/*
 * Shows a single block of descriptive text inside a vertical RecyclerView. Each constructor stores
 * the context and then runs init, which inflates the layout, finds the list and attaches an
 * adapter built over the items list. setContent swaps that list's one entry and notifies the
 * adapter, and scrollToTop jumps back to the first row.
 */
package com.jalrirex.official.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrirex.official.R;
import com.jalrirex.official.adapter.OfficialDescAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：介绍详情view
 */
public class OfficialDescView extends FrameLayout {

    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private OfficialDescAdapter adapter;
    private List<String> items;

    public OfficialDescView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OfficialDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public OfficialDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * initViews must run before initAdapter, because initAdapter sets the layout manager and
     * adapter on the recyclerView that initViews looks up.
     */
    private void init() {
        initViews();
        initListeners();
        initAdapter();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this FrameLayout and returns
        // this, so contentView is the view itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_official_desc_view, this);

        recyclerView = contentView.findViewById(R.id.main_recyclerview);
    }

    private void initListeners() {

    }

    private void initAdapter() {
        items = new ArrayList<>();
        adapter = new OfficialDescAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clearing before adding keeps the list at exactly one item, so repeated calls replace the
     * text rather than stack it.
     */
    public void setContent(String content) {
        items.clear();
        items.add(content);
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        // Jumps without animation, unlike the smooth scroll used by the other views in this
        // package.
        recyclerView.scrollToPosition(0);
    }
}
