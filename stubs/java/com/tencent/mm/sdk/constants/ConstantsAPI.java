// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; not available here): request and response type numbers.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    /** The type of a WeChat Pay request and of its response. */
    public static final int COMMAND_PAY_BY_WX = 5;
}
