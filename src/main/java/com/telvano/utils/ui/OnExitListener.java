/*
 * Single-method callback, onExitEvent, taking no arguments and returning nothing.
 */
package com.telvano.utils.ui;

public interface OnExitListener {
	public void onExitEvent();
}
