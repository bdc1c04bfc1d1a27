package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Other settings of the remote config (its otherMod block).
 */
public class SystemInfoOther implements Serializable {

	private static final long serialVersionUID = 1L;
}
