// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; not available here): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 success, -1 failure, -2 cancelled by the user. */
    public int errCode;

    /** One of the ConstantsAPI command numbers: the type of the request answered. */
    public abstract int getType();
}
