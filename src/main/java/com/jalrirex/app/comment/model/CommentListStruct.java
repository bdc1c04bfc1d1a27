package com.jalrirex.app.comment.model;

import java.io.Serializable;

/**
 * 精选评论
 */
public class CommentListStruct implements Serializable {
}
