package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of a vote.
 */
public class VoteResultStruct implements Serializable {

	private static final long serialVersionUID = 1L;
}
