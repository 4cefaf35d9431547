// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay cashier here, so
// every order comes back unpaid, with the status the SDK gives a payment that did not go through.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_FAILED = "4000";
    private static final String MEMO = "支付宝不可用，订单未支付";

    public PayTask(Activity activity) {
    }

    /** resultStatus, memo and result; blocks until the payment ends. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }

    /** The same answer as payV2, as one string: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo") + "};result={"
                + result.get("result") + "}";
    }
}
