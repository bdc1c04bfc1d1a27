/*
 * Serializable holder of one int, fum_gold, which is 0 until set. UserInfo maps string keys to
 * these.
 */
package com.jalrirex.app.common.model.user;

import java.io.Serializable;

/**
 * A points balance of the user.
 */
public class TvMoney implements Serializable {

	private static final long serialVersionUID = 1L;

	private int fum_gold;

	public int getFum_gold() {
		return fum_gold;
	}

	public void setFum_gold(int fum_gold) {
		this.fum_gold = fum_gold;
	}
}
