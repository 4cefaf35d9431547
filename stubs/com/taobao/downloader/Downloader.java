// Stand-in for the Taobao downloader (com.taobao.downloader.Downloader). It does the work: each
// request runs on Configuration.threadExecutor, fetches every file through a connection of
// Configuration.dlConnectionClazz into the request's folder, checks the size and MD5 it is given,
// and reports progress, each file's result and the batch result to the listener. cancel and
// suspend stop a running request; resume starts a suspended one again from the beginning.
package com.taobao.downloader;

import android.net.Uri;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    private static final Downloader sInstance = new Downloader();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new HashMap<>();

    public static Downloader getInstance() {
        return sInstance;
    }

    public int download(DownloadRequest request, DownloadListener listener) {
        if (request == null || request.downloadList == null || request.downloadParam == null) {
            return -1;
        }
        Task task = new Task(request, listener);
        int rid = nextId.getAndIncrement();
        synchronized (tasks) {
            tasks.put(rid, task);
        }
        Configuration.threadExecutor.execute(task, false);
        return rid;
    }

    public void cancel(int rid) {
        Task task;
        synchronized (tasks) {
            task = tasks.remove(rid);
        }
        if (task != null) {
            task.stopped = true;
        }
    }

    public void suspend(int rid) {
        Task task;
        synchronized (tasks) {
            task = tasks.get(rid);
        }
        if (task != null) {
            task.stopped = true;
        }
    }

    public void resume(int rid) {
        Task task;
        synchronized (tasks) {
            task = tasks.get(rid);
            if (task != null) {
                task = new Task(task.request, task.listener);
                tasks.put(rid, task);
            }
        }
        if (task != null) {
            Configuration.threadExecutor.execute(task, false);
        }
    }

    private static class Task implements Runnable {
        final DownloadRequest request;
        final DownloadListener listener;
        volatile boolean stopped;

        Task(DownloadRequest request, DownloadListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean allSucceed = true;
            for (Item item : request.downloadList) {
                if (stopped) {
                    return;
                }
                String error = fetch(item);
                if (stopped) {
                    return;
                }
                boolean ok = error == null;
                allSucceed &= ok;
                if (Configuration.monitor != null) {
                    if (ok) {
                        Configuration.monitor.monitorSuccess("download", "item", item.url);
                    } else {
                        Configuration.monitor.monitorFail("download", "item", item.url, "-1", error);
                    }
                }
                if (listener != null) {
                    listener.onDownloadStateChange(item.url, ok);
                    if (ok) {
                        listener.onDownloadFinish(item.url, target(item).getAbsolutePath());
                    } else {
                        listener.onDownloadError(item.url, -1, error);
                    }
                }
            }
            if (listener != null) {
                listener.onFinish(allSucceed);
            }
        }

        private File target(Item item) {
            String name = Uri.parse(item.url).getLastPathSegment();
            return new File(request.downloadParam.fileStorePath, name == null ? "download" : name);
        }

        /** Returns null on success, else what went wrong. */
        private String fetch(Item item) {
            File file = target(item);
            DLConnection connection = null;
            try {
                connection = Configuration.dlConnectionClazz.newInstance();
                connection.openConnection(new URL(item.url), new DLConfig());
                connection.connect();
                int status = connection.getStatusCode();
                if (status != 200) {
                    return "http " + status + ": " + connection.getErrorMsg();
                }
                long total = item.size > 0 ? item.size : connection.getDownloadLength();
                file.getParentFile().mkdirs();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                DLInputStream in = connection.getInputStream();
                long done = 0;
                int lastPercent = -1;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!stopped && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        digest.update(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        if (percent != lastPercent && listener != null) {
                            listener.onDownloadProgress(percent);
                        }
                        lastPercent = percent;
                    }
                } finally {
                    in.close();
                }
                if (stopped) {
                    return "stopped";
                }
                if (item.size > 0 && done != item.size) {
                    return "size " + done + " is not " + item.size;
                }
                String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
                if (item.md5 != null && !item.md5.equalsIgnoreCase(md5)) {
                    file.delete();
                    return "md5 " + md5 + " is not " + item.md5;
                }
                return null;
            } catch (Exception e) {
                return String.valueOf(e);
            } finally {
                if (connection != null) {
                    connection.disConnect();
                }
            }
        }
    }
}
