package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat open SDK's constants (WeChat pay is not rebuilt): the pay command type.
 */
public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
