/*
 * Turns a list of LogItems into one JSON package and posts it, blocking, to a log store path built
 * from an endpoint read from preferences. It returns true only on HTTP 200. buildBody flattens
 * each item into a JSON object of string values, and read pulls the server's error body into the
 * warning. Every failure, whether from JSON, I/O, a timeout or a bad URL, is logged and reported
 * as false rather than thrown, so the caller keeps the logs.
 */
package com.tmall.ighw.tracklog.channel.sls;

import android.content.Context;
import android.util.Log;

import com.tmall.ighw.common.utility.IOUtils;
import com.tmall.ighw.tracklog.channel.ILogUpload;
import com.tmall.ighw.tracklog.env.GlobalData;
import com.tmall.ighw.tracklog.log.LogItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends packages of logs to one log store of the log service (SLS) through its web-tracking API:
 * POST {endpoint}/logstores/{logstore}/track with the logs as JSON. The endpoint is the setting
 * "sls_endpoint" of the "tracklog" preferences, else DEFAULT_ENDPOINT.
 */
public class SLSLogUpload implements ILogUpload {
    private static final String TAG = "SLSLogUpload";
    public static final String PREFS = "tracklog";
    public static final String KEY_ENDPOINT = "sls_endpoint";
    public static final String DEFAULT_ENDPOINT = "https://ighw-tracklog.log.example";
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final String logStore;

    public SLSLogUpload(Context context, String logStore) {
        this.context = context.getApplicationContext();
        this.logStore = logStore;
    }

    @Override
    public boolean postSync(List<LogItem> logItems) {
        // A null or empty list counts as delivered, so the caller can drop it without any request
        // being made.
        if (logItems == null || logItems.isEmpty()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = buildBody(logItems).getBytes(StandardCharsets.UTF_8);
            // The endpoint is read on every post, so a changed preference applies to the next
            // package without a new instance.
            String endpoint = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_ENDPOINT, DEFAULT_ENDPOINT);
            connection = (HttpURLConnection) new URL(endpoint + "/logstores/" + logStore + "/track").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            // This is the byte length of the UTF-8 body, not its character count; for example "é"
            // counts as 2.
            connection.setRequestProperty("x-log-bodyrawsize", String.valueOf(body.length));
            // The stream is closed before the response code is asked for.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Only 200 succeeds; any other code, including other 2xx codes, falls through to
            // false.
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
            // read turns a null error stream into an empty string.
            Log.w(TAG, logStore + " refused " + logItems.size() + " logs: " + code + " " + read(connection.getErrorStream()));
        } catch (Throwable e) {
            Log.w(TAG, logStore + " post fail", e);
        } finally {
            // The connection is disconnected on every path, including the successful return.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    private String buildBody(List<LogItem> logItems) throws Exception {
        JSONArray logs = new JSONArray();
        for (LogItem item : logItems) {
            JSONObject log = new JSONObject();
            log.put("ts", String.valueOf(item.getTs()));
            for (String key : LogItem.COMMON_KEYS) {
                // org.json drops a key whose value is null, so a field the item lacks is left out
                // of that log.
                log.put(key, item.getCommon(key));
            }
            // The arguments are nested as JSON array text inside a string; for example a and b
            // become "[\"a\",\"b\"]".
            log.put("args", new JSONArray(item.getArgs()).toString());
            logs.put(log);
        }
        String deviceSn = GlobalData.getInstance().getDeviceSN();
        // A null device SN is sent as an empty source.
        return new JSONObject()
                .put("__topic__", logStore)
                .put("__source__", deviceSn == null ? "" : deviceSn)
                .put("__logs__", logs)
                .toString();
    }

    /**
     * Returns an empty string when the stream is null or reading fails, and closes the stream in
     * every case.
     */
    private static String read(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            return new String(IOUtils.read(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuiet(in);
        }
    }
}
