package com.alipay.sdk.app;

import java.util.List;

/** Test-only switch of the Alipay stand-in: make it answer paid, and see the orders it was given. */
public final class PayTaskTestSupport {
    public static void answerPaid(boolean paid) {
        PayTask.paidForTests = paid;
    }

    public static List<String> orders() {
        return PayTask.orders;
    }
}
