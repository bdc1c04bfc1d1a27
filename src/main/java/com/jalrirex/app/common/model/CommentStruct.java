package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A recent comment of a content item.
 */
public class CommentStruct implements Serializable {

	private static final long serialVersionUID = 1L;
}
