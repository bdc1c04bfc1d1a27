package com.jalrirex.app.common.model;

import java.io.Serializable;

/*SKELETON*/
public class VoteData implements Serializable {

	private static final long serialVersionUID = 1L;

}
