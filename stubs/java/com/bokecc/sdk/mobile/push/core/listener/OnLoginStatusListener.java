// Stand-in for the BokeCC push SDK (not available here): the result of DWPushSession.login().
package com.bokecc.sdk.mobile.push.core.listener;

import com.bokecc.sdk.mobile.push.exception.DWPushException;

/**
 * Called on the main thread.
 */
public interface OnLoginStatusListener {

    void failed(DWPushException exception);

    void successed();
}
