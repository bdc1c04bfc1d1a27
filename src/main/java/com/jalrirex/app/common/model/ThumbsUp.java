package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of a like.
 */
public class ThumbsUp implements Serializable {

	private static final long serialVersionUID = 1L;
}
