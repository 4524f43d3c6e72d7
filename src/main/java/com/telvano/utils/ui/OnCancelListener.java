/*
 * Single-method callback, onCancelEvent, taking no arguments and returning nothing.
 */
package com.telvano.utils.ui;

public interface OnCancelListener {
	public void onCancelEvent();
}
