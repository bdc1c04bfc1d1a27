/*
 * Renders the shared items list with three row kinds, chosen by each bean's class: the comment
 * header with its content and likes, reply rows, and section title rows. The list is the
 * activity's own instance and the adapter only reads it. Reply rows take their content ids from
 * the header bean at position 0, so they depend on the header being first.
 */
package com.jalrirex.app.message.commentdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.commentdetail.model.bean.MsgCommentDetailBean;
import com.jalrirex.app.message.commentdetail.model.bean.TitleBean;
import com.jalrirex.app.message.widget.CommentView;
import com.jalrirex.app.message.widget.ContentView;
import com.jalrirex.app.message.widget.LikeView;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class CommentDetailAdapter extends BaseRecyclerAdapter {

    private List<BaseBean> items;
    private Context context;
    private String appKey;

    public CommentDetailAdapter(List<BaseBean> items, Context context, String appKey) {
        this.items = items;
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * Type 1 is the comment header, 2 a reply entity, and 3 any other bean, so a TitleBean gets a
     * title row.
     */
    @Override
    public int getItemViewType(int position) {
        BaseBean bean = items.get(position);
        if(bean instanceof MsgCommentDetailBean){
            return 1;
        }else if(bean instanceof VideoCommentListStruct.ListsEntity){
            return 2;
        }else{
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item_comment_content, parent, false));
            case 2:
                return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item_comment_reply, parent, false));
            case 3:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item_comment_title, parent, false));
            // getItemViewType only returns 1 to 3; any other type falls back to a reply row.
            default:
                return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item_comment_reply, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((MsgCommentDetailBean)items.get(position));
        }else if (holder instanceof ReplyViewHolder){
            // replies refer to the content of the comment shown as the first item
            MsgCommentDetailBean.ContentBean contentBean;
            // If the list doesn't start with the comment, reply rows are bound with the ids of a
            // freshly constructed ContentBean.
            if(items.get(0) instanceof MsgCommentDetailBean){
                contentBean = ((MsgCommentDetailBean)items.get(0)).getContent();
            }else {
                contentBean = new MsgCommentDetailBean.ContentBean();
            }
            ((ReplyViewHolder) holder).bind((VideoCommentListStruct.ListsEntity) items.get(position),contentBean);
        }else if (holder instanceof TitleViewHolder){
            ((TitleViewHolder) holder).bind((TitleBean) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A list that CheckUtil rejects counts as empty, so no rows are shown.
        if (CheckUtil.isValidList(items)) {
            return items.size();
        } else {
            return 0;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.comment_title_txt);
        }

        public void bind(TitleBean bean){
            titleText.setText(bean.getTitle());
        }

    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {

        private CommentView commentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            commentView = (CommentView) itemView.findViewById(R.id.comment_view);
        }

        public void bind(VideoCommentListStruct.ListsEntity entity,MsgCommentDetailBean.ContentBean bean){
            // Combines the parent content's catid, contentid and module with this reply's id and
            // audio-comment flag, plus the adapter's appKey.
            commentView.setData(entity, bean.getCatid(),bean.getContentid(),bean.getModule(),entity.getId(),entity.getAllow_audio_comment(), appKey);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private CommentView commentView;
        private ContentView contentView;
        private LikeView likeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            commentView = (CommentView) itemView.findViewById(R.id.comment_view);
            contentView = (ContentView) itemView.findViewById(R.id.content_view);
            likeView = (LikeView) itemView.findViewById(R.id.like_view);
        }

        public void bind(final MsgCommentDetailBean bean){
            // A null bean returns early, leaving the recycled views showing whatever they were
            // last bound to.
            if(!CheckUtil.isNotNull(bean)){
                return;
            }
            // The header comment gets empty ids, and its reply and like controls are hidden,
            // unlike reply rows, which keep them.
            commentView.setData(bean.getComment(),"","","","","", appKey);
            commentView.setReplyVisible(false);
            commentView.setLikeVisible(false);
            contentView.setData(bean.getContent().getImg_url(),bean.getContent().getTitle());
            likeView.setData(bean.getLike());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only navigates when the content carries a jump model; otherwise it
                    // does nothing.
                    if(CheckUtil.isNotNull(bean.getContent().getJump())){
                        JumpModel jump = bean.getContent().getJump();
                        JumpHelper.jump(context, jump, false, "", "");
                    }
                }
            });
        }

    }

}
