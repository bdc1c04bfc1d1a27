package com.jalrirex.app.common.model.response;

import java.io.Serializable;

/*SKELETON*/
public class ListDataResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

}
