/*
 * Acts as one handler in the scan result chain. If the scanned text matches any pattern from the
 * "regex_qr_code" config, it posts the text to JavaScript as a "postScanValue" event, logs it and
 * finishes the activity. Otherwise it passes the result to the next handler.
 */
package com.alibaba.mmc.ruyistore.ruyi.scan.handler;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.windvane.EventCenter;
import com.alipay.android.phone.lst.scan.ScanResultProcess;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.tao.log.TLog;
import com.tmall.campus.configcenter.Configuration;

public class ScanForParticFormatHandler implements ScanResultProcess.ScanResultHandler {
    private Activity activity;
    private Intent intent;

    public ScanForParticFormatHandler(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult scanResult) {
        // Loaded on every scan, so a config change takes effect on the next scan.
        String regexPattern = Configuration.INSTANCE.load("regex_qr_code", "^tmxy");

        if (scanResult.text != null && matchesAnyRegex(scanResult.text, regexPattern)) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("scanvalue", scanResult.text);
            EventCenter.postNotificationToJS("postScanValue", resultJson.toJSONString());
            TLog.logi("Scan", "ScanForParticFormatHandler", resultJson.toJSONString());
            // Finishing here ends the chain, and later handlers never see this result.
            activity.finish();
        } else {
            // Null or unmatched text goes on to the next handler.
            chain.chain(scanResult);
        }
    }

    /**
     * Splitting on commas means a pattern cannot itself contain a comma. For example, "^tmxy,
     * ^abc" tries "^tmxy.*" and then "^abc.*".
     */
    private boolean matchesAnyRegex(String text, String regexPatterns) {
        if (regexPatterns == null || regexPatterns.isEmpty()) {
            return false;
        }

        // 按逗号分割多个正则表达式
        String[] patterns = regexPatterns.split(",");

        for (String pattern : patterns) {
            String trimmedPattern = pattern.trim();
            if (trimmedPattern.isEmpty()) continue;

            try {
                // 自动添加尾部的通配符 .*
                String fullPattern = trimmedPattern + ".*";

                if (text.matches(fullPattern)) {
                    return true;
                }
            } catch (Exception e) {
                // 正则表达式无效时记录错误，但继续尝试其他模式
                Log.e("ScanForParticFormat", "invalid regex: " + trimmedPattern, e);
            }
        }

        return false;
    }
}
