package com.jalrirex.app.common.model;

import java.io.Serializable;

/*SKELETON*/
public class MyAttention implements Serializable {

	private static final long serialVersionUID = 1L;

}
