/*
 * Wraps the shared download library's singleton for this module. The first getInstance, or an
 * explicit init, sets the library's global Configuration once, including the module's thread
 * executor, monitor and ANetConnection as the connection class. download turns parallel arrays of
 * URLs, sizes and MD5s into one DownloadRequest and relays the library's callbacks to a
 * TMDownloadListener. The int it returns is the id that cancel, suspend and resume pass back to
 * the library.
 */
package com.tmall.campus.update.download;

import com.alibaba.android.common.ServiceProxyFactory;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.ArrayList;

public class TMDownloader {

    /**
     * Static so init can run before or without getInstance; once it is set, later init calls leave
     * Configuration untouched.
     */
    private static boolean isInited = false;

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation runs the constructor once.
     */
    private static final class TMSingletonHolder {
        public static final TMDownloader INSTANCE = new TMDownloader();
    }


    public static TMDownloader getInstance() {
        return TMSingletonHolder.INSTANCE;
    }

    private TMDownloader() {
        // Getting the instance therefore always configures the library before any download call
        // can reach it.
        init();
    }

    public static void init()  {
        if(isInited) return;

        Configuration.sContext = ServiceProxyFactory.getProxy().getApplicationContext();
        Configuration.threadExecutor = new ThreadImpl();
        Configuration.monitor = new DownloadMonitor();


        // Registers ANetConnection as the library's connection class, so the library's transfers
        // go through that adapter.
        Configuration.dlConnectionClazz = ANetConnection.class;

        isInited = true;
    }


    /**
     * Download file.
     *
     * @param url      url of file.
     * @param saveFolder     store folder of file.
     * @param size     store size of file.
     * @param md5      file's md5
     * @param listener download listener
     * @return rid for cancel.
     */
    public int download(String url, String saveFolder, long size, String md5,
                        final TMDownloadListener listener) {
        // Wraps each single value in a one-element array, so both overloads share the batch path.
        return download(new String[]{url}, saveFolder, new long[]{size}, new String[]{md5}, listener);
    }

    /**
     * Download files. It can support multi file's download.
     *
     * @param urls      url of file.
     * @param saveFolder     store folder of file.
     * @param sizes     store sizes of file.
     * @param md5Array      files' md5
     * @param downloadListener download listener
     * @return rid for cancel.
     */
    public int download(final String[] urls, String saveFolder, final long[] sizes, final String[] md5Array,
                        final TMDownloadListener downloadListener) {
        DownloadRequest request = getDownloadRequest(urls, saveFolder, sizes, md5Array);
        // Each callback null-checks the listener, so passing null starts a download with no
        // notifications; the library's onFinish is relayed as onBatchFinish.
        return Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadProgress(int percent) {
                if (downloadListener != null) downloadListener.onDownloadProgress(percent);
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                if (downloadListener != null)
                    downloadListener.onDownloadError(url, errorCode, msg);
            }

            @Override
            public void onDownloadFinish(String url, String path) {
                if (downloadListener != null) downloadListener.onDownloadFinish(url, path);
            }

            @Override
            public void onFinish(boolean isAllSucceed) {
                if (downloadListener != null)
                    downloadListener.onBatchFinish(isAllSucceed);
            }

            // Network-limit and state-change callbacks are ignored, so the caller never sees them.
            @Override
            public void onNetworkLimit(int type, Param param, NetworkLimitCallback networkListener) {

            }

            @Override
            public void onDownloadStateChange(String url, boolean succeed) {

            }
        });
    }

    /**
     * cancel download request.
     *
     * @param rid rid for cancel.
     */
    public void cancel(int rid) {
        Downloader.getInstance().cancel(rid);
    }

    /**
     * Suspend download request.
     *
     * @param rid rid for Suspend.
     */
    public void suspend(int rid) {
        Downloader.getInstance().suspend(rid);
    }

    /**
     * Resume download request.
     *
     * @param rid rid for resume.
     */
    public void resume(int rid) {
        Downloader.getInstance().resume(rid);
    }

    /**
     * Arrays are matched by index, and shorter sizes or md5 arrays are padded: with two URLs and
     * sizes {100}, the second item gets size 0 and md5 null. A null urls or folder returns null.
     */
    private DownloadRequest getDownloadRequest(String[] urls, String saveFolderPath, long[] sizes, String[] md5Array) {
        if (urls == null || saveFolderPath == null) {
            return null;
        }
        DownloadRequest request = new DownloadRequest();
        request.downloadList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            Item item = new Item();
            item.url = urls[i];
            item.size = (sizes != null && sizes.length > i) ? sizes[i] : 0;
            item.md5 = (md5Array != null && md5Array.length > i) ? md5Array[i] : null;

            request.downloadList.add(item);
        }

        Param param = new Param();
        param.fileStorePath = saveFolderPath;
        param.downloadStrategy = 0;
        request.downloadParam = param;
        request.downloadParam.notificationUI =  false;
        return request;
    }

    /**
     * onBatchFinish reports the whole request once, with isAllSucceed, while the other three
     * callbacks report per file or overall progress.
     */
    public interface TMDownloadListener {

        void onBatchFinish(boolean isAllSucceed);

        void onDownloadFinish(String url, String path);

        void onDownloadProgress(int percent);

        void onDownloadError(String url, int errorCode, String msg);
    }

}
