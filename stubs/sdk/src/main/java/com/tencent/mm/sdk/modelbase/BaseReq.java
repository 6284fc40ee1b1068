// A plain stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the base of the
// requests the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
