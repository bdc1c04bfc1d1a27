package com.jalrirex.app.common.util;

import com.jalrirex.app.common.model.CommentStruct;

/**
 * Brings a content's recent comment into the form the screens show. CommentStruct carries no
 * fields of its own yet, so there is nothing to rewrite and the comment is returned as it is.
 */
public class CommentParser {

    public static CommentStruct normalize(CommentStruct comment) {
        return comment;
    }
}
