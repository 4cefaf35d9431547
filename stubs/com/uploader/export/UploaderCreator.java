// Stand-in for the uploader SDK (com.uploader.export): the upload manager. Each upload reads the
// file and sends it to the upload server (the in-process com.uploader.server.UploadServer) on an
// uploader thread.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

import com.uploader.server.UploadServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class UploaderCreator {
    private static final Manager sManager = new Manager();

    public static IUploaderManager get() {
        return sManager;
    }

    private static class Manager implements IUploaderManager {
        private final AtomicInteger mThreadCount = new AtomicInteger();
        private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "uploader-" + mThreadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        private volatile IUploaderDependency mDependency;

        @Override
        public boolean initialize(Context context, IUploaderDependency dependency) {
            UploaderGlobal.setContext(context);
            mDependency = dependency;
            return true;
        }

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
            final IUploaderDependency dependency = mDependency;
            if (dependency == null || task == null) {
                return false;
            }
            mExecutor.execute(() -> {
                deliver(handler, () -> listener.onStart(task));
                try {
                    byte[] bytes = Files.readAllBytes(new File(task.getFilePath()).toPath());
                    int environment = dependency.getEnvironment() == null ? 0 : dependency.getEnvironment().getEnvironment();
                    final UploadServer.Stored stored = UploadServer.receive(UploaderGlobal.getElement(environment),
                            task.getBizType(), task.getFileType(), bytes, task.getMetaInfo());
                    // Progress is reported only once, at 100, and only after the whole file has
                    // been read and stored. This stub never calls onWait, onPause, onResume or
                    // onCancel, while a real network upload reports progress as the bytes go out.
                    deliver(handler, () -> listener.onProgress(task, 100));
                    deliver(handler, () -> listener.onSuccess(task, new ITaskResult() {
                        @Override
                        public String getFileUrl() {
                            return stored.url;
                        }

                        @Override
                        public String getBizResult() {
                            return "{\"ossObjectKey\":\"" + stored.objectKey + "\"}";
                        }

                        @Override
                        public Map<String, String> getResult() {
                            Map<String, String> result = new HashMap<>();
                            result.put("url", stored.url);
                            result.put("ossObjectKey", stored.objectKey);
                            return result;
                        }
                    }));
                } catch (final UploadServer.Refused refused) {
                    deliver(handler, () -> listener.onFailure(task, new TaskError(refused.code, refused.code, refused.getMessage())));
                } catch (final Exception e) {
                    deliver(handler, () -> listener.onFailure(task, new TaskError("100", "file", String.valueOf(e))));
                }
            });
            return true;
        }

        private static void deliver(Handler handler, Runnable callback) {
            if (handler == null) {
                callback.run();
            } else {
                handler.post(callback);
            }
        }
    }
}
