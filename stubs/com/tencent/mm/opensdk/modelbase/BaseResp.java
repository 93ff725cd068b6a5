/* Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk.modelbase): the WeChat app's answer. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
