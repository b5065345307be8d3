// Stand-in for the BokeCC live SDK (not available here): the exception its login and room calls report.
package com.bokecc.sdk.mobile.live.Exception;

/**
 * Error reported by DWLive and DWLiveReplay through their listeners.
 */
public class DWLiveException extends Exception {

    public enum ErrorCode {
        /** A required login parameter is missing. */
        INVALID_REQUEST
    }

    private final ErrorCode errorCode;

    public DWLiveException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
