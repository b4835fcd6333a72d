package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's request base (WeChat pay is not rebuilt).
 */
public abstract class BaseReq {
    public abstract int getType();
}
