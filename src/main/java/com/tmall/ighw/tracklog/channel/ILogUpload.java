package com.tmall.ighw.tracklog.channel;

import com.tmall.ighw.tracklog.log.LogItem;

import java.util.List;

/**
 * A channel that sends one package of logs and blocks until the server answers.
 */
public interface ILogUpload {
    /**
     * True only when the server took the whole package; the caller keeps the logs otherwise.
     */
    boolean postSync(List<LogItem> logItems);
}
