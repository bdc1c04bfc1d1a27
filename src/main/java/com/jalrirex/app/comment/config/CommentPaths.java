/*
 * Relative paths for the comment endpoints: list, like, post, replies, upload token, upload, the
 * user's own comments and count. The fields are not final, so they can be reassigned at runtime.
 */
package com.jalrirex.app.comment.config;

/**
 * 评论接口路径，拼在 ApiConstants.ServerUrls.commentHost 之后
 */
public class CommentPaths {
    public static String commentListPath = "/api/comment/lists";
    public static String praisePath = "/api/comment/praise";
    public static String postCommentPath = "/api/comment/post";
    public static String commentRepliesPath = "/api/comment/replies";
    public static String uploadTokenPath = "/api/comment/uploadtoken";
    public static String uploadFilePath = "/api/comment/upload";
    public static String myCommentsPath = "/api/comment/mycomments";
    public static String commentCountPath = "/api/comment/count";
}
