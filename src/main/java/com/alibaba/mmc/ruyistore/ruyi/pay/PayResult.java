package com.alibaba.mmc.ruyistore.ruyi.pay;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2 read by its keys: resultStatus ("9000" is paid) and memo,
 * the text Alipay gives for the status.
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
