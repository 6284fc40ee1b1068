// A plain stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the answer the
// WeChat app brings back; errCode 0 means success, -2 that the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The kind of request answered; 5 is a payment. */
    public abstract int getType();
}
