package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask: a billing service is not rebuilt. It answers unpaid
 * (resultStatus "4000", payment failed) at once. Only test code may set testResultStatus, e.g. to
 * "9000" for a paid answer.
 */
public class PayTask {

    public static String testResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        return result;
    }
}
