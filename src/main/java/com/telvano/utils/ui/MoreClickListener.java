/*
 * Single-method callback, onMoreClick, taking no arguments and returning nothing.
 */
package com.telvano.utils.ui;

public interface MoreClickListener {
	public void onMoreClick();
}
