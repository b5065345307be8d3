// Stand-in for the BokeCC push SDK (not available here): the error of its push session.
package com.bokecc.sdk.mobile.push.exception;

public class DWPushException extends Exception {

    public DWPushException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
