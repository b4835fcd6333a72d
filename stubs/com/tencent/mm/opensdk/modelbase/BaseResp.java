package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's response base (WeChat pay is not rebuilt): the command type
 * it answers and its error code (0 done, -1 failed, -2 cancelled).
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
