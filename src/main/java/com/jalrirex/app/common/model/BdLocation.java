package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Location of a Baidu map point.
 */
public class BdLocation implements Serializable {

	private static final long serialVersionUID = 1L;
}
