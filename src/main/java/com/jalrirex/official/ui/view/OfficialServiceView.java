/*
 * Shows a grid of service entries, four per row, and each entry opens its JumpModel through
 * JumpHelper when tapped. It reuses the content list's layout but turns off pull-to-refresh and
 * hides the loading view, because it fetches nothing itself and shows only what setServices hands
 * it. services is the list the adapter was built on, so setServices refills that list in place and
 * then notifies the adapter.
 */
package com.jalrirex.official.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.official.R;
import com.jalrirex.official.adapter.OfficialServiceAdapter;
import com.jalrirex.official.model.OfficialServiceBean;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：服务列表
 */

public class OfficialServiceView extends FrameLayout {

    private Context context;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LoadingView loadingView;
    private OfficialServiceAdapter serviceAdapter;
    private List<OfficialServiceBean> services;
    private String title = "";
    private AppBarLayout appBar;

    public OfficialServiceView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OfficialServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        init();
    }

    public OfficialServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_gov_service_list,this);

        refreshLayout = findViewById(R.id.main_ptr_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull gesture never starts a refresh.
                return false;
            }
        });

        recyclerView =  view.findViewById(R.id.RecyclerView);
        loadingView = view.findViewById(R.id.loading_view);
        // Hidden from the start because this view never drives a load of its own.
        loadingView.setVisibility(GONE);
        initList();
    }
    private void initList(){
        services = new ArrayList<>();
        serviceAdapter = new OfficialServiceAdapter(context,services);
        serviceAdapter.setOnItemClickListener(new OfficialServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes straight into services, the same list the adapter draws from,
                // so a tap and its bean stay aligned.
                OfficialServiceBean item = services.get(position);
                JumpHelper.jump(context,item.getJump(),false,"","");
            }
        });
        // Four columns: eleven services fill two full rows and three cells of a third row.
        layoutManager = new GridLayoutManager(context,4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(serviceAdapter);
    }

    public void setAppBar(AppBarLayout appBar) {
        this.appBar = appBar;
    }

    /**
     * title is stored even when the list is null or empty. In that case the services already
     * shown are kept.
     */
    public void setServices(String title,List<OfficialServiceBean> services){
        this.title = title;

        if(!CheckUtil.isValidList(services)){
            return;
        }

        // The caller's items are copied into the adapter's own list, so adding to or removing from
        // the caller's list afterwards does not change the grid until setServices runs again.
        this.services.clear();
        int count = services.size();
        for(int i = 0 ; i < count ; i++){
            this.services.add(services.get(i));
        }
        serviceAdapter.notifyDataSetChanged();
    }

    public void scrollToTop(){
        // Scrolls back to the first row with animation.
        recyclerView.smoothScrollToPosition(0);
    }
}
