/*
 * Holds one page of comment replies, as requested by the reply-list call: the reply entries plus
 * the Pagebar that describes that page. It implements Serializable, so it can be placed in a
 * Bundle or Intent. Both fields stay null until they are set through the full constructor or the
 * setters.
 */
package com.jalrirex.app.message.commentdetail.model.bean;

import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.model.Pagebar;

import java.io.Serializable;
import java.util.List;

public class CommentReplyListData implements Serializable {
    private List<VideoCommentListStruct.ListsEntity> lists ;
    private Pagebar pagebar ;

    public CommentReplyListData(){

    }

    public CommentReplyListData(List<VideoCommentListStruct.ListsEntity> lists, Pagebar pagebar) {
        this.lists = lists;
        this.pagebar = pagebar;
    }

    public List<VideoCommentListStruct.ListsEntity> getLists() {
        return lists;
    }

    public void setLists(List<VideoCommentListStruct.ListsEntity> lists) {
        this.lists = lists;
    }

    public Pagebar getPagebar() {
        return pagebar;
    }

    public void setPagebar(Pagebar pagebar) {
        this.pagebar = pagebar;
    }
}
