// Stand-in for the WeChat SDK's BaseReq: the base of requests sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The caller's tag for matching the answer to this request. */
    public String transaction;
}
