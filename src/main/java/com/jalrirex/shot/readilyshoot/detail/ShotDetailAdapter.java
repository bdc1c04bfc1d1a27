/*
 * Feeds a list of articles to a RecyclerView, with one ShotDetailViewHolder per article. On every
 * bind it hands the holder the article and wraps whichever adapter-level listeners are set in
 * holder-level listeners. Each wrapper reads the adapter's listener field at call time, so calling
 * a setter later takes effect without a rebind. Setting a ShotDetailHandler is what lets holders
 * play video, because the holder ignores play taps until it has a PlaybackGuard.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.AticleBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * Description :  {详情适配器}
 *
 */

public class ShotDetailAdapter extends BaseRecyclerAdapter {
    private Context                context;
    private List<AticleBean>       articles;
    private ArticleActionListener   actionListener;
    private ArticlePageListener     pageListener;
    private ShotDetailHandler      handler;

    /**
     * Keeps the caller's list by reference, so edits to it become visible after a notify call.
     */
    public ShotDetailAdapter(Context context, List<AticleBean> articles) {
        this.context  = context;
        this.articles = articles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shot_item_view_shot_detail, parent,false);
        return new ShotDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The article is fetched for every position, and the position must be within the list.
        final AticleBean article = articles.get(position);
        if(holder instanceof ShotDetailViewHolder) {
            ((ShotDetailViewHolder)holder).bind(article);
        }

        // A new wrapper is attached on every bind so that a recycled holder forwards to this
        // adapter. When no listener is set, the holder keeps any wrapper it already had.
        if(CheckUtil.isNotNull(actionListener)){
            ((ShotDetailViewHolder)holder).setActionListener(new ShotDetailViewHolder.ItemActionListener() {
                @Override
                public void onTakeShot() {
                    actionListener.onTakeShot();
                }

                @Override
                public void onCommentClick(AticleBean aticle) {
                    actionListener.onCommentClick(aticle);
                }

                @Override
                public void onLikeClick(RecyclerView.ViewHolder holder, AticleBean aticle) {
                    actionListener.onLikeClick(holder,aticle);
                }

                @Override
                public void onShareClick(AticleBean aticle) {
                    actionListener.onShareClick(aticle);
                }

                @Override
                public void onCategoryChange(AticleBean aticle) {
                    actionListener.onCategoryChange(aticle);
                }
            });
        }

        // Forwards the holder's ViewPager page events, where positions are indexes into that
        // article's file list and not adapter positions.
        if(CheckUtil.isNotNull(pageListener)){
            ((ShotDetailViewHolder)holder).setPageListener(new ShotDetailViewHolder.PageScrollListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    pageListener.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageListener.onPageScrollStateChanged(state);
                }
            });
        }

        // The empty guard only marks that a handler exists, and the holder starts video only while
        // a guard is set.
        if(CheckUtil.isNotNull(handler)){
            ((ShotDetailViewHolder)holder).setPlaybackGuard(new ShotDetailViewHolder.PlaybackGuard() {

            });
        }

    }

    @Override
    public int getItemCount() {
        // One row per article, with no header or footer rows.
        return articles.size();
    }

    public void setActionListener(ArticleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setListener(ArticlePageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Only whether the handler is non-null matters here; it is never called.
     */
    public void setHandler(ShotDetailHandler handler) {
        this.handler = handler;
    }

    /**
     * Has no methods, so setting any handler simply turns video playback on.
     */
    public interface ShotDetailHandler {

    }

    /**
     * Implemented by the screen; onLikeClick also receives the holder so the caller can refresh
     * its like state in place, for example through refreshLike.
     */
    public interface ArticleActionListener {
        void onTakeShot();
        void onLikeClick(RecyclerView.ViewHolder holder, AticleBean aticle);
        void onCommentClick(AticleBean aticle);
        void onShareClick(AticleBean aticle);
        void onCategoryChange(AticleBean aticle);
    }

    /**
     * ViewPager 页面切换事件
     */
    public interface ArticlePageListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
