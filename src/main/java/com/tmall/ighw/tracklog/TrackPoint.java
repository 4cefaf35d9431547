package com.tmall.ighw.tracklog;

import com.tmall.ighw.tracklog.log.LogItem;

/**
 * Track points: a step of a module that succeeded, failed or threw, with its event id, a
 * performance value and free arguments. Native points go to the "track" log store, points that
 * pages send through TrackLogJsPlugin to the "web" log store.
 */
public class TrackPoint {

    public static void trackSuccess(String module, String subpoint, int eventId, int perf, String... args) {
        TrackLogManager.getInstance().addTrack(
                LogItem.create(LogItem.LEVEL_SUCCESS, module, subpoint, eventId, perf, null, null, null, args));
    }

    public static void trackFail(String module, String subpoint, int eventId, int perf, String... args) {
        TrackLogManager.getInstance().addTrack(
                LogItem.create(LogItem.LEVEL_FAIL, module, subpoint, eventId, perf, null, null, null, args));
    }

    public static void trackException(String module, String subpoint, int eventId, int perf, String... args) {
        TrackLogManager.getInstance().addTrack(
                LogItem.create(LogItem.LEVEL_EXCEPTION, module, subpoint, eventId, perf, null, null, null, args));
    }

    public static void trackWebSuccessByTraceId(String module, String subpoint, int eventId, int perf,
                                                String flowName, String flowId, String traceId, String[] args) {
        TrackLogManager.getInstance().addWebTrack(
                LogItem.create(LogItem.LEVEL_SUCCESS, module, subpoint, eventId, perf, flowName, flowId, traceId, args));
    }

    public static void trackWebFailByTraceId(String module, String subpoint, int eventId, int perf,
                                             String flowName, String flowId, String traceId, String[] args) {
        TrackLogManager.getInstance().addWebTrack(
                LogItem.create(LogItem.LEVEL_FAIL, module, subpoint, eventId, perf, flowName, flowId, traceId, args));
    }
}
