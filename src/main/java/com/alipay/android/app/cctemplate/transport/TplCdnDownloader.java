/*
 * Downloads a batch of templates from a CDN and sends whatever fails there to a TMS transport.
 * fetchTemplates splits the caller's map of id to params JSON into two groups: CDN download items,
 * which are entries with a tplUrl, and the rest. It runs all CDN requests in parallel on a shared
 * IO executor, bounded to 20 seconds. Each body is then decrypted with an AES key derived from its
 * tplHash, its plaintext MD5 is checked against that hash, and the result is rewrapped as a
 * TMS-style JSON string. Ids that did not succeed over CDN go to the fallback transport in one
 * call, and each template's log info gets its update source along the way.
 */
package com.alipay.android.app.cctemplate.transport;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.utils.MD5;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Holds only static helpers; the only shared state is the constant lookup table below.
 */
class TplCdnDownloader {
    /**
     * Maps a value from 0 to 15 to its lowercase hex digit; used only by key derivation.
     */
    private final static char[] hexChars = "0123456789abcdef".toCharArray();

    /**
     * 尝试从 cdn 下载模板
     *
     * 1. 从 cdn 下载模板；
     * 2. 对 cdn 下载失败的降级到 tms 通道下载；
     */
    public static List<String> fetchTemplates(ITplTransport fallbackTransport,
                                              Map<String, String> templateIdParamsPairs,
                                              Map<String, LogItem.TemplateInfo> templateInfos
                                            ) throws Exception {

        // 在副本上操作，不修改调用方传入的 map
        Map<String, String> pendingPairs = new HashMap<>(templateIdParamsPairs);
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("准备从 CDN 下载模板，tms 下载通道 %s，需要下载的模板 %s", fallbackTransport, pendingPairs));

        // 首先尝试从 cdn 下载
        Pair<List<TplCdnDownloadItem>, Map<String, String>> pair
                = buildDownloadItemFromIdParamsPairs(pendingPairs);

        // Holds only entries with a non-empty tplUrl. Entries whose params are not valid JSON
        // appear in neither part but stay in pendingPairs, so they still reach TMS.
        List<TplCdnDownloadItem> needDownloadList = pair.first;

        // 统计这些模板的下载通道来自 TMS
        Map<String, String> noTplUrlPairs = pair.second;
        // These ids are marked TMS before any CDN work. The later CDNFailedThenTMS pass touches
        // only Unset entries, so this mark survives.
        for (Map.Entry<String, String> entry : noTplUrlPairs.entrySet()) {
            final LogItem.TemplateInfo templateInfo = templateInfos.get(entry.getKey());
            if (templateInfo != null) {
                templateInfo.setUpdateSource(LogItem.TemplateUpdateSource.TMS);
            }
        }

        // 开始下载并合并结果
        Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> result = joinDownloadCheckedTemplates(needDownloadList, templateInfos);

        // Keys are ids from the caller's map, and values are TMS-compatible JSON strings. Only
        // fully verified templates appear here, so removing them leaves exactly the ids still to
        // fetch.
        Map<String, String> succCdnMap = getCdnSuccResult(result);
        // 将解析成功的移除
        for (String succTplId : succCdnMap.keySet()) {
            pendingPairs.remove(succTplId);

            final LogItem.TemplateInfo templateInfo = templateInfos.get(succTplId);
            if (templateInfo != null) {
                templateInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDN);
            }
        }

        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("需要从 tms 下载的模板：%s", pendingPairs));

        if (!pendingPairs.isEmpty()) {
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("%s - 有模板需要从 tms 下载: %s", "TplCdnHasFallback", String.valueOf(pendingPairs.keySet())));
        }

        // 将要降级使用 tms 下载通道的模板统计为 cdn 失败再走 tms 的模板
        for (Map.Entry<String, String> entry : pendingPairs.entrySet()) {
            final LogItem.TemplateInfo templateInfo = templateInfos.get(entry.getKey());
            // The Unset check keeps the TMS mark set above for ids with no tplUrl. Only ids whose
            // CDN attempt failed, timed out or failed verification, or whose params could not be
            // parsed, become CDNFailedThenTMS.
            if (templateInfo != null && templateInfo.getInnerUpdateSource() == LogItem.TemplateUpdateSource.Unset) {
                templateInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDNFailedThenTMS);
            }
        }

        // 从 tms 下载 cdn 获取失败的模板
        List<String> fbResult = fallbackFetchTemplatesFromTms(fallbackTransport, pendingPairs);
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("从 tms 下载到 %s 个模板", fbResult.size()));
        // Compares counts only: 3 pending ids with 2 strings returned logs a failure, but which id
        // failed is not known here. An exception from the transport propagates out of this method
        // and discards the CDN results.
        if (pendingPairs.size() != fbResult.size()) {
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("%s - 有模板下载失败: 成功 %s 个，共 %s 个",
                            "TplCdnHasFailure", fbResult.size(), pendingPairs.size()));
        }

        // CDN results come first, then TMS results. Order within the CDN part follows HashMap
        // iteration, not the caller's map.
        List<String> Resultlist = new ArrayList<>();
        Resultlist.addAll(succCdnMap.values());
        Resultlist.addAll(fbResult);

        // 最终的结果
        return Resultlist;
    }

    // 合成模版信息成功结果
    private static Map<String, String> getCdnSuccResult(Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> result) {
        // Each entry goes through decryption, hash check and JSON rewrap. Any failing step records
        // an error and skips only that template, which leaves it pending for the TMS fallback.
        Map<String, String> succResult = new HashMap<>();
        for (Map.Entry<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> entry : result.entrySet()) {
            TplCdnDownloadItem dld = entry.getKey();
            CdnDownloader.CdnHttpResponse respbytes = entry.getValue();

            if (dld == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnEmptyResp", "dld=null");
                continue;
            }

            if (respbytes == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnEmptyResp", "resp=null");
                continue;
            }

            // A response object without a body counts as a failure, the same as a missing
            // response.
            if (respbytes.response == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnEmptyResp", "respbytes=null");
                continue;
            }

            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("下载 %s 模板的结果 %s", dld.tplId, respbytes));

            // 解密失败则跳过该模板
            byte[] raw;
            String tplJson;
            try {
                long begin = SystemClock.elapsedRealtime();
                // Key derivation throws for a hash that is not 32 chars long, including an empty
                // one. A wrong key or a corrupt body fails padding removal. Both cases land in the
                // catch below.
                raw = decryptTplRaw(getSecretFromTplHash(dld.tplHash), respbytes.response);
                tplJson = new String(raw, Charset.forName("UTF-8"));
                long cost = SystemClock.elapsedRealtime() - begin;
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 解码时间 %s ms", dld.tplId, cost));
                StatisticCollector.addPerformance(StatisticCollector.GLOBAL_AGENT,
                        "tplUpdate", "decryptData", cost);
            } catch (Exception e) {
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 解码错误", dld.tplId));
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnDecryptEx", e);
                continue;
            }

            // 校验解密后数据的 MD5
            String encryptedMd5 = MD5.encryptMd5_32_byte(raw);

            // The MD5 is taken over the decrypted plaintext, so tplHash serves as both the key
            // source and the integrity check. The comparison ignores case on either side.
            String expectedMd5 = dld.tplHash;
            if (TextUtils.isEmpty(expectedMd5) || !expectedMd5.equalsIgnoreCase(encryptedMd5)) {
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 校验错误(应为 %s - 实为 %s)", dld.tplId, expectedMd5, encryptedMd5));
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnHashError", "");
                continue;
            }

            // 如果接口字段更新了要加在这里
            JSONObject result_json = new JSONObject();
            try {
                result_json.put("data", tplJson);
                // optString returns an empty string for absent fields, so missing metadata yields
                // empty values rather than an exception.
                result_json.put("publishVersion", dld.tplInfo.optString("publishVersion"));
                result_json.put("time", dld.tplInfo.optString("time"));
                result_json.put("tplVersion", dld.tplInfo.optString("tplVersion"));
                result_json.put("format", dld.tplInfo.optString("format"));
                // tplId 一般的格式为 tag@name
                String tplId = dld.tplInfo.optString("tplId");
                result_json.put("tplId", tplId);
                // For example, "pay@home" gives tag "pay" and name "home".
                Pair<String, String> pair = getTagAndNameFromTplId(tplId);
                result_json.put("tag", pair.first);                 // tag
                result_json.put("name", pair.second);               // name
            } catch (Throwable e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnConvTmsEx", e);
                continue;
            }
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("已经将 %s 模板 CDN 结果拼装为 tms 兼容结果", dld.tplId));

            // Keyed by the id from the caller's map, which fetchTemplates removes from
            // pendingPairs. The tplId inside the JSON comes from the params and may differ.
            succResult.put(dld.tplId, result_json.toString());
        }

        return succResult;
    }

    // 从模板 ID 构建下载请求，返回合规的下载请求和不合规的下载请求
    private static Pair<List<TplCdnDownloadItem>, Map<String, String>> buildDownloadItemFromIdParamsPairs(
                                                                          Map<String, String> gTemplateIdParamsPairs) {
        List<TplCdnDownloadItem> needDownload = new ArrayList<>();
        Map<String, String> noCdnList = new HashMap<>();
        for (Map.Entry<String, String> entry : gTemplateIdParamsPairs.entrySet()) {
            try {
                String tplId = entry.getKey();
                // Invalid JSON throws here; the entry is logged and left out of both returned
                // collections.
                JSONObject tplInfo = new JSONObject(entry.getValue());
                final String url = tplInfo.optString("tplUrl");
                // An absent tplHash becomes an empty string. That later fails key derivation, so
                // such an item falls back only after its CDN request has been made.
                final String md5 = tplInfo.optString("tplHash");

                // 缺少下载地址不做 cdn 下载，继续走 tms 通道
                if (TextUtils.isEmpty(url)) {
                    noCdnList.put(entry.getKey(), entry.getValue());
                } else {
                    // 有下载地址才做 CDN 下载
                    needDownload.add(new TplCdnDownloadItem(tplInfo, tplId, url, md5));
                }
            } catch (Exception e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                        "TplCdnCreateDldEx", e.getMessage());
            }
        }

        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("合法下载项: %s", needDownload));
        return new Pair<>(needDownload, noCdnList);
    }

    // 并发下载 cdn，返回各下载项的响应
    private static Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> joinDownloadCheckedTemplates(
                                        List<TplCdnDownloadItem> gNeedDownload,  Map<String, LogItem.TemplateInfo> templateInfos) {
        // A concurrent map is needed because tasks write from executor threads. A task that
        // throws, is cancelled, or gets a null response (which this map rejects) leaves no entry
        // for its item.
        final Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> requestResult = new ConcurrentHashMap<>();

        List<Callable<Void>> callableList = new ArrayList<>();
        for (final TplCdnDownloadItem item : gNeedDownload) {
            // Looked up on the calling thread. It may be null when no log info exists for the id,
            // and is passed on as null.
            final LogItem.TemplateInfo logModel = templateInfos.get(item.tplId);
            callableList.add(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        requestResult.put(item, CdnDownloader.doHttpRequest(item.tplUrl, logModel));
                    } catch (Throwable e) {
                        StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                                "TplCdnDoRequestEx", e);
                    }
                    return null;
                }
            });
        }
        long begin = SystemClock.elapsedRealtime();
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("并发进行 %s 个模板下载", callableList.size()));

        try {
            // invokeAll blocks until every task finishes or 20 seconds pass, then cancels
            // unfinished tasks; an empty list returns at once. Any exception here, including
            // interruption, is recorded, and the partial results are still returned.
            SPTaskHelper.ioExecutor.invokeAll(callableList, 20L, TimeUnit.SECONDS);
        } catch (Throwable e) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl",
                    "TplCdnThreadEx", e);
        }
        long cost = SystemClock.elapsedRealtime() - begin;
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("所有模板下载请求结束，总耗时 %sms", cost));

        return requestResult;
    }

    // 降级使用 tms 通道下载模板
    private static List<String> fallbackFetchTemplatesFromTms(ITplTransport fallbackTransport,
                                                Map<String, String> gTemplateIdParamsPairs) throws Exception {
        long begin = SystemClock.elapsedRealtime();
        List<String> fbRaw;
        // The transport is not called for a null or empty map, and a null result becomes an empty
        // list, so the caller's size() checks work. Exceptions from the transport propagate.
        if (gTemplateIdParamsPairs != null && !gTemplateIdParamsPairs.isEmpty()) {
            fbRaw = fallbackTransport.fetchTemplates(gTemplateIdParamsPairs);
            if (fbRaw == null) {
                return new ArrayList<>();
            }
            LogUtils.record(2, "TplCdnDownloader::fallbackFetchTemplatesFromTms",
                    String.format("使用 tms 下载完成，耗时 %sms", (SystemClock.elapsedRealtime() - begin)));
        } else {
            fbRaw = new ArrayList<>();
        }

        // 返回 fb 结果
        return fbRaw;
    }

    // 解码 tpl 数据
    // secret - 由 tplHash 派生的 16 字节密钥，tplRaw - CDN 下载的加密数据
    public static byte[] decryptTplRaw(byte[] secret, byte[] tplRaw) throws Exception {
        // Uses ECB with PKCS5 padding. The key must be a valid AES length; the 16 bytes from
        // getSecretFromTplHash give AES-128. Input whose length is not a multiple of 16, or with
        // bad padding, throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(secret, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(tplRaw);
    }

    // 由 32 位 tplHash 经两轮异或变换后取中间 16 个字符作为密钥
    public static byte[] getSecretFromTplHash(String gTplHash) throws RuntimeException {
        // A null hash throws NullPointerException here. Only the char count is checked, so non-hex
        // characters pass.
        char[] ch = gTplHash.toCharArray();
        if (ch.length != 32) {
            throw new RuntimeException("Wrong hash length: " + ch.length);
        }
        char[] ch2 = new char[32];
        // Swaps the two 16-char halves: ch2 holds the second half followed by the first.
        System.arraycopy(ch, 0, ch2, 16, 16);
        System.arraycopy(ch, 16, ch2, 0, 16);
        // Taken from the original, unswapped hash and used as the XOR mask for the first round.
        char ch0 = ch[1];
        char[] ch3 = new char[32];
        for (int i = 0; i < 32; i++) {
            // Chars are non-negative, so the remainder is 0 to 15 and always indexes hexChars. For
            // example, '7' (55) ^ 'a' (97) = 86, and 86 % 16 = 6, giving '6'.
            int i1 = (ch2[i] ^ ch0) % 16;
            ch3[i] = hexChars[i1];
        }
        // The second round masks with the second char of the first round's output. ch3 is
        // rewritten in place, which works because the mask was copied out first.
        ch0 = ch3[1];
        for (int i = 0; i < 32; i++) {
            int i1 = (ch3[i] ^ ch0) % 16;
            ch3[i] = hexChars[i1];
        }
        ch = new char[16];
        // Takes chars 8 to 23. All are hex digits, so UTF-8 encoding gives exactly 16 bytes.
        System.arraycopy(ch3, 8, ch, 0, 16);
        String str = new String(ch);
        return str.getBytes(Charset.forName("UTF-8"));
    }

    // 从 tplId 拆出 tag 与 name
    private static Pair<String, String> getTagAndNameFromTplId(String tplId) {
        if (tplId == null) {
            return new Pair<>("", "");
        }

        // Limit 2 splits only at the first '@': "a@b@c" gives tag "a" and name "b@c". An id
        // without '@' becomes the tag, with an empty name.
        String[] splits = tplId.split("@", 2);

        String tag = "";
        String name = "";

        if (splits.length > 0) {
            tag = splits[0];
        }
        if (splits.length > 1) {
            name = splits[1];
        }

        return new Pair<>(tag, name);
    }


    // CDN 下载项
    private static final class TplCdnDownloadItem {
        /**
         * The parsed params object, read again later for the metadata copied into the rewrapped
         * result.
         */
        final JSONObject tplInfo;
        final String tplId;
        final String tplUrl;
        final String tplHash;

        /**
         * equals and hashCode are not overridden, so items act as result-map keys by identity.
         */
        private TplCdnDownloadItem(JSONObject tplInfo, String tplId, String tplUrl, String tplHash) {
            this.tplInfo = tplInfo;
            this.tplId = tplId;
            this.tplUrl = tplUrl;
            this.tplHash = tplHash;
        }

        @Override
        public String toString() {
            return String.format("<TplCdnDownloadItem id=%s url=%s hash=%s>", tplId, tplUrl, tplHash);
        }
    }
}
