/*
 * Application subclass that holds one integer card balance in memory for as long as the process
 * lives.
 */
package com.belnodex.paytech.utils;

import android.app.Application;

public class GlobalClass extends Application {

	/**
	 * Log or request TAG
	 */
	public static final String TAG = GlobalClass.class.getSimpleName();
	private int cardBalance;

	public int getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(int cardBalance) {
		this.cardBalance = cardBalance;
	}
}
