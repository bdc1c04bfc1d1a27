package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * State of a vote.
 */
public class VoteData implements Serializable {

	private static final long serialVersionUID = 1L;
}
