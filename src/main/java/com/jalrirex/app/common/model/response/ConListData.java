package com.jalrirex.app.common.model.response;

import java.io.Serializable;

/*SKELETON*/
public class ConListData implements Serializable {

	private static final long serialVersionUID = 1L;

}
