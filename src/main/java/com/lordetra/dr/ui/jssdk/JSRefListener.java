/*
 * Callback run when a page asks the native side to refresh.
 */
package com.lordetra.dr.ui.jssdk;

public interface JSRefListener {
    public void ref();
}
