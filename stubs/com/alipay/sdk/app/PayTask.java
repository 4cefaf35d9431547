// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay cashier here, so
// every order comes back unpaid, with the status the SDK gives a payment that did not go through
// (an empty order string gets the SDK's parameter error). Only test code (in this package) may make
// it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {
    private static final String STATUS_FAILED = "4000";
    private static final String MEMO = "支付宝不可用，订单未支付";
    private static final String STATUS_BAD_ORDER = "4001";
    private static final String MEMO_BAD_ORDER = "订单参数错误";
    private static final String STATUS_PAID = "9000";

    /** Set by test code only. */
    static volatile boolean paidForTests;
    /** The order strings handed in, oldest first. */
    static final List<String> orders = new CopyOnWriteArrayList<>();

    public PayTask(Activity activity) {
    }

    /** resultStatus, memo and result; blocks until the payment ends. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        orders.add(String.valueOf(orderInfo));
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", STATUS_BAD_ORDER);
            result.put("memo", MEMO_BAD_ORDER);
        } else {
            result.put("resultStatus", paidForTests ? STATUS_PAID : STATUS_FAILED);
            result.put("memo", paidForTests ? "" : MEMO);
        }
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
