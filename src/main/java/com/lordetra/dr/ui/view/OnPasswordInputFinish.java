/*
 * Declares one no-argument callback, inputFinish, for listeners to implement.
 */
package com.lordetra.dr.ui.view;

public interface OnPasswordInputFinish {
	void inputFinish();
}
