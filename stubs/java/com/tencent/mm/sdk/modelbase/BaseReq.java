// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; not available here): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** One of the ConstantsAPI command numbers. */
    public abstract int getType();
}
