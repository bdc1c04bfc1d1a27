package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Location of a content item.
 */
public class GeoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
