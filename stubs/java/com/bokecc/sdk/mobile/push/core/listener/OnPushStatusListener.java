// Stand-in for the BokeCC push SDK (not available here): the state of the push.
package com.bokecc.sdk.mobile.push.core.listener;

/**
 * Called on the main thread.
 */
public interface OnPushStatusListener {

    /** The push reached the server: the live has begun. */
    void onConnected();

    /** The push was stopped. */
    void onClosed();
}
