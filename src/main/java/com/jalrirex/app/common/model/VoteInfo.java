package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Vote attached to a content item.
 */
public class VoteInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
